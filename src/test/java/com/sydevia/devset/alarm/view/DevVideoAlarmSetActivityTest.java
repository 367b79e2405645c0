/*
 * Walks from the device settings menu through the smart alarm page to the motion alarm page. There
 * it turns the motion alarm off and expects the saved MotionDetect config and a relaunched page
 * both to show it off. It then shows the human perimeter section, opens its alert line page, and
 * expects saving with no line drawn to raise the draw tip toast and leave the page open. Three
 * static helpers search the view tree for a shown checkable, for a view by exact text, and for the
 * title bar's Save text. clickRightText is public so other classes can use it.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.ui.controls.ListSelectItem;

import com.sydevia.devset.DevSettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The motion alarm page, reached from the device's settings menu: its switch is saved and read back; the alert line page refuses a line not drawn. */
@RunWith(RobolectricTestRunner.class)
public class DevVideoAlarmSetActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void motionAlarmSwitchIsSavedAndReadBackAndAnUndrawnLineIsRefused() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.state().getJSONObject("devices").remove(SN); // the camera as seeded, whatever an earlier test saved
        DevPsdManageActivityTest.addDevice(SN, 0);

        DevSettingActivity menu = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        DevSettingActivityTest.row(menu, DevSmartAlarmSetActivity.class).performClick();
        DevSmartAlarmSetActivity smart = DevSettingActivityTest.launched(menu, DevSmartAlarmSetActivity.class);
        // The smart alarm page's video alarm row launches the motion alarm page, which the next
        // line captures from the smart page's started intents.
        smart.findViewById(R.id.lsi_video_alarm_set).performClick();
        DevVideoAlarmSetActivity page = DevSettingActivityTest.launched(smart, DevVideoAlarmSetActivity.class);
        ListSelectItem alarmSwitch = page.findViewById(R.id.lsi_alarm_switch);
        // The freshly seeded device starts with the motion alarm on, so the row reads 1 before any
        // tap.
        assertEquals(1, alarmSwitch.getSwitchState());

        shownSwitch(alarmSwitch).performClick(); // the row shows its switch, and a tap on it turns the alarm off
        // Lets the save and the visibility change posted by the tap run before anything is
        // checked.
        idle();
        // With the alarm off, the function section must be GONE and the first MotionDetect entry's
        // Enable must be saved as false.
        assertEquals(View.GONE, page.findViewById(R.id.ll_alarm_function).getVisibility());
        assertFalse(((JSONObject) SdkEngine.config(SN, "Detect.MotionDetect.[0]")).getBooleanValue("Enable"));
        page.finish();
        // The page is reopened from the same smart page, so the state of 0 checked next has to
        // come from the stored config and not from the tapped view.
        smart.findViewById(R.id.lsi_video_alarm_set).performClick();
        DevVideoAlarmSetActivity again = DevSettingActivityTest.launched(smart, DevVideoAlarmSetActivity.class);
        assertEquals(0, ((ListSelectItem) again.findViewById(R.id.lsi_alarm_switch)).getSwitchState());

        // the human perimeter alert offers the alert line; saving it with nothing drawn is refused
        again.findViewById(R.id.lsi_human_detection_perimeter).performClick();
        // Runs the posted work of the perimeter tap, after which the perimeter section must be
        // VISIBLE and its line row reachable.
        idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_human_detection_perimeter).getVisibility());
        again.findViewById(R.id.lsi_human_detection_line).performClick();
        AlertSetActivity alert = DevSettingActivityTest.launched(again, AlertSetActivity.class);
        clickRightText(alert.findViewById(R.id.alert_set_title));
        idle();
        // The toast is compared with the key string itself. The alert page must not be finishing,
        // so a refused save keeps the user on it.
        assertEquals("TR_Alert_Draw_Tip", ShadowToast.getTextOfLatestToast());
        assertFalse(alert.isFinishing());
    }

    /** The title bar's right text ("Save"). */
    public static void clickRightText(View bar) {
        // Searches the whole subtree of the bar, so a nested Save text is found. When it is
        // missing, the assertion fails with a plain assertion error instead of a null pointer on
        // the click.
        View save = find(bar, "Save");
        assertTrue(save != null);
        save.performClick();
    }

    /**
     * Depth-first search for the first Checkable whose isShown is true, which needs it and every
     * ancestor visible and attached. A hidden switch inside the row is skipped, and null is
     * returned when none is shown.
     */
    private static View shownSwitch(View v) {
        if (v instanceof android.widget.Checkable && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = shownSwitch(((android.view.ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so a styled or spannable
        // label still matches. The first match in depth-first order is returned.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
