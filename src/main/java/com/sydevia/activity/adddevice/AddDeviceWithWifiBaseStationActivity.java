package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

/**
 * Adding a device (camera or Wi-Fi base station): the ways the app offers, by serial number or
 * QR code ({@link SnAddDevActivity}) and over Bluetooth ({@link AddDeviceByBlueToothActivity}).
 */
public class AddDeviceWithWifiBaseStationActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device_with_wifi_base_station);
        XTitleBar titleBar = findViewById(R.id.xb_add_device_title);
        titleBar.setTitleText(FunSDK.TS("Add_Device"));
        titleBar.setLeftClick(this::finish);
        TextView bySn = findViewById(R.id.tv_add_by_sn);
        bySn.setText(FunSDK.TS("TR_Add_By_SN"));
        bySn.setOnClickListener(v -> startActivity(new Intent(this, SnAddDevActivity.class)));
        TextView byBluetooth = findViewById(R.id.tv_add_by_bluetooth);
        byBluetooth.setText(FunSDK.TS("TR_Add_By_Bluetooth"));
        byBluetooth.setOnClickListener(v -> startActivity(new Intent(this, AddDeviceByBlueToothActivity.class)));
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent ex) {
        return 0;
    }
}
