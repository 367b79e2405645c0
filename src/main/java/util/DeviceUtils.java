package util;

import app.common.DeviceSecurityUtil;

import com.mobile.main.MyApplication;

/**
 * Rules about a device that the base-station live view checks.
 */
public class DeviceUtils {

    /** Several channels may be shown at once only on a multi-channel device. */
    public static boolean isMultiChannelAllowed(String devId) {
        return devId != null && DeviceSecurityUtil.isMultiChannelDevice(MyApplication.getInstance(), devId);
    }
}
