package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.ui.controls.XTitleBar;

/**
 * Adding a device (camera or Wi-Fi base station): the ways the app offers, by serial number or
 * QR code ({@link SnAddDevActivity}), and the guides for Wi-Fi quick config (which also finds a
 * Bluetooth camera nearby), 4G and base station ({@link AddDevByWifiDlg}, {@link AddDevBy4GDlg},
 * {@link AddDevByStationDlg}).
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
        TextView byWifi = findViewById(R.id.tv_add_by_wifi);
        byWifi.setText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
        byWifi.setOnClickListener(v -> new AddDevByWifiDlg().show(getSupportFragmentManager(), "AddDevByWifiDlg"));
        TextView by4G = findViewById(R.id.tv_add_by_4g);
        by4G.setText(FunSDK.TS("TR_Add_By_4G"));
        by4G.setOnClickListener(v -> new AddDevBy4GDlg().show(getSupportFragmentManager(), "AddDevBy4GDlg"));
        TextView byStation = findViewById(R.id.tv_add_by_station);
        byStation.setText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
        byStation.setOnClickListener(v -> {
            AddDevByStationDlg dlg = new AddDevByStationDlg();
            dlg.setStationMode(true);
            dlg.show(getSupportFragmentManager(), "AddDevByStationDlg");
        });
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent ex) {
        return 0;
    }
}
