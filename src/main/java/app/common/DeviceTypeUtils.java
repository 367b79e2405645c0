package app.common;

import qd.DeviceCapabilityHelper;

/**
 * Questions about a device type code ({@code st_7_nType}) that the base-station live view asks.
 */
public class DeviceTypeUtils {

    /** Base stations record several wireless cameras, one per channel. */
    public static boolean isMultiChannelDev(int devType) {
        return DeviceCapabilityHelper.isNvrType(devType);
    }

    /** A type code the app knows how to show (one of the types devices are added as). */
    public static boolean isSupportType(int devType) {
        switch (devType) {
            case DeviceCapabilityHelper.TYPE_MONITOR:
            case DeviceCapabilityHelper.TYPE_ROBOT:
            case DeviceCapabilityHelper.TYPE_IDR:
            case DeviceCapabilityHelper.TYPE_BULLET:
            case DeviceCapabilityHelper.TYPE_CAMERA:
            case DeviceCapabilityHelper.TYPE_PEEPHOLE:
            case DeviceCapabilityHelper.TYPE_WBS:
            case DeviceCapabilityHelper.TYPE_IOT_BASE_STATION:
            case DeviceCapabilityHelper.TYPE_LOW_POWER:
            case DeviceCapabilityHelper.TYPE_DOOR_LOCK:
                return true;
            default:
                return false;
        }
    }
}
