/*
 * Robolectric tests of the hidden log pages. openLog taps the about page's logo and returns the
 * log page that the taps start. One test posts an EventBus message to a live main screen and
 * checks that every log line names the logout handler. Another subscribes a device for alarm
 * pushes, follows the log page to its push-link list and its settings, and checks that saving an
 * empty port is refused while a valid port is stored. The last test pairs each settings field or
 * switch with the label that stands before it in its row.
 */
package com.sydevia.activity.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.see.iot.R;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.activity.localset.AboutAppActivity;
import com.ui.controls.ListSelectItem;

import com.sydevia.devset.DevSettingActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.dorlario.AlarmDeviceManager;
import util.PreferenceHelper;

/** The hidden log pages: opened by tapping the about page's logo, listing the app's log and a device's push link; a log port left empty is refused; the settings name their fields and switches. */
@RunWith(RobolectricTestRunner.class)
public class LoggingActivityTest {

    /** The about page's logo, tapped four times, opens the log page. */
    private static LoggingActivity openLog(AboutAppActivity about) {
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.xm_logo).performClick();
        }
        // Returns the log page the taps started, as DevSettingActivityTest.launched builds it from
        // the about page.
        return DevSettingActivityTest.launched(about, LoggingActivity.class);
    }

    @Test
    public void aSignOutIsListedOnTheLogPage() {
        // A main screen is built so it is registered to receive the event. Posting MessageEvent(3)
        // on the default bus is expected to reach it and be logged under dealWithLogoutAccount.
        Robolectric.buildActivity(MainActivity.class).setup();
        EventBus.getDefault().post(new MessageEvent(3));
        ListView list = openLog(Robolectric.buildActivity(AboutAppActivity.class).setup().get()).findViewById(R.id.listLog);
        // one line per main screen alive: an earlier test's may still listen
        assertTrue(list.getAdapter().getCount() >= 1);
        // Every line must name the logout handler, so no other kind of entry may appear in the
        // list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(String.valueOf(list.getAdapter().getItem(i)).contains("dealWithLogoutAccount"));
        }
    }

    @Test
    public void logoTapsOpenTheLogsWithThePushLinkAndAnEmptyPortIsRefused() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // Subscribing the device for pushes gives the push-log page one link to list before the
        // log page opens.
        new AlarmDeviceManager(about, null).subscribe("a1b2c3d4e5f60718", "Garage", 0);
        LoggingActivity log = openLog(about);
        log.findViewById(R.id.alarm_push_log).performClick();
        AlarmPushLogActivity pushLog = DevSettingActivityTest.launched(log, AlarmPushLogActivity.class);
        ListView links = pushLog.findViewById(R.id.alarm_push_log);
        // Row 0's view is built straight from the adapter, so the check works without the list
        // being laid out.
        ListSelectItem dev = links.getAdapter().getView(0, null, links).findViewById(R.id.alarm_push_devid);
        assertEquals("a1b2c3d4e5f60718", dev.getRightText());

        // The title bar's right icon must be shown on the log page. It opens the log settings
        // page.
        assertTrue(log.findViewById(R.id.title_bar_right_iv).isShown());
        log.findViewById(R.id.title_bar_right_iv).performClick();
        LoggingSettingActivity settings = DevSettingActivityTest.launched(log, LoggingSettingActivity.class);
        EditText port = settings.findViewById(R.id.et_logging_setting_port);
        // An empty port is saved with the same title icon. The page must show the port prompt
        // toast and stay open.
        port.setText("");
        settings.findViewById(R.id.title_bar_right_iv).performClick();
        assertEquals("请输入端口号", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        // With a port filled in, saving finishes the page and stores the value as an int under
        // logging_port. The default of 0 would show that nothing was saved.
        port.setText("9000");
        settings.findViewById(R.id.title_bar_right_iv).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(9000, PreferenceHelper.getInstance(settings).getInt("logging_port", 0));
    }

    /** Every field and switch of the log settings page has a shown label naming what it keeps. */
    @Test
    public void theLogSettingsNameTheirFieldsAndSwitches() {
        LoggingActivity log = openLog(Robolectric.buildActivity(AboutAppActivity.class).setup().get());
        log.findViewById(R.id.title_bar_right_iv).performClick();
        LoggingSettingActivity settings = DevSettingActivityTest.launched(log, LoggingSettingActivity.class);
        // The ids and labels are paired by index, so both arrays must keep the same length and
        // order.
        int[] ids = {R.id.et_logging_setting_server, R.id.et_logging_setting_port, R.id.iv_ui_show,
                R.id.iv_file_show, R.id.iv_net_show, R.id.iv_notification};
        String[] labels = {"Log server", "Log server port", "UI log", "File log", "Net log", "Notifications"};
        for (int i = 0; i < ids.length; i++) {
            View view = settings.findViewById(ids[i]);
            // The label is read as the view's previous sibling in its parent row. A view that came
            // first in its row would leave no sibling there, and the test would fail.
            ViewGroup row = (ViewGroup) view.getParent();
            // the label stands just before (above a field, left of a switch)
            TextView label = (TextView) row.getChildAt(row.indexOfChild(view) - 1);
            assertTrue(view.isShown() && label.isShown());
            assertEquals(labels[i], label.getText().toString());
        }
    }
}
