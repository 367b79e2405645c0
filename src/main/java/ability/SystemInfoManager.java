package ability;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks a device for its SystemInfo config and hands the answer to the listener that asked, told
 * apart by the sequence number of the request.
 */
public class SystemInfoManager implements IFunSDKResult {

    /** Told the asker's type (the number it gave) and the device's answer, or null on failure. */
    public interface OnSystemInfoListener {
        void onSystemInfo(int type, SystemInfoBean json);
    }

    private static SystemInfoManager instance;
    private final int userId;
    private final Map<Integer, OnSystemInfoListener> listeners = new HashMap<>();
    private final Map<Integer, Integer> types = new HashMap<>();
    private final Map<Integer, String> devIds = new HashMap<>();
    private final Map<String, SystemInfoBean> answers = new HashMap<>();
    private int nextSeq = 1;

    private SystemInfoManager() {
        userId = FunSDK.GetId(0, this);
    }

    public static synchronized SystemInfoManager getInstance() {
        if (instance == null) {
            instance = new SystemInfoManager();
        }
        return instance;
    }

    public synchronized void requestSystemInfo(String devId, int type, OnSystemInfoListener listener) {
        int seq = nextSeq++;
        listeners.put(seq, listener);
        types.put(seq, type);
        devIds.put(seq, devId);
        FunSDK.DevGetConfigByJson(userId, devId, "SystemInfo", 4096, -1, 5000, seq);
    }

    /**
     * The device's last answer, or null when none came yet. With a listener, the device is asked
     * (again) and the listener told its answer.
     */
    public synchronized SystemInfoBean getSystemInfo(String devId, int type, OnSystemInfoListener listener) {
        if (listener != null) {
            requestSystemInfo(devId, type, listener);
        }
        return devId == null ? null : answers.get(devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        OnSystemInfoListener listener;
        int type;
        String devId;
        synchronized (this) {
            listener = listeners.remove(ex.seq);
            Integer t = types.remove(ex.seq);
            type = t == null ? -1 : t;
            devId = devIds.remove(ex.seq);
        }
        if (listener == null) {
            return 0;
        }
        SystemInfoBean bean = null;
        if (msg.arg1 >= 0 && ex.pData != null) {
            HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
            if (data.getDataObj(new String(ex.pData, StandardCharsets.UTF_8), SystemInfoBean.class)) {
                bean = data.getObj();
            }
        }
        if (bean != null && devId != null) {
            synchronized (this) {
                answers.put(devId, bean);
            }
        }
        listener.onSystemInfo(type, bean);
        return 0;
    }
}
