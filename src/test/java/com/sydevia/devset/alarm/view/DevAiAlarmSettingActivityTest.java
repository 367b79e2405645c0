/*
 * Tests the AI and motion alarm pages reached from a camera's settings menu, reading results from
 * SdkEngine's config store. smartAlarmPage clears the device's stored configs, builds
 * DevSettingActivity without an intent so that it uses DataCenter's current device, and follows
 * the smart alarm row. Each detection row there opens DevAiAlarmSettingActivity, whose switch,
 * schedule, bell and light rows are driven directly. Child pages that return a result are
 * completed by handing their result intent back through receiveResult. Two tests close the page
 * before the camera answers and check that no toast appears afterwards.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.ui.controls.ListSelectItem;

import com.sydevia.devset.DevSettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** AI alarms from the device's settings: vehicle and human detection switched on and kept; a bell picked for motion alarms is saved; the alarm light's time and a custom bell on a light camera. */
@RunWith(RobolectricTestRunner.class)
public class DevAiAlarmSettingActivityTest {

    /**
     * Same serial as DevPsdManageActivityTest.SN, so both classes use the same device entries in
     * the store.
     */
    private static final String SN = "a1b2c3d4e5f60718";

    /**
     * Drains the main looper so posted replies and UI updates have run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera as it comes (motion alarm on, human detection off), its smart alarm page opened from its settings. */
    private static DevSmartAlarmSetActivity smartAlarmPage() {
        return smartAlarmPage(SN);
    }

    /**
     * SdkEngine gets the application context before the device data is used.
     */
    private static DevSmartAlarmSetActivity smartAlarmPage(String sn) {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DevPsdManageActivityTest.addDevice(sn, 0);
        // Clearing configs gives every call the camera's defaults, whatever earlier tests saved
        // for the serial.
        SdkEngine.deviceData(sn).getJSONObject("configs").clear();
        // Built without an intent, the menu works on the current device that addDevice has just
        // set.
        DevSettingActivity menu = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        for (int i = 0; i < menu.list.getChildCount(); i++) {
            // Clicks the row whose tag is the smart alarm page's class name.
            if (DevSmartAlarmSetActivity.class.getName().equals(menu.list.getChildAt(i).getTag())) {
                menu.list.getChildAt(i).performClick();
            }
        }
        return DevSettingActivityTest.launched(menu, DevSmartAlarmSetActivity.class);
    }

    @Test
    public void vehicleDetectionIsSwitchedOnAndAPickedBellIsSaved() {
        DevSmartAlarmSetActivity smart = smartAlarmPage();
        // The noise detection row is visible for this camera.
        assertEquals(View.VISIBLE, smart.findViewById(R.id.lsi_noise_detect).getVisibility());
        smart.findViewById(R.id.lsi_car_shape_detect).performClick();
        DevAiAlarmSettingActivity car = DevSettingActivityTest.launched(smart, DevAiAlarmSettingActivity.class);
        car.findViewById(R.id.lsi_detection_switch).performClick();
        idle();
        // Car shape detection is stored as an array, and its first entry's Enable becomes true.
        JSONArray stored = (JSONArray) SdkEngine.config(SN, "Detect.CarShapeDetection");
        assertTrue(stored.getJSONObject(0).getBooleanValue("Enable"));
        car.finish();
        // onRestart is called by hand so the smart alarm page reloads after the child page
        // finished, and idling lets its reply arrive.
        smart.onRestart();
        idle();
        // The row shows the raw TR_Open key when on, and human detection's off state shows close.
        assertEquals("TR_Open", smart.carShapeItem.getRightText());

        smart.findViewById(R.id.lsi_human_detection).performClick();
        DevAiAlarmSettingActivity motion = DevSettingActivityTest.launched(smart, DevAiAlarmSettingActivity.class);
        motion.findViewById(R.id.lsi_alarm_voice).performClick();
        // peek leaves the intent queued for launched and keeps a copy for receiveResult below.
        Intent toBell = shadowOf(motion).peekNextStartedActivity();
        DeviceAlarmBellActivity bell = DevSettingActivityTest.launched(motion, DeviceAlarmBellActivity.class);
        RecyclerView list = bell.findViewById(R.id.device_alarm_bell_list);
        // The RecyclerView is measured and laid out by hand so its item views exist; child 1 is
        // the second bell.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        list.getChildAt(1).findViewById(R.id.item).performClick();
        assertTrue(bell.isFinishing());
        // The bell page's result is delivered to the motion page together with the intent that
        // started it.
        shadowOf(motion).receiveResult(toBell, Activity.RESULT_OK, shadowOf(bell).getResultIntent());
        idle();
        assertEquals("Siren", ((ListSelectItem) motion.findViewById(R.id.lsi_alarm_voice)).getRightText());
        JSONObject handler = ((JSONObject) SdkEngine.config(SN, "Detect.MotionDetect.[0]")).getJSONObject("EventHandler");
        // Picking the second bell shows Siren on the row and stores VoiceType 1 in the motion
        // detect event handler.
        assertEquals(1, handler.getIntValue("VoiceType"));
    }

    @Test
    public void humanDetectionPageSwitchesHumanDetectionOn() {
        DevSmartAlarmSetActivity smart = smartAlarmPage();
        // Human detection starts off, shown as close, and the page's switch value is 0.
        assertEquals("close", smart.humanDetectItem.getRightText());
        smart.findViewById(R.id.lsi_human_detection).performClick();
        DevAiAlarmSettingActivity human = DevSettingActivityTest.launched(smart, DevAiAlarmSettingActivity.class);
        ListSelectItem row = human.findViewById(R.id.lsi_detection_switch);
        assertEquals(0, row.getRightValue());
        row.performClick();
        idle();
        // Human detection is stored as a single object, unlike car shape detection's array.
        assertTrue(((JSONObject) SdkEngine.config(SN, "Detect.HumanDetection")).getBooleanValue("Enable"));
        human.finish();
        smart.onRestart();
        idle();
        assertEquals("TR_Open", smart.humanDetectItem.getRightText());
    }

    /** The seed's camera with a login of its own. */
    private static final String OWN_LOGIN = "c8c9cacbcccdcecf";

    @Test
    public void aScheduleSaveThatFailsAfterThePageIsClosedShowsNoTip() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // The camera gets a local login with a password before its pages are opened.
        com.lib.FunSDK.DevSetLocalPwd(OWN_LOGIN, "admin", "Door2468");
        DevSmartAlarmSetActivity smart = smartAlarmPage(OWN_LOGIN);
        smart.findViewById(R.id.lsi_human_detection).performClick();
        org.robolectric.android.controller.ActivityController<DevAiAlarmSettingActivity> page = Robolectric.buildActivity(
                DevAiAlarmSettingActivity.class, shadowOf(smart).getNextStartedActivity()).setup();
        idle();
        try {
            // The camera's password is changed from another phone, so it refuses the save; the user
            // picks a schedule and closes the page before the camera answers.
            SdkEngine.deviceData(OWN_LOGIN).put("pwdMd5", com.lib.FunSDK.DevMD5Encrypt("Changed1"));
            // The schedule row opens an AlertDialog, and picking item 2 starts the save.
            page.get().findViewById(R.id.lis_detection_schedule).performClick();
            android.app.AlertDialog schedule = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            schedule.getListView().performItemClick(null, 2, 2);
            // The toast count is taken before the page is destroyed; after idling, the refused
            // save's answer must not have added a toast.
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            page.pause().stop().destroy();
            idle();
            assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
        } finally {
            // The finally block restores the device data, the empty local password and the device
            // list even when an assertion fails.
            SdkEngine.deviceData(OWN_LOGIN).remove("pwdMd5");
            com.lib.FunSDK.DevSetLocalPwd(OWN_LOGIN, "admin", ""); // the app's default login, as other tests expect
            com.mobile.main.DataCenter.getInstance().getDeviceList().removeIf(d -> OWN_LOGIN.equals(codec.DataDecoder.toStr(d.st_0_Devmac)));
        }
    }

    /** The seed's camera whose alarm output is a light and whose bells include a custom one. */
    private static final String LIGHT = "a8a9aaabacadaeaf";

    private static DevAiAlarmSettingActivity motionPage(String sn) {
        // The motion alarm page is reached through the human detection row.
        DevSmartAlarmSetActivity smart = smartAlarmPage(sn);
        smart.findViewById(R.id.lsi_human_detection).performClick();
        return DevSettingActivityTest.launched(smart, DevAiAlarmSettingActivity.class);
    }

    @Test
    public void alarmLightTimeIsPickedAndSaved() {
        DevAiAlarmSettingActivity motion = motionPage(LIGHT);
        ListSelectItem flash = motion.findViewById(R.id.lsi_alarm_flashing_light);
        // The flashing light row is shown for this camera.
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick();
        Intent toTime = shadowOf(motion).peekNextStartedActivity();
        AlarmLightTimeActivity time = DevSettingActivityTest.launched(motion, AlarmLightTimeActivity.class);
        ((RadioGroup) time.findViewById(R.id.rg_alarm_light_time)).check(30);
        shadowOf(motion).receiveResult(toTime, Activity.RESULT_OK, shadowOf(time).getResultIntent());
        idle();
        // The result gives 30 seconds, shown as 30s and stored as AlarmOutLatch 30 in the motion
        // detect event handler.
        assertEquals("30s", flash.getRightText());
        JSONObject handler = ((JSONObject) SdkEngine.config(LIGHT, "Detect.MotionDetect.[0]")).getJSONObject("EventHandler");
        assertEquals(30, handler.getIntValue("AlarmOutLatch"));
    }

    @Test
    public void customBellIsRecordedAndSentToTheCamera() throws Exception {
        DevAiAlarmSettingActivity motion = motionPage(LIGHT);
        motion.findViewById(R.id.lsi_alarm_voice).performClick();
        DeviceAlarmBellActivity bell = DevSettingActivityTest.launched(motion, DeviceAlarmBellActivity.class);
        RecyclerView list = bell.findViewById(R.id.device_alarm_bell_list);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1000);
        // Child 2 is the custom bell entry, which opens BellCustomizeActivity.
        list.getChildAt(2).findViewById(R.id.item).performClick();
        BellCustomizeActivity custom = DevSettingActivityTest.launched(bell, BellCustomizeActivity.class);
        // The record-audio permission is granted after the page opens and before recording starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Save stays disabled until something has been recorded.
        assertTrue(!custom.saveButton.isEnabled());
        custom.recordButton.performClick();
        // Real time, not looper time, separates the start and stop clicks.
        Thread.sleep(300);
        custom.recordButton.performClick();
        custom.saveButton.performClick();
        idle();
        assertTrue(custom.isFinishing());
        // Saving closes the page and stores the recording under CUSTOM_VOICE for the camera.
        assertTrue(SdkEngine.config(LIGHT, BellCustomizeActivity.CUSTOM_VOICE) != null);
    }

    @Test
    public void aSwitchTurnedJustBeforeLeavingIsKeptWithoutASaveToastAfterThePageIsGone() {
        DevSmartAlarmSetActivity smart = smartAlarmPage();
        smart.findViewById(R.id.lsi_car_shape_detect).performClick();
        ActivityController<DevAiAlarmSettingActivity> page =
                Robolectric.buildActivity(DevAiAlarmSettingActivity.class, shadowOf(smart).getNextStartedActivity()).setup();
        idle();
        DevAiAlarmSettingActivity car = page.get();
        car.findViewById(R.id.lsi_detection_switch).performClick();
        // the user leaves before the camera answers
        car.titleBar.getLeftBtn().performClick();
        assertTrue(car.isFinishing());
        page.pause().stop().destroy();
        // Toasts are cleared after the destroy, so only toasts from the pending reply count.
        ShadowToast.reset();
        idle();
        JSONArray stored = (JSONArray) SdkEngine.config(SN, "Detect.CarShapeDetection");
        // The switch's save still reaches the store after the page is gone.
        assertTrue(stored.getJSONObject(0).getBooleanValue("Enable"));
        assertEquals("no toast from the closed page", 0, ShadowToast.shownToastCount());
    }
}
