package listeners;

/**
 * Told when the device list's online states were refreshed, and when one device that reports
 * its own state changes changed (devId, and the event code that tells what changed).
 */
public interface OnDeviceStatusListener {
    void onDevicesChanged();

    void onStatusChanged(String devId, int event);
}
