/*
 * Each load gets a new sequence number stored with its device id, so an answer is reported for the
 * device it was asked for. The answer is matched first by config name, then by sequence. A failed
 * or unreadable answer is reported as null, and release unregisters from the SDK.
 */
package config;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a device's intelligent alert (alarm light and siren) config for the live view.
 */
public class SecurityConfigManager implements IFunSDKResult {

    /** Told the device's config, or null when it could not be read. */
    public interface Callback {
        void onSecurityConfig(String devId, IntelliAlertAlarmBean config);
    }

    private static final String CONFIG = "Alarm.IntellAlertAlarm";
    private final int userId;
    private Callback callback;
    /**
     * Maps each unanswered sequence to its device id. An answer removes its entry whether or not a
     * callback is set.
     */
    private final Map<Integer, String> pending = new HashMap<>();
    private int nextSeq;

    public SecurityConfigManager() {
        userId = FunSDK.GetId(0, this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void release() {
        FunSDK.UnRegUser(userId);
    }

    public void load(String devId) {
        // The pre-increment makes the first sequence 1.
        int seq = ++nextSeq;
        pending.put(seq, devId);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, -1, 8000, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Results for other configs are ignored.
        if (!CONFIG.equals(ex.str)) {
            return 0;
        }
        // An unknown sequence gives a null device id, and that null is still passed on.
        String reqDevId = pending.remove(ex.seq);
        if (callback == null) {
            return 0;
        }
        IntelliAlertAlarmBean bean = null;
        // A negative arg1 means the read failed, and the bean then stays null.
        if (msg.arg1 >= 0 && ex.pData != null) {
            HandleConfigData<IntelliAlertAlarmBean> data = new HandleConfigData<>();
            // The payload is read as UTF-8 JSON. If it cannot be parsed into the bean, null is
            // reported.
            if (data.getDataObj(new String(ex.pData, StandardCharsets.UTF_8), IntelliAlertAlarmBean.class)) {
                bean = data.getObj();
            }
        }
        callback.onSecurityConfig(reqDevId, bean);
        return 0;
    }
}
