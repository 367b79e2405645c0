package com.sydevia.activity.monitor.view;

import app.dialog.AlarmPlayer;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import controller.ChannelController;
import qd.DeviceCapabilityHelper;
import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import app.dorlario.OrientationHelper;
import app.dorlario.PlayerEventHub;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import ui.video.BasePlayer;
import util.PreferenceHelper;
import presenter.DevicePresenter;
import task.PlayTask;
import app.common.CapabilityChecker;
import app.common.Logger;
import window.ChannelWindow;

public class MonitorActivity extends BaseActivity2
        implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener,
        OnFrameListener,
        AdapterView.OnItemSelectedListener,
        DeviceSelectListener,
        ModeListener,
        FrameListener,
        CompoundButton.OnCheckedChangeListener,
        ErrorCallback,
        ProgressCallback,
        OnRecordListener,
        OnDeviceEventListener,
        OnPtzListener,
        ChannelListener,
        View.OnLongClickListener,
        DeviceFragmentHelper.Callback,
        ChannelSelectListener,
        ControlsHelper.PlaybackListener,
        ActivityCallback {

    public ButtonCheck menuButton;
    public ButtonCheck alarmButton;
    public ImageView upArrowView;
    public boolean ptzLocked;
    public ImageView downArrowView;
    public boolean snapshotting;
    public BubbleSeekBar bubbleSeekBar;
    public ImageView rightArrowView;
    public boolean layoutChanged;
    public ImageView leftArrowView;
    public TextView statusText;
    public View guideView;
    public ButtonCheck recordButton;
    public ImageView guideImage;
    public ButtonCheck snapButton;
    public Map<String, Integer> channelIndexMap;
    public int pendingChannel;
    public ChannelWindow currentPlayer;
    public RelativeLayout extraLayout;
    public MultiWinLayout singleWinLayout;
    public RingProgressView talkProgressView;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    public ChannelWindow[] playWindows;
    public PlayTask[] playTasks;
    public PlayTask playTask;
    public MultiWinLayout multiWinLayout;
    public int[] streamTypes;
    public RelativeLayout topLayout;
    public boolean audioOn;
    public ButtonCheck voiceButton;
    public ButtonCheck ptzButton;
    public ButtonCheck settingButton;
    public CheckBox alarmCheckBox;
    public RingProgressView recordRing;
    public ImageView panoramaView;
    public LinearLayout bottomLayout;
    public View coverView;
    public PtzLocateView ptzLocateView;
    public DevicePresenter devicePresenter;
    public PtzLocateView ptzLocateView2;
    public AlertDialog alertDialog;
    public PtzLocateView extraPtzLocateView;
    public ButtonCheck audioButton;
    public TextView displayModeText;
    public boolean dialogShown;
    public String[] deviceIds;
    public boolean guideClosed;
    public int[] channelIds;
    public boolean guideShowing;
    public IntelliAlertAlarmBean alarmBean;
    public XMScaleSeekBar scaleSeekBar;
    public AlarmPlayer alarmPlayer;
    public ButtonCheck ptzToggleButton;
    public PtzView ptzView;
    public XMScaleSeekBar subScaleSeekBar;
    public LinearLayout toolbarLayout;
    public ControlsHelper controlsHelper;
    public View contentView;
    public MonitorBottomFragment bottomFragment;
    public boolean alarmShowing;
    public OrientationHelper orientationHelper;
    public ButtonCheck scaleButton;
    public HandleConfigData<Object> configData;
    public DeviceController deviceController;
    public ChannelController subPlayer;
    public Button confirmButton;
    public int windowCount = 1;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public boolean talking = false;
    public Handler alarmHandler = new Handler(Looper.myLooper());
    public int guideStep = 0;
    public Calendar selectedCalendar = Calendar.getInstance();

    /**
     * These static pass-throughs read or write fields of the given instance or call its methods;
     * none of them checks for null.
     */
    public static boolean isTalking(MonitorActivity activity) {
        return activity.talking;
    }

    /**
     * Puts the guide back to its first step; guideClosed stays set afterwards.
     */
    private void onGuideCloseClick(View view) {
        hideGuide();
        guideStep = 0;
        guideView.setVisibility(View.GONE);
        guideImage.setVisibility(View.GONE);
        guideClosed = true;
        guideShowing = false;
    }

    public static Map getChannelIndexMap(MonitorActivity activity) {
        return activity.channelIndexMap;
    }

    public static boolean isPtzLocked(MonitorActivity activity) {
        return activity.ptzLocked;
    }

    public static void updateDeviceNames(MonitorActivity activity, String[] strArr, String[] strArr2) {
        activity.updateTimeProgress(strArr, strArr2);
    }

    private void seekPlayback(float percent, int i, int i2) {
        ChannelWindow cameraWindow = playWindows[multiWinLayout.getSelectedId()];
        // Maps percent from a range of i2-1 steps onto i-1 steps: percent 0.5 with i=3 and i2=6
        // gives 0.5*2/5 = 0.2. percent is a float, so the arithmetic is float; i2 must not be 1,
        // or the result is infinite or NaN.
        float f2 = percent * (i - 1) / (i2 - 1);
        cameraWindow.setScaleAndVideoScale(f2);
    }

    public static void applyPlayer(MonitorActivity activity, ChannelWindow playerWindow) {
        activity.updateChannelState(playerWindow);
    }

    public static TextView getDisplayModeText(MonitorActivity activity) {
        return activity.displayModeText;
    }

    public static int getPendingChannel(MonitorActivity activity) {
        return activity.pendingChannel;
    }

    private void refreshBottomFragment2() {
        // Syncs only while the playback tab is selected.
        if (bottomFragment.isPlaybackTabSelected()) {
            bottomFragment.syncPlaybackDevice();
        }
    }

    public static void setAlarmMode(MonitorActivity activity, boolean z) {
        activity.sendManualIntelAlarm(z);
    }

    public static ButtonCheck getScaleButton(MonitorActivity activity) {
        return activity.scaleButton;
    }

    /**
     * Returns the stored value, so a caller can use it like an assignment expression.
     */
    public static int setPendingChannel(MonitorActivity activity, int cha) {
        activity.pendingChannel = cha;
        return cha;
    }

    /**
     * z为true时处理单个播放任务，否则处理第一个播放任务
     */
    private void releaseTalkSession(boolean z, int err) {
        // finishActivity runs only when trySend returns true. A null task, a null or empty array,
        // or a null first slot does nothing.
        if (z) {
            if (this.playTask != null && this.playTask.trySend(sendCallback)) {
                this.playTask.finishActivity(this);
            }
        } else {
            if (playTasks != null && playTasks.length > 0 && playTasks[0] != null &&
                    playTasks[0].trySend(errorCallback)) {
                playTasks[0].finishActivity(this);
            }
        }
    }

    public static AlarmPlayer getAlarmPlayer(MonitorActivity activity) {
        return activity.alarmPlayer;
    }

    public static void refreshView2(MonitorActivity activity) {
        activity.updateWindowLayout();
    }

    public static boolean isSnapshotting(MonitorActivity activity) {
        return activity.snapshotting;
    }

    /**
     * Same formula as applyMainSeekProgress, but driven by subScaleSeekBar and applied to
     * subPlayer; applySubSeekZoom does exactly the same.
     */
    private void applySubSeekProgress() {
        int intValue = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + deviceIds[multiWinLayout.getSelectedId()], 3);
        int intValue2 = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + deviceIds[multiWinLayout.getSelectedId()], 6);
        subPlayer.setScaleAndVideoScale(
                (((float) subScaleSeekBar.getProgress()) / ((float) subScaleSeekBar.getSmallSubCount()) * ((float) intValue)) / ((float) intValue2));
    }

    public static CheckBox getAlarmCheckBox(MonitorActivity activity) {
        return activity.alarmCheckBox;
    }

    public static void resetViews(MonitorActivity activity) {
        activity.adjustVideoScale();
    }

    public static BubbleSeekBar getBubbleSeekBar(MonitorActivity activity) {
        return activity.bubbleSeekBar;
    }

    /**
     * Zoom = (progress / smallSubCount) * max_times_by_app / max_times_app_show. The limits are
     * stored per device, keyed by the selected window's device id, with defaults 3 and 6. Progress
     * 10 of 20 with the defaults gives 0.5*3/6 = 0.25, and full travel gives 0.5. The float casts
     * keep integer division from cutting the ratio to 0.
     */
    private void applyMainSeekProgress() {
        int max_times_by_app = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + deviceIds[multiWinLayout.getSelectedId()], 3);
        int max_times_app_show = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + deviceIds[multiWinLayout.getSelectedId()], 6);
        playWindows[multiWinLayout.getSelectedId()].setScaleAndVideoScale(
                (((float) scaleSeekBar.getProgress()) / ((float) scaleSeekBar.getSmallSubCount()) * ((float) max_times_by_app)) / ((float) max_times_app_show));
    }

    public static ButtonCheck getAlarmButton(MonitorActivity activity) {
        return activity.alarmButton;
    }

    public static boolean isAudioOn(MonitorActivity activity) {
        return activity.audioOn;
    }

    public static void hideAll(MonitorActivity activity) {
        activity.refreshSplitFishEyeView();
    }

    /**
     * The first argument goes to secondaryPlayer and the second to primaryPlayer.
     */
    private void setPlayerLevels(int i, int i2) {
        secondaryPlayer.setBindPlayHandle(i);
        primaryPlayer.setBindPlayHandle(i2);
    }

    public static LinearLayout getToolbarLayout(MonitorActivity activity) {
        return activity.toolbarLayout;
    }

    public static RingProgressView getRecordRing(MonitorActivity activity) {
        return activity.recordRing;
    }

    public static boolean isAlarmShowing(MonitorActivity activity) {
        return activity.alarmShowing;
    }

    private void applySubSeekZoom() {
        int intValue = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + this.deviceIds[multiWinLayout.getSelectedId()], 3);
        int intValue2 = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + this.deviceIds[multiWinLayout.getSelectedId()], 6);
        this.subPlayer.setScaleAndVideoScale(
                (((float) subScaleSeekBar.getProgress()) / ((float) subScaleSeekBar.getSmallSubCount()) * ((float) intValue)) / ((float) intValue2));
    }

    @Override
    public boolean onWindowSwitch(int i, boolean z) {
        // Returns false without changing anything when z is false or when checkChannelAvailable(i)
        // returns true.
        if (!z || checkChannelAvailable(i)) {
            return false;
        }
        // The alarm bean belongs to the window being left; it is kept only when the same window is
        // selected again.
        if (i != multiWinLayout.getSelectedId()) {
            this.alarmBean = null;
        }
        DataCenter.getInstance().setCurrentDevId(this.deviceIds[i]);
        DataCenter.getInstance().setCurrentChannel(this.channelIds[i]);
        this.ptzButton.setBtnValue(0);
        this.audioButton.setBtnValue(0);
        // 0 is View.VISIBLE and 8 is View.GONE.
        if (this.ptzView.getVisibility() == 0) {
            this.ptzToggleButton.setBtnValue(0);
            this.ptzView.setVisibility(8);
        }
        if (contentView.getVisibility() == 0) {
            contentView.setVisibility(View.GONE);
        }
        // Reads the old selection before selectChannel(i) changes it, so the window being left is
        // the one reset.
        resetPlayer(multiWinLayout.getSelectedId());
        selectChannel(i);
        // Every window refreshes its selection state, not only the old and new ones.
        for (ChannelWindow window : playWindows) {
            window.refreshSelection();
        }
        return true;
    }

    @Override
    public void setCalendar(Calendar calendar) {
        selectedCalendar = calendar;
    }

    /**
     * Builds one image, as wide as the source and three half-heights tall: two enlarged crops of
     * the upper part, then the lower half unchanged. For a 1920x1080 file both crops are 1280x360
     * at y=90, taken at x=0 and x=640, each scaled to 1920x540; the lower half is 1920x540 from
     * y=540; the result is 1920x1620.
     */
    public Bitmap buildSnapshotCollage(String str) {
        // The path must decode to a bitmap; decodeFile returns null otherwise and the next line
        // throws.
        Bitmap decodeFile = BitmapFactory.decodeFile(str);
        int width = decodeFile.getWidth();
        int height = decodeFile.getHeight();

        // 裁剪出两张2/3宽的位图
        int i = (width * 2) / 3;
        int i2 = height / 3;
        // Each crop starts a quarter of its own height down, so it spans height/12 to height/12 +
        // height/3 and stays inside the source.
        int i3 = i2 / 4;

        Bitmap createBitmap;
        Bitmap createBitmap2;

        createBitmap = Bitmap.createBitmap(decodeFile, 0, i3, i, i2);
        // Starting at width/3 with a width of 2*width/3 makes the second crop end exactly at the
        // right edge; the two crops share the middle third.
        createBitmap2 = Bitmap.createBitmap(decodeFile, width / 3, i3, i, i2);

        // 裁剪下半部分
        int i4 = height / 2;
        Bitmap createBitmap3 = Bitmap.createBitmap(decodeFile, 0, i4, width, i4);

        // 放大到全宽、半高
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(createBitmap, width, i4, true);
        Bitmap createScaledBitmap2 = Bitmap.createScaledBitmap(createBitmap2, width, i4, true);

        // 创建最终的合并位图
        int i5 = i4 * 3;
        // The result keeps the source pixel config; its height is 3 * (height/2).
        Bitmap createBitmap4 = Bitmap.createBitmap(width, i5, decodeFile.getConfig());
        Canvas canvas = new Canvas(createBitmap4);

        // 绘制三部分到Canvas上
        canvas.drawBitmap(createScaledBitmap, 0, 0, null);
        // Bands go at y = 0, height/2 and height; with 1080 rows that is 0, 540 and 1080.
        float f2 = height;
        canvas.drawBitmap(createScaledBitmap2, 0, f2 / 2.0f, null);
        canvas.drawBitmap(createBitmap3, 0, f2, null);

        return createBitmap4;
    }

    /**
     * 初始化单窗口数据
     */
    private void initSingleWindow() {
        //创建一路监控数据,其中0代表第一路
        currentPlayer = new ChannelWindow(this, 1, deviceIds[multiWinLayout.getSelectedId()], channelIds[multiWinLayout.getSelectedId()], 0);
        currentPlayer.setPlayParams(0, 1);
        currentPlayer.setPlayStateListener(this);
        currentPlayer.setRecordListener(content -> showPipGuide(content));

        singleWinLayout.setViewCount(1);
        singleWinLayout.setWindows(currentPlayer);
        // This layout ignores window switching. A tap shows or hides the player controls, and a
        // double tap toggles the play state.
        singleWinLayout.setOnMultiWndListener(new MultiWinLayout.OnWindowSelectListener() {

            @Override
            public boolean onWindowSwitch(int i, boolean b) {
                return false;
            }

            @Override
            public boolean onWindowClick(int i, View view) {
                if (getPlayerManager(MonitorActivity.this).isShowing()) {
                    getPlayerManager(MonitorActivity.this).hide();
                } else {
                    getPlayerManager(MonitorActivity.this).show();
                }
                return false;
            }

            @Override
            public void onWindowDoubleClick(int i, boolean enable) {
                getCurrentPlayer(MonitorActivity.this).togglePlayState();
            }

            @Override
            public void onChannelChanged(int vi) {

            }

            @Override
            public boolean onWindowScroll(int vi, float degreeX, float degreeY) {
                return false;
            }

            @Override
            public void onSurfaceTouch(View v, MotionEvent m) {

            }

            @Override
            public boolean onTouchFishEye(View v, MotionEvent m, boolean isSurpportZoom) {
                return false;
            }
        });

        ptzLocateView2.setPtzLocateListener((x, y, width, height) -> onZoomLocate(x, y, width, height));
    }

    /**
     * 结束所有播放任务，当前选中的释放，其余的停止
     */
    private void stopTalkSessions() {
        if (playTasks == null) {
            return;
        }

        // The selected slot is released and the others are stopped. Each slot handled is set to
        // null, so a second call does nothing.
        for (int i = 0; i < playTasks.length; i++) {
            if (playTasks[i] != null) {
                if (i != multiWinLayout.getSelectedId()) {
                    playTasks[i].stop();
                } else {
                    playTasks[i].release();
                }
                playTasks[i] = null;
            }
        }
    }

    @Override
    public void showPtzArrow(int i) {
        // 0 is down, 1 right, 2 up and 3 left; other values do nothing. Arrows appear only with
        // one window and a current device and channel that support PTZ. While extraLayout is
        // visible, the alternate arrow views are used.
        switch (i) {
            case 0:

                if (windowCount == 1 && CapabilityChecker.supportsPtz(DataCenter.getInstance().getCurrentDevId(),
                        DataCenter.getInstance().getCurrentChannel())) {
                    if (extraLayout.getVisibility() == View.VISIBLE) {
                        this.findViewById(R.id.ptz_down_arrow2).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.ptz_down_arrow2).setAnimation(createFadeAnimation(this.findViewById(R.id.ptz_down_arrow2)));
                    } else {
                        downArrowView.setVisibility(View.VISIBLE);
                        downArrowView.startAnimation(createFadeAnimation(downArrowView));

                    }
                }
                break;
            case 1:
                if (windowCount == 1 && CapabilityChecker.supportsPtz(DataCenter.getInstance().getCurrentDevId(),
                        DataCenter.getInstance().getCurrentChannel())) {
                    if (extraLayout.getVisibility() == View.VISIBLE) {
                        this.findViewById(R.id.ptz_right_arrow2).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.ptz_right_arrow2).setAnimation(createFadeAnimation(this.findViewById(R.id.ptz_right_arrow2)));
                    } else {

                        rightArrowView.setVisibility(View.VISIBLE);
                        rightArrowView.startAnimation(createFadeAnimation(rightArrowView));
                    }
                }
                break;
            case 2:

                if (windowCount == 1 && CapabilityChecker.supportsPtz(DataCenter.getInstance().getCurrentDevId(),
                        DataCenter.getInstance().getCurrentChannel())) {
                    if (extraLayout.getVisibility() == View.VISIBLE) {
                        this.findViewById(R.id.ptz_up_arrow2).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.ptz_up_arrow2).setAnimation(createFadeAnimation(this.findViewById(R.id.ptz_up_arrow2)));
                    } else {
                        upArrowView.setVisibility(View.VISIBLE);
                        upArrowView.startAnimation(createFadeAnimation(upArrowView));

                    }
                }
                break;
            case 3:
                if (windowCount == 1 && CapabilityChecker.supportsPtz(DataCenter.getInstance().getCurrentDevId(),
                        DataCenter.getInstance().getCurrentChannel())) {


                    if (extraLayout.getVisibility() == View.VISIBLE) {
                        this.findViewById(R.id.ptz_left_arrow2).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.ptz_left_arrow2).setAnimation(createFadeAnimation(this.findViewById(R.id.ptz_left_arrow2)));
                    } else {
                        leftArrowView.setVisibility(View.VISIBLE);
                        leftArrowView.startAnimation(createFadeAnimation(leftArrowView));

                    }
                }
                break;
        }
    }

    @Override
    public void setVideoScale(boolean z) {
        // true selects adaptation display (button value 1); false selects full screen (button
        // value 0).
        if (z) {

            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));

            scaleButton.setBtnValue(1);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleButton.setBtnValue(0);
        }
        // Saved per selected device under the same key that initWindows reads.
        PreferenceHelper.getInstance(this).putBoolean("video_scale" + this.deviceIds[this.multiWinLayout.getSelectedId()], z);
        updateWindowLayout();
    }

    /**
     * 关闭所有播放任务
     */
    private void disconnectTalkSessions() {

        // Expects every playTasks slot to be non-null and deviceIds to be at least as long as
        // playTasks. Any exception is printed and ends the method, which skips clearing
        // doorLockMap and the panorama refresh.
        try {
            if (windowCount == 1) {
                String[] strArr = new String[playTasks.length];

                for (int i = 0; i < playTasks.length; i++) {
                    playTasks[i].close();
                    strArr[i] = deviceIds[i];
                }
                DeviceCapabilityHelper.registerDevices(strArr);
                // The orientation changes and the first task finishes the activity only when the
                // selected task accepts the wake-up request.
                if (playTasks[multiWinLayout.getSelectedId()].tryWakeUp(wakeUpCallback)) {
                    orientationHelper.changeOrientation(this, true);
                    playTasks[0].finishActivity(this);
                }
            } else {
                String[] strArr = new String[playTasks.length];

                for (int i = 0; i < playTasks.length; i++) {
                    playTasks[i].close();
                    strArr[i] = deviceIds[i];
                }
                DeviceCapabilityHelper.registerDevices(strArr);
                refreshSplitWindows();
            }

            doorLockMap.clear();

            if (this.panoramaView.getVisibility() == View.VISIBLE) {
                devicePresenter.refresh(this.deviceIds[this.multiWinLayout.getSelectedId()]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initWindows(int selectedId) {
        if (this.deviceIds != null) {
            // An out-of-range selection falls back to the first device.
            if (selectedId < 0 || selectedId > this.deviceIds.length - 1) {
                selectedId = 0;
            }

            this.playWindows = new ChannelWindow[this.windowCount];
            SDBDeviceInfo sDBDeviceInfo = DataCenter.getInstance().getDeviceInfo(this.deviceIds[this.multiWinLayout.getSelectedId()]);
            // A device with no cached info counts as online, so its play tasks still start.
            boolean z = sDBDeviceInfo != null ? sDBDeviceInfo.isOnline : true;
            this.playTasks = new PlayTask[this.windowCount];
            // The runtime type is String[], so the later casts to String[] succeed.
            Object[] objArr = new String[this.windowCount];
            // 单窗口时所有窗口都使用选中的设备
            for (int i = 0; i < this.windowCount && i < this.deviceIds.length; i++) {
                // The loop ends at the smaller of windowCount and deviceIds.length, so any later
                // slots in playWindows and playTasks stay null. With one window, j is true and the
                // window takes the selected device, channel and stream type.
                boolean j = this.windowCount == 1;
                int[] iArr = this.streamTypes;
                if (iArr != null) {
                    this.playWindows[i] = new ChannelWindow(this, 1, j ? this.deviceIds[selectedId] : this.deviceIds[i],
                            j ? this.channelIds[selectedId] : this.channelIds[i], i, j ? iArr[selectedId] : iArr[i]);
                } else {
                    this.playWindows[i] = new ChannelWindow(this, 1, j ? this.deviceIds[selectedId] : this.deviceIds[i],
                            j ? this.channelIds[selectedId] : this.channelIds[i], i);
                }
                this.playWindows[i].setOnFrameListener(this);
                this.playWindows[i].setRecordListener(this);
                this.playWindows[i].setPlayStateListener(this);
                this.playWindows[i].setPtzListener(this);
                this.playWindows[i].setErrorListener(this);
                this.playWindows[i].setProgressListener(this);
                this.playWindows[i].setDeviceEventListener(this);
                BasePlayer cameraWindow = this.playWindows[i];
                String[] strArr = this.deviceIds;
                cameraWindow.setFakeThreeScreen(isThreeScreenEnabled(j ? strArr[selectedId] : strArr[i]));
                this.playWindows[i].setTagListener(new MonitorClickListener(this, i));
                this.playWindows[i].setReadyListener(new BasePlayer.ReadyListener() {
                    @Override
                    public void onReady(boolean z) {
                        if (z && MonitorActivity.getBottomFragment(MonitorActivity.this) != null) {
                            getBottomFragment(MonitorActivity.this).resumeMonitor();
                        }
                    }
                });
                //对讲回调
                this.playWindows[i].setTalkListener(new PlayerEventHub.TalkListener() {
                    @Override
                    public void onTalkStop(int i) {

                    }

                    @Override
                    public void onTalkResult(int error) {
                        // 17 is treated as a successful talk connection and 18 as a failure, as
                        // the log messages say.
                        if (error == 17) {
                            // The low-power check uses the first device type, whichever window is
                            // selected.
                            if (DeviceCapabilityHelper.isLowPowerDevice(getDevTypes(MonitorActivity.this)[0])) {
                                // Clears every pending message on the main handler, so only the
                                // newest reminder stays queued. It fires after 60 s (60*1000 ms)
                                // and shows only if talk is still open on the selected window at
                                // that time.
                                MonitorActivity.getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                                MonitorActivity.getMainHandler(MonitorActivity.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getPlayerArray(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isTalkOpened()) {
                                            Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();

                                        }
                                    }
                                }, 60 * 1000);
                            }
                            Logger.info(MonitorActivity.getTag(), "对讲创建连接成功");
                            Toast toast = Toast.makeText(MonitorActivity.this.getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                            //0.15表示15%
                            toast.setMargin(0, 0.15f);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                        } else if (error == 18) {
                            Logger.info(MonitorActivity.getTag(), "对讲创建连接失败");
                            Toast toast = Toast.makeText(MonitorActivity.this.getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                            toast.setMargin(0, 0.15f);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();

                            // A failure stops talk on the selected window and resets the intercom
                            // controls. Low-power devices also drop any pending reminder, reset
                            // both buttons and clear the connected flag.
                            getPlayerArray(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].stopTalk();
                            getBottomFragment(MonitorActivity.this).resetIntercom();
                            MonitorActivity.getPlayerArray(MonitorActivity.this)[ MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalking(false);

                            if (DeviceCapabilityHelper.isLowPowerDevice(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
                                MonitorActivity.getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                                MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(0);
                                MonitorActivity.getAudioButton(MonitorActivity.this).setBtnValue(0);
                                getBottomFragment(MonitorActivity.this).resetIntercom();
                                getPlayerArray(MonitorActivity.this)[ MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalking(false);
                                MonitorActivity.getPlayerArray(MonitorActivity.this)[ MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalkConnected(false);
                            }

                        }
                    }

                    @Override
                    public void onTalkState(int i, int i2) {
                        // Only state 1 with code 17 marks talk as connected; other states leave
                        // the flag as it was.
                        if (i == 1 && i2 == 17) {
                            getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalkConnected(true);
                        }
                    }
                });
                loadSampleRate(this.playWindows[i]);
                // Play tasks start only when the device is online; otherwise the slot stays null.
                if (z) {
                    this.playTasks[i] = new PlayTask(this, this.channelIds[i], this.deviceIds[i]);
                    this.playTasks[i].start();
                }
                ((String[]) objArr)[i] = this.deviceIds[i];
            }

            DeviceCapabilityHelper.registerDevices((String[]) objArr);
            this.multiWinLayout.setWindows(this.playWindows);
            this.multiWinLayout.setSelected(selectedId);
            this.multiWinLayout.setOnMultiWndListener(this);

            ptzLocateView.setPtzLocateListener((x, y, width, height) -> onPtzLocate(x, y, width, height));

            // The display mode comes from the per-device video_scale flag that setVideoScale
            // writes; a missing flag means full screen.
            if (!PreferenceHelper.getInstance(this).getBoolean(
                    "video_scale" + this.playWindows[this.multiWinLayout.getSelectedId()].getDeviceId(), false)) {
                displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                scaleButton.setBtnValue(0);
            } else {
                displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                scaleButton.setBtnValue(1);
            }
            refreshWindowViews();
            setupMultiWindows();
        } else {
            // Without device ids there is nothing to play, so the activity closes.
            finish();
        }
    }

    /**
     * Starts a manual alarm with sound and schedules its end.
     */
    private void showAlarmPreview() {
        sendManualIntelAlarm(true);
        // The default is 10 s. alarmBean.Duration is in seconds, so 5 gives 5000 ms.
        int duration = 10000;
        if (alarmBean != null) {
            duration = alarmBean.Duration * 1000;
        }
        alarmPlayer.play();
        // When the duration ends, the alarm is switched off, the sound stops and both alarm
        // controls are reset.
        alarmHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAlarmMode(MonitorActivity.this, false);
                getAlarmPlayer(MonitorActivity.this).stop();
                getAlarmCheckBox(MonitorActivity.this).setChecked(false);
                getAlarmButton(MonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        alarmButton.setBtnValue(1);
    }
}
