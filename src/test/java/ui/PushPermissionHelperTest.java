/*
 * Checks the no-disturb settings of one doorbell serial through PushPermissionHelper. A first load
 * reports the doorbell's defaults, a save stores a span and five switches, and a new helper on a
 * new page reads them back. Page implements AlarmLightPresenter only to record what each setter is
 * given. Every call is followed by idling the main looper so the helper's callbacks have run
 * before any field is read.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.SdkEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The doorbell's no-disturb span and switches come back as saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushPermissionHelperTest {

    /**
     * Records every value the helper pushes to the page; loading calls do nothing.
     */
    static class Page implements AlarmLightPresenter {
        boolean noDisturb, deepSleep, lamp, lampVisible, push, call, callVisible, saved, error;
        /**
         * Both stay null until showTimeRange is called, so the empty-string check on the first
         * load shows that the helper did report an empty span.
         */
        String start, end;

        @Override public void setNoDisturbEnabled(boolean enabled) { noDisturb = enabled; }
        @Override public void setDeepSleepEnabled(boolean enabled) { deepSleep = enabled; }
        @Override public void setBreathLampEnabled(boolean enabled) { lamp = enabled; }
        @Override public void setBreathLampVisible(boolean visible) { lampVisible = visible; }
        @Override public void setPushEnabled(boolean enabled) { push = enabled; }
        @Override public void setCallEnabled(boolean enabled) { call = enabled; }
        @Override public void setCallVisible(boolean visible) { callVisible = visible; }
        @Override public void showTimeRange(String s, String e) { start = s; end = e; }
        @Override public void showSaveSuccess() { saved = true; }
        @Override public void showLoading(boolean show, String message) { }
        @Override public void hideLoading() { }
        @Override public void showError(Message msg, MsgContent ex, String errMsg) { error = true; }
    }

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedSpanAndSwitchesAreLoadedBack() {
        Page page = new Page();
        PushPermissionHelper presenter = new PushPermissionHelper(page);
        // Loads before anything is saved, so the checks below see the doorbell's own defaults.
        presenter.requestConfig("NDB000000001", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // a new doorbell answers its own settings: off, with a lamp and call row, no span yet
        assertFalse(page.error);
        assertFalse(page.noDisturb);
        // Both the lamp row and the call row must be shown.
        assertTrue(page.lampVisible && page.callVisible);
        assertEquals("", page.start);

        // The reload below expects no-disturb, lamp and push on and call and deep sleep off, which
        // pins these five flags in that order: no-disturb, lamp, call, push, deep sleep.
        presenter.saveNoDisturbConfig("NDB000000001", true, true, false, true, false,
                "2030-01-01 22:30:00", "2030-01-02 07:00:00");
        shadowOf(Looper.getMainLooper()).idle();
        // saved is set only by showSaveSuccess.
        assertTrue(page.saved);

        // A new page and a new helper, so the values can come only from what was stored, not from
        // state kept by the first pair.
        Page again = new Page();
        new PushPermissionHelper(again).requestConfig("NDB000000001", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.noDisturb);
        assertTrue(again.lamp);
        assertFalse(again.call);
        assertTrue(again.push);
        assertFalse(again.deepSleep);
        assertEquals("2030-01-01 22:30:00", again.start);
        assertEquals("2030-01-02 07:00:00", again.end);
    }
}
