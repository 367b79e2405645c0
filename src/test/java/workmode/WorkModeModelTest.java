/*
 * Checks WorkModeModel against one doorbell serial. A work mode set through setWorkMode is what
 * getWorkMode returns, and when two reads overlap only the later caller's callback is answered.
 * Result records either outcome and sets an answered flag, so a callback that never fires can be
 * told apart from one that failed. Each test idles the main looper after its calls so every
 * delivered callback has run before the checks.
 */
package workmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.SdkEngine;
import com.lib.sdk.bean.idr.WorkModeBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import mvp.ResultCallback;

/** A doorbell's work mode goes to the device and comes back as it was set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkModeModelTest {

    private static final String SN = "WM0000000001";

    /**
     * answered is set on success and on failure alike, so false means the callback never ran.
     */
    static class Result<T> implements ResultCallback<T> {
        T data;
        Message failure;
        boolean answered;

        @Override
        public void onSuccess(T result) {
            data = result;
            answered = true;
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String errMsg) {
            failure = msg;
            answered = true;
        }
    }

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedModeIsReadBack() {
        WorkModeModel model = new WorkModeModel();
        WorkModeBean bean = new WorkModeBean();
        // Mode type 1 and threshold 20 are read back and compared unchanged.
        bean.setModeType(1);
        bean.setPowerThreshold(20);

        Result<Object> saved = new Result<>();
        // The 0 is passed as it stands.
        model.setWorkMode(SN, 0, bean, saved);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the absence of a failure is checked; the save's success data is not examined.
        assertNull(saved.failure);

        Result<WorkModeBean> read = new Result<>();
        model.getWorkMode(SN, read);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(read.data);
        assertEquals(1, read.data.getModeType());
        assertEquals(20, read.data.getPowerThreshold());
    }

    @Test
    public void onlyTheLatestCallerHearsTheAnswer() {
        WorkModeModel model = new WorkModeModel();
        Result<WorkModeBean> first = new Result<>();
        Result<WorkModeBean> second = new Result<>();
        // Both reads are issued before the looper runs, so the second replaces the first. The
        // first then gets neither success nor failure.
        model.getWorkMode(SN, first);
        model.getWorkMode(SN, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.answered);
        assertNotNull(second.data);
    }
}
