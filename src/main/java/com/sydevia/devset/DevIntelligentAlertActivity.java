/*
 * Reads the Alarm.PIR config on open and keeps it in pir. Tapping the alarm or sensitivity row
 * edits that object in place, redraws the rows and writes the whole object back. The push row
 * works separately: it subscribes or unsubscribes this phone through AlarmDeviceManager and
 * remembers the choice in preferences under "device_push_" plus the device id, which is also what
 * the row shows on open. The PIR rows do nothing until a read reply has filled pir.
 */
package com.sydevia.devset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.common.ToastUtils;
import app.dorlario.AlarmDeviceManager;
import codec.DataDecoder;
import util.PreferenceHelper;

/**
 * The alarm notice settings of a battery (wake-up) device: its body-heat sensor alarm ("Alarm.PIR":
 * on/off, sensitivity 1-3) and whether this phone gets its alarms. "is_activity_destroy_sleep_dev"
 * tells whether the device is put back to sleep when the page closes.
 */
public class DevIntelligentAlertActivity extends BaseActivity {

    /**
     * Used both as the config name and as the key under which the read reply holds the config.
     */
    private static final String PIR = "Alarm.PIR";

    private ListSelectItem pirItem;
    private ListSelectItem sensitivityItem;
    private ListSelectItem pushItem;
    private JSONObject pir;
    private AlarmDeviceManager alarmDeviceManager;

    /**
     * isDeviceOffline is passed on as the sleep extra named in the class comment.
     */
    public static void start(Context context, boolean isDeviceOffline) {
        Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
        intent.putExtra("is_activity_destroy_sleep_dev", isDeviceOffline);
        context.startActivity(intent);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_intelligent_alert);
        XTitleBar titleBar = findViewById(R.id.dev_intelligent_alert_title);
        titleBar.setLeftClick(this::finish);
        pirItem = findViewById(R.id.lsi_pir_alarm);
        sensitivityItem = findViewById(R.id.lsi_pir_sensitivity);
        pushItem = findViewById(R.id.lsi_alarm_push);
        // All three rows route their clicks to onViewClick.
        pirItem.setOnClickListener(this);
        sensitivityItem.setOnClickListener(this);
        pushItem.setOnClickListener(this);
        alarmDeviceManager = new AlarmDeviceManager(this, this);
        pushItem.setRightImage(PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false) ? 1 : 0);
        getLoadingDialog().show();
        FunSDK.DevGetConfigByJson(getHandle(), getDevId(), PIR, 1024, -1, 8000, 0);
    }

    private void showPir() {
        boolean on = pir.getBooleanValue("Enable");
        pirItem.setRightImage(on ? 1 : 0);
        sensitivityItem.setVisibility(on ? View.VISIBLE : View.GONE);
        // The sensitivity text is refreshed even while the row is hidden, so it is already right
        // once the alarm is switched on.
        sensitivityItem.setRightText(levelName(pir.getIntValue("Sensitivity")));
    }

    private static String levelName(int level) {
        // Levels 3 and above read High, 2 reads Middle, and anything else, including 0, reads Low.
        return FunSDK.TS(level >= 3 ? "Intelligent_level_Height" : level == 2 ? "Intelligent_level_Middle" : "Intelligent_level_Low");
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.lsi_alarm_push) {
            // The new state is the opposite of what the row shows now.
            boolean open = pushItem.getRightValue() != 1;
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(getDevId());
            if (open) {
                // Falls back to the device id as the name when DataCenter has no info for the
                // device.
                alarmDeviceManager.subscribe(getDevId(), info == null ? getDevId() : info.getDevName(), 0);
            } else {
                alarmDeviceManager.unsubscribe(getDevId(), 0);
            }
            // The choice is stored and shown right away, without waiting for the outcome of the
            // subscription call.
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), open);
            pushItem.setRightImage(open ? 1 : 0);
            return;
        }
        if (pir == null) {
            return;
        }
        if (id == R.id.lsi_pir_alarm) {
            pir.put("Enable", !pir.getBooleanValue("Enable"));
        } else if (id == R.id.lsi_pir_sensitivity) {
            // Low, middle, high, then low again.
            pir.put("Sensitivity", pir.getIntValue("Sensitivity") % 3 + 1);
        } else {
            return;
        }
        // The rows show the new value before the device answers; a failed save only shows a toast,
        // and pir keeps the change.
        showPir();
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getHandle(), getDevId(), PIR, HandleConfigData.getSendData(PIR, "0x08", pir), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (!PIR.equals(ex.str)) {
            return 0;
        }
        getLoadingDialog().dismiss();
        if (msg.what == 5128) {
            // A negative arg1 or an empty payload leaves answer null and ends in the failure path.
            JSONObject answer = msg.arg1 < 0 || ex.pData == null ? null : JSON.parseObject(DataDecoder.decode(ex.pData));
            pir = answer == null ? null : answer.getJSONObject(PIR);
            // A missing Alarm.PIR entry closes the page, since there would be no row left to edit.
            if (pir == null) {
                ToastUtils.showToast(this, FunSDK.TS("get_config_f"), true);
                finish();
                return 0;
            }
            showPir();
        } else if (msg.what == 5129) {
            ToastUtils.showToast(this, FunSDK.TS(msg.arg1 < 0 ? "Save_Failed" : "Save_Success"), true);
        }
        return 0;
    }
}
