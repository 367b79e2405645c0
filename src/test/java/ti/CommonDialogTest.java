/*
 * Checks that key-press settings saved through CommonDialog for one serial are what the presenter
 * reports when it loads that serial again. The recording View keeps the arguments of each
 * callback. The test saves, idles the main looper until the save callback has run, then requests
 * the config and idles again before reading the recorded state. setUp gives SdkEngine the
 * application context ahead of any presenter call.
 */
package ti;

import static org.junit.Assert.assertArrayEquals;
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

/** The doorbell's key settings: what the page saves is what it loads next time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonDialogTest {

    /**
     * Records what the presenter shows; the loading calls are ignored because the test checks only
     * results.
     */
    static class View implements KeyManagerView {
        boolean shortEnable, longEnable, saved;
        /**
         * Keeps the arrays exactly as passed, so the assertions compare the values the presenter
         * delivered.
         */
        boolean[] shortValues, longValues;
        Message error;
        boolean errorShown;

        @Override
        public void setPressState(boolean se, boolean[] sv, boolean le, boolean[] lv) {
            shortEnable = se;
            shortValues = sv;
            longEnable = le;
            longValues = lv;
        }

        @Override
        public void showSaveSuccess() {
            saved = true;
        }

        @Override
        public void showLoading(boolean show, String message) {
        }

        @Override
        public void hideLoading() {
        }

        /**
         * Keeps the message of the last error shown.
         */
        @Override
        public void showError(Message msg, MsgContent ex, String errMsg) {
            error = msg;
            errorShown = true;
        }
    }

    @Before
    public void setUp() {
        // Runs before each test so SdkEngine has a context before the presenter is created.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedKeysAreLoadedBack() {
        View view = new View();
        CommonDialog presenter = new CommonDialog(view);
        // Short press is enabled with true,false,true,false and long press is disabled with
        // false,true,false,true. The -1 here and the 0 below are passed as they stand.
        presenter.saveKeyConfig("KEY000000001", -1, true, new boolean[]{true, false, true, false},
                false, new boolean[]{false, true, false, true});
        // Without this idle the save's callback would not yet have run and saved would still be
        // false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.saved);

        presenter.requestConfig("KEY000000001", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The two switches differ and the two arrays are mirror patterns, so swapping short and
        // long anywhere would fail these checks.
        assertTrue(view.shortEnable);
        assertFalse(view.longEnable);
        assertArrayEquals(new boolean[]{true, false, true, false}, view.shortValues);
        assertArrayEquals(new boolean[]{false, true, false, true}, view.longValues);
    }
}
