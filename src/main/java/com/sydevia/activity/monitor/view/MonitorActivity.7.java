package com.sydevia.activity.monitor.view;

import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import am.ChannelController;
import am.LocalFileItem;
import am.PlaybackPlayerController;
import am.RecordTypes;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.media.VideoWndCtrl;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DevicePanel;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import eb.VideoScaleController;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import panorama.PanelHelper;
import panorama.ZoomController;
import ib.DateFormatter;
import util.PreferenceHelper;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import app.common.Logger;
import app.common.ToastUtils;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import om.OnPlayCompletedListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import om.PlayerListener;
import wc.FishEyeFrameSource;
import zl.ChannelWindow;

/**
 * Activity that hosts live preview and record playback and receives the callbacks of its controls,
 * players and device events.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener,
        FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
        OnRecordListener, OnDeviceEventListener, OnPtzListener,
        ChannelListener, View.OnLongClickListener, DevicePanel.Listener,
        ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {

    public ImageView previewImage;
    public BubbleSeekBar bubbleSeekBar;
    public ButtonCheck talkButton;
    public VideoScaleController videoScaleController;
    public ButtonCheck audioButton;
    public Map<String, Integer> lensIndexMap;
    public int mCutPlaytime;
    public ChannelWindow currentPlayer;
    public RingProgressView ringProgressView;
    public ChannelWindow[] channelWindows;
    public ChannelController primaryPlayer2;
    public ChannelController secondaryPlayer2;
    public MultiWinLayout multiWinLayout;
    public int[] channelIndexes;
    public RelativeLayout layoutMain;
    public boolean channelFixed;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ButtonCheck recordButton;
    public NumberPickDialog numberPickDialog;
    public ButtonCheck ptzModeButton;
    public ButtonCheck alarmViewUpButton;
    public ArrowView arrowView;
    public ButtonCheck alarmMsgStopScrButton;
    public TipView noticeMessageText;
    public ImageView panoramaButton;
    public TextView mediaCountText;
    public LinearLayout widgetsLayout;
    public ButtonCheck checkButton;
    public TextView mTimeText;
    public PanelHelper panelHelper;
    public AlertDialog alertDialog;
    public PtzLocateView ptzLocateView;
    public String[] deviceIds;
    public LinearLayout controlLayout;
    public ControlsHelper playerManager;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public SwitchFishEyeView switchFishEyeView;
    public ChannelController localFileItem;
    public int mSubCmd;
    public ZoomController lensController;
    /**
     * Created on the thread that builds the activity, so the delayed restart in onPlayCompleted
     * runs on the main thread.
     */
    public final Handler handler = new Handler();
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public boolean firstFrame = true;
    public int temp = 0;
    public boolean cloudMode = false;
    public int lensMode = 0;
    public boolean defaultVisible = true;
    public int mSelectedWnd = 0;
    public int playbackType = 0;

    /**
     * Stops and detaches at most the first four channel windows, and fewer when channelWindows is
     * shorter. It then resets the video scale and releases currentPlayer if one exists.
     */
    public final void releaseLensViews() {
        for (int i = 0; i < 4; i++) {
            if (i < channelWindows.length) {
                updateDeviceNames(channelWindows[i]);

                if (lensController.getLensCount() > 0) {
                    // The multi-lens view type in temp is saved per device id, and only when the
                    // lens controller reports at least one lens.
                    PreferenceHelper.getInstance(this).putInt("last_multi_lens_view_type" + channelWindows[i].getDevId(), temp);
                }

                channelWindows[i].hidePtzView();
                channelWindows[i].hideStatusView();
                channelWindows[i].stopPlay();

                // Reset so that the next frame after playback restarts is handled as the first one
                // again.
                firstFrame = true;

                DeviceManager.getInstance().removeListener(channelWindows[i].getDevId(), this);
            }
        }

        videoScaleController.reset();
        if (currentPlayer != null) {
            currentPlayer.release();
        }
    }

    @Override
    public void startPlayback(H264_DVR_FINDINFO file, int playerType, int chnId) {
        mCutPlaytime = 0;
        mSubCmd = playerType; // 0 remote playback, 1 cloud record, 2 short cloud record
        playbackType = playerType;
        playerManager.attach(this);

        // The previous player is stopped and layoutMain is emptied before the new player is built
        // into the same layout.
        if (localFileItem != null) {
            localFileItem.stopPlay();
            localFileItem.stopAndMute();
            layoutMain.removeAllViews();
        }
        if (mSubCmd == 0) {
            // Only remote playback needs a file. Returning here leaves the previous player stopped
            // and layoutMain empty.
            if (file == null) {
                return;
            }
            localFileItem = new LocalFileItem(this, 1, layoutMain, file, DataCenter.getInstance().getCurrentDevice());

        } else {
            // Cloud players start from a calendar set to the current time. Type 2 selects short
            // records and any other non-zero type selects normal-length records.
            PlaybackPlayerController cloudPlayer = new PlaybackPlayerController(this, 1, layoutMain,
                    new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getCurrentDevice(), false);
            localFileItem = cloudPlayer;
            cloudPlayer.setRecordLength(playerType == 2 ? RecordTypes.RecordLength.RECORD_LEN_SHORT
                    : RecordTypes.RecordLength.RECORD_LEN_NORMAL);
        }
        // Cloud mode is applied after construction, so it covers both remote and cloud players.
        if (cloudMode) {
            localFileItem.setCloudMode(true);
        }

        localFileItem.setPlayerListener(new PlayerListener() {
            @Override
            public void onTimeUpdate(String[] downloadDate, String[] downloadTime) {
                // With no bottom fragment, the whole time update is skipped, including the
                // progress bar.
                if (null != MonitorActivity.accessBottomFragment(MonitorActivity.this)) {
                    if (MonitorActivity.accessPlaybackReady(MonitorActivity.this)) {
                        MonitorActivity.accessBottomFragment(MonitorActivity.this).setPlaybackDates(downloadDate,
                                downloadTime, MonitorActivity.accessEptzLocating(MonitorActivity.this));
                    }
                    // While audio is on during cloud playback, only the talk playback time is
                    // shown and the progress bar is not moved.
                    if (MonitorActivity.accessAudioOn(MonitorActivity.this) && (playerType == 2 || playerType == 1)) {
                        MonitorActivity.showTalkPlaybackTime(MonitorActivity.this, downloadDate, downloadTime);
                        return;
                    }

                    ChannelController recordHelper = MonitorActivity.accessRecordPlayer(MonitorActivity.this);
                    // When the window is busy, both lens players follow the main player's state. A
                    // state is only set when it differs.
                    if (recordHelper.isWindowBusy()) {
                        ChannelController recordPlayer1 = MonitorActivity.accessFirstLensPlayer(MonitorActivity.this);
                        if (recordPlayer1 != null && recordPlayer1.getPlayerState() != recordHelper.getPlayerState()) {
                            recordPlayer1.setState(recordHelper.getPlayerState());
                        }
                        ChannelController recordPlayer2 = MonitorActivity.accessSecondLensPlayer(MonitorActivity.this);
                        if (recordPlayer2 != null && recordPlayer2.getPlayerState() != recordHelper.getPlayerState()) {
                            recordPlayer2.setState(recordHelper.getPlayerState());
                        }
                    }

                    H264_DVR_FILE_DATA playerFile = MonitorActivity.accessBottomFragment(MonitorActivity.this)
                            .findRecordFile(recordHelper);
                    if (playerFile != null) {
                        // Only the first two characters of the third time field are used.
                        // downloadTime needs at least three elements, and the third needs at least
                        // two characters.
                        MonitorActivity.updateCutPlayTime(MonitorActivity.this, (int) DateFormatter.toSeconds(
                                downloadTime[0], downloadTime[1], downloadTime[2].substring(0, 2)));

                        // Playback progress relative to the current record file
                        long startTime = playerFile.getLongStartTime();
                        long etime24Hours = playerFile.getLongEndTime24Hours();
                        // This skips empty or reversed spans, which would otherwise divide by zero
                        // or give a negative progress.
                        if (etime24Hours > startTime) {
                            int cutPlayTime = MonitorActivity.accessCutPlayTime(MonitorActivity.this);
                            // Multiplying by 100 before dividing keeps integer precision. For
                            // example, start 3600, end 7200 and play time 5400 give 1800 * 100 /
                            // 3600 = 50.
                            int progress = (int) ((cutPlayTime - startTime) * 100L / (etime24Hours - startTime));
                            Logger.debug("dev",
                                    "progress:" + progress + "mCutPlaytime: " + cutPlayTime + "_startTime: " + startTime + "_etime:" + etime24Hours);

                            // The bar is left alone while the user is dragging it.
                            if (!MonitorActivity.accessSeeking(MonitorActivity.this)) {
                                // One unit before the end, integer division can never reach 100
                                // (start 0, end 100, time 99 gives 99), so the bar is forced to
                                // full.
                                if (etime24Hours - cutPlayTime == 1L) {
                                    MonitorActivity.accessProgressSeekBar(MonitorActivity.this).setProgress(100);
                                } else {
                                    MonitorActivity.accessProgressSeekBar(MonitorActivity.this).setProgress(progress);
                                }
                            }
                        }
                    }
                }
            }
        });

        localFileItem.setStatusListener(MonitorActivity.this);
        localFileItem.setSimpleGestureListener(new VideoWndCtrl.OnGestureListener() {
            @Override
            public boolean onSingleTap(View view, MotionEvent event) {
                // Controls are hidden first. With an alarm showing in full screen, a tap on a
                // split view returns it to 0. Otherwise a tap on the left half selects lens 1 and
                // a tap on the right half selects lens 2.
                MonitorActivity.hideAll(MonitorActivity.this);
                ChannelController recordHelper = MonitorActivity.accessRecordPlayer(MonitorActivity.this);
                if (MonitorActivity.accessAlarmShowing(MonitorActivity.this)
                        && MonitorActivity.accessFullScreen(MonitorActivity.this)) {
                    if (recordHelper.getTwoLensesScreen() != 0) {
                        recordHelper.setTwoLensesScreen(0);
                    } else if (event.getX() <= view.getWidth() / 2) {
                        recordHelper.setTwoLensesScreen(1);
                    } else {
                        recordHelper.setTwoLensesScreen(2);
                    }
                }
                if (MonitorActivity.accessFullScreen(MonitorActivity.this)) {
                    if (MonitorActivity.accessTalking(MonitorActivity.this)) {
                        // Screen state toggles between 23 and 231 (and between 10 and 101 in
                        // record mode 0). Any other state is left unchanged but still re-laid out.
                        if (MonitorActivity.accessScreenState(MonitorActivity.this) == 23) {
                            MonitorActivity.updateScreenState(MonitorActivity.this, 231);
                        } else if (MonitorActivity.accessScreenState(MonitorActivity.this) == 231) {
                            MonitorActivity.updateScreenState(MonitorActivity.this, 23);
                        }
                        MonitorActivity.resetWindowState(MonitorActivity.this);
                        MonitorActivity.refreshViews(MonitorActivity.this);
                    } else if (recordHelper.isWindowBusy()) {
                        if (MonitorActivity.accessRecordMode(MonitorActivity.this) == 0) {
                            if (MonitorActivity.accessScreenState(MonitorActivity.this) == 10) {
                                MonitorActivity.updateScreenState(MonitorActivity.this, 101);
                            } else if (MonitorActivity.accessScreenState(MonitorActivity.this) == 101) {
                                MonitorActivity.updateScreenState(MonitorActivity.this, 10);
                            }
                        } else if (MonitorActivity.accessScreenState(MonitorActivity.this) == 23) {
                            MonitorActivity.updateScreenState(MonitorActivity.this, 231);
                        } else if (MonitorActivity.accessScreenState(MonitorActivity.this) == 231) {
                            MonitorActivity.updateScreenState(MonitorActivity.this, 23);
                        }
                        MonitorActivity.restoreLayout(MonitorActivity.this);
                        MonitorActivity.refreshViews(MonitorActivity.this);
                    }

                    // App-side digital zoom: step the scale back by one on tap
                    if (PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("support_scale_by_app" + recordHelper.getDevId(), false)) {
                        // App-side zoom steps down by one per tap and never goes below 0.
                        recordHelper.setScaleAndVideoScale(Math.max(0.0F, recordHelper.getVideoScale() - 1.0F));
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                // Double tap toggles the player controls. Showing them also closes the popup and
                // resets the more button.
                if (MonitorActivity.accessPlayerManager(MonitorActivity.this).isShowing()) {
                    MonitorActivity.accessPlayerManager(MonitorActivity.this).hide();
                } else {
                    MonitorActivity.accessPlayerManager(MonitorActivity.this).show();
                    if (MonitorActivity.accessPopupView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        MonitorActivity.accessPopupView(MonitorActivity.this).setVisibility(View.GONE);
                        MonitorActivity.accessMoreButton(MonitorActivity.this).setBtnValue(0);
                    }
                }
                MonitorActivity.accessFishEyeView(MonitorActivity.this).refresh();
                return false;
            }

            @Override
            public boolean onScale(View view, MotionEvent event, MotionEvent event1, float v, float v1) {
                // This only applies while PTZ is locked and locating and one of the zoom bars is
                // visible.
                if (MonitorActivity.accessPtzLocked(MonitorActivity.this)
                        && MonitorActivity.accessPtzLocating(MonitorActivity.this)
                        && (MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getVisibility() == View.VISIBLE
                        || MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).getVisibility() == View.VISIBLE)) {
                    // Converts the zoom factor to bar steps: (zoom - 1) * smallSubCount,
                    // truncated. For example, zoom 2.5 with smallSubCount 10 gives 15.
                    MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setProgress((int) ((MonitorActivity
                            .accessRecordPlayer(MonitorActivity.this)
                            .getZoomAt(1.0, MonitorActivity.accessMaxZoom(MonitorActivity.this)) - 1.0F)
                            / (1.0F / MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getSmallSubCount())));
                    MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setProgress((int) ((MonitorActivity
                            .accessRecordPlayer(MonitorActivity.this)
                            .getZoomAt(1.0, MonitorActivity.accessMaxZoom(MonitorActivity.this)) - 1.0F)
                            / (1.0F / MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).getSmallSubCount())));
                    MonitorActivity.updateZoomProgress(MonitorActivity.this,
                            MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getProgress());
                    // Both zoom values come from the horizontal bar's progress: 15 * (1 / 10) + 1
                    // = 2.5. The truncation above quantises the scale to whole steps.
                    MonitorActivity.updateZoomScale(MonitorActivity.this,
                            MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getProgress()
                            * (1.0F / MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getSmallSubCount()) + 1.0F);
                }
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onSurfaceTouch(View view, MotionEvent event) {
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent event, MotionEvent event1, float v, float v1) {
                return false;
            }

            @Override
            public boolean onLongPress(View view, MotionEvent event) {
                return false;
            }
        });

        localFileItem.setRecordListener(new DeviceSelectListener() {
            @Override
            public void onDeviceMessage(MsgContent msgContent) {
                MonitorActivity.refreshViews(MonitorActivity.this);
                MonitorActivity.accessPlayerManager(MonitorActivity.this).setPlaybackState(true);

                ChannelController recordHelper = MonitorActivity.accessRecordPlayer(MonitorActivity.this);
                // Normal-length records report the cloud playback task only when that task is
                // being counted. Other lengths refresh alarm messages only in playback mode 2.
                if (recordHelper.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_NORMAL) {
                    if (CoinWebFragment.taskClickCounts.containsKey(TaskEnum.playBackCloudVideo)) {
                        MonitorActivity.this.reportCloudPlaybackTask();
                    }
                } else if (MonitorActivity.accessPlaybackMode(MonitorActivity.this) == 2) {
                    MonitorActivity.accessBottomFragment(MonitorActivity.this).refreshAlarmMsg();
                }

                ChannelController recordPlayer1 = MonitorActivity.accessFirstLensPlayer(MonitorActivity.this);
                ChannelController recordPlayer2 = MonitorActivity.accessSecondLensPlayer(MonitorActivity.this);
                // Unlike the time update, this sets the lens players' state even when it already
                // matches.
                if (recordHelper.isWindowBusy()) {
                    if (recordPlayer1 != null) {
                        recordPlayer1.setState(recordHelper.getPlayerState());
                    }
                    if (recordPlayer2 != null) {
                        recordPlayer2.setState(recordHelper.getPlayerState());
                    }
                }

                if (MonitorActivity.accessFullScreen(MonitorActivity.this)) {
                    // Hiding and reshowing a SurfaceView makes its surface be recreated. A lens
                    // player is assumed non-null whenever its layout is visible.
                    if (MonitorActivity.accessFirstLensLayout(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        recordPlayer1.getVideoWnd().getSurfaceView(0).setVisibility(View.GONE);
                        recordPlayer1.getVideoWnd().getSurfaceView(0).setVisibility(View.VISIBLE);
                    }
                    if (MonitorActivity.accessSecondLensLayout(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        recordPlayer2.getVideoWnd().getSurfaceView(0).setVisibility(View.GONE);
                        recordPlayer2.getVideoWnd().getSurfaceView(0).setVisibility(View.VISIBLE);
                    }
                }
                boolean supportZoomByApp = PreferenceHelper.getInstance(MonitorActivity.this)
                        .getBoolean("support_scale_by_app" + recordHelper.getDevId(), false);
                // App-side zoom only applies to remote-file players and not while PTZ locating.
                // Native zoom and GL touch are turned off so the app's zoom bars drive the scale.
                if (recordHelper instanceof LocalFileItem && supportZoomByApp
                        && !MonitorActivity.accessPtzLocating(MonitorActivity.this)) {
                    recordHelper.setStopZoom(true);
                    SurfaceView view = recordHelper.getVideoWnd().getSurfaceView(0);
                    if (view instanceof GLSurfaceView20) {
                        ((GLSurfaceView20) view).setTouchable(false);
                    }

                    // Defaults are a maximum of 3 and 6 shown marks per device, which give 5
                    // sub-steps and a ratio of (3 - 1) / 5 = 0.4.
                    int mScaleMax = PreferenceHelper.getInstance(MonitorActivity.this)
                            .getInt("max_times_by_app" + recordHelper.getDevId(), 3);
                    int mMaxTimesAppShow = PreferenceHelper.getInstance(MonitorActivity.this)
                            .getInt("max_times_app_show" + recordHelper.getDevId(), 6);
                    int subCount = mMaxTimesAppShow - 1;
                    MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setSubCount(subCount);
                    MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setSubCount(subCount);
                    MonitorActivity.accessZoomController(MonitorActivity.this).setScaleEnabled(false);
                    MonitorActivity.accessZoomController(MonitorActivity.this)
                            .setMaxScaleRatio((float) (mScaleMax - 1) / subCount);

                    // Fewer than 7 sub-steps get 10 small steps each, and more get 5. The two bars
                    // and the zoom controller must agree.
                    if (MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getSubCount() < 7) {
                        MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setSmallSubCount(10);
                        MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setSmallSubCount(10);
                        MonitorActivity.accessZoomController(MonitorActivity.this).setSmallSubCount(10);
                    } else {
                        MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setSmallSubCount(5);
                        MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setSmallSubCount(5);
                        MonitorActivity.accessZoomController(MonitorActivity.this).setSmallSubCount(5);
                    }

                    // Full screen uses the vertical bar, and portrait uses the horizontal one.
                    if (MonitorActivity.accessFullScreen(MonitorActivity.this)) {
                        MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setVisibility(View.GONE);
                        MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setVisibility(View.VISIBLE);
                        MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setVisibility(View.GONE);
                    }

                    // The scale is only reset when both bars sit at zero, so an existing zoom
                    // survives a new message.
                    if (MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getProgress() == 0
                            && MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).getProgress() == 0) {
                        recordHelper.setScaleAndVideoScale(0.0F);
                    }

                    MonitorActivity.refreshScaleViews(MonitorActivity.this);
                } else {
                    // Every other case restores native zoom and GL touch.
                    recordHelper.setStopZoom(false);
                    SurfaceView view = recordHelper.getVideoWnd().getSurfaceView(0);
                    if (view instanceof GLSurfaceView20) {
                        ((GLSurfaceView20) view).setTouchable(true);
                    }
                }
            }
        });

        localFileItem.setCompletionListener(new OnPlayCompletedListener() {
            @Override
            public void onPlayCompleted() {
                // The bar is set to full even for completions that are then ignored.
                MonitorActivity.accessProgressSeekBar(MonitorActivity.this).setProgress(100);
                // Repeated completions within a minute are ignored
                if (MonitorActivity.accessCompletedTime(MonitorActivity.this) == -1L) {
                    // The first completion is stamped and handled. A later one within 60 s is
                    // dropped, and one after that clears the stamp and is handled, so the cycle
                    // starts again.
                    MonitorActivity.updateCompletedTime(MonitorActivity.this, System.currentTimeMillis());
                } else {
                    if (System.currentTimeMillis() - MonitorActivity.accessCompletedTime(MonitorActivity.this) < 60000L) {
                        return;
                    }
                    MonitorActivity.updateCompletedTime(MonitorActivity.this, -1L);
                }
                // Playback finished: restart from the beginning
                if (MonitorActivity.accessPlaybackReady(MonitorActivity.this)
                        && TextUtils.isEmpty(MonitorActivity.accessRecordPlayer(MonitorActivity.this).getPendingPath())) {
                    ToastUtils.showToast(FunSDK.TS("Play_completed_restart"));
                    MonitorActivity.accessRecordPlayer(MonitorActivity.this).stopAndMute();

                    if (MonitorActivity.accessFirstLensPlayer(MonitorActivity.this) != null) {
                        MonitorActivity.accessFirstLensPlayer(MonitorActivity.this).stopAndMute();
                    }
                    if (MonitorActivity.accessSecondLensPlayer(MonitorActivity.this) != null) {
                        MonitorActivity.accessSecondLensPlayer(MonitorActivity.this).stopAndMute();
                    }

                    MonitorActivity.accessTalkButton(MonitorActivity.this).setBtnValue(0);
                    MonitorActivity.accessAudioButton(MonitorActivity.this).setBtnValue(0);
                    // The restart waits 1000 ms after stopping, selects window 0 and replays the
                    // stored index. Lens players follow only in playback mode 0.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.updatePlaying(MonitorActivity.this, true);
                            MonitorActivity.updateSelectedWindow(MonitorActivity.this, 0);
                            MonitorActivity.accessRecordPlayer(MonitorActivity.this)
                                    .setPlayIndex(MonitorActivity.accessPlayIndex(MonitorActivity.this));

                            if (MonitorActivity.accessPlaybackMode(MonitorActivity.this) == 0) {
                                if (MonitorActivity.accessFirstLensPlayer(MonitorActivity.this) != null) {
                                    MonitorActivity.accessFirstLensPlayer(MonitorActivity.this)
                                            .setPlayIndex(MonitorActivity.accessPlayIndex(MonitorActivity.this));
                                }
                                if (MonitorActivity.accessSecondLensPlayer(MonitorActivity.this) != null) {
                                    MonitorActivity.accessSecondLensPlayer(MonitorActivity.this)
                                            .setPlayIndex(MonitorActivity.accessPlayIndex(MonitorActivity.this));
                                }
                            }
                        }
                    }, 1000L);
                } else {
                    MonitorActivity.refreshRecord(MonitorActivity.this);
                }
            }
        });

        localFileItem.setPlayListener(this);

        localFileItem.setClickListener(null);

        // A non-negative channel is ignored while the channel is fixed.
        if (chnId < 0 || !channelFixed) {
            localFileItem.setChannel(chnId);
        }
        // Short cloud records (type 2) never get a play index. Lens players get one only in remote
        // playback and only when they are idle.
        if (mSubCmd != 2) {
            localFileItem.setPlayIndex(mSelectedWnd);
            if (mSubCmd == 0) {
                if (primaryPlayer2 != null && !primaryPlayer2.isWindowBusy()) {
                    primaryPlayer2.setPlayIndex(mSelectedWnd);
                }
                if (secondaryPlayer2 != null && !secondaryPlayer2.isWindowBusy()) {
                    secondaryPlayer2.setPlayIndex(mSelectedWnd);
                }
            }
        }
        defaultVisible = true;
        localFileItem.setFrameListener(new OnRecordListener() {

            // Lens type 8 only clears auto recording. Any other lens hides the zoom bars unless
            // zoom is ready and the window is busy.
            private void handleFishEyeFrame(SDK_FishEyeFrame frame) {
                byte lensType = ((SDK_FishEyeFrameSW) frame).st_1_lensType;
                if (lensType == 8) {
                    if (MonitorActivity.accessAutoRecording(MonitorActivity.this)) {
                        MonitorActivity.updateAutoRecording(MonitorActivity.this, false);
                        MonitorActivity.refreshPlayState(MonitorActivity.this);
                    }
                } else {
                    boolean isDeformation = false;
                    if (MonitorActivity.accessZoomReady(MonitorActivity.this)) {
                        isDeformation = MonitorActivity.accessRecordPlayer(MonitorActivity.this).isWindowBusy();
                    }

                    if (!isDeformation) {
                        MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setVisibility(View.GONE);
                        MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setVisibility(View.GONE);
                    }
                    MonitorActivity.refreshViews(MonitorActivity.this);
                }
            }

            @Override
            public void onFishEyeFrame(FishEyeFrameSource frameSource, SDK_FishEyeFrame frame) {
                if (frame instanceof SDK_FishEyeFrameSW) {
                    // Only SW frames are handled. The work is posted to the main thread because it
                    // touches views.
                    new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(frame));
                }
            }
        });

        bubbleSeekBar.setOnSeekBarChangeListener(this);

        // The file passed here may be null for cloud playback types.
        refreshPlaybackInfo(file);
    }

    @Override
    public void onProgress(int progress, int size, boolean arg2) {
        // The picked value goes to the PTZ controller of the selected window, so the selected id
        // must index into channelWindows. The dialog is dismissed afterwards.
        channelWindows[multiWinLayout.getSelectedId()].getPtzController().setPickedValue(progress, size, arg2);
        numberPickDialog.dismissDialog();
    }

}
