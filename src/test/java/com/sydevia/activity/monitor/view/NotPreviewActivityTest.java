/*
 * Robolectric tests drive a camera's live view and its no-preview page against configs held by
 * SdkEngine. The first test stores an enabled mask config before the live view opens. It follows
 * the tip dialog into NotPreviewActivity, relieves the mask there, and checks that the stored
 * config and the page's switch both turn off before the live view is opened again. The second test
 * opens NotPreviewActivity directly for a sleeping camera and hands it a busy answer. SdkEngine's
 * context is set before a camera is added, and each test uses its own camera serial.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A covered camera's live view tips to its no-preview page; uncovering it there lets the live view play. */
@RunWith(RobolectricTestRunner.class)
public class NotPreviewActivityTest {

    /** A camera of its own: pages other tests leave open on another camera don't hear its configs. */
    private static final String SN = "a1b2c3d4e5f60750";

    /**
     * Builds the activity through create, start and resume. It then drains the main looper so that
     * answers and refreshes posted during setup have run before the caller asserts.
     */
    private static MonitorActivity live(Intent intent) {
        MonitorActivity m = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    @Test
    public void coveredCameraIsUncoveredFromItsLiveViewsTip() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera(SN, "Garage", 0);
        // The mask is stored before the live view is built, so the view's first read finds the
        // camera covered and its stream is refused.
        SdkEngine.putConfig(SN, "General.OneKeyMaskVideo.[0]", JSON.parseObject("{\"Enable\":true}"));
        // Four window slots go in, with only the first holding the camera; devTypes is four zeros.
        MonitorActivity m = live(new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("fromActivity", "MainActivity"));
        // The refused stream stays refused (14) and its tip shows once.
        assertEquals(14, m.playerWindows[0].getPlayState());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Confirming the tip starts the no-preview page as a new activity. The test therefore
        // takes the started intent from the shadow and builds the page from it.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(NotPreviewActivity.class.getName(), next.getComponent().getClassName());

        // The page is built from the intent the live view started, so it gets exactly the extras
        // the live view put in.
        NotPreviewActivity a = Robolectric.buildActivity(NotPreviewActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ButtonCheck video = a.findViewById(R.id.not_preview_video);
        // A value of 1 matches the stored Enable true; after the relieve click, 0 matches the
        // Enable false read back from SdkEngine.
        assertEquals(1, video.getBtnValue());
        a.findViewById(R.id.relieve_btn).performClick();
        // This drains the config write and the switch refresh that the click posts, so the
        // assertions below see both.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((JSONObject) SdkEngine.config(SN, "General.OneKeyMaskVideo.[0]")).getBooleanValue("Enable"));
        assertEquals(0, video.getBtnValue());
        // Clicking the switch once it is off starts the live view again. live() builds that
        // started intent, and a play state of 0, not the 14 seen before, shows the stream now
        // plays.
        video.performClick();
        assertEquals(0, live(shadowOf(a).getNextStartedActivity()).playerWindows[0].getPlayState());
    }

    /** A sleeping camera that answers busy (1) is asked again; the answer that follows ends the wait. */
    @Test
    public void busySleepStateIsAskedAgainAndItsAnswerEndsTheWait() {
        // This serial differs from SN, so configs stored here reach no page left open on the other
        // test's camera.
        String sn = "a1b2c3d4e5f60751";
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera(sn, "Porch", 0);
        // Both configs are stored before the page is built, so its first reads find the camera
        // asleep.
        SdkEngine.putConfig(sn, "SystemFunction", JSON.parseObject("{\"OtherFunction\":{\"SupportTimingSleep\":true}}"));
        SdkEngine.putConfig(sn, "General.TimingSleep.[0]", JSON.parseObject("{\"Enable\":true,\"InSleeping\":true}"));
        NotPreviewActivity a = Robolectric.buildActivity(NotPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotPreviewActivity.class).putExtra("devId", sn))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The config-result callback is called by hand with result 1, which should make the page
        // show its loading dialog and ask again.
        a.onConfigResult("General.TimingSleep", 1);
        assertTrue(a.getLoadingDialog().isShowing());
        // Advancing the clock 400 ms lets the delayed re-ask run. The plain idle after it runs
        // whatever that re-ask posts, so the switch and the dialog reflect the second answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ButtonCheck) a.findViewById(R.id.not_preview_video)).getBtnValue());
        assertFalse(a.getLoadingDialog().isShowing());
    }
}
