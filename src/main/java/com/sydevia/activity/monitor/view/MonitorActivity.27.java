/*
 * Runs a device monitoring screen that shows one or more device channels in selectable windows and
 * switches between single view, split sub-players, multi-lens and PTZ or control panels. initData
 * reads the device ids and device types from the launching Intent and builds the presenters and
 * controllers. Almost every other method then indexes the parallel per-window arrays (deviceIds,
 * channelIds, playWindows) with multiWinLayout.getSelectedId(), so those arrays must line up and
 * the selected id must be in range. Device capabilities flow through requestSystemFunction, which
 * either reuses a cached SystemFunctionBean or sends an asynchronous FunSDK config request. Split
 * playback is rebuilt by initSplitPlayers from the configured channel order.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import app.dorlario.OrientationHelper;
import app.common.BitmapSaver;
import app.common.Logger;
import app.common.ToastUtils;
import app.devset.light.DeviceCallback;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import app.dialog.AlarmPlayer;
import app.event.EventCode;
import app.event.EventTracker;
import base.BaseActivity2;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import callback.CommonDialog;
import cloud.CloudManager;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import qd.DeviceCapabilityHelper;
import frame.RenderInfo;
import gesture.ScaleGestureCallback;
import java.io.File;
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
import com.manager.device.DeviceManager;
import org.apache.commons.lang3.StringUtils;
import panorama.LensController;
import panorama.PanoramaPresenter;
import player.ChannelController;
import player.LocalFileItem;
import am.PlaybackPlayerController;
import player.RecordTypes;
import render.BaseRender;
import scale.VideoScaleController;
import task.PlayTask;
import util.PreferenceHelper;
import ib.ScreenUtils;
import window.ChannelWindow;
import androidx.core.content.ContextCompat;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
        DeviceFragmentHelper.FragmentListener, ChannelSelectListener,
        ControlsHelper.PlaybackListener, CommonDialog {

    public ButtonCheck audioButton;
    public ButtonCheck alarmButton;
    public ImageView extraImage;
    public boolean useSplitPlayer;
    public ButtonCheck pipButton;
    public BubbleSeekBar bubbleSeekBar;
    public ButtonCheck extraButton;
    public VideoScaleController alarmController;
    public Map<String, Boolean> deviceStateMap;
    public Map<String, Integer> deviceValueMap;
    public ArcProgressBar arcProgressBar;
    public boolean isNormalMode;
    public RelativeLayout extraLayout;
    public RingProgressView ringProgressView;
    public RelativeLayout extraPlayLayout;
    public boolean extraModeFlag;
    /**
     * Per-window play state, indexed by the selected window id; ensureDeviceCallback lazily gives
     * each window its DeviceCallback.
     */
    public ChannelWindow[] playWindows;
    /**
     * Only element 0 is read here, to get the device id used to open the IDR and door-lock
     * settings screens.
     */
    public PlayTask[] channelWindows;
    /**
     * The first split sub-player, shown in leftWindowLayout2; initSplitPlayers stops it and clears
     * its container before building a new one.
     */
    public ChannelController primaryPlayer2;
    public FrameLayout playContainer;
    /**
     * The second split sub-player, shown in rightWindowLayout; it only exists when the channel
     * order has three or more entries, and it is reset to null on each rebuild.
     */
    public ChannelController secondaryPlayer2;
    public MultiWinLayout multiWinLayout;
    public int[] reviewHandles;
    public RelativeLayout splitWindowsLayout;
    public RelativeLayout layoutMain;
    public MultiWinLayout bulletWindows1;
    public XMVrImageView vrImageView;
    public MultiWinLayout bulletWindows2;
    public BatteryView batteryView;
    public RelativeLayout leftWindowLayout2;
    /**
     * Gate for initSplitPlayers: while false, a matching split layout is found but no players are
     * torn down or built.
     */
    public boolean splitWindowEnabled;
    public RelativeLayout rightWindowLayout;
    /**
     * Set only after initSplitPlayers has built sub-players for a channel order of two or more
     * entries.
     */
    public boolean splitPlayersReady;
    public ButtonCheck modeButton;
    public MultiChnSplitWindows splitWindowsConfig;
    public ButtonCheck btnFullscreen;
    public GLSurfaceView20 glPlayView;
    public CheckBox checkBox;
    public ImageView bottomIcon;
    public CheckBox alarmCheckBox;
    public LinearLayout recordTimeLayout;
    public ImageView redPointImage;
    public ImageView extraIcon;
    public TextView mTimeText;
    public LinearLayout bottomLayout;
    public View lineVertical;
    public TextView noticeMessageText;
    public PanoramaPresenter devicePresenter;
    /**
     * Channel numbers from the chosen split layout: the last entry goes to the main player, the
     * first to the primary sub-player and the second to the secondary one.
     */
    public int[] channelOrder;
    public ButtonCheck btnPtz;
    /**
     * Device ids from the "devIds" Intent extra, parallel to channelIds and indexed by the
     * selected window id.
     */
    public String[] deviceIds;
    public ImageView noticeImage;
    /**
     * Values from the "devTypes" Intent extra; despite the field name they are passed to the IDR
     * and door-lock type checks.
     */
    public int[] channelIds;
    public LinearLayout extraLayout2;
    public IntelliAlertAlarmBean alarmBean;
    public XMScaleSeekBar scaleSeekBar;
    public AlarmPlayer alarmPlayer;
    public ButtonCheck ptzToggleButton;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public PtzView ptzView;
    public LinearLayout controlContainer;
    public ControlsHelper animationHelper;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public View controlView;
    public ExtraSpinner<Integer> extraSensorSpinner;
    public boolean initialized;
    public MonitorBottomFragment bottomFragment;
    public SwitchFishEyeView fishEyeView;
    public OrientationHelper orientationHelper;
    public HandleConfigData<Object> configData;
    public DeviceController deviceController;
    public ChannelController currentPlayer2;
    public DeviceFragmentHelper deviceFragment;
    /**
     * Chooses the split sub-player kind: 0 builds local-file players from a search struct, any
     * other value builds cloud playback players, and 2 also selects the short record length.
     */
    public int playMode;
    public LensController lensController;
    private View.OnLayoutChangeListener controlLayoutListener;
    public final Handler uiHandler = new Handler();
    public String fromActivity = null;
    /**
     * Cache of device capabilities keyed by device id; requestSystemFunction asks the SDK for any
     * id that is not yet a key.
     */
    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();
    public boolean isFirstShow = true;
    public int changeCount = 0;
    /**
     * Split layout index matched against SplitWindows.getSplitIndex(); the value 212 is looked up
     * as 21.
     */
    public int windowMode = 21;
    /**
     * Hides the view from getExtraLayout; showCaptureNotice schedules it 5 seconds after each
     * capture notice.
     */
    public Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            getExtraLayout(MonitorActivity.this).setVisibility(View.GONE);
        }
    };

    /**
     * Binds the split and playback containers and the record-time indicator. The GL surface is
     * created but left GONE, and this method does not attach it to any parent.
     */
    public final void initSplitViews() {
        extraPlayLayout = (RelativeLayout) findViewById(R.id.extra_play_wnd);
        splitWindowsLayout = (RelativeLayout) findViewById(R.id.rl_mywndviews3);
        bulletWindows1 = (MultiWinLayout) findViewById(R.id.wndviews_bullet1);
        bulletWindows2 = (MultiWinLayout) findViewById(R.id.wndviews_bullet2);
        leftWindowLayout2 = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet1);
        rightWindowLayout = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet2);
        glPlayView = new GLSurfaceView20(this);
        glPlayView.setVisibility(View.GONE);
        recordTimeLayout = (LinearLayout) findViewById(R.id.ll_record_time);
        redPointImage = (ImageView) findViewById(R.id.red_point);
        redPointImage.setImageResource(R.drawable.animation_flash_red_point);
        mTimeText = (TextView) findViewById(R.id.record_time_tv);
        lineVertical = findViewById(R.id.line_vertical);
    }

    /**
     * Hides the PTZ view first so the two panels never show together. It then wires the selected
     * window's DeviceCallback to this activity and to controlContainer, and toggles the container.
     */
    public final void toggleControlPanel() {
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzToggleButton.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }
        // Windows without a DeviceCallback are toggled without any error or progress wiring;
        // ensureDeviceCallback is what creates one.
        if (playWindows[multiWinLayout.getSelectedId()].getDeviceCallback() != null) {
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().setErrorCallback(this);
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().setProgressCallback(this);
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().attachView(controlContainer, null);
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().setActive(true);
        }
        // The old listener is removed before a new one is made, so repeated toggles keep a single
        // height clamp instead of stacking listeners.
        controlContainer.removeOnLayoutChangeListener(controlLayoutListener);
        controlLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = getToolbarLayout(MonitorActivity.this).getHeight();
                // The panel may take at most 70% of the screen height
                float maxHeight = ScreenUtils.getDisplayHeight(MonitorActivity.this) * 0.7F;
                // For example, on a 2000 px display the cap is 1400 px, so a toolbar that measures
                // 1500 px is set to 1400; a toolbar of 1200 px is left alone.
                if (height >= maxHeight) {
                    getToolbarLayout(MonitorActivity.this).getLayoutParams().height = (int) maxHeight;
                }
            }
        };
        controlContainer.addOnLayoutChangeListener(controlLayoutListener);

        // Hiding also drops the container's children and resets checkBox and audioButton. Showing
        // sets audioButton to 1 and asks animationHelper to refresh.
        if (controlContainer.getVisibility() == View.VISIBLE) {
            controlContainer.setVisibility(View.GONE);
            if (controlContainer.getChildCount() > 0) {
                controlContainer.removeAllViews();
            }
            checkBox.setChecked(false);
            audioButton.setBtnValue(0);
        } else {
            controlContainer.setVisibility(View.VISIBLE);
            audioButton.setBtnValue(1);
            animationHelper.refresh();
        }
    }

    @Override
    public int getSplitChannelCount() {
        // With no split player there are no split channels, so 0 is returned rather than failing
        // on a null player.
        if (currentPlayer2 != null) {
            return currentPlayer2.getChannelCount();
        } else {
            return 0;
        }
    }

    @Override
    public void updateSeekBarThumb() {
        // Any failure while loading the drawable or resizing is printed and swallowed, so the seek
        // bar keeps its old thumb.
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            bubbleSeekBar.setThumb(drawable);
            bubbleSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
            updateSeekBarMargins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty id returns at once. A cached bean runs the full capability chain: door lock,
     * low-lux config, app bind, listener, quick reply, scale bars and alarm controls. An uncached
     * id only sends the config request.
     */
    public final void requestSystemFunction(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        try {
            // A key that maps to null skips the chain and sends no new request, but the light
            // state is still refreshed below.
            if (systemFunctionMap.containsKey(devId)) {
                SystemFunctionBean systemFunctionBean = systemFunctionMap.get(devId);
                if (systemFunctionBean != null) {
                    checkDoorLockSupport(devId, channelIds[multiWinLayout.getSelectedId()], systemFunctionBean);
                    requestLowLuxConfig(devId, systemFunctionBean);
                    checkAppBindFlag(devId, systemFunctionBean);
                    registerDeviceListener();
                    saveQuickReplySupport(systemFunctionBean);
                    refreshScaleSeekBars();
                    refreshAlarmControls(devId, systemFunctionBean);
                }
            } else {
                // The request is sent with an 8000 ms timeout and devId.hashCode() as its last
                // argument, whereas the Camera.ParamEx and alarm requests in this class pass 0.
                FunSDK.DevGetConfigByJson(getUserHandle(), devId, "SystemFunction", 1024, -1, 8000, devId.hashCode());
            }
            // Runs on both the cached and the requesting path, so the light state follows the
            // selected window even before capabilities arrive.
            refreshLightState(multiWinLayout.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates at most one DeviceCallback per window and reuses it after that; the light state is
     * refreshed in either case.
     */
    public final void ensureDeviceCallback(ChannelWindow wnd) {
        if (wnd.getDeviceCallback() == null) {
            wnd.setDeviceCallback(new DeviceCallback(this, wnd.getDevId()));
        }
        refreshLightState(multiWinLayout.getSelectedId());
    }

    public final void refreshTalkControls() {
        // Non-IPC devices only get talk disabled; the checkBox and audioButton keep whatever
        // visibility they had.
        if (!DataCenter.getInstance().isIpcDevice(deviceIds[multiWinLayout.getSelectedId()])) {
            bottomFragment.setTalkEnabled(false);
        } else {
            if (checkBox.getVisibility() != View.VISIBLE) {
                checkBox.setVisibility(View.VISIBLE);
            }
            // The check box is reset on every IPC refresh, so an earlier checked state does not
            // carry over to a newly selected window.
            checkBox.setChecked(false);
            bottomFragment.setTalkEnabled(true);
            if (audioButton.getVisibility() != View.VISIBLE) {
                audioButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void requestLowLuxConfig(String devId, SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null) {
            // The Camera.ParamEx config is only fetched for devices whose bean reports
            // SupportLowLuxMode; a null bean fetches nothing.
            if (systemFunctionBean.OtherFunction.SupportLowLuxMode) {
                FunSDK.DevGetConfigByJson(getUserHandle(), devId,
                        "Camera.ParamEx", 1024,
                        -1, 8000, 0);
            }
        }
    }

    public final void initData() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        initialized = true;
        // Both arrays come straight from the Intent. Only a missing device list ends the screen,
        // and the return stops all later setup.
        deviceIds = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        if (deviceIds == null) {
            finish();
            return;
        }
        DataCenter.getInstance().setDevices(deviceIds, channelIds);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configData = new HandleConfigData<Object>();

        devicePresenter = new PanoramaPresenter(this, this);
        orientationHelper = OrientationHelper.getInstance();
        deviceFragment = DeviceFragmentHelper.getInstance();
        deviceFragment.setListener(this);
        deviceController = new DeviceController(this);
        lensController = new LensController(this);

        // These run after the controllers and presenters exist, and after DataCenter has been
        // given the device and type arrays.
        initWndScale();
        buildChannelIndexMap();
        loadUserInfo();
        loadDeviceProperties();
    }

    /**
     * The VR view is switched to the low-power background. The battery widget is shown only when
     * parseBatteryLevel gives 0 or more: a result of 45 shows a 45 percent bar without text, and a
     * negative result hides it.
     */
    public final void showLowPowerImage(String lowPowerJson) {
        vrImageView.setImagePath(null);
        vrImageView.setResource(R.drawable.low_power_bg);
        int powerLevel = parseBatteryLevel(lowPowerJson);
        if (powerLevel >= 0) {
            batteryView.setShowPercent(false);
            batteryView.setPercent(powerLevel);
            batteryView.setVisibility(View.VISIBLE);
        } else {
            batteryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeviceSignalUpdate(String szDevId, boolean bMainOrSub, int type) {
        // Null windows are skipped. commons-lang3 StringUtils.contains returns false for a null
        // device id, and because it does a substring match, one id may match several windows.
        for (ChannelWindow wnd : playWindows) {
            if (wnd == null || !StringUtils.contains(wnd.getDevId(), szDevId)) {
                continue;
            }
            // The main signal sets the window's channel image. Otherwise a WifiRouteInfo command
            // (1020) is sent only if the device reports a WifiRouteSignalLevel ability, with the
            // window id as its last argument.
            if (bMainOrSub) {
                setChannelImage(type, wnd);
            } else {
                if (FunSDK.GetDevAbility(szDevId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    FunSDK.DevCmdGeneral(getUserHandle(), szDevId, 1020, "WifiRouteInfo", -1, 8000, null, 0, wnd.getWindowId());
                }
            }
        }
    }

    public final void refreshAlarmControls(String devId, SystemFunctionBean systemFunctionBean) {
        // Only the selected window's device changes the alarm controls; updates for other devices
        // are ignored.
        if (devId.equals(deviceIds[multiWinLayout.getSelectedId()])) {
            if (DataCenter.getInstance().isIpcDevice(devId) && systemFunctionBean.AlarmFunction.ManuIntellAlertAlarm) {
                // The Alarm.IntellAlertAlarm config is requested only while no alarmBean is held.
                // The AlarmPlayer below is likewise built once and then reused.
                if (null == alarmBean) {
                    FunSDK.DevGetConfigByJson(getUserHandle(), devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                }
                alarmCheckBox.setVisibility(View.VISIBLE);
                // The alarm check box always starts unchecked when it is shown again for a device.
                alarmCheckBox.setChecked(false);
                alarmButton.setVisibility(View.VISIBLE);
                if (null == alarmPlayer) {
                    alarmPlayer = new AlarmPlayer(MonitorActivity.this);
                    alarmPlayer.setCancelable(false).setOnCloseListener(MonitorActivity.this::onCloseClick);
                    alarmPlayer.init();
                }
            } else {
                alarmCheckBox.setVisibility(View.GONE);
                alarmButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates a second video controller on fl_extra_surface for the selected device, with play
     * type 1. It uses its frames to keep the window spinner on the current lens, then calls
     * initSingleWindow.
     */
    public final void initExtraSurface() {
        alarmController = DeviceManager.getInstance().createController((ViewGroup) findViewById(R.id.fl_extra_surface));
        alarmController.setDevId(deviceIds[multiWinLayout.getSelectedId()]);
        alarmController.setPlayType(1);
        alarmController.setOnFrameListener(new BaseRender.FrameCallback() {
            @Override
            public void onFrame(RenderInfo renderInfo, SDK_FishEyeFrame sensorData) {
                // Only frames of type 1 are read. For those, the sensor data is cast to
                // MultiLensParam, so any other frame types pass through untouched.
                if (renderInfo.getFrameType() == 1) {
                    byte extra = ((MultiLensParam) sensorData).st_2_sensorExtra;
                    // The frame callback's thread is not assumed; the spinner is updated through a
                    // post to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getWindowSpinner(MonitorActivity.this).setValue((int) extra);
                        }
                    });
                }
            }
        });
        alarmController.setGestureCallback(new ScaleGestureCallback() {
            @Override
            public void onDrag(float tiltAngle, float lenEnlargeRatio, View v, MotionEvent e) {

            }

            @Override
            public void onStateChanged(boolean first, boolean second) {

            }

            @Override
            public void onScaleChanged(float lensEnlargeRatio, float tiltAngle) {

            }
        });
        initSingleWindow();
    }

    /**
     * With an image path, the notice thumbnail is shown, the play button appears only for video,
     * and the file is uploaded. With a null path, only the notice frame is shown.
     */
    public final void showCaptureNotice(boolean isVideoPlay, String pathImg, final String filePath) {
        if (null != pathImg) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideoPlay ? View.VISIBLE : View.GONE);
            BitmapSaver.loadImage(this, noticeImage, pathImg);
            UploadManager.Companion.uploadFile(this, isVideoPlay, new File(pathImg));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        // The sync text depends on CloudMemberData.canUpload for the same path, which may be null
        // here.
        noticeMessageText.setText(FunSDK.TS(CloudMemberData.canUpload(pathImg) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        LinearLayout vv = this.extraLayout2;
        vv.getVisibility();
        vv.setVisibility(View.VISIBLE);
        // Pending hides are cleared first, so each new capture restarts the full 5000 ms delay
        // instead of an older timer hiding the view early.
        uiHandler.removeCallbacks(hideVolumeRunnable);
        uiHandler.postDelayed(hideVolumeRunnable, 5000L);
    }

    @Override
    public void clearFishEyeFrame() {
        // Passing null for both the render info and the frame is how the fish-eye state is
        // cleared.
        onFishEyeFrame(null, null);
    }

    public final void saveQuickReplySupport(SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null) {
            // The preference key is "SUPPORT_VOICE_REPLY" followed by the selected device id, so
            // each device stores its own quick-reply flag.
            PreferenceHelper.getInstance(this).putBoolean("SUPPORT_VOICE_REPLY" + deviceIds[multiWinLayout.getSelectedId()],
                    systemFunctionBean.OtherFunction.SupportQuickReply);
        }
    }

    /**
     * Finds the split layout for windowMode from the portrait list, or from getSplitWindows when
     * there is no config. It then stops the old sub-players and builds new ones for the channel
     * order.
     */
    public final void initSplitPlayers(H264_DVR_FINDINFO m) {
        MultiChnSplitWindows.SplitWindows w = null;
        if (splitWindowsConfig != null) {
            for (MultiChnSplitWindows.SplitWindows window : splitWindowsConfig.getPortrait()) {
                // Mode 212 uses the layout of mode 21
                if (windowMode == 212) {
                    if (window.getSplitIndex() == 21) {
                        w = window;
                        break;
                    }
                } else {
                    if (window.getSplitIndex() == windowMode) {
                        w = window;
                        break;
                    }
                }
            }
        } else {
            w = getSplitWindows();
        }
        // No matching layout, or split windows turned off, leaves the existing players running
        // untouched.
        if (w == null) {
            return;
        }
        if (!splitWindowEnabled) {
            return;
        }
        if (primaryPlayer2 != null) {
            primaryPlayer2.stopPlay();
            primaryPlayer2.stopAndMute();
            leftWindowLayout2.removeAllViews();
        }
        if (secondaryPlayer2 != null) {
            secondaryPlayer2.stopPlay();
            secondaryPlayer2.stopAndMute();
            rightWindowLayout.removeAllViews();
            secondaryPlayer2 = null;
        }
        channelOrder = w.getChannelOrder();
        // A channel order of [2,0,1] gives the main player channel 1, the primary 2 and the
        // secondary 0. An order of [1,0] gives main 0, primary 1 and no secondary. With fewer than
        // two entries nothing is rebuilt after the teardown above.
        if (channelOrder != null && channelOrder.length >= 2) {
            if (currentPlayer2 != null) {
                currentPlayer2.setChannel(channelOrder[channelOrder.length - 1]);
            }
            if (m != null) {
                // The caller's search struct is changed in place to the main channel, and each
                // sub-player gets its own copy with its own channel.
                m.st_0_nChannelN0 = channelOrder[channelOrder.length - 1];
            }
            if (playMode == 0) {
                // Local-file split playback needs the search struct; without it the method returns
                // after teardown and splitPlayersReady stays unchanged.
                if (m == null) {
                    return;
                }
                H264_DVR_FINDINFO frist = copyFindInfo(m);
                frist.st_0_nChannelN0 = channelOrder[0];
                primaryPlayer2 = new LocalFileItem(this, 1, leftWindowLayout2, frist, DataCenter.getInstance().getUserName());
                if (channelOrder.length >= 3) {
                    H264_DVR_FINDINFO second = copyFindInfo(m);
                    second.st_0_nChannelN0 = channelOrder[1];
                    secondaryPlayer2 = new LocalFileItem(this, 1, rightWindowLayout, second, DataCenter.getInstance().getUserName());
                }
            } else {
                PlaybackPlayerController am = new PlaybackPlayerController(this, 1, leftWindowLayout2, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getUserName(), false);
                primaryPlayer2 = am;
                am.setRecordLength(playMode == 2 ? RecordTypes.RecordLength.RECORD_LEN_SHORT : RecordTypes.RecordLength.RECORD_LEN_NORMAL);

                if (channelOrder.length > 2) {
                    PlaybackPlayerController am1 = new PlaybackPlayerController(this, 1, rightWindowLayout, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getUserName(), false);
                    secondaryPlayer2 = am1;
                    am1.setRecordLength(playMode == 2 ? RecordTypes.RecordLength.RECORD_LEN_SHORT : RecordTypes.RecordLength.RECORD_LEN_NORMAL);
                }
                // A main cloud player is made only if none exists, and it receives both
                // sub-players; the secondary one may be null.
                if (currentPlayer2 == null) {
                    currentPlayer2 = new PlaybackPlayerController(this, 1, layoutMain, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getUserName(), false);
                    currentPlayer2.setChannel(channelOrder[channelOrder.length - 1]);
                }
                ((PlaybackPlayerController) currentPlayer2).setSubPlayers(primaryPlayer2, secondaryPlayer2);
            }
            splitPlayersReady = true;
            if (currentPlayer2 != null) {
                // Each player gets its own click handler: the main player, the primary and the
                // secondary map to the three PTZ mode click callbacks.
                currentPlayer2.setClickListener(() -> onPtzModeClick());
            }
            if (primaryPlayer2 != null) {
                primaryPlayer2.setChannel(channelOrder[0]);
                primaryPlayer2.setPlayListener(mediaListener);
                primaryPlayer2.setClickListener(MonitorActivity.this::onPtzModeAltClick);
                // Each sub-player reports recordings to its own handler, so the two recordings are
                // tracked apart.
                primaryPlayer2.setRecordListener(content -> onRecordPlayer1Handle(content));
            }
            if (secondaryPlayer2 != null) {
                secondaryPlayer2.setChannel(channelOrder[1]);
                secondaryPlayer2.setPlayListener(mediaListener);
                secondaryPlayer2.setClickListener(MonitorActivity.this::onPtzModeThirdClick);
                secondaryPlayer2.setRecordListener(content -> onRecordPlayer2Handle(content));
            }
            setupTouchListeners();
        }
    }

    public final void switchToMultiLensMode() {
        // Runs only for a device with lenses that is not a fish-eye lens; otherwise the screen
        // stays as it was.
        if (lensController.getLensCount() > 0 && !isFishEyeLens()) {
            // A visible extra layout first goes through onPtzReady before the lens is switched.
            if (extraLayout.getVisibility() == View.VISIBLE) {
                onPtzReady();
            }
            lensController.switchLens(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 2);
            bottomIcon.setVisibility(View.VISIBLE);
            bottomIcon.setImageResource(R.drawable.icon_normal_mode);
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            updateExtraLayoutSize();
            btnFullscreen.setVisibility(View.GONE);
            btnPtz.setVisibility(View.GONE);
            // getLastLens returns -1 when no lens was chosen before, and the spinner then falls
            // back to lens 0.
            if (lensController.getLastLens() != -1) {
                extraSensorSpinner.setValue(lensController.getLastLens());
            } else {
                extraSensorSpinner.setValue(0);
            }
            // The extra surface starts playing with scaling and lens switching enabled, and
            // changeCount records that the picture-in-picture view is on.
            alarmController.startPlay();
            alarmController.setScaleEnabled(true);
            alarmController.setSwitchEnabled(true);
            pipButton.setBtnValue(1);
            changeCount = 1;
            // Extra bottom controls are shown only when the cover view is not visible.
            if (getViewVisibility(R.id.view_cover) != View.VISIBLE) {
                bottomFragment.setExtraControlsVisible(true);
            }

            bottomFragment.updateMode(3, true);
            bottomFragment.setSelectedLens(extraSensorSpinner.getSelectedValue().intValue());
        }
    }

    public void openDeviceSettings() {
        // The click event is always reported, but nothing opens unless DataCenter has a user name.
        new EventTracker(EventCode.CLICK_MONITOR_SETTING).addParam("screen_orientation", Boolean.FALSE).report();
        DataCenter.getInstance().setCurrentDevId(deviceIds[multiWinLayout.getSelectedId()]);
        if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getUserName())) {
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceInfo(deviceIds[multiWinLayout.getSelectedId()]);
            // A device with no stored info counts as online; only a known offline device leads to
            // the no-device toast.
            if (sdbDeviceInfo != null ? sdbDeviceInfo.isOnline : true) {
                // IDR types open the door-lock or IDR settings for channelWindows[0]'s device and
                // do nothing when that array is empty. Other types open the WBS or general
                // settings, which read the current device id set above.
                if (DeviceCapabilityHelper.isIdrDevice(channelIds[multiWinLayout.getSelectedId()])) {
                    if (DeviceCapabilityHelper.isDoorLockDevice(channelIds[multiWinLayout.getSelectedId()])) {
                        if (channelWindows != null && channelWindows.length > 0 && channelWindows[0] != null) {
                            DoorLockMainSetActivity.launch(this, channelWindows[0].getDevId(), false);
                        }
                    } else {
                        if (channelWindows != null && channelWindows.length > 0 && channelWindows[0] != null) {
                            IDRMainSetActivity.launch(this, channelWindows[0].getDevId(), false);
                        }
                    }

                } else {
                    if (CloudManager.getInstance().isWbsDevice(this, deviceIds[multiWinLayout.getSelectedId()])) {
                        startActivity(new Intent(this, WbsDevSettingActivity.class));
                    } else {
                        startActivity(new Intent(this, DevSettingActivity.class));
                    }
                }
            } else {
                ToastUtils.showToast(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
            }
        }
    }

    /**
     * Swaps in a fresh fish-eye switch view at the bottom-start corner, 20 dp above the bottom
     * edge. Any previous one is removed first, so the container holds at most one.
     */
    public final void addSwitchFishEyeView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        layoutParams.bottomMargin = ScreenUtils.dp2px(this, 20.0F);
        if (null != fishEyeView) {
            playContainer.removeView(fishEyeView);
        }
        // In split-player mode the switch view drives currentPlayer2; otherwise it drives the
        // selected play window.
        fishEyeView = new SwitchFishEyeView(getApplication(), useSplitPlayer ? currentPlayer2 : playWindows[multiWinLayout.getSelectedId()]);
        fishEyeView.setLayoutParams(layoutParams);
        playContainer.addView(fishEyeView);
        Logger.d("tag1", "" + fishEyeView);
    }

    /**
     * Sets display mode 3 on the selected window, hides the arc progress bar and tells the bottom
     * fragment, if one exists, to use mode 16.
     */
    public void switchToNormalMode() {
        isNormalMode = true;
        bottomIcon.setImageResource(R.drawable.icon_normal_mode);
        playWindows[multiWinLayout.getSelectedId()].setDisplayMode(3);
        arcProgressBar.setVisibility(View.GONE);
        MonitorBottomFragment bottomFragment = this.bottomFragment;
        if (bottomFragment != null) {
            bottomFragment.updateMode(16, true);
        }
    }

}
