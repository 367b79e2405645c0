/*
 * Shows a device's alarm settings and writes user changes back through FunSDK calls whose replies
 * arrive asynchronously in OnFunSDKResult. initLayout binds the views, then requests the network
 * push settings, the remote-call config and human rule limits (each only if the device reports
 * that ability), and the motion-detection config. Each reply is decoded into a bean field that
 * refreshes the UI. Clicks and seekbar releases change that bean and save it. Line and area rules
 * are edited in AlertSetActivity and come back through onActivityResult. The human-detection
 * config is only requested once the rule-limit reply has arrived.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import codec.DataDecoder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alert.view.AlertSetActivity;
import errors.ErrorReporter;
import ib.DateFormatter;
import lh.AlarmInfoChangeEvent;
import app.common.ToastUtils;
import app.dialog.AlertPresenter;
import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName DevVideoAlarmSetActivity
 * @Description 报警设置
 */
public class DevVideoAlarmSetActivity extends BaseActivity implements AlertPresenter.PresenterCallback {

    /**
     * List rows whose switch state is 1 for on and 0 for off; handlers read the state back from
     * the row after toggling it.
     */
    public ListSelectItem alarmSwitch, alarmInterval, remoteCallItem,
            humanTrackItem, humanPerimeterItem, humanLineItem, humanAreaItem;
    public SeekBar sensitivitySeekBar;
    public TextView lowText, middleText, highText;
    /**
     * Device config beans stay null until their reply decodes; the switch handlers return early
     * while their bean is null.
     */
    public AlarmInfoBean alarmInfo;
    public NetworkPmsBean networkPms;
    public AlarmRemoteCallBean remoteCall;
    public ChannelHumanRuleLimitBean channelRuleLimit;
    public HumanDetectionBean humanDetection;
    public AlertPresenter alertPresenter;

    private void closePage(){
        finish();
    }

    /**
     * findViews must come first: requestDeviceConfigs touches remoteCallItem, and bindListeners
     * uses the alertPresenter that findViews creates.
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_video_alarm_set);
        findViews();
        requestDeviceConfigs();
        bindListeners();
    }

    public final void bindListeners() {
        XTitleBar xTitleBar = findViewById(R.id.dev_video_alarm_set_title);
        xTitleBar.setLeftClick(this::closePage);
        alarmSwitch.setOnClickListener(this);
        remoteCallItem.setOnClickListener(this);
        humanTrackItem.setOnClickListener(this);
        humanPerimeterItem.setOnClickListener(this);
        humanLineItem.setOnClickListener(this);
        humanAreaItem.setOnClickListener(this);
        sensitivitySeekBar.setOnSeekBarChangeListener(this);
        alarmInterval.setOnClickListener(this);
        // The presenter calls back into setIntervalText to update the interval row.
        alertPresenter.setCallback(this);
    }

    public final void findViews() {
        alarmSwitch = findViewById(R.id.lsi_alarm_switch);
        alarmInterval = findViewById(R.id.lsi_alarm_interval);
        remoteCallItem = findViewById(R.id.lsi_remote_call);
        humanTrackItem = findViewById(R.id.lsi_human_detection_track);
        humanPerimeterItem = findViewById(R.id.lsi_human_detection_perimeter);
        humanLineItem = findViewById(R.id.lsi_human_detection_line);
        humanAreaItem = findViewById(R.id.lsi_human_detection_area);
        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);
        lowText =  findViewById(R.id.tv_level_low);
        middleText = findViewById(R.id.tv_level_middle);
        highText = findViewById(R.id.tv_level_high);
        alertPresenter = new AlertPresenter(this);
    }

    /**
     * 请求配置
     */
    public final void requestDeviceConfigs() {
        // A single progress dialog covers all requests; it is dismissed by the motion-detect reply
        // or by any error reply.
        getProgressDialog().show();
        // 网络配置
        FunSDK.DevCmdGeneral(getHandle(), getDevId(),
                1042,
                "NetWork.PMS", -1, 8000, null, -1, 0);

        // 远程呼叫
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportAlarmRemoteCall") > 0) {
            // A positive ability value means the feature is supported, so the row is shown and its
            // config fetched; otherwise the row keeps its layout visibility and remoteCall stays
            // null.
            remoteCallItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getHandle(), getDevId(), "Alarm.RemoteCall", 1024, -1, 8000, 0);
        }

        // 人体智能检测
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
            findViewById(R.id.ll_smart_track).setVisibility(View.VISIBLE);
            // The reply is handled in the 5131 HumanRuleLimit branch, which in turn requests
            // Detect.HumanDetection.
            FunSDK.DevCmdGeneral(getHandle(), getDevId(), 1360,
                    "HumanRuleLimit", -1, 8000, null, -1, 0);
        }

        // 移动侦测
        FunSDK.DevGetConfigByJson(getHandle(), getDevId(), "Detect.MotionDetect", 1024, getChannel(), 8000, 0);
    }

    @Override
    public void onItemClick(int id) {
        switch (id) {
            case R.id.lsi_alarm_interval:
                alertPresenter.showIntervalDialog();
                break;
            case R.id.lsi_alarm_switch:
                // Taps before the motion-detect config has loaded do nothing.
                if (null == alarmInfo) {
                    return;
                }
                // Toggles the row: state 1 becomes 0, and any other state becomes 1.
                int switchState = alarmSwitch.getSwitchState() == 1 ? 0 : 1;
                alarmSwitch.setSwitchState(switchState);
                alarmInfo.Enable = alarmSwitch.getSwitchState() == 1;
                // The alarm function section is shown only while alarm is enabled.
                findViewById(R.id.ll_alarm_function).setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
                saveMotionDetect();
                break;
            case R.id.lsi_remote_call:
                if (null == remoteCall) {
                    return;
                }
                int remoteCallState = remoteCallItem.getSwitchState() == 1 ? 0 : 1;
                remoteCallItem.setSwitchState(remoteCallState);
                remoteCall.setEnable(remoteCallItem.getSwitchState() == 1);
                saveRemoteCall();
                break;
            case R.id.lsi_human_detection_track:
                if (null == humanDetection) {
                    return;
                }
                int trackState = humanTrackItem.getSwitchState() == 1 ? 0 : 1;
                humanTrackItem.setSwitchState(trackState);
                humanDetection.setShowTrack(humanTrackItem.getSwitchState() == 1);
                saveHumanDetection();
                break;
            case R.id.lsi_human_detection_perimeter:
                if (null == humanDetection) {
                    return;
                }
                int perimeterState = humanPerimeterItem.getSwitchState() == 1 ? 0 : 1;
                humanPerimeterItem.setSwitchState(perimeterState);
                // The perimeter switch maps to the enable flag of the first pedestrian rule, and
                // the perimeter section follows it.
                humanDetection.getPedRules().get(0).setEnable(humanPerimeterItem.getSwitchState() == 1);
                findViewById(R.id.ll_human_detection_perimeter).setVisibility(humanPerimeterItem.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                saveHumanDetection();
                break;
            case R.id.lsi_human_detection_line:
                // RuleType 0 with request code 0 edits line detection; the edited bean is saved in
                // onActivityResult.
                Intent intent = new Intent(this, AlertSetActivity.class);
                intent.putExtra("HumanDetection", humanDetection);
                intent.putExtra("RuleType", 0);
                intent.putExtra("ChannelHumanRuleLimit", channelRuleLimit);
                startActivityForResult(intent, 0);
                break;
            case R.id.lsi_human_detection_area:
                Intent areaIntent = new Intent(this, AlertSetActivity.class);
                areaIntent.putExtra("HumanDetection", humanDetection);
                areaIntent.putExtra("RuleType", 1);
                areaIntent.putExtra("ChannelHumanRuleLimit", channelRuleLimit);
                // Request code 1 marks area detection in onActivityResult.
                startActivityForResult(areaIntent, 1);
                break;
        }
    }

    /**
     * 远程呼叫
     */
    public final void saveRemoteCall() {
        getProgressDialog().show();
        // Sent with channel -1, unlike the per-channel motion and human configs; the reply lands
        // in the 5129 branch.
        FunSDK.DevSetConfigByJson(getHandle(), getDevId(), "Alarm.RemoteCall", HandleConfigData.getSendData("Alarm.RemoteCall", "0x08", remoteCall), -1, 8000, -1);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failed request of any kind: the dialog is closed, the error is
        // reported, and the message gets no further handling.
        if (msg.arg1 < 0) {
            getProgressDialog().dismiss();
            ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        // 5128 handles config reads, 5129 config saves and 5131 general commands; each is then
        // split by the config name in msgContent.str.
        switch (msg.what) {
            // 获取配置
            case 5128:
                // 移动侦测设置
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // Only this reply dismisses the load dialog, so the remote-call and human
                    // replies can arrive while it is still shown.
                    getProgressDialog().dismiss();
                    HandleConfigData<AlarmInfoBean> infoData = new HandleConfigData<>();
                    // pData is decoded to text and parsed into the bean; if parsing fails, the
                    // field and UI keep their previous state.
                    if (infoData.getDataObj(DataDecoder.decode(msgContent.pData), AlarmInfoBean.class)) {
                        alarmInfo = infoData.getObj();
                        refreshAlarmUi();
                    }
                }
                // 远程呼叫
                else if ("Alarm.RemoteCall".equals(msgContent.str)) {
                    HandleConfigData<AlarmRemoteCallBean> callData = new HandleConfigData<>();
                    if (callData.getDataObj(
                            DataDecoder.decode(msgContent.pData),
                            AlarmRemoteCallBean.class)) {
                        remoteCall = callData.getObj();
                        remoteCallItem.setSwitchState(remoteCall.isEnable() ? 1 : 0);
                    }
                }
                // 人体智能检测
                else if (StringUtils.contrast(msgContent.str, "Detect.HumanDetection")) {
                    HandleConfigData<HumanDetectionBean> humanData = new HandleConfigData<>();
                    if (humanData.getDataObj(
                            DataDecoder.decode(msgContent.pData),
                            HumanDetectionBean.class)) {
                        humanDetection = humanData.getObj();
                        if (null != humanDetection){
                            // 显示目标运动轨迹
                            humanTrackItem.setSwitchState(humanDetection.isShowTrack() ? 1 : 0);
                            // 启用外周警戒
                            humanPerimeterItem.setSwitchState(humanDetection.getPedRules().get(0).isEnable() ? 1 : 0);
                            findViewById(R.id.ll_human_detection_perimeter).setVisibility(humanPerimeterItem.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                            // 规则类型
                            int ruleType = humanDetection.getPedRules().get(0).getRuleType();
                            // Rule type 0 marks the line row and 1 the area row via
                            // setRightImage(1); any other value leaves both images unchanged.
                            if (ruleType == 0) {
                                // 线检测
                                humanLineItem.setRightImage(1);
                                humanAreaItem.setRightImage(0);
                            } else if (ruleType == 1) {
                                // 区域检测
                                humanLineItem.setRightImage(0);
                                humanAreaItem.setRightImage(1);
                            }
                        }
                    }
                }
                break;
            // 保存配置
            case 5129:
                getProgressDialog().dismiss();
                // 移动侦测保存成功
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    // The saved config is broadcast with the device id so subscribers can update
                    // their copy of the alarm settings.
                    EventBus.getDefault().post(new AlarmInfoChangeEvent(getDevId(), alarmInfo));
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                }
                // 人体检测保存成功
                else if ("Detect.HumanDetection".equals(msgContent.str)) {
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                } else if ("Alarm.RemoteCall".equals(msgContent.str)) {
                    ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                }
                break;
            // 设备命令
            case 5131:
                if ("NetWork.PMS".equals(msgContent.str)) {
                    // 报警时差获取成功
                    if (msgContent.arg3 == 1042) {
                        if (msgContent.pData != null) {
                            HandleConfigData<NetworkPmsBean> infoData = new HandleConfigData<>();
                            if (infoData.getDataObj(DataDecoder.decode(msgContent.pData), NetworkPmsBean.class)) {
                                networkPms = infoData.getObj();
                                // Intervals under 30 are displayed as 30; e.g. PushInterval 10 is
                                // shown as formatInterval(30), while 45 is shown as is.
                                if (networkPms.PushInterval < 30) {
                                    alarmInterval.setRightText(DateFormatter.formatInterval(30));
                                } else {
                                    alarmInterval.setRightText(DateFormatter.formatInterval(networkPms.PushInterval));
                                }
                            }
                        } else {
                            // With no data a failure toast is shown, but the dialog is left for
                            // the motion-detect reply to dismiss.
                            ToastUtils.showToast(DevVideoAlarmSetActivity.this, FunSDK.TS("get_config_f"), true);
                        }
                    } else {
                        getProgressDialog().dismiss();
                        ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
                    }
                }
                // 人体规则能力集获取成功
                else if (StringUtils.contrast(msgContent.str, "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> info = new HandleConfigData<>();
                    if (info.getDataObj(DataDecoder.decode(msgContent.pData), ChannelHumanRuleLimitBean.class)) {
                        // The limits are kept for the line and area editors, the rows follow the
                        // support flags, and the human-detection read is chained here so its reply
                        // comes back in the 5128 branch.
                        channelRuleLimit = info.getObj();
                        humanTrackItem.setVisibility(channelRuleLimit.isShowTrack() ? View.VISIBLE : View.GONE);
                        humanLineItem.setVisibility(channelRuleLimit.isSupportLine() ? View.VISIBLE : View.GONE);
                        humanAreaItem.setVisibility(channelRuleLimit.isSupportArea() ? View.VISIBLE : View.GONE);
                        // 请求人体检测配置
                        FunSDK.DevGetConfigByJson(getHandle(), getDevId(), "Detect.HumanDetection", 4096, getChannel(), 8000, 0);
                    }

                }
                break;
        }
        return 0;
    }


    /**
     * 保存移动侦测
     */
    public final void saveMotionDetect() {
        getProgressDialog().show();
        // The JSON name is built from the config name and the current channel, and the same
        // channel is passed to the call.
        FunSDK.DevSetConfigByJson(getHandle(), getDevId(), "Detect.MotionDetect", HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", getChannel()), "0x08", alarmInfo), getChannel(), 8000, -1);

    }

    /**
     * 刷新UI
     */
    public final void refreshAlarmUi() {
        alarmSwitch.setSwitchState(alarmInfo.Enable ? 1 : 0);
        findViewById(R.id.ll_alarm_function).setVisibility(alarmInfo.Enable ? View.VISIBLE : View.GONE);
        // Level maps to one of three seekbar regions: 5 or more gives 96 (high), 3 to 4 gives 50
        // (middle), lower gives 4 (low). setProgress also fires onProgressChanged, which recolors
        // the level labels.
        if (alarmInfo.Level >= 5) {
            sensitivitySeekBar.setProgress(96);
        } else if (alarmInfo.Level >= 3) {
            sensitivitySeekBar.setProgress(50);
        }else{
            sensitivitySeekBar.setProgress(4);
        }
    }

    @Override
    public void setIntervalText(String str) {
        // Called by the alert presenter with the formatted interval text.
        alarmInterval.setRightText(str);
    }

    /**
     * 保存人体检测配置
     */
    public final void saveHumanDetection() {
        getProgressDialog().show();
        // Used by the track, perimeter, line and area changes; the reply is handled in the 5129
        // branch.
        FunSDK.DevSetConfigByJson(getHandle(), getDevId(), "Detect.HumanDetection",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", getChannel()), "0x08",
                        humanDetection), getChannel(), 8000, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed editor results change nothing and are not saved.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 0 || requestCode == 1) {
            // The returned bean replaces the local one only when present; the rule type is then
            // forced from the request code and the result is saved.
            HumanDetectionBean bean = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
            if (null != bean){
                humanDetection = bean;
            }
            if (requestCode == 0) {
                // 线检测
                humanDetection.getPedRules().get(0).setRuleType(0);
                humanLineItem.setRightImage(1);
                humanAreaItem.setRightImage(0);
            } else {
                // 区域检测
                humanDetection.getPedRules().get(0).setRuleType(1);
                humanLineItem.setRightImage(0);
                humanAreaItem.setRightImage(1);
            }
            saveHumanDetection();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open interval dialog and only leaves the page when none is showing.
        if (null != alertPresenter && alertPresenter.isShowing()){
            alertPresenter.hide();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's dialog is hidden as the activity is destroyed.
        if (null != alertPresenter){
            alertPresenter.hide();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Uses the same 25 and 75 thresholds as onStopTrackingTouch so the highlighted label
        // matches the level that will be saved.
        if (seekBar == sensitivitySeekBar) {
            if (progress <= 25) {
                lowText.setTextColor(Color.BLACK);
                middleText.setTextColor(Color.GRAY);
                highText.setTextColor(Color.GRAY);
            } else if (progress <= 75) {
                lowText.setTextColor(Color.GRAY);
                middleText.setTextColor(Color.BLACK);
                highText.setTextColor(Color.GRAY);
            } else {
                lowText.setTextColor(Color.GRAY);
                middleText.setTextColor(Color.GRAY);
                highText.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (seekBar == sensitivitySeekBar){
            int level;
            int progress = seekBar.getProgress();
            // Snaps the thumb to one of three points and picks the device level: e.g. release at
            // 60 gives progress 50 and level 3, and release at 80 gives 97 and level 6.
            // refreshAlarmUi maps levels 1, 3 and 6 back into the same regions.
            if (progress <= 25) {
                sensitivitySeekBar.setProgress(3);
                level = 1;
            } else if (progress <= 75) {
                sensitivitySeekBar.setProgress(50);
                level = 3;
            } else {
                sensitivitySeekBar.setProgress(97);
                level = 6;
            }
            // If the motion config has not loaded, the thumb still snaps but nothing is saved.
            if (null != alarmInfo){
                alarmInfo.Level = level;
                saveMotionDetect();
            }
        }
    }
}
