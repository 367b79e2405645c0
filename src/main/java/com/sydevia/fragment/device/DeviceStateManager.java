package com.sydevia.fragment.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pages that follow the online state of devices.
 */
public class DeviceStateManager {

    /** Told when a device goes online or offline. */
    public interface OnDeviceStateListener {
        default void onDeviceState(String devId, boolean online, int eventType) {
        }
    }

    private static DeviceStateManager instance;

    private final List<OnDeviceStateListener> listeners = new ArrayList<>();

    public static synchronized DeviceStateManager getInstance() {
        if (instance == null) {
            instance = new DeviceStateManager();
        }
        return instance;
    }

    public synchronized void removeListener(OnDeviceStateListener listener) {
        listeners.remove(listener);
    }

    /** Forgets every page. */
    public synchronized void release() {
        listeners.clear();
    }
}
