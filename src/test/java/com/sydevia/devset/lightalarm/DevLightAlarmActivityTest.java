package com.sydevia.devset.lightalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DevSettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The light alarm page: its light period's start time is picked, saved and read back; an end equal to the start is refused; a light mode is picked. */
@RunWith(RobolectricTestRunner.class)
public class DevLightAlarmActivityTest {

    /** The seed's light camera: on full colour, with brightness and a light period. */
    private static final String SN = "a8a9aaabacadaeaf";

    private static DevLightAlarmActivity open() {
        return open(SN);
    }

    /** The page, opened by its row of the camera's settings menu. */
    private static DevLightAlarmActivity open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", sn);
        DevSettingActivity menu = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        DevSettingActivityTest.row(menu, DevLightAlarmActivity.class).performClick();
        return DevSettingActivityTest.launched(menu, DevLightAlarmActivity.class);
    }

    private static void pick(DevLightAlarmActivity a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        a.hourPicker.setValue(hour);
        a.minutePicker.setValue(minute);
        a.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startTimeIsSavedAndReadBackAndAnEqualEndIsRefused() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DevPsdManageActivityTest.addDevice(SN, 0);
        SdkEngine.deviceData(SN).getJSONObject("configs").clear(); // as seeded

        DevLightAlarmActivity a = open();
        // a mode the camera lists, whose light period rows show
        assertEquals(com.lib.FunSDK.TS("TR_Full_Color"), ((com.ui.controls.ListSelectItem) a.findViewById(R.id.lsi_control_mode)).getRightText());
        assertTrue(a.findViewById(R.id.lsi_start_time).isShown());
        assertTrue(a.findViewById(R.id.lsi_end_time).isShown());
        pick(a, R.id.lsi_start_time, 19, 30);
        assertEquals(View.INVISIBLE, a.timePickLayout.getVisibility());
        JSONObject period = ((JSONObject) SdkEngine.config(SN, "Camera.WhiteLight")).getJSONObject("WorkPeriod");
        assertEquals(19, period.getIntValue("SHour"));
        assertEquals(30, period.getIntValue("SMinute"));

        // the same end time as the start is refused with its tip, the picker stays open
        pick(a, R.id.lsi_end_time, 19, 30);
        assertEquals(View.VISIBLE, a.errorTipView.getVisibility());
        assertEquals(View.VISIBLE, a.timePickLayout.getVisibility());
        assertEquals(6, ((JSONObject) SdkEngine.config(SN, "Camera.WhiteLight")).getJSONObject("WorkPeriod").getIntValue("EHour"));

        // reopened, the page shows the saved start
        a.finish();
        DevLightAlarmActivity again = open();
        String title = String.valueOf(((com.ui.controls.ListSelectItem) again.findViewById(R.id.lsi_start_time)).getTitleView().getText());
        assertTrue(title, title.contains("19:30"));
    }

    @Test
    public void aLightModePickedOnTheModePageIsSavedAndReadBack() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        String light = SN; // lists its day-light modes
        DevPsdManageActivityTest.addDevice(light, 0);
        DevLightAlarmActivity a = open(light);
        a.findViewById(R.id.lsi_control_mode).performClick();
        Intent toModes = shadowOf(a).peekNextStartedActivity();
        DevLightModeSettingActivity modes = DevSettingActivityTest.launched(a, DevLightModeSettingActivity.class);
        assertEquals(View.VISIBLE, modes.smartAlarmRadio.getVisibility());
        modes.smartAlarmRadio.performClick();
        shadowOf(a).receiveResult(toModes, Activity.RESULT_OK, shadowOf(modes).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0x00000003", ((JSONObject) SdkEngine.config(light, "Camera.Param")).getString("DayNightColor"));
        a.finish();
        assertEquals("TR_Smart_Alarm_Light", ((com.ui.controls.ListSelectItem) open(light).findViewById(R.id.lsi_control_mode)).getRightText());
    }
}
