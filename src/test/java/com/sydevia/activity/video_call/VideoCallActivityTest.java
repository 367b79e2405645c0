/*
 * Checks that a doorbell's live view starts the video call and that the call page works once open.
 * setUp registers the doorbell, gives it the talk ability and grants camera and microphone access
 * before any activity is built. The test then opens MonitorActivity for that one device and clicks
 * the first function button. It builds VideoCallActivity from the intent that click recorded and
 * works its speaker and hang-up controls in turn.
 */
package com.sydevia.activity.video_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A doorbell's live view offers the video call where its abilities say so: it opens the talk, mutes, hangs up. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    private static final String SN = "b7b1b2b3b4b5b6b7"; // its own doorbell, apart from the settings tests' one

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera(SN, "Door", 21);
        // The abilities object replaces whatever the device data held under "abilities", so the
        // talk flag is the only ability this doorbell reports.
        SdkEngine.deviceData(SN).put("abilities", JSON.parseObject("{\"OtherFunction/SupportVideoTalkV2\":1}"));
        // Both permissions are granted up front so the two activities find them already held when
        // they are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void callFromTheLiveViewOpensTheTalkMutesAndHangsUp() {
        // Only the first of the four window slots names a device; the type array matches that
        // length with all zeros.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("fromActivity", "MainActivity");
        MonitorActivity m = Robolectric.buildActivity(MonitorActivity.class, live).setup().get();
        // Runs the work posted during setup so that the function row has its items before the test
        // reads its first child.
        shadowOf(Looper.getMainLooper()).idle();
        // The call is the row's first button.
        ((RecyclerView) m.findViewById(R.id.recycle_function)).getChildAt(0).findViewById(R.id.btn_item).performClick();
        // Robolectric records the started intent without launching it, so the call page is built
        // by hand from it on the next lines.
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), next.getComponent().getClassName());
        VideoCallActivity a = Robolectric.buildActivity(VideoCallActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The device's talk opened: the phone's own camera is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.camera_self).getVisibility());
        TextView speaker = a.findViewById(R.id.tv_speaker);
        // One click turns the sound off, and the label changes to the closed-sound text.
        speaker.performClick();
        assertEquals("TR_sound_has_closed", speaker.getText().toString());
        a.findViewById(R.id.iv_hang_up).performClick();
        // Hanging up ends the page rather than only leaving the talk.
        assertTrue(a.isFinishing());
    }
}
