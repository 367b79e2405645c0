package app.dorlario;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The picture flip and mirror of a camera channel, kept in the device's "Uart.PTZControlCmd"
 * config. Reads answer the listener with the key "&lt;device&gt;_&lt;channel&gt;", the config (null
 * when the device has none) and the SDK result; saves of a change (setReverse, or a config marked
 * modified) answer with success or failure, a channel's default is stored quietly. The last
 * value of each channel is cached.
 */
public class CameraConfigManager implements IFunSDKResult {

    public static final String CONFIG = "Uart.PTZControlCmd";

    /** Told the answers; implement the methods you need. */
    public interface ResultListener {
        default void onCmdResult(String key, UartPTZControlCmd cmd, int result) {
        }

        default void onConfigResult(String key, UartPTZControlCmd cmd, int result) {
        }

        default void onResult(String key, UartPTZControlCmd cmd, int result) {
        }

        default void onSetResult(String key, UartPTZControlCmd cmd, int result) {
        }

        default void onSaveResult(boolean success) {
        }

        default void onComplete(boolean success) {
        }

        default void onStateChanged(boolean enabled) {
        }
    }

    private static CameraConfigManager instance;

    private final Map<String, UartPTZControlCmd> cache = new HashMap<>();
    private ResultListener listener;
    private int handle;
    private boolean cacheEnabled = true;
    private boolean refresh;
    private boolean notify = true;
    /** Request number (the SDK's seq) to the device and channel it asked about. */
    private final Map<Integer, Object[]> pending = new HashMap<>();
    /** Saves of a channel's default (not a user's change): the listener is not told of them. */
    private final java.util.Set<Integer> quietSaves = new java.util.HashSet<>();
    private int nextSeq = 1;

    public static synchronized CameraConfigManager getInstance() {
        if (instance == null) {
            instance = new CameraConfigManager();
        }
        return instance;
    }

    private synchronized int track(String devId, int channel) {
        int seq = nextSeq++;
        pending.put(seq, new Object[]{devId, channel});
        return seq;
    }

    private static String key(String devId, int channel) {
        return devId + "_" + channel;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /** Whether reads may be answered from the cache. */
    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /** Whether the next reads ask the device even when the cache has the channel. */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setNeedRefresh(boolean refresh) {
        setRefresh(refresh);
    }

    public void setManualQuery(boolean manual) {
        setRefresh(manual);
    }

    /** Whether an answer from the cache is also told to the listener. */
    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    // ------------------------------------------------------------ reading

    /** Reads the channel's flip and mirror; {@code force} asks the device even when cached. */
    public void requestConfig(String devId, int channel, boolean force, boolean tell) {
        UartPTZControlCmd cached = cache.get(key(devId, channel));
        if (cached != null && cacheEnabled && !force && !refresh) {
            if (tell && notify) {
                deliver(key(devId, channel), cached, 0);
            }
            return;
        }
        handle = FunSDK.GetId(handle, this);
        FunSDK.DevGetConfigByJson(handle, devId, CONFIG, 1024, channel, 8000, track(devId, channel));
    }

    public void requestCmd(String devId, int channel, boolean force, boolean tell) {
        requestConfig(devId, channel, force, tell);
    }

    public void requestPtzConfig(String devId, int channel, boolean force, boolean tell) {
        requestConfig(devId, channel, force, tell);
    }

    private void deliver(String key, UartPTZControlCmd cmd, int result) {
        ResultListener l = listener;
        if (l != null) {
            l.onCmdResult(key, cmd, result);
            l.onConfigResult(key, cmd, result);
            l.onResult(key, cmd, result);
            l.onSetResult(key, cmd, result);
        }
    }

    // ------------------------------------------------------------ writing

    /** Keeps the value as the channel's current one without sending it. */
    public void updateCache(String devId, int channel, UartPTZControlCmd cmd) {
        if (cmd != null) {
            cache.put(key(devId, channel), cmd);
        }
    }

    /** Keeps the value and sends it to the device. */
    public void saveCmd(String devId, int channel, UartPTZControlCmd cmd) {
        if (cmd == null) {
            return;
        }
        updateCache(devId, channel, cmd);
        handle = FunSDK.GetId(handle, this);
        String full = channel >= 0 ? CONFIG + ".[" + channel + "]" : CONFIG;
        JSONObject json = new JSONObject();
        json.put("Name", full);
        json.put(full, JSON.toJSON(cmd));
        int seq = track(devId, channel);
        if (!cmd.isModifyCfg()) {
            quietSaves.add(seq);
        }
        FunSDK.DevSetConfigByJson(handle, devId, CONFIG, json.toJSONString(), channel, 8000, seq);
    }

    public void saveConfig(String devId, int channel, UartPTZControlCmd cmd) {
        saveCmd(devId, channel, cmd);
    }

    public void sendCommand(String devId, int channel, UartPTZControlCmd cmd) {
        saveCmd(devId, channel, cmd);
    }

    /** Sets the channel's flip and mirror (as changed by the user) and saves them. */
    public void setReverse(String devId, int channel, boolean flip, boolean mirror, boolean tell) {
        UartPTZControlCmd cmd = cache.get(key(devId, channel));
        if (cmd == null) {
            cmd = new UartPTZControlCmd();
        }
        cmd.setFlipOperation(flip);
        cmd.setMirrorOperation(mirror);
        cmd.setModifyCfg(true);
        saveCmd(devId, channel, cmd);
    }

    public void saveReverse(String devId, int channel, boolean flip, boolean mirror, boolean tell) {
        setReverse(devId, channel, flip, mirror, tell);
    }

    public void setFlipMirror(String devId, int channel, boolean flip, boolean mirror, boolean tell) {
        setReverse(devId, channel, flip, mirror, tell);
    }

    public void saveFlipMirror(String devId, int channel, boolean flip, boolean mirror, boolean tell) {
        setReverse(devId, channel, flip, mirror, tell);
    }

    // ------------------------------------------------------------ current values

    /** Mounted cameras show their picture unmirrored until the user changes it. */
    public boolean getDefaultMirror(String devId) {
        return false;
    }

    public boolean getDefaultMirror(String devId, int channel) {
        return getDefaultMirror(devId);
    }

    public boolean isMirrorByDefault(String devId) {
        return getDefaultMirror(devId);
    }

    public boolean isMirrorEnabled(String devId) {
        UartPTZControlCmd cmd = cache.get(key(devId, 0));
        return cmd != null ? cmd.isMirrorOperation() : getDefaultMirror(devId);
    }

    public boolean isMirror(String devId, int channel, SDBDeviceInfo info) {
        UartPTZControlCmd cmd = cache.get(key(devId, channel));
        return cmd != null ? cmd.isMirrorOperation() : getDefaultMirror(devId);
    }

    public boolean isInvert(String devId, int channel) {
        UartPTZControlCmd cmd = cache.get(key(devId, channel));
        return cmd != null && cmd.isFlipOperation();
    }

    public boolean isLeftRightReverse(String devId, int channel, boolean defValue) {
        UartPTZControlCmd cmd = cache.get(key(devId, channel));
        return cmd != null ? cmd.isMirrorOperation() : defValue;
    }

    public boolean isHorizontalReversed(String devId, int channel, boolean defValue) {
        return isLeftRightReverse(devId, channel, defValue);
    }

    public boolean isUpDownReverse(String devId, int channel) {
        return isInvert(devId, channel);
    }

    public boolean isVerticalReversed(String devId, int channel) {
        return isInvert(devId, channel);
    }

    // ------------------------------------------------------------ SDK answers

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || !CONFIG.equals(ex.str)) {
            return 0;
        }
        Object[] asked;
        synchronized (this) {
            asked = pending.remove(ex.seq);
        }
        if (asked == null) {
            return 0;
        }
        String devId = (String) asked[0];
        int channel = (Integer) asked[1];
        if (msg.what == 5128) {
            UartPTZControlCmd cmd = null;
            if (msg.arg1 >= 0 && ex.pData != null) {
                try {
                    JSONObject root = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8).trim());
                    Object value = root.get(root.getString("Name"));
                    if (value instanceof JSONObject) {
                        cmd = ((JSONObject) value).toJavaObject(UartPTZControlCmd.class);
                    }
                } catch (Exception ignored) {
                    // an unreadable reply reads as no config
                }
            }
            if (cmd != null) {
                cache.put(key(devId, channel), cmd);
            }
            deliver(key(devId, channel), cmd, msg.arg1);
        } else if (msg.what == 5129) {
            boolean ok = msg.arg1 >= 0;
            if (listener != null && !quietSaves.remove(ex.seq)) {
                listener.onSaveResult(ok);
                listener.onComplete(ok);
            }
        }
        return 0;
    }
}
