package com.sydevia.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import codec.DataDecoder;

/** A camera that alarmed today: its live view opens the day's alarm messages, where one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveViewOpensTodaysAlarmsAndADeletedOneLeavesTheCamera() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        JSONObject dev = new JSONObject();
        dev.put("sn", SN);
        dev.put("name", "Garage");
        dev.put("type", 0);
        SdkEngine.deviceList().add(dev);
        SDBDeviceInfo info = new SDBDeviceInfo();
        DataDecoder.copyString(info.st_0_Devmac, SN);
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurDevId(SN);
        SdkEngine.alarms(SN).clear();
        SdkEngine.raiseAlarm(SN, 0, "LocalAlarm");

        Intent live = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null}).putExtra("devTypes", new int[4]);
        Robolectric.buildActivity(MonitorActivity.class, live).setup();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started != null && !MessageNotificationActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(SN, started.getStringExtra("devId"));
        MessageNotificationActivity page = Robolectric.buildActivity(MessageNotificationActivity.class, started).setup().get();
        idle();
        page.mRecyclerView.measure(0, 0);
        page.mRecyclerView.layout(0, 0, 720, 1000);
        assertEquals(1, page.adapter.getItemCount());

        page.mRecyclerView.getChildAt(0).findViewById(R.id.btDelete).performClick();
        idle();
        assertTrue(SdkEngine.alarms(SN).isEmpty());
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isDeleteAllMsg", false));
    }
}
