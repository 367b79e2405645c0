package device;

/**
 * The state a device reports about itself while it is watched.
 */
public class DeviceStatusManager {

    /** Told the SD card, power, network, battery and extra states as the device reports them. */
    public interface OnDeviceStatusListener {
        void onDeviceStatus(int sdCardStatus, int powerStatus, int netStatus, int battery, int extraStatus);
    }
}
