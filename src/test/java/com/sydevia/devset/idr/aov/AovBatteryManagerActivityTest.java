/*
 * Robolectric tests of the battery manager page for an IDR device that is registered in the
 * in-memory SdkEngine through shared test helpers. Each test points the engine at the application
 * context, adds the device, opens the page with a "devId" extra and idles the main looper so the
 * device's configs are applied before anything is asserted. The first test reads the threshold
 * title and seek bar, then drives a drag and checks both the saved "Dev.LowElectrMode" config and
 * the refreshed title. The second test seeds empty work-time lists and switches between the week
 * and today tabs.
 */
package com.sydevia.devset.idr.aov;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qd.DeviceCapabilityHelper;

/** A doorbell's battery page: the low-battery threshold within the device's range, saved when dragged. */
@RunWith(RobolectricTestRunner.class)
public class AovBatteryManagerActivityTest {

    /**
     * Depth-first search that returns the first SeekBar at or under v, or null if there is none;
     * the search is needed because the id may name a wrapper layout rather than the bar itself.
     */
    private static SeekBar seekBarIn(View v) {
        if (v instanceof SeekBar) {
            return (SeekBar) v;
        }
        // The instanceof test sits in the loop condition, so a leaf that is not a ViewGroup ends
        // the loop before any cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SeekBar found = seekBarIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theThresholdShowsInTheDevicesRangeAndADraggedOneIsSaved() {
        String bell = "b0b1b2b3b4b5b6b7";
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DevPsdManageActivityTest.addDevice(bell, DeviceCapabilityHelper.TYPE_IDR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AovBatteryManagerActivity.class).putExtra("devId", bell);
        AovBatteryManagerActivity a = Robolectric.buildActivity(AovBatteryManagerActivity.class, intent).setup().get();
        // Runs the work the page posted while loading its config, so the title and bar show the
        // device's values.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = a.findViewById(R.id.tvTitlePowerMode);
        assertEquals(FunSDK.TS("TR_Setting_Low_Power_Mode") + "(20%)", title.getText().toString());
        SeekBar bar = seekBarIn(a.findViewById(R.id.sbSetBatteryLevel));
        // the range 5..30 % as an offset from 5
        assertEquals(25, bar.getMax());
        // Progress 15 is the 20% in the title minus the offset of 5.
        assertEquals(15, bar.getProgress());

        // Progress 10 plus the offset of 5 gives the 15% that the assertions below expect.
        bar.setProgress(10);
        // A progress change made from code does not count as a finished drag, so the listener's
        // release callback is called by hand to trigger the save.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, ((JSONObject) SdkEngine.config(bell, "Dev.LowElectrMode")).getIntValue("PowerThreshold"));
        assertEquals(FunSDK.TS("TR_Setting_Low_Power_Mode") + "(15%)", title.getText().toString());
    }

    @Test
    public void aDeviceWithNoWorkTimesYetShowsTheTodayTab() {
        String bell = "b0b1b2b3b4b5b6b7";
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DevPsdManageActivityTest.addDevice(bell, DeviceCapabilityHelper.TYPE_IDR);
        // Both time lists are empty: this is the case the test name describes.
        SdkEngine.putConfig(bell, "System.LowPowerWorkTime",
                JSONObject.parseObject("{\"Enable\": true, \"RealViewTime\": [], \"WakeupTime\": []}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AovBatteryManagerActivity.class).putExtra("devId", bell);
        AovBatteryManagerActivity a = Robolectric.buildActivity(AovBatteryManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The week tab is clicked first, so isTodayView reflects the click on the today tab and
        // not the page's initial state.
        a.weekTab.performClick();
        a.todayTab.performClick();
        assertEquals(true, a.isTodayView);
    }
}
