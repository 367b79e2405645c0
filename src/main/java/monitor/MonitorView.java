package monitor;

/**
 * The base-station live view's bottom panel as the screen above it reports to it: the state of
 * the device and its channels, and whether live view and intercom can be used.
 */
public interface MonitorView {

    /** Whether the live view panel is on screen and can take requests. */
    boolean isMonitorReady();

    /** Whether the intercom can be used on the current device. */
    boolean isIntercomAvailable();

    void updateChannel(String devId, int channel, boolean show);

    void onStateChanged(boolean playing);

    void onDeviceResult(String devId, boolean success, int error);

    void updateDeviceState(String devId, boolean online);

    void updateChannelState(int channel, boolean success);
}
