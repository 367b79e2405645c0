package handler;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import java.util.HashMap;
import java.util.Map;

import codec.DataDecoder;
import mvp.ResultCallback;

/**
 * A settings model that talks to the camera SDK through its own handle. Callbacks wait in maps
 * keyed by config or command name until the SDK's answer names them in ex.str.
 */
public class BaseSdkHandler implements IFunSDKResult {

    /** Config name under which a wake-up waits for its answer. */
    public static final String WAKE_UP = "SystemInfo";

    public int userId;
    public HandleConfigData configData = new HandleConfigData();
    public Map<String, ResultCallback> getConfigCallbacks = new HashMap<>();
    public Map<String, ResultCallback> setConfigCallbacks = new HashMap<>();
    public Map<String, ResultCallback> queryCallbacks = new HashMap<>();
    public Map<String, ResultCallback> commandCallbacks = new HashMap<>();
    public ResultCallback wakeUpCallback;

    public BaseSdkHandler() {
        userId = FunSDK.GetId(userId, this);
    }

    /**
     * Reaches a sleeping device: the request is answered once the device is awake (its system info
     * comes back), or fails when it can't be reached.
     */
    public <T> void wakeUp(String sn, ResultCallback<T> callback) {
        wakeUpCallback = callback;
        FunSDK.DevGetConfigByJson(userId, sn, WAKE_UP, 4096, -1, 15000, 1);
    }

    /** The same, for a doorbell. */
    public <T> void wakeDoorbell(String sn, ResultCallback<T> callback) {
        wakeUp(sn, callback);
    }

    public <T> void wakeUpDevice(String sn, ResultCallback<T> callback) {
        wakeUp(sn, callback);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && wakeUpCallback != null && ex != null && StringUtils.contrast(ex.str, WAKE_UP)) {
            ResultCallback callback = wakeUpCallback;
            wakeUpCallback = null;
            if (msg.arg1 < 0) {
                notifyFailed(callback, msg, ex, null);
            } else {
                notifySuccess(callback, null);
            }
        }
        return 0;
    }

    /** A config read: parsed into clz (one object or a list) and handed on, or the failure. */
    public void handleGetResult(ResultCallback callback, Message msg, MsgContent ex, Class<?> clz) {
        if (msg.arg1 < 0) {
            notifyFailed(callback, msg, ex, null);
            return;
        }
        if (ex.pData == null) {
            notifyFailed(callback, null, null, FunSDK.TS("get_config_f"));
            return;
        }
        if (configData.getDataObj(DataDecoder.decode(ex.pData), clz)) {
            notifySuccess(callback, configData.getObj());
        } else {
            notifyFailed(callback, null, null, FunSDK.TS("get_config_f"));
        }
    }

    /** A config write: success carries no data. */
    public void handleSetResult(ResultCallback callback, Message msg, MsgContent ex) {
        handleResult(callback, msg, ex);
    }

    /** A command's answer: success (arg1 >= 0) carries no data. */
    public void handleResult(ResultCallback callback, Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            notifyFailed(callback, msg, ex, null);
        } else {
            notifySuccess(callback, null);
        }
    }

    @SuppressWarnings("unchecked")
    public void notifySuccess(ResultCallback callback, Object data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    public void notifyFailed(ResultCallback callback, Message msg, MsgContent ex, String errMsg) {
        if (callback != null) {
            callback.onFailure(msg, ex, errMsg);
        }
    }

    /** Lets go of the SDK handle and every waiting callback. */
    public void release() {
        getConfigCallbacks.clear();
        setConfigCallbacks.clear();
        queryCallbacks.clear();
        commandCallbacks.clear();
        wakeUpCallback = null;
        FunSDK.UnRegUser(userId);
    }
}
