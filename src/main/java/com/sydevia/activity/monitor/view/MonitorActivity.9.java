package com.sydevia.activity.monitor.view;

import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import app.dorlario.OrientationHelper;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import am.ChannelController;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.main.DataCenter;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFunctionHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;

import app.devset.light.BoxCameraBulbController;
import app.devset.light.DoubleLightBoxCameraController;
import app.devset.light.DoubleLightController;
import app.devset.light.ErrorCallback;
import app.devset.light.MusicLightController;
import app.devset.light.ProgressCallback;
import app.devset.light.WhiteLightController;

import base.BaseActivity2;

import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import panorama.LensController;
import panorama.PanoramaPresenter;
import java.util.HashMap;
import java.util.Map;
import app.common.Logger;
import app.common.ShareHelper;
import app.common.ToastUtils;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import rd.PlayTask;
import app.event.EventCode;
import app.event.EventTracker;
import zl.ChannelWindow;
import util.PreferenceHelper;
import ib.ScreenUtils;
import ib.ViewClickHelper;
import progress.ProgressDialogHelper;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener,
        ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener,
        View.OnLongClickListener, DeviceFunctionHelper.Callback, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {

    public BubbleSeekBar bubbleSeekBar;
    public ButtonCheck btnAudioSecondary;
    public ButtonCheck btnLock;
    public RingProgressView ringProgress;
    public View bottomBarView;
    public Map<String, Boolean> deviceStateMap;
    public ButtonCheck btnSnapshot;
    public RelativeLayout extraLayout;
    public ButtonCheck btnAudio;
    public RotationObserver rotationObserver;
    public RelativeLayout bottomLayout;
    public RingProgressView ringProgress2;
    public boolean auxiliaryFlag;
    public ChannelWindow primaryPlayer; // 多画面主
    public ChannelWindow secondaryPlayer; // 多画面从
    public ChannelWindow[] playerWindows; // 视频窗口管理类
    public PlayTask[] channelWindows;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck btnPtzMode;
    public ButtonCheck ptzButton;
    public ButtonCheck btnFullscreen;
    public DoorLockFragment doorLockFragment;
    public ImageView btnCapture;
    public ButtonCheck alarmMsgStopScrButton;
    public Spinner channelSpinner;
    public RingProgressView ringProgress3;
    public ImageView panoramaButton;
    public PanoramaView panoramaView;
    public LensController lensController;
    public PtzLocateView ptzLocateView2;
    public AlertDialog alertDialog;
    public PtzLocateView ptzLocateView3;
    public ButtonCheck audioButton3;
    public int[] channelOrder;
    public ButtonCheck btnPtz;
    public String currentDeviceId2;
    public RingProgressView cutRingTertiary;
    public String[] deviceIds;
    public boolean isLensScaleMode;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar scaleSeekBar2;
    public ControlsHelper animationHelper;
    public MonitorBottomFragment bottomFragment;
    public ImageView btnSettings;
    public SwitchFishEyeView fishEyeView;
    public OrientationHelper orientationHelper;
    public ChannelController currentPlayer2;
    public CameraParamExBean cameraParam;
    public int playMode;
    public Button actionButton;
    public PanoramaPresenter devicePresenter;
    public int windowCount = 1;
    public boolean isFullScreen = false;
    public int noticeType = 0;
    public final Handler mainHandler = new Handler();
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public boolean isPlayVideoUrl = false;
    public int changeCount = 0;
    public int windowMode = 21;

    @Override
    public void onDeviceEvent(String deviceId, int videoChannel, int extra, int event) {

        if (isPlaybackMode) {
            if (currentPlayer2 == null) {
                return;
            }
            // A play state of 0 counts as playing. The lock, audio, PTZ-mode and stop buttons
            // below show 1 only in that state.
            if (currentPlayer2.getPlayState() == 0) {
                if (currentPlayer2.isFishEye()) {
                    fishEyeView.showFishEyeMode();
                } else if (currentPlayer2.isPanoramic()) {
                    fishEyeView.showPanoramicMode();
                }
                // Events 9 and 10 leave the sound buttons as they are.
                if (event != 9 && event != 10) {
                    btnSnapshot.setBtnValue(currentPlayer2.isSoundEnabled() ? 1 : 0);
                    btnAudioSecondary.setBtnValue(currentPlayer2.isSoundEnabled() ? 1 : 0);
                }
                Logger.d("tag1", "isPlayVideoUrl " + isPlayVideoUrl);
                // Playback modes 1 and 2 of a URL seek in units of video duration, and a pending
                // seek is cleared to -1. Everything else seeks by percent on a 0 to 100 bar.
                if ((playMode == 2 || playMode == 1) && isPlayVideoUrl) {
                    bubbleSeekBar.setMax(currentPlayer2.getVideoDuration());
                    pendingSeekProgress = -1;
                } else {
                    bubbleSeekBar.setMax(100);
                }
            } else {
                ringProgress.hide();
                ringProgress2.hide();
                currentPlayer2.setBuffering(false);
                setBottomBarVisible(false);
            }
            btnLock.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
            btnAudio.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
            btnPtzMode.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
            alarmMsgStopScrButton.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
        } else {
            if (playerWindows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                // The buffering ring is hidden only when the selected window is not playing and
                // either has no stream info or is no longer connecting.
                if (playerWindows[multiWinLayout.getSelectedId()].getStreamInfo() == null
                        || !playerWindows[multiWinLayout.getSelectedId()].isConnecting()) {
                    ringProgress3.hide();
                    cutRingTertiary.hide();
                    playerWindows[multiWinLayout.getSelectedId()].setBuffering(false);
                    setBottomBarVisible(false);
                }
            }
            if (event == 14) {
                showNotPreviewDialog(deviceId);
            } else if (event == 0) {
                // Fish-eye or panoramic setup runs only in single-window view, and only once per
                // view. Callbacks are registered on every event 0.
                if (windowCount == 1) {
                    if (playerWindows[multiWinLayout.getSelectedId()].isFishEye()) {
                        if (!fishEyeView.isInitialized()) {
                            fishEyeView.initFishEyeMode();
                        }
                        channelSpinner.setSelection(0, true);
                    } else if (playerWindows[multiWinLayout.getSelectedId()].isPanoramic()) {
                        if (!fishEyeView.isInitialized()) {
                            fishEyeView.initPanoramicMode(playerWindows[multiWinLayout.getSelectedId()].getPanoramicType());
                        }
                    }
                    updateWindowLayout();
                }
                registerDeviceCallbacks(deviceId);

            } else if (event == 4) {
                // Only the first channel window is restarted. A null or empty array does nothing.
                if (channelWindows != null) {
                    if (channelWindows.length > 0) {
                        if (channelWindows[0] != null) {
                            channelWindows[0].restart();
                        }
                    }
                }
            } else if (event == 21) {
                checkCellularTraffic(deviceId, this);
            }
        }
    }

    public final void updateExtraLayoutSize() {
        ViewGroup extraFrameLayout = findViewById(com.see.iot.R.id.fl_extra_layout);
        int extraLayoutPortWidth;
        int extraLayoutPortHeight;
        if (this.isFullScreen) {
            // Width and height come from the same screen dimension, so the box stays at 16:9 (0.4
            // / 0.225). For 1080 this gives 432 x 243.
            extraLayoutPortWidth = (int) (screenHeight * 0.4);
            extraLayoutPortHeight = (int) (screenHeight * 0.225);
        } else {
            extraLayoutPortWidth = (int) (screenWidth * 0.4);
            extraLayoutPortHeight = (int) (screenWidth * 0.225);
        }
        ViewGroup.LayoutParams functionLayoutParams = extraFrameLayout.getLayoutParams();
        functionLayoutParams.width = extraLayoutPortWidth;
        functionLayoutParams.height = extraLayoutPortHeight;

        RelativeLayout.LayoutParams functionLayoutParams2 = ((RelativeLayout.LayoutParams) ((LinearLayout) findViewById(com.see.iot.R.id.ll_function_parent)).getLayoutParams());
        if (this.isFullScreen) {
            functionLayoutParams2.setMargins(0, 0, ScreenUtils.dp2px(this, 50f), ScreenUtils.dp2px(this, 80f));
        } else {
            functionLayoutParams2.setMargins(0, 0, 0, ScreenUtils.dp2px(this, 30f));
        }

        // Runs after the extra layout size is set, so the scaled bottom bar follows the new size.
        if (isLensScaleMode) {
            applyWindowScale(devicePresenter.getZoomScale());
        }
    }

    public final boolean isSpecialWindowMode() {
        // True by default, since windowMode starts at 21.
        return windowMode == 20 || windowMode == 21 || windowMode == 212 || windowMode == 22;
    }

    public final void showVerifyDialog(int cause, final Message msg, final boolean isAudioTalk) {

        String title = "";
        // Any cause other than 1 or 2 shows an empty title.
        if (cause == 2) {
            title = FunSDK.TS("input_device_psd");
        } else if (cause == 1) {
            title = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        // The login dialog always uses the first device id, whichever window is selected. The last
        // flag is true in four-window view or for audio talk.
        CommonDialogs.showLoginDialog(ProgressDialogHelper.getTopActivity(), DataCenter.getInstance().getDeviceInfo(deviceIds[0]), msg.what, title, cause, true, (confirmType) -> {
            releaseTalkSession(isAudioTalk, confirmType);
        }, windowCount == 4 || isAudioTalk);
    }

    @Override
    public void setBottomFragmentEnabled(boolean enabled) {
        if (this.bottomFragment != null) {
            this.bottomFragment.showIntercomPanel(enabled);
        }
    }

    public final void updateSeekBarMargins() {
        try {
            if (bubbleSeekBar != null) {
                // A parent of another layout type makes this cast throw. The catch below swallows
                // it, and the margins stay as they are.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bubbleSeekBar.getLayoutParams();
                if (isFullScreen) {
                    layoutParams.setMargins(ScreenUtils.dp2px(this, 40), 0, ScreenUtils.dp2px(this, 40), 0);
                } else {
                    // The extra 25 dp bottom margin applies only while the second scale bar is
                    // visible.
                    layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(this, scaleSeekBar2 != null && scaleSeekBar2.getVisibility() == View.VISIBLE ? 25 : 0));
                }
                bubbleSeekBar.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pauseOtherWindows(int selectedIndex) {
        // Every entry of playerWindows must be non-null. The selected window keeps playing.
        for (int i = 0; i < playerWindows.length; i++) {
            if (selectedIndex != i) {
                playerWindows[i].pause();
            }
        }
    }

    @Override
    public void onCaptureClick() {
        // Goes through the capture button, so the toolbar and the button share one click handler.
        btnCapture.performClick();
    }

    public final void applyWindowScale(float scaleProgress) {
        // A progress of 0 keeps the full size, and 1 halves it. With an extra layout 400 px wide
        // and a 2 dp margin of 4 px, progress 1 gives (400 - 8) * 0.5 = 196 px.
        float scaleFactor = (1.0f / (1.0f + scaleProgress));
        ViewGroup extraFrameLayout = findViewById(com.see.iot.R.id.fl_extra_layout);
        ViewGroup.LayoutParams extraLayoutParams = extraFrameLayout.getLayoutParams();
        ViewGroup.LayoutParams bottomLayoutParams = bottomBarView.getLayoutParams();
        int safeMarginPx = ScreenUtils.dp2px(this, 2f);
        // Reads the extra layout size, so updateExtraLayoutSize must set that size before calling
        // here.
        bottomLayoutParams.width = (int) ((extraLayoutParams.width - safeMarginPx * 2) * scaleFactor);
        bottomLayoutParams.height = (int) ((extraLayoutParams.height - safeMarginPx * 2) * scaleFactor);
        bottomBarView.requestLayout();
    }

    public final boolean isExtraLayoutShown() {
        return getViewVisibility(com.see.iot.R.id.fl_extra_layout) == View.VISIBLE || extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * -1 means no seek is waiting.
     */
    public int pendingSeekProgress = -1;

    public final void refreshSplitWindows() {
        isPlayVideoUrl = false;
        MultiChnSplitWindows.SplitWindows splitWindows = getSplitWindows();
        if (splitWindows != null) {
            ChannelWindow firstPlayer = playerWindows[0];
            int streamType = firstPlayer.getStreamType();
            // With no saved device state, the last stream type stored for this device and channel
            // replaces the live one.
            if (null == deviceStateMap) {
                streamType = getLastStreamType(firstPlayer.getDevId(), firstPlayer.getChannel(), firstPlayer.getDefaultStreamType());
            }

            firstPlayer.setSplitWindowMode(true);
            primaryPlayer.setSplitWindowMode(true);
            secondaryPlayer.setSplitWindowMode(true);

            channelOrder = splitWindows.getChannelOrder();
            primaryPlayer.setStream(0, streamType);
            // With three or more channels, the two side players take channels 0 and 1, and the
            // main window takes channel 2 as the primary one. With exactly two, the secondary
            // player is left unused. With fewer than two, the primary player plays its old
            // channel.
            if (channelOrder.length > 2) {
                primaryPlayer.setChannel(channelOrder[0]);
                secondaryPlayer.setChannel(channelOrder[1]);
                primaryPlayer.setPrimaryWindow(false);
                secondaryPlayer.setPrimaryWindow(false);

                secondaryPlayer.setStream(0, streamType);
                secondaryPlayer.startPlay();
                playerWindows[0].setChannel(channelOrder[2]);
                playerWindows[0].setPrimaryWindow(true);

            } else if (channelOrder.length == 2) {
                primaryPlayer.setChannel(channelOrder[0]);
                playerWindows[0].setChannel(channelOrder[1]);
                primaryPlayer.setPrimaryWindow(false);
            }
            primaryPlayer.startPlay();
            showBulletView();
        }
        // Runs whether or not split windows exist.
        startPlayer(-1);

        rotationObserver.register();
        for (ChannelWindow playerWindow : playerWindows) {
            if (playerWindow.getLightController() == null) {
                // Only the white light flag leads to a light controller. The device flags are
                // checked in this order and the first one set to 1 wins. With no flag set, a plain
                // white light controller is used.
                if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "_WhiteLight", 0) == 1) {
                    if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        if (playerWindow.getLightController() == null) {
                            playerWindow.setLightController(new DoubleLightBoxCameraController(this, playerWindow.getDevId()));
                        }
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "_support_double_light", 0) == 1) {
                        playerWindow.setLightController(new DoubleLightController(this, playerWindow.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "support_music_light", 0) == 1) {
                        playerWindow.setLightController(new MusicLightController(this, playerWindow.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "SupportBoxCameraBulb", 0) == 1) {
                        playerWindow.setLightController(new BoxCameraBulbController(this, playerWindow.getDevId()));
                    } else {
                        playerWindow.setLightController(new WhiteLightController(this, playerWindow.getDevId()));
                    }
                    refreshLightState(multiWinLayout.getSelectedId());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "_LedAbility", 0) == 1) {
                    applyLedAbility(playerWindow);
                }
            }
        }

        animationHelper.refresh();
        // 重置语音状态
        if (PreferenceHelper.getInstance(this).getInt("last_time_change_voice", -1) == 100) {
            ptzButton.setBtnValue(1);
            audioButton3.setBtnValue(1);
            playerWindows[multiWinLayout.getSelectedId()].setSoundEnabled(true);
        } else {
            ptzButton.setBtnValue(0);
            audioButton3.setBtnValue(0);
            playerWindows[multiWinLayout.getSelectedId()].setSoundEnabled(false);
        }
        orientationHelper.updateOrientation(this, true);
        refreshScaleSeekBars();
    }

    // 显示或隐藏门锁菜单
    public final void toggleDoorLock(String id, int channel, boolean flag) {
        FragmentManager fragmentManager = getFragmentManagerCompat();
        // Created once and reused for every later show and hide.
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (flag) {
            fragmentManager.beginTransaction().setCustomAnimations(com.see.iot.R.anim.quick_left_in, com.see.iot.R.anim.quick_left_out).replace(com.see.iot.R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            // Needs a doorLockMap entry for id with at least one DoorLockID. Without one, this
            // throws.
            doorLockFragment.setDeviceInfo(id, doorLockMap.get(id).DoorLockID.get(0), channel);
        } else if (!flag && fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            fragmentManager.beginTransaction().setCustomAnimations(com.see.iot.R.anim.quick_left_in, com.see.iot.R.anim.quick_left_out).remove(doorLockFragment).commit();
        }
    }

    @Override
    public void onPtzReady() {
        // The zoom and layout switch run only when at least one lens is reported. The reset and
        // refresh below always run.
        if (devicePresenter.getLensCount() > 0) {
            devicePresenter.setZoom(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 1);
            releaseSubWindow();
            multiWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportDoubleClick(true);
            extraLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            updateWindowLayout();
            btnFullscreen.setVisibility(View.VISIBLE);
            btnPtz.setVisibility(View.VISIBLE);
            btnSettings.setVisibility(View.VISIBLE);
            // Orientation is applied again only when landscape is requested, since the layout
            // change above can alter the sizes.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                orientationHelper.updateOrientation(this, true);
            }
        }

        changeCount = 0;
        animationHelper.setVisible(true);
        animationHelper.refresh();
        bottomFragment.setMonitorChannel(15, false);
        refreshPtzLocate();
    }

    @Override
    public void onToolbarClick(int id) {
        // Stops live windows before handling any id, including ids that fall through to default.
        stopLiveWindows();
        switch (id) {
            case com.see.iot.R.id.fl_show_notice_img:
                if (noticeType == 1) {
                    ShareHelper.getInstance(this).showNotice(currentDeviceId2);
                }
                if (noticeType == 2) {
                    ShareHelper.getInstance(this).showNoticeDetail(currentDeviceId2);
                }
                break;
            case com.see.iot.R.id.monitor_montage_scr:
            case com.see.iot.R.id.monitor_montage:
                new EventTracker(EventCode.CLICK_MONITOR_MONTAGE).addParam("screen_orientation", id == com.see.iot.R.id.monitor_montage_scr).report();
                toggleRecording();
                break;
            case com.see.iot.R.id.playback_montage_scr:
            case com.see.iot.R.id.playback_montage: {
                // Alarm recording is refused while the current player is playing a URL.
                if (null != this.currentPlayer2) {
                    if (!TextUtils.isEmpty(this.currentPlayer2.getPlayUrl())) {
                        ToastUtils.showToast("Current_Mode_UnSupport_Fun");
                        return;
                    }
                }
                toggleAlarmRecording();
            }
            break;

            case com.see.iot.R.id.low_lux: {
                // Any value other than 1 is switched to 1. Only 1 is switched back to 0.
                if (cameraParam.LowLuxMode == 1) {
                    cameraParam.LowLuxMode = 0;
                    actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_nor);
                } else {
                    cameraParam.LowLuxMode = 1;
                    actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(getUserId(), getCurrentDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParam), DataCenter.getInstance().getCurrentChannel(), 8000, 1010);
            }
            break;
            case com.see.iot.R.id.show_panorama: {
                if (panoramaView.hasPanorama()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else if (ViewClickHelper.getInstance().getClickCount(this, panoramaButton.hashCode()) > 1) {
                    return;
                } else {
                    startActivity(new Intent(this, PanoramicPTZActivity.class));
                }
            }
            break;

            case com.see.iot.R.id.tip_view_src:
            case com.see.iot.R.id.tip_view: {
                DeviceManager.getInstance().handleTipClick(playerWindows[multiWinLayout.getSelectedId()].getDevId());
            }
            break;
            default:
                break;
        }
    }

    /**
     * Indexed by a bit position from applyAbilityBackground, so it needs all eight entries for
     * positions 0 to 7.
     */
    public int[] abilities = new int[]{com.see.iot.R.drawable.sd, com.see.iot.R.drawable.sd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd};

    public final void applyAbilityBackground(String deviceId, int channel) {
        if (deviceId == null || deviceId.length() == 0) {
            return;
        }
        int ability = 0;
        int index = FunSDK.GetDSSAbility(deviceId, 0);
        boolean flagBit = false;
        // 跳过最高的能力位, 取其下一个能力位
        for (int i = 7; i >= 0; --i) {
            if (!flagBit && ((1 << i) & index) != 0) {
                flagBit = true;
            } else if (((1 << i) & index) != 0) {
                ability = i;
                break;
            }
        }

        btnPtz.setNormalBg(abilities[ability]);
        btnPtz.setSelectedBg(com.see.iot.R.drawable.hd);

        btnFullscreen.setNormalBg(abilities[ability]);
        btnFullscreen.setSelectedBg(com.see.iot.R.drawable.hd);
        btnFullscreen.invalidate();
    }

    public final boolean isLiveMode() {
        // Playback with a URL in onDeviceEvent checks modes 1 and 2. Mode 1 is in both sets.
        return playMode == 0
                || playMode == 1;
    }
    public boolean firstPlayPending = true;

    public void reportPlaySuccess() {
        // Reports once per activity instance. Later calls return at once.
        if (!firstPlayPending) {
            return;
        }
        firstPlayPending = false;
        new EventTracker(EventCode.PAGE_MONITOR_PLAY_SUCCESS).report();
    }

    public boolean isPlaybackMode;
    public Map<String, Integer> channelIndexMap;

    public final void applyScaleSettings(String deviceId) {
        scaleSeekBar.setProgress(devicePresenter.getZoomProgress());
        scaleVerticalSeekBar.setProgress(devicePresenter.getZoomProgress());
        Integer windowIndex = channelIndexMap.get(deviceId);
        if (windowIndex == null) {
            return;
        }
        // Window 0 and out-of-range indexes are skipped. The seek bars above are still updated.
        if (windowIndex > 0 && windowIndex < playerWindows.length) {
            boolean hasScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId, false);
            boolean hasScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceId, false);
            // Devices with the two-lens or three-lens scale flag keep their own ratio and scale.
            if (!hasScaleTwoLens && !hasScaleThreeLens) {
                if (devicePresenter.getLensInfo() != null) {
                    int cameraCount = devicePresenter.getCameraCount();
                    if (cameraCount > 0) {
                        // Example: a lens ratio of 2 with 3 cameras gives (2 + 1) / 3 = 1.
                        playerWindows[windowIndex].setScaleRatio((devicePresenter.getLensRatio(cameraCount) + 1f) / cameraCount);
                    } else {
                        playerWindows[windowIndex].setScaleRatio(devicePresenter.getDefaultRatio(cameraCount) + 1f);
                    }
                }
                playerWindows[windowIndex].setLensScale(devicePresenter.getZoomScale());
            }
        }
    }

}
