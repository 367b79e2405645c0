package com.sydevia.activity.wbs.view;

import dorlario.ConfigResultHandler;
import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import app.dorlario.PlayerController;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import light.DoubleLightController;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import light.WhiteLightController;

import base.BaseActivity2;
import errors.ErrorReporter;

import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;

import app.config.AbilityChecker;
import app.config.ConfigLoader;
import app.config.MonitorHelper;
import java.util.HashMap;
import java.util.Map;
import app.common.AlexaHelper;
import common.DeviceTypeUtils;
import app.common.ShareHelper;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

import dialog.MonitorGuideDialog;

import app.event.EventCode;
import app.event.EventTracker;

import util.PreferenceHelper;
import ib.ScreenUtils;
import ib.ViewClickHelper;

import tg.DeviceEventListener;

import ui.video.BasePlayer;

import player.ChannelController;

import channel.ChannelWindow;

import codec.DataDecoder;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowListener,
        OnFrameListener, ModeListener, FrameListener, DeviceSelectListener, CompoundButton.OnCheckedChangeListener,
        ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, DeviceEventListener,
        View.OnLongClickListener, AbilityChecker.Listener, ConfigLoader.Listener, PlayerController.PlayerListener,
        ChannelSelectListener, BasePlayer.PlayListener, SplitRelativeLayout.OnSplitListener, ControlsHelper.Listener,
        ActivityCallback {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    //当前分切窗口数
    public int windowCount = 4;
    public FrameLayout playerContainer;
    public ChannelWindow[] channelWindows;
    public MultiWinLayout multiWinLayout;

    public MonitorHelper channelStatusView;

    public TipView leftTip;
    public TipView bottomTipView;

    public String deviceName2;
    public int noticeType = 0;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();

    public ControlsHelper layoutHelper;
    public ChannelController currentPlayer;
    /**
     * Tips show only while this is 0.
     */
    public int pendingIndex = -1;
    public String[] devIds;
    public HashMap<String, String> passwordMap = new HashMap<>();
    public boolean isFirstLoad = true;
    public float scaleBase = 0.0F;
    public float scaleValue = 0.0F;
    public boolean isCapturePending;
    /**
     * Indexed by channel number, and read when a page of 9 windows is rebuilt.
     */
    public int[] devChnStates;
    public boolean autoPlayAfterSplit;
    public ImageView panoramicIcon;
    public String lastStatus = "";
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public BubbleSeekBar speedSeekBar;
    public Button lowLuxButton;
    public int[] channelIndexes;
    public WbsMonitorBottomFragment bottomFragment;//底部菜单
    public LinearLayout extraPanel;
    public ButtonCheck audioButton;
    public ButtonCheck audioCheck;
    public ButtonCheck soundButton;
    public boolean isFullScreen = false;
    public CheckBox checkBox;
    public PanoramaView panoramaView;
    public AbilityChecker capabilityChecker;
    public ButtonCheck btnBottomPanel;
    public RecyclerView recyclerView;  //分页选择器
    public boolean applySplitType;
    public HandleConfigData<Object> configData;
    public MultiChannel multiChannel;
    public GeneralLocationBean locationBean;
    public IntelliAlertAlarmBean alarmBean;
    /**
     * Set when an HD switch must wait for the encode config, and cleared once it runs.
     */
    public boolean hdRequested;

    public AVEncMultiChannelEncode multiChannelEncode;
    public SwitchFishEyeView fishEyeView;
    public FishEyePlatformBean fishEyePlatform;
    public CameraParamExBean cameraParam;
    public boolean[] pageSelected;
    public LinearLayout bottomLayout;

    @Override
    public void onMenuItemClick(int id) {
        // Open popups are closed before any menu action runs.
        hideAllPopups();
        switch (id) {
            case R.id.ll_show_notice_message:
                if (noticeType == 1) {
                    ShareHelper.getInstance(this).showMessage(deviceName2);
                }
                if (noticeType == 2) {
                    ShareHelper.getInstance(this).showErrorMessage(deviceName2);
                }
                break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                // Closes the tip for the device in the selected window only.
                DeviceManager.getInstance().closeTip(channelWindows[multiWinLayout.getSelectedId()].getDevId());
                break;
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr:
                // screen_orientation is true only for the _scr variant of the button.
                new EventTracker(EventCode.CLICK_MONITOR_MONTAGE).addParam("screen_orientation", id == R.id.monitor_montage_scr).report();
                toggleRecordWithLayout();
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                openPlaybackMontage();
                break;
            case R.id.low_lux:
                // LowLuxMode toggles between 0 and 1. The button changes before the device
                // replies, and the whole ParamEx config is sent for the current channel with an
                // 8000 ms timeout.
                if (cameraParam.LowLuxMode == 1) {
                    cameraParam.LowLuxMode = 0;
                    lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    cameraParam.LowLuxMode = 1;
                    lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParam),
                        DataCenter.getInstance().getCurrentChannel(), 8000, 1010);
                break;
            case R.id.show_panorama:
                // An initialized panorama view only toggles visibility. Otherwise the panoramic
                // PTZ screen opens.
                if (panoramaView.isInitialized()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    //防止快速重复点击
                    if(ViewClickHelper.getInstance().getClickCount(this,panoramicIcon.hashCode()) > 1){
                        return;
                    }
                    startActivity(new Intent(this, PanoramicPTZActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onWindowLongClick(int index, View view) {
        if (layoutHelper.isHidden()) {
            layoutHelper.show();
        } else {
            layoutHelper.hide();

            // 当把面板隐藏后 将下方面板也一起隐藏
            if (extraPanel.getVisibility() == View.VISIBLE) {
                extraPanel.setVisibility(View.GONE);
                if (extraPanel.getChildCount() > 0) {
                    extraPanel.removeAllViews();
                }
                checkBox.setChecked(false);
                btnBottomPanel.setBtnValue(0);
            }
        }
        // The fisheye view is refreshed whether the controls were shown or hidden.
        fishEyeView.refresh();
        return false;
    }

    @Override
    public void onPlayStart(MsgContent msgContent) {
        layoutHelper.setControlsEnabled(true);
        // In PTZ mode only the fisheye mode buttons are refreshed. Per-window setup and device
        // checks are skipped.
        if (isCapturePending) {
            BasePlayer player = this.currentPlayer;
            if (player != null) {
                if (player.isWallMode()) {
                    fishEyeView.showWallMode();
                } else if (this.currentPlayer.isCeilingMode()) {
                    fishEyeView.showCeilingMode();
                }
                refreshFishEyeView();
            }
        } else {
            for (ChannelWindow v : channelWindows) {
                DataCenter.getInstance().getDevInfo(v.getDevId());
                // Touch is turned off for windows in the 4-way split and on for any other count.
                if (windowCount == 4) {
                    v.setTouchEnabled(false);
                } else {
                    v.setTouchEnabled(true);
                }
                // Only the window whose player sent this event is configured.
                if (msgContent.sender == v.getPlayerHandle()) {
                    // A light controller is attached only when white light is supported and the
                    // device is logged in. Double-light support picks the double controller.
                    if (capabilityChecker.isSupported(v.getDevId(), v.getChannel(), "SupportCameraWhiteLight", true)
                            && DataCenter.getInstance().isDevLoggedIn(v.getDevId())) {
                        if (capabilityChecker.isSupported(v.getDevId(), v.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                            v.setLightController(new DoubleLightController(this, v.getDevId()));
                        } else {
                            v.setLightController(new WhiteLightController(this, v.getDevId()));
                        }
                    }
                    if (windowCount == 1) {
                        fishEyeView.setFishShow(v.getDevId(), v.getChannel());
                        // Tips are shown only in single-window mode with pendingIndex 0 and the
                        // tip not closed. Full screen uses audioCheck and the bottom tip,
                        // otherwise audioButton and the left tip. Each shows for 10000 ms, which
                        // is 10 s.
                        if (pendingIndex == 0) {
                            if (!DeviceManager.getInstance().isTipClosed(v.getDevId())) {
                                if (isFullScreen) {
                                    if (audioCheck.getBtnValue() == 1) {
                                        bottomTipView.show(10000L);
                                        leftTip.setVisibility(View.GONE);
                                    } else {
                                        leftTip.setVisibility(View.GONE);
                                        bottomTipView.setVisibility(View.GONE);
                                    }
                                } else if (audioButton.getBtnValue() == 1) {
                                    leftTip.show(10000L);
                                    bottomTipView.setVisibility(View.GONE);
                                } else {
                                    leftTip.setVisibility(View.GONE);
                                    bottomTipView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            leftTip.setVisibility(View.GONE);
                            bottomTipView.setVisibility(View.GONE);
                        }
                    }
                    // The cached LED ability is 0 when unknown, so it is queried. It is 1 when
                    // supported, so callbacks are set. It is -1 when unsupported, and nothing
                    // happens.
                    if (PreferenceHelper.getInstance(getApplication()).getInt(v.getDevId() + "_LedAbility", 0) == 0) {
                        FunSDK.DevCmdGeneral(getUserId(), v.getDevId(), 1360, "FishEyePlatform", 1024, 8000,
                                HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, v.getPlayerHandle());
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(v.getDevId() + "_LedAbility", 0) == 1) {
                        Log.d(TAG, "支持鱼眼灯泡");
                        initWindowCallback(v);
                    }
                    refreshControls();
                    // Quality icons and voice state are applied only to the selected window. The
                    // icons change only on stream type 0.
                    if (channelWindows[multiWinLayout.getSelectedId()].equals(v)) {
                        if (v.getStreamType() == 0) {
                            if (v.supportsUhd()) {
                                audioButton.setSelectedBg(R.drawable.uhd);
                                audioCheck.setSelectedBg(R.drawable.uhd);
                            } else {
                                audioButton.setSelectedBg(R.drawable.hd);
                                audioCheck.setSelectedBg(R.drawable.hd);
                            }
                        }
                        if (soundButton.getBtnValue() == 0) {
                            v.closeVoice();
                        } else {
                            v.openVoice();
                        }
                    }
                }
            }
            checkDeviceConfig(devIds[0]);
            if (channelStatusView != null && DeviceTypeUtils.isMultiChannelDev(DataCenter.getInstance().getDevType(getDevId()))) {
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(getDevId());
                // For multi-channel devices the channel count comes from the device info when
                // present, otherwise from getChannelCount().
                channelStatusView.update(getDevId(), info != null ? info.getChnCount() : getChannelCount());
            }
        }
        // The usage guide is shown once, and the flag is cleared right after showing it.
        if (PreferenceHelper.getInstance(this).getBoolean("need_show_guide_use_monitor", true)) {
            new MonitorGuideDialog().show(this);
            PreferenceHelper.getInstance(this).putBoolean("need_show_guide_use_monitor", false);
        }
    }


    /**
     * Records the PTZ mode and hides whichever seek bars do not belong to it.
     */
    public void setPtzMode(boolean show) {
        isCapturePending = show;
        if (show) {
            float seekBarX = (float) scaleSeekBar.getProgress();
            scaleValue = seekBarX;
            // scaleBase = 1 + progress / smallSubCount. For example, progress 5 with 10 sub steps
            // gives 1.5. This is float division, so a sub count of 0 gives infinity rather than an
            // exception.
            float f = 1.0f / scaleSeekBar.getSmallSubCount();
            float f2 = f * scaleValue;
            scaleBase = f2 + 1.0f;

            scaleVerticalSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
        } else {
            zoomVerticalSeekBar.setVisibility(View.GONE);
            zoomSeekBar.setVisibility(View.GONE);
            speedSeekBar.setVisibility(View.GONE);
        }
    }


    /**
     * Replaces any existing fisheye view so the container holds at most one. The new view is built
     * for the player current at call time and placed bottom-start, 20 dp up.
     */
    public final void addFishEyeView() {
        FrameLayout.LayoutParams fishEyeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeParams.bottomMargin = ScreenUtils.dp2px(this, 20.0F);
        if (fishEyeView != null) {
            playerContainer.removeView(fishEyeView);
        }
       fishEyeView=new SwitchFishEyeView(getApplication(),getCurrentPlayer());
        fishEyeView.setLayoutParams(fishEyeParams);
            playerContainer.addView(fishEyeView);
    }


    /**
     * Updates every window except keepIndex, and -1 updates all. When the selected window is
     * maximized, only that window is updated and keepIndex is ignored.
     */
    public final void updateWindowsExcept(int keepIndex) {
        if (multiWinLayout.isMaximized() && multiWinLayout.isSelectedMaximized()) {
            updateWindowState(channelWindows[multiWinLayout.getSelectedId()]);
        } else {
            for (int i = 0; i < channelWindows.length; i++) {
                if (keepIndex != i) {
                    updateWindowState(channelWindows[i]);
                }
            }
        }

    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            getLoadingView().dismiss();
            if (msg.what == 5128) {

                // Only these two error codes on a config fetch skip reporting. Every other 5128
                // failure is reported and tracked and returns at once, so the later failure
                // handling never runs for it.
                if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                    //其他错误需要上报
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, windowCount == 1);
                    new EventTracker(EventCode.PAGE_MONITOR_ERROR).addParam("request_id_str", "" + msg.what)
                            .addParam("error_code_str", "" + msg.arg1).addParam("error_message", msgContent.str).report();
                    return 0;
                }
            }
            if (msg.what == 5129) {
                if ("ModifyPassword".equals(msgContent.str)) {
                    // A failed password change still refreshes every window showing that device,
                    // matched by serial number. The device is looked up by the reply's sequence
                    // number.
                    SDBDeviceInfo info = DataCenter.getInstance().getDevInfoBySeq(msgContent.seq);
                   for (ChannelWindow v : channelWindows) {
                        if (v.getDevId() != null && v.getDevId().equals(info.getSN())) {
                           v.refresh();
                        }
                    }
                    return 0;
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 5131) {
                // A failed split command still applies the window count and clears applySplitType,
                // so the layout does not stay waiting on the device.
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    applyWndCount();
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    }
                    applySplitType = false;
                } else if (msgContent.str.equals("MultiChannel")) {
                    // A failed MultiChannel query is sent again while nothing has been parsed yet.
                    // Each failure triggers one more request.
                    if (multiChannel == null) {
                        FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDevId(), 1360, "MultiChannel", 4 * 1024, 5000, null, 0, 0);
                    }
                }
            }
            return 0;
        }
        // Door-lock state and the user map are keyed to the first device id, not to the device in
        // the selected window.
        String mSerials0 = devIds[0];
        int nChannelId = channelIndexes[multiWinLayout.getSelectedId()];

        switch (msg.what) {
            case 5128: {
//                获取配置信息
                ConfigResultHandler.getInstance().handle(configData,msgContent);
                String jsonName = msgContent.str;
                if ("Camera.ParamEx".equals(jsonName)) {
                    if (msgContent.pData != null && configData.getDataObj(DataDecoder.decode(msgContent.pData), CameraParamExBean.class)) {
                        cameraParam = (CameraParamExBean) configData.getObj();
                        if (cameraParam != null) {
                            if (cameraParam.LowLuxMode == 1) {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(jsonName)) {
                    getLoadingView().dismiss();
                    if (msgContent.pData != null && configData.getDataObj(DataDecoder.decode(msgContent.pData), DoorLockAdded.class)) {
                        DoorLockAdded doorLockAdded = (DoorLockAdded) configData.getObj();
                        doorLockMap.put(mSerials0, doorLockAdded);
                        // The result is stored in doorLockMap under devIds[0] and applied to the
                        // selected window's channel.
                        updateDoorLockState(mSerials0, nChannelId, doorLockAdded.ADD);
                    }
                } else if ("General.AppBindFlag".equals(jsonName)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<Object> bindFlag = new HandleConfigData<>();
                        if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bindFlagBean = (DevAppBindFlagBean) bindFlag.getObj();
                            // The flag is written back only when the device reports it as unbound,
                            // so a bound device gets no extra write.
                            if (bindFlagBean != null && !bindFlagBean.isBeBinded()) {
                                bindFlagBean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getUserId(), mSerials0, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlagBean), -1, 8000, 0);
                            }
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(jsonName)) {

                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        alarmBean = (IntelliAlertAlarmBean) data.getObj();
                    }
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), AVEncMultiChannelEncode.class)) {
                        multiChannelEncode = (AVEncMultiChannelEncode) data.getObj();
                        String resolution = multiChannelEncode.getVideo().getResolution();
                        // Only a "720P" encode resolution selects value 1 on both quality buttons.
                        // Any other resolution resets them to 0.
                        if ("720P".equals(resolution)) {
                            audioButton.setBtnValue(1);
                            audioCheck.setBtnValue(1);
                        } else {
                            audioButton.setBtnValue(0);
                            audioCheck.setBtnValue(0);
                        }
                        // MultiChannel and General.Location are fetched once the encode config is
                        // known, and only while MultiChannel has not been parsed yet.
                        if (multiChannel == null) {
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDevId(), 1360, "MultiChannel", 4 * 1024, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurrentDevId(), "General.Location", 4 * 1024, -1, 20000, 0);
                        }
                        // A pending HD switch waits until the encode config is loaded, then runs
                        // once and is cleared.
                        if (hdRequested) {
                            switchResolution();
                            hdRequested = false;
                        }
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), GeneralLocationBean.class)) {
                        locationBean = (GeneralLocationBean) data.getObj();
                    }
                } else if (com.lib.sdk.bean.StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // Failures return earlier, so arg1 is at least 0 here. A zero result still
                    // skips the user-map update.
                    if (msg.arg1 > 0) {
                        updateUserMap(JSON.parseObject(DataDecoder.decode(msgContent.pData)));
                    }
                }
                break;
            }
            case 5129: {
                getLoadingView().dismiss();
//                修改密码成功
                if ("ModifyPassword".equals(msgContent.str)) {

                    SDBDeviceInfo info = DataCenter.getInstance().getDevInfoBySeq(msgContent.seq);
                    // The new password is cached for user "admin" from passwordMap, keyed by the
                    // serial of the device that answered.
                    ScreenUtils.saveDevicePassword(info.getSN(), "admin", passwordMap.get(info.getSN()));
                    //通知该设备的窗口刷新
                     for (ChannelWindow v : channelWindows) {
                        if (v.getDevId() != null && v.getDevId().equals(info.getSN())) {
                            v.refresh();
                        }
                    }

                    // The callbacks are empty, so a failed sync changes nothing on this screen.
                    AlexaHelper.sync(getDevId(), "update", this, lastStatus, new AlexaHelper.Callback() {

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    WbsMonitorActivity.this.refreshDevice(getDevId());

                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // This reads multiChannelEncode as loaded by the earlier 5128 reply, not from
                    // this reply.
                    String resolution = multiChannelEncode.getVideo().getResolution();
                    if ("720P".equals(resolution)) {
                        audioButton.setBtnValue(1);
                        audioCheck.setBtnValue(1);
                    } else {
                        audioButton.setBtnValue(0);
                        audioCheck.setBtnValue(0);
                    }
                }
                break;
            }
            case 5131: {
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            HandleConfigData<FishEyePlatformBean> data = new HandleConfigData<>();
                            if (data.getDataObj(DataDecoder.decode(msgContent.pData), FishEyePlatformBean.class)) {
                                fishEyePlatform = data.getObj();
                                if (fishEyePlatform != null) {
                                    for (ChannelWindow v : channelWindows) {
                                        // Fisheye replies are matched by sequence number because
                                        // onPlayStart sends the window's player handle as the
                                        // sequence.
                                        if (msgContent.seq == v.getPlayerHandle()) {
                                            if (fishEyePlatform.LedAbility == 1) {
                                                PreferenceHelper.getInstance(this.getApplication()).putInt(v.getDevId() + "_LedAbility", 1);
                                                initWindowCallback(v);
                                            } else {
                                                // Caching -1 means onPlayStart, which only queries
                                                // when the value is 0, never asks this device again.
                                                PreferenceHelper.getInstance(this.getApplication()).putInt(v.getDevId() + "_LedAbility", -1);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) {
                    restoreSplitLayout();
//                    获取编码信息
                    if (multiChannelEncode == null) {
                        FunSDK.DevGetConfigByJson(getUserId(), mSerials0, "AVEnc.MultiChannelEncode", 4 * 1024, -1, 5000, 100);
                    }
                    // On the first split reply the split state is left alone, and only the flag is
                    // cleared.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    } else {
                        updateSplitState(false);
                    }
                    applySplitType = false;
                } else if (msgContent.str.equals("MultiChannel")) {

                     // The split state is updated before the reply is parsed, so it runs even when
                     // parsing fails.
                     updateSplitState(false);

                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), MultiChannel.class)) {
                        multiChannel = (MultiChannel) data.getObj();

                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    //切换到9分屏
    public final void switchToNineSplit() {
        int currentChannel = channelWindows[multiWinLayout.getSelectedId()].getChannel();

        windowCount = 9;
        // This holds the first channel of the 9-window page that contains the current channel. For
        // example, channel 13 gives a page starting at 9 and selected window 13 % 9 = 4.
        int maxChannels = (currentChannel / 9) * 9;
        resetWindows(windowCount, maxChannels);
        multiWinLayout.setSelected(currentChannel % windowCount);
        updateSplitGridSelection();
        bottomFragment.resetMenu();
        fishEyeView.reset();
        fishEyeView.dismiss();
        channelWindows[multiWinLayout.getSelectedId()].setTouchEnabled(false);
        if (panoramicIcon.getVisibility() == View.VISIBLE) {
            panoramicIcon.setVisibility(View.GONE);
        }
        if(panoramaView.getVisibility()==View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }
        updateSplitButton(windowCount);
        if (pageSelected != null) {
            // The page selector is shown only when there is more than one page.
            if (pageSelected.length > 1) {
                recyclerView.setVisibility(View.VISIBLE);  //9分屏显示分页表
            }
        }

        for (int i = 0; i < channelWindows.length; i++) {
            // Channels beyond devChnStates count as state 4, so they are refreshed like state 4.
            int channelState = channelWindows[i].getChannel() < devChnStates.length ? devChnStates[channelWindows[i].getChannel()] : 4;
//            该代码使翻页时，不改变选择窗口的长连接

            if (i != multiWinLayout.getSelectedId()) {
                if ((channelState == 8) || (channelState == 4)) {
                    channelWindows[i].refresh();
                }
            }
        }
        // The selected window moves off stream type 0 to type 1 by stopping first, and both
        // quality buttons reset to 0.
        if (channelWindows[multiWinLayout.getSelectedId()].getStreamType() == 0) {
            channelWindows[multiWinLayout.getSelectedId()].stop();
            channelWindows[multiWinLayout.getSelectedId()].setStreamType(1);
            audioButton.setBtnValue(0);
            audioCheck.setBtnValue(0);
        }

        // -1 excludes no window from the update.
        updateWindowsExcept(-1);
    }


}
