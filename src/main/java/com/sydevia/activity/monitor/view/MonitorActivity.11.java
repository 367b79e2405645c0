package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import dorlario.ConfigResultHandler;
import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import app.common.FishEyeFrameCache;
import app.common.Logger;
import light.BoxCameraBulbController;
import light.DoubleLightBoxController;
import light.DoubleLightController;
import app.devset.light.ErrorCallback;
import light.LightController;
import light.MusicLightController;
import app.devset.light.ProgressCallback;
import light.SoundLightController;
import light.WhiteLightController;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import util.PreferenceHelper;
import guide.AlarmPushTask;
import playback.ChannelController;
import playback.LocalFileItem;
import playback.RecordTypes;
import panorama.LensController;
import panorama.PanoramaPresenter;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import qd.DeviceCapabilityHelper;
import task.PlayTask;
import cloud.CloudManager;
import ui.video.BasePlayer;
import window.ChannelWindow;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
        DeviceFragment.OnDeviceListener, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {

    public static final String TAG = MonitorActivity.class.getSimpleName();
    public ButtonCheck audioButton;
    public boolean isPlaybackMode;
    public BubbleSeekBar bubbleSeekBar;
    public boolean channelSelected;
    public boolean layoutChanged;
    public ButtonCheck landCaptureButton;
    public ButtonCheck landRecordButton;
    public View controlPanel;
    /**
     * Video windows.
     */
    public ChannelWindow[] windows;
    public PlayTask[] channelWindows;
    public String currentDeviceId;
    /**
     * Multi-window layout (1/4 windows)
     */
    public MultiWinLayout multiWinLayout;
    public XMVrImageView vrImageView;
    public BatteryView batteryView2;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck ptzButton;
    public ButtonCheck btnFullscreen;
    public CheckBox checkBox;
    public TipView tipView;
    public TipView tipView2;
    public ImageView panoramaButton;
    public TextView mTimeText;
    public XTitleBar titleBar;
    public ButtonCheck captureButton;
    public XTitleBar landscapeTitleBar;
    public ButtonCheck recordButton;
    public PanoramaPresenter devicePresenter;
    public PtzLocateView ptzLocateView2;
    public ButtonCheck talkButton;
    public AlertDialog alertDialog;
    public ButtonCheck audioButton3;
    public ImageView closeIcon;
    public ButtonCheck btnPtz;
    public TextView infoText;
    /**
     * Serial numbers of the devices shown in the windows
     */
    public String[] deviceIds;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar scaleSeekBar2;
    public ControlsHelper animationHelper;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public MonitorBottomFragment bottomFragment;
    public SwitchFishEyeView fishEyeView;
    public ChannelController channelController;
    public CameraParamExBean cameraParam;
    public DeviceFragment deviceFragment;
    public LensController lensController;
    /**
     * Number of windows.
     */
    public int windowCount = 1;
    /**
     * Full screen
     */
    public boolean isFullScreen = false;
    /**
     * Only 0 lets the live-view tips be shown.
     */
    public int tipState = -1;
    public boolean deviceSwitched = false;
    public boolean scaleEnabled = false;
    public int reconnectCount = 0;
    /**
     * Default mode until a fake split mode is restored from preferences.
     */
    public int windowMode = 21;
    /**
     * 0 here and in initialScale means no stored zoom; both must be non-zero for
     * updateScaleSeekBars to use them.
     */
    public float baseScaleTimes = 0.0F;
    public float initialScale = 0.0F;
    public int maxTimes = 8;
    public float scaleMaxTimesShow = 3.0F;

    @Override
    public void onDeviceMessage(MsgContent msg) {
        // Every device message marks the helper ready, in either mode.
        animationHelper.setReady(true);
        if (isPlaybackMode) {
            // Record playback mode.
            BasePlayer wind = channelController;
            // A 360 lens takes precedence; with neither lens type the fish-eye view is unchanged.
            if (wind != null) {
                if (wind.isFishLens360()) {
                    fishEyeView.switchTo360();
                } else if (channelController.isFishLens180()) {
                    fishEyeView.switchTo180();
                }
            }
            adjustVideoScale();
        } else {
            // Real-time mode.
            for (ChannelWindow w : windows) {
                DataCenter.getInstance().getDevInfo(w.getDevId());

                // Window state...
                if (windowCount == 4) {
                    w.setSingleMode(false);
                } else {
                    w.setSingleMode(true);
                }

                // Only the window whose handle matches the message sender is configured below;
                // every other window just has its single or multi mode reset.
                if (msg.sender == w.getHandle()) {
                    // Retrieve device OEM info.
                    loadDeviceOemInfo(w.getDevId());

                    // Light ability checks run in a fixed order: the white-light ability gates the
                    // first group, and within it double bulb, double-light box camera, music bulb
                    // and box camera bulb are tried in turn, so a device reporting several gets
                    // the first match only. Without white light, any of the three low-power or
                    // alert abilities gives a WhiteLightController built with false; with none of
                    // these the window keeps whatever controller it already had.
                    if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                        Logger.d(TAG, "支持基础白光灯");
                        // Preference keys are the device id plus each suffix exactly as written,
                        // with or without an underscore; any reader must build the same string.
                        PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "_WhiteLight", 1);
                        if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                            Logger.d(TAG, "支持双光      " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "_support_double_light", 1);
                            // Dual light switch
                            w.setLightController(new DoubleLightController(this, w.getDevId()));
                        } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                            Logger.d(TAG, "支持双光枪机   " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "SupportDoubleLightBoxCamera", 1);

                            // Unlike the other branches, an existing controller is kept here, so
                            // repeated device messages do not replace its state.
                            if (w.getLightController() == null) {
                                w.setLightController(new DoubleLightBoxController(this, w.getDevId()));
                            }
                        } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                            Logger.d(TAG, "支持音乐灯     " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "support_music_light", 1);
                            // Music light
                            w.setLightController(new MusicLightController(this, w.getDevId()));
                        } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                            Logger.d(TAG, "支持庭院双光灯     " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "SupportBoxCameraBulb", 1);

                            w.setLightController(new BoxCameraBulbController(this, w.getDevId()));
                        } else {
                            Logger.d(TAG, "支持白光灯     " + w.getDevId());
                            w.setLightController(new WhiteLightController(this, w.getDevId()));
                        }
                    } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0
                            || FunSDK.GetDevAbility(w.getDevId(), "AlarmFunction/IntellAlertAlarm") > 0
                            || FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
                        Logger.d(TAG, "支持低功耗设备灯光能力 / 支持单品智能警戒 / 庭院灯照明开关   " + w.getDevId());
                        w.setLightController(new WhiteLightController(this, w.getDevId(), false));
                    }

                    // Tips are handled only with a single window. With tipState 0 in AP mode
                    // nothing is changed and the tips keep their current visibility.
                    if (windowCount == 1) {
                        fishEyeView.setFishShow(w.getDevId(), w.getChannel());
                        if (tipState == 0) {
                            boolean showAP = DeviceManager.getInstance().isApMode(w.getDevId());
                            if (!showAP) {
                                if (isFullScreen) {
                                    if (btnPtz.getBtnValue() == 1) {
                                        tipView2.show(10000L);
                                        tipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        tipView2.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (btnFullscreen.getBtnValue() == 1) {
                                        tipView.show(10000L);
                                        tipView2.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        tipView2.setVisibility(View.GONE);
                                    }
                                }

                            }
                        } else {
                            tipView.setVisibility(View.GONE);
                            tipView2.setVisibility(View.GONE);
                        }
                    }

                    // Fish-eye light ability: 0 means not known yet, 1 means supported
                    int isLedVal = PreferenceHelper.getInstance(getApplication()).getInt(w.getDevId() + "_LedAbility", 0);
                    // Any stored value other than 0 or 1 skips both the query and the light setup.
                    if (isLedVal == 0) {
                        // Query the fish-eye platform light ability
                        FunSDK.DevCmdGeneral(getUserId(), w.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, w.getHandle());
                    } else if (isLedVal == 1) {
                        Logger.d(TAG, "支持鱼眼灯泡");
                        initFishEyeLight(w);
                    }

                    // The split and PTZ locate queries are sent only while the layout is in single
                    // mode.
                    if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/MultiChnSplitWindows") > 0) {
                        if (multiWinLayout.isSingleMode()) {
                            FunSDK.DevCmdGeneral(getUserId(), w.getDevId(), 1360, "MultiChnSplitWindows", -1, 8000, null, 0, 0);
                            FunSDK.DevCmdGeneral(getUserId(), w.getDevId(), 1360, "MultiChnPtzLocate", -1, 8000, null, 0, 0);
                        }
                    }
                    // Update UI display.
                    updateSplitButtonVisibility();
                    updateWindowLayout();
                    // Request the system info.
                    FunSDK.DevGetConfigByJson(getUserId(), w.getDevId(), "SystemInfo", 1024, -1, 8000, w.getHandle());
                    // Audio and clarity are applied only for the selected window.
                    if (windows[multiWinLayout.getSelectedId()].equals(w)) {
                        // IPC mute settings.
                        if (!isTwoWayTalkEnabled()) {
                            boolean audioState;
                            if (isFullScreen) {
                                audioState = audioButton3.getBtnValue() == 0;
                            } else {
                                audioState = ptzButton.getBtnValue() == 0;
                            }
                            if (audioState) {
                                w.closeSound();
                            } else {
                                w.openSound();
                            }
                        }

                        // Clarity
                        if (w.getStreamType() == 0) {
                            if (w.isUhd()) {
                                btnFullscreen.setSelectedBg(com.see.iot.R.drawable.uhd);
                                btnPtz.setSelectedBg(com.see.iot.R.drawable.uhd);
                            } else {
                                btnFullscreen.setSelectedBg(com.see.iot.R.drawable.hd);
                                btnPtz.setSelectedBg(com.see.iot.R.drawable.hd);
                            }
                            if (btnFullscreen.getBtnValue() != 1 || btnPtz.getBtnValue() != 1) {
                                btnFullscreen.setBtnValue(1);
                                btnPtz.setBtnValue(1);
                            }
                        } else if (w.getStreamType() == 1) {
                            if (btnFullscreen.getBtnValue() != 0 || btnPtz.getBtnValue() != 0) {
                                btnFullscreen.setBtnValue(0);
                                btnPtz.setBtnValue(0);
                            }
                        }
                    }

                    // Supported device types are kept alive and use play mode 1.
                    if (DeviceCapabilityHelper.isSupported(DataCenter.getInstance().getDevType(w.getDevId()))) {
                        w.setKeepAlive(true);
                        w.setPlayMode(1);
                    }

                    // Guards against a null or empty array and a null first task. Only task 0 is
                    // started, and again on every matched message.
                    if (channelWindows != null && channelWindows.length > 0 && channelWindows[0] != null) {
                        // Start the first play task with the split callback.
                        channelWindows[0].setCallback(splitCallback);
                        channelWindows[0].start();
                    }
                    // Overwritten by each matched window, so the last match wins.
                    channelSelected = selectDeviceChannel(w.getDevId(), w);

                    refreshPtzLocate();

                    // Offer camera linkage setup for a newly added device.
                    if (PreferenceHelper.getInstance(this).getBoolean("is_wifi_added" + w.getDevId(), false)) {
                        if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                            CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("TR_Camera_linkage_tips"), FunSDK.TS("later_on"), FunSDK.TS("ok"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + w.getDevId(), false);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + w.getDevId(), false);
                                    // jump to linkage
                                    DataCenter.getInstance().setLinkDevId(w.getDevId());
                                    startActivity(new Intent(MonitorActivity.this, CameraLinkInitActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            // Initialize multi-split windows.
            initSplitWindows(deviceIds[multiWinLayout.getSelectedId()]);

            // The panorama button is only ever shown here, never hidden.
            if (windowCount == 1) {
                if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurDevSn(), false)) {
                    boolean supportStatus = DataCenter.getInstance().isDevOnline(getCurDevSn());
                    if (supportStatus) {
                        panoramaButton.setVisibility(View.VISIBLE);
                    }
                }

                devicePresenter.setDeviceSn(deviceIds[multiWinLayout.getSelectedId()]);

                // Determine which view to display based on the number of lenses.
                updateMultiLensView();
            }

            // Refresh display mode
            ConfigResultHandler.getInstance().refresh(this);

            // App-side scaling abilities of the selected device
            boolean is_support_scale_by_app = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false);
            boolean is_support_scale_two_lens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceIds[multiWinLayout.getSelectedId()], false);
            boolean is_support_scale_three_lens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceIds[multiWinLayout.getSelectedId()], false);

            // The cache key is the device id with the channel appended, e.g. "ABC" and channel 0
            // give "ABC0".
            SDK_FishEyeFrame info = FishEyeFrameCache.getInstance().getFrame(windows[multiWinLayout.getSelectedId()].getDevId() + windows[multiWinLayout.getSelectedId()].getChannel());
            boolean is_support_three_wnd;
            if (info instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW frame = (SDK_FishEyeFrameSW) info;
                // Three-window support needs both a SDK_FishEyeFrameSW frame and lens type 9;
                // anything else, including a missing frame, counts as unsupported.
                if (frame.st_1_lensType == 9) {
                    is_support_three_wnd = true;
                } else {
                    is_support_three_wnd = false;
                }
            } else {
                is_support_three_wnd = false;
            }

            // Fake split is switched on only once, when it is still off, scaling is by app and
            // neither two- nor three-lens scaling applies. windowMode then comes from preferences
            // with default 0, replacing the initial 21.
            if (is_support_scale_by_app && !is_support_scale_two_lens && !is_support_scale_three_lens && is_support_three_wnd && !windows[multiWinLayout.getSelectedId()].isFakeSplitMode()) {
                windows[multiWinLayout.getSelectedId()].setFakeSplitMode(true);
                windowMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getCurDevSn(), 0);
            }

            // Runs whenever fake split is on, whether set just above or earlier.
            if (windows[multiWinLayout.getSelectedId()].isFakeSplitMode()) {
                applySplitWndType();
            }

            if (is_support_scale_by_app && !is_support_scale_two_lens && !is_support_scale_three_lens) {
                float t = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + windows[multiWinLayout.getSelectedId()].getDevId(), 0);
                // Progress is the saved scale times the small sub count, e.g. 1.5 × 10 gives 15.
                // Both bars use scaleSeekBar's count.
                scaleSeekBar.setProgress((int) (t * scaleSeekBar.getSmallSubCount()));
                scaleVerticalSeekBar.setProgress((int) (t * scaleSeekBar.getSmallSubCount()));
                if (lensController != null) {
                    lensController.setScale(t);
                }

                // Defaults are 3 and 6 when nothing is stored for the selected device.
                int max_time = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + deviceIds[multiWinLayout.getSelectedId()], 3);
                int max_times_show = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + deviceIds[multiWinLayout.getSelectedId()], 6);

                // Applied 500 ms later on the main thread with the values read now.
                new Handler(Looper.getMainLooper()).postDelayed(() -> setWinScale(t, max_time, max_times_show), 500);
            }
        }

        // Show the video talk guide once.
        boolean isShowGuide = PreferenceHelper.getInstance(this).getBoolean("IS_NEED_SHOW_VIDEO_GUIDE", true);
        // Uses the current device from DataCenter, not the sender, and runs in both modes. The
        // flag is cleared before the popup, so it never shows twice.
        if (CloudManager.enabled && FunSDK.GetDevAbility(DataCenter.getInstance().getCurDevId(), "OtherFunction/SupportVideoTalkV2") > 0 && isShowGuide) {
            PreferenceHelper.getInstance(this).putBoolean("IS_NEED_SHOW_VIDEO_GUIDE", false);
            new AlarmPushTask(this, true).show(); // Popup for guidance page.
        }
    }

    /**
     * Also makes this window's device the current one before the controller is checked. White and
     * double-light box controllers turn monitor sound on, a sound light turns it off, and other
     * controllers leave it unchanged. Exceptions are only printed.
     */
    public final void refreshLightState(int pos) {
        if (pos >= deviceIds.length) return;
        try {
            DataCenter.getInstance().setCurDevId(windows[pos].getDevId());
            LightController monitorLight = windows[pos].getLightController();
            if (null != monitorLight) {
                refreshLightViews();
                updateLightMenu(pos);
                if (monitorLight instanceof WhiteLightController || monitorLight instanceof DoubleLightBoxController) {
                    bottomFragment.setMonitorSound(true);
                } else if (monitorLight instanceof SoundLightController) {
                    bottomFragment.setMonitorSound(false);
                    return;
                }
            } else {
                // No light control: hide the light controls.
                bottomFragment.setMonitorMute(false);
                bottomFragment.setMonitorSound(true);

                checkBox.setVisibility(View.GONE);
                audioButton.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A local file always counts as normal length; no controller means false.
     */
    public final boolean isNormalRecordMode() {
        if (channelController == null) {
            return false;
        }
        return channelController instanceof LocalFileItem || channelController.getRecordLenType() == RecordTypes.LengthType.RECORD_LEN_NORMAL;
    }


    /**
     * Switch to the specified device
     *
     * @param deviceId Serial number of the selected device
     */
    public void switchToDevice(String deviceId) {
        // The flag and device id are set before startPlayback runs. Lens views are released only
        // if the multi-window layout is visible.
        deviceSwitched = true;
        // Pull the live video.
        currentDeviceId = deviceId;
        startPlayback(null, 2, -1);
        setScaleControlsVisible(true);

        if (channelController != null) {
            channelController.switchDevice(deviceId);
        }

        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseLensViews();
        }
        vrImageView.setVisibility(View.GONE);
        batteryView2.setVisibility(View.GONE);
        bubbleSeekBar.setVisibility(View.VISIBLE);
        updateToolbar();
        refreshLayoutVisibility();
    }


    /**
     * Acts only when scaling is enabled and neither bar is showing yet; otherwise only
     * adjustVideoScale runs. Full screen shows the vertical bar, else the horizontal one.
     */
    public final void updateScaleSeekBars() {
        if (scaleEnabled && scaleSeekBar2.getVisibility() != View.VISIBLE && mVerticalSeekBar.getVisibility() != View.VISIBLE) {
            if (isFullScreen) {
                mVerticalSeekBar.setVisibility(View.VISIBLE);
                scaleSeekBar2.setVisibility(View.GONE);
            } else {
                scaleSeekBar2.setVisibility(View.VISIBLE);
                mVerticalSeekBar.setVisibility(View.GONE);
            }
            // Stored initial scale is truncated to an int for progress, and baseScaleTimes becomes
            // the zoom base.
            if (initialScale != 0 && baseScaleTimes != 0 && channelController != null) {
                scaleSeekBar2.setProgress((int) initialScale);
                mVerticalSeekBar.setProgress((int) initialScale);

                channelController.setLogicZoom(1.0d, maxTimes, scaleMaxTimesShow, baseScaleTimes);
            } else {
                DataCenter.getInstance().getCurDevId();
                if (deviceIds != null && deviceIds.length > 0) {
                    String firstDevId = deviceIds[0];
                }
                // Get the scaling multiple.
                float t = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + deviceIds[0], 0);
                scaleSeekBar2.setProgress((int) (t * scaleSeekBar2.getSmallSubCount()));
                mVerticalSeekBar.setProgress((int) (t * mVerticalSeekBar.getSmallSubCount()));
                BasePlayer wind = channelController;
                if (wind != null) {
                    // Zoom base is progress divided by the sub count plus 1, e.g. 15 / 10 + 1 =
                    // 2.5.
                    wind.setLogicZoom(1.0d, maxTimes, scaleMaxTimesShow, (1f / scaleSeekBar2.getSmallSubCount()) * scaleSeekBar2.getProgress() + 1.0f);
                }
            }
        }

        adjustVideoScale();
    }

    @Override
    public void onResult(int n, int m, boolean b) {
        // Shown only if not already added; values are set right after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setValues(n, m, b);
        }
    }

    /**
     * An out-of-range position returns; a null device leaves the bars unchanged. Exceptions are
     * only printed.
     */
    public final void refreshPermissionUi(int pos) {
        if (pos >= windows.length) return;
        try {
            SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(windows[pos].getDevId());
            if (dev != null) {
                titleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                titleBar.setSecondRightIvVisible(dev.isSharedDev() ? View.GONE : View.VISIBLE);
                landscapeTitleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                // INVISIBLE rather than GONE, so the icon keeps its space.
                closeIcon.setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                titleBar.setTitleText(dev.getDevName());
                landscapeTitleBar.setTitleText(dev.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference key uses the current device serial, while the lens check uses the given id.
     */
    public final boolean isThreeScreenEnabled(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getCurDevSn(), false)
                || isTwoLensView(devId);
    }
}
