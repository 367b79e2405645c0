package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import app.dorlario.ControlsHelper;
import app.common.AppConfig;
import app.common.Logger;
import app.common.ToastUtils;
import playback.ChannelController;
import channel.ChannelWindow;
import ui.video.BasePlayer;
import panorama.PanoramaPresenter;
import util.PreferenceHelper;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import control.PlayHandleListener;
import control.PlayerControlListener;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceFunctionFragment;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, FrameListener, AdapterView.OnItemSelectedListener, OnPtzListener,
        OnFrameListener, OnRecordListener, CompoundButton.OnCheckedChangeListener, PlayerControlListener,
        PlayHandleListener, OnDeviceEventListener, DeviceSelectListener, ModeListener, ActivityCallback,
        View.OnLongClickListener, DeviceFunctionFragment.Callback, ChannelSelectListener,
        ControlsHelper.OnControlsListener, ChannelListener {

    public int recordState = 0;

    public boolean playPending;

    public float aspectRatio2 = 16.0f / 9.0f;

    public boolean pendingLayoutRefresh;
    public boolean forceLayoutRefresh;

    public AlertDialog alertDialog;

    public boolean switchHdPending;

    public NumberPickDialog numberPickDialog;

    public boolean showNetworkSpeed = false;
    public MonitorBottomFragment bottomFragment;

    public Button actionButton;
    public TipView tipView2;

    public XTitleBar titleBar;
    public XTitleBar landscapeTitleBar;

    public RelativeLayout mainPlayLayout;
    public ImageView upArrowView, downArrowView, rightArrowView, leftArrowView;
    public TextView bitrateText;
    public boolean fakeScreenEnabled;
    public boolean audioOn;
    public TextView displayModeText;
    public ChannelWindow primaryPlayer, secondaryPlayer;
    public RelativeLayout layoutMain;
    public MultiWinLayout multiWinLayout;
    public XMVrImageView vrImageView;
    public RelativeLayout alarmLayout, extraLayout;
    public RelativeLayout bottomFunctionView, bottomLayout;
    public PtzLocateView ptzLocateView, ptzLocateView2, ptzLocateView3, ptzLocateBullet2View;
    public BatteryView batteryView, batteryView2;
    public TipView tipView;
    public ArrowView arrowView;

    public ChannelWindow[] players;
    public MultiWinLayout secondMultiWinLayout;
    public RelativeLayout.LayoutParams windowLayoutParams;

    public ImageView btnSettings;
    public PanoramaView panoramaView;
    public PanoramaPresenter devicePresenter;
    public ImageView panoramaButton;
    public LinearLayout controlLayout;
    public TextView titleText;
    public CheckBox checkBox, alarmCheckBox;

    public ButtonCheck btnIris, captureButton, btnPresetCall;
    public ImageView imageChannelIcon;

    public ButtonCheck scaleButton, btnMultiWin, btnCheckThird, ptzButton, btnFullscreen;

    public Spinner channelSpinner;
    public RingProgressView ringProgress3, cutRingTertiary;

    public ButtonCheck btnAlarm;
    public ButtonCheck btnCheck2;
    public ButtonCheck btnWiper, ptzToggleButton;
    public PtzView ptzView;
    public LinearLayout lightLayout;
    public View contentView;
    public ButtonCheck btnAudioSecondary, btnLock, btnFlip;
    public RingProgressView ringProgress, ringProgress2;
    public ButtonCheck audioButton2, btnCheckSecond, playbackSpeedButton, btnSnapshot, btnAudio, btnPtzToggle;
    public ButtonCheck btnFullScreen;

    public View playbackSpeedLayout;

    public RadioButton radioMinusTwo, radioDual, radioButton, radioOne, radioButton2;
    public TextView statusText;

    public LinearLayout extraLayout2;
    public FrameLayout noticeImageLayout;
    public TextView noticeMessageText;
    public FrameLayout windowContainer;
    public LinearLayout bottomPanel2, bottomPanelA, alarmMsgControlsLayoutScr, toolbarLayout;

    public ImageView sdCardIcon, batteryIcon;

    public ControlsHelper animationHelper;
    public BubbleSeekBar seekBar;
    public XMScaleSeekBar scaleSeekBar;

    public ButtonCheck recordButton, btnPtzMode, btnDoubleCheck, btnAudio2, alarmButton, pipButton;
    public ButtonCheck alarmViewUpButton, alarmMsgVoiceScrButton, alarmMsgStopScrButton;
    public ButtonCheck alarmMsgDownloadScrButton, audioButton3, btnPtz;
    public ButtonCheck btnFocus, audioButton4;
    public ButtonCheck audioButton;

    public ImageView noticeMessageImage;
    public Map<String, Integer> channelIndexMap;

    public ChannelController primaryPlayer2;
    public ChannelController secondaryPlayer2;
    public ChannelController currentPlayer2;

    public String currentDeviceId2;
    public String[] deviceIds;

    public int windowMode = 21;

    public final void initViews2() { // 添加View对象绑定
        titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        landscapeTitleBar = (XTitleBar) findViewById(R.id.monitor_title_scr);
        batteryView = (BatteryView) findViewById(R.id.batteryView);
        batteryView.setShowPercent(false);
        batteryIcon = (ImageView) findViewById(R.id.iv_charging);
        sdCardIcon = (ImageView) findViewById(R.id.iv_sd_card);
        animationHelper = new ControlsHelper();
        // Auto-hide is off, so the title bar and right-side panel registered below stay visible
        // until hidden explicitly. The hide delay is stored for when auto-hide is turned on.
        animationHelper.setAutoHide(false);
        animationHelper.setHideDelay(5);
        alarmLayout = (RelativeLayout) findViewById(R.id.top_view);
        displayModeText = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The main multi-window layout starts with a single window.
        multiWinLayout.setViewCount(1);
        layoutMain = (RelativeLayout) findViewById(R.id.playback_wndviews);
        vrImageView = (XMVrImageView) findViewById(R.id.iv_alarm_pic_surface);
        batteryView2 = (BatteryView) findViewById(R.id.iv_video_batteryView);
        vrImageView.setHasGestureOperate(true);
        secondMultiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews2);
        extraLayout = (RelativeLayout) findViewById(R.id.rl_mywndviews2);
        bottomFunctionView = (RelativeLayout) findViewById(R.id.rl_bottom_function_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_ptz);
        ptzLocateView = (PtzLocateView) findViewById(R.id.ptzLocate);
        ptzLocateView2 = (PtzLocateView) findViewById(R.id.ptzLocate2);
        ptzLocateView3 = (PtzLocateView) findViewById(R.id.ptzLocateBullet1);
        ptzLocateBullet2View = (PtzLocateView) findViewById(R.id.ptzLocateBullet2);
        ptzButton = (ButtonCheck) findViewById(R.id.monitor_voice);
        btnFullscreen = (ButtonCheck) findViewById(R.id.monitor_type);
        channelSpinner = (Spinner) findViewById(R.id.monitor_split);
        ringProgress3 = (RingProgressView) findViewById(R.id.monitor_montage);
        btnAlarm = (ButtonCheck) findViewById(R.id.monitor_scr);
        audioButton3 = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        btnPtz = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        btnPtz.setIsChangeImgWhite(true);
        cutRingTertiary = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        if (AppConfig.useWordRecordIcon(this)) {
            ringProgress3.setImageResource(R.drawable.record_selector_word);
            cutRingTertiary.setImageResource(R.drawable.record_selector_word);
        }
        ringProgress3.setShowCountText(false);
        cutRingTertiary.setShowCountText(false);
        cutRingTertiary.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});// 设置图片资源

        btnCheck2 = (ButtonCheck) findViewById(R.id.monitor_view);
        btnFocus = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        audioButton4 = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
        btnAudio2 = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);

        extraLayout2 = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImageLayout = (FrameLayout) findViewById(R.id.fl_show_notice_img);
        noticeMessageText = (TextView) findViewById(R.id.tv_show_notice_message);
        // The background is black with alpha 76 of 255, about 30% opacity, so the video stays
        // visible behind the notice text.
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeMessageImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        windowContainer = (FrameLayout) findViewById(R.id.layout_wnd);
        bottomPanel2 = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        bottomPanelA = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        alarmMsgControlsLayoutScr = (LinearLayout) findViewById(R.id.alarm_msg_controls_layout_scr);
        toolbarLayout = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
        actionButton = (Button) findViewById(R.id.low_lux);
        mainPlayLayout = (RelativeLayout) findViewById(R.id.ptz_layout_view);
        upArrowView = (ImageView) findViewById(R.id.ptz_up_arrow);
        downArrowView = (ImageView) findViewById(R.id.ptz_down_arrow);
        rightArrowView = (ImageView) findViewById(R.id.ptz_right_arrow);
        leftArrowView = (ImageView) findViewById(R.id.ptz_left_arrow);
        // This flag is read once here, so the speed text's visibility follows the configuration at
        // binding time.
        showNetworkSpeed = AppConfig.isShowNetworkSpeed(this);
        bitrateText = (TextView) findViewById(R.id.show_network_speed);
        bitrateText.setVisibility(showNetworkSpeed ? View.VISIBLE : View.GONE);
        titleText = (TextView) findViewById(R.id.txtSD);
        numberPickDialog = new NumberPickDialog();
        arrowView = (ArrowView) findViewById(R.id.arrow_view);
        tipView = (TipView) findViewById(R.id.tip_view);
        tipView2 = (TipView) findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipView2.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setIsTriangleUp(true);
        panoramaButton = (ImageView) findViewById(R.id.show_panorama);
        controlLayout = (LinearLayout) findViewById(R.id.ll_panorama);
        panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        // The panorama view reports to devicePresenter as it stands when this line runs.
        panoramaView.setOnPanormaViewListener(devicePresenter);
        checkBox = (CheckBox) findViewById(R.id.light_switch);
        alarmCheckBox = (CheckBox) findViewById(R.id.manual_switch);
        btnIris = (ButtonCheck) findViewById(R.id.monitor_intercom);
        captureButton = (ButtonCheck) findViewById(R.id.monitor_capture);
        btnPresetCall = (ButtonCheck) findViewById(R.id.monitor_capture_scr);
        imageChannelIcon = (ImageView) findViewById(R.id.iv_monitor_signal);
        btnSettings = (ImageView) findViewById(R.id.iv_monitor_full);
        scaleButton = (ButtonCheck) findViewById(R.id.bc_monitor_view_auto_src);
        btnMultiWin = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);
        btnCheckThird = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);
        audioButton = (ButtonCheck) findViewById(R.id.monitor_light_scr);
        alarmButton = (ButtonCheck) findViewById(R.id.monitor_manual_scr);
        pipButton = (ButtonCheck) findViewById(R.id.monitor_pip_scr);
        btnWiper = (ButtonCheck) findViewById(R.id.monitor_view_up);
        ptzToggleButton = (ButtonCheck) findViewById(R.id.monitor_ptz);
        ptzView = (PtzView) findViewById(R.id.ptz_view);
        lightLayout = (LinearLayout) findViewById(R.id.ll_light);
        contentView = findViewById(R.id.ll_zoom_focus_full);

        btnAudioSecondary = (ButtonCheck) findViewById(R.id.playback_voice);
        btnLock = (ButtonCheck) findViewById(R.id.playback_stop);
        btnFlip = (ButtonCheck) findViewById(R.id.playback_takephoto);
        ringProgress = (RingProgressView) findViewById(R.id.playback_montage);
        audioButton2 = (ButtonCheck) findViewById(R.id.playback_download_scr);
        btnCheckSecond = (ButtonCheck) findViewById(R.id.playback_view_up);
        playbackSpeedButton = (ButtonCheck) findViewById(R.id.playback_speed);
        btnSnapshot = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        btnAudio = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        btnPtzToggle = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        ringProgress2 = (RingProgressView) findViewById(R.id.playback_montage_scr);
        btnFullScreen = (ButtonCheck) findViewById(R.id.playback_speed_scr);
        playbackSpeedLayout = findViewById(R.id.ll_playback_speed);
        radioMinusTwo = (RadioButton) findViewById(R.id.rbSpeedSelect1);
        radioDual = (RadioButton) findViewById(R.id.rbSpeedSelect2);
        radioButton = (RadioButton) findViewById(R.id.rbSpeedSelect3);
        radioOne = (RadioButton) findViewById(R.id.rbSpeedSelect4);
        radioButton2 = (RadioButton) findViewById(R.id.rbSpeedSelect5);
        statusText = (TextView) findViewById(R.id.tv_playback_speed);

        recordButton = (ButtonCheck) findViewById(R.id.alarm_msg_voice);
        btnPtzMode = (ButtonCheck) findViewById(R.id.alarm_msg_stop);
        btnDoubleCheck = (ButtonCheck) findViewById(R.id.alarm_msg_download);
        alarmViewUpButton = (ButtonCheck) findViewById(R.id.alarm_view_up);
        alarmMsgVoiceScrButton = (ButtonCheck) findViewById(R.id.alarm_msg_voice_scr);
        alarmMsgStopScrButton = (ButtonCheck) findViewById(R.id.alarm_msg_stop_scr);
        alarmMsgDownloadScrButton = (ButtonCheck) findViewById(R.id.alarm_msg_download_scr);

        ringProgress.setShowCountText(false);
        ringProgress2.setShowCountText(false);
        ringProgress2.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});// 设置图片资源
        seekBar = (BubbleSeekBar) findViewById(R.id.playback_progress_sb);

        // initControls runs after every view above is bound and before the window sizes are set.
        initControls();

        // 16:9
        windowLayoutParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        // The video area is sized to a 16:9 frame filling the screen width. The height is the
        // width divided by aspectRatio2 and truncated, so a width of 1080 gives 1080 / 1.777… =
        // 607.5, stored as 607.
        int cut = (int) (screenWidth / aspectRatio2);
        windowLayoutParams.height = cut;
        Logger.debug("tag1", "5 mWndLP.height = " + windowLayoutParams.height);
        windowLayoutParams.width = screenWidth;

        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
        int height = (int) (screenWidth / (16f / 9f));
        bottomLayoutParams.height = height;
        bottomLayoutParams.width = screenWidth;
        bottomLayout.setLayoutParams(bottomLayoutParams);

        // Every step below reads deviceIds[0], so with no device ids the activity finishes here.
        // The ability checks, animations, bottom fragment, initViews and layout refresh are then
        // all skipped.
        if (deviceIds == null || deviceIds.length < 1) {
            finish();
            return;
        }

        // The scale button is hidden based on the first device's channel 0 only.
        if (isFishSwitchEnabled(deviceIds[0], 0)) {
            scaleButton.setVisibility(View.GONE);
        }

        animationHelper.addAnimView(titleBar, R.anim.top_in, R.anim.top_out);
        animationHelper.addAnimView(findViewById(R.id.ll_monitor_right_function), R.anim.right_in, R.anim.right_out);
        applyAbilityBackground(deviceIds[0], 0);

        // The bottom fragment is shown before initViews runs.
        showBottomFragment();

        initViews();

        // A refresh requested while the views were not yet bound is applied here, once binding and
        // initViews are done.
        if (pendingLayoutRefresh || forceLayoutRefresh) {
            refreshLayoutVisibility();
        }
    }

    public final void toggleRecording() {
        if (!(players[multiWinLayout.getSelectedId()].isRecording())) {
            String filePath = MyApplication.getRecordPath(players[multiWinLayout.getSelectedId()].getDeviceId());
            // If startRecord fails, nothing changes: no progress ring, no state flag and no extra
            // windows.
            if (players[multiWinLayout.getSelectedId()].startRecord(filePath)) {
                ringProgress3.startProgress();
                cutRingTertiary.startProgress();
                if (audioOn) {
                    setBottomBarVisible(true);
                    // The order in which the two windows start recording depends on
                    // isScaleSwapNeeded. Either way, a window is recorded only when its play state
                    // is 0, and the secondary one only in the special window mode. Both write to
                    // the same filePath.
                    if (isScaleSwapNeeded()) {
                        if (isSpecialWindowMode()) {
                            if (secondaryPlayer.getPlayState() == 0) {
                                secondaryPlayer.startRecord(filePath);
                            }
                        }
                        if (primaryPlayer.getPlayState() == 0) {
                            primaryPlayer.startRecord(filePath);
                        }
                    } else {
                        if (primaryPlayer.getPlayState() == 0) {
                            primaryPlayer.startRecord(filePath);
                        }
                        if (isSpecialWindowMode()) {
                            if (secondaryPlayer.getPlayState() == 0) {
                                secondaryPlayer.startRecord(filePath);
                            }
                        }
                    }
                } else {
                    // Without audioOn only the selected window's recording state is flagged, and
                    // no other window is started.
                    players[multiWinLayout.getSelectedId()].setRecordingState(true);
                }
            }
        } else {
            // Stopping is allowed only once isRetryExceeded reports true. Before that the press
            // only shows the minimum-recording-time toast, and recording goes on.
            if (players[multiWinLayout.getSelectedId()].isRetryExceeded()) {
                // currentDeviceId2 receives the path returned by stopRecord, which is then tested
                // for the .mp4 suffix.
                currentDeviceId2 = players[multiWinLayout.getSelectedId()].stopRecord();

                // A null path returns early, so the progress rings keep running, the recording
                // flag stays set and recordState is not updated.
                if (currentDeviceId2 == null) {
                    return;
                }

                if (currentDeviceId2.endsWith(".mp4")) {
                    showFileNotice(true, currentDeviceId2, "montage_notice");
                }

                ringProgress3.stopProgress();
                cutRingTertiary.stopProgress();
                players[multiWinLayout
                        .getSelectedId()].setRecordingState(false);
                setBottomBarVisible(false);
                // recordState is set to 2 whenever a stop completes with a non-null path.
                recordState = 2;
                // In this mode the two window players may have been recording too. Each is
                // stopped, and only the paths that come back non-null are uploaded.
                if (audioOn) {
                    // upload the files recorded by both windows
                    String s = primaryPlayer.stopRecord();
                    if (s != null) {
                        UploadManager.Companion.uploadFile(this, true, new File(s));
                    }
                    s = secondaryPlayer.stopRecord();
                    if (s != null) {
                        UploadManager.Companion.uploadFile(this, true, new File(s));
                    }
                }
            } else {
                // getBaseContext is used for this toast, and the path that stops a recording is
                // left untouched.
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 开启视频播放
    public final void startPlayer(int type) {

        // In single-window mode, or in multi-window mode without full-window, every window except
        // index type has its channel state updated. In full-window multi-window mode, only the
        // selected window is updated, whatever type is.
        if (!multiWinLayout.isMultiWndMode() || !multiWinLayout.isFullWndMode()) {
            for (int i = 0; i < players.length; i++) {
                if (type != i)// 并非要操作的索引
                    updateChannelState(players[i]);
            }

        } else {
            updateChannelState(players[multiWinLayout.getSelectedId()]);
        }

        // The saved split type is read only for three-screen devices in multi-window mode. The key
        // is per device, built from the fixed prefix and getDevId(), and falls back to 0 when
        // nothing was stored.
        if (isThreeScreenEnabled(players[multiWinLayout.getSelectedId()].getDeviceId()) && multiWinLayout.isMultiWndMode()) {
            windowMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getDevId(), 0);
            FunSDK.Log("StartPlayer Support fake screen SplitWndType:" + windowMode);
            applySplitWndType();
        } else {
            FunSDK.Log("StartPlayer Not support fake screen");
        }
    }

    // 播放句柄改变
    @Override
    public void onPlayHandleChanged(String devId, boolean b) {
        if (b) {
            try {
                // A devId that is missing from channelIndexMap makes get return null, and unboxing
                // that into int throws NullPointerException. The catch below absorbs it, so
                // nothing else in this block runs for that id.
                int index = channelIndexMap.get(devId);
                // The index is compared with players.length before use, so a map built from more
                // ids than there are windows does not overrun the array.
                if (index < players.length) {
                    System.out.println("playHandle:" + players[index].getPlayHandle()); // 播放句柄
                }
                // If toggleHdStream throws, the exception is caught before switchHdPending is
                // reset, so the flag stays set for the next handle change.
                if (switchHdPending) {
                    getLoadingDialog().dismiss();
                    toggleHdStream();
                    switchHdPending = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isPlayPending() {
        return playPending;
    }

    // maps each device id to the index of its window
    public final void buildChannelIndexMap() {
        channelIndexMap = new HashMap<>();
        if (deviceIds != null) {
            for (int i = 0; i < deviceIds.length; i++) {
                channelIndexMap.put(deviceIds[i], Integer.valueOf(i));
            }
        }
    }

    public final void updateSplitButtonVisibility() {
        // The bottom fragment's recording flag and the split button's visibility are always
        // switched together from the same check.
        if (isMultiChnSplitEnabled()) {
            bottomFragment.setMonitorRecording(true);
            btnCheckThird.setVisibility(View.VISIBLE);
        } else {
            bottomFragment.setMonitorRecording(false);
            btnCheckThird.setVisibility(View.GONE);
        }
    }

    public final void toggleAlarmRecording() {
        // This local shadows the primaryPlayer field. It holds currentPlayer2, not the window
        // player, and a null value means nothing is playing yet.
        BasePlayer primaryPlayer = currentPlayer2;
        if (primaryPlayer == null) {
            ToastUtils.show("TR_Need_Video_Play_Can_Operation");
            return;
        }

        if (!(primaryPlayer.isRecording())) {
            String txtPath = MyApplication.getRecordPath(currentPlayer2.getDeviceId());
            if (currentPlayer2.startRecord(txtPath)) {
                ringProgress2.startProgress();
                ringProgress.startProgress();
                if (audioOn) {
                    setBottomBarVisible(true);
                    if (isMainScaleLarger()) {
                        // secondaryPlayer2 is null-checked on every use, while primaryPlayer2 is
                        // used without a check.
                        if (secondaryPlayer2 != null) {
                            if (isSpecialWindowMode()) {
                                if (secondaryPlayer2.getPlayState() == 0) {
                                    secondaryPlayer2.startRecord(txtPath);
                                }
                            }
                        }
                        if (primaryPlayer2.getPlayState() == 0) {
                            primaryPlayer2.startRecord(txtPath);
                        }
                    } else {
                        if (primaryPlayer2.getPlayState() == 0) {
                            primaryPlayer2.startRecord(txtPath);
                        }
                        if (secondaryPlayer2 != null) {
                            if (isSpecialWindowMode()) {
                                if (secondaryPlayer2.getPlayState() == 0) {
                                    secondaryPlayer2.startRecord(txtPath);
                                }
                            }
                        }
                    }
                } else {
                    currentPlayer2.setRecordingState(true);
                }
            }

        } else {
            // This follows the same rule as the live view: stopping is refused until
            // isRetryExceeded reports true.
            if (currentPlayer2.isRetryExceeded()) {
                currentDeviceId2 = currentPlayer2.stopRecord();

                // A null path leaves both rings running and the recording state unchanged.
                if (currentDeviceId2 == null) {
                    return;
                }

                if (currentDeviceId2.endsWith(".mp4")) {
                    showFileNotice(true, currentDeviceId2, "montage_notice");
                }

                ringProgress2.stopProgress();
                ringProgress.stopProgress();
                recordState = 2;
                currentPlayer2.setRecordingState(false);
                setBottomBarVisible(false);
                if (audioOn) {
                    // upload the files recorded by both windows
                    String file = primaryPlayer2.stopRecord();
                    if (file != null) {
                        UploadManager.Companion.uploadFile(this, true, new File(file));
                    }
                    // The secondary window's file is collected only when that player exists, and
                    // each non-null path is uploaded on its own.
                    if (secondaryPlayer2 != null) {
                        file = secondaryPlayer2.stopRecord();
                        if (file != null) {
                            UploadManager.Companion.uploadFile(this, true, new File(file));
                        }
                    }
                }
            } else {
                ToastUtils.show(FunSDK.TS("Minimum_recording_time"));
            }
        }
    }
}
