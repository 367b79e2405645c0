/*
 * Robolectric tests that walk the add-device guides, the Wi-Fi entry page and the quick-config
 * result page, moving the main looper's clock by hand so delayed posts run without real waiting.
 * Every test reads its outcome from the shadow's queue of started intents. Each call to that queue
 * takes the next intent off it, so a second read returning null proves only one screen was
 * started. The SdkEngine state is process-wide and keeps whatever an earlier test changed, so the
 * wrong-password test first removes the camera's network state. quickConfig is the shared path: it
 * builds the result page with the Wi-Fi extras, lets the tip's delay pass, starts the config, and
 * then alternates looper time with waits on the background executor.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.DhcpInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import executor.BackgroundExecutor;

/** The ways to add a device: the Wi-Fi, 4G and base station guides, and the Wi-Fi quick config. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceWaysTest {

    /**
     * Moves the main looper's clock forward by ms and runs every message due by then, so handlers
     * posted with a delay fire at once.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Finds the dialog fragment shown under tag, failing the test with the tag in its message when
     * there is none, and returns the fragment's view for the guide assertions to search.
     */
    private static View dialogView(AddDeviceWithWifiBaseStationActivity activity, String tag) {
        DialogFragment dlg = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shows", dlg);
        return dlg.getView();
    }

    /** A text of the guide's page shows (its layout's key, which the language table may not have). */
    private static boolean shows(View view, String key) {
        // A text view matches only when the key's translation equals its text and the view is
        // shown, meaning it and all its ancestors are visible; text on a page set to GONE
        // therefore never counts.
        if (view instanceof android.widget.TextView) {
            return view.isShown() && FunSDK.TS(key).contentEquals(((android.widget.TextView) view).getText());
        }
        // The instanceof test in the loop condition makes a view that is neither text nor group
        // return false; the search is depth-first and stops at the first match.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), key)) {
                return true;
            }
        }
        return false;
    }

    private static QuickConfigResultActivity quickConfig(String password) {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DhcpInfo dhcp = new DhcpInfo();
        // The page reads the phone's address from this DHCP extra; ipAddress is the only field
        // set.
        dhcp.ipAddress = 0x0100007f;
        // fromActivity names the route-setting page as the caller, which is how the result page is
        // reached in the app.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("wifiDhcp", dhcp).putExtra("password", password).putExtra("WifiName", "HomeNet")
                .putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        // setup() runs create, start and resume, so the page is live before any looper time
        // passes.
        QuickConfigResultActivity activity = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        idle(2500); // the user reads the QR code's tip, then says the camera's prompt was heard
        // The config is started by a direct call, as the page would do once the user confirms the
        // prompt.
        activity.onStartConfig();
        // a tenth of a second at a time, each followed by the work the page handed to the background
        ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundExecutor.getInstance();
        // Eighty slices of 100 ms give 8 s of looper time. After each slice the page waits up to
        // 400 × 5 ms = 2 s of real time for the executor's completed count to reach its task
        // count. Results posted back to the main thread then land before the next slice runs.
        for (int t = 0; t < 8000; t += 100) {
            idle(100);
            for (int i = 0; i < 400 && background.getCompletedTaskCount() < background.getTaskCount(); i++) {
                LockSupport.parkNanos(5_000_000L);
            }
        }
        return activity;
    }

    /**
     * The first Next swaps page 1 for page 2 and starts nothing. The second Next leaves the dialog
     * for RouteSettingActivity.
     */
    @Test
    public void wifiGuideWalksItsTwoStepsToTheWifiScreen() {
        AddDeviceWithWifiBaseStationActivity activity = Robolectric.setupActivity(AddDeviceWithWifiBaseStationActivity.class);
        activity.findViewById(R.id.tv_add_by_wifi).performClick();
        idle(100);
        View root = dialogView(activity, "AddDevByWifiDlg");
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_dlg_add_dev_wifi_1).getVisibility());
        assertTrue(shows(root, "TR_Add_Dev_By_Wifi_Title_1") && shows(root, "TR_Add_Dev_By_Wifi_Tips_1"));
        assertEquals(View.GONE, root.findViewById(R.id.rl_dlg_add_dev_wifi_2).getVisibility());

        root.findViewById(R.id.btn_next).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.rl_dlg_add_dev_wifi_1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_dlg_add_dev_wifi_2).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        root.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RouteSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The station guide takes three Next presses and the 4G guide two. Both end at
     * SnAddDevActivity, and the add type the guide passes is the only difference the test checks.
     */
    @Test
    public void stationAndFourGGuidesOpenTheScannerWithTheirAddType() {
        AddDeviceWithWifiBaseStationActivity activity = Robolectric.setupActivity(AddDeviceWithWifiBaseStationActivity.class);
        activity.findViewById(R.id.tv_add_by_station).performClick();
        idle(100);
        View root = dialogView(activity, "AddDevByStationDlg");
        // first page, then the wired/wireless choice (wired checked), then the last page
        root.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_dlg_add_dev_wifi_choose_connect).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_dlg_add_dev_wifi_2).getVisibility());
        root.findViewById(R.id.btn_next).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_dlg_add_dev_wifi_2).getVisibility());
        root.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a guide that sent no type fails rather than
        // matching by chance.
        assertEquals(6, next.getIntExtra("Add_Dev_Type", 0));

        // The same activity opens a second guide, which is found under its own tag.
        activity.findViewById(R.id.tv_add_by_4g).performClick();
        idle(100);
        root = dialogView(activity, "AddDevBy4GDlg");
        assertEquals(View.GONE, root.findViewById(R.id.rl_dlg_add_dev_wifi_2).getVisibility());
        assertTrue(shows(root, "TR_Add_Dev_By_Wifi_Title_1") && shows(root, "TR_Add_Dev_By_4G_Tips_1"));
        root.findViewById(R.id.btn_next).performClick();
        root.findViewById(R.id.btn_next).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("Add_Dev_Type", 0));
    }

    /**
     * A correct password stores the Wi-Fi name in the camera's NetWork.Wifi config, opens
     * SetDevPsdActivity for that serial exactly once, and saves the is_wifi_added flag under the
     * serial.
     */
    @Test
    public void quickConfigSendsTheWifiToTheNearbyCameraAndAsksForItsPassword() {
        QuickConfigResultActivity activity = quickConfig("pass1234");
        // The camera used is the first entry in the engine seed's nearby list.
        String sn = SdkEngine.seed().getJSONArray("nearby").getJSONObject(0).getString("sn");
        assertEquals("HomeNet", SdkEngine.deviceData(sn).getJSONObject("configs").getJSONObject("NetWork.Wifi").getString("SSID"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen follows the config", next);
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("devId"));
        // the QR search found it first and stopped the config: the camera's own answer no longer comes
        assertNull("one password page", shadowOf(activity).getNextStartedActivity());
        // the live view offers a camera added this way its linkage
        assertEquals(true, util.PreferenceHelper.getInstance(activity).getBoolean("is_wifi_added" + sn, false));
    }

    @Test
    public void quickConfigWithAWrongWifiPasswordJoinsNothingAndEndsInTheTroubleDialog() {
        String sn = SdkEngine.seed().getJSONArray("nearby").getJSONObject(0).getString("sn");
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.state().getJSONObject("devices").remove(sn); // on no network yet, whatever an earlier test joined it to
        // The camera's Wi-Fi config is captured first, so the test can prove the wrong password
        // left it unchanged.
        Object before = SdkEngine.deviceData(sn).getJSONObject("configs").get("NetWork.Wifi");
        QuickConfigResultActivity activity = quickConfig("pass1235");
        assertEquals(before, SdkEngine.deviceData(sn).getJSONObject("configs").get("NetWork.Wifi"));
        // Three minutes of looper time let the config give up: no screen follows, and the trouble
        // dialog is showing.
        idle(180000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.troubleDialog.isShowing());
    }

    @Test
    public void theWifiStepNeedsANetworkName() {
        // the phone's Wi-Fi helper is kept once made: make it again on this test's application
        org.robolectric.util.ReflectionHelpers.setStaticField(app.common.AccountHelper.class, "instance", null);
        // Only the Wi-Fi name is checked here: a name of spaces alone counts as empty.
        RouteSettingActivity activity = Robolectric.setupActivity(RouteSettingActivity.class);
        ((EditText) activity.findViewById(R.id.wifi)).setText("  ");
        activity.startQuickConfig();
        // Robolectric has no language table for the key, so the toast shows the key itself.
        assertEquals("TR_Please_Connect_Wifi", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.wifi)).setText("HomeNet");
        ((EditText) activity.findViewById(R.id.wifi_psd)).setText("pass1234");
        // With a name and password entered, both travel to the result page as the password and
        // WifiName extras.
        activity.startQuickConfig();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickConfigResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pass1234", next.getStringExtra("password"));
        assertEquals("HomeNet", next.getStringExtra("WifiName"));
    }
}
