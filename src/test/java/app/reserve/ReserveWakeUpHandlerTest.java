/*
 * Adds two reservations to a doorbell through ReserveWakeUpHandler, fetches the full list and
 * counts it, deletes the first listed reservation, then fetches the list again. Every handler call
 * reports back through its own Result callback. The test calls idle() after each call so that the
 * callback has run before the next step reads the Result.
 */
package app.reserve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.SdkEngine;
import com.lib.sdk.bean.ReserveWakeUp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import mvp.ResultCallback;

/** A doorbell's call reservations: added ones are listed, a deleted one is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReserveWakeUpHandlerTest {

    private static final String SN = "RSV000000001";

    /**
     * Keeps the value from the last success and whether the last call succeeded. A failure only
     * clears ok, so data from an earlier success stays in place.
     */
    static class Result<T> implements ResultCallback<T> {
        T data;
        boolean ok;

        @Override
        public void onSuccess(T result) {
            data = result;
            ok = true;
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String errMsg) {
            ok = false;
        }
    }

    @Before
    public void setUp() {
        // The engine is given the Robolectric application before every test, ahead of any handler
        // call.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
    }

    private static ReserveWakeUp.Parameter reservation(String name, String dateTime) {
        ReserveWakeUp.Parameter parameter = new ReserveWakeUp.Parameter();
        parameter.Name = name;
        parameter.DateTime = dateTime;
        parameter.DoorBellEnable = true;
        return parameter;
    }

    /**
     * Callbacks queued on the main looper run only when it is idled. Each handler call is followed
     * by this so its Result holds the answer before it is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedReservationsAreListedAndADeletedOneIsGone() {
        ReserveWakeUpHandler handler = new ReserveWakeUpHandler();
        // One Result is shared by both adds. Only the list counts are checked afterwards, not what
        // each add returned.
        Result<Object> added = new Result<>();
        handler.addReserveItem(SN, reservation("Morning", "2030-01-01 07:30:00"), added);
        idle();
        handler.addReserveItem(SN, reservation("Evening", "2030-01-01 19:00:00"), added);
        idle();

        Result<List<ReserveWakeUp.Parameter>> all = new Result<>();
        handler.getAllReserveItems(SN, all);
        idle();
        assertNotNull(all.data);
        assertEquals(2, all.data.size());

        Result<Object> deleted = new Result<>();
        // This deletes whichever item the list puts first. The asserts below expect only "Evening"
        // to remain, so the list must come back with "Morning" first, in the order the items were
        // added.
        handler.deleteReserveItem(SN, all.data.get(0), deleted);
        idle();
        Result<List<ReserveWakeUp.Parameter>> left = new Result<>();
        handler.getAllReserveItems(SN, left);
        idle();
        assertEquals(1, left.data.size());
        assertEquals("Evening", left.data.get(0).Name);
    }
}
