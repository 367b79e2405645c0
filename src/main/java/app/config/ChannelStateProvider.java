package app.config;

import android.content.Context;

import com.lib.FunSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The state of each channel of a multi-channel device (base station, NVR) as its channel windows
 * show it: 1 not configured, 2/3/5/7 failures, 4 online, 6 offline, 8 asleep; 0 when not known.
 * A channel's state follows its device's state in the SDK. The last known states stay cached after
 * a page stops watching the device, so the next page can start from them.
 */
public class ChannelStateProvider {

    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_NO_CONFIG = 1;
    public static final int STATE_ONLINE = 4;
    public static final int STATE_OFFLINE = 6;
    public static final int STATE_SLEEP = 8;

    /** The SDK's device-state type that covers a device's channels. */
    private static final int DEV_STATE_TYPE = 3;

    /** A channel of a device changed its state (event = the new state; on = online). */
    public interface DeviceEventListener {
        void onDeviceEvent(String devId, int channelSerialNum, int event, boolean on);
    }

    /** A channel's state was read (success false when the read failed). */
    public interface ChannelStateListener {
        void onChannelState(String devId, int channel, int state, boolean success);
    }

    private static final ChannelStateProvider INSTANCE = new ChannelStateProvider();

    private final Map<String, Map<Integer, Integer>> states = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> cached = new HashMap<>();
    private final CopyOnWriteArraySet<DeviceEventListener> deviceListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<ChannelStateListener> stateListeners = new CopyOnWriteArraySet<>();

    public static ChannelStateProvider getInstance() {
        return INSTANCE;
    }

    public void addListener(DeviceEventListener listener) {
        if (listener != null) {
            deviceListeners.add(listener);
        }
    }

    public void removeListener(DeviceEventListener listener) {
        deviceListeners.remove(listener);
    }

    public void addListener(ChannelStateListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    public void removeListener(ChannelStateListener listener) {
        stateListeners.remove(listener);
    }

    private static int lookup(Map<String, Map<Integer, Integer>> map, String devId, int channel) {
        Map<Integer, Integer> channels = devId == null ? null : map.get(devId);
        Integer state = channels == null ? null : channels.get(channel);
        return state == null ? STATE_UNKNOWN : state;
    }

    /** The channel's current state; 0 while not known. */
    public synchronized int getChannelState(String devId, int channel) {
        return lookup(states, devId, channel);
    }

    /** The channel's state when it was last known (from an earlier page); 0 if never. */
    public synchronized int getCachedChannelState(String devId, int channel) {
        return lookup(cached, devId, channel);
    }

    /** The state to show before the channel's state is read: the cached one, else offline. */
    public synchronized int getDefaultChannelState(String devId, int channel) {
        int state = lookup(cached, devId, channel);
        return state == STATE_UNKNOWN ? STATE_OFFLINE : state;
    }

    /** Reads the channel's state now, tells the listeners when it changed, and returns it. */
    public int requestChannelState(String devId, int channel) {
        if (devId == null || devId.isEmpty()) {
            return STATE_UNKNOWN;
        }
        int state = FunSDK.GetDevState(devId, DEV_STATE_TYPE) > 0 ? STATE_ONLINE : STATE_OFFLINE;
        int old;
        synchronized (this) {
            old = lookup(states, devId, channel);
            put(states, devId, channel, state);
            put(cached, devId, channel, state);
        }
        for (ChannelStateListener listener : stateListeners) {
            listener.onChannelState(devId, channel, state, true);
        }
        if (old != state) {
            for (DeviceEventListener listener : deviceListeners) {
                listener.onDeviceEvent(devId, channel, state, state == STATE_ONLINE);
            }
        }
        return state;
    }

    /** Reads the state of every channel of the device known so far (at least channel 0). */
    public void requestDeviceState(Context context, String devId) {
        int count;
        synchronized (this) {
            Map<Integer, Integer> known = cached.get(devId);
            count = 1;
            if (known != null) {
                for (Integer channel : known.keySet()) {
                    count = Math.max(count, channel + 1);
                }
            }
        }
        for (int channel = 0; channel < count; channel++) {
            requestChannelState(devId, channel);
        }
    }

    /** The page stops watching the device: its current states are forgotten, the cache stays. */
    public synchronized void unregister(Context context, String devId) {
        if (devId != null) {
            states.remove(devId);
        }
    }

    private static void put(Map<String, Map<Integer, Integer>> map, String devId, int channel, int state) {
        Map<Integer, Integer> channels = map.get(devId);
        if (channels == null) {
            channels = new HashMap<>();
            map.put(devId, channels);
        }
        channels.put(channel, state);
    }
}
