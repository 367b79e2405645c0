/*
 * Hosts the personal-tab fragment in a bare FragmentActivity and checks what the tab shows and
 * what its rows start. showTab sets account login, adds a camera, attaches the fragment at once
 * and idles the looper, so each test begins with the tab laid out. Started activities are read
 * from the host's shadow and, where needed, built from that intent. The last test points the API
 * client at a local cloud-disk server and waits for the coin count to arrive.
 */
package com.sydevia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.xm.cloud.CloudDiskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import api.ApiFactory;

/** The personal tab: the cloud banner of a camera with nothing bought, its welfare link, the service centre and About. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingFragmentTest {

    private static FragmentActivity showTab() {
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        // Adds one camera so the tab's cloud section has a device to describe.
        DevPsdManageActivityTest.addDevice("a1b2c3d4e5f60718", 0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment right away instead of queuing the transaction, so its
        // views exist when the looper is idled.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalSettingFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aCameraWithNoCloudPlanShowsActivateAndTheWelfareLinkOpensTheCoinPage() {
        FragmentActivity activity = showTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_center_item_list).getVisibility());
        // With no plan bought, the cloud state text is TR_Activate_Now.
        assertEquals("TR_Activate_Now", ((TextView) activity.findViewById(R.id.tv_cloud_state)).getText().toString());

        activity.findViewById(R.id.tv_welfare).performClick();
        Intent coin = shadowOf(activity).getNextStartedActivity();
        // The welfare link opens the coin page in the shared H5 web activity.
        assertEquals(BaseH5Activity.class.getName(), coin.getComponent().getClassName());
    }

    @Test
    public void theServiceCentreOpensTheFeedbackPageAtItsHome() {
        FragmentActivity activity = showTab();
        activity.findViewById(R.id.personal_feedback).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FeedbackWebViewActivity page = Robolectric.buildActivity(FeedbackWebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the URL's fixed parts are checked: isFromPush=false followed by more parameters,
        // and pathName=home last. The url is passed as the message so a failure shows it.
        assertTrue(url, url.contains("?isFromPush=false&") && url.endsWith("&pathName=home"));
    }

    @Test
    public void aboutShowsItsTitleAndTheAppsVersion() {
        FragmentActivity activity = showTab();
        activity.findViewById(R.id.personal_about).performClick();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("About", about.titleBar.getTitleText());
        assertEquals("Version V1.0(1)", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void aNewAccountShowsNoCoins() throws Exception {
        CloudDiskServer.start();
        ReflectionHelpers.setStaticField(ApiFactory.class, "retrofit", null); // another test may have built it for another address
        // The cached service map is cleared too, so no service built on the old client is reused.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ApiFactory.class, "services").clear();
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // A fresh account on the local server, made the current user, has no coins.
        SdkEngine.createAccount("carol@example.com", "Secret123");
        SdkEngine.state().put("currentUser", "carol@example.com");
        TextView coins = showTab().findViewById(R.id.tv_coin_count);
        // Polls every 20 ms, up to 250 times or about 5 seconds, until the coin text is filled.
        // Each idle runs any result posted back to the main looper.
        for (int i = 0; i < 250 && coins.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("TR_Cloud_Points 0", coins.getText().toString());
    }
}
