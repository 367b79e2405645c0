/*
 * Builds a device settings screen for audio and image options: speaker and microphone volume
 * sliders, a talk-mode switch kept on the phone, picture flip and mirror, tamper and low-battery
 * alarms, a hidden IR-cut swap and night enhancement, shown above a preview window that does not
 * start playing by itself. On start it reads each config the device reports support for, and
 * counts the outstanding reads in pendingRequests so the loading dialog closes once the last reply
 * arrives. OnFunSDKResult turns each reply into a bean field and reveals the matching row. Later
 * taps edit that bean and write it back through DevSetConfigByJson, and the result is shown as a
 * toast or passed to the error reporter. Rows stay hidden until their config loads, and each save
 * method does nothing while its bean is null.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkPushMsg;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;
import codec.DataDecoder;
import util.PreferenceHelper;
import qd.DeviceCapabilityHelper;
import window.ChannelWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AudioAndVideoActivity extends BaseActivity {
    private ListSelectItem voiceItem;
    private ListSelectItem micItem;
    private ListSelectItem upDownItem;
    private ListSelectItem leftRightItem;
    private RelativeLayout videoLayout;
    /**
     * Preview for one channel. It is set to null when the Camera.Param read fails, and every
     * lifecycle method checks for null before forwarding to it.
     */
    private ChannelWindow previewHelper;
    /**
     * Speaker volume bean from the device. Its slider writes both left and right volume into it,
     * and it is sent when the finger lifts.
     */
    private DevVolumeBean audioVolume;
    private DevVolumeBean micVolume;
    /**
     * Camera image settings shared by flip, mirror and IR-cut. It comes either from a single
     * decoded bean or from the first element of cameraParamList, and it stays null when
     * Camera.Param is not read.
     */
    private CameraParamBean cameraParam;
    /**
     * Number of config reads still awaiting a reply. Each read increments it before sending, each
     * reply handled under 5128 decrements it, and the loading dialog is dismissed only when it
     * reaches 0.
     */
    private AtomicInteger pendingRequests;
    private ListSelectItem talkModeItem;
    private ForceDismantleSwitchBean forceDismantleSwitch;   // 设备拆除报警
    private NetWorkPushMsg netWorkPushMsg;   //低电报警
    private ListSelectItem forceDismantleItem;
    private ListSelectItem lowBatteryPushItem;
    private ListSelectItem irCutItem;
    private ListSelectItem nightVisionItem;
    private CameraParamExBean cameraParamEx;
    /**
     * Filled when the Camera.Param reply decodes to a list; applyCameraParams then takes its first
     * entry.
     */
    private List<CameraParamBean> cameraParamList;


    /**
     * Time of the tap that opened the current counting window on the root layout. Taps less than
     * 500 ms after it raise clickCount without moving it.
     */
    private long lastClickTime;
    private int clickCount = 0;


    /**
     * Back action from the title bar. A press first closes an open volume slider, and the screen
     * finishes only when no slider is open.
     */
    private void finishIfSaved() {
        if (isNoSeekbarOpen()) {
            finish();
        }
    }

    /**
     * Returns true when neither slider panel is open. Otherwise it closes one panel, the speaker
     * panel before the microphone panel, and returns false. With both open, two calls close them
     * and the third returns true.
     */
    private boolean isNoSeekbarOpen() {
        if (voiceItem.isExtraOpen()) {//判断有无已经开启的进度条，有则关闭
            voiceItem.closeExtra(true);
            return false;
        } else if (micItem.isExtraOpen()) {
            micItem.closeExtra(true);
            return false;
        }
        return true;
    }

    /**
     * The views must be bound before queryDeviceAbilities runs, because it resizes videoLayout,
     * sets the talk-mode switch and may hide rows.
     */
    @Override
    public void initActivity(Bundle bundle) {
        setContentView(R.layout.activity_video_and_audio);
        initViews();
        queryDeviceAbilities();
    }

    /**
     * Binds the rows and sends their clicks to onViewClick through this activity. The IR-cut row
     * gets its own listener later in queryDeviceAbilities, and clicks on the root layout drive the
     * hidden IR-cut gesture.
     */
    private void initViews() {
        voiceItem = findViewById(R.id.lsi_voice);
        micItem = findViewById(R.id.lsi_mic);
        talkModeItem = findViewById(R.id.lsi_talk_mode);
        upDownItem = findViewById(R.id.lsi_up_down);
        leftRightItem = findViewById(R.id.lsi_left_right);
        videoLayout = findViewById(R.id.rl_view);
        forceDismantleItem = findViewById(R.id.lis_force_dismantle);
        lowBatteryPushItem = findViewById(R.id.adv_low_battery_push);
        nightVisionItem = findViewById(R.id.lsi_night_vision_enhancement);
        voiceItem.setOnClickListener(this);
        micItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        upDownItem.setOnClickListener(this);
        leftRightItem.setOnClickListener(this);
        forceDismantleItem.setOnClickListener(this);
        lowBatteryPushItem.setOnClickListener(this);
        talkModeItem.setOnClickListener(this);
        irCutItem = findViewById(R.id.lsi_ir_cut);
        findViewById(R.id.layoutRoot).setOnClickListener(this);
        nightVisionItem.setOnClickListener(this);

        XTitleBar titleBar = findViewById(R.id.xtb_title);
        titleBar.setLeftClick(this::finishIfSaved);
    }

    /**
     * Sizes the preview to a 16:9 box and sends one config read per supported feature,
     * incrementing pendingRequests for each. For example, a 1080-pixel-wide screen gives a height
     * of 1080 / 1.7777778, which truncates to 607.
     */
    private void queryDeviceAbilities() {
        ((LinearLayout.LayoutParams) videoLayout.getLayoutParams()).height = (int) (screenWidth / 1.7777778f);

        // One-window preview built on videoLayout. Autoplay is switched off, so the stream does
        // not start on its own.
        previewHelper = new ChannelWindow(this, 1, videoLayout);
        previewHelper.setAutoPlay(false);
        pendingRequests = new AtomicInteger();
        pendingRequests.set(0);

        // Talk mode comes from DeviceCapabilityHelper with a default of true, not from a device
        // config reply.
        boolean talkStatus = DeviceCapabilityHelper.getTalkModeState(this, getDevId(), true);
        talkModeItem.setSwitchState(talkStatus ? 1 : 0);
        // A positive ability value means the feature is supported. The reply to this volume read
        // later triggers the microphone read.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "fVideo.Volume", 1042, -1, 8000, 0);
        }

        //鱼眼设备不请求图像翻转配置
        if (DataCenter.getInstance().getDeviceType(getDevId()) != 10 && DataCenter.getInstance().getDeviceType(getDevId()) != 17 &&
                !PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + getDevId() + getChannelId(), false)) {
            // Camera.Param is read for the current channel only when the device type is neither 10
            // nor 17 and the stored flag for this device and channel is false. Otherwise the flip
            // and mirror section stays hidden.
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.Param", 1024, getChannelId(), 8000, 0);
        } else {
            findViewById(R.id.ll_video_function).setVisibility(View.GONE);
            upDownItem.setVisibility(View.GONE);
            leftRightItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportForceDismantleSwitch") > 0) {   // 设备拆除报警
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Consumer.ForceDismantleSwitch", 1024,
                    -1, 8000, 0);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportPushLowBatteryMsg") > 0) {  //低电报警
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "NetWork.PushMsg", 1024,
                    -1, 8000, 0);
        }

        // Night enhancement is held in Camera.ParamEx for the current channel, and its row appears
        // only after the reply decodes.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/NightEnhance") > 0) {//夜视彩色强化
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx", 1024, getChannelId(), 8000, 0);
        }

        // The dialog is shown only if at least one read went out, because only read replies count
        // it back down.
        if (pendingRequests.get() > 0) {
            getLoadingDialog().show();
        }

        // The IR-cut row is wired here rather than through onViewClick. It stays hidden until the
        // tap gesture on the root layout reveals it.
        irCutItem.setOnClickListener(this::onIrCutClick);
    }

    /**
     * Flips the IR-cut switch and copies the new state into IrcutSwap (1 when on, 0 when off),
     * then writes the whole Camera.Param bean. Nothing happens until that bean has loaded.
     */
    private void onIrCutClick(View view) {
        if (cameraParam != null) {
            int checked = irCutItem.getSwitchState() == 1 ? 1 : 0;
            irCutItem.setSwitchState(checked == 1 ? 0 : 1);
            cameraParam.IrcutSwap = irCutItem.getSwitchState() == 1 ? 1 : 0;
            sendCameraParam();
        }
    }

    /**
     * Sends the entire current Camera.Param bean for this channel, so the flip and mirror values
     * it holds are written along with IrcutSwap.
     */
    private void sendCameraParam() {
        if (cameraParam != null) {
            getLoadingDialog().show();
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.Param",
                    HandleConfigData.getSendData(getChannelJsonName("Camera.Param"),
                            "0x1", cameraParam), getChannelId(), 8000, 0);
        }
    }

    /**
     * Shows the microphone row and wires its 0-100 slider. The bean is edited live while dragging
     * but sent only when the touch ends.
     */
    private void setupMicVolume() {
        if (micVolume != null) {
            micItem.setVisibility(View.VISIBLE);
            SeekBar sb = micItem.getExtraSeekbar();
            sb.setMax(100);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (micVolume == null)
                        return;
                    getLoadingDialog().showMessage(FunSDK.TS("Saving"));
                    // AudioMode is forced to Single before the write. The microphone bean is sent
                    // on channel 0 under the channel-specific JSON name.
                    micVolume.setAudioMode("Single");
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "fVideo.InVolumeIn",
                            HandleConfigData.getSendData(getChannelJsonName("fVideo.InVolumeIn"), "0x01", micVolume), 0, 8000, 0);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A position of 0 is pushed back to 1, so the usable range is 1 to 100. That
                    // setProgress call re-enters this listener with 1, which then updates the bean
                    // and the text.
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    } else {
                        micVolume.setLeftVolume(progress);
                        micVolume.setRightVolume(progress);
                        micItem.setRightText(progress + "");
                    }
                }
            });
            // Setting the slider to the stored right volume fires onProgressChanged when the value
            // differs from the current position. That copies the value into both channels; for
            // example, left 40 and right 70 leaves both at 70.
            sb.setProgress(micVolume.getRightVolume());
            micItem.setRightText(micVolume.getRightVolume() + "");
        }
    }

    /**
     * Same slider setup as setupMicVolume, but for the speaker, and the release handler calls
     * saveAudioVolume.
     */
    private void setupAudioVolume() {
        if (audioVolume != null) {
            voiceItem.setVisibility(View.VISIBLE);
            SeekBar sb = voiceItem.getExtraSeekbar();
            sb.setMax(100);
            sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    saveAudioVolume();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (progress <= 0) {
                        seekBar.setProgress(1);
                        return;
                    } else {
                        audioVolume.setLeftVolume(progress);
                        audioVolume.setRightVolume(progress);
                        voiceItem.setRightText(progress + "");
                    }
                }
            });
            sb.setProgress(audioVolume.getRightVolume());
            voiceItem.setRightText(audioVolume.getRightVolume() + "");
        }
    }

    /**
     * Writes the speaker volume wrapped in a one-element list, under the non-channel JSON name on
     * channel -1. This matches the array form that the fVideo.Volume reply parser tries first.
     */
    private void saveAudioVolume() {
        if (audioVolume != null) {
            getLoadingDialog().showMessage(FunSDK.TS("Saving"));
            audioVolume.setAudioMode("Single");
            List<DevVolumeBean> list = new ArrayList<>();
            list.add(audioVolume);
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "fVideo.Volume",
                    HandleConfigData.getSendData(getJsonName("fVideo.Volume", -1), "0x01", list), -1, 8000, 0);
        }
    }

    /**
     * Uses the list's first entry when the reply held a list. It then shows the flip and mirror
     * rows and sets all three switches from the bean.
     */
    private void applyCameraParams() {
        if (cameraParamList != null && cameraParamList.size() > 0) {
            cameraParam = cameraParamList.get(0);
        }
        if (cameraParam != null) {
            findViewById(R.id.ll_video_function).setVisibility(View.VISIBLE);
            leftRightItem.setVisibility(View.VISIBLE);
            upDownItem.setVisibility(View.VISIBLE);
            int flipped = DataDecoder.parseInt(cameraParam.PictureFlip);
            int mirror = DataDecoder.parseInt(cameraParam.PictureMirror);
            // Only 0 and 1 are shown as they are, and any larger parsed value shows as off. For
            // example, a PictureMirror of 2 gives switch state 0, and a later save writes the
            // switch state, not the original value.
            leftRightItem.setSwitchState(mirror > 1 ? 0 : mirror);
            upDownItem.setSwitchState(flipped > 1 ? 0 : flipped);
            irCutItem.setSwitchState(cameraParam.IrcutSwap == 1 ? 1 : 0);
        }

    }

    /**
     * Copies the tamper-alarm switch into the bean and writes it under the non-channel name on
     * channel -1.
     */
    private void saveForceDismantle() {
        if (forceDismantleSwitch != null) {
            getLoadingDialog().showMessage(FunSDK.TS("Saving"));
            forceDismantleSwitch.setEnable(forceDismantleItem.getSwitchState() == 1);
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Consumer.ForceDismantleSwitch",
                    HandleConfigData.getSendData(getJsonName("Consumer.ForceDismantleSwitch", -1), "0x01", forceDismantleSwitch),
                    -1, 8000, 0);
        }
    }

    /**
     * Sets only BatteryLow.Enable from the switch and writes the rest of the PushMsg bean back
     * unchanged from the read.
     */
    private void saveLowBatteryPush() {
        if (netWorkPushMsg != null) {
            getLoadingDialog().showMessage(FunSDK.TS("Saving"));
            netWorkPushMsg.BatteryLow.Enable = lowBatteryPushItem.getSwitchState() == 1;
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "NetWork.PushMsg",
                    HandleConfigData.getSendData(getJsonName("NetWork.PushMsg", -1), "0x01", netWorkPushMsg),
                    -1, 8000, 0);
        }
    }

    /**
     * Both PictureMirror and PictureFlip are rewritten from their switches on every save, so
     * toggling one also resends the other's current state.
     */
    private void saveCameraParam() {
        if (cameraParam != null) {
            getLoadingDialog().showMessage(FunSDK.TS("Saving"));
            cameraParam.PictureMirror = DataDecoder.formatInt(leftRightItem.getSwitchState());
            cameraParam.PictureFlip = DataDecoder.formatInt(upDownItem.getSwitchState());
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.Param",
                    HandleConfigData.getSendData(getChannelJsonName("Camera.Param"), "0x01",
                            cameraParam), getChannelId(), 8000, 0);
        }
    }


    /**
     * Under 5128, each reply decrements pendingRequests and is decoded according to the config
     * name in msgContent.str. Under 5129, results close the dialog and either report an error or
     * show a success toast.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5128:
                // The count drops before the error check, so a failed reply still lets the dialog
                // close once the other reads are done.
                if (pendingRequests.decrementAndGet() == 0) {
                    getLoadingDialog().dismiss();  // 只有count==0.执行dismiss
                }
                if (msg.arg1 < 0) {
                    // A failed Camera.Param reply releases the preview and sets it to null, and
                    // the flip rows stay hidden. Any other failure dismisses the dialog at once
                    // and is passed to ErrorReporter.
                    if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        if (previewHelper != null) {
                            previewHelper.release();
                            previewHelper = null;
                        }
                    } else {
                        getLoadingDialog().dismiss();
                        ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    try {
                        if ("fVideo.Volume".equals(msgContent.str)) {
                            if (null != msgContent.pData) {
                                try {
                                    // First tries the array form, taking element 0 of the array
                                    // stored under the plain fVideo.Volume name. If that array is
                                    // absent or empty, or parsing throws, it falls back to
                                    // decoding a single DevVolumeBean.
                                    JSONArray jsonArray = JSON.parseObject(
                                            DataDecoder.bytesToString(msgContent.pData))
                                            .getJSONArray(getJsonName("fVideo.Volume", -1));
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        JSONObject mObject = (JSONObject) jsonArray.get(0);
                                        audioVolume = new DevVolumeBean();
                                        audioVolume.setAudioMode(mObject.getString("AudioMode"));
                                        audioVolume.setLeftVolume(mObject.getIntValue("LeftVolume"));
                                        audioVolume.setRightVolume(mObject.getIntValue("RightVolume"));
                                        setupAudioVolume();

                                    } else {
                                        HandleConfigData info = new HandleConfigData();
                                        if (info.getDataObj(DataDecoder.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                            audioVolume = (DevVolumeBean) info.getObj();
                                            setupAudioVolume();
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    HandleConfigData info = new HandleConfigData();
                                    if (info.getDataObj(DataDecoder.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                        audioVolume = (DevVolumeBean) info.getObj();
                                        setupAudioVolume();
                                    }
                                }
                            }
                            // The microphone read is chained here rather than sent at start, and
                            // it is counted before sending so the dialog waits for it too. It is
                            // sent even when pData was null or decoding failed.
                            pendingRequests.incrementAndGet();
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "fVideo.InVolumeIn", 1024, 0, 8000, 0);

                        } else if ("fVideo.InVolumeIn".equals(msgContent.str)) {
                            HandleConfigData info = new HandleConfigData();
                            if (info.getDataObj(DataDecoder.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                micVolume = (DevVolumeBean) info.getObj();
                                setupMicVolume();
                            }
                        } else if ("Camera.Param".equals(msgContent.str)) {
                            HandleConfigData info = new HandleConfigData();
                            if (info.getDataObj(DataDecoder.bytesToString(msgContent.pData), CameraParamBean.class)) {
                                // HandleConfigData may return either a list or a single bean; the
                                // two go into different fields, and applyCameraParams picks which
                                // one to use.
                                if (info.getObj() instanceof List) {
                                    cameraParamList = (List<CameraParamBean>) info.getObj();
                                } else {
                                    cameraParam = (CameraParamBean) info.getObj();
                                }
                                applyCameraParams();
                            } else {
                                // A reply that cannot be decoded hides the flip and mirror rows
                                // and closes the dialog regardless of the counter.
                                getLoadingDialog().dismiss();
                                leftRightItem.setVisibility(View.GONE);
                                upDownItem.setVisibility(View.GONE);
                            }
                        } else if (StringUtils.contrast(msgContent.str, "Consumer.ForceDismantleSwitch")) {
                            HandleConfigData info = new HandleConfigData();
                            if (info.getDataObj(DataDecoder.bytesToString(msgContent.pData), ForceDismantleSwitchBean.class)) {
                                forceDismantleSwitch = (ForceDismantleSwitchBean) info.getObj();
                                if (forceDismantleSwitch != null) {
                                    forceDismantleItem.setVisibility(View.VISIBLE);
                                    forceDismantleItem.setSwitchState(forceDismantleSwitch.isEnable() ? 1 : 0);
                                    // The divider above the low-battery row depends on reply
                                    // order. A tamper reply that arrives after the low-battery row
                                    // is shown adds the top line, and the low-battery reply
                                    // removes it only while the tamper row is hidden.
                                    if (lowBatteryPushItem.getVisibility() == View.VISIBLE) {
                                        lowBatteryPushItem.setShowTopLine(true);//强拆报警显示，低电报警也显示顶层分割线
                                    }
                                }
                            }
                        } else if (StringUtils.contrast(msgContent.str, "NetWork.PushMsg")) {
                            HandleConfigData info = new HandleConfigData();
                            if (info.getDataObj(DataDecoder.bytesToString(msgContent.pData), NetWorkPushMsg.class)) {
                                netWorkPushMsg = (NetWorkPushMsg) info.getObj();
                                if (netWorkPushMsg != null) {
                                    lowBatteryPushItem.setVisibility(View.VISIBLE);
                                    lowBatteryPushItem.setSwitchState(netWorkPushMsg.BatteryLow.Enable ? 1 : 0);
                                    // The low-battery flag is also stored locally through
                                    // DeviceCapabilityHelper each time this reply is decoded.
                                    DeviceCapabilityHelper.setLowBatteryPushEnabled(this, getDevId(), netWorkPushMsg.BatteryLow.Enable);
                                    if (forceDismantleItem.getVisibility() != View.VISIBLE) {//强拆报警不显示时，低电报警不显示顶层分割线
                                        lowBatteryPushItem.setShowTopLine(false);
                                    }
                                }
                            }
                        } else if ("Camera.ParamEx".equals(msgContent.str)) {
                            HandleConfigData info = new HandleConfigData();
                            if (info.getDataObj(DataDecoder.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                                cameraParamEx = (CameraParamExBean) info.getObj();
                                if (cameraParamEx != null) {

                                    nightVisionItem.setVisibility(View.VISIBLE);
                                    // Only a value of exactly 1 shows the switch as on.
                                    nightVisionItem.setSwitchState(cameraParamEx.NightEnhance == 1 ? 1 : 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while decoding is only logged. The counter was already
                        // decremented above, so dialog handling is unaffected.
                        e.printStackTrace();
                    }
                }
                break;

            case 5129:
                // A failed write dismisses the dialog and goes to ErrorReporter. A successful
                // write for one of the six config names dismisses it and shows a success toast,
                // and other names are ignored.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);

                } else if ("fVideo.Volume".equals(msgContent.str) || "fVideo.InVolumeIn".equals(msgContent.str)
                        || "Camera.Param".equals(msgContent.str) || "Consumer.ForceDismantleSwitch".equals(msgContent.str) || "NetWork.PushMsg".equals(msgContent.str)
                        || "Camera.ParamEx".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();  // json回调 closeDialog
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * Volume rows open or close their slider panels. Switch rows flip their state first and then
     * call the matching save, which sends the new value.
     */
    @Override
    public void onViewClick(int id) {
        if (id == R.id.lsi_voice) {
            voiceItem.toggleExtra();
        } else if (id == R.id.lsi_mic) {
            micItem.toggleExtra();
        } else if (id == R.id.lsi_talk_mode) {
            // Talk mode is toggled and stored locally only. The success toast appears only when
            // the helper returns true, and the switch is not reverted when it returns false.
            talkModeItem.setSwitchState(talkModeItem.getSwitchState() == 1 ? 0 : 1);
            boolean isSuccess = DeviceCapabilityHelper.setTalkModeState(this, getDevId(), talkModeItem.getSwitchState() == 1);
            if (isSuccess) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.lsi_up_down) {
            upDownItem.setSwitchState(upDownItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (id == R.id.lsi_left_right) {
            leftRightItem.setSwitchState(leftRightItem.getSwitchState() == 1 ? 0 : 1);
            saveCameraParam();
        } else if (id == R.id.lis_force_dismantle) {
            forceDismantleItem.setSwitchState(forceDismantleItem.getSwitchState() == 1 ? 0 : 1);
            saveForceDismantle();
        } else if (id == R.id.adv_low_battery_push) {
            lowBatteryPushItem.setSwitchState(lowBatteryPushItem.getSwitchState() == 1 ? 0 : 1);
            saveLowBatteryPush();
        } else if (id == R.id.layoutRoot) {
            // For example, taps at time t, t+100 and t+200 give counts 0, 1 and 2, and a tap at
            // t+900 keeps 2 and becomes the new anchor. The very first tap always lands in the
            // slower branch, because lastClickTime starts at 0.
            if (System.currentTimeMillis() - lastClickTime < 500) {//如果间隔时间小于500毫秒，则记一次点击
                clickCount++;
            } else {
                //如果间隔时间大于2秒，则清零（大于2秒已经不是连续点击了）
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    clickCount = 0;
                }
                lastClickTime = System.currentTimeMillis();
            }
            // On the tenth counted tap, the IR-cut row is revealed only if Camera.Param has
            // loaded, and the count restarts either way.
            if (clickCount == 10) {//连续点击10次显示IR-CUT切换项
                if (cameraParam != null) {
                    irCutItem.setVisibility(View.VISIBLE);
                }
                clickCount = 0;
            }
        } else if (id == R.id.lsi_night_vision_enhancement) {
            // Flips the switch, stores 1 or 0 in NightEnhance and writes Camera.ParamEx for this
            // channel. Taps are ignored until that config has loaded.
            if (cameraParamEx != null) {
                int checked = nightVisionItem.getSwitchState() == 1 ? 1 : 0;
                nightVisionItem.setSwitchState(checked == 1 ? 0 : 1);
                cameraParamEx.NightEnhance = nightVisionItem.getSwitchState() == 1 ? 1 : 0;
                getLoadingDialog().showMessage(FunSDK.TS("Saving"));
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(getChannelJsonName("Camera.ParamEx"), "", cameraParamEx), getChannelId(), 8000, 0);
            }
        }
    }

    /**
     * Each lifecycle method forwards to the preview only while it exists, because a failed
     * Camera.Param read sets it to null.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (previewHelper != null)
            previewHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewHelper != null)
            previewHelper.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewHelper != null)
            previewHelper.release();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (previewHelper != null) {
            previewHelper.onRestart();
        }
    }

    /**
     * Opens this screen with a bare intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AudioAndVideoActivity.class);
        context.startActivity(intent);
    }

}
