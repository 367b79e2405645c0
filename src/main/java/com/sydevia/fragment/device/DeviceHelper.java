package com.sydevia.fragment.device;

import android.content.Context;

import com.mobile.main.DataCenter;

/**
 * Rules about a device that the live view checks.
 */
public class DeviceHelper {

    /**
     * The device is marked as bound to the app when the user is signed in with an account and the
     * device is the user's own (not one shared with them).
     */
    public static boolean isBindCheckNeeded(Context context, String devId) {
        return devId != null && DataCenter.getInstance().isAccountLogin(context)
                && DataCenter.getInstance().isOwnDevice(devId);
    }
}
