/*
 * Checks that DevDetectReverseActivity writes a tapped reverse switch to the device config and
 * restores it when the page is opened again. open builds the page for the shared SN and idles the
 * looper so the page's config read has finished. The device must be added before open is called,
 * because the page is looked up by the devId extra.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Detection reverse: a tapped direction is written to the device and shown when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class DevDetectReverseActivityTest {

    /**
     * Builds a new page instance each time, so a second call reads whatever the first instance
     * stored.
     */
    private static DevDetectReverseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevDetectReverseActivity.class)
                .putExtra("devId", DevPsdManageActivityTest.SN);
        DevDetectReverseActivity a = Robolectric.buildActivity(DevDetectReverseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void aTappedDirectionIsSavedAndReadBack() {
        DevPsdManageActivityTest.addDevice(DevPsdManageActivityTest.SN, 0);
        DevDetectReverseActivity a = open();
        ListSelectItem vertical = a.findViewById(R.id.lis_vertical_reverse);
        // The fresh device starts with vertical reverse off, state 0, and one click turns it to 1.
        assertEquals(0, vertical.getSwitchState());
        vertical.performClick();
        // Idling lets the save reach the store before the config is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // The page stores the directions as one JSON object under Detect.DetectTrackDirection,
        // with VerticalInvert held as an int.
        JSONObject saved = (JSONObject) SdkEngine.config(DevPsdManageActivityTest.SN, "Detect.DetectTrackDirection");
        assertEquals(1, saved.getIntValue("VerticalInvert"));

        // The second instance reads the saved config: vertical is on, and horizontal stays at 0
        // because only one switch was clicked.
        DevDetectReverseActivity again = open();
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.lis_vertical_reverse)).getSwitchState());
        assertEquals(0, ((ListSelectItem) again.findViewById(R.id.lis_horizontal_reverse)).getSwitchState());
    }
}
