package com.sydevia.activity.adddevice;

import com.sydevia.data.GroupDeviceListResp;

/**
 * The device groups the cloud sorts devices into (by model).
 */
public final class DeviceGroupHelper {

    private DeviceGroupHelper() {
    }

    /** Told the group a device belongs to: its model and connect type (null when unknown). */
    public interface GroupListCallback {
        void onResult(GroupDeviceListResp response);
    }
}
