/*
 * Tests PtzTourController against FunSDK, with results delivered through the main looper. The
 * first test writes a one-tour, two-point Uart.PTZTour config for channel 0 and reads it back with
 * requestTour. The second sends two tour commands, then feeds OnFunSDKResult hand-built messages.
 * It checks that each result goes to the callback registered for the command named in the
 * MsgContent str, that -11406 on the tour query yields a null success, and that clearCallbacks
 * stops all further reports.
 */
package app.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.tour.PTZTourBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ptzcontract.PtzControl2;

/** The PTZ tour model: the device's tour is read, tour commands are answered to the caller that sent them. */
@RunWith(RobolectricTestRunner.class)
public class PtzTourControllerTest {

    /**
     * Every request in both tests is addressed to this device serial.
     */
    private static final String SN = "tour0000000001";

    /** Records what one request's callback heard. */
    private static class Heard<T> implements PtzControl2.PtzCallback<T> {
        final List<Object> successes = new ArrayList<>();
        final List<Message> failures = new ArrayList<>();

        @Override
        public void onSuccess(T data) {
            // A null result is recorded as the string "null", so it still counts as a success and
            // can be asserted.
            successes.add(data == null ? "null" : data);
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String message) {
            failures.add(msg);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readsTheTourTheDeviceHolds() {
        // The device holds one tour of two points on channel 0.
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((m, c) -> 0), SN, "Uart.PTZTour",
                "{\"Name\":\"Uart.PTZTour.[0]\",\"Uart.PTZTour.[0]\":[{\"Id\":1,\"Name\":\"t\",\"Tour\":[{\"Id\":2},{\"Id\":5}]}]}",
                0, 5000, 0);
        // Idling lets the config write complete before the controller reads it.
        idle();

        PtzTourController controller = new PtzTourController();
        Heard<List<PTZTourBean>> heard = new Heard<>();
        // The callback is checked only after the looper has idled.
        controller.requestTour(SN, 0, heard);
        idle();

        assertEquals(1, heard.successes.size());
        @SuppressWarnings("unchecked")
        List<PTZTourBean> tours = (List<PTZTourBean>) heard.successes.get(0);
        assertEquals(1, tours.size());
        // Tour Id 1 and the second point's Id 5 match the JSON that was written above.
        assertEquals(1, tours.get(0).Id);
        assertEquals(2, tours.get(0).Tour.size());
        assertEquals(5, tours.get(0).Tour.get(1).Id);
        assertTrue(heard.failures.isEmpty());
    }

    @Test
    public void commandsAnswerTheirOwnCallerAndFailuresAreReported() {
        PtzTourController controller = new PtzTourController();
        Heard<Object> start = new Heard<>();
        Heard<Object> clear = new Heard<>();
        controller.sendTourCommand(SN, 0, "StartTour", 0, 1, start);
        controller.sendTourCommand(SN, 0, "ClearTour", 0, 1, clear);
        idle();
        assertEquals(1, start.successes.size());
        assertEquals(1, clear.successes.size());

        // A failed command goes to the callback registered for it, with the SDK's message.
        MsgContent ex = new MsgContent();
        ex.str = "StartTour";
        // The message has what 5131 and arg1 -10005. Because the content's str is "StartTour",
        // only the start callback may hear this failure.
        Message failed = Message.obtain(null, 5131, -10005, 0);
        controller.OnFunSDKResult(failed, ex);
        assertEquals(1, start.failures.size());
        assertNotNull(start.failures.get(0));
        assertTrue(clear.failures.isEmpty());

        // "No tour" (-11406) on the tour query counts as success without a tour.
        Heard<List<PTZTourBean>> tour = new Heard<>();
        controller.requestTour(SN, 0, tour);
        MsgContent none = new MsgContent();
        none.str = "Uart.PTZTour";
        // Here what is 5128 and arg1 is -11406, with str "Uart.PTZTour", delivered to the tour
        // request still pending.
        controller.OnFunSDKResult(Message.obtain(null, 5128, -11406, 0), none);
        assertEquals("null", tour.successes.get(0));
        assertTrue(tour.failures.isEmpty());

        // After clearCallbacks nothing is told any more.
        controller.clearCallbacks();
        // The same StartTour content is reused, so the only change since the earlier failure is
        // the cleared callbacks, and the count must stay at one.
        controller.OnFunSDKResult(Message.obtain(null, 5131, -1, 0), ex);
        assertEquals(1, start.failures.size());
    }
}
