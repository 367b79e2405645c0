package app.dorlario;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.sydevia.data.ConfigView;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import codec.DataDecoder;
import listener.CameraParamExListener;
import listener.DeviceListener;
import xa.ConfigRequest;

/**
 * Reads, keeps and writes one device's JSON configs and runs its JSON commands through the camera
 * SDK, for the screens and presenters registered with it by name. Every answer goes to each
 * registered listener: {@link DeviceListener#onConfigResult} with result 0 when a config arrived,
 * 1 when a config was saved and 2 when a command was answered, {@link DeviceListener#onConfigFailed}
 * with the SDK's error when a request failed, and the raw answer to {@link DeviceListener#onMessage}.
 * A config read is kept under its name until it is read again, removed or the manager released;
 * {@link #getConfig(String)} gives it and {@link #saveConfig} writes it (changed in place) back.
 */
public class ConfigManager implements IFunSDKResult {

    /** Hears the answer to a {@link ConfigRequest} sent with {@link #send(ConfigRequest)}. */
    public interface Callback<T> {
        void onSuccess(String devId, int msgId, T result);

        void onFailed(String devId, int msgId, String jsonName, int errorId);
    }

    public static final int RESULT_GET = 0;
    public static final int RESULT_SET = 1;
    public static final int RESULT_CMD = 2;

    private static final int TIMEOUT = 8000;

    /** One manager per device (key "" for none yet). */
    private static final Map<String, ConfigManager> MANAGERS = new HashMap<>();

    private String devId;
    private int userId;
    private boolean cacheEnabled = true;
    private final Map<String, DeviceListener> listeners = new LinkedHashMap<>();
    private final Map<String, Object> configs = new HashMap<>();
    private final Map<String, Class<?>> classes = new HashMap<>();
    /** The channel each config was last requested for. */
    private final Map<String, Integer> channels = new HashMap<>();
    private final Map<String, Boolean> loading = new HashMap<>();
    private final Map<Integer, ConfigRequest<?>> pendingRequests = new HashMap<>();
    /** Controls bound to a config field: filled when the config is read, read back before a save. */
    private final List<ConfigView> configViews = new ArrayList<>();
    private int nextSeq = 1;

    private ConfigManager(String devId) {
        this.devId = devId;
        this.userId = FunSDK.GetId(userId, this);
    }

    private static String key(String devId) {
        return devId == null ? "" : devId;
    }

    /** The manager of the device, with the listener registered under the name. */
    public static synchronized ConfigManager getInstance(Context context, String name, String devId, DeviceListener listener) {
        ConfigManager manager = forDeviceId(devId);
        manager.register(name, listener);
        return manager;
    }

    public static ConfigManager create(Context context, String name, String devId, DeviceListener listener) {
        return getInstance(context, name, devId, listener);
    }

    public static ConfigManager obtain(Context context, String name, String devId, DeviceListener listener) {
        return getInstance(context, name, devId, listener);
    }

    /** The manager for requests that name their device ({@link #forDevice(String)}). */
    public static synchronized ConfigManager getInstance() {
        return forDeviceId(null);
    }

    private static synchronized ConfigManager forDeviceId(String devId) {
        ConfigManager manager = MANAGERS.get(key(devId));
        if (manager == null) {
            manager = new ConfigManager(devId);
            MANAGERS.put(key(devId), manager);
        }
        return manager;
    }

    /** The manager of the given device. */
    public ConfigManager forDevice(String devId) {
        return forDeviceId(devId);
    }

    public String getDevId() {
        return devId;
    }

    /** Makes this manager the one of another device; the configs kept for the old one are dropped. */
    public void setDevId(String devId) {
        synchronized (ConfigManager.class) {
            synchronized (this) {
                if (key(devId).equals(key(this.devId))) {
                    return;
                }
                if (MANAGERS.get(key(this.devId)) == this) {
                    MANAGERS.remove(key(this.devId));
                }
                MANAGERS.put(key(devId), this);
                this.devId = devId;
                configs.clear();
            }
        }
    }

    // ---- listeners ----

    public synchronized void register(String name, DeviceListener listener) {
        if (name != null && listener != null) {
            listeners.put(name, listener);
        }
    }

    public synchronized void unregister(String name) {
        listeners.remove(name);
    }

    /** Unregisters the name; the configs kept are dropped when nobody is left. */
    public synchronized void release(String name) {
        listeners.remove(name);
        if (listeners.isEmpty()) {
            configs.clear();
            loading.clear();
            configViews.clear();
        }
    }

    public void setConfigListener(CameraParamExListener listener) {
        if (listener != null) {
            register(listener.getClass().getName(), listener);
        }
    }

    /** With the cache off, every request asks the device even for a config kept. */
    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    private synchronized List<DeviceListener> listeners() {
        return new ArrayList<>(listeners.values());
    }

    // ---- configs ----

    /** The config kept under the name (a bean, or a list of beans), or null. */
    public synchronized Object getConfig(String name) {
        return configs.get(name);
    }

    public Object getConfigData(String name) {
        return getConfig(name);
    }

    public synchronized void removeConfig(String name) {
        configs.remove(name);
    }

    /**
     * Reads the channel's config (channel -1: the device's) into a clz bean (or a list of them).
     * showLoading tells the listeners to show their waiting state until the answer; useCache
     * answers at once with a config already kept.
     */
    public void requestConfig(String name, int channel, Class<?> clz, boolean showLoading, boolean useCache) {
        requestConfigWithTimeout(name, channel, TIMEOUT, clz, showLoading, useCache);
    }

    public void requestConfig(String name, int channel, Class<?> clz, boolean showLoading) {
        requestConfig(name, channel, clz, showLoading, false);
    }

    public void requestConfigWithTimeout(String name, int channel, int timeout, Class<?> clz, boolean showLoading,
            boolean useCache) {
        synchronized (this) {
            classes.put(name, clz);
            Integer cachedChannel = channels.put(name, channel);
            if (useCache && cacheEnabled && configs.get(name) != null && Integer.valueOf(channel).equals(cachedChannel)) {
                Object bean = boundBean(configs.get(name));
                for (ConfigView view : configViews(name)) {
                    view.updateView(bean);
                }
                for (DeviceListener l : listeners()) {
                    l.onConfigResult(name, RESULT_GET);
                }
                return;
            }
        }
        startLoading(name, showLoading);
        FunSDK.DevGetConfigByJson(userId, devId, name, 1024 * 8, channel, timeout, 0);
    }

    public void requestConfigWithView(String name, int channel, Class<?> clz, boolean showLoading) {
        requestConfig(name, channel, clz, showLoading, false);
    }

    /** Reads the config again from the device. */
    public void refreshConfig(String name, int channel, Class<?> clz, boolean showLoading) {
        requestConfig(name, channel, clz, showLoading, false);
    }

    /** Reads the config (the same as {@link #requestConfig(String, int, Class, boolean)}). */
    public void getConfig(String name, int channel, Class<?> clz, boolean showLoading) {
        requestConfig(name, channel, clz, showLoading, false);
    }

    /**
     * Runs a reading command (cmdId, e.g. 1360) named name with the parameter bean (or none); its
     * answer is kept as a clz bean and told as result 2.
     */
    public void requestConfig(String name, int cmdId, Object param, Class<?> clz, boolean showLoading, boolean useCache) {
        String json = HandleConfigData.getSendData(name, "0x08", param);
        sendCommand(name, cmdId, json, clz, 0, showLoading, useCache);
    }

    /**
     * Binds a page's control to a field of a config: each time the config is read the control
     * shows the field, and saving the config first puts the control's value into it.
     */
    public synchronized void addConfigView(ConfigView configView) {
        if (configView != null && !configViews.contains(configView)) {
            configViews.add(configView);
        }
    }

    private synchronized List<ConfigView> configViews(String name) {
        List<ConfigView> views = new ArrayList<>();
        for (ConfigView view : configViews) {
            if (view.getConfigName() != null && view.getConfigName().equals(name)) {
                views.add(view);
            }
        }
        return views;
    }

    /** The bean a bound control reads or writes: the config itself, or the first of a list. */
    private static Object boundBean(Object config) {
        if (config instanceof List) {
            return ((List<?>) config).isEmpty() ? null : ((List<?>) config).get(0);
        }
        return config;
    }

    /** Writes the kept config of the channel back to the device; false when none is kept. */
    public boolean saveConfig(String name, int channel, boolean showLoading) {
        Object config = getConfig(name);
        if (config == null || devId == null) {
            return false;
        }
        for (ConfigView view : configViews(name)) {
            view.updateBean(boundBean(config));
        }
        String json = HandleConfigData.getSendData(HandleConfigData.getFullName(name, channel), "0x08", config);
        startLoading(name, showLoading);
        FunSDK.DevSetConfigByJson(userId, devId, name, json, channel, TIMEOUT, 0);
        return true;
    }

    public boolean setConfig(String name, int channel, boolean showLoading) {
        return saveConfig(name, channel, showLoading);
    }

    // ---- commands ----

    /** Runs the JSON command (cmdId) named name; an answer with data is kept as a clz bean when clz is given. */
    public void sendCommand(String name, int cmdId, String json, Class<?> clz, boolean showLoading) {
        sendCommand(name, cmdId, json, clz, 0, showLoading, false);
    }

    /** The same, with the seq the answer carries back (MsgContent.seq). */
    public void sendCommand(String name, int cmdId, String json, Class<?> clz, int seq, boolean showLoading,
            boolean useCache) {
        synchronized (this) {
            if (clz != null) {
                classes.put(name, clz);
                if (useCache && cacheEnabled && configs.get(name) != null) {
                    for (DeviceListener l : listeners()) {
                        l.onConfigResult(name, RESULT_CMD);
                    }
                    return;
                }
            } else {
                classes.remove(name);
            }
        }
        startLoading(name, showLoading);
        byte[] data = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(userId, devId, cmdId, name, -1, TIMEOUT, data, -1, seq);
    }

    public void sendCmdGeneral(String name, int cmdId, String json, Class<?> clz, boolean showLoading) {
        sendCommand(name, cmdId, json, clz, showLoading);
    }

    /** Sends the request's command to this manager's device; its callback hears the answer (as JSON text). */
    public void send(ConfigRequest<?> request) {
        int seq;
        synchronized (this) {
            seq = nextSeq++;
            pendingRequests.put(seq, request);
        }
        String name = request.getJsonName();
        byte[] data = HandleConfigData.getSendData(name, "0x08", null).getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(userId, devId, request.getCmdId(), name, -1, TIMEOUT, data, -1, -seq);
    }

    // ---- answers ----

    private void startLoading(String name, boolean showLoading) {
        if (!showLoading) {
            return;
        }
        synchronized (this) {
            loading.put(name, Boolean.TRUE);
        }
        for (DeviceListener l : listeners()) {
            l.showLoading();
        }
    }

    private void stopLoading(String name) {
        Boolean was;
        synchronized (this) {
            was = loading.remove(name);
        }
        if (was != null) {
            for (DeviceListener l : listeners()) {
                l.hideLoading();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        String name = ex == null ? null : ex.str;
        if (ex != null && ex.seq < 0) {
            answerRequest(msg, ex);
            return 0;
        }
        if (msg.what != 5128 && msg.what != 5129 && msg.what != 5131) {
            for (DeviceListener l : listeners()) {
                l.onMessage(msg, ex);
            }
            return 0;
        }
        stopLoading(name);
        if (msg.arg1 < 0) {
            for (DeviceListener l : listeners()) {
                l.onMessage(msg, ex);
                l.onConfigFailed(name, msg.arg1);
            }
            return 0;
        }
        int result;
        if (msg.what == 5129) {
            result = RESULT_SET;
        } else {
            result = msg.what == 5128 ? RESULT_GET : RESULT_CMD;
            Class<?> clz;
            synchronized (this) {
                clz = classes.get(name);
            }
            if (clz != null && ex.pData != null) {
                HandleConfigData<Object> data = new HandleConfigData<>();
                if (data.getDataObj(DataDecoder.decode(ex.pData), clz)) {
                    synchronized (this) {
                        configs.put(name, data.getObj());
                    }
                }
            }
        }
        if (result == RESULT_GET) {
            Object bean = boundBean(getConfig(name));
            for (ConfigView view : configViews(name)) {
                view.updateView(bean);
            }
        }
        for (DeviceListener l : listeners()) {
            l.onMessage(msg, ex);
            l.onConfigResult(name, result);
        }
        return 0;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void answerRequest(Message msg, MsgContent ex) {
        ConfigRequest request;
        synchronized (this) {
            request = pendingRequests.remove(-ex.seq);
        }
        if (request == null || request.getCallback() == null) {
            return;
        }
        Callback callback = request.getCallback();
        if (msg.arg1 < 0) {
            callback.onFailed(devId, msg.what, ex.str, msg.arg1);
        } else {
            callback.onSuccess(devId, msg.what, ex.pData == null ? null : DataDecoder.decode(ex.pData));
        }
    }
}
