package task;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import play.PlayState;
import qd.DeviceCapabilityHelper;
import rd.BatteryMonitor;

/**
 * A device's play task: wakes a battery device before a page uses it (and lets it sleep again when
 * the page stops watching, unless it is kept awake), reads its battery state for the page's
 * listeners and its SD card state before a record search. Every device's wake state is kept here,
 * so other pages can ask whether a device is awake, waking or in deep sleep.
 */
public class PlayTask implements IFunSDKResult {

    public static final int STATE_SLEEP = 0;
    public static final int STATE_WAKING = 1;
    public static final int STATE_AWAKE = 2;
    /** A wake-up failed: the device can't be woken remotely now. */
    public static final int STATE_DEEP_SLEEP = 3;

    private static final int SEQ_WAKE = 1;
    private static final int SEQ_BATTERY = 2;
    private static final int SEQ_STORAGE = 3;
    private static final int SEQ_STORAGE_INFO = 4;
    private static final int MSG_GET_CONFIG = 5128;
    /** The device answered but holds no such config: it is reachable. */
    private static final int ERR_NO_CONFIG = -11406;

    private static final Map<String, Integer> wakeStates = new HashMap<>();
    private static final Map<String, Integer> runningTasks = new HashMap<>();

    private final Context context;
    private final int devType;
    private final String devId;
    private int hUser;
    private boolean running;
    private boolean stopped;
    private boolean keepAwake;
    private CallBack<Boolean> wakeCallback;
    private DevStatusNotifier.OnStatusListener statusListener;
    private BatteryMonitor.BatteryListener batteryListener;
    private PlayState.PlayStatusListener playStatusListener;
    private int status = PlayState.STATUS_UNKNOWN;
    private CallBack<List<StorageInfo>> storageCallback;
    /** A wake-up whose answer is to be ignored (cancelled by the page). */
    private boolean wakeCancelled;
    /** This task's own wake-up request awaits its answer. */
    private boolean wakeSent;

    /** devType is the device's type (see DeviceCapabilityHelper); it tells whether it sleeps. */
    public PlayTask(Context context, int devType, String devId) {
        this.context = context;
        this.devType = devType;
        this.devId = devId;
        this.hUser = FunSDK.GetId(0, this);
    }

    public String getDeviceId() {
        return devId;
    }

    // ---- every device's wake state ----

    private static synchronized int wakeState(String devId) {
        Integer state = devId == null ? null : wakeStates.get(devId);
        return state == null ? STATE_SLEEP : state;
    }

    private static synchronized void setWakeState(String devId, int state) {
        if (devId != null) {
            wakeStates.put(devId, state);
        }
    }

    /** A device just configured on the network is awake. */
    public static void initDev(Context context, String devId) {
        setWakeState(devId, STATE_AWAKE);
    }

    /** A device just added (known by its MAC) stays awake for the steps after adding it. */
    public static void runAfterAdd(Context context, String devId) {
        setWakeState(devId, STATE_AWAKE);
    }

    /** True while a page runs a play task on the device. */
    public static synchronized boolean isRunning(String devId) {
        Integer count = devId == null ? null : runningTasks.get(devId);
        return count != null && count > 0;
    }

    public static boolean isWakingUp(String devId) {
        return wakeState(devId) == STATE_WAKING;
    }

    public static boolean isDeepSleep(String devId) {
        return wakeState(devId) == STATE_DEEP_SLEEP;
    }

    /**
     * The device's wake state in the numbers the pages post to the others (IDRStateResult):
     * 10000 awake, 10001 waking, 10002 deep sleep, 10003 asleep.
     */
    public static final int DEV_STATE_AWAKE = 10000;
    public static final int DEV_STATE_WAKING = 10001;
    public static final int DEV_STATE_DEEP_SLEEP = 10002;
    public static final int DEV_STATE_SLEEP = 10003;

    /** This task's device's wake state (DEV_STATE_*). */
    public int getDevState() {
        switch (wakeState(devId)) {
            case STATE_AWAKE:
                return DEV_STATE_AWAKE;
            case STATE_WAKING:
                return DEV_STATE_WAKING;
            case STATE_DEEP_SLEEP:
                return DEV_STATE_DEEP_SLEEP;
            default:
                return DEV_STATE_SLEEP;
        }
    }

    /** Closes the app's connection so the device goes back to sleep. */
    public static void sleepDevice(Context context, String devId) {
        FunSDK.DevLogout(0, devId, 0);
        setWakeState(devId, STATE_SLEEP);
    }

    private static synchronized void markRunning(String devId, boolean run) {
        if (devId == null) {
            return;
        }
        Integer count = runningTasks.get(devId);
        int next = (count == null ? 0 : count) + (run ? 1 : -1);
        if (next > 0) {
            runningTasks.put(devId, next);
        } else {
            runningTasks.remove(devId);
        }
    }

    private boolean needsWakeUp() {
        return DeviceCapabilityHelper.needWakeUp(devType);
    }

    // ---- waking ----

    /**
     * Wakes the device and tells the callback when it is awake (true). Returns true when a wake-up
     * was started (the page may show that it waits); false when the device is already awake or
     * never sleeps (the callback hears true at once; with no callback given, the task's callback
     * hears it on the main looper) or is in deep sleep (the callback fails).
     */
    public boolean wakeUp(CallBack<Boolean> callback) {
        if (callback != null) {
            this.wakeCallback = callback;
        }
        stopped = false;
        int state = wakeState(devId);
        if (!needsWakeUp() || state == STATE_AWAKE) {
            setWakeState(devId, STATE_AWAKE);
            if (callback != null) {
                callback.onSuccess(true);
            } else {
                // start() before the page sets its callback (setCallBack): the page hears that the
                // device is awake once it has set it, as from the device's answer.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
                    if (wakeCallback != null && !stopped) {
                        wakeCallback.onSuccess(true);
                    }
                });
            }
            return false;
        }
        if (state == STATE_WAKING) {
            if (!wakeSent) {
                wakeSent = true;
                FunSDK.DevGetConfigByJson(hUser, devId, "SystemInfo", 1024, -1, 15000, SEQ_WAKE);
            }
            return true;
        }
        setWakeState(devId, STATE_WAKING);
        if (callback != null) {
            callback.onStartWakeUp();
        }
        wakeSent = true;
        FunSDK.DevGetConfigByJson(hUser, devId, "SystemInfo", 1024, -1, 15000, SEQ_WAKE);
        return true;
    }

    public boolean tryWakeUp(CallBack<Boolean> callback) {
        return wakeUp(callback);
    }

    /** After the page comes back: wakes the device again if it went to sleep meanwhile. */
    public boolean wakeUpOnRestart(CallBack<Boolean> callback) {
        if (!needsWakeUp() || wakeState(devId) == STATE_AWAKE) {
            return false;
        }
        return wakeUp(callback);
    }

    /** Wakes the device with the callback (it becomes the task's callback). */
    public boolean execute(CallBack<Boolean> callback) {
        return wakeUp(callback);
    }

    /** Whether callback is the one the task wakes the device with. */
    public boolean matchesCallBack(CallBack<?> callback) {
        return callback != null && callback == wakeCallback;
    }

    /**
     * The page gives up a running wake-up: its answer is ignored and the device counts as asleep
     * again.
     */
    public void cancelWakeUp() {
        if (wakeState(devId) == STATE_WAKING) {
            wakeCancelled = true;
            setWakeState(devId, STATE_SLEEP);
        }
    }

    /** The task runs for a page that is showing (started and not stopped). */
    public boolean isShowing() {
        return running && !stopped;
    }

    /**
     * After the device was logged out: wakes it again for the page (which stays open). A device
     * that never sleeps has nothing to wake.
     */
    public void restart(Activity activity) {
        if (activity != null && activity.isFinishing() || !needsWakeUp()) {
            return;
        }
        setWakeState(devId, STATE_SLEEP);
        wakeCancelled = false;
        if (!running) {
            running = true;
            markRunning(devId, true);
        }
        wakeUp(wakeCallback);
    }

    /** Asks for the device's storages (SD cards); the callback gets one entry each. */
    public void queryStorageInfo(CallBack<List<StorageInfo>> callback) {
        this.storageCallback = callback;
        FunSDK.DevGetConfigByJson(hUser, devId, "StorageInfo", 1024, -1, 8000, SEQ_STORAGE_INFO);
    }

    /** The callback start() wakes the device with. */
    public void setCallBack(CallBack<Boolean> callback) {
        this.wakeCallback = callback;
    }

    /** Keeps the device awake while the page is stopped (e.g. during an upgrade). */
    public void setKeepAwake(boolean keepAwake) {
        this.keepAwake = keepAwake;
    }

    /** The page starts using the device: it counts as running and is woken if it sleeps. */
    public void start() {
        if (!running) {
            running = true;
            markRunning(devId, true);
        }
        wakeUp(wakeCallback);
    }

    /** The page is visible again. */
    public void resume() {
        stopped = false;
        if (running && needsWakeUp() && wakeState(devId) == STATE_SLEEP) {
            wakeUp(wakeCallback);
        }
    }

    /**
     * The page stops watching: a running SD card query ends, and a battery device may go back to
     * sleep unless it is kept awake.
     */
    public void stop() {
        stopped = true;
        playStatusListener = null;
        if (needsWakeUp() && !keepAwake && wakeState(devId) == STATE_AWAKE) {
            setWakeState(devId, STATE_SLEEP);
        }
    }

    /** Ends the task's use of the device; the connection stays for other pages. */
    public void close() {
        stop();
        if (running) {
            running = false;
            markRunning(devId, false);
        }
    }

    /** Ends the task and drops its SDK handle and listeners. */
    public void release() {
        close();
        statusListener = null;
        batteryListener = null;
        wakeCallback = null;
        if (hUser != 0) {
            FunSDK.UnRegUser(hUser);
            hUser = 0;
        }
    }

    /** Ends the task; a device that sleeps when its page closes is put to sleep. */
    public void destroy() {
        boolean sleep = DeviceCapabilityHelper.isSleepOnDestroy(devType);
        release();
        if (sleep) {
            sleepDevice(context, devId);
        }
    }

    /**
     * Lets a sleeping device go back to sleep as the page closes: true when the sleep request was
     * sent (the callback hears true), false when the device doesn't sleep or the task isn't running.
     */
    public boolean trySend(CallBack<Boolean> callback) {
        if (!running || !needsWakeUp()) {
            return false;
        }
        sleepDevice(context, devId);
        if (callback != null) {
            callback.onSuccess(true);
        }
        return true;
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    // ---- battery and SD card ----

    public void setOnStatusListener(DevStatusNotifier.OnStatusListener listener) {
        this.statusListener = listener;
        requestBattery();
    }

    public void setBatteryListener(BatteryMonitor.BatteryListener listener) {
        this.batteryListener = listener;
        requestBattery();
    }

    private void requestBattery() {
        if (hUser != 0 && (statusListener != null || batteryListener != null)) {
            FunSDK.DevGetConfigByJson(hUser, devId, "Dev.ElectCapacity", 1024, -1, 8000, SEQ_BATTERY);
        }
    }

    /** Asks for the SD card state; the listener hears it (see {@link PlayState}). */
    public void register(PlayState.PlayStatusListener listener) {
        this.playStatusListener = listener;
        stopped = false;
        setStatus(PlayState.STATUS_LOADING);
        FunSDK.DevGetConfigByJson(hUser, devId, "StorageInfo", 1024, -1, 8000, SEQ_STORAGE);
    }

    /** The last SD card state. */
    public int getStatus() {
        return status;
    }

    private void setStatus(int newStatus) {
        int old = status;
        status = newStatus;
        PlayState.PlayStatusListener listener = playStatusListener;
        if (listener != null && old != newStatus) {
            listener.onStatusChanged(newStatus, 0, 0, 0, old);
        }
    }

    private static JSONObject replyValue(MsgContent content, String name) {
        if (content == null || content.pData == null) {
            return null;
        }
        try {
            JSONObject reply = JSON.parseObject(new String(content.pData, StandardCharsets.UTF_8));
            Object value = reply == null ? null : reply.get(name);
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_GET_CONFIG || ex == null) {
            return 0;
        }
        boolean answered = msg.arg1 >= 0 || msg.arg1 == ERR_NO_CONFIG;
        switch (ex.seq) {
            case SEQ_WAKE: {
                wakeSent = false;
                if (wakeCancelled) {
                    wakeCancelled = false;
                    break;
                }
                CallBack<Boolean> callback = wakeCallback;
                if (answered) {
                    setWakeState(devId, STATE_AWAKE);
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                    requestBattery();
                } else {
                    setWakeState(devId, STATE_DEEP_SLEEP);
                    if (callback != null) {
                        callback.onError(msg, ex);
                        callback.onFail(msg.arg1);
                    }
                }
                break;
            }
            case SEQ_BATTERY: {
                JSONObject value = msg.arg1 >= 0 ? replyValue(ex, "Dev.ElectCapacity") : null;
                if (value == null) {
                    break;
                }
                int percent = value.getIntValue("percent");
                int charging = value.getIntValue("electable");
                int level = value.getIntValue("level");
                if (statusListener != null) {
                    statusListener.onStatus(devType, 0, msg.what, percent, charging);
                }
                if (batteryListener != null) {
                    batteryListener.onBatteryChanged(devType, charging, level, percent, 0);
                }
                break;
            }
            case SEQ_STORAGE: {
                if (stopped || playStatusListener == null) {
                    break;
                }
                if (msg.arg1 >= 0) {
                    setStatus(PlayState.STATUS_READY);
                } else if (msg.arg1 == ERR_NO_CONFIG) {
                    setStatus(PlayState.STATUS_NO_CARD);
                } else {
                    setStatus(PlayState.STATUS_ERROR);
                }
                break;
            }
            case SEQ_STORAGE_INFO: {
                CallBack<List<StorageInfo>> callback = storageCallback;
                storageCallback = null;
                if (callback == null) {
                    break;
                }
                if (msg.arg1 < 0) {
                    callback.onError(msg, ex);
                    callback.onFail(msg.arg1);
                    break;
                }
                List<StorageInfo> storages = new ArrayList<>();
                try {
                    Object value = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8)).get("StorageInfo");
                    int count = value instanceof com.alibaba.fastjson.JSONArray
                            ? ((com.alibaba.fastjson.JSONArray) value).size() : value != null ? 1 : 0;
                    for (int i = 0; i < count; i++) {
                        storages.add(new StorageInfo());
                    }
                } catch (Exception e) {
                    // an answer that can't be read lists no storage
                }
                callback.onSuccess(storages);
                break;
            }
            default:
                break;
        }
        return 0;
    }
}
