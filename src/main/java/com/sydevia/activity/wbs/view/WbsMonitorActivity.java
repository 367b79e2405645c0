package com.sydevia.activity.wbs.view;

import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import app.dorlario.OrientationHelper;
import app.dorlario.PlayerController;
import am.ChannelController;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitMenuPopup;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import eb.VideoScaleController;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import app.dialog.ChannelSelectListener;
import gg.CommonDialog;
import panorama.LensController;
import app.config.AbilityChecker;
import app.config.ChannelStateProvider;
import app.config.ConfigLoader;
import app.config.DeviceStatusMonitor;
import app.config.MonitorHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import org.apache.commons.lang3.StringUtils;
import sg.ChannelGridAdapter;
import tg.DeviceEventListener;
import app.dialog.AlarmPlayer;
import ug.PreviewController;
import ui.video.BasePlayer;
import zl.ChannelWindow;

/**
 * Monitor screen that plays one device's channels in a multi-window grid and refreshes each
 * window's battery, signal and channel state from callbacks. Most fields are public and read by
 * the callbacks through static accessors on this class.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener, DeviceSelectListener, ModeListener, FrameListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener,
        OnDeviceEventListener, OnPtzListener, DeviceEventListener, View.OnLongClickListener,
        AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener,
        ChannelSelectListener, BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitChangeListener,
        ControlsHelper.PlaybackListener, CommonDialog {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public ButtonCheck btnSnapshot;
    public HandleConfigData<Object> configData;
    public ButtonCheck btnCapture;
    public CameraParamExBean cameraParamEx;
    public boolean[] channelEnabled;
    public ButtonCheck btnMute;
    public Button lowLuxButton;
    public boolean isSplitMode;
    public RingProgressView recordProgress;
    public ImageView settingIcon;
    public ImageView previewImage;
    public IntelliAlertAlarmBean intelliAlertAlarm;
    public ButtonCheck btnSwitch;
    public ImageView panoramaIcon;
    public MonitorHelper monitorHelper;
    public ButtonCheck focusNearButton;
    public ImageView fullscreenIcon;
    public ChannelGridAdapter channelGridAdapter;
    public ButtonCheck focusFarButton;
    public TextView noticeMsgTitle;
    public boolean[] channelStarted;
    public ButtonCheck alarmButton;
    public int currentWindow;
    public ButtonCheck btnAlert;
    public Map<String, Boolean> channelSupportMap;
    public SplitMenuPopup splitMenu;
    public RingProgressView talkProgress;
    public VideoScaleController videoScaleController;
    public ButtonCheck btnBottomPanel;
    public boolean isLandscape;
    public View bottomBarView;
    public MonitorReceiver broadcastReceiver;
    public RadioButton singleWindowRadio;
    public AutoRotateObserver contentObserver;
    public WindowManager.LayoutParams windowLayoutParams;
    public RadioButton fourWindowRadio;
    public SplitRelativeLayout splitLayout;
    public boolean isPtzShowing;
    public RadioButton nineWindowRadio;
    public int[] channelStatusCodes;
    public ChannelWindow[] channelWindows;
    public RadioButton sixteenWindowRadio;
    public int defaultWidth;
    public FrameLayout playerContainer;
    public TextView displayModeText;
    public NumberPickDialog numberPickDialog;
    public int defaultHeight;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck alarmMsgDownloadFull;
    public DoorLockFragment doorLockFragment;
    public int retryCount;
    public RelativeLayout playbackLayout;
    public ButtonCheck ptzButton;
    public ArrowView arrowView;
    public boolean isSettingsOpened;
    public XMVrImageView vrImageView;
    public ButtonCheck ptzButtonFull;
    public TipView leftTip;
    public boolean hdRequested;
    public BatteryView batteryView;
    public ButtonCheck streamButton;
    public TipView bottomTip;
    public RelativeLayout.LayoutParams layoutParams;
    public ButtonCheck streamButtonFull;
    public ImageView noticeMessageIcon;
    public RelativeLayout controlLayout;
    public ButtonCheck lightButton;
    public LinearLayout bottomLayout;
    public AVEncMultiChannelEncode multiChannelEncode;
    public ButtonCheck gridButton;
    public ButtonCheck lightButtonFull;
    public PanoramaView panoramaView;
    public GeneralLocationBean locationBean;
    public ButtonCheck audioButton;
    public XTitleBar titleBar;
    public PreviewController previewController;
    public MultiChannel multiChannel;
    public CheckBox checkBox;
    public XTitleBar bottomTitleBar;
    public AlertDialog alertDialog;
    public OPMultiChannelSplit multiChannelSplit;
    public CheckBox checkBoxSecond;
    public RelativeLayout bottomFunctionView;
    public AlarmPlayer alarmPlayer;
    public boolean applySplitType;
    public RingProgressView captureProgress;
    public LinearLayout bottomBar;
    public ChannelController channelController;
    public ButtonCheck talkButton;
    public RecyclerView recyclerView;
    public ImageView monitorSignal;
    public int currentChannel;
    public ImageView chargingIcon;
    public TextView rateText;
    public TextView noticeMessageText;
    public ImageView signalIcon;
    public ViewGroup titleContainer;
    public boolean isCapturePending;
    public ButtonCheck fishEyeButton;
    public BatteryView batteryViewFull;
    public ImageView sdIcon;
    public boolean fromSettings;
    public ButtonCheck btnMore;
    public ImageView chargingIconFull;
    public LinearLayout fishEyeLayout;
    public boolean pendingRestore;
    public ButtonCheck fullScreenButton;
    public XMScaleSeekBar zoomSeekBar;
    public int seekProgress;
    public ButtonCheck captureButtonFull;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public ButtonCheck recordButtonFull;
    public XMScaleSeekBar scaleSeekBar;
    public String firmwareVersion;
    public ButtonCheck talkButtonFull;
    public String deviceName;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public RingProgressView hdProgress;
    public ExtraSpinner<Integer> channelSpinner;
    public ButtonCheck muteButtonFull;
    public WbsMonitorBottomFragment bottomFragment;
    public ButtonCheck btnRight;
    public String[] devIds;
    public DeviceController deviceController;
    public int initialChannel;
    public ButtonCheck alarmViewUp;
    public int[] channelIndexes;
    public OrientationHelper orientationHelper;
    public ButtonCheck btnFullScreen;
    public int[] pendingChannelIds;
    public DeviceStatusMonitor deviceStatusMonitor;
    public boolean alarmFromIntent;
    public ButtonCheck alarmMsgStop;
    public int[] devChnStates;
    public ChannelStateProvider channelStateProvider;
    public boolean listenersRegistered;
    public ButtonCheck alarmMsgStopFull;
    public LinearLayout ptzLayout;
    public AbilityChecker abilityChecker;
    public ButtonCheck alarmMsgVoiceFull;
    public LinearLayout alarmControls;
    public ConfigLoader configLoader;
    public boolean isPanelHidden;
    public ButtonCheck alarmMsgDownload;
    public LinearLayout alarmControlsFull;
    public PlayerController playerController;
    public PtzView ptzView;
    public LinearLayout bottomContainer;
    public LensController lensController;
    public LinearLayout seekBarLayout;
    public ControlsHelper controlsHelper;
    public View fishEyeMenu;
    public FishEyePlatformBean fishEyePlatform;
    public BubbleSeekBar bubbleSeekBar;
    public SwitchFishEyeView switchFishEyeView;
    public int windowCount = 4;
    public boolean fullScreen = false;
    public int alarmMsgMode = 0;
    /**
     * 16:9 default, since 16 / 9 = 1.7777778.
     */
    public float aspectRatio = 1.7777778F;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, the same
     * looper delayHandler gets from Looper.myLooper().
     */
    public final Handler handler = new Handler();
    public Handler delayHandler = new Handler(Looper.myLooper());
    public boolean isPlayback = false;
    public int reconnectCount = 0;
    public int chargingSetting = 0;
    public String pendingDevId = null;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public Handler delayHandler2 = new Handler();
    public int firstPlayIndex = -1;
    /**
     * Five entries, so a signal level used as an index must stay within 0 to 4. The same holds for
     * wifiSignalIcons.
     */
    public int[] mobileSignalIcons = {com.see.iot.R.drawable.ic_monitor_4g_signal_0,
            com.see.iot.R.drawable.ic_monitor_4g_signal_1, com.see.iot.R.drawable.ic_monitor_4g_signal_2,
            com.see.iot.R.drawable.ic_monitor_4g_signal_3, com.see.iot.R.drawable.ic_monitor_4g_signal_4};
    public int[] wifiSignalIcons = {com.see.iot.R.drawable.device_wifi_none,
            com.see.iot.R.drawable.device_wifi_weak_more, com.see.iot.R.drawable.device_wifi_weak,
            com.see.iot.R.drawable.device_wifi_general, com.see.iot.R.drawable.device_wifi_strong};
    /**
     * Eight entries where indices 0 and 1 share one icon and 2 and 3 share another, so
     * neighbouring indices can look the same.
     */
    public int[] resolutionIcons = {com.see.iot.R.drawable.sd, com.see.iot.R.drawable.sd,
            com.see.iot.R.drawable.fhd, com.see.iot.R.drawable.fhd, com.see.iot.R.drawable.super_d,
            com.see.iot.R.drawable.video_2k, com.see.iot.R.drawable.video_3k, com.see.iot.R.drawable.video_4k};
    public HashMap<String, Boolean> abilityRequestMap = new HashMap<>();
    public HashMap<String, String> passwordMap = new HashMap<>();
    public boolean firstFrame = true;
    public int messageSelectedPosition = -1;
    public boolean isFirstLoad = true;
    public List<Integer> channelIds = new ArrayList<>();
    public boolean bitsListenerEnabled = false;
    public long lastTimestamp = -1L;
    /**
     * Holds the time at which the activity was instantiated until code resets it.
     */
    public Calendar calendar = Calendar.getInstance();
    public int channelLeft = 0;
    public int channelRight = 0;
    public boolean autoPlay = true;
    public boolean isTwoLensMode = false;
    public float aspectRatio2 = -1.0F;
    public int noticeType = 0;

    /**
     * Updates the battery state of the matching channel window and, for the selected window, the battery views.
     */
    public DeviceStatusMonitor.StatusListener statusListener = new DeviceStatusMonitor.StatusListener() {
        // Only chargeState values below 3 are applied, and chargeState 1 is passed on as charging.
        // The remaining value reaches the window only while the channel state is 8 or 4; otherwise
        // -1 is passed instead.
        @Override
        public void onBatteryState(int channel, int chargeState, int percent, int remaining) {
            if (chargeState >= 3) {
                return;
            }
            BasePlayer player = null;
            ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
            // The loop does not break, so if several windows match the channel of devIds[0], the
            // last one gets the update.
            for (BasePlayer window : windows) {
                if (window.getChannel() == channel
                        && window.getDevId().equals(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0])) {
                    player = window;
                }
            }
            if (player != null) {
                int state = WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel];
                // only channel states 8 and 4 pass on the remaining value
                if (state != 8 && WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 4) {
                    player.setBatteryInfo(chargeState == 1, percent, -1);
                } else {
                    player.setBatteryInfo(chargeState == 1, percent, remaining);
                }
                // The shared battery views mirror only the selected window. Other windows keep
                // their values until they are selected.
                if (player == WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]) {
                    // A negative percent means no battery reading, so both the battery view and
                    // the charging icon are set to GONE (8). VISIBLE is 0.
                    if (player.getBatteryPercent() >= 0) {
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setPercent(player.getBatteryPercent());
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setCharging(player.isCharging());
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setVisibility(0);
                        // The charging icon is shown only while the window reports charging.
                        WbsMonitorActivity.getChargingIcon(WbsMonitorActivity.this).setVisibility(!player.isCharging() ? 8 : 0);
                    } else {
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setVisibility(8);
                        WbsMonitorActivity.getChargingIcon(WbsMonitorActivity.this).setVisibility(8);
                    }
                }
            }
        }

        @Override
        public void onSignalState(int channel, int level, int type) {
            ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
            ChannelWindow target = null;
            for (ChannelWindow window : windows) {
                if (window.getChannel() == channel
                        && window.getDevId().equals(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0])) {
                    target = window;
                }
            }
            if (target != null) {
                // Outside channel states 8 and 4, the icon resource is cleared to 0, and 0 is what
                // hides the shared signal icon below.
                if (WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 8
                        && WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] != 4) {
                    target.setSignalIconRes(0);
                } else {
                    WbsMonitorActivity.updateSignalIcon(WbsMonitorActivity.this, level, target);
                }
                if (target == WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]) {
                    if (target.getSignalIconRes() != 0) {
                        WbsMonitorActivity.getSignalIcon(WbsMonitorActivity.this).setImageResource(target.getSignalIconRes());
                        WbsMonitorActivity.getSignalIcon(WbsMonitorActivity.this).setVisibility(0);
                    } else {
                        WbsMonitorActivity.getSignalIcon(WbsMonitorActivity.this).setVisibility(8);
                    }
                }
            }
        }
    };

    /**
     * Records channel state changes of the current device and requests the channel abilities once per channel.
     */
    public ChannelStateProvider.ChannelStateListener channelStateListener = new ChannelStateProvider.ChannelStateListener() {
        @Override
        public void onChannelState(String devId, int channel, int state, boolean success) {
            // When the channel is past the end of the opened-flags array, a fixed text is logged
            // instead of indexing into the array, so logging alone cannot throw.
            System.out.println(new StringBuilder().append("onChannelState:").append(devId).append(":").append(channel)
                    .append(" ").append(state).append(" ")
                    .append(channel < WbsMonitorActivity.getChannelOpenedFlags(WbsMonitorActivity.this).length
                    ? (Object) Boolean.valueOf(WbsMonitorActivity.getChannelOpenedFlags(WbsMonitorActivity.this)[channel])
                    : "\u8d85\u51fa\u6570\u7ec4\u957f\u5ea6").toString());
            if (success) {
                String[] ids = WbsMonitorActivity.getDevIds(WbsMonitorActivity.this);
                if (StringUtils.contains(ids[0], devId)) {
                    // Abilities are requested at most once per channel. The flag is set to TRUE
                    // before the request, so later state reports skip it. The key is devId
                    // followed by the channel number, so "abc" and 2 give "abc2". The channel must
                    // also lie between the channels of the first and last window, which assumes
                    // the windows are ordered by channel.
                    if (channel < WbsMonitorActivity.getAbilityRequestMap(WbsMonitorActivity.this).size()
                            && !(Boolean) WbsMonitorActivity.getAbilityRequestMap(WbsMonitorActivity.this).get(devId + channel)
                            && state != 8
                            && channel >= WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[0].getChannel()
                            && channel <= WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                            .getChannelWindows(WbsMonitorActivity.this).length - 1].getChannel()) {
                        WbsMonitorActivity.getAbilityRequestMap(WbsMonitorActivity.this).put(devId + channel, Boolean.TRUE);
                        WbsMonitorActivity.getAbilityChecker(WbsMonitorActivity.this)
                                .requestAbility(devId, channel, "ChannelSystemFunction", true, true);
                    }
                    // state 8 on a channel not opened before counts as state 4
                    if (state == 8 && !WbsMonitorActivity.getChannelOpenedFlags(WbsMonitorActivity.this)[channel]) {
                        state = 4;
                    }
                    // The flag is set only after the remap above, so only the first successful
                    // report for a channel can turn 8 into 4.
                    WbsMonitorActivity.getChannelOpenedFlags(WbsMonitorActivity.this)[channel] = true;
                    // The state is stored only when the array exists and the channel is inside it.
                    // The window below is still updated either way.
                    if (WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this) != null
                            && channel < WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this).length) {
                        WbsMonitorActivity.getChannelStates(WbsMonitorActivity.this)[channel] = state;
                    }
                    ChannelWindow target = null;
                    ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
                    // Unlike the status listener, this matches on channel alone, skips null
                    // windows and stops at the first match.
                    for (ChannelWindow window : windows) {
                        if (window != null && channel == window.getChannel()) {
                            target = window;
                            break;
                        }
                    }
                    if (target != null) {
                        target.setChannelState(state);
                        // Only state 8 runs the play-success handling and resets the rate text to
                        // "0.0KB/S".
                        if (state == 8) {
                            WbsMonitorActivity.handlePlaySuccess(WbsMonitorActivity.this, target);
                            WbsMonitorActivity.getRateText(WbsMonitorActivity.this).setText("0.0KB/S");
                        }
                        // Runs for every state, including 8, whenever a window shows this channel.
                        WbsMonitorActivity.updateChannelState(WbsMonitorActivity.this, channel, state);
                    }
                }
            }
        }
    };
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    /**
     * Starts as GONE (8).
     */
    public int seekBarVisibility = 8;
    public float maxZoomScale = 3.0F;
    public int iFrameCount = 0;
}
