/*
 * Robolectric test of the one-key shading switch. The page is opened for a registered device and
 * the switch row is clicked. The test then checks that "Enable" is set in the first element of
 * "General.OneKeyMaskVideo", and that a freshly opened page reads the switch back as on.
 */
package com.sydevia.devset.onekeyshading.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One-key shading: switching it on covers the picture on the device, and the page shows it again. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyShadingActivityTest {

    /**
     * Builds the page for the serial and idles so the device's config is read before the caller
     * looks at the row.
     */
    private static OneKeyShadingActivity open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneKeyShadingActivity.class).putExtra("devId", sn);
        OneKeyShadingActivity a = Robolectric.buildActivity(OneKeyShadingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void switchingShadingOnIsSavedAndReadBack() {
        String sn = "a1b2c3d4e5f60731";
        DevPsdManageActivityTest.addDevice(sn, 0);
        OneKeyShadingActivity a = open(sn);
        ListSelectItem shelter = a.findViewById(R.id.open_shelter);
        // A right value of 0 means off and 1 means on, as the asserts after the click show.
        assertEquals(0, shelter.getRightValue());
        shelter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((JSONObject) SdkEngine.config(sn, "General.OneKeyMaskVideo.[0]")).getBooleanValue("Enable"));
        assertEquals(1, shelter.getRightValue());

        // A new page instance shows that the state comes from the engine's config and not from the
        // first page's views.
        assertEquals(1, ((ListSelectItem) open(sn).findViewById(R.id.open_shelter)).getRightValue());
    }
}
