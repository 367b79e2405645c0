/*
 * Registers a camera named Yard, then opens the camera link page and expects it to be titled
 * Camera link. A tap simulated on the picture must centre the point marker under the touch and
 * show the Reset text. Tapping Save on the title bar must show the success toast and finish the
 * page. idleFor advances the main looper's clock by a second, so delayed tasks due within that
 * span run before each check.
 */
package com.sydevia.devset.cameralink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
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
    public void aTouchOnThePicturePutsThePointThereAndSaveOnTheTitleBarSendsItAndCloses() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        MonitorActivityTest.addCamera("5c7e9a1b3d2f4860", "Yard", 0);
        CameraLinkActivity a = Robolectric.buildActivity(CameraLinkActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        XTitleBar titleBar = a.findViewById(R.id.init_camera_title);
        assertEquals("Camera link", titleBar.getTitleText());

        ViewGroup picture = a.findViewById(R.id.rl_play_b);
        ImageView point = a.findViewById(R.id.iv_select_point);
        assertNotNull("the point has a marker", point.getDrawable());
        // The tap lands a quarter of the way across and halfway down the picture; on a 400 by 300
        // picture that is (100, 150).
        float x = picture.getWidth() / 4f;
        float y = picture.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The down and up events go to the picture's first child 50 ms apart at the same point,
        // with no movement between them.
        picture.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The marker's centre is its left edge plus half its width, checked to within 1 pixel. For
        // example, a 40 pixel wide marker placed at x 80 has its centre at 100, matching x.
        assertEquals(x, point.getX() + point.getWidth() / 2f, 1f);
        assertEquals(y, point.getY() + point.getHeight() / 2f, 1f);
        TextView reset = a.findViewById(R.id.tv_reset);
        assertTrue(reset.isShown());
        assertEquals("Reset", reset.getText().toString());

        // Only the title bar's direct children are scanned, and the last TextView whose text
        // equals Save is kept.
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
        // Advances the clock a second so the save result and the toast it posts arrive before the
        // toast and finishing checks.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
