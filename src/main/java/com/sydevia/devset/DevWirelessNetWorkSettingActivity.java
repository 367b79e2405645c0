/*
 * Prefills the network name and its remembered password, and asks for fine location permission
 * when the button is pressed. Only in the grant callback does it hand the name, the password and
 * the phone's network data to QuickConfigResultActivity, along with this device's id. A RESULT_OK
 * from that page closes this one; any other outcome leaves the form open for another try.
 */
package com.sydevia.devset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import app.common.AccountHelper;
import app.dorlario.AccountInfoProvider;
import base.BaseActivity2;
import permission.PermissionResult;

/**
 * Moves a device already on the local network to another Wi-Fi: the phone's Wi-Fi and its password
 * are sent to the device by the quick-config page (extra devId: the device).
 */
public class DevWirelessNetWorkSettingActivity extends BaseActivity2 {
    /**
     * The request code that onActivityResult matches to the quick-config page.
     */
    private static final int REQUEST_CONFIG = 1;

    public XTitleBar titleBar;
    public EditText wifiEdit;
    public EditText passwordEdit;
    public ButtonCheck pwdShowButton;
    public BtnColorBK okButton;
    /**
     * Taken from the devId extra and sent on as connectSn; it is null if the caller gave none.
     */
    public String devId;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        titleBar = findViewById(R.id.route_title);
        wifiEdit = findViewById(R.id.wifi);
        passwordEdit = findViewById(R.id.wifi_psd);
        pwdShowButton = findViewById(R.id.psd_show);
        okButton = findViewById(R.id.btn_route_set);
        // Two views of the shared layout are hidden on this page.
        findViewById(R.id.connect_que).setVisibility(View.GONE);
        findViewById(R.id.wifi_drop).setVisibility(View.GONE);
        titleBar.setLeftClick(this::finish);
        // The password starts masked; the show button toggles it through switchPasswordShow.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdShowButton.setOnButtonClick((button, checked) -> {
            switchPasswordShow(R.id.wifi_psd);
            return true;
        });
        okButton.setOnClickListener(this);

        devId = getIntent().getStringExtra("devId");
        String ssid = AccountHelper.getInstance(this).getName();
        wifiEdit.setText(ssid);
        // An empty name leaves the password empty, as there is nothing to look it up by.
        if (!TextUtils.isEmpty(ssid)) {
            passwordEdit.setText(AccountInfoProvider.getInstance(this).findPassword(this, ssid));
        }
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_route_set) {
            // The form is read only after the grant, in onPermissionGranted.
            requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
        // Grants of other permissions are ignored.
        if (!Manifest.permission.ACCESS_FINE_LOCATION.equals(permissionResult.permission)) {
            return;
        }
        // The name is trimmed, but the password is sent as typed, spaces included.
        String ssid = wifiEdit.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            Toast.makeText(this, FunSDK.TS("TR_Please_Connect_Wifi"), Toast.LENGTH_SHORT).show();
            return;
        }
        String password = passwordEdit.getText().toString();
        // The password is stored before leaving, so the next visit with the same name prefills it.
        AccountInfoProvider.getInstance(this).savePassword(this, password, ssid);
        AccountHelper helper = AccountHelper.getInstance(this);
        Intent intent = new Intent(this, QuickConfigResultActivity.class);
        // The scan result and DHCP data are looked up for the trimmed name.
        intent.putExtra("wifiResult", helper.getScanResult(ssid));
        intent.putExtra("wifiDhcp", helper.getDhcpInfo());
        intent.putExtra("password", password);
        intent.putExtra("WifiName", ssid);
        intent.putExtra("connectSn", devId);
        // Tells the quick-config page which page started it.
        intent.putExtra("fromActivity", DevWirelessNetWorkSettingActivity.class.getSimpleName());
        startActivityForResult(intent, REQUEST_CONFIG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONFIG && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK message is handled here.
        return 0;
    }
}
