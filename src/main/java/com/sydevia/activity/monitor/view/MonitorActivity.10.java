package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.SwitchFishEyeView;

import app.event.EventCode;
import app.event.EventTracker;
import base.BaseActivity2;
import errors.ErrorReporter;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import channel.ChannelWindow;
import app.common.AlexaHelper;
import app.common.DeviceFilter;
import codec.DataDecoder;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import app.dorlario.AlarmDeviceManager;
import helper.ConfigResultHandler;
import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import app.dorlario.OrientationHelper;
import java.util.HashMap;
import java.util.Map;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import panorama.LensController;
import panorama.PanoramaPresenter;
import player.PlayRequest;
import player.PlayType;
import util.PreferenceHelper;
import ib.ScreenUtils;
import video.VideoScaleController;
import org.greenrobot.eventbus.EventBus;

/**
 * Live-view screen that plays one or more device channels in a MultiWinLayout and reacts to FunSDK
 * results. deviceIds, channelIds and playerArray are all indexed by the selected window id.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener,
        DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback,
        ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener,
        View.OnLongClickListener, DeviceFragment.Callback, ChannelSelectListener, ControlsHelper.PlaybackListener,
        ActivityCallback {

    public ButtonCheck audioButton;
    public ButtonCheck pipButton;
    public ImageView btnSettings;
    public TextView titleText;
    public VideoScaleController videoScaleController;
    public Map<String, Integer> channelIndexMap;
    public ArcProgressBar arcProgressBar;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    public ChannelWindow[] playerArray;
    public MultiWinLayout multiWinLayout;
    public BatteryView batteryView;
    public boolean audioOn;
    public MultiChnSplitWindows splitWindowsConfig;
    public MultiChnPtzLocate ptzLocateConfig;
    public ButtonCheck alarmMsgVoiceScrButton;
    public ButtonCheck alarmViewUpButton;
    public CheckBox checkBox;
    public ButtonCheck btnFullscreen;
    public ImageView panoramaButton;
    public ButtonCheck ptzButton;
    public PanoramaPresenter panoramaPresenter;
    public PtzLocateView ptzLocateView;
    public int[] channelOrder;
    public String[] deviceIds;
    public int[] channelIds;
    public IntelliAlertAlarmBean alarmBean;
    public XMScaleSeekBar scaleSeekBar;
    public boolean fakeScreenEnabled;
    public LinearLayout panelLayout;
    public ControlsHelper animationHelper;
    public FishEyePlatformBean fishEyePlatform;
    public ImageView imageChannelIcon;
    public ImageView previewImage;
    public SwitchFishEyeView fishEyeView;
    public MonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public HandleConfigData<Object> configData;
    public DeviceController deviceController;
    public CameraParamExBean cameraParam;
    public Button actionButton;
    public LensController lensController;
    /**
     * Starts at 1. It bounds the window scan for filtered devices, and "windowCount == 1" is sent
     * with each error report.
     */
    public int windowCount = 1;
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * Eight entries: indexes 0 and 1 map to the sd drawable, and 2 through 7 map to hd. Any index
     * read from it must stay below 8.
     */
    public int[] abilityBackgrounds = {
            com.see.iot.R.drawable.sd, com.see.iot.R.drawable.sd,
            com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd,
            com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd,
            com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd
    };
    public HashMap<String, String> devicePasswords = new HashMap<>();
    // 212 picks the split layout with index 21
    public int windowMode = 21;
    public String currentRouting = "";

    /**
     * Single entry point for FunSDK results. Every path returns 0. msg.what tells the request kind
     * apart and msgContent.str names the config. A negative arg1 is a failure, and all failures
     * are handled in the first block.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any failure closes the wait dialog first, so no failing request leaves it on screen.
        if (msg.arg1 < 0) {
            getWaitDialog().dismiss();

            // SystemInfo read failures are reported and tracked, except for the two codes listed.
            // Those two fall through, like every other failure, and return 0 with nothing shown.
            if (msg.what == 5128) {
                if (msg.arg1 != -11301
                        && msg.arg1 != -11318
                        && msgContent.str.equals("SystemInfo")) {

                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, windowCount == 1);

                    new EventTracker(EventCode.PAGE_MONITOR_ERROR)
                        .put("request_id_str", "" + msg.what)
                        .put("error_code_str", "" + msg.arg1)
                        .put("error_message", msgContent.str)
                        .report();

                    return 0;
                }
            }

            // When a password change fails, windows showing that device still reconnect. Every
            // other failed 5129 request only shows a "Save_Failed" toast.
            if (msg.what == 5129) {
                if ("ModifyPassword".equals(msgContent.str)) {

                    SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfoBySeq(
                            msgContent.seq);

                    for (ChannelWindow mChannel : playerArray) {
                        if (mChannel.getDevId() != null
                                && mChannel.getDevId().equals(dev.getSN())) {
                            mChannel.reconnect();
                        }
                    }
                    return 0;
                }

                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Save_Failed"),
                        Toast.LENGTH_SHORT).show();
            }

            return 0;
        }

        // Read only after the failure check. The selected window id must be a valid index into
        // both arrays.
        String selDevId = deviceIds[multiWinLayout.getSelectedId()];
        int selChannel = channelIds[multiWinLayout.getSelectedId()];

        if (msg.what == 5131) {
            if ("FishEyePlatform".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    HandleConfigData fishEyeData = new HandleConfigData<>();
                    if (fishEyeData.getDataObj(DataDecoder.decode(msgContent.pData), FishEyePlatformBean.class)
                            && (fishEyePlatform = (FishEyePlatformBean) fishEyeData.getObj()) != null) {
                        for (ChannelWindow mChannel : playerArray) {
                            if (msgContent.seq == mChannel.getSeq()) {
                                // The LED flag is stored per device as 1 or -1, and only for
                                // windows whose seq matches the reply. The button is shown only
                                // for 1. A -1 does not hide a button that is already shown.
                                if (fishEyePlatform.LedAbility == 1) {
                                    PreferenceHelper.getInstance(getApplication())
                                            .putInt(mChannel.getDevId() + "_LedAbility", 1);
                                    showLedButton(mChannel);
                                } else {
                                    PreferenceHelper.getInstance(getApplication())
                                            .putInt(mChannel.getDevId() + "_LedAbility", -1);
                                }
                            }
                        }
                    }
                }
            } else if ("WifiRouteInfo".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    try {
                        HandleConfigData bindFlag = new HandleConfigData<>();
                        if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo info = (WifiRouteInfo) bindFlag.getObj();
                            // The signal icon is set only when Wi-Fi is up and wired Ethernet is
                            // down. Levels map to icons as follows: 80 and up is strong, 60–79 is
                            // general, 40–59 is weak, 5–39 is weak_more, and below 5 is none. For
                            // example, a level of 65 shows the general icon.
                            if (info.isWlanStatus() && !info.isEth0Status()) {
                                int damping = info.getSignalLevel();
                                int signalRID;
                                if (damping >= 80) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_strong;
                                } else if (damping >= 60) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_general;
                                } else if (damping >= 40) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_weak;
                                } else if (damping >= 5) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_weak_more;
                                } else {
                                    signalRID = com.see.iot.R.drawable.device_wifi_none;
                                }
                                for (ChannelWindow mChannel : playerArray) {
                                    if (msgContent.seq == mChannel.getSeq()) {
                                        mChannel.setWifiSignalRes(signalRID);
                                    }
                                }
                                // The shared icon follows the selected window only. It is shown
                                // when that window has a non-zero resource and is never hidden
                                // here.
                                if (playerArray[multiWinLayout
                                        .getSelectedId()].getWifiSignalRes() != 0) {
                                    imageChannelIcon
                                            .setImageResource(
                                                    playerArray[multiWinLayout
                                                            .getSelectedId()]
                                                            .getWifiSignalRes());
                                    imageChannelIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if ("MultiChnSplitWindows".equals(msgContent.str)) {
                // A split layout is applied only when arg1 is positive. The decoded config is
                // cached under the selected window's device, not the device that matches the reply
                // seq.
                if (msg.arg1 > 0) {

                    HandleConfigData bindFlag = new HandleConfigData<>();
                    if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), MultiChnSplitWindows.class)) {

                        splitWindowsConfig = (MultiChnSplitWindows) bindFlag.getObj();

                        // 保存是否拉取到数据，以及拉取到的数据。
                        PreferenceHelper.getInstance(this).putBoolean("MultiChnSplitWindows" + selDevId, true);
                        PreferenceHelper.getInstance(this).putString("MultiChnSplitWindows_dataJson" + selDevId,
                                new Gson().toJson(splitWindowsConfig));

                        MultiChnSplitWindows.SplitWindows windowsConfig = null;
                        // windowMode 212 matches split index 21. Any other mode must match
                        // exactly. If nothing matches, the first portrait entry is used. An empty
                        // portrait list leaves nothing to apply.
                        for (MultiChnSplitWindows.SplitWindows splitWindows : splitWindowsConfig.getPortrait()) {
                            if (windowMode == 212 ? splitWindows.getSplitIndex() == 21
                                    : splitWindows.getSplitIndex() == windowMode) {
                                windowsConfig = splitWindows;
                                break;
                            }
                        }
                        if (windowsConfig == null && splitWindowsConfig.getPortrait().size() > 0) {
                            windowsConfig = (MultiChnSplitWindows.SplitWindows) splitWindowsConfig.getPortrait().get(0);
                        }
                        if (windowsConfig == null) {
                            return 0;
                        }
                        channelOrder = windowsConfig.getChannelOrder();
                        // At least two channel entries are needed. With fewer, the layout is
                        // skipped but the method still returns 0.
                        if (channelOrder != null && channelOrder.length >= 2) {
                            // Once split mode 212 is active, later split configs are ignored.
                            if (audioOn && windowMode == 212) {
                                return 0;
                            }

                            // If the same layout is already running on both players with the main
                            // stream type, only the views are reset and nothing restarts.
                            if (audioOn && windowMode == windowsConfig.getSplitIndex()
                                    && primaryPlayer.getStreamType() == playerArray[0].getStreamType()
                                    && primaryPlayer.isPlaying()
                                    && secondaryPlayer.isPlaying()) {
                                resetViews();
                                return 0;
                            }
                            // 212 is kept as it is so the special mode survives; any other mode
                            // takes the matched split index.
                            if (windowMode != 212)
                                windowMode = windowsConfig.getSplitIndex();

                            audioOn = true;
                            primaryPlayer.setAutoPlay(true);
                            primaryPlayer.setStreamType(0, playerArray[0].getStreamType());

                            // With three or more entries, primaryPlayer takes entry 0,
                            // secondaryPlayer takes entry 1, and window 0 takes entry 2. With
                            // exactly two, primaryPlayer takes entry 0 and window 0 takes entry 1.
                            if (channelOrder.length > 2) {
                                primaryPlayer.setChannel(channelOrder[0]);
                                secondaryPlayer.setChannel(channelOrder[1]);
                                secondaryPlayer.setSoundEnabled(false);
                                secondaryPlayer.setAutoPlay(true);
                                secondaryPlayer.setStreamType(0, playerArray[0].getStreamType());
                                // Window 0 is restarted only if it is stopped, or if entry 2 is
                                // non-zero and differs from its current channel. For example, with
                                // {3,1,0} and window 0 playing channel 2, window 0 is left alone.
                                // With {3,1,2} and window 0 on channel 0, window 0 is switched to
                                // 2, stopped, and started 200 ms later.
                                if (!(channelOrder[2] == 0 || playerArray[0].getChannel() == channelOrder[2])
                                        || !playerArray[0].isPlaying()) {
                                    playerArray[0].setChannel(channelOrder[2]);
                                    playerArray[0].stop();
                                    playerArray[0].setAutoPlay(true);
                                    // The start is posted to the main looper 200 ms after stop(),
                                    // so it always runs after this callback returns.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MonitorActivity.getPlayerArray(MonitorActivity.this)[0].start();
                                        }
                                    }, 200);

                                }

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MonitorActivity.getSecondaryPlayer(MonitorActivity.this).start();
                                    }
                                }, 200);

                            } else if (channelOrder.length == 2) {
                                primaryPlayer.setChannel(channelOrder[0]);
                                // Same rule as the three-entry case, using entry 1 for window 0.
                                if (!(channelOrder[1] == 0 || playerArray[0].getChannel() == channelOrder[1])
                                        || !playerArray[0].isPlaying()) {
                                    playerArray[0].setChannel(channelOrder[1]);
                                    playerArray[0].stop();
                                    playerArray[0].setAutoPlay(true);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MonitorActivity.getPlayerArray(MonitorActivity.this)[0].start();
                                        }
                                    }, 200);
                                }
                            }
                            // Both split players run muted. secondaryPlayer was muted above.
                            primaryPlayer.setSoundEnabled(false);

                            // Unlike the other posts, this Handler binds to the calling thread's
                            // looper, so the calling thread must have one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MonitorActivity.getPrimaryPlayer(MonitorActivity.this).start();
                                }
                            }, 200);
                            showBulletView();
                            bottomFragment.setControlsExpanded(false);
                            bottomFragment.refreshFunctions();
                        }
                        return 0;
                    }
                }

            } else if ("MultiChnPtzLocate".equals(msgContent.str) && msg.arg1 > 0) {

                HandleConfigData bindFlag = new HandleConfigData<>();
                if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), MultiChnPtzLocate.class)) {

                    ptzLocateConfig = (MultiChnPtzLocate) bindFlag.getObj();

                    // 保存是否拉取到数据，以及拉取到的数据。
                    PreferenceHelper.getInstance(this).putString("multiChnPtzLocate_data_json" + getDevId(),
                            new Gson().toJson(ptzLocateConfig));

                    if (ptzLocateConfig != null && ptzLocateConfig.getPointLinkGoto() != null) {

                        int[] pointLinkGotos = ptzLocateConfig
                                .getPointLinkGoto();

                        // The first entry equal to 1 sets the support flag and refreshes the
                        // functions once. The flag is only ever set to true here and never
                        // cleared.
                        for (int pointLinkGoto : pointLinkGotos) {
                            if (pointLinkGoto == 1) {
                                PreferenceHelper.getInstance(this)
                                        .putBoolean("support_multiChnPtzLocate"
                                                + getDevId(), true);
                                bottomFragment.refreshFunctions();
                                break;
                            }
                        }
                    }

                }

            }
        } else if (msg.what == 5129) {
            // Successful set-config replies close the wait dialog whatever the config name.
            getWaitDialog().dismiss();
            // 如果是修改密码的操作
            if ("ModifyPassword".equals(msgContent.str)) {

                SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfoBySeq(
                        msgContent.seq);

                if (dev != null) {

                    // The saved credentials fall back to the "admin" user name when the SDK has no
                    // local user name for the device.
                    String devUser = FunSDK.DevGetLocalUserName(dev.getSN());
                    ScreenUtils.saveDevicePassword(dev.getSN(),
                            TextUtils.isEmpty(devUser) ? "admin" : devUser,
                            devicePasswords.get(dev.getSN()));
                    EventBus.getDefault().post(
                            new MessageEvent(2, dev.getSN()));

                    // Windows on the changed device reconnect so they pick up the new password.
                    for (ChannelWindow mChannel : playerArray) {
                        if (mChannel.getDevId() != null
                                && mChannel.getDevId().equals(dev.getSN())) {
                            mChannel.reconnect();
                        }
                    }

                    // The sync result is ignored; both callbacks are empty.
                    AlexaHelper.sync(getDevId(), "update", this,
                            currentRouting, new AlexaHelper.Callback() {

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed() {
                                }
                            });

                    Toast.makeText(this,
                            FunSDK.TS("Modify_pwd_success"),
                            Toast.LENGTH_SHORT).show();

                    // The reply to this request is handled by the System.ExUserMap branch below,
                    // which needs a positive arg1.
                    requestExUserMap(getDevId());
                }
            }
        } else if (msg.what == 5128) {
            // Every successful config read goes through the shared handler first, using the
            // configData field, before the branch for its name parses it.
            ConfigResultHandler.getInstance().handle(configData, msgContent);
            if ("Camera.ParamEx".equals(msgContent.str)) {

                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        CameraParamExBean.class)) {
                    CameraParamExBean obj = (CameraParamExBean) configData.getObj();
                    cameraParam = obj;
                    if (obj != null) {
                        if (obj.LowLuxMode == 1) {
                            actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_sel);
                        } else {
                            actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_nor);
                        }

                    }
                }
            } else if ("SystemInfo".equals(msgContent.str)) {
                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        SystemInfoBean.class)) {

                    SystemInfoBean sysInfo = (SystemInfoBean) configData
                            .getObj();

                    // The PID is saved only when it is non-empty.
                    if (!TextUtils.isEmpty(sysInfo.getPid())) {
                        ScreenUtils.saveDevicePid(this, sysInfo.getSerialNo(), sysInfo.getPid());
                    }
                    for (ChannelWindow mChannel : playerArray) {
                        if (msgContent.seq == mChannel.getSeq()) {
                            DataCenter.getInstance().putSystemInfo(
                                    mChannel.getDevId(), sysInfo);
                            bottomFragment.refreshDeviceInfo();

                            PreferenceHelper.getInstance(this)
                                    .putString("device_software"
                                                    + mChannel
                                                    .getDevId(),
                                            sysInfo.getSoftWareVersion());
                            PreferenceHelper.getInstance(this)
                                    .putString("device_hardware"
                                                    + mChannel
                                                    .getDevId(),
                                            sysInfo.getHardWare());

                            // Push subscription happens at most once per serial. It needs an
                            // account login, an owned device, status 0 and no push flag. Setting
                            // status 2 and the push flag first means a repeated SystemInfo reply
                            // does not subscribe again. The device name falls back to the serial
                            // when the device is not in DataCenter.
                            int status = PreferenceHelper.getInstance(this)
                                    .getInt("device_subscribe_status" + "_" + sysInfo.getSerialNo(), 0);
                            boolean hasPush = PreferenceHelper.getInstance(this)
                                    .getBoolean("device_push" + "_" + sysInfo.getSerialNo(), false);
                            if (DataCenter.getInstance().isAccountLogin(this) && status == 0
                                    && !hasPush && DataCenter.getInstance().isOwnDevice(sysInfo.getSerialNo())) {
                                PreferenceHelper.getInstance(this)
                                        .putInt("device_subscribe_status" + "_" + sysInfo.getSerialNo(), 2);
                                AlarmDeviceManager alarmDeviceManager = new AlarmDeviceManager(this);
                                SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfo(sysInfo.getSerialNo());
                                alarmDeviceManager.subscribe(sysInfo.getSerialNo(),
                                        dev != null ? dev.getDevName() : sysInfo.getSerialNo(), 0);
                                PreferenceHelper.getInstance(this)
                                        .putBoolean("device_push" + "_" + sysInfo.getSerialNo(), true);
                            }
                        }
                    }
                    // The device is added to the filter before the check. If the serial is in the
                    // filter, the first of the first windowCount windows showing it gets a
                    // GENERAL_VIDEO play request. Either way the method returns early.
                    DeviceFilter.getInstance().add(sysInfo.getHardWare(),
                            sysInfo.getBuildTime(), sysInfo.getSerialNo());
                    if (DeviceFilter.getInstance().contains(sysInfo.getSerialNo())) {
                        for (int m = 0; m < windowCount; m++) {
                            if (sysInfo.getSerialNo()
                                    .equals(
                                            playerArray[m]
                                                    .getDevId())) {
                                PlayRequest request = new PlayRequest(PlayType.GENERAL_VIDEO);
                                playerArray[m]
                                        .setPlayRequest(request);
                                return 0;
                            }
                        }
                        return 0;
                    }

                }
            } else if ("SystemFunction".equals(msgContent.str)) {
                // the request's seq is the hash code of the device id
                if (deviceIds != null) {
                    // If several ids hash to the seq, the last one wins. If none match, selDevId
                    // stays the selected window's device.
                    for (String id : deviceIds) {
                        if (id != null && id.hashCode() == msgContent.seq) {
                            selDevId = id;
                        }
                    }
                }

                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        SystemFunctionBean.class)) {

                    SystemFunctionBean functionBean = (SystemFunctionBean) configData
                            .getObj();

                    // The lens and scale flags are stored per device so they can be read without a
                    // new request.
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("MultiLensTwoSensor" + selDevId,
                                    functionBean.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("MultiLensThreeSensor" + selDevId,
                                    functionBean.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("SupportScaleTwoLens" + selDevId,
                                    functionBean.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("SupportScaleThreeLens" + selDevId,
                                    functionBean.OtherFunction.SupportScaleThreeLens);

                    systemFunctionMap.put(selDevId, functionBean);

                    updateFunctionViews(selDevId);
                }

                // The ability check runs even when the function data was missing or failed to
                // parse.
                if (deviceController.isEnabled()) {
                    checkDeviceAbility(getUserId(), selDevId);
                }
            } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                getWaitDialog().dismiss();
                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        DoorLockAdded.class)) {
                    DoorLockAdded doorLockAdded = (DoorLockAdded) configData.getObj();
                    doorLockMap.put(selDevId, doorLockAdded);
                    // The door-lock result is cached per device before the toggle, using the
                    // selected window's device and channel.
                    toggleDoorLock(selDevId, selChannel, doorLockAdded.ADD);
                }
            } else if ("General.AppBindFlag".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    try {
                        HandleConfigData bindFlag = new HandleConfigData<>();
                        if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean appBindFlagBean = (DevAppBindFlagBean) bindFlag.getObj();
                            // A write happens only when the device reports it is not bound; the
                            // flag is then sent back as bound. Any exception while parsing or
                            // sending triggers a fresh read of the same config.
                            if (appBindFlagBean != null && !appBindFlagBean.isBeBinded()) {
                                appBindFlagBean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getUserId(), selDevId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", appBindFlagBean),
                                        -1, 8000, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FunSDK.DevGetConfigByJson(getUserId(), selDevId, "General.AppBindFlag", 1024, -1, 8000, 0);
                    }
                }
            } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                // This local shadows the configData field, so this parse leaves the field's object
                // untouched.
                HandleConfigData configData = new HandleConfigData<>();
                if (configData.getDataObj(DataDecoder.decode(msgContent.pData), IntelliAlertAlarmBean.class)) {
                    alarmBean = (IntelliAlertAlarmBean) configData.getObj();
                }

            } else if (com.lib.sdk.bean.StringUtils.contrast(msgContent.str, "System.ExUserMap") && msg.arg1 > 0) {
                // The decoded payload is parsed straight to JSON; the result is used only when
                // arg1 is positive.
                com.alibaba.fastjson.JSONObject jsonContent = JSON.parseObject(DataDecoder.decode(msgContent.pData));
                saveLocalUserToDevice(jsonContent);
            }
        }
        return 0;
    }

    /**
     * Tapping a window toggles the control overlay. Showing it also closes an open panel, empties
     * the panel, unchecks the box and resets the audio button to 0. The fish-eye view is always
     * dismissed. Returning false leaves the tap unconsumed.
     */
    @Override
    public boolean onSingleTap(int winId, View v) {
        if (animationHelper.isShowing()) {
            animationHelper.hide();
        } else {
            animationHelper.show();
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
                if (panelLayout.getChildCount() > 0) {
                    panelLayout.removeAllViews();
                }
                checkBox.setChecked(false);
                audioButton.setBtnValue(0);

            }
        }
        fishEyeView.dismiss();
        return false;
    }
}
