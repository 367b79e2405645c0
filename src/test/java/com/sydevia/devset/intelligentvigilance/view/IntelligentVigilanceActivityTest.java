/*
 * Robolectric test of the alert-area rule that is reached from the light alarm page. The path goes
 * from the light alarm page to the vigilance page and on to the alert page, where three taps on
 * the drawing view make a shape and the title's right text saves it. The alert page's result is
 * handed back by hand, the device's "Detect.HumanDetection" config is checked, and the same path
 * is walked again to see the saved points drawn.
 */
package com.sydevia.devset.intelligentvigilance.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.alarm.view.DevVideoAlarmSetActivityTest;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.devset.lightalarm.DevLightAlarmActivity;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The light alarm page's intelligent vigilance: an alert area drawn, saved and shown again. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentVigilanceActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";

    /**
     * Idles the main looper ten times with short sleeps between, so work that finishes off the
     * main thread has time to post back and be run; a single idle could miss it.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void layout(Activity a) {
        View v = a.getWindow().getDecorView();
        // Fixed exact sizes give every view real bounds, so touch coordinates such as (10, 10)
        // fall inside the drawing view.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 1280);
    }

    private static void tap(View v, float x, float y) {
        // DOWN and UP use the same time and the same point, with meta state 0, so the view sees a
        // tap with no movement.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The vigilance page opened from the light alarm page, its area rule tapped. */
    private static IntelligentVigilanceActivity tapArea(Activity light) throws Exception {
        light.findViewById(R.id.intelligent_vigilance_set).performClick();
        IntelligentVigilanceActivity vigilance = DevSettingActivityTest.launched(light, IntelligentVigilanceActivity.class);
        idle();
        vigilance.findViewById(R.id.lsi_rule_area).performClick();
        return vigilance;
    }

    /** The alert page it opened, laid out and playing. */
    private static AlertSetActivity alertPage(Activity vigilance) throws Exception {
        AlertSetActivity alert = DevSettingActivityTest.launched(vigilance, AlertSetActivity.class);
        layout(alert);
        idle();
        return alert;
    }

    @Test
    public void drawnAreaIsSavedAndShownAgain() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DevPsdManageActivityTest.addDevice(SN, 0);
        // Configs left by earlier tests in the shared engine are dropped, so the page reads the
        // device as seeded.
        SdkEngine.deviceData(SN).getJSONObject("configs").clear();
        JSONObject dev = new JSONObject();
        dev.put("sn", SN);
        // Also lists the serial in the engine's device list as an object that holds only "sn".
        SdkEngine.deviceList().add(dev);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevLightAlarmActivity.class).putExtra("devId", SN);
        DevLightAlarmActivity light = Robolectric.buildActivity(DevLightAlarmActivity.class, intent).setup().get();
        IntelligentVigilanceActivity vigilance = tapArea(light);
        // Peeking leaves the intent queued for alertPage to launch, and it is kept as the request
        // that receiveResult matches below.
        Intent toArea = shadowOf(vigilance).peekNextStartedActivity();
        AlertSetActivity alert = alertPage(vigilance);
        // the device draws areas: no "not supported" tip
        assertEquals(View.GONE, alert.findViewById(R.id.tv_alert_tip).getVisibility());
        DrawGeometry shape = alert.findViewById(R.id.shape_view);
        // Taps at (10,10), (100,10) and (100,100) make three points, the count asserted in the
        // saved rule and on reopening.
        tap(shape, 10, 10);
        tap(shape, 100, 10);
        tap(shape, 100, 100);
        DevVideoAlarmSetActivityTest.clickRightText(alert.findViewById(R.id.alert_set_title));
        // Activities built separately are not linked, so the alert page's result intent is
        // delivered to the vigilance page by hand, paired with the intent that started it.
        shadowOf(vigilance).receiveResult(toArea, Activity.RESULT_OK, shadowOf(alert).getResultIntent());
        idle();
        // The first entry of "PedRule" holds the drawn area.
        JSONObject rule = ((JSONObject) SdkEngine.config(SN, "Detect.HumanDetection")).getJSONArray("PedRule").getJSONObject(0);
        assertEquals(1, rule.getIntValue("RuleType"));
        assertEquals(3, rule.getJSONArray("Points").size());

        // Reopens through the light alarm page so the points come from the saved config and not
        // from the first alert page.
        DrawGeometry again = alertPage(tapArea(light)).findViewById(R.id.shape_view);
        assertEquals(3, again.getPoints().size());
    }
}
