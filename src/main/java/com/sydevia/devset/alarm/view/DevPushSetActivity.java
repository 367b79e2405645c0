/*
 * Shows one switch that turns alarm push for the current device on or off through
 * AlarmDeviceManager, starting from the push state it reports.
 */
package com.sydevia.devset.alarm.view;

import app.dorlario.AlarmDeviceManager;

import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;

public class DevPushSetActivity extends BaseActivity {
    public ListSelectItem switchItem;

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_push_set);
        XTitleBar titleBar = findViewById(R.id.xb_dev_alarm_push_title);
        switchItem = findViewById(R.id.lsi_alarm_switch);
        AlarmDeviceManager manager = new AlarmDeviceManager(this);
        titleBar.setLeftClick(this::finish);
        switchItem.setOnClickListener(v -> {
            // Flips the state first, then reads the new value.
            switchItem.setSwitchState(switchItem.getSwitchState() == 1 ? 0 : 1);
            // switch state 0 means push is on
            boolean enable = switchItem.getSwitchState() == 0;
            if (enable) {
                // Enabling push also passes the device name, decoded from the device info's
                // st_1_Devname.
                manager.enablePush(getDevId(), DataDecoder.decodeName(DataCenter.getInstance().getDeviceInfo(getDevId()).st_1_Devname), 0);
            } else manager.disablePush(getDevId(), 0);
        });
        // The initial state uses the same inverted encoding: 0 when push is already enabled,
        // otherwise 1.
        switchItem.setSwitchState(AlarmDeviceManager.isPushEnabled(getDevId()) ? 0 : 1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {

    }
}
