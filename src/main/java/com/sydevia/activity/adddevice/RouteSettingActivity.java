/*
 * Prefills the SSID from AccountHelper and the password saved for that SSID from
 * AccountInfoProvider. Next requests fine location, and startQuickConfig runs only when
 * onPermissionGranted reports that permission. startQuickConfig rejects an empty SSID or a 5 GHz
 * connection and saves the password under the SSID. It then starts QuickConfigResultActivity for a
 * result, passing the scan result, DHCP info, password, SSID and this class's simple name as
 * extras. onActivityResult closes this screen unless the result is QUICK_CONFIG_RESULT_CODE or
 * RESULT_CANCELED.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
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

import app.common.AccountHelper;
import app.dorlario.AccountInfoProvider;
import base.BaseActivity2;
import permission.PermissionResult;

/**
 * The Wi-Fi step of adding a device by quick config: the network the phone is on and its
 * password, handed to {@link QuickConfigResultActivity}, which sends them to the device. Back from
 * there (QUICK_CONFIG_RESULT_CODE) returns here; any other end of the config closes this screen.
 */
public class RouteSettingActivity extends BaseActivity2 {
    /**
     * The result code that keeps this screen open. 0x101 is 257, which differs from RESULT_OK (-1)
     * and RESULT_CANCELED (0).
     */
    public static final int QUICK_CONFIG_RESULT_CODE = 0x101;
    /**
     * Only results carrying this request code are acted on in onActivityResult.
     */
    private static final int REQUEST_QUICK_CONFIG = 1;

    public XTitleBar titleBar;
    public EditText wifiEdit;
    public EditText passwordEdit;
    public ButtonCheck pwdShowButton;
    public BtnColorBK nextButton;
    public TextView connectQueText;
    public ImageView dropImage;
    /**
     * Holds whichever SSID was read last: the phone's network in showCurrentWifi, or the field's
     * text in startQuickConfig.
     */
    public String ssid;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        titleBar = findViewById(R.id.route_title);
        wifiEdit = findViewById(R.id.wifi);
        passwordEdit = findViewById(R.id.wifi_psd);
        pwdShowButton = findViewById(R.id.psd_show);
        nextButton = findViewById(R.id.btn_route_set);
        connectQueText = findViewById(R.id.connect_que);
        dropImage = findViewById(R.id.wifi_drop);

        titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        titleBar.setLeftClick(this::finish);
        connectQueText.setVisibility(View.GONE);
        dropImage.setVisibility(View.GONE);
        // The password starts masked; pwdShowButton switches its visibility.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdShowButton.setOnButtonClick((button, checked) -> {
            switchPasswordShow(R.id.wifi_psd);
            return true;
        });
        nextButton.setText(FunSDK.TS("next_step"));
        nextButton.setOnClickListener(this);
        showCurrentWifi();
    }

    /** Shows the phone's Wi-Fi and the password last used with it. */
    public final void showCurrentWifi() {
        ssid = AccountHelper.getInstance(this).getName();
        wifiEdit.setText(ssid);
        // When the phone reports no SSID, no lookup is made and the password field stays as it is.
        if (!TextUtils.isEmpty(ssid)) {
            passwordEdit.setText(AccountInfoProvider.getInstance(this).findPassword(this, ssid));
        }
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_route_set) {
            // Location permission is requested on each click; the flow continues only through
            // onPermissionGranted.
            requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionResult.permission)) {
            startQuickConfig();
        }
    }

    /** Checks the network and hands it to the quick config screen. */
    public final void startQuickConfig() {
        // The SSID is taken from the field, so a name the user edited is used instead of the one
        // read at start.
        ssid = wifiEdit.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(this, FunSDK.TS("TR_Please_Connect_Wifi"), Toast.LENGTH_SHORT).show();
            return;
        }
        AccountHelper helper = AccountHelper.getInstance(this);
        WifiInfo wifiInfo = helper.getWifiInfo();
        // 5 GHz networks are not supported by the devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && wifiInfo != null) {
            int freq = wifiInfo.getFrequency();
            if (freq > 4900 && freq < 5900) {
                Toast.makeText(this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String password = passwordEdit.getText().toString();
        // The password is saved before launching, so showCurrentWifi prefills it next time, even
        // if the config then fails.
        AccountInfoProvider.getInstance(this).savePassword(this, password, ssid);
        ScanResult scanResult = helper.getScanResult(ssid);
        DhcpInfo dhcpInfo = helper.getDhcpInfo();
        Intent intent = new Intent(this, QuickConfigResultActivity.class);
        intent.putExtra("wifiResult", scanResult);
        intent.putExtra("wifiDhcp", dhcpInfo);
        intent.putExtra("password", password);
        intent.putExtra("WifiName", ssid);
        intent.putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        startActivityForResult(intent, REQUEST_QUICK_CONFIG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: QUICK_CONFIG_RESULT_CODE, or RESULT_CANCELED from pressing back, keeps this
        // screen open for another try. RESULT_OK or any other code closes it.
        if (requestCode == REQUEST_QUICK_CONFIG && resultCode != QUICK_CONFIG_RESULT_CODE
                && resultCode != RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK requests are sent from this screen, so every result is ignored.
        return 0;
    }
}
