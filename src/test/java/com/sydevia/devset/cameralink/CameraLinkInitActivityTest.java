/*
 * Registers a camera through MonitorActivityTest.addCamera, then starts the camera link set-up
 * page with an intent that has no extras. It checks that the title bar reads Camera link set-up
 * and is shown.
 */
package com.sydevia.devset.cameralink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivityTest;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Camera link set-up, as the live view's linkage offer opens it, is titled. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkInitActivityTest {

    @Test
    public void theSetUpPageShowsItsTitle() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera("5c7e9a1b3d2f4860", "Yard", 0);
        Intent offer = new Intent(RuntimeEnvironment.getApplication(), CameraLinkInitActivity.class);
        CameraLinkInitActivity a = Robolectric.buildActivity(CameraLinkInitActivity.class, offer).setup().get();
        XTitleBar titleBar = a.findViewById(R.id.init_camera_title);
        assertEquals("Camera link set-up", titleBar.getTitleText());
        // isShown is true only when the bar and all of its ancestors are visible and the view is
        // attached to a window.
        assertTrue(titleBar.isShown());
    }
}
