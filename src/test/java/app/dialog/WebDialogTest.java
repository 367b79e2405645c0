package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.see.iot.R;
import com.sydevia.activity.localset.AboutAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.PermissionChecker;

/** The about page's privacy row opens the web dialog on the privacy page; its close button shuts it. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    @Test
    public void privacyRowShowsThePolicyPageAndCloses() {
        AboutAppActivity activity = Robolectric.setupActivity(AboutAppActivity.class);
        activity.findViewById(R.id.lsi_privacy_policy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webView);
        assertEquals(PermissionChecker.getPrivacyPolicyUrl(activity), shadowOf(web).getLastLoadedUrl());

        dialog.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
