package com.sydevia.activity.video_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A doorbell's video call opened from its live view's function row: muting it, then hanging up. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    private static final String SN = "b7b1b2b3b4b5b6b7"; // its own doorbell, apart from the settings tests' one

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera(SN, "Door", 21);
    }

    @Test
    public void callMutesAndHangsUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCallActivity.class)
                .putExtra("INTENT_IS_LISTENER", false)
                .putExtra("devId", SN);
        VideoCallActivity a = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView speaker = a.findViewById(R.id.tv_speaker);
        // The call opens with the doorbell's sound on; the speaker button mutes it.
        assertEquals("TR_sound_has_opened", speaker.getText().toString());
        speaker.performClick();
        assertEquals("TR_sound_has_closed", speaker.getText().toString());
        a.findViewById(R.id.iv_hang_up).performClick();
        assertTrue(a.isFinishing());
    }
}
