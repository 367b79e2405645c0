/*
 * search clears the list, shows the radar and calls FunSDK.DevSearchDevice with an 8-second
 * timeout. OnFunSDKResult reacts to what 5126: it stops the radar, decodes ex.pData into
 * SDK_CONFIG_NET_COMMON_V2 records and lists those that have a serial number. devices and the
 * adapter are filled in the same order, so a row's position indexes devices. Picking a row sets
 * that serial as the current device in DataCenter, opens MonitorActivity and finishes.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.widget.RadarSearchLayout;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import codec.DataDecoder;

/**
 * Finds the devices on the network the phone is on (a device's own hot spot in AP mode) and opens
 * the picked one's live view; leaving that view returns to the main page.
 */
public class SearchDevApActivity extends BaseActivity {
    /**
     * The timeout in milliseconds passed to DevSearchDevice.
     */
    private static final int SEARCH_TIMEOUT_MS = 8000;

    public XTitleBar titleBar;
    public RadarSearchLayout radarLayout;
    public TextView tipText;
    public ListView deviceList;
    public BtnColorBK searchButton;
    /**
     * This list runs parallel to the adapter's rows. Both must be cleared and appended together,
     * or a click opens the wrong record.
     */
    public final List<SDK_CONFIG_NET_COMMON_V2> devices = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_dev_ap);
        titleBar = findViewById(R.id.search_dev_ap_title);
        radarLayout = findViewById(R.id.rect_loading);
        tipText = findViewById(R.id.tv_search_dev_ap_tip);
        deviceList = findViewById(R.id.lv_dev_ap);
        searchButton = findViewById(R.id.btn_search_again);
        titleBar.setLeftClick(this::finish);
        searchButton.setOnClickListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener((parent, view, position, id) -> openDevice(devices.get(position)));
        search();
    }

    public final void search() {
        // Both lists are emptied together to keep row positions and records aligned.
        devices.clear();
        adapter.clear();
        tipText.setText(FunSDK.TS("TR_Searching_Device"));
        // The button is hidden while a search runs and shown again when the result arrives, so a
        // second search cannot start in the meantime.
        searchButton.setVisibility(View.GONE);
        radarLayout.setSearching(true);
        FunSDK.DevSearchDevice(getHandle(), SEARCH_TIMEOUT_MS, 0);
    }

    public final void openDevice(SDK_CONFIG_NET_COMMON_V2 conf) {
        // The serial decoded from the record's byte field is used as the device id.
        String sn = DataDecoder.bytesToString(conf.st_14_sSn);
        DataCenter.getInstance().setCurDevId(sn);
        Intent intent = new Intent(this, MonitorActivity.class);
        // Single-element arrays hold just the picked device and its type.
        intent.putExtra("devIds", new String[]{sn});
        intent.putExtra("devTypes", new int[]{conf.st_15_DeviceType});
        intent.putExtra("fromActivity", SearchDevApActivity.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_search_again) {
            search();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only messages with what 5126 are handled; all others are ignored.
        if (msg.what != 5126) {
            return 0;
        }
        radarLayout.setSearching(false);
        searchButton.setVisibility(View.VISIBLE);
        // A negative arg1 makes the count 0, so arg2 is ignored. Example: arg1 -1 and arg2 5
        // decode nothing.
        int count = msg.arg1 >= 0 ? msg.arg2 : 0;
        if (count > 0 && ex.pData != null) {
            // Each slot gets an empty record before the array is handed to
            // DataDecoder.bytesToObjects.
            SDK_CONFIG_NET_COMMON_V2[] confs = new SDK_CONFIG_NET_COMMON_V2[count];
            for (int i = 0; i < count; i++) {
                confs[i] = new SDK_CONFIG_NET_COMMON_V2();
            }
            DataDecoder.bytesToObjects(confs, ex.pData);
            for (SDK_CONFIG_NET_COMMON_V2 conf : confs) {
                String sn = DataDecoder.bytesToString(conf.st_14_sSn);
                // Records without a serial are skipped, because a row has to carry a serial to be
                // opened.
                if (sn == null || sn.isEmpty()) {
                    continue;
                }
                String name = DataDecoder.bytesToString(conf.st_00_HostName);
                devices.add(conf);
                // The label is built from name and serial: name "Cam" with serial "ABC" gives "Cam
                // (ABC)", and an empty name gives "ABC".
                adapter.add(name == null || name.isEmpty() ? sn : name + " (" + sn + ")");
            }
        }
        // The tip depends only on whether any record with a serial was kept.
        tipText.setText(FunSDK.TS(devices.isEmpty() ? "TR_No_Device_Found" : "TR_Select_Device"));
        return 0;
    }
}
