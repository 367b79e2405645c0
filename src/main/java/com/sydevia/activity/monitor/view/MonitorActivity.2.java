package com.sydevia.activity.monitor.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import qd.DeviceCapabilityHelper;
import base.BaseActivity2;
import basewin.BaseWindow;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import chnctrl.ChannelController;
import chnwin.ChannelWindow;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceOptionHelper;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.common.Logger;
import app.common.ToastUtils;
import app.config.ConfigLoader;
import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import lens.LensManager;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import util.PreferenceHelper;
import ib.ScreenUtils;

public class MonitorActivity extends BaseActivity2
        implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener,
        OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
        DeviceOptionHelper.OnOptionListener, ChannelSelectListener, ControlsHelper.PlaybackListener,
        ActivityCallback {

    public MultiWinLayout multiWinLayout;
    public LinearLayout toolbarLayout;
    public RelativeLayout bottomPanel;
    public RelativeLayout layoutFakeBullet;
    public RelativeLayout leftWindowLayout2;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ArrowView arrowView;
    public TipView tipView2;
    public Button actionButton;
    public View playbackSpeedLayout;
    public SwitchFishEyeView fishEyeView;
    public ButtonCheck audioButton;
    public ButtonCheck audioButtonLand;
    public ImageView picParamsImage;
    public ImageView btnCloseExtraView;
    public XMScaleSeekBar scaleSeekBar;
    public AlertDialog alertDialog;
    public PtzView ptzView;
    public RingProgressView ringProgress2;
    public ArcProgressBar arcProgressBar;
    public XMVrImageView vrImageView;
    public ImageView panoramaButton;
    public ButtonCheck btnFullScreen;
    public RingProgressView ringProgress;
    public ImageView closeIcon;
    public RelativeLayout rightWindowLayout;
    public MonitorBottomFragment bottomFragment;
    public View bottomBarView;

    public static final String TAG = MonitorActivity.class.getSimpleName();
    public Handler delayHandler = new Handler();
    public String[] deviceIds;
    /**
     * Indices 0 and 1 map to the sd drawable and 2 through 7 to the hd drawable. An index of 8 or
     * more is out of range.
     */
    public int[] abilityBackgrounds = new int[]{
            R.drawable.sd,
            R.drawable.sd,
            R.drawable.hd,
            R.drawable.hd,
            R.drawable.hd,
            R.drawable.hd,
            R.drawable.hd,
            R.drawable.hd,
    };
    public int playMode;
    public Map<String, Boolean> deviceStateMap;

    public boolean lensCheckDone;
    public boolean talkSwitchBlocked;
    public boolean sensorDetected = false;
    public boolean playing;
    public String alarmImagePath;

    public DeviceController deviceController;
    public LensManager lensManager;

    public ChannelWindow[] playerArray;
    public ChannelWindow primaryPlayer;
    public ChannelWindow currentPlayer;
    public ChannelController primaryPlayer2;
    public int changeCount = 0;
    public long lastTouchTime = -1;
    /**
     * Wake-up results drive the lens setup after a wake-up, or leave the screen on failure.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean object) {
            // Loading starts only when the wake-up reports true. A false result does nothing here.
            if (object) {
                new ConfigLoader(new ConfigLoader.ChannelMonitorListener() {
                    @Override
                    public void onLoaded(String devId, boolean success, int chnMask) {
                        // The loading dialog is dismissed on every result, whether the load
                        // succeeded or not.
                        getLoadingDialog().dismiss();
                        if (success) {
                            // The lens check is marked done only after a successful load.
                            setLensCheckDone(MonitorActivity.this, true);
                            if (is12Lens(MonitorActivity.this)) {
                                bottomFragment.showMultiLensSensorPtz(!isSensorViewHidden(MonitorActivity.this));
                            } else {
                                bottomFragment.showSensorPtz(!isSensorViewHidden(MonitorActivity.this));
                            }
                            // Lens splicing is enabled only when the device reports a positive
                            // value for the splicing ability.
                            if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
                                setLensSplicing(MonitorActivity.this, true);
                                // Both cached lens values are read under keys suffixed with the
                                // device id. If either is missing or not positive, lens info is
                                // requested from the device instead of using the cache.
                                int sensorMaxTime = PreferenceHelper.getInstance(MonitorActivity.this).getInt("sensor_max_time" + getDevId(), 0);
                                float changeSecondLensTimes = PreferenceHelper.getInstance(MonitorActivity.this).getFloat("change_second_lens_times" + getDevId(), 0.0f);
                                if (sensorMaxTime <= 0 || changeSecondLensTimes <= 0) {
                                    getLensManager(MonitorActivity.this).requestLensInfo(getDevId(), 0, -1);
                                } else {
                                    setSensorMaxTime(MonitorActivity.this, sensorMaxTime);
                                    setChangeSecondLensTimes(MonitorActivity.this, changeSecondLensTimes);
                                    // The seek bars get one division fewer than the sensor
                                    // maximum, so a maximum of 4 gives 3 divisions.
                                    getLensSeekBar(MonitorActivity.this).setSubCount(getSensorMaxTime(MonitorActivity.this) - 1);
                                    getLensVerticalSeekBar(MonitorActivity.this).setSubCount(getSensorMaxTime(MonitorActivity.this) - 1);
                                    // Fewer than 7 divisions get 10 small ticks each, and 7 or
                                    // more get 5 each.
                                    if (getLensSeekBar(MonitorActivity.this).getSubCount() < 7) {
                                        getLensSeekBar(MonitorActivity.this).setSmallSubCount(10);
                                        getLensVerticalSeekBar(MonitorActivity.this).setSmallSubCount(10);
                                    } else {
                                        getLensSeekBar(MonitorActivity.this).setSmallSubCount(5);
                                        getLensVerticalSeekBar(MonitorActivity.this).setSmallSubCount(5);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public Context getContext() {
                        return MonitorActivity.this;
                    }

                    @Override
                    public void onLoading(boolean loading) {
                        if (loading) {
                            getLoadingDialog().show();
                        } else {
                            getLoadingDialog().dismiss();
                        }
                    }
                }).load(getDevId(), !isLensCheckDone(MonitorActivity.this));
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getLoadingDialog().dismiss();
            // Codes -11301 and -11318 are handled with type 2, and -11302 with type 1. Any other
            // error shows a toast and closes the screen.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                callHandleWakeUpError(MonitorActivity.this, 2, msg, true);
            } else if (msg.arg1 == -11302) {
                callHandleWakeUpError(MonitorActivity.this, 1, msg, true);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        @Override
        public void onFail(int errorCode) {
            // Only error code 3 is handled: it shows a toast, opens the main screen and closes
            // this one. Other codes are ignored.
            if (errorCode == 3) {
                ToastUtils.show(FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"));
                startActivityTo(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };
    public int startFindType = 0;

    /**
     * The talk button handles both press-to-talk and two-way toggle modes, chosen from the
     * selected channel's device capability.
     */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Talk is refused unless the selected window's play state is 0. Returning false on the
            // down event means the view gets no more events for this gesture.
            if (getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getPlayState() != 0) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                bottomFragment.resetTalkView();
                return false;
            }

            // The record-audio permission is checked on every touch event, so a denied permission
            // also resets the talk view on release.
            if (!hasPermissionOrRequest(MonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"), new String[]{Manifest.permission.RECORD_AUDIO})) {
                bottomFragment.resetTalkView();
                return false;
            }

            try {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Stream sound is muted on every press before talk starts. Only the
                    // single-talk release restores it.
                    getControlsHelper(MonitorActivity.this).setSoundEnabled(false);

                    // A device counts as two-way if its type is a two-way type or it reports the
                    // SupportTwoWayVoiceTalk ability.
                    if (DeviceCapabilityHelper.isTwoWayTalk(MonitorActivity.this,
                            getDevId(),
                            DeviceCapabilityHelper.isTwoWayTalkType(getDevTypes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])
                                    || FunSDK.GetDevAbility(getDevId(),
                                    "OtherFunction/SupportTwoWayVoiceTalk") > 0)) {
                        // In two-way mode each press toggles talk. A press while talking stops it,
                        // and a press while idle starts double talk. Releasing the button does not
                        // stop a two-way talk.
                        if (getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isTalking()) {
                            if (getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isDoubleTalkOpened()) {
                                getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].stopDoubleTalk(false);
                            } else {
                                getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].stopTalk();
                            }
                            // This drops every pending callback and message on the delay handler,
                            // not just those queued for talk.
                            getDelayHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            Logger.debug(getTag(), "双向对讲关闭");
                            bottomFragment.resetTalkView();
                            getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalkFlag(false);
                            getTalkButton(MonitorActivity.this).setBtnValue(0);
                            bottomFragment.setTalkViewState(false);
                        } else {
                            Logger.debug(getTag(), "双向对讲开启");
                            getAudioButton(MonitorActivity.this).setBtnValue(1);
                            getAudioButtonLand(MonitorActivity.this).setBtnValue(1);
                            getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].startDoubleTalk(true);
                            getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalkFlag(true);
                            getTalkButton(MonitorActivity.this).setBtnValue(1);
                            bottomFragment.setTalkViewState(true);
                        }
                    } else {

                        // In single-talk mode talk only lasts while the button is held. It starts
                        // here on the press and stops on the matching up or cancel event.
                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].startSingleTalk();

                        Logger.debug(getTag(), "单向对讲开启");

                        getAudioButton(MonitorActivity.this).setBtnValue(0);
                        getAudioButtonLand(MonitorActivity.this).setBtnValue(0);
                        getTalkButton(MonitorActivity.this).setBtnValue(1);
                        bottomFragment.setTalkViewState(true);
                    }


                    // Non-fisheye views always show the talk tip. Fisheye views show it only in
                    // portrait.
                    if (!isFishEye(MonitorActivity.this)) {
                        getTalkTipHelper(MonitorActivity.this).showTip(MonitorActivity.this, true);
                    } else if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        getTalkTipHelper(MonitorActivity.this).showPortraitTip(MonitorActivity.this, true);
                    }

                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Only single-talk is stopped on release. A two-way session stays open until
                    // the next press.
                    if (!(DeviceCapabilityHelper.isTwoWayTalk(MonitorActivity.this,
                            getDevId(),
                            DeviceCapabilityHelper.isTwoWayTalkType(getDevTypes(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()])
                                    || FunSDK.GetDevAbility(getDevId(),
                                    "OtherFunction/SupportTwoWayVoiceTalk") > 0))) {
                        Logger.debug(getTag(), "单向对讲关闭");

                        getControlsHelper(MonitorActivity.this).setSoundEnabled(true);

                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].stopSingleTalk();
                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalkFlag(false);
                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].restoreSound();
                        getAudioButton(MonitorActivity.this).setBtnValue(1);
                        getAudioButtonLand(MonitorActivity.this).setBtnValue(1);
                        getTalkButton(MonitorActivity.this).setBtnValue(0);

                        bottomFragment.setTalkViewState(false);
                    }
                    getTalkTipHelper(MonitorActivity.this).hideTip(MonitorActivity.this);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Consuming the event keeps the up and cancel events of the gesture arriving here.
            return true;
        }
    };
    public String currentRouting = "";

    public boolean hasWinChanged = false;
    public Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            getVolumeLayout(MonitorActivity.this).setVisibility(View.GONE);
        }
    };

    public View.OnTouchListener winTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are forwarded only in single-window mode. In multi-window mode nothing is
            // forwarded.
            if (getMultiWinLayout(MonitorActivity.this).isSingleMode()) {
                if (isFishEye(MonitorActivity.this)) {
                    // For a fisheye view, display mode 2 forwards every touch and mode 0 forwards
                    // only the right half. Any other mode forwards nothing.
                    int mode = getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDisplayMode();
                    if (mode == 2) {
                        getMultiWinLayout(MonitorActivity.this).forwardTouch(1.0f, 1.0f, v, event);
                    } else if (mode == 0) {
                        // Only touches on the right half of the screen are forwarded
                        if (event.getX() >= ScreenUtils.getScreenWidth(MonitorActivity.this) / 2) {
                            getMultiWinLayout(MonitorActivity.this).forwardTouch(1.0f, 1.0f, v, event);
                        }
                    }
                } else {
                    // Outside fisheye, only touches in the lower half of the play window are
                    // forwarded.
                    if (event.getY() >= getPlayWindowHeight(MonitorActivity.this) / 2) {
                        getMultiWinLayout(MonitorActivity.this).forwardTouch(1.0f, 1.0f, v, event);
                    }
                    // An up event is forwarded wherever it lands, so a gesture that leaves the
                    // lower half still gets its end.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        getMultiWinLayout(MonitorActivity.this).forwardTouch(1.0f, 1.0f, v, event);
                    }
                }
            }
            // Returning false leaves the touched view's own handling in place.
            return false;
        }
    };
    public boolean firstPlayPending = true;
    public Set<Integer> reportedErrorCodes = new HashSet<>();

    public static XMScaleSeekBar getScaleSeekBar(MonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    public static RingProgressView getRingProgress(MonitorActivity activity) {
        return activity.ringProgress;
    }

    public static boolean isSensorDetected(MonitorActivity activity) {
        return activity.sensorDetected;
    }

    private void applySeekBarZoom() {
        // Both limits are stored per device id of the selected window. They default to 3 and 6
        // when nothing is stored for that device.
        int maxTimesByApp = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + deviceIds[multiWinLayout.getSelectedId()], 3);
        int maxTimesAppShow = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + deviceIds[multiWinLayout.getSelectedId()], 6);
        // The cast makes the whole chain run in float, so the division does not truncate. With
        // progress 20, 10 small ticks per step and the default limits of 3 and 6, the zoom scale
        // is 20 / 10 * 3 / 6 = 1.0.
        playerArray[multiWinLayout.getSelectedId()].setZoomScale((float) scaleSeekBar.getProgress() / scaleSeekBar.getSmallSubCount() * maxTimesByApp / maxTimesAppShow);
    }

    public static boolean callIsLensZoomEnabled(MonitorActivity activity) {
        return activity.isLensZoomEnabled();
    }

    public static void callHandleWakeUpError(MonitorActivity activity, int type, Message message, boolean fromWakeUp) {
        activity.handleWakeUpError(type, message, fromWakeUp);
    }

    public static void callUpdatePlayViews(MonitorActivity activity) {
        activity.updatePlayViews();
    }

    // Hides and then shows the first layer of the main window
    private void refreshMainWindowView() {
        // The window is read into a local so the null check and the first hide use the same
        // reference.
        BaseWindow window = primaryPlayer2;
        if (window != null) {
            window.getContainer().getLayer(0).setVisibility(View.GONE);
            primaryPlayer2.getContainer().getLayer(0).setVisibility(View.VISIBLE);
        }
    }

    public static int getChangeCount(MonitorActivity activity) {
        return activity.changeCount;
    }

    public static ImageView getPicParamsImage(MonitorActivity activity) {
        return activity.picParamsImage;
    }

    /**
     * Like the other static setters here, this returns the value it just stored.
     */
    public static boolean setSensorDetected(MonitorActivity activity, boolean sensorDetected) {
        activity.sensorDetected = sensorDetected;
        return sensorDetected;
    }

    // Hides and then shows the first layer of the current window
    private void refreshCurrentWindowView() {
        BaseWindow window = currentPlayer;
        if (window != null) {
            window.getContainer().getLayer(0).setVisibility(View.GONE);
            currentPlayer.getContainer().getLayer(0).setVisibility(View.VISIBLE);
        }
    }

    public static int setChangeCount(MonitorActivity activity, int changeCount) {
        activity.changeCount = changeCount;
        return changeCount;
    }

    public static boolean isLensCheckDone(MonitorActivity activity) {
        return activity.lensCheckDone;
    }

    public static void callUpdateLensViews(MonitorActivity activity) {
        activity.updateLensViews();
    }

    private void setZoomScale(float progress, int maxTimesByApp, int maxTimesAppShow) {
        // Progress is a float, so the ratio does not truncate. For example, progress 2.0 with
        // limits 3 and 6 gives a zoom scale of 1.0.
        playerArray[multiWinLayout.getSelectedId()].setZoomScale(progress * maxTimesByApp / maxTimesAppShow);
    }

    public static boolean setTalkSwitchBlocked(MonitorActivity activity, boolean talkSwitchBlocked) {
        activity.talkSwitchBlocked = talkSwitchBlocked;
        return talkSwitchBlocked;
    }

    public static boolean setLensCheckDone(MonitorActivity activity, boolean lensCheckDone) {
        activity.lensCheckDone = lensCheckDone;
        return lensCheckDone;
    }

    public static View getBottomBarView(MonitorActivity activity) {
        return activity.bottomBarView;
    }

    public static boolean isPlaying(MonitorActivity activity) {
        return activity.playing;
    }

    public static void callRefreshToolbar(MonitorActivity activity) {
        activity.refreshToolbar();
    }

    public static ButtonCheck getFullScreenButton(MonitorActivity activity) {
        return activity.btnFullScreen;
    }

    public static boolean setPlaying(MonitorActivity activity, boolean playing) {
        activity.playing = playing;
        return playing;
    }

    public static String getAlarmImagePath(MonitorActivity activity) {
        return activity.alarmImagePath;
    }

    public static SwitchFishEyeView getFishEyeView(MonitorActivity activity) {
        return activity.fishEyeView;
    }

    public static void callUpdateRecordViews(MonitorActivity activity) {
        activity.updateRecordViews();
    }

    public static XMVrImageView getVrImageView(MonitorActivity activity) {
        return activity.vrImageView;
    }

    public static int getPlayMode(MonitorActivity activity) {
        return activity.playMode;
    }

    public static void launchAlarmMonitor(Context context, String alarmTime, String sn, int chnId, int devType,
                                          int cloudState, boolean isClearTop) {
        // Alarm launches from here carry no event, label, classify id or routing.
        launchAlarmMonitorIntent(context, alarmTime, sn, chnId, devType, cloudState, isClearTop, null, null, null, null);
    }

    public static void callOnLensZoomChanged(MonitorActivity activity, float zoom) {
        activity.onLensZoomChanged(zoom);
    }

    public static MonitorBottomFragment getBottomFragment(MonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static RelativeLayout getLeftWindowLayout(MonitorActivity activity) {
        return activity.leftWindowLayout2;
    }

    public static void launchAlarmMonitorIntent(Context context, String alarmTime, String sn, int chnId, int devType,
                                                int cloudState, boolean isClearTop, String event, String label,
                                                String labelIndex, String routing) {

        // A null or empty serial starts nothing.
        if (TextUtils.isEmpty(sn)) return;
        Intent intent = new Intent(context, MonitorActivity.class);
        // When isClearTop is set, only FLAG_ACTIVITY_NEW_TASK is added.
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The activity receives device ids and types as one-element arrays holding this single
        // device.
        intent.putExtra("devIds", new String[]{sn});
        intent.putExtra("chnId", chnId);
        intent.putExtra("alarmTime", alarmTime);
        // This records the caller's simple class name, not the full name.
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("isToPlayBack", false);
        intent.putExtra("isToAlarmMsg", true);
        intent.putExtra("cloudState", cloudState);
        // Event and label are put even when they are null.
        intent.putExtra("event", event);
        intent.putExtra("label", label);

        // classifyId and routing are added only when non-empty, so the receiver finds them absent
        // rather than empty.
        if (!TextUtils.isEmpty(labelIndex)) {
            intent.putExtra("classifyId", labelIndex);
        }
        if (!TextUtils.isEmpty(routing)) {
            intent.putExtra("routing", routing);
        }
        context.startActivity(intent);
    }

    public static View getPlaybackSpeedLayout(MonitorActivity activity) {
        return activity.playbackSpeedLayout;
    }

    public static Handler getDelayHandler(MonitorActivity activity) {
        return activity.delayHandler;
    }

    public static RelativeLayout getRightWindowLayout(MonitorActivity activity) {
        return activity.rightWindowLayout;
    }

    public static void launchPlaybackCalendar(Activity activity, Calendar calendar, String sn, int chnId, boolean hasTime,
                                              Integer index, boolean navigateToAlarm) {
        // This is a playback launch that does not return to main and uses -1 as the extra value.
        launchPlaybackWithOffset(activity, calendar, sn, chnId, hasTime, index, navigateToAlarm, false, -1);
    }

    public static ImageView getPanoramaButton(MonitorActivity activity) {
        return activity.panoramaButton;
    }

    public static String getTag() {
        return TAG;
    }

    public static void callResetLensZoom(MonitorActivity activity) {
        activity.resetLensZoom();
    }

    public static void launchPlaybackWithFlags(Activity activity, Calendar calendar, String sn, int chnId, boolean hasTime,
                                               Integer index, boolean navigateToAlarm, boolean returnToMain) {
        // This is a playback launch with -1 as the extra value and null for the last two
        // arguments.
        startPlayback(activity, calendar, sn, chnId, hasTime, index, navigateToAlarm, returnToMain, -1, null, null);
    }

    public static ArcProgressBar getArcProgressBar(MonitorActivity activity) {
        return activity.arcProgressBar;
    }

    public static ButtonCheck getAudioButton(MonitorActivity activity) {
        return activity.audioButton;
    }

    public static long getLastTouchTime(MonitorActivity activity) {
        return activity.lastTouchTime;
    }

    public static void launchPlaybackWithOffset(Activity activity, Calendar calendar, String sn, int chnId, boolean hasTime,
                                                Integer index, boolean navigateToAlarm, boolean returnToMain, int extra) {
        // This is the same playback launch as the one above, but with the extra value supplied by
        // the caller.
        startPlayback(activity, calendar, sn, chnId, hasTime, index, navigateToAlarm, returnToMain, extra, null, null);
    }

    public static boolean callIsChannelPlayable(MonitorActivity activity, String devId, int chnId) {
        return activity.isChannelPlayable(devId, chnId);
    }

    public static ButtonCheck getAudioButtonLand(MonitorActivity activity) {
        return activity.audioButtonLand;
    }

    public static long setLastTouchTime(MonitorActivity activity, long lastTouchTime) {
        activity.lastTouchTime = lastTouchTime;
        return lastTouchTime;
    }
}
