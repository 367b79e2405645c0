/*
 * Shows and edits a device's intelligent-alert linkage settings: the linkage on/off switch, sound
 * alarm, warning light, alarm duration, alarm ring and alarm volume. Loading is a chain:
 * initLayout asks for "Alarm.IntellAlertAlarm", and once that parses, OnFunSDKResult asks for the
 * voice tip types, the volume (only if the device has that ability) and SystemInfo, each handled
 * by config name in the same callback. The fields intelliAlertAlarm, voiceTips and devVolume hold
 * the parsed state, and click handlers do nothing until the data they need has arrived. Each edit
 * changes the bean and writes the whole config back at once. Duration and ring are chosen in child
 * screens whose results come back through onActivityResult.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;
import com.sydevia.widget.MySeekBar;

import codec.DataDecoder;
import errors.ErrorReporter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AovAlarmLinkActivity extends BaseActivity {

    public XTitleBar titleBar;
    public ListSelectItem alarmLinkSwitch;//智能预警联动
    public ListSelectItem soundAlarmSwitch;//声音告警
    public ListSelectItem alarmLightSwitch;//警戒灯
    public ListSelectItem alarmTimeSetting;//告警时长
    public ConstraintLayout alarmVolumeLayout;
    public TextView alarmVolumeText;
    public MySeekBar alarmVolumeSeekBar;
    public ListSelectItem alarmRingItem;
    public LinearLayout alarmSettingLayout;

    /**
     * Stays null until the "Alarm.IntellAlertAlarm" result parses; every handler that reads or
     * writes it checks for null first, except the duration result and the SystemInfo branch.
     */
    public IntelliAlertAlarmBean intelliAlertAlarm;
    /**
     * Filled from the "Ability.VoiceTipType" reply; the ring picker and the ring result both need
     * it.
     */
    public List<VoiceTipBean> voiceTips;
    public DevVolumeBean devVolume;

    private void exit() {
        this.finish();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.AovAlarmLinkTitle);
        titleBar.setLeftClick(this::exit);

        alarmLinkSwitch = findViewById(R.id.lisAlarmLinkSwitch);
        alarmLightSwitch = findViewById(R.id.lisAlarmLightSwitch);
        soundAlarmSwitch = findViewById(R.id.lisSoundAlarmSwitch);
        alarmTimeSetting = findViewById(R.id.lisAlarmTimeSetting);
        alarmVolumeLayout = findViewById(R.id.clAlarmVolume);
        alarmVolumeText = findViewById(R.id.tvAlarmVolume);
        alarmVolumeSeekBar = findViewById(R.id.sbSetPAlarmVolume);
        alarmRingItem = findViewById(R.id.lisAlarmRing);
        alarmSettingLayout = findViewById(R.id.llAlarmSetting);
        // The seek bar runs 0..99 while the labels read 1..100, so volume equals progress + 1:
        // progress 0 is volume 1 and progress 99 is volume 100.
        alarmVolumeSeekBar.setMax(99);
        alarmVolumeSeekBar.setLeftText("1");
        alarmVolumeSeekBar.setRightText("100");
        alarmVolumeSeekBar.setSeekBarIncreaseScope(1);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.aov_alarm_link_age_layout);
        initViews();
        // The config request goes out before listeners are attached, but taps still do nothing
        // until the reply fills intelliAlertAlarm.
        requestAlarmConfig();
        setOnClickListener();
    }

    public final void setOnClickListener() {
        alarmLinkSwitch.setOnClickListener(this);
        alarmTimeSetting.setOnClickListener(this);
        soundAlarmSwitch.setOnClickListener(this);
        alarmLightSwitch.setOnClickListener(this);
        alarmRingItem.setOnClickListener(this);
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.lisAlarmLightSwitch) {//警戒灯
            if (intelliAlertAlarm != null) {
                // Flips the switch first and then reads the new state back, so the bean field
                // always matches what the user sees before the save.
                alarmLightSwitch.setSwitchState(alarmLightSwitch.getSwitchState() == 1 ? 0 : 1);
                intelliAlertAlarm.EventHandler.AlarmOutEnable = alarmLightSwitch.getSwitchState() == 1;
                saveIntelliAlertConfig();
            }
        } else if (viewId == R.id.lisSoundAlarmSwitch) {
            //触发预警设备的声音告警
            if (intelliAlertAlarm != null) {
                soundAlarmSwitch.setSwitchState(soundAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
                intelliAlertAlarm.EventHandler.VoiceEnable = soundAlarmSwitch.getSwitchState() == 1;
                saveIntelliAlertConfig();
            }
        } else if (viewId == R.id.lisAlarmLinkSwitch) {
            //设置绑定的预警设备是否需要联动
            if (intelliAlertAlarm != null) {
                alarmLinkSwitch.setSwitchState(alarmLinkSwitch.getSwitchState() == 1 ? 0 : 1);
                // Hides or shows the dependent settings to match the new linkage state before the
                // change is saved.
                updateLinkVisibility();
                intelliAlertAlarm.Enable = alarmLinkSwitch.getSwitchState() == 1;
                saveIntelliAlertConfig();
            }
        } else if (viewId == R.id.lisAlarmTimeSetting) {
            if (intelliAlertAlarm != null) {
                Intent intent = new Intent(this, AovAlarmTimeSettingActivity.class);
                intent.putExtra("curTime", intelliAlertAlarm.Duration);
                // Passes the current duration so the picker can check it; request code 300 is
                // matched in onActivityResult.
                startActivityForResult(intent, 300);
            }
        } else if (viewId == R.id.lisAlarmRing) {
            // The picker needs the tip list from the VoiceTipType reply and the current VoiceType,
            // so if either is missing it shows a data error toast instead.
            if (voiceTips != null && intelliAlertAlarm != null && intelliAlertAlarm.EventHandler != null) {
                Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
                intent.putExtra("voiceTips", (Serializable) voiceTips);
                intent.putExtra("devId", getDevId());
                intent.putExtra("VoiceTipInterval", intelliAlertAlarm.EventHandler.VoiceTipInterval);
                intent.putExtra("selected", intelliAlertAlarm.EventHandler.VoiceType);
                startActivityForResult(intent, 200);
                return;
            }
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    public void saveIntelliAlertConfig() {
        getLoadingDialog().show(FunSDK.TS("Saving"));
        // Sends the whole intelliAlertAlarm object, wrapped under its config name, so every edit
        // rewrites all fields; the reply comes back in the 5129 branch under the same name.
        FunSDK.DevSetConfigByJson(getSDKPointer(), getDevId(), "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(getConfigName("Alarm.IntellAlertAlarm", -1), "0x1", intelliAlertAlarm), -1, 8000, 0);
    }

    public final void saveVolumeConfig() {
        getLoadingDialog().show(FunSDK.TS("Saving"));
        // The volume config is sent as a one-item list holding devVolume.
        List<DevVolumeBean> sets = new ArrayList<>();
        sets.add(devVolume);
        FunSDK.DevSetConfigByJson(getSDKPointer(), getDevId(), "fVideo.Volume",
                HandleConfigData.getSendData(getConfigName("fVideo.Volume", -1), "0x01", sets), -1, 8000, 0);

    }

    public final void updateLinkVisibility() {
        // Only state 0 hides the settings block; any other state shows it.
        if (alarmLinkSwitch.getSwitchState() == 0) {
            alarmSettingLayout.setVisibility(View.GONE);
        } else {
            alarmSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The warning-light switch is not set here, because whether it shows depends on
     * AlarmOutChannel from the later SystemInfo reply.
     */
    public final void applyAlarmConfig() {
        if (intelliAlertAlarm != null) {
            alarmLinkSwitch.setSwitchState(intelliAlertAlarm.Enable ? 1 : 0);
            updateLinkVisibility();
            soundAlarmSwitch.setSwitchState(intelliAlertAlarm.EventHandler.VoiceEnable ? 1 : 0);
            // A Duration of 10 shows as "10" followed by the translated "s" unit.
            alarmTimeSetting.setRightText(intelliAlertAlarm.Duration + FunSDK.TS("s"));
            soundAlarmSwitch.setVisibility(View.VISIBLE);
            alarmTimeSetting.setVisibility(View.VISIBLE);
        }
    }

    public final void showVolume() {
        alarmVolumeLayout.setVisibility(View.VISIBLE);
        alarmVolumeText.setText(FunSDK.TS("TR_Setting_Volume_Setting") + "(" + devVolume.getLeftVolume() + ")");
        // Turns volume into progress by subtracting 1, so volume 50 puts the thumb at 49.
        alarmVolumeSeekBar.setProgress(devVolume.getLeftVolume() - 1);
        alarmVolumeSeekBar.setMySeekBarOnSeekBarChangeListener(new MySeekBar.OnChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saves only when the drag ends, so one drag sends one request; left and right
                // channels always get the same value.
                if (devVolume != null) {
                    devVolume.setLeftVolume(seekBar.getProgress() + 1);
                    devVolume.setRightVolume(seekBar.getProgress() + 1);
                    saveVolumeConfig();
                }
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Splits first on message code (read vs. write result), then on the config name in
        // msgContent.str.
        switch (msg.what) {
            case 5128://获取配置
                getLoadingDialog().dismiss();
                // A negative arg1 means the request failed: the error is reported and no state
                // changes.
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    HandleConfigData<IntelliAlertAlarmBean> info = new HandleConfigData<>();
                    // Only a successful parse starts the follow-up requests; the break skips the
                    // extra dismiss that runs when parsing fails.
                    if (info.getDataObj(DataDecoder.decode(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        intelliAlertAlarm = info.getObj();
                        applyAlarmConfig();
                        // Voice tips, volume (only if ability is above 0) and SystemInfo are
                        // requested after intelliAlertAlarm is set, because their handlers read
                        // its EventHandler.
                        requestVoiceTipType();
                        // 判断音量设置能力
                        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
                            FunSDK.DevGetConfigByJson(this.getSDKPointer(), this.getDevId(),
                                    "fVideo.Volume", 1042, -1, 8000, 0);
                        }
                        FunSDK.DevGetConfigByJson(getSDKPointer(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                        break;
                    }
                    getLoadingDialog().dismiss();
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    getLoadingDialog().dismiss();
                    HandleConfigData<VoiceTipTypeBean> handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(DataDecoder.decode(msgContent.pData), VoiceTipTypeBean.class)) {
                        voiceTips = handleConfigData.getObj().getVoiceTips();
                        String text = null;
                        if (voiceTips != null) {
                            for (VoiceTipBean tip : voiceTips) {
                                // If several tips share the current enum, the last one wins; if
                                // none matches, text stays null and the ring row is not made
                                // visible.
                                if (tip.getVoiceEnum() == intelliAlertAlarm.EventHandler.VoiceType) {
                                    text = tip.getVoiceText();
                                }
                            }
                        }
                        if (text != null) {
                            alarmRingItem.setVisibility(View.VISIBLE);
                            alarmRingItem.setRightText(text);
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        // 兼容json数组格式的音量
                        try {
                            // First tries to read the reply as an array under the config name and
                            // uses its first item; if the array is missing or empty, or anything
                            // throws, it falls back to parsing one DevVolumeBean; if that also
                            // fails, the volume row is hidden.
                            JSONObject jsonObject = JSON.parseObject(DataDecoder.decode(msgContent.pData));
                            JSONArray volume = jsonObject.getJSONArray(getConfigName("fVideo.Volume", -1));
                            if (volume != null && volume.size() > 0) {
                                JSONObject jsonObject1 = (JSONObject) volume.get(0);
                                devVolume = new DevVolumeBean();
                                devVolume.setAudioMode(jsonObject1.getString("AudioMode"));
                                devVolume.setLeftVolume(jsonObject1.getIntValue("LeftVolume"));
                                devVolume.setRightVolume(jsonObject1.getIntValue("RightVolume"));
                                showVolume();
                            } else {
                                HandleConfigData<DevVolumeBean> info = new HandleConfigData<>();
                                if (info.getDataObj(DataDecoder.decode(msgContent.pData), DevVolumeBean.class)) {
                                    devVolume = info.getObj();
                                    showVolume();
                                } else {
                                    alarmVolumeLayout.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> info = new HandleConfigData<>();
                            if (info.getDataObj(DataDecoder.decode(msgContent.pData), DevVolumeBean.class)) {
                                devVolume = info.getObj();
                                showVolume();
                            } else {
                                alarmVolumeLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        alarmVolumeLayout.setVisibility(View.GONE);
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    HandleConfigData<SystemInfoBean> info = new HandleConfigData<>();
                    if (msgContent.pData != null && info.getDataObj(DataDecoder.decode(msgContent.pData), SystemInfoBean.class)) {
                        // The warning-light row appears only when the device reports at least one
                        // alarm output channel, and its state is then taken from AlarmOutEnable.
                        if (info.getObj().getAlarmOutChannel() > 0) {
                            alarmLightSwitch.setVisibility(View.VISIBLE);
                            alarmLightSwitch.setSwitchState(intelliAlertAlarm.EventHandler.AlarmOutEnable ? 1 : 0);
                        } else {
                            alarmLightSwitch.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 5129://设置配置
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                // A successful write of either config shows a toast; for volume the label is also
                // refreshed from devVolume, which already holds the saved value.
                if (StringUtils.contrast(msgContent.str, "Alarm.IntellAlertAlarm")) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                } else if (StringUtils.contrast(msgContent.str, "fVideo.Volume")) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    alarmVolumeText.setText(FunSDK.TS("TR_Setting_Volume_Setting") + "(" + devVolume.getLeftVolume() + ")");
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 200 is the ring picker; the choice is saved only if the returned voiceType
            // matches a known tip, otherwise nothing changes and no request is sent.
            if (requestCode == 200) {
                int voiceType = data.getIntExtra("voiceType", 0);
                int voiceInterval = data.getIntExtra("voiceTipInterval", 0);
                if (voiceTips != null && intelliAlertAlarm != null) {
                    for (int i = 0; i < voiceTips.size(); i++) {
                        VoiceTipBean alarmBell = voiceTips.get(i);
                        if (alarmBell.getVoiceEnum() == voiceType) {
                            intelliAlertAlarm.EventHandler.VoiceType = voiceType;
                            intelliAlertAlarm.EventHandler.VoiceTipInterval = voiceInterval;
                            alarmRingItem.setRightText(alarmBell.getVoiceText());
                            saveIntelliAlertConfig();
                            return;
                        }
                    }
                }
            } else if (requestCode == 300) {//选择告警时长
                int curTime = data.getIntExtra("curTime", 0);
                // A missing extra reads as 0 and is ignored, so only a positive duration is stored
                // and saved.
                if (curTime > 0) {
                    alarmTimeSetting.setRightText(curTime + "s");
                    intelliAlertAlarm.Duration = curTime;
                    saveIntelliAlertConfig();
                }
            }
        }
    }

    public final void requestVoiceTipType() {
        // The reply lands in the "Ability.VoiceTipType" branch of OnFunSDKResult.
        FunSDK.DevGetConfigByJson(getSDKPointer(), getDevId(), "Ability.VoiceTipType", 1024, -1, 8000, 0);
    }

    public final void requestAlarmConfig() {
        getLoadingDialog().show(FunSDK.TS("Getting_Config"));
        // The loading dialog shown here is dismissed by the 5128 or error branch of
        // OnFunSDKResult.
        FunSDK.DevGetConfigByJson(getSDKPointer(), getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
    }


}
