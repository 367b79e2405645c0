package com.sydevia.activity.wbs.view;

import app.dorlario.ControlsHelper;
import app.dorlario.PlayerController;
import am.ChannelController;
import am.LocalFileItem;
import am.PlaybackPlayerController;
import am.RecordTypes;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;

import base.BaseActivity2;

import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;

import ib.DateFormatter;
import util.PreferenceHelper;
import ib.ScreenUtils;
import app.config.AbilityChecker;
import app.config.ChannelConfigHelper;
import app.config.ChannelStateProvider;
import app.config.ConfigLoader;
import app.config.RemoteControl;
import java.util.Calendar;
import java.util.Map;
import app.common.StatusBarUtils;
import app.common.ToastUtils;
import tg.DeviceEventListener;
import app.event.EventCode;
import app.event.EventTracker;
import wc.FishEyeFrameSource;
import org.greenrobot.eventbus.EventBus;
import ui.video.BasePlayer;

import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import om.OnPlayCompleteListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import listener.DeviceSelectListener;
import om.PlayerListener;

import zl.ChannelWindow;

/**
 * Monitor and playback screen for one device's channels. It acts as the listener for its views,
 * players and presenters.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener
, OnFrameListener, DeviceSelectListener, ModeListener
        , FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener
        , OnPtzListener, DeviceEventListener, View.OnLongClickListener , AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener
        , PlayerController.PlayerListener, ChannelSelectListener, BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitChangeListener,
        ControlsHelper.PlaybackListener, ActivityCallback {

    /**
     * devIds, channelIds, channelIndexes and devChnStates are parallel arrays, one entry per
     * channel.
     */
    public String[] devIds;
    public int[] channelIds;
    /**
     * Channel type
     */
    public int[] channelIndexes;
    public int[] devChnStates;

    public ChannelWindow[] channelWindows;
    public ButtonCheck btnPtz;
    public ButtonCheck btnBottomPanel;
    public PtzView ptzView;
    public ButtonCheck alarmButton;

    public MultiWinLayout multiWinLayout;

    public LinearLayout extraPanel;
    public NumberPickDialog numberPickDialog;
    public ControlsHelper layoutHelper;
    public BubbleSeekBar speedSeekBar;
    public ButtonCheck btnRight;
    public RadioButton radioSecond;
    public CheckBox checkBox;

    public ConfigLoader alarmPresenter;
    public BatteryView batteryView;

    /**
     * Created on the activity's thread, so posted work runs there.
     */
    public final Handler uiHandler = new Handler();
    public int initialChannel;

    public XTitleBar titleBar;

    /**
     * -1 until an index is set; restarts play from this index.
     */
    public int pendingIndex = -1;
    /**
     * Map containing the channel state mapping of the device
     */
    public Map<String, Boolean> channelStateMap;
    public NetworkChangeReceiver broadcastReceiver;
    public AlertDialog alertDialog;
    public WbsMonitorBottomFragment bottomFragment;
    public DoorLockFragment doorLockFragment;
    /**
     * Set back to true each time a record is selected.
     */
    public boolean firstFrame = true;
    public int playPosition = 0;
    public int selectedFileIndex = 0;

    /* playback */
    public LinearLayout controlLayout;
    public int currentTime;
    public RelativeLayout playbackLayout;
    public ChannelController currentPlayer;
    public TextView noticeMessageText;
    public PlayerController bitrateListener;
    public boolean autoPlay = true;
    public LinearLayout bottomContainer;
    public TextView displayModeText;
    public boolean fromSettings;
    /**
     * 0 is local playback, 1 is opened with isToPlayBack, and 2 is opened with isToAlarmMsg. Mode
     * 2 wins when both extras are set.
     */
    public int alarmMsgMode;
    public boolean alarmFromIntent;

    public AutoRotateObserver contentObserver;
    public CameraParamExBean cameraParam;
    public WindowManager.LayoutParams windowParams;

    public RemoteControl remoteControl;
    public XMVrImageView vrImageView;
    public RelativeLayout.LayoutParams batteryLayoutParams;
    public AbilityChecker capabilityChecker;
    public RelativeLayout contentLayout;
    public ChannelConfigHelper channelConfigHelper;

    public View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets the view keep handling the same touch after the PTZ controls
            // see it.
            WbsMonitorActivity.getPlayControls(WbsMonitorActivity.this).handleTouch(1.0f, 1.0f, view, event);
            return false;
        }
    };

    public final void toggleBottomPanel() {
        // The PTZ view is closed before the bottom panel changes, so the two never show together.
        if (ptzView.getVisibility() == View.VISIBLE) {
            btnPtz.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }
        // Expand bottom pane
        if (null != channelWindows[multiWinLayout.getSelectedId()].getPlayWindow()) {
            channelWindows[multiWinLayout.getSelectedId()].getPlayWindow().setControlListener(this);
            channelWindows[multiWinLayout.getSelectedId()].getPlayWindow().setProgressListener(this);
            channelWindows[multiWinLayout.getSelectedId()].getPlayWindow().showControls(extraPanel, null,
                    channelWindows[multiWinLayout.getSelectedId()].getChannel());
            channelWindows[multiWinLayout.getSelectedId()].getPlayWindow().setShowing(true);
        }
        extraPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Limit the panel to 70% of the screen height
                int panelHeight = WbsMonitorActivity.getExtraPanel(WbsMonitorActivity.this).getHeight();
                // The panel height is capped at 70% of the screen. Example: a 2000 px screen caps
                // it at 1400 px. The cast truncates any fraction.
                float maxHeight = ScreenUtils.getScreenHeight(WbsMonitorActivity.this) * 0.7f;
                if (panelHeight >= maxHeight) {
                    WbsMonitorActivity.getExtraPanel(WbsMonitorActivity.this).getLayoutParams().height = (int) maxHeight;
                }
            }
        });
        // Closing clears the panel's children and resets the check box and button. Opening hides
        // the playback controls instead.
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
            if (extraPanel.getChildCount() > 0) {
                extraPanel.removeAllViews();
            }
            checkBox.setChecked(false);
            btnBottomPanel.setBtnValue(0);
        } else {
            extraPanel.setVisibility(View.VISIBLE);
            btnBottomPanel.setBtnValue(1);
            layoutHelper.hide();
        }
    }

    /**
     * Click to select playback from file
     * @param findInfo search info of the record files
     * @param index selected index
     * @param position position passed on to the player
     */
    @Override
    public void onRecordSelected(H264_DVR_FINDINFO findInfo, int index, int position) {
        // The time and listener are reset before the old player is torn down.
        currentTime = 0;
        layoutHelper.setPlaybackListener(this);
        selectedFileIndex = index;
        BasePlayer player = this.currentPlayer;
        // The old player is stopped and its views are removed before a new one replaces it. This
        // happens even when the method then returns for a null findInfo, which leaves nothing
        // playing.
        if (player != null) {
            player.reset();
            currentPlayer.stop();
            playbackLayout.removeAllViews();
        }
        // Mode 0 plays a local record file and needs findInfo. Modes 1 and 2 build a cloud player,
        // and mode 2 uses the short record length.
        if (0 == alarmMsgMode) {
            if (findInfo == null) {
                return;
            }
            currentPlayer = new LocalFileItem(this, 1, playbackLayout, findInfo, DataCenter.getInstance().getDecodeMode());
        } else {
            PlaybackPlayerController cloudPlayer = new PlaybackPlayerController(this, 1, playbackLayout,
                    new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDecodeMode(), false);
            currentPlayer = cloudPlayer;
            cloudPlayer.setRecordLength(alarmMsgMode == 2 ? RecordTypes.RecordLength.RECORD_LEN_SHORT : RecordTypes.RecordLength.RECORD_LEN_NORMAL);
        }
        currentPlayer.setOnPlayTimeListener(new PlayerListener() {
            @Override
            public void onPlayTimeUpdate(String[] pathDates, String[] pathTimes) {
                if (null != WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this)) {
                    if (WbsMonitorActivity.isAutoPlay(WbsMonitorActivity.this)) {
                        WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).updatePlaybackFiles(pathDates, pathTimes,
                                WbsMonitorActivity.getChannelIndex(WbsMonitorActivity.this));
                    }
                    H264_DVR_FILE_DATA recordInfo = WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this)
                            .getRecordFileData(WbsMonitorActivity.getPlayer(WbsMonitorActivity.this));
                    if (recordInfo != null) {
                        WbsMonitorActivity.setCurrentTime(WbsMonitorActivity.this,
                                (int) DateFormatter.toSecondsOfDay(pathTimes[0], pathTimes[1], pathTimes[2].substring(0, 2)));
                        long longStartTime = recordInfo.getLongStartTime();
                        long longEndTime24Hours = recordInfo.getLongEndTime24Hours();
                        // An end time not after the start time would divide by zero or give a
                        // negative span, so the progress bar is left untouched then.
                        if (longEndTime24Hours > longStartTime) {
                            // Percent of the record already played. The multiply by 100 happens in
                            // long arithmetic before the divide. Example: start 3600, end 7200,
                            // current 5400 gives 1800 * 100 / 3600 = 50. The value is not clamped,
                            // so a current time outside the record gives a value outside 0–100.
                            int progress = (int) ((WbsMonitorActivity.getCurrentTime(WbsMonitorActivity.this) - longStartTime) * 100L
                                    / (longEndTime24Hours - longStartTime));
                            // While the user drags the bar, the player does not overwrite its
                            // position.
                            if (!WbsMonitorActivity.isSeeking(WbsMonitorActivity.this)) {
                                WbsMonitorActivity.getProgressBar(WbsMonitorActivity.this).setProgress(progress);
                            }
                        }
                    }
                }
            }
        });
        currentPlayer.setFrameListener(this);
        currentPlayer.setOnGestureListener(new VideoWndCtrl.OnGestureListener() {
            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                WbsMonitorActivity.onVideoTapped(WbsMonitorActivity.this);
                if (WbsMonitorActivity.isFishEyeMode(WbsMonitorActivity.this) && WbsMonitorActivity.isSplitSupported(WbsMonitorActivity.this)) {
                    // Leave the split mode, or split towards the tapped half of the view
                    if (WbsMonitorActivity.getPlayer(WbsMonitorActivity.this).getSplitMode() != 0) {
                        WbsMonitorActivity.getPlayer(WbsMonitorActivity.this).setSplitMode(0);
                    } else if (event.getX() <= view.getWidth() / 2) {
                        WbsMonitorActivity.getPlayer(WbsMonitorActivity.this).setSplitMode(1);
                    } else {
                        WbsMonitorActivity.getPlayer(WbsMonitorActivity.this).setSplitMode(2);
                    }
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }

            @Override
            public boolean onFling(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (WbsMonitorActivity.isVideoZoomable(WbsMonitorActivity.this) && WbsMonitorActivity.isPtzEnabled(WbsMonitorActivity.this)
                        && (WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).getVisibility() == View.VISIBLE
                        || WbsMonitorActivity.getVerticalSeekBar(WbsMonitorActivity.this).getVisibility() == View.VISIBLE)) {
                    // Sync the seek bars with the current zoom
                    WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).setProgress((int) ((WbsMonitorActivity.getPlayer(WbsMonitorActivity.this)
                            .getScale(1.0, WbsMonitorActivity.getScaleLevel(WbsMonitorActivity.this)) - 1F)
                            / (1F / WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    WbsMonitorActivity.getVerticalSeekBar(WbsMonitorActivity.this).setProgress((int) ((WbsMonitorActivity.getPlayer(WbsMonitorActivity.this)
                            .getScale(1.0, WbsMonitorActivity.getScaleLevel(WbsMonitorActivity.this)) - 1F)
                            / (1F / WbsMonitorActivity.getVerticalSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    WbsMonitorActivity activity = WbsMonitorActivity.this;
                    WbsMonitorActivity.computeScale(activity, WbsMonitorActivity.getScaleSeekBar(activity).getProgress());
                    // Converts back from the step count. Example: 5 * (1/10) + 1 = 1.5. This has
                    // to stay the inverse of the conversion above.
                    WbsMonitorActivity.applyScaleBase(activity, WbsMonitorActivity.getScaleSeekBar(activity).getProgress()
                            * (1F / WbsMonitorActivity.getScaleSeekBar(activity).getSmallSubCount()) + 1f);
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // Showing the controls also closes the function panel and resets the PTZ button,
                // so the two do not overlap.
                if (WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).isShowing()) {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).hide();
                } else {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).show();
                    if (WbsMonitorActivity.getFunctionPanel(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                        WbsMonitorActivity.getFunctionPanel(WbsMonitorActivity.this).setVisibility(View.GONE);
                        WbsMonitorActivity.getPtzButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                }
                WbsMonitorActivity.getFishEyeView(WbsMonitorActivity.this).refresh();
                return false;
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }
        });
        currentPlayer.setOnPlayStartListener(new DeviceSelectListener() {
            @Override
            public void onPlayStarted(MsgContent argData) {
                WbsMonitorActivity.resetPlaybackState(WbsMonitorActivity.this);
                WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).setPlayState(true);
                // Normal-length cloud playback may trigger the coin task. Short records refresh
                // the alarm messages only in mode 2.
                if (WbsMonitorActivity.getPlayer(WbsMonitorActivity.this).getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_NORMAL) {
                    if (CoinWebFragment.taskMap.containsKey(TaskEnum.playBackCloudVideo)) {
                        WbsMonitorActivity.this.requestWatchCoinTask();
                    }
                } else if (WbsMonitorActivity.getAlarmMode(WbsMonitorActivity.this) == 2) {
                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).refreshAlarmMsg();
                }
            }
        });
        currentPlayer.setOnPlayCompleteListener(new OnPlayCompleteListener() {
            @Override
            public void onPlayComplete() {
                // Restart at most once within a minute
                if (WbsMonitorActivity.getLastTimestamp(WbsMonitorActivity.this) == -1L) {
                    WbsMonitorActivity.setLastTimestamp(WbsMonitorActivity.this, System.currentTimeMillis());
                } else if (System.currentTimeMillis() - WbsMonitorActivity.getLastTimestamp(WbsMonitorActivity.this) < 60 * 1000L) {
                    return;
                } else {
                    WbsMonitorActivity.setLastTimestamp(WbsMonitorActivity.this, -1L);
                }
                if (WbsMonitorActivity.isAutoPlay(WbsMonitorActivity.this)) {
                    ToastUtils.show(FunSDK.TS("Play_completed_restart"));
                    WbsMonitorActivity.getFishEyeView(WbsMonitorActivity.this).release();
                    WbsMonitorActivity.getFishEyeView(WbsMonitorActivity.this).reset();
                    WbsMonitorActivity.getPlayer(WbsMonitorActivity.this).stop();
                    WbsMonitorActivity.getPlayButton(WbsMonitorActivity.this).setBtnValue(0);
                    WbsMonitorActivity.getStopButton(WbsMonitorActivity.this).setBtnValue(0);
                    // The new play starts 1000 ms after stop, from pendingIndex. Because it runs
                    // on uiHandler, it fires even if another record was selected meanwhile.
                    WbsMonitorActivity.this.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WbsMonitorActivity.setPlayIndex(WbsMonitorActivity.this, 0);
                            WbsMonitorActivity.getPlayer(WbsMonitorActivity.this)
                                    .startPlay(WbsMonitorActivity.getPendingIndex(WbsMonitorActivity.this));
                        }
                    }, 1000L);
                } else {
                    WbsMonitorActivity.onPlayEnded(WbsMonitorActivity.this);
                }
            }
        });
        currentPlayer.setModeListener(this);
        currentPlayer.setPosition(position);
        // In mode 2 the player is set up but not started here.
        if (2 != alarmMsgMode) {
            currentPlayer.startPlay(playPosition);
        }
        firstFrame = true;
        // Listen for fish-eye frames
        currentPlayer.setOnFishEyeFrameListener(new OnRecordListener() {

            @Override
            public void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame frame) {
                // Only software fish-eye frames are handled. The cast in applyFrame relies on this
                // check.
                if (!(frame instanceof SDK_FishEyeFrameSW)) {
                    return;
                }
                // The follow-up changes views, so it is posted to the main looper rather than run
                // on the calling thread.
                new Handler(Looper.getMainLooper()).post(() -> applyFrame(frame));
            }

            private void applyFrame(SDK_FishEyeFrame frame) {
                if (((SDK_FishEyeFrameSW) frame).st_1_lensType == 8) {
                    // The flag is cleared before the mode is applied, so repeated frames of this
                    // lens type set the mode up only once.
                    if (WbsMonitorActivity.needsLensSetup(WbsMonitorActivity.this)) {
                        WbsMonitorActivity.setPendingLensSetup(WbsMonitorActivity.this, false);
                        WbsMonitorActivity.applyFishEyeMode(WbsMonitorActivity.this);
                    }
                } else {
                    // Any other lens type hides both zoom seek bars and resets the playback state.
                    WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    WbsMonitorActivity.getVerticalSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    WbsMonitorActivity.resetPlaybackState(WbsMonitorActivity.this);
                }
            }
        });
        speedSeekBar.setOnSeekBarChangeListener(this);
        addFishEyeView();
    }

    @Override
    public void onProgress(int progress, int mediaIndex, boolean dragging) {
        // The selected window's play window is used without a null check, so it must exist
        // whenever progress arrives.
        channelWindows[multiWinLayout.getSelectedId()].getPlayWindow().setProgress(progress, mediaIndex, dragging);
        numberPickDialog.dismiss();
    }

    /**
     * Capabilities are checked only for the first device id. The light and alert labels are joined
     * with "/" when both are supported.
     */
    public final void showLightTip(int nWinSelIndex) {
        String devId = devIds[0];
        int channel = channelWindows[nWinSelIndex].getChannel();
        if (capabilityChecker.isSupport(devId, channel, "SupportCameraWhiteLight", true)
                || capabilityChecker.isSupport(devId, channel, "SupportDoubleLightBoxCamera", true)
                || capabilityChecker.isSupportPath(devId, channel, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (capabilityChecker.isSupport(devId, channel, "IntellAlertAlarm", true)) {
                bottomFragment.clearPlaybackFilter(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.clearPlaybackFilter(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (capabilityChecker.isSupport(devId, channel, "IntellAlertAlarm", true)) {
            bottomFragment.clearPlaybackFilter(FunSDK.TS("TR_Alert"));
        }
    }

    /**
     * Extra functions are looked up for the first device only. The check box and panel button
     * follow that result.
     */
    public final void updateLightButtons(int index) {
        if (DataCenter.getInstance().isSupportExtraFunc(devIds[0])) {
            if (null != bottomFragment) {
                bottomFragment.applyPlaybackSpeed(channelWindows[index].getChannel(), true);
            }
            checkBox.setVisibility(View.VISIBLE);
            btnBottomPanel.setVisibility(View.VISIBLE);
        } else {
            if (null != bottomFragment) {
                bottomFragment.applyPlaybackSpeed(channelWindows[index].getChannel(), false);
            }
            checkBox.setVisibility(View.GONE);
            btnBottomPanel.setVisibility(View.GONE);
        }
    }

    public final void initBottomFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction frontTrans = fm.beginTransaction();
        frontTrans.setCustomAnimations(com.see.iot.R.anim.quick_left_in, com.see.iot.R.anim.quick_left_out);
        Bundle args = new Bundle();
        args.putString("deviceId", devIds[0]);
        DataCenter.getInstance().setCurrentDevId(devIds[0]);
        Intent intent = getIntent();
        fromSettings = intent.getBooleanExtra("isToPlayBack", false);
        alarmFromIntent = intent.getBooleanExtra("isToAlarmMsg", false);

        if (fromSettings) {
            args.putBoolean("isToPlayBack", true);
            args.putInt("chnId", intent.getIntExtra("chnId", 0));
            args.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
            args.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
            alarmMsgMode = 1;
        }
        // Runs after the playback branch. When both extras are set, chnId and alarmMsgMode are
        // overwritten here.
        if (alarmFromIntent) {
            args.putBoolean("isToAlarmMsg", true);
            args.putInt("chnId", intent.getIntExtra("DATE_TIME_STR", 0));
            args.putString("alarmTime", intent.getStringExtra("alarmTime"));
            args.putString("couldState", intent.getStringExtra("couldState"));
            alarmMsgMode = 2;
        }

        // An existing fragment instance is reused, and its arguments and device are set again on
        // each call.
        if (bottomFragment == null) {
            bottomFragment = new WbsMonitorBottomFragment(this, capabilityChecker);
        }
        bottomFragment.setArguments(args);
        bottomFragment.c5(false);
        bottomFragment.setOnRecordTouchListener(recordTouchListener);
        bottomFragment.setDevice(devIds[0], channelIds[0]);

        // The tag is the MonitorBottomFragment class name. Lookups for this fragment elsewhere
        // must use the same tag.
        Fragment tempFragment = fm.findFragmentByTag(MonitorBottomFragment.class.getName());
        if (tempFragment == null) {
            frontTrans.add(com.see.iot.R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).commit();

        } else {
            if (bottomFragment.isHidden()) {
                frontTrans.show(bottomFragment).commit();
            }
        }
    }

    /**
     * The low-power background replaces any image. A negative parsed level hides the battery view.
     */
    public final void showBatteryLevel(String fElectricity) {
        WbsMonitorActivity.this.vrImageView.setImagePath(null);
        WbsMonitorActivity.this.vrImageView.setResource(com.see.iot.R.drawable.low_power_bg);
        int nPer = parseElectricity(fElectricity);
        if (nPer >= 0) {
            WbsMonitorActivity.this.batteryView.setShowPercent(false);
            WbsMonitorActivity.this.batteryView.setPercent(nPer);
            WbsMonitorActivity.this.batteryView.setVisibility(View.VISIBLE);
        } else {
            WbsMonitorActivity.this.batteryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setChannelFlag(int channelIndex, boolean flag) {
        channelWindows[multiWinLayout.getSelectedId()].setChannelFlag(channelIndex, flag);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(com.see.iot.R.style.SampleTheme);
        setContentView(com.see.iot.R.layout.activity_monitor_wbs);
        // Keeps the screen on and lets the monitor show over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        initFromIntent();
        initViews();
        bindListeners();
        // An initial channel past the end of channelIds falls back to window 0.
        int channelIndex = initialChannel;
        if (channelIndex >= channelIds.length) {
            channelIndex = 0;
        }
        showWindowGroup(channelIndex);
        addFishEyeView();
        new EventTracker(EventCode.INTO_PAGE_MONITOR).report();
        // Register for events
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcastReceiver = new NetworkChangeReceiver();
        // RECEIVER_EXPORTED exists only from API 33. Older versions use the overload without
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        contentObserver = new AutoRotateObserver(uiHandler);
        windowParams = getWindow().getAttributes();

        bitrateListener = new PlayerController(this);
        // Alarm config is loaded only for a plain monitor launch, not when opened for playback or
        // an alarm message.
        if (!fromSettings && !alarmFromIntent) {
            alarmPresenter.load(devIds[0], true);
        }

        remoteControl = new RemoteControl();

        setStatusBarVisible(false);
        findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(com.see.iot.R.color.video_color));
        initStatusBar();
        StatusBarUtils.adaptContentView(getContext(), findViewById(android.R.id.content));
    }

    /**
     * Initialize the devices and channels from the information of the SDBDeviceInfo object.
     * <p></p>
     * If {@link SDBDeviceInfo#getChnCount() getChnCount} &gt; 1, that count is used; otherwise the channel
     * count cached for the device is read. For every channel the {@link #devIds device}, {@link #channelIds channel},
     * {@link #channelIndexes channel type} and {@link #devChnStates channel state} are filled in.
     * @param info Initialization info
     */
    public final void loadChannelInfo(SDBDeviceInfo info) {
        // The cached count is keyed by devIds[0], so devIds must already hold at least one entry.
        // A stored or reported count of 0 leaves all four arrays empty.
        int chnCount;
        if (info.getChnCount() > 1) {
            chnCount = info.getChnCount();
        } else {
            chnCount = PreferenceHelper.getInstance(this).getInt("device_chn_count" + devIds[0], 0);
        }
        // All four arrays are rebuilt with the same length and are indexed by channel.
        devIds = new String[chnCount];
        channelIds = new int[chnCount];
        channelIndexes = new int[chnCount];
        devChnStates = new int[chnCount];
        for (int i = 0; i < chnCount; i++) {
            // Every channel shares the same serial number and type.
            devIds[i] = info.getSN();
            channelIds[i] = i;
            channelIndexes[i] = info.st_7_nType;
            ChannelStateProvider stateProvider = ChannelStateProvider.getInstance();
            devChnStates[i] = stateProvider.getChannelState(info.getSN(), i);
            // A state of 0 means none is known, and the default state is used instead.
            if (devChnStates[i] == 0) {
                devChnStates[i] = stateProvider.getDefaultChannelState(info.getSN(), i);
            }
        }
    }
}
