/*
 * Shows a base station channel camera's identity. initLayout titles four rows, shows a progress
 * dialog and asks the SDK for the channel's SystemInfo. The answer arrives later in
 * OnFunSDKResult, which decodes it into a SystemInfoBean and fills the rows' right-hand text, or
 * shows a failure toast. The rows stay blank until that answer comes.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;

/**
 * About a base station channel's camera: its serial number, model, firmware version and build
 * date, from the channel's "SystemInfo" as the device's about page shows them. Device and
 * channel: the "devId" and "chnId" extras, else the current ones.
 */
public class DevAboutChannelSettingActivity extends BaseActivity {

    private static final String SYSTEM_INFO = "SystemInfo";

    public XTitleBar titleBar;
    public ListSelectItem snItem;
    public ListSelectItem modelItem;
    public ListSelectItem softItem;
    public ListSelectItem buildDateItem;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_about_channel_setting);
        titleBar = findViewById(R.id.about_chn_title);
        titleBar.setTitleText(FunSDK.TS("About_Device"));
        titleBar.setLeftClick(this::finish);
        snItem = findViewById(R.id.about_sn);
        modelItem = findViewById(R.id.about_dev_version);
        softItem = findViewById(R.id.about_soft);
        buildDateItem = findViewById(R.id.about_date);
        snItem.setTitle(FunSDK.TS("Serial_Number"));
        modelItem.setTitle(FunSDK.TS("Device_Model"));
        softItem.setTitle(FunSDK.TS("Software_Version"));
        buildDateItem.setTitle(FunSDK.TS("Release_Date"));
        // Shown before the request; only the matching SystemInfo answer in OnFunSDKResult
        // dismisses it.
        progressDialog().show();
        FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), SYSTEM_INFO, 1024, getChannel(), 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers of other kinds or for other configs pass through untouched, and the dialog stays
        // up for them.
        if (msg.what != 5128 || ex == null || !SYSTEM_INFO.equals(ex.str)) {
            return 0;
        }
        progressDialog().dismiss();
        HandleConfigData<SystemInfoBean> data = new HandleConfigData<>();
        // Fails on a negative result code, an empty payload, text that does not parse into
        // SystemInfoBean, or a parse that yields no object; the rows then stay empty.
        if (msg.arg1 < 0 || ex.pData == null
                || !data.getDataObj(DataDecoder.bytesToString(ex.pData), SystemInfoBean.class) || data.getObj() == null) {
            Toast.makeText(this, FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
            return 0;
        }
        SystemInfoBean info = data.getObj();
        snItem.setRightText(info.getSerialNo());
        // Falls back to the hardware name when the device sends no model.
        modelItem.setRightText(info.getDeviceModel() != null ? info.getDeviceModel() : info.getHardWare());
        softItem.setRightText(info.getSoftWareVersion());
        buildDateItem.setRightText(info.getBuildTime());
        return 0;
    }
}
