/*
 * Shows and edits the device's "fVideo.Volume" setting with a seek bar held inside an expandable
 * list item. On create it binds the views and requests the config. The read result is parsed first
 * as a JSON array under the name from getConfigName, and otherwise by HandleConfigData as a single
 * object. Either path fills volumeBean and refreshes the view. Dragging sets the left and right
 * volume together, and releasing the thumb writes the bean back as a one-element list.
 */
package com.sydevia.devset.wbs;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;
import errors.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 无线基站音量设置页面
 */
public class WbsVolumeSettingActivity extends BaseActivity
{
    public ListSelectItem volumeItem;
    public SeekBar volumeSeekBar;
    /**
     * Volume state shared by the read handler, the seek bar callbacks and the save. It is replaced
     * on each successful read.
     */
    public DevVolumeBean volumeBean;

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_wbs_volume_set);
        initViews();
        requestVolumeConfig();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        switch (msg.what)
        {
            // 获取配置结果
            case 5128:
            {
                getLoadingDialog().dismiss();
                if (msg.arg1 < 0)
                {
                    ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else
                {
                    if (StringUtils.contrast("fVideo.Volume", msgContent.str))
                    {
                        // An empty payload leaves the current bean and view unchanged.
                        if (msgContent.pData != null)
                        {
                            try
                            {
                                JSONObject jsonObject = JSON.parseObject(DataDecoder.bytesToString(msgContent.pData));
                                // The array is looked up under the name getConfigName builds from
                                // "fVideo.Volume" and -1, the same name the save uses.
                                JSONArray jsonArr = jsonObject.getJSONArray(getConfigName("fVideo.Volume", -1));
                                if (jsonArr != null && jsonArr.size() > 0) {
                                    // Only the first element is read. Its audio mode and both
                                    // channel volumes are copied into a new bean.
                                    JSONObject jsonObj = (JSONObject) jsonArr.get(0);
                                    volumeBean = new DevVolumeBean();
                                    volumeBean.setAudioMode(jsonObj.getString("AudioMode"));
                                    volumeBean.setLeftVolume(jsonObj.getIntValue("LeftVolume"));
                                    volumeBean.setRightVolume(jsonObj.getIntValue("RightVolume"));

                                    refreshVolumeView();
                                } else {
                                    // A missing or empty array falls back to parsing the same text
                                    // as a plain object.
                                    HandleConfigData<DevVolumeBean> handleConfigData = new HandleConfigData<>();
                                    if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData),
                                            DevVolumeBean.class))
                                    {
                                        volumeBean = handleConfigData.getObj();
                                        refreshVolumeView();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                HandleConfigData<DevVolumeBean> handleConfigData = new HandleConfigData<>();
                                if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData),
                                        DevVolumeBean.class))
                                {
                                    volumeBean = handleConfigData.getObj();
                                    refreshVolumeView();
                                }
                            }

                        }
                    }
                }
            }
            break;
            // 保存配置结果
            case 5129:
            {
                // Closes the "Saving" dialog shown in onStopTrackingTouch, whether or not the save
                // failed.
                getLoadingDialog().dismiss();
                if (msg.arg1 < 0)
                {
                    ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else
                {
                    if (StringUtils.contrast(msgContent.str, "fVideo.Volume"))
                    {
                        Toast.makeText(this,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
        return 0;
    }

    @Override
    public void onItemClick(int viewId)
    {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (seekBar == volumeSeekBar)
        {
            // Progress is held at a minimum of 1. Setting 1 fires this callback again, and that
            // pass updates the label and bean. Example: dragging to 0 becomes 1 and the label
            // reads "1".
            if (progress <= 0)
            {
                seekBar.setProgress(1);
                return;
            }
            volumeItem.setRightText(String.valueOf(progress));
            // Both channels get the same value, so the seek bar never sets them apart.
            volumeBean.setLeftVolume(progress);
            volumeBean.setRightVolume(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        super.onStopTrackingTouch(seekBar);
        if (seekBar == volumeSeekBar)
        {
            // Saving happens once on release rather than on every step, and only after a config
            // has been loaded.
            if (volumeBean != null)
            {
                // The dialog is shown here because saveVolumeConfig itself shows none.
                getLoadingDialog().show(FunSDK.TS("Saving"));
                saveVolumeConfig();
            }
        }
    }

    private void onVolumeItemClick(View view)
    {
        volumeItem.toggleExtraView();
    }

    public final void refreshVolumeView()
    {
        volumeItem.setVisibility(View.VISIBLE);
        // Only the left volume drives the display, even when the device reports a different right
        // volume.
        volumeSeekBar.setProgress(volumeBean.getLeftVolume());
        volumeItem.setRightText(String.valueOf(volumeBean.getLeftVolume()));
    }

    /**
     * 请求音量配置
     */
    public final void requestVolumeConfig()
    {
        getLoadingDialog().show(FunSDK.TS("Waiting2"));
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                "fVideo.Volume", 1042, -1, 8000, 0);
    }

    public final void saveVolumeConfig(){
        List<DevVolumeBean> list = new ArrayList<>();
        // The bean is sent inside a list so the outgoing data is an array, matching the array
        // shape the read path expects.
        list.add(volumeBean);
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                "fVideo.Volume", HandleConfigData.getSendData(getConfigName("fVideo.Volume", -1),
                        "0x01", list), -1, 8000, 0);
    }

    /**
     * 初始化视图
     */
    public final void initViews()
    {
        XTitleBar settingTitle = findViewById(R.id.xb_volume_set_title);
        settingTitle.setLeftClick(this::finish);
        volumeItem = findViewById(R.id.lsi_volume_set);
        // The seek bar belongs to the list item. If the item has none, no listeners are set and
        // the item does not expand.
        volumeSeekBar = volumeItem.getExtraSeekbar();
        if (volumeSeekBar != null)
        {
            // With the floor of 1 in onProgressChanged, the usable range is 1 to 100.
            volumeSeekBar.setMax(100);
            volumeSeekBar.setOnSeekBarChangeListener(this);
            volumeItem.setOnClickListener(this::onVolumeItemClick);
        }
    }
}
