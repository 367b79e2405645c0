package device;

public class DeviceStatusManager {

    public interface OnDeviceStatusListener {
    }
}
