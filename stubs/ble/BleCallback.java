// Stands in for the camera SDK's Bluetooth set-up callback: every answer has an empty default, so a
// caller overrides the ones it waits for.
package ble;

import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

public abstract class BleCallback {

    /** A device found while scanning. */
    public void onBleScanResult(XMBleInfo info) {
    }

    /** state 0: connected; anything else: the connection failed. */
    public void onConnectResult(String mac, int state) {
    }

    /** A frame the device sent (the same under both names the SDK reports it). */
    public void onReceiveData(String mac, XMBleData data, int funId) {
    }

    public void onDataReceived(String mac, XMBleData data, int funId) {
    }

    public void onDataError(int errorCode, String data) {
    }

    /** state 0: the Wi-Fi data was written to the device. */
    public void onSendWifiResult(String mac, int state) {
    }

    /** state 0: the frame was written to the device. */
    public void onWriteResult(String mac, int state) {
    }
}
