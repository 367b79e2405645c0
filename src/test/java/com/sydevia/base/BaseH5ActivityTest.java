/*
 * Drives the welfare-link path end to end under Robolectric. A plain host activity calls
 * BaseH5Activity.startH5WithRouting, and the intent it started is taken from its shadow. That
 * intent is used to build a fresh BaseH5Activity. The page is then checked for its fragment type,
 * its title text and the URL its WebView last loaded.
 */
package com.sydevia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.see.iot.R;
import com.sydevia.activity.coin.CoinWebFragment;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coin-task page: the personal tab's welfare link opens the web page host with the coin fragment. */
@RunWith(RobolectricTestRunner.class)
public class BaseH5ActivityTest {

    @Test
    public void welfareLinkOpensTheCoinPageWithItsTitleAndRouting() {
        // A bare Activity is enough as the caller, since only the intent it starts is inspected.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The call LocalSettingFragment makes for the welfare and coin links.
        BaseH5Activity.startH5WithRouting(from, "https://integral-mall.service.example/#/", "Welfare", "index", CoinWebFragment.class);
        // The start call does not build the page itself; it only queues this intent on the host's
        // shadow.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BaseH5Activity.class.getName(), intent.getComponent().getClassName());

        // Building with the captured intent hands the page its title, routing and fragment class
        // extras.
        BaseH5Activity<?> page = Robolectric.buildActivity(BaseH5Activity.class, intent).setup().get();
        // Runs tasks posted to the main looper during setup; without it the fragment and the
        // WebView load may not have happened yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.fragment instanceof CoinWebFragment);
        XTitleBar title = page.findViewById(R.id.xb_cloud_server_title);
        assertEquals("Welfare", title.getTitleText());
        WebView web = page.findViewById(R.id.wv_cloud_server);
        String url = shadowOf(web).getLastLoadedUrl();
        // The base URL gets a lang query appended first and the routing value after it. So
        // startsWith checks the join with ?lang=, and contains checks that the routing argument
        // index became &routing=index.
        assertTrue(url, url.startsWith("https://integral-mall.service.example/#/?lang="));
        assertTrue(url, url.contains("&routing=index"));
    }
}
