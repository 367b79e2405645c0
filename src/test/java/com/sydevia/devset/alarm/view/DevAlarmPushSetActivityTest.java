/*
 * Starts the alarm push setting page for the current device with a TYPE extra of 1. It checks that
 * the sensitivity row has its spinner and that the push section is hidden. The engine context and
 * the current device id are set before setup(), which runs the page's create, start and resume.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device's alarm switch, opened from the messages tab: it shows the device's motion alarm state. */
@RunWith(RobolectricTestRunner.class)
public class DevAlarmPushSetActivityTest {

    @Test
    public void opensWithTheSensitivityChoicesAndHidesThePushPart() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DataCenter.getInstance().setCurDevId("a1b2c3d4e5f60718");
        // With TYPE 1 the page must build the sensitivity spinner and hide the push scroll view,
        // as the two assertions below require.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAlarmPushSetActivity.class)
                .putExtra("TYPE", 1);
        DevAlarmPushSetActivity page = Robolectric.buildActivity(DevAlarmPushSetActivity.class, intent).setup().get();
        // Runs the work the page posted to the main looper during setup, so the views are in their
        // final state when they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ListSelectItem) page.findViewById(R.id.lsi_alarm_sensitivity)).getExtraSpinner());
        assertEquals(View.GONE, page.findViewById(R.id.sv_alarm_push).getVisibility());
    }
}
