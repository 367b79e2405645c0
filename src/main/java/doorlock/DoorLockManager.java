/*
 * One process-wide instance reads and writes the lock list through FunSDK, with the SDK handle it
 * gets once in its constructor. queryDoorLocks and saveTempPasswords only send requests. The
 * answers arrive in OnFunSDKResult, which updates the cached list and calls the stored callback. A
 * save builds its list from that cache, so without a query first an empty list is sent. Only one
 * callback of each kind is kept, so a second request takes over the first one's callback.
 */
package doorlock;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockBean;

import java.util.ArrayList;
import java.util.List;

import mvp.ResultCallback;

/**
 * The door locks of a device and their temporary passwords, kept in the device config
 * "Consumer.DoorLockInfo" (a list of locks). A save writes the list as last read with one lock's
 * passwords replaced.
 */
public class DoorLockManager implements IFunSDKResult {

    public static final String CONFIG = "Consumer.DoorLockInfo";

    private static DoorLockManager instance;

    public int userId;
    public List<DoorLockBean> doorLocks = new ArrayList<>();
    public ResultCallback<List<DoorLockBean>> queryCallback;
    public ResultCallback<Object> saveCallback;
    public List<DoorLockBean> pending;

    public static synchronized DoorLockManager getInstance() {
        if (instance == null) {
            instance = new DoorLockManager();
        }
        return instance;
    }

    private DoorLockManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public void queryDoorLocks(String devId, ResultCallback<List<DoorLockBean>> callback) {
        queryCallback = callback;
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    public void saveTempPasswords(String devId, String doorLockId, List<DoorLockBean.TempPasswdBean> passwords,
                                  ResultCallback<Object> callback) {
        saveCallback = callback;
        pending = new ArrayList<>();
        for (DoorLockBean lock : doorLocks) {
            // Each lock is deep-copied through a JSON round trip, so the cached list stays
            // unchanged until the device confirms the write.
            DoorLockBean copy = JSON.parseObject(JSON.toJSONString(lock), DoorLockBean.class);
            // Every lock whose DoorLockID matches gets the new passwords, and every other lock
            // keeps its own.
            copy.TempPasswd = StringUtils.contrast(lock.DoorLockID, doorLockId) ? passwords : lock.TempPasswd;
            pending.add(copy);
        }
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, pending), -1, 8000, 0);
    }

    /** Lets go of the callbacks of the page that used the manager. */
    public void release() {
        queryCallback = null;
        saveCallback = null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies without content, or for another config, are left alone.
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG)) {
            return 0;
        }
        if (msg.what == 5128 && queryCallback != null) {
            ResultCallback<List<DoorLockBean>> callback = queryCallback;
            if (msg.arg1 < 0 || ex.pData == null) {
                callback.onFailure(msg, ex, FunSDK.TS("get_config_f"));
                return 0;
            }
            // The reply holds the list under the config name. A missing key gives an empty cache
            // rather than null.
            Object value = JSON.parseObject(new String(ex.pData)).get(CONFIG);
            doorLocks = value == null ? new ArrayList<>() : JSON.parseArray(JSON.toJSONString(value), DoorLockBean.class);
            callback.onSuccess(doorLocks);
        } else if (msg.what == 5129 && saveCallback != null) {
            ResultCallback<Object> callback = saveCallback;
            if (msg.arg1 < 0) {
                callback.onFailure(msg, ex, null);
            } else {
                // The sent list becomes the cache only on success, so after a failed save the
                // cache still holds the previous list.
                doorLocks = pending;
                callback.onSuccess(null);
            }
        }
        return 0;
    }
}
