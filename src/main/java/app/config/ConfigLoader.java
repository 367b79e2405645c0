package app.config;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;

import ib.ScreenUtils;
import util.PreferenceHelper;

/**
 * Checks that a device can be reached before a page works with it: it asks the SDK for the
 * device's state (message 5009, arg1 &gt; 0 online) and tells the listener the outcome, with the
 * device's channels (as many as it last reported, at least one).
 */
public class ConfigLoader implements IFunSDKResult {

    /** Told how the check goes; implement the methods you need. */
    public interface ChannelMonitorListener {
        default Context getContext() {
            return null;
        }

        default void showLoading(boolean show) {
        }

        default void onLoadingChanged(boolean loading) {
        }

        /** The device answered (or not): {@code errorCode} is 0 when it is online. */
        default void onLoginResult(String devId, boolean isLogin, int errorCode) {
        }

        /** One bit per channel of the device in {@code chnMask}; 0 when it can't be reached. */
        default void onLoaded(String devId, boolean success, int chnMask) {
        }

        default void onChannelStateChanged(String devId, boolean online, int channel) {
        }

        /** The device's name, whether it is online, and its channel count. */
        default void onMonitorSelected(String name, boolean online, int count) {
        }

        /** The device's state after a check: online or not, and the answer that told it. */
        default void onDeviceState(String devId, boolean online, int eventType) {
        }

        default void setProgressVisible(boolean visible) {
        }

        /** The device's motion-detect config was read (or not). */
        default void onMotionConfigResult(String devId, boolean success, int errorCode) {
        }
    }

    public interface Listener extends ChannelMonitorListener {
    }

    public static final int MSG_DEV_STATE = 5009;

    private final ChannelMonitorListener listener;
    private int handle;

    public ConfigLoader(ChannelMonitorListener listener) {
        this.listener = listener;
    }

    private Context context() {
        Context c = listener == null ? null : listener.getContext();
        return c != null ? c : MyApplication.getInstance();
    }

    /** Checks the device; the answer comes to the listener. */
    public void load(String devId, boolean refresh) {
        if (listener == null || devId == null) {
            return;
        }
        handle = FunSDK.GetId(handle, this);
        listener.showLoading(true);
        listener.onLoadingChanged(true);
        FunSDK.SysGetDevState(handle, devId, 0);
    }

    public void loadConfig(String devId, boolean refresh) {
        load(devId, refresh);
    }

    public void loadConfig(String devId) {
        load(devId, false);
    }

    public void start(String devId, boolean refresh) {
        load(devId, refresh);
    }

    public void check(String devId) {
        load(devId, true);
    }

    public void loginDevice(String devId) {
        load(devId, true);
    }

    /** Stops listening for answers. */
    public void release() {
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_DEV_STATE || listener == null || ex == null) {
            return 0;
        }
        String devId = ex.str;
        boolean online = msg.arg1 > 0;
        int channels = Math.max(1, PreferenceHelper.getInstance(context()).getInt("device_chn_count" + devId, 1));
        int mask = online ? (int) ((1L << Math.min(channels, 31)) - 1) : 0;
        listener.showLoading(false);
        listener.onLoadingChanged(false);
        listener.onLoginResult(devId, online, online ? 0 : msg.arg1);
        for (int i = 0; i < channels; i++) {
            listener.onChannelStateChanged(devId, online, i);
        }
        listener.onLoaded(devId, online, mask);
        listener.onMonitorSelected(ScreenUtils.getDeviceName(devId), online, channels);
        listener.onDeviceState(devId, online, msg.what);
        return 0;
    }
}
