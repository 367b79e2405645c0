package app.devset.light;

public class DeviceCallback {
}
