/*
 * Registers listener objects per device id in a concurrent map of sets, creating a set on a
 * device's first listener and dropping the entry when its last one is removed.
 */
package app.dorlario;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listeners (screens, windows) that follow each device's callbacks, by serial number.
 */
public class DeviceListenerManager {

    private static final DeviceListenerManager INSTANCE = new DeviceListenerManager();
    private final Map<String, Set<Object>> listeners = new ConcurrentHashMap<>();

    public static DeviceListenerManager getInstance() {
        return INSTANCE;
    }

    public void addListener(String devId, Object listener) {
        if (devId != null && listener != null) {
            // The remapping runs atomically for the key, so concurrent adds and removes on one id
            // keep a single set; adding the same listener twice stores it once.
            listeners.compute(devId, (k, set) -> {
                Set<Object> s = set != null ? set : new CopyOnWriteArraySet<>();
                s.add(listener);
                return s;
            });
        }
    }

    /** The listener no longer hears of the device. */
    public void removeListener(String devId, Object listener) {
        // ConcurrentHashMap rejects null keys, hence this early return.
        if (devId == null) {
            return;
        }
        listeners.computeIfPresent(devId, (k, set) -> {
            set.remove(listener);
            // Returning null removes the key, so no empty set is left behind.
            return set.isEmpty() ? null : set;
        });
    }
}
