package base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;

import com.mobile.base.BaseActivity;

import app.common.AccountHelper;
import cloud.CloudManager;

/**
 * Base of the screens that put a device on the network (quick config, Bluetooth config): the SDK
 * handle under the name these screens use, a network watch that tells the page when the phone's
 * connection comes or goes, and reading a new device's abilities and cloud state ahead.
 */
public abstract class BaseConfigActivity extends BaseActivity {
    private BroadcastReceiver networkReceiver;

    @Override
    public void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        onActivityCreate(savedInstanceState);
    }

    /** The page's own start (after the base page is set up). */
    public void onActivityCreate(Bundle savedInstanceState) {
    }

    public int getUserId() {
        return getHandle();
    }

    public boolean isLanguageJapanese() {
        return isJapanese();
    }

    public boolean isLanguageVietnamese() {
        return isVietnamese();
    }

    /** Whether the page wants onNetConnected calls. */
    public boolean isNetCheckEnabled() {
        return isCheckNetwork();
    }

    /** The same under the other name pages override. */
    public boolean isCheckNetwork() {
        return true;
    }

    /** The phone's connection came (true) or went (false). */
    public void onNetConnected(boolean isConnect) {
    }

    /** The phone's connection changed: its state, type (ConnectivityManager.TYPE_*) and Wi-Fi. */
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int connectType, String ssid, String bssid) {
        onNetStateChanged(state, connectType, ssid, bssid);
    }

    /** The same under the other name pages override. */
    public void onNetStateChanged(NetworkInfo.DetailedState state, int networkType, String ssid, String bssid) {
    }

    /** The phone's Wi-Fi. */
    public AccountHelper getWifiHelper() {
        return AccountHelper.getInstance(this);
    }

    /** Starts watching the phone's connection; stops when the page is destroyed. */
    public void initWifiListener() {
        if (networkReceiver != null) {
            return;
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!isNetCheckEnabled()) {
                    return;
                }
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                onNetConnected(info != null && info.isConnected());
                if (info != null) {
                    WifiInfo wifi = getWifiHelper().getWifiInfo();
                    onNetworkStateChanged(info.getDetailedState(), info.getType(),
                            wifi == null ? null : wifi.getSSID(), wifi == null ? null : wifi.getBSSID());
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Reads the device's abilities from the cloud ahead, for the pages that follow. */
    public void requestDevCapability(int handle, String devId) {
        CloudManager.getInstance().getDevAbility(this, devId, true, null);
    }

    /** Reads the device's cloud service state ahead, for the pages that follow. */
    public void requestDevStatus(int handle, String devId) {
        CloudManager.getInstance().queryDevState(this, devId, true, null);
    }

    @Override
    public void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        super.onDestroy();
    }
}
