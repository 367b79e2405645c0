/*
 * Exercises four dialogs through the pages that show them. They are the bottom time picker on a
 * doorbell's interval page, the alarm guide on the push page, the repeat and date pickers on a
 * reservation page, and the number picker on a base station's light panel. Each test sets the
 * engine's context, opens the page with Robolectric and idles the main looper after each tap, so
 * fragment transactions and posted callbacks run. It then reads the result from the page's views
 * or the engine's stored state. Dialogs are found by their fragment tags, and a null lookup
 * afterwards shows they were dismissed.
 */
package com.sydevia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.mobile.main.DataCenter;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivityTest;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.reservation.CallSetActivity;
import com.sydevia.devset.idr.reservation.CallTimeFragment;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qd.DeviceCapabilityHelper;

/** The doorbell's interval page picks its set time with the bottom time picker. */
@RunWith(RobolectricTestRunner.class)
public class TimePickBottomDialogTest {

    @Test
    public void thePickedTimeReachesTheSetTimeRow() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntervalManagerActivity.class)
                .putExtra("devId", "IDR000000001");
        IntervalManagerActivity activity = Robolectric.buildActivity(IntervalManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ls_interval_settime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickBottomDialog dialog = (TimePickBottomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("intervalSetTime");
        // Hour 7 and minute 5, confirmed with the sure button, should read 07:05, with both fields
        // padded to two digits.
        dialog.hourPicker.setValue(7);
        dialog.minutePicker.setValue(5);
        dialog.rootView.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:05", activity.setTimeItem.getRightText());
        // Picking a time also removes the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("intervalSetTime"));
    }

    @Test
    public void theAlarmGuideTurnsWechatPushOn() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // The push page is built without a devId extra, and the serial is set here as the current
        // device.
        DataCenter.getInstance().setCurDevId("a1b2c3d4e5f60718");
        DevAlarmPushSetActivity page = Robolectric.buildActivity(DevAlarmPushSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListSelectItem wechat = page.findViewById(R.id.lsi_push_wechat);
        wechat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmGuideDialog guide = (AlarmGuideDialog) page.getSupportFragmentManager().findFragmentByTag("guideDialog");
        // Tapping i_know in the guide is the step that turns WeChat push on.
        guide.getView().findViewById(R.id.i_know).performClick();
        // Sleeps and idles in 20 ms steps, about 400 ms in all, so work finishing on another
        // thread can post its result to the main looper and have it run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(page.getSupportFragmentManager().findFragmentByTag("guideDialog"));
        // The row's right value 1 shows push on, and wxAlarm in the engine state records the same
        // for the device.
        assertEquals(1, wechat.getRightValue());
        assertTrue(SdkEngine.state().getJSONObject("devices").getJSONObject("a1b2c3d4e5f60718").getBooleanValue("wxAlarm"));
    }

    @Test
    public void aReservationsRepeatAndDatePickedInTheirDialogsAreSaved() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // The device is registered with the IDR type before the reservation page opens for it.
        DevPsdManageActivityTest.addDevice("b9b1b2b3b4b5b6b7", DeviceCapabilityHelper.TYPE_IDR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallSetActivity.class)
                .putExtra("devId", "b9b1b2b3b4b5b6b7").putExtra("type", 0).putExtra("pos", -1)
                .putParcelableArrayListExtra("data", new java.util.ArrayList<android.os.Parcelable>());
        CallSetActivity page = Robolectric.buildActivity(CallSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The repeat dialog's list item 0 is picked through performItemClick, and the repeat row
        // later shows it as every_day.
        page.findViewById(R.id.call_repeat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) page.repeatDialog.getDialog()).getListView().performItemClick(null, 0, 0);
        page.findViewById(R.id.call_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CallTimeFragment time = (CallTimeFragment) page.getSupportFragmentManager().findFragmentByTag("CallTimeFragment");
        time.dateItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The year picker is set to index 1, so the saved DateTime must begin with years[1]
        // followed by a hyphen.
        time.datePicker.yearPicker.setValue(1);
        time.datePicker.rootView.findViewById(R.id.tv_sure).performClick();
        // onBackPressed leaves the time fragment before the page's own rows and save icon are
        // used.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("every_day", page.repeatItem.getRightText());
        page.findViewById(R.id.title_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved reservation is the first entry of the device's Consumer.ReserveWakeUp array.
        // Loop true reflects the every_day repeat.
        JSONObject saved = ((com.alibaba.fastjson.JSONArray) SdkEngine.config("b9b1b2b3b4b5b6b7", "Consumer.ReserveWakeUp")).getJSONObject(0);
        assertTrue(saved.getBooleanValue("Loop"));
        assertTrue(saved.getString("DateTime").startsWith(time.datePicker.years[1] + "-"));
    }

    @Test
    public void aNumberPickedFromTheBaseStationsLightPanelReachesItsBar() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        JSONObject light = new JSONObject();
        // Stores the camera white-light ability in the device's data before the live view opens.
        light.put("OtherFunction/SupportCameraWhiteLight", 1);
        SdkEngine.deviceData("a1b2c3d4e5f60741").put("abilities", light);
        // Account login is set before the live view is opened from the device list.
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        WbsMonitorActivity live = WbsMonitorActivityTest.openFromDeviceList("a1b2c3d4e5f60741", null);
        // Three seconds of shadow time lets the live view's delayed setup run before the function
        // row is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        androidx.recyclerview.widget.RecyclerView row = live.findViewById(R.id.recycle_function);
        // The function row has five children, and the button of the second one opens the light
        // panel.
        assertEquals(5, row.getChildCount());
        row.getChildAt(1).findViewById(R.id.btn_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the bottom fragment's light layout is the panel on screen. Its third
        // child holds the control that opens the number picker, and its second child is the seek
        // bar checked at the end.
        android.widget.LinearLayout shown = (android.widget.LinearLayout) WbsMonitorActivity.getBottomFragment(live).lightLayout.getChildAt(0);
        ((android.view.ViewGroup) shown.getChildAt(2)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPickDialog pick = (NumberPickDialog) live.getSupportFragmentManager().findFragmentByTag("mNumberPickDialog");
        // The picker is reached by position inside the AlertDialog's custom frame: its first
        // child, then that child's first child.
        android.widget.NumberPicker first = (android.widget.NumberPicker) ((android.view.ViewGroup) ((android.view.ViewGroup) pick.getDialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(0);
        // 12, confirmed with the positive button, should set the seek bar's progress to 12 and
        // dismiss the dialog.
        first.setValue(12);
        ((androidx.appcompat.app.AlertDialog) pick.getDialog()).getButton(android.app.Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, ((android.widget.SeekBar) shown.getChildAt(1)).getProgress());
        assertNull(live.getSupportFragmentManager().findFragmentByTag("mNumberPickDialog"));
    }
}
