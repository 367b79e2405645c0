package listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Told what becomes of the config requests a screen or presenter made through ConfigManager:
 * a config arrived or was saved (its name and the result or seq), a request failed (name and
 * error), a config changed on the device, the device login for it and the device's state.
 * ConfigManager calls the first name of each; it passes on to the other names the listeners
 * use, so a listener overrides the one it uses.
 */
public interface DeviceListener {

    default void onConfigResult(String name, int result) {
        onGetConfigSuccess(name, result);
    }

    default void onGetConfigSuccess(String name, int result) {
        onSuccess(name, result);
    }

    default void onSuccess(String name, int result) {
        onRecvData(name, result);
    }

    default void onRecvData(String name, int result) {
    }

    default void onConfigFailed(String name, int error) {
        onGetConfigFailed(name, error);
    }

    default void onGetConfigFailed(String name, int error) {
        onFailed(name, error);
    }

    default void onFailed(String name, int error) {
        onPositionFailed(name, error);
    }

    default void onPositionFailed(String name, int error) {
    }

    default void onConfigUpdate(String name, int type) {
    }

    default void onLoginSuccess(int handle) {
    }

    default void onLoginFailed(int error) {
    }

    default void onDeviceStatus(int status) {
    }

    /** A request asked to show the waiting state until its answer. */
    default void showLoading() {
    }

    default void hideLoading() {
    }

    /** Every SDK answer ConfigManager gets, as it came (e.g. to read its seq). */
    default void onMessage(Message msg, MsgContent ex) {
        onMessageReceived(msg, ex);
    }

    default void onMessageReceived(Message msg, MsgContent ex) {
        if (msg != null && msg.arg1 < 0) {
            onSetPresetFailed(msg, ex);
        }
    }

    /** A request failed (e.g. setting a preset), with the SDK's answer. */
    default void onSetPresetFailed(Message msg, MsgContent ex) {
    }
}
