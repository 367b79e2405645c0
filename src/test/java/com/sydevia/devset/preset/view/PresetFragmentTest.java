/*
 * Robolectric tests of the preset panel inside the live view. Before each test, setUp clears the
 * camera's stored state in the shared engine, registers it again and builds a fresh
 * MonitorActivity, so the tests do not depend on each other. The helpers find a shown view by its
 * exact text and click or long-click the nearest ancestor that handles it. Presets are added
 * through the add dialog, and the device's "Uart.PTZPreset" and "Uart.PTZTour" configs and the
 * last "ptz" command are read back from the engine.
 */
package com.sydevia.devset.preset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The live view's preset panel on the stand-in camera: presets added, called, deleted, and the tour. */
@RunWith(RobolectricTestRunner.class)
public class PresetFragmentTest {

    private static final String SN = "a1b2c3d4e5f60718";

    /**
     * Rebuilt in setUp for each test.
     */
    private MonitorActivity activity;

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // the camera as the seed has it: no presets, no tour (the engine outlives a test)
        SdkEngine.state().getJSONObject("devices").remove(SN);
        MonitorActivityTest.addCamera(SN, "Garage", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("fromActivity", "MainActivity");
        activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first view that is a shown TextView whose text equals the given
     * string exactly; contentEquals compares the text even when it is not a plain String.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view showing the text (through the nearest clickable one). */
    private void tap(View root, String text, boolean longPress) {
        View v = byText(root, text);
        assertNotNull(text, v);
        // The label itself is often not clickable, so the search walks up through the parents to
        // the row that holds the listener.
        while (!(longPress ? v.isLongClickable() : v.isClickable())) {
            v = (View) v.getParent();
        }
        if (longPress) {
            v.performLongClick();
        } else {
            v.performClick();
        }
        // Lets the work posted by the click run before the caller asserts anything.
        idle();
    }

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    private void addPreset(String name) {
        activity.findViewById(R.id.edit_add_preset).performClick();
        idle();
        // The add button opens a dialog that is not part of the activity's view tree, so it is
        // taken from Robolectric's record of the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.findViewById(R.id.modify_ok).performClick();
        idle();
    }

    private String devicePresets() {
        // Serialised to a string so the asserts can check its contents with contains.
        return JSON.toJSONString(SdkEngine.config(SN, "Uart.PTZPreset"));
    }

    @Test
    public void presetsAreAddedCalledAndDeletedOnTheCamera() {
        // Opens the preset panel, which the add button needs.
        tap(screen(), "TR_Look_Often", false);
        addPreset("Door");
        // an empty name takes the default name with the next free number
        addPreset("");
        assertNotNull(byText(screen(), "Door"));
        assertNotNull(byText(screen(), "preset2"));
        // The second preset takes Id 2, and its default name is "preset" followed by that number.
        assertTrue(devicePresets(), devicePresets().contains("\"Id\":2,\"PresetName\":\"preset2\""));

        tap(screen(), "Door", false);
        JSONObject ptz = SdkEngine.deviceData(SN).getJSONObject("ptz");
        assertEquals("GotoPreset", ptz.getString("command"));
        // Door was the first preset added, so it is preset number 1.
        assertEquals(1, ptz.getIntValue("preset"));

        // each preset's menu deletes that preset (not the one a menu was opened for before)
        tap(screen(), "Door", true);
        // The first menu is closed, so the latest dialog below is the one opened for preset2.
        ShadowDialog.getLatestDialog().dismiss();
        tap(screen(), "preset2", true);
        // Delete is found inside the dialog's own window, because it is not part of the screen's
        // views.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete", false);
        assertNull(byText(screen(), "preset2"));
        assertNotNull(byText(screen(), "Door"));
        assertFalse(devicePresets().contains("preset2"));
    }

    @Test
    public void tourStartsOnlyWithThreePresetsAndLocksThePresetsWhileRunning() {
        tap(screen(), "TR_Look_Often", false);
        addPreset("A");
        addPreset("B");
        addPreset("C");
        // Switches the panel into PTZ editing, where the cruise control is offered.
        activity.findViewById(R.id.edit_ptz).performClick();
        idle();
        tap(screen(), "TR_Cruise_Ctrl", false);
        View start = activity.findViewById(R.id.start_tour);
        tap(screen(), "A", false);
        tap(screen(), "B", false);
        // Only two presets are picked, and the tour needs three.
        assertFalse(start.isEnabled());
        // a second tap takes a preset out of the tour again
        tap(screen(), "B", false);
        tap(screen(), "C", false);
        // The picks go A, B, then B again (removed), then C, then B, which leaves Ids 1, 3, 2 in
        // that order, as the saved tour shows.
        tap(screen(), "B", false);
        assertTrue(start.isEnabled());
        assertTrue(JSON.toJSONString(SdkEngine.config(SN, "Uart.PTZTour")).contains("[{\"Id\":1},{\"Id\":3},{\"Id\":2}]"));

        // With three presets in the tour, the start button now sends StartTour to the camera.
        start.performClick();
        idle();
        assertEquals("stop_tour", ((TextView) start).getText().toString());
        assertEquals("StartTour", SdkEngine.deviceData(SN).getJSONObject("ptz").getString("command"));
        // While the tour runs, tapping a preset only shows a toast asking to stop the tour first.
        tap(screen(), "A", false);
        assertEquals("stop_tour_first", ShadowToast.getTextOfLatestToast());
        // A second click on the same button stops the tour and turns its label back to start_tour.
        start.performClick();
        idle();
        assertEquals("start_tour", ((TextView) start).getText().toString());
    }
}
