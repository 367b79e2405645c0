package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import am.ChannelController;
import eb.VideoScaleController;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import panorama.LensController;
import panorama.PanoramaPresenter;
import util.PreferenceHelper;
import ib.ScreenUtils;
import java.util.HashMap;
import java.util.Map;
import app.common.Logger;
import app.common.ToastUtils;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import loading.LoadingDialogHelper;
import app.event.EventCode;
import app.event.EventTracker;
import ui.video.BasePlayer;
import zl.ChannelWindow;

/**
 * 直播监控页面
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener,
        DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback,
        ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener,
        View.OnLongClickListener, DeviceFragment.DeviceFragmentListener, ChannelSelectListener,
        ControlsHelper.PlaybackListener, ActivityCallback {

    public boolean isPlaybackMode;
    public ButtonCheck pipButton;
    public ButtonCheck btnAudioSecondary;
    public ButtonCheck btnCheck2;
    public VideoScaleController alarmController;
    public RingProgressView ringProgress3;
    public View bottomBarView;
    public ImageView btnCloseExtraView;
    public ButtonCheck playbackSpeedButton;
    public ButtonCheck playbackVoiceButton;
    public RingProgressView cutRingTertiary;
    public ButtonCheck btnFullScreen;
    public View playbackSpeedLayout;
    /**
     * Indexed by multiWinLayout.getSelectedId() in parallel with deviceIds, so both arrays must
     * cover every selectable window.
     */
    public ChannelWindow[] channelWindows;
    public ChannelController primaryPlayer2;
    public ChannelController secondaryPlayer2;
    public MultiWinLayout multiWinLayout;
    public BatteryView batteryView2;
    public boolean audioOn;
    public ButtonCheck recordButton;
    public ButtonCheck playButton;
    public ButtonCheck btnFullscreen;
    public ButtonCheck alarmMsgVoiceScrButton;
    public ImageView bottomIcon;
    public TipView tipView2;
    public RingProgressView monitorRingProgress;
    public ImageView btnSettings;
    public TextView noticeMessageText;
    public ButtonCheck btnCheckSecondary;
    public TextView mTimeText;
    public PanoramaPresenter panoramaPresenter;
    public PtzLocateView ptzLocateView2;
    public ButtonCheck btnPtz;
    public String currentDeviceId2;
    public TextView displayModeText;
    public boolean lensStreamChanged;
    public RingProgressView monitorRingProgressScr;
    public ButtonCheck btnCheckThirdParty;
    public String[] deviceIds;
    public boolean pipButtonsHidden;
    public boolean pipButtonsShown;
    public ButtonCheck viewUpButton;
    public XMScaleSeekBar scaleSeekBar;
    public ButtonCheck ptzToggleButton;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public PtzView ptzView;
    public LinearLayout toolbarLayout;
    public ControlsHelper animationHelper;
    public View contentView;
    public ExtraSpinner<Integer> extraSensorSpinner;
    public MonitorBottomFragment bottomFragment;
    public ImageView panoramaButton;
    public OrientationHelper orientationHandler;
    public ButtonCheck scaleButton;
    public ChannelController currentPlayer2;
    public int playMode;
    public ButtonCheck btnCheckThird;
    public LensController lensController;
    public int windowCount = 1;
    public boolean isFullScreen = false;
    /**
     * Set to 2 whenever a recording is stopped in this file.
     */
    public int recordState = 0;
    /**
     * 16:9, since 16 / 9 = 1.7777778.
     */
    public float aspectRatio2 = 1.7777778F;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    public final Handler uiHandler = new Handler();
    public int windowWidth = 0;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public int changeCount = 0;

    /**
     * Dispatches every ButtonCheck tap by view id. In this method, isChecked is treated as the
     * state before the tap, so !isChecked is the new state both in event reports and in UI
     * updates. Paths that break end with false; only the voice, G-sensor, lens-scale and
     * stream-type paths can return true.
     */
    @Override
    public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
        // Runs before any branch, so even refused taps clear the tip.
        hideTipView();
        switch (v.getId()) {
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                // Play state 2 refuses the tap silently, unlike a missing player, which shows a
                // toast.
                if (currentPlayer2.getPlayState() == 2) {
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_PLAY)
                        .put("screen_orientation", v.getId() == R.id.playback_stop_scr)
                        .report();

                // Any running recording is stopped before the play state changes. Only a result
                // ending in ".mp4" raises the saved notice, but any non-null result stops both
                // rings, sets recordState to 2 and hides the bottom bar.
                if (currentPlayer2.isRecording()) {
                    currentDeviceId2 = currentPlayer2.stopRecord();
                    if (currentDeviceId2 != null) {
                        if (currentDeviceId2.endsWith(".mp4")) {
                            onRecordSaved(true, currentDeviceId2, "montage_notice");
                        }
                        ringProgress3.stop();
                        cutRingTertiary.stop();
                        recordState = 2;
                        currentPlayer2.setRecording(false);
                        setBottomBarVisible(false);
                    }
                }

                // With audioOn, playMode 0, the current player in play state 0 and not linked, the
                // tap is refused while either other player is in any state but 0. The toggle below
                // flips each player on its own, so players that start in different states would
                // stay out of step.
                if (audioOn && playMode == 0 && currentPlayer2.getPlayState() == 0 && !currentPlayer2.isLinked()) {
                    if (primaryPlayer2 != null && primaryPlayer2.getPlayState() != 0) {
                        return false;
                    }
                    if (secondaryPlayer2 != null && secondaryPlayer2.getPlayState() != 0) {
                        return false;
                    }
                }

                // With audioOn all three players are toggled. Otherwise a linked current player
                // pushes its new state to the others, which then copy it instead of flipping, so
                // they end in the same state.
                currentPlayer2.togglePlay();
                if (audioOn) {
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.togglePlay();
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.togglePlay();
                    }
                } else if (currentPlayer2.isLinked()) {
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.setPlayState(currentPlayer2.getPlayState());
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.setPlayState(currentPlayer2.getPlayState());
                    }
                }
                break;

            case R.id.alarm_msg_stop:
            case R.id.alarm_msg_stop_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                if (currentPlayer2.getPlayState() == 2) {
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_PLAY)
                        .put("screen_orientation", v.getId() == R.id.alarm_msg_stop_scr)
                        .report();

                if (currentPlayer2.isRecording()) {
                    currentDeviceId2 = currentPlayer2.stopRecord();
                    if (currentDeviceId2 != null) {
                        if (currentDeviceId2.endsWith(".mp4")) {
                            onRecordSaved(true, currentDeviceId2, "montage_notice");
                        }
                        ringProgress3.stop();
                        cutRingTertiary.stop();
                        recordState = 2;
                        currentPlayer2.setRecording(false);
                        setBottomBarVisible(false);
                    }
                }

                // On alarm clips a player whose start state is 0 is started instead of toggled,
                // and the tap returns false. Any recording has already been stopped above.
                if (currentPlayer2.getStartState() == 0) {
                    currentPlayer2.startPlay();
                    return false;
                }

                currentPlayer2.togglePlay();
                if (audioOn) {
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.togglePlay();
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.togglePlay();
                    }
                }
                break;

            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr: {
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                if (!TextUtils.isEmpty(currentPlayer2.getSpecialMode())) {
                    ToastUtils.showToast("Current_Mode_UnSupport_Fun");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_CAPTURE)
                        .put("screen_orientation", v.getId() == R.id.playback_takephoto_scr)
                        .report();
                String filePath = MyApplication.getSnapshotPath(currentPlayer2.getDevId());
                // The loading dialog appears only when the capture call returns a non-null result.
                if (currentPlayer2.capture(filePath) != null) {
                    LoadingDialogHelper.with(this).show();
                }
                if (audioOn) {
                    // With audioOn the same snapshot path is handed to the other players that are
                    // in play state 0. The secondary player is used only in special window mode.
                    if (primaryPlayer2.getPlayState() == 0) {
                        primaryPlayer2.capture(filePath);
                    }
                    if (secondaryPlayer2 != null && isSpecialWindowMode()) {
                        if (secondaryPlayer2.getPlayState() == 0) {
                            secondaryPlayer2.capture(filePath);
                        }
                    }
                }
                break;
            }

            case R.id.playback_download_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                bottomFragment.showDownload();
                break;

            case R.id.playback_speed:
            case R.id.playback_speed_scr:
                // A special mode is checked before playback state, so each case gets its own
                // toast.
                if (currentPlayer2 != null && !TextUtils.isEmpty(currentPlayer2.getSpecialMode())) {
                    ToastUtils.showToast("Current_Mode_UnSupport_Fun");
                    return false;
                }
                if (currentPlayer2 == null || currentPlayer2.getPlayState() != 0) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                // In portrait a fast repeat tap is ignored, and the button and speed panel are
                // both set to the new state.
                if (v.getId() == R.id.playback_speed) {
                    if (ScreenUtils.isFastClick()) {
                        return false;
                    }
                    playbackSpeedButton.setBtnChecked(!isChecked);
                    bottomFragment.showSpeedPanel(!isChecked);
                } else {
                    // In landscape the speed layout is shown only when the new state is checked,
                    // and the animation helper refreshes only then.
                    btnFullScreen.setBtnChecked(!isChecked);
                    syncRadioButtons();
                    playbackSpeedLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    if (!isChecked) {
                        animationHelper.refresh();
                    }
                }
                break;

            case R.id.playback_voice:
            case R.id.alarm_msg_voice:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", currentPlayer2.isSoundOn())
                        .put("screen_orientation", false)
                        .report();
                // Both voice buttons mirror isSoundOn as 1 or 0, but only when togglePlayPause
                // reports success. The landscape branch below updates its own pair of buttons.
                if (togglePlayPause()) {
                    playbackVoiceButton.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    alarmMsgVoiceScrButton.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    return true;
                }
                return false;

            case R.id.playback_voice_scr:
            case R.id.alarm_msg_voice_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", currentPlayer2.isSoundOn())
                        .put("screen_orientation", true)
                        .report();
                if (togglePlayPause()) {
                    btnAudioSecondary.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    recordButton.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    return true;
                }
                return false;

            case R.id.playback_view_up:
            case R.id.alarm_view_up:
            case R.id.monitor_view_up:
                // All three view-up ids read viewUpButton's state, not the tapped view's.
                setFullScreen(!viewUpButton.isBtnChecked());
                break;

            case R.id.monitor_pip_scr:
                new EventTracker(EventCode.CLICK_MONITOR_PIP)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", true)
                        .report();
                // When the extra layout is visible this tap leaves PiP, and changeCount restarts
                // at 0 even if exitPip makes no change. The button flags swap only if
                // pipButtonsShown was set.
                if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
                    exitPip();
                    changeCount = 0;
                    if (pipButtonsShown) {
                        bottomBarView.setVisibility(View.GONE);
                        btnCloseExtraView.setVisibility(View.GONE);
                        pipButtonsHidden = true;
                        pipButtonsShown = false;
                    }
                    break;
                }
                bottomBarView.setVisibility(View.GONE);
                btnCloseExtraView.setVisibility(View.GONE);
                setViewVisibility(R.id.view_cover, View.GONE);
                // Entering PiP asks for lens mode 1 on the selected device with the current lens
                // before the PiP layout is shown.
                lensController.changeLens(deviceIds[multiWinLayout.getSelectedId()],
                        lensController.getSelectedLens(), 1, -1);
                showPipLayout();
                break;

            case R.id.monitor_gsensor_scr:
                // A selected window with no device id cannot toggle the G-sensor.
                if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (channelWindows[multiWinLayout.getSelectedId()].isGSensorOn()) {
                    channelWindows[multiWinLayout.getSelectedId()].closeGSensor();
                } else {
                    channelWindows[multiWinLayout.getSelectedId()].openGSensor();
                }
                return true;

            case R.id.monitor_light_scr:
                new EventTracker(EventCode.CLICK_MONITOR_LIGHT)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", true)
                        .report();
                showLightControl();
                // Opening the light control also closes the PTZ panel and its content view.
                ptzToggleButton.setBtnValue(0);
                ptzView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                break;

            case R.id.monitor_manual_scr:
                new EventTracker(EventCode.CLICK_MONITOR_STOP_ALARM)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", true)
                        .report();
                showAlarmPreview();
                break;

            case R.id.bc_monitor_full_src:
            case R.id.monitor_scr:
                new EventTracker(EventCode.CLICK_MONITOR_SCREEN_ORIENTATION)
                        .put("mIsFullScreen", isFullScreen)
                        .report();
                if (isFullScreen) {
                    orientationHandler.setPortrait(this, true); // 恢复
                } else {
                    orientationHandler.setLandscape(this, true); // 全屏
                }
                break;

            // 截图
            case R.id.monitor_capture:
            case R.id.monitor_capture_scr:
                new EventTracker(EventCode.CLICK_MONITOR_CAPTURE)
                        .put("screen_orientation", v.getId() == R.id.monitor_capture_scr)
                        .put("checkState", !isChecked)
                        .report();
                startSelectedPreview();
                break;

            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                new EventTracker(EventCode.CLICK_MONITOR_VOICE)
                        .put("screen_orientation", v.getId() == R.id.monitor_voice_scr)
                        .put("checkState", !isChecked)
                        .report();
                return toggleVoice();

            case R.id.monitor_ptz:
                ptzToggleButton.setBtnValue(isChecked ? 0 : 1);
                ptzView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // The content view stays hidden when the bottom fragment has the PTZ panel
                // disabled, even while the PTZ view is shown.
                contentView.setVisibility(isChecked || !bottomFragment.isPtzPanelEnabled() ? View.GONE : View.VISIBLE);
                break;

            case R.id.monitor_type:
            case R.id.monitor_type_scr: {
                new EventTracker(EventCode.CLICK_MONITOR_VIDEO_TYPE)
                        .put("screen_orientation", v.getId() == R.id.monitor_type_scr)
                        .put("checkState", !isChecked)
                        .report();
                // In multi-window layout a window on stream type 1 cannot switch; the toast is
                // shown and nothing else changes.
                if (!multiWinLayout.isSingleWindow()
                        && channelWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                    Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The selected window's recording is stopped before its stream changes. The ring,
                // recordState and bottom bar are reset only when stopRecord returns a path.
                currentDeviceId2 = channelWindows[multiWinLayout.getSelectedId()].stopRecord();
                if (currentDeviceId2 != null) {
                    if (currentDeviceId2.endsWith(".mp4")) {
                        onRecordSaved(true, currentDeviceId2,
                                "montage_notice");
                    }
                    monitorRingProgress.stop();
                    monitorRingProgressScr.stop();
                    channelWindows[multiWinLayout.getSelectedId()].setRecording(false);
                    setBottomBarVisible(false);
                    recordState = 2;
                }
                // The lens path is taken only when the device has lenses, the app-side scale flag
                // for this device is false, and a scale bar is on screen. It then returns true
                // without calling toggleHdStream.
                boolean isSupportByApp = PreferenceHelper.getInstance(this)
                        .getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false);
                if (lensController.getLensCount() > 0 && !isSupportByApp) {
                    if ((scaleSeekBar.getVisibility() == View.VISIBLE || scaleVerticalSeekBar.getVisibility() == View.VISIBLE)) {
                        BasePlayer player = channelWindows[multiWinLayout.getSelectedId()];
                        boolean isAllSupportedTwoLensSeparate = PreferenceHelper.getInstance(this)
                                .getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                        boolean isAllSupportedThreeLensSeparate = PreferenceHelper.getInstance(this)
                                .getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                        // The stream flips: stream type 0 requests lens scale 1, any other type
                        // requests 0. The scale views are hidden only when leaving stream 0.
                        if (player.getStreamType() == 0) {
                            if (isAllSupportedTwoLensSeparate || isAllSupportedThreeLensSeparate) {
                                lensController.changeLensScale(player.getDevId(), 1,
                                        scaleSeekBar.getProgress(), -1, 1);
                            } else {
                                lensController.changeLens(deviceIds[multiWinLayout.getSelectedId()],
                                        -1, 1, -1);
                            }
                            if (bottomFragment != null) {
                                bottomFragment.setScaleViewShown(false);
                                bottomFragment.setScaleButtonShown(false);
                            }
                        } else {
                            if (isAllSupportedTwoLensSeparate || isAllSupportedThreeLensSeparate) {
                                lensController.changeLensScale(player.getDevId(), 0,
                                        scaleSeekBar.getProgress(), -1, 1);
                            } else {
                                lensController.changeLens(deviceIds[multiWinLayout.getSelectedId()], -1, 0, -1);
                            }
                        }
                        // Marks that a lens-driven stream switch is pending and shows the wait
                        // dialog until it completes.
                        lensStreamChanged = true;
                        getWaitDialog().showDialog();
                        return true;
                    }
                }
                return toggleHdStream();
            }

            case R.id.monitor_intercom:
                new EventTracker(EventCode.CLICK_MONITOR_INTERCOM)
                        .put("checkState", !isChecked)
                        .report();
                bottomFragment.setIntercom(!isChecked);
                break;

            case R.id.bc_monitor_view_auto_src: {
                new EventTracker(EventCode.CLICK_MONITOR_AUTO)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", v.getId() == R.id.bc_monitor_view_auto_src)
                        .report();
                // The "video_scale" key is per device. Playback mode keys it by the current
                // player's device; live view keys it by the selected window's device. A null
                // current player skips the write in playback mode.
                if (isPlaybackMode) {
                    if (currentPlayer2 != null) {
                        PreferenceHelper.getInstance(this).putBoolean("video_scale" + currentPlayer2.getDevId(), !isChecked);
                    }
                } else {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], !isChecked);
                }

                if (!isChecked) {
                    displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                    scaleButton.setBtnValue(1);
                } else {
                    displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    scaleButton.setBtnValue(0);
                }

                boolean isAllSupportedTwoLensSeparate = PreferenceHelper.getInstance(this)
                        .getBoolean("MultiLensTwoSensor" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), false)
                        || PreferenceHelper.getInstance(this)
                        .getBoolean("MultiLensTwoSensor" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), false);
                boolean multiLensSensorOfWide = isAllSupportedTwoLensSeparate;
                // Digital scaling is reset or restored whenever neither scale bar is visible or
                // the device lacks the MultiLensTwoSensor flag. Otherwise the lens keeps its
                // current scale.
                if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getVisibility() != View.VISIBLE
                        || !multiLensSensorOfWide) {
                    // 如果支持应用数字缩放
                    boolean isSupportByApp = PreferenceHelper.getInstance(this)
                            .getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false);
                    if (!isSupportByApp) {
                        channelWindows[multiWinLayout.getSelectedId()].setScale(0);
                    } else {

                        // 设置应用数字缩放的缩放比例
                        float scaleLastTime = PreferenceHelper.getInstance(this)
                                .getFloat("last_change_scale_times" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), 0.0f);
                        // If nothing has been stored, these fall back to a last scale of 0.0, an
                        // app maximum of 3 and a display maximum of 6.
                        int byAppMaxTimes = PreferenceHelper.getInstance(this)
                                .getInt("max_times_by_app" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), 3);
                        int appShowMaxTimes = PreferenceHelper.getInstance(this)
                                .getInt("max_times_app_show" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), 6);
                        // The values are read now, at click time, and seekPlayback runs on the
                        // main looper 200 ms later.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                () -> seekPlayback(scaleLastTime, byAppMaxTimes, appShowMaxTimes), 200);
                    }
                }

                if (isPlaybackMode) {
                    adjustVideoScale();
                } else {
                    updateWindowLayout();
                }
                break;
            }

            case R.id.alarm_msg_download:
            case R.id.alarm_msg_download_scr: {
                resetBottomFragment();
                break;
            }

            case R.id.bc_monitor_split_src:
                switchWindowMode();
                animationHelper.refresh();
                btnCheckThird.setBtnValue(isChecked ? 0 : 1);

                // After switching window mode, the scale bars, bottom icon and PiP button are
                // hidden unless the multi-window layout is shown.
                if (!isMultiWinLayoutShown()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    Logger.d("tag1","10 sbVideoScale.setVisibility(GONE);");
                    scaleVerticalSeekBar.setVisibility(View.GONE);
                    bottomIcon.setVisibility(View.GONE);
                    pipButton.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing unless the device has lenses and the lens is not fish-eye. When it acts, it
     * requests lens scale 0 with the current seek-bar progress, then restores the live controls.
     */
    public void exitPip() {
        if (lensController.getLensCount() > 0 && !isFishEyeLens()) {
            lensController.changeLensScale(deviceIds[multiWinLayout.getSelectedId()], 0,
                    scaleSeekBar.getProgress(), -1, 1);
            alarmController.reset();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            setViewVisibility(R.id.view_cover, View.GONE);
            extraSensorSpinner.setVisibility(View.GONE);

            // 重新显示监控布局
            btnFullscreen.setVisibility(View.VISIBLE);
            btnPtz.setVisibility(View.VISIBLE);
            bottomIcon.setVisibility(View.VISIBLE);
            bottomIcon.setImageResource(R.drawable.ic_show_pip);
            pipButton.setBtnValue(0);

            bottomFragment.updatePipState(3, false);
        }
    }

    /**
     * Clickability is set on both the button and its layout, so a disabled control ignores taps on
     * either one.
     */
    public final void setAudioControlsEnabled(boolean enable) {
        recordButton.setClickable(enable);
        playButton.setClickable(enable);
        playButton.getLayout().setClickable(enable);
        recordButton.getLayout().setClickable(enable);
        recordButton.setNormalBg(enable ? R.drawable.aud_silent : R.drawable.live_btn_mute_no);
        playButton.setNormalBg(
                enable ? R.drawable.playback_play : R.drawable.live_btn_play_no);
    }

    /**
     * The horizontal ability wins when both report 1, and if neither does, ptzView is left
     * untouched. In horizontal mode the up and down presses reuse the left and right images; in
     * vertical mode left and right reuse the up and down images.
     */
    public final void configurePtzDirection() {
        if (FunSDK.GetDevAbility(getCurrentDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (FunSDK.GetDevAbility(getCurrentDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        }
    }
}
