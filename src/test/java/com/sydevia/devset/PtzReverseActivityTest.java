/*
 * Tests PtzReverseActivity, which shows flip and mirror switches for channel 0 of the shared SN
 * device and stores them under Uart.PTZControlCmd.[0]. open builds the page with the devId extra
 * and drains the main looper so the page's config read has completed. A user toggle saves, toasts
 * Save_Success and closes the page, and reopening shows the new state.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picture flip and mirror: the page reads the channel's setting and saves the user's change. */
@RunWith(RobolectricTestRunner.class)
public class PtzReverseActivityTest {

    /**
     * Builds a new instance for each call, so the second one reads back the first one's save.
     */
    private PtzReverseActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PtzReverseActivity.class)
                .putExtra("devId", DevPsdManageActivityTest.SN);
        PtzReverseActivity a = Robolectric.buildActivity(PtzReverseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void flippingThePictureIsSavedAndReadBack() {
        DevPsdManageActivityTest.addDevice(DevPsdManageActivityTest.SN, 0);
        PtzReverseActivity a = open();
        // storing the channel's default is no save of the user's: the page stays open
        assertFalse(a.isFinishing());
        ListSelectItem flip = a.findViewById(R.id.lsi_flip);
        // The device starts with flip off.
        assertEquals(0, flip.getSwitchState());

        flip.performClick();
        // Idling lets the save reply arrive, which brings the toast and the finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The page finishes after a user's save, unlike the default stored on opening.
        assertTrue(a.isFinishing());
        Object saved = SdkEngine.config(DevPsdManageActivityTest.SN, "Uart.PTZControlCmd.[0]");
        // The saved setting is a JSONObject under the channel 0 key.
        assertTrue(saved instanceof JSONObject);

        PtzReverseActivity again = open();
        assertFalse(again.isFinishing());
        // The reopened page stays open and shows flip on, state 1.
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.lsi_flip)).getSwitchState());
    }

    @Test
    public void theTitleBarsBackArrowLeavesThePage() {
        DevPsdManageActivityTest.addDevice(DevPsdManageActivityTest.SN, 0);
        PtzReverseActivity a = open();
        ((ViewGroup) a.findViewById(R.id.ptz_reverse_title)).getChildAt(0).performClick();
        // The title bar's first child is its back arrow, and clicking it finishes the page.
        assertTrue(a.isFinishing());
    }
}
