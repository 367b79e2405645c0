/*
 * Shows a device's alarm settings screen: the app push subscription, WeChat and Line alarm push,
 * and the switches that lead to per-type AI detection pages. initLayout binds the list items,
 * restores the push switch from stored preferences, then calls refreshDeviceStatus, which sends
 * one JSON config request per detection the device supports plus WeChat/Line state checks. Every
 * reply comes back asynchronously through OnFunSDKResult, keyed on msg.what, and updates the
 * matching item's text, switch or image. The motion-detect reply fills the shared alarmInfo field,
 * and that field decides whether the human, car and pet items are enabled and clickable. Clicks on
 * push, WeChat and Line send open/close requests whose results arrive through the same callback.
 */
package com.sydevia.devset.alarm.view;

import app.dorlario.AlarmDeviceManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import wechat.PushPermissionHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;

import app.common.AppConfig;
import app.common.ToastUtils;
import app.event.EventCode;
import app.event.EventTracker;

import errors.ErrorReporter;
import util.PreferenceHelper;
import account.UserInfoManager;

import codec.DataDecoder;

import java.util.List;

/**
 * 智能告警设置界面
 */
public class DevSmartAlarmSetActivity extends BaseActivity {
    /**
     * Each item is bound in findViews; detection items stay hidden until refreshDeviceStatus finds
     * the matching device ability.
     */
    public ListSelectItem pushItem;
    public ListSelectItem wechatItem;
    public ListSelectItem lineItem;
    public ListSelectItem videoAlarmItem;
    public ListSelectItem humanDetectItem;
    public ListSelectItem carShapeItem;
    public ListSelectItem petItem;
    public ListSelectItem cryItem;
    public ListSelectItem noiseItem;
    /**
     * Created in initPushState and used by onPushItemClick to subscribe or unsubscribe the
     * device's push.
     */
    public AlarmDeviceManager alarmDeviceManager;

    /**
     * Null until a Detect.MotionDetect reply is parsed; while null or not Enable, clicks on the
     * human, car and pet items do nothing.
     */
    public AlarmInfoBean alarmInfo;

    /**
     * Created lazily on the first successful WeChat push enable and reused afterwards.
     */
    public AlarmGuideDialog guideDialog;
    /**
     * Created on the first bind request, reused on later ones, and released in onDestroy.
     */
    public PushPermissionHelper pushPermissionHelper;

    @Override
    public void initLayout(Bundle bundle) {
        // Views must be found before initPushState and setClickListeners run, since both use the
        // item fields directly.
        setContentView(R.layout.activity_dev_smart_alarm_set);
        findViews();
        initPushState();
        setClickListeners();
    }

    public final void findViews() {
        pushItem = findViewById(R.id.lsi_alarm_push);
        wechatItem = findViewById(R.id.lsi_alarm_wechat);
        lineItem = findViewById(R.id.lsi_alarm_line);
        videoAlarmItem = findViewById(R.id.lsi_video_alarm_set);
        humanDetectItem = findViewById(R.id.lsi_human_detection);
        carShapeItem = findViewById(R.id.lsi_car_shape_detect);
        petItem = findViewById(R.id.lsi_pet_detect);
        cryItem = findViewById(R.id.lsi_cry_detect);
        noiseItem = findViewById(R.id.lsi_noise_detect);
        // Only the video alarm item gets dark grey right text here; the other items' colours are
        // set later by updateItemStates.
        videoAlarmItem.setRightTextColor(Color.DKGRAY);
    }

    public final void setClickListeners() {
        XTitleBar tb = findViewById(R.id.dev_smart_alarm_set_title);
        // The title bar's back button simply closes this screen.
        tb.setLeftClick(this::finish);
        pushItem.setOnClickListener(this);
        wechatItem.setOnClickListener(this);
        lineItem.setOnClickListener(this);
        videoAlarmItem.setOnClickListener(this);
        humanDetectItem.setOnClickListener(this);
        carShapeItem.setOnClickListener(this);
        petItem.setOnClickListener(this);
        cryItem.setOnClickListener(this);
        noiseItem.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int itemId) {
        // One intent is built up front and shared by the five detection cases, which differ only
        // in the viewModel extra (1 human, 2 car shape, 3 pet, 4 cry, 5 noise).
        Intent forward = new Intent(this, DevAiAlarmSettingActivity.class);
        switch (itemId) {
            case R.id.lsi_alarm_push:
                onPushItemClick();
                break;
            case R.id.lsi_alarm_line:
                getLoadingDialog().show();
                // The isOpen parameter comes from getRightValue, while the open/close choice below
                // uses getSwitchState. The loading dialog is shown before either request and is
                // dismissed in the 5083 or 5084 reply.
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH).addParam("isOpen", lineItem.getRightValue() == 0).addParam("push_type", "line").report();
                if (lineItem.getSwitchState() == 1) {
                    // The trailing 6 comes back as msgContent.seq, and the 5083/5084 handlers act
                    // only on that value.
                    FunSDK.SysThirdPartyCloseAlarmListen(getUserHandle(), getDevId(), "line", 6);
                } else {
                    FunSDK.SysThirdPartyOpenAlarmListen(getUserHandle(), getDevId(), "line", 6);
                }
                break;
            case R.id.lsi_alarm_wechat:
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH).addParam("isOpen", wechatItem.getRightValue() == 0).addParam("push_type", "wechat").report();
                if (wechatItem.getSwitchState() == 1) {
                    getLoadingDialog().show();
                    // Switch state 1 means WeChat push is on, so this requests a close. The 5065
                    // reply then sets the switch to 0.
                    FunSDK.SysCloseWXAlarmListen(getUserHandle(), getDevId(), 0);
                } else {
                    // When no user info is cached, nothing happens on an enable click: no dialog
                    // and no request.
                    XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
                    if (userInfoBean != null) {
                        if (userInfoBean.getAuthorizes().isWxbind()) {
                            getLoadingDialog().show();
                            FunSDK.SysOpenWXAlarmListen(getUserHandle(), getDevId(), 0);
                        } else {
                            // An account not yet bound to WeChat is offered a dialog; choosing
                            // bind runs bindWechatAccount, which opens WeChat push once binding
                            // succeeds.
                            CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Unbound_Wechat_To_Bind_Now"), FunSDK.TS("TR_Bind"), FunSDK.TS("cancel"), this::bindWechatAccount, null);
                        }
                    }
                }
                break;
            case R.id.lsi_video_alarm_set:
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_VIDEO_ALARM_SET).report();
                startActivity(new Intent(DevSmartAlarmSetActivity.this, DevVideoAlarmSetActivity.class));
                break;
            case R.id.lsi_human_detection:
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_HUMAN_DETECTION).report();
                // Human, car and pet detection pages open only once the motion-detect config has
                // loaded and reports Enable; otherwise only the event is recorded.
                if (alarmInfo != null && alarmInfo.Enable) {
                    forward.putExtra("viewModel", 1);
                    startActivity(forward);
                }
                break;
            case R.id.lsi_car_shape_detect:
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT).report();
                if (alarmInfo != null && alarmInfo.Enable) {
                    forward.putExtra("viewModel", 2);
                    startActivity(forward);
                }
                break;
            case R.id.lsi_pet_detect:
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_PET_DETECT).report();
                if (alarmInfo != null && alarmInfo.Enable) {
                    forward.putExtra("viewModel", 3);
                    startActivity(forward);
                }
                break;
            case R.id.lsi_cry_detect:
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_CRY_DETECT).report();
                // Cry and noise pages are not gated on alarmInfo, so they open even while motion
                // detection is off.
                forward.putExtra("viewModel", 4);
                startActivity(forward);
                break;
            case R.id.lsi_noise_detect:
                new EventTracker(EventCode.CLICK_DEVICE_SETTING_NOISE_DETECT).report();
                forward.putExtra("viewModel", 5);
                startActivity(forward);
                break;
            default:
                break;
        }
    }

    /**
     * The push switch uses 0 when the device is subscribed and 1 otherwise, the reverse of the
     * WeChat switch.
     */
    public final void initPushState() {
        alarmDeviceManager = new AlarmDeviceManager(this, this);
        // All three must hold to count as subscribed: the stored device_push_ flag,
        // AlarmDeviceManager's own subscription record, and push permission for this device.
        // Failing any one leaves the switch at 1 and sends no subscribe.
        if (PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false) && AlarmDeviceManager.isSubscribed(getDevId())
                && DataCenter.getInstance().hasPushPermission(getDevId())) {
            // Renews the subscription with -1 as the last argument. onPushItemClick passes 0
            // instead, and only seq 0 replies show the save toast in the 6000/6001 handlers.
            alarmDeviceManager.subscribe(getDevId(), DataCenter.getInstance().getDevice(getDevId()).getDevName(), -1);
            pushItem.setSwitchState(0);
        } else {
            pushItem.setSwitchState(1);
        }
        refreshDeviceStatus();
    }

    /**
     * Runs from initPushState and again from onRestart, so the status is re-read whenever the user
     * returns from a detail page. Items are only ever switched to VISIBLE here, except the WeChat
     * item, so once shown they stay shown.
     */
    public void refreshDeviceStatus() {
        getLoadingDialog().show();
        // Each supported ability both reveals its item and requests its config; the replies arrive
        // as 5128 and are told apart by the config name in msgContent.str.
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
            humanDetectItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "Detect.HumanDetection", 4096, 0, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/CarShapeDetection") > 0) {
            carShapeItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "Detect.CarShapeDetection", 1024, -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) {
            petItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "Detect.PetDetection", 1024, -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/CryDetection") > 0) {
            cryItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "Detect.CryDetection", 1024, -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
            noiseItem.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "Detect.VolumeDetection", 1024, -1, 8000, 0);
        }
        // The voice alarm header and container appear if either sound item is visible. The noise
        // item draws its top divider only when the cry item sits above it.
        if (cryItem.getVisibility() == View.VISIBLE || noiseItem.getVisibility() == View.VISIBLE) {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.VISIBLE);
            noiseItem.setShowTopLine(cryItem.getVisibility() == View.VISIBLE);
        } else {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.GONE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.GONE);
        }

        // The login type picks the third-party channels: a WeChat login (5) may show the WeChat
        // item, a Line login (8) may show the Line item, and any other third-party login shows
        // neither.
        if (DataCenter.getInstance().isThirdPartyLogin(this)) {
            int on = DataCenter.getInstance().getLoginType(this);
            if (on == 5) { // 微信
                if (AppConfig.isSupported(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isPushBlocked(getDevId())) {
                    FunSDK.SysWXAlarmStateCheck(getUserHandle(), getDevId(), 0);
                    wechatItem.setVisibility(View.VISIBLE);
                }
            } else {
                wechatItem.setVisibility(View.GONE);
                if (on == 8 && AppConfig.isSupported(this, "SUPPORT_LINE_PUSH") && !DataCenter.getInstance().isPushBlocked(getDevId())) { // Line
                    FunSDK.SysThirdPartyAlarmStateCheck(getUserHandle(), getDevId(), "line", 6);
                    lineItem.setVisibility(View.VISIBLE);
                }
            }

        } else if (AppConfig.isSupported(this, "SUPPORT_WECHAT_PUSH")) {
            if (!DataCenter.getInstance().isPushBlocked(getDevId())) {
                FunSDK.SysWXAlarmStateCheck(getUserHandle(), getDevId(), 0);
                wechatItem.setVisibility(View.VISIBLE);
            }
        }
        //获取AI检测总状态
        FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "Detect.MotionDetect", 1024, 0, 8000, 0);
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Each branch handles its reply and the method returns 0 in every case.
        switch (msg.what) {
            case 5128: { // device JSON config result
                // A failed config read of any kind dismisses the loading dialog and reports the
                // error, then returns without touching any item.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                try {
                    if ("Detect.MotionDetect".equals(msgContent.str)) {
                        getLoadingDialog().dismiss();
                        // Parsed as a single object, unlike the detection configs below, which are
                        // parsed as lists.
                        HandleConfigData<AlarmInfoBean> infos = new HandleConfigData();
                        if (infos.getDataObj(DataDecoder.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            alarmInfo = infos.getObj();
                            // Safe to dereference alarmInfo inside updateItemStates because it was
                            // assigned just above.
                            updateItemStates();
                        }
                    } else if ("Detect.HumanDetection".equals(msgContent.str)) {
                        HandleConfigData<HumanDetectionBean> humanDetectionBeanHandleConfigData = new HandleConfigData<>();
                        if (humanDetectionBeanHandleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                            HumanDetectionBean bean = humanDetectionBeanHandleConfigData.getObj();
                            humanDetectItem.setRightText(bean.isEnable() ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                        }
                    } else if ("Detect.CarShapeDetection".equals(msgContent.str)) {
                        HandleConfigData<List<AlarmInfoBean>> alarmInfos = new HandleConfigData<>();
                        if (alarmInfos.getDataObj(DataDecoder.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            // Only the first list entry is read. An empty list throws, which the
                            // catch below turns into a parse-failure toast and closes the screen.
                            AlarmInfoBean bean = alarmInfos.getObj().get(0);
                            if (bean != null) {
                                carShapeItem.setRightText(bean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                            }
                        }
                    } else if ("Detect.PetDetection".equals(msgContent.str)) {
                        HandleConfigData<List<AlarmInfoBean>> alarmInfos = new HandleConfigData<>();
                        if (alarmInfos.getDataObj(DataDecoder.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            AlarmInfoBean bean = alarmInfos.getObj().get(0);
                            if (bean != null) {
                                petItem.setRightText(bean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                            }
                        }
                    } else if ("Detect.CryDetection".equals(msgContent.str)) {
                        HandleConfigData<List<AlarmInfoBean>> alarmInfos = new HandleConfigData<>();
                        if (alarmInfos.getDataObj(DataDecoder.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            AlarmInfoBean bean = alarmInfos.getObj().get(0);
                            if (bean != null) {
                                cryItem.setRightText(bean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                            }
                        }
                    } else if ("Detect.VolumeDetection".equals(msgContent.str)) {
                        // This local named alarmInfo shadows the field, so a volume reply never
                        // replaces the motion-detect result.
                        HandleConfigData<List<AlarmInfoBean>> alarmInfo = new HandleConfigData<>();
                        if (alarmInfo.getDataObj(DataDecoder.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            AlarmInfoBean bean = alarmInfo.getObj().get(0);
                            if (bean != null) {
                                noiseItem.setRightText(bean.Enable ? FunSDK.TS("TR_Open") : FunSDK.TS("close"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(this, FunSDK.TS("TR_Data_Parsing_Failed"), true);
                    finish();
                }
            }
            break;
            case 5064: { // WeChat alarm push switched on
                if (msg.arg1 >= 0) {
                    getLoadingDialog().dismiss();
                    wechatItem.setSwitchState(1);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    // A successful enable may also show the WeChat guide dialog, unless the user
                    // ticked not to be reminded.
                    showGuideDialogIfNeeded();
                } else {
                    // On failure the switch keeps its previous state.
                    ErrorReporter.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, false, null);
                }
            }
            break;
            case 5065: { // WeChat alarm push switched off
                if (msg.arg1 >= 0) {
                    getLoadingDialog().dismiss();
                    wechatItem.setSwitchState(0);
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                } else {
                    ErrorReporter.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, false, null);
                }
            }
            break;
            case 5066: { // WeChat alarm push state
                if (msg.arg1 < 0) {
                    // This error code leaves the WeChat switch off without an error dialog; any
                    // other negative result shows an error and leaves the switch as it was.
                    if (msg.arg1 == -604600) {
                        wechatItem.setSwitchState(0);
                    } else {
                        ErrorReporter.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                } else {
                    wechatItem.setSwitchState(1);
                }
            }
            break;
            case 5083: {
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, false, null);
                    return 0;
                }

                // Only replies tagged 6 are handled, matching the value passed by the Line open,
                // close and state-check calls.
                if (msgContent.seq == 6) {
                    try {
                        // The reply is a JSON envelope whose data field holds another JSON string.
                        // It is decoded into LinePushSwitchBean only when that field exists and is
                        // non-empty.
                        JSONObject data = JSON.parseObject(msgContent.str);
                        if (data != null && data.containsKey("data")) {
                            String dataStr = data.getString("data");
                            if (!StringUtils.isStringNULL(dataStr)) {
                                LinePushSwitchBean lineAlarmBean = JSON.parseObject(dataStr, LinePushSwitchBean.class);
                                if (lineAlarmBean != null) {
                                    getLoadingDialog().dismiss();
                                    // A decoded bean marks the Line item with right image 1. If
                                    // the account is not bound to a Line platform, a notice
                                    // explains why alerts won't arrive.
                                    lineItem.setRightImage(1);
                                    if (!lineAlarmBean.isBindThirdPlatform()) {
                                        CommonDialogs.showMessageDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
                                    }
                                    // Returning here skips the fallback below, which otherwise
                                    // runs whenever the envelope, data field or bean is missing or
                                    // a parse error was caught.
                                    return 0;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getLoadingDialog().dismiss();
                    lineItem.setRightImage(0);
                }
            }
            break;
            case 5084: {
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, false, null);
                    return 0;
                }

                // A successful close always marks the Line item with right image 0, with no
                // payload to read.
                if (msgContent.seq == 6) {
                    getLoadingDialog().dismiss();
                    lineItem.setRightImage(0);
                }
            }
            break;
            case 5085: { // Line alarm push state
                if (msg.arg1 >= 0) {
                    lineItem.setSwitchState(1);
                } else {
                    // This error code marks the Line switch off quietly; other failures show an
                    // error dialog.
                    if (msg.arg1 == -604602) {
                        lineItem.setSwitchState(0);
                    } else {
                        ErrorReporter.getInstance().showErrorDialog(msg.what, msg.arg1, msgContent.str, true, null);
                    }
                }
            }
            break;
            case 6000:
                // This subscription error is delegated to AlarmDeviceManager and skips the success
                // toast.
                if (msg.arg1 == -221202) {
                    AlarmDeviceManager.handleSubscribeError(this);
                    return 0;
                }
                // Only seq 0 replies dismiss the dialog and toast; onPushItemClick passes 0 to
                // subscribe and unsubscribe, while initPushState passes -1 and so renews silently.
                if (msgContent.seq == 0) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            case 6001:
                if (msgContent.seq == 0) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Colours, arrow images and icons for the human, car and pet items follow alarmInfo.Enable.
     * Cry and noise items are left untouched, so they stay active either way. The right image
     * array holds the same drawable twice in each state.
     */
    public final void updateItemStates() {
        // The video alarm item only shows text for the overall state; it stays clickable whatever
        // the state.
        videoAlarmItem.setRightText(FunSDK.TS(alarmInfo.Enable ? "TR_Open" : "close"));
        if (alarmInfo.Enable) {
            humanDetectItem.setEnable(true);
            humanDetectItem.setTitleColor(getResources().getColor(R.color.item_text_color));
            humanDetectItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color));
            humanDetectItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            humanDetectItem.setLeftImageResource(R.drawable.playback_icon_human);
            carShapeItem.setEnable(true);
            carShapeItem.setTitleColor(getResources().getColor(R.color.item_text_color));
            carShapeItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color));
            carShapeItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            carShapeItem.setLeftImageResource(R.drawable.playback_icon_car);
            petItem.setEnable(true);
            petItem.setTitleColor(getResources().getColor(R.color.item_text_color));
            petItem.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color));
            petItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            petItem.setLeftImageResource(R.drawable.playback_icon_pet);
        } else {
            // Disabled items also get grey text and grey icons. The click handler checks alarmInfo
            // again on its own rather than relying on setEnable alone.
            humanDetectItem.setEnable(false);
            humanDetectItem.setTitleColor(getResources().getColor(R.color.color_cccccc));
            humanDetectItem.setRightTextColor(getResources().getColor(R.color.color_cccccc));
            humanDetectItem.setRightImageResource(new int[]{R.drawable.local_next_no, R.drawable.local_next_no});
            humanDetectItem.setLeftImageResource(R.drawable.playback_icon_human_no);
            carShapeItem.setEnable(false);
            carShapeItem.setTitleColor(getResources().getColor(R.color.color_cccccc));
            carShapeItem.setRightTextColor(getResources().getColor(R.color.color_cccccc));
            carShapeItem.setRightImageResource(new int[]{R.drawable.local_next_no, R.drawable.local_next_no});
            carShapeItem.setLeftImageResource(R.drawable.playback_icon_car_no);
            petItem.setEnable(false);
            petItem.setTitleColor(getResources().getColor(R.color.color_cccccc));
            petItem.setRightTextColor(getResources().getColor(R.color.color_cccccc));
            petItem.setRightImageResource(new int[]{R.drawable.local_next_no, R.drawable.local_next_no});
            petItem.setLeftImageResource(R.drawable.playback_icon_pet_no);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing and nulling the helper makes a later bindWechatAccount call build a fresh one.
        if (pushPermissionHelper != null) {
            pushPermissionHelper.release();
            pushPermissionHelper = null;
        }
    }

    private void bindWechatAccount(View v) {
        if (pushPermissionHelper == null) {
            pushPermissionHelper = new PushPermissionHelper(this);
        }
        // Setting the callback on every call replaces any earlier one, so only the latest bind
        // attempt reacts to the result.
        pushPermissionHelper.setCallback(new PushPermissionHelper.Callback() {
            @Override
            public void onError(String msg) {
                DevSmartAlarmSetActivity.this.getLoadingDialog().dismiss();
                ToastUtils.showToast(DevSmartAlarmSetActivity.this, msg, true);
            }

            @Override
            public void onSuccess() {
                // The user info is refreshed so later clicks read the new WeChat binding from
                // DataCenter. Push is then opened right away, and its result arrives as a 5064
                // reply.
                UserInfoManager.getInstance(DevSmartAlarmSetActivity.this).refresh();
                ToastUtils.showToast(DevSmartAlarmSetActivity.this, FunSDK.TS("bindingSuccess"), true);
                DevSmartAlarmSetActivity.this.getLoadingDialog().show();
                FunSDK.SysOpenWXAlarmListen(getUserHandle(), getDevId(), 0);
            }
        });
        pushPermissionHelper.start();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        refreshDeviceStatus();
    }

    public final void onPushItemClick() {
        // The event fires before the permission check, so it is recorded even when the click is
        // refused.
        new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB).addParam("isOpen", pushItem.getSwitchState() == 0).report();
        if (!DataCenter.getInstance().hasPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // State 1 means not subscribed. Turning on subscribes at once and stores both the
        // device_push_ flag and subscribe status 2 for this device.
        if (pushItem.getSwitchState() == 1) {
            pushItem.setSwitchState(0);
            alarmDeviceManager.subscribe(getDevId(), DataCenter.getInstance().getDevice(getDevId()).getDevName(), 0);
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), true);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 2);
            new EventTracker(EventCode.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB).addParam("alarm", "open").report();
        } else {
            // Turning off needs the user's confirmation. Only the confirm button unsubscribes,
            // flips the switch, and stores false with status 1.
            CommonDialogs.showConfirmDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushItem.setSwitchState(1);
                    alarmDeviceManager.unsubscribe(getDevId(), 0);
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("device_push_" + getDevId(), false);
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putInt("device_subscribe_status_" + getDevId(), 1);
                }
            }, null);
            // The close event is reported as soon as the dialog appears, whether or not the user
            // confirms.
            new EventTracker(EventCode.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB).addParam("alarm", "close").report();
        }
    }

    public final void showGuideDialogIfNeeded() {
        // Once the user picks not to be reminded, this stored flag stops the guide for every
        // device, since the key does not include the device id.
        boolean alarmNotRemind = PreferenceHelper.getInstance(this).getBoolean("wechat_alarm_not_reminded_tip", false);
        if (alarmNotRemind) return;
        if (guideDialog == null) {
            guideDialog = new AlarmGuideDialog();
            guideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
                @Override
                public void onKnown() {

                }

                @Override
                public void onNotReminded() {
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("wechat_alarm_not_reminded_tip", true);
                }
            });
        }
        // The guard stops a second copy of the reused dialog when another enable reply arrives
        // while it is still open.
        if (!guideDialog.isShowing()) {
            guideDialog.showDialog(getDialogFragmentManager(), "guideDialog");
        }
    }
}
