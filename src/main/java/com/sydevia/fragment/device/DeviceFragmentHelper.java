package com.sydevia.fragment.device;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.List;

/**
 * Which of the user's devices the live view's device list has selected.
 */
public class DeviceFragmentHelper {

    /** The screen that shows the device picked in the list. */
    public interface Callback {
        void switchToDevice(String deviceId);
    }

    private static final DeviceFragmentHelper INSTANCE = new DeviceFragmentHelper();
    private Callback listener;
    private String selectedDevId;

    public static DeviceFragmentHelper getInstance() {
        return INSTANCE;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /** Marks the device as selected; with notify the listener switches to it. */
    public void selectDevice(String devId, boolean notify) {
        selectedDevId = devId;
        if (notify && listener != null && devId != null) {
            listener.switchToDevice(devId);
        }
    }

    /** The device's place in the user's device list, or -1 when it is not there. */
    public int getDevicePosition(String devId) {
        List<SDBDeviceInfo> list = DataCenter.getInstance().getDevList();
        if (list == null || devId == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            SDBDeviceInfo info = list.get(i);
            if (info != null && devId.equals(info.getSN())) {
                return i;
            }
        }
        return -1;
    }
}
