// Stands in for the camera SDK's Bluetooth set-up manager, over the SDK stand-in's cameras near the
// phone (sdk-seed.json "nearby"): one with a Bluetooth address ("mac") that has not joined a Wi-Fi
// advertises itself (name, product id "pid", not active) and takes a connection. Connected, it hears
// the Wi-Fi name and password and answers in frames of function 2: a state frame (command 2, "01":
// taken), then its result (command 3). It joins only a network of the seed's "networks" with that
// network's password (error 83: wrong password; 80: no such network), keeping it as "NetWork.Wifi"
// and handing over its serial, login and admin token. Failed, one with "resetPwd" says so and keeps
// the link, waiting for another password; any other ends set-up (drops the link). The result frame's content is this stand-in's
// own encoding (the result's JSON text in hex), read back only by parseConfigResult.
package ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import bleinfo.BleDevInfo;

public class BleSdkManager {
    /** The state a connection or write reports when no device answers. */
    public static final int STATE_FAILED = -1;

    private static BleSdkManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Object scanToken = new Object();
    /** Connected devices by address, with the callback their frames go to (null until notify opens). */
    private final Map<String, BleCallback> links = new ConcurrentHashMap<>();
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

    /** Whether the nearby camera has a Bluetooth address and waits for set-up (has joined no Wi-Fi). */
    private static boolean waiting(JSONObject dev) {
        return dev.getString("mac") != null
                && SdkEngine.deviceData(dev.getString("sn")).getJSONObject("configs").get("NetWork.Wifi") == null;
    }

    /** The nearby camera waiting for set-up under this address, or null. */
    private static JSONObject waiting(String mac) {
        JSONArray nearby = SdkEngine.seed().getJSONArray("nearby");
        for (int i = 0; nearby != null && i < nearby.size(); i++) {
            JSONObject dev = nearby.getJSONObject(i);
            if (waiting(dev) && dev.getString("mac").equalsIgnoreCase(mac)) {
                return dev;
            }
        }
        return null;
    }

    /** Reports the waiting cameras a second into the scan (a scan shorter than that finds none). */
    public void startScan(Context context, BleCallback callback) {
        JSONArray nearby = SdkEngine.seed().getJSONArray("nearby");
        for (int i = 0; nearby != null && i < nearby.size() && scanTimeout >= 1000; i++) {
            JSONObject dev = nearby.getJSONObject(i);
            if (!waiting(dev)) {
                continue;
            }
            XMBleInfo info = new XMBleInfo();
            info.setMac(dev.getString("mac"));
            info.setName(dev.getString("name"));
            info.setProductId(dev.getString("pid"));
            main.postDelayed(() -> callback.onBleScanResult(info), scanToken, 1000);
        }
    }

    public void stopScan() {
        main.removeCallbacksAndMessages(scanToken);
    }

    public void connect(String mac, BleCallback callback) {
        boolean found = waiting(mac) != null;
        if (found) {
            links.putIfAbsent(mac, callback);
        }
        main.post(() -> callback.onConnectResult(mac, found ? 0 : STATE_FAILED));
    }

    public void disconnect(String mac) {
        links.remove(mac);
    }

    /** Listens for the device's frames (under the SDK's two names). */
    public void listenData(String mac, BleCallback callback) {
        if (links.containsKey(mac)) {
            links.put(mac, callback);
        }
    }

    public void openNotify(String mac, BleCallback callback) {
        listenData(mac, callback);
    }

    public void sendWifiConfig(String mac, String ssid, String password, String capabilities, List<String> dns,
                               BleCallback callback) {
        sendWifiInfo(mac, ssid, password, capabilities, dns, callback);
    }

    /** The device takes the Wi-Fi (state frame), tries it and sends its result three seconds later. */
    public void sendWifiInfo(String mac, String ssid, String password, String capabilities, List<String> dns,
                             BleCallback callback) {
        JSONObject dev = links.containsKey(mac) ? waiting(mac) : null;
        main.post(() -> callback.onSendWifiResult(mac, dev != null ? 0 : STATE_FAILED));
        if (dev == null) {
            return;
        }
        frame(mac, 2, () -> "01", 500);
        frame(mac, 3, () -> ConvertUtils.bytes2HexString(join(mac, dev, ssid, password).toJSONString().getBytes(StandardCharsets.UTF_8)), 3000);
    }

    public void sendData(String mac, byte[] data, BleCallback callback) {
        writeData(mac, data, callback);
    }

    public void writeData(String mac, byte[] data, BleCallback callback) {
        boolean linked = links.containsKey(mac);
        main.post(() -> callback.onWriteResult(mac, linked ? 0 : STATE_FAILED));
    }

    /** A frame the device sends after delayMs while still connected (its content made then). */
    private void frame(String mac, int cmdId, Supplier<String> content, long delayMs) {
        main.postDelayed(() -> {
            BleCallback to = links.get(mac);
            if (to != null) {
                XMBleData data = new XMBleData();
                data.setVersion(2);
                data.setFunId(2);
                data.setCmdId(cmdId);
                data.setContentDataHexString(content.get());
                to.onReceiveData(mac, data, 2);
                to.onDataReceived(mac, data, 2);
            }
        }, delayMs);
    }

    /** The device joins the network when the seed knows it with this password; its result. */
    private JSONObject join(String mac, JSONObject dev, String ssid, String password) {
        JSONObject result = new JSONObject();
        JSONArray networks = SdkEngine.seed().getJSONArray("networks");
        JSONObject net = null;
        for (int i = 0; networks != null && i < networks.size(); i++) {
            if (networks.getJSONObject(i).getString("ssid").equals(ssid)) {
                net = networks.getJSONObject(i);
            }
        }
        if (net == null || !net.getString("password").equals(password)) {
            result.put("error", net == null ? 80 : 83);
            result.put("resetPwd", dev.getBooleanValue("resetPwd"));
            if (!dev.getBooleanValue("resetPwd")) {
                links.remove(mac);
            }
            return result;
        }
        String sn = dev.getString("sn");
        JSONObject wifi = new JSONObject();
        wifi.put("SSID", ssid);
        wifi.put("Keys", password);
        wifi.put("Enable", true);
        SdkEngine.putConfig(sn, "NetWork.Wifi", wifi);
        // a fresh login and admin token, made at set-up
        SecureRandom random = new SecureRandom();
        String pwd = String.format("%016x", random.nextLong());
        SdkEngine.deviceData(sn).put("pwdMd5", FunSDK.DevMD5Encrypt(pwd));
        SdkEngine.save();
        result.put("sn", sn);
        result.put("user", "admin");
        result.put("pwd", pwd);
        result.put("token", String.format("%016x", random.nextLong()));
        result.put("type", dev.getIntValue("type"));
        return result;
    }

    /**
     * The set-up result a device's result frame carries ("isSuccess", then "devInfo" and
     * "strPassword", or "errorId" and "resetPwdFlag"); null when the frame is not one.
     */
    public static HashMap<String, Object> parseConfigResult(String pid, String hexData) {
        JSONObject r;
        try {
            r = JSON.parseObject(new String(ConvertUtils.hexString2Bytes(hexData), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return null;
        }
        if (r == null || !r.containsKey("sn") && !r.containsKey("error")) {
            return null;
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("isSuccess", !r.containsKey("error"));
        if (r.containsKey("error")) {
            result.put("errorId", r.getInteger("error"));
            result.put("resetPwdFlag", r.getBooleanValue("resetPwd"));
        } else {
            result.put("devInfo", new BleDevInfo(r.getString("sn"), r.getString("user"), r.getString("pwd"),
                    r.getString("token"), r.getIntValue("type")));
            result.put("strPassword", r.getString("pwd"));
        }
        return result;
    }
}
