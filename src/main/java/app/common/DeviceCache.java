package app.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device entries kept in memory under a key of the device's serial number followed by its channel
 * (e.g. "SN0"), for screens that look a channel up again after an event.
 */
public class DeviceCache {

    private static final DeviceCache INSTANCE = new DeviceCache();
    private final Map<String, Object> entries = new ConcurrentHashMap<>();

    public static DeviceCache getInstance() {
        return INSTANCE;
    }

    /** The entry stored under the key, or null. */
    public Object get(String key) {
        return key == null ? null : entries.get(key);
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            entries.put(key, value);
        }
    }
}
