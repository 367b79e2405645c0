/*
 * Shows the kinds of smart device that can be added as a grid of icons with labels, and starts the
 * add flow for the one tapped. Each row of DEVICE_ITEMS becomes a map for a SimpleAdapter. The
 * tapped row's type code is passed to AddAlarmDetectionActivity. Its result is reported with a
 * toast, and a successful add also closes this page.
 */
package com.sydevia.devset.smartdevice.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AddAlarmDetectionActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 智能设备选择页
 *
 */
public class SmartDeviceSelectActivity extends BaseActivity {
    public GridView deviceGrid;
    public ArrayList<HashMap<String, Object>> deviceList;
    /**
     * Each row holds a drawable id, a device type code and a translated label, in that order,
     * because initDeviceGrid reads them by index; the labels are looked up once, when the class is
     * loaded.
     */
    public static final Object[][] DEVICE_ITEMS = new Object[][]{
            {R.drawable.dev_human_induction, 111, FunSDK.TS("Human_infrared_sensor")},//人体感应
            {R.drawable.dev_environmental_sensor, 113, FunSDK.TS("Environment_sensor")},//气體監測
            {R.drawable.dev_door_sensor, 110, FunSDK.TS("Magnetometer_sensor")},//门磁
            {R.drawable.dev_button, 105, FunSDK.TS("smart_button")},//求救按钮
            {R.drawable.dev_gas_sensor, 114, FunSDK.TS("fuel_gas_sensor")},//燃气
            {R.drawable.dev_smoke_sensor, 115, FunSDK.TS("smoke_sensor")},//烟雾(可燃气,烟雾)
            {R.drawable.dev_wall_switch, 102, FunSDK.TS("wall_switch_sensor")},//墙壁开关
            {R.drawable.dev_wall_switch, 103, FunSDK.TS("curtains_sensor")},//窗帘
    };

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_smart_dev_select);
        initTitleBar();
        // initTitleBar also finds deviceGrid, so it must run before initDeviceGrid.
        initDeviceGrid();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0xFF matches the request code used when the add page is started; any other result,
        // including backing out, is shown as a failure and keeps this page open.
        if (requestCode == 0xFF) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(SmartDeviceSelectActivity.this, FunSDK.TS("add_success"), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(SmartDeviceSelectActivity.this, FunSDK.TS("add_failed"), Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void initDeviceGrid() {
        deviceList = new ArrayList<HashMap<String, Object>>();
        for (Object[] oj : DEVICE_ITEMS) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("imgId", oj[0]);
            map.put("devType", oj[1]);
            map.put("devName", oj[2]);
            deviceList.add(map);
        }

        // Only the icon and the label are bound to views; devType stays in each map for the click
        // handler to read.
        SimpleAdapter adapter = new SimpleAdapter(this, deviceList,
                R.layout.smart_dev_select_item, new String[]{"imgId", "devName"},
                new int[]{R.id.img, R.id.text});
        deviceGrid.setAdapter(adapter);
        deviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(SmartDeviceSelectActivity.this, AddAlarmDetectionActivity.class);
                // For example, tapping position 2 passes type 110, the door sensor row; the
                // Integer cast holds because the int codes were autoboxed into the table.
                intent.putExtra("type", ((Integer) deviceList.get(position).get("devType")).intValue());
                startActivityForResult(intent, 0xFF);
            }
        });
    }

    public final void initTitleBar() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.smart_dev_select_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        deviceGrid = (GridView) findViewById(R.id.smart_dev_gv);
    }
}
