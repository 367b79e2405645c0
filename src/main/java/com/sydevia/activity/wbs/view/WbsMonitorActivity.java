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
import scale.VideoScaleController;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import app.dialog.ChannelSelectListener;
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
import sg.ChannelGridAdapter;
import tg.DeviceEventListener;
import app.dialog.AlarmPlayer;
import preview.PreviewController;
import ui.video.BasePlayer;
import window.ChannelWindow;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import gg.ActivityCallback;
import qd.DeviceCapabilityHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import app.config.RemoteControl;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import light.DoubleLightHandler;
import light.LightHandler;
import util.PreferenceHelper;
import ib.ScreenUtils;
import am.LocalFileItem;
import am.PlaybackPlayerController;
import am.RecordTypes;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.data.h5.TaskEnum;
import ib.DateFormatter;
import app.config.ChannelConfigHelper;
import app.common.StatusBarUtils;
import app.common.ToastUtils;
import app.event.EventCode;
import app.event.EventTracker;
import wc.FishEyeFrameSource;
import org.greenrobot.eventbus.EventBus;
import om.OnPlayCompleteListener;
import om.PlayerListener;
import com.lib.sdk.struct.MultiLensParam;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.upload.UploadManager;
import callback.PlayerCallback;
import java.io.File;
import imageloader.ImageLoader;
import config.ChannelSnapshotManager;
import config.SecurityConfigManager;
import com.manager.device.DeviceManager;
import render.RenderController;
import surface.SurfaceWindow;
import gesture.GestureListener;
import lens.ExtraLensHelper;
import progress.ProgressDialogHelper;
import dorlario.ConfigResultHandler;
import android.os.Message;
import android.view.Gravity;
import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import app.devset.light.DoubleLightController;
import app.devset.light.WhiteLightController;
import errors.ErrorReporter;
import app.common.AlexaHelper;
import app.common.DeviceTypeUtils;
import app.common.ShareHelper;
import app.dialog.GuideDialog;
import ib.ViewClickHelper;
import codec.DataDecoder;
import app.dorlario.DeviceListenerManager;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import android.content.Context;
import com.lib.DevSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.ResolutionInfo;
import spinner.SpinnerItemListeners;
import app.common.FileUtils2;
import android.graphics.Color;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.common.AppConfig;
import ability.SystemInfoManager;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import app.common.DeviceSecurityUtil;
import app.dorlario.PlayerEventHub;
import sdk.StructUtils;
import util.DeviceUtils;
import android.graphics.drawable.Drawable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.WiFiInfoBean;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.sydevia.dialog.CommonDialogs;
import app.common.BitmapSaver;
import compat.ContextCompatHelper;
import live.BitRateMonitor;
import loading.LoadingDialogHelper;
import preview.PreviewPlayer;
import java.util.Arrays;
import light.DoubleLightBoxCallback;
import light.LightBoxCallback;
import app.common.Logger;
import android.app.KeyguardManager;
import android.widget.SeekBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.service.push.AlarmPushService;
import org.greenrobot.eventbus.ThreadMode;
import app.common.FishEyeFrameCache;
import channel.ChannelInfo;
import androidx.lifecycle.Lifecycle;
import com.lib.sdk.bean.SensorInfoBean;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import app.config.ChannelInfoLoader;
import java.util.TimeZone;
import api.ApiFactory;
import api.CloudApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import permission.PermissionResult;
import utils.AppUtils;
import org.greenrobot.eventbus.Subscribe;
import retrofit2.Response;

/**
 * Monitor screen that plays one device's channels in a multi-window grid and refreshes each
 * window's battery, signal and channel state from callbacks. Most fields are public and read by
 * the callbacks through static accessors on this class.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener,
        ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener,
        DeviceEventListener, View.OnLongClickListener, AbilityChecker.DeviceMonitorListener,
        ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener, ChannelSelectListener,
        BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitChangeListener,
        ControlsHelper.PlaybackListener, ActivityCallback, SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener {
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();
    public HandleConfigData<Object> configData;
    public CameraParamExBean cameraParamEx;
    public boolean[] channelEnabled;
    public Button lowLuxButton;
    public boolean isSplitMode;
    public ImageView settingIcon;
    public ImageView previewImage;
    public IntelliAlertAlarmBean intelliAlertAlarm;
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
    public NetworkChangeReceiver broadcastReceiver;
    public RadioButton singleWindowRadio;
    public AutoRotateObserver contentObserver;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public RadioButton fourWindowRadio;
    public SplitRelativeLayout splitLayout;
    public boolean isPtzShowing;
    public RadioButton nineWindowRadio;
    public int[] channelStatusCodes;
    public ChannelWindow[] channelWindows;
    public RadioButton sixteenWindowRadio;
    public int defaultWidth;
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
    public boolean hdRequested;
    public BatteryView batteryView;
    public ButtonCheck streamButton;
    public TipView bottomTip;
    public ButtonCheck streamButtonFull;
    public ImageView noticeMessageIcon;
    public LinearLayout controlLayout;
    public ButtonCheck lightButton;
    public LinearLayout bottomLayout;
    public AVEncMultiChannelEncode multiChannelEncode;
    public ButtonCheck gridButton;
    public ButtonCheck lightButtonFull;
    public PanoramaView panoramaView;
    public GeneralLocationBean locationBean;
    public XTitleBar titleBar;
    public PreviewController previewController;
    public MultiChannel multiChannel;
    public AlertDialog alertDialog;
    public OPMultiChannelSplit multiChannelSplit;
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
    public String[] devIds;
    public DeviceController deviceController;
    public int initialChannel;
    public int[] channelIndexes;
    public OrientationHelper orientationHelper;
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
    public View fishEyeMenu;
    public FishEyePlatformBean fishEyePlatform;
    public BubbleSeekBar bubbleSeekBar;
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
                    // the charging icon are set to GONE.
                    if (player.getBatteryPercent() >= 0) {
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setPercent(player.getBatteryPercent());
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setCharging(player.isCharging());
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                        // The charging icon is shown only while the window reports charging.
                        WbsMonitorActivity.getChargingIcon(WbsMonitorActivity.this).setVisibility(!player.isCharging() ? View.GONE : View.VISIBLE);
                    } else {
                        WbsMonitorActivity.getBatteryView(WbsMonitorActivity.this).setVisibility(View.GONE);
                        WbsMonitorActivity.getChargingIcon(WbsMonitorActivity.this).setVisibility(View.GONE);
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
                    target.setWifiSignal(0);
                } else {
                    WbsMonitorActivity.updateSignalIcon(WbsMonitorActivity.this, level, target);
                }
                if (target == WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                        .getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()]) {
                    if (target.getWifiSignalResId() != 0) {
                        WbsMonitorActivity.getSignalIcon(WbsMonitorActivity.this).setImageResource(target.getWifiSignalResId());
                        WbsMonitorActivity.getSignalIcon(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                    } else {
                        WbsMonitorActivity.getSignalIcon(WbsMonitorActivity.this).setVisibility(View.GONE);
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
                if (org.apache.commons.lang3.StringUtils.contains(ids[0], devId)) {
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
                        WbsMonitorActivity.this.updateChannelState(channel, state);
                    }
                }
            }
        }
    };
    public float lastTouchX = 0.0F;
    public float lastTouchY = 0.0F;
    /**
     * Starts as GONE.
     */
    public int seekBarVisibility = View.GONE;
    public float maxZoomScale = 3.0F;
    public int iFrameCount = 0;

    public RingProgressView landscapeRingProgressView;

    public IntelliAlertAlarmBean alarmBean;

    public ButtonCheck splitButton;

    public boolean splitMode;

    public int splitIndex;

    public FrameLayout videoContainer;

    public int splitCount;

    public CheckBox channelCheckBox;

    public RingProgressView ringProgressView;

    public ImageView statusImageView;

    public LinearLayout tipLayout;

    public boolean resumed;

    public XMScaleVerticalSeekBar verticalScaleSeekBar;

    public String devId;

    public String[] channelNames;

    public ButtonCheck menuButton;

    public int[] channelStates;

    public int viewCount = 4;

    public boolean isFullScreen = false;

    public boolean isRecording = false;

    public int lastChannel = -1;

    public int splitChannel = -1;

    // Press and hold starts talking, release stops it (one-way), press toggles it (two-way)
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // In channel mode, talking needs the selected window's play state to be 0. Otherwise
            // the talk buttons are reset and the touch is not consumed.
            if (WbsMonitorActivity.this.isChannelMode()
                    && WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                    .getSelectedId()].getPlayState() != 0) {
                Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                return false;
            }
            // Without the RECORD_AUDIO permission, both talk buttons go back to 0 and the touch is
            // not consumed, so no talk starts.
            if (!WbsMonitorActivity.invokeCheckPermissions(WbsMonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                return false;
            }
            try {
                // Every press mutes the controls' sound first, whichever talk mode follows.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).setSoundEnabled(false);
                    BaseActivity baseActivity = WbsMonitorActivity.this;
                    // In two-way mode each press toggles talking. Release does not stop it, so it
                    // stays on until the next press.
                    if (DeviceCapabilityHelper.supportsTwoWayTalk(baseActivity, baseActivity.getCurrentDevId(), false)) {
                        if (!WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].isTwoWayTalking()) {
                            Log.d(WbsMonitorActivity.TAG, "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                            WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            // Both sound buttons are set to 1 before the two-way talk starts,
                            // because the speaker stays in use while talking.
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].startTwoWayTalk(true);
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalking(true);
                        } else {
                            // An open two-way session is closed with stopTwoWayTalk(false). Any
                            // other talk state is ended with stopTalk().
                            if (WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].isTwoWayTalkOpen()) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].stopTwoWayTalk(false);
                            } else {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].stopTalk();
                            }
                            // A null token makes Handler remove every pending callback and
                            // message. No queued talk work can then run after the talk is closed.
                            WbsMonitorActivity.getTalkHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                            Log.d(WbsMonitorActivity.TAG, "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalking(false);
                        }
                    } else {
                        // In channel mode the window's own channel is passed to startSingleTalk.
                        // Otherwise the no-argument form is used.
                        if (WbsMonitorActivity.this.isChannelMode()) {
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()]
                                    .startSingleTalk(WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].getChannel());
                        } else {
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].startSingleTalk();
                        }
                        Log.d(WbsMonitorActivity.TAG, "\u5355\u5411\u5bf9\u8bb2\u5f00\u542f");
                        // One-way talk shows both sound buttons as off while the button is held.
                        // Release sets them back to 1.
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                    }
                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).setTalkPressed(true);
                    // Outside full screen the normal tip is shown. In full screen the full-screen
                    // tip is shown only when the orientation is not landscape. Full-screen
                    // landscape gets no tip.
                    if (!WbsMonitorActivity.isFullScreen(WbsMonitorActivity.this)) {
                        WbsMonitorActivity.getTalkTipHelper(WbsMonitorActivity.this).showTalkTip(WbsMonitorActivity.this, true);
                    } else if (WbsMonitorActivity.this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        WbsMonitorActivity.getTalkTipHelper(WbsMonitorActivity.this).showFullScreenTalkTip(WbsMonitorActivity.this, true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    BaseActivity baseActivity = WbsMonitorActivity.this;
                    // Only one-way talk is stopped on release. Here the sound is re-enabled and
                    // the window's sound is resumed, undoing the mute from the press.
                    if (!DeviceCapabilityHelper.supportsTwoWayTalk(baseActivity, baseActivity.getCurrentDevId(), false)) {
                        Log.d(WbsMonitorActivity.TAG, "\u5355\u5411\u5bf9\u8bb2\u5173\u95ed");
                        WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).setSoundEnabled(true);
                        WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].stopSingleTalk();
                        WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setTalking(false);
                        WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].resumeSound();
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                    // The pressed state and the tip are cleared on every release, in both talk
                    // modes.
                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).setTalkPressed(false);
                    WbsMonitorActivity.getTalkTipHelper(WbsMonitorActivity.this).hideTalkTip(WbsMonitorActivity.this);
                }
            } catch (Exception e) {
                // Any failure in the talk calls is logged and dropped. The touch is still reported
                // as handled below.
                e.printStackTrace();
            }
            // Returning true consumes the press, so this listener also receives the matching up or
            // cancel event.
            return true;
        }
    };

    public String title = "";

    public boolean loaded = false;

    public boolean firstLoad = true;

    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getTipLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    public View.OnTouchListener zoomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A fixed scale of 1.0 is passed through for every touch. Returning false leaves the
            // event to the view's own handling.
            WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
            return false;
        }
    };

    // Direction 0 turns to the previous page of channels, 1 to the next one
    public MultiWinLayout.OnWindowChangeListener pageChangeListener = new MultiWinLayout.OnWindowChangeListener() {
        @Override
        public void onPageChanged(BasePlayer player, int direction, int count) {
            // The channel count is the length of the sleep-state array. Pages are built from
            // channelIds indices, starting from the given player's channel index.
            int startIndex = player.getChannelIndex();
            int length = WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this).length;
            if (direction != 0) {
                if (direction == 1) {
                    // In split mode, paging is handed to onSplitPageTurn with the first split
                    // channel, and no windows are rebuilt here.
                    if (WbsMonitorActivity.isSplitMode(WbsMonitorActivity.this)
                            && WbsMonitorActivity.getMultiChannelSplit(WbsMonitorActivity.this) != null) {
                        WbsMonitorActivity activity = WbsMonitorActivity.this;
                        activity.onSplitPageTurn(1, WbsMonitorActivity.getMultiChannelSplit(activity).getSplitChannel()[0]);
                        return;
                    }
                    // There is nothing after the last channel, so a next-page turn there is
                    // ignored.
                    if (startIndex >= length - 1) {
                        return;
                    }
                    // The current players are stopped before the window array is replaced. The
                    // speed text is zeroed because no stream runs until the new page starts.
                    WbsMonitorActivity.clearPlayers(WbsMonitorActivity.this);
                    WbsMonitorActivity.getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                            .setViewCount(WbsMonitorActivity.getViewCount(WbsMonitorActivity.this));
                    // The next page takes the channels after startIndex, at most count of them.
                    // Example: 10 channels, startIndex 3, count 4 gives min(6, 4) = 4 windows for
                    // channels 4 to 7. With startIndex 7 it gives min(2, 4) = 2 windows for
                    // channels 8 and 9.
                    int min = Math.min(length - (startIndex + 1), count);
                    WbsMonitorActivity.setChannelWindows(WbsMonitorActivity.this, new ChannelWindow[min]);
                    for (int index = 0; index < min; index++) {
                        ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
                        WbsMonitorActivity activity = WbsMonitorActivity.this;
                        // Every window is created with the first channel name, not a per-channel
                        // name.
                        String name = WbsMonitorActivity.getChannelNames(activity)[0];
                        int[] ids = WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this);
                        int channelIndex = startIndex + index + 1;
                        windows[index] = WbsMonitorActivity.invokeCreateChannelWindow(activity, name, ids[channelIndex], index, -1);
                        // When sleep states are present, each window gets its channel's sleep
                        // state, and its state view gets the sleep background and text.
                        if (WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this) != null) {
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                    .setSleepState(WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this)[channelIndex]);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                    .setNormalBg(com.see.iot.R.drawable.ic_chn_state_sleep);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        if (WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this) != null
                                && index < WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this).length) {
                            // The stream type for the window's channel is applied to the window
                            // and to the activity's stream-type record.
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                    .setStreamType(WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this)[channelIndex]);
                            WbsMonitorActivity target = WbsMonitorActivity.this;
                            WbsMonitorActivity.invokeUpdateStreamType(target, channelIndex, WbsMonitorActivity.getStreamTypes(target)[channelIndex]);
                        }
                    }
                    // Order matters here. The layout gets the new windows first, the first window
                    // is selected, the selection is updated with -1, and only then do the players
                    // start.
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setWindows(WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this));
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                    WbsMonitorActivity.invokeUpdateSelectedChannel(WbsMonitorActivity.this, -1);
                    WbsMonitorActivity.startAllPlayers(WbsMonitorActivity.this);
                }
            } else {
                if (WbsMonitorActivity.isSplitMode(WbsMonitorActivity.this)
                        && WbsMonitorActivity.getMultiChannelSplit(WbsMonitorActivity.this) != null) {
                    WbsMonitorActivity activity = WbsMonitorActivity.this;
                    activity.onSplitPageTurn(0, WbsMonitorActivity.getMultiChannelSplit(activity).getSplitChannel()[0]);
                    return;
                }
                // A previous-page turn from channel 0 is ignored.
                if (startIndex > 0) {
                    WbsMonitorActivity.clearPlayers(WbsMonitorActivity.this);
                    WbsMonitorActivity.getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                    // The window count is limited by both the channel count and the page size.
                    int min = Math.min(length, count);
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                            .setViewCount(WbsMonitorActivity.getViewCount(WbsMonitorActivity.this));
                    WbsMonitorActivity.setChannelWindows(WbsMonitorActivity.this, new ChannelWindow[min]);
                    // If stepping back count channels would go below channel 0, the page is pinned
                    // to channels 0 through min-1. Example: count 4, startIndex 2 gives 3 <= 4, so
                    // the page shows channels 0 to 3.
                    if (startIndex + 1 <= count) {
                        for (int index = 0; index < min; index++) {
                            ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
                            WbsMonitorActivity activity = WbsMonitorActivity.this;
                            windows[index] = WbsMonitorActivity.invokeCreateChannelWindow(activity, WbsMonitorActivity.getChannelNames(activity)[0],
                                    WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this)[index], index, -1);
                            if (WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this) != null) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setSleepState(WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this)[index]);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setNormalBg(com.see.iot.R.drawable.ic_chn_state_sleep);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this) != null
                                    && index < WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this).length) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setStreamType(WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this)[index]);
                                WbsMonitorActivity target = WbsMonitorActivity.this;
                                WbsMonitorActivity.invokeUpdateStreamType(target, index, WbsMonitorActivity.getStreamTypes(target)[index]);
                            }
                        }
                    } else {
                        for (int index = 0; index < min; index++) {
                            ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
                            WbsMonitorActivity activity = WbsMonitorActivity.this;
                            String name = WbsMonitorActivity.getChannelNames(activity)[0];
                            int[] ids = WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this);
                            // Otherwise the page ends just before startIndex. Example: 10
                            // channels, count 4, startIndex 8 gives min 4, so channelIndex runs 4
                            // to 7.
                            int channelIndex = startIndex - min + index;
                            windows[index] = WbsMonitorActivity.invokeCreateChannelWindow(activity, name, ids[channelIndex], index, -1);
                            if (WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this) != null) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setSleepState(WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this)[channelIndex]);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setNormalBg(com.see.iot.R.drawable.ic_chn_state_sleep);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this) != null
                                    && index < WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this).length) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setStreamType(WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this)[channelIndex]);
                                WbsMonitorActivity target = WbsMonitorActivity.this;
                                WbsMonitorActivity.invokeUpdateStreamType(target, channelIndex, WbsMonitorActivity.getStreamTypes(target)[channelIndex]);
                            }
                        }
                    }
                    // Same order as for the next page: windows, selection, selected-channel
                    // update, then players start.
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setWindows(WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this));
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                    WbsMonitorActivity.invokeUpdateSelectedChannel(WbsMonitorActivity.this, -1);
                    WbsMonitorActivity.startAllPlayers(WbsMonitorActivity.this);
                }
            }
        }
    };

    /**
     * These static accessors give the anonymous listeners above access to instance fields and
     * methods.
     */
    public static RingProgressView getRingProgressView(WbsMonitorActivity activity) {
        return activity.ringProgressView;
    }

    public static int getSplitChannel(WbsMonitorActivity activity) {
        return activity.splitChannel;
    }

    public static RingProgressView getLandscapeRingProgressView(WbsMonitorActivity activity) {
        return activity.landscapeRingProgressView;
    }

    public static SplitRelativeLayout getSplitLayout(WbsMonitorActivity activity) {
        return activity.splitLayout;
    }

    public static BatteryView getBatteryView(WbsMonitorActivity activity) {
        return activity.batteryView;
    }

    public static void invokeUpdateLayoutState(WbsMonitorActivity activity, boolean enabled) {
        activity.updateLayoutState(enabled);
    }

    public static ControlsHelper getControlsHelper(WbsMonitorActivity activity) {
        return activity.layoutHelper;
    }

    public static AlarmPlayer getAlarmPlayer(WbsMonitorActivity activity) {
        return activity.alarmPlayer;
    }

    public static boolean isSplitMode(WbsMonitorActivity activity) {
        return activity.splitMode;
    }

    public static CheckBox getChannelCheckBox(WbsMonitorActivity activity) {
        return activity.channelCheckBox;
    }

    public static WbsMonitorBottomFragment getBottomFragment(WbsMonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static ButtonCheck getPtzButton(WbsMonitorActivity activity) {
        return activity.ptzButton;
    }

    public static void clearPlayers(WbsMonitorActivity activity) {
        activity.clearPlayers();
    }

    public static LinearLayout getTipLayout(WbsMonitorActivity activity) {
        return activity.tipLayout;
    }

    public static int getViewCount(WbsMonitorActivity activity) {
        return activity.viewCount;
    }

    public static void invokeOnWindowSelected(WbsMonitorActivity activity, ChannelWindow window) {
        // The window's slot in the layout is selected.
        ChannelWindow[] windows = activity.channelWindows;
        for (int i = 0; windows != null && i < windows.length; i++) {
            if (windows[i] == window) {
                activity.onWindowSelected(i, true);
                return;
            }
        }
    }

    public static int[] getChannelIds(WbsMonitorActivity activity) {
        return activity.channelIds2;
    }

    public static LinearLayout getControlLayout(WbsMonitorActivity activity) {
        return activity.controlLayout;
    }

    public static ChannelWindow invokeCreateChannelWindow(WbsMonitorActivity activity, String name, int channelId, int index, int state) {
        return activity.createChannelWindow(name, channelId, index, state);
    }

    public static ImageView getStatusImageView(WbsMonitorActivity activity) {
        return activity.statusImageView;
    }

    public static void invokeUpdateSelectedChannel(WbsMonitorActivity activity, int channel) {
        activity.updateSelectedChannel(channel);
    }

    public static void startAllPlayers(WbsMonitorActivity activity) {
        activity.startAllPlayers();
    }

    public static ChannelWindow[] getChannelWindows(WbsMonitorActivity activity) {
        return activity.channelWindows;
    }

    public static boolean isFullScreen(WbsMonitorActivity activity) {
        return activity.isFullScreen;
    }

    /**
     * This setter returns the array it stored, so it can be used inside an expression.
     */
    public static ChannelWindow[] setChannelWindows(WbsMonitorActivity activity, ChannelWindow[] windows) {
        activity.channelWindows = activity.players = activity.channelViews = activity.playWindows = windows;
        return windows;
    }

    /**
     * This setter returns the flag it stored.
     */
    public static boolean setFullScreen(WbsMonitorActivity activity, boolean isFullScreen) {
        activity.isFullScreen = isFullScreen;
        return isFullScreen;
    }

    public static String[] getChannelNames(WbsMonitorActivity activity) {
        return activity.channelNames;
    }

    public static void invokeOnWindowStateChanged(WbsMonitorActivity activity, int state, ChannelWindow window) {
        activity.onWindowStateChanged(state, window);
    }

    public static AbilityChecker getAbilityChecker(WbsMonitorActivity activity) {
        return activity.abilityChecker;
    }

    public static String getDevId(WbsMonitorActivity activity) {
        return activity.devId;
    }

    public static XMScaleSeekBar getScaleSeekBar(WbsMonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    public static XMVrImageView getVrImageView(WbsMonitorActivity activity) {
        return activity.vrImageView;
    }

    /**
     * This overload forwards to the full launch with null for the two trailing arguments.
     */
    public static void launch(Activity activity, Calendar calendar, String devId, int channel, boolean flag, Integer extra,
            boolean option) {
        startPlayback(activity, calendar, devId, channel, flag, extra, option, null, null);
    }

    /**
     * The playback calendar opens as the same launch.
     */
    public static void showCalendarDialog(Activity activity, Calendar calendar, String devId, int channel, boolean flag,
            Integer extra, boolean option) {
        launch(activity, calendar, devId, channel, flag, extra, option);
    }

    /**
     * Opens this activity on one base station for playback, with the extras initFromIntent and
     * initBottomFragment read.
     */
    public static void startPlayback(Activity activity, Calendar calendar, String devId, int channel,
            boolean isDeviceSleepScene, Integer devType, boolean isCloud, String classifyId, String routing) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        Intent intent = new Intent(activity, WbsMonitorActivity.class);
        if (calendar != null) {
            intent.putExtra("dateTimeStr", DateFormatter.format(calendar, "yyyy-MM-dd HH:mm:ss"));
        }
        intent.putExtra("devIds", new String[] { devId });
        intent.putExtra("chnId", channel);
        intent.putExtra("fromActivity", activity.getClass().getSimpleName());
        intent.putExtra("is_activity_destroy_sleep_dev", isDeviceSleepScene);
        intent.putExtra("devTypes", new int[] { devType.intValue() });
        intent.putExtra("isToPlayBack", true);
        intent.putExtra("isCloud", isCloud);
        if (!TextUtils.isEmpty(classifyId)) {
            intent.putExtra("classifyId", classifyId);
        }
        if (!TextUtils.isEmpty(routing)) {
            intent.putExtra("routing", routing);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the live view of one base station with its channels' states and ids.
     */
    public static void launchWbsMonitor(Context context, String alarmTime, String devId, int devType, int chnId,
            int[] chnStates, int[] chnIds, boolean isClearTop) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        Intent intent = new Intent(context, WbsMonitorActivity.class);
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // One device id and type per channel, as the alarm page hands them.
        String[] devIds = new String[chnIds.length];
        int[] devTypes = new int[chnIds.length];
        Arrays.fill(devIds, devId);
        Arrays.fill(devTypes, devType);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        intent.putExtra("devChnStates", chnStates);
        intent.putExtra("devChnIds", chnIds);
        intent.putExtra("chnId", chnId);
        intent.putExtra("alarmTime", alarmTime);
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        context.startActivity(intent);
    }

    /**
     * The same live view launch from a page that knows the device's cloud state rather than a
     * channel: it opens on the first channel and passes the cloud state on.
     */
    public static void launchMonitor(Context context, String alarmTime, String devId, int devType, int cloudState,
            int[] chnStates, int[] chnIds, boolean isClearTop) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }
        Intent intent = new Intent(context, WbsMonitorActivity.class);
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("devIds", new String[] { devId });
        intent.putExtra("devTypes", new int[] { devType });
        intent.putExtra("devChnStates", chnStates);
        intent.putExtra("devChnIds", chnIds);
        intent.putExtra("chnId", 0);
        intent.putExtra("alarmTime", alarmTime);
        intent.putExtra("cloudState", cloudState);
        intent.putExtra("fromActivity", context.getClass().getSimpleName());
        context.startActivity(intent);
    }

    /**
     * This setter returns the channel it stored.
     */
    public static int setLastChannel(WbsMonitorActivity activity, int lastChannel) {
        activity.lastChannel = lastChannel;
        return lastChannel;
    }

    public AlarmPlayer alertDialog2;

    public ControlsHelper layoutHelper;

    public LinearLayout bottomLayout2;

    public ChannelController currentPlayer;

    public RingProgressView monitorMontage;

    public ButtonCheck toolButton;

    public ButtonCheck optionButton;

    public VideoScaleController extraController;

    public int[] channelIds2;

    public ChannelWindow[] players;

    public int maxSplitCount;

    public boolean fullScreen2 = false;

    public LensController deviceControl;

    public int playSpeed = 0;

    public RemoteControl alarmManager2;

    public boolean initialized;

    @Override
    public void setPlaySpeed(int speed) {
        if (currentPlayer != null) {
            currentPlayer.setPlaySpeed(speed);
            playSpeed = speed;
            // Speed 0 is normal playback, so the speed notice is hidden.
            if (speed == 0) {
                playbackSpeedText.setVisibility(View.GONE);
            } else {
                playbackSpeedText.setVisibility(View.VISIBLE);
                if (speed < 0) {
                    // The label shows speed * 2, so speed 2 reads "4x" and speed -1 reads "-2x".
                    // The text and playSpeed are updated only while a player exists.
                    playbackSpeedText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
                } else {
                    playbackSpeedText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
                }
            }
        }
    }

    @Override
    public int getPlaySpeed() {
        return playSpeed;
    }

    @Override
    public int getWindowCount() {
        if (splitMode) {
            // In split mode the count comes from the device's split type, falling back to 4 until
            // a split config exists.
            return multiChannelSplit == null ? 4 : multiChannelSplit.getSplitWinType();
        }
        return windowCount;
    }

    @Override
    public boolean onAbilityResult(String devId, int deviceType, Object ability, boolean isSupport) {
        if (bottomFragment != null && !isSupport) {
            bottomFragment.clearMonitorState();
        }
        if (ability instanceof ChannelSystemFunction) {
            ChannelSystemFunction function = (ChannelSystemFunction) ability;
            // White light is checked before IntellAlertAlarm, so a channel with both gets a
            // white-light handler. The double-light box variant takes precedence within it.
            if (function.isSupport("SupportCameraWhiteLight", deviceType) && DataCenter.getInstance().isDeviceAvailable(devId)) {
                boolean doubleLight = abilityChecker.isSupport(devId, deviceType, "SupportDoubleLightBoxCamera", true);
                for (ChannelWindow player : players) {
                    // Here deviceType is matched against the window's channel. Only the first
                    // window with that device and channel gets a light controller.
                    if (devId.equals(player.getDevId()) && deviceType == player.getChannel()) {
                        if (doubleLight) {
                            player.setLightController(new DoubleLightHandler(this, player.getDevId()));
                        } else {
                            player.setLightController(new LightHandler(this, player.getDevId()));
                        }
                        break;
                    }
                }
                updatePlayerView(multiWinLayout.getSelectedId());
                return false;
            } else if (function.isSupport("IntellAlertAlarm", deviceType) && DataCenter.getInstance().isDeviceAvailable(devId)) {
                for (ChannelWindow player : players) {
                    if (devId.equals(player.getDevId()) && deviceType == player.getChannel()) {
                        // The loop stops only at a matching window that has no controller yet. A
                        // window that already has one is kept and the search goes on.
                        if (player.getLightController() == null) {
                            player.setLightController(new LightHandler(this, player.getDevId(), false));
                            break;
                        }
                    }
                }
                updatePlayerView(multiWinLayout.getSelectedId());
                return false;
            }
        } else if (ability instanceof SystemFunctionBean) {
            // When the main device is unavailable, the alert controls are hidden and playback
            // speed is turned off for the selected window.
            if (!DataCenter.getInstance().isDeviceAvailable(devIds[0])) {
                manualSwitch.setVisibility(View.GONE);
                btnAlert.setVisibility(View.GONE);
                if (bottomFragment != null) {
                    int playerDeviceType = players[multiWinLayout.getSelectedId()].getChannel();
                    bottomFragment.applyPlaybackSpeed(playerDeviceType, false);
                }
            } else {
                SystemFunctionBean bean = (SystemFunctionBean) ability;
                // deviceType -1 is the device-level result. The alert config is requested and the
                // dialog is built only once, while no alarm bean has been loaded.
                if (deviceType == -1 && alarmBean == null && bean.AlarmFunction.ManuIntellAlertAlarm) {
                    FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    manualSwitch.setVisibility(View.VISIBLE);
                    manualSwitch.setChecked(false);
                    btnAlert.setVisibility(View.VISIBLE);
                    if (alertDialog2 == null) {
                        alertDialog2 = new AlarmPlayer(this);
                        alertDialog2.setCancelable(false).setOnClickListener(v -> onAlertDialogClick(v));
                        alertDialog2.show();
                    }
                }
                if (deviceType >= 0) {
                    // Lens flags are stored per device and channel by appending devId and channel
                    // to the key. Device "d" on channel 1 gives "MultiLensTwoSensord1".
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + deviceType, bean.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + deviceType, bean.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + deviceType, bean.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + deviceType, bean.OtherFunction.SupportScaleThreeLens);
                    ChannelWindow target = null;
                    // Only a matching window without a light controller is taken, so a controller
                    // set earlier is never replaced here.
                    for (ChannelWindow player : players) {
                        if (devId.equals(player.getDevId()) && deviceType == player.getChannel()) {
                            if (player.getLightController() == null) {
                                target = player;
                                break;
                            }
                        }
                    }
                    if (target != null) {
                        // Double light takes priority over white light, which takes priority over
                        // the LP4G switch. The view is refreshed only when a controller was set.
                        if (bean.OtherFunction.SupportDoubleLightBoxCamera) {
                            target.setLightController(new DoubleLightHandler(this, target.getDevId()));
                            updatePlayerView(multiWinLayout.getSelectedId());
                        } else if (bean.OtherFunction.SupportCameraWhiteLight) {
                            target.setLightController(new LightHandler(this, target.getDevId()));
                            updatePlayerView(multiWinLayout.getSelectedId());
                        } else if (bean.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            target.setLightController(new LightHandler(this, target.getDevId(), false));
                            updatePlayerView(multiWinLayout.getSelectedId());
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public final void resetWindows(int windowCount, int startIndex) {
        // 重置监控窗口
        players[multiWinLayout.getSelectedId()].destroyPlay();
        clearPlayers();
        this.windowCount = windowCount;
        // 清除码率
        networkSpeedText.setText("0.0KB/S");
        // 重置窗口数
        multiWinLayout.setViewCount(this.windowCount);

        // Only the channels left from startIndex get a window, capped by windowCount. With 10
        // channels, startIndex 8 and windowCount 4, two players are created.
        int min = Math.min(channelIds2.length - startIndex, windowCount);
        players = new ChannelWindow[min];
        // The play windows go under several names: all name this array.
        channelWindows = channelViews = playWindows = players;
        for (int i = 0; i < players.length; i++) {
            players[i] = createChannelWindow(devIds[0], channelIndexes[startIndex + i], i, -1);

            if (channelIds2 != null) {
                players[i].setChannelId(channelIds2[startIndex + i]);
                players[i].getStateButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                players[i].getStateButton().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            if (devChnStates != null ) {
                if(i<devChnStates.length) {
                    players[i].setChannelState(devChnStates[startIndex + i]);
                    updateChannelState(startIndex + i, devChnStates[startIndex + i]);
                }
            }
        }
        multiWinLayout.bindPlayers(players);
    }

    public final void showPlaybackView() {
        multiWinLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.monitor_controls_layout).setVisibility(View.GONE);
        // Playback controls show only while playback is active, and alarm message controls only in
        // alarm mode 2.
        findViewById(R.id.playback_controls_layout).setVisibility(isPlaybackActive() ? View.VISIBLE : View.GONE);
        findViewById(R.id.alarm_msg_controls_layout).setVisibility(alarmMsgMode == 2 ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(View.GONE);
        splitSrcButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        layoutHelper.refreshLayout(bottomLayout);
        controlLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_function).setVisibility(View.GONE);
        // Audio and play buttons work only while the VR image is hidden.
        setAudioPlayEnabled(vrImageView.getVisibility() == View.GONE);

        // The expanded bottom bar is collapsed and the more button reset to 0 so that the two stay
        // in step.
        if (bottomBarView.getVisibility() == View.VISIBLE) {
            bottomBarView.setVisibility(View.GONE);
            playbackSpeedButtonScr.setBtnValue(0);
        }

        // The notice text is hidden in alarm mode 2 and shown otherwise.
        playbackSpeedText.setVisibility(alarmMsgMode != 2 ? View.VISIBLE : View.GONE);
    }

    public final void setAudioPlayEnabled(boolean enabled) {
        // Both the buttons and their layouts are toggled so that taps on the surrounding area are
        // also blocked. Disabled buttons switch to the greyed icons.
        playbackVoiceButton.setClickable(enabled);
        playbackStopButton.setClickable(enabled);
        playbackStopButton.getLayout().setClickable(enabled);
        playbackVoiceButton.getLayout().setClickable(enabled);
        playbackVoiceButton.setNormalBg(enabled ? com.see.iot.R.drawable.aud_silent : com.see.iot.R.drawable.live_btn_mute_no);
        playbackStopButton.setNormalBg(enabled ? R.drawable.playback_play : R.drawable.live_btn_play_no);
    }

    @Override
    public void setPtzVisible(boolean flag) {
        // 显示/隐藏云台按钮
        ptzButton.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Hiding PTZ also hides an open PTZ panel. The controls are configured only when PTZ is
        // shown.
        if (!flag) {
            // 隐藏云台控制
            if (ptzView.getVisibility() == View.VISIBLE) {
                ptzView.setVisibility(View.GONE);
            }
        }

        if (flag) {
            configurePtzControls();
        }
    }

    public void switchSplitChannel(int count, int time) {
        registerDeviceCallbacks();
        int selectedChannelIndex;
        int channelCount;
        int i;
        // count 0 pages back and count 1 pages forward. Any other value only refreshes and resends
        // the current split.
        if (count == 0) { // 向前切换
            // 打开前一个通道
            if (multiChannelSplit.getSplitChannel().length == 1) {
                selectedChannelIndex = -1;
                for (int i1 = 0; i1 < channelIds2.length; i1++) {
                    if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[0]) {
                        selectedChannelIndex = channelIds2[i1];
                        break;
                    }
                }
                if (selectedChannelIndex <= 0) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds2[selectedChannelIndex - 1]});
                splitLayout.setCurrentChn(new int[]{channelIds2[selectedChannelIndex - 1]});
                DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
            } else {
                // Paging back stops when the split already starts at the first channel in
                // channelIds2.
                if (multiChannelSplit.getSplitChannel()[0] == channelIds2[0]) {
                    // 第一个通道不翻页
                    return;
                } else {
                    selectedChannelIndex = -1;
                    for (int i1 = 0; i1 < channelIds2.length; i1++) {
                        if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[0]) {
                            selectedChannelIndex = channelIds2[i1];

                            break;
                        }
                    }
                    if (selectedChannelIndex <= 0) {
                        return;
                    }
                    channelIds.clear();

                    if (selectedChannelIndex > maxSplitCount - 1) {
                        for (int i2 = 0; i2 < maxSplitCount; i2++) {
                            channelIds.add(channelIds2[(selectedChannelIndex - maxSplitCount) + i2]);
                        }
                    } else {
                        channelCount = Math.min(channelIds2.length, maxSplitCount);
                        for (i = 0; i < channelCount; i++) {
                            channelIds.add(channelIds2[i]);
                        }
                    }
                    int[] chns = new int[channelIds.size()];
                    for (i = 0; i < chns.length; i++) {
                        chns[i] = channelIds.get(i);
                    }
                    multiChannelSplit.setSplitChannel(chns);
                    splitLayout.setCurrentChn(chns);
                    multiChannelSplit.setChannelNumber(chns.length);
                    DataCenter.getInstance().setCurrentChannel(channelIds.get(0));
                }
            }

        } else if (count == 1) { // 向后切换
            // 打开后一个通道
            if (multiChannelSplit.getSplitChannel().length == 1) {
                selectedChannelIndex = -1;
                for (int i1 = 0; i1 < channelIds2.length; i1++) {
                    if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[0]) {
                        selectedChannelIndex = i1;
                        break;
                    }
                }
                if (selectedChannelIndex >= channelIds2.length - 1) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds2[selectedChannelIndex + 1]});
                splitLayout.setCurrentChn(new int[]{channelIds2[selectedChannelIndex + 1]});
                DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
            } else {

                // Paging forward stops when the last channel of the split is already the last
                // entry of channelIds2.
                if (multiChannelSplit.getSplitChannel()[multiChannelSplit.getSplitChannel().length - 1] == channelIds2[channelIds2.length - 1]) {
                    return;
                } else {
                    selectedChannelIndex = -1;
                    for (int i1 = 0; i1 < channelIds2.length; i1++) {
                        if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[multiChannelSplit.getChannelNumber() - 1]) {
                            selectedChannelIndex = i1;
                            break;
                        }
                    }
                    if (selectedChannelIndex >= channelIds2.length - 1) {
                        return;
                    }

                    if (channelIds != null)
                        channelIds.clear();

                    // Forward paging takes the next maxSplitCount channels after the last one
                    // shown, or, if fewer remain, the last channelCount entries of channelIds2.
                    // With 10 channels, maxSplitCount 4 and the last shown channel at index 6,
                    // three remain and indexes 7 to 9 are shown.
                    if (channelIds2.length - selectedChannelIndex - 1 >= maxSplitCount) {
                        for (int i2 = 0; i2 < maxSplitCount; i2++) {
                            channelIds.add(channelIds2[(selectedChannelIndex + 1) + i2]);
                        }
                    } else {
                        channelCount = Math.min(channelIds2.length - selectedChannelIndex - 1, maxSplitCount);
                        for (i = 0; i < channelCount; i++) {
                            channelIds.add(channelIds2[(channelIds2.length - channelCount) + i]);
                        }
                    }
                    int[] chns = new int[channelIds.size()];
                    for (i = 0; i < chns.length; i++) {
                        chns[i] = channelIds.get(i);
                    }
                    multiChannelSplit.setSplitChannel(chns);
                    splitLayout.setCurrentChn(chns);
                    multiChannelSplit.setChannelNumber(chns.length);
                    DataCenter.getInstance().setCurrentChannel(channelIds.get(0));
                }
            }
        }

        // After any switch the players are refreshed. An intercom running on the selected window
        // is stopped, and its progress rings are reset with it.
        refreshPlayers(true);
        // 如果当前正在对讲，切换后自动停止对讲
        if (players[multiWinLayout.getSelectedId()].isTalking()) {
            players[multiWinLayout.getSelectedId()].stopTalk();
            monitorMontage.stopProgress();
            monitorMontage.stopProgress();
            players[multiWinLayout.getSelectedId()].setTalking(false);
        }
        // 刷新标题
        SDBDeviceInfo mDevInfo = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        if (null != mDevInfo) {
            // The channel in the title is shown 1-based, so channel 0 reads as channel 1.
            titleBar.setTitleText(mDevInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            fullScreenTitleBar.setTitleText(mDevInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }

        players[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
        // The new split is sent to the device with command 2142 and a 5000 ms timeout, so the
        // device matches what is shown.
        FunSDK.DevCmdGeneral(getUserId(), devIds[0],
                2142, "OPMultiChannelSplit",
                -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit",
                        "0x00000002", multiChannelSplit).getBytes(), 0, 0);

        // The bottom fragment and the selected window follow the current channel that was set by
        // the switch above.
        bottomFragment.setMonitorDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
        players[multiWinLayout.getSelectedId()].setCurrentChannel(DataCenter.getInstance().getCurrentChannel());
        updateDeviceInfo(DataCenter.getInstance().getCurrentDevId());

        if ( splitMode) {
            applySplitWindows(maxSplitCount);
        } else {
            updateSplitGridSelection();
        }
    }

    public final void refreshExtraLayout() {
        // The extra lens layout is reset only for devices reporting at least one lens. The audio
        // buttons are shown again in its place.
        if (deviceControl.getLensCount() > 0) {
            extraController.reset();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            channelSpinner.setVisibility(View.GONE);
            monitorTypeButton.setVisibility(View.VISIBLE);
            monitorTypeButtonScr.setVisibility(View.VISIBLE);
        }
    }

    public void showAlarmImage(String alarmType, String resPath, String batteryLevel, int mode) {
        // Monitor windows are released before an alarm image is shown in their place.
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseAllWindows();
        }
        // A layout that is as tall as or taller than it is wide is reset to the default width with
        // a 16:9 height. A defaultWidth of 1080 gives a height of 607, which is also kept as
        // defaultHeight.
        if (windowLayoutParams.height >= windowLayoutParams.width) {
            windowLayoutParams.width = defaultWidth;
            windowLayoutParams.height = (int) (defaultWidth / 1.7777778f);
            defaultHeight = windowLayoutParams.height;
        }
        alarmViewUpButton.setVisibility(View.GONE);
        vrImageView.setVisibility(View.VISIBLE);
        playbackProgressBar.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        showPlaybackView();
        if (currentPlayer != null) {
            currentPlayer.stopPlay();
        }
        // A low-battery alarm shows the battery level instead of an image.
        if ("LowBatteryAlarm".equals(alarmType)) {
            showBatteryLevel(batteryLevel);
        } else {
            if (!ScreenUtils.isStringEmpty(alarmType)) {
                vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_no_pic);
                if (!TextUtils.isEmpty(resPath)) {
                    deviceName = resPath;
                    vrImageView.setImagePath(resPath);
                    Bitmap decodeFile = BitmapFactory.decodeFile(resPath);
                    // If the file cannot be decoded, the layout size stays as set above and only
                    // the image path is applied.
                    if (decodeFile != null) {
                        // 求解高宽比
                        float aspectRatio = (float) decodeFile.getHeight() / (float) decodeFile.getWidth();

                        // The exact float comparison matches only images whose height is exactly
                        // 1.125 times their width, such as 1280x1440. Only those keep their own
                        // ratio and show alarmViewUpButton. Any other ratio is forced to 16:9.
                        if (aspectRatio == 1.125) {
                            aspectRatio2 = aspectRatio;
                            windowLayoutParams.height = (int) (windowLayoutParams.width * aspectRatio);
                            alarmViewUpButton.setVisibility(View.VISIBLE);
                        } else {
                            // 强制为16:9显示
                            windowLayoutParams.height = (int) (windowLayoutParams.width / 1.7777778f);
                            alarmViewUpButton.setVisibility(View.GONE);
                            setFullScreenLayout(false);
                        }
                    }
                }
            } else {
                vrImageView.setResource(com.see.iot.R.drawable.bg_black_toast);
                // The black background is set first so that modes other than 1, 2 and 3 still show
                // an empty frame.
                switch (mode) {
                    case 1:
                        vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_no_pic);
                        break;
                    case 2:
                        vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_open_video_error);
                        break;
                    case 3:
                        vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_no_news);
                        break;
                }
            }
        }
        scaleSeekBar.setVisibility(View.GONE);
        scaleVerticalSeekBar.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        zoomVerticalSeekBar.setVisibility(View.GONE);
        playbackSpeedText.setVisibility(View.GONE);
    }

    public void onStorageStateChanged(String str, boolean state) {
        try {
            // The wait dialog is dismissed and the resolution switched only when storage became
            // ready while a restore was pending. If either call throws, pendingRestore stays true.
            if (state && this.pendingRestore) {
                this.getWaitDialog().dismiss();
                this.switchResolution();
                this.pendingRestore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openWirelessPairing(int index) {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(players[index].getDevId());
        if (devInfo == null) {
           return;
        }
        if ((players == null) || (index >= players.length)) {
            return;
        }
        int deviceType = players[index].getDeviceType();
        // Pairing is offered only for device type 1 and never while fullScreen2 is set.
        if ((deviceType != 1) || (fullScreen2)) {
            return;
        }
        // The device ability must be exactly 1. Users without permission to modify config get a
        // toast instead.
        if (FunSDK.GetDevAbility(players[index].getDevId(), "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
            if (devInfo.hasPermissionModifyConfig()) {
                turnToActivity(WirelessPairingGuideActivity.class);
                return;
            }
            Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void updateBottomFragmentLayout(boolean flag) {
        if (bottomFragment != null) {
            // The bottom fragment is told the full-screen state only while the battery layout is
            // taller than it is wide.
            if (windowLayoutParams.width < windowLayoutParams.height) {
                bottomFragment.setPlaybackFlag(fullScreen);
            }
        }
    }

    public LinearLayout extraPanel;

    public RadioButton radioSecond;

    /**
     * Created on the activity's thread, so posted work runs there.
     */
    public final Handler uiHandler = new Handler();

    /**
     * -1 until an index is set; restarts play from this index.
     */
    public int pendingIndex = -1;

    /**
     * Map containing the channel state mapping of the device
     */
    public Map<String, Boolean> channelStateMap;

    public int playPosition = 0;

    public int selectedFileIndex = 0;

    public int currentTime;

    public PlayerController bitrateListener;

    public CameraParamExBean cameraParam;

    public WindowManager.LayoutParams windowParams;

    public RemoteControl remoteControl;

    public RelativeLayout contentLayout;

    public ChannelConfigHelper channelConfigHelper;

    public View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets the view keep handling the same touch after the PTZ controls
            // see it.
            WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).dispatchScaleTouch(1.0f, 1.0f, view, event);
            return false;
        }
    };

    public final void toggleBottomPanel() {
        // The PTZ view is closed before the bottom panel changes, so the two never show together.
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzButton.setBtnValue(0);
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
            lightSwitch.setChecked(false);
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
                if (WbsMonitorActivity.isFishEyeMode(WbsMonitorActivity.this) && WbsMonitorActivity.isTwoLensMode(WbsMonitorActivity.this)) {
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
                        || WbsMonitorActivity.getScaleVerticalSeekBar(WbsMonitorActivity.this).getVisibility() == View.VISIBLE)) {
                    // Sync the seek bars with the current zoom
                    WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).setProgress((int) ((WbsMonitorActivity.getPlayer(WbsMonitorActivity.this)
                            .getScale(1.0, WbsMonitorActivity.getMaxTimes(WbsMonitorActivity.this)) - 1F)
                            / (1F / WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    WbsMonitorActivity.getScaleVerticalSeekBar(WbsMonitorActivity.this).setProgress((int) ((WbsMonitorActivity.getPlayer(WbsMonitorActivity.this)
                            .getScale(1.0, WbsMonitorActivity.getMaxTimes(WbsMonitorActivity.this)) - 1F)
                            / (1F / WbsMonitorActivity.getScaleVerticalSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    WbsMonitorActivity activity = WbsMonitorActivity.this;
                    WbsMonitorActivity.computeScale(activity, WbsMonitorActivity.getScaleSeekBar(activity).getProgress());
                    // Converts back from the step count. Example: 5 * (1/10) + 1 = 1.5. This has
                    // to stay the inverse of the conversion above.
                    WbsMonitorActivity.setScaleBase(activity, WbsMonitorActivity.getScaleSeekBar(activity).getProgress()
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
                    if (WbsMonitorActivity.getPtzLayout(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                        WbsMonitorActivity.getPtzLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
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
                    if (CoinWebFragment.taskClickCounts.containsKey(TaskEnum.playBackCloudVideo)) {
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
                    WbsMonitorActivity.getPlaybackStopButton(WbsMonitorActivity.this).setBtnValue(0);
                    WbsMonitorActivity.getPlaybackStopButton(WbsMonitorActivity.this).setBtnValue(0);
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
                        WbsMonitorActivity.rebindFishEye(WbsMonitorActivity.this);
                    }
                } else {
                    // Any other lens type hides both zoom seek bars and resets the playback state.
                    WbsMonitorActivity.getScaleSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    WbsMonitorActivity.getScaleVerticalSeekBar(WbsMonitorActivity.this).setVisibility(View.GONE);
                    WbsMonitorActivity.resetPlaybackState(WbsMonitorActivity.this);
                }
            }
        });
        playbackProgressBar.setOnSeekBarChangeListener(this);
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
        if (abilityChecker.isSupport(devId, channel, "SupportCameraWhiteLight", true)
                || abilityChecker.isSupport(devId, channel, "SupportDoubleLightBoxCamera", true)
                || abilityChecker.isSupportPath(devId, channel, "OtherFunction/LP4GSupportDoubleLightSwitch")) {
            if (abilityChecker.isSupport(devId, channel, "IntellAlertAlarm", true)) {
                bottomFragment.clearPlaybackFilter(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.clearPlaybackFilter(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (abilityChecker.isSupport(devId, channel, "IntellAlertAlarm", true)) {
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
            lightSwitch.setVisibility(View.VISIBLE);
            btnBottomPanel.setVisibility(View.VISIBLE);
        } else {
            if (null != bottomFragment) {
                bottomFragment.applyPlaybackSpeed(channelWindows[index].getChannel(), false);
            }
            lightSwitch.setVisibility(View.GONE);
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
            args.putInt("chnId", intent.getIntExtra("chnId", 0));
            args.putString("alarmTime", intent.getStringExtra("alarmTime"));
            args.putString("couldState", intent.getStringExtra("couldState"));
            alarmMsgMode = 2;
        }

        // An existing fragment instance is reused, and its arguments and device are set again on
        // each call.
        if (bottomFragment == null) {
            bottomFragment = new WbsMonitorBottomFragment(this, abilityChecker);
        }
        bottomFragment.setArguments(args);
        bottomFragment.setStatusBarEnabled(false);
        bottomFragment.setOnRecordTouchListener(talkTouchListener);
        bottomFragment.setDevice(devIds[0], channelIds.get(0));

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
        if (channelIndex >= channelIds.size()) {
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
            configLoader.load(devIds[0], true);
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
        channelIds = new ArrayList<>();
        devChnIds = new int[chnCount];
        channelIndexes = new int[chnCount];
        devChnStates = new int[chnCount];
        for (int i = 0; i < chnCount; i++) {
            // Every channel shares the same serial number and type.
            devIds[i] = info.getSN();
            channelIds.add(i);
            devChnIds[i] = i;
            channelIndexes[i] = info.st_7_nType;
            ChannelStateProvider stateProvider = ChannelStateProvider.getInstance();
            devChnStates[i] = stateProvider.getChannelState(info.getSN(), i);
            // A state of 0 means none is known, and the default state is used instead.
            if (devChnStates[i] == 0) {
                devChnStates[i] = stateProvider.getDefaultChannelState(info.getSN(), i);
            }
        }
    }

    public ButtonCheck recordButton;

    public HandleConfigData<Object> handleConfigData;

    public boolean[] channelSelected;

    public RingProgressView captureProgressRing;

    public IntelliAlertAlarmBean intelliAlertBean;

    public ButtonCheck orientationButton;


    public ButtonCheck landRecordButton;

    public boolean[] pageSelected;

    public int chnId;

    public VideoScaleController extraLensView;

    public View maskView;

    public boolean isCombinedCodec;

    public int[] reviewHandles;

    public int splitWinType;

    public ButtonCheck orientationButtonFull;

    public PreviewController deviceModel;

    public ChannelController pipPlayer;

    public TextView cloudSyncText;

    public ImageView noticeImage;

    public boolean isPipMode;

    public LinearLayout noticeLayout;

    public boolean isPipVisible;

    public int[] devChnIds;

    public int[] devTypes;

    public SecurityConfigManager securityConfigManager;

    public ChannelSnapshotManager snapshotManager;

    public ExtraLensHelper extraLensHelper;

    public boolean isLoopMonitor = false;

    public boolean hasInitialized = false;

    public String fromActivity = null;

    public HashMap<String, Boolean> channelOnlineMap = new HashMap<>();

    public List<Integer> splitChannels = new ArrayList<>();

    public boolean fullScreenFlag = false;

    // Hides the notice layout again after it has been shown
    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getNoticeLayout(WbsMonitorActivity.this).setVisibility(View.GONE);
        }
    };

    public final void showNoticeImage(boolean isVideo, String imagePath, String extra) {
        // Both branches show the notice frame. A null path skips loading the image, the play icon
        // and the upload.
        if (imagePath != null) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideo ? View.VISIBLE : View.GONE);
            ImageLoader.load(this, noticeMessageIcon, imagePath);
            UploadManager.Companion.upload(this, isVideo, new File(imagePath));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeMessageText.setText(FunSDK.TS(CloudMemberData.canUpload(imagePath) ? "TR_CLOUD_Is_Synchronized_Cloud"
                : "TR_CLOUD_Not_Synchronized_Cloud"));
        noticeMessageLayout.setVisibility(View.VISIBLE);
        // Cancelling before posting means repeated calls restart the 5 second timer instead of
        // stacking several hide callbacks.
        delayHandler2.removeCallbacks(hideNoticeRunnable);
        delayHandler2.postDelayed(hideNoticeRunnable, 5000L);
    }

    public void calculateButtonStates() {
        if (bottomFragment.isPtzOpen()) {
            ptzButton.setBtnValue(1);
        } else {
            ptzButton.setBtnValue(0);
        }
        // This only ever checks the box. Clearing it happens elsewhere, for example when the
        // manual alarm timer ends.
        if (bottomFragment.isAlarmChecked()) {
            lightSwitch.setChecked(true);
        }
        if (bottomFragment.isGridShowing()) {
            monitorIntercomButton.setBtnValue(1);
        } else {
            monitorIntercomButton.setBtnValue(0);
        }
    }

    public void onStreamStatus(String devId, float value, boolean success) {
        // The pending flag is consumed once, whatever the result. The loading dialog always
        // closes, but the resolution is switched only when the stream reported success.
        if (pendingRestore) {
            getLoadingDialog().dismiss();
            if (success) {
                switchResolution();
            }
            pendingRestore = false;
        }
    }

    public void onTalkClick() {
        // Talk needs a device id. With combined codec and preview disabled, a toast is shown and
        // talk does not start. It also starts only when the selected window yields a talk channel
        // for this device.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(devIds[0])) {
            return;
        }
        if (isCombinedCodec) {
            if (splitLayout != null && !splitLayout.isPreviewEnabled()) {
                ProgressDialogHelper.showToast(FunSDK.TS("TR_Combined_Codec_Preview_Disable"));
                return;
            }
        }
        if (players[multiWinLayout.getSelectedId()].getTalkChannel(MyApplication.getDevice(devIds[0])) != null) {
            startTalk();
        }
    }

    public final void ensurePlayerCallback(ChannelWindow channelWindow) {
        // The callback is created only once per window, so later calls keep the existing one and
        // just refresh the player view.
        if (channelWindow.getPlayerCallback() == null) {
            channelWindow.setPlayerCallback(new PlayerCallback(this, channelWindow.getDevId()));
        }
        updatePlayerView(multiWinLayout.getSelectedId());
    }

    public final void showExtraLens() {
        if (extraLensHelper.getLensCount() > 0) {
            setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            hideExtraControls();
            monitorScrButton.setVisibility(View.GONE);
            fullSrcButton.setVisibility(View.GONE);
            // A value of -1 means no lens is selected, so the spinner falls back to lens 0.
            if (extraLensHelper.getSelectedLens() != -1) {
                channelSpinner.setValue(extraLensHelper.getSelectedLens());
            } else {
                channelSpinner.setValue(0);
            }
            extraLensView.show();
            extraLensView.setScaleEnable(true);
            extraLensView.setDragEnable(true);
        }
    }

    public void refreshPanorama() {
        panoramaView.refresh();
    }

    @Override
    public boolean onTouchAction(View view, MotionEvent event, boolean isMini) {
        // Returning false leaves the touch unconsumed, so it keeps propagating after callbacks and
        // split mode are restored.
        registerDeviceCallbacks();
        restoreSplitMode();
        return false;
    }

    public final boolean toggleRecord() {
        BasePlayer pipPlayer = this.pipPlayer;
        if (pipPlayer == null) {
            return false;
        }
        // Recording toggles only when the picture-in-picture player reports play state 0. The
        // method returns true only when a start or stop was issued.
        if (pipPlayer.getPlayState() != 0) {
            ToastUtils.showToast(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return false;
        }
        if (this.pipPlayer.isRecording()) {
            this.pipPlayer.stopRecord();
        } else {
            this.pipPlayer.startRecord(MyApplication.getRecordPath(this.pipPlayer.getDeviceId()));
        }
        return true;
    }

    public final void initFromIntent() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        devIds = getIntent().getStringArrayExtra("devIds");
        this.devChnIds = getIntent().getIntArrayExtra("devChnIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        this.devChnStates = getIntent().getIntArrayExtra("devChnStates");
        chnId = getIntent().getIntExtra("chnId", 0);
        // Without device ids there is nothing to show, so the activity closes before any field
        // that depends on devIds[0] is used.
        if (devIds == null) {
            finish();
            return;
        }
        // When no channel ids were passed, they are built from the stored device info. If that
        // info is absent the activity closes, since the arrays below are sized from devChnIds.
        if (this.devChnIds == null) {
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devIds[0]);
            if (info == null) {
                finish();
                return;
            }
            loadChannelInfo(info);
        }
        // The channel ids, types (one per channel) and states go under several names: all name
        // the ones passed.
        channelIds2 = devChnIds;
        channelIds = new ArrayList<>();
        for (int id : devChnIds) {
            channelIds.add(id);
        }
        channelTypes = channelIndexes = new int[devChnIds.length];
        Arrays.fill(channelIndexes, devTypes != null && devTypes.length > 0 ? devTypes[0] : 0);
        channelStates = devChnStates;
        // A negative chnId means none was passed. The last selected window for this device is read
        // from preferences instead, defaulting to 0.
        if (chnId < 0) {
            chnId = PreferenceHelper.getInstance(this).getInt("CUR_SELECTED_WND_ID" + devIds[0], 0);
        }
        channelSelected = new boolean[this.devChnIds.length];
        int index = 0;
        while (true) {
            int[] states = this.devChnStates;
            if (index >= states.length) {
                break;
            }
            // State 8 marks a channel offline and every other state marks it online. The key joins
            // the device id and the channel id, and the loop runs over devChnStates, so that array
            // must be no longer than devChnIds.
            if (states[index] != 8) {
                channelOnlineMap.put(devIds[0] + this.devChnIds[index], Boolean.TRUE);
            } else {
                channelOnlineMap.put(devIds[0] + this.devChnIds[index], Boolean.FALSE);
            }
            index++;
        }
        // One page holds four windows
        int[] chnIds = this.devChnIds;
        // Rounds the page count up so a partial last page still gets a slot. For example, 10
        // channels give 10 / 4 = 2 with remainder 2, so 3 pages; 8 channels give exactly 2.
        int pageCount = chnIds.length / 4;
        if (chnIds.length % 4 == 0) {
            pageSelected = new boolean[pageCount];
        } else {
            pageCount++;
            pageSelected = new boolean[pageCount];
        }
        DataCenter.getInstance().setDevIdsAndTypes(devIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        handleConfigData = new HandleConfigData<>();
        deviceModel = new PreviewController(this, this);
        deviceController = DeviceController.getInstance();
        deviceControl = new LensController(this);
        orientationHelper = new OrientationHelper(this);
        extraLensHelper = new ExtraLensHelper(this);
        (abilityChecker = AbilityChecker.getInstance()).addListener(this);
        configLoader = new ConfigLoader(this);
        initDevConfig();
        initLayout();
    }

    public final void applyWindowCountChange(int count) {
        // Choosing the current count does nothing. A single device id means a direct link, which
        // cannot change the window count.
        if (windowCount == count) {
            return;
        }
        if (devIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        windowLayout.removeView(fishEyeView);
        windowCount = count;
        if (bottomFragment.isPtzOpen()) {
            bottomFragment.setPanelState(2, false);
            bottomFragment.setPtzOpen(false);
        }
        players[multiWinLayout.getSelectedId()].stopVoice();
        // The channel index is read before releaseWindows, so the new layout can start from the
        // channel that was selected.
        int chnIndex = players[multiWinLayout.getSelectedId()].getChnIndex();
        releaseAllWindows();
        multiWinLayout.setViewCount(windowCount);
        showWindowGroup(chnIndex);
        resumeChannelWindows();
        ChannelWindow[] windows = players;
        int length = windows.length;
        for (int i = 0; i < length; i++) {
            BasePlayer player = windows[i];
            // Only the four-window layout clears single-window mode; any other count sets it on
            // every window.
            if (windowCount == 4) {
                player.setSingleWindow(false);
            } else {
                player.setSingleWindow(true);
            }
        }
        refreshWindows();
        selectPage(-1);
        updateSplitButton(windowCount);
        if (isLoopMonitor) {
            restartLoop();
        }
        bottomFragment.setDevChannel(devIds[0], devChnIds[players[multiWinLayout.getSelectedId()].getChnIndex()]);
        refreshButtonState();
        updateWindowButtons(multiWinLayout.getSelectedId());
        updatePlayerView(multiWinLayout.getSelectedId());
        // The page strip is shown only with more than one window and more than one page; otherwise
        // it is hidden.
        if (windowCount != 1) {
            boolean[] pages = pageSelected;
            if (pages != null && pages.length > 1) {
                recyclerView.setVisibility(View.VISIBLE);
                return;
            }
        }
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayState(String devId, int result, int playHandle, int state) {
        boolean isPipMode = this.isPipMode;
        int value = 1;
        int index = 0;
        if (isPipMode) {
            BasePlayer pipPlayer = this.pipPlayer;
            if (pipPlayer == null) {
                return;
            }
            if (pipPlayer.getPlayState() == 0) {
                if (this.pipPlayer.isFishEye()) {
                    fishEyeView.showFishEyeSwitch();
                } else if (this.pipPlayer.isDualLens()) {
                    fishEyeView.showDualLensSwitch();
                }
                // States 9 and 10 leave the record buttons unchanged.
                if (state != 9 && state != 10) {
                    landRecordButton.setBtnValue(this.pipPlayer.isRecording() ? 1 : 0);
                    recordButton.setBtnValue(this.pipPlayer.isRecording() ? 1 : 0);
                }
            } else {
                captureProgressRing.hide();
                monitorMontageScr.hide();
                this.pipPlayer.setDelayRecord(false);
            }
            // Capture and talk buttons are enabled (1) only while the picture-in-picture player is
            // in play state 0, and disabled (0) otherwise.
            if (this.pipPlayer.getPlayState() != 0) {
                value = 0;
            }
            talkButtonScr.setBtnValue(value);
            captureButtonFull.setBtnValue(value);
            talkButton.setBtnValue(value);
            talkButtonFull.setBtnValue(value);
        } else {
            // When the selected window stops playing, the progress rings hide and delayed
            // recording is cancelled. The exception is a delayed recording that already has a
            // record path.
            if (players[multiWinLayout.getSelectedId()].getPlayState() != 0
                    && (players[multiWinLayout.getSelectedId()].getRecordPath() == null
                    || !players[multiWinLayout.getSelectedId()].isRecordDelaying())) {
                monitorMontage.hide();
                monitorMontage.hide();
                players[multiWinLayout.getSelectedId()].setDelayRecord(false);
            }
            if (players[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                if (windowCount == 1) {
                    if (players[multiWinLayout.getSelectedId()].isFishEye()) {
                        if (!fishEyeView.isModesShown()) {
                            fishEyeView.showFishEyeModes();
                        }
                    } else if (players[multiWinLayout.getSelectedId()].isDualLens() && !fishEyeView.isModesShown()) {
                        fishEyeView.showDualLensModes(players[multiWinLayout.getSelectedId()].isCeilingMount());
                    }
                    refreshButtonState();
                }
            } else if (state == 14) {
                showAndroidPreviewTips(devId);
            }
            if (state == 0) {
                onPlaySuccess(devId, playHandle);
                updateChannelState(playHandle);
            }
            // State 20 is routed to the window whose play handle matches. If none matches, the
            // event is dropped, and the method returns either way.
            if (state == 20) {
                BasePlayer target = null;
                ChannelWindow[] windows = players;
                int length = windows.length;
                for (; index < length; index++) {
                    ChannelWindow channelWindow = windows[index];
                    if (channelWindow != null && playHandle == channelWindow.getPlayHandle()) {
                        target = channelWindow;
                        break;
                    }
                }
                if (target != null) {
                    handleWindowEvent(target.getWindowId());
                }
                return;
            }
        }
    }

    public final void setFullScreenLayout(boolean fullScreen) {
        fullScreenFlag = fullScreen;
        RelativeLayout.LayoutParams layoutParams;
        if (fullScreen) {
            // Full screen detaches the bottom panel from below the video and pins it to the parent
            // bottom. Its height is half the window width plus 80 dp. For example, a width of
            // 1080 px gives 540 px plus 80 dp.
            layoutParams = (RelativeLayout.LayoutParams) bottomFunctionView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.height = ScreenUtils.getWindowWidth(this) / 2 + ScreenUtils.dp2px(this, 80.0F);
        } else {
            // In normal layout the panel fills its parent, placed below the window area.
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_wnd);
        }
        bottomFunctionView.setLayoutParams(layoutParams);
        onFullScreenChanged(fullScreen);
        orientationButton.updateOrientation(fullScreen);
        orientationButtonFull.updateOrientation(fullScreen);
    }

    public final void initSecurityConfig() {
        (securityConfigManager = new SecurityConfigManager()).setCallback(securityCallback);
        securityConfigManager.load(devIds[0]);
    }

    public final void startManualAlarm() {
        sendManualAlarm(true);
        IntelliAlertAlarmBean bean = intelliAlertBean;
        // Duration is in seconds and is converted to milliseconds. For example, Duration 15 gives
        // 15000 ms. Without a bean the alarm lasts 10000 ms.
        int duration = bean != null ? bean.Duration * 1000 : 10000;
        alertDialog2.play();
        // When the duration ends, the alarm sound stops and both the check box and the alarm
        // button are cleared. Until then the button stays at 1.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.this.sendManualAlarm(false);
                WbsMonitorActivity.getAlarmPlayer(WbsMonitorActivity.this).stop();
                WbsMonitorActivity.getLightSwitch(WbsMonitorActivity.this).setChecked(false);
                WbsMonitorActivity.getAlarmButton(WbsMonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        playbackSpeedButton.setBtnValue(1);
    }

    @Override
    public void onLightVisibleChanged(boolean visible) {
        WbsMonitorBottomFragment bottomFragment = this.bottomFragment;
        // The bottom fragment may not exist yet, in which case the change is ignored.
        if (bottomFragment != null) {
            bottomFragment.setLightVisible(visible);
        }
    }

    public final void applySplitWindow(int splitType, int chnCount, int startIndex) {
        if (players[multiWinLayout.getSelectedId()].isRecordDelaying()) {
            players[multiWinLayout.getSelectedId()].getRecordPath();
            monitorMontage.hide();
            monitorMontage.hide();
            players[multiWinLayout.getSelectedId()].setDelayRecord(false);
        }
        splitWinType = splitType;
        boolean singleWnd = true;
        isSplitMode = true;
        multiChannelSplit.setSplitWinType(splitType);
        // The channel count is capped by the split type. For example, split type 4 with 2 channels
        // sends 2. Both values must be at least 1, because channels[0] is read below.
        int min = Math.min(chnCount, splitType);
        multiChannelSplit.setChannelNumber(min);
        int[] channels = new int[min];
        List<Integer> list = splitChannels;
        if (list != null) {
            list.clear();
        }
        for (int i = startIndex; i < startIndex + min; i++) {
            // Split type 1 fills every slot with the selected window's channel. Other types take
            // devChnIds from startIndex on, so startIndex plus the count must stay within
            // devChnIds.
            if (splitType == 1) {
                channels[i - startIndex] = players[multiWinLayout.getSelectedId()].getChnIndex();
                splitChannels.add(Integer.valueOf(players[multiWinLayout.getSelectedId()].getChnIndex()));
            } else {
                int[] chnIds = this.devChnIds;
                channels[i - startIndex] = chnIds[i];
                splitChannels.add(Integer.valueOf(chnIds[i]));
            }
        }
        multiChannelSplit.setSplitChannel(channels);
        splitLayout.setCurrentChn(channels);
        // The first split channel becomes the current channel for the title, the bottom panel and
        // the channel switch below.
        DataCenter.getInstance().setCurChnId(channels[0]);
        setSplitMode(true);
        players[multiWinLayout.getSelectedId()].setSplitChannels(channels);
        FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
                HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId());
        if (info != null) {
            // Channel ids are zero based, and the title shows them one based.
            titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurChnId() + 1) + ")");
            fullScreenTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurChnId() + 1) + ")");
        }
        bottomFragment.setDevChannel(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId());
        players[multiWinLayout.getSelectedId()].switchChannel(DataCenter.getInstance().getCurChnId());
        onSplitTypeChanged(splitType);
        // Only split type 1 counts as a single window.
        splitLayout.setmIsSingleWnd(splitType != 1 ? false : singleWnd);
        refreshButtonState();
        if (bottomFragment.isPtzOpen()) {
            bottomFragment.setPanelState(2, false);
            bottomFragment.setPtzOpen(false);
        }
        players[multiWinLayout.getSelectedId()].stopVoice();
    }

    public final void initChannelSnapshot() {
        (snapshotManager = ChannelSnapshotManager.getInstance()).addListener(snapshotListener);
        snapshotManager.request(this, devIds[0]);
    }

    /**
     * The msg field is "0x1" to start and "0x0" to stop the manual alarm. A JSON failure is only
     * logged, so no command is sent and the caller is not told.
     */
    public final void sendManualAlarm(boolean start) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("SessionId", "0x000001");
            org.json.JSONObject remoteCtrl = new org.json.JSONObject();
            remoteCtrl.put("Type", "ManuIntelAlarm");
            if (start) {
                remoteCtrl.put("msg", "0x1");
            } else {
                remoteCtrl.put("msg", "0x0");
            }
            remoteCtrl.put("P1", "0x0");
            remoteCtrl.put("P2", "0x0");
            object.put("OPRemoteCtrl", remoteCtrl);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, object.toString().getBytes(), 8000, 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    public final void switchToQuadView() {
        windowCount = 4;
        int chnIndex = players[multiWinLayout.getSelectedId()].getChnIndex();
        // The quad page starts at the channel index rounded down to a multiple of four. For
        // example, channel 6 gives a page starting at 4, with slot 6 % 4 = 2 selected.
        setWindowPage(4, chnIndex / 4 * 4);
        multiWinLayout.setSelected(chnIndex % windowCount);
        refreshWindowLayout();
        bottomFragment.resetPanels();
        fishEyeView.hideModes();
        fishEyeView.resetModes();
        players[multiWinLayout.getSelectedId()].setSingleWindow(false);
        if (previewImage.getVisibility() == View.VISIBLE) {
            previewImage.setVisibility(View.GONE);
        }
        if (panoramaView.getVisibility() == View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }
        updateSplitButton(windowCount);
        boolean[] pages = pageSelected;
        if (pages != null && pages.length > 1) {
            recyclerView.setVisibility(View.VISIBLE);
        }
        int index = 0;
        ChannelWindow[] windows;
        while (true) {
            windows = players;
            if (index >= windows.length) {
                break;
            }
            int chn = windows[index].getChnIndex();
            int[] states = this.devChnStates;
            int state;
            // Channels beyond the known states are treated as state 4. Every window except the
            // selected one stops when its state is 8 or 4.
            if (chn < states.length) {
                state = states[players[index].getChnIndex()];
            } else {
                state = 4;
            }
            if (index != multiWinLayout.getSelectedId() && (state == 8 || state == 4)) {
                players[index].stopPlay();
            }
            index++;
        }
        // In quad view the selected window drops from stream type 0 to 1, and the full-screen
        // buttons reset to match.
        if (windows[multiWinLayout.getSelectedId()].getStreamType() == 0) {
            players[multiWinLayout.getSelectedId()].changeStream();
            players[multiWinLayout.getSelectedId()].setStreamType(1);
            monitorScrButton.setBtnValue(0);
            fullSrcButton.setBtnValue(0);
        }
        selectPage(-1);
    }

    public final void initExtraLensView() {
        (extraLensView = DeviceManager.getInstance().createPlayer((ViewGroup) findViewById(com.see.iot.R.id.fl_extra_surface))).setDevId(devIds[0]);
        extraLensView.setStreamType(1);
        extraLensView.setOnFrameInfoListener(new RenderController.OnFrameInfoListener() {
            @Override
            public void onFrameInfo(SurfaceWindow surfaceWindow, SDK_FishEyeFrame frame) {
                // Only lens type 1 frames are read as MultiLensParam. The spinner update is posted
                // to the main looper because it touches a view.
                if (surfaceWindow.getLensType() == 1) {
                    byte sensorExtra = ((MultiLensParam) frame).st_2_sensorExtra;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WbsMonitorActivity.getChannelSpinner(WbsMonitorActivity.this).setValue((int) sensorExtra);
                        }
                    });
                }
            }
        });
        extraLensView.setOnGestureListener(new GestureListener() {
            @Override
            public void onTouch(float x, float y, View view, MotionEvent event) {
                // The spinner appears as soon as a touch begins.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    WbsMonitorActivity.getChannelSpinner(WbsMonitorActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEdge(boolean horizontal, boolean vertical) {}

            @Override
            public void onScale(float scaleX, float scaleY) {}
        });
    }

    public final void updateWindowState(ChannelWindow player) {
        // Players that are null or not yet prepared are left untouched.
        if (player == null || !player.isPrepared()) {
            return;
        }
        String playerDevId = player.getDevId();
        int chnId = player.getChnId();
        boolean isCurrentPlayer = players[multiWinLayout.getSelectedId()].getChnIndex() == player.getChnIndex();

        Map<String, Boolean> map = channelStateMap;
        boolean isMainStream;
        if (map != null) {
            // A channel missing from the map counts as not main stream. Without a map, the stream
            // type is resolved, and 0 counts as main.
            Boolean mainStream = map.get(playerDevId + player.getChnIndex());
            if (mainStream == null) mainStream = Boolean.FALSE;
            isMainStream = mainStream;
        } else {
            isMainStream = resolveStreamType(playerDevId, chnId, player.getChnIndex()) == 0;
        }
        // Main stream is used only when the layout also allows it. The full-screen buttons change
        // only for the window showing the selected channel.
        if (isMainStream && multiWinLayout.isMainStreamEnabled()) {
            if (isCurrentPlayer) {
                monitorScrButton.setBtnValue(1);
                fullSrcButton.setBtnValue(1);
            }
            player.setStreamType(0);
        } else {
            if (isCurrentPlayer) {
                monitorScrButton.setBtnValue(0);
                fullSrcButton.setBtnValue(0);
            }
            player.setStreamType(1);
        }
    }

    public MonitorHelper channelStatusView;

    public String deviceName2;

    public float scaleBase = 0.0F;

    public float scaleValue = 0.0F;

    public boolean autoPlayAfterSplit;

    public String lastStatus = "";

    public SwitchFishEyeView fishEyeView;

    @Override
    public void onToolbarClick(int id) {
        // Open popups are closed before any menu action runs.
        hideAllPopups();
        switch (id) {
            case R.id.ll_show_notice_message:
                if (noticeType == 1) {
                    ShareHelper.getInstance(this).showNotice(lastFileName);
                }
                if (noticeType == 2) {
                    ShareHelper.getInstance(this).showNoticeDetail(lastFileName);
                }
                break;
            case R.id.tip_view:
            case R.id.tip_view_src:
                // Closes the tip for the device in the selected window only.
                DeviceManager.getInstance().closeTip(channelWindows[multiWinLayout.getSelectedId()].getDevId());
                break;
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr:
                // screen_orientation is true only for the _scr variant of the button.
                new EventTracker(EventCode.CLICK_MONITOR_MONTAGE).addParam("screen_orientation", id == R.id.monitor_montage_scr).report();
                toggleRecordWithLayout();
                break;
            case R.id.playback_montage:
            case R.id.playback_montage_scr:
                openPlaybackMontage();
                break;
            case R.id.low_lux:
                // LowLuxMode toggles between 0 and 1. The button changes before the device
                // replies, and the whole ParamEx config is sent for the current channel with an
                // 8000 ms timeout.
                if (cameraParam.LowLuxMode == 1) {
                    cameraParam.LowLuxMode = 0;
                    lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    cameraParam.LowLuxMode = 1;
                    lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParam),
                        DataCenter.getInstance().getCurrentChannel(), 8000, 1010);
                break;
            case R.id.show_panorama:
                // An initialized panorama view only toggles visibility. Otherwise the panoramic
                // PTZ screen opens.
                if (panoramaView.isInitialized()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else {
                    //防止快速重复点击
                    if(ViewClickHelper.getInstance().getClickCount(this,panoramaIcon.hashCode()) > 1){
                        return;
                    }
                    startActivity(new Intent(this, PanoramicPTZActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onWindowLongClick(int index, View view) {
        if (layoutHelper.isHidden()) {
            layoutHelper.show();
        } else {
            layoutHelper.hide();

            // 当把面板隐藏后 将下方面板也一起隐藏
            if (extraPanel.getVisibility() == View.VISIBLE) {
                extraPanel.setVisibility(View.GONE);
                if (extraPanel.getChildCount() > 0) {
                    extraPanel.removeAllViews();
                }
                lightSwitch.setChecked(false);
                btnBottomPanel.setBtnValue(0);
            }
        }
        // The fisheye view is refreshed whether the controls were shown or hidden.
        fishEyeView.refresh();
        return false;
    }

    @Override
    public void onPlayStart(MsgContent msgContent) {
        layoutHelper.setControlsEnabled(true);
        // In PTZ mode only the fisheye mode buttons are refreshed. Per-window setup and device
        // checks are skipped.
        if (isCapturePending) {
            BasePlayer player = this.currentPlayer;
            if (player != null) {
                if (player.isWallMode()) {
                    fishEyeView.showWallMode();
                } else if (this.currentPlayer.isCeilingMode()) {
                    fishEyeView.showCeilingMode();
                }
                refreshFishEyeView();
            }
        } else {
            for (ChannelWindow v : channelWindows) {
                DataCenter.getInstance().getDevInfo(v.getDevId());
                // Touch is turned off for windows in the 4-way split and on for any other count.
                if (windowCount == 4) {
                    v.setTouchEnabled(false);
                } else {
                    v.setTouchEnabled(true);
                }
                // Only the window whose player sent this event is configured.
                if (msgContent.sender == v.getPlayHandle()) {
                    // A light controller is attached only when white light is supported and the
                    // device is logged in. Double-light support picks the double controller.
                    if (abilityChecker.isSupported(v.getDevId(), v.getChannel(), "SupportCameraWhiteLight", true)
                            && DataCenter.getInstance().isDevLoggedIn(v.getDevId())) {
                        if (abilityChecker.isSupported(v.getDevId(), v.getChannel(), "SupportDoubleLightBoxCamera", true)) {
                            v.setLightController(new DoubleLightController(this, v.getDevId()));
                        } else {
                            v.setLightController(new WhiteLightController(this, v.getDevId()));
                        }
                    }
                    if (windowCount == 1) {
                        fishEyeView.setFishShow(v.getDevId(), v.getChannel());
                        // Tips are shown only in single-window mode with pendingIndex 0 and the
                        // tip not closed. Full screen uses monitorTypeButtonScr and the bottom tip,
                        // otherwise monitorTypeButton and the left tip. Each shows for 10000 ms, which
                        // is 10 s.
                        if (pendingIndex == 0) {
                            if (!DeviceManager.getInstance().isTipClosed(v.getDevId())) {
                                if (isFullScreen) {
                                    if (monitorTypeButtonScr.getBtnValue() == 1) {
                                        tipViewScr.show(10000L);
                                        tipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        tipViewScr.setVisibility(View.GONE);
                                    }
                                } else if (monitorTypeButton.getBtnValue() == 1) {
                                    tipView.show(10000L);
                                    tipViewScr.setVisibility(View.GONE);
                                } else {
                                    tipView.setVisibility(View.GONE);
                                    tipViewScr.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            tipView.setVisibility(View.GONE);
                            tipViewScr.setVisibility(View.GONE);
                        }
                    }
                    // The cached LED ability is 0 when unknown, so it is queried. It is 1 when
                    // supported, so callbacks are set. It is -1 when unsupported, and nothing
                    // happens.
                    if (PreferenceHelper.getInstance(getApplication()).getInt(v.getDevId() + "_LedAbility", 0) == 0) {
                        FunSDK.DevCmdGeneral(getUserId(), v.getDevId(), 1360, "FishEyePlatform", 1024, 8000,
                                HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, v.getPlayHandle());
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(v.getDevId() + "_LedAbility", 0) == 1) {
                        Log.d(TAG, "支持鱼眼灯泡");
                        initWindowCallback(v);
                    }
                    refreshControls();
                    // Quality icons and voice state are applied only to the selected window. The
                    // icons change only on stream type 0.
                    if (channelWindows[multiWinLayout.getSelectedId()].equals(v)) {
                        if (v.getStreamType() == 0) {
                            if (v.supportsUhd()) {
                                monitorTypeButton.setSelectedBg(R.drawable.uhd);
                                monitorTypeButtonScr.setSelectedBg(R.drawable.uhd);
                            } else {
                                monitorTypeButton.setSelectedBg(R.drawable.hd);
                                monitorTypeButtonScr.setSelectedBg(R.drawable.hd);
                            }
                        }
                        if (monitorVoiceButton.getBtnValue() == 0) {
                            v.closeVoice();
                        } else {
                            v.openVoice();
                        }
                    }
                }
            }
            checkDeviceConfig(devIds[0]);
            if (channelStatusView != null && DeviceTypeUtils.isMultiChannelDev(DataCenter.getInstance().getDevType(getDevId()))) {
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(getDevId());
                // For multi-channel devices the channel count comes from the device info when
                // present, otherwise from getChannelCount().
                channelStatusView.update(getDevId(), info != null ? info.getChnCount() : getChannelCount());
            }
        }
        // The usage guide is shown once, and the flag is cleared right after showing it.
        if (PreferenceHelper.getInstance(this).getBoolean("need_show_guide_use_monitor", true)) {
            new GuideDialog().show(this);
            PreferenceHelper.getInstance(this).putBoolean("need_show_guide_use_monitor", false);
        }
    }

    /**
     * Records the PTZ mode and hides whichever seek bars do not belong to it.
     */
    public void setPtzMode(boolean show) {
        isCapturePending = show;
        if (show) {
            float seekBarX = (float) scaleSeekBar.getProgress();
            scaleValue = seekBarX;
            // scaleBase = 1 + progress / smallSubCount. For example, progress 5 with 10 sub steps
            // gives 1.5. This is float division, so a sub count of 0 gives infinity rather than an
            // exception.
            scaleBase = 1.0f / scaleSeekBar.getSmallSubCount() * scaleValue + 1.0f;

            scaleVerticalSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
        } else {
            zoomVerticalSeekBar.setVisibility(View.GONE);
            zoomSeekBar.setVisibility(View.GONE);
            playbackProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any existing fisheye view so the container holds at most one. The new view is built
     * for the player current at call time and placed bottom-start, 20 dp up.
     */
    public final void addFishEyeView() {
        FrameLayout.LayoutParams fishEyeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        fishEyeParams.bottomMargin = ScreenUtils.dp2px(this, 20.0F);
        if (fishEyeView != null) {
            windowLayout.removeView(fishEyeView);
        }
       fishEyeView=new SwitchFishEyeView(getApplication(),currentPlayer != null ? currentPlayer : getPlayer());
        fishEyeView.setLayoutParams(fishEyeParams);
            windowLayout.addView(fishEyeView);
    }

    /**
     * Updates every window except keepIndex, and -1 updates all. When the selected window is
     * maximized, only that window is updated and keepIndex is ignored.
     */
    public final void updateWindowsExcept(int keepIndex) {
        if (multiWinLayout.isMaximized() && multiWinLayout.isSelectedMaximized()) {
            updateWindowState(channelWindows[multiWinLayout.getSelectedId()]);
        } else {
            for (int i = 0; i < channelWindows.length; i++) {
                if (keepIndex != i) {
                    updateWindowState(channelWindows[i]);
                }
            }
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            getLoadingView().dismiss();
            if (msg.what == 5128) {

                // Only these two error codes on a config fetch skip reporting. Every other 5128
                // failure is reported and tracked and returns at once, so the later failure
                // handling never runs for it.
                if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                    //其他错误需要上报
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, windowCount == 1);
                    new EventTracker(EventCode.PAGE_MONITOR_ERROR).addParam("request_id_str", "" + msg.what)
                            .addParam("error_code_str", "" + msg.arg1).addParam("error_message", msgContent.str).report();
                    return 0;
                }
            }
            if (msg.what == 5129) {
                if ("ModifyPassword".equals(msgContent.str)) {
                    // A failed password change still refreshes every window showing that device,
                    // matched by serial number. The device is looked up by the reply's sequence
                    // number.
                    SDBDeviceInfo info = DataCenter.getInstance().getDevInfoBySeq(msgContent.seq);
                   for (ChannelWindow v : channelWindows) {
                        if (v.getDevId() != null && v.getDevId().equals(info.getSN())) {
                           v.refresh();
                        }
                    }
                    return 0;
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 5131) {
                // A failed split command still applies the window count and clears applySplitType,
                // so the layout does not stay waiting on the device.
                if (msgContent.str.equals("OPMultiChannelSplit")) {
                    applyWndCount();
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    }
                    applySplitType = false;
                } else if (msgContent.str.equals("MultiChannel")) {
                    // A failed MultiChannel query is sent again while nothing has been parsed yet.
                    // Each failure triggers one more request.
                    if (multiChannel == null) {
                        FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDevId(), 1360, "MultiChannel", 4 * 1024, 5000, null, 0, 0);
                    }
                }
            }
            return 0;
        }
        // Door-lock state and the user map are keyed to the first device id, not to the device in
        // the selected window.
        String firstDevId = devIds[0];
        int nChannelId = channelIndexes[multiWinLayout.getSelectedId()];

        switch (msg.what) {
            case 5128: {
//                获取配置信息
                ConfigResultHandler.getInstance().handle(handleConfigData,msgContent);
                String jsonName = msgContent.str;
                if ("Camera.ParamEx".equals(jsonName)) {
                    if (msgContent.pData != null && handleConfigData.getDataObj(DataDecoder.decode(msgContent.pData), CameraParamExBean.class)) {
                        cameraParam = (CameraParamExBean) handleConfigData.getObj();
                        if (cameraParam != null) {
                            if (cameraParam.LowLuxMode == 1) {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
                            } else {
                                lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
                            }
                        }
                    }
                } else if ("Consumer.IsDoorLockAdded".equals(jsonName)) {
                    getLoadingView().dismiss();
                    if (msgContent.pData != null && handleConfigData.getDataObj(DataDecoder.decode(msgContent.pData), DoorLockAdded.class)) {
                        DoorLockAdded doorLockAdded = (DoorLockAdded) handleConfigData.getObj();
                        doorLockMap.put(firstDevId, doorLockAdded);
                        // The result is stored in doorLockMap under devIds[0] and applied to the
                        // selected window's channel.
                        updateDoorLockState(firstDevId, nChannelId, doorLockAdded.ADD);
                    }
                } else if ("General.AppBindFlag".equals(jsonName)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<Object> bindFlag = new HandleConfigData<>();
                        if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bindFlagBean = (DevAppBindFlagBean) bindFlag.getObj();
                            // The flag is written back only when the device reports it as unbound,
                            // so a bound device gets no extra write.
                            if (bindFlagBean != null && !bindFlagBean.isBeBinded()) {
                                bindFlagBean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getUserId(), firstDevId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlagBean), -1, 8000, 0);
                            }
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(jsonName)) {

                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), IntelliAlertAlarmBean.class)) {
                        alarmBean = (IntelliAlertAlarmBean) data.getObj();
                    }
                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), AVEncMultiChannelEncode.class)) {
                        multiChannelEncode = (AVEncMultiChannelEncode) data.getObj();
                        String resolution = multiChannelEncode.getVideo().getResolution();
                        // Only a "720P" encode resolution selects value 1 on both quality buttons.
                        // Any other resolution resets them to 0.
                        if ("720P".equals(resolution)) {
                            monitorTypeButton.setBtnValue(1);
                            monitorTypeButtonScr.setBtnValue(1);
                        } else {
                            monitorTypeButton.setBtnValue(0);
                            monitorTypeButtonScr.setBtnValue(0);
                        }
                        // MultiChannel and General.Location are fetched once the encode config is
                        // known, and only while MultiChannel has not been parsed yet.
                        if (multiChannel == null) {
                            FunSDK.DevCmdGeneral(getUserId(), DataCenter.getInstance().getCurrentDevId(), 1360, "MultiChannel", 4 * 1024, 5000, null, 0, 0);
                            FunSDK.DevGetConfigByJson(getUserId(), DataCenter.getInstance().getCurrentDevId(), "General.Location", 4 * 1024, -1, 20000, 0);
                        }
                        // A pending HD switch waits until the encode config is loaded, then runs
                        // once and is cleared.
                        if (hdRequested) {
                            switchResolution();
                            hdRequested = false;
                        }
                    }
                } else if (msgContent.str.equals("General.Location")) {
                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), GeneralLocationBean.class)) {
                        locationBean = (GeneralLocationBean) data.getObj();
                    }
                } else if (com.lib.sdk.bean.StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // Failures return earlier, so arg1 is at least 0 here. A zero result still
                    // skips the user-map update.
                    if (msg.arg1 > 0) {
                        syncExUserMap(JSON.parseObject(DataDecoder.decode(msgContent.pData)));
                    }
                }
                break;
            }
            case 5129: {
                getLoadingView().dismiss();
//                修改密码成功
                if ("ModifyPassword".equals(msgContent.str)) {

                    SDBDeviceInfo info = DataCenter.getInstance().getDevInfoBySeq(msgContent.seq);
                    // The new password is cached for user "admin" from passwordMap, keyed by the
                    // serial of the device that answered.
                    ScreenUtils.saveDevicePassword(info.getSN(), "admin", passwordMap.get(info.getSN()));
                    //通知该设备的窗口刷新
                     for (ChannelWindow v : channelWindows) {
                        if (v.getDevId() != null && v.getDevId().equals(info.getSN())) {
                            v.refresh();
                        }
                    }

                    // The callbacks are empty, so a failed sync changes nothing on this screen.
                    AlexaHelper.sync(getDevId(), "update", this, lastStatus, new AlexaHelper.Callback() {

                        @Override
                        public void onFailed() {

                        }

                        @Override
                        public void onSuccess() {

                        }
                    });
                    Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    WbsMonitorActivity.this.refreshDevice(getDevId());

                } else if (msgContent.str.equals("AVEnc.MultiChannelEncode")) {
                    // This reads multiChannelEncode as loaded by the earlier 5128 reply, not from
                    // this reply.
                    String resolution = multiChannelEncode.getVideo().getResolution();
                    if ("720P".equals(resolution)) {
                        monitorTypeButton.setBtnValue(1);
                        monitorTypeButtonScr.setBtnValue(1);
                    } else {
                        monitorTypeButton.setBtnValue(0);
                        monitorTypeButtonScr.setBtnValue(0);
                    }
                }
                break;
            }
            case 5131: {
                if ("FishEyePlatform".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        try {
                            HandleConfigData<FishEyePlatformBean> data = new HandleConfigData<>();
                            if (data.getDataObj(DataDecoder.decode(msgContent.pData), FishEyePlatformBean.class)) {
                                fishEyePlatform = data.getObj();
                                if (fishEyePlatform != null) {
                                    for (ChannelWindow v : channelWindows) {
                                        // Fisheye replies are matched by sequence number because
                                        // onPlayStart sends the window's player handle as the
                                        // sequence.
                                        if (msgContent.seq == v.getPlayHandle()) {
                                            if (fishEyePlatform.LedAbility == 1) {
                                                PreferenceHelper.getInstance(this.getApplication()).putInt(v.getDevId() + "_LedAbility", 1);
                                                initWindowCallback(v);
                                            } else {
                                                // Caching -1 means onPlayStart, which only queries
                                                // when the value is 0, never asks this device again.
                                                PreferenceHelper.getInstance(this.getApplication()).putInt(v.getDevId() + "_LedAbility", -1);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (msgContent.str.equals("OPMultiChannelSplit")) {
                    restoreSplitLayout();
//                    获取编码信息
                    if (multiChannelEncode == null) {
                        FunSDK.DevGetConfigByJson(getUserId(), firstDevId, "AVEnc.MultiChannelEncode", 4 * 1024, -1, 5000, 100);
                    }
                    // On the first split reply the split state is left alone, and only the flag is
                    // cleared.
                    if (isFirstLoad) {
                        isFirstLoad = false;
                    } else {
                        updateSplitState(false);
                    }
                    applySplitType = false;
                } else if (msgContent.str.equals("MultiChannel")) {

                     // The split state is updated before the reply is parsed, so it runs even when
                     // parsing fails.
                     updateSplitState(false);

                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(msgContent.pData), MultiChannel.class)) {
                        multiChannel = (MultiChannel) data.getObj();

                    }
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    //切换到9分屏
    public final void switchToNineSplit() {
        int currentChannel = channelWindows[multiWinLayout.getSelectedId()].getChannel();

        windowCount = 9;
        // This holds the first channel of the 9-window page that contains the current channel. For
        // example, channel 13 gives a page starting at 9 and selected window 13 % 9 = 4.
        int maxChannels = (currentChannel / 9) * 9;
        resetWindows(windowCount, maxChannels);
        multiWinLayout.setSelected(currentChannel % windowCount);
        updateSplitGridSelection();
        bottomFragment.resetMenu();
        fishEyeView.reset();
        fishEyeView.dismiss();
        channelWindows[multiWinLayout.getSelectedId()].setTouchEnabled(false);
        if (panoramaIcon.getVisibility() == View.VISIBLE) {
            panoramaIcon.setVisibility(View.GONE);
        }
        if(panoramaView.getVisibility()==View.VISIBLE) {
            panoramaView.setVisibility(View.GONE);
        }
        updateSplitButton(windowCount);
        if (pageSelected != null) {
            // The page selector is shown only when there is more than one page.
            if (pageSelected.length > 1) {
                recyclerView.setVisibility(View.VISIBLE);  //9分屏显示分页表
            }
        }

        for (int i = 0; i < channelWindows.length; i++) {
            // Channels beyond devChnStates count as state 4, so they are refreshed like state 4.
            int channelState = channelWindows[i].getChannel() < devChnStates.length ? devChnStates[channelWindows[i].getChannel()] : 4;
//            该代码使翻页时，不改变选择窗口的长连接

            if (i != multiWinLayout.getSelectedId()) {
                if ((channelState == 8) || (channelState == 4)) {
                    channelWindows[i].refresh();
                }
            }
        }
        // The selected window moves off stream type 0 to type 1 by stopping first, and both
        // quality buttons reset to 0.
        if (channelWindows[multiWinLayout.getSelectedId()].getStreamType() == 0) {
            channelWindows[multiWinLayout.getSelectedId()].stop();
            channelWindows[multiWinLayout.getSelectedId()].setStreamType(1);
            monitorTypeButton.setBtnValue(0);
            monitorTypeButtonScr.setBtnValue(0);
        }

        // -1 excludes no window from the update.
        updateWindowsExcept(-1);
    }

    /**
     * One entry per channel, reset to all false by releaseAllWindows.
     */
    public boolean[] recordingStates;

    public boolean[] channelChecked;

    public RadioButton radioFirst;

    public RadioButton radioThird;

    public RadioButton radioFourth;

    public ChannelWindow[] channelViews;

    public RadioButton radioFifth;

    public ImageView barIcon;

    public int[] channelTypes;

    public final void bindListeners() {
        noticeMessageLayout.setOnClickListener(this);
        monitorVoiceButton.setOnButtonClick(this);
        // Talk uses a touch listener on the button's layout rather than a click; the button is
        // left unbound when it has no layout.
        if (talkButtonScr.getLayout() != null) {
            talkButtonScr.getLayout().setOnTouchListener(talkTouchListener);
        }
        monitorIntercomButton.setOnButtonClick(this);
        monitorScrButton.setOnButtonClick(this);
        monitorTypeButton.setOnButtonClick(this);
        monitorMontage.setOnClickListener(this);
        monitorCaptureButton.setOnButtonClick(this);
        ptzButton.setOnButtonClick(this);
        monitorSnapshotButton.setOnButtonClick(this);
        playbackMontage.setOnClickListener(this);
        lightButtonScr.setOnButtonClick(this);
        manualButtonScr.setOnButtonClick(this);
        monitorViewButton.setOnButtonClick(this);
        monitorVoiceButtonScr.setOnButtonClick(this);
        gSensorButtonScr.setOnButtonClick(this);
        monitorCaptureButtonScr.setOnButtonClick(this);
        fullSrcButton.setOnButtonClick(this);
        monitorTypeButtonScr.setOnButtonClick(this);
        playbackViewUpButton.setOnButtonClick(this);
        playbackSpeedButton.setOnButtonClick(this);
        playbackSpeedButtonScr.setOnButtonClick(this);
        playbackVoiceButton.setOnButtonClick(this);
        monitorMontageScr.setOnClickListener(this);
        playbackStopButton.setOnButtonClick(this);
        splitSrcButton.setOnButtonClick(this);
        playbackPhotoButton.setOnButtonClick(this);
        playbackDownloadButtonScr.setOnButtonClick(this);
        playbackVoiceButtonScr.setOnButtonClick(this);
        playbackStopButtonScr.setOnButtonClick(this);
        playbackMontageScr.setOnClickListener(this);
        playbackPhotoButtonScr.setOnButtonClick(this);
        radioFirst.setOnCheckedChangeListener(this);
        radioSecond.setOnCheckedChangeListener(this);
        radioThird.setOnCheckedChangeListener(this);
        radioFourth.setOnCheckedChangeListener(this);
        radioFifth.setOnCheckedChangeListener(this);
        alarmVoiceButton.setOnButtonClick(this);
        alarmStopButton.setOnButtonClick(this);
        alarmDownloadButton.setOnButtonClick(this);
        alarmVoiceButtonScr.setOnButtonClick(this);
        alarmStopButtonScr.setOnButtonClick(this);
        alarmDownloadButtonScr.setOnButtonClick(this);
        alarmViewUpButton.setOnButtonClick(this);
        panoramaIcon.setOnClickListener(this);
        panoramaIcon.setOnLongClickListener(this);
        numberPickDialog.setOnNumberPickListener(this);
        lowLuxButton.setOnClickListener(this);
        windowLayout.setOnClickListener(this);
        tipView.setOnClickListener(this);
        tipViewScr.setOnClickListener(this);
        lightSwitch.setOnCheckedChangeListener(this);
        manualSwitch.setOnCheckedChangeListener(this);
        fullScreenIcon.setOnClickListener(view -> onMenuClick(view));
        findViewById(R.id.btn_zoom_in).setOnTouchListener(this);
        findViewById(R.id.btn_zoom_out).setOnTouchListener(this);
        findViewById(R.id.btn_focus_far).setOnTouchListener(this);
        findViewById(R.id.btn_focus_near).setOnTouchListener(this);
        // Keep the tip arrows pointing at the centre of their buttons
        monitorTypeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                WbsMonitorActivity.getStreamButton(WbsMonitorActivity.this).getLocationInWindow(location);
                int width = WbsMonitorActivity.getStreamButton(WbsMonitorActivity.this).getWidth();
                // Arrow x is the button's left edge plus half its width, e.g. left 100 and width
                // 80 give 140; y is the button's top.
                WbsMonitorActivity.getStreamTipView(WbsMonitorActivity.this)
                        .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
            }
        });
        monitorSnapshotButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only a visible preset button moves its arrow, so a hidden one leaves the arrow
                // where it was.
                if (WbsMonitorActivity.getSnapshotButton(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    WbsMonitorActivity.getSnapshotButton(WbsMonitorActivity.this).getLocationInWindow(location);
                    int width = WbsMonitorActivity.getSnapshotButton(WbsMonitorActivity.this).getWidth();
                    WbsMonitorActivity.getPresetTipView(WbsMonitorActivity.this)
                            .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                }
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // True only when the stored source name is contained in "SearchDevApActivity"; a
                // null source gives false. Coming from that screen, the main screen is opened on
                // tab 1; this screen finishes either way.
                if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
                        WbsMonitorActivity.getFromActivity(WbsMonitorActivity.this))) {
                    DataCenter.getInstance().setMainTabIndex(1);
                    WbsMonitorActivity.this.startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }
                WbsMonitorActivity.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                WbsMonitorActivity.this.onTitleRightClick();
            }
        });
        titleBar.setSecondRightTvClick(() -> onTitleSecondRightClick());
        fullScreenTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // In landscape, back returns to portrait instead of closing the screen; in
                // portrait it does nothing.
                if (WbsMonitorActivity.this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this)
                            .switchOrientation(WbsMonitorActivity.this, true);
                }
            }
        });
        settingIcon = findViewById(R.id.iv_monitor_title_bar_set);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event reports screen_orientation as true.
                new EventTracker(EventCode.CLICK_MONITOR_SETTING).addParam("screen_orientation", Boolean.TRUE).report();
                WbsMonitorActivity.hidePopups(WbsMonitorActivity.this);
                // Current device and channel are set before the settings screen opens.
                DataCenter.getInstance().setCurDevId(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0]);
                DataCenter.getInstance()
                        .setCurChnId(WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this)[WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0]);
                // A device with no stored info counts as online.
                boolean online = info != null ? info.isOnline : true;
                // Nothing happens until the selected window is ready; an offline device gets a
                // toast instead of settings.
                if (WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].isReady()) {
                    if (online) {
                        WbsMonitorActivity.this.openActivity(WbsDevSettingActivity.class);
                    } else {
                        ToastUtils.show(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                    }
                }
            }
        });
        displayModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean videoScaleMode = WbsMonitorActivity.isVideoScaleMode(WbsMonitorActivity.this);
                int displayMode = 0;
                if (!videoScaleMode) {
                    WbsMonitorActivity.hidePopups(WbsMonitorActivity.this);
                    // Outside scale mode the stored "full_screen_display_mode" flips between 0 and
                    // 1, and the label names the mode just chosen.
                    if (PreferenceHelper.getInstance(WbsMonitorActivity.this).getInt("full_screen_display_mode", 0) == 0) {
                        displayMode = 1;
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    } else {
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    }
                    PreferenceHelper.getInstance(WbsMonitorActivity.this).putInt("full_screen_display_mode", displayMode);
                    WbsMonitorActivity.relayoutWindows(WbsMonitorActivity.this);
                } else if (WbsMonitorActivity.getMonitorPlayer(WbsMonitorActivity.this) != null) {
                    // In scale mode the label follows the stored per-device "video_scale" flag,
                    // and that flag is then always written false before the view is refreshed.
                    if (!PreferenceHelper.getInstance(WbsMonitorActivity.this)
                            .getBoolean("video_scale" + WbsMonitorActivity.getMonitorPlayer(WbsMonitorActivity.this).getDevId(), false)) {
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    } else {
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    }
                    PreferenceHelper.getInstance(WbsMonitorActivity.this)
                            .putBoolean("video_scale" + WbsMonitorActivity.getMonitorPlayer(WbsMonitorActivity.this).getDevId(), false);
                    WbsMonitorActivity.refreshVideoScale(WbsMonitorActivity.this);
                }
            }
        });
        // channelChecked must already be set here; the grid adapter is built from it.
        channelGridAdapter = new ChannelGridAdapter(channelChecked);
        recyclerView.setAdapter(channelGridAdapter);
        monitorMontage.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // Cut times from the portrait ring go to the current player; with no player they
                // are dropped.
                BasePlayer player = WbsMonitorActivity.this.getPlayer();
                if (player != null) {
                    player.setCutTimes(WbsMonitorActivity.getRecordProgress(WbsMonitorActivity.this).getCutTimes());
                }
            }
        });
        monitorMontageScr.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // Same as the portrait ring, for the landscape record ring.
                BasePlayer player = WbsMonitorActivity.this.getPlayer();
                if (player != null) {
                    player.setCutTimes(WbsMonitorActivity.getLandRecordProgress(WbsMonitorActivity.this).getCutTimes());
                }
            }
        });
        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // Toggle the playback controls on tap
                if (WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).isShowing()) {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).hide();
                } else {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).show();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {}

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
                return false;
            }
        });
        // PTZ direction and stop events go to onPtzControl.
        ptzView.setOnPtzViewListener((direction, stop) -> onPtzControl(direction, stop));
    }

    /**
     * Accepts null. After the window is released and stopped, its device listener is removed so
     * that device's callbacks no longer reach this activity.
     */
    public final void releaseChannel(ChannelWindow wnd) {
        if (wnd != null) {
            wnd.release();
            wnd.stopPlay();
            DeviceListenerManager.getInstance().removeListener(wnd.getDeviceId(), this);
        }
    }

    @Override
    public void onResult(int hour, int min, boolean investigation) {
        // Showing the dialog while it is already added would throw IllegalStateException, so
        // repeat results are ignored until it closes; the selection is set after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setSelection(hour, min, investigation);
        }
    }

    public final void switchToSingleWindow() {
        // windowCount must be 1 before refreshFishEyeAndBottom and updateSplitButton, which read
        // it.
        windowCount = 1;
        refreshFishEyeAndBottom();
        DataCenter.getInstance().setCurDevId(devIds[0]);
        DataCenter.getInstance().setCurChnId(channelIds.get(channelViews[multiWinLayout.getSelectedId()].getChannel()));
        // Panorama support is stored per device under "is_support_panoramicPTZ" plus the device
        // id; a missing entry hides the icon.
        boolean supportsPTZ = PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false);
        if (supportsPTZ) {
            panoramaIcon.setVisibility(View.VISIBLE);
        } else {
            panoramaIcon.setVisibility(View.GONE);
        }
        updateSplitButton(windowCount);
        recyclerView.setVisibility(View.GONE);
        // Every window except the selected one stops playing, so only one stream stays active.
        for (int i = 0; i < channelViews.length; i++) {
            if (i != multiWinLayout.getSelectedId()) {
                channelViews[i].stopPlay();
            }
        }
    }

    public final void showWindowGroup(int groupIndex) {
        if (groupIndex < 0) groupIndex = 0;
        // Rounds groupIndex down to the first channel of its group, e.g. windowCount 4 and
        // groupIndex 6 give startIndex 4; windows then takes what remains, so 6 channels give
        // min(6 - 4, 4) = 2.
        int startIndex = groupIndex / windowCount * windowCount;
        int windows = Math.min(channelIds.size() - startIndex, windowCount);
        // Split mode ignores the group arithmetic and builds a single window for the channel at
        // groupIndex itself.
        if (splitMode) {
            multiWinLayout.setViewCount(1);
            multiWinLayout.setIsSupportSingleWndFling(true);
            startIndex = groupIndex;
            windows = 1;
        } else {
            multiWinLayout.setViewCount(windowCount);
            multiWinLayout.setIsSupportSingleWndFling(false);
        }
        channelViews = new ChannelWindow[windows];
        channelWindows = players = playWindows = channelViews;
        for (int i = 0; i < windows && i < channelIds.size(); i++) {
            channelViews[i] = createChannelWindow(devIds[0], channelTypes[startIndex + i], startIndex + i, -1);
            if (channelIds != null) {
                channelViews[i].setChannel(channelIds.get(startIndex + i));
                channelViews[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                channelViews[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            // channelStates may be null or shorter than channelIds; windows past its end keep
            // their default state.
            if (channelStates != null && startIndex + i < channelStates.length) {
                channelViews[i].setChannelState(channelStates[startIndex + i]);
                updateChannelState(startIndex + i, channelStates[startIndex + i]);
            }
        }
        multiWinLayout.setWindows(channelViews);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnLoadNextGroupListener(loadNextGroupListener);
        // The selected slot is the position inside the group, e.g. groupIndex 6 with windowCount 4
        // selects slot 2.
        multiWinLayout.setSelected(groupIndex % windowCount);
        DataCenter.getInstance().setCurDevId(devIds[0]);
        DataCenter.getInstance().setCurChnId(channelIds.get(channelViews[multiWinLayout.getSelectedId()].getChannel()));
        updateViewVisibility();
        if (splitMode) {
            setSplitCount(4);
            updateSplitButton(4);
        } else {
            updateSplitGridSelection();
            updateSplitButton(windowCount);
        }

        // Window counts 1 and 4 both set button 123; 9 sets button 14; any other count leaves the
        // fragment's buttons unchanged.
        if (bottomFragment != null) {
            if (windowCount == 1) {
                bottomFragment.setButtonState(123, true);
            } else if (windowCount == 4) {
                bottomFragment.setButtonState(123, true);
            } else if (windowCount == 9) {
                bottomFragment.setButtonState(14, true);
            }
            // Paging between groups is only offered when there are more than 4 channels.
            bottomFragment.setPageSwitchVisible(channelIds.size() > 4);
            bottomFragment.setTypeSupported(DeviceTypeUtils.isSupportType(channelTypes[0]));
        }
        initFishEyeView();
    }

    public final void releaseAllWindows() {
        // Only indexes 0 to 3 are visited; the length check skips slots when fewer than 4 windows
        // exist.
        for (int i = 0; i < 4; i++) {
            if (i < channelViews.length) {
                channelViews[i].release();
                channelViews[i].stopPlay();
                DeviceListenerManager.getInstance().removeListener(channelViews[i].getDeviceId(), this);
            }
        }
        // Recording flags are rebuilt as one false entry per channel.
        recordingStates = new boolean[channelIds.size()];
    }

    @Override
    public void onSplitCountChanged(int count) {
        // In split mode the new count is applied around the first window's channel; otherwise it
        // becomes the window count.
        if (splitMode) {
            applySplitWindow(count, 1, channelViews[0].getChannel());
        } else {
            applyWindowCountChange(count);
        }
    }

    public boolean checked;

    public View mainView;

    public FrameLayout frameLayout;

    public ButtonCheck btn_Alert;

    public boolean pending;

    // 判断切换分辨率
    public final boolean switchResolution() {
        if (splitMode) {
            if (multiChannelEncode != null && multiChannel != null) {
                // Only an exact "D1" goes to 720P. Any other resolution, including 720P or an
                // unknown value, goes to D1.
                if ("D1".equals(multiChannelEncode.getVideo().getResolution())) {
                    //720P resolution, get the index of 720p
                    int nCompressionIdx = "H.265".equals(multiChannelEncode.getVideo().getCompression()) ? 7 : 8;
                    // The bit rate is recomputed for the target resolution before the resolution
                    // is set, so the config sent at 121 carries a matching pair. A null location
                    // bean gets the same video format flag (0) as PAL.
                    int bitRate = DevSDK.GetDefaultBitRate(nCompressionIdx, ResolutionInfo.GetIndex("720P"),
                            multiChannelEncode.getVideo().getQuality(), multiChannelEncode.getVideo().getGOP()
                            , multiChannelEncode.getVideo().getFPS(),
                            (null == locationBean || "PAL".equals(locationBean.VideoFormat)) ? 0 : 1,
                            DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId()).st_7_nType);
                    multiChannelEncode.getVideo().setBitRate(bitRate);
                    multiChannelEncode.getVideo().setResolution("720P");
                } else {
                    //D1 resolution, get the index of D1
                    int nCompressionIdx = "H.265".equals(multiChannelEncode.getVideo().getCompression()) ? 7 : 8;
                    int bitRate = DevSDK.GetDefaultBitRate(nCompressionIdx, ResolutionInfo.GetIndex("D1"),
                            multiChannelEncode.getVideo().getQuality(), multiChannelEncode.getVideo().getGOP()
                            , multiChannelEncode.getVideo().getFPS(),
                            (null == locationBean || "PAL".equals(locationBean.VideoFormat)) ? 0 : 1,
                            DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId()).st_7_nType);
                    multiChannelEncode.getVideo().setBitRate(bitRate);
                    multiChannelEncode.getVideo().setResolution("D1");
                }
                // The whole encode object is sent back, not just the two changed fields.
                String sendData = HandleConfigData.getSendData("AVEnc.MultiChannelEncode", "0x00000002", multiChannelEncode);
                FunSDK.DevSetConfigByJson(getMsgHandle(), DataCenter.getInstance().getCurDevId(),
                        "AVEnc.MultiChannelEncode", sendData, -1, 5000, 0);
            } else {
                // Configs are fetched one per call: the encode config first, then the
                // multi-channel config once the encode config is present. No switch happens on
                // this call, yet the method still returns true.
                if (null == multiChannelEncode) {
                    FunSDK.DevGetConfigByJson(getMsgHandle(), DataCenter.getInstance().getCurDevId(), "AVEnc.MultiChannelEncode", 4 * 1024, -1, 5000,
                            100);
                } else if (null == multiChannel) {
                    FunSDK.DevCmdGeneral(getMsgHandle(), DataCenter.getInstance().getCurDevId(), 1360,
                            "MultiChannel", 4 * 1024, 5000,
                            null, 0, 0);
                }
            }
        } else {
            if (StringUtils.isStringNULL(devIds[0]))
                return false;
            if (!channelViews[multiWinLayout.getSelectedId()].canOperate()) {
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                return false;
            }

            // In multi-window mode a window already on stream type 1 cannot be toggled. Only
            // single mode allows leaving it.
            if (!multiWinLayout.isSingleMode() && channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"),
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            // Both branches turn auto switching off before setting the type, so the manual choice
            // is what gets played.
            if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitchStream(false);
                channelViews[multiWinLayout.getSelectedId()].setStreamType(0);
            } else {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitchStream(false);
                channelViews[multiWinLayout.getSelectedId()].setStreamType(1);
            }

            if (channelStateMap == null) {
                channelStateMap = new HashMap<>();
            }

            // Every window is recorded, not only the selected one. The key is the device id with
            // the channel appended, e.g. "dev1" and channel 2 give "dev12". The value is true for
            // stream type 0.
            for (BasePlayer playerWnd : channelViews) {
                boolean isMain = playerWnd.getStreamType() == 0;
                String id = playerWnd.getDeviceId() + playerWnd.getChannel();
                channelStateMap.put(id, isMain);
            }

            // Playback restarts so the new stream type takes effect.
            startPlayback();
        }
        return true;
    }

    /**
     * Binds the lens zoom bars, the playback scale bars, the split toggle and the sensor spinner.
     * All of them act on the window currently selected in the multi-window layout.
     */
    public final void initScaleSeekBars() {
        scaleSeekBar = findViewById(R.id.sb_video_scale);
        zoomSeekBar = findViewById(R.id.sb_video_scale_playBack);
        scaleVerticalSeekBar = findViewById(R.id.sb_video_scale_vertical);
        zoomVerticalSeekBar = findViewById(R.id.sb_video_scale_vertical_play_back);
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                // Only user drags act, so progress set from code does not send another zoom.
                if (fromUser) {
                    getLensController(WbsMonitorActivity.this).zoom(getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
                            change, getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
                            1);
                }
            }
        });
        zoomSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                if (fromUser) {
                    setScaleValue(WbsMonitorActivity.this, (float) change);
                    // The scale base is 1 plus the change divided by the horizontal scale bar's
                    // sub count. For example, change 5 with 10 sub steps gives 1.5.
                    setScaleBase(WbsMonitorActivity.this, 1.0f + (float) change * (1.0f / (float) (getScaleSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    // The controller can be null. The scale value and base are still stored for
                    // later use.
                    if (getChannelController(WbsMonitorActivity.this) != null) {
                        getChannelController(WbsMonitorActivity.this)
                                .setScale(1.0, getLogicX(WbsMonitorActivity.this), getLogicY(WbsMonitorActivity.this), WbsMonitorActivity.this.getScaleBase(WbsMonitorActivity.this));
                    }
                    // Copies the horizontal scale bar's progress onto the vertical one so both
                    // orientations show the same value.
                    getScaleVerticalSeekBar(WbsMonitorActivity.this).setProgress(getScaleSeekBar(WbsMonitorActivity.this).getProgress());
                }
            }
        });
        scaleVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                if (fromUser) {
                    getLensController(WbsMonitorActivity.this).zoom(getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], change
                            , getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(), 1);
                }
            }
        });
        zoomVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                if (fromUser) {
                    setScaleValue(WbsMonitorActivity.this, (float) change);
                    // The same formula as at 191, but it uses the vertical scale bar's sub count.
                    setScaleBase(WbsMonitorActivity.this, 1.0f + (float) change * (1.0f / (float) (getScaleVerticalSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    if (getChannelController(WbsMonitorActivity.this) != null) {
                        getChannelController(WbsMonitorActivity.this)
                                .setScale(1.0, getLogicX(WbsMonitorActivity.this), getLogicY(WbsMonitorActivity.this), WbsMonitorActivity.this.getScaleBase(WbsMonitorActivity.this));
                    }
                    getScaleSeekBar(WbsMonitorActivity.this).setProgress(getScaleVerticalSeekBar(WbsMonitorActivity.this).getProgress());
                }
            }
        });
        // The split view is toggled and channels refreshed first. Then the current sensor is sent
        // again for the selected channel, so it applies to the new layout. This needs at least one
        // channel name.
        findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExtraLens(WbsMonitorActivity.this);
                refreshChannels(WbsMonitorActivity.this);
                getLensController(WbsMonitorActivity.this).switchSensor(getChannelNames(WbsMonitorActivity.this)[0],
                        getLensController(WbsMonitorActivity.this).getCurrentSensor(), 1, getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
            }
        });
        channelSpinner = findViewById(R.id.sp_select_extra_sensor);
        channelSpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onExtraItemSelected(int position, String text, Integer value) {
                // -1 marks the settings entry rather than a sensor. Picking a real sensor switches
                // it and hides the spinner.
                if (value == -1) {
                    openSensorSettings(WbsMonitorActivity.this);
                } else {
                    getLensController(WbsMonitorActivity.this).switchSensor(getChannelNames(WbsMonitorActivity.this)[0], value, 1, getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
                    getChannelSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
                }
            }
        });
    }

    public void showPanoramaImage(String aFilePath) {
        // A missing file is ignored and the panorama keeps its previous image.
        if (FileUtils2.exists(aFilePath)) {
            panoramaView.loadImage(aFilePath);
        }
    }

    @Override
    public void onFindInfoSelected(H264_DVR_FINDINFO h264DVRFINDINFO, int messageString) {
        // The mode is kept even when the config is not loaded below.
        this.alarmMsgMode = messageString;
        // Mode 0, or a device with the checked ability, reloads the device config first. The
        // bottom fragment is updated only if the load succeeds, with a progress dialog shown
        // meanwhile. Otherwise the fragment is updated at once from isPanelHidden.
        if (messageString == 0
                || DataCenter.getInstance().checkDevAbility(this, getCurrentDevId())
        ) {
            new ConfigLoader(new ConfigLoader.ChannelMonitorListener() {
                @Override
                public void onLoaded(String configName, boolean success, int result) {
                    if (success) {
                        if (isPlayBack(WbsMonitorActivity.this)) {
                            getBottomFragment(WbsMonitorActivity.this).pausePlayback(!isPanelHidden(WbsMonitorActivity.this));
                        } else {
                            getBottomFragment(WbsMonitorActivity.this).applyAlarmTime(!isPanelHidden(WbsMonitorActivity.this));
                        }
                    }
                }

                @Override
                public Context getContext() {
                    return WbsMonitorActivity.this;
                }

                @Override
                public void showLoading(boolean show) {
                    if (show) {
                        getProgressDialog().show();
                    } else {
                        getProgressDialog().dismiss();
                    }
                }
            }).load(getCurrentDevId(), true);
        } else {
            if (isPlaybackPage()) {
                bottomFragment.pausePlayback(!isPanelHidden);
            } else {
                bottomFragment.applyAlarmTime(!isPanelHidden);
            }
        }
    }

    /**
     * Switches the selected window's sound (the sound button, like the camera view's): only while
     * it plays, and not while a one-way talk holds the speaker.
     */
    public final boolean toggleSound() {
        ChannelWindow window = channelWindows[multiWinLayout.getSelectedId()];
        if (window.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (window.isSoundSwitchUnsupported()) {
            Toast.makeText(this, FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (window.isSoundOn()) {
            window.closeVoice();
        } else {
            window.openVoice();
        }
        window.resetSound();
        return true;
    }

    /**
     * Toggles pause for the selected window. Returns false when there is no first device or the
     * window's play state is not 0, and in playback mode while recording.
     */
    public final boolean togglePlayPause() {
        if (StringUtils.isStringNULL(devIds[0]))
            return false;
        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (this.isLiveMode()) {
            if (channelViews[multiWinLayout.getSelectedId()].isPaused()) {
                channelViews[multiWinLayout.getSelectedId()].setPaused(false);
                // While recording, the stream was never stopped, so resuming only clears the
                // paused flag.
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].startPlay();
                }
            } else {
                // A recording window keeps its stream running, but it is still marked paused at
                // 311.
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].stopPlay(false);
                }
                channelViews[multiWinLayout.getSelectedId()].setPaused(true);
            }
        } else {
            if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                // The toast is centred, with a 0.15 vertical margin.
                toast.setMargin(0, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (channelViews[multiWinLayout.getSelectedId()].isPaused()) {
                channelViews[multiWinLayout.getSelectedId()].resumePlay();
                // The play state is refreshed after resuming so the window reflects the running
                // state.
                channelViews[multiWinLayout.getSelectedId()].updatePlayState();
            } else {
                channelViews[multiWinLayout.getSelectedId()].pausePlay();
            }
        }
        return true;
    }

    public ButtonCheck playbackVoiceButton;

    public ButtonCheck playbackStopButton;

    public ButtonCheck playbackPhotoButton;

    public RingProgressView playbackMontage;

    public ImageView ptzUpArrow;

    public ButtonCheck playbackDownloadButtonScr;

    public ImageView ptzDownArrow;

    public ButtonCheck playbackViewUpButton;

    public ImageView ptzRightArrow;

    public ButtonCheck playbackSpeedButton;

    public ImageView ptzLeftArrow;

    public ButtonCheck playbackVoiceButtonScr;

    public TextView networkSpeedText;

    public ButtonCheck playbackStopButtonScr;

    public ButtonCheck playbackPhotoButtonScr;

    public RingProgressView playbackMontageScr;

    public ButtonCheck playbackSpeedButtonScr;

    public View playbackSpeedLayout;

    public FrameLayout windowLayout;

    public TextView playbackSpeedText;

    public int pageSize;

    public ButtonCheck alarmVoiceButton;

    public int windowsPerPage;

    public ButtonCheck alarmStopButton;

    public ButtonCheck alarmDownloadButton;

    public TipView tipView;

    public ButtonCheck alarmViewUpButton;

    public TipView tipViewScr;

    public ButtonCheck alarmVoiceButtonScr;

    public ButtonCheck alarmStopButtonScr;

    public LinearLayout panoramaLayout;

    public ButtonCheck monitorVoiceButton;

    public ButtonCheck alarmDownloadButtonScr;

    public ButtonCheck monitorTypeButton;

    public CheckBox lightSwitch;

    public XTitleBar fullScreenTitleBar;

    public CheckBox manualSwitch;

    public RelativeLayout topView;

    public ButtonCheck monitorScrButton;

    public ImageView fullScreenIcon;

    public ViewGroup fragmentContainer;

    public ButtonCheck monitorViewButton;

    public BatteryView statusBatteryView;

    public ButtonCheck monitorSnapshotButton;

    public LinearLayout noticeMessageLayout;

    public boolean splitFlag;

    public ButtonCheck monitorIntercomButton;

    public ButtonCheck monitorCaptureButton;

    public ButtonCheck monitorVoiceButtonScr;

    public ButtonCheck monitorTypeButtonScr;

    public RingProgressView monitorMontageScr;

    public ButtonCheck gSensorButtonScr;

    public ButtonCheck monitorCaptureButtonScr;

    public ButtonCheck talkButtonScr;

    public int[] channelNumbers;

    public ButtonCheck fullSrcButton;

    public boolean pendingUpdate;

    public ButtonCheck splitSrcButton;

    public boolean pendingReload;

    public ButtonCheck lightButtonScr;

    public LinearLayout monitorControlsScr;

    public ButtonCheck manualButtonScr;

    public LinearLayout playbackControlsScr;

    public LinearLayout alarmMsgControlsScr;

    public LinearLayout monitorControlsLeftScr;

    public LinearLayout lightLayout;

    public View zoomFocusLayout;

    public BubbleSeekBar playbackProgressBar;

    public boolean showNetworkSpeed = false;

    /**
     * Binds every view and sets the initial labels and icons. It then sizes the preview area and
     * registers the views that animate on auto-hide. Listener setup and function views follow only
     * after all views are bound.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.monitor_title);
        fullScreenTitleBar = findViewById(R.id.monitor_title_scr);

        topView = findViewById(R.id.top_view);

        bottomLayout = findViewById(R.id.bottom_view);

        // 横向可滚动的预览窗口分页 RecyclerView
        recyclerView = findViewById(R.id.wnd_page);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        layoutHelper = new ControlsHelper();
        layoutHelper.setHideDelay(5);

        displayModeText = findViewById(R.id.tv_monitor_title_bar_scale);

        // A stored mode of 0 means adaptive display. Any other value shows the full-screen label.
        int displayMode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
        if (displayMode == 0) {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display")); // 自适应
        } else {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display")); // 全屏
        }

        multiWinLayout = findViewById(R.id.mywndviews);
        // Starts with four windows, matching the default windowCount of 4.
        multiWinLayout.setViewCount(4);
        playbackLayout = findViewById(R.id.playback_wndviews);
        vrImageView = findViewById(R.id.iv_alarm_pic_surface);
        batteryView = findViewById(R.id.iv_video_batteryView);
        vrImageView.setHasGestureOperate(true);
        bottomFunctionView = findViewById(R.id.rl_bottom_function_view);
        monitorVoiceButton = findViewById(R.id.monitor_voice);
        monitorTypeButton = findViewById(R.id.monitor_type);
        monitorMontage = findViewById(R.id.monitor_montage);

        monitorScrButton = findViewById(R.id.monitor_scr);
        monitorSignal = findViewById(R.id.iv_monitor_signal);
        fullScreenIcon = findViewById(R.id.iv_monitor_full);
        barIcon = fullScreenIcon;
        monitorVoiceButtonScr = findViewById(R.id.monitor_voice_scr);
        monitorTypeButtonScr = findViewById(R.id.monitor_type_scr);
        // The stream-type buttons, read under these names when another window is selected.
        audioCheckBox = monitorTypeButton;
        faceAudioCheck = monitorTypeButtonScr;
        monitorTypeButtonScr.setIsChangeImgWhite(true); // 设置为白色图标

        monitorMontageScr = findViewById(R.id.monitor_montage_scr);
        // The portrait record ring, stopped and hidden with the full-screen one under this name.
        captureProgressRing = monitorMontage;

        // When the text record icon is enabled, both record rings use the word-style selector
        // instead of the default image.
        if (AppConfig.useTextRecordIcon(this)) {
            monitorMontage.setImageResource(R.drawable.record_selector_word);
            monitorMontageScr.setImageResource(R.drawable.record_selector_word);
        }
        monitorMontage.setShowCountText(false);
        monitorMontageScr.setShowCountText(false);
        // The full-screen ring uses its own normal and selected images for the dark overlay.
        monitorMontageScr.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel}); // 录像图标

        monitorIntercomButton = findViewById(R.id.monitor_intercom);
        monitorCaptureButton = findViewById(R.id.monitor_capture);
        monitorViewButton = findViewById(R.id.monitor_view);
        monitorSnapshotButton = findViewById(R.id.monitor_snapshot);

        talkButtonScr = findViewById(R.id.monitor_talk_scr);
        talkButtonFull = talkButtonScr;
        gSensorButtonScr = findViewById(R.id.monitor_gsensor_scr);
        noticeMessageLayout = findViewById(R.id.ll_show_notice_message);

        monitorCaptureButtonScr = findViewById(R.id.monitor_capture_scr);
        captureButtonFull = monitorCaptureButtonScr;

        fullSrcButton = findViewById(R.id.bc_monitor_full_src);
        splitSrcButton = findViewById(R.id.bc_monitor_split_src);
        lightButtonScr = findViewById(R.id.monitor_light_scr);
        btnBottomPanel = lightButtonScr;
        extraPanel = findViewById(R.id.rl_function_parent);
        manualButtonScr = findViewById(R.id.monitor_manual_scr);
        ptzButton = findViewById(R.id.monitor_ptz);
        ptzView = findViewById(R.id.ptz_view);

        lightLayout = findViewById(R.id.ll_light);
        zoomFocusLayout = findViewById(R.id.ll_zoom_focus_full);

        playbackViewUpButton = findViewById(R.id.playback_view_up);
        playbackSpeedButton = findViewById(R.id.playback_speed);
        playbackSpeedButtonScr = findViewById(R.id.playback_speed_scr);
        playbackSpeedLayout = findViewById(R.id.ll_playback_speed);
        bottomBarView = playbackSpeedLayout;
        radioFirst = findViewById(R.id.rbSpeedSelect1);
        radioSecond = findViewById(R.id.rbSpeedSelect2);
        radioThird = findViewById(R.id.rbSpeedSelect3);
        radioFourth = findViewById(R.id.rbSpeedSelect4);
        radioFifth = findViewById(R.id.rbSpeedSelect5);
        playbackSpeedText = findViewById(R.id.tv_playback_speed);
        noticeMessageText = findViewById(R.id.tv_show_notice_message);
        // An alpha of 76 out of 255 gives roughly 30% black behind the notice text.
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeMessageIcon = findViewById(R.id.iv_show_notice_message);
        windowLayout = findViewById(R.id.layout_wnd);
        monitorControlsScr = findViewById(R.id.monitor_controls_layout_scr);
        monitorControlsLayout = monitorControlsScr;
        playbackControlsScr = findViewById(R.id.playback_controls_layout_scr);
        alarmMsgControlsScr = findViewById(R.id.alarm_msg_controls_layout_scr);
        monitorControlsLeftScr = findViewById(R.id.monitor_controls_left_scr);
        lowLuxButton = findViewById(R.id.low_lux);
        ptzUpArrow = findViewById(R.id.ptz_up_arrow);
        ptzDownArrow = findViewById(R.id.ptz_down_arrow);
        ptzRightArrow = findViewById(R.id.ptz_right_arrow);
        ptzLeftArrow = findViewById(R.id.ptz_left_arrow);
        showNetworkSpeed = AppConfig.isShowNetworkSpeed(this);
        networkSpeedText = findViewById(R.id.show_network_speed);
        // The network speed text is removed from layout entirely when hidden, not just made
        // invisible.
        networkSpeedText.setVisibility(showNetworkSpeed ? View.VISIBLE : View.GONE);
        numberPickDialog = new NumberPickDialog();
        arrowView = findViewById(R.id.arrow_view);
        tipView = findViewById(R.id.tip_view);
        tipViewScr = findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipViewScr.setText(FunSDK.TS("4G_Network_Tips"));
        panoramaIcon = findViewById(R.id.show_panorama);
        // The panorama (fish-eye) entry, shown with the PTZ panel under this name.
        fishEyeMenu = panoramaIcon;
        panoramaLayout = findViewById(R.id.ll_panorama);
        // The views some paths read under other names: the portrait function row (as the camera
        // view's), the light panel button and its panel, the speed bar, the full-screen icon.
        controlLayout = panoramaLayout;
        // The live view's split row, hidden while a record plays.
        bottomBar = findViewById(R.id.ll_split_fun);
        panoramaView = findViewById(R.id.panoramaView);
        // This passes whatever previewController holds at this moment. Assigning the field later
        // does not change the panorama listener.
        panoramaView.setOnPanormaViewListener(previewController);
        lightSwitch = findViewById(R.id.light_switch);
        // The light switch, as the extension panel's state box.
        extendCheckBox = lightSwitch;
        manualSwitch = findViewById(R.id.manual_switch);
        playbackVoiceButton = findViewById(R.id.playback_voice);
        playbackStopButton = findViewById(R.id.playback_stop);
        playbackPhotoButton = findViewById(R.id.playback_takephoto);
        playbackMontage = findViewById(R.id.playback_montage);
        playbackDownloadButtonScr = findViewById(R.id.playback_download_scr);
        playbackViewUpButton = findViewById(R.id.playback_view_up);
        playbackVoiceButtonScr = findViewById(R.id.playback_voice_scr);
        playbackStopButtonScr = findViewById(R.id.playback_stop_scr);
        playbackPhotoButtonScr = findViewById(R.id.playback_takephoto_scr);
        playbackMontageScr = findViewById(R.id.playback_montage_scr);
        alarmVoiceButton = findViewById(R.id.alarm_msg_voice);
        alarmStopButton = findViewById(R.id.alarm_msg_stop);
        alarmDownloadButton = findViewById(R.id.alarm_msg_download);
        alarmVoiceButtonScr = findViewById(R.id.alarm_msg_voice_scr);
        alarmStopButtonScr = findViewById(R.id.alarm_msg_stop_scr);
        alarmDownloadButtonScr = findViewById(R.id.alarm_msg_download_scr);
        alarmViewUpButton = findViewById(R.id.alarm_view_up);
        // The two buttons that turn the playback/alarm view full screen show its state.
        orientationButton = playbackViewUpButton;
        orientationButtonFull = alarmViewUpButton;
        playbackMontage.setShowCountText(false);
        playbackMontageScr.setShowCountText(false);
        playbackMontageScr.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        playbackProgressBar = findViewById(R.id.playback_progress_sb);
        splitLayout = findViewById(R.id.relative_split);
        splitLayout.setSimpleGestureLs(this);
        fragmentContainer = findViewById(R.id.fragment_container);
        statusBatteryView = findViewById(R.id.batteryView);
        statusBatteryView.setShowPercent(false);
        chargingIcon = findViewById(R.id.iv_charging);
        // The battery and charging views, read under these names when another window is selected.
        batteryLayout2 = statusBatteryView;
        monitorBatteryCharge2 = chargingIcon;

        // 预览区域按屏幕宽度和宽高比设置尺寸
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) windowLayout.getLayoutParams();
        windowLayoutParams = layoutParams;
        int width = screenWidth;
        // The preview height follows the screen width at a 16:9 ratio. For example, a width of
        // 1080 gives 1080 / 1.7777778 = 607.5, which is truncated to 607.
        layoutParams.height = (int) (width / aspectRatio);
        layoutParams.width = width;
        // These views slide in and out with the auto-hide timer of layoutHelper.
        layoutHelper.addAnimView(titleBar, R.anim.top_in, R.anim.top_out);
        layoutHelper.addAnimView(bottomLayout, R.anim.bottom_in, R.anim.bottom_out);
        layoutHelper.addAnimView(findViewById(R.id.rl_function_parent), R.anim.right_in, R.anim.right_out);
        // The bottom fragment is shown before the windows are built, as in the camera view.
        initBottomFragment();
        initViewListeners();
        setViewVisibility(R.id.bc_monitor_view_auto_src, View.GONE);
        setupFunctionViews();
        // Pending state is applied last, after every view is bound and its listeners are attached.
        if (pendingUpdate || pendingReload) {
            applyPendingState();
        }
    }

    @Override
    public void onWindowSelected(int index, boolean selected) {
        // Both branches restart the auto-hide timer. Only a selection actually switches the
        // window.
        prepareWindowChange();
        if (!selected) {
            layoutHelper.resetHideTimer();
        } else {
            layoutHelper.resetHideTimer();
            switchToWindow(index);
        }
    }

    @Override
    public void onSplitWindowSelected(boolean isSingle, int index) {
        prepareWindowChange();
        // prepareWindowChange has already run, but without a split object nothing else changes.
        if (this.multiChannelSplit == null) {
            return;
        }
        int windows = 1;
        // A negative index, or one below pageSize that lies past the end of channelIds, skips this
        // block and falls through to the reset at the end. That reset needs channelIds to hold at
        // least one entry.
        if (index >= 0 && (index >= pageSize || index <= channelIds.size() - 1)) {
            if (index >= pageSize) {
                // 换算为当前页内的窗口序号
                while (true) {
                    int size = pageSize;
                    if (index < size) {
                        break;
                    }
                    index -= size;
                }
                // The current channel changes here only when the reduced index is strictly between
                // 0 and the last position of channelIds. Otherwise it keeps its earlier value.
                if (index > 0 && index < channelIds.size() - 1) {
                    DataCenter.getInstance().setCurrentChannel(channelIds.get(index).intValue());
                }
            } else {
                // Here index is below pageSize and inside channelIds, so it maps straight to a
                // channel id.
                DataCenter.getInstance().setCurrentChannel(channelIds.get(index).intValue());
            }
            if (isSingle) {
                // 切换为单画面并下发分割配置
                this.multiChannelSplit.setSplitChannel(new int[]{channelIds.get(index).intValue()});
                splitLayout.setCurrentChn(new int[]{channelIds.get(index).intValue()});
                // This chained assignment sets both pageSize and windowsPerPage to the current
                // splitCount.
                windowsPerPage = pageSize = splitCount;
                // Any recording on the selected window is stopped, and both record rings are
                // reset, before the split changes under it.
                if (channelWindows[multiWinLayout.getSelectedId()].isRecording()) {
                    channelWindows[multiWinLayout.getSelectedId()].stopRecord();
                    monitorMontage.stopProgress();
                    monitorMontageScr.stopProgress();
                    channelWindows[multiWinLayout.getSelectedId()].setRecording(false);
                }
                this.multiChannelSplit.setSplitWinType(1);
                // The channel count follows the split array, which holds exactly one channel here.
                multiChannelSplit.setChannelNumber(multiChannelSplit.getSplitChannel().length);
                refreshSplitView(true);
                channelWindows[multiWinLayout.getSelectedId()].setSplitChannels(this.multiChannelSplit.getSplitChannel());
                // Sends the updated split configuration to the first device id. channelWindows and
                // the split layout were already updated above, before this send.
                FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
                        HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", this.multiChannelSplit)
                                .getBytes(), 0, 0);
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(DataCenter.getInstance().getCurrentDevId());
                if (info != null) {
                    // Channels are stored 0-based and shown 1-based, so channel 0 appears as
                    // channel 1 in both title bars.
                    titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                            + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                    fullScreenTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                            + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                }
                bottomFragment.updateDevice(DataCenter.getInstance().getCurrentDevId(),
                        DataCenter.getInstance().getCurrentChannel());
                channelWindows[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getCurrentChannel());
                updateDeviceInfo(DataCenter.getInstance().getCurrentDevId());
                updateWindowMode(1);
                // The split layout's single-window flag is written only when it differs from the
                // requested mode.
                if (splitLayout.isSingleWnd() != isSingle) {
                    splitLayout.setmIsSingleWnd(isSingle);
                }
                updateViewState();
                // An expanded bottom panel is collapsed once the screen becomes single-window.
                if (bottomFragment.isPanelExpanded()) {
                    bottomFragment.switchPanel(2, false);
                    bottomFragment.setPanelExpanded(false);
                }
                // Playback restarts on the selected window only after its channel and split have
                // been reassigned.
                channelWindows[multiWinLayout.getSelectedId()].replay();
            } else {
                // In mode 1 a page step covers windowsPerPage channels. Modes 4 and 9 keep windows
                // at 1, so the page starts at the first window's own channel.
                int mode = splitCount;
                if (mode == 1) {
                    pageSize = 1;
                    windows = windowsPerPage;
                } else if (mode == 4) {
                    pageSize = 4;
                    windowsPerPage = 4;
                } else {
                    pageSize = 9;
                    windowsPerPage = 9;
                }
                // Integer division rounds the first window's channel down to the start of its
                // page. For example, channel 5 with windows 4 gives 4, and with windows 1 gives 5.
                int start = channelWindows[0].getChannel() / windows * windows;
                // The count passed on is every channel from start to the end of channelNumbers.
                // For example, with 8 channels and start 4 it is 4.
                showChannelPage(windows, channelNumbers.length - start, start);
            }
            return;
        }
        // Fallback for an out-of-range index: double-click-back is enabled only when not in single
        // mode, and the first channel id becomes current.
        splitLayout.setDoubleClickBack(!isSingle);
        DataCenter.getInstance().setCurrentChannel(channelIds.get(0).intValue());
    }

    public void onArrowDirectionChanged(ArrowView.Direction direction) {
        // The arrow direction is applied only in single-window mode. With several windows the call
        // is ignored.
        if (windowCount == 1) {
            ArrowView view = arrowView;
            if (view != null) {
                view.setDirection(direction);
            }
        }
    }

    /**
     * Adds the status and event listeners for the first device once. Later calls do nothing while
     * listenersRegistered stays true. devIds must hold at least one id.
     */
    public final void registerDeviceListeners() {
        if (!listenersRegistered) {
            DeviceManager.getInstance().addStatusListener(devIds[0], this);
            DeviceManager.getInstance().addEventListener(devIds[0], this);
            listenersRegistered = true;
        }
    }

    public boolean isBottomFragmentProcessing() {
        return bottomFragment.isProcessing();
    }

    /**
     * Picks the PTZ background images from the device's direction abilities. Horizontal is checked
     * first, so it wins when both are reported. When neither is reported, ptzView is left as it
     * was.
     */
    public final void initPtzDirection() {
        // 仅支持水平或垂直方向的云台使用对应的背景图
        if (abilityChecker.hasAbility(getCurrentDevId(), getChannel(),
                "OtherFunction/SupportPTZDirectionHorizontalControl")) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            // A horizontal-only PTZ reuses the left and right images for up and down.
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (abilityChecker.hasAbility(getCurrentDevId(), getChannel(),
                "OtherFunction/SupportPTZDirectionVerticalControl")) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            // A vertical-only PTZ reuses the up and down images for left and right.
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        }
    }

    public int selectedChannelIndex;

    public int channelCount;

    public ButtonCheck btnLeft;

    public BatteryView batteryView2;

    public LinearLayout extraLayout;

    public boolean layoutReady;

    /**
     * Only the first device id is checked. When it is empty a message shows and, outside full
     * screen, the current window count is applied again.
     */
    public final boolean isChannelUnavailable(int position) {
        boolean empty = TextUtils.isEmpty(devIds[0]);
        if (empty) {
            ProgressDialogHelper.showMessage(FunSDK.TS("Current_channel_not_available"));
            if (!fullScreen2) {
                updateWindowCount(windowCount);
            }
        }
        return empty;
    }

    /**
     * Shows the lens zoom bar and lens spinner only for channels whose stored flags mark two- or
     * three-lens scaling. Without multi-window view, or without those flags, both bars and the PIP
     * icon are hidden.
     */
    public final void initZoomBar() {
        if (!isMultiWinVisible()) {
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            return;
        }
        String dId = channelWindows[multiWinLayout.getSelectedId()].getDevId();
        int channel = channelWindows[multiWinLayout.getSelectedId()].getChannel();
        boolean twoSensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + dId + channel, false);
        PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + dId + channel, false);
        boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + dId + channel, false);
        boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + dId + channel, false);
        if (twoLens || threeLens) {
            // Three lenses are used only when the three-lens flag is set and neither two-lens nor
            // two-sensor is.
            if (twoSensor || twoLens) {
                deviceControl.setLensCount(2);
            } else {
                deviceControl.setLensCount(3);
            }
            String[] s = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
            // Spinner value -1 stands for closing the picture-in-picture; 0, 1 and 2 are lens
            // indexes.
            Integer[] a = new Integer[]{0, 1, -1};
            if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getSubCount() != 0) {
                scaleSeekBar.setSubCount(7);
                scaleVerticalSeekBar.setSubCount(7);
            }

            deviceControl.setMaxScale(18);
            if (deviceControl.getLensCount() == 3) {
                s = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                a = new Integer[]{0, 1, 2, -1};
                if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getVisibility() != View.VISIBLE) {
                    scaleSeekBar.setSubCount(19);
                    scaleVerticalSeekBar.setSubCount(19);
                }
            }
            channelSpinner.setIsDarkMode(true);
            channelSpinner.initData(s, a, R.layout.adapter_extra_sensor_item);

            // Full screen uses the vertical bar; otherwise the horizontal one.
            if (fullScreen2) {
                scaleVerticalSeekBar.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }


            int current = channelWindows[multiWinLayout.getSelectedId()].getSensorIndex();
            // The PIP icon stays hidden when a non-first lens is selected or the extra layout is
            // already open.
            if (current != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                setViewVisibility(R.id.iv_show_pip, View.GONE);
            }
            deviceControl.requestLensInfo(dId, current, channel);
        } else {
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
        }

    }

    /**
     * Talk counts as active only on devices that support talk, when either the bottom panel has
     * talk open or the capture button is set to 1.
     */
    public final boolean isTalkActive() {
        return DeviceCapabilityHelper.isSupportTalk(this, getDevId(), false)
                && (bottomFragment.isTalkOpen() || talkButtonScr.getBtnValue() == 1);
    }

    /**
     * The fragment is created once and reused for later show and hide calls. Its tag is the class
     * name, used both when adding it and when looking it up.
     */
    public final void showDoorLockFragment(String deviceId, int channel, boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        if (this.doorLockFragment == null) {
            this.doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (show) {
            fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, this.doorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            // Requires a doorLockMap entry for deviceId with at least one lock id; the first id is
            // used.
            this.doorLockFragment.setDeviceInfo(deviceId, this.doorLockMap.get(deviceId).DoorLockID.get(0), channel);
        } else if (!show && fm.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(this.doorLockFragment).commit();
        }
    }

    /**
     * Loop indexes are used directly as channel numbers. Only channels between the first and the
     * last window's channel are queried, which assumes the windows are ordered by channel.
     */
    public final void requestChannelAbilities(String devId) {
        for (int i = 0; i < channelIds2.length; i++) {
            int channel = i;
            if (channel < channelWindows[0].getChannel()
                    || channel > channelWindows[channelWindows.length - 1].getChannel())
                continue;
            abilityChecker.checkAbility(devId, channel, "ChannelSystemFunction", true);
            abilityChecker.checkAbility(devId, channel, "SystemFunction", true);
            SystemInfoManager.getInstance().requestSystemInfo(devId, channel, new SystemInfoManager.OnSystemInfoListener() {
                @Override
                public void onSystemInfo(int type, SystemInfoBean json) {
                    // Releases monitor state only when the answer is for the selected window and
                    // carries data.
                    if (type == WbsMonitorActivity.accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()
                            && json != null) {
                        WbsMonitorActivity.accessBottomFragment(WbsMonitorActivity.this).releaseMonitorState();
                    }
                }
            });
        }
    }

    /**
     * Either the 360 or the 180 fish-eye flag stored for this device and channel enables cutting.
     */
    public final boolean isFishEyeCutEnabled(String deviceId, int channelId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + channelId, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + channelId, false);
    }

    /**
     * Decides split mode, then fills channelIds with the group of four channels around
     * selectedChannelIndex. Split mode is off when the DSS mixed channel is non-negative and the
     * device is not found by local search; otherwise a stored "MultiChannel" value of 1 or the
     * MultiChannel ability turns it on. A local-search hit or a disallowed device turns it off
     * again.
     */
    public final void initMultiChannelSplit(boolean enable) {
        String devId = DataCenter.getInstance().getCurrentDevId();
        if (FunSDK.GetDSSMixedChannel(devId, 0) >= 0
                && FunSDK.DevIsSearched(devId, StructUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1) {
            splitMode = false;
        } else {
            splitMode = PreferenceHelper.getInstance(this).getInt("MultiChannel" + devId, -1) == 1
                    || FunSDK.GetDevAbility(devId, "EncodeFunction/MultiChannel") > 0;
            currentWindow = -1;
            if (FunSDK.DevIsSearched(devId, StructUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                    || !DeviceUtils.isMultiChannelAllowed(devId)) {
                splitMode = false;
            }
        }
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(devId);
        // Single-channel device types never use split mode, except type 305201668.
        if (deviceInfo != null && DeviceSecurityUtil.isSingleChannelType(deviceInfo.st_7_nType)
                && deviceInfo.st_7_nType != 305201668) {
            splitMode = false;
        }
        List<Integer> list = new ArrayList<>();
        if (enable && splitMode) {
            // Groups start at multiples of four. With 10 channels and selectedChannelIndex 5, page
            // is 1 and only start 4 matches, giving channelIds2[4..7]. With index 9, start 8
            // matches and only channelIds2[8] and [9] remain.
            int page = selectedChannelIndex / 4;
            // Collect the group of four channels that contains the selected channel
            for (int start = 0; start < channelIds2.length; start += 4) {
                if (start <= page * 4 && selectedChannelIndex < start + 4) {
                    list.clear();
                    // The last group may be shorter than four, so it copies only up to the array
                    // end.
                    if (start + 4 >= channelIds2.length) {
                        for (int index = start; index < channelIds2.length; index++) {
                            list.add(channelIds2[index]);
                        }
                    } else {
                        list.add(channelIds2[start]);
                        list.add(channelIds2[start + 1]);
                        list.add(channelIds2[start + 2]);
                        list.add(channelIds2[start + 3]);
                    }
                }
            }
            if (channelIds != null) {
                channelIds.clear();
            }
            for (int index = 0; index < list.size(); index++) {
                channelIds.add(list.get(index));
            }
            // Split mode shows one window that holds up to four channels; outside split mode four
            // windows are used.
            windowCount = 1;
            multiChannelSplit = new OPMultiChannelSplit();
            maxSplitCount = 4;
            pageSize = 4;
            applySplitType = true;
            multiChannelSplit.setSplitWinType(4);
            // selectedChannelIndex must fall inside channelIds2. Otherwise list stays empty, count
            // is 0 and splitChannels[0] is out of bounds.
            int count = Math.min(list.size(), maxSplitCount);
            int[] splitChannels = new int[count];
            for (int index = 0; index < count; index++) {
                splitChannels[index] = list.get(index);
            }
            multiChannelSplit.setChannelNumber(count);
            multiChannelSplit.setSplitChannel(splitChannels);
            splitLayout.setCurrentChn(splitChannels);
            // The first channel of the group becomes the current channel.
            DataCenter.getInstance().setCurrentChannel(splitChannels[0]);
            return;
        }
        // Reached when split is not requested or not allowed; it restores the four-window layout.
        splitMode = false;
        windowCount = 4;
    }

    /**
     * Order matters: abilities are requested before listeners are registered and the zoom bar is
     * set up. An exception skips the remaining steps and is only logged.
     */
    public final void initDevice(String devId) {
        if (TextUtils.isEmpty(devId))
            return;

        try {
            requestChannelAbilities(devId);
            registerDeviceListeners();
            initZoomBar(); // 设置变焦条
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 0 and 1 count as normal; any other value does not.
     */
    public final boolean isAlarmMsgModeNormal() {
        return alarmMsgMode == 0 || alarmMsgMode == 1;
    }

    /**
     * The window's channel is an index into channelIds2. The current device and channel are set
     * before the new screen starts, and this one is finished so it is not returned to.
     */
    public void startNotPreviewActivity(String deviceId) {
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", channelIndexes);
        intent.putExtra("devId", deviceId);
        DataCenter.getInstance().setCurrentDevId(deviceId);
        DataCenter.getInstance().setCurrentChannel(channelIds2[channelWindows[multiWinLayout.getSelectedId()].getChannel()]);
        startActivity(intent);
        this.finish();
    }

    /**
     * A device with no stored info counts as online. Settings open only when a current device id
     * is set, and an offline device gets a toast instead.
     */
    public void openDevSetting() {
        new EventTracker(EventCode.CLICK_MONITOR_SETTING).addParam("screen_orientation", Boolean.FALSE).send();
        DataCenter.getInstance().setCurrentDevId(devIds[0]);
        DataCenter.getInstance().setCurrentChannel(channelIds2[channelWindows[multiWinLayout.getSelectedId()].getChannel()]);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(devIds[0]);
        boolean isOnline = true;
        if (deviceInfo != null) {
            isOnline = deviceInfo.isOnline;
        }
        if (!StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) {
            if (isOnline) {
                turnToActivity(WbsDevSettingActivity.class);
            } else {
                ToastUtils.show(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
            }
        }
    }

    /**
     * No player means false. Local file items always count as normal-length records.
     */
    public final boolean isNormalRecordPlayer() {
        if (currentPlayer == null) {
            return false;
        }
        return currentPlayer instanceof LocalFileItem
                || currentPlayer.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_NORMAL;
    }

    /**
     * Only the first window showing the channel is updated. Without such a window or its state
     * button nothing changes, and unknown status codes show as offline.
     */
    public final void updateChannelState(int channel, int status) {
        ChannelWindow window = null;
        for (ChannelWindow channelWin : channelWindows) {
            if (channelWin != null && channel == channelWin.getChannel()) {
                window = channelWin;
                break;
            }
        }
        if (window == null) {
            return;
        }
        ButtonCheck btn = window.getStateButton();
        if (btn != null) {
            switch (status) {
                case 1:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_config);
                    btn.setBottomText(FunSDK.TS("TR_No_Config"));
                    break;
                case 2:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                    break;
                case 3:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                    break;
                case 4:
                    btn.setNormalBg(R.drawable.icon_play);
                    btn.setBottomText(FunSDK.TS("TR_Online"));
                    break;
                case 5:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                    break;
                case 6:
                    btn.setNormalBg(R.drawable.ic_chn_state_offline);
                    btn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
                case 7:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                    break;
                case 8:
                    btn.setNormalBg(R.drawable.ic_chn_state_sleep);
                    btn.setBottomText(FunSDK.TS("TR_Sleep"));
                    break;
                default:
                    btn.setNormalBg(R.drawable.ic_chn_state_offline);
                    btn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
            }
        }
    }

    /**
     * The camera page's PTZ panel slid away: the buttons follow (like the camera view's hidden
     * panel). The bottom pop panel (intercom, light) that may have just opened stays.
     */
    @Override
    public void onBottomPanelHidden() {
        updateFunctionViews();
    }

    @Override
    public void onDismissFunctionView() {
        if (bottomFragment != null) {
            bottomFragment.dismissFunctionView();
        }
    }

    public void onResetPlayer() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            player.resetView();
        }
    }

    /**
     * The selected window takes the new split channels before command 2142 is sent, with a 5000 ms
     * timeout.
     */
    public void onSplitChannelChanged() {
        channelWindows[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
    }

    /**
     * ctype is used only while pendingChannelIds is set; otherwise the window is built without it.
     */
    public final ChannelWindow createChannelWindow(String devId, int channnelId, int index, int ctype) {
        ChannelWindow channelWindow;
        if (pendingChannelIds != null) {
            channelWindow = new ChannelWindow(this, 1, devId, channnelId, index, ctype);
        } else {
            channelWindow = new ChannelWindow(this, 1, devId, channnelId, index);
        }

        channelWindow.setMultiChannel(splitMode, currentWindow);
        // Split channels are copied only in split mode once a split layout exists.
        if (splitMode && multiChannelSplit != null) {
            channelWindow.setSplitChannels(multiChannelSplit.getSplitChannel());
        }
        channelWindow.setOnWindowEventListener(this);
        channelWindow.setOnFrameListener(this);
        channelWindow.setOnFileDataListener(this);
        channelWindow.setOnMonitorTouchListener(this);
        channelWindow.setOnTalkCallback(this);
        channelWindow.setOnSmartPlayListener(this);
        channelWindow.setOnPlayActionListener(this);
        channelWindow.setOnSoundListener(this);
        channelWindow.setTagListener(new WbsMonitorCallback(this, channelWindow));
        channelWindow.setTalkEventListener(new PlayerEventHub.TalkEventListener() {
            @Override
            public void onTalkStateChanged(int handlerSDK, int type) {
                // Only handler 1 with type 17 marks the selected window's intercom as open.
                if (handlerSDK == 1 && type == 17) {
                    WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                            .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setIntercomOpen(true);
                }
            }

            @Override
            public void onTalkResult(int type) {
                // Type 17 is a successful talk connection and type 18 a failed one.
                if (type == 17) {
                    if (DeviceCapabilityHelper.isLowPowerDevice(WbsMonitorActivity.accessDevTypes(WbsMonitorActivity.this)[0])) {
                        // This clears every pending task on the handler, including an earlier
                        // power reminder, so only one reminder is ever pending.
                        WbsMonitorActivity.accessHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        // On low-power devices, a reminder about power use shows if talk is still
                        // running 60 s (60 * 1000 ms) after connecting.
                        WbsMonitorActivity.accessHandler(WbsMonitorActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                        .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalking()) {
                                    Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 60 * 1000);
                    }
                    Log.d(WbsMonitorActivity.TAG, "对讲创建连接成功");
                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                    // The toast sits at the bottom, raised by 15% of the screen height.
                    toast.setMargin(0, 0.15f);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else if (type == 18) {
                    Log.d(WbsMonitorActivity.TAG, "对讲创建连接失败");

                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                    toast.setMargin(0, 0.15f);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();

                    // On failure the talk is stopped and the talk button and window state are
                    // reset, so the UI does not show talk as on.
                    WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                            .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopTalk();
                    WbsMonitorActivity.accessBottomFragment(WbsMonitorActivity.this).refreshMonitor();
                    WbsMonitorActivity.accessTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                    WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                            .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
                    // Low-power devices also drop the pending reminder and reset voice, intercom
                    // and talk buttons together with the intercom state.
                    if (DeviceCapabilityHelper.isLowPowerDevice(WbsMonitorActivity.accessDevTypes(WbsMonitorActivity.this)[0])) {
                        WbsMonitorActivity.accessHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        WbsMonitorActivity.accessVoiceButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.accessIntercomButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.accessTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.accessBottomFragment(WbsMonitorActivity.this).refreshMonitor();
                        WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
                        WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setIntercomOpen(false);
                    }

                }
            }

            public void onTalkEvent(int type) {
            }
        });
        return channelWindow;
    }

    /**
     * Both bars take the controller progress even when the window does not match dId.
     */
    public final void updateScale(String dId, ChannelWindow window) {
        scaleSeekBar.setProgress(deviceControl.getProgress());
        scaleVerticalSeekBar.setProgress(deviceControl.getProgress());
        if (window == null || !dId.equals(window.getDevId())) return;
        boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + dId + window.getChannel(), false);
        boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + dId + window.getChannel(), false);
        // Only single-lens channels get scale and zoom pushed to the window.
        if (!twoLens && !threeLens) {
            if (deviceControl.getScaleInfo() != null) {
                int maxScale = deviceControl.getMaxScale();
                if (maxScale > 0) {
                    // Normalised scale: with level 8 and max 18 this is (8 + 1) / 18 = 0.5.
                    window.setScale((deviceControl.getScaleLevel(maxScale) + 1.0f) / maxScale);
                } else {
                    window.setScale(deviceControl.getScale(maxScale) + 1.0f);
                }
            }
            window.setZoomLevel(deviceControl.getZoomValue());
        }
    }

    public RadioButton streamRadioButton;

    public boolean combinedCodec;

    public ChannelWindow[] playWindows;

    public ButtonCheck speakerButton;

    public ButtonCheck speakerButtonLand;

    public ButtonCheck audioCheckBox;

    public CheckBox extendCheckBox;

    public PreviewPlayer previewPlayer;

    public RecyclerView channelList;

    public TextView tvTitle;

    public ImageView splitIcon;

    public ButtonCheck captureButtonLand;

    public BatteryView batteryLayout2;

    public ImageView statusIcon;

    public boolean singlePlayMode;

    public ImageView monitorBatteryCharge2;

    public ButtonCheck faceAudioCheck;

    public String lastFileName;

    public RingProgressView recordProgressLand;

    public int[] splitCounts;

    public BitRateMonitor bitrateMonitor;

    /**
     * WiFi signal icons, indexed by signal level
     */
    public int[] wifiIconRes = {com.see.iot.R.drawable.device_wifi_none, com.see.iot.R.drawable.device_wifi_weak_more,
            com.see.iot.R.drawable.device_wifi_weak, com.see.iot.R.drawable.device_wifi_general,
            com.see.iot.R.drawable.device_wifi_strong};

    public boolean supportScale = false;

    public long lastActionTime = -1L;

    public float savedZoomScale = 0.0F;

    public float savedZoomProgress = 0.0F;

    /**
     * maxZoom and zoomRatio are passed straight to the player's setZoom.
     */
    public int maxZoom = 8;

    public float zoomRatio = 3.0F;

    @Override
    public void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame frame) {
        if (frame instanceof MultiLensParam) {
            MultiLensParam param = (MultiLensParam) frame;
            int sensorIndex = source.sensorIndex;
            byte sensor;
            // Sensor index 0 reads the main sensor and 1 the extra one; any other index is treated
            // as sensor 0.
            if (sensorIndex == 0) {
                sensor = param.st_1_sensorMain;
            } else if (sensorIndex == 1) {
                sensor = param.st_2_sensorExtra;
            } else {
                sensor = 0;
            }
            float scaleTimes = param.st_4_times;
            ChannelWindow window = null;
            // Frames whose player id matches no play window are dropped.
            for (ChannelWindow item : playWindows) {
                if (item.getPlayerId() == source.playHandle) {
                    window = item;
                    break;
                }
            }
            if (window == null) {
                return;
            }
            deviceControl.setSensor(sensor);
            if (deviceControl.getLensInfo() != null) {
                if (sensor > 0) {
                    // For a non-zero sensor the limit is split across its level. Example: a max
                    // zoom of 5 on sensor 2 gives (5 + 1) / 2 = 3.0.
                    window.setMaxScale((deviceControl.getMaxZoom(sensor) + 1.0F) / sensor);
                } else {
                    // Sensor 0 gets its zoom times plus one, so 0 times still allows a scale of
                    // 1.0.
                    window.setMaxScale(deviceControl.getZoomTimes(sensor) + 1.0F);
                }
            }
            boolean scaleTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + source.deviceId + source.channel, false);
            boolean scaleThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + source.deviceId + source.channel, false);
            boolean twoSensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + source.deviceId + source.channel, false);
            boolean threeSensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + source.deviceId + source.channel, false);
            if (!scaleTwo && !scaleThree && !twoSensor && !threeSensor) {
                return;
            }
            if (!scaleTwo && !scaleThree) {
                window.setOffsetX(deviceControl.getOffsetX(source.deviceId, sensor));
                window.setOffsetY(deviceControl.getOffsetY(source.deviceId, sensor));
                window.setScaleLevel(sensor);
                if (!deviceControl.isUserScaled()) {
                    window.setScaleAndVideoScale(deviceControl.getScale());
                }
            } else {
                // The zoom bars are only moved on the first frame or when the frame's scale stream
                // matches the window's stream. Progress is times multiplied by small sub steps, so
                // 2.5 times with 10 sub steps gives 25.
                if (firstFrame || param.st_3_scaleStream == window.getStreamType()) {
                    deviceControl.setScaleTimes(scaleTimes);
                    zoomSeekBar.setProgress((int) (zoomSeekBar.getSmallSubCount() * scaleTimes));
                    zoomVerticalSeekBar.setProgress((int) (scaleTimes * this.zoomSeekBar.getSmallSubCount()));
                }
                // The first frame comes from another stream than the window plays: ask the device to switch
                if (firstFrame && param.st_3_scaleStream != window.getStreamType()) {
                    // Posted to the main looper so the seek bar is read on the UI thread. It then
                    // holds the progress set just above.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            LensController controller = WbsMonitorActivity.getDeviceControl(WbsMonitorActivity.this);
                            FishEyeFrameSource frameSource = source;
                            controller.requestScale(frameSource.deviceId, frameSource.sensorIndex,
                                    WbsMonitorActivity.zoomSeekBarOf(WbsMonitorActivity.this).getProgress(), source.channel, 1);
                        }
                    });
                }
            }
            // A sensor flag of -1 means the lens controller has not been set up yet, so
            // onWindowReady runs once per setup rather than on every frame.
            if (deviceControl.getSensorFlag() == -1.0F) {
                deviceControl.initSensor(sensor);
                onWindowReady(source.deviceId, window);
            }
            // Cleared only after a frame has matched a window and passed the lens support check.
            // Frames that return earlier leave the next one counted as first.
            firstFrame = false;
            window.setStopZoom(false);
            return;
        }
        // Any frame that is not a multi lens frame is handled as a frame error.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.handleFrameError(WbsMonitorActivity.this);
                WbsMonitorActivity.bottomFragmentOf(WbsMonitorActivity.this).refreshState();
            }
        });
    }

    /**
     * Writes the split count into the split config. The page size follows it only when the split
     * type is applied.
     */
    public void applyWndCount() {
        if (multiChannelSplit != null) {
            multiChannelSplit.setSplitWinType(maxSplitCount);
        }
        if (applySplitType) {
            pageSize = maxSplitCount;
        }
        if (splitLayout != null) {
            // The second argument is true only while a window is selected.
            splitLayout.setWndCount(maxSplitCount, currentWindow >= 0);
        }
        // On first load the layout is kept hidden; onSplitClosed clears the flag.
        if (isFirstLoad) {
            if (splitLayout != null) {
                splitLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void showZoomBar() {
        // Nothing is reset while either zoom bar is already showing, so the zoom in use is kept.
        // The toolbar is refreshed in every case.
        if (supportScale && this.scaleSeekBar.getVisibility() != View.VISIBLE
                && this.scaleVerticalSeekBar.getVisibility() != View.VISIBLE) {
            if (isLandscape) {
                this.scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                this.scaleSeekBar.setVisibility(View.GONE);
            } else {
                this.scaleSeekBar.setVisibility(View.VISIBLE);
                this.scaleVerticalSeekBar.setVisibility(View.GONE);
            }
            float progress = this.savedZoomProgress;
            // The saved zoom is restored only when both the saved progress and the saved scale are
            // non-zero and a player exists. Otherwise the last scale times stored for the first
            // device id is used.
            if (progress != 0.0F && savedZoomScale != 0.0F && this.previewPlayer != null) {
                this.scaleSeekBar.setProgress((int) progress);
                this.scaleVerticalSeekBar.setProgress((int) this.savedZoomProgress);
                this.previewPlayer.setZoom(1.0, maxZoom, zoomRatio, savedZoomScale);
            } else {
                float times = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + devIds[0], 0.0F);
                XMScaleSeekBar seekBar = this.scaleSeekBar;
                seekBar.setProgress((int) (seekBar.getSmallSubCount() * times));
                XMScaleVerticalSeekBar verticalSeekBar = this.scaleVerticalSeekBar;
                verticalSeekBar.setProgress((int) (times * verticalSeekBar.getSmallSubCount()));
                BasePlayer player = this.previewPlayer;
                if (player != null) {
                    // Zoom is progress divided by the small sub steps plus one. Progress 15 with
                    // 10 sub steps gives 2.5, and progress 0 gives 1.0.
                    player.setZoom(1.0, maxZoom, zoomRatio,
                            this.scaleSeekBar.getProgress() * (1.0F / this.scaleSeekBar.getSmallSubCount()) + 1.0F);
                }
            }
        }
        refreshToolbar();
    }

    public void showSplitLayout() {
        if (multiChannelSplit != null) {
            maxSplitCount = multiChannelSplit.getSplitWinType();
        }
        if (splitLayout != null) {
            splitLayout.setVisibility(View.VISIBLE);
        }
        if (splitLayout != null) {
            if (currentWindow >= 0) {
                // The runnable reads the split count and the selected window when it runs, so
                // changes made within the 2 seconds are used.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WbsMonitorActivity.this.setProgressVisible(false);
                        WbsMonitorActivity.splitLayoutOf(WbsMonitorActivity.this)
                                .setWndCount(WbsMonitorActivity.maxSplitCountOf(WbsMonitorActivity.this),
                                        WbsMonitorActivity.currentWindowOf(WbsMonitorActivity.this) >= 0);
                    }
                }, 2000L);
            } else {
                // With no window selected the loading dialog is shown, and nothing in this method
                // hides it again.
                setProgressVisible(true);
                splitLayout.setWndCount(maxSplitCount, currentWindow >= 0);
            }
        }
        // Decided at once, before the delayed runnable runs. A single split keeps the layout
        // hidden.
        if (splitLayout == null) {
            return;
        }
        if (maxSplitCount == 1) {
            splitLayout.setVisibility(View.GONE);
        } else {
            splitLayout.setVisibility(View.VISIBLE);
        }
    }

    public void applySeekThumb() {
        try {
            Drawable thumb = ContextCompatHelper.getDrawable(this, com.see.iot.R.drawable.point);
            playbackProgressBar.setThumb(thumb);
            playbackProgressBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orientation is locked only in single window mode. The panorama is released only while its
     * icon is visible. An exception skips the remaining steps and is only logged.
     */
    public final void stopAndCleanup() {
        try {
            if (windowCount == 1) {
                orientationHelper.setLocked(this, true);
            }
            initLightBoxes();
            doorLockMap.clear();
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                deviceModel.release(devIds[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPanoramaResult(boolean support, Bitmap bitmap, int width, int height) {
        panoramaIcon.setVisibility(support ? View.VISIBLE : View.GONE);
        // The support flag is stored per getDevId(), while the panorama image path is built from
        // devIds[0].
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), support);
        if (support) {
            if (bitmap != null) {
                String path = MyApplication.imagePath + File.separator + devIds[0] + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.init(9, width, height);
                panoramaView.setBitmap(bitmap);
                panoramaView.setPosition(0);
                panoramaView.setImagePath(path);
                panoramaView.refresh();
                panoramaView.setShowTouchFlag(true);
            } else {
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    @Override
    public void onCaptureResult(int result, String path, int type) {
        if (singlePlayMode) {
            BasePlayer player = this.previewPlayer;
            if (player != null) {
                // Main stream snapshots of some devices are saved again at a fixed size
                if (player.getStreamType() == 0 && DataCenter.getInstance().needResizeSnapshot(this, this.previewPlayer.getDeviceId())) {
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, 2880, 1616);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                LoadingDialogHelper.getInstance(this).dismiss();
                // Set even when the capture failed. The notice needs a non-empty path and a
                // non-negative result.
                this.lastFileName = path;
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
                    showNoticeImage(false, this.lastFileName, "snapshot_notice");
                    // 1 marks a snapshot notice, as noticeType documents.
                    noticeType = 1;
                }
            } else {
                LoadingDialogHelper.getInstance(this).dismiss();
            }
        } else {
            onCaptureFinished();
            this.lastFileName = path;
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
                showNoticeImage(false, this.lastFileName, "snapshot_notice");
                noticeType = 1;
            }
        }
    }

    public final void updateWifiLevel(int wndId) {
        // Window ids past the end of the window list are ignored.
        if (wndId < playWindows.length) {
            RemoteControl control = this.remoteControl;
            if (control != null) {
                try {
                    WiFiInfoBean wiFiInfoBean = control.getWifiInfo(wndId);
                    if (wiFiInfoBean != null) {
                        setWndWifiIcon(wiFiInfoBean.getLevel(), playWindows[wndId]);
                    }
                    ElectCapacityBean electCapacityBean = this.remoteControl.getBatteryInfo(wndId);
                    if (electCapacityBean != null) {
                        // Battery state is not supported
                        if (electCapacityBean.getElectable() >= 3) {
                            return;
                        }
                        // The first argument is true only when electable is 1.
                        playWindows[wndId].updateOverlay(electCapacityBean.getElectable() == 1,
                                electCapacityBean.getLevel(), electCapacityBean.getPercent());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onExtendChanged(ViewGroup group, boolean extended) {
        extendCheckBox.setChecked(extended);
        if (group != null && extended) {
            // Every step acts on the window selected in the multi window layout at call time.
            if (playWindows[multiWinLayout.getSelectedId()].getExtendController() != null) {
                playWindows[multiWinLayout.getSelectedId()].getExtendController().setOnExtendListener(this);
                playWindows[multiWinLayout.getSelectedId()].getExtendController().setOnResultListener(this);
                playWindows[multiWinLayout.getSelectedId()].getExtendController().show(group, null,
                        playWindows[multiWinLayout.getSelectedId()].getChannel());
                playWindows[multiWinLayout.getSelectedId()].getExtendController().setExpanded(false);
            } else {
                Log.d(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
        }
    }

    public void onCaptureStart() {
        LoadingDialogHelper.getInstance(this).show();
    }

    /**
     * Keeps the preview at most 60% of the screen height
     */
    public final void computeLayoutRatio() {
        // If the preview at the current aspect ratio would leave less than 40% of the screen
        // height below it, the ratio is widened so the preview takes exactly 60% minus the title
        // bar. Example: height 1000, title 100, width 1080 at 16:9 leaves 1000 - 100 - 607 = 293,
        // under 400, so the ratio becomes 1080 / (600 - 100) = 2.16.
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(com.see.iot.R.dimen.title_height);
            float height = screenHeight;
            int width = screenWidth;
            if ((int) (height - titleHeight - width / aspectRatio) < 0.4F * height) {
                aspectRatio = width * 1.0F / (height * 0.6F - titleHeight);
            }
        }
        // Runs even when the screen height is not positive, and then keeps the previous ratio;
        // 1080 wide at 2.16 gives a default height of 500.
        defaultHeight = (int) ((defaultWidth = screenWidth) / aspectRatio);
    }

    public final void showPlayError(int error) {
        // Error 1 shows nothing. Codes 4, 0 and anything unlisted get the generic cannot play
        // text.
        switch (error) {
            case 1:
                break;
            case 2:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Login"), Toast.LENGTH_LONG).show();
                break;
            case 3:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Not_Connect"), Toast.LENGTH_LONG).show();
                break;
            case 5:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Login_Failed"), Toast.LENGTH_LONG).show();
                break;
            case 6:
                Toast.makeText(this, FunSDK.TS("TR_Channel_Offline"), Toast.LENGTH_LONG).show();
                break;
            case 7:
                Toast.makeText(this, FunSDK.TS("TR_Channel_IP_Limit"), Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                break;
        }
    }

    public void onPlayInfo(Message message, MsgContent content) {
        // Bit rates are only collected while the listener is enabled and only for windows whose
        // player sent the info.
        if (bitsListenerEnabled) {
            for (ChannelWindow window : playWindows) {
                if (content.sender == window.getPlayerId()) {
                    // The info is a list of "key=value" pairs separated by ';'
                    String[] items = content.str.split(";");
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].contains("bits")) {
                            // Only the text after the first '=' is parsed, and it must be a plain
                            // long, so "bits=2048" gives 2048. Any entry whose text contains
                            // "bits" is read.
                            long bits = Long.parseLong(items[i].substring(items[i].indexOf("=") + 1, items[i].length()));
                            BitRateMonitor monitor = this.bitrateMonitor;
                            if (monitor != null) {
                                monitor.updateBitRate(window.getDeviceId(), window.getChannel(), bits);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void refreshWindow(int index) {
        String deviceId = playWindows[index].getDeviceId();
        bottomFragment.setMonitorDevice(deviceId, playWindows[index].getChannel());
        // Value 1 is used only for the main stream (type 0) with a channel state of 4; any other
        // case gets 0.
        if (playWindows[index].getStreamType() == 0 && this.devChnStates[index] == 4) {
            audioCheckBox.setBtnValue(1);
            faceAudioCheck.setBtnValue(1);
        } else {
            audioCheckBox.setBtnValue(0);
            faceAudioCheck.setBtnValue(0);
        }
        if (playWindows[index].getPlayState() == 0) {
            updateDeviceState(deviceId);
        }
        // A negative battery percent hides both battery views.
        if (playWindows[index].getBatteryPercent() >= 0) {
            batteryLayout2.setPercent(playWindows[index].getBatteryPercent());
            batteryLayout2.setCharging(playWindows[index].isDrawing());
            batteryLayout2.setVisibility(View.VISIBLE);
            monitorBatteryCharge2.setVisibility(playWindows[index].isDrawing() ? View.VISIBLE : View.GONE);
        } else {
            batteryLayout2.setVisibility(View.GONE);
            monitorBatteryCharge2.setVisibility(View.GONE);
        }
        // A resource id of 0 means no signal icon, so the view is hidden.
        if (playWindows[index].getWifiSignalResId() != 0) {
            monitorSignal.setImageResource(playWindows[index].getWifiSignalResId());
            monitorSignal.setVisibility(View.VISIBLE);
        } else {
            monitorSignal.setVisibility(View.GONE);
        }
        updateSplitButton(windowCount);
        updateTitleForChannel(index);
        updatePlayerView(index);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            getLoadingDialog().show();
        } else {
            getLoadingDialog().dismiss();
        }
    }

    public boolean isSelectedWindowReady() {
        if (playWindows != null) {
            int selectedId = multiWinLayout.getSelectedId();
            ChannelWindow[] windows = playWindows;
            // Only the upper bound of the selected id is checked before indexing.
            if (selectedId < windows.length && windows[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A level outside the icon table, or a null window, leaves the window's icon unchanged.
     */
    public final void setWndWifiIcon(int index, ChannelWindow window) {
        if (index >= 0) {
            int[] icons = this.wifiIconRes;
            if (index < icons.length && window != null) {
                window.setWifiSignal(icons[index]);
            }
        }
    }

    /**
     * Adds or updates the local user of the device in its "System.ExUserMap" config
     */
    public final void syncExUserMap(JSONObject config) {
        try {
            JSONObject userMap = config.getJSONObject("System.ExUserMap");
            JSONArray users = userMap.getJSONArray("User");
            for (int i = 0; i < users.size(); i++) {
                JSONObject user = (JSONObject) users.get(i);
                if (com.lib.sdk.bean.StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password", ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
                    return;
                }
            }
            // No user matched: a new entry is appended and UserNum is raised by one so the count
            // stays in step with the list.
            JSONObject user = new JSONObject();
            user.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            user.put("Password", ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            users.add(user);
            userMap.put("UserNum", Integer.valueOf(userMap.getIntValue("UserNum") + 1));
            FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(), "System.ExUserMap", config.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void toggleSingleRecord() {
        BasePlayer player = this.previewPlayer;
        // Single recording needs a playing preview player.
        if (player == null) {
            ToastUtils.show(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return;
        }
        if (player.isRecording()) {
            if (this.previewPlayer.canStopRecord()) {
                String path = this.previewPlayer.stopRecord();
                lastFileName = path;
                // As in toggleRecord, a null path leaves the record state unchanged.
                if (path != null) {
                    if (path.endsWith(".mp4")) {
                        showNoticeImage(true, lastFileName, "montage_notice");
                    }
                    monitorMontage.stopProgress();
                    monitorMontageScr.stopProgress();
                    noticeType = 2;
                    this.previewPlayer.setRecordState(false);
                }
            } else {
                ToastUtils.show(FunSDK.TS("Minimum_recording_time"));
            }
        } else {
            BasePlayer recordPlayer = this.previewPlayer;
            if (recordPlayer.startRecord(MyApplication.getRecordPath(recordPlayer.getDeviceId()))) {
                monitorMontage.startProgress();
                monitorMontageScr.startProgress();
                this.previewPlayer.setRecordState(true);
            }
        }
    }

    public void onSplitClosed() {
        resetSplitState();
        if (splitLayout != null) {
            splitLayout.setVisibility(View.GONE);
        }
        setSplitMode(false);
        int index = splitIndex;
        // A split index past the end of the split counts falls back to 0.
        applySplitIndex(index >= splitCounts.length ? 0 : index);
        setSelectedSplit(-1);
        // From here on applyWndCount no longer hides the split layout.
        isFirstLoad = false;
    }

    @Override
    public boolean isSingleWindow() {
        return windowCount == 1;
    }

    public final void showAndroidPreviewTips(String devId) {
        // A null device id shows no dialog.
        if (devId == null) {
            return;
        }
        CommonDialogs.showOkDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), ScreenUtils.getDeviceName(devId)),
                v -> onPreviewTipClick(devId, v), false);
    }


    public BatteryView batteryViewScr;

    public ImageView iconView;

    public boolean isExtraMode;

    public String selectedDevId;

    /**
     * 16:9 aspect ratio.
     */
    public float videoRatio = 1.7777778F;

    public final void refreshFishEyeAndBottom() {
        windowLayout.removeView(fishEyeView);
        // The fish-eye view is removed first because re-adding a view that still has a parent
        // throws. A view bound to another player than the selected window is rebuilt rather than
        // reused.
        if (!fishEyeView.getPlayer().equals(players[multiWinLayout.getSelectedId()])) {
            addFishEyeView();
        } else {
            windowLayout.addView(fishEyeView);
        }
        // The fish-eye or panorama menu is offered only when the selected window's play state is
        // 0. Fish-eye takes precedence when a stream is both.
        if (players[multiWinLayout.getSelectedId()].getPlayState() == 0) {
            if (players[multiWinLayout.getSelectedId()].isFishEyeVideo()) {
                fishEyeView.showFishEyeMenu();

            } else if (players[multiWinLayout.getSelectedId()].isPanoramaVideo()) {
                fishEyeView.showPanoramaMenu();
            }
        }

        // In landscape the view is pinned to the bottom start corner at its own size. In portrait
        // its existing layout params are kept.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params2);
        }
        bottomFragment.releaseMonitorState();
    }

    public final void resetPlayer(int index){
        players[index].stopTalk();
        // stopRecord() runs first. If it returns null, isRecording() is skipped and the progress
        // rings are reset anyway.
        if(players[index].stopRecord() == null || !players[index].isRecording()){
            monitorMontage.resetProgress();
            monitorMontage.resetProgress();
            players[index].setRecordingState(false);
        }
    }

    public final void refreshFishEye() {
        if (currentPlayer == null) return;
        windowLayout.removeView(fishEyeView);
        // Same rebuild-or-reuse rule as for the selected window, applied to the playback player.
        if (!fishEyeView.getPlayer().equals(currentPlayer)) {
            addFishEyeView();
        } else {
            windowLayout.addView(fishEyeView);
        }
        if (currentPlayer.getPlayState() == 0) {
            if (currentPlayer.isFishEyeVideo()) {
                fishEyeView.showFishEyeMenu();

            } else if (currentPlayer.isPanoramaVideo()) {
                fishEyeView.showPanoramaMenu();
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(params2);
        }
    }

    public boolean isMultiWinVisible() {
        // In split mode with several split windows this is always false. Otherwise it is true only
        // when the multi-window layout shows a single window.
        if (splitMode && splitLayout != null && !splitLayout.isSingleWindow()) return false;
        return multiWinLayout != null && multiWinLayout.isSingleWindow();
    }

    public void onFileSelected(String path, ArrayList<Float> list) {
        playSelectedFile(path, players[multiWinLayout.getSelectedId()]);
    }

    @Override
    public void onPageChanged(int i) {
        bottomFragment.onAlarmIndexChanged(i);
        updateChannelTitle(i);
    }

    public final void updateMiniViewSize() {
        ViewGroup miniView = (ViewGroup) findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = miniView.getLayoutParams();
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) scaleSeekBar.getLayoutParams();
        if (fullScreen2) {
            // The mini view is 40% by 22.5% of the short screen side, a 16:9 box. For example, a
            // 1080 px side gives 432 x 243.
            params.width = (int) (screenHeight * 0.4);
            params.height = (int) (screenHeight * 0.225);
            rl_params.setMargins(0, 0, 0, ScreenUtils.dp2px(this, 20f));
        } else {
            params.width = (int) (screenWidth * 0.4);
            params.height = (int) (screenWidth * 0.225);
            rl_params.setMargins(0, 0, 0, 0);
        }
    }

    public final void restorePlaybackState() {
        // Split mode restores by reselecting its first split channel and skips the window-count
        // logic below.
        if (splitMode && multiChannelSplit != null) {
            onSplitWindowSelected(false, multiChannelSplit.getSplitChannel()[0]);
            return;
        }
        // From 4 or 9 windows, the view collapses to a single window only while the selected
        // window's play state is 0. The previous count is kept in channelCount so it can be
        // restored later.
        if (windowCount == 4) {
            if (players[multiWinLayout.getSelectedId()].getPlayState() != 0) return;
            channelCount = windowCount;
            switchToSingleWindow();

        } else if (windowCount == 9) {
            if (players[multiWinLayout.getSelectedId()].getPlayState() != 0) return;
            channelCount = windowCount;
            switchToSingleWindow();

        } else if (channelCount == 1) {
            return;
        } else if (channelCount == 4) {
            switchToQuadView();

        } else {
            switchToNineSplit();

        }
        relayoutWindows();
        // The intercom panel is closed and talk is stopped so no talk session outlives the layout
        // change.
        if (bottomFragment.isIntercomVisible()) {
            bottomFragment.applyMonitorChannel(2, false);
            bottomFragment.setIntercomVisible(false);
        }
        players[multiWinLayout.getSelectedId()].stopTalk();
        updateControlState();
    }

    @Override
    public void playRecordRange(int start, int end, boolean isPanelHidden, int channel) {
        // Multi-window live views are released before playback takes over the main area.
        setPtzMode(true);
        Logger.d("tag1", "startTime = " + start + " endTime = " + end);
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseAllWindows();
        }
        this.isPanelHidden = isPanelHidden;
        if (currentPlayer != null) {
            if (currentPlayer instanceof LocalFileItem && (alarmMsgMode == 2 || alarmMsgMode == 1)) {
                bottomFragment.toggleAlarmPlayback(alarmMsgMode == 2);
            } else if (currentPlayer instanceof PlaybackPlayerController) {
                RecordTypes.RecordLength alarmPlayType = currentPlayer.getRecordLength();
                boolean isAlarmPlay = false;
                if (alarmPlayType != null) {
                    if (alarmPlayType == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
                        isAlarmPlay = true;
                    }
                }

                // The alarm/normal playback toggle is skipped only when the controller's record
                // length already matches the mode. That is mode 1 with short records, or mode 2
                // with anything else.
                if ((alarmMsgMode == 1 && isAlarmPlay)
                    || (alarmMsgMode == 2 && !isAlarmPlay)) {
                } else {
                    bottomFragment.toggleAlarmPlayback(alarmMsgMode == 2);

                }

            }
        } else {
            bottomFragment.toggleAlarmPlayback(alarmMsgMode == 2);
        }
        showPlaybackView();
        // showPlaybackView() may still leave no player, in which case nothing is started.
        if (currentPlayer == null) return;
        // A short record that is still playing is stopped before a new range starts.
        if(currentPlayer.getPlayState() == 0) {
            if (currentPlayer.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
                currentPlayer.stopPlay();
            }
        }
        // A negative channel keeps the player's current channel.
        if (channel >= 0)
            currentPlayer.setChannel(channel);

        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        // Modes 0 and 1 start through startPlaybackAt. Any other mode casts, so currentPlayer must
        // be a PlaybackPlayerController there.
        if (alarmMsgMode == 0) {
            startPlaybackAt(start, end);
        } else if (alarmMsgMode == 1){
            startPlaybackAt(start, end);
        } else {
            ((PlaybackPlayerController)currentPlayer).playRange(start, end);
        }
        // The stored speed is reapplied to the new stream except in mode 2.
        if (alarmMsgMode != 2) currentPlayer.setPlaySpeed(playSpeed);

        if (bottomFragment != null) {
            bottomFragment.pauseAlarmIfNotSelected(alarmMsgMode);
        }
    }

    public final void updateSplitGridSelection() {
        // The pages are only recomputed once a selection array exists; the old array is then
        // replaced by one sized to the current layout.
        if (pageSelected != null) {
            Arrays.fill(pageSelected, false);
            // One page holds windowCount channels, except in split mode showing a single window,
            // where each page holds one channel.
            int col = windowCount;
            int splitPosition = 0;
            if (splitMode) {
                if (splitLayout.isSingleWindow()) col = 1;
                if (multiChannelSplit != null && multiChannelSplit.getSplitChannel().length > 0) {
                    splitPosition = multiChannelSplit.getSplitChannel()[0];
                }
            } else {
                splitPosition = players[0].getChannel();
            }
            // Page count is the ceiling of channels over windows per page, e.g. 10 channels at 4
            // per page gives 10 / 4 = 2 with remainder 2, so 3 pages.
            int pageCount = channelIds2.length / col;
            if (channelIds2.length % col == 0)
                pageSelected = new boolean[pageCount];
            else
                pageSelected = new boolean[pageCount + 1];
            // The page holding the first split channel (or window 0's channel) is marked, e.g.
            // channel 9 at 4 per page is page 2. An index past the last page leaves every page
            // unmarked.
            int selectedPageIndex = splitPosition / col;
            if (selectedPageIndex < pageSelected.length) {
                pageSelected[selectedPageIndex] = true;
            }

            if (channelGridAdapter != null) channelGridAdapter.setPageSelected(pageSelected);
        }
    }

    /**
     * togglePause flips each other window's state, so a window that is already paused is resumed.
     */
    public final void pauseOtherPlayers(int exceptId) {
        for (int i = 0; i < players.length; i++) {
            if (exceptId != i) {
                players[i].togglePause();
            }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck check, boolean checked) {
        registerDeviceCallbacks();
        switch (check.getId()) {
            case R.id.monitor_capture_scr:
            case R.id.monitor_capture: {
                new EventTracker(EventCode.CLICK_MONITOR_CAPTURE).put("screen_orientation", check.getId() == R.id.monitor_capture_scr).put("checkState", !checked).report();
                captureSelectedWindow();
                return false;
            }
            case R.id.monitor_voice_scr:
            case R.id.monitor_voice: {
                new EventTracker(EventCode.CLICK_MONITOR_VOICE).put("screen_orientation", check.getId() == R.id.monitor_voice_scr).put("checkState", !checked).report();
                return toggleSound();
            }
            case R.id.monitor_intercom: {
                new EventTracker(EventCode.CLICK_MONITOR_INTERCOM).put("checkState", !checked).report();
                bottomFragment.applyMonitorChannel(2, false);
                bottomFragment.setIntercomVisible(!checked);
                return true;
            }
            case R.id.monitor_gsensor_scr: {
                // The sensor toggle needs a first device id; without one the click is ignored.
                if (StringUtils.isStringNULL(devIds[0])) return false;
                if (players[multiWinLayout.getSelectedId()].hasSensor()) {
                    players[multiWinLayout.getSelectedId()].unregisterSensor();
                } else {
                    players[multiWinLayout.getSelectedId()].registerSensor();
                }
                return true;
            }
            case R.id.monitor_type_scr:
            case R.id.monitor_type: {
                new EventTracker(EventCode.CLICK_MONITOR_VIDEO_TYPE).put("screen_orientation", check.getId() == R.id.monitor_type_scr).put("checkState", !checked).report();
                // Without a reported support count the plain resolution switch is used. In split
                // mode, hdRequested records that the request came from there.
                if (deviceControl.getSupportCount() <= 0) {
                    if (splitMode) hdRequested = true;
                    return switchResolution();
                }
                // In a multi-window layout, a window already on stream type 1 cannot be switched
                // and only a toast is shown.
                if (!multiWinLayout.isSingleWindow()) {
                    if (players[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                BasePlayer selectedPlayer = players[multiWinLayout.getSelectedId()];
                // The lens flags are stored per device and channel by concatenating the id and
                // channel into the key.
                boolean isScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + selectedPlayer.getDeviceId() + selectedPlayer.getChannel(), false);
                boolean isScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + selectedPlayer.getDeviceId() + selectedPlayer.getChannel(), false);

                // Stream type 0 asks for 1 and anything else asks for 0. Lens-capable cameras also
                // pass the current zoom progress.
                if (selectedPlayer.getStreamType() == 0) {
                    if (!isScaleTwoLens && !isScaleThreeLens) {
                        deviceControl.switchStream(devIds[0], -1, 1, selectedPlayer.getChannel());
                    } else {
                        deviceControl.switchLensStream(selectedPlayer.getDeviceId(), 1,
                                scaleSeekBar.getProgress(), selectedPlayer.getChannel(), 1);
                    }
                } else {
                    if (!isScaleTwoLens && !isScaleThreeLens) {
                        deviceControl.switchStream(devIds[0], -1, 0, selectedPlayer.getChannel());
                    } else {
                        deviceControl.switchLensStream(selectedPlayer.getDeviceId(), 0,
                                scaleSeekBar.getProgress(), selectedPlayer.getChannel(), 1);
                    }
                }
                // The switch finishes asynchronously; pendingRestore marks that a result is
                // awaited while the loading dialog is shown.
                pendingRestore = true;
                getLoadingDialog().show();
                return true;
            }
            case R.id.monitor_scr:
            case R.id.bc_monitor_full_src: {
                new EventTracker(EventCode.CLICK_MONITOR_SCREEN_ORIENTATION).put("mIsFullScreen", fullScreen2).report();
                if (fullScreen2) {
                    orientationHelper.setPortrait(this, true);
                } else {
                    orientationHelper.setLandscape(this, true);
                }

                break;
            }
            case R.id.bc_monitor_split_src: {
                // Cycles the window count 1 -> 4 -> 9 (only with more than 4 channels) -> 1
                int col = windowCount;
                if (col == 1) {
                    col = 4;
                } else if (col == 4) {
                    if (channelIds2.length > 4)
                        col = 9;
                    else
                        col = 1;
                } else if (col == 9) {
                    col = 1;
                }

                if (splitMode) {
                    applySplitWindow(col, 1, players[0].getChannel());
                } else {
                    applyWindowCountChange(col);
                }
                // The zoom bars only apply to a single visible window, so they are hidden
                // otherwise.
                if (!isMultiWinVisible()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    scaleVerticalSeekBar.setVisibility(View.GONE);
                }

                break;
            }
            case R.id.playback_stop_scr:
            case R.id.playback_stop:
            case R.id.alarm_msg_stop_scr:
            case R.id.alarm_msg_stop: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_PLAY).put("screen_orientation", check.getId() == R.id.playback_stop_scr).report();
                // An active recording is stopped before pausing. Only a returned .mp4 path shows
                // the montage notice.
                if (currentPlayer.isRecording()) {
                    lastFileName = currentPlayer.stopRecord();
                    if (lastFileName != null) {
                        if (lastFileName.endsWith(".mp4")) {
                            showNoticeImage(true, lastFileName, "montage_notice");
                        }
                        monitorMontageScr.resetProgress();
                        captureProgressRing.resetProgress();
                        noticeType = 2;
                        currentPlayer.setRecordingState(false);
                    }
                }
                currentPlayer.togglePause();
                return false;
            }
            case R.id.playback_voice_scr:
            case R.id.alarm_msg_voice_scr:
            case R.id.playback_voice:
            case R.id.alarm_msg_voice: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_VOICE).put("checkState", currentPlayer.isSoundOn()).put("screen_orientation", check.getId() == R.id.playback_voice_scr
                        || check.getId() == R.id.alarm_msg_voice_scr).report();
                if (togglePlayback()) {
                    // Only the two buttons matching the clicked control's orientation are synced
                    // to the new sound state.
                    int value = currentPlayer.isSoundOn() ? 1 : 0;
                    if (check.getId() == R.id.playback_voice) {
                        alarmVoiceButton.setBtnValue(value);
                        alarmVoiceButtonScr.setBtnValue(value);
                    } else if (check.getId() == R.id.playback_voice_scr) {
                        playbackVoiceButtonScr.setBtnValue(value);
                        playbackVoiceButton.setBtnValue(value);
                    } else if (check.getId() == R.id.alarm_msg_voice) {
                        alarmVoiceButton.setBtnValue(value);
                        alarmVoiceButtonScr.setBtnValue(value);
                    } else {
                        playbackVoiceButtonScr.setBtnValue(value);
                        playbackVoiceButton.setBtnValue(value);
                    }
                    return true;
                }
                break;
            }
            case R.id.playback_view_up:
            case R.id.alarm_view_up: {
                setFullScreenLayout(!monitorScrButton.isBtnChecked());
                break;
            }
            case R.id.playback_speed: {
                playbackSpeedButton.setBtnChecked(!checked);
                bottomFragment.showSpeedLayout(!checked);
                break;
            }
            case R.id.playback_takephoto_scr:
            case R.id.playback_takephoto: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_CAPTURE).put("screen_orientation", check.getId() == R.id.playback_takephoto_scr).report();
                // The loading dialog is shown only when a snapshot path is returned.
                if (currentPlayer.snapshot(MyApplication.getCapturePath(currentPlayer.getDeviceId())) != null) {
                    LoadingDialogHelper.getInstance(this).show();
                }
                break;
            }
            case R.id.playback_download_scr: {
                if (currentPlayer == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                bottomFragment.stopPlayback();
                break;
            }
            case R.id.alarm_msg_download_scr:
            case R.id.alarm_msg_download: {
                refreshBottomFragment();
                break;
            }
            case R.id.playback_speed_scr: {
                playbackSpeedButtonScr.setBtnChecked(!checked);
                updateSpeedControls();
                bottomBarView.setVisibility(checked ? View.GONE : View.VISIBLE);
                if (!checked) layoutHelper.showSpeedPanel();
                break;
            }
            case R.id.monitor_manual_scr: {
                new EventTracker(EventCode.CLICK_MONITOR_STOP_ALARM).put("check_state", !checked).put("screen_orientation", true).report();
                startManualAlarm();
                break;
            }
            case R.id.monitor_ptz: {
                ptzButton.setBtnValue(checked ? 0 : 1);
                ptzView.setVisibility(checked ? View.GONE : View.VISIBLE);
                // The fish-eye menu reappears with the PTZ panel only while the bottom fragment is
                // in live monitoring.
                fishEyeMenu.setVisibility(!checked && bottomFragment.isMonitorLive() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.monitor_light_scr: {
                new EventTracker(EventCode.CLICK_MONITOR_LIGHT).put("check_state", !checked).put("screen_orientation", true).report();
                toggleBottomPanel();
                ptzButton.setBtnValue(0);
                ptzView.setVisibility(View.GONE);
                fishEyeMenu.setVisibility(View.GONE);
                break;
            }
            default:
                return false;
        }
        return false;
    }

    public final void updatePlayerView(int i) {
        // An index beyond the window array is ignored.
        if (i >= players.length) return;
        try {
            if (players[i].getLightBox() != null) {
                updateLightButtons(i);
                showLightTip(i);
            } else {
                if (bottomFragment != null) {
                    bottomFragment.applyPlaybackSpeed(players[i].getChannel(), false);
                }
                lightSwitch.setVisibility(View.GONE);
                btnBottomPanel.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void initLightBoxes() {
        updateWindowsExcept(-1);
        contentObserver.register();
        // Windows that already have a light box keep it. Only online devices with white-light
        // ability get one, and the double variant is chosen when that ability is also present.
        for (ChannelWindow channelWindow : players) {
            if (channelWindow.getLightBox() != null) {
                continue;
            }
            if (DataCenter.getInstance().isDeviceOnline(channelWindow.getDeviceId())) {
                boolean isSupportCameraWhiteLight = abilityChecker.isSupport(channelWindow.getDeviceId(), channelWindow.getChannel(), "SupportCameraWhiteLight", true);
                if (isSupportCameraWhiteLight) {
                    boolean isSupportDoubleLightBoxCamera = abilityChecker.isSupport(channelWindow.getDeviceId(), channelWindow.getChannel(), "SupportDoubleLightBoxCamera", true);
                    if (isSupportDoubleLightBoxCamera) {
                        channelWindow.setLightBox(new DoubleLightBoxCallback(this, channelWindow.getDeviceId()));
                    } else
                        channelWindow.setLightBox(new LightBoxCallback(this, channelWindow.getDeviceId()));

                    // The selected window's controls are refreshed each time a box is attached,
                    // since it may be the window just updated.
                    updatePlayerView(multiWinLayout.getSelectedId());
                }
            }
        }
        layoutHelper.reset();
        monitorCaptureButton.setBtnValue(0);
        monitorCaptureButtonScr.setBtnValue(0);
        // The screen is forced back to portrait and the selected window leaves full screen.
        orientationHelper.setPortrait(this, true);
        players[multiWinLayout.getSelectedId()].setFullScreen(false);
        updateControlState();
    }

	public boolean monitorFlag;

	public ImageView statusIv;

	public LinearLayout playbackControlLl;

	public boolean seeking;

	public ChannelStateProvider deviceRegistry;

	public String callerName = null;

	/**
	 * Updates the title bars and the permission-dependent buttons for the given window
	 */
	public final void updateTitleForChannel(int index) {
		// Indexes past the window array are ignored, and a failure while reading device info is
		// logged rather than thrown.
		if (index >= channelViews.length) {
			return;
		}
		try {
			SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devIds[0]);
			if (info != null) {
				titleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
				titleBar.setSecondRightIvVisible(info.isSharedDev() ? View.GONE : View.VISIBLE);
				fullScreenTitleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
				settingIcon.setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
				// Channels are 0-based internally but shown 1-based, e.g. channel 0 is titled
				// "(... 1)".
				titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
						+ (channelViews[index].getChannel() + 1) + ")");
				fullScreenTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
						+ (channelViews[index].getChannel() + 1) + ")");
				if (!DataCenter.getInstance().isTalkSupported(info.getSN())) {
					monitorIntercomButton.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the first successful play only once
	 */
	public void reportPlaySuccess() {
		if (autoPlay) {
			autoPlay = false;
			new EventTracker(EventCode.PAGE_MONITOR_PLAY_SUCCESS).send();
		}
	}

	@Override
	public void onBackPressed() {
		Configuration mConfiguration = this.getResources().getConfiguration();
		int ori = mConfiguration.orientation;

		// In landscape, back leaves full screen instead of closing the page.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			orientationHelper.exitFullScreen(this, true);
			return;
		}
		// StringUtils.contains returns false when callerName is null, so MainActivity is only
		// started for a caller whose name matches SearchDevApActivity.
		if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), callerName)) {
			DataCenter.getInstance().setStartPage(1);
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// isPressed() ignores changes made in code through setChecked, so only user taps act.
		if (compoundButton.isPressed()) {
			if (compoundButton.getId() == R.id.light_switch) {
				if (fullScreen2) {
					if (isChecked) {
						toggleBottomPanel();
					}
				} else {
					if (isChecked) {
						bottomFragment.setLightVisible(true);
					} else {
						bottomFragment.setLightVisible(false);
					}
				}
			} else if (compoundButton.getId() == R.id.manual_switch) {
				if (isChecked) {
					startManualAlarm();
				}
			} else if (compoundButton.getId() == R.id.rbSpeedSelect1) {
				if (isChecked) {
					// Speed buttons 1..5 map to speed levels -2..2, with 0 as normal speed.
					setPlaySpeed(-2);
				}
			} else if (compoundButton.getId() == R.id.rbSpeedSelect2) {
				setPlaySpeed(-1);
			} else if (compoundButton.getId() == R.id.rbSpeedSelect3) {
				setPlaySpeed(0);
			} else if (compoundButton.getId() == R.id.rbSpeedSelect4) {
				setPlaySpeed(1);
			} else if (compoundButton.getId() == R.id.rbSpeedSelect5) {
				setPlaySpeed(2);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is switched before super so the new window sizes are in place when the base
		// class handles the change.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreen();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			restoreWindowLayout();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		if (delayHandler2 != null) {
			// The manual alarm is switched off on the device before its dialog goes away, so
			// leaving the page does not keep the alarm running.
			if (alertDialog2 != null && alertDialog2.isShowing()) {
				sendManualAlarm(false);
				alertDialog2.dismiss();
			}
			// Pending delayed tasks are dropped so none of them runs against a destroyed activity.
			delayHandler2.removeCallbacksAndMessages(null);
		}
		delayHandler.removeCallbacksAndMessages(null);

		// The selected window's channel is saved per device before clearPlayers(), while
		// channelViews still holds the windows.
		PreferenceHelper.getInstance(this).putInt("CUR_SELECTED_WND_ID" + devIds[0],
				channelViews[multiWinLayout.getSelectedId()].getChannel());

		clearPlayers();
		EventBus.getDefault().unregister(this);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		contentObserver.unregister();
		// Only when the page was opened from an alarm push is the keyguard enabled again.
		if (org.apache.commons.lang3.StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
			KeyguardManager.KeyguardLock keyguardLock = AlarmPushService.keyguardLock;
			if (keyguardLock != null) {
				keyguardLock.reenableKeyguard();
			}
		}
		if (bitrateListener != null) {
			bitrateListener.release();
		}
		if (deviceModel != null) {
			deviceModel.destroy();
		}
		if (orientationHelper != null) {
			orientationHelper.release(this);
		}
		if (alarmManager2 != null) {
			alarmManager2.release(devIds[0]);
			alarmManager2 = null;
		}
		if (deviceRegistry != null) {
			deviceRegistry.removeListener(deviceEventListener);
			deviceRegistry.unregister(this, devIds[0]);
		}
		if (abilityChecker != null) {
			abilityChecker.removeListener(this);
		}
		if (snapshotManager != null) {
			snapshotManager.removeListener(snapshotListener);
		}
		if (securityConfigManager != null) {
			securityConfigManager.release();
		}
		// autoPlay only becomes false after a first successful play, so error info is reported
		// only for sessions that played.
		if (!autoPlay) {
			reportErrorInfo();
		}
		if (currentPlayer != null) {
			currentPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == panoramaIcon) {
			startActivity(new Intent(this, PanoramicPTZActivity.class));
		}
		return true;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		if (event == null) {
			return;
		}
		String deviceName = "";
		switch (event.getMessageId()) {
			// Only message id 2 is handled, and only for devices with a cached fisheye frame.
			case 2:
				if (FishEyeFrameCache.getInstance().getFrame(event.getDevId()) == null) {
					return;
				}
				List<SDBDeviceInfo> devInfo = DataCenter.getInstance().getDeviceList();
				for (SDBDeviceInfo info : devInfo) {
					// The device name is found by matching the stored MAC bytes against the
					// event's device id.
					if (DataDecoder.bytesToString(info.st_0_Devmac).equals(event.getDevId())) {
						deviceName = DataDecoder.bytesToString(info.st_1_Devname);
						break;
					}
				}
				ChannelWindow[] playerViewsArray = channelViews;
				for (ChannelWindow playerView : playerViewsArray) {
					if (((ChannelInfo) playerView.getVideoWnd().getChannelInfo(0)).devId.equals(event.getDevId())) {
						// An empty name leaves the window's channel name unchanged.
						if (deviceName != null && !deviceName.isEmpty()) {
							((ChannelInfo) playerView.getVideoWnd().getChannelInfo(0)).deviceName = deviceName;
							playerView.getVideoWnd().setChnName(0, deviceName);
						}
					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}
		String[] devIds = intent.getStringArrayExtra("devIds");
		if (devIds == null) {
			return;
		}
		delayHandler.removeCallbacksAndMessages(null);
		setIntent(intent);
		this.devIds = devIds;
		channelIds2 = getIntent().getIntArrayExtra("devChnIds");
		channelIndexes = getIntent().getIntArrayExtra("devTypes");
		devChnStates = getIntent().getIntArrayExtra("devChnStates");
		initialChannel = getIntent().getIntExtra("chnId", 0);
		Logger.d("tag1", "onNewIntent channel = " + DataCenter.getInstance().getCurrentChannel());

		if (channelIds2 == null) {
			SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(this.devIds[0]);
			if (deviceInfo == null) {
				finish();
				return;
			}
			loadChannelInfo(deviceInfo);
		}

		resetToSplitView();

		pendingChannelIds = null;
		boolean isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
		if (bottomFragment != null) {
			if (isToPlayBack) {
				bottomFragment.openPlaybackFromIntent(intent, () -> onPlaybackReady());
				initBottomFragment();
				if (bottomFragment != null) {
					bottomFragment.loadDeviceInfo();
				}
			} else {
				initBottomFragment();
				if (bottomFragment != null) {
					bottomFragment.loadDeviceInfo();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// While a capture is pending, only the current player and the VR view are paused, and the
		// other windows are left alone.
		if (isCapturePending) {
			if (currentPlayer != null) {
				currentPlayer.pausePlay();
				if (vrImageView != null) {
					vrImageView.pause();
				}
			}
		} else {
			if (deviceModel != null) {
				deviceModel.pause();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		super.onProgressChanged(seekBar, progress, fromUser);
		seekProgress = progress;
		// Refresh bubble
		if (fromUser) {
			// If playback file data is obtained
			H264_DVR_FILE_DATA data = bottomFragment.getRecordFileData(currentPlayer);

			if (data != null) {
				// Same mapping as on release, but only for the bubble text, e.g. start 3600, end
				// 7200 and progress 50 show 3600 + 1800 = 5400.
				int seekTime = (int) (progress * (data.getLongEndTime24Hours() - data.getLongStartTime())) / 100;
				int airTime = (int) data.getLongStartTime();
				((BubbleSeekBar) seekBar).setBubbleText(DateFormatter.formatTime(airTime + seekTime));
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		monitorFlag = true;
		// The alarm helper paused in onStop is resumed for the same device.
		if (alarmManager2 != null) {
			alarmManager2.resume(devIds[0]);
		}
		if (vrImageView.getVisibility() != View.VISIBLE) {
			rebindFishEye();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean autoLight = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
		if (autoLight) {
			int currentBrightness = ScreenUtils.getScreenBrightness(this);
			// Raises the current brightness by 0.1 on the 0..1 window scale and caps it at 1.0,
			// e.g. 204 gives 0.8 + 0.1 = 0.9, while 255 gives 1.1, which is capped to 1.0.
			float autoBrightness = currentBrightness / 255.0F + 0.1F;
			windowParams.screenBrightness = Math.min(autoBrightness, 1.0f);
			getWindow().setAttributes(windowParams);
		}

		if (!isCapturePending && !fromSettings && !alarmFromIntent) {

			// monitorFlag is set in onRestart, so cleanup runs once on the first resume after the
			// activity was stopped.
			if (monitorFlag) {
				stopAndCleanup();
				monitorFlag = false;
			}
			if (DeviceCapabilityHelper.isSupportedType(channelIndexes[0])) {
				DeviceCapabilityHelper.start(devIds[0]);
			}
			if (deviceModel != null) {
				deviceModel.resume();
			}
			resumeChannelWindows();
			panoramaView.setPositiveStitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
			updateTitleForChannel(multiWinLayout.getSelectedId());
			if (bottomFragment != null) {
				bottomFragment.updateButtonState(2, false);
				bottomFragment.setPlaybackMode(false);
			}
		} else {
			if (vrImageView != null) {
				vrImageView.resume();
				// The path is cleared here and set again in a posted task that runs after this
				// callback returns.
				vrImageView.setImagePath(null);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						getVrImageView(WbsMonitorActivity.this).setImagePath(getDeviceName(WbsMonitorActivity.this));
					}
				});
			}
			fromSettings = false;
			alarmFromIntent = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The portrait talk button is the bottom panel's; its view exists once the fragment started.
		if (bottomFragment != null && bottomFragment.talkBtn != null) {
			talkButton = bottomFragment.talkBtn;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// seeking marks a drag in progress, and auto-hide of the controls is held off until the drag
		// ends.
		seeking = true;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			((BubbleSeekBar) seekBar).showBubble(0);
			layoutHelper.setAutoHide(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// -1 drops the brightness override set in onResume, so the window follows the system
		// brightness again.
		windowParams.screenBrightness = -1;
		getWindow().setAttributes(windowParams);
		// A pending capture stops only the current player; otherwise every window is released and
		// talk, voice, alarm and dialogs are shut down.
		if (isCapturePending) {
			if (currentPlayer != null) {
				currentPlayer.stopPlay();
			}
		} else {
			delayHandler.removeCallbacksAndMessages(null);
			releaseAllWindows();
			bottomFragment.refreshMonitor();
			talkButtonScr.setBtnValue(0);

			channelViews[multiWinLayout.getSelectedId()].setVoiceEnabled(false);
			if (DeviceCapabilityHelper.isSupportedType(channelIndexes[0])) {
				DeviceCapabilityHelper.stop();
			}
			if (alarmManager2 != null) {
				alarmManager2.pause(devIds[0]);
			}
			CommonDialogs.dismissAllDialogs();
			if (channelStatusView != null) {
				channelStatusView.stop();
			}
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seeking = false;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			// If playback file data is obtained
			H264_DVR_FILE_DATA data = bottomFragment.getRecordFileData(currentPlayer);
			if (data != null) {
				// Point to the playing time
				int nowTime = (int) ((data.getLongEndTime24Hours() - data.getLongStartTime()) * seekProgress / 100L
						+ data.getLongStartTime());

				playAtTimeOfDay(nowTime);
			}
			layoutHelper.setAutoHide(true);
			layoutHelper.restartHideTimer();
			((BubbleSeekBar) seekBar).hideBubble();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {

		int action = e.getAction();
		// Press sends false and release sends true to the PTZ control; CANCEL counts as a release
		// so an interrupted gesture still ends the move.
		if (action == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
				case R.id.btn_zoom_in: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
				}
				break;
				case R.id.btn_zoom_out: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
				}
				break;
				case R.id.btn_focus_near: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
				}
				break;
				case R.id.btn_focus_far: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
				}
				break;
				default:
					break;
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			switch (v.getId()) {
				case R.id.btn_zoom_in: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
				}
				break;
				case R.id.btn_zoom_out: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
				}
				break;
				case R.id.btn_focus_near: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
				}
				break;
				case R.id.btn_focus_far: {
					channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
				}
				break;
				default:
					break;
			}
		}

		// Returning false lets the button's own touch handling continue.
		return false;
	}

	/**
	 * According to the screen and the number of cameras, re-layout all camera video window positions
	 */
	public final void relayoutWindows() {
		if (windowCount == 1 && fullScreen2) {
			int height = ScreenUtils.getScreenHeight(this);
			int width = ScreenUtils.getScreenWidth(this);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) splitLayout.getLayoutParams();
			lp.height = height;
			lp.width = width;
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			splitLayout.setLayoutParams(lp);
		}

		int totalWidth = fullScreen2 ? ScreenUtils.getScreenWidth(this) : defaultWidth;
		int totalHeight = fullScreen2 ? ScreenUtils.getScreenHeight(this) : defaultHeight;

		// Full-screen mode uses the live screen size, while windowed mode uses the stored default
		// size.
		int columns = (int) Math.sqrt(windowCount);
		for (int i = 0; i < channelViews.length; i++) {
			float zoomRatio = channelViews[i].getZoomRatio();
			int vrSoftShapeType = channelViews[i].getVRSoftShapeType();

			SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance()
					.getFrame(channelViews[i].getDeviceId() + channelViews[i].getChannel());
			// Lens type 9 zoomed out in shape 24 gets the two-lens layout and the PTZ touch handling
			boolean isBarrel = fishEyeFrame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9;
			boolean isDoubleLensPtz = isBarrel && zoomRatio < 1.0f && vrSoftShapeType == 24;
			if (isDoubleLensPtz) {
				channelViews[i].setVRShapeType(24);
				int twoLensesDrawMode = channelViews[i].getTwoLensesScreen();
				// Only draw modes 1 and 2 are accepted for the two-lens layout; any other value is
				// reset to 1.
				if (twoLensesDrawMode != 1 && twoLensesDrawMode != 2) {
					channelViews[i].setTwoLensesDrawMode(1);
				}

				channelViews[i].setTouchListener(ptzTouchListener);
			}

			channelViews[i].setLensPos(totalWidth / columns, totalHeight / columns);
		}
		// The talk buttons show only when the selected device supports talk, and, with several
		// windows visible, only while monitor intercom is on.
		boolean btnSnapVis =
				DataCenter.getInstance().isTalkSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) &&
						(!isMultiWinVisible() || bottomFragment.isMonitorIntercom());
		talkButtonScr.setVisibility(btnSnapVis ? View.VISIBLE : View.GONE);
		monitorIntercomButton.setVisibility(btnSnapVis ? View.VISIBLE : View.GONE);

		if (multiWinLayout.isFullScreen()) {
			monitorIntercomButton.setNormalBg(R.drawable.intercom);
			monitorIntercomButton.setSelectedBg(R.drawable.intercom_sel);

			talkButtonScr.setNormalBg(R.drawable.talk_full_nor);
			talkButtonScr.setSelectedBg(R.drawable.talk_full_sel);

		} else {
			monitorIntercomButton.setNormalBg(R.drawable.live_btn_broadcast);
			monitorIntercomButton.setSelectedBg(R.drawable.live_btn_broadcast_pre);

			talkButtonScr.setNormalBg(R.drawable.live_btn_broadcast_w);
			talkButtonScr.setSelectedBg(R.drawable.live_btn_broadcast_pre);
		}
		if (bottomFragment != null) {
			bottomFragment.refreshTalkButtons();
		}
	}

	public void onPtzKeyChanged(int key, boolean isDown) {
		// Key codes 8..11 map to zoom out, zoom in, focus far and focus near; other keys are
		// ignored.
		if (key == 8) {
			channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(isDown);
		} else if (key == 9) {
			channelViews[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(isDown);
		} else if (key == 10) {
			channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(isDown);
		} else if (key == 11) {
			channelViews[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(isDown);
		}
	}

	public final void bindDeviceCallback(String devId, int channel) {
		// A null device id registers no callback.
		if (devId == null) {
			return;
		}
		DeviceManager.getInstance().registerListener(devId, this, new DeviceManager.LiveStreamCallback() {
			@Override
			public boolean checkChannel(String dev) {
				for (ChannelWindow channelWindow : getChannelViews(WbsMonitorActivity.this)) {
					if (channelWindow.getDeviceId().equals(dev)
							&& channelWindow.getChannel() == channel) {
						// True only when a matching window is in play state 0; no matching window
						// gives false.
						return channelWindow.getPlayState() == 0;
					}
				}
				return false;
			}

			@Override
			public void onFinish(String dev) {
				WbsMonitorActivity.this.finish();
			}

			@Override
			public void onPausePlay(String dev) {
				for (ChannelWindow channelWindow : getChannelViews(WbsMonitorActivity.this)) {
					if (channelWindow.getDeviceId().equals(dev)) {
						channelWindow.pausePlay();
					}
				}
			}

			@Override
			public void onResumePlay(String dev) {
				for (ChannelWindow channelWindow : getChannelViews(WbsMonitorActivity.this)) {
					if (channelWindow.getDeviceId().equals(dev)) {
						// Only windows in play state 1 are handed back to setChannelItem; windows
						// in other states are left alone.
						if (channelWindow.getPlayState() == 1) {
							setChannelItem(WbsMonitorActivity.this, channelWindow);
						}
					}
				}
			}
		});
	}

    public boolean isScaleReady = false;

    public LinearLayout bottomLayout3;

    public LinearLayout alarmControlsScr;

    public boolean coinTaskAutoStart;

    public ChannelInfoLoader channelInfoLoader;

    public int maxTimes = 8;

    /**
     * Sizes the current player's window for the present mode and returns at once when there is no
     * current player. Two-lens mode needs all three: the cached frame is an SDK_FishEyeFrameSW
     * with st_1_lensType 9, the window scale is below 1, and the channel type is 24.
     */
    public final void applyWindowScale() {
        if (currentPlayer == null) {
            return;
        }
        String devId = currentPlayer.getDevId();
        boolean videoScale = PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false);
        float wndScale = currentPlayer.getWndScale();
        int chnType = currentPlayer.getChnType();
        // The cache key is the device id with the channel number appended, e.g. "abc" and channel
        // 2 give "abc2".
        SDK_FishEyeFrame fishFrame = FishEyeFrameCache.getInstance().getFrame(currentPlayer.getDevId() + currentPlayer.getChannel());
        boolean isFisheye;
        if (fishFrame instanceof SDK_FishEyeFrameSW) {
            isFisheye = ((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 9;
        } else {
            isFisheye = false;
        }
        isTwoLensMode = isFisheye && wndScale < 1 && chnType == 24;
        if (isTwoLensMode) {
            updateBottomFragmentLayout(false);
            // In two-lens mode aspectRatio takes the player's own window scale, so
            // restoreWindowLayout later divides by this value.
            aspectRatio = wndScale;
            Logger.d("dzc", "mWndScale: " + aspectRatio);
        }
        // In full screen, a visible vertical zoom bar forces 16:9. Otherwise the "video_scale"
        // preference for this device keeps the device's own ratio, except in two-lens mode, where
        // a plain resize to the screen is used.
        if (fullScreen2) {
            if (zoomVerticalSeekBar.getVisibility() == View.VISIBLE) {
                currentPlayer.resizeWithScale(16/9.0f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                Logger.d("dzc", "width1: " + ScreenUtils.getScreenWidth(this) + "  height1: " + ScreenUtils.getScreenHeight(this));
            } else if (videoScale && !isTwoLensMode) {
                currentPlayer.resizeWithScale(currentPlayer.getWndScale(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                Logger.d("dzc", "width2: " + ScreenUtils.getScreenWidth(this) + "  height2: " + ScreenUtils.getScreenHeight(this) + " scale" + currentPlayer.getWndScale());
            } else {
                Logger.d("dzc", "width: " + ScreenUtils.getScreenWidth(this) + "  height: " + ScreenUtils.getScreenHeight(this));
                currentPlayer.resize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            }
        } else {
            windowLayoutParams.width = screenWidth;
            // With isScaleReady the height is fixed at 16:9 whatever the device reports, e.g.
            // width 1080 gives 1080 / 1.777 = 607 after the int cast.
            if (isScaleReady) {
                windowLayoutParams.height = (int) (windowLayoutParams.width / (16 / 9.0f));
                Logger.log("tag1", "13 mWndLP.height = " + windowLayoutParams.height);
                defaultHeight = windowLayoutParams.height;
            } else {
                // A square window gets 1:1 only when it is not fisheye. Two-lens uses 8/9, so
                // width 1080 gives height 1215, taller than wide.
                if (isSquareWindow(currentPlayer.getDevId(), currentPlayer.getChannel()) && !isFisheye) {
                    aspectRatio = 1;
                } else if (isTwoLensMode) {
                    aspectRatio = 8/9f;
                } else {
                    aspectRatio = 16/9.0f;
                }
                windowLayoutParams.height = (int) (screenWidth / aspectRatio);
                Logger.log("tag1", "14 mWndLP.height = " + windowLayoutParams.height);
                defaultHeight = windowLayoutParams.height;
            }
            // Both branches set defaultHeight before this resize, so it always holds the last
            // portrait height.
            currentPlayer.resize(screenWidth, defaultHeight);
        }
        // This runs after the resize. Screen mode 1 or 2 is kept as it is; any other mode is
        // replaced by 1, and two-lens drawing is turned on.
        if (isTwoLensMode) {///设置 双镜头
            currentPlayer.setChnType(24);
            int screenMode = currentPlayer.getScreenMode();
            Logger.d("dzc", "screen:" + screenMode);
            if (screenMode != 1 && screenMode != 2) {
                currentPlayer.setScreenMode(1);
                currentPlayer.setTwoLensesDrawMode(1);
                Logger.d("dzc", "setTwoLensesDrawMode:");
            }
        }
        // A window taller than wide, such as the 1080x1215 two-lens case, shows the full-screen
        // button. Otherwise a visible button is hidden and the full-screen layout is switched off.
        if (windowLayoutParams.width < windowLayoutParams.height) {
            monitorScrButton.setVisibility(View.VISIBLE);
            alarmViewUpButton.setVisibility(View.VISIBLE);
        } else if (monitorScrButton.getVisibility() == View.VISIBLE) {
            monitorScrButton.setVisibility(View.GONE);
            // alarmViewUpButton stays visible only while the VR image shows at exactly 9/8. The float
            // comparison matches only when aspectRatio2 was assigned 9 / 8f.
            if (!(aspectRatio2 == (9 / 8f) && vrImageView.getVisibility() == View.VISIBLE)) {
                alarmViewUpButton.setVisibility(View.GONE);
            }
            setFullScreenLayout(false);
        }

    }

    public void onBottomVisibilityChanged(boolean bottomVisible) {
        // By precedence this reads (!bottomVisible && !isPanoramaMode()) || !isCapturePending. So
        // the speed bar shows only while a capture is pending and either the bottom is visible or
        // panorama mode is on.
        playbackProgressBar.setVisibility(!bottomVisible && !isPanoramaMode() || !isCapturePending ? View.GONE : View.VISIBLE);
        if (!bottomVisible) {
            zoomSeekBar.setVisibility(View.GONE);
            zoomVerticalSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only windows with play state 0 get the device listener and callback. A null window array
     * does nothing.
     */
    public final void registerDeviceCallbacks() {
        if (channelWindows == null) {
            return;
        }
        for (var player : channelWindows) {
            if (player.getPlayState() == 0) {
                DeviceManager.getInstance().addDevListener(player.getDevId(), this);
                bindDeviceCallback(player.getDevId(), player.getChannel());
            }
        }
    }

    /**
     * Leaves full screen. The auto-hiding control set is rebuilt from empty. The panel added
     * depends on isCapturePending and alarmMsgMode: 0 or 1 adds bottomContainer, 2 adds
     * alarmControlsScr only while the VR image is gone, and anything else adds fishEyeLayout.
     */
    public final void restoreWindowLayout() {
        fullScreen2 = false;
        StatusBarUtils.showSystemUi(this.getContext(), this.findViewById(android.R.id.content));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM); // 设置左下角
        fishEyeView.setLayoutParams(params);

        // The showing state is read before clearViews, so the bars come back only if they were
        // visible before.
        boolean isFullScreen = layoutHelper.isShowing();
        layoutHelper.clearViews();
        monitorControlsLayout.setVisibility(View.GONE);
        if (isCapturePending) {
            if (this.alarmMsgMode == 0 ||  this.alarmMsgMode == 1) {
                layoutHelper.addView(bottomContainer);
            } else if (this.alarmMsgMode == 2) {
                if (vrImageView.getVisibility() == View.GONE) {
                    layoutHelper.addView(alarmControlsScr);
                }
            } else {
                layoutHelper.addView(fishEyeLayout);
            }
        } else {
            layoutHelper.addView(fishEyeLayout);
            controlLayout.setVisibility(View.VISIBLE);
        }
        layoutHelper.addView(bottomLayout3);
        layoutHelper.addTarget(fullScreenTitleBar);

        layoutHelper.addViewWithAnim(titleBar, R.anim.top_in, R.anim.top_out);

        layoutHelper.addFixedView(barIcon);
        barIcon.setVisibility(View.VISIBLE);
        if (isFullScreen) {
            layoutHelper.show();
            titleBar.setVisibility(View.VISIBLE);
        }

        tipViewScr.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);

        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (fishEyeMenu.getVisibility() == View.VISIBLE) {
            fishEyeMenu.setVisibility(View.GONE);
        }
        // The extra panel is emptied and its checkbox and button are reset, so the next opening
        // starts from nothing.
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
            if (extraPanel.getChildCount() > 0) {
                extraPanel.removeAllViews();
            }
            lightSwitch.setChecked(false);
            btnBottomPanel.setBtnValue(0);
        }

        if (bottomBarView.getVisibility() == View.VISIBLE) {
            bottomBarView.setVisibility(View.GONE);
            playbackSpeedButtonScr.setBtnValue(0);
        }
        ptzButton.setBtnValue(0);
        // The full-screen buttons copy their states back to the portrait ones, keeping audio and
        // capture in step across modes.
        monitorTypeButton.setBtnValue(monitorTypeButtonScr.getBtnValue());
        monitorCaptureButton.setBtnValue(monitorCaptureButtonScr.getBtnValue());
        // With the VR image and a known ratio, height is width times aspectRatio2, e.g. 1080 * 9/8
        // = 1215. Otherwise height is width divided by aspectRatio, e.g. 1080 / (16/9) = 607.
        if (vrImageView.getVisibility() == View.VISIBLE && aspectRatio2 > 0) {
            windowLayoutParams.height = (int) (screenWidth * aspectRatio2);
            windowLayoutParams.width = screenWidth;
        } else {
            windowLayoutParams.height = (int) (screenWidth / aspectRatio);
            windowLayoutParams.width = screenWidth;
        }


        // Clears both window flags that full screen may have set. The system UI was already shown
        // at the top of this method.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // With a capture pending, applyWindowScale recomputes the height and may overwrite the
        // value set above. Otherwise the windows are relaid only while the VR image is hidden.
        if (isCapturePending) {
            applyWindowScale();
        } else {
            if (vrImageView.getVisibility() != View.VISIBLE) {
                findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
                relayoutWindows();
            }
        }
        // A "gsensor_switch" value of 1 restarts the G-sensor on every window, so channelWindows
        // must be non-null here.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (var player : channelWindows) {
                player.startGSensor();
            }
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        updateMiniViewSize();
        if (bottomFragment != null) {
            bottomFragment.onExitFullScreen();
        }
        setViewVisibility(R.id.ll_split_fun, View.VISIBLE);
        if (splitMenu != null) {
            splitMenu.dismiss();
        }

        // Vertical bars belong to full screen, so their horizontal counterparts take over. With a
        // capture pending only the zoom bars remain; otherwise only the scale bars remain.
        if (scaleVerticalSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
        }
        if (isCapturePending) {
            if (zoomVerticalSeekBar.getVisibility() == View.VISIBLE) {
                zoomSeekBar.setVisibility(View.VISIBLE);
                zoomVerticalSeekBar.setVisibility(View.GONE);
            }
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
        } else {
            if (scaleVerticalSeekBar.getVisibility() == View.VISIBLE) {
                scaleSeekBar.setVisibility(View.VISIBLE);
                scaleVerticalSeekBar.setVisibility(View.GONE);
            }
            zoomSeekBar.setVisibility(View.GONE);
            zoomVerticalSeekBar.setVisibility(View.GONE);
        }

    }

    public void resetPanorama() {
        panoramaView.resetView(0);
    }

    /**
     * In split mode the channel list shows only for a maximum split of 4 with more than one page.
     * Four-window mode shows controls and hides panorama views, while single-window mode shows
     * panorama views only for devices flagged in the preference.
     */
    public final void updateViewVisibility() {
        if (splitMode) {
            if (maxSplitCount == 4) {
                if (pageSelected != null && pageSelected.length > 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else if (windowCount == 4) {
            // A one-shot hint: the preference is set false right after the toast, so the hint
            // appears at most once until something sets it true again.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", false)) {
                Toast toast = Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0.0F, 0.15F);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }

            layoutHelper.show();
            bottomFragment.onMultiWindowMode();

            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            if (pageSelected != null && pageSelected.length > 1) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (bitsListenerEnabled) {
                networkSpeedText.setVisibility(View.VISIBLE);
            }
            layoutHelper.show();
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurrentDevId(), false)) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurrentDevId(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops every player before going back to four windows. The fisheye view is removed first and
     * added again after the windows are set up. An initialChannel past the end of channelIds2
     * falls back to group 0. devIds and channelIds2 must be non-empty for the bottom fragment.
     */
    public final void resetToSplitView() {
        windowLayout.removeView(fishEyeView);
        clearPlayers();
        if (bitsListenerEnabled) {
            networkSpeedText.setVisibility(View.VISIBLE);
        }
        windowCount = 4;
        layoutHelper.setAutoHide(true);
        layoutHelper.show();
        multiWinLayout.setViewCount(windowCount);
        showWindowGroup(initialChannel >= channelIds2.length ? 0 : initialChannel);
        for (var player : channelWindows) {
            if (windowCount == 4) {
                player.setSingleWindow(false);
            } else {
                player.setSingleWindow(true);
            }
        }
        addFishEyeView();
        monitorTypeButton.setBtnValue(1);
        monitorTypeButtonScr.setBtnValue(1);
        // In full screen, full screen is entered again so the new window set takes the full
        // layout. Otherwise only the split button is updated.
        if (fullScreen2) {
            enterFullScreen();
        } else {
            updateSplitButton(windowCount);
        }

        if (bottomFragment != null) {
            bottomFragment.setMonitorDevice(devIds[0], channelIds2[0]);
        }
    }

    /**
     * With a capture pending, only the zoom bars are set. maxTimes keeps its previous value,
     * starting at 8, when the bean reports 0 or less. Steps are maxTimes - 1: 8 gives 7 steps with
     * 5 small ticks, while 6 gives 5 steps with 10 small ticks.
     */
    public void onSensorInfo(String devId, int channel, SensorInfoBean bean) {
        if (isCapturePending) {
            if (isScaleReady && !isFinishing()) {
                if (bean.getMaxTimes() > 0) {
                    maxTimes = bean.getMaxTimes();
                }
                zoomSeekBar.setSubCount(maxTimes - 1);
                zoomVerticalSeekBar.setSubCount(maxTimes - 1);
                if (zoomSeekBar.getSubCount() < 7) {
                    zoomSeekBar.setSmallSubCount(10);
                    zoomVerticalSeekBar.setSmallSubCount(10);
                } else {
                    zoomSeekBar.setSmallSubCount(5);
                    zoomVerticalSeekBar.setSmallSubCount(5);
                }
            }
            return;
        }
        // Otherwise the info applies only to the selected window; reports for another device or
        // channel are ignored.
        ChannelWindow currentWindow = channelWindows[multiWinLayout.getSelectedId()];
        if (currentWindow == null) {
            return;
        }
        if (!devId.equals(currentWindow.getDevId()) || channel != currentWindow.getChannel()) {
            return;
        }
        if (bean == null) {
            return;
        }

        // Steps are the device's max times minus one. Without that value, lens type 2 gets 7 and
        // lens type 3 gets 19, and any other lens type keeps the counts already set.
        if (bean.getMaxTimes() > 0) {
            if (scaleSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
                scaleSeekBar.setSubCount(bean.getMaxTimes() - 1);
            }
            if (scaleVerticalSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
                scaleVerticalSeekBar.setSubCount(bean.getMaxTimes() - 1);
            }
        } else {
            if (deviceControl.getLensType() == 2) {
                if (scaleSeekBar.getSubCount() != 7) {
                    scaleSeekBar.setSubCount(7);
                }
                if (scaleVerticalSeekBar.getSubCount() != 7) {
                    scaleVerticalSeekBar.setSubCount(7);
                }
            } else if (deviceControl.getLensType() == 3) {
                if (scaleSeekBar.getSubCount() != 19) {
                    scaleSeekBar.setSubCount(19);
                }
                if (scaleVerticalSeekBar.getSubCount() != 19) {
                    scaleVerticalSeekBar.setSubCount(19);
                }
            }
        }

        // Fewer than 7 steps gives 10 small ticks, and 7 or more gives 5. deviceControl follows
        // the horizontal bar.
        if (scaleSeekBar.getSubCount() < 7) {
            scaleSeekBar.setSmallSubCount(10);
            deviceControl.setSmallSubCount(10);
        } else {
            scaleSeekBar.setSmallSubCount(5);
            deviceControl.setSmallSubCount(5);
        }
        if (scaleVerticalSeekBar.getSubCount() < 7) {
            scaleVerticalSeekBar.setSmallSubCount(10);
        } else {
            scaleVerticalSeekBar.setSmallSubCount(5);
        }
        // The keys are per device and channel, e.g. "SupportScaleTwoLens" + "abc" + 2.
        boolean isScaleTwoMutually = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + currentWindow.getChannel(), false);
        boolean isScaleThreeMutually = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + currentWindow.getChannel(), false);
        if (isScaleTwoMutually || isScaleThreeMutually) {
            // Stream type 0 uses the main sensor and 1 the extra sensor; any other type passes 0.
            int scaleStream = 0;
            if (currentWindow.getStreamType() == 0) {
                scaleStream = bean.getSensorMain();
            } else if (currentWindow.getStreamType() == 1) {
                scaleStream = bean.getSensorExtra();
            }
            deviceControl.setSensorType(scaleStream);
            // firstFrame is cleared after the switch, so a stream mismatch is corrected only once
            // while it stays false.
            if (firstFrame && currentWindow.getStreamType() != bean.getScaleStream()) {
                deviceControl.switchScaleStream(devId, currentWindow.getStreamType(), deviceControl.getScaleValue(), currentWindow.getChannel(), 1);
                firstFrame = false;
            }
            applyScaleSupport(devId, currentWindow);
        }
    }

    public void setWindowState(int state) {
        this.alarmMsgMode = state;
    }

    /**
     * Counts 1, 4 and 9 change the button background; other counts leave it unchanged. selectNum
     * stays 123 unless the count is 9, which gives 14.
     */
    public final void updateSplitButton(int windowCount) {
        int selectNum = 123;
        switch (windowCount) {
            case 1:
                splitSrcButton.setNormalBg(R.drawable.monitor_one_split_sel);
                break;
            case 4:
                splitSrcButton.setNormalBg(R.drawable.monitor_split_sel);
                selectNum = 123;
                break;
            case 9:
                splitSrcButton.setNormalBg(R.drawable.monitor_nine_split_sel);
                selectNum = 14;
                break;
            default:
                break;
        }
        if (bottomFragment != null) {
            bottomFragment.selectMonitorChannel(selectNum);
        }

    }

    /**
     * Acts only with a capture pending. It rebinds the fisheye to the current device and channel,
     * then resumes when play state is 1, or otherwise replays from currentTime when that is
     * positive. A currentTime of 0 leaves playback as it is.
     */
    public final void rebindFishEye() {
        if (currentPlayer == null) {
            return;
        }
        if (isCapturePending) {
            String devId = currentPlayer.getDevId();
            int channel = currentPlayer.getChannel();
            currentPlayer.bindFishEye(devId, channel);
            fishEyeView.setFishShow(devId, channel);
            if (currentPlayer.getPlayState() == 1) {
                currentPlayer.resumePlay();
            } else if (currentTime > 0) {
                playAtTimeOfDay(currentTime);
            }
        }

    }

    public int getChannelType() {
        return currentPlayer != null ? currentPlayer.getChannelType() : 0;
    }

    /**
     * Stops both progress rings and resets both capture buttons before stopping every window. A
     * null window array changes nothing.
     */
    public final void clearPlayers() {
        if (channelWindows == null) {
            return;
        }
        monitorMontage.stop();
        monitorMontage.stop();
        monitorCaptureButton.setBtnValue(0);
        monitorCaptureButtonScr.setBtnValue(0);
        for (ChannelWindow player : channelWindows) {
            player.stopPlay();
        }
    }

    /**
     * Sends one event per window whose play type is not -1. Missing software or hardware strings
     * go out as the text "null" through the "" + concatenation. Any exception stops the remaining
     * reports.
     */
    public final void reportErrorInfo() {
        try {
            for (ChannelWindow win : channelWindows) {
                int type = win.getPlayType();
                String devId = win.getDevId();
                if (type != -1) {
                    String softInfo = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("device_software" + devId, null);
                    String hardInfo = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("device_hardware" + devId, null);
                    new EventTracker(EventCode.PAGE_WBSMONITOR_ERROR_INFO)
                            .addParam("playType", "" + type)
                            .addParam("softInfo", "" + softInfo)
                            .addParam("hardwareInfo", "" + hardInfo)
                            .addParam("devId", devId)
                            .report();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshBottomFragment() {
        bottomFragment.scrollAlarmMsgToStart();
    }

    /**
     * timeOffset counts seconds from midnight of the calendar's date. One is added to the month
     * because Calendar months start at 0. E.g. offset 3600 passes 3600 and that midnight's time
     * value plus 3600.
     */
    public final void playAtTimeOfDay(int timeOffset) {
        startPlaybackAt(timeOffset, FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + timeOffset);
    }

    /**
     * The loading dialog is shown before the request and dismissed on both failure and success.
     * The task dialog opens only while the activity is resumed, but the check event is posted
     * whenever data is present.
     */
    public void requestWatchCoinTask() {
        CloudApi api = ApiFactory.create(CloudApi.class);
        HashMap map = new HashMap<>();
        map.put("taskCode", "WATCH_CLOUD_PLAYBACK"); // 任务 code
        map.put("tz", "" + TimeZone.getDefault().getID()); // 设备时区
        var call = api.finishTask(map);
        LoadingDialogHelper.getInstance(this).show();
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFail(String s) {
                LoadingDialogHelper.getInstance(WbsMonitorActivity.this).dismiss();
            }

            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> apiResponse) {
                if (apiResponse.body().getData() != null) {
                    if (Lifecycle.State.RESUMED == WbsMonitorActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(apiResponse.body().getData()).show(WbsMonitorActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventBus.getDefault().post(new CoinTaskCheckEvent());
                }
                LoadingDialogHelper.getInstance(WbsMonitorActivity.this).dismiss();
            }

        });
    }

    /**
     * The speed bar is reset to 0 and shown even when there is no current player.
     */
    public void startPlaybackAt(int start, int time) {
        playbackProgressBar.setVisibility(View.VISIBLE);
        playbackProgressBar.setProgress(0);
        if (currentPlayer != null) {
            currentPlayer.startPlayback(start, time, null);
        }
    }

    public void resetWindowState() {
        onFishEyeFrame(null, null);
    }

	public boolean forceMainStream;

	public int warnMsgMode;

	public ViewGroup contentGroup;

	public LinearLayout monitorControlsLayout;

	public LinearLayout alarmControlsLayout;

	public LinearLayout controlsLayout;

	/**
	 * The view fades from full to half opacity over 1000 ms. It is made visible when the animation
	 * starts and GONE when it ends. REVERSE only has an effect if the caller sets a repeat count,
	 * because the default count is 0.
	 */
	public Animation createBlinkAnimation(View v) {
		AlphaAnimation a = new AlphaAnimation(1, 0.5f);
		a.setRepeatMode(Animation.REVERSE);
		a.setDuration(1000);
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		return a;
	}

	public final void updateOrientationLock() {
		// The orientation is locked only while in full screen.
		if (fullScreen2) {
			orientationHelper.lockOrientation(this, true);
		}
	}

	public void updateSpeedText(long bytesPerSecond) {
		// A zero speed leaves the previous text in place. Any other value is shown with a "/S"
		// suffix.
		if (bytesPerSecond != 0) {
			networkSpeedText.setText(FileUtils2.formatSpeed(bytesPerSecond) + "/S");
		}
	}

	public final int resolveStreamType(String deviceId, int devType, int channelIndex) {
		boolean dealWithFish;
		int streamType;
		SDK_CONFIG_NET_COMMON_V2 common = new SDK_CONFIG_NET_COMMON_V2();
		// Stream 0 is returned when forceMainStream is set or DevIsSearched returns 1. Otherwise
		// stream 1 is used, unless the channel is marked fish-eye or has one of the listed device
		// types and STREAM_TYPE_IN_LAN is "Main".
		if (forceMainStream || FunSDK.DevIsSearched(deviceId, DataDecoder.encode(common)) == 1) {
			streamType = 0;
		} else {

			// The key joins prefix, device id and channel with no separator, so device "A" on
			// channel 3 reads "is_fishA3".
			dealWithFish = PreferenceHelper.getInstance(this).getBoolean("is_fish" + deviceId + channelIndex, false);
			if (dealWithFish || devType == 0xa || devType == 9 || devType == 0x11) {
				if (com.lib.sdk.bean.StringUtils.contrast(AppConfig.getString(this, "STREAM_TYPE_IN_LAN"), "Main")) {
					streamType = 0;
				} else {
					streamType = 1;
				}
			} else {
				streamType = 1;

			}

		}
		return streamType;
	}

	public final void enterFullScreen() {
		// The portrait size is saved only on the first entry, so calling this again while already
		// full screen keeps the original size.
		if (!fullScreen2) {
			defaultHeight = multiWinLayout.getHeight();
			defaultWidth = multiWinLayout.getWidth();
		}
		findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
		fullScreen2 = true;
		FrameLayout.LayoutParams checkBoxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeView.setLayoutParams(checkBoxParams);
		// The bottom panel depends on warnMsgMode. Modes 0 and 1 animate bottomContainer, and mode
		// 2 animates the alarm controls only while the VR image is hidden. Any other value
		// animates the monitor controls.
		if (isCapturePending) {
			if (warnMsgMode == 0 || warnMsgMode == 1) {
				layoutHelper.animateView(bottomContainer, R.anim.bottom_in, R.anim.bottom_out);
			} else if (warnMsgMode == 2) {
				if (vrImageView.getVisibility() == View.GONE) {
					layoutHelper.animateView(alarmControlsLayout, R.anim.bottom_in, R.anim.bottom_out);
				}
			} else {
				layoutHelper.animateView(monitorControlsLayout, R.anim.bottom_in, R.anim.bottom_out);
			}
		} else if (vrImageView.getVisibility() == View.GONE) {
			layoutHelper.animateView(monitorControlsLayout, R.anim.bottom_in, R.anim.bottom_out);
		}
		layoutHelper.animateView(fullScreenTitleBar, R.anim.top_in, R.anim.top_out);
		layoutHelper.hideView(titleBar);
		findViewById(R.id.ll_function).setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
		tipViewScr.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
		layoutHelper.animateView(controlsLayout, R.anim.push_left_in, R.anim.push_left_out);
		barIcon.setVisibility(View.GONE);
		layoutHelper.showLayout();
		// The full-screen buttons copy the current state of their portrait counterparts so both
		// layouts show the same value.
		monitorCaptureButtonScr.setBtnValue(monitorCaptureButton.getBtnValue());
		monitorTypeButtonScr.setBtnValue(monitorTypeButton.getBtnValue());
		windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 全屏隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		gSensorButtonScr.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
		if (isCapturePending) {
			applyWindowScale();
		} else {
			relayoutWindows();
		}
		// Sensors are registered on every window only when the stored gsensor_switch is exactly 1.
		if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
			for (ChannelWindow channelWindow : channelWindows) {
				channelWindow.registerSensor();
			}
		}
		updateMiniViewSize();
		bottomFragment.resetMonitorView();
		bottomFragment.dismissFunctionView();
		setViewVisibility(R.id.ll_split_fun, View.GONE);
		if (splitMenu != null) {
			splitMenu.dismiss();
		}
		// In full screen the horizontal seek bars are swapped for their vertical versions. Only
		// the bar belonging to the current mode (capture zoom or lens scale) is kept visible.
		if (scaleSeekBar.getVisibility() == View.VISIBLE) {
			scaleSeekBar.setVisibility(View.GONE);
			scaleVerticalSeekBar.setVisibility(View.VISIBLE);
		}
		if (isCapturePending) {
			if (zoomSeekBar.getVisibility() == View.VISIBLE) {
				zoomSeekBar.setVisibility(View.GONE);
				zoomVerticalSeekBar.setVisibility(View.VISIBLE);
			}
			scaleSeekBar.setVisibility(View.GONE);
			scaleVerticalSeekBar.setVisibility(View.GONE);
		} else {
			if (scaleSeekBar.getVisibility() == View.VISIBLE) {
				scaleSeekBar.setVisibility(View.GONE);
				scaleVerticalSeekBar.setVisibility(View.VISIBLE);
			}
			zoomSeekBar.setVisibility(View.GONE);
			zoomVerticalSeekBar.setVisibility(View.GONE);
		}
		if (bottomFragment != null) {
			bottomFragment.resetAlarmMsg();
		}
	}

	public void showNormalLayout(String msgData) {
		multiWinLayout.setVisibility(View.VISIBLE);
		playbackLayout.setVisibility(View.GONE);
		vrImageView.setVisibility(View.GONE);
		batteryView.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.GONE);
		playbackSpeedText.setVisibility(View.GONE);
		if (currentPlayer != null) {
			currentPlayer.stopAndMute();
			currentPlayer.resetWnd();
		}
		// The selected window is reloaded only when its state is non-zero. Playback rebuilds the
		// light boxes, while live view reloads the device config and opens the streams that
		// playRecordRange released.
		if (channelWindows[multiWinLayout.getSelectedId()].getState() != 0) {
			if (isPlayback) {
				initLightBoxes();
			} else {
				configLoader.loadConfig(channelWindows[multiWinLayout.getSelectedId()].getDeviceId(), true);
				resumeChannelWindows();
			}
		}
		findViewById(R.id.monitor_controls_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.playback_controls_layout).setVisibility(View.GONE);
		Logger.debug("tag1", "2 mPlaybackType gone");
		findViewById(R.id.alarm_msg_controls_layout).setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		layoutHelper.animateView(bottomLayout, R.anim.bottom_in, R.anim.bottom_out);
		controlLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
		if (bottomFragment != null) {
			bottomFragment.pauseAlarmMsg();
		}

		// Resized only outside full screen, and only while the box is at least as tall as it is
		// wide, as it is after enterFullScreen sets both sides to MATCH_PARENT.
		if (!fullScreen2 && windowLayoutParams.height >= windowLayoutParams.width) {
			windowLayoutParams.width = screenWidth;
			// 1.7777778 is 16/9, so the preview keeps a 16:9 box in portrait. For example, a
			// screenWidth of 1080 gives 1080 / 1.7777778 = 607.5, which the cast truncates to a
			// height of 607.
			defaultHeight = (int) (windowLayoutParams.width / 1.7777778f);
			windowLayoutParams.height = defaultHeight;
		}
	}

	public boolean onZoomChanged(int index, float multiple, float value) {
		// 防止数组越界
		if (index >= channelWindows.length) {
			return false;
		}

		// A multiple of 1 gives a ratio of 0, and 1.5 gives 0.5.
		float zoomRatio = multiple - 1f;
		boolean isZooming = scaleSeekBar.getVisibility() == View.VISIBLE || scaleVerticalSeekBar.getVisibility() == View.VISIBLE;
		if (isZooming) {
			boolean supportZoom1 = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + channelWindows[index].getDeviceId() + channelWindows[index].getChannel(), false);
			boolean supportZoom2 = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + channelWindows[index].getDeviceId() + channelWindows[index].getChannel(), false);
			// The device computes the zoom only for single-lens channels. false is returned only
			// when a seek bar is visible, the channel has neither two- nor three-lens scaling, and
			// the ratio is not negative. Every other case returns true.
			if (!supportZoom1 && !supportZoom2) {
				int progress = deviceControl.computeZoom(channelWindows[index], zoomRatio, channelWindows[index].getChannel(), 1);
				scaleSeekBar.setProgress(progress);
				scaleVerticalSeekBar.setProgress(progress);

				if (zoomRatio >= 0) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onTimeout() {
		LoadingDialogHelper.getInstance(this).dismiss();
	}

	@Override
	public void onError() {
		LoadingDialogHelper.getInstance(this).dismiss();
	}

	@Override
	public void onChannelSelected(int position) {
		// The old channel is read before anything changes, so the toggle check below can compare
		// it with the new selection.
		int oldChannel = channelWindows[0].getChannel();
		registerDeviceCallbacks();
		if (channelWindows[0].getState() == 13) {
			channelWindows[0].refreshChannel();
		} else {
			// An out-of-range position falls back to the first id. With an empty channelIds,
			// get(0) throws IndexOutOfBoundsException.
			if (position <= channelIds.size() - 1 && position >= 0) {
				DataCenter.getInstance().setCurrentChannel(channelIds.get(position));
			} else {
				DataCenter.getInstance().setCurrentChannel(channelIds.get(0));
			}
			SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
			if (devInfo != null) {
				// Channels are stored 0-based and shown 1-based, so channel 0 appears as "1".
				titleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
				fullScreenTitleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
			}
		}
		bottomFragment.setMonitorDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
		channelWindows[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getCurrentChannel());
		updateDeviceState(DataCenter.getInstance().getCurrentDevId());
		// 选中的仍是原通道时切换控制栏的显示
		if (oldChannel == DataCenter.getInstance().getCurrentChannel()) {
			if (layoutHelper.isShowing()) {
				layoutHelper.hideLayout();
			} else {
				layoutHelper.showLayout();
			}
			fishEyeView.refresh();
		}
	}

	/**
	 * The result is a percentage from 0 to 100. -1 is returned for null or unparsable JSON, a
	 * missing Electricity field, or a value outside 0..100.
	 */
	public int parseElectricity(String json) {
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			if (jsonObject == null) {
				return -1;
			}
			Integer electricity = jsonObject.getInteger("Electricity");
			if (electricity != null && electricity <= 100 && electricity >= 0) {
				return electricity;
			}
			return -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void updateChannelTitle(int newChannelIndex) {
		SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(
				devIds[0]);
		titleBar.setTitleText(deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (newChannelIndex + 1) + ")");
		fullScreenTitleBar.setTitleText(deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (newChannelIndex + 1) + ")");
	}

	public static void emptyClickHandler(View v) {
	}

	@Override
	public void onPermissionGranted(PermissionResult result) {
	}

	@Override
	public void onPermissionDenied(PermissionResult result) {
	}

	@Override
	public void onPermissionResult(boolean granted, PermissionResult result) {
	}

	public void onDataReceived(int type, int length, byte[] data) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	public void onSwitchChanged(boolean isChecked) {
	}

	public void onViewTouched(View v, MotionEvent event) {
	}

	public void onDeviceEvent(String deviceId) {
	}

	public class AutoRotateObserver extends ContentObserver {
		public ContentResolver resolver = getContentResolver();

		public AutoRotateObserver(Handler handler) {
			super(handler);

		}

		public void register() {
			// An earlier registration is dropped first, so repeated calls keep one.
			resolver.unregisterContentObserver(this);
			resolver.registerContentObserver(Settings.System
					.getUriFor("accelerometer_rotation"), false, this);
		}

		public void unregister() {
			resolver.unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			// The setting change is handled on uiHandler. With auto-rotate on, the orientation is
			// unlocked. With it off, the orientation is locked, full screen is left, and the
			// orientation state is refreshed.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (OrientationHelper.isAutoRotateOn() == 1) {
						getOrientationHelper(WbsMonitorActivity.this).unlockOrientation(WbsMonitorActivity.this);
					} else {
						getOrientationHelper(WbsMonitorActivity.this).lockOrientation(WbsMonitorActivity.this, true);
						setFullScreen(WbsMonitorActivity.this, false);
						restoreWindowLayout(WbsMonitorActivity.this);
					}
				}
			});
		}
	}

	public class NetworkChangeReceiver extends BroadcastReceiver {
		public boolean isFirstReceive = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts are ignored unless this activity is on top.
			if (!AppUtils.isTopActivity(context, WbsMonitorActivity.class.getName())) {
				return;
			}
			// All pending callbacks on uiHandler are cleared, including ones posted by other code
			// such as AutoRotateObserver, so only the latest network change is handled.
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					ConnectivityManager connectivityManager = (ConnectivityManager)
							getSystemService(CONNECTIVITY_SERVICE);
					if (connectivityManager == null) {
						return;
					}
					NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null) {
						// The network type is recorded before the first-receive check. The first
						// broadcast after registration therefore only stores the type and triggers
						// no reconnect.
						setPendingIndex(WbsMonitorActivity.this, networkInfo.getType());
						if (isFirstReceive) {
							isFirstReceive = false;
							return;
						}
						if (networkInfo.isConnected() && networkInfo.isAvailable()) {
							// For supported devices, playback is stopped and the device is logged
							// out instead of restarting the preview.
							if (DeviceCapabilityHelper.isSupported(getChannelIds(WbsMonitorActivity.this)[0])) {
								getChannelViews(WbsMonitorActivity.this)[0].stopPlay();
								FunSDK.DevLogout(-1, getChannelNames(WbsMonitorActivity.this)[0], 0);
								getOrientationHelper(WbsMonitorActivity.this).lockOrientation(WbsMonitorActivity.this, true);
								return;
							}
							startAllPlayers(WbsMonitorActivity.this);
							// After the preview restarts, the selected index is reset to -1.
							setSelectedIndex(WbsMonitorActivity.this, -1);
						} else {
							Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}


	}

    // Static accessors, one field each.
    public static String[] getDevIds(WbsMonitorActivity activity) {
        return activity.devIds;
    }

    public static int[] getChannelStates(WbsMonitorActivity activity) {
        return activity.channelStates;
    }

    public static MultiWinLayout getMultiWinLayout(WbsMonitorActivity activity) {
        return activity.multiWinLayout;
    }

    public static ImageView getChargingIcon(WbsMonitorActivity activity) {
        return activity.chargingIcon;
    }

    public static ImageView getSignalIcon(WbsMonitorActivity activity) {
        return activity.signalIcon;
    }

    public static HashMap<String, Boolean> getAbilityRequestMap(WbsMonitorActivity activity) {
        return activity.abilityRequestMap;
    }

    public static TextView getRateText(WbsMonitorActivity activity) {
        return activity.rateText;
    }

    public static ButtonCheck getTalkButton(WbsMonitorActivity activity) {
        return activity.talkButton;
    }

    public static ButtonCheck getSoundButton(WbsMonitorActivity activity) {
        return activity.monitorVoiceButton;
    }

    public static OPMultiChannelSplit getMultiChannelSplit(WbsMonitorActivity activity) {
        return activity.multiChannelSplit;
    }

    public static LinearLayout getExtraPanel(WbsMonitorActivity activity) {
        return activity.extraPanel;
    }

    public static boolean isAutoPlay(WbsMonitorActivity activity) {
        return activity.autoPlay;
    }

    public static void setCurrentTime(WbsMonitorActivity activity, int value) {
        activity.currentTime = value;
    }

    public static int getCurrentTime(WbsMonitorActivity activity) {
        return activity.currentTime;
    }

    public static SwitchFishEyeView getFishEyeView(WbsMonitorActivity activity) {
        return activity.fishEyeView;
    }

    public static long getLastTimestamp(WbsMonitorActivity activity) {
        return activity.lastTimestamp;
    }

    public static void setLastTimestamp(WbsMonitorActivity activity, long value) {
        activity.lastTimestamp = value;
    }

    public static ButtonCheck getPlaybackStopButton(WbsMonitorActivity activity) {
        return activity.playbackStopButton;
    }

    public static int getPendingIndex(WbsMonitorActivity activity) {
        return activity.pendingIndex;
    }

    public static LinearLayout getNoticeLayout(WbsMonitorActivity activity) {
        return activity.noticeMessageLayout;
    }

    public static CheckBox getLightSwitch(WbsMonitorActivity activity) {
        return activity.lightSwitch;
    }

    public static ButtonCheck getAlarmButton(WbsMonitorActivity activity) {
        return activity.alarmButton;
    }

    public static ExtraSpinner<Integer> getChannelSpinner(WbsMonitorActivity activity) {
        return activity.channelSpinner;
    }

    public static ButtonCheck getStreamButton(WbsMonitorActivity activity) {
        return activity.monitorTypeButton;
    }

    public static TipView getStreamTipView(WbsMonitorActivity activity) {
        return activity.tipView;
    }

    public static TipView getPresetTipView(WbsMonitorActivity activity) {
        return activity.tipViewScr;
    }

    public static String getFromActivity(WbsMonitorActivity activity) {
        return activity.fromActivity;
    }

    public static OrientationHelper getOrientationHelper(WbsMonitorActivity activity) {
        return activity.orientationHelper;
    }

    public static ChannelWindow[] getChannelViews(WbsMonitorActivity activity) {
        return activity.channelViews;
    }

    public static TextView getDisplayModeText(WbsMonitorActivity activity) {
        return activity.displayModeText;
    }

    public static RingProgressView getRecordProgress(WbsMonitorActivity activity) {
        return activity.monitorMontage;
    }

    public static RingProgressView getLandRecordProgress(WbsMonitorActivity activity) {
        return activity.monitorMontageScr;
    }

    public static LensController getLensController(WbsMonitorActivity activity) {
        return activity.lensController;
    }

    public static void setScaleValue(WbsMonitorActivity activity, float value) {
        activity.scaleValue = value;
    }

    public static void setScaleBase(WbsMonitorActivity activity, float value) {
        activity.scaleBase = value;
    }

    public static ChannelController getChannelController(WbsMonitorActivity activity) {
        return activity.channelController;
    }

    public static float getScaleBase(WbsMonitorActivity activity) {
        return activity.scaleBase;
    }

    public static XMScaleVerticalSeekBar getScaleVerticalSeekBar(WbsMonitorActivity activity) {
        return activity.scaleVerticalSeekBar;
    }

    public static MultiWinLayout accessMultiWinLayout(WbsMonitorActivity activity) {
        return activity.multiWinLayout;
    }

    public static WbsMonitorBottomFragment accessBottomFragment(WbsMonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static ChannelWindow[] accessChannelWindows(WbsMonitorActivity activity) {
        return activity.channelWindows;
    }

    public static int[] accessDevTypes(WbsMonitorActivity activity) {
        return activity.devTypes;
    }

    public static Handler accessHandler(WbsMonitorActivity activity) {
        return activity.handler;
    }

    public static void updateSignalIcon(WbsMonitorActivity activity, int level, ChannelWindow window) {
        activity.setWndWifiIcon(level, window);
    }

    public static ButtonCheck accessTalkButton(WbsMonitorActivity activity) {
        return activity.talkButton;
    }

    public static String getDeviceName(WbsMonitorActivity activity) {
        return activity.deviceName;
    }

    public static void setPendingIndex(WbsMonitorActivity activity, int value) {
        activity.pendingIndex = value;
    }

    public static WbsMonitorBottomFragment bottomFragmentOf(WbsMonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static int currentWindowOf(WbsMonitorActivity activity) {
        return activity.currentWindow;
    }

    public static int maxSplitCountOf(WbsMonitorActivity activity) {
        return activity.maxSplitCount;
    }

    public static SplitRelativeLayout splitLayoutOf(WbsMonitorActivity activity) {
        return activity.splitLayout;
    }

    public static XMScaleSeekBar zoomSeekBarOf(WbsMonitorActivity activity) {
        return activity.zoomSeekBar;
    }

    public static LensController getDeviceControl(WbsMonitorActivity activity) {
        return activity.deviceControl;
    }

    public static int getAlarmMode(WbsMonitorActivity activity) {
        return activity.alarmMsgMode;
    }

    public static ChannelController getPlayer(WbsMonitorActivity activity) {
        return activity.currentPlayer;
    }

    public static BubbleSeekBar getProgressBar(WbsMonitorActivity activity) {
        return activity.playbackProgressBar;
    }

    public static boolean isSeeking(WbsMonitorActivity activity) {
        return activity.seeking;
    }

    public static TextView getSpeedText(WbsMonitorActivity activity) {
        return activity.networkSpeedText;
    }

    public static ButtonCheck accessVoiceButton(WbsMonitorActivity activity) {
        return activity.monitorVoiceButton;
    }

    public static ButtonCheck accessIntercomButton(WbsMonitorActivity activity) {
        return activity.monitorIntercomButton;
    }

    public static ButtonCheck getLandscapeSoundButton(WbsMonitorActivity activity) {
        return activity.monitorVoiceButtonScr;
    }

    public static ButtonCheck getSnapshotButton(WbsMonitorActivity activity) {
        return activity.monitorSnapshotButton;
    }

    // ------------------------------------------------------------------------------------------
    // Each member below works on the fields and views above; where the class already has a
    // member of the same meaning, it passes on to it.
    // ------------------------------------------------------------------------------------------

    /** The talking tip shown while the talk button is held. */
    public TalkTipHelper talkTipHelper;

    /** Stream type (0 main, 1 extra) last chosen per channel index; null until a page records one. */
    public int[] streamTypes;

    /** Tells the talk listener's device login dialog to log in by itself, so the window replays. */
    @Override
    public boolean isAutoLogin() {
        return true;
    }

    /**
     * Talk goes to one channel (intercom) rather than to every channel at once (broadcast): always
     * for a single-channel device, and for a multi-channel one while a single window is shown.
     */
    @Override
    public boolean isIntercomMode() {
        return !isChannelMode() || isSingleWindow();
    }

    /** Per channel: whether a successful state report has arrived since the page opened. */
    public static boolean[] getChannelOpenedFlags(WbsMonitorActivity activity) {
        if (activity.channelSelected == null || activity.channelSelected.length < activity.getChannelCount()) {
            activity.channelSelected = new boolean[Math.max(activity.getChannelCount(),
                    activity.devChnIds != null ? activity.devChnIds.length : 0)];
        }
        return activity.channelSelected;
    }

    public static void handlePlaySuccess(WbsMonitorActivity activity, ChannelWindow window) {
        activity.onWindowPlaySuccess(window);
    }

    /**
     * A window's stream came up: it gets its player callback (light and device controls) and,
     * when it is the selected window, the shared controls follow it.
     */
    public final void onWindowPlaySuccess(ChannelWindow window) {
        if (window == null) {
            return;
        }
        ensurePlayerCallback(window);
        int selected = multiWinLayout.getSelectedId();
        if (channelWindows != null && selected < channelWindows.length && channelWindows[selected] == window) {
            updateWindowButtons(selected);
            calculateButtonStates();
        }
    }

    /** A stream of the given device started on the window holding this play handle. */
    public void onPlaySuccess(String deviceId, int playHandle) {
        ChannelWindow window = findWindowByHandle(playHandle);
        if (window != null && (deviceId == null || deviceId.equals(window.getDevId()))) {
            onWindowPlaySuccess(window);
        }
    }

    /** The channel shown by the window holding this play handle shows its known state again. */
    public final void updateChannelState(int playHandle) {
        ChannelWindow window = findWindowByHandle(playHandle);
        if (window == null) {
            return;
        }
        int channel = window.getChannel();
        int state = devChnStates != null && channel >= 0 && channel < devChnStates.length ? devChnStates[channel] : 4;
        updateChannelState(channel, state);
    }

    private ChannelWindow findWindowByHandle(int playHandle) {
        if (channelWindows == null) {
            return null;
        }
        for (ChannelWindow window : channelWindows) {
            if (window != null && window.getPlayHandle() == playHandle) {
                return window;
            }
        }
        return null;
    }

    /** A multi-channel device (base station, NVR): talk and playback go to one channel. */
    public final boolean isChannelMode() {
        if (devIds == null || devIds.length == 0 || devIds[0] == null) {
            return false;
        }
        return DeviceTypeUtils.isMultiChannelDev(DataCenter.getInstance().getDevType(devIds[0]));
    }

    /** All these permissions are granted; otherwise they are asked for, with the reason, and false is answered. */
    public static boolean invokeCheckPermissions(WbsMonitorActivity activity, String reason, String[] permissions) {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission)
                    != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                activity.requestPermission(reason, permissions);
                return false;
            }
        }
        return true;
    }

    /** The handler that holds the talk's pending work (the low-power talk reminder). */
    public static Handler getTalkHandler(WbsMonitorActivity activity) {
        return accessHandler(activity);
    }

    public static TalkTipHelper getTalkTipHelper(WbsMonitorActivity activity) {
        if (activity.talkTipHelper == null) {
            activity.talkTipHelper = new TalkTipHelper();
        }
        return activity.talkTipHelper;
    }

    /** Per channel state as the device reported it (8 is asleep). */
    public static int[] getSleepStates(WbsMonitorActivity activity) {
        return activity.devChnStates;
    }

    public static int[] getStreamTypes(WbsMonitorActivity activity) {
        return activity.streamTypes;
    }

    public static void invokeUpdateStreamType(WbsMonitorActivity activity, int channelIndex, int streamType) {
        activity.updateStreamType(channelIndex, streamType);
    }

    /** Records the stream type of a channel, so a page built later plays it the same way. */
    public final void updateStreamType(int channelIndex, int streamType) {
        if (channelIndex < 0) {
            return;
        }
        if (streamTypes == null || channelIndex >= streamTypes.length) {
            int length = Math.max(channelIndex + 1, getChannelCount());
            streamTypes = streamTypes == null ? new int[length] : Arrays.copyOf(streamTypes, length);
        }
        streamTypes[channelIndex] = streamType;
    }

    /** Split mode pages its channels: 0 back, 1 forward from the given first split channel. */
    public void onSplitPageTurn(int direction, int firstChannel) {
        switchSplitChannel(direction, firstChannel);
    }

    public void updateLayoutState(boolean fullScreen) {
        updateBottomFragmentLayout(fullScreen);
    }

    /**
     * The current channel follows the selected window (channel -1) or the given channel: the
     * data center, the bottom panel and the page marks are updated.
     */
    public void updateSelectedChannel(int channel) {
        if (channelWindows == null || channelWindows.length == 0) {
            return;
        }
        int selected = multiWinLayout.getSelectedId();
        if (channel < 0) {
            channel = channelWindows[Math.min(selected, channelWindows.length - 1)].getChannel();
        }
        DataCenter.getInstance().setCurDevId(devIds[0]);
        DataCenter.getInstance().setCurChnId(channel);
        if (bottomFragment != null) {
            bottomFragment.setDevChannel(devIds[0], channel);
        }
        updateSplitGridSelection();
        updatePlayerView(selected);
    }

    /** Every window of the page starts its live stream. */
    public void startAllPlayers() {
        if (channelWindows == null) {
            return;
        }
        for (ChannelWindow window : channelWindows) {
            if (window != null) {
                window.startPlay();
            }
        }
    }

    /**
     * The page is in front: each window whose camera is online (4) or asleep (8) opens its
     * stream (a sleeping camera of the base station wakes when its stream is asked for), as the
     * page switch does for the windows it shows.
     */
    public final void resumeChannelWindows() {
        if (channelWindows == null) {
            return;
        }
        for (ChannelWindow window : channelWindows) {
            if (window == null) {
                continue;
            }
            int channel = window.getChannel();
            int state = devChnStates != null && channel >= 0 && channel < devChnStates.length ? devChnStates[channel] : 4;
            if (state == 8 || state == 4) {
                window.refresh();
            }
        }
    }

    /** The windows of the page play again (after a stream type change). */
    public void startPlayback() {
        clearPlayers();
        startAllPlayers();
    }

    /** A window reported a new channel state. */
    public void onWindowStateChanged(int state, ChannelWindow window) {
        if (window != null) {
            updateChannelState(window.getChannel(), state);
        }
    }

    /** The manual alarm dialog's stop button: the siren stops on the device and here. */
    public void onAlertDialogClick(View view) {
        delayHandler.removeCallbacksAndMessages(null);
        sendManualAlarm(false);
        if (alertDialog2 != null) {
            alertDialog2.stop();
        }
        if (manualSwitch != null) {
            manualSwitch.setChecked(false);
        }
        if (playbackSpeedButton != null) {
            playbackSpeedButton.setBtnValue(0);
        }
    }

    /** Record playback (alarm mode 0 or 1) rather than an alarm message's clip (mode 2). */
    public boolean isPlaybackActive() {
        return alarmMsgMode != 2;
    }

    /** The PTZ controls are shown: their direction pictures follow the device's abilities. */
    public void configurePtzControls() {
        initPtzDirection();
    }

    /** The split's channels changed: the windows take their state again and, when asked, the selected one replays. */
    public void refreshPlayers(boolean replay) {
        updateWindowsExcept(-1);
        if (replay && players != null && multiWinLayout.getSelectedId() < players.length) {
            players[multiWinLayout.getSelectedId()].replay();
        }
    }

    public void updateDeviceInfo(String deviceId) {
        updateDeviceState(deviceId);
    }

    /**
     * The device's controls follow the window that plays it: current device, button states,
     * light buttons and the bottom panel's talk state.
     */
    public void updateDeviceState(String deviceId) {
        if (deviceId != null) {
            DataCenter.getInstance().setCurDevId(deviceId);
        }
        if (bottomFragment != null) {
            calculateButtonStates();
            bottomFragment.refreshState();
        }
        if (multiWinLayout != null) {
            updatePlayerView(multiWinLayout.getSelectedId());
        }
    }

    /** The split layout shows this many windows. */
    public void applySplitWindows(int count) {
        setSplitCount(count);
        updateSplitButton(count);
        updateSplitGridSelection();
    }

    public void setSplitCount(int count) {
        splitCount = count;
    }

    /** The channel the playback page searches. */
    public static int getChannelIndex(WbsMonitorActivity activity) {
        if (activity.currentPlayer != null) {
            return activity.currentPlayer.getChannel();
        }
        return DataCenter.getInstance().getCurChnId();
    }

    /** A double tap on the played record keeps its controls up. */
    public static void onVideoTapped(WbsMonitorActivity activity) {
        if (activity.layoutHelper != null) {
            activity.layoutHelper.resetHideTimer();
        }
    }

    public static boolean isFishEyeMode(WbsMonitorActivity activity) {
        return activity.currentPlayer != null && activity.currentPlayer.isFishEye();
    }

    /** A two-lens picture in one stream can be split into its halves. */
    public static boolean isTwoLensMode(WbsMonitorActivity activity) {
        return activity.isTwoLensMode;
    }

    /** The record's lens reported its zoom range (onSensorInfo). */
    public static boolean isVideoZoomable(WbsMonitorActivity activity) {
        return activity.isScaleReady;
    }

    /** The screen plays a record (the mode setPtzMode records). */
    public static boolean isPtzEnabled(WbsMonitorActivity activity) {
        return activity.isCapturePending;
    }

    /** The record zoom's largest factor. */
    public static int getMaxTimes(WbsMonitorActivity activity) {
        return activity.maxTimes;
    }

    /** The zoom bars moved to this step: it is kept as the scale value. */
    public static void computeScale(WbsMonitorActivity activity, int progress) {
        setScaleValue(activity, (float) progress);
    }

    /** The PTZ panel that a tap on the video closes. */
    public static LinearLayout getPtzLayout(WbsMonitorActivity activity) {
        return activity.ptzLayout;
    }

    /** A record starts again: its zoom goes back to 1 and the lens mode is set up on its first lens frame. */
    public static void resetPlaybackState(WbsMonitorActivity activity) {
        activity.scaleValue = 0.0F;
        activity.scaleBase = 1.0F;
        if (activity.zoomSeekBar != null) {
            activity.zoomSeekBar.setProgress(0);
        }
        if (activity.zoomVerticalSeekBar != null) {
            activity.zoomVerticalSeekBar.setProgress(0);
        }
        activity.pending = true;
    }

    public static void setPlayIndex(WbsMonitorActivity activity, int position) {
        activity.playPosition = position;
    }

    /** The record ended and does not play again: the player stops and its buttons show stopped. */
    public static void onPlayEnded(WbsMonitorActivity activity) {
        if (activity.fishEyeView != null) {
            activity.fishEyeView.release();
        }
        if (activity.currentPlayer != null) {
            activity.currentPlayer.stop();
        }
        getPlaybackStopButton(activity).setBtnValue(0);
        getPlaybackStopButton(activity).setBtnValue(0);
        if (activity.layoutHelper != null) {
            activity.layoutHelper.setPlayState(false);
        }
    }

    /** The fisheye mode of the record is still to be set up on its next lens frame. */
    public static boolean needsLensSetup(WbsMonitorActivity activity) {
        return activity.pending;
    }

    public static void setPendingLensSetup(WbsMonitorActivity activity, boolean pending) {
        activity.pending = pending;
    }

    public static void rebindFishEye(WbsMonitorActivity activity) {
        activity.rebindFishEye();
    }

    /** Dark status bar icons are shown (true) or light ones over the video's dark colour (false). */
    public void setStatusBarVisible(boolean visible) {
        StatusBarUtils.setLightStatusBar(this, visible);
    }

    /** The status bar takes the video's background colour. */
    public void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, com.see.iot.R.color.video_color);
    }

    /** The selected window starts talking. */
    public void startTalk() {
        ChannelWindow window = players[multiWinLayout.getSelectedId()];
        window.startTalk();
        window.setTalking(true);
        talkButton.setBtnValue(1);
        talkButtonFull.setBtnValue(1);
        if (bottomFragment != null) {
            bottomFragment.setTalkPressed(true);
        }
    }

    /** The extra lens takes the place of the picture-quality buttons. */
    public void hideExtraControls() {
        monitorTypeButton.setVisibility(View.GONE);
        monitorTypeButtonScr.setVisibility(View.GONE);
    }

    /** After a touch on the mini view the split layout comes back when the split shows several windows. */
    public void restoreSplitMode() {
        if (splitMode && splitLayout != null && maxSplitCount > 1 && splitLayout.getVisibility() != View.VISIBLE) {
            splitLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The device configs that do not need the views: the intelligent alert config and the last snapshot. */
    public void initDevConfig() {
        initSecurityConfig();
        initChannelSnapshot();
    }

    /** The preview's aspect ratio for this screen, before the views are laid out. */
    public void initLayout() {
        computeLayoutRatio();
    }

    public void refreshWindows() {
        relayoutWindows();
    }

    public void refreshWindowLayout() {
        relayoutWindows();
    }

    /** State 20 of one window (found by its play handle): the windows are laid out again. */
    private void handleWindowEvent(int windowId) {
        relayoutWindows();
    }

    /** Marks the page strip: -1 marks the page of the shown windows, otherwise the given page. */
    public void selectPage(int page) {
        if (page < 0 || pageSelected == null) {
            updateSplitGridSelection();
            return;
        }
        Arrays.fill(pageSelected, false);
        if (page < pageSelected.length) {
            pageSelected[page] = true;
        }
        if (channelGridAdapter != null) {
            channelGridAdapter.setPageSelected(pageSelected);
        }
    }

    /** The loop view starts again over the new window set. */
    public void restartLoop() {
        clearPlayers();
        startAllPlayers();
    }

    public void refreshButtonState() {
        calculateButtonStates();
    }

    /** The HD buttons show the stream type of the window at this index. */
    public void updateWindowButtons(int index) {
        if (players == null || index < 0 || index >= players.length) {
            return;
        }
        int value = players[index].getStreamType() == 0 ? 1 : 0;
        monitorScrButton.setBtnValue(value);
        fullSrcButton.setBtnValue(value);
    }

    /** The bottom panel follows the full-screen state. */
    public void onFullScreenChanged(boolean fullScreen) {
        this.fullScreen = fullScreen;
        updateBottomFragmentLayout(fullScreen);
    }

    /** The intelligent alert config as the device has it (the manual alarm's duration). */
    public SecurityConfigManager.Callback securityCallback = new SecurityConfigManager.Callback() {
        @Override
        public void onSecurityConfig(String deviceId, IntelliAlertAlarmBean config) {
            if (config != null) {
                intelliAlertBean = config;
            }
        }
    };

    /** The device's latest snapshot stands in the single window until the video plays. */
    public ChannelSnapshotManager.Listener snapshotListener = new ChannelSnapshotManager.Listener() {
        @Override
        public void onSnapshot(String deviceId, String path) {
            if (previewImage == null || path == null || devIds == null || !devIds[0].equals(deviceId)) {
                return;
            }
            ImageLoader.load(WbsMonitorActivity.this, previewImage, path);
            boolean playing = channelWindows != null && channelWindows.length > 0
                    && channelWindows[multiWinLayout.getSelectedId()].getPlayState() == 0;
            previewImage.setVisibility(windowCount == 1 && !playing ? View.VISIBLE : View.GONE);
        }
    };

    /** Swiping past the single window loads the next (1) or previous (-1) group of channels. */
    public MultiWinLayout.OnLoadNextGroupListener loadNextGroupListener = new MultiWinLayout.OnLoadNextGroupListener() {
        @Override
        public void onLoadNextGroup(int direction) {
            if (channelViews == null || channelViews.length == 0) {
                return;
            }
            int next = channelViews[0].getChnIndex() + (direction > 0 ? windowCount : -windowCount);
            if (next < 0 || next >= channelIds.size()) {
                return;
            }
            clearPlayers();
            showWindowGroup(next);
            startAllPlayers();
        }
    };

    /** A channel of the device changed state: it is recorded and its window's state button follows. */
    public ChannelStateProvider.DeviceEventListener deviceEventListener = new ChannelStateProvider.DeviceEventListener() {
        @Override
        public void onDeviceEvent(String deviceId, int channel, int event, boolean on) {
            if (devIds == null || !devIds[0].equals(deviceId)) {
                return;
            }
            channelOnlineMap.put(deviceId + channel, on);
            if (devChnStates != null && channel >= 0 && channel < devChnStates.length) {
                devChnStates[channel] = event;
            }
            updateChannelState(channel, event);
        }
    };

    public void setSplitMode(boolean splitMode) {
        this.splitMode = splitMode;
        this.isSplitMode = splitMode;
    }

    /** The split type the device took: the split layout shows that many windows. */
    public void onSplitTypeChanged(int splitType) {
        splitWinType = splitType;
        maxSplitCount = splitType;
        applyWndCount();
    }

    public void setWindowPage(int windowCount, int startIndex) {
        resetWindows(windowCount, startIndex);
    }

    /** Closes the menus and tips that float over the video. */
    public void hideAllPopups() {
        if (splitMenu != null && splitMenu.isShowing()) {
            splitMenu.dismiss();
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        if (tipViewScr != null) {
            tipViewScr.setVisibility(View.GONE);
        }
        if (tipViewScr != null) {
            tipViewScr.setVisibility(View.GONE);
        }
    }

    public static void hidePopups(WbsMonitorActivity activity) {
        activity.hideAllPopups();
    }

    /** Starts or stops recording the selected live window, with the record rings. */
    public void toggleRecordWithLayout() {
        ChannelWindow window = players[multiWinLayout.getSelectedId()];
        if (window.getPlayState() != 0) {
            ToastUtils.showToast(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return;
        }
        if (window.isRecording()) {
            String path = window.stopRecord();
            if (path != null) {
                lastFileName = path;
                if (path.endsWith(".mp4")) {
                    showNoticeImage(true, path, "montage_notice");
                }
                noticeType = 2;
                monitorMontage.stopProgress();
                monitorMontageScr.stopProgress();
                window.setRecordingState(false);
            }
        } else if (window.startRecord(MyApplication.getRecordPath(window.getDeviceId()))) {
            monitorMontage.startProgress();
            monitorMontageScr.startProgress();
            window.setRecordingState(true);
        }
    }

    /** Starts or stops recording the played record, with the playback record rings. */
    public void openPlaybackMontage() {
        if (currentPlayer == null || currentPlayer.getPlayState() != 0) {
            ToastUtils.showToast(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return;
        }
        if (currentPlayer.isRecording()) {
            String path = currentPlayer.stopRecord();
            if (path != null) {
                lastFileName = path;
                if (path.endsWith(".mp4")) {
                    showNoticeImage(true, path, "montage_notice");
                }
                noticeType = 2;
                playbackMontage.stopProgress();
                playbackMontageScr.stopProgress();
                currentPlayer.setRecordingState(false);
            }
        } else if (currentPlayer.startRecord(MyApplication.getRecordPath(currentPlayer.getDeviceId()))) {
            playbackMontage.startProgress();
            playbackMontageScr.startProgress();
            currentPlayer.setRecordingState(true);
        }
    }

    /** Takes a picture of the selected live window; onCaptureResult shows it. */
    public void captureSelectedWindow() {
        ChannelWindow window = players[multiWinLayout.getSelectedId()];
        if (window.getPlayState() != 0) {
            ToastUtils.showToast(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return;
        }
        if (window.snapshot(MyApplication.getCapturePath(window.getDeviceId())) != null) {
            onCaptureStart();
        }
    }

    public void refreshFishEyeView() {
        refreshFishEye();
    }

    /** The window's player callback (its light and device controls) is set. */
    public void initWindowCallback(ChannelWindow window) {
        ensurePlayerCallback(window);
    }

    /** The light and speed controls follow the selected window. */
    public void refreshControls() {
        updatePlayerView(multiWinLayout.getSelectedId());
    }

    /**
     * Sets the device up once a window plays (initDevice: its channels' abilities, listeners, zoom
     * bar) and reads the configs the live view answers in OnFunSDKResult: low-lux mode, door lock
     * and app bind flag.
     */
    public void checkDeviceConfig(String deviceId) {
        if (deviceId == null) {
            return;
        }
        initDevice(deviceId);
        FunSDK.DevGetConfigByJson(getUserId(), deviceId, "Camera.ParamEx", 1024,
                DataCenter.getInstance().getCurrentChannel(), 8000, 0);
        FunSDK.DevGetConfigByJson(getUserId(), deviceId, "Consumer.IsDoorLockAdded", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(getUserId(), deviceId, "General.AppBindFlag", 1024, -1, 8000, 0);
    }

    public int getChannelCount() {
        return channelIds != null ? channelIds.size() : 0;
    }

    /** A door lock added to the channel shows its panel. */
    public void updateDoorLockState(String deviceId, int channel, boolean added) {
        showDoorLockFragment(deviceId, channel, added);
    }

    /** The device's password changed: its controls are read again. */
    public void refreshDevice(String deviceId) {
        updateDeviceState(deviceId);
    }

    /** The device answered the split config: the split layout shows it. */
    public void restoreSplitLayout() {
        showSplitLayout();
    }

    /** The split config is applied to the layout; applying marks whether the page size follows it. */
    public void updateSplitState(boolean applying) {
        applySplitType = applying;
        applyWndCount();
    }

    /** The menu icon opens the split menu under it. */
    public void onMenuClick(View view) {
        if (splitMenu == null) {
            splitMenu = new SplitMenuPopup(this);
        }
        if (splitMenu.isShowing()) {
            splitMenu.dismiss();
        } else {
            splitMenu.showAsDropDown(view);
        }
    }

    public void onTitleRightClick() {
        openDevSetting();
    }

    /** The share icon: which rights a user the device is shared with gets. */
    public void onTitleSecondRightClick() {
        ShareDevSetPermissionActivity.start(this, devIds[0], "DP_PTZ,DP_Intercom,DP_LocalStorage", 2, true);
    }

    /** The selected window shows its video scaled to fill ("video_scale" + device id). */
    public static boolean isVideoScaleMode(WbsMonitorActivity activity) {
        BasePlayer player = getMonitorPlayer(activity);
        return player != null && PreferenceHelper.getInstance(activity).getBoolean("video_scale" + player.getDevId(), false);
    }

    /** The full-screen display mode changed: the window takes its new size. */
    public static void relayoutWindows(WbsMonitorActivity activity) {
        activity.relayoutWindows();
    }

    /** The selected live window. */
    public static ChannelWindow getMonitorPlayer(WbsMonitorActivity activity) {
        if (activity.channelWindows == null || activity.channelWindows.length == 0) {
            return null;
        }
        return activity.channelWindows[Math.min(activity.multiWinLayout.getSelectedId(), activity.channelWindows.length - 1)];
    }

    /** The video scale was switched off: the window shows the whole picture again. */
    public static void refreshVideoScale(WbsMonitorActivity activity) {
        ChannelWindow player = getMonitorPlayer(activity);
        if (player != null) {
            player.setVideoScale(1.0F);
        }
        activity.relayoutWindows();
    }

    /** The selected live window (its recording is the one the record ring times). */
    public BasePlayer getPlayer() {
        return getMonitorPlayer(this);
    }

    public void onPtzControl(int direction, boolean stop) {
        if (bottomFragment != null) {
            bottomFragment.onPtzControl(direction, stop);
        }
    }

    /**
     * The fisheye view is bound to the selected window of the new group; before the first group
     * there is none yet (initActivity adds it after).
     */
    public void initFishEyeView() {
        if (fishEyeView != null) {
            refreshFishEyeAndBottom();
        }
    }

    /** Where the last touch on the video was: the zoom centres on it. */
    public static float getLogicX(WbsMonitorActivity activity) {
        return activity.lastTouchX;
    }

    public static float getLogicY(WbsMonitorActivity activity) {
        return activity.lastTouchY;
    }

    public static void showExtraLens(WbsMonitorActivity activity) {
        activity.showExtraLens();
    }

    /** The extra sensors can be chosen again. */
    public static void refreshChannels(WbsMonitorActivity activity) {
        if (activity.channelSpinner != null) {
            activity.channelSpinner.setVisibility(View.VISIBLE);
        }
    }

    /** The sensor list's settings entry opens the device settings. */
    public static void openSensorSettings(WbsMonitorActivity activity) {
        activity.openDevSetting();
    }

    public static boolean isPlayBack(WbsMonitorActivity activity) {
        return activity.isPlaybackPage();
    }

    /** Whether the bottom panel is hidden while the alarm record plays (the value playRecordRange keeps). */
    public static boolean isPanelHidden(WbsMonitorActivity activity) {
        return activity.isPanelHidden;
    }

    public boolean isPlaybackPage() {
        return bottomFragment != null && bottomFragment.isPlaybackPageSelected();
    }

    /** Live view rather than record playback. */
    public final boolean isLiveMode() {
        return !isCapturePending;
    }

    /** The zoom bars are bound to the selected window. */
    public void initViewListeners() {
        initScaleSeekBars();
    }

    /** The PTZ direction pictures and the extra lens view. */
    public void setupFunctionViews() {
        initPtzDirection();
        initExtraLensView();
    }

    /** Work asked for before the views existed. */
    public void applyPendingState() {
        if (pendingReload) {
            pendingReload = false;
            showWindowGroup(initialChannel >= channelIds.size() ? 0 : initialChannel);
        }
        if (pendingUpdate) {
            pendingUpdate = false;
            updateViewVisibility();
        }
    }

    /** Another window is about to be chosen: floating menus and tips close. */
    public void prepareWindowChange() {
        hideAllPopups();
    }

    /** The window at this index became the selected one: the shared controls follow it. */
    public void switchToWindow(int index) {
        if (channelWindows == null || index < 0 || index >= channelWindows.length) {
            return;
        }
        DataCenter.getInstance().setCurDevId(devIds[0]);
        DataCenter.getInstance().setCurChnId(channelWindows[index].getChannel());
        PreferenceHelper.getInstance(this).putInt("CUR_SELECTED_WND_ID" + devIds[0], channelWindows[index].getChnIndex());
        refreshWindow(index);
        updateTitleForChannel(index);
        updateWindowButtons(index);
        updatePlayerView(index);
    }

    public void refreshSplitView(boolean single) {
        showSplitLayout();
    }

    /** The split button and the bottom panel's window item show this window count. */
    public void updateWindowMode(int windowCount) {
        updateSplitButton(windowCount);
    }

    public void updateViewState() {
        updateViewVisibility();
    }

    /** A page of windows starting at startIndex. */
    public void showChannelPage(int windowCount, int remaining, int startIndex) {
        resetWindows(Math.min(windowCount, Math.max(remaining, 1)), startIndex);
        relayoutWindows();
    }

    public void updateWindowCount(int windowCount) {
        updateSplitButton(windowCount);
    }

    /** The lens of the window reported its zoom range: the zoom bar is offered for it. */
    public void onWindowReady(String deviceId, ChannelWindow window) {
        applyScaleSupport(deviceId, window);
    }

    /** The picture is not from a zoom lens: no zoom bar. */
    public static void handleFrameError(WbsMonitorActivity activity) {
        activity.supportScale = false;
        activity.scaleSeekBar.setVisibility(View.GONE);
        activity.scaleVerticalSeekBar.setVisibility(View.GONE);
    }

    /** The bars that hide by themselves start their time again after the zoom bar changed. */
    public void refreshToolbar() {
        if (layoutHelper != null) {
            layoutHelper.refresh();
            layoutHelper.resetHideTimer();
        }
    }

    public void onCaptureFinished() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    /** The split state is cleared before the split layout closes. */
    public void resetSplitState() {
        applySplitType = false;
        splitChannel = -1;
        splitChannels.clear();
    }

    /** Chooses the split count at this index of the offered counts. */
    public void applySplitIndex(int index) {
        splitIndex = index;
        if (splitCounts != null && index >= 0 && index < splitCounts.length) {
            splitCount = splitCounts[index];
        }
    }

    /** The window selected in the split layout (-1 none). */
    public void setSelectedSplit(int window) {
        currentWindow = window;
    }

    /** The "cannot preview on Android" notice was confirmed: the device opens its no-preview page. */
    public void onPreviewTipClick(String deviceId, View view) {
        startNotPreviewActivity(deviceId);
    }

    /** A picture file chosen for the window is shown in the panorama view. */
    public void playSelectedFile(String path, ChannelWindow window) {
        if (path == null) {
            return;
        }
        showPanoramaImage(path);
        panoramaView.setVisibility(View.VISIBLE);
    }

    /** The control buttons and the bottom panel's talk button follow the selected window. */
    public void updateControlState() {
        calculateButtonStates();
        if (bottomFragment != null) {
            bottomFragment.refreshTalkButtons();
        }
    }

    /** The played record's sound is switched; false without a player. */
    public boolean togglePlayback() {
        if (currentPlayer == null) {
            return false;
        }
        return currentPlayer.isSoundOn() ? currentPlayer.muteSound() : currentPlayer.unmuteSound();
    }

    /** The speed label shows the speed setPlaySpeed keeps (0 is 1x, each step doubles). */
    public void updateSpeedControls() {
        if (playbackSpeedText == null) {
            return;
        }
        int speed = getPlaySpeed();
        if (speed == 0) {
            playbackSpeedText.setText("1x");
        } else {
            playbackSpeedText.setText((speed < 0 ? "-" : "") + (1 << Math.abs(speed)) + "x");
        }
    }

    /** The record asked for by the intent is loaded: the bottom panel shows the playback page. */
    public void onPlaybackReady() {
        if (bottomFragment != null && bottomFragment.mViewPage != null) {
            bottomFragment.mViewPage.setCurrentItem(bottomFragment.playbackPageIndex);
        }
    }

    /** A paused window of the device plays on. */
    public static void setChannelItem(WbsMonitorActivity activity, ChannelWindow window) {
        window.resumePlay();
    }

    /** A device that crops its fisheye picture to a square. */
    public final boolean isSquareWindow(String deviceId, int channel) {
        return isFishEyeCutEnabled(deviceId, channel);
    }

    public final boolean isPanoramaMode() {
        return panoramaView != null && panoramaView.getVisibility() == View.VISIBLE;
    }

    /** The lens supports zoom: the zoom bar is offered when the window is the selected one. */
    public final void applyScaleSupport(String deviceId, ChannelWindow window) {
        supportScale = true;
        if (window != null && channelWindows != null && channelWindows.length > 0
                && channelWindows[multiWinLayout.getSelectedId()] == window) {
            showZoomBar();
        }
    }

    /** Auto rotation was switched off while in full screen: the portrait layout comes back. */
    public static void restoreWindowLayout(WbsMonitorActivity activity) {
        activity.restoreWindowLayout();
    }

    public static void setSelectedIndex(WbsMonitorActivity activity, int index) {
        activity.selectedChannelIndex = index;
    }

    /** The bottom panel shows the playback or the alarm message page (where a record can be played). */
    public boolean isBottomPanelVisible() {
        return bottomFragment != null && (bottomFragment.isPlaybackPageSelected() || bottomFragment.isAlarmPageSelected());
    }

    /** The cloud storage entry of the bottom panel. */
    public void onCloudClick() {
        DataCenter.getInstance().setCurDevId(devIds[0]);
        if (bottomFragment != null && bottomFragment.monitorFragment != null) {
            bottomFragment.monitorFragment.openCloudService(devIds[0], true);
        }
    }

    /** The bottom panel's live tab (false) or playback tab (true) was chosen. */
    public void updateMonitorTabState(boolean playback) {
        if (playback) {
            showPlaybackView();
        } else if (isCapturePending) {
            setPtzMode(false);
            showNormalLayout(null);
        }
    }

    // ---- what the monitor fragment and the bottom panel ask of the screen (tg.DeviceEventListener) ----

    /** The selected live window plays. */
    @Override
    public boolean isPlaying() {
        ChannelWindow window = getMonitorPlayer(this);
        return window != null && window.getPlayState() == 0;
    }

    /** The live tab chose the device: a record shown in its place gives way to the live view. */
    @Override
    public void selectDevice(String deviceId) {
        if (deviceId != null) {
            DataCenter.getInstance().setCurDevId(deviceId);
        }
        updateMonitorTabState(false);
    }

    /** PTZ, zoom (8, 9) and focus (10, 11) of the selected window's channel while a button is held. */
    @Override
    public void sendPtzCtrl(int command, boolean stop) {
        ChannelWindow window = getMonitorPlayer(this);
        if (window == null || window.getDevId() == null) {
            return;
        }
        FunSDK.DevPTZControl(getUserId(), window.getDevId(), window.getChannel(), command, stop ? 1 : 0,
                monitor.MonitorController.PTZ_SPEED, 0);
    }

    /** The monitor fragment leaves the PTZ command to this screen (the flag is the release, as sendPtz takes it). */
    @Override
    public void ctrlPtz(int command, boolean stop) {
        sendPtzCtrl(command, stop);
    }

    /** The zoom button: the zoom bar is offered. */
    @Override
    public void zoomIn() {
        showZoomBar();
    }

    @Override
    public void onZoomInClick() {
        zoomIn();
    }

    /** Another tab of the bottom panel: the floating menus close and the panel takes its layout. */
    @Override
    public void onTabChanged() {
        hideAllPopups();
        updateBottomFragmentLayout(fullScreen);
    }

    /** A panel of the bottom fragment opened or closed: the buttons that mirror it follow. */
    @Override
    public void updateFunctionViews() {
        if (bottomFragment != null) {
            calculateButtonStates();
        }
    }

    // ---- the window's device (BasePlayer.DeviceListener) ----

    @Override
    public void onDeviceChanged() {
        updateDeviceState(devIds != null ? devIds[0] : null);
    }

    /** The device went away while playing: the window has stopped, the user is told. */
    @Override
    public void onDeviceLost() {
        ToastUtils.show(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
        calculateButtonStates();
    }

    // ---- the playback page (gg.ActivityCallback) ----

    /** Whether the playback page's last record search loaded. */
    public boolean recordsLoaded;

    /** The record filter changed, so the list is searched again: the record played so far stops. */
    @Override
    public void applyFilter() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            getPlaybackStopButton(this).setBtnValue(0);
        }
    }

    @Override
    public void setLoadSuccess(boolean success) {
        recordsLoaded = success;
    }

    /** The playback page's day: playAtTimeOfDay seeks on it. */
    @Override
    public void setCalendar(Calendar date) {
        calendar = date;
    }

    /** The playback page shows SD card (0) or cloud (1) records: the record player is built for that kind. */
    @Override
    public void onCurrentTypeChanged(int queryType) {
        alarmMsgMode = queryType;
    }
}
