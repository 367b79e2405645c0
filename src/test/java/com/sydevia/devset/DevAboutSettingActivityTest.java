/*
 * Exercises DevAboutSettingActivity for devices registered through
 * DevPsdManageActivityTest.addDevice. Results are read from toasts, the latest dialog, started
 * activities and the SdkEngine store. Each flow clicks a row to open a dialog and then answers it
 * with tap, which clicks a button by id and drains the main looper so the handler has run before
 * the assertions. The two serials used give different upgrade states: the firmware test's own
 * serial is offered an upgrade, while the shared SN is already latest.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The about page: time sync, a factory reset after its confirmation, a firmware upgrade after its prompt. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    /**
     * Clicks a dialog button and idles the main looper, so the dialog's handler and anything it
     * posts have run before the caller asserts.
     */
    private static void tap(android.app.Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeSyncIsConfirmedAndAResetGivesTheDeviceItsDefaultsBackOnlyWhenConfirmed() {
        String sn = DevPsdManageActivityTest.SN;
        // Type 0 registers the device as a plain camera, the same as the other about-page flows.
        DevPsdManageActivityTest.addDevice(sn, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class).putExtra("devId", sn);
        DevAboutSettingActivity a = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.auto_synctime).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.rl_dialog_positive);
        assertEquals(FunSDK.TS("Time_Syn_Success"), ShadowToast.getTextOfLatestToast());
        // A confirmed sync leaves an OPTimeSetting entry in the store, which the reset below must
        // remove.
        assertNotNull(SdkEngine.config(sn, "OPTimeSetting"));

        // cancelled, the reset keeps what was set
        a.findViewById(R.id.about_tip).performClick();
        // The negative button cancels the reset, so the stored time setting must still be there.
        tap(ShadowDialog.getLatestDialog(), R.id.rl_dialog_negative);
        assertNotNull(SdkEngine.config(sn, "OPTimeSetting"));

        a.findViewById(R.id.about_tip).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.rl_dialog_positive);
        // Only the start of the toast is compared with the localized success text.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(FunSDK.TS("factory_settings_success")));
        // A confirmed reset clears the stored config, and the page then starts the main activity,
        // checked here by class name.
        assertNull(SdkEngine.config(sn, "OPTimeSetting"));
        assertEquals("com.sydevia.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Registers the device as type 0 and builds the about page for it. It idles the main looper so
     * the page shows its initial firmware state before returning.
     */
    private static DevAboutSettingActivity open(String sn) {
        DevPsdManageActivityTest.addDevice(sn, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class).putExtra("devId", sn);
        DevAboutSettingActivity a = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads the firmware update row's text, which the tests compare with localized keys.
     */
    private static String updateText(DevAboutSettingActivity a) {
        return ((TextView) a.findViewById(R.id.tv_dev_about_video_update)).getText().toString();
    }

    @Test
    public void newerFirmwareIsOfferedPutOffThenInstalledAndTheDeviceIsThenLatest() {
        String sn = "f0f1f2f3f4f5f6f7";
        DevAboutSettingActivity a = open(sn);
        // The freshly registered serial is offered an upgrade, so the row asks to be clicked.
        assertEquals(FunSDK.TS("click_update"), updateText(a));

        a.findViewById(R.id.rl_dev_about_video_update).performClick();
        // left_btn puts the upgrade off, so no firmware value is written to the device data.
        tap(ShadowDialog.getLatestDialog(), R.id.left_btn);
        assertNull(SdkEngine.deviceData(sn).get("firmware"));

        a.findViewById(R.id.rl_dev_about_video_update).performClick();
        // right_btn starts the upgrade. The looper is then advanced by three seconds of fake time
        // so the delayed install steps complete.
        tap(ShadowDialog.getLatestDialog(), R.id.right_btn);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(FunSDK.TS("already_latest"), updateText(a));
        // After the install the device data holds the new firmware string, which the page reports
        // as the latest.
        assertEquals("V1.0.1.StandIn", SdkEngine.deviceData(sn).get("firmware"));
        // The upgrade dialog is closed and back navigation is allowed again once the install ends.
        assertFalse(a.upgradeDialog.isShowing());
        assertTrue(a.backEnable);
        // A page opened afresh also reads already latest, so the state comes from the device data
        // rather than from the first page instance.
        assertEquals(FunSDK.TS("already_latest"), updateText(open(sn)));
    }

    @Test
    public void aCameraTheCloudKnowsNoNewerFirmwareForIsLatest() {
        DevAboutSettingActivity a = open(DevPsdManageActivityTest.SN);
        assertEquals(FunSDK.TS("already_latest"), updateText(a));
        // When no newer firmware exists, the update row is disabled as well as labelled already
        // latest.
        assertFalse(a.findViewById(R.id.rl_dev_about_video_update).isEnabled());
    }
}
