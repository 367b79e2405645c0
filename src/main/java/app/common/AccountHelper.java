package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

import ib.ScreenUtils;
import qd.DeviceCapabilityHelper;

/**
 * The phone's Wi-Fi: the network it is on (in AP mode, the device's own network, whose name
 * serves as the local account), its address info, and scans for a network by name.
 */
public class AccountHelper {

    /** Told the scan result for the asked network (null when it was not found). */
    public interface ScanCallback {
        void onScanResult(ScanResult result);
    }

    private static final long SCAN_TIMEOUT_MS = 10_000L;

    private static AccountHelper instance;

    private final Context context;
    private final WifiManager wifi;
    private final Handler main = new Handler(Looper.getMainLooper());

    private AccountHelper(Context context) {
        this.context = context.getApplicationContext();
        this.wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized AccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountHelper(context);
        }
        return instance;
    }

    /**
     * The device type a device's own Wi-Fi name tells: robots name theirs "robot…", every other
     * device is a camera (monitor).
     */
    public static int getDeviceType(String ssid) {
        String s = ssid == null ? "" : ssid.toLowerCase(Locale.ROOT);
        return s.startsWith("robot") ? DeviceCapabilityHelper.TYPE_ROBOT : DeviceCapabilityHelper.TYPE_MONITOR;
    }

    @SuppressWarnings("deprecation")
    public WifiInfo getWifiInfo() {
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    @SuppressWarnings("deprecation")
    public DhcpInfo getDhcpInfo() {
        return wifi == null ? null : wifi.getDhcpInfo();
    }

    /** The name of the Wi-Fi the phone is on, without quotes ("" when none). */
    public String getName() {
        WifiInfo info = getWifiInfo();
        String ssid = info == null ? null : info.getSSID();
        return ssid == null || "<unknown ssid>".equals(ssid) ? "" : ScreenUtils.formatSsid(ssid);
    }

    public String getUserName() {
        return getName();
    }

    /** Whether the phone is on the Wi-Fi of that name (quotes around it are ignored). */
    public boolean isCurrentWifi(String ssid) {
        return ssid != null && ScreenUtils.formatSsid(ssid).equals(getName());
    }

    /** The latest scan's entry for the network name; null when it is not among them. */
    public ScanResult getScanResult(String ssid) {
        if (wifi == null || ssid == null) {
            return null;
        }
        List<ScanResult> results;
        try {
            results = wifi.getScanResults();
        } catch (SecurityException e) {
            return null;
        }
        if (results != null) {
            for (ScanResult r : results) {
                if (ssid.equals(r.SSID)) {
                    return r;
                }
            }
        }
        return null;
    }

    public ScanResult findScanResult(String ssid) {
        return getScanResult(ssid);
    }

    /** Scans for networks and tells the callback (on the main thread) the entry for the name. */
    @SuppressWarnings("deprecation")
    public void scanWifi(final String ssid, final ScanCallback callback) {
        final boolean[] done = {false};
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                finishScan(this, done, ssid, callback);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        boolean started = wifi != null && wifi.startScan();
        if (!started) {
            main.post(() -> finishScan(receiver, done, ssid, callback));
        } else {
            main.postDelayed(() -> finishScan(receiver, done, ssid, callback), SCAN_TIMEOUT_MS);
        }
    }

    private void finishScan(BroadcastReceiver receiver, boolean[] done, String ssid, ScanCallback callback) {
        if (done[0]) {
            return;
        }
        done[0] = true;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        if (callback != null) {
            callback.onScanResult(getScanResult(ssid));
        }
    }
}
