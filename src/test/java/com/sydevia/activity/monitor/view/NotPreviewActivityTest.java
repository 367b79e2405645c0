package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A sleeping camera's no-preview page, opened from its live view: waking it lets the live view open again. */
@RunWith(RobolectricTestRunner.class)
public class NotPreviewActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera(SN, "Garage", 0);
        // The camera sleeps on a timer and sleeps now.
        SdkEngine.putConfig(SN, "SystemFunction", JSON.parseObject("{\"OtherFunction\":{\"SupportTimingSleep\":true}}"));
        SdkEngine.putConfig(SN, "General.TimingSleep", JSON.parseObject("{\"Enable\":true,\"InSleeping\":true,\"ManualWakeUp\":false}"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sleepingCameraIsWokenFromItsNoPreviewPage() {
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("fromActivity", "MainActivity");
        MonitorActivity m = Robolectric.buildActivity(MonitorActivity.class, live).setup().get();
        idle();
        m.switchPreview(SN, false);
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(NotPreviewActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<NotPreviewActivity> c = Robolectric.buildActivity(NotPreviewActivity.class, next).setup();
        NotPreviewActivity a = c.get();
        idle();
        ButtonCheck video = a.findViewById(R.id.not_preview_video);
        assertEquals(1, video.getBtnValue());
        // Live view is refused while the camera sleeps.
        video.performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.relieve_btn).performClick();
        // The page reads the sleep state again 300 ms after setting it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(((JSONObject) SdkEngine.config(SN, "General.TimingSleep.[0]")).getBooleanValue("InSleeping"));
        assertEquals(0, video.getBtnValue());
        video.performClick();
        assertEquals(MonitorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Back on the page (its loading tip ends), then closed.
        c.pause().resume().pause().stop().destroy();
    }
}
