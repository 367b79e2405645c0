package app.dorlario;

import qd.DeviceCapabilityHelper;

/**
 * Keeps battery devices awake while a page watches them.
 */
public class WakeUpManager {

    private static final WakeUpManager INSTANCE = new WakeUpManager();

    public static WakeUpManager getInstance() {
        return INSTANCE;
    }

    /** The page no longer watches the device, which may go back to sleep. */
    public void stop(String devId) {
        DeviceCapabilityHelper.release(devId);
    }
}
