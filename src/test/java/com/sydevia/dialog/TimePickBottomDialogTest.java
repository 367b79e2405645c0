package com.sydevia.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doorbell's interval page picks its set time with the bottom time picker. */
@RunWith(RobolectricTestRunner.class)
public class TimePickBottomDialogTest {

    @Test
    public void thePickedTimeReachesTheSetTimeRow() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntervalManagerActivity.class)
                .putExtra("devId", "IDR000000001");
        IntervalManagerActivity activity = Robolectric.buildActivity(IntervalManagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.ls_interval_settime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickBottomDialog dialog = (TimePickBottomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("intervalSetTime");
        dialog.hourPicker.setValue(7);
        dialog.minutePicker.setValue(5);
        dialog.rootView.findViewById(R.id.tv_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:05", activity.setTimeItem.getRightText());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("intervalSetTime"));
    }
}
