package com.sydevia.devset.cameralink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Camera link: the point picked on the panorama is saved from the title bar. */
@RunWith(RobolectricTestRunner.class)
public class CameraLinkActivityTest {

    @Test
    public void saveOnTheTitleBarSendsThePickedPointAndCloses() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera("5c7e9a1b3d2f4860", "Yard", 0);
        CameraLinkActivity a = Robolectric.buildActivity(CameraLinkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        ViewGroup titleBar = a.findViewById(R.id.init_camera_title);
        TextView save = null;
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View v = titleBar.getChildAt(i);
            if (v instanceof TextView && "Save".contentEquals(((TextView) v).getText())) {
                save = (TextView) v;
            }
        }
        assertNotNull(save);
        assertTrue(save.isShown());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
