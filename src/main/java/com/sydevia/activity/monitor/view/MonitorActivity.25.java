package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.fragment.device.DeviceHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import app.dorlario.ControlsHelper;
import panorama.LensController;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import app.common.Logger;
import scale.VideoScaleController;
import util.PreferenceHelper;
import ib.ScreenUtils;
import window.ChannelWindow;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, OnFrameListener, MultiWinLayout.OnWindowSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, DeviceSelectListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener, DeviceHelper.Callback, AdapterView.OnItemSelectedListener, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {
    public MultiWinLayout leftWindowLayout;
    public ImageView panoramaButton;
    public ControlsHelper animationHelper;
    public MultiWinLayout extraMultiWinLayout;
    public RingProgressView ringProgress2;
    public XMScaleSeekBar scaleSeekBar;
    public BatteryView batteryView2;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public AlertDialog alertDialog;
    public PtzLocateView ptzLocateView3;
    public PtzLocateView ptzLocateBullet2View;
    public View overlayView;
    public ButtonCheck btnCheck2;
    public String[] deviceIds;
    public int[] channelIds;
    public int[] abilityBackgrounds = {R.drawable.sd, R.drawable.sd, R.drawable.hd, R.drawable.hd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd, R.drawable.hd};
    public int windowMode = 21;
    public int splitIndex = -1;
    public boolean isFullScreen = false;
    public ButtonCheck audioButton;
    public ButtonCheck pipButton;
    public ButtonCheck btnFlip;

    public TextView mTimeText;
    public LinearLayout controlLayout;

    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;

    public ExtraSpinner<Integer> extraSensorSpinner;

    public ChannelWindow[] channelWindows;
    public MultiWinLayout multiWinLayout;
    public VideoScaleController alarmController;
    public boolean needRefresh;
    public LensController lensController;
    public MonitorBottomFragment bottomFragment;
    public XMVrImageView vrImageView;
    public ImageView bottomIcon;
    public ImageView menuImage;
    public Button actionButton;

    /**
     * Picks one of three zoom setups for the selected window from per-device flags stored under
     * key + device id, all false when unset. The first matching setup wins: multi-lens zoom, then
     * zoom done by the app, then plain view.
     */
    public final void refreshScaleSeekBars() {
        String devID = channelWindows[multiWinLayout.getSelectedId()].getDeviceId();
        boolean supportScaleByApp = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + devID, false);
        boolean twoSensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + devID, false);
        PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + devID, false);

        boolean supportScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devID, false);
        boolean supportScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devID, false);

        if (!isMultiWinLayoutShown()) {
            scaleSeekBar.setVisibility(View.GONE);
            Logger.d("tag1", "4 sbVideoScale.setVisibility(GONE);");
            scaleVerticalSeekBar.setVisibility(View.GONE);
            bottomIcon.setVisibility(View.GONE);
            pipButton.setVisibility(View.GONE);
            bottomFragment.setPipButtonVisible(false);
            bottomFragment.setSplitButtonVisible(false);

            // Scale resets only when no zoom mode is set for the device.
            if (!supportScaleThreeLens && !supportScaleTwoLens && !supportScaleByApp) {
                channelWindows[multiWinLayout.getSelectedId()].setScale(0.0F);
            }
        } else {
            if (supportScaleTwoLens || supportScaleThreeLens){
                // Multi-lens device: zoom switches between the sensors
                channelWindows[multiWinLayout.getSelectedId()].setGestureZoomEnabled(false);
                // Either two-lens flag means two lenses. Three is reached only when the three-lens
                // flag is the sole one set.
                if (twoSensor || supportScaleTwoLens) {
                    lensController.setLensCount(2);
                } else {
                    lensController.setLensCount(3);
                }
                if (alarmController != null) {
                    alarmController.setDevId(devID);
                }
                String[] sensorTitles = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                // Ids pair with the titles by position and must stay the same length; -1 pairs
                // with the close-PIP entry.
                Integer[] sensors = new Integer[]{0, 1, -1};
                int numScale = PreferenceHelper.getInstance(this).getInt("sensor_max_time" + devID, 0);
                // Tick counts change only while both bars are hidden, so a bar already on screen
                // keeps its scale. A stored sensor_max_time of 5 gives 4 sub steps. Without a
                // stored value, two lenses get 7.
                if (scaleSeekBar.getVisibility() == View.VISIBLE || scaleVerticalSeekBar.getVisibility() == View.VISIBLE) {

                } else {
                    if (numScale > 0) {
                        scaleSeekBar.setSubCount(numScale - 1);
                        scaleVerticalSeekBar.setSubCount(numScale - 1);
                    } else {
                        scaleSeekBar.setSubCount(7);
                        scaleVerticalSeekBar.setSubCount(7);
                    }
                }
                lensController.setTotalSteps(18);
                // This overwrites the two-lens titles and ids, so setLensCount must run first. The
                // 3-sensor default is 19 sub steps.
                if (lensController.getLensCount() == 3) {
                    sensorTitles = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                    sensors = new Integer[]{0, 1, 2, -1};
                    if (scaleSeekBar.getVisibility() == View.VISIBLE || scaleVerticalSeekBar.getVisibility() == View.VISIBLE) {
                    } else {
                        if (numScale > 0) {
                            scaleSeekBar.setSubCount(numScale - 1);
                            scaleVerticalSeekBar.setSubCount(numScale - 1);
                        } else {
                            scaleSeekBar.setSubCount(19);
                            scaleVerticalSeekBar.setSubCount(19);
                        }
                    }
                }

                extraSensorSpinner.setIsDarkMode(true);
                extraSensorSpinner.initData(sensorTitles, sensors, R.layout.adapter_extra_sensor_item);
                if (isFullScreen) {
                    // In full screen, split indexes 230 and 100 hide the vertical bar; every other
                    // index, including -1, shows it.
                    if (splitIndex == 230 || splitIndex == 100) {
                        scaleVerticalSeekBar.setVisibility(View.GONE);
                    } else {
                        scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The inline bar stays hidden while the VR image view is visible.
                    if (vrImageView.getVisibility() != View.VISIBLE)
                        scaleSeekBar.setVisibility(View.VISIBLE);
                }
                int streamType = channelWindows[multiWinLayout.getSelectedId()].getStreamType();
                // PIP shows only for stream type 0 when not disabled. The split button also needs
                // the device ability to be above 0.
                if (streamType == 0 && !isPipDisabled()) {
                    bottomIcon.setVisibility(View.VISIBLE);
                    pipButton.setVisibility(View.VISIBLE);
                    bottomFragment.setPipButtonVisible(true);
                    if (FunSDK.GetDevAbility(channelWindows[multiWinLayout.getSelectedId()].getDeviceId(), "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                        bottomFragment.setSplitButtonVisible(true);
                    } else {
                        bottomFragment.setSplitButtonVisible(false);
                    }
                } else {
                    bottomIcon.setVisibility(View.GONE);
                    pipButton.setVisibility(View.GONE);
                    bottomFragment.setPipButtonVisible(false);
                    bottomFragment.setSplitButtonVisible(false);
                }
                // Binds after lens count, steps and tick counts are set.
                lensController.bind(devID, streamType, -1);

            } else if (supportScaleByApp) {
                // Zoom is done by the app itself
                channelWindows[multiWinLayout.getSelectedId()].setGestureZoomEnabled(false);
                int maxMultiple = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + devID, 3);
                int supportMaxMultiple = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + devID, 6);

                lensController.setLensCount(1);

                lensController.setTotalSteps(18);
                lensController.setLensSwitchEnabled(false);
                // Needs max_times_app_show above 1; at 1 the float division gives infinity or NaN
                // instead of throwing. With the defaults 3 and 6 the progress is (3 - 1) / (6 - 1)
                // = 0.4.
                lensController.setDefaultProgress( (float)(maxMultiple - 1) / (supportMaxMultiple - 1));
                scaleSeekBar.setSubCount(supportMaxMultiple - 1);
                scaleVerticalSeekBar.setSubCount(supportMaxMultiple - 1);

                // Fewer than 7 sub steps get 10 small divisions, otherwise 5. The lens controller
                // gets the same count so it stays in step with both bars. The default of 6 gives 5
                // sub steps, hence 10.
                if (this.scaleSeekBar.getSubCount() < 7) {
                    this.scaleSeekBar.setSmallSubCount(10);
                    this.scaleVerticalSeekBar.setSmallSubCount(10);
                    lensController.setSmallSubCount(10);
                }else {
                    this.scaleSeekBar.setSmallSubCount(5);
                    this.scaleVerticalSeekBar.setSmallSubCount(5);
                    lensController.setSmallSubCount(5);
                }

                // The PIP players stay null until setupMultiWindows runs, hence the checks.
                channelWindows[multiWinLayout.getSelectedId()].setMaxScale(maxMultiple);
                if (primaryPlayer != null) {
                    primaryPlayer.setMaxScale(maxMultiple);
                }
                if (secondaryPlayer != null) {
                    secondaryPlayer.setMaxScale(maxMultiple);
                }

                if (isFullScreen) {
                    Logger.d("tag1", "18 sbVideoScale.setVisibility(VISIBLE);");

                    // In full screen, fish-eye windows keep the vertical bar only in these split
                    // modes.
                    if (channelWindows[multiWinLayout.getSelectedId()].isFishEye()) {
                        // Only these split modes keep the vertical zoom bar
                        if (splitIndex == 23
                                || splitIndex == 231
                                || splitIndex == 2321
                                || splitIndex == 10
                                || splitIndex == 101) {
                            scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                        } else {
                            scaleVerticalSeekBar.setVisibility(View.GONE);
                        }
                    } else {
                        scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vrImageView.getVisibility() != View.VISIBLE)
                        scaleSeekBar.setVisibility(View.VISIBLE);
                }
                // App-side zoom never offers PIP or split.
                bottomIcon.setVisibility(View.GONE);
                pipButton.setVisibility(View.GONE);
                bottomFragment.setPipButtonVisible(false);
                bottomFragment.setSplitButtonVisible(false);

                // Restore the last split type saved for a fake multi-channel device
                if (multiWinLayout.isSingleWnd() && isThreeScreenEnabled(channelWindows[multiWinLayout.getSelectedId()].getDeviceId()) &&
                        !channelWindows[multiWinLayout.getSelectedId()].isFishEye()) {
                    // Restores the saved split type (0 if none) for the current device.
                    // applySplitWndType must follow so the layout matches windowMode.
                    windowMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getCurrentDevId(), 0);
                    applySplitWndType();
                }

            } else {
                // Gesture zoom is on unless fish switching is enabled, and scale returns to 0.
                channelWindows[multiWinLayout.getSelectedId()].setGestureZoomEnabled(!isFishSwitchEnabled(channelWindows[multiWinLayout.getSelectedId()].getDeviceId(), 0));
                channelWindows[multiWinLayout.getSelectedId()].setScale(0.0F);
                scaleSeekBar.setVisibility(View.GONE);
                Logger.d("tag1", "2 sbVideoScale.setVisibility(GONE);");

                scaleVerticalSeekBar.setVisibility(View.GONE);
                // The key is the device id followed by the channel. When single PIP is set, the
                // PIP controls keep their current visibility.
                boolean isSinglePip = PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelWindows[multiWinLayout.getSelectedId()].getDeviceId() + channelWindows[multiWinLayout.getSelectedId()].getChannel(), false);
                if (!isSinglePip) {
                    bottomIcon.setVisibility(View.GONE);
                    pipButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds two PIP players on the selected window's device and channel with its stream type.
     * deviceIds and channelIds must be indexed like channelWindows. Each call replaces both
     * players.
     */
    public final void setupMultiWindows() {
        primaryPlayer = new ChannelWindow(this, 1, deviceIds[this.multiWinLayout.getSelectedId()], this.channelIds[this.multiWinLayout.getSelectedId()], 0);
        primaryPlayer.setStreamInfo(0, channelWindows[multiWinLayout.getSelectedId()].getStreamType());
        primaryPlayer.setOnPlayerListener(this);
        primaryPlayer.setPipIndex(1);
        primaryPlayer.setDeviceEventListener(MonitorActivity.this.mediaListener);
        primaryPlayer.setOnMsgListener(content -> MonitorActivity.this.handleWindowMsg(content));
        // Each side layout holds exactly one window.
        leftWindowLayout.setViewCount(1);
        leftWindowLayout.addWindow(primaryPlayer);

        leftWindowLayout.setOnMultiWndListener(new MultiWinLayout.OnWindowSelectListener() {
            @Override
            public boolean onWindowSwitch(int id, boolean setEmpty) {
                return false;
            }

            @Override
            public boolean onWindowClick(int id, View view) {
                // A click on the primary window toggles the player manager.
                if (getPlayerManager(MonitorActivity.this).isShown()) {
                    getPlayerManager(MonitorActivity.this).hide();
                } else {
                    getPlayerManager(MonitorActivity.this).show();
                }
                return false;
            }

            @Override
            public boolean onWindowScale(int id, float x, float y) {
                return false;
            }

            @Override
            public void onWindowSelected(int id, boolean isPlaying) {

            }

            @Override
            public void onSurfaceTouch(View view, MotionEvent event) {

            }

            @Override
            public void onChannelChanged(int channel) {

            }

            @Override
            public boolean onTouchFishEye(View view, MotionEvent event, boolean isDoubleTap) {
                // A second touch within 1000 ms is ignored.
                if (ScreenUtils.isFastClick(1000L)) {
                    return false;
                }
                // In full screen with a nonzero record mode, sound flips and the method returns
                // early, skipping stopPlay and hideControls. Otherwise record status swaps between
                // 10 and 100; any other status is left unchanged.
                if (getPrimaryPlayer(MonitorActivity.this).isFishEye()) {
                    if (isFlagFullScreen(MonitorActivity.this)) {
                        if (getRecordMode(MonitorActivity.this) != 0) {
                            if (isSoundEnabled(MonitorActivity.this)) {
                                setSoundEnabled(MonitorActivity.this, false);
                            } else {
                                setSoundEnabled(MonitorActivity.this, true);
                            }
                            resetCurrent(MonitorActivity.this);
                            return false;
                        } else {
                            if (getRecordStatus(MonitorActivity.this) == 10) {
                                setRecordStatus(MonitorActivity.this, 100);
                            } else if (getRecordStatus(MonitorActivity.this) == 100) {
                                setRecordStatus(MonitorActivity.this, 10);
                            }

                        }
                        stopPlay(MonitorActivity.this);
                        if (getPtzView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                            getBtnTalk(MonitorActivity.this).setBtnValue(0);
                            getPtzView(MonitorActivity.this).setVisibility(View.GONE);
                        }
                    }

                    hideControls(MonitorActivity.this);
                } else {
                    // Modes 21 and 212 swap with each other. The full-screen branch runs only when
                    // the mode is neither of them.
                    if (getRecordMode(MonitorActivity.this) == 21) {
                        setRecordMode(MonitorActivity.this, 212);
                        stopRecord(MonitorActivity.this);
                    } else if (getRecordMode(MonitorActivity.this) == 212) {
                        setRecordMode(MonitorActivity.this, 21);
                        stopRecord(MonitorActivity.this);
                    } else if (isFlagFullScreen(MonitorActivity.this)) {
                        setSoundEnabled(MonitorActivity.this, true);
                        stopRecord(MonitorActivity.this);
                        if (getPtzView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                            getBtnTalk(MonitorActivity.this).setBtnValue(0);
                            getPtzView(MonitorActivity.this).setVisibility(View.GONE);
                        }
                    }
                }
                // Always returns false.
                return false;
            }
        });
        // Locate taps on this view go to the primary player's handler; the second view routes to
        // the secondary one.
        ptzLocateView3.setPtzLocateListener((x, y, w, h) -> MonitorActivity.this.onPrimaryTouch(x, y, w, h));
        secondaryPlayer = new ChannelWindow(this, 1, deviceIds[this.multiWinLayout.getSelectedId()], this.channelIds[this.multiWinLayout.getSelectedId()], 0);
        secondaryPlayer.setStreamInfo(0, channelWindows[multiWinLayout.getSelectedId()].getStreamType());
        secondaryPlayer.setOnPlayerListener(this);
        secondaryPlayer.setPipIndex(2);
        secondaryPlayer.setDeviceEventListener(MonitorActivity.this.mediaListener);
        secondaryPlayer.setOnMsgListener(content -> MonitorActivity.this.handleSubWindowMsg(content));
        extraMultiWinLayout.setViewCount(1);
        extraMultiWinLayout.addWindow(secondaryPlayer);
        // The secondary layout shares the activity's window listener; the primary uses the one
        // above.
        extraMultiWinLayout.setOnMultiWndListener(MonitorActivity.this.winListener);
        ptzLocateBullet2View.setPtzLocateListener((x, y, w, h) -> MonitorActivity.this.onSecondaryTouch(x, y, w, h));
    }
}
