/*
 * Collects the Wi-Fi password for a network whose SSID and device serial arrive in the launching
 * intent, then hands all three to WifiConfigResultActivity. The password field is prefilled from
 * AccountInfoProvider using the SSID as the key, and the typed value is saved back under the same
 * key before leaving. Pressing the connect button starts a permission chain: fine location first,
 * then nearby Wi-Fi devices on Android 13 and later. Only the last grant needed reaches
 * connectWifi, which refuses networks in the 5 GHz band and otherwise opens the result screen and
 * closes this one.
 */
package com.sydevia.devset.wificonnection;

import app.dorlario.AccountInfoProvider;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import base.BaseActivity2;

import permission.PermissionResult;

import app.common.AccountHelper;

import loading.LoadingDialogHelper;

public class WifiConfigActivity extends BaseActivity2 {

    public BtnColorBK connectButton;

    public EditText wifiEdit;
    public EditText passwordEdit;
    public ButtonCheck pwdShowButton;
    public ImageView dropImage;
    public TextView connectQueText;

    public XTitleBar titleBar;
    /**
     * ssid and sn come from the intent in initData; password starts as the stored value and is
     * replaced with the field text in connectWifi.
     */
    public String ssid;
    public String sn;
    public String password;

    public final void initViews() {
        this.wifiEdit = (EditText) findViewById(R.id.wifi);
        this.passwordEdit = (EditText) findViewById(R.id.wifi_psd);
        this.pwdShowButton = (ButtonCheck) findViewById(R.id.psd_show);
        this.titleBar = (XTitleBar) findViewById(R.id.route_title);
        this.connectButton = (BtnColorBK) findViewById(R.id.btn_route_set);
        this.connectQueText = (TextView) findViewById(R.id.connect_que);
        this.dropImage = (ImageView) findViewById(R.id.wifi_drop);
    }

    public final void initData() {
        // These extra keys must match the ones written by start; a missing extra leaves the field
        // null and the edit box empty.
        this.ssid = getIntent().getStringExtra("WIFI_SSID");
        this.sn = getIntent().getStringExtra("current_sn");
        this.password = AccountInfoProvider.getInstance(this).findPassword(this, ssid);
        this.wifiEdit.setText(this.ssid);
        this.passwordEdit.setText(this.password);
        this.connectQueText.setVisibility(View.GONE);
        this.dropImage.setVisibility(View.GONE);

        this.connectButton.setOnClickListener(this);
        // The listener toggles visibility of the password field by its id and returns true
        // whatever the check state.
        this.pwdShowButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                WifiConfigActivity.this.switchPasswordShow(R.id.wifi_psd);
                return true;
            }
        });
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            public void onLeftClick() {
                WifiConfigActivity.this.finish();
            }
        });
        // The spoken prompt is chosen by language, with a default recording as fallback; the
        // on-screen text key is the same in all three cases.
        if (isVietnamese()) {
            playVoiceTip(R.raw.input_psd_vita, FunSDK.TS("input_psd_en"), "");
        } else if (isJapanese()) {
            playVoiceTip(R.raw.input_psd_ja, FunSDK.TS("input_psd_en"), "");
        } else {
            playVoiceTip(R.raw.input_psd, FunSDK.TS("input_psd_en"), "");
        }
    }

    /**
     * Entry point for callers; the ssid and sn passed here are read back in initData under the
     * same keys.
     */
    public static void start(Activity activity, String ssid, String sn) {
        Intent intent = new Intent(activity, WifiConfigActivity.class);
        intent.putExtra("WIFI_SSID", ssid);
        intent.putExtra("current_sn", sn);
        activity.startActivity(intent);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        // initViews must run first, because initData writes into the views it looks up.
        initViews();
        initData();
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

        // On Android 13 and later a location grant is only the first step, and connectWifi runs
        // when the nearby Wi-Fi devices grant arrives; below that, location alone is enough.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionResult.permission)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                connectWifi();
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(permissionResult.permission)) {
            connectWifi();
        }

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionRefused(boolean isNeverAsk, PermissionResult permissionResult) {

    }

    /**
     * Shows the loading dialog, then checks the band of the network before saving the password and
     * moving on. For example, 5180 MHz falls inside 4900–5900 and is rejected with a toast, while
     * 2437 MHz passes.
     */
    public final void connectWifi() {
        LoadingDialogHelper.getInstance(this).show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the frequency comes from the currently connected Wi-Fi rather than
            // from a scan, so the check applies to the network the phone is on.
            int freq = AccountHelper.getInstance(this).getWifiInfo().getFrequency();
            // 5 GHz networks are not supported
            if (freq > 4900 && freq < 5900) {
                LoadingDialogHelper.getInstance(this).dismiss();
                Toast.makeText(this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                return;
            }
            password = passwordEdit.getText().toString();
            AccountInfoProvider provider = AccountInfoProvider.getInstance(this);
            provider.savePassword(this, password, ssid);
            // The password is saved before the next screen starts so the prefill in initData finds
            // it next time; this activity then finishes so back navigation skips it.
            WifiConfigResultActivity.start(this, sn, ssid, password);
            this.finish();
        } else {
            // On older versions the network is found by scanning for the trimmed SSID; the dialog
            // is dismissed in the callback, and a null result ends the flow with no message.
            AccountHelper.getInstance(this).scanWifi(ssid.trim(), new AccountHelper.ScanCallback() {
                @Override
                public void onScanResult(ScanResult scanResult) {
                    LoadingDialogHelper.getInstance(WifiConfigActivity.this).dismiss();
                    if (scanResult != null) {
                        int freq = scanResult.frequency;
                        if (freq > 4900 && freq < 5900) {
                            Toast.makeText(WifiConfigActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        WifiConfigActivity.this.password = passwordEdit.getText().toString();
                        AccountInfoProvider provider = AccountInfoProvider.getInstance(WifiConfigActivity.this);
                        provider.savePassword(WifiConfigActivity.this, WifiConfigActivity.this.password, WifiConfigActivity.this.ssid);
                        WifiConfigResultActivity.start(WifiConfigActivity.this, WifiConfigActivity.this.sn, WifiConfigActivity.this.ssid, WifiConfigActivity.this.password);
                        WifiConfigActivity.this.finish();
                    }
                }
            });
        }
    }


    @Override
    public void onViewClick(int viewId) {
        // Only the connect button is handled, and it starts the permission chain rather than
        // connecting directly.
        if (viewId == R.id.btn_route_set) {
            requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // SDK results are not used on this screen.
        return 0;
    }

}
