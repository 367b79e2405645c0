// Stands in for the camera SDK's Bluetooth set-up manager. This host has no Bluetooth: a scan finds
// no device, a connection fails (state -1), nothing can be written, and no frame ever arrives, so
// there is no set-up result to read.
package ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;

public class BleSdkManager {
    /** The state a connection or write reports when no Bluetooth device answers. */
    public static final int STATE_FAILED = -1;

    private static BleSdkManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private long scanTimeout = 10000;

    public static synchronized BleSdkManager getInstance() {
        if (instance == null) {
            instance = new BleSdkManager();
        }
        return instance;
    }

    public BleSdkManager setScanTimeout(long millis) {
        scanTimeout = millis;
        return this;
    }

    /** Scans for devices until the timeout; none is found here. */
    public void startScan(Context context, BleCallback callback) {
    }

    public void stopScan() {
    }

    public void connect(String mac, BleCallback callback) {
        main.post(() -> callback.onConnectResult(mac, STATE_FAILED));
    }

    public void disconnect(String mac) {
    }

    /** Listens for the device's frames (under the SDK's two names). */
    public void listenData(String mac, BleCallback callback) {
    }

    public void openNotify(String mac, BleCallback callback) {
    }

    public void sendWifiConfig(String mac, String ssid, String password, String capabilities, List<String> dns,
                               BleCallback callback) {
        main.post(() -> callback.onSendWifiResult(mac, STATE_FAILED));
    }

    public void sendWifiInfo(String mac, String password, String ssid, String capabilities, List<String> dns,
                             BleCallback callback) {
        main.post(() -> callback.onSendWifiResult(mac, STATE_FAILED));
    }

    public void sendData(String mac, byte[] data, BleCallback callback) {
        main.post(() -> callback.onWriteResult(mac, STATE_FAILED));
    }

    public void writeData(String mac, byte[] data, BleCallback callback) {
        main.post(() -> callback.onWriteResult(mac, STATE_FAILED));
    }

    /**
     * The set-up result a device's frame carries ("isSuccess", "devInfo" and the error fields);
     * null when the frame is not one. No device frame reaches this host, so there is never one.
     */
    public static HashMap<String, Object> parseConfigResult(String pid, String hexData) {
        return null;
    }
}
