package com.sydevia.activity.adddevice;

import com.sydevia.data.GroupDeviceListResp;

/**
 * The product group of a device being added (its model and how it connects), as the adding page
 * asks DataCenter for it.
 */
public class GroupDeviceHelper {

    /** The device's group, or null when none is known. */
    public interface OnGroupDeviceListListener {
        void onResult(GroupDeviceListResp data);
    }
}
