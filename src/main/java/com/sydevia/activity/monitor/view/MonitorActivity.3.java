/*
 * An Android activity for live viewing of device channels, with a primary and a secondary window
 * (the "bullet" players), matching record-playback controllers, PTZ and lens-zoom controls, alarm
 * control and a picture-in-picture path. A static launcher either hands off to WbsMonitorActivity
 * for some device kinds or builds the intent that opens this activity. Tap-to-locate handlers turn
 * a touch point in a window into the device's -4096..4096 grid, send an OPPtzLocate command
 * through FunSDK, and save the offsets in preferences under the device id. Shared fields decide
 * which player a handler acts on: windowMode, isLinkageEnabled, pendingPause and the selected
 * window index from multiWinLayout.
 */
package com.sydevia.activity.monitor.view;

import app.dialog.AlarmPlayer;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.fragment.device.DeviceActionHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.TipView;
import app.common.DeviceSecurityUtil;
import app.common.Logger;
import config.PlayConfig;
import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import app.event.EventCode;
import app.event.EventTracker;
import java.util.Calendar;
import java.util.List;
import lens.LensManager;
import lens.LensZoomController;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import task.PlayTask;
import player.ChannelWindow;
import ui.video.BasePlayer;
import record.ChannelController;
import ib.DateFormatter;
import util.PreferenceHelper;
import com.bumptech.glide.Glide;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener,
        OnFrameListener,
        AdapterView.OnItemSelectedListener,
        DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback,
        ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener,
        View.OnLongClickListener, DeviceActionHelper.OnActionListener, ChannelSelectListener,
        ControlsHelper.PlaybackListener, ActivityCallback {
    public ButtonCheck alarmButton;
    public ButtonCheck btnRecord;
    public View bottomBarView;
    public ButtonCheck btnSpeaker;
    public ImageView btnCloseExtraView;
    public ChannelWindow currentPlayer;
    public boolean isPipShowing;
    public RelativeLayout extraLayout;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    /**
     * Indexed by multiWinLayout.getSelectedId() in the handlers below, so the selected window id
     * must stay within this array's bounds.
     */
    public ChannelWindow[] playerArray;
    public PlayTask[] channelWindows;
    public ChannelController primaryPlayer2;
    public ChannelController secondaryPlayer2;
    public MultiWinLayout multiWinLayout;
    public BatteryView batteryView;
    public ImageView batteryIcon;
    /**
     * One-shot flag read by onRecordBullet1Start and onRecordBullet2Start, which pause the record
     * controller that matches windowMode and then clear it.
     */
    public boolean pendingPause;
    public ButtonCheck btnRecordLandscape;
    public boolean isLinkageEnabled;
    public boolean isSwapped;
    public ButtonCheck btnFullscreen;
    public CheckBox alarmCheckBox;
    public TipView tipView;
    public TipView tipView2;
    public LensManager lensManager;
    public PtzLocateView ptzLocateView2;
    public ButtonCheck btnAudio;
    public ButtonCheck btnTalk;
    public String[] deviceIds;
    public boolean extraGuideDismissed;
    public int[] channelIds;
    public LinearLayout extraLayout2;
    public boolean extraGuideShown;
    public ButtonCheck btnLock;
    public AlarmPlayer alarmPlayer;
    public ButtonCheck btnPtzMode;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public PtzView ptzView;
    public XMScaleSeekBar scaleSeekBar2;
    public boolean fakeScreenEnabled;
    public ControlsHelper animationHelper;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public ExtraSpinner<Integer> extraSensorSpinner;
    public MonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public ChannelController currentPlayer2;
    public int orientationMode;
    public ButtonCheck btnPtz;
    public LensZoomController lensZoomController;
    public int windowCount = 1;
    public boolean isFullScreen = false;
    public int windowWidth = 0;
    public int windowHeight = 0;
    public String currentDevId = null;
    public int lastIndex = -1;
    /**
     * Bound to the looper of the thread that builds the activity. onAlarmStopClick clears every
     * pending callback and message on it.
     */
    public Handler uiHandler2 = new Handler(Looper.myLooper());
    public int changeCount = 0;
    public boolean hasInitialized = false;
    public boolean defaultVisible = true;
    public boolean pipEnabled = false;
    public int mSelectedWnd = 0;
    /**
     * Starts at 21. The handlers below test for 0 (gun-ball locate allowed), 21 (primary record
     * controller) and 212 (secondary record controller).
     */
    public int windowMode = 21;
    public int splitIndex = -1;
    /**
     * Every callback is empty, so storage results passed here are dropped.
     */
    public CallBack<List<StorageInfo>> storageCallBack = new CallBack<List<StorageInfo>>() {
        @Override
        public void onSuccess(List<StorageInfo> list) {
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
        }

        @Override
        public void onFail(int code) {
        }

        @Override
        public void onStartWakeUp() {
        }
    };
    public float lastScaleX = 0.0F;
    public float lastScaleY = 0.0F;
    public int maxTimes = 8;
    public float baseScaleTimes = 3.0F;
    public int lensIndex = 0;
    public String lastDevSn = "";

    /**
     * Returns without doing anything when the device id is empty. deviceType is unboxed with
     * intValue() on the path that launches this activity, so it must be non-null there.
     */
    public static void startPlayback(Activity activity, Calendar calendar, String watchedDeviceId,
                                     int channelId, boolean isDeviceSleepScene, Integer deviceType,
                                     boolean isPrevDeviceType, boolean isPlaying, int notifyTime,
                                     String categoryId, String callerType) {
        if (TextUtils.isEmpty(watchedDeviceId)) {
            return;
        }

        // Goes to WbsMonitorActivity only when the device is not a common device and either the
        // given type or the stored device is a Wbs one. All later steps are skipped in that case.
        if (!DeviceSecurityUtil.isCommonDevice(activity, watchedDeviceId) && (DeviceSecurityUtil.isWbsType(deviceType)
                || DeviceSecurityUtil.isWbsDevice(activity, watchedDeviceId))) {
            WbsMonitorActivity.startPlayback(activity, calendar, watchedDeviceId, channelId,
                    isDeviceSleepScene, deviceType, isPrevDeviceType, categoryId, callerType);
            return;
        }

        // The play type is set in DataCenter before the intent is built, so it is already in place
        // when the activity starts.
        DataCenter.getInstance().setPlayType(0);
        Intent intent = new Intent(activity, MonitorActivity.class);
        // The date is passed only when a calendar is given. The classify id and routing extras are
        // also added only when non-empty, so the receiver has to handle them being absent.
        if (calendar != null) {
            intent.putExtra("dateTimeStr", DateFormatter.format(calendar, "yyyy-MM-dd HH:mm:ss"));
        }
        // Device ids and types are passed as one-element arrays, so the receiver reads them the
        // same way as a multi-device launch.
        intent.putExtra("devIds", new String[] { watchedDeviceId });
        intent.putExtra("chnId", 0);
        intent.putExtra("fromActivity", activity.getClass().getSimpleName());
        intent.putExtra("is_activity_destroy_sleep_dev", isDeviceSleepScene);
        intent.putExtra("devTypes", new int[] { deviceType.intValue() });
        intent.putExtra("isToPlayBack", true);
        intent.putExtra("isCloud", isPrevDeviceType);
        intent.putExtra("isPlayAsSoon", isPlaying);
        if (!TextUtils.isEmpty(categoryId)) {
            intent.putExtra("classifyId", categoryId);
        }
        if (!TextUtils.isEmpty(callerType)) {
            intent.putExtra("routing", callerType);
        }
        intent.putExtra("seekTime", notifyTime);
        activity.startActivity(intent);
    }

    /**
     * Binding crosses over: the first index goes to the secondary window and the second to the
     * primary window.
     */
    private void setPlayerWindows(int channelIndex1, int channelIndex2) {
        secondaryPlayer.bindPlayHandle(channelIndex1);
        primaryPlayer.bindPlayHandle(channelIndex2);
    }

    /**
     * Resets the checkbox, the button value and the alarm state, then stops playback.
     * removeCallbacksAndMessages(null) also drops any delayed alarm work still queued on
     * uiHandler2.
     */
    private void onAlarmStopClick(View view) {
        alarmCheckBox.setChecked(false);
        alarmButton.setBtnValue(0);
        setAlarmState(false);
        alarmPlayer.stop();
        uiHandler2.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing when more than one window is shown. Opens the device if DataCenter still knows
     * it, and closes the activity otherwise.
     */
    private void onDeviceClick(String devId, View view) {
        if (windowCount > 1) {
            return;
        }
        if (DataCenter.getInstance().containsDevice(devId)) {
            openDevice(devId, false);
        } else {
            finish();
        }
    }

    /**
     * The checked flag is ignored. The selected window always takes the scale mode saved in
     * PlayConfig.
     */
    private void onScaleModeChanged(boolean checked) {
        playerArray[multiWinLayout.getSelectedId()].setScaleMode(PlayConfig.getInstance(this).getScaleMode());
    }

    /**
     * Both bullet-start callbacks refresh bullet and lens state after a player starts, so the
     * controls match the new play handle.
     */
    private void onBulletPlayer1Start(MsgContent content) {
        Log.e("xtrace2", "mBulletPlayer1 playHandle:" + primaryPlayer.getPlayHandle());
        refreshBulletState();
        refreshLensState();
    }

    /**
     * Acts only while the primary player's play state is 0 and the selected window's device is
     * online. In gun-ball mode it locates only when windowMode is 0. Otherwise, with linkage on,
     * the secondary player is tried first if its channel accepts locate, and the method returns so
     * the command is not also sent to the primary.
     */
    private void onBulletPlayer1Locate(float x, float y, int width, int height) {
        BasePlayer player = primaryPlayer;
        if (player != null && player.getPlayState() == 0) {
            BasePlayer selectedPlayer = playerArray[multiWinLayout.getSelectedId()];
            if (DataCenter.getInstance().isDeviceOnline(selectedPlayer.getDevId())) {
                if (selectedPlayer.isGunBallMode()) {
                    if (windowMode == 0) {
                        locateGunBall(x, y, width, height);
                    }
                } else {
                    if (isLinkageEnabled) {
                        BasePlayer otherPlayer = secondaryPlayer;
                        if (otherPlayer != null && isLocateChannel(otherPlayer.getChannel())) {
                            locateOnBulletPlayer(x, y, width, height, secondaryPlayer);
                            return;
                        }
                    }
                    if (isLocateChannel(primaryPlayer.getChannel())) {
                        locateOnBulletPlayer(x, y, width, height, primaryPlayer);
                    }
                }
            }
        }
    }

    private void onBulletPlayer2Start(MsgContent content) {
        Log.e("xtrace2", "mBulletPlayer2 playHandle:" + secondaryPlayer.getPlayHandle());
        refreshBulletState();
        refreshLensState();
    }

    /**
     * Mirror of onBulletPlayer1Locate without the gun-ball branch. With linkage on, a tap on the
     * secondary window goes to the primary player first if its channel accepts locate, and falls
     * back to the secondary player.
     */
    private void onBulletPlayer2Locate(float x, float y, int width, int height) {
        BasePlayer player = secondaryPlayer;
        if (player != null && player.getPlayState() == 0) {
            BasePlayer selectedPlayer = playerArray[multiWinLayout.getSelectedId()];
            if (DataCenter.getInstance().isDeviceOnline(selectedPlayer.getDevId())) {
                if (isLinkageEnabled) {
                    BasePlayer otherPlayer = primaryPlayer;
                    if (otherPlayer != null && isLocateChannel(otherPlayer.getChannel())) {
                        locateOnBulletPlayer(x, y, width, height, primaryPlayer);
                        return;
                    }
                }
                if (isLocateChannel(secondaryPlayer.getChannel())) {
                    locateOnBulletPlayer(x, y, width, height, secondaryPlayer);
                }
            }
        }
    }

    /**
     * A simulated click on the record button for the current orientation: the landscape button
     * when orientationMode is 2, the portrait one otherwise. retryRecordClick and
     * resumeRecordClick do the same.
     */
    private void performRecordClick() {
        if (orientationMode == 2) {
            btnRecordLandscape.getLayout().performClick();
        } else {
            btnRecord.getLayout().performClick();
        }
    }

    private void retryRecordClick() {
        if (orientationMode == 2) {
            btnRecordLandscape.getLayout().performClick();
        } else {
            btnRecord.getLayout().performClick();
        }
    }

    /**
     * The flag is cleared before pause() so a later start of this controller plays normally. The
     * flag is left set when windowMode is not 21, so the secondary controller can use it.
     */
    private void onRecordBullet1Start(MsgContent content) {
        Log.e("xtrace2", "mRecordPlayerBullet1 playHandle:" + primaryPlayer2.getPlayHandle());
        if (pendingPause && windowMode == 21) {
            pendingPause = false;
            primaryPlayer2.pause();
        }
    }

    private void resumeRecordClick() {
        if (orientationMode == 2) {
            btnRecordLandscape.getLayout().performClick();
        } else {
            btnRecord.getLayout().performClick();
        }
    }

    /**
     * Same as onRecordBullet1Start, but only when windowMode is 212 and for the secondary
     * controller.
     */
    private void onRecordBullet2Start(MsgContent content) {
        Log.e("xtrace2", "mRecordPlayerBullet2 playHandle:" + secondaryPlayer2.getPlayHandle());
        if (pendingPause && windowMode == 212) {
            pendingPause = false;
            secondaryPlayer2.pause();
        }
    }

    /**
     * The event is reported with the full-screen state before the toggle, so it records the
     * orientation being left.
     */
    private void onOrientationClick(View view) {
        new EventTracker(EventCode.CLICK_MONITOR_SCREEN_ORIENTATION).addParam("mIsFullScreen", isFullScreen).report();
        if (isFullScreen) {
            orientationHelper.toPortrait(this, true);
        } else {
            orientationHelper.toLandscape(this, true);
        }
    }

    /**
     * Opens the share-permission screen for the selected device with the PTZ, intercom and
     * local-storage permission set.
     */
    private void openPermissionSettings() {
        ShareDevSetPermissionActivity.start(getContext(), getSelectedDevId(),
                "DP_PTZ,DP_Intercom,DP_LocalStorage", 2, true);
    }

    /**
     * Reads the field into a local and checks it for null, so calls made before the fragment
     * exists are ignored.
     */
    private void notifyBottomFragment(int type, boolean enabled) {
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.updateState(type, enabled);
        }
    }

    private void hidePipGuide() {
        findViewById(R.id.rl_pip_guide).setVisibility(View.GONE);
    }

    /**
     * Shown at most once per install: the preference is set to false as soon as the guide shows.
     * It is skipped when the current device is offline.
     */
    private void showPipGuide(MsgContent content) {
        if (PreferenceHelper.getInstance(this).getBoolean("show_pip_guide_view", true)
                && DataCenter.getInstance().isDeviceOnline(currentPlayer.getDevId())) {
            findViewById(R.id.rl_pip_guide).setVisibility(View.VISIBLE);
            ImageView view = (ImageView) findViewById(R.id.iv_pip_guide);
            // Keep the guide image at 16:9 of the window width
            view.getLayoutParams().height = (int) (windowWidth / 1.7777778F);
            Glide.with(getContext()).load(R.drawable.ic_pip_guide).into(view);
            PreferenceHelper.getInstance(this).putBoolean("show_pip_guide_view", false);
            // The guide is hidden on the main looper after 4 seconds, whichever thread posted it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePipGuide(), 4000L);
        }
    }

    /**
     * Runs only while the current player's play state is 0, the selected device saves two- or
     * three-lens zoom support, a zoom controller exists and the device is online.
     */
    private void onCurrentPlayerLocate(float x, float y, int width, int height) {
        BasePlayer player = currentPlayer;
        if (player != null && player.getPlayState() == 0) {
            BasePlayer selectedPlayer = playerArray[multiWinLayout.getSelectedId()];
            boolean supportTwoLens = PreferenceHelper.getInstance(this)
                    .getBoolean("SupportScaleTwoLens" + selectedPlayer.getDevId(), false);
            boolean supportThreeLens = PreferenceHelper.getInstance(this)
                    .getBoolean("SupportScaleThreeLens" + selectedPlayer.getDevId(), false);
            if ((supportTwoLens || supportThreeLens) && lensZoomController != null
                    && DataCenter.getInstance().isDeviceOnline(currentPlayer.getDevId())) {
                // Map the touch point to the device's -4096..4096 coordinate range
                int xOffset = (int) (x * 8192.0F / width - 4096.0F);
                // Y is negated so up on screen is positive. Example: width 1000 and height 500
                // with a tap at (250, 125) gives x = 250*8192/1000-4096 = -2048 and y =
                // -(125*8192/500-4096) = 2048.
                int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
                Log.e("xtrace",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight()
                        + " xOffset:" + xOffset + " yOffset:" + yOffset
                        + " zoomScale:" + (lensZoomController.getZoomScale() + 1.0F));
                // Only taps inside the window land in range. Points outside 0..width or 0..height
                // are dropped without sending anything.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject object = new JSONObject();
                    object.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    // This path always sends zoomScale 0, while onPtzLocate sends the controller's
                    // current zoom. The log above shows that zoom plus one.
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    array.add(locate);
                    object.put("OPPtzLocate", array);
                    Logger.d("xtrace", "json:" + object.toString());
                    FunSDK.DevCmdGeneral(getUserHandle(), selectedPlayer.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                            object.toString().getBytes(), -1, 0);
                    // The last offsets are saved per device id so they can be read back later.
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + selectedPlayer.getDevId(), xOffset);
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + selectedPlayer.getDevId(), yOffset);
                }
            }
        }
    }

    /**
     * Only in single-window mode, with the selected device online, the extra layout hidden and the
     * player in play state 0.
     */
    private void onPtzLocate(float x, float y, int width, int height) {
        if (multiWinLayout.isSingleWindow() && playerArray != null) {
            Logger.d("tag1", "onPtzLocate x:" + x + "  y:" + y);
            BasePlayer player = playerArray[multiWinLayout.getSelectedId()];
            if (DataCenter.getInstance().isDeviceOnline(player.getDevId())
                    && extraLayout.getVisibility() != View.VISIBLE && player.getPlayState() == 0) {
                boolean supportTwoLens = PreferenceHelper.getInstance(this)
                        .getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                boolean supportThreeLens = PreferenceHelper.getInstance(this)
                        .getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                // Gun-ball locate is used when the device reports
                // SupportGunBallTwoSensorPtzLocate, even if lens zoom is available. When neither
                // zoom support nor that ability exists, the tap is ignored.
                if (!supportTwoLens && !supportThreeLens || lensZoomController == null
                        || FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                        locateGunBall(x, y, width, height);
                    }
                } else {
                    // Map the touch point to the device's -4096..4096 coordinate range
                    int xOffset = (int) (x * 8192.0F / width - 4096.0F);
                    int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
                    if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                        JSONObject object = new JSONObject();
                        object.put("Name", "OPPtzLocate");
                        JSONObject locate = new JSONObject();
                        locate.put("xoffset", Integer.valueOf(xOffset));
                        locate.put("yoffset", Integer.valueOf(yOffset));
                        // Unlike onCurrentPlayerLocate, the current zoom scale is sent as a float,
                        // so the device places the point at the shown zoom.
                        locate.put("zoomScale", Float.valueOf(lensZoomController.getZoomScale()));
                        JSONArray array = new JSONArray();
                        array.add(locate);
                        object.put("OPPtzLocate", array);
                        Logger.d("xtrace", "json:" + object.toString());
                        FunSDK.DevCmdGeneral(getUserHandle(), player.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                                object.toString().getBytes(), -1, 0);
                        Logger.d("tag1", "OPPtzLocate xOffset:" + xOffset + "  yOffset:" + yOffset);
                        PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + player.getDevId(), xOffset);
                        PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + player.getDevId(), yOffset);
                    }
                }
            }
        }
    }

    /**
     * Open popups are dismissed first. A per device-and-channel preference selects the real
     * picture-in-picture toggle. Without it, the button shows or hides the extra layout.
     */
    private void onPipClick(View view) {
        dismissPopups();
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip"
                + playerArray[multiWinLayout.getSelectedId()].getDevId()
                + playerArray[multiWinLayout.getSelectedId()].getChannel(), false)) {
            if (isPipShowing) {
                exitPip();
            } else {
                enterPip();
            }
        } else {
            // Ignored while the PIP guide is on screen, so the tap cannot also change the layout
            // under the guide.
            if (findViewById(R.id.rl_pip_guide).getVisibility() == View.VISIBLE) {
                return;
            }
            if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
                // Hiding also closes the bottom panel and resets changeCount. If the extra guide
                // was showing, its bar and close button are hidden and it is marked dismissed, so
                // the guide does not come back.
                hideExtraLayout();
                if (bottomFragment.isPanelShown()) {
                    bottomFragment.showPanel(false);
                }
                changeCount = 0;
                if (extraGuideShown) {
                    bottomBarView.setVisibility(View.GONE);
                    btnCloseExtraView.setVisibility(View.GONE);
                    extraGuideDismissed = true;
                    extraGuideShown = false;
                }
            } else {
                showExtraLayout();
            }
        }
    }
}
