package com.sydevia.devset;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import qf.RecordCallback;
import rf.RecordHelper;

/**
 * A base station channel's record settings: records all day, on alarms only, or not at all (when
 * the device can switch recording off), with the storage state below. The channel's "Record"
 * config is read and saved through {@link RecordHelper}, as the guide after adding a device does;
 * a pick is saved at once. Device and channel: the "devId" and "chnId" extras, else the current
 * ones.
 */
public class DevRecordSettingActivity extends BaseActivity implements RecordCallback {

    public XTitleBar titleBar;
    public RadioGroup modeGroup;
    public RadioButton alwaysButton;
    public RadioButton alarmButton;
    public RadioButton closeButton;
    public TextView storageText;
    public RecordHelper recordHelper;
    /** Set while the page shows the loaded mode, so that showing it is not taken as a pick. */
    private boolean showingMode;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_record_setting);
        titleBar = findViewById(R.id.record_set_title);
        titleBar.setTitleText(FunSDK.TS("Record_Setting"));
        titleBar.setLeftClick(this::finish);
        modeGroup = findViewById(R.id.rg_record_mode);
        alwaysButton = findViewById(R.id.rb_record_always);
        alarmButton = findViewById(R.id.rb_record_alarm);
        closeButton = findViewById(R.id.rb_record_close);
        storageText = findViewById(R.id.tv_record_storage);
        alwaysButton.setText(FunSDK.TS("TR_Record_All_Day"));
        alarmButton.setText(FunSDK.TS("TR_Record_Alarm"));
        closeButton.setText(FunSDK.TS("TR_Record_Close"));
        modeGroup.setEnabled(false);
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (!showingMode && checkedId != -1) {
                progressDialog().showWithText(FunSDK.TS("Saving"));
                recordHelper.saveRecordMode(modeIndex(checkedId));
            }
        });

        recordHelper = new RecordHelper(this);
        recordHelper.setDevId(getDevId());
        recordHelper.setChannel(getChannel());
        closeButton.setVisibility(recordHelper.isCloseRecordSupported() ? View.VISIBLE : View.GONE);
        progressDialog().show();
        recordHelper.loadRecordConfig();
    }

    /** 0 all day, 1 alarms only, 2 off: the helper's mode index of a button. */
    private static int modeIndex(int buttonId) {
        if (buttonId == R.id.rb_record_always) {
            return 0;
        } else if (buttonId == R.id.rb_record_close) {
            return 2;
        }
        return 1;
    }

    private void showMode(int index) {
        showingMode = true;
        modeGroup.check(index == 0 ? R.id.rb_record_always : index == 2 ? R.id.rb_record_close : R.id.rb_record_alarm);
        showingMode = false;
    }

    @Override
    public void onRecordStateLoaded(boolean isOK, int errorCode) {
        progressDialog().dismiss();
        if (!isOK) {
            Toast.makeText(this, FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
            return;
        }
        showMode(recordHelper.getRecordModeIndex());
        int storage = recordHelper.getStorageState();
        storageText.setText(FunSDK.TS(storage == 0 ? "TR_Storage_Normal"
                : storage == 2 ? "TR_Storage_Error" : "TR_No_Storage"));
    }

    @Override
    public void onRecordSaveResult(boolean isOK, int errorCode) {
        progressDialog().dismiss();
        Toast.makeText(this, FunSDK.TS(isOK ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
        if (!isOK) {
            // the device keeps its mode: show it again
            showMode(recordHelper.getRecordModeIndex());
        }
    }
}
