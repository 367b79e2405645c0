package app.common;

import android.content.Context;

import java.util.Map;

import qd.DeviceCapabilityHelper;
import util.PreferenceHelper;

/**
 * Device kinds some pages ask about.
 */
public final class DevTypeUtils {

    private DevTypeUtils() {
    }

    /** A device that works on its own, not as a base station's channel: a door lock. */
    public static boolean isStandaloneDevice(int devType) {
        return DeviceCapabilityHelper.isDoorLock(devType);
    }

    /**
     * A device that reported two or three lenses (kept as "MultiLensTwoSensor"/"MultiLensThreeSensor"
     * + device id + type or channel).
     */
    public static boolean isMultiLensDevice(Context context, String devId) {
        Map<String, ?> all = context.getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> e : all.entrySet()) {
            String k = e.getKey();
            if ((k.startsWith("MultiLensTwoSensor" + devId) || k.startsWith("MultiLensThreeSensor" + devId))
                    && Boolean.TRUE.equals(e.getValue())) {
                return true;
            }
        }
        return false;
    }
}
