package app.config;

public class DeviceConnectHelper {

    public interface Callback {
    }
}
