/*
 * Robolectric tests of panorama capture on a PTZ camera. The live view with one camera slot offers
 * the panorama button; its intent builds the capture page, whose progress bar starts the capture.
 * The tests read the engine's last "ptz" record for the turn command and check the intent with the
 * nine pictures; a tap on the stitched picture sends one more turn. The second test runs the
 * capture for a camera that gives no range and checks every cell's state.
 */
package com.sydevia.devset.panoramic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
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

/** A panoramic PTZ camera's live view offers its panorama; taking one turns the camera through nine points. */
@RunWith(RobolectricTestRunner.class)
public class PanoramicPTZActivityTest {

    private static final String SN = "d0d1d2d3d4d5d6d7";

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // Both tests need the panorama camera in the engine before any page is built.
        MonitorActivityTest.addCamera(SN, "Pano", 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveViewOffersThePanoramaAndTakingItTurnsTheCamera() {
        // Four live view slots with only the first filled, and the zeroed type array that new
        // int[4] gives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("fromActivity", "MainActivity");
        MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        View button = a.findViewById(R.id.show_panorama);
        assertTrue(button.isShown());
        button.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PanoramicPTZActivity.class.getName(), next.getComponent().getClassName());

        PanoramicPTZActivity p = Robolectric.buildActivity(PanoramicPTZActivity.class, next).setup().get();
        // The progress bar's click starts the capture.
        p.findViewById(R.id.progress_bar).performClick();
        idle();
        // Nine points across the device's 3600 steps, a picture at each: the last at 3200.
        Intent shown = shadowOf(p).getNextStartedActivity();
        assertEquals(ShowPanormicActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(9, shown.getStringArrayListExtra("imgList").size());
        // The engine keeps the last PTZ command sent to the device under "ptz".
        JSONObject ptz = SdkEngine.deviceData(SN).getJSONObject("ptz");
        assertEquals("GoToPosition", ptz.getString("command"));
        assertEquals(3200, ptz.getJSONObject("point").getIntValue("left"));

        // The stitched panorama's page, titled; a tap on its right part turns the camera there.
        ShowPanormicActivity page = Robolectric.buildActivity(ShowPanormicActivity.class, shown).setup().get();
        idle();
        // The first child of the content frame is the layout root, and its first child is the
        // title bar.
        ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Panorama", ((com.ui.controls.XTitleBar) root.getChildAt(0)).getTitleText());
        View picture = page.panoramaView;
        // Measuring and laying out at 720 × 400 gives the picture real bounds, so x = 600 lies in
        // its right part.
        picture.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        picture.layout(0, 0, 720, 400);
        // DOWN at time 0 and UP at time 50 at the same point make a quick tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 200, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 600, 200, 0));
        idle();
        ptz = SdkEngine.deviceData(SN).getJSONObject("ptz");
        assertEquals("GoToPosition", ptz.getString("command"));
        int left = ptz.getJSONObject("point").getIntValue("left");
        // Only the range is checked: the tap must give a position strictly between 0 and the full
        // 3600.
        assertTrue(String.valueOf(left), left > 0 && left < 3600);
    }

    @Test
    public void aCameraThatGivesNoRangeHasEveryCellMarkedFailed() {
        MonitorActivityTest.addCamera("a0a1a2a3a4a5a6a7", "Plain", 0);
        PanoramicPTZActivity p = Robolectric.buildActivity(PanoramicPTZActivity.class).setup().get();
        p.findViewById(R.id.progress_bar).performClick();
        idle();
        // Each cell can be tapped to try again; the page stays.
        assertEquals("[3, 3, 3, 3, 3, 3, 3, 3, 3]", java.util.Arrays.toString(p.adapter.states));
        // No picture page is started, so the capture page stays open.
        assertNull(shadowOf(p).getNextStartedActivity());
    }
}
