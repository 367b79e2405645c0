package account;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

/**
 * What the signed-in account may do with a device.
 */
public final class AccountPermissionHelper {

    private AccountPermissionHelper() {
    }

    /** The device's own account (not one it was shared with) holds the master permission. */
    public static boolean hasMasterPermission(Context context, String devId) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devId);
        return info != null && !info.isSharedDev();
    }
}
