package listener;

/** The settings screens' name for a ConfigManager listener; see DeviceListener. */
public interface CameraParamExListener extends DeviceListener {
}
