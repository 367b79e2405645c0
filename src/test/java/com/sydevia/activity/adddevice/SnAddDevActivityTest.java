/*
 * Robolectric tests of adding a device through a scanned code on SnAddDevActivity. scan() opens
 * the page with an add type, presses scan, feeds the code back as the scanner's result and runs a
 * second of looper time. Each test then presses add and checks the toast, the device record in the
 * engine, DataCenter and the screens that were started. The engine and DataCenter keep their state
 * from one test to the next, so notYetAdded, or an explicit removal, clears the serial before a
 * test uses it.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import ib.ViewClickHelper;

/** Adding by a scanned serial number: a code that is no serial, and a device named with nothing. */
@RunWith(RobolectricTestRunner.class)
public class SnAddDevActivityTest {

    /**
     * Opens the page with Add_Dev_Type set to addType. The intent started by the scan button is
     * answered with RESULT_OK and the code under Scan_QrCode_Result, which goes through the page's
     * result handling as a real scan would.
     */
    public static SnAddDevActivity scan(String code, int addType) {
        // the double-tap guard keeps its taps across tests
        ReflectionHelpers.setStaticField(ViewClickHelper.class, "instance", null);
        SnAddDevActivity activity = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class).putExtra("Add_Dev_Type", addType)).setup().get();
        activity.findViewById(R.id.scan_btn).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", code));
        // One second of looper time lets the page finish checking the code and any posted
        // follow-up.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Takes started intents off the queue until one names screen, dropping the others. It returns
     * null once the queue is empty, so null means that screen was not started since the queue was
     * last read.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aShortCodeIsRefusedAndAnEmptyNameAddsTheDeviceUnderItsSerial() {
        // A signed-in account and an empty DataCenter device list give the add a known account to
        // go into.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.createAccount("erin@example.com", "Secret123");
        SdkEngine.state().put("currentUser", "erin@example.com");
        DataCenter.getInstance().getDeviceList().clear();

        // A six-character code is rejected: the page shows sn_invalid and finishes.
        SnAddDevActivity activity = scan("abc123", 0);
        assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A sixteen-character serial is accepted. Confirming the name dialog with nothing typed
        // still adds the device and names it after its serial.
        activity = scan("a1b2c3d4e5f60718", 0);
        activity.findViewById(R.id.add_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.devNameDialog.getView().findViewById(R.id.modify_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals("a1b2c3d4e5f60718", DataCenter.getInstance().getDevInfo("a1b2c3d4e5f60718").getDevName());
    }

    /** The device as seeded and not in the account, whatever an earlier test added or saved. */
    private static void notYetAdded(String sn) {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // The engine's device list holds fastjson objects, which are matched on their sn field.
        SdkEngine.deviceList().removeIf(d -> sn.equals(((com.alibaba.fastjson.JSONObject) d).getString("sn")));
        SdkEngine.state().getJSONObject("devices").remove(sn);
        DataCenter.getInstance().getDeviceList().removeIf(d -> sn.equals(d.getSN()));
    }

    @Test
    public void aFourGCameraThatKeepsItsSystemInfoBackIsAddedAndTheAlarmGuideFollows() {
        notYetAdded("a1b2c3d4e5f60719");
        // A null SystemInfo config makes the camera withhold its system info when the add asks for
        // it.
        SdkEngine.putConfig("a1b2c3d4e5f60719", "SystemInfo", null);
        // a 4G camera: the add reads its system info, which it keeps back
        SnAddDevActivity activity = scan("a1b2c3d4e5f60719", 2);
        activity.findViewById(R.id.add_device).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        // Other screens started during the add are skipped until the guide's intent is found.
        Intent next = started(activity, AfterAddDevGuideActivity.class);
        AfterAddDevGuideActivity guide = Robolectric.buildActivity(AfterAddDevGuideActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide opens on the alarm step with a Done button. Pressing back returns it to the
        // record step and relabels the button next_step instead of closing it.
        assertTrue(guide.alarmSetFragment.isVisible());
        assertEquals("Done", guide.completeButton.getText().toString());
        guide.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.recordSetFragment.isVisible());
        assertEquals("next_step", guide.completeButton.getText().toString());
    }

    @Test
    public void aBaseStationAddedThroughItsGuideIsKeptAsABaseStation() {
        notYetAdded("e0e1e2e3e4e5e6e7");
        SnAddDevActivity activity = scan("e0e1e2e3e4e5e6e7", 6);
        activity.findViewById(R.id.add_device).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        // The station add type (6) stores this device type in both the engine record and
        // DataCenter.
        assertEquals(305201153, SdkEngine.findDevice("e0e1e2e3e4e5e6e7").getIntValue("type"));
        assertEquals(305201153, DataCenter.getInstance().getDeviceType("e0e1e2e3e4e5e6e7"));
    }

    @Test
    public void aLinkCodeWithItsSerialAndTypeAddsTheDeviceAsThatType() {
        notYetAdded("a1b2c3d4e5f6071b");
        // The serial and empty login are encoded into the link's sv parameter, and dt carries the
        // device type 22.
        String sv = FunSDK.EncGeneralDevInfo("sn=a1b2c3d4e5f6071b&user=admin&pwd=");
        // No add press follows: the scanned link alone adds the device, using the type taken from
        // dt.
        scan("https://d.share-host.example/com.see.iot?sv=" + sv + "&dt=22", 0);
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertEquals(22, SdkEngine.findDevice("a1b2c3d4e5f6071b").getIntValue("type"));
    }

    @Test
    public void aCameraWithAPasswordOfItsOwnIsAddedOnlyWithThatPassword() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.state().getJSONObject("devices").remove("c8c9cacbcccdcecf"); // the login kept by another test
        // The camera is added with type 2. Because the camera has its own password, the add leads
        // to the password page instead of naming.
        SnAddDevActivity activity = scan("c8c9cacbcccdcecf", 2);
        activity.findViewById(R.id.add_device).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        InputDevicePsdActivity input = Robolectric.buildActivity(InputDevicePsdActivity.class,
                started(activity, InputDevicePsdActivity.class)).setup().get();
        input.passwordEdit.setText("Door1357");
        input.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // A wrong password shows the device's refusal, and no naming page follows.
        assertEquals("EE_DVR_PASSWORD_NOT_VALID", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(input, SetDevNameActivity.class));

        input.passwordEdit.setText("Door2468");
        input.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // The accepted password is kept as the device's local password, and the naming page opens.
        assertEquals("the device takes it", "Door2468", FunSDK.DevGetLocalPwd("c8c9cacbcccdcecf"));
        assertNotNull(started(input, SetDevNameActivity.class));
    }
}
