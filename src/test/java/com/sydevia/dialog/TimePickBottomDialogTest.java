package com.sydevia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.mobile.main.DataCenter;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        dialog.hourPicker.setValue(7);
        dialog.minutePicker.setValue(5);
        dialog.rootView.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:05", activity.setTimeItem.getRightText());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("intervalSetTime"));
    }

    @Test
    public void theAlarmGuideTurnsWechatPushOn() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DataCenter.getInstance().setCurDevId("a1b2c3d4e5f60718");
        DevAlarmPushSetActivity page = Robolectric.buildActivity(DevAlarmPushSetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListSelectItem wechat = page.findViewById(R.id.lsi_push_wechat);
        wechat.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmGuideDialog guide = (AlarmGuideDialog) page.getSupportFragmentManager().findFragmentByTag("guideDialog");
        guide.getView().findViewById(R.id.i_know).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(page.getSupportFragmentManager().findFragmentByTag("guideDialog"));
        assertEquals(1, wechat.getRightValue());
        assertTrue(SdkEngine.state().getJSONObject("devices").getJSONObject("a1b2c3d4e5f60718").getBooleanValue("wxAlarm"));
    }
}
