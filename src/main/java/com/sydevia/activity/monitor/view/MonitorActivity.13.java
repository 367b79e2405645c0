package com.sydevia.activity.monitor.view;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.lifecycle.Lifecycle;
import com.lib.FunSDK;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;

import base.BaseActivity2;

import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import app.dorlario.ControlsHelper;
import dialog.LoadingDialog;
import wc.FishEyeFrameSource;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import app.common.ApiClient;
import api.ApiService;
import panorama.LensController;
import panorama.LensHelper;
import player.ChannelController;
import player.MultiChannelController;
import player.SplitViewController;
import util.PreferenceHelper;
import app.common.Logger;
import app.common.ToastUtils;
import window.ChannelWindow;

import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import listener.ModeListener;
import listener.DeviceSelectListener;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener,
        OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, listener.FrameListener, CompoundButton.OnCheckedChangeListener,
        ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
        com.sydevia.fragment.device.DeviceFragment.DeviceCallback, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {
    public ButtonCheck pipButton;
    public BubbleSeekBar bubbleSeekBar;
    public RingProgressView ringProgressView;
    public ArcProgressBar arcProgressBar;
    public boolean isNormalMode;
    public ButtonCheck streamButton;
    public RelativeLayout extraLayout;
    public ButtonCheck splitButton;
    public ChannelWindow primaryPlayer2;
    public ChannelWindow secondaryPlayer2;
    public ChannelWindow[] playerArray;
    public ChannelController leftPlayer;
    public ChannelController rightPlayer;
    public MultiWinLayout multiWinLayout;
    public RadioButton radioButton;
    public BatteryView batteryView;
    public TextView statusText;
    public RelativeLayout leftWindowLayout;
    public boolean audioOn;
    public RelativeLayout.LayoutParams mWndLP;
    public RelativeLayout rightWindowLayout;
    public RelativeLayout mainLayout;
    public ButtonCheck fullScreenButton;
    public boolean isLivePlay;
    public ImageView bottomIcon;
    public ImageView panoramaButton;
    public LinearLayout toolLayout;
    public View coverView;
    public ButtonCheck voiceButton;
    public ButtonCheck recordButton;
    public LensHelper lensHelper;
    public PtzLocateView ptzLocateView;
    public ButtonCheck captureButton;
    public AlertDialog alertDialog;
    public PtzLocateView fullPtzLocateView;
    public String[] deviceIds;
    public boolean scaleLocked;
    public XMScaleSeekBar scaleSeekBar;
    public ButtonCheck ptzButton;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public LinearLayout menuLayout;
    public MonitorBottomFragment bottomFragment;
    public ButtonCheck scaleButton;
    public ChannelController currentPlayer;
    public ButtonCheck muteButton;
    public int playMode;
    public ButtonCheck btnCheckThird;
    public Button actionButton;
    public LensController zoomController;
    public boolean isFullScreen = false;
    public float aspectRatio2 = 16.0f / 9;
    public final Handler uiHandler = new Handler();
    /**
     * Width and height start out equal, so the pip resize in onFishEyeFrame is skipped until they
     * differ.
     */
    public int windowWidth = 0;
    public int windowHeight = 0;
    public boolean ignoreStartTime = false;
    /**
     * Cleared once the first fish-eye frame has been handled. This turns the one-time setup steps
     * into per-frame updates.
     */
    public boolean firstFrame = true;
    public Calendar calendar = Calendar.getInstance();
    /**
     * -1 means no time entry is selected, and playAtTime resets it to this value on every seek.
     */
    public int selectedTimeIndex = -1;
    public int windowMode = 21;

    /**
     * This only writes when the per-device-and-channel single-pip flag is set. Keys carry the
     * device id but not the channel, and onFishEyeFrame reads them back under the same names.
     */
    public final void savePipZoom(ChannelWindow playerArray) {
        if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + playerArray.getDevId() + playerArray.getChannel(), false)) {
            double[] mRegion = new double[4];
            playerArray.getZoomRegion(mRegion);
            // An all-zero region is not written, so a previously saved region stays in place.
            if (mRegion[0] != 0 || mRegion[1] != 0 || mRegion[2] != 0 || mRegion[3] != 0) {
                PreferenceHelper.getInstance(MonitorActivity.this).putString("pip_zoom_rx" + playerArray.getDevId(), String.valueOf(mRegion[0]));
                PreferenceHelper.getInstance(MonitorActivity.this).putString("pip_zoom_ry" + playerArray.getDevId(), String.valueOf(mRegion[1]));
                PreferenceHelper.getInstance(MonitorActivity.this).putString("pip_zoom_rz" + playerArray.getDevId(), String.valueOf(mRegion[2]));
                PreferenceHelper.getInstance(MonitorActivity.this).putString("pip_zoom" + playerArray.getDevId(), String.valueOf(mRegion[3]));
            }

        }
    }

    public final void resetBottomFragment() {
        bottomFragment.updateAlarmMsgFilter();
    }

    public final void playFromDayStart(int position) {
        // Calendar.MONTH is zero-based, so January (0) becomes 1. Hours, minutes and seconds are
        // zeroed to get the start of the calendar's current day.
        int[] cal = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
        int timeType = FunSDK.ToTimeType(cal);
        // position serves both as the seek position and as the offset added to that day-start
        // value. For example, day start T with position 3600 plays at T + 3600.
        playAtTime(position, timeType + position);
    }

    @Override
    public void refreshBottomFragment() {
        // The bottom fragment may not exist yet.
        if (bottomFragment != null) {
            bottomFragment.hideAllPanels();
        }
    }

    @Override
    public void stopAllPlayers() {
        // Side players are created lazily in playAtTime, so any of them may still be null here.
        if (currentPlayer != null)
            currentPlayer.stopPlay();
        if (leftPlayer != null)
            leftPlayer.stopPlay();
        if (rightPlayer != null)
            rightPlayer.stopPlay();
    }

    public void playSelectedDevice() {
        // The same selected index addresses deviceIds and playerArray, so both arrays must cover
        // every window id. A null or empty id in the selected slot does nothing.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return;
        }
        String devId = MyApplication.getRealDevId(deviceIds[multiWinLayout.getSelectedId()]);
        // Extra windows are started only when the main start call returns non-null. They are
        // skipped if their play state is not 0.
        if (playerArray[multiWinLayout.getSelectedId()].startPlay(devId) != null) {
            onTimeout();
            if (audioOn) {
                // the order in which the extra windows are started depends on the layout
                if (isScaleSwapNeeded()) {
                    if (isSpecialWindowMode() && secondaryPlayer2.getPlayState() == 0) {
                        secondaryPlayer2.startPlay(devId);
                    }
                    if (primaryPlayer2.getPlayState() == 0) {
                        primaryPlayer2.startPlay(devId);
                    }
                } else {
                    if (primaryPlayer2.getPlayState() == 0) {
                        primaryPlayer2.startPlay(devId);
                    }
                    if (isSpecialWindowMode() && secondaryPlayer2.getPlayState() == 0) {
                        secondaryPlayer2.startPlay(devId);
                    }
                }
            }
        }
    }

    public void finishCloudPlaybackTask() {
        ApiService apiService = ApiClient.create(ApiService.class);
        HashMap map = new HashMap<>();
        map.put("taskCode", "WATCH_CLOUD_PLAYBACK");
        // The task is reported with the phone's default time zone id.
        map.put("tz", "" + TimeZone.getDefault().getID());
        Call<BaseResponse<CoinTaskFinishBean>> call = apiService.finishTask(map);
        LoadingDialog.getInstance(this).show();
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFail(String message) {
                LoadingDialog.getInstance(MonitorActivity.this).dismiss();
            }

            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
                // The reward dialog depends on the screen being resumed, but the check event is
                // always posted when data is present. The loading dialog shown before the call is
                // dismissed on both success and failure.
                if (response.body().getData() != null) {
                    // only show the reward dialog while the screen is in the foreground
                    if (Lifecycle.State.RESUMED == MonitorActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(response.body().getData()).show(MonitorActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventBus.getDefault().post(new CoinTaskCheckEvent());
                }
                LoadingDialog.getInstance(MonitorActivity.this).dismiss();
            }
        });
    }

    public void playAtTime(int position, int time) {
        bubbleSeekBar.setVisibility(View.VISIBLE);
        selectedTimeIndex = -1;
        // With ignoreStartTime set, the main player seeks with 0 instead of time. The side players
        // below still receive time.
        if (ignoreStartTime) {
            currentPlayer.seekPlay(position, 0, null);
        } else {
            // The handle is read before seekPlay so the check reflects whether playback had
            // started before this call. Display mode 7 is forced only on that first start.
            boolean notStarted = currentPlayer.getPlayHandle() == 0;
            currentPlayer.seekPlay(position, time, null);
            if (notStarted && audioOn && playMode != 0) {
                currentPlayer.setDisplayMode(7);
            }
        }
        if (audioOn) {
            // In play mode 0 each side player seeks on its own to the same time, and the right one
            // only in the special window mode. In other modes the side players take their
            // channel's play info from the multi-channel controller instead of seeking.
            if (playMode == 0) {
                if (leftPlayer != null) {
                    leftPlayer.seekPlay(position, time, null);
                }
                if (isSpecialWindowMode()) {
                    if (rightPlayer != null) {
                        rightPlayer.seekPlay(position, time, null);
                    }
                }
            } else {
                if (leftPlayer != null && currentPlayer instanceof MultiChannelController) {
                    leftPlayer.setPlayInfo(((MultiChannelController) currentPlayer).getChannelPlayInfo(leftPlayer.getChannel()));
                    leftPlayer.setDisplayMode(7);
                }
                if (rightPlayer != null && currentPlayer instanceof MultiChannelController) {
                    rightPlayer.setPlayInfo(((MultiChannelController) currentPlayer).getChannelPlayInfo(rightPlayer.getChannel()));
                    rightPlayer.setDisplayMode(7);
                }
            }
        } else if (currentPlayer instanceof SplitViewController && currentPlayer.isWindowBusy()) {
            // split the picture of the current player into the side windows
            if (windowMode == 0) {
                if (leftPlayer == null) {
                    leftPlayer = new SplitViewController(this, 1, leftWindowLayout, null, DataCenter.getInstance().getCurrentDevId());
                }
                // A side window that does not yet share the current player's handle is bound to
                // it. One that already shares it only has its region moved.
                if (leftPlayer.getPlayHandle() != currentPlayer.getPlayHandle()) {
                    leftPlayer.bindPlayHandle(currentPlayer.getPlayHandle(), 0.0F, 1.0F, 0.5F, 0.0F, true);
                } else {
                    leftPlayer.setViewRegion(0.0F, 1.0F, 0.5F, 0.0F, true);
                }
                leftPlayer.setSubView(true);
                leftPlayer.setDisplayMode(7);
            } else {
                if (leftPlayer == null) {
                    leftPlayer = new SplitViewController(this, 1, leftWindowLayout, null, DataCenter.getInstance().getCurrentDevId());
                }
                if (leftPlayer.getPlayHandle() != currentPlayer.getPlayHandle()) {
                    // In the first pair of values, left covers 0 to 2/3 and right covers 1/3 to 1,
                    // so the two overlap in the middle third. Both use the same second pair, 5/12
                    // and 1/12.
                    leftPlayer.bindPlayHandle(currentPlayer.getPlayHandle(), 0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
                } else {
                    leftPlayer.setViewRegion(0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
                }
                leftPlayer.setSubView(true);
                leftPlayer.setDisplayMode(7);
                if (rightPlayer == null) {
                    rightPlayer = new SplitViewController(this, 1, rightWindowLayout, null, DataCenter.getInstance().getCurrentDevId());
                }
                if (rightPlayer.getPlayHandle() != currentPlayer.getPlayHandle()) {
                    rightPlayer.bindPlayHandle(currentPlayer.getPlayHandle(), 0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
                } else {
                    rightPlayer.setViewRegion(0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
                }
                rightPlayer.setSubView(true);
                rightPlayer.setDisplayMode(7);
            }
            setupTouchListeners();
            // A view 0 that is not a GLSurfaceView20 is destroyed and recreated before its region
            // is initialised. An existing GLSurfaceView20 only has its region changed.
            if (!(currentPlayer.getVideoWnd().getView(0) instanceof GLSurfaceView20)) {
                currentPlayer.destroyVideoView();
                currentPlayer.getVideoWnd().createView(0);
                currentPlayer.getVideoWnd().getView(0);
                currentPlayer.initViewRegion(0.0F, 1.0F, 1.0F, 0.5F, true);
            } else {
                currentPlayer.setViewRegion(0.0F, 1.0F, 1.0F, 0.5F, true);
            }
        }
    }

    @Override
    public void onFishEyeFrame(FishEyeFrameSource jsonFishEyeFrame, SDK_FishEyeFrame fishEyeFrame) {
        if (fishEyeFrame instanceof MultiLensParam) {
            MultiLensParam fishEyeFrame2 = (MultiLensParam) fishEyeFrame;
            byte sensor = 0;
            // Only stream types 0 and 1 pick a sensor value from the frame. Any other stream type
            // keeps sensor 0.
            if (jsonFishEyeFrame.streamType == 0) {
                sensor = fishEyeFrame2.st_1_sensorMain;
            } else if (jsonFishEyeFrame.streamType == 1) {
                sensor = fishEyeFrame2.st_2_sensorExtra;
            }
            float currentScale = fishEyeFrame2.st_4_times;
            ChannelWindow channelWindow = null;
            // The first window whose player id matches wins. A frame for a player not in
            // playerArray is dropped by the return below.
            for (ChannelWindow channelWindow2 : playerArray) {
                if (channelWindow2.getPlayerId() == jsonFishEyeFrame.playerId) {
                    if (channelWindow == null) {
                        channelWindow = channelWindow2;
                    }
                }
            }
            if (channelWindow == null) {
                return;
            }
            // The scale is persisted only when the frame's scale stream is the one this window is
            // showing, so frames from the other stream do not overwrite it.
            if (fishEyeFrame2.st_3_scaleStream == channelWindow.getStreamType()) {
                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("last_change_scale_times" + channelWindow.getDevId(), fishEyeFrame2.st_4_times);
            }

            zoomController.setSensor(sensor);

            if (zoomController.getLensInfo() != null) {
                if (sensor > 0) {
                    // With a sensor index above 0 the ratio is (max zoom + 1) / sensor. For
                    // example, max zoom 5 on sensor 2 gives 3.0. Sensor 0 uses the current zoom
                    // times + 1 instead.
                    channelWindow.setZoomRatio((zoomController.getMaxZoom(sensor) + 1.0F) / sensor);
                } else {
                    channelWindow.setZoomRatio(zoomController.getZoomTimes(sensor) + 1.0F);
                }
            }
            boolean supportScaleTwoLens = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + jsonFishEyeFrame.devId, false);
            boolean supportScaleThreeLens = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + jsonFishEyeFrame.devId, false);
            PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + jsonFishEyeFrame.devId, false);
            PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("MultiLensThreeSensor" + jsonFishEyeFrame.devId, false);
            // Devices without a two- or three-lens scale flag stop here. For them the sensor and
            // zoom ratio set above are all that changes.
            if (!supportScaleTwoLens && !supportScaleThreeLens) {
                return;
            }
            if (!supportScaleTwoLens && !supportScaleThreeLens) {
                channelWindow.setLensWidthRatio(zoomController.getLensWidthRatio(jsonFishEyeFrame.devId, sensor));
                channelWindow.setLensHeightRatio(zoomController.getLensHeightRatio(jsonFishEyeFrame.devId, sensor));
                channelWindow.setSensor(sensor);
                if (!zoomController.isSingleLens()) {
                    channelWindow.setLensParams(zoomController.getLensParams());
                }
            } else {

                // The automatic switch needs all of these: stream 0, a frame scale stream equal to
                // the window's stream type, no scale lock, a single window, a hidden extra layout
                // and a seek bar with at least 7 sub steps. The check runs on the main looper
                // because it changes view visibility.
                if (fishEyeFrame2.st_3_scaleStream == channelWindow.getStreamType() && fishEyeFrame2.st_3_scaleStream == 0 && !scaleLocked) {
                    if (multiWinLayout.isSingleWindow()) {
                        if (extraLayout.getVisibility() != View.VISIBLE) {
                            if (scaleSeekBar.getSubCount() >= 7) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The threshold is st_4_times + 1 >= 5, so the branch is
                                        // entered from 4.0 times upward (4.0 + 1 = 5.0). When the
                                        // change count is already 2, only the lens-switching flag
                                        // is set. Otherwise the cover is shown and the zoom is
                                        // reset the first time, and later frames only apply the
                                        // new scale while playing.
                                        if (fishEyeFrame2.st_4_times + 1.0F >= 5.0F && !MonitorActivity.isPlayerReady(MonitorActivity.this)) {
                                            if (MonitorActivity.getChangeCount(MonitorActivity.this) == 2) {
                                                MonitorActivity.setLensSwitching(MonitorActivity.this, true);
                                            } else if (MonitorActivity.this.getViewVisibility(R.id.fl_extra_layout) != View.VISIBLE) {
                                                MonitorActivity.setPlaying(MonitorActivity.this, true);
                                                MonitorActivity.this.setViewVisibility(R.id.view_cover, View.VISIBLE);
                                                MonitorActivity.doUpdateFishEyeState(MonitorActivity.this);

                                                MonitorActivity.getZoomController(MonitorActivity.this)
                                                        .resetZoom(MonitorActivity.getChnIds(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                                        .getSelectedId()], 0, 1, -1);

                                                MonitorActivity.applyZoomScale(MonitorActivity.this, fishEyeFrame2.st_4_times);
                                                MonitorActivity.getOverlayView(MonitorActivity.this).setVisibility(View.VISIBLE);
                                                MonitorActivity.getPreviewImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                                            } else if (MonitorActivity.isPlaying(MonitorActivity.this)) {
                                                MonitorActivity.applyZoomScale(MonitorActivity.this, fishEyeFrame2.st_4_times);
                                            }
                                        } else if (MonitorActivity.isPlaying(MonitorActivity.this)) {
                                            MonitorActivity.setPlaying(MonitorActivity.this, false);
                                            MonitorActivity.this.exitPip();
                                            MonitorActivity.setChangeCount(MonitorActivity.this, 0);
                                            MonitorActivity.getOverlayView(MonitorActivity.this).setVisibility(View.GONE);
                                            MonitorActivity.getPreviewImage(MonitorActivity.this).setVisibility(View.GONE);
                                        }
                                    }
                                });

                            }
                        }
                    }
                }


                // Seek bar progress is the small sub count times the scale, truncated. For
                // example, 10 × 2.35 gives 23. Bars the user is dragging are left alone so
                // incoming frames do not fight the touch.
                if (firstFrame || fishEyeFrame2.st_3_scaleStream == channelWindow.getStreamType()) {
                    zoomController.setZoomTimes(currentScale);

                    if (!scaleSeekBar.isTouching()) {
                        scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * currentScale));
                    }

                    if (!scaleVerticalSeekBar.isTouching()) {
                        scaleVerticalSeekBar.setProgress((int) (scaleVerticalSeekBar.getSmallSubCount() * currentScale));
                    }
                    PreferenceHelper.getInstance(MonitorActivity.this).putFloat("turn_around_step_length_multi" + jsonFishEyeFrame.devId, currentScale);
                }

                // On the first frame from the other scale stream, the seek bar's current position
                // is pushed back to the device. This happens only once, because firstFrame is
                // cleared further down.
                if (firstFrame && fishEyeFrame2.st_3_scaleStream != channelWindow.getStreamType()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.getZoomController(MonitorActivity.this).changeZoom(jsonFishEyeFrame.devId, jsonFishEyeFrame.streamType,
                                    MonitorActivity.getScaleSeekBar(MonitorActivity.this).getProgress(), -1,
                                    MonitorActivity.isWindowReady(MonitorActivity.this) ? 2 : 1);
                        }
                    });

                }

            }
            // -1 marks an unset default sensor, so the first frame records its sensor and applies
            // the scale settings exactly once.
            if (zoomController.getDefaultSensor() == -1.0F) {
                zoomController.setDefaultSensor(sensor);
                applyScaleSettings(jsonFishEyeFrame.devId);
            }

            // Clearing firstFrame here ends the one-time handling above for all later frames.
            firstFrame = false;
            channelWindow.setStopZoom(false);
        } else if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            if (multiWinLayout.isSingleWindow()) {
                if (isFishSwitchEnabled(jsonFishEyeFrame.devId, jsonFishEyeFrame.channel)) {
                    scaleButton.setVisibility(View.GONE);
                }
            }

            if (!isMultiChnSplitEnabled()) {
                btnCheckThird.setVisibility(View.GONE);
                bottomFragment.setMonitorRecording(false);
            }

            if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + jsonFishEyeFrame.devId + jsonFishEyeFrame.channel, false) && multiWinLayout.isSingleWindow()) {

                if (!isFullScreen) {


                    // Equal width and height skip the resize. Capping windowWidth at windowHeight
                    // makes the two equal when width was larger, so later frames do not resize
                    // again. The new height is screenWidth / aspectRatio2; with the default 16/9
                    // and a width of 1080 this gives 607.
                    if (windowWidth != windowHeight) {
                        initWndScale();
                        mWndLP.height = (int) (screenWidth / aspectRatio2);
                        Logger.log("tag1", "11 mWndLP.height = " + mWndLP.height);
                        mWndLP.width = screenWidth;
                        if (windowWidth > windowHeight) {
                            windowWidth = windowHeight;
                        }
                        updateWindowLayout();
                    }
                }

                // Setup runs on the first frame, or again whenever the window's shape type is no
                // longer 22.
                if (firstFrame || playerArray[multiWinLayout.getSelectedId()].getVRSoftShapeType() != 22) {
                    firstFrame = false;
                    playerArray[multiWinLayout.getSelectedId()].setVRShapeType(22);
                    bottomIcon.setVisibility(View.VISIBLE);
                    pipButton.setVisibility(View.GONE);
                    int drawMode = playerArray[multiWinLayout.getSelectedId()].getDrawModeValue();
                    // Draw modes -1 and 3 are both treated as normal mode and forced to 3 with the
                    // arc bar hidden. Any other mode becomes 0, and the arc bar is shown only when
                    // the X offset is a number.
                    if (drawMode == -1 || drawMode == 3) {
                        if (multiWinLayout.isSingleWindow()) {
                            isNormalMode = true;
                            bottomIcon.setImageResource(R.drawable.icon_normal_mode);
                            if (bottomFragment != null) {
                                bottomFragment.setMonitorChannel(16, true);
                            }
                        }
                        arcProgressBar.setVisibility(View.GONE);
                        playerArray[multiWinLayout.getSelectedId()].setDrawMode(3);
                    } else {
                        if (multiWinLayout.isSingleWindow()) {
                            isNormalMode = false;
                            bottomIcon.setImageResource(R.drawable.ic_show_pip);
                            if (bottomFragment != null) {
                                bottomFragment.setMonitorChannel(16, false);
                            }
                        }
                        if (!Float.isNaN(playerArray[multiWinLayout.getSelectedId()].getRelativeXOffset())) {
                            arcProgressBar.setVisibility(View.VISIBLE);
                        }
                        playerArray[multiWinLayout.getSelectedId()].setDrawMode(0);
                    }

                    setupPipGesture(playerArray[multiWinLayout.getSelectedId()]);

                    String rx = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom_rx" + jsonFishEyeFrame.devId, "");
                    String ry = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom_ry" + jsonFishEyeFrame.devId, "");
                    String rz = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom_rz" + jsonFishEyeFrame.devId, "");
                    String zoomScale = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom" + jsonFishEyeFrame.devId, "");
                    // If any of the four saved pip values is missing, the arc bar follows the
                    // current offset as offset × 100 + 100. For example, -0.25 gives 75, and NaN
                    // falls back to 100, the same as offset 0.
                    if (StringUtils.isEmpty(rx) || StringUtils.isEmpty(ry) || StringUtils.isEmpty(rz) || StringUtils.isEmpty(zoomScale)) {
                        float offset = playerArray[multiWinLayout.getSelectedId()].getRelativeXOffset();
                        if (!Float.isNaN(offset)) {
                            int progress = (int) (offset * 100 + 100);
                            if (progress != arcProgressBar.getProgress()) {
                                arcProgressBar.setProgress(progress);
                            }
                        } else {
                            arcProgressBar.setProgress(100);
                        }
                    } else {
                        // restore the saved picture-in-picture zoom once the view is ready
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                double rxFloat = Double.parseDouble(rx);
                                double ryFloat = Double.parseDouble(ry);
                                double rzFloat = Double.parseDouble(rz);
                                double zoomScaleFloat = Double.parseDouble(zoomScale);
                                // An all-zero saved region is not applied, but the arc bar is
                                // still synced to the offset.
                                if (rxFloat != 0 || ryFloat != 0 || rzFloat != 0 || zoomScaleFloat != 0) {
                                    MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                            .getSelectedId()]
                                            .setZoomRegion(Double.parseDouble(rx), Double.parseDouble(ry), Double.parseDouble(rz), Double.parseDouble(zoomScale));
                                }
                                float offset = MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()].getRelativeXOffset();
                                if (!Float.isNaN(offset)) {
                                    int progress = (int) (offset * 100 + 100);
                                    if (progress != MonitorActivity.getArcProgressBar(MonitorActivity.this).getProgress()) {
                                        MonitorActivity.getArcProgressBar(MonitorActivity.this).setProgress(progress);
                                    }
                                } else {
                                    MonitorActivity.getArcProgressBar(MonitorActivity.this).setProgress(100);
                                }

                            }
                        }, 200);
                    }
                }
            } else if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("is_two_lens_view" + jsonFishEyeFrame.devId + jsonFishEyeFrame.channel, false) && multiWinLayout.isSingleWindow() && !playerArray[multiWinLayout.getSelectedId()].isWindowBusy()) {
                if (!isFullScreen) {
                    if (windowWidth != windowHeight) {
                        // Integer arithmetic that multiplies before dividing, so a width of 1080
                        // gives 2160 × 1080 / 1920 = 1215. This only runs when the selected window
                        // is not busy.
                        mWndLP.height = 2160 * screenWidth / 1920;
                        Logger.log("tag1", "12 mWndLP.height = " + mWndLP.height);
                        mWndLP.width = screenWidth;
                        updateWindowLayout();
                    }
                }
            }

        } else {
            // Other frame types only update views, so the work is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (MonitorActivity.getMultiWinLayout(MonitorActivity.this).isSingleWindow()) {
                        MonitorActivity activity = MonitorActivity.this;
                        if (MonitorActivity.checkAbility(activity,
                                MonitorActivity.getPlayerArray(activity)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                                MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].getChannel())) {
                            MonitorActivity.getScaleButton(MonitorActivity.this).setVisibility(View.GONE);
                            if (MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].isFishLens360()) {
                                if (!MonitorActivity.getFishEyeView(MonitorActivity.this).isShowing()) {
                                    MonitorActivity.getFishEyeView(MonitorActivity.this).show360();
                                }
                            } else if (MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].isFishLens180()
                                    && !MonitorActivity.getFishEyeView(MonitorActivity.this).isShowing()) {
                                MonitorActivity.getFishEyeView(MonitorActivity.this)
                                        .show180(MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].isVrFollow());
                            }
                        }
                    }
                    if (!MonitorActivity.isRecordActive(MonitorActivity.this)) {
                        MonitorActivity.getBtnMute(MonitorActivity.this).setVisibility(View.GONE);
                        MonitorActivity.getBottomFragment(MonitorActivity.this).setMonitorRecording(false);
                    }

                    MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].setStopZoom(false);
                    MonitorActivity.refreshView2(MonitorActivity.this);
                }
            });

        }
    }

    /**
     * Toggles the current player; only allowed while the video is playing.
     */
    public final boolean togglePlayPause() {
        if (currentPlayer == null) {
            return false;
        }
        // This flips sound, not playback. Only play state 0 is accepted, and any other state shows
        // a toast and returns false. A null player returns false with no toast.
        int playStatus = currentPlayer.getPlayState();
        if (playStatus != 0) {
            ToastUtils.show(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return false;
        } else {
            if (currentPlayer.isSoundOn()) {
                currentPlayer.muteSound();
            } else {
                currentPlayer.unmuteSound();
            }
            return true;
        }
    }


}
