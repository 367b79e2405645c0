package com.sydevia.activity.wbs.view;

import app.config.AbilityChecker;
import ability.AbilityHelper;
import adapter.ChannelGridAdapter;
import app.event.EventCode;
import app.event.EventTracker;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import base.BaseActivity2;

import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import util.PreferenceHelper;
import ib.ScreenUtils;
import device.DeviceControl;
import loading.LoadingDialogHelper;
import event.DeviceEventCallback;
import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import helper.ViewHelper;
import java.util.ArrayList;
import java.util.Arrays;
import light.DoubleLightBoxCallback;
import app.devset.light.ErrorCallback;
import light.LightBoxCallback;
import app.devset.light.ProgressCallback;
import ui.video.BasePlayer;
import monitor.ChannelWindow;
import playback.LocalFileItem;
import playback.PlaybackPlayerController;
import playback.RecordPlayer;
import playback.RecordTypes;
import app.common.Logger;
import app.common.ToastUtils;

import listener.DeviceSelectListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPlaybackListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWinListener,
        OnFrameListener, DeviceSelectListener, ModeListener, OnPlaybackListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnDeviceEventListener, OnRecordListener,
        OnPtzListener, DeviceEventCallback, View.OnLongClickListener, AbilityChecker.Callback,
        AbilityHelper.Callback, ViewHelper.Callback, ChannelSelectListener, BasePlayer.OnPlayerListener,
        SplitRelativeLayout.OnSplitListener, ControlsHelper.OnControlsListener, ActivityCallback {

    public ButtonCheck alarmVoiceScrCheck;
    public RingProgressView leftRingProgress;
    public ButtonCheck btnFullScreen;
    public ButtonCheck alarmButtonCheck;
    public ChannelGridAdapter channelGridAdapter;
    public ButtonCheck alarmVoiceCheck;
    public boolean[] pageSelected;
    public RingProgressView captureProgressRing;
    public ButtonCheck btnMore;
    public boolean pendingRestore;
    public View bottomBarView;
    public AutoRotateObserver contentObserver;
    public SplitRelativeLayout splitLayout;
    public boolean splitMode;
    public ChannelWindow[] players;
    public FrameLayout mMainLayout;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck btnMute;
    public DoorLockFragment doorLockFragment;
    public int channelCount;
    public XMVrImageView vrImageView;
    public boolean hdRequested;
    public BatteryView batteryView;
    public ButtonCheck alarmMsgVoiceScr;
    public ButtonCheck alarmStopCheck;
    public CheckBox checkBox;
    public OPMultiChannelSplit multiChannelSplit;
    public RingProgressView monitorMontage;
    public RecordPlayer currentPlayer;
    public RecyclerView recyclerView;
    public int alarmMsgMode;
    public BatteryView batteryViewScr;
    public ImageView chargingIcon;
    public ImageView iconView;
    public LinearLayout extraLayout;
    public boolean isExtraMode;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public ButtonCheck btnCapture;
    public String selectedDevId;
    public String deviceName2;
    public RingProgressView bottomRingProgress;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public OrientationHelper orientationHelper;
    public int[] channelIds2;
    public int[] channelIds;
    public ButtonCheck btnBottomPanel;
    public AbilityChecker capabilityChecker;
    public ButtonCheck btnPtz;
    public PtzView ptzView;
    public DeviceControl deviceControl;
    public ControlsHelper layoutHelper;
    public View fishEyeMenu;
    public SwitchFishEyeView fishEyeView;
    public int windowCount = 4;
    public boolean fullScreen2 = false;
    public int noticeType = 0;
    /**
     * 16:9 aspect ratio.
     */
    public float videoRatio = 1.7777778F;
    public boolean isPanelHidden = false;
    public int playSpeed = 0;


    public final void refreshFishEyeAndBottom() {
        mMainLayout.removeView(fishEyeView);
        // The fish-eye view is removed first because re-adding a view that still has a parent
        // throws. A view bound to another player than the selected window is rebuilt rather than
        // reused.
        if (!fishEyeView.getPlayer().equals(players[multiWinLayout.getSelectedId()])) {
            addFishEyeView();
        } else {
            mMainLayout.addView(fishEyeView);
        }
        // The fish-eye or panorama menu is offered only when the selected window's play state is
        // 0. Fish-eye takes precedence when a stream is both.
        if (players[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (players[multiWinLayout.getSelectedId()].isFishEyeVideo()) {
                fishEyeView.showFishEyeMenu();

            } else if (players[multiWinLayout.getSelectedId()].isPanoramaVideo()) {
                fishEyeView.showPanoramaMenu();
            }
        }

        // In landscape the view is pinned to the bottom start corner at its own size. In portrait
        // its existing layout params are kept.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params2);
        }
        bottomFragment.releaseMonitorState();
    }

    public final void resetPlayer(int index){
        players[index].stopTalk();
        // stopRecord() runs first. If it returns null, isRecording() is skipped and the progress
        // rings are reset anyway.
        if(players[index].stopRecord() == null || !players[index].isRecording()){
            monitorMontage.resetProgress();
            bottomRingProgress.resetProgress();
            players[index].setRecordingState(false);
        }
    }

    public final void refreshFishEye() {
        if (currentPlayer == null) return;
        mMainLayout.removeView(fishEyeView);
        // Same rebuild-or-reuse rule as for the selected window, applied to the playback player.
        if (!fishEyeView.getPlayer().equals(currentPlayer)) {
            addFishEyeView();
        } else {
            mMainLayout.addView(fishEyeView);
        }
        if (currentPlayer.getPlayState() == 0) {
            if (currentPlayer.isFishEyeVideo()) {
                fishEyeView.showFishEyeMenu();

            } else if (currentPlayer.isPanoramaVideo()) {
                fishEyeView.showPanoramaMenu();
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params2);
        }
    }

    @Override
    public boolean isMultiWinVisible() {
        // In split mode with several split windows this is always false. Otherwise it is true only
        // when the multi-window layout shows a single window.
        if (splitMode && splitLayout != null && !splitLayout.isSingleWindow()) return false;
        return multiWinLayout != null && multiWinLayout.isSingleWindow();
    }

    @Override
    public void onFileSelected(String path, ArrayList<Float> list) {
        playSelectedFile(path, players[multiWinLayout.getSelectedId()]);
    }

    @Override
    public void onPageChanged(int i) {
        bottomFragment.onAlarmIndexChanged(i);
        updateChannelTitle(i);
    }


    public final void updateMiniViewSize() {
        ViewGroup miniView = (ViewGroup) findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = miniView.getLayoutParams();
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) scaleSeekBar.getLayoutParams();
        if (fullScreen2) {
            // The mini view is 40% by 22.5% of the short screen side, a 16:9 box. For example, a
            // 1080 px side gives 432 x 243.
            params.width = (int) (screenHeight * 0.4);
            params.height = (int) (screenHeight * 0.225);
            rl_params.setMargins(0, 0, 0, ScreenUtils.dp2px(this, 20f));
        } else {
            params.width = (int) (screenWidth * 0.4);
            params.height = (int) (screenWidth * 0.225);
            rl_params.setMargins(0, 0, 0, 0);
        }
    }

    public final void restorePlaybackState() {
        // Split mode restores by reselecting its first split channel and skips the window-count
        // logic below.
        if (splitMode && multiChannelSplit != null) {
            onChannelSelected(false, multiChannelSplit.getSplitChannel()[0]);
            return;
        }
        // From 4 or 9 windows, the view collapses to a single window only while the selected
        // window's play state is 0. The previous count is kept in channelCount so it can be
        // restored later.
        if (windowCount == 4) {
            if (players[multiWinLayout.getSelectedId()].getPlayState() != 0) return;
            channelCount = windowCount;
            switchToSingleWindow();

        } else if (windowCount == 9) {
            if (players[multiWinLayout.getSelectedId()].getPlayState() != 0) return;
            channelCount = windowCount;
            switchToSingleWindow();

        } else if (channelCount == 1) {
            return;
        } else if (channelCount == 4) {
            switchToQuadView();

        } else {
            switchToNineSplit();

        }
        relayoutWindows();
        // The intercom panel is closed and talk is stopped so no talk session outlives the layout
        // change.
        if (bottomFragment.isIntercomVisible()) {
            bottomFragment.applyMonitorChannel(2, false);
            bottomFragment.setIntercomVisible(false);
        }
        players[multiWinLayout.getSelectedId()].stopTalk();
        updateControlState();
    }

    @Override
    public void playRecordRange(int start, int end, boolean isPanelHidden, int channel) {
        // Multi-window live views are released before playback takes over the main area.
        setPtzMode(true);
        Logger.d("tag1", "startTime = " + start + " endTime = " + end);
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseAllWindows();
        }
        this.isPanelHidden = isPanelHidden;
        if (currentPlayer != null) {
            if (currentPlayer instanceof LocalFileItem && (alarmMsgMode == 2 || alarmMsgMode == 1)) {
                bottomFragment.toggleAlarmPlayback(alarmMsgMode == 2);
            } else if (currentPlayer instanceof PlaybackPlayerController) {
                RecordTypes.RecordLength alarmPlayType = currentPlayer.getRecordLength();
                boolean isAlarmPlay = false;
                if (alarmPlayType != null) {
                    if (alarmPlayType == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
                        isAlarmPlay = true;
                    }
                }

                // The alarm/normal playback toggle is skipped only when the controller's record
                // length already matches the mode. That is mode 1 with short records, or mode 2
                // with anything else.
                if ((alarmMsgMode == 1 && isAlarmPlay)
                    || (alarmMsgMode == 2 && !isAlarmPlay)) {
                } else {
                    bottomFragment.toggleAlarmPlayback(alarmMsgMode == 2);

                }

            }
        } else {
            bottomFragment.toggleAlarmPlayback(alarmMsgMode == 2);
        }
        showPlaybackView();
        // showPlaybackView() may still leave no player, in which case nothing is started.
        if (currentPlayer == null) return;
        // A short record that is still playing is stopped before a new range starts.
        if(currentPlayer.getPlayState() == 0) {
            if (currentPlayer.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
                currentPlayer.stopPlay();
            }
        }
        // A negative channel keeps the player's current channel.
        if (channel >= 0)
            currentPlayer.setChannel(channel);

        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        // Modes 0 and 1 start through startPlaybackAt. Any other mode casts, so currentPlayer must
        // be a PlaybackPlayerController there.
        if (alarmMsgMode == 0) {
            startPlaybackAt(start, end);
        } else if (alarmMsgMode == 1){
            startPlaybackAt(start, end);
        } else {
            ((PlaybackPlayerController)currentPlayer).playRange(start, end);
        }
        // The stored speed is reapplied to the new stream except in mode 2.
        if (alarmMsgMode != 2) currentPlayer.setPlaySpeed(playSpeed);

        if (bottomFragment != null) {
            bottomFragment.pauseAlarmIfNotSelected(alarmMsgMode);
        }
    }


    public final void updateSplitGridSelection() {
        // The pages are only recomputed once a selection array exists; the old array is then
        // replaced by one sized to the current layout.
        if (pageSelected != null) {
            Arrays.fill(pageSelected, false);
            // One page holds windowCount channels, except in split mode showing a single window,
            // where each page holds one channel.
            int col = windowCount;
            int splitPosition = 0;
            if (splitMode) {
                if (splitLayout.isSingleWindow()) col = 1;
                if (multiChannelSplit != null && multiChannelSplit.getSplitChannel().length > 0) {
                    splitPosition = multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                splitPosition = players[0].getChannel();
            }
            // Page count is the ceiling of channels over windows per page, e.g. 10 channels at 4
            // per page gives 10 / 4 = 2 with remainder 2, so 3 pages.
            int pageCount = channelIds2.length / col;
            if (channelIds2.length % col == 0)
                pageSelected = new boolean[pageCount];
            else
                pageSelected = new boolean[pageCount + 1];
            // The page holding the first split channel (or window 0's channel) is marked, e.g.
            // channel 9 at 4 per page is page 2. An index past the last page leaves every page
            // unmarked.
            int selectedPageIndex = splitPosition / col;
            if (selectedPageIndex < pageSelected.length) {
                pageSelected[selectedPageIndex] = true;
            }

            if (channelGridAdapter != null) channelGridAdapter.setPageSelected(pageSelected);
        }
    }

    /**
     * togglePause flips each other window's state, so a window that is already paused is resumed.
     */
    public final void pauseOtherPlayers(int exceptId) {
        for (int i = 0; i < players.length; i++) {
            if (exceptId != i) {
                players[i].togglePause();
            }
        }
    }


    @Override
    public boolean onButtonClick(ButtonCheck check, boolean checked) {
        registerDeviceCallbacks();
        switch (check.getId()) {
            case R.id.monitor_capture_scr:
            case R.id.monitor_capture: {
                new EventTracker(EventCode.CLICK_MONITOR_CAPTURE).put("screen_orientation", check.getId() == R.id.monitor_capture_scr).put("checkState", !checked).report();
                startPlayback();
                return false;
            }
            case R.id.monitor_voice_scr:
            case R.id.monitor_voice: {
                new EventTracker(EventCode.CLICK_MONITOR_VOICE).put("screen_orientation", check.getId() == R.id.monitor_voice_scr).put("checkState", !checked).report();
                return togglePlayPause();
            }
            case R.id.monitor_intercom: {
                new EventTracker(EventCode.CLICK_MONITOR_INTERCOM).put("checkState", !checked).report();
                bottomFragment.applyMonitorChannel(2, false);
                bottomFragment.setIntercomVisible(!checked);
                return true;
            }
            case R.id.monitor_gsensor_scr: {
                // The sensor toggle needs a first device id; without one the click is ignored.
                if (StringUtils.isStringNULL(devIds[0])) return false;
                if (players[multiWinLayout.getSelectedId()].hasSensor()) {
                    players[multiWinLayout.getSelectedId()].unregisterSensor();
                } else {
                    players[multiWinLayout.getSelectedId()].registerSensor();
                }
                return true;
            }
            case R.id.monitor_type_scr:
            case R.id.monitor_type: {
                new EventTracker(EventCode.CLICK_MONITOR_VIDEO_TYPE).put("screen_orientation", check.getId() == R.id.monitor_type_scr).put("checkState", !checked).report();
                // Without a reported support count the plain resolution switch is used. In split
                // mode, hdRequested records that the request came from there.
                if (deviceControl.getSupportCount() <= 0) {
                    if (splitMode) hdRequested = true;
                    return switchResolution();
                }
                // In a multi-window layout, a window already on stream type 1 cannot be switched
                // and only a toast is shown.
                if (!multiWinLayout.isSingleWindow()) {
                    if (players[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                BasePlayer selectedPlayer = players[multiWinLayout.getSelectedId()];
                // The lens flags are stored per device and channel by concatenating the id and
                // channel into the key.
                boolean isScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + selectedPlayer.getDeviceId() + selectedPlayer.getChannel(), false);
                boolean isScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + selectedPlayer.getDeviceId() + selectedPlayer.getChannel(), false);

                // Stream type 0 asks for 1 and anything else asks for 0. Lens-capable cameras also
                // pass the current zoom progress.
                if (selectedPlayer.getStreamType() == 0) {
                    if (!isScaleTwoLens && !isScaleThreeLens) {
                        deviceControl.switchStream(devIds[0], -1, 1, selectedPlayer.getChannel());
                    } else {
                        deviceControl.switchLensStream(selectedPlayer.getDeviceId(), 1,
                                scaleSeekBar.getProgress(), selectedPlayer.getChannel(), 1);
                    }
                } else {
                    if (!isScaleTwoLens && !isScaleThreeLens) {
                        deviceControl.switchStream(devIds[0], -1, 0, selectedPlayer.getChannel());
                    } else {
                        deviceControl.switchLensStream(selectedPlayer.getDeviceId(), 0,
                                scaleSeekBar.getProgress(), selectedPlayer.getChannel(), 1);
                    }
                }
                // The switch finishes asynchronously; pendingRestore marks that a result is
                // awaited while the loading dialog is shown.
                pendingRestore = true;
                getLoadingDialog().show();
                return true;
            }
            case R.id.monitor_scr:
            case R.id.bc_monitor_full_src: {
                new EventTracker(EventCode.CLICK_MONITOR_SCREEN_ORIENTATION).put("mIsFullScreen", fullScreen2).report();
                if (fullScreen2) {
                    orientationHelper.setPortrait(this, true);
                } else {
                    orientationHelper.setLandscape(this, true);
                }

                break;
            }
            case R.id.bc_monitor_split_src: {
                // Cycles the window count 1 -> 4 -> 9 (only with more than 4 channels) -> 1
                int col = windowCount;
                if (col == 1) {
                    col = 4;
                } else if (col == 4) {
                    if (channelIds2.length > 4)
                        col = 9;
                    else
                        col = 1;
                } else if (col == 9) {
                    col = 1;
                }

                if (splitMode) {
                    applySplitLayout(col, 1, players[0].getChannel());
                } else {
                    setWindowCount(col);
                }
                // The zoom bars only apply to a single visible window, so they are hidden
                // otherwise.
                if (!isMultiWinVisible()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    scaleVerticalSeekBar.setVisibility(View.GONE);
                }

                break;
            }
            case R.id.playback_stop_scr:
            case R.id.playback_stop:
            case R.id.alarm_msg_stop_scr:
            case R.id.alarm_msg_stop: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_PLAY).put("screen_orientation", check.getId() == R.id.playback_stop_scr).report();
                // An active recording is stopped before pausing. Only a returned .mp4 path shows
                // the montage notice.
                if (currentPlayer.isRecording()) {
                    deviceName2 = currentPlayer.stopRecord();
                    if (deviceName2 != null) {
                        if (deviceName2.endsWith(".mp4")) {
                            showNotice(true, deviceName2, "montage_notice");
                        }
                        leftRingProgress.resetProgress();
                        captureProgressRing.resetProgress();
                        noticeType = 2;
                        currentPlayer.setRecordingState(false);
                    }
                }
                currentPlayer.togglePause();
                return false;
            }
            case R.id.playback_voice_scr:
            case R.id.alarm_msg_voice_scr:
            case R.id.playback_voice:
            case R.id.alarm_msg_voice: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_VOICE).put("checkState", currentPlayer.isSoundOn()).put("screen_orientation", check.getId() == R.id.playback_voice_scr
                        || check.getId() == R.id.alarm_msg_voice_scr).report();
                if (togglePlayback()) {
                    // Only the two buttons matching the clicked control's orientation are synced
                    // to the new sound state.
                    int value = currentPlayer.isSoundOn() ? 1 : 0;
                    if (check.getId() == R.id.playback_voice) {
                        alarmVoiceCheck.setBtnValue(value);
                        alarmMsgVoiceScr.setBtnValue(value);
                    } else if (check.getId() == R.id.playback_voice_scr) {
                        alarmVoiceScrCheck.setBtnValue(value);
                        btnMute.setBtnValue(value);
                    } else if (check.getId() == R.id.alarm_msg_voice) {
                        alarmVoiceCheck.setBtnValue(value);
                        alarmMsgVoiceScr.setBtnValue(value);
                    } else {
                        alarmVoiceScrCheck.setBtnValue(value);
                        btnMute.setBtnValue(value);
                    }
                    return true;
                }
                break;
            }
            case R.id.playback_view_up:
            case R.id.alarm_view_up: {
                setFullScreenLayout(!btnFullScreen.isBtnChecked());
                break;
            }
            case R.id.playback_speed: {
                alarmButtonCheck.setBtnChecked(!checked);
                bottomFragment.showSpeedLayout(!checked);
                break;
            }
            case R.id.playback_takephoto_scr:
            case R.id.playback_takephoto: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_CAPTURE).put("screen_orientation", check.getId() == R.id.playback_takephoto_scr).report();
                // The loading dialog is shown only when a snapshot path is returned.
                if (currentPlayer.snapshot(MyApplication.getCapturePath(currentPlayer.getDeviceId())) != null) {
                    LoadingDialogHelper.getInstance(this).show();
                }
                break;
            }
            case R.id.playback_download_scr: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                bottomFragment.stopPlayback();
                break;
            }
            case R.id.alarm_msg_download_scr:
            case R.id.alarm_msg_download: {
                refreshBottomFragment();
                break;
            }
            case R.id.playback_speed_scr: {
                btnMore.setBtnChecked(!checked);
                updateSpeedControls();
                bottomBarView.setVisibility(checked ? View.GONE : View.VISIBLE);
                if (!checked) layoutHelper.showSpeedPanel();
                break;
            }
            case R.id.monitor_manual_scr: {
                new EventTracker(EventCode.CLICK_MONITOR_STOP_ALARM).put("check_state", !checked).put("screen_orientation", true).report();
                startManualAlarm();
                break;
            }
            case R.id.monitor_ptz: {
                btnPtz.setBtnValue(checked ? 0 : 1);
                ptzView.setVisibility(checked ? View.GONE : View.VISIBLE);
                // The fish-eye menu reappears with the PTZ panel only while the bottom fragment is
                // in live monitoring.
                fishEyeMenu.setVisibility(!checked && bottomFragment.isMonitorLive() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.monitor_light_scr: {
                new EventTracker(EventCode.CLICK_MONITOR_LIGHT).put("check_state", !checked).put("screen_orientation", true).report();
                toggleBottomPanel();
                btnPtz.setBtnValue(0);
                ptzView.setVisibility(View.GONE);
                fishEyeMenu.setVisibility(View.GONE);
                break;
            }
            default:
                return false;
        }
        return false;
    }

    public final void updatePlayerView(int i) {
        // An index beyond the window array is ignored.
        if (i >= players.length) return;
        try {
            if (players[i].getLightBox() != null) {
                updateLightButtons(i);
                showLightTip(i);
            } else {
                if (bottomFragment != null) {
                    bottomFragment.applyPlaybackSpeed(players[i].getChannel(), false);
                }
                checkBox.setVisibility(View.GONE);
                btnBottomPanel.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initLightBoxes() {
        updateWindowsExcept(-1);
        contentObserver.register();
        // Windows that already have a light box keep it. Only online devices with white-light
        // ability get one, and the double variant is chosen when that ability is also present.
        for (ChannelWindow channelWindow : players) {
            if (channelWindow.getLightBox() != null) {
                continue;
            }
            if (DataCenter.getInstance().isDeviceOnline(channelWindow.getDeviceId())) {
                boolean isSupportCameraWhiteLight = capabilityChecker.checkAbility(channelWindow.getDeviceId(), channelWindow.getChannel(), "SupportCameraWhiteLight", true);
                if (isSupportCameraWhiteLight) {
                    boolean isSupportDoubleLightBoxCamera = capabilityChecker.checkAbility(channelWindow.getDeviceId(), channelWindow.getChannel(), "SupportDoubleLightBoxCamera", true);
                    if (isSupportDoubleLightBoxCamera) {
                        channelWindow.setLightBox(new DoubleLightBoxCallback(this, channelWindow.getDeviceId()));
                    } else
                        channelWindow.setLightBox(new LightBoxCallback(this, channelWindow.getDeviceId()));

                    // The selected window's controls are refreshed each time a box is attached,
                    // since it may be the window just updated.
                    updatePlayerView(multiWinLayout.getSelectedId());
                }
            }
        }
        layoutHelper.reset();
        alarmStopCheck.setBtnValue(0);
        btnCapture.setBtnValue(0);
        // The screen is forced back to portrait and the selected window leaves full screen.
        orientationHelper.setPortrait(this, true);
        players[multiWinLayout.getSelectedId()].setFullScreen(false);
        updateControlState();
    }
}
