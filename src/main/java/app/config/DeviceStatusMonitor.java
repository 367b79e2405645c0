package app.config;

/**
 * Follows the battery and signal state the base station reports for its cameras.
 */
public class DeviceStatusMonitor {

    /** Told each channel's battery (charge state, percent, time left) and Wi-Fi signal. */
    public interface StatusListener {
        void onBatteryState(int channel, int chargeState, int percent, int remaining);

        void onSignalState(int channel, int level, int type);
    }
}
