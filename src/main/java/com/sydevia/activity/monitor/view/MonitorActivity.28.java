package com.sydevia.activity.monitor.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import control.ChannelController;
import app.dorlario.ControlsHelper;
import loading.LoadingDialogHelper;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import panorama.LensController;
import app.common.Logger;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import util.PreferenceHelper;
import task.PlayTask;
import window.ChannelWindow;

/**
 * 监视
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener,
        ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
        DeviceFragmentHelper.Callback, ChannelSelectListener,
        ControlsHelper.PlaybackListener, ActivityCallback {

    public TextView statusText;
    /**
     * vr全景控制
     */
    public XMVrImageView vrImageView;
    public PtzLocateView ptzLocateView;
    public PtzLocateView ptzLocateView2;
    public PtzLocateView ptzLocateView3;
    public PtzLocateView ptzLocateBullet2View;
    /**
     * 电池控件
     */
    public BatteryView batteryView2;
    public ChannelWindow[] windows;
    public MultiWinLayout multiWinLayout;
    public MultiWinLayout leftWindowLayout;
    public MultiWinLayout extraMultiWinLayout;
    public RelativeLayout layoutMain;
    public RelativeLayout bottomPanel;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    public MonitorBottomFragment bottomFragment;
    public LinearLayout controlLayout;
    public RelativeLayout rightWindowLayout;
    public RelativeLayout leftWindowLayout2;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public RelativeLayout alarmLayout;
    public View downArrowView;
    public Button actionButton;
    public ButtonCheck btnCheckThird;
    public RelativeLayout bottomLayout;
    public boolean playbackShown = false;
    public int changeCount = 0;
    public boolean alarmPeriodSupported = false;
    public LensController lensController;
    public boolean audioOn;
    public boolean firstPlayHandled;
    public PlayTask[] playTasks;
    public int[] initChannels;
    public ChannelController currentController;
    public ChannelController primaryController;
    public ChannelController secondaryController;
    public boolean isSwapped;
    public boolean defaultVisible = true;
    /**
     * Starts at 21, which is one of the modes that lets the secondary player's locate view show.
     */
    public int windowMode = 21;
    public float baseScaleTimes = 0.0f;
    public float initialScale = 0.0f;

    @Override
    public void resetWindowState(String device) {
        playbackShown = false;
        defaultVisible = true;
        baseScaleTimes = 0.0f;
        initialScale = 0.0f;
        multiWinLayout.setVisibility(View.VISIBLE);
        layoutMain.setVisibility(View.GONE);
        vrImageView.setVisibility(View.GONE);
        batteryView2.setVisibility(View.GONE);
        downArrowView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        // All three controllers are stopped and released before any window restarts, so no old
        // stream keeps running beside the new one.
        if (currentController != null) {
            currentController.stop();
            currentController.release();
        }
        if (primaryController != null) {
            primaryController.stop();
            primaryController.release();
        }
        if (secondaryController != null) {
            secondaryController.stop();
            secondaryController.release();
        }
        // Playback restarts only when the selected window's play state is non-zero.
        if (windows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            resetPlayers();
            if (firstPlayHandled) {
                refreshSplitWindows();
            } else {
                firstPlayHandled = true;
                // The first restart prefers the initial channels, then the first pending play
                // task. Expects initChannels to hold at least one entry when it is not null.
                if (initChannels != null && initChannels[0] != 0) {
                    refreshSplitWindows();
                } else if (playTasks != null && playTasks.length > 0 && playTasks[0] != null) {
                    playTasks[0].execute(errorCallback);
                } else {
                    refreshSplitWindows();
                }
                // Cleared so that later resets never replay the initial channel list.
                initChannels = null;
            }
        }

        findViewById(com.see.iot.R.id.monitor_controls_layout).setVisibility(View.VISIBLE);
        findViewById(com.see.iot.R.id.playback_controls_layout).setVisibility(View.GONE);
        Logger.info("tag1", "2 mPlaybackType gone");
        findViewById(com.see.iot.R.id.alarm_msg_controls_layout).setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        findViewById(com.see.iot.R.id.ll_function).setVisibility(View.VISIBLE);
        alarmLayout.setVisibility(View.VISIBLE);
        if (bottomFragment != null) {
            bottomFragment.refreshAlarmMsgList();
        }
        if (audioOn) {
            if (bottomPanel.getVisibility() != View.VISIBLE) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            leftWindowLayout.setVisibility(View.VISIBLE);
            leftWindowLayout2.setVisibility(View.GONE);
            rightWindowLayout.setVisibility(View.GONE);
            if (isSpecialWindowMode()) {
                extraMultiWinLayout.setVisibility(View.VISIBLE);
            }
        }
        // A reset always leaves full screen, whichever branch ran above.
        setFullScreen(false);
    }

    @Override
    public boolean onScale(int id, float distanceScaleTimes, float startScaleTimes) {
        // Ids outside the window array are not handled and report false.
        if (id >= windows.length) {
            return false;
        }

        // Turns the gesture factor into an offset from no zoom, so 1.0 becomes 0 and a pinch-in
        // becomes negative.
        distanceScaleTimes = distanceScaleTimes - 1.0f;
        PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + windows[id].getDeviceId(), false);

        if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getVisibility() != View.VISIBLE) {
            // No zoom bar shown: scale the image itself
            Logger.debug("lmytest", "onScale:" + distanceScaleTimes);
            float currentMaxScale = windows[id].getMaxScale();
            if (distanceScaleTimes + 1.0f <= currentMaxScale) {
                // Maps the offset onto the window's scale range. For example, maxScale 3 and an
                // offset of 0.4 give 0.4 * 5 / 2 + 1 = 2.0. Gestures whose scale would pass
                // maxScale leave the window unchanged.
                windows[id].setScale(distanceScaleTimes * 5.0f / (currentMaxScale - 1.0f) + 1.0f);
            }
        } else {
            boolean isSupportScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + windows[id].getDeviceId(), false);
            boolean isSupportScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + windows[id].getDeviceId(), false);

            if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
                // Map the image scale onto the zoom bar's range
                float currentScale = (startScaleTimes - 1.0f) * (scaleSeekBar.getSubCount() + 1 - 1) / (windows[id].getMaxScale() - 1.0f) + 1.0f;
                Logger.debug("lmytest", "onScale realScale:" + currentScale + " imgScale:" + startScaleTimes);

                int lensSel = lensController.applyScale(windows[id], currentScale - 1.0f,
                        -1, isExtraLayoutShown() ? 2 : 1, true);
                PreferenceHelper.getInstance(this)
                        .putFloat("last_change_scale_times" + windows[multiWinLayout.getSelectedId()].getDeviceId(), lensSel * (1.0f / scaleSeekBar.getSmallSubCount()));

                scaleSeekBar.setProgress(lensSel);
                scaleVerticalSeekBar.setProgress(lensSel);
                // On this zoom-bar path, a zero or positive offset returns false and a negative
                // one returns true.
                if (distanceScaleTimes >= 0.0f) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void dismissLoading() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    @Override
    public void updatePtzLocateVisibility(boolean flag) {
        // Falls back to 966 when no position is stored for the device. The int is widened to float
        // for setPtzLocate.
        float x = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + primaryPlayer.getDeviceId(), 966);
        float y = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + primaryPlayer.getDeviceId(), 966);
        if (bottomPanel.getVisibility() == View.VISIBLE && audioOn) {
            ptzLocateView3.setPtzLocate(x, y);
            ptzLocateBullet2View.setPtzLocate(x, y);
            // When swapped, only the bullet locate view can appear. ptzLocateView3 is always
            // hidden.
            if (isSwapped) {
                if (isPointLinkGoto(primaryPlayer.getChannelId())) {
                    ptzLocateBullet2View.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
                ptzLocateView3.setVisibility(View.GONE);
            } else {
                if (isPointLinkGoto(primaryPlayer.getChannelId())) {
                    // The primary player's locate view shows only in window modes 11, 20 and 22.
                    // The secondary player's view, below, shows only in modes 20, 21 and 22.
                    if (windowMode == 11
                            || windowMode == 20
                            || windowMode == 22) {
                        ptzLocateView3.setVisibility(flag ? View.VISIBLE : View.GONE);
                    } else {
                        ptzLocateView3.setVisibility(View.GONE);
                    }
                } else {
                    ptzLocateView3.setVisibility(View.GONE);
                }
                if (isPointLinkGoto(secondaryPlayer.getChannelId())) {
                    if (windowMode == 20
                            || windowMode == 21
                            || windowMode == 22) {
                        ptzLocateBullet2View.setVisibility(flag ? View.VISIBLE : View.GONE);
                    } else {
                        ptzLocateBullet2View.setVisibility(View.GONE);
                    }
                } else {
                    ptzLocateBullet2View.setVisibility(View.GONE);
                }
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
            if (windows[multiWinLayout.getSelectedId()].isMultiWindowMode()) {
                ptzLocateView.setVisibility(View.GONE);
                // In multi-window mode, ptzLocateView3 shows only when windowMode is 0.
                ptzLocateView3.setVisibility(flag && windowMode == 0 ? View.VISIBLE : View.GONE);
            } else {
                ptzLocateView.setPtzLocate(x, y);
                ptzLocateView.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
            ptzLocateView.setPtzLocate(x, y);
            // With changeCount at 2 the second locate view is used in place of the first.
            if (changeCount == 2) {
                ptzLocateView.setVisibility(View.GONE);
                ptzLocateView2.setVisibility(flag ? View.VISIBLE : View.GONE);
            } else {
                ptzLocateView.setVisibility(flag ? View.VISIBLE : View.GONE);
                ptzLocateView2.setVisibility(View.GONE);
            }
        }
        // The flag is saved for the device on every call, even when no view changed.
        PreferenceHelper.getInstance(this).putBoolean("is_open_ptz_locate" + getDevId(), flag);
    }

    /**
     * Only these six fields are carried over. Any other field keeps the value a new
     * H264_DVR_FINDINFO starts with.
     */
    public final H264_DVR_FINDINFO copyFindInfo(H264_DVR_FINDINFO info) {
        H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = info.st_1_nFileType;
        findInfo.st_2_startTime = info.st_2_startTime;
        findInfo.st_3_endTime = info.st_3_endTime;
        findInfo.st_4_fileName = info.st_4_fileName;
        findInfo.st_5_hWnd = info.st_5_hWnd;
        findInfo.st_6_StreamType = info.st_6_StreamType;
        return findInfo;
    }
}
