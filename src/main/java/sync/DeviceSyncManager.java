package sync;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.mobile.main.MyApplication;

import cloud.CloudDataCallback;
import cloud.CloudManager;

/**
 * Brings what the app knows of a device from the cloud up to date after the device joined the
 * network (its abilities); the callback, when given, gets them.
 */
public class DeviceSyncManager {
    private static DeviceSyncManager instance;

    public static synchronized DeviceSyncManager getInstance() {
        if (instance == null) {
            instance = new DeviceSyncManager();
        }
        return instance;
    }

    public void sync(CloudDataCallback<SysDevAbilityInfoBean> callback, String devId) {
        if (devId == null) {
            return;
        }
        CloudManager.getInstance().getDevAbility(MyApplication.getInstance(), devId, true, callback);
    }

    /** The same under the other name callers use. */
    public void syncDevice(CloudDataCallback<SysDevAbilityInfoBean> callback, String devId) {
        sync(callback, devId);
    }
}
