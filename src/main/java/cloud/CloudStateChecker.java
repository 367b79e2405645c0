package cloud;

import android.content.Context;

import com.mobile.main.DataCenter;

import app.common.DeviceSecurityUtil;

/** Whether a device keeps its recordings in the cloud storage service. */
public final class CloudStateChecker {

    private CloudStateChecker() {
    }

    public static boolean hasCloudStorage(Context context, String devId) {
        return DeviceSecurityUtil.isCloudServiceSupported(DataCenter.getInstance().getDeviceInfo(devId));
    }
}
