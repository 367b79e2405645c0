package app.config;

public class DeviceStatusMonitor {

    public interface StatusListener {
    }
}
