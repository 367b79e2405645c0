package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The live view of a camera opened from the device list: its window, control row and controls. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        JSONObject dev = new JSONObject();
        dev.put("sn", SN);
        dev.put("name", "Garage");
        dev.put("user", "admin");
        dev.put("pwd", "");
        dev.put("type", 0);
        SdkEngine.deviceList().add(dev);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as the device list opens it (four window slots, the camera in the first). */
    private static MonitorActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("fromActivity", "MainActivity");
        MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void liveViewShowsTheLiveWindowAndControlRow() {
        MonitorActivity a = open();
        // Live mode: the live window and control row, not the playback or landscape ones.
        assertEquals(View.VISIBLE, a.findViewById(R.id.mywndviews).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitor_controls_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitor_voice).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.playback_controls_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.monitor_controls_layout_scr).getVisibility());
    }

    @Test
    public void soundSwitchOfAWindowNotPlayingAsksForVideo() {
        MonitorActivity a = open();
        MonitorActivity.getPlayerArray(a)[0].setPlayState(1);
        a.findViewById(R.id.monitor_voice).performClick();
        idle();
        assertEquals("TR_Need_Video_Play_Can_Operation", ShadowToast.getTextOfLatestToast());
    }
}
