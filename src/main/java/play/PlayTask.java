package play;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sleep state of battery (wake-up) devices as the app left them: a device put to sleep by a
 * page is in deep sleep until it is woken again; one being woken is waking up.
 */
public class PlayTask {

    public static final int STATE_AWAKE = 0;
    public static final int STATE_WAKING_UP = 1;
    public static final int STATE_DEEP_SLEEP = 2;

    private static final Map<String, Integer> STATES = new ConcurrentHashMap<>();

    private static int state(String devId) {
        Integer state = devId == null ? null : STATES.get(devId);
        return state == null ? STATE_AWAKE : state;
    }

    public static boolean isWakingUp(String devId) {
        return state(devId) == STATE_WAKING_UP;
    }

    public static boolean isDeepSleep(String devId) {
        return state(devId) == STATE_DEEP_SLEEP;
    }

    /** A page lets the device go back to sleep. */
    public static void sleepDevice(Context context, String devId) {
        if (devId != null) {
            STATES.put(devId, STATE_DEEP_SLEEP);
        }
    }
}
