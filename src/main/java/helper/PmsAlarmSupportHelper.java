package helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether each device supports the alarm messages service, as learnt while the main screen
 * lives; cleared when it closes (the next user's devices are asked again).
 */
public class PmsAlarmSupportHelper {

    private static PmsAlarmSupportHelper instance;

    private final Map<String, Boolean> support = new HashMap<>();

    public static synchronized PmsAlarmSupportHelper getInstance() {
        if (instance == null) {
            instance = new PmsAlarmSupportHelper();
        }
        return instance;
    }

    public synchronized void setSupport(String devId, boolean supported) {
        support.put(devId, supported);
    }

    /** Null when the device was not asked yet. */
    public synchronized Boolean isSupport(String devId) {
        return support.get(devId);
    }

    public synchronized void clear() {
        support.clear();
    }
}
