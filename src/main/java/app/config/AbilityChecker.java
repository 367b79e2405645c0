package app.config;

import android.os.Handler;
import android.os.Looper;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a device (channel) has an ability, as the SDK reports it under a path such as
 * "OtherFunction/SupportCameraWhiteLight". A bare name is looked up in the usual function groups.
 * Listeners hear each requested answer.
 */
public class AbilityChecker {

    /**
     * Told the answer to a request: the ability's support (Boolean) as value, or for
     * "ChannelSystemFunction" the channel's functions (what its device has).
     */
    public interface DeviceMonitorListener {
        default boolean onAbilityResult(String devId, int channel, Object value, boolean isVideoGroup) {
            return false;
        }
    }

    public interface Listener extends DeviceMonitorListener {
    }

    public interface AbilitySupportListener extends DeviceMonitorListener {
    }

    public interface Callback extends DeviceMonitorListener {
    }

    /** The groups a bare ability name is looked for in. */
    private static final String[] GROUPS = {"OtherFunction", "AlarmFunction", "EncodeFunction",
            "CommFunction", "NetServerFunction", "PreviewFunction", "InputMethod", "TipShow"};

    private static AbilityChecker instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DeviceMonitorListener> listeners = new ArrayList<>();

    public static synchronized AbilityChecker getInstance() {
        if (instance == null) {
            instance = new AbilityChecker();
        }
        return instance;
    }

    public synchronized void addListener(DeviceMonitorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DeviceMonitorListener listener) {
        listeners.remove(listener);
    }

    /** Whether the ability at the path (e.g. "OtherFunction/SupportSetDetectTrackWatchPoint") is on. */
    public boolean hasAbility(String devId, int channel, String path) {
        return devId != null && path != null && FunSDK.GetDevAbility(devId, path) > 0;
    }

    public boolean isSupportPath(String devId, int channel, String path) {
        return hasAbility(devId, channel, path);
    }

    /** Whether the ability is on; a bare name is looked for in each function group. */
    public boolean isSupported(String devId, int channel, String name, boolean refresh) {
        if (name == null) {
            return false;
        }
        if (name.contains("/")) {
            return hasAbility(devId, channel, name);
        }
        for (String g : GROUPS) {
            if (hasAbility(devId, channel, g + "/" + name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupport(String devId, int channel, String name, boolean refresh) {
        return isSupported(devId, channel, name, refresh);
    }

    /** Looks the ability up and tells every listener (on the main thread). */
    public void requestAbility(String devId, int channel, String name, boolean refresh) {
        requestAbility(devId, channel, name, refresh, false);
    }

    /** The same, telling the listeners whether the ability belongs to the video group. */
    public void requestAbility(String devId, int channel, String name, boolean refresh, boolean isVideoGroup) {
        final boolean supported = isSupported(devId, channel, name, refresh);
        final Object value = !"ChannelSystemFunction".equals(name) ? Boolean.valueOf(supported)
                : new com.lib.sdk.bean.ChannelSystemFunction() {
                    @Override
                    public boolean isSupport(String function, int chn) {
                        return isSupported(devId, chn, function, false);
                    }
                };
        final List<DeviceMonitorListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        main.post(() -> {
            for (DeviceMonitorListener l : copy) {
                l.onAbilityResult(devId, channel, value, isVideoGroup);
            }
        });
    }

    public void checkAbility(String devId, int channel, String name, boolean refresh) {
        requestAbility(devId, channel, name, refresh);
    }
}
