package tools;

/**
 * Tips the live view shows about a device.
 */
public class DeviceTipHelper {
}
