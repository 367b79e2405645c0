package app.config;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

/**
 * Tells whether the signed-in user holds a device outright, as its owner, rather than through a
 * share.
 */
public class DevicePermissionManager {

    private static final DevicePermissionManager INSTANCE = new DevicePermissionManager();

    public static DevicePermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * False for a serial number that is not in the device list and for a device shared with the
     * user.
     */
    public boolean hasPermission(String sn) {
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(sn);
        return info != null && !info.isSharedDev();
    }
}
