/*
 * Opens the push settings page by tapping its row in a freshly built device settings menu. It
 * flips the push switch, then reopens the page and expects the switch to show on. A row's on/off
 * state is taken from the drawable resource of the first visible image under it, found by a
 * depth-first walk of the view tree. The push flag is forced off in AlarmDeviceManager first and
 * checked on there after the tap.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DevSettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dorlario.AlarmDeviceManager;

/** Device settings -> Push settings: the switch turns the device's alarm push on and shows it on when the page opens again. */
@RunWith(RobolectricTestRunner.class)
public class DevPushSetActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";

    /**
     * Each call builds a new settings menu, clicks the row that launches DevPushSetActivity and
     * returns the launched page through the DevSettingActivityTest helpers, so every call yields a
     * new page instance.
     */
    private static DevPushSetActivity open() {
        DevSettingActivity menu = Robolectric.buildActivity(DevSettingActivity.class).setup().get();
        DevSettingActivityTest.row(menu, DevPushSetActivity.class).performClick();
        return DevSettingActivityTest.launched(menu, DevPushSetActivity.class);
    }

    /** The switch image the row shows. */
    private static int shown(View v) {
        // A visible ImageView answers with the resource its drawable was created from. Otherwise
        // the children are searched in order and the first nonzero id wins. A result of 0 means no
        // visible image was found, for example when every image in the row is GONE.
        if (v instanceof ImageView && v.getVisibility() == View.VISIBLE) {
            return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int id = shown(((ViewGroup) v).getChildAt(i));
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void pushSwitchedOnShowsOnWhenReopened() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        DevPsdManageActivityTest.addDevice(SN, 0);
        // Push is set off first so the opening icon_off check does not depend on a flag saved by
        // an earlier test.
        AlarmDeviceManager.setPushEnabled(RuntimeEnvironment.getApplication(), SN, false);
        DevPushSetActivity page = open();
        assertEquals(R.drawable.icon_off, shown(page.switchItem));
        page.switchItem.performClick();
        assertTrue(AlarmDeviceManager.isPushEnabled(SN));
        // The first page is finished before reopening, so the last check reads a new instance
        // whose icon must come from the stored flag rather than from the tapped view.
        page.finish();
        assertEquals(R.drawable.icon_open, shown(open().switchItem));
    }
}
