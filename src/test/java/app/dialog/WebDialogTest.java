/*
 * Four Robolectric scenarios around dialogs: the about page's privacy row, a doorbell's name
 * editor on its basic settings page, a base station's live-view guide and alarm channel picker,
 * and the login page's privacy link. Each one acts through clicks, then idles the main looper so
 * that posted work runs before it checks whether a dialog is showing, which address loaded, or
 * what config was saved. The doorbell and base-station cases first point SdkEngine at the
 * application and set up a device. That state lives in the DataCenter and SdkEngine singletons,
 * not in the test.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivityTest;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.activity.localset.AboutAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.common.PermissionChecker;
import qd.DeviceCapabilityHelper;

/** The about page's privacy row opens the web dialog on the privacy page; its close button shuts it. */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    @Test
    public void privacyRowShowsThePolicyPageAndCloses() {
        AboutAppActivity activity = Robolectric.setupActivity(AboutAppActivity.class);
        activity.findViewById(R.id.lsi_privacy_policy).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is the one the row's click just opened, and its web view must have
        // loaded the address PermissionChecker gives for this activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.webView);
        assertEquals(PermissionChecker.getPrivacyPolicyUrl(activity), shadowOf(web).getLastLoadedUrl());

        // Idling after the close click lets any dismissal posted to the looper finish before
        // isShowing is checked.
        dialog.findViewById(R.id.ivClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDoorbellsNameEditedInItsDialogIsSavedAsTheChannelTitle() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // The device is registered with the IDR type under the same id that the page then receives
        // in its "devId" extra.
        DevPsdManageActivityTest.addDevice("b9b1b2b3b4b5b6b7", DeviceCapabilityHelper.TYPE_IDR);
        BasicSetActivity page = Robolectric.buildActivity(BasicSetActivity.class,
                new android.content.Intent().putExtra("devId", "b9b1b2b3b4b5b6b7")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page.nameItem.performClick();
        // A name made only of spaces is confirmed first, then the editor is reopened with a padded
        // name. The row must end up showing the trimmed "Front door".
        page.nameEditor.editText.setText("  ");
        page.nameEditor.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        page.nameItem.performClick();
        page.nameEditor.editText.setText(" Front door ");
        page.nameEditor.dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front door", page.nameItem.getRightText());
        // The title bar's right icon saves, and the first entry of the ChannelTitle config read
        // back from SdkEngine must hold the trimmed name.
        page.findViewById(R.id.title_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front door", ((com.alibaba.fastjson.JSONArray) SdkEngine.config("b9b1b2b3b4b5b6b7", "ChannelTitle")).getString(0));
    }

    @Test
    public void theBaseStationsGuideClosesOnItsLastPageAndAPickedChannelFiltersTheAlarms() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // The session is an account login, and the base station is made the current device before
        // its live view opens from the device list.
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        DataCenter.getInstance().setCurDevId("a1b2c3d4e5f60729");
        // a first live view, whichever test opened one before
        util.PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("need_show_guide_use_monitor", true);
        WbsMonitorActivity live = WbsMonitorActivityTest.openFromDeviceList("a1b2c3d4e5f60729", null);
        // The looper is advanced three seconds before the search. The guide is the last shown
        // dialog that has a next button.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Dialog guide = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            guide = shown.findViewById(R.id.btnNext) != null ? shown : guide;
        }
        // Five next taps must be enough to step through the guide and close it.
        for (int i = 0; i < 5; i++) {
            guide.findViewById(R.id.btnNext).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(guide.isShowing());

        live.findViewById(R.id.tv_alarm_msg).performClick();
        // Ten idles of half a second give the alarm list five seconds of clock after the alarm
        // button is tapped.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
        MonitorBottomAlarmMsgFragment alarms = WbsMonitorActivity.getBottomFragment(live).mAlarmMsgFragment;
        alarms.getView().findViewById(R.id.ivSelectChannel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.rvChannels);
        // Tapping adapter position 3 in the channel picker must set the fragment's channel to 2,
        // so row position and channel number differ by one.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarms.channel);
    }

    @Test
    public void theLoginPagesPrivacyLinkOpensThePolicyInTheWebDialogAndItsBackButtonClosesIt() {
        com.sydevia.activity.account.LoginPageActivity login = Robolectric.setupActivity(com.sydevia.activity.account.LoginPageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The privacy text is a Spanned, and its last clickable span is taken as the privacy link
        // and clicked directly.
        android.text.Spanned text = (android.text.Spanned) login.privacyTextView.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        links[links.length - 1].onClick(login.privacyTextView);
        shadowOf(Looper.getMainLooper()).idle();
        // The web dialog is a fragment tagged "Privacy_Policy". Tapping the first child of its
        // title bar must remove it from the fragment manager.
        com.sydevia.dialog.WebViewDlg dlg = (com.sydevia.dialog.WebViewDlg) login.getSupportFragmentManager().findFragmentByTag("Privacy_Policy");
        assertEquals(PermissionChecker.getPrivacyPolicyUrl(login), shadowOf(dlg.webView).getLastLoadedUrl());
        dlg.titleBar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("Privacy_Policy") == null);
    }
}
