// Stands in for the maker's device manager (com.manager.device.DeviceManager): one shared object
// over the camera SDK stand-in (FunSDK). It hands out a config sender per device and a device
// object that sends a command request (FunSDK.DevCmdGeneral), with the answer given to the
// request's Callback on the main thread; it keeps the login name and password the app uses for
// each device (FunSDK.DevSetLocalPwd), checks that a device can be opened, remembers which
// device tips were closed, and holds the listeners screens register per device. The stand-in's
// devices push no events, so registered listeners are only kept until they are removed.
package com.manager.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.SdkEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import config.ConfigSender;
import request.RequestTask;

public class DeviceManager {

    /** An answer to a device request: its data (the JSON text) or the SDK's error code. */
    public interface Callback<T> {
        /** The answer's data; passes it on to onSuccess, the name some callers implement. */
        default void onData(String devId, int seq, T data) {
            onSuccess(devId, seq, data);
        }

        default void onSuccess(String devId, int seq, T data) {
        }

        void onError(String devId, int seq, String jsonName, int errorId);
    }

    /** Asked by the manager about a screen that plays a device's live stream. */
    public interface LiveStreamCallback {
        /** Whether the device's stream on the screen is playing. */
        boolean checkChannel(String devId);

        void onFinish(String devId);

        void onPausePlay(String devId);

        void onResumePlay(String devId);
    }

    /** The result of {@link #checkDevice}: whether the device can be opened. */
    public interface OnCheckListener {
        void onResult(boolean recover, boolean isNeedCheckRecoverStatus);
    }

    /** One device as the manager sends requests to it. */
    public static class Device implements IFunSDKResult {
        private final String devId;
        private final int userId;
        private final Map<Integer, RequestTask<?>> waiting = new HashMap<>();
        private int nextSeq = 1;

        Device(String devId) {
            this.devId = devId;
            userId = FunSDK.GetId(0, this);
        }

        public String getDevId() {
            return devId;
        }

        /** Sends the task's command (its message id and JSON name); the answer goes to its callback. */
        public void request(RequestTask<?> task) {
            int seq = nextSeq++;
            waiting.put(seq, task);
            FunSDK.DevCmdGeneral(userId, devId, task.getMsgId(), task.getJsonName(), -1, 8000, null, 0, seq);
        }

        @SuppressWarnings("unchecked")
        @Override
        public int OnFunSDKResult(Message msg, MsgContent ex) {
            if (ex == null) {
                return 0;
            }
            RequestTask<Object> task = (RequestTask<Object>) waiting.remove(ex.seq);
            if (task == null || task.getCallback() == null) {
                return 0;
            }
            if (msg.arg1 < 0) {
                task.getCallback().onError(devId, task.getMsgId(), task.getJsonName(), msg.arg1);
            } else {
                String json = ex.pData == null ? null : new String(ex.pData, StandardCharsets.UTF_8).trim();
                task.getCallback().onData(devId, task.getMsgId(), json);
            }
            return 0;
        }
    }

    private static DeviceManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, ConfigSender> configSenders = new HashMap<>();
    private final Map<String, List<Object>> listeners = new HashMap<>();
    private final Map<String, Map<Object, LiveStreamCallback>> streamCallbacks = new HashMap<>();
    private final Set<String> closedTips = new HashSet<>();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    public synchronized Device getDevice(String devId) {
        Device device = devices.get(devId);
        if (device == null) {
            device = new Device(devId);
            devices.put(devId, device);
        }
        return device;
    }

    /** The device's config reader; answers go to each request's callback on the main thread. */
    public synchronized ConfigSender getConfigSender(String devId) {
        ConfigSender sender = configSenders.get(devId);
        if (sender == null) {
            sender = new ConfigSender(devId);
            configSenders.put(devId, sender);
        }
        return sender;
    }

    /** Keeps the user name and password the app logs into the device with. */
    public void saveLoginInfo(String devId, String userName, String password) {
        FunSDK.DevSetLocalPwd(devId, userName, password);
    }

    /**
     * Checks that the device can be opened: it must be one of the current device list. The
     * answer comes on the main thread; a device here never needs its recovery state checked.
     */
    public void checkDevice(final String devId, Context context, final OnCheckListener listener) {
        final boolean known = SdkEngine.findDevice(devId) != null;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onResult(known, false);
            }
        });
    }

    /** Whether the app reaches the device through the device's own hotspot; none does here. */
    public boolean isApMode(String devId) {
        return false;
    }

    // ---- the tip a live view shows over a device ----

    public synchronized void closeTip(String devId) {
        closedTips.add(devId);
    }

    public synchronized boolean isTipClosed(String devId) {
        return closedTips.contains(devId);
    }

    /** A tap on the tip dismisses it for the device. */
    public void handleTipClick(String devId) {
        closeTip(devId);
    }

    // ---- listeners screens register per device ----

    public synchronized void register(String devId, Object listener) {
        List<Object> list = listeners.get(devId);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(devId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String devId, Object listener) {
        List<Object> list = listeners.get(devId);
        if (list != null) {
            list.remove(listener);
        }
        Map<Object, LiveStreamCallback> callbacks = streamCallbacks.get(devId);
        if (callbacks != null) {
            callbacks.remove(listener);
        }
    }

    public void removeListener(String devId, Object listener) {
        unregister(devId, listener);
    }

    public void addStatusListener(String devId, Object listener) {
        register(devId, listener);
    }

    public void addEventListener(String devId, Object listener) {
        register(devId, listener);
    }

    public void addDevListener(String devId, Object listener) {
        register(devId, listener);
    }

    /** Registers the screen for the device, with the callback asked about its live stream. */
    public synchronized void registerListener(String devId, Object listener, LiveStreamCallback callback) {
        register(devId, listener);
        Map<Object, LiveStreamCallback> callbacks = streamCallbacks.get(devId);
        if (callbacks == null) {
            callbacks = new HashMap<>();
            streamCallbacks.put(devId, callbacks);
        }
        callbacks.put(listener, callback);
    }

    /** An extra video view of the device in the container (zoom and drag; see VideoScaleController). */
    public scale.VideoScaleController createController(android.view.ViewGroup container) {
        return new scale.VideoScaleController(container);
    }

    public scale.VideoScaleController createPlayer(android.view.ViewGroup container) {
        return createController(container);
    }
}
