package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import qd.DeviceCapabilityHelper;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.MonitorFunctionFragment;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.dorlario.ControlsHelper;
import app.dorlario.DeviceLoginCallback;
import app.config.MonitorHelper;
import app.dorlario.OrientationHelper;
import device.DeviceStatusManager;
import task.PlayTask;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import am.ChannelController;
import app.common.Logger;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import ui.video.BasePlayer;
import panorama.MonitorPresenter;
import presenter.MonitorViewModel;
import window.ChannelWindow;
import tools.DeviceTipHelper;
import ib.ScreenUtils;
import scale.VideoScaleController;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import basewin.BaseWindow;
import gg.ActivityCallback;
import com.see.iot.R;
import app.common.ToastUtils;
import app.config.ConfigLoader;
import app.dorlario.DeviceController;
import java.util.HashSet;
import java.util.Set;
import lens.LensManager;
import listener.OnRecordListener;
import util.PreferenceHelper;
import app.dialog.AlarmPlayer;
import android.util.Log;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.main.DataCenter;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import app.common.DeviceSecurityUtil;
import config.PlayConfig;
import app.event.EventCode;
import app.event.EventTracker;
import lens.LensZoomController;
import ib.DateFormatter;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Gravity;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import app.dorlario.PlayerEventHub;
import app.common.CapabilityChecker;
import com.google.gson.Gson;
import panorama.PanoramaPresenter;
import spinner.SpinnerItemListeners;
import org.json.JSONException;
import android.graphics.Color;
import app.common.AppConfig;
import com.mobile.main.MyApplication;
import com.manager.device.DeviceManager;
import am.LocalFileItem;
import am.PlaybackPlayerController;
import am.RecordTypes;
import android.view.SurfaceView;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.ui.media.VideoWndCtrl;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.data.h5.TaskEnum;
import panorama.PanelHelper;
import om.OnPlayCompletedListener;
import om.PlayerListener;
import wc.FishEyeFrameSource;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import com.sydevia.dialog.CommonDialogs;
import app.common.FishEyeFrameCache;
import app.common.StatusBarUtils;
import panorama.LensController;
import lens.LensPresenter;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentManager;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import app.devset.light.BoxCameraBulbController;
import app.devset.light.DoubleLightBoxCameraController;
import app.devset.light.DoubleLightController;
import app.devset.light.MusicLightController;
import app.devset.light.WhiteLightController;
import app.common.ShareHelper;
import ib.ViewClickHelper;
import progress.ProgressDialogHelper;
import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.sydevia.data.MessageEvent;
import errors.ErrorReporter;
import app.common.AlexaHelper;
import app.common.DeviceFilter;
import codec.DataDecoder;
import app.dorlario.AlarmDeviceManager;
import dorlario.ConfigResultHandler;
import player.PlayRequest;
import player.PlayType;
import light.DoubleLightBoxController;
import light.LightController;
import light.SoundLightController;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import guide.AlarmPushTask;
import cloud.CloudManager;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import cloud.CloudDataCallback;
import app.common.FileUtils2;
import androidx.lifecycle.Lifecycle;
import com.lib.sdk.struct.MultiLensParam;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import dialog.LoadingDialog;
import java.util.TimeZone;
import app.common.ApiClient;
import api.ApiService;
import panorama.LensHelper;
import player.MultiChannelController;
import player.SplitViewController;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Response;
import android.graphics.drawable.Drawable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.PermissionUtils;
import app.common.BitmapSaver;
import app.common.DevTypeUtils;
import app.storage.GalleryUtils;
import loading.LoadingDialogHelper;
import android.view.GestureDetector;
import com.lib.sdk.bean.StringUtils;
import java.util.Date;
import com.sydevia.fragment.device.DeviceHelper;
import app.common.NonceGenerator;
import api.CloudApi;
import api.ApiFactory;
import utils.HashUtils;
import zc.CryptoUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.decode.DecoderPramBean;
import java.util.ArrayList;
import app.dorlario.ConfigManager;
import xa.ConfigRequest;
import account.UserInfoManager;
import android.graphics.drawable.AnimationDrawable;
import app.common.CountryManager;
import java.io.IOException;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import android.app.KeyguardManager;
import android.widget.SeekBar;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.fragment.device.DeviceStateManager;
import com.sydevia.service.push.AlarmPushService;
import a3.ByteConverter;
import app.dorlario.WakeUpManager;
import app.config.DeviceConnectHelper;
import java.util.Iterator;
import app.common.DeviceCache;
import org.greenrobot.eventbus.ThreadMode;
import app.dialog.LoopTask;

import org.greenrobot.eventbus.Subscribe;
import channel.ChannelInfo;
import am.PlayController;
import androidx.fragment.app.FragmentTransaction;
import qd.DevTypeHelper;
import qd.PasswordRetryHelper;
import ui.video.RetryPassEvent;
import com.lib.sdk.bean.SensorInfoBean;
import app.devset.light.DeviceCallback;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import frame.RenderInfo;
import gesture.ScaleGestureCallback;
import render.BaseRender;
import android.view.ViewTreeObserver;
import permission.PermissionResult;
import android.content.BroadcastReceiver;
import android.net.NetworkInfo;
import retrofit2.Callback;
import com.bumptech.glide.Glide;

/**
 * Live monitor screen that acts as its own listener for buttons, window layouts, frames, PTZ,
 * device events and dialogs, so callbacks from all of those arrive on this instance.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
		AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener,
		CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener,
		OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
		DeviceFragmentHelper.Callback, ChannelSelectListener, ControlsHelper.PlaybackListener,
		ActivityCallback, SeekBar.OnSeekBarChangeListener, View.OnTouchListener,
		DeviceStateManager.OnDeviceStateListener {

	/**
	 * Follows the system auto-rotate setting.
	 */
	public class RotationObserver extends ContentObserver {
		public ContentResolver contentResolver = MonitorActivity.this.getContentResolver();

		public RotationObserver(Handler handler) {
			super(handler);
		}

		public void register() {
			// notifyForDescendants is false, so only this exact setting URI triggers onChange.
			// An earlier registration is dropped first, so repeated calls keep one, and a single
			// unregister releases the observer and, through it, the activity.
			contentResolver.unregisterContentObserver(this);
			contentResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
		}

		public void unregister() {
			contentResolver.unregisterContentObserver(this);
		}

		@Override
		public void onChange(boolean selfChange) {
			// onChange runs on the looper of the handler passed to the constructor. Posting to
			// mainHandler keeps the view and sensor calls on mainHandler's looper.
			MonitorActivity.this.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// A value of 1 means auto-rotate is on. Any other value turns the sensor off,
					// clears the full-screen flag and resets the secondary view, in that order.
					if (OrientationHelper.getAccelerometerRotation() == 1) {
						MonitorActivity.getOrientationHelper(MonitorActivity.this).enableSensor(MonitorActivity.this);
					} else {
						MonitorActivity.getOrientationHelper(MonitorActivity.this).disableSensor(MonitorActivity.this, true);
						MonitorActivity.setFlagFullScreen(MonitorActivity.this, false);
						MonitorActivity.restoreWindowLayout(MonitorActivity.this);
					}
				}
			});
		}
	}

	public static final String TAG = MonitorActivity.class.getSimpleName();
	public RelativeLayout talkLayout;
	public ImageView ivSignal;
	public boolean isRecording;
	public ImageView ivWifi;
	public boolean isTalking;
	public ImageView ivSdCard;
	public boolean isVoiceOn;
	public int recordSeconds;
	public ImageView ivCharging;
	public boolean isFullScreen;
	public TextView tvTitle;
	public String recordFilePath;
	public ButtonCheck btnPtz;
	public TextView tvRecordTime;
	public VideoScaleController alarmController;
	public RingProgressView talkProgress;
	public View loadingView;
	public ButtonCheck btnFullScreen;
	public Map<String, Boolean> supportStates;
	public ImageView ivLoading;
	public ButtonCheck btnExitFullScreen;
    public int[] streamTypes;
	public ArcProgressBar arcProgressBar;
	public int channelCount;
	public ButtonCheck btnLandTalk;
	public ChannelWindow landWindow;
	public boolean isLandscape;
	public ButtonCheck btnLandVoice;
	public RelativeLayout ptzLayout;
	public ButtonCheck btnLandRecord;
	public NetworkChangeReceiver networkReceiver;
	public MultiWinLayout landMultiWinLayout;
	public boolean isPtzShowing;
	public ButtonCheck btnLandCapture;
	public RotationObserver rotationObserver;
	public RelativeLayout landControlLayout;
	public boolean isSplitMode;
	public RingProgressView voiceProgress;
	public RelativeLayout landBottomLayout;
	public boolean isFishEye;
	public ButtonCheck btnLandStream;
	public ChannelWindow firstWindow;
	public boolean isDoorBell;
	public View ptzPanel;
	public ChannelWindow secondWindow;
	public ChannelWindow[] windows;
	public RadioButton rbSingle;
	public PlayTask[] playTasks;
	public ChannelController firstLens;
	public RadioButton rbFour;
	public PlayTask currentPlayTask;
	public ChannelController secondLens;
	public String alarmImagePath;
	public MultiWinLayout multiWinLayout;
	public RadioButton rbNine;
	public RelativeLayout splitLayout;
	public RelativeLayout playLayout;
	public RadioButton rbSixteen;
	public BatteryView landBatteryView;
	public MultiWinLayout firstLensLayout;
	public XMVrImageView vrImageView;
	public RadioButton rbPip;
	public ImageView ivLandSdCard;
	public MultiWinLayout secondLensLayout;
	public BatteryView batteryView;
	public TextView tvStream;
	public ImageView ivLandCharging;
	public RelativeLayout alarmLayout;
	public boolean isWakeUp;
	public RelativeLayout.LayoutParams playLayoutParams;
	public ButtonCheck btnLandPtz;
	public RelativeLayout doorLockLayout;
	public boolean isPaused;
	public RelativeLayout titleLayout;
	public NumberPickDialog numberPickDialog;
	public MultiChnSplitWindows splitWindowsConfig;
	public boolean isFirstPlay;
	public ButtonCheck btnCloudPlayback;
	public ButtonCheck btnSplitScreen;
	public MultiChnPtzLocate ptzLocateConfig;
	public boolean isAlarmOn;
	public DoorLockFragment doorLockFragment;
	public GLSurfaceView20 glPlayView;
	public CheckBox cbMute;
	public ButtonCheck btnZoomIn;
	public ArrowView arrowView;
	public ImageView ivPtzLocate;
	public CheckBox cbLandMute;
	public ButtonCheck btnZoomOut;
	public TipView tipView;
	public LinearLayout splitControlLayout;
	public Spinner streamSpinner;
	public ButtonCheck btnFocusNear;
	public TipView landTipView;
	public ImageView ivClose;
	public RelativeLayout bottomLayout;
	public ImageView ivSnapshot;
	public TextView tvPtzTip;
	public ButtonCheck btnFocusFar;
	public XTitleBar titleBar;
	public LinearLayout tipLayout;
	public View splitPanel;
	public ButtonCheck btnIrisOpen;
	public XTitleBar landTitleBar;
	public PanoramaView panoramaView;
	public PtzLocateView ptzLocateView;
	public ButtonCheck btnIrisClose;
	public TextView tvDevName;
	public MonitorPresenter monitorPresenter;
	public PtzLocateView landPtzLocateView;
	public ButtonCheck btnWhiteLight;
	public AlertDialog alertDialog;
	public PtzLocateView firstLensLocateView;
	public ButtonCheck btnAlarm;
	public PtzLocateView secondLensLocateView;
	public ImageView ivRecordDot;
	public int[] splitChannels;
	public H264_DVR_FINDINFO findInfo;
	public ButtonCheck btnDoorLock;
	public String currentDeviceId;
	public TextView tvTip;
	public boolean isLightOn;
	public RingProgressView wakeUpProgress;
	public boolean isDoorLockShowing;
	public ButtonCheck btnDoorLockLand;
	public String[] channelNames;
	public ImageView ivAlarm;
	public boolean isPlaybackMode;
	public ButtonCheck btnFishEye;
	public int[] devTypes;
	public LinearLayout zoomLayout;
	public boolean isLowPower;
	public ButtonCheck btnFishEyeLand;
	public LinearLayout toolbarLayout;
	public FrameLayout fragmentContainer;
	public IntelliAlertAlarmBean intelliAlertAlarm;
	public ButtonCheck btnSetting;
	public LinearLayout landToolbarLayout;
	public XMScaleSeekBar xmScaleSeekBar;
	public DeviceTipHelper deviceTipHelper;
	public ButtonCheck btnSettingLand;
	public LinearLayout funLayout;
	public XMScaleVerticalSeekBar scaleVerticalSeekBar;
	public PtzView ptzView;
	public LinearLayout landFunLayout;
	public XMScaleSeekBar landScaleSeekBar;
	public boolean isDualLens;
	public LinearLayout ptzControlLayout;
	public ControlsHelper controlsHelper;
	public XMScaleVerticalSeekBar landScaleVerticalSeekBar;
	public WindowManager.LayoutParams floatLayoutParams;
	public View controlPanel;
	public FishEyePlatformBean fishEyePlatform;
	public ExtraSpinner<Integer> extraSpinner;
	public ImageView ivBack;
	public boolean isStreamChanged;
	public MonitorBottomFragment bottomFragment;
	public boolean isCloudSupported;
	public ImageView ivMore;
	public SwitchFishEyeView switchFishEyeView;
	public OrientationHelper orientationHelper;
	public HandleConfigData<Object> configData;
	public MonitorHelper monitorHelper;
	public ChannelController landLens;
	public ButtonCheck btnMoreLand;
	public CameraParamExBean cameraParamEx;
	public MonitorFunctionFragment functionFragment;
	public int playMode;
	public ButtonCheck btnLock;
	public Button btnWakeUp;
	public MonitorViewModel monitorViewModel;
	/**
	 * Starts with a single window.
	 */
	public int windowCount = 1;
	public boolean isInit = false;
	public int selectedChannel = 0;
	/**
	 * 16:9, that is 16 / 9 ≈ 1.7777778.
	 */
	public float videoRatio = 1.7777778F;
	public final Handler mainHandler = new Handler();
	public boolean isFirstResume = false;
	public int titleHeightPx = 0;
	public int statusBarHeightPx = 0;
	public String lastCapturePath = null;
	public Map<String, DoorLockAdded> addedDoorLocks = new HashMap<>();
	public Handler uiHandler = new Handler();
	/**
	 * Playback starts automatically unless this is cleared first.
	 */
	public boolean isAutoPlay = true;
	/**
	 * -1 means nothing is selected yet. selectedIndex, lastDisplayMode, lastScale and
	 * lastClickTime use the same -1 starting value.
	 */
	public int splitIndex = -1;
	public boolean isShowGuide = false;
	/**
	 * Indexed by signal level 0 to 4. A level outside that range has no icon.
	 */
	public int[] signalIcons = {com.see.iot.R.drawable.ic_monitor_4g_signal_0,
			com.see.iot.R.drawable.ic_monitor_4g_signal_1, com.see.iot.R.drawable.ic_monitor_4g_signal_2,
			com.see.iot.R.drawable.ic_monitor_4g_signal_3, com.see.iot.R.drawable.ic_monitor_4g_signal_4};
	/**
	 * Indexed by a value from 0 to 7: 0 and 1 map to the sd icon, and 2 to 7 map to hd.
	 */
	public int[] streamIcons = {com.see.iot.R.drawable.sd, com.see.iot.R.drawable.sd, com.see.iot.R.drawable.hd,
			com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd,
			com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd};
	public HashMap<String, String> cacheParams = new HashMap<>();
	/**
	 * Audio starts muted.
	 */
	public boolean isMute = true;
	/**
	 * Bound to the looper of the thread that constructs the activity, as are mainHandler and
	 * uiHandler, which use the no-argument Handler constructor.
	 */
	public Handler delayHandler = new Handler(Looper.myLooper());
	public boolean isResumed = false;
	public int retryCount = 0;
	public boolean isPreviewStarted = false;
	public long lastClickTime = -1L;
	public Calendar searchCalendar = Calendar.getInstance();
	public int playbackSpeed = 0;
	public int streamType = 0;
	public boolean canPtz = true;
	public boolean isSettingShown = false;
	public float lastScale = -1.0F;
	public int wakeUpTimes = 0;
	public int selectedIndex = -1;
	public int displayMode = 21;
	public int lastDisplayMode = -1;

	public CallBack doorBellWakeCallBack = new CallBack() {
		@Override
		public void onError(Message message, MsgContent content) {
			// Unlike wakeUpCallBack, all error handling sits inside this check, so the error is
			// dropped when there is no first record player.
			if (MonitorActivity.getPlayTasks(MonitorActivity.this) != null
					&& MonitorActivity.getPlayTasks(MonitorActivity.this).length > 0
					&& MonitorActivity.getPlayTasks(MonitorActivity.this)[0] != null) {
				MonitorActivity.getPlayTasks(MonitorActivity.this)[0].cancelWakeUp();
				int errorCode = message.arg1;
				// Same code mapping as wakeUpCallBack: -11301 and -11318 dispatch with 2, -11302
				// with 1, and other codes close the screen only for low-power devices.
				if (errorCode != -11301 && errorCode != -11318) {
					if (errorCode == -11302) {
						MonitorActivity.dispatchMessage(MonitorActivity.this, 1, message);
						return;
					}
					if (DeviceCapabilityHelper.isLowPowerDevice(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
						Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"),
								Toast.LENGTH_SHORT).show();
						MonitorActivity.this.finish();
					}
					return;
				}
				MonitorActivity.dispatchMessage(MonitorActivity.this, 2, message);
			}
		}

		@Override
		public void onStartWakeUp() {
			// Assumes the player array has at least one entry.
			MonitorActivity.getPlayerArray(MonitorActivity.this)[0].setPlayState(18);
		}

		@Override
		public void onSuccess(Object result) {
			// The overlay and battery views are revealed only for low-power devices. The windows
			// refresh in either case.
			if (DeviceCapabilityHelper.isLowPowerDevice(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
				MonitorActivity.getSdCardIcon(MonitorActivity.this).setVisibility(View.VISIBLE);
				MonitorActivity.getBatteryView(MonitorActivity.this).setVisibility(View.VISIBLE);
			}
			MonitorActivity.refreshWindows(MonitorActivity.this);
		}

		@Override
		public void onFail(int code) {}
	};

	public CallBack<List<StorageInfo>> storageCallBack = new CallBack<List<StorageInfo>>() {
		@Override
		public void onSuccess(List<StorageInfo> object) {}

		@Override
		public void onError(Message msg, MsgContent ex) {}

		@Override
		public void onFail(int code) {}

		@Override
		public void onStartWakeUp() {}
	};

	public DeviceStatusManager.OnDeviceStatusListener deviceStatusListener = new DeviceStatusManager.OnDeviceStatusListener() {
		@Override
		public void onDeviceStatus(int sdCardStatus, int powerStatus, int netStatus, int battery, int extraStatus) {
			// Status -2, -1 and 0 all show the no-card icon. Only 1 queries storage details; other
			// positive values change nothing here.
			if (sdCardStatus != -2 && sdCardStatus != -1 && sdCardStatus != 0) {
				if (sdCardStatus == 1 && MonitorActivity.getPlayTasks(MonitorActivity.this) != null
						&& MonitorActivity.getPlayTasks(MonitorActivity.this).length > 0
						&& MonitorActivity.getPlayTasks(MonitorActivity.this)[0] != null) {
					MonitorActivity.getPlayTasks(MonitorActivity.this)[0]
							.queryStorageInfo(MonitorActivity.getStorageCallBack(MonitorActivity.this));
				}
			} else {
				MonitorActivity.getSdCardIcon(MonitorActivity.this).setImageResource(com.see.iot.R.drawable.no_sd_card);
			}

			// From 3 upward the battery view is left as it is, so the low-battery check below
			// never runs for these power states.
			if (powerStatus >= 3) {
				return;
			}

			if (MonitorActivity.getBatteryView(MonitorActivity.this).getVisibility() != View.VISIBLE) {
				MonitorActivity.getBatteryView(MonitorActivity.this).setVisibility(View.VISIBLE);
			}
			// Only power status 1 counts as charging; 0, 2 and negative values are treated as
			// running on battery.
			final boolean isCharging = (powerStatus == 1);
			MonitorActivity.getBatteryView(MonitorActivity.this).setCharging(isCharging);
			MonitorActivity.getBatteryView(MonitorActivity.this).setPercent(battery);

			// Battery 0 to 20 inclusive counts as low, and negative readings are skipped. The flag
			// set below makes the toast appear once, until something clears it.
			if (!isCharging && battery >= 0 && battery <= 20 && !MonitorActivity.isLowPower(MonitorActivity.this)) {
				BaseActivity activity = MonitorActivity.this;
				if (DeviceCapabilityHelper.isLowBatteryTipEnabled(activity, activity.getDevId())) {
					MonitorActivity.setLowPower(MonitorActivity.this, true);
					Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
				}
			}
			// The charging icon is visible only while charging.
			MonitorActivity.getBatteryIcon(MonitorActivity.this).setVisibility(isCharging ? View.VISIBLE : View.GONE);
		}
	};

	public float baseScaleTimes = 0.0F;
	public float initialScale = 0.0F;
	public int maxTimes = 8;
	public float scaleMaxTimesShow = 3.0F;

	public CallBack wakeUpCallBack = new CallBack<Boolean>() {
		@Override
		public void onSuccess(Boolean object) {
			// A false result leaves the windows unchanged.
			if (object) {
				MonitorActivity.refreshWindows(MonitorActivity.this);
			}
		}

		@Override
		public void onError(Message msg, MsgContent ex) {
			// Cancels the pending wake-up on the first record player when one exists. The error is
			// still dispatched when none exists.
			if (MonitorActivity.getPlayTasks(MonitorActivity.this) != null
					&& MonitorActivity.getPlayTasks(MonitorActivity.this).length > 0
					&& MonitorActivity.getPlayTasks(MonitorActivity.this)[0] != null) {
				MonitorActivity.getPlayTasks(MonitorActivity.this)[0].cancelWakeUp();
			}
			int errorCode = msg.arg1;
			// -11301 and -11318 dispatch with 2, and -11302 dispatches with 1. Every other code
			// ends here, and the screen is closed only for low-power devices.
			if (errorCode != -11301 && errorCode != -11318) {
				if (errorCode == -11302) {
					MonitorActivity.dispatchMessage(MonitorActivity.this, 1, msg);
					return;
				}
				if (DeviceCapabilityHelper.isLowPowerDevice(MonitorActivity.getDevTypes(MonitorActivity.this)[0])) {
					Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"),
							Toast.LENGTH_SHORT).show();
					MonitorActivity.this.finish();
				}
				return;
			}
			MonitorActivity.dispatchMessage(MonitorActivity.this, 2, msg);
		}

		@Override
		public void onFail(int code) {
			// Only code 3 leaves the screen, returning to MainActivity. Other codes are ignored.
			if (code == 3) {
				Toast.makeText(MonitorActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
				MonitorActivity.this.turnToActivity(MainActivity.class);
				MonitorActivity.this.finish();
			}
		}

		@Override
		public void onStartWakeUp() {
			// Assumes the player array has at least one entry. State 18 is set before any wake-up
			// result arrives.
			MonitorActivity.getPlayerArray(MonitorActivity.this)[0].setPlayState(18);
		}
	};

	public MultiWinLayout.OnMultiWinListener multiWinListener = new MultiWinLayout.OnMultiWinListener() {
		@Override
		public boolean onDoubleTap(View view, MotionEvent event, boolean inWindow) {
			// Returns early when isFastClick reports a repeat within 1000 ms. The method always
			// returns false, so the tap is never consumed.
			if (ScreenUtils.isFastClick(1000L)) {
				return false;
			}
			// Outside full screen, a double tap does nothing.
			if (MonitorActivity.isFlagFullScreen(MonitorActivity.this)) {
				if (MonitorActivity.getSecondaryPlayer(MonitorActivity.this).isPlaying()) {
					// In the playing branch the 23/230 flip happens only when getRecordMode is
					// non-zero. Values other than 23 and 230 are never changed.
					if (MonitorActivity.getWindowMode(MonitorActivity.this) != 0) {
						// toggles between the two window modes 23 and 230
						if (MonitorActivity.getSplitMode(MonitorActivity.this) == 23) {
							MonitorActivity.setSplitMode(MonitorActivity.this, 230);
						} else if (MonitorActivity.getSplitMode(MonitorActivity.this) == 230) {
							MonitorActivity.setSplitMode(MonitorActivity.this, 23);
						}
					}
					MonitorActivity.showBulletView(MonitorActivity.this);
				} else {
					// Here the flip is unconditional, and it is followed by stopRecord instead of
					// stopPlay.
					if (MonitorActivity.getSplitMode(MonitorActivity.this) == 23) {
						MonitorActivity.setSplitMode(MonitorActivity.this, 230);
					} else if (MonitorActivity.getSplitMode(MonitorActivity.this) == 230) {
						MonitorActivity.setSplitMode(MonitorActivity.this, 23);
					}
					MonitorActivity.switchPlayView(MonitorActivity.this);
				}
				// Hiding the PTZ view always goes together with setting the talk button value to
				// 0.
				if (MonitorActivity.getPtzView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
					MonitorActivity.getBtnTalk(MonitorActivity.this).setBtnValue(0);
					MonitorActivity.getPtzView(MonitorActivity.this).setVisibility(View.GONE);
				}
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(int index, View view) {
			// A single tap only toggles the player manager's visibility and never consumes the
			// event.
			if (MonitorActivity.getPlayerManager(MonitorActivity.this).isShowing()) {
				MonitorActivity.getPlayerManager(MonitorActivity.this).hide();
			} else {
				MonitorActivity.getPlayerManager(MonitorActivity.this).show();
			}
			return false;
		}

		@Override
		public boolean onSelectedWnd(int index, boolean isDoubleClick) {
			return false;
		}

		@Override
		public void onLongPress(int index) {}

		@Override
		public void onTouchWnd(int index, boolean isTouching) {}

		@Override
		public void onTouch(View view, MotionEvent event) {}

		@Override
		public boolean onScale(int index, float scaleX, float scaleY) {
			return false;
		}
	};

	public OnDeviceEventListener mediaSaveListener = new OnDeviceEventListener() {
		@Override
		public void onMediaSaved(int type, String filePath, int playHandle) {
			// Any non-empty path with a non-negative type ends in the upload below. The rescale
			// step in between is optional and only rewrites the file in place.
			if (!TextUtils.isEmpty(filePath) && type >= 0) {
				boolean ptzLocked = MonitorActivity.isPtzLocked(MonitorActivity.this);
				BasePlayer p = null;
				// Which players can own the handle depends on the lock state: the record players
				// when locked, the primary and secondary players otherwise.
				if (ptzLocked) {
					// p is set only when isAudioOn is true. Otherwise no rescale happens, but the
					// upload still runs.
					if (MonitorActivity.isAudioOn(MonitorActivity.this)) {
						if (MonitorActivity.getRecordPlayer1(MonitorActivity.this) != null
								&& MonitorActivity.getRecordPlayer1(MonitorActivity.this).getLensPlayHandle() == playHandle) {
							p = MonitorActivity.getRecordPlayer1(MonitorActivity.this);
						}
						// This is checked after the first record player, so if both handles equal
						// playHandle, the second one wins.
						if (MonitorActivity.getRecordPlayer2(MonitorActivity.this) != null
								&& MonitorActivity.getRecordPlayer2(MonitorActivity.this).getLensPlayHandle() == playHandle) {
							p = MonitorActivity.getRecordPlayer2(MonitorActivity.this);
						}
					}
					if (p != null) {
						String captureSizes;
						// Stream type 0 reads the size list from getBatteryCaptureSizes. Any other
						// stream type reads it from getSdCaptureSizes.
						if (p.getStreamType() == 0) {
							captureSizes = MonitorActivity.getBatteryCaptureSizes(MonitorActivity.this);
						} else {
							captureSizes = MonitorActivity.getSdCaptureSizes(MonitorActivity.this);
						}
						// per-channel sizes in the form "w*h_w*h"
						if (!org.apache.commons.lang3.StringUtils.isEmpty(captureSizes) && captureSizes.contains("*") && captureSizes.contains("_")
								&& MonitorActivity.isBatteryV2Enabled(MonitorActivity.this)) {
							// Example: "1920*1080_640*360" with channel 1 gives the segment
							// "640*360", so the file is rescaled to 640 by 360.
							String[] split = captureSizes.split("_");
							// A channel at or beyond the segment count skips the rescale instead
							// of indexing past the array.
							if (split.length > p.getChannel()) {
								Logger.d("devlog", "getCaptureBatterV2 2 chn:" + p.getChannel());
								// Each segment must be two integers joined by "*". Anything else
								// makes the index or parseInt throw before the upload is reached.
								String[] size = split[p.getChannel()].split("\\*");
								Bitmap bit = ScreenUtils.scaleBitmap(filePath, Integer.parseInt(size[0]),
										Integer.parseInt(size[1]));
								Logger.d("devlog",
										"onMediaSave 2 : " + Integer.parseInt(size[0]) + " " + Integer.parseInt(size[1]));
								// The file is overwritten only when decoding and scaling produced
								// a bitmap that is not recycled.
								if (bit != null && !bit.isRecycled()) {
									ScreenUtils.saveBitmap(bit, filePath);
								}
							}
						}
					}
				} else {
					if (MonitorActivity.isAudioOn(MonitorActivity.this)) {
						if (MonitorActivity.getPrimaryPlayer(MonitorActivity.this).getLensPlayHandle() == playHandle) {
							p = MonitorActivity.getPrimaryPlayer(MonitorActivity.this);
						}
						// As in the locked branch, the secondary player is checked last and wins
						// on a shared handle.
						if (MonitorActivity.getSecondaryPlayer(MonitorActivity.this).getLensPlayHandle() == playHandle) {
							p = MonitorActivity.getSecondaryPlayer(MonitorActivity.this);
						}
					}
					if (p != null) {
						String captureSizes;
						if (p.getStreamType() == 0) {
							captureSizes = MonitorActivity.getBatteryCaptureSizes(MonitorActivity.this);
						} else {
							captureSizes = MonitorActivity.getSdCaptureSizes(MonitorActivity.this);
						}
						if (!org.apache.commons.lang3.StringUtils.isEmpty(captureSizes) && captureSizes.contains("*") && captureSizes.contains("_")
								&& MonitorActivity.isBatteryV2Enabled(MonitorActivity.this)) {
							String[] split = captureSizes.split("_");
							if (split.length > p.getChannel()) {
								Logger.d("devlog", "getCaptureBatterV2 1 chn:" + p.getChannel());
								String[] size = split[p.getChannel()].split("\\*");
								Bitmap bit = ScreenUtils.scaleBitmap(filePath, Integer.parseInt(size[0]),
										Integer.parseInt(size[1]));
								Logger.d("devlog",
										"onMediaSave 1 : " + Integer.parseInt(size[0]) + " " + Integer.parseInt(size[1]));
								if (bit != null && !bit.isRecycled()) {
									ScreenUtils.saveBitmap(bit, filePath);
								}
							}
						}
					}
				}
				// Runs for every saved file that passed the first check, whether or not it was
				// rescaled.
				UploadManager.INSTANCE.uploadFile(MonitorActivity.this, false, new File(filePath));
			}
		}

		@Override
		public void onScreenStateChanged(boolean full) {}
	};



    public RelativeLayout leftWindowLayout2;

    public RelativeLayout.LayoutParams windowLayoutParams;

    public TipView tipView2;

    public Button actionButton;

    public View playbackSpeedLayout;

    public SwitchFishEyeView fishEyeView;

    public ButtonCheck audioButton;


    public ImageView picParamsImage;


    public XMScaleSeekBar scaleSeekBar;

    public RingProgressView ringProgress2;

    public ImageView panoramaButton;

    public RingProgressView ringProgress;


    public RelativeLayout rightWindowLayout;

    public View bottomBarView;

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

    public Map<String, Boolean> deviceStateMap;

    public boolean lensCheckDone;

    public boolean talkSwitchBlocked;

    public boolean sensorDetected = false;

    public boolean playing;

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
                    public void onLoadingChanged(boolean loading) {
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
                startActivity(new Intent(MonitorActivity.this, MainActivity.class));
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
        return activity.audioButton3;
    }

    public static long setLastTouchTime(MonitorActivity activity, long lastTouchTime) {
        activity.lastTouchTime = lastTouchTime;
        return lastTouchTime;
    }

    public ButtonCheck alarmButton;


    public boolean isPipShowing;

    public RelativeLayout extraLayout;

    public ChannelWindow secondaryPlayer;

    public ChannelWindow[] channelWindows;

    public ChannelController secondaryPlayer2;

    public ImageView batteryIcon;

    public boolean pendingPause;


    public boolean isLinkageEnabled;

    public boolean isSwapped;

    public ButtonCheck btnFullscreen;

    public CheckBox alarmCheckBox;

    public PtzLocateView ptzLocateView2;

    public ButtonCheck btnAudio;

    public boolean extraGuideDismissed;

    public LinearLayout extraLayout2;

    public boolean extraGuideShown;

    public AlarmPlayer alarmPlayer;

    public ButtonCheck btnPtzMode;


    public boolean fakeScreenEnabled;

    public ControlsHelper animationHelper;

    public XMScaleVerticalSeekBar mVerticalSeekBar;


    public ChannelController currentPlayer2;

    public int orientationMode;

    public LensZoomController lensZoomController;

    public int windowWidth = 0;

    public int windowHeight = 0;

    public String currentDevId = null;

    public int lastIndex = -1;

    public Handler uiHandler2 = new Handler(Looper.myLooper());

    public boolean hasInitialized = false;

    public boolean defaultVisible = true;

    public boolean pipEnabled = false;

    public int mSelectedWnd = 0;

    public int windowMode = 21;

    public float lastScaleX = 0.0F;

    public float lastScaleY = 0.0F;

    public int lensIndex = 0;

    public String lastDevSn = "";

    /**
     * Starts monitoring or playback for one device. On the path that builds an Intent, deviceType
     * is unboxed with intValue(), so it must not be null there. The channelId argument is only
     * forwarded to the WbsMonitorActivity route.
     */
    public static void startPlayback(Activity activity, Calendar calendar, String watchedDeviceId,
                                     int channelId, boolean isDeviceSleepScene, Integer deviceType,
                                     boolean isPrevDeviceType, boolean isPlaying, int notifyTime,
                                     String categoryId, String callerType) {
        // A null or empty device id starts nothing.
        if (TextUtils.isEmpty(watchedDeviceId)) {
            return;
        }

        // This check runs before setPlayType, so devices routed to WbsMonitorActivity leave the
        // DataCenter play type unchanged. A device counted as common always stays on this
        // activity, whatever its type.
        if (!DeviceSecurityUtil.isCommonDevice(activity, watchedDeviceId) && (DeviceSecurityUtil.isWbsType(deviceType)
                || DeviceSecurityUtil.isWbsDevice(activity, watchedDeviceId))) {
            WbsMonitorActivity.startPlayback(activity, calendar, watchedDeviceId, channelId,
                    isDeviceSleepScene, deviceType, isPrevDeviceType, categoryId, callerType);
            return;
        }

        // The play type is set before the activity starts.
        DataCenter.getInstance().setPlayType(0);
        Intent intent = new Intent(activity, MonitorActivity.class);
        if (calendar != null) {
            // Sent only when a calendar is given. The time is sent as text to the second.
            intent.putExtra("dateTimeStr", DateFormatter.format(calendar, "yyyy-MM-dd HH:mm:ss"));
        }
        // devIds and devTypes are parallel one-element arrays, so index 0 of each describes the
        // same device.
        intent.putExtra("devIds", new String[] { watchedDeviceId });
        intent.putExtra("chnId", 0);
        intent.putExtra("fromActivity", activity.getClass().getSimpleName());
        intent.putExtra("is_activity_destroy_sleep_dev", isDeviceSleepScene);
        intent.putExtra("devTypes", new int[] { deviceType.intValue() });
        intent.putExtra("isToPlayBack", true);
        intent.putExtra("isCloud", isPrevDeviceType);
        intent.putExtra("isPlayAsSoon", isPlaying);
        // Empty extras are left out, so the receiver sees no extra rather than an empty string.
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
     * The mapping is crossed: the first index goes to the secondary window and the second to the
     * primary window.
     */
    private void setPlayerWindows(int channelIndex1, int channelIndex2) {
        secondaryPlayer.bindPlayHandle(channelIndex1);
        primaryPlayer.bindPlayHandle(channelIndex2);
    }

    /**
     * This clears every pending message and callback on uiHandler2, not only alarm-related ones.
     */
    private void onAlarmStopClick(View view) {
        alarmCheckBox.setChecked(false);
        alarmButton.setBtnValue(0);
        setAlarmState(false);
        alarmPlayer.stop();
        uiHandler2.removeCallbacksAndMessages(null);
    }

    /**
     * Ignored while more than one window is shown. If DataCenter no longer knows the device, the
     * activity closes.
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

    private void onScaleModeChanged(boolean checked) {
        // The selected id indexes playerArray directly, so it must stay within the array.
        playerArray[multiWinLayout.getSelectedId()].setScaleMode(PlayConfig.getInstance(this).getScaleMode());
    }

    private void onBulletPlayer1Start(MsgContent content) {
        Log.e("xtrace2", "mBulletPlayer1 playHandle:" + primaryPlayer.getPlayHandle());
        refreshBulletState();
        refreshLensState();
    }

    /**
     * Acts only while the primary player's state is 0. The gun-ball path runs only when windowMode
     * is 0. With linkage on, the secondary window is targeted first and the method returns, so one
     * touch sends at most one locate.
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
     * Mirror of the primary handler, without the gun-ball branch. With linkage on, the primary
     * window takes priority.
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
     * orientationMode 2 routes the click to the landscape record button. This makes whichever
     * listener is attached to that layout handle it.
     */
    private void performRecordClick() {
        if (orientationMode == 2) {
            btnAudio2.getLayout().performClick();
        } else {
            btnCheck2.getLayout().performClick();
        }
    }

    private void retryRecordClick() {
        if (orientationMode == 2) {
            btnAudio2.getLayout().performClick();
        } else {
            btnCheck2.getLayout().performClick();
        }
    }

    /**
     * pendingPause is consumed only by the player that matches the current windowMode. It is
     * cleared before pause(), so the pause happens once.
     */
    private void onRecordBullet1Start(MsgContent content) {
        Log.e("xtrace2", "mRecordPlayerBullet1 playHandle:" + primaryPlayer2.getPlayHandle());
        if (pendingPause && windowMode == 21) {
            pendingPause = false;
            primaryPlayer2.pausePlay();
        }
    }

    private void resumeRecordClick() {
        if (orientationMode == 2) {
            btnAudio2.getLayout().performClick();
        } else {
            btnCheck2.getLayout().performClick();
        }
    }

    private void onRecordBullet2Start(MsgContent content) {
        Log.e("xtrace2", "mRecordPlayerBullet2 playHandle:" + secondaryPlayer2.getPlayHandle());
        if (pendingPause && windowMode == 212) {
            pendingPause = false;
            secondaryPlayer2.pausePlay();
        }
    }

    private void onOrientationClick(View view) {
        // The reported value is the fullscreen state before the toggle.
        new EventTracker(EventCode.CLICK_MONITOR_SCREEN_ORIENTATION).addParam("mIsFullScreen", isFullScreen).report();
        if (isFullScreen) {
            orientationHelper.toPortrait(this, true);
        } else {
            orientationHelper.toLandscape(this, true);
        }
    }

    private void openPermissionSettings() {
        // The permission names are passed as one comma-separated string.
        ShareDevSetPermissionActivity.start(getContext(), getCurDevSn(),
                "DP_PTZ,DP_Intercom,DP_LocalStorage", 2, true);
    }

    /**
     * Does nothing while bottomFragment is null.
     */
    private void notifyBottomFragment(int type, boolean enabled) {
        if (bottomFragment != null) {
            bottomFragment.updateState(type, enabled);
        }
    }

    private void hidePipGuide() {
        findViewById(R.id.rl_pip_guide).setVisibility(View.GONE);
    }

    private void showPipGuide(MsgContent content) {
        // The guide appears at most once. The preference flag is cleared right after it is shown,
        // and it is shown only when the current device is online.
        if (PreferenceHelper.getInstance(this).getBoolean("show_pip_guide_view", true)
                && DataCenter.getInstance().isDeviceOnline(currentPlayer.getDevId())) {
            findViewById(R.id.rl_pip_guide).setVisibility(View.VISIBLE);
            ImageView view = (ImageView) findViewById(R.id.iv_pip_guide);
            // Keep the guide image at 16:9 of the window width
            view.getLayoutParams().height = (int) (windowWidth / 1.7777778F);
            Glide.with(getContext()).load(R.drawable.ic_pip_guide).into(view);
            PreferenceHelper.getInstance(this).putBoolean("show_pip_guide_view", false);
            // Hides the guide 4000 ms later on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(() -> hidePipGuide(), 4000L);
        }
    }

    /**
     * Touch-to-locate for the current window. It needs two- or three-lens scale support stored for
     * the selected device, a zoom controller, and an online device. Unlike onPtzLocate, it always
     * sends zoomScale 0.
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
                // Negated so that up on screen is positive. With height 1000, y = 0 gives 4096, y
                // = 500 gives 0, and y = 1000 gives -4096.
                int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
                Log.e("xtrace",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight()
                        + " xOffset:" + xOffset + " yOffset:" + yOffset
                        + " zoomScale:" + (lensZoomController.getZoomScale() + 1.0F));
                // The mapping is not clamped, so touches outside the view are rejected here. For
                // example, x = -10 with width 1000 gives -4177, and nothing is sent.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject object = new JSONObject();
                    object.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    array.add(locate);
                    object.put("OPPtzLocate", array);
                    Logger.d("xtrace", "json:" + object.toString());
                    FunSDK.DevCmdGeneral(getUserHandle(), selectedPlayer.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                            object.toString().getBytes(), -1, 0);
                    // The last offsets sent are stored under keys built from the device id.
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + selectedPlayer.getDevId(), xOffset);
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + selectedPlayer.getDevId(), yOffset);
                }
            }
        }
    }

    /**
     * Runs only in single-window layout, with the extra layout hidden and play state 0.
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
                // If the device reports the two-sensor gun-ball locate ability, that path wins
                // over lens zoom. With no lens support or no zoom controller, and without that
                // ability, nothing is sent.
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
                        // Here the zoom scale is the controller's current float value, not 0.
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
     * The PiP preference key is the device id followed directly by the channel number. Without
     * PiP, the button toggles the extra layout instead, and it does nothing while the PiP guide is
     * visible.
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
            if (findViewById(R.id.rl_pip_guide).getVisibility() == View.VISIBLE) {
                return;
            }
            if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
                hideExtraLayout();
                if (bottomFragment.isPanelShown()) {
                    bottomFragment.showPanel(false);
                }
                // Closing the extra layout resets changeCount, so the count starts again from 0
                // the next time it opens.
                changeCount = 0;
                // If the guide was up when the layout closed, its views are hidden and it is
                // recorded as dismissed.
                if (extraGuideShown) {
                    bottomBarView.setVisibility(View.GONE);
                    mIvCloseExtra.setVisibility(View.GONE);
                    extraGuideDismissed = true;
                    extraGuideShown = false;
                }
            } else {
                showExtraLayout();
            }
        }
    }

    public ButtonCheck menuButton;

    public ImageView upArrowView;

    public boolean ptzLocked;

    public ImageView downArrowView;

    public boolean snapshotting;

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


    public RingProgressView talkProgressView;

    public ChannelWindow[] playWindows;

    public PlayTask playTask;

    public RelativeLayout topLayout;

    public boolean audioOn;

    public ButtonCheck voiceButton;

    public ButtonCheck ptzButton;

    public ButtonCheck settingButton;


    public View coverView;

    public PanoramaPresenter devicePresenter;

    public PtzLocateView extraPtzLocateView;

    public TextView displayModeText;

    public boolean dialogShown;

    public boolean guideClosed;

    public boolean guideShowing;

    public IntelliAlertAlarmBean alarmBean;

    public ButtonCheck ptzToggleButton;

    public XMScaleSeekBar subScaleSeekBar;

    public View contentView;

    public boolean alarmShowing;

    public ButtonCheck scaleButton;

    public ChannelController subPlayer;

    public Button confirmButton;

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

    public static void updatePlaybackTime(MonitorActivity activity, String[] dateSplit, String[] timeSplit) {
        activity.updateTimeProgress(dateSplit, timeSplit);
    }

    private void applyAppZoomScale(float percent, int byAppMaxTimes, int appShowMaxTimes) {
        ChannelWindow cameraWindow = playWindows[multiWinLayout.getSelectedId()];
        // Maps percent from a range of appShowMaxTimes-1 steps onto byAppMaxTimes-1 steps: percent
        // 0.5 with byAppMaxTimes=3 and appShowMaxTimes=6 gives 0.5*2/5 = 0.2. percent is a float,
        // so the arithmetic is float; appShowMaxTimes must not be 1, or the result is infinite or
        // NaN.
        cameraWindow.setScaleAndVideoScale(percent * (byAppMaxTimes - 1) / (appShowMaxTimes - 1));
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

    private void syncPlaybackTabDevice() {
        // Syncs only while the playback tab is selected.
        if (bottomFragment.isPlaybackTabSelected()) {
            bottomFragment.syncPlaybackDevice();
        }
    }

    public static void setAlarmMode(MonitorActivity activity, boolean open) {
        activity.sendManualIntelAlarm(open);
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
     * isAudioTalk为true时处理单个播放任务，否则处理第一个播放任务
     */
    private void releaseTalkSession(boolean isAudioTalk, int err) {
        // finishActivity runs only when trySend returns true. A null task, a null or empty array,
        // or a null first slot does nothing.
        if (isAudioTalk) {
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

    public static void updateWindowLayout(MonitorActivity activity) {
        activity.updateWindowLayout();
    }

    public static boolean isSnapshotting(MonitorActivity activity) {
        return activity.snapshotting;
    }

    /**
     * Same formula as applyMainSeekProgress, but driven by the playback zoom bar (mScaleBar) and
     * applied to the record player (localFileItem); applySubSeekZoom does exactly the same.
     */
    private void applySubSeekProgress() {
        int byAppMaxTimes = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + deviceIds[multiWinLayout.getSelectedId()], 3);
        int appShowMaxTimes = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + deviceIds[multiWinLayout.getSelectedId()], 6);
        localFileItem.setScaleAndVideoScale(
                (((float) mScaleBar.getProgress()) / ((float) mScaleBar.getSmallSubCount()) * byAppMaxTimes) / appShowMaxTimes);
    }

    public static CheckBox getAlarmCheckBox(MonitorActivity activity) {
        return activity.alarmCheckBox;
    }

    public static void adjustVideoScale(MonitorActivity activity) {
        activity.adjustVideoScale();
    }

    public static BubbleSeekBar getBubbleSeekBar(MonitorActivity activity) {
        return activity.seekBar;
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

    public static void refreshSplitFishEyeView(MonitorActivity activity) {
        activity.refreshSplitFishEyeView();
    }

    /**
     * The first argument goes to secondaryPlayer and the second to primaryPlayer.
     */
    private void bindPlayHandles(int secondaryHandle, int primaryHandle) {
        secondaryPlayer.setBindPlayHandle(secondaryHandle);
        primaryPlayer.setBindPlayHandle(primaryHandle);
    }

    public static LinearLayout getToolbarLayout(MonitorActivity activity) {
        return activity.toolbarLayout;
    }

    public static RingProgressView getRecordRing(MonitorActivity activity) {
        return activity.ringProgress2;
    }

    public static boolean isAlarmShowing(MonitorActivity activity) {
        return activity.alarmShowing;
    }

    private void applySubSeekZoom() {
        int byAppMaxTimes = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + this.deviceIds[multiWinLayout.getSelectedId()], 3);
        int appShowMaxTimes = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + this.deviceIds[multiWinLayout.getSelectedId()], 6);
        this.localFileItem.setScaleAndVideoScale(
                (((float) mScaleBar.getProgress()) / ((float) mScaleBar.getSmallSubCount()) * byAppMaxTimes) / appShowMaxTimes);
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
        DataCenter.getInstance().setCurrentChannel(this.devTypes[i]);
        this.ptzButton.setBtnValue(0);
        this.audioButton.setBtnValue(0);
        if (this.ptzView.getVisibility() == View.VISIBLE) {
            this.ptzToggleButton.setBtnValue(0);
            this.ptzView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.VISIBLE) {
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
    public Bitmap buildSnapshotCollage(String path) {
        // The path must decode to a bitmap; decodeFile returns null otherwise and the next line
        // throws.
        Bitmap source = BitmapFactory.decodeFile(path);
        int width = source.getWidth();
        int height = source.getHeight();

        // 裁剪出两张2/3宽的位图
        int cropWidth = (width * 2) / 3;
        int cropHeight = height / 3;
        // Each crop starts a quarter of its own height down, so it spans height/12 to height/12 +
        // height/3 and stays inside the source.
        int cropTop = cropHeight / 4;

        Bitmap leftCrop;
        Bitmap rightCrop;

        leftCrop = Bitmap.createBitmap(source, 0, cropTop, cropWidth, cropHeight);
        // Starting at width/3 with a width of 2*width/3 makes the second crop end exactly at the
        // right edge; the two crops share the middle third.
        rightCrop = Bitmap.createBitmap(source, width / 3, cropTop, cropWidth, cropHeight);

        // 裁剪下半部分
        int halfHeight = height / 2;
        Bitmap lowerHalf = Bitmap.createBitmap(source, 0, halfHeight, width, halfHeight);

        // 放大到全宽、半高
        Bitmap scaledLeft = Bitmap.createScaledBitmap(leftCrop, width, halfHeight, true);
        Bitmap scaledRight = Bitmap.createScaledBitmap(rightCrop, width, halfHeight, true);

        // 创建最终的合并位图
        int resultHeight = halfHeight * 3;
        // The result keeps the source pixel config; its height is 3 * (height/2).
        Bitmap collage = Bitmap.createBitmap(width, resultHeight, source.getConfig());
        Canvas canvas = new Canvas(collage);

        // 绘制三部分到Canvas上
        canvas.drawBitmap(scaledLeft, 0, 0, null);
        // Bands go at y = 0, height/2 and height; with 1080 rows that is 0, 540 and 1080.
        canvas.drawBitmap(scaledRight, 0, height / 2.0f, null);
        canvas.drawBitmap(lowerHalf, 0, height, null);

        return collage;
    }

    /**
     * 初始化单窗口数据
     */
    private void initSingleWindow() {
        //创建一路监控数据,其中0代表第一路
        currentPlayer = new ChannelWindow(this, 1, deviceIds[multiWinLayout.getSelectedId()], devTypes[multiWinLayout.getSelectedId()], 0);
        currentPlayer.setPlayParams(0, 1);
        currentPlayer.setPlayStateListener(this);
        currentPlayer.setRecordListener(new DeviceSelectListener() {
            @Override
            public void onPlayStart(MsgContent content) {
                showPipGuide(content);
            }
        });

        secondMultiWinLayout.setViewCount(1);
        secondMultiWinLayout.setWindows(currentPlayer);
        // This layout ignores window switching. A tap shows or hides the player controls, and a
        // double tap toggles the play state.
        secondMultiWinLayout.setOnMultiWndListener(new MultiWinLayout.OnWindowSelectListener() {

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
                getCurrentPlayer().togglePlayState();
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

    public void setVideoScale(boolean adaptive) {
        // true selects adaptation display (button value 1); false selects full screen (button
        // value 0).
        if (adaptive) {

            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));

            scaleButton.setBtnValue(1);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            scaleButton.setBtnValue(0);
        }
        // Saved per selected device under the same key that initWindows reads.
        PreferenceHelper.getInstance(this).putBoolean("video_scale" + this.deviceIds[this.multiWinLayout.getSelectedId()], adaptive);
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
                String[] devIds = new String[playTasks.length];

                for (int i = 0; i < playTasks.length; i++) {
                    playTasks[i].close();
                    devIds[i] = deviceIds[i];
                }
                DeviceCapabilityHelper.registerDevices(devIds);
                // The orientation changes and the first task finishes the activity only when the
                // selected task accepts the wake-up request.
                if (playTasks[multiWinLayout.getSelectedId()].tryWakeUp(wakeUpCallback)) {
                    orientationHelper.changeOrientation(this, true);
                    playTasks[0].finishActivity(this);
                }
            } else {
                String[] devIds = new String[playTasks.length];

                for (int i = 0; i < playTasks.length; i++) {
                    playTasks[i].close();
                    devIds[i] = deviceIds[i];
                }
                DeviceCapabilityHelper.registerDevices(devIds);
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

            this.playWindows = new ChannelWindow[this.deviceIds.length];
            // The play windows go under several names: all name this array.
            windows = playerArray = channelWindows = players = playbackWindows = playerWindows = channelWindowArr
                    = mChannelWindow = windowPlayers = channelViews = playWindows;
            SDBDeviceInfo sDBDeviceInfo = DataCenter.getInstance().getDeviceInfo(this.deviceIds[this.multiWinLayout.getSelectedId()]);
            // A device with no cached info counts as online, so its play tasks still start.
            boolean isOnline = sDBDeviceInfo != null ? sDBDeviceInfo.isOnline : true;
            this.playTasks = new PlayTask[this.deviceIds.length];
            channelTasks = playTasks;
            String[] devIds = new String[this.deviceIds.length];
            // 单窗口时所有窗口都使用选中的设备
            for (int i = 0; i < this.deviceIds.length; i++) {
                // A window is built for every slot of deviceIds, so switching to four windows finds
                // them all. With one window, singleWindow is true and every window takes the
                // selected device, device type and stream type.
                boolean singleWindow = this.windowCount == 1;
                if (this.streamTypes != null) {
                    this.playWindows[i] = new ChannelWindow(this, 1, singleWindow ? this.deviceIds[selectedId] : this.deviceIds[i],
                            singleWindow ? this.devTypes[selectedId] : this.devTypes[i], i, singleWindow ? this.streamTypes[selectedId] : this.streamTypes[i]);
                } else {
                    this.playWindows[i] = new ChannelWindow(this, 1, singleWindow ? this.deviceIds[selectedId] : this.deviceIds[i],
                            singleWindow ? this.devTypes[selectedId] : this.devTypes[i], i);
                }
                this.playWindows[i].setOnFrameListener(this);
                this.playWindows[i].setRecordListener(this);
                this.playWindows[i].setOnFishEyeFrameListener(this);
                this.playWindows[i].setPlayStateListener(this);
                this.playWindows[i].setPtzListener(this);
                this.playWindows[i].setErrorListener(this);
                this.playWindows[i].setProgressListener(this);
                this.playWindows[i].setDeviceEventListener(this);
                this.playWindows[i].setFakeThreeScreen(isThreeScreenEnabled(singleWindow ? this.deviceIds[selectedId] : this.deviceIds[i]));
                this.playWindows[i].setTagListener(new MonitorClickListener(this, i));
                this.playWindows[i].setReadyListener(new BasePlayer.ReadyListener() {
                    @Override
                    public void onReady(boolean reset) {
                        if (reset && MonitorActivity.getBottomFragment(MonitorActivity.this) != null) {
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
                    public void onTalkStateChanged(int handle, int type) {
                        // Only handle 1 with type 17 marks talk as connected; other values leave
                        // the flag as it was.
                        if (handle == 1 && type == 17) {
                            getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalkConnected(true);
                        }
                    }
                });
                loadSampleRate(this.playWindows[i]);
                // Play tasks start only when the device is online; otherwise the slot stays null.
                if (isOnline) {
                    this.playTasks[i] = new PlayTask(this, this.devTypes[i], this.deviceIds[i]);
                    this.playTasks[i].start();
                }
                devIds[i] = this.deviceIds[i];
            }

            DeviceCapabilityHelper.registerDevices(devIds);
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

    /**
     * Width-to-height ratio of a play window; the height is derived as width / mWndScale.
     */
    public float mWndScale = 16 * 1.0F / 9;

    public int mWndWidth = 0;

    public int mWndHeight = 0;

    public ImageView imageChannelIcon;

    public LinearLayout mLlToolbar;

    public ButtonCheck outputHDAudioCheckbox;

    public ArrowView mPlayBackFishAv;

    public LinearLayout controlLayout;

    public XMScaleSeekBar mScaleBar;

    public ButtonCheck planningBar;

    public ImageView mIvCloseExtra;

    public ExtraSpinner<Integer> mSpSelectExtraSensor;

    public Map<String, Boolean> streamStateMap;

    public Calendar calendar = Calendar.getInstance();

    public ImageView bottomIcon;

    public PtzLocateView ptzLocateView3;

    public final void initWndScale() {
        if (deviceIds != null && deviceIds.length > 0) {
            if (isFishSwitchEnabled(deviceIds[0], 0)) {
                // A fisheye device with the switch enabled gets a square window. The portrait
                // check below may still change this.
                mWndScale = 1;
                Logger.log("tag1", "1 mWndScale = " + mWndScale);
            }
        }
        //适配竖屏设置窗口时超出屏幕
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (screenHeight > 0) {
            float titleHeiht = getResources().getDimension(com.see.iot.R.dimen.title_height);
            // Checks whether the video window would leave less than 40% of the screen below it. If
            // so, the window is limited to 60% of the screen height minus the title bar. For
            // example, with a 1920 px screen height, 1080 px width, a 144 px title and scale 1,
            // the space left is 1920-144-1080 = 696, which is under 768. The scale becomes
            // 1080/(1152-144) ≈ 1.07, so the height is 1008.
            if ((int) (screenHeight - titleHeiht - screenWidth / mWndScale) < screenHeight * 0.4f) {
                mWndScale = (screenWidth * 1.0f / (screenHeight * 0.6f - titleHeiht));
                Logger.log("tag1", "2 mWndScale = " + mWndScale);
            }
        }
        mWndWidth = screenWidth;
        mWndHeight = (int) (screenWidth / mWndScale);
    }

    public final void initViews() {
        scaleSeekBar = findViewById(com.see.iot.R.id.sb_video_scale);
        mScaleBar = findViewById(com.see.iot.R.id.sb_video_scale_playBack);
        scaleVerticalSeekBar = findViewById(com.see.iot.R.id.sb_video_scale_vertical);
        mVerticalSeekBar = findViewById(com.see.iot.R.id.sb_video_scale_vertical_play_back);
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                // Only user-made changes go on; progress set from code returns here. The paired
                // horizontal and vertical bars mirror each other through setProgress.
                if (!manual) {
                    return;
                }
                // Stores the zoom as a multiple of the bar's sub-step count, per device. For
                // example, val 15 with 10 sub-steps is saved as 1.5.
                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("last_change_scale_times"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                        val * (1.0f / getScaleSeekBar(MonitorActivity.this).getSmallSubCount()));
                getLensController(MonitorActivity.this).changeScale(
                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()],
                        val, -1, isTwoLensView(MonitorActivity.this) ? 2 : 1);
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), false);
                if (supportScale) {
                    getVerticalSeekBarLeft(MonitorActivity.this).setProgress(val);
                }
            }
        });
        mScaleBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                if (!manual) {
                    return;
                }
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getRecordHelper(MonitorActivity.this).getDevId(), false);
                // Playback uses app-side scaling only when the device supports it and PTZ locating
                // is off. Otherwise it zooms through the record helper.
                if (!isPtzLocating(MonitorActivity.this) && supportScale) {
                    getLensController(MonitorActivity.this).changeScale(getRecordHelper(MonitorActivity.this), val, -1, 1);
                } else {
                    setZoomStartY(MonitorActivity.this, val);
                    // The start value is 1 plus the fraction of sub-steps. For example, val 5 with
                    // 10 sub-steps gives 1.5, so progress 0 means no zoom.
                    setZoomStartX(MonitorActivity.this, 1 + val * (1.0f / getSeekBarZoom(MonitorActivity.this).getSmallSubCount()));

                    if (getRecordHelper(MonitorActivity.this) != null) {
                        getRecordHelper(MonitorActivity.this).zoom(1, getMaxZoomLevel(MonitorActivity.this), getZoomScale(MonitorActivity.this),
                                getZoomStartX(MonitorActivity.this));
                    }
                }
                // Copies the progress to the vertical playback bar so both bars stay in step.
                getVerticalSeekBarRight(MonitorActivity.this).setProgress(getSeekBarZoom(MonitorActivity.this).getProgress());
            }
        });
        scaleVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                if (!manual) {
                    return;
                }
                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("last_change_scale_times"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                        val * (1.0f / getVerticalSeekBarLeft(MonitorActivity.this).getSmallSubCount()));
                getLensController(MonitorActivity.this).changeScale(
                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()],
                        val, -1, isTwoLensView(MonitorActivity.this) ? 2 : 1);
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), false);
                if (supportScale) {
                    getScaleSeekBar(MonitorActivity.this).setProgress(val);
                }
            }
        });
        mVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                if (!manual) {
                    return;
                }
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getRecordHelper(MonitorActivity.this).getDevId(), false);
                if (!isPtzLocating(MonitorActivity.this) && supportScale) {
                    getLensController(MonitorActivity.this).changeScale(getRecordHelper(MonitorActivity.this), val, -1, 1);
                } else {
                    setZoomStartY(MonitorActivity.this, val);
                    setZoomStartX(MonitorActivity.this, 1 + val * (1.0f / getVerticalSeekBarRight(MonitorActivity.this).getSmallSubCount()));

                    if (getRecordHelper(MonitorActivity.this) != null) {
                        getRecordHelper(MonitorActivity.this).zoom(1, getMaxZoomLevel(MonitorActivity.this), getZoomScale(MonitorActivity.this),
                                getZoomStartX(MonitorActivity.this));
                    }
                }
                // Copies the progress back to the horizontal playback bar, the reverse of the
                // listener above.
                getSeekBarZoom(MonitorActivity.this).setProgress(getVerticalSeekBarRight(MonitorActivity.this).getProgress());
            }
        });
        bottomIcon = findViewById(com.see.iot.R.id.iv_show_pip);
        bottomIcon.setOnClickListener(e -> onPipClick(e));
        mSpSelectExtraSensor = findViewById(com.see.iot.R.id.sp_select_extra_sensor);
        mSpSelectExtraSensor.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {

            @Override
            public void onExtraSpinnerItem(int flag, String title, Integer value) {
                onPtzIndexChanged(value);
            }
        });
        bottomBarView = findViewById(com.see.iot.R.id.view_select_area);
        mIvCloseExtra = findViewById(com.see.iot.R.id.iv_close_extra_view);
        mIvCloseExtra.setOnClickListener(e -> resetOverlay(e));
        arcProgressBar = findViewById(com.see.iot.R.id.arc_progress_bar);
        //点击事件
        View e = findViewById(com.see.iot.R.id.view_cover);
        e.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    boolean supportPTZLocate = DataCenter.getInstance().isSupportPtzLocate(
                            getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId());
                    if (supportPTZLocate) {
                        // map the touch point to the device's -4096..4096 coordinate range
                        int xoffset = (int) ((4096.0f * e.getX() * 2.0f / v.getWidth()) - 4096f);
                        // Y is negated so the top edge maps to +4096 and the bottom to -4096; a
                        // tap at the vertical centre gives 0.
                        int yoffset = -(int) ((4096.0f * e.getY() * 2.0f / v.getHeight()) - 4096f);
                        Log.e("dev_log", "View width:" + v.getWidth()
                                + " height:" + v.getHeight()
                                + " x:" + e.getX()
                                + " y:" + e.getY()
                                + " xOffset:" + xoffset
                                + " yOffset:" + yoffset);
                        // An ACTION_UP released outside the view can give offsets beyond ±4096, so
                        // only points inside the range are sent.
                        if (xoffset >= -4096 && xoffset <= 4096 && yoffset >= -4096 && yoffset <= 4096) {
                            JSONObject OPLocal = new JSONObject();
                            OPLocal.put("Name", "OPPtzLocate");
                            JSONObject OPLocalPoint = new JSONObject();
                            OPLocalPoint.put("xoffset", Integer.valueOf(xoffset));
                            OPLocalPoint.put("yoffset", Integer.valueOf(yoffset));
                            OPLocalPoint.put("zoomScale", Integer.valueOf(0));
                            JSONArray OPLocate_struct = new JSONArray();
                            OPLocate_struct.add(OPLocalPoint);
                            OPLocal.put("OPPtzLocate", OPLocate_struct);
                            Logger.d("dev_log", "json:" + OPLocal.toString());
                            FunSDK.DevCmdGeneral(getMsgHandle(),
                                    getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                                    3032, "OPPtzLocate", 0, 8000, OPLocal.toString().getBytes(), -1, 0);
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so other handlers still receive it
                // after a locate command is sent.
                return false;
            }
        });
    }

    public final void sendManualIntelAlarm(boolean open) {
        org.json.JSONObject OPRemoteCtrl = new org.json.JSONObject();
        try {
            OPRemoteCtrl.put("SessionId", "0x000001");
            org.json.JSONObject OPRemoteCtrl_ = new org.json.JSONObject();
            OPRemoteCtrl_.put("Type", "ManuIntelAlarm");
            // The device receives "0x00000001" to start the manual alarm and "0x00000000" to stop
            // it.
            if (open)
                OPRemoteCtrl_.put("msg", "0x00000001");
            else
                OPRemoteCtrl_.put("msg", "0x00000000");
            OPRemoteCtrl_.put("P1", "0x0");
            OPRemoteCtrl_.put("P2", "0x0");
            OPRemoteCtrl.put("OPRemoteCtrl", OPRemoteCtrl_);
            OPRemoteCtrl.put("Name", "OPRemoteCtrl");
            FunSDK.DevCmdGeneral(getMsgHandle(), getDevId(), 4000, "OPRemoteCtrl",
                    -1, 4096, OPRemoteCtrl.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaySpeedChanged(int speed) {
        //切换速度。
        if (currentPlayer2 != null) {
            currentPlayer2.setPlaySpeed(speed);
            // In play mode 0 the speed is also applied to the primary and secondary players,
            // skipping any whose window is busy.
            if (playMode == 0) {
                if (primaryPlayer2 != null && !primaryPlayer2.isWindowBusy()) {
                    primaryPlayer2.setPlaySpeed(speed);
                }
                if (secondaryPlayer2 != null && !secondaryPlayer2.isWindowBusy()) {
                    secondaryPlayer2.setPlaySpeed(speed);
                }
            }
            // mSelectedWnd receives the speed value here.
            mSelectedWnd = speed;
            // Speed 0 is normal playback, so the label is hidden.
            if (speed == 0) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                if (speed < 0) {
                    // The label shows twice the speed with its sign. For example, speed 2 shows
                    // "4x" and speed -1 shows "-2x".
                    statusText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
                } else {
                    statusText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
                }
            }
        }
    }

    public final void selectChannel(int index) {
        String devId = playerArray[index].getDevId();
        bottomFragment.setDeviceId(devId);
        applyAbilityBackground(devId, 0);

        ChannelWindow player = playerArray[index];
        // Stream type 1 sets both buttons to 0; any other type sets them to 1, as in
        // updateChannelState.
        if (player.getStreamType() == 1) {
            btnFullscreen.setBtnValue(0);
            btnPtz.setBtnValue(0);
        } else {
            btnFullscreen.setBtnValue(1);
            btnPtz.setBtnValue(1);
        }
        // Connect state 0 runs the offline handling for this device.
        if (playerArray[index].getConnectState() == 0) {
            onDeviceOffline(devId);
        }

        // An icon resource of 0 means the channel has no icon, so the icon view is hidden.
        if (playerArray[index].getChannelIconRes() != 0) {
            imageChannelIcon.setImageResource(playerArray[index].getChannelIconRes());
            imageChannelIcon.setVisibility(View.VISIBLE);
        } else {
            imageChannelIcon.setVisibility(View.GONE);
        }
        updateVideoScale(index);
        refreshPermissionUi(index);
        refreshLightState(index);
        bottomFragment.restartMonitor();
        bottomFragment.updateTalkButton();
    }

    /**
     * Returns null unless exactly one window is shown and the selected device is flagged for
     * multi-channel splitting.
     */
    public final MultiChnSplitWindows.SplitWindows getSplitWindows() {
        if (multiWinLayout.isSingleWnd()) {
            if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" +
                    playerArray[multiWinLayout.getSelectedId()].getDevId(), false)) {
                String splitJson = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" +
                        playerArray[multiWinLayout.getSelectedId()].getDevId(), "");

                // Parsed only while the cached config is null. After a successful parse, the
                // cached object is reused for whichever device is selected later. A parse failure
                // leaves it null, so a later call tries again.
                if (splitWindowsConfig == null && !TextUtils.isEmpty(splitJson)) {
                    try {//防止因为配置问题导致崩溃.
                        Gson gson = new Gson();
                        splitWindowsConfig = gson.fromJson(splitJson, MultiChnSplitWindows.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String ptzJson = PreferenceHelper.getInstance(this).getString("multiChnPtzLocate_data_json" +
                        getDevId(), "");
                if (ptzLocateConfig == null && !TextUtils.isEmpty(ptzJson)) {
                    try {//防止因为配置问题导致崩溃.
                        Gson gson = new Gson();
                        ptzLocateConfig = gson.fromJson(ptzJson, MultiChnPtzLocate.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Without a portrait layout list there is nothing to split, so null is returned
                // and callers keep the normal layout.
                if (splitWindowsConfig == null || splitWindowsConfig.getPortrait() == null) {
                    return null;
                }
                windowMode = PreferenceHelper.getInstance(this)
                        .getInt("last_multi_chn_split_wnd_type" +
                                playerArray[multiWinLayout.getSelectedId()].getDevId(), 21);
                MultiChnSplitWindows.SplitWindows splitWindows = null;
                // split type 212 uses the layout of split type 21
                for (MultiChnSplitWindows.SplitWindows windows : splitWindowsConfig.getPortrait()) {
                    // Split type 212 has no layout of its own and matches the entry with index 21.
                    if (windowMode == 212 ? windows.getSplitIndex() == 21 : windows.getSplitIndex() == windowMode) {
                        splitWindows = windows;
                        break;
                    }
                }
                // When the saved type matches no entry, the first portrait layout is used.
                if (splitWindows == null && splitWindowsConfig.getPortrait().size() > 0) {
                    splitWindows = (MultiChnSplitWindows.SplitWindows) splitWindowsConfig.getPortrait().get(0);
                }
                if (splitWindows != null) {
                    // 212 is kept as it is, so it still differs from 21; any other mode takes the
                    // index of the layout actually chosen.
                    if (windowMode != 212) {
                        windowMode = splitWindows.getSplitIndex();
                    }
                    // Choosing a split layout always turns audio on and clears the monitor
                    // recording flag.
                    audioOn = true;
                    if (bottomFragment != null) {
                        bottomFragment.setMonitorRecording(false);
                    }
                    return splitWindows;
                }
                return null;
            }
        }
        return null;
    }

    public final void updateChannelState(ChannelWindow player) {
        if (player == null) {
            return;
        }
        String devId = player.getDevId();
        int channel = player.getChannel();
        // Toolbar buttons are updated only when this player's device is the one in the selected
        // window. Other windows change only their stream type.
        boolean isCurrentSelected = com.lib.sdk.bean.StringUtils.contrast(deviceIds[multiWinLayout.getSelectedId()], devId);

        // With no per-device stream map, the last saved stream type decides. Type 0 is kept only
        // in single-window mode; multi-window always forces type 1.
        if (streamStateMap == null) {
            if (getLastStreamType(devId, channel, player.getDefaultStreamType()) == 0) {
                if (multiWinLayout.isSingleWnd()) {
                    if (isCurrentSelected) {
                        btnFullscreen.setBtnValue(1);
                        btnPtz.setBtnValue(1);
                    }
                    player.setStreamType(0);
                } else {
                    if (isCurrentSelected) {
                        btnFullscreen.setBtnValue(0);
                        btnPtz.setBtnValue(0);
                    }
                    player.setStreamType(1);
                }
            } else {
                if (isCurrentSelected) {
                    btnFullscreen.setBtnValue(0);
                    btnPtz.setBtnValue(0);
                }
                player.setStreamType(1);
            }
        } else {
            // A device missing from the map counts as false and gets stream type 1.
            Boolean isSub = streamStateMap.get(devId);
            if (isSub == null) {
                isSub = false;
            }
            // Stream type 0 is used only when the map entry is true and a single window is shown.
            if (isSub && multiWinLayout.isSingleWnd()) {

                if (isCurrentSelected) {
                    btnFullscreen.setBtnValue(1);
                    btnPtz.setBtnValue(1);
                }
                player.setStreamType(0);
            } else {
                if (isCurrentSelected) {
                    btnFullscreen.setBtnValue(0);
                    btnPtz.setBtnValue(0);
                }
                player.setStreamType(1);
            }
        }
    }

    public void onPtzSupportChanged(boolean show) {
        ptzToggleButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // When PTZ is unsupported the PTZ panel is hidden as well as its toggle. The direction is
        // set up only when PTZ is supported.
        if (!show) {
            if (ptzView.getVisibility() == View.VISIBLE) {
                ptzView.setVisibility(View.GONE);
            }
        }
        if (show) {
            configurePtzDirection();
        }
    }

    public boolean isExtraViewShowing() {
        // A null layout counts as not showing.
        return extraLayout != null && extraLayout.getVisibility() == View.VISIBLE;
    }

    public final void setChannelImage(int channel, ChannelWindow player) {
        // Out-of-range channels and a null player are ignored. This keeps the streamTypeIcons
        // lookup inside its bounds.
        if (channel < 0 || channel >= streamTypeIcons.length || player == null) {
            return;
        }
        player.setChannelIconRes(streamTypeIcons[channel]);
        // Only the selected window shows the icon right away. For other players it is stored, and
        // selectChannel applies it when that window is selected.
        if (player == playerArray[multiWinLayout.getSelectedId()]) {
            imageChannelIcon.setImageResource(streamTypeIcons[channel]);
            imageChannelIcon.setVisibility(View.VISIBLE);
        }
    }

    public int recordState = 0;

    public boolean playPending;

    public float aspectRatio2 = 16.0f / 9.0f;

    public boolean pendingLayoutRefresh;

    public boolean forceLayoutRefresh;

    public boolean switchHdPending;

    public boolean showNetworkSpeed = false;

    public XTitleBar landscapeTitleBar;

    public RelativeLayout mainPlayLayout;

    public TextView bitrateText;

    public RelativeLayout layoutMain;

    public RelativeLayout bottomFunctionView;

    public PtzLocateView ptzLocateBullet2View;

    public BatteryView batteryView2;

    public ChannelWindow[] players;

    public MultiWinLayout secondMultiWinLayout;

    public ImageView btnSettings;

    public TextView titleText;

    public CheckBox checkBox;

    public ButtonCheck btnIris, captureButton, btnPresetCall;

    public ButtonCheck btnMultiWin, btnCheckThird;

    public Spinner channelSpinner;

    public RingProgressView ringProgress3, cutRingTertiary;

    public ButtonCheck btnCheck2;

    public ButtonCheck btnWiper;

    public LinearLayout lightLayout;

    public ButtonCheck btnAudioSecondary, btnFlip;

    public ButtonCheck audioButton2, btnCheckSecond, playbackSpeedButton, btnSnapshot, btnPtzToggle;

    public RadioButton radioMinusTwo, radioDual, radioButton, radioOne, radioButton2;

    public FrameLayout noticeImageLayout;

    public TextView noticeMessageText;

    public FrameLayout windowContainer;

    public LinearLayout bottomPanel2, bottomPanelA, alarmMsgControlsLayoutScr;

    public ImageView sdCardIcon;

    public BubbleSeekBar seekBar;

    public ButtonCheck btnDoubleCheck, btnAudio2, pipButton;

    public ButtonCheck alarmViewUpButton, alarmMsgVoiceScrButton, alarmMsgStopScrButton;

    public ButtonCheck alarmMsgDownloadScrButton, audioButton3;

    public ButtonCheck btnFocus, audioButton4;

    public ImageView noticeMessageImage;

    public String currentDeviceId2;

    public final void bindViews() { // 添加View对象绑定
        titleBar = (XTitleBar) findViewById(R.id.monitor_title);
        landscapeTitleBar = (XTitleBar) findViewById(R.id.monitor_title_scr);
        batteryView = (BatteryView) findViewById(R.id.batteryView);
        batteryView.setShowPercent(false);
        batteryIcon = (ImageView) findViewById(R.id.iv_charging);
        sdCardIcon = (ImageView) findViewById(R.id.iv_sd_card);
        animationHelper = new ControlsHelper();
        // Auto-hide is off, so the title bar and right-side panel registered below stay visible
        // until hidden explicitly. The hide delay is stored for when auto-hide is turned on.
        animationHelper.setAutoHide(false);
        animationHelper.setHideDelay(5);
        alarmLayout = (RelativeLayout) findViewById(R.id.top_view);
        displayModeText = (TextView) findViewById(R.id.tv_monitor_title_bar_scale);
        multiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews);
        // The main multi-window layout starts with a single window.
        multiWinLayout.setViewCount(1);
        layoutMain = (RelativeLayout) findViewById(R.id.playback_wndviews);
        vrImageView = (XMVrImageView) findViewById(R.id.iv_alarm_pic_surface);
        batteryView2 = (BatteryView) findViewById(R.id.iv_video_batteryView);
        vrImageView.setHasGestureOperate(true);
        secondMultiWinLayout = (MultiWinLayout) findViewById(R.id.mywndviews2);
        extraLayout = (RelativeLayout) findViewById(R.id.rl_mywndviews2);
        bottomFunctionView = (RelativeLayout) findViewById(R.id.rl_bottom_function_view);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_ptz);
        ptzLocateView = (PtzLocateView) findViewById(R.id.ptzLocate);
        ptzLocateView2 = (PtzLocateView) findViewById(R.id.ptzLocate2);
        ptzLocateView3 = (PtzLocateView) findViewById(R.id.ptzLocateBullet1);
        ptzLocateBullet2View = (PtzLocateView) findViewById(R.id.ptzLocateBullet2);
        ptzButton = (ButtonCheck) findViewById(R.id.monitor_voice);
        btnFullscreen = (ButtonCheck) findViewById(R.id.monitor_type);
        channelSpinner = (Spinner) findViewById(R.id.monitor_split);
        ringProgress3 = (RingProgressView) findViewById(R.id.monitor_montage);
        btnAlarm = (ButtonCheck) findViewById(R.id.monitor_scr);
        audioButton3 = (ButtonCheck) findViewById(R.id.monitor_voice_scr);
        btnPtz = (ButtonCheck) findViewById(R.id.monitor_type_scr);
        btnPtz.setIsChangeImgWhite(true);
        cutRingTertiary = (RingProgressView) findViewById(R.id.monitor_montage_scr);
        if (AppConfig.useWordRecordIcon(this)) {
            ringProgress3.setImageResource(R.drawable.record_selector_word);
            cutRingTertiary.setImageResource(R.drawable.record_selector_word);
        }
        ringProgress3.setShowCountText(false);
        cutRingTertiary.setShowCountText(false);
        cutRingTertiary.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});// 设置图片资源

        btnCheck2 = (ButtonCheck) findViewById(R.id.monitor_view);
        btnFocus = (ButtonCheck) findViewById(R.id.monitor_snapshot);
        audioButton4 = (ButtonCheck) findViewById(R.id.monitor_talk_scr);
        // The talk handler reads the full-screen talk button (the one it is bound to) as talkButton;
        // the bottom panel's talk button is the fragment's own.
        talkButton = audioButton4;
        btnAudio2 = (ButtonCheck) findViewById(R.id.monitor_gsensor_scr);

        extraLayout2 = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeImageLayout = (FrameLayout) findViewById(R.id.fl_show_notice_img);
        guideView = findViewById(R.id.rl_pip_guide);
        guideImage = (ImageView) findViewById(R.id.iv_pip_guide);
        noticeMessageText = (TextView) findViewById(R.id.tv_show_notice_message);
        // The background is black with alpha 76 of 255, about 30% opacity, so the video stays
        // visible behind the notice text.
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeMessageImage = (ImageView) findViewById(R.id.iv_show_notice_message);
        windowContainer = (FrameLayout) findViewById(R.id.layout_wnd);
        bottomPanel2 = (LinearLayout) findViewById(R.id.monitor_controls_layout_scr);
        bottomPanelA = (LinearLayout) findViewById(R.id.playback_controls_layout_scr);
        alarmMsgControlsLayoutScr = (LinearLayout) findViewById(R.id.alarm_msg_controls_layout_scr);
        toolbarLayout = (LinearLayout) findViewById(R.id.monitor_controls_left_scr);
        actionButton = (Button) findViewById(R.id.low_lux);
        mainPlayLayout = (RelativeLayout) findViewById(R.id.ptz_layout_view);
        upArrowView = (ImageView) findViewById(R.id.ptz_up_arrow);
        downArrowView = (ImageView) findViewById(R.id.ptz_down_arrow);
        rightArrowView = (ImageView) findViewById(R.id.ptz_right_arrow);
        leftArrowView = (ImageView) findViewById(R.id.ptz_left_arrow);
        // This flag is read once here, so the speed text's visibility follows the configuration at
        // binding time.
        showNetworkSpeed = AppConfig.isShowNetworkSpeed(this);
        bitrateText = (TextView) findViewById(R.id.show_network_speed);
        bitrateText.setVisibility(showNetworkSpeed ? View.VISIBLE : View.GONE);
        titleText = (TextView) findViewById(R.id.txtSD);
        numberPickDialog = new NumberPickDialog();
        arrowView = (ArrowView) findViewById(R.id.arrow_view);
        tipView = (TipView) findViewById(R.id.tip_view);
        tipView2 = (TipView) findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipView2.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setIsTriangleUp(true);
        panoramaButton = (ImageView) findViewById(R.id.show_panorama);
        controlLayout = (LinearLayout) findViewById(R.id.ll_panorama);
        panoramaView = (PanoramaView) findViewById(R.id.panoramaView);
        // The panorama view reports to devicePresenter as it stands when this line runs.
        panoramaView.setOnPanormaViewListener(devicePresenter);
        checkBox = (CheckBox) findViewById(R.id.light_switch);
        alarmCheckBox = (CheckBox) findViewById(R.id.manual_switch);
        btnIris = (ButtonCheck) findViewById(R.id.monitor_intercom);
        captureButton = (ButtonCheck) findViewById(R.id.monitor_capture);
        btnPresetCall = (ButtonCheck) findViewById(R.id.monitor_capture_scr);
        imageChannelIcon = (ImageView) findViewById(R.id.iv_monitor_signal);
        btnSettings = (ImageView) findViewById(R.id.iv_monitor_full);
        scaleButton = (ButtonCheck) findViewById(R.id.bc_monitor_view_auto_src);
        btnMultiWin = (ButtonCheck) findViewById(R.id.bc_monitor_full_src);
        btnCheckThird = (ButtonCheck) findViewById(R.id.bc_monitor_split_src);
        audioButton = (ButtonCheck) findViewById(R.id.monitor_light_scr);
        alarmButton = (ButtonCheck) findViewById(R.id.monitor_manual_scr);
        pipButton = (ButtonCheck) findViewById(R.id.monitor_pip_scr);
        btnWiper = (ButtonCheck) findViewById(R.id.monitor_view_up);
        ptzToggleButton = (ButtonCheck) findViewById(R.id.monitor_ptz);
        ptzView = (PtzView) findViewById(R.id.ptz_view);
        lightLayout = (LinearLayout) findViewById(R.id.ll_light);
        // The light panel that the light button opens and the window tap closes, under all its
        // names.
        popupLayout = controlContainer = panelLayout = lightLayout;
        contentView = findViewById(R.id.ll_zoom_focus_full);

        btnAudioSecondary = (ButtonCheck) findViewById(R.id.playback_voice);
        btnLock = (ButtonCheck) findViewById(R.id.playback_stop);
        btnFlip = (ButtonCheck) findViewById(R.id.playback_takephoto);
        ringProgress = (RingProgressView) findViewById(R.id.playback_montage);
        audioButton2 = (ButtonCheck) findViewById(R.id.playback_download_scr);
        btnCheckSecond = (ButtonCheck) findViewById(R.id.playback_view_up);
        playbackSpeedButton = (ButtonCheck) findViewById(R.id.playback_speed);
        btnSnapshot = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        btnAudio = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        btnPtzToggle = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        ringProgress2 = (RingProgressView) findViewById(R.id.playback_montage_scr);
        btnFullScreen = (ButtonCheck) findViewById(R.id.playback_speed_scr);
        playbackSpeedLayout = findViewById(R.id.ll_playback_speed);
        radioMinusTwo = (RadioButton) findViewById(R.id.rbSpeedSelect1);
        radioDual = (RadioButton) findViewById(R.id.rbSpeedSelect2);
        radioButton = (RadioButton) findViewById(R.id.rbSpeedSelect3);
        radioOne = (RadioButton) findViewById(R.id.rbSpeedSelect4);
        radioButton2 = (RadioButton) findViewById(R.id.rbSpeedSelect5);
        statusText = (TextView) findViewById(R.id.tv_playback_speed);

        recordButton = (ButtonCheck) findViewById(R.id.alarm_msg_voice);
        btnPtzMode = (ButtonCheck) findViewById(R.id.alarm_msg_stop);
        btnDoubleCheck = (ButtonCheck) findViewById(R.id.alarm_msg_download);
        alarmViewUpButton = (ButtonCheck) findViewById(R.id.alarm_view_up);
        alarmMsgVoiceScrButton = (ButtonCheck) findViewById(R.id.alarm_msg_voice_scr);
        alarmMsgStopScrButton = (ButtonCheck) findViewById(R.id.alarm_msg_stop_scr);
        alarmMsgDownloadScrButton = (ButtonCheck) findViewById(R.id.alarm_msg_download_scr);

        ringProgress.setShowCountText(false);
        ringProgress2.setShowCountText(false);
        ringProgress2.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});// 设置图片资源
        seekBar = (BubbleSeekBar) findViewById(R.id.playback_progress_sb);

        initSplitViews();
        initExtraSurface();
        // initControls runs after every view above is bound and before the window sizes are set.
        initControls();

        // 16:9
        windowLayoutParams = (RelativeLayout.LayoutParams) windowContainer.getLayoutParams();
        // The video area is sized to a 16:9 frame filling the screen width. The height is the
        // width divided by aspectRatio2 and truncated, so a width of 1080 gives 1080 / 1.777… =
        // 607.5, stored as 607.
        int cut = (int) (screenWidth / aspectRatio2);
        windowLayoutParams.height = cut;
        Logger.debug("tag1", "5 mWndLP.height = " + windowLayoutParams.height);
        windowLayoutParams.width = screenWidth;

        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) extraLayout.getLayoutParams();
        int height = (int) (screenWidth / (16f / 9f));
        bottomLayoutParams.height = height;
        bottomLayoutParams.width = screenWidth;
        bottomLayout.setLayoutParams(bottomLayoutParams);

        // Every step below reads deviceIds[0], so with no device ids the activity finishes here.
        // The ability checks, animations, bottom fragment, initViews and layout refresh are then
        // all skipped.
        if (deviceIds == null || deviceIds.length < 1) {
            finish();
            return;
        }

        // The scale button is hidden based on the first device's channel 0 only.
        if (isFishSwitchEnabled(deviceIds[0], 0)) {
            scaleButton.setVisibility(View.GONE);
        }

        animationHelper.addAnimView(titleBar, R.anim.top_in, R.anim.top_out);
        animationHelper.addAnimView(findViewById(R.id.ll_monitor_right_function), R.anim.right_in, R.anim.right_out);
        applyAbilityBackground(deviceIds[0], 0);

        // The bottom fragment is shown before initViews runs.
        showBottomFragment();

        initViews();

        // A refresh requested while the views were not yet bound is applied here, once binding and
        // initViews are done.
        if (pendingLayoutRefresh || forceLayoutRefresh) {
            refreshLayoutVisibility();
        }
    }

    public final void toggleRecording() {
        if (!(players[multiWinLayout.getSelectedId()].isRecording())) {
            String filePath = MyApplication.getRecordPath(players[multiWinLayout.getSelectedId()].getDeviceId());
            // If startRecord fails, nothing changes: no progress ring, no state flag and no extra
            // windows.
            if (players[multiWinLayout.getSelectedId()].startRecord(filePath)) {
                ringProgress3.startProgress();
                cutRingTertiary.startProgress();
                if (audioOn) {
                    setBottomBarVisible(true);
                    // The order in which the two windows start recording depends on
                    // isScaleSwapNeeded. Either way, a window is recorded only when its play state
                    // is 0, and the secondary one only in the special window mode. Both write to
                    // the same filePath.
                    if (isScaleSwapNeeded()) {
                        if (isSpecialWindowMode()) {
                            if (secondaryPlayer.getPlayState() == 0) {
                                secondaryPlayer.startRecord(filePath);
                            }
                        }
                        if (primaryPlayer.getPlayState() == 0) {
                            primaryPlayer.startRecord(filePath);
                        }
                    } else {
                        if (primaryPlayer.getPlayState() == 0) {
                            primaryPlayer.startRecord(filePath);
                        }
                        if (isSpecialWindowMode()) {
                            if (secondaryPlayer.getPlayState() == 0) {
                                secondaryPlayer.startRecord(filePath);
                            }
                        }
                    }
                } else {
                    // Without audioOn only the selected window's recording state is flagged, and
                    // no other window is started.
                    players[multiWinLayout.getSelectedId()].setRecordingState(true);
                }
            }
        } else {
            // Stopping is allowed only once isRetryExceeded reports true. Before that the press
            // only shows the minimum-recording-time toast, and recording goes on.
            if (players[multiWinLayout.getSelectedId()].isRetryExceeded()) {
                // currentDeviceId2 receives the path returned by stopRecord, which is then tested
                // for the .mp4 suffix.
                currentDeviceId2 = players[multiWinLayout.getSelectedId()].stopRecord();

                // A null path returns early, so the progress rings keep running, the recording
                // flag stays set and noticeType is not updated.
                if (currentDeviceId2 == null) {
                    return;
                }

                if (currentDeviceId2.endsWith(".mp4")) {
                    showCaptureNotice(true, currentDeviceId2, "montage_notice");
                }

                ringProgress3.stopProgress();
                cutRingTertiary.stopProgress();
                players[multiWinLayout
                        .getSelectedId()].setRecordingState(false);
                setBottomBarVisible(false);
                // noticeType is set to 2 whenever a stop completes with a non-null path.
                noticeType = 2;
                // In this mode the two window players may have been recording too. Each is
                // stopped, and only the paths that come back non-null are uploaded.
                if (audioOn) {
                    // upload the files recorded by both windows
                    String path = primaryPlayer.stopRecord();
                    if (path != null) {
                        UploadManager.Companion.uploadFile(this, true, new File(path));
                    }
                    path = secondaryPlayer.stopRecord();
                    if (path != null) {
                        UploadManager.Companion.uploadFile(this, true, new File(path));
                    }
                }
            } else {
                // getBaseContext is used for this toast, and the path that stops a recording is
                // left untouched.
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 开启视频播放
    public final void startPlayer(int type) {

        // In single-window mode, or in multi-window mode without full-window, every window except
        // index type has its channel state updated. In full-window multi-window mode, only the
        // selected window is updated, whatever type is.
        if (!multiWinLayout.isMultiWndMode() || !multiWinLayout.isFullWndMode()) {
            for (int i = 0; i < players.length; i++) {
                if (type != i && players[i] != null) {// 并非要操作的索引
                    updateChannelState(players[i]);
                    // The window opens its stream with the stream type just set (when not playing).
                    players[i].refresh();
                }
            }

        } else {
            updateChannelState(players[multiWinLayout.getSelectedId()]);
            players[multiWinLayout.getSelectedId()].refresh();
        }

        // The saved split type is read only for three-screen devices in multi-window mode. The key
        // is per device, built from the fixed prefix and getDevId(), and falls back to 0 when
        // nothing was stored.
        if (isThreeScreenEnabled(players[multiWinLayout.getSelectedId()].getDeviceId()) && multiWinLayout.isMultiWndMode()) {
            windowMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getDevId(), 0);
            FunSDK.Log("StartPlayer Support fake screen SplitWndType:" + windowMode);
            applySplitWndType();
        } else {
            FunSDK.Log("StartPlayer Not support fake screen");
        }
    }

    // 播放句柄改变
    public void onPlayHandleChanged(String devId, boolean b) {
        if (b) {
            try {
                // A devId that is missing from channelIndexMap makes get return null, and unboxing
                // that into int throws NullPointerException. The catch below absorbs it, so
                // nothing else in this block runs for that id.
                int index = channelIndexMap.get(devId);
                // The index is compared with players.length before use, so a map built from more
                // ids than there are windows does not overrun the array.
                if (index < players.length) {
                    System.out.println("playHandle:" + players[index].getPlayHandle()); // 播放句柄
                }
                // If toggleHdStream throws, the exception is caught before switchHdPending is
                // reset, so the flag stays set for the next handle change.
                if (switchHdPending) {
                    getLoadingDialog().dismiss();
                    toggleHdStream();
                    switchHdPending = false;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPlayPending() {
        return playPending;
    }

    // maps each device id to the index of its window
    public final void buildChannelIndexMap() {
        channelIndexMap = new HashMap<>();
        if (deviceIds != null) {
            for (int i = 0; i < deviceIds.length; i++) {
                channelIndexMap.put(deviceIds[i], Integer.valueOf(i));
            }
        }
    }

    public final void updateSplitButtonVisibility() {
        // The bottom fragment's recording flag and the split button's visibility are always
        // switched together from the same check.
        if (isMultiChnSplitEnabled()) {
            bottomFragment.setMonitorRecording(true);
            btnCheckThird.setVisibility(View.VISIBLE);
        } else {
            bottomFragment.setMonitorRecording(false);
            btnCheckThird.setVisibility(View.GONE);
        }
    }

    public final void toggleAlarmRecording() {
        // This local shadows the primaryPlayer field. It holds currentPlayer2, not the window
        // player, and a null value means nothing is playing yet.
        BasePlayer primaryPlayer = currentPlayer2;
        if (primaryPlayer == null) {
            ToastUtils.show("TR_Need_Video_Play_Can_Operation");
            return;
        }

        if (!(primaryPlayer.isRecording())) {
            String txtPath = MyApplication.getRecordPath(currentPlayer2.getDeviceId());
            if (currentPlayer2.startRecord(txtPath)) {
                ringProgress2.startProgress();
                ringProgress.startProgress();
                if (audioOn) {
                    setBottomBarVisible(true);
                    if (isMainScaleLarger()) {
                        // secondaryPlayer2 is null-checked on every use, while primaryPlayer2 is
                        // used without a check.
                        if (secondaryPlayer2 != null) {
                            if (isSpecialWindowMode()) {
                                if (secondaryPlayer2.getPlayState() == 0) {
                                    secondaryPlayer2.startRecord(txtPath);
                                }
                            }
                        }
                        if (primaryPlayer2.getPlayState() == 0) {
                            primaryPlayer2.startRecord(txtPath);
                        }
                    } else {
                        if (primaryPlayer2.getPlayState() == 0) {
                            primaryPlayer2.startRecord(txtPath);
                        }
                        if (secondaryPlayer2 != null) {
                            if (isSpecialWindowMode()) {
                                if (secondaryPlayer2.getPlayState() == 0) {
                                    secondaryPlayer2.startRecord(txtPath);
                                }
                            }
                        }
                    }
                } else {
                    currentPlayer2.setRecordingState(true);
                }
            }

        } else {
            // This follows the same rule as the live view: stopping is refused until
            // isRetryExceeded reports true.
            if (currentPlayer2.isRetryExceeded()) {
                currentDeviceId2 = currentPlayer2.stopRecord();

                // A null path leaves both rings running and the recording state unchanged.
                if (currentDeviceId2 == null) {
                    return;
                }

                if (currentDeviceId2.endsWith(".mp4")) {
                    showCaptureNotice(true, currentDeviceId2, "montage_notice");
                }

                ringProgress2.stopProgress();
                ringProgress.stopProgress();
                noticeType = 2;
                currentPlayer2.setRecordingState(false);
                setBottomBarVisible(false);
                if (audioOn) {
                    // upload the files recorded by both windows
                    String file = primaryPlayer2.stopRecord();
                    if (file != null) {
                        UploadManager.Companion.uploadFile(this, true, new File(file));
                    }
                    // The secondary window's file is collected only when that player exists, and
                    // each non-null path is uploaded on its own.
                    if (secondaryPlayer2 != null) {
                        file = secondaryPlayer2.stopRecord();
                        if (file != null) {
                            UploadManager.Companion.uploadFile(this, true, new File(file));
                        }
                    }
                }
            } else {
                ToastUtils.show(FunSDK.TS("Minimum_recording_time"));
            }
        }
    }

    public ImageView previewImage;

    public ButtonCheck talkButton;


    public Map<String, Integer> lensIndexMap;

    public int mCutPlaytime;

    public RingProgressView ringProgressView;

    public int[] channelIndexes;

    public boolean channelFixed;

    public ButtonCheck ptzModeButton;

    public TextView mediaCountText;

    public LinearLayout widgetsLayout;

    public ButtonCheck checkButton;

    public TextView mTimeText;

    public PanelHelper panelHelper;

    public ControlsHelper playerManager;

    public ChannelController localFileItem;

    public int mSubCmd;

	public LensController lensController;

    /**
     * Created on the thread that builds the activity, so the delayed restart in onPlayCompleted
     * runs on the main thread.
     */
    public final Handler handler = new Handler();

    public boolean firstFrame = true;

    public int temp = 0;

    public boolean cloudMode = false;

    public int lensMode = 0;

    public int playbackType = 0;

    /**
     * Stops and detaches at most the first four channel windows, and fewer when channelWindows is
     * shorter. It then resets the video scale and releases currentPlayer if one exists and is a live window.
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

        alarmController.reset();
        // currentPlayer is also the record player startPlayback made (localFileItem), which plays on.
        if (currentPlayer != null && currentPlayer != localFileItem) {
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
                    if (MonitorActivity.isPlaybackMode(MonitorActivity.this)) {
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
                MonitorActivity.refreshSplitFishEyeView(MonitorActivity.this);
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
                        if (MonitorActivity.getSplitMode(MonitorActivity.this) == 23) {
                            MonitorActivity.setSplitMode(MonitorActivity.this, 231);
                        } else if (MonitorActivity.getSplitMode(MonitorActivity.this) == 231) {
                            MonitorActivity.setSplitMode(MonitorActivity.this, 23);
                        }
                        MonitorActivity.showBulletPlaybackView(MonitorActivity.this);
                        MonitorActivity.adjustVideoScale(MonitorActivity.this);
                    } else if (recordHelper.isWindowBusy()) {
                        if (MonitorActivity.getWindowMode(MonitorActivity.this) == 0) {
                            if (MonitorActivity.getSplitMode(MonitorActivity.this) == 10) {
                                MonitorActivity.setSplitMode(MonitorActivity.this, 101);
                            } else if (MonitorActivity.getSplitMode(MonitorActivity.this) == 101) {
                                MonitorActivity.setSplitMode(MonitorActivity.this, 10);
                            }
                        } else if (MonitorActivity.getSplitMode(MonitorActivity.this) == 23) {
                            MonitorActivity.setSplitMode(MonitorActivity.this, 231);
                        } else if (MonitorActivity.getSplitMode(MonitorActivity.this) == 231) {
                            MonitorActivity.setSplitMode(MonitorActivity.this, 23);
                        }
                        MonitorActivity.showFakeBulletView(MonitorActivity.this);
                        MonitorActivity.adjustVideoScale(MonitorActivity.this);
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
                        MonitorActivity.getBtnMultiWin(MonitorActivity.this).setBtnValue(0);
                    }
                }
                MonitorActivity.accessFishEyeView(MonitorActivity.this).refresh();
                return false;
            }

            @Override
            public boolean onScale(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // This only applies while PTZ is locked and locating and one of the zoom bars is
                // visible.
                if (MonitorActivity.accessPtzLocked(MonitorActivity.this)
                        && MonitorActivity.isPtzLocating(MonitorActivity.this)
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
            public boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }
        });

        localFileItem.setRecordListener(new DeviceSelectListener() {
            @Override
            public void onDeviceMessage(MsgContent msgContent) {
                MonitorActivity.adjustVideoScale(MonitorActivity.this);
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
                    // player is assumed non-null whenever its layout is set and visible.
                    if (MonitorActivity.accessFirstLensLayout(MonitorActivity.this) != null
                            && MonitorActivity.accessFirstLensLayout(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        recordPlayer1.getVideoWnd().getSurfaceView(0).setVisibility(View.GONE);
                        recordPlayer1.getVideoWnd().getSurfaceView(0).setVisibility(View.VISIBLE);
                    }
                    if (MonitorActivity.accessSecondLensLayout(MonitorActivity.this) != null
                            && MonitorActivity.accessSecondLensLayout(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        recordPlayer2.getVideoWnd().getSurfaceView(0).setVisibility(View.GONE);
                        recordPlayer2.getVideoWnd().getSurfaceView(0).setVisibility(View.VISIBLE);
                    }
                }
                boolean supportZoomByApp = PreferenceHelper.getInstance(MonitorActivity.this)
                        .getBoolean("support_scale_by_app" + recordHelper.getDevId(), false);
                // App-side zoom only applies to remote-file players and not while PTZ locating.
                // Native zoom and GL touch are turned off so the app's zoom bars drive the scale.
                if (recordHelper instanceof LocalFileItem && supportZoomByApp
                        && !MonitorActivity.isPtzLocating(MonitorActivity.this)) {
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
                    MonitorActivity.getLensController(MonitorActivity.this).setScaleEnabled(false);
                    MonitorActivity.getLensController(MonitorActivity.this)
                            .setMaxScaleRatio((float) (mScaleMax - 1) / subCount);

                    // Fewer than 7 sub-steps get 10 small steps each, and more get 5. The two bars
                    // and the zoom controller must agree.
                    if (MonitorActivity.accessZoomSeekBar(MonitorActivity.this).getSubCount() < 7) {
                        MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setSmallSubCount(10);
                        MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setSmallSubCount(10);
                        MonitorActivity.getLensController(MonitorActivity.this).setSmallSubCount(10);
                    } else {
                        MonitorActivity.accessZoomSeekBar(MonitorActivity.this).setSmallSubCount(5);
                        MonitorActivity.accessVerticalSeekBar(MonitorActivity.this).setSmallSubCount(5);
                        MonitorActivity.getLensController(MonitorActivity.this).setSmallSubCount(5);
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
                if (MonitorActivity.isPlaybackMode(MonitorActivity.this)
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
                            MonitorActivity.setPlaying(MonitorActivity.this, true);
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
                    MonitorActivity.adjustVideoScale(MonitorActivity.this);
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

        seekBar.setOnSeekBarChangeListener(this);

        // The record player is the one the playback steps (onRecordPlayStart, playAtTime) and the
        // playback buttons (pause, snapshot, sound, record) drive.
        currentPlayer = currentPlayer2 = localFileItem;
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

	public ButtonCheck playSpeed;

	public NetworkChangeReceiver broadcastReceiver;

	public boolean showCoverOnCreate;

	public boolean showCoverOnRestore;


	public boolean autoPlayStarted;


	public ChannelWindow[] playbackWindows;

	public PlayTask[] channelTasks;




	public int[] splitScreenArgs;

	public boolean isLensSwitchMode;



	public LinearLayout pnlFunction;

	public LensPresenter lensPresenter;



	public boolean isScaleChanged;


	public boolean extraViewClosed;

	public int[] channelTypes;

	public boolean extraViewShowing;





	public WindowManager.LayoutParams windowParams;



	/**
	 * Set to 4 on entering full screen by double tap and to 1 on leaving it.
	 */
	public int screenMode = 1;

	public int splitWndType = 21;

	public int fishScreenType = -1;

	public final void applySplitWndType() {
       Logger.d("dev---", "dealWithFakeSplitWndType");

		alarmShowing = false;

		// Any value other than 0, 20 or 22 is forced to 0, so the field default of 21 becomes the
		// single-window layout on the first call.
		if (splitWndType != 0 && splitWndType != 20 && splitWndType != 22) {
			splitWndType = 0;
		}

		// Layout 0 uses the main window only. The sub window is stopped, its surface removed and
		// then deactivated before the main window is rebound.
		if (splitWndType == 0) {
			//子窗口1
			if (secondaryPlayer.isActive()) {
				secondaryPlayer.stopPlay();
				secondaryPlayer.getSurfaceManager().removeSurface(0);
				secondaryPlayer.setActive(false);
			}
			//主窗口
			if (!primaryPlayer.isActive()) {
				primaryPlayer.setActive(true);

				primaryPlayer.getSurfaceManager().getSurface(0);
				primaryPlayer.addPlayViewWithHandle(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 1.0f, 0.5f, 0.0f, true);

			} else if (primaryPlayer.getPlayHandle() != playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle()) {
				primaryPlayer.setActive(true);

				primaryPlayer.getSurfaceManager().getSurface(0);
				primaryPlayer.addPlayViewWithHandle(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 1.0f, 0.5f, 0.0f, true);

			} else {
				primaryPlayer.updatePlayViewAttr(0.0f, 1.0f, 0.5f, 0.0f, true);
			}

			if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() != 0) {
				primaryPlayer.hideFishSwitchView(7);
			}

			primaryPlayer.setGestureEnabled(false);
		} else {
			//主窗口
			if (!primaryPlayer.isActive()) {
				primaryPlayer.setActive(true);

				primaryPlayer.getSurfaceManager().getSurface(0);
				primaryPlayer.addPlayViewWithHandle(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 2.0f / 3f, 5.0f / 12f, 1.0f / 12f, true);

			} else if (primaryPlayer.getPlayHandle() != playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle()) {
				primaryPlayer.setActive(true);

				primaryPlayer.getSurfaceManager().getSurface(0);
				primaryPlayer.addPlayViewWithHandle(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 2.0f / 3f, 5.0f / 12f, 1.0f / 12f, true);

			} else {
				primaryPlayer.updatePlayViewAttr(0.0f, 2.0f / 3f, 5.0f / 12f, 1.0f / 12f, true);
			}

			if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() != 0) {
				primaryPlayer.hideFishSwitchView(7);
			}

			primaryPlayer.setGestureEnabled(false);
			//子窗口
			if (!secondaryPlayer.isActive()) {
				secondaryPlayer.setActive(true);

				secondaryPlayer.getSurfaceManager().getSurface(0);
				secondaryPlayer.addPlayViewWithHandle(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						1.0f / 3f, 1.0f, 5.0f / 12f, 1.0f / 12f, true);

			} else if (secondaryPlayer.getPlayHandle() != playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle()) {
				secondaryPlayer.setActive(true);

				secondaryPlayer.getSurfaceManager().getSurface(0);
				secondaryPlayer.addPlayViewWithHandle(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						1.0f / 3f, 1.0f, 5.0f / 12f, 1.0f / 12f, true);

			} else {
				secondaryPlayer.updatePlayViewAttr(1.0f / 3f, 1.0f, 5.0f / 12f, 1.0f / 12f, true);
			}
			if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() != 0) {
				secondaryPlayer.hideFishSwitchView(7);
			}

			secondaryPlayer.setGestureEnabled(false);
		}

		// The selected window keeps its stream and only changes region if it is active and already
		// on a GLSurfaceView20. Otherwise it is stopped before its surfaces are released, then a
		// surface is recreated and the region reset.
		if (playbackWindows[multiWinLayout.getSelectedId()].isActive() && playbackWindows[multiWinLayout.getSelectedId()].getSurfaceManager().getSurface(0) instanceof GLSurfaceView20) {
			playbackWindows[multiWinLayout.getSelectedId()].updatePlayViewAttr(0.0f, 1.0f, 1.0f, 0.5f, true);
		} else {
			playbackWindows[multiWinLayout.getSelectedId()].setActive(true);

			playbackWindows[multiWinLayout.getSelectedId()].stopPlay();
			playbackWindows[multiWinLayout.getSelectedId()].getSurfaceManager().release();
			playbackWindows[multiWinLayout.getSelectedId()].getSurfaceManager().getSurface(0);

			playbackWindows[multiWinLayout.getSelectedId()].addPlayView(0.0f, 1.0f, 1.0f, 0.5f, true);
		}

		showFakeBulletView();
		refreshPtzLocate();
		refreshScaleSeekBars();

		bottomFragment.setSplitWndType(splitWndType);
		// The layout is saved per device, because the key ends with getDevId().
		PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getDevId(), splitWndType);
	}

	public boolean isPlaybackMode() {
		return bottomFragment.isPlayback();
	}

	/**
	 * 鱼眼矫正状态重置
	 */
	public final void refreshFishEyeView() {
		// The view is removed first so that addView never gets a child that still has a parent,
		// which Android rejects.
		windowContainer.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(playbackWindows[multiWinLayout.getSelectedId()])) {
			attachFishEyeView();
		} else {
			windowContainer.addView(fishEyeView);
		}
		// This applies only in lens mode 0. 360 is checked before 180, so it wins if both are
		// true.
		if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() == 0) {
			if (playbackWindows[multiWinLayout.getSelectedId()].isFish360()) {
				fishEyeView.showFish360();
			} else if (playbackWindows[multiWinLayout.getSelectedId()].isFish180()) {
				fishEyeView.showFish180();
			}
		}
		// In landscape the view is pinned bottom-start. In portrait its existing layout params are
		// kept.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams fishLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
			fishEyeView.setLayoutParams(fishLayoutParams);
		}
	}

	public final boolean isCaptureBetterEnabled() {
		return PreferenceHelper.getInstance(this).getBoolean("global_Capture_Better" + getDevId(), false)
				|| ScreenUtils.isGlobalCaptureBetter();
	}

	public final void restoreMultiLensView() {
		// The multi-lens view is restored only if the stored type is 2, the selected window's view
		// type is 0 and no picture-in-picture is showing.
		if (PreferenceHelper.getInstance(this).getInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0) == 2
				&& playbackWindows[multiWinLayout.getSelectedId()].getLensViewType() == 0 && !isPipShowing()) {
			showMultiLensView();
		}
		// If picture-in-picture and the extra view are both up, both are closed together with the
		// cover.
		if (isPipShowing() && isExtraViewShowing()) {
			exitPip();
			mIvCloseExtra.setVisibility(View.GONE);
			setViewVisibility(R.id.fl_extra_layout, View.GONE);
			setViewVisibility(R.id.view_cover, View.GONE);
		}
	}

	public final boolean isChannelUnavailable(int windowIndex) {
		// TextUtils.isEmpty treats null as empty too.
		boolean empty = TextUtils.isEmpty(deviceIds[windowIndex]);
		if (empty) {
			ToastUtils.showToast(FunSDK.TS("Current_channel_not_available"));
			// In full screen the layout is left as is. Otherwise the selected window is reset.
			if (!isFullScreen) {
				resetWindow(multiWinLayout.getSelectedId());
			}
		}
		return empty;
	}

	/**
	 * 重置分屏播放器上的鱼眼矫正状态
	 */
	public final void refreshSplitFishEyeView() {
		// Without a split player there is nothing to refresh.
		if (currentPlayer2 == null) return;
		windowContainer.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(currentPlayer2)) {
			attachFishEyeView();
		} else {
			windowContainer.addView(fishEyeView);
		}
		if (currentPlayer2.getLensMode() == 0) {
			if (currentPlayer2.isFish360()) {
				fishEyeView.showFish360();
			} else if (currentPlayer2.isFish180()) {
				fishEyeView.showFish180();
			}
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams fishLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
			fishEyeView.setLayoutParams(fishLayoutParams);
		}
	}

	public void setPlayerWindowOption(int option, boolean ope) {
		playbackWindows[multiWinLayout.getSelectedId()].setWindowOption(option, ope);
	}

	@Override
	public void initActivity(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.SampleTheme);
		setContentView(R.layout.activity_monitor);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		initIntentData();
		bindViews();

		bindListeners();

		// With no device ids the activity finishes before the windows, the receiver and the
		// observer are created, so the teardown code must allow them to be null.
		if (deviceIds == null) {
			finish();
			return;
		}
		initWindows(0);
		attachFishEyeView();

		EventTracker tracker = new EventTracker(EventCode.INTO_PAGE_MONITOR);
		tracker.report();
		EventBus.getDefault().register(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		broadcastReceiver = new NetworkChangeReceiver();
		// The flags overload of registerReceiver exists only from API 33, so older versions use
		// the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}

		// This is created only. Observing starts when startRotationObserver is called.
		rotationObserver = new RotationObserver(uiHandler);

		windowParams = getWindow().getAttributes();

		// When a cover is requested the cover image is shown and autoplay is not marked started.
		// Otherwise split windows are refreshed if splitScreenArgs[0] is non-zero, or the error
		// callback goes to the first task.
		if (showCoverOnRestore || showCoverOnCreate) {
			vrImageView.setVisibility(View.VISIBLE);
		} else {
			autoPlayStarted = true;
			if (splitScreenArgs != null && splitScreenArgs[0] != 0) {
				refreshSplitWindows();
			} else {
				if (null != channelTasks && channelTasks.length > 0 && null != channelTasks[0]) {
					channelTasks[0].setCallBack(errorCallback);
				}
			}
			// splitScreenArgs is cleared so it is applied only once.
			splitScreenArgs = null;
		}

		setToolbarSetting(false);

		findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.video_color));

		showWaterFall();

		StatusBarUtils.fitStatusBar(getContext(), findViewById(android.R.id.content));

		// Both cover flags are cleared only after the checks above have read them.
		if (showCoverOnCreate || showCoverOnRestore) {
			showCoverOnCreate = false;
			showCoverOnRestore = false;
		}
	}

	//本地用户信息更新到设备配置上
	public final void saveLocalUserToDevice(JSONObject jsonObject) {
		// The local user's password is written into the device's System.ExUserMap. The first user
		// whose Name matches is updated and the whole config is sent back at once.
		try {
			JSONObject sdkCfgUserMap = jsonObject.getJSONObject("System.ExUserMap");
			JSONArray userArray = sdkCfgUserMap.getJSONArray("User");
			for (int i = 0; i < userArray.size(); i++) {
				JSONObject user = (JSONObject) userArray.get(i);
				if (com.lib.sdk.bean.StringUtils.contrast(user.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
					user.put("Password", ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
					FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(),
							"System.ExUserMap", jsonObject.toString(),
							-1, 10000, 0);
					return;
				}
			}

			JSONObject newLocalUser = new JSONObject();
			newLocalUser.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
			newLocalUser.put("Password", ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
			userArray.add(newLocalUser);
			// If no user matched, one is appended and UserNum is raised by one, for example 3 to
			// 4, before the config is sent.
			sdkCfgUserMap.put("UserNum", sdkCfgUserMap.getIntValue("UserNum") + 1);

			FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(), "System.ExUserMap",
					jsonObject.toString(), -1, 10000, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//双向语音
	public final boolean isTwoWayTalkEnabled() {
		// Talk is supported if the selected channel's type allows it or the device reports
		// SupportTwoWayVoiceTalk above 0. It is enabled only if it is also on in the fragment or
		// on the button.
		boolean isAbilitySupported = DeviceCapabilityHelper.isTalkSupported(this, getDevId(),
				DeviceCapabilityHelper.isTalkDevType(devTypes[multiWinLayout.getSelectedId()]) || FunSDK.GetDevAbility(getDevId(),
						"OtherFunction/SupportTwoWayVoiceTalk") > 0);
		return isAbilitySupported && (bottomFragment.isVoiceTalkOn() || btnIris.getBtnValue() == 1);
	}

	public final boolean isScaleSwapNeeded() {
		// Returns true in special window mode when the channel order disagrees with isSwapped.
		// That is a main index above the sub index while not swapped, or below it while swapped.
		// Equal indices give false. && binds tighter than ||.
		return isSpecialWindowMode() && (primaryPlayer.getChannelIndex() > secondaryPlayer.getChannelIndex() && !isSwapped || primaryPlayer.getChannelIndex() < secondaryPlayer.getChannelIndex() && isSwapped);
	}

	public void updateFragmentButtons() {
		if (bottomFragment.isTwoWayTalkOn()) {
			btnIris.setBtnValue(1);
		} else {
			// Turning the button off also stops any running talk.
			btnIris.setBtnValue(0);
			stopTwoWayTalk();
		}

		// This only ever checks the box, never clears it.
		if (bottomFragment.isCheckBoxOn()) {
			checkBox.setChecked(true);
		}

		if (bottomFragment.isPlaySpeedOn()) {

			playSpeed.setBtnValue(1);
		} else {
			playSpeed.setBtnValue(0);
		}

	}

	//下拉菜单选中事件
	public void onPtzIndexChanged(int ptzIndex) {
		// -1 closes the extra view and resets changeCount. Any other index switches the lens and
		// hides the sensor spinner.
		if (ptzIndex == -1) {
			exitPip();
			if (extraViewShowing) {
				bottomBarView.setVisibility(View.GONE);
				mIvCloseExtra.setVisibility(View.GONE);
				extraViewClosed = true;
				extraViewShowing = false;
			}

			changeCount = 0;
			if (bottomFragment.isExtraShowing()) {
				bottomFragment.setExtraShowing(false);
			}
		} else {
			lensController.switchLens(deviceIds[multiWinLayout.getSelectedId()], ptzIndex, 1, -1);
			mSpSelectExtraSensor.setVisibility(View.GONE);
			bottomFragment.selectExtraIndex(ptzIndex);
		}
	}

	public void onScaleChangeEnd(String devId, float times, boolean flag) {
		// This acts once per scale change, because the flag is cleared after the first end event.
		if (isScaleChanged) {
			getLoadingDialog().dismiss();
			if (flag) {
				toggleHdStream();
			}
			isScaleChanged = false;
		}
	}

	public final void showNotPreviewDialog(String msg) {
		final String deviceId = msg;
		// A null id shows no dialog.
		if (null == deviceId) {
			return;
		}

		String message = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), ScreenUtils.getDevName(msg));
		CommonDialogs.showConfirmDialog(this, message, view -> onDeviceClick(deviceId, view), false);
	}

	public final boolean isFishSwitchEnabled(String deviceId, int chanelIndex) {
		// Keys are the prefix plus the id plus the channel, for example "is_fish_sw_360" + "abc" +
		// 1 gives "is_fish_sw_360abc1".
		return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + chanelIndex, false)
				|| PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + chanelIndex, false)
				|| PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + deviceId + chanelIndex, false);
	}

	public final boolean isMainScaleLarger() {
		return isSpecialWindowMode() && primaryPlayer.getChannelIndex() > secondaryPlayer.getChannelIndex();
	}

	//全景复位事件
	public void onPanoramaReset() {
		panoramaView.resetView();
	}

	//双击事件
	public boolean onTouchFishEye(View v, MotionEvent ev, boolean isFullScreen) {
		// The parameter isFullScreen shadows the field. this.isFullScreen is the state before the
		// tap, and the bare name is the requested state.
		stopLiveWindows();

		String deviceId = deviceIds[multiWinLayout.getSelectedId()];
		// This captures the mode before it changes, so the lens-position step below runs only when
		// the tap left screenMode unchanged.
		int originPlayState = screenMode;
		if (this.isFullScreen) {
			if (isLensSwitchMode) {
				// This toggles 23 and 231 in both directions. Any other value, including the
				// initial -1, is left as is.
				if (fishScreenType == 23) {
					fishScreenType = 231;
				} else if (fishScreenType == 231) {
					fishScreenType = 23;
				}
				showBulletView();
			} else {
				if (playbackWindows[multiWinLayout.getSelectedId()].isActive()) {
					if (splitWndType == 0) {
						if (fishScreenType == 10) {
							fishScreenType = 101;
						} else if (fishScreenType == 101) {
							fishScreenType = 10;
						}
					} else {
						if (fishScreenType == 23) {
							fishScreenType = 231;
						} else if (fishScreenType == 231) {
							fishScreenType = 23;
						}
					}

					showFakeBulletView();
				}
			}

			if (ptzView.getVisibility() == View.VISIBLE) {
				ptzToggleButton.setBtnValue(0);
				ptzView.setVisibility(View.GONE);
			}
		}
		if (isFullScreen) {
			float times = playbackWindows[multiWinLayout.getSelectedId()].getScale();
			int type = playbackWindows[multiWinLayout.getSelectedId()].getShowMode();
			SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(deviceId + playbackWindows[multiWinLayout.getSelectedId()].getChannelIndex());
			boolean isFishSw = false;
			if (frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9) {
				isFishSw = true;
			}
			// When true, the enter-full-screen steps are skipped and screenMode stays put, so the
			// tap moves the lens position below instead.
			alarmShowing = isFishSw && times < 1.0f && type == 24;
			if (!alarmShowing) {
				screenMode = 4;

				bottomFragment.onEnterFullScreen();

				titleBar.setSecondRightIvVisible(View.GONE);

				fishEyeView.hideFishMenu();
				fishEyeView.hideCorrectView();
				playbackWindows[multiWinLayout.getSelectedId()].setCorrectionEnabled(false);

				if (panoramaButton.getVisibility() == View.VISIBLE) {
					panoramaButton.setVisibility(View.GONE);
				}
				if (panoramaView.getVisibility() == View.VISIBLE) {
					panoramaView.setVisibility(View.GONE);
				}
				if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
					exitPip();
					changeCount = 0;
				}
				btnCheckThird.setBtnValue(1);

				if (playbackWindows[multiWinLayout.getSelectedId()].getLensViewType() == 0) {
					playbackWindows[multiWinLayout.getSelectedId()].resetScale();
					playbackWindows[multiWinLayout.getSelectedId()].setLensViewType(1);
					btnCheck2.setBtnValue(1);
					btnCheck2.setBtnValue(1);
				}

				bottomFragment.refreshButtons(123);

				refreshScaleSeekBars();
			}

		} else {
			screenMode = 1;
			refreshFishEyeView();
			DataCenter.getInstance().setCurDevId(deviceId);

			if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) && DataCenter.getInstance().isOnline(getDevId())) {
				panoramaButton.setVisibility(View.VISIBLE);
			} else {
				panoramaButton.setVisibility(View.GONE);
			}

			btnCheckThird.setBtnValue(0);

			// Every window except the selected one loses its scale when leaving full screen.
			for (ChannelWindow win : playbackWindows) {
				if (win != playbackWindows[multiWinLayout.getSelectedId()]) {
					win.resetScale();
				}
			}

			bottomFragment.refreshButtons(123);
		}

		updateWindowLayout();
		if (bottomFragment.isTwoWayTalkOn()) bottomFragment.setTwoWayTalkOn(false);
		refreshScaleSeekBars();

		if (alarmShowing && multiWinLayout.isSingleMode() && originPlayState == screenMode && this.isFullScreen) {
			int position = playbackWindows[multiWinLayout.getSelectedId()].getLensPosition();

			// A non-zero position returns to 0. From 0, a tap at or left of half the width picks
			// 1, else 2. Integer division applies, so a width of 1081 splits at x = 540.
			if (position != 0) {
				playbackWindows[multiWinLayout.getSelectedId()].setLensPosition(0);
			} else if (ev.getX() <= v.getWidth() / 2) {
				playbackWindows[multiWinLayout.getSelectedId()].setLensPosition(1);
			} else {
				playbackWindows[multiWinLayout.getSelectedId()].setLensPosition(2);
			}

			boolean isSupportTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId, false);
			boolean isSupportThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceId, false);

			if ((isSupportTwo || isSupportThree) && (playbackWindows[multiWinLayout.getSelectedId()].getLensPosition() == 0
					|| playbackWindows[multiWinLayout.getSelectedId()].getLensPosition() == 2)) {
				scaleVerticalSeekBar.setVisibility(View.VISIBLE);

			}else{

				if(!PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + deviceId, false)){
					scaleVerticalSeekBar.setVisibility(View.GONE);
				}

			}
			updateVideoLayout();

		}

		refreshPtzLocate();
		bottomFragment.refreshScaleViews();
		if (PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + playbackWindows[multiWinLayout.getSelectedId()].getDeviceId(), false) && (scaleSeekBar.getVisibility() == View.VISIBLE || scaleVerticalSeekBar.getVisibility() == View.VISIBLE)) {
			float times = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + playbackWindows[multiWinLayout.getSelectedId()].getDeviceId(), 0.0f);
			// Both bars use scaleSeekBar's sub count. For example, 10 sub steps × 2.5 times gives
			// progress 25, with fractions truncated.
			scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * times));
			scaleVerticalSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * times));
			if (lensController != null) {
				lensController.setScale(times);
			}
			Logger.d("devved", "onDoubleTap scale:" + times + " getSmallSubCount():" + scaleSeekBar.getSmallSubCount());
		}
		// This always returns false, whatever branch ran.
		return false;
	}

	public final void resetPlayer(int windowIndex) {
		// Recording is stopped first. The progress UI is reset only if no path remains or
		// recording has ended.
		playbackWindows[windowIndex].stopRecord();
		if (playbackWindows[windowIndex].getRecordPath() == null || !playbackWindows[windowIndex].isRecording()) {
			ringProgress2.reset();
			ringProgress.reset();
			playbackWindows[windowIndex].setRecording(false);
			setBottomBarVisible(false);
		}
	}

	public final boolean isFish360Or180(String deviceId, int chanelIndex) {
		return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + chanelIndex, false)
				|| PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + chanelIndex, false);
	}

	public final void handleMonitorMessage(int msgId, Message msg) {
		processMonitorMessage(msgId, msg, false);
	}

    public boolean auxiliaryFlag;

    public ChannelWindow[] playerWindows;

    public int[] channelOrder;

    public boolean isLensScaleMode;

    public CameraParamExBean cameraParam;

    public int noticeType = 0;

    public boolean isPlayVideoUrl = false;

    @Override
    public void onDeviceEvent(String deviceId, int videoChannel, int extra, int event) {

        if (isPlaybackMode) {
            if (currentPlayer2 == null) {
                return;
            }
            // A play state of 0 counts as playing. The lock, audio, PTZ-mode and stop buttons
            // below show 1 only in that state.
            if (currentPlayer2.getPlayState() == 0) {
                if (currentPlayer2.isFishEye()) {
                    fishEyeView.showFishEyeMode();
                } else if (currentPlayer2.isPanoramic()) {
                    fishEyeView.showPanoramicMode();
                }
                // Events 9 and 10 leave the sound buttons as they are.
                if (event != 9 && event != 10) {
                    btnSnapshot.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    btnAudioSecondary.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                }
                Logger.d("tag1", "isPlayVideoUrl " + isPlayVideoUrl);
                // Playback modes 1 and 2 of a URL seek in units of video duration, and a pending
                // seek is cleared to -1. Everything else seeks by percent on a 0 to 100 bar.
                if ((playMode == 2 || playMode == 1) && isPlayVideoUrl) {
                    seekBar.setMax(currentPlayer2.getVideoDuration());
                    pendingSeekProgress = -1;
                } else {
                    seekBar.setMax(100);
                }
            } else {
                ringProgress.hide();
                ringProgress2.hide();
                currentPlayer2.setBuffering(false);
                setBottomBarVisible(false);
            }
            btnLock.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
            btnAudio.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
            btnPtzMode.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
            alarmMsgStopScrButton.setBtnValue(currentPlayer2.getPlayState() == 0 ? 1 : 0);
        } else {
            if (playerWindows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
                // The buffering ring is hidden only when the selected window is not playing and
                // either has no stream info or is no longer connecting.
                if (playerWindows[multiWinLayout.getSelectedId()].getStreamInfo() == null
                        || !playerWindows[multiWinLayout.getSelectedId()].isConnecting()) {
                    ringProgress3.hide();
                    cutRingTertiary.hide();
                    playerWindows[multiWinLayout.getSelectedId()].setBuffering(false);
                    setBottomBarVisible(false);
                }
            }
            if (event == 14) {
                showNotPreviewDialog(deviceId);
            } else if (event == 0) {
                // Fish-eye or panoramic setup runs only in single-window view, and only once per
                // view. Callbacks are registered on every event 0.
                if (windowCount == 1) {
                    if (playerWindows[multiWinLayout.getSelectedId()].isFishEye()) {
                        if (!fishEyeView.isInitialized()) {
                            fishEyeView.initFishEyeMode();
                        }
                        channelSpinner.setSelection(0, true);
                    } else if (playerWindows[multiWinLayout.getSelectedId()].isPanoramic()) {
                        if (!fishEyeView.isInitialized()) {
                            fishEyeView.initPanoramicMode(playerWindows[multiWinLayout.getSelectedId()].getPanoramicType());
                        }
                    }
                    updateWindowLayout();
                }
                registerDeviceCallbacks(deviceId);

            } else if (event == 4) {
                // Only the first play task is restarted. A null or empty array does nothing.
                if (channelTasks != null) {
                    if (channelTasks.length > 0) {
                        if (channelTasks[0] != null) {
                            channelTasks[0].restart(this);
                        }
                    }
                }
            } else if (event == 21) {
                checkCellularTraffic(deviceId, this);
            }
        }
    }

    public final void updateExtraLayoutSize() {
        ViewGroup extraFrameLayout = findViewById(com.see.iot.R.id.fl_extra_layout);
        int extraLayoutPortWidth;
        int extraLayoutPortHeight;
        if (this.isFullScreen) {
            // Width and height come from the same screen dimension, so the box stays at 16:9 (0.4
            // / 0.225). For 1080 this gives 432 x 243.
            extraLayoutPortWidth = (int) (screenHeight * 0.4);
            extraLayoutPortHeight = (int) (screenHeight * 0.225);
        } else {
            extraLayoutPortWidth = (int) (screenWidth * 0.4);
            extraLayoutPortHeight = (int) (screenWidth * 0.225);
        }
        ViewGroup.LayoutParams extraLayoutParams = extraFrameLayout.getLayoutParams();
        extraLayoutParams.width = extraLayoutPortWidth;
        extraLayoutParams.height = extraLayoutPortHeight;

        RelativeLayout.LayoutParams functionLayoutParams = ((RelativeLayout.LayoutParams) ((LinearLayout) findViewById(com.see.iot.R.id.ll_function_parent)).getLayoutParams());
        if (this.isFullScreen) {
            functionLayoutParams.setMargins(0, 0, ScreenUtils.dp2px(this, 50f), ScreenUtils.dp2px(this, 80f));
        } else {
            functionLayoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(this, 30f));
        }

        // Runs after the extra layout size is set, so the scaled bottom bar follows the new size.
        if (isLensScaleMode) {
            applyWindowScale(devicePresenter.getZoomScale());
        }
    }

    public final boolean isSpecialWindowMode() {
        // True by default, since windowMode starts at 21.
        return windowMode == 20 || windowMode == 21 || windowMode == 212 || windowMode == 22;
    }

    public final void showVerifyDialog(int cause, final Message msg, final boolean isAudioTalk) {

        String title = "";
        // Any cause other than 1 or 2 shows an empty title.
        if (cause == 2) {
            title = FunSDK.TS("input_device_psd");
        } else if (cause == 1) {
            title = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        // The login dialog always uses the first device id, whichever window is selected. The last
        // flag is true in four-window view or for audio talk.
        CommonDialogs.showLoginDialog(ProgressDialogHelper.getTopActivity(), DataCenter.getInstance().getDeviceInfo(deviceIds[0]), msg.what, title, cause, true, new DeviceLoginCallback() {
            @Override
            public void onLoginConfirmed(int confirmType) {
                releaseTalkSession(isAudioTalk, confirmType);
            }
        }, windowCount == 4 || isAudioTalk);
    }

    public void setBottomFragmentEnabled(boolean enabled) {
        if (this.bottomFragment != null) {
            this.bottomFragment.showIntercomPanel(enabled);
        }
    }

    public final void updateSeekBarMargins() {
        try {
            if (seekBar != null) {
                // A parent of another layout type makes this cast throw. The catch below swallows
                // it, and the margins stay as they are.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) seekBar.getLayoutParams();
                if (isFullScreen) {
                    layoutParams.setMargins(ScreenUtils.dp2px(this, 40), 0, ScreenUtils.dp2px(this, 40), 0);
                } else {
                    // The extra 25 dp bottom margin applies only while the second scale bar is
                    // visible.
                    layoutParams.setMargins(0, 0, 0, ScreenUtils.dp2px(this, mScaleBar != null && mScaleBar.getVisibility() == View.VISIBLE ? 25 : 0));
                }
                seekBar.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void pauseOtherWindows(int selectedIndex) {
        // Every entry of playerWindows must be non-null. The selected window keeps playing.
        for (int i = 0; i < playerWindows.length; i++) {
            if (selectedIndex != i) {
                playerWindows[i].pausePlay();
            }
        }
    }

    public void onCaptureClick() {
        // Goes through the capture button, so the toolbar and the button share one click handler.
        captureButton.performClick();
    }

    public final void applyWindowScale(float scaleProgress) {
        // A progress of 0 keeps the full size, and 1 halves it. With an extra layout 400 px wide
        // and a 2 dp margin of 4 px, progress 1 gives (400 - 8) * 0.5 = 196 px.
        float scaleFactor = (1.0f / (1.0f + scaleProgress));
        ViewGroup extraFrameLayout = findViewById(com.see.iot.R.id.fl_extra_layout);
        ViewGroup.LayoutParams extraLayoutParams = extraFrameLayout.getLayoutParams();
        ViewGroup.LayoutParams bottomLayoutParams = bottomBarView.getLayoutParams();
        int safeMarginPx = ScreenUtils.dp2px(this, 2f);
        // Reads the extra layout size, so updateExtraLayoutSize must set that size before calling
        // here.
        bottomLayoutParams.width = (int) ((extraLayoutParams.width - safeMarginPx * 2) * scaleFactor);
        bottomLayoutParams.height = (int) ((extraLayoutParams.height - safeMarginPx * 2) * scaleFactor);
        bottomBarView.requestLayout();
    }

    public final boolean isExtraLayoutShown() {
        return getViewVisibility(com.see.iot.R.id.fl_extra_layout) == View.VISIBLE || extraLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * -1 means no seek is waiting.
     */
    public int pendingSeekProgress = -1;

    public final void refreshSplitWindows() {
        isPlayVideoUrl = false;
        MultiChnSplitWindows.SplitWindows splitWindows = getSplitWindows();
        if (splitWindows != null) {
            ChannelWindow firstPlayer = playerWindows[0];
            int streamType = firstPlayer.getStreamType();
            // With no saved device state, the last stream type stored for this device and channel
            // replaces the live one.
            if (null == deviceStateMap) {
                streamType = getLastStreamType(firstPlayer.getDevId(), firstPlayer.getChannel(), firstPlayer.getDefaultStreamType());
            }

            firstPlayer.setSplitWindowMode(true);
            primaryPlayer.setSplitWindowMode(true);
            secondaryPlayer.setSplitWindowMode(true);

            channelOrder = splitWindows.getChannelOrder();
            primaryPlayer.setStream(0, streamType);
            // With three or more channels, the two side players take channels 0 and 1, and the
            // main window takes channel 2 as the primary one. With exactly two, the secondary
            // player is left unused. With fewer than two, the primary player plays its old
            // channel.
            if (channelOrder.length > 2) {
                primaryPlayer.setChannel(channelOrder[0]);
                secondaryPlayer.setChannel(channelOrder[1]);
                primaryPlayer.setPrimaryWindow(false);
                secondaryPlayer.setPrimaryWindow(false);

                secondaryPlayer.setStream(0, streamType);
                secondaryPlayer.startPlay();
                playerWindows[0].setChannel(channelOrder[2]);
                playerWindows[0].setPrimaryWindow(true);

            } else if (channelOrder.length == 2) {
                primaryPlayer.setChannel(channelOrder[0]);
                playerWindows[0].setChannel(channelOrder[1]);
                primaryPlayer.setPrimaryWindow(false);
            }
            primaryPlayer.startPlay();
            showBulletView();
        }
        // Runs whether or not split windows exist.
        startPlayer(-1);

        rotationObserver.register();
        for (ChannelWindow playerWindow : playerWindows) {
            if (playerWindow.getLightController() == null) {
                // Only the white light flag leads to a light controller. The device flags are
                // checked in this order and the first one set to 1 wins. With no flag set, a plain
                // white light controller is used.
                if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "_WhiteLight", 0) == 1) {
                    if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        if (playerWindow.getLightController() == null) {
                            playerWindow.setLightController(new DoubleLightBoxCameraController(this, playerWindow.getDevId()));
                        }
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "_support_double_light", 0) == 1) {
                        playerWindow.setLightController(new DoubleLightController(this, playerWindow.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "support_music_light", 0) == 1) {
                        playerWindow.setLightController(new MusicLightController(this, playerWindow.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "SupportBoxCameraBulb", 0) == 1) {
                        playerWindow.setLightController(new BoxCameraBulbController(this, playerWindow.getDevId()));
                    } else {
                        playerWindow.setLightController(new WhiteLightController(this, playerWindow.getDevId()));
                    }
                    refreshLightState(multiWinLayout.getSelectedId());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(playerWindow.getDevId() + "_LedAbility", 0) == 1) {
                    applyLedAbility(playerWindow);
                }
            }
        }

        animationHelper.refresh();
        // 重置语音状态
        if (PreferenceHelper.getInstance(this).getInt("last_time_change_voice", -1) == 100) {
            ptzButton.setBtnValue(1);
            audioButton3.setBtnValue(1);
            playerWindows[multiWinLayout.getSelectedId()].setSoundEnabled(true);
        } else {
            ptzButton.setBtnValue(0);
            audioButton3.setBtnValue(0);
            playerWindows[multiWinLayout.getSelectedId()].setSoundEnabled(false);
        }
        orientationHelper.updateOrientation(this, true);
        refreshScaleSeekBars();
    }

    // 显示或隐藏门锁菜单
    public final void toggleDoorLock(String id, int channel, boolean flag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Created once and reused for every later show and hide.
        if (doorLockFragment == null) {
            doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (flag) {
            fragmentManager.beginTransaction().setCustomAnimations(com.see.iot.R.anim.quick_left_in, com.see.iot.R.anim.quick_left_out).replace(com.see.iot.R.id.fragment_container, doorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            // Needs a doorLockMap entry for id with at least one DoorLockID. Without one, this
            // throws.
            doorLockFragment.setDeviceInfo(id, doorLockMap.get(id).DoorLockID.get(0), channel);
        } else if (!flag && fragmentManager.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            fragmentManager.beginTransaction().setCustomAnimations(com.see.iot.R.anim.quick_left_in, com.see.iot.R.anim.quick_left_out).remove(doorLockFragment).commit();
        }
    }

    @Override
    public void onPtzReady() {
        // The zoom and layout switch run only when at least one lens is reported. The reset and
        // refresh below always run.
        if (devicePresenter.getLensCount() > 0) {
            devicePresenter.setZoom(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 1);
            releaseSubWindow();
            multiWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportDoubleClick(true);
            extraLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            updateWindowLayout();
            btnFullscreen.setVisibility(View.VISIBLE);
            btnPtz.setVisibility(View.VISIBLE);
            btnSettings.setVisibility(View.VISIBLE);
            // Orientation is applied again only when landscape is requested, since the layout
            // change above can alter the sizes.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                orientationHelper.updateOrientation(this, true);
            }
        }

        changeCount = 0;
        animationHelper.setVisible(true);
        animationHelper.refresh();
        bottomFragment.setMonitorChannel(15, false);
        refreshPtzLocate();
    }

    @Override
    public void onToolbarClick(int id) {
        // Stops live windows before handling any id, including ids that fall through to default.
        stopLiveWindows();
        switch (id) {
            case com.see.iot.R.id.fl_show_notice_img:
                if (noticeType == 1) {
                    ShareHelper.getInstance(this).showNotice(currentDeviceId2);
                }
                if (noticeType == 2) {
                    ShareHelper.getInstance(this).showNoticeDetail(currentDeviceId2);
                }
                break;
            case com.see.iot.R.id.monitor_montage_scr:
            case com.see.iot.R.id.monitor_montage:
                new EventTracker(EventCode.CLICK_MONITOR_MONTAGE).addParam("screen_orientation", id == com.see.iot.R.id.monitor_montage_scr).report();
                toggleRecording();
                break;
            case com.see.iot.R.id.playback_montage_scr:
            case com.see.iot.R.id.playback_montage: {
                // Alarm recording is refused while the current player is playing a URL.
                if (null != this.currentPlayer2) {
                    if (!TextUtils.isEmpty(this.currentPlayer2.getPlayUrl())) {
                        ToastUtils.showToast("Current_Mode_UnSupport_Fun");
                        return;
                    }
                }
                toggleAlarmRecording();
            }
            break;

            case com.see.iot.R.id.low_lux: {
                // Any value other than 1 is switched to 1. Only 1 is switched back to 0.
                if (cameraParam.LowLuxMode == 1) {
                    cameraParam.LowLuxMode = 0;
                    actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_nor);
                } else {
                    cameraParam.LowLuxMode = 1;
                    actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_sel);
                }
                FunSDK.DevSetConfigByJson(getUserId(), getCurrentDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", cameraParam), DataCenter.getInstance().getCurrentChannel(), 8000, 1010);
            }
            break;
            case com.see.iot.R.id.show_panorama: {
                if (panoramaView.hasPanorama()) {
                    panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                } else if (ViewClickHelper.getInstance().getClickCount(this, panoramaButton.hashCode()) > 1) {
                    return;
                } else {
                    startActivity(new Intent(this, PanoramicPTZActivity.class));
                }
            }
            break;

            case com.see.iot.R.id.tip_view_src:
            case com.see.iot.R.id.tip_view: {
                DeviceManager.getInstance().handleTipClick(playerWindows[multiWinLayout.getSelectedId()].getDevId());
            }
            break;
            default:
                break;
        }
    }

    /**
     * Indexed by a bit position from applyAbilityBackground, so it needs all eight entries for
     * positions 0 to 7.
     */
    public int[] abilities = new int[]{com.see.iot.R.drawable.sd, com.see.iot.R.drawable.sd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd, com.see.iot.R.drawable.hd};

    public final void applyAbilityBackground(String deviceId, int channel) {
        if (deviceId == null || deviceId.length() == 0) {
            return;
        }
        int ability = 0;
        int index = FunSDK.GetDSSAbility(deviceId, 0);
        boolean flagBit = false;
        // 跳过最高的能力位, 取其下一个能力位
        for (int i = 7; i >= 0; --i) {
            if (!flagBit && ((1 << i) & index) != 0) {
                flagBit = true;
            } else if (((1 << i) & index) != 0) {
                ability = i;
                break;
            }
        }

        btnPtz.setNormalBg(abilities[ability]);
        btnPtz.setSelectedBg(com.see.iot.R.drawable.hd);

        btnFullscreen.setNormalBg(abilities[ability]);
        btnFullscreen.setSelectedBg(com.see.iot.R.drawable.hd);
        btnFullscreen.invalidate();
    }

    public final boolean isLiveMode() {
        // Playback with a URL in onDeviceEvent checks modes 1 and 2. Mode 1 is in both sets.
        return playMode == 0
                || playMode == 1;
    }

    public void reportPlaySuccess() {
        // Reports once per activity instance. Later calls return at once.
        if (!firstPlayPending) {
            return;
        }
        firstPlayPending = false;
        new EventTracker(EventCode.PAGE_MONITOR_PLAY_SUCCESS).report();
    }

    public final void applyScaleSettings(String deviceId) {
        scaleSeekBar.setProgress(devicePresenter.getZoomProgress());
        scaleVerticalSeekBar.setProgress(devicePresenter.getZoomProgress());
        Integer windowIndex = channelIndexMap.get(deviceId);
        if (windowIndex == null) {
            return;
        }
        // Window 0 and out-of-range indexes are skipped. The seek bars above are still updated.
        if (windowIndex > 0 && windowIndex < playerWindows.length) {
            boolean hasScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId, false);
            boolean hasScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceId, false);
            // Devices with the two-lens or three-lens scale flag keep their own ratio and scale.
            if (!hasScaleTwoLens && !hasScaleThreeLens) {
                if (devicePresenter.getLensInfo() != null) {
                    int cameraCount = devicePresenter.getCameraCount();
                    if (cameraCount > 0) {
                        // Example: a lens ratio of 2 with 3 cameras gives (2 + 1) / 3 = 1.
                        playerWindows[windowIndex].setScaleRatio((devicePresenter.getLensRatio(cameraCount) + 1f) / cameraCount);
                    } else {
                        playerWindows[windowIndex].setScaleRatio(devicePresenter.getDefaultRatio(cameraCount) + 1f);
                    }
                }
                playerWindows[windowIndex].setLensScale(devicePresenter.getZoomScale());
            }
        }
    }

    public PanoramaPresenter panoramaPresenter;

    public LinearLayout panelLayout;

    public Map<String, SystemFunctionBean> systemFunctionMap = new HashMap<>();

    public HashMap<String, String> devicePasswords = new HashMap<>();

    /**
     * Single entry point for FunSDK results. Every path returns 0. msg.what tells the request kind
     * apart and msgContent.str names the config. A negative arg1 is a failure, and all failures
     * are handled in the first block.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any failure closes the wait dialog first, so no failing request leaves it on screen.
        if (msg.arg1 < 0) {
            getWaitDialog().dismiss();

            // SystemInfo read failures are reported and tracked, except for the two codes listed.
            // Those two fall through, like every other failure, and return 0 with nothing shown.
            if (msg.what == 5128) {
                if (msg.arg1 != -11301
                        && msg.arg1 != -11318
                        && msgContent.str.equals("SystemInfo")) {

                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, windowCount == 1);

                    new EventTracker(EventCode.PAGE_MONITOR_ERROR)
                        .put("request_id_str", "" + msg.what)
                        .put("error_code_str", "" + msg.arg1)
                        .put("error_message", msgContent.str)
                        .report();

                    return 0;
                }
            }

            // When a password change fails, windows showing that device still reconnect. Every
            // other failed 5129 request only shows a "Save_Failed" toast.
            if (msg.what == 5129) {
                if ("ModifyPassword".equals(msgContent.str)) {

                    SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfoBySeq(
                            msgContent.seq);

                    for (ChannelWindow mChannel : playerArray) {
                        if (mChannel.getDevId() != null
                                && mChannel.getDevId().equals(dev.getSN())) {
                            mChannel.reconnect();
                        }
                    }
                    return 0;
                }

                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Save_Failed"),
                        Toast.LENGTH_SHORT).show();
            }

            return 0;
        }

        // Read only after the failure check. The selected window id must be a valid index into
        // both arrays.
        String selDevId = deviceIds[multiWinLayout.getSelectedId()];
        int selDevType = devTypes[multiWinLayout.getSelectedId()];

        if (msg.what == 5131) {
            if ("FishEyePlatform".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    HandleConfigData fishEyeData = new HandleConfigData<>();
                    if (fishEyeData.getDataObj(DataDecoder.decode(msgContent.pData), FishEyePlatformBean.class)
                            && (fishEyePlatform = (FishEyePlatformBean) fishEyeData.getObj()) != null) {
                        for (ChannelWindow mChannel : playerArray) {
                            if (msgContent.seq == mChannel.getSeq()) {
                                // The LED flag is stored per device as 1 or -1, and only for
                                // windows whose seq matches the reply. The button is shown only
                                // for 1. A -1 does not hide a button that is already shown.
                                if (fishEyePlatform.LedAbility == 1) {
                                    PreferenceHelper.getInstance(getApplication())
                                            .putInt(mChannel.getDevId() + "_LedAbility", 1);
                                    showLedButton(mChannel);
                                } else {
                                    PreferenceHelper.getInstance(getApplication())
                                            .putInt(mChannel.getDevId() + "_LedAbility", -1);
                                }
                            }
                        }
                    }
                }
            } else if ("WifiRouteInfo".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    try {
                        HandleConfigData bindFlag = new HandleConfigData<>();
                        if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), WifiRouteInfo.class)) {
                            WifiRouteInfo info = (WifiRouteInfo) bindFlag.getObj();
                            // The signal icon is set only when Wi-Fi is up and wired Ethernet is
                            // down. Levels map to icons as follows: 80 and up is strong, 60–79 is
                            // general, 40–59 is weak, 5–39 is weak_more, and below 5 is none. For
                            // example, a level of 65 shows the general icon.
                            if (info.isWlanStatus() && !info.isEth0Status()) {
                                int damping = info.getSignalLevel();
                                int signalRID;
                                if (damping >= 80) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_strong;
                                } else if (damping >= 60) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_general;
                                } else if (damping >= 40) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_weak;
                                } else if (damping >= 5) {
                                    signalRID = com.see.iot.R.drawable.device_wifi_weak_more;
                                } else {
                                    signalRID = com.see.iot.R.drawable.device_wifi_none;
                                }
                                for (ChannelWindow mChannel : playerArray) {
                                    if (msgContent.seq == mChannel.getSeq()) {
                                        mChannel.setWifiSignalRes(signalRID);
                                    }
                                }
                                // The shared icon follows the selected window only. It is shown
                                // when that window has a non-zero resource and is never hidden
                                // here.
                                if (playerArray[multiWinLayout
                                        .getSelectedId()].getWifiSignalResId() != 0) {
                                    imageChannelIcon
                                            .setImageResource(
                                                    playerArray[multiWinLayout
                                                            .getSelectedId()]
                                                            .getWifiSignalResId());
                                    imageChannelIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if ("MultiChnSplitWindows".equals(msgContent.str)) {
                // A split layout is applied only when arg1 is positive. The decoded config is
                // cached under the selected window's device, not the device that matches the reply
                // seq.
                if (msg.arg1 > 0) {

                    HandleConfigData bindFlag = new HandleConfigData<>();
                    if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), MultiChnSplitWindows.class)) {

                        splitWindowsConfig = (MultiChnSplitWindows) bindFlag.getObj();

                        // 保存是否拉取到数据，以及拉取到的数据。
                        PreferenceHelper.getInstance(this).putBoolean("MultiChnSplitWindows" + selDevId, true);
                        PreferenceHelper.getInstance(this).putString("MultiChnSplitWindows_dataJson" + selDevId,
                                new Gson().toJson(splitWindowsConfig));

                        MultiChnSplitWindows.SplitWindows windowsConfig = null;
                        // windowMode 212 matches split index 21. Any other mode must match
                        // exactly. If nothing matches, the first portrait entry is used. An empty
                        // portrait list leaves nothing to apply.
                        for (MultiChnSplitWindows.SplitWindows splitWindows : splitWindowsConfig.getPortrait()) {
                            if (windowMode == 212 ? splitWindows.getSplitIndex() == 21
                                    : splitWindows.getSplitIndex() == windowMode) {
                                windowsConfig = splitWindows;
                                break;
                            }
                        }
                        if (windowsConfig == null && splitWindowsConfig.getPortrait().size() > 0) {
                            windowsConfig = (MultiChnSplitWindows.SplitWindows) splitWindowsConfig.getPortrait().get(0);
                        }
                        if (windowsConfig == null) {
                            return 0;
                        }
                        channelOrder = windowsConfig.getChannelOrder();
                        // At least two channel entries are needed. With fewer, the layout is
                        // skipped but the method still returns 0.
                        if (channelOrder != null && channelOrder.length >= 2) {
                            // Once split mode 212 is active, later split configs are ignored.
                            if (audioOn && windowMode == 212) {
                                return 0;
                            }

                            // If the same layout is already running on both players with the main
                            // stream type, only the views are reset and nothing restarts.
                            if (audioOn && windowMode == windowsConfig.getSplitIndex()
                                    && primaryPlayer.getStreamType() == playerArray[0].getStreamType()
                                    && primaryPlayer.isPlaying()
                                    && secondaryPlayer.isPlaying()) {
                                adjustVideoScale(this);
                                return 0;
                            }
                            // 212 is kept as it is so the special mode survives; any other mode
                            // takes the matched split index.
                            if (windowMode != 212)
                                windowMode = windowsConfig.getSplitIndex();

                            audioOn = true;
                            primaryPlayer.setAutoPlay(true);
                            primaryPlayer.setStreamType(0, playerArray[0].getStreamType());

                            // With three or more entries, primaryPlayer takes entry 0,
                            // secondaryPlayer takes entry 1, and window 0 takes entry 2. With
                            // exactly two, primaryPlayer takes entry 0 and window 0 takes entry 1.
                            if (channelOrder.length > 2) {
                                primaryPlayer.setChannel(channelOrder[0]);
                                secondaryPlayer.setChannel(channelOrder[1]);
                                secondaryPlayer.setSoundEnabled(false);
                                secondaryPlayer.setAutoPlay(true);
                                secondaryPlayer.setStreamType(0, playerArray[0].getStreamType());
                                // Window 0 is restarted only if it is stopped, or if entry 2 is
                                // non-zero and differs from its current channel. For example, with
                                // {3,1,0} and window 0 playing channel 2, window 0 is left alone.
                                // With {3,1,2} and window 0 on channel 0, window 0 is switched to
                                // 2, stopped, and started 200 ms later.
                                if (!(channelOrder[2] == 0 || playerArray[0].getChannel() == channelOrder[2])
                                        || !playerArray[0].isPlaying()) {
                                    playerArray[0].setChannel(channelOrder[2]);
                                    playerArray[0].stopPlay();
                                    playerArray[0].setAutoPlay(true);
                                    // The start is posted to the main looper 200 ms after stop(),
                                    // so it always runs after this callback returns.
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MonitorActivity.getPlayerArray(MonitorActivity.this)[0].start();
                                        }
                                    }, 200);

                                }

                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MonitorActivity.getSecondaryPlayer(MonitorActivity.this).start();
                                    }
                                }, 200);

                            } else if (channelOrder.length == 2) {
                                primaryPlayer.setChannel(channelOrder[0]);
                                // Same rule as the three-entry case, using entry 1 for window 0.
                                if (!(channelOrder[1] == 0 || playerArray[0].getChannel() == channelOrder[1])
                                        || !playerArray[0].isPlaying()) {
                                    playerArray[0].setChannel(channelOrder[1]);
                                    playerArray[0].stopPlay();
                                    playerArray[0].setAutoPlay(true);
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MonitorActivity.getPlayerArray(MonitorActivity.this)[0].start();
                                        }
                                    }, 200);
                                }
                            }
                            // Both split players run muted. secondaryPlayer was muted above.
                            primaryPlayer.setSoundEnabled(false);

                            // Unlike the other posts, this Handler binds to the calling thread's
                            // looper, so the calling thread must have one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MonitorActivity.getPrimaryPlayer(MonitorActivity.this).start();
                                }
                            }, 200);
                            showBulletView();
                            bottomFragment.setControlsExpanded(false);
                            bottomFragment.refreshFunctions();
                        }
                        return 0;
                    }
                }

            } else if ("MultiChnPtzLocate".equals(msgContent.str) && msg.arg1 > 0) {

                HandleConfigData bindFlag = new HandleConfigData<>();
                if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), MultiChnPtzLocate.class)) {

                    ptzLocateConfig = (MultiChnPtzLocate) bindFlag.getObj();

                    // 保存是否拉取到数据，以及拉取到的数据。
                    PreferenceHelper.getInstance(this).putString("multiChnPtzLocate_data_json" + getDevId(),
                            new Gson().toJson(ptzLocateConfig));

                    if (ptzLocateConfig != null && ptzLocateConfig.getPointLinkGoto() != null) {

                        int[] pointLinkGotos = ptzLocateConfig
                                .getPointLinkGoto();

                        // The first entry equal to 1 sets the support flag and refreshes the
                        // functions once. The flag is only ever set to true here and never
                        // cleared.
                        for (int pointLinkGoto : pointLinkGotos) {
                            if (pointLinkGoto == 1) {
                                PreferenceHelper.getInstance(this)
                                        .putBoolean("support_multiChnPtzLocate"
                                                + getDevId(), true);
                                bottomFragment.refreshFunctions();
                                break;
                            }
                        }
                    }

                }

            }
        } else if (msg.what == 5129) {
            // Successful set-config replies close the wait dialog whatever the config name.
            getWaitDialog().dismiss();
            // 如果是修改密码的操作
            if ("ModifyPassword".equals(msgContent.str)) {

                SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfoBySeq(
                        msgContent.seq);

                if (dev != null) {

                    // The saved credentials fall back to the "admin" user name when the SDK has no
                    // local user name for the device.
                    String devUser = FunSDK.DevGetLocalUserName(dev.getSN());
                    ScreenUtils.saveDevicePassword(dev.getSN(),
                            TextUtils.isEmpty(devUser) ? "admin" : devUser,
                            devicePasswords.get(dev.getSN()));
                    EventBus.getDefault().post(
                            new MessageEvent(2, dev.getSN()));

                    // Windows on the changed device reconnect so they pick up the new password.
                    for (ChannelWindow mChannel : playerArray) {
                        if (mChannel.getDevId() != null
                                && mChannel.getDevId().equals(dev.getSN())) {
                            mChannel.reconnect();
                        }
                    }

                    // The sync result is ignored; both callbacks are empty.
                    AlexaHelper.sync(getDevId(), "update", this,
                            currentRouting, new AlexaHelper.Callback() {

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailed() {
                                }
                            });

                    Toast.makeText(this,
                            FunSDK.TS("Modify_pwd_success"),
                            Toast.LENGTH_SHORT).show();

                    // The reply to this request is handled by the System.ExUserMap branch below,
                    // which needs a positive arg1.
                    requestExUserMap(getDevId());
                }
            }
        } else if (msg.what == 5128) {
            // Every successful config read goes through the shared handler first, using the
            // configData field, before the branch for its name parses it.
            ConfigResultHandler.getInstance().handle(configData, msgContent);
            if ("Camera.ParamEx".equals(msgContent.str)) {

                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        CameraParamExBean.class)) {
                    cameraParam = (CameraParamExBean) configData.getObj();
                    if (cameraParam != null) {
                        if (cameraParam.LowLuxMode == 1) {
                            actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_sel);
                        } else {
                            actionButton.setBackgroundResource(com.see.iot.R.drawable.starlight_nor);
                        }

                    }
                }
            } else if ("SystemInfo".equals(msgContent.str)) {
                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        SystemInfoBean.class)) {

                    SystemInfoBean sysInfo = (SystemInfoBean) configData
                            .getObj();

                    // The PID is saved only when it is non-empty.
                    if (!TextUtils.isEmpty(sysInfo.getPid())) {
                        ScreenUtils.saveDevicePid(this, sysInfo.getSerialNo(), sysInfo.getPid());
                    }
                    for (ChannelWindow mChannel : playerArray) {
                        if (msgContent.seq == mChannel.getSeq()) {
                            DataCenter.getInstance().putSystemInfo(
                                    mChannel.getDevId(), sysInfo, msgContent.seq);
                            bottomFragment.refreshDeviceInfo();

                            PreferenceHelper.getInstance(this)
                                    .putString("device_software"
                                                    + mChannel
                                                    .getDevId(),
                                            sysInfo.getSoftWareVersion());
                            PreferenceHelper.getInstance(this)
                                    .putString("device_hardware"
                                                    + mChannel
                                                    .getDevId(),
                                            sysInfo.getHardWare());

                            // Push subscription happens at most once per serial. It needs an
                            // account login, an owned device, status 0 and no push flag. Setting
                            // status 2 and the push flag first means a repeated SystemInfo reply
                            // does not subscribe again. The device name falls back to the serial
                            // when the device is not in DataCenter.
                            int status = PreferenceHelper.getInstance(this)
                                    .getInt("device_subscribe_status" + "_" + sysInfo.getSerialNo(), 0);
                            boolean hasPush = PreferenceHelper.getInstance(this)
                                    .getBoolean("device_push" + "_" + sysInfo.getSerialNo(), false);
                            if (DataCenter.getInstance().isAccountLogin(this) && status == 0
                                    && !hasPush && DataCenter.getInstance().isOwnDevice(sysInfo.getSerialNo())) {
                                PreferenceHelper.getInstance(this)
                                        .putInt("device_subscribe_status" + "_" + sysInfo.getSerialNo(), 2);
                                AlarmDeviceManager alarmDeviceManager = new AlarmDeviceManager(this);
                                SDBDeviceInfo dev = DataCenter.getInstance().getDeviceInfo(sysInfo.getSerialNo());
                                alarmDeviceManager.subscribe(sysInfo.getSerialNo(),
                                        dev != null ? dev.getDevName() : sysInfo.getSerialNo(), 0);
                                PreferenceHelper.getInstance(this)
                                        .putBoolean("device_push" + "_" + sysInfo.getSerialNo(), true);
                            }
                        }
                    }
                    // The device is added to the filter before the check. If the serial is in the
                    // filter, the first of the first windowCount windows showing it gets a
                    // GENERAL_VIDEO play request. Either way the method returns early.
                    DeviceFilter.getInstance().add(sysInfo.getHardWare(),
                            sysInfo.getBuildTime(), sysInfo.getSerialNo());
                    if (DeviceFilter.getInstance().contains(sysInfo.getSerialNo())) {
                        for (int m = 0; m < windowCount; m++) {
                            if (sysInfo.getSerialNo()
                                    .equals(
                                            playerArray[m]
                                                    .getDevId())) {
                                PlayRequest request = new PlayRequest(PlayType.GENERAL_VIDEO);
                                playerArray[m]
                                        .setPlayRequest(request);
                                return 0;
                            }
                        }
                        return 0;
                    }

                }
            } else if ("SystemFunction".equals(msgContent.str)) {
                // the request's seq is the hash code of the device id
                if (deviceIds != null) {
                    // If several ids hash to the seq, the last one wins. If none match, selDevId
                    // stays the selected window's device.
                    for (String id : deviceIds) {
                        if (id != null && id.hashCode() == msgContent.seq) {
                            selDevId = id;
                        }
                    }
                }

                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        SystemFunctionBean.class)) {

                    SystemFunctionBean functionBean = (SystemFunctionBean) configData
                            .getObj();

                    // The lens and scale flags are stored per device so they can be read without a
                    // new request.
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("MultiLensTwoSensor" + selDevId,
                                    functionBean.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("MultiLensThreeSensor" + selDevId,
                                    functionBean.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("SupportScaleTwoLens" + selDevId,
                                    functionBean.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper
                            .getInstance(this)
                            .putBoolean("SupportScaleThreeLens" + selDevId,
                                    functionBean.OtherFunction.SupportScaleThreeLens);

                    systemFunctionMap.put(selDevId, functionBean);

                    updateFunctionViews(selDevId);
                }

                // The ability check runs even when the function data was missing or failed to
                // parse.
                if (deviceController.isEnabled()) {
                    checkDeviceAbility(getUserId(), selDevId);
                }
            } else if ("Consumer.IsDoorLockAdded".equals(msgContent.str)) {
                getWaitDialog().dismiss();
                if (msgContent.pData != null
                        && configData.getDataObj(
                        DataDecoder.decode(msgContent.pData),
                        DoorLockAdded.class)) {
                    DoorLockAdded doorLockAdded = (DoorLockAdded) configData.getObj();
                    doorLockMap.put(selDevId, doorLockAdded);
                    // The door-lock result is cached per device before the toggle, using the
                    // selected window's device and channel.
                    toggleDoorLock(selDevId, selDevType, doorLockAdded.ADD);
                }
            } else if ("General.AppBindFlag".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    try {
                        HandleConfigData bindFlag = new HandleConfigData<>();
                        if (bindFlag.getDataObj(DataDecoder.decode(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean appBindFlagBean = (DevAppBindFlagBean) bindFlag.getObj();
                            // A write happens only when the device reports it is not bound; the
                            // flag is then sent back as bound. Any exception while parsing or
                            // sending triggers a fresh read of the same config.
                            if (appBindFlagBean != null && !appBindFlagBean.isBeBinded()) {
                                appBindFlagBean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getUserId(), selDevId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", appBindFlagBean),
                                        -1, 8000, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FunSDK.DevGetConfigByJson(getUserId(), selDevId, "General.AppBindFlag", 1024, -1, 8000, 0);
                    }
                }
            } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                // This local shadows the configData field, so this parse leaves the field's object
                // untouched.
                HandleConfigData configData = new HandleConfigData<>();
                if (configData.getDataObj(DataDecoder.decode(msgContent.pData), IntelliAlertAlarmBean.class)) {
                    alarmBean = (IntelliAlertAlarmBean) configData.getObj();
                }

            } else if (com.lib.sdk.bean.StringUtils.contrast(msgContent.str, "System.ExUserMap") && msg.arg1 > 0) {
                // The decoded payload is parsed straight to JSON; the result is used only when
                // arg1 is positive.
                com.alibaba.fastjson.JSONObject jsonContent = JSON.parseObject(DataDecoder.decode(msgContent.pData));
                saveLocalUserToDevice(jsonContent);
            }
        }
        return 0;
    }

    /**
     * Tapping a window toggles the control overlay. Showing it also closes an open panel, empties
     * the panel, unchecks the box and resets the audio button to 0. The fish-eye view is always
     * dismissed. Returning false leaves the tap unconsumed.
     */
    @Override
    public boolean onSingleTap(int winId, View v) {
        if (animationHelper.isShowing()) {
            animationHelper.hide();
        } else {
            animationHelper.show();
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
                if (panelLayout.getChildCount() > 0) {
                    panelLayout.removeAllViews();
                }
                checkBox.setChecked(false);
                audioButton.setBtnValue(0);

            }
        }
        fishEyeView.dismiss();
        return false;
    }

    public boolean channelSelected;

    public ButtonCheck landCaptureButton;

    public ButtonCheck landRecordButton;

    public TextView infoText;


    public DeviceFragmentHelper deviceFragment;

    /**
     * Only 0 lets the live-view tips be shown.
     */
    public int tipState = -1;

    public boolean deviceSwitched = false;

    public boolean scaleEnabled = false;

    public int reconnectCount = 0;

    @Override
    public void onDeviceMessage(MsgContent msg) {
        // Every device message marks the helper ready, in either mode.
        animationHelper.setReady(true);
        if (isPlaybackMode) {
            // Record playback mode.
            BasePlayer player = currentPlayer2;
            // A 360 lens takes precedence; with neither lens type the fish-eye view is unchanged.
            if (player != null) {
                if (player.isFishLens360()) {
                    fishEyeView.switchTo360();
                } else if (currentPlayer2.isFishLens180()) {
                    fishEyeView.switchTo180();
                }
            }
            adjustVideoScale();
        } else {
            // Real-time mode.
            for (ChannelWindow w : windows) {
                DataCenter.getInstance().getDevInfo(w.getDevId());

                // Window state...
                if (windowCount == 4) {
                    w.setSingleMode(false);
                } else {
                    w.setSingleMode(true);
                }

                // Only the window whose handle matches the message sender is configured below;
                // every other window just has its single or multi mode reset.
                if (msg.sender == w.getHandle()) {
                    // Retrieve device OEM info.
                    loadDeviceOemInfo(w.getDevId());

                    // Light ability checks run in a fixed order: the white-light ability gates the
                    // first group, and within it double bulb, double-light box camera, music bulb
                    // and box camera bulb are tried in turn, so a device reporting several gets
                    // the first match only. Without white light, any of the three low-power or
                    // alert abilities gives a WhiteLightController built with false; with none of
                    // these the window keeps whatever controller it already had.
                    if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                        Logger.d(TAG, "支持基础白光灯");
                        // Preference keys are the device id plus each suffix exactly as written,
                        // with or without an underscore; any reader must build the same string.
                        PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "_WhiteLight", 1);
                        if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                            Logger.d(TAG, "支持双光      " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "_support_double_light", 1);
                            // Dual light switch
                            w.setLightController(new DoubleLightController(this, w.getDevId()));
                        } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                            Logger.d(TAG, "支持双光枪机   " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "SupportDoubleLightBoxCamera", 1);

                            // Unlike the other branches, an existing controller is kept here, so
                            // repeated device messages do not replace its state.
                            if (w.getLightController() == null) {
                                w.setLightController(new DoubleLightBoxController(this, w.getDevId()));
                            }
                        } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                            Logger.d(TAG, "支持音乐灯     " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "support_music_light", 1);
                            // Music light
                            w.setLightController(new MusicLightController(this, w.getDevId()));
                        } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportBoxCameraBulb") > 0) {
                            Logger.d(TAG, "支持庭院双光灯     " + w.getDevId());
                            PreferenceHelper.getInstance(getApplication()).putInt(w.getDevId() + "SupportBoxCameraBulb", 1);

                            w.setLightController(new BoxCameraBulbController(this, w.getDevId()));
                        } else {
                            Logger.d(TAG, "支持白光灯     " + w.getDevId());
                            w.setLightController(new WhiteLightController(this, w.getDevId()));
                        }
                    } else if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0
                            || FunSDK.GetDevAbility(w.getDevId(), "AlarmFunction/IntellAlertAlarm") > 0
                            || FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
                        Logger.d(TAG, "支持低功耗设备灯光能力 / 支持单品智能警戒 / 庭院灯照明开关   " + w.getDevId());
                        w.setLightController(new WhiteLightController(this, w.getDevId(), false));
                    }

                    // Tips are handled only with a single window. With tipState 0 in AP mode
                    // nothing is changed and the tips keep their current visibility.
                    if (windowCount == 1) {
                        fishEyeView.setFishShow(w.getDevId(), w.getChannel());
                        if (tipState == 0) {
                            boolean showAP = DeviceManager.getInstance().isApMode(w.getDevId());
                            if (!showAP) {
                                if (isFullScreen) {
                                    if (btnPtz.getBtnValue() == 1) {
                                        tipView2.show(10000L);
                                        tipView.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        tipView2.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (btnFullscreen.getBtnValue() == 1) {
                                        tipView.show(10000L);
                                        tipView2.setVisibility(View.GONE);
                                    } else {
                                        tipView.setVisibility(View.GONE);
                                        tipView2.setVisibility(View.GONE);
                                    }
                                }

                            }
                        } else {
                            tipView.setVisibility(View.GONE);
                            tipView2.setVisibility(View.GONE);
                        }
                    }

                    // Fish-eye light ability: 0 means not known yet, 1 means supported
                    int isLedVal = PreferenceHelper.getInstance(getApplication()).getInt(w.getDevId() + "_LedAbility", 0);
                    // Any stored value other than 0 or 1 skips both the query and the light setup.
                    if (isLedVal == 0) {
                        // Query the fish-eye platform light ability
                        FunSDK.DevCmdGeneral(getUserId(), w.getDevId(), 1360, "FishEyePlatform", 1024, 8000, HandleConfigData.getSendData("FishEyePlatform", "0x01", null).getBytes(), 0, w.getHandle());
                    } else if (isLedVal == 1) {
                        Logger.d(TAG, "支持鱼眼灯泡");
                        initFishEyeLight(w);
                    }

                    // The split and PTZ locate queries are sent only while the layout is in single
                    // mode.
                    if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/MultiChnSplitWindows") > 0) {
                        if (multiWinLayout.isSingleMode()) {
                            FunSDK.DevCmdGeneral(getUserId(), w.getDevId(), 1360, "MultiChnSplitWindows", -1, 8000, null, 0, 0);
                            FunSDK.DevCmdGeneral(getUserId(), w.getDevId(), 1360, "MultiChnPtzLocate", -1, 8000, null, 0, 0);
                        }
                    }
                    // Update UI display.
                    updateSplitButtonVisibility();
                    updateWindowLayout();
                    // Request the system info.
                    FunSDK.DevGetConfigByJson(getUserId(), w.getDevId(), "SystemInfo", 1024, -1, 8000, w.getHandle());
                    // Audio and clarity are applied only for the selected window.
                    if (windows[multiWinLayout.getSelectedId()].equals(w)) {
                        // IPC mute settings.
                        if (!isTwoWayTalkEnabled()) {
                            boolean audioState;
                            if (isFullScreen) {
                                audioState = audioButton3.getBtnValue() == 0;
                            } else {
                                audioState = ptzButton.getBtnValue() == 0;
                            }
                            if (audioState) {
                                w.muteSound();
                            } else {
                                w.unmuteSound();
                            }
                        }

                        // Clarity
                        if (w.getStreamType() == 0) {
                            if (w.isUhd()) {
                                btnFullscreen.setSelectedBg(com.see.iot.R.drawable.uhd);
                                btnPtz.setSelectedBg(com.see.iot.R.drawable.uhd);
                            } else {
                                btnFullscreen.setSelectedBg(com.see.iot.R.drawable.hd);
                                btnPtz.setSelectedBg(com.see.iot.R.drawable.hd);
                            }
                            if (btnFullscreen.getBtnValue() != 1 || btnPtz.getBtnValue() != 1) {
                                btnFullscreen.setBtnValue(1);
                                btnPtz.setBtnValue(1);
                            }
                        } else if (w.getStreamType() == 1) {
                            if (btnFullscreen.getBtnValue() != 0 || btnPtz.getBtnValue() != 0) {
                                btnFullscreen.setBtnValue(0);
                                btnPtz.setBtnValue(0);
                            }
                        }
                    }

                    // Supported device types are kept alive and use play mode 1.
                    if (DeviceCapabilityHelper.isSupported(DataCenter.getInstance().getDevType(w.getDevId()))) {
                        w.setKeepAlive(true);
                        w.setPlayMode(1);
                    }

                    // Guards against a null or empty array and a null first task. Only task 0 is
                    // started, and again on every matched message.
                    if (channelTasks != null && channelTasks.length > 0 && channelTasks[0] != null) {
                        // Start the first play task with the split callback.
                        channelTasks[0].setCallBack(splitCallback);
                        channelTasks[0].start();
                    }
                    // Overwritten by each matched window, so the last match wins.
                    channelSelected = selectDeviceChannel(w.getDevId(), w);

                    refreshPtzLocate();

                    // Offer camera linkage setup for a newly added device.
                    if (PreferenceHelper.getInstance(this).getBoolean("is_wifi_added" + w.getDevId(), false)) {
                        if (FunSDK.GetDevAbility(w.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                            CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("TR_Camera_linkage_tips"), FunSDK.TS("later_on"), FunSDK.TS("ok"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + w.getDevId(), false);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("is_wifi_added" + w.getDevId(), false);
                                    // jump to linkage
                                    DataCenter.getInstance().setLinkDevId(w.getDevId());
                                    startActivity(new Intent(MonitorActivity.this, CameraLinkInitActivity.class));
                                }
                            });
                        }
                    }
                }
            }

            // Initialize multi-split windows.
            initSplitWindows(deviceIds[multiWinLayout.getSelectedId()]);

            // The panorama button is only ever shown here, never hidden.
            if (windowCount == 1) {
                if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurDevSn(), false)) {
                    boolean supportStatus = DataCenter.getInstance().isDevOnline(getCurDevSn());
                    if (supportStatus) {
                        panoramaButton.setVisibility(View.VISIBLE);
                    }
                }

                devicePresenter.setDeviceSn(deviceIds[multiWinLayout.getSelectedId()]);

                // Determine which view to display based on the number of lenses.
                updateMultiLensView();
            }

            // Refresh display mode
            ConfigResultHandler.getInstance().refresh(this);

            // App-side scaling abilities of the selected device
            boolean is_support_scale_by_app = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false);
            boolean is_support_scale_two_lens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceIds[multiWinLayout.getSelectedId()], false);
            boolean is_support_scale_three_lens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceIds[multiWinLayout.getSelectedId()], false);

            // The cache key is the device id with the channel appended, e.g. "ABC" and channel 0
            // give "ABC0".
            SDK_FishEyeFrame info = FishEyeFrameCache.getInstance().getFrame(windows[multiWinLayout.getSelectedId()].getDevId() + windows[multiWinLayout.getSelectedId()].getChannel());
            boolean is_support_three_wnd;
            if (info instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW frame = (SDK_FishEyeFrameSW) info;
                // Three-window support needs both a SDK_FishEyeFrameSW frame and lens type 9;
                // anything else, including a missing frame, counts as unsupported.
                if (frame.st_1_lensType == 9) {
                    is_support_three_wnd = true;
                } else {
                    is_support_three_wnd = false;
                }
            } else {
                is_support_three_wnd = false;
            }

            // Fake split is switched on only once, when it is still off, scaling is by app and
            // neither two- nor three-lens scaling applies. windowMode then comes from preferences
            // with default 0, replacing the initial 21.
            if (is_support_scale_by_app && !is_support_scale_two_lens && !is_support_scale_three_lens && is_support_three_wnd && !windows[multiWinLayout.getSelectedId()].isFakeSplitMode()) {
                windows[multiWinLayout.getSelectedId()].setFakeSplitMode(true);
                windowMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getCurDevSn(), 0);
            }

            // Runs whenever fake split is on, whether set just above or earlier.
            if (windows[multiWinLayout.getSelectedId()].isFakeSplitMode()) {
                applySplitWndType();
            }

            if (is_support_scale_by_app && !is_support_scale_two_lens && !is_support_scale_three_lens) {
                float t = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + windows[multiWinLayout.getSelectedId()].getDevId(), 0);
                // Progress is the saved scale times the small sub count, e.g. 1.5 × 10 gives 15.
                // Both bars use scaleSeekBar's count.
                scaleSeekBar.setProgress((int) (t * scaleSeekBar.getSmallSubCount()));
                scaleVerticalSeekBar.setProgress((int) (t * scaleSeekBar.getSmallSubCount()));
                if (lensController != null) {
                    lensController.setScale(t);
                }

                // Defaults are 3 and 6 when nothing is stored for the selected device.
                int max_time = PreferenceHelper.getInstance(this).getInt("max_times_by_app" + deviceIds[multiWinLayout.getSelectedId()], 3);
                int max_times_show = PreferenceHelper.getInstance(this).getInt("max_times_app_show" + deviceIds[multiWinLayout.getSelectedId()], 6);

                // Applied 500 ms later on the main thread with the values read now.
                new Handler(Looper.getMainLooper()).postDelayed(() -> setWinScale(t, max_time, max_times_show), 500);
            }
        }

        // Show the video talk guide once.
        boolean isShowGuide = PreferenceHelper.getInstance(this).getBoolean("IS_NEED_SHOW_VIDEO_GUIDE", true);
        // Uses the current device from DataCenter, not the sender, and runs in both modes. The
        // flag is cleared before the popup, so it never shows twice.
        if (CloudManager.enabled && FunSDK.GetDevAbility(DataCenter.getInstance().getCurDevId(), "OtherFunction/SupportVideoTalkV2") > 0 && isShowGuide) {
            PreferenceHelper.getInstance(this).putBoolean("IS_NEED_SHOW_VIDEO_GUIDE", false);
            new AlarmPushTask(this, true).show(); // Popup for guidance page.
        }
    }

    /**
     * Also makes this window's device the current one before the controller is checked. White and
     * double-light box controllers turn monitor sound on, a sound light turns it off, and other
     * controllers leave it unchanged. Exceptions are only printed.
     */
    public final void refreshLightState(int pos) {
        if (pos >= deviceIds.length) return;
        try {
            DataCenter.getInstance().setCurDevId(windows[pos].getDevId());
            LightController monitorLight = windows[pos].getLightController();
            if (null != monitorLight) {
                refreshLightViews();
                updateLightMenu(pos);
                if (monitorLight instanceof WhiteLightController || monitorLight instanceof DoubleLightBoxController) {
                    bottomFragment.setMonitorSound(true);
                } else if (monitorLight instanceof SoundLightController) {
                    bottomFragment.setMonitorSound(false);
                    return;
                }
            } else {
                // No light control: hide the light controls.
                bottomFragment.setMonitorMute(false);
                bottomFragment.setMonitorSound(true);

                checkBox.setVisibility(View.GONE);
                audioButton.setVisibility(View.GONE);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A local file always counts as normal length; no controller means false.
     */
    public final boolean isNormalRecordMode() {
        if (currentPlayer2 == null) {
            return false;
        }
        return currentPlayer2 instanceof LocalFileItem || currentPlayer2.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_NORMAL;
    }

    /**
     * Switch to the specified device
     *
     * @param deviceId Serial number of the selected device
     */
    public void switchToDevice(String deviceId) {
        // The flag and device id are set before startPlayback runs. Lens views are released only
        // if the multi-window layout is visible.
        deviceSwitched = true;
        // Pull the live video.
        currentDeviceId = deviceId;
        startPlayback(null, 2, -1);
        setScaleControlsVisible(true);

        if (currentPlayer2 != null) {
            currentPlayer2.switchDevice(deviceId);
        }

        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseLensViews();
        }
        vrImageView.setVisibility(View.GONE);
        batteryView2.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        updateToolbar();
        refreshLayoutVisibility();
    }

    /**
     * Acts only when scaling is enabled and neither bar is showing yet; otherwise only
     * adjustVideoScale runs. Full screen shows the vertical bar, else the horizontal one.
     */
    public final void updateScaleSeekBars() {
        if (scaleEnabled && mScaleBar.getVisibility() != View.VISIBLE && mVerticalSeekBar.getVisibility() != View.VISIBLE) {
            if (isFullScreen) {
                mVerticalSeekBar.setVisibility(View.VISIBLE);
                mScaleBar.setVisibility(View.GONE);
            } else {
                mScaleBar.setVisibility(View.VISIBLE);
                mVerticalSeekBar.setVisibility(View.GONE);
            }
            // Stored initial scale is truncated to an int for progress, and baseScaleTimes becomes
            // the zoom base.
            if (initialScale != 0 && baseScaleTimes != 0 && currentPlayer2 != null) {
                mScaleBar.setProgress((int) initialScale);
                mVerticalSeekBar.setProgress((int) initialScale);

                currentPlayer2.setLogicZoom(1.0d, maxTimes, scaleMaxTimesShow, baseScaleTimes);
            } else {
                // Get the scaling multiple.
                float lastScale = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + deviceIds[0], 0);
                mScaleBar.setProgress((int) (lastScale * mScaleBar.getSmallSubCount()));
                mVerticalSeekBar.setProgress((int) (lastScale * mVerticalSeekBar.getSmallSubCount()));
                BasePlayer player = currentPlayer2;
                if (player != null) {
                    // Zoom base is progress divided by the sub count plus 1, e.g. 15 / 10 + 1 =
                    // 2.5.
                    player.setLogicZoom(1.0d, maxTimes, scaleMaxTimesShow, (1f / mScaleBar.getSmallSubCount()) * mScaleBar.getProgress() + 1.0f);
                }
            }
        }

        adjustVideoScale();
    }

    @Override
    public void onResult(int n, int m, boolean b) {
        // Shown only if not already added; values are set right after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setValues(n, m, b);
        }
    }

    /**
     * An out-of-range position returns; a null device leaves the bars unchanged. Exceptions are
     * only printed.
     */
    public final void refreshPermissionUi(int pos) {
        if (pos >= windows.length) return;
        try {
            SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(windows[pos].getDevId());
            if (dev != null) {
                titleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                titleBar.setSecondRightIvVisible(dev.isSharedDev() ? View.GONE : View.VISIBLE);
                landscapeTitleBar.getRightBtn().setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
                // INVISIBLE rather than GONE, so the icon keeps its space.
                settingIcon.setVisibility(dev.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
                titleBar.setTitleText(dev.getDevName());
                landscapeTitleBar.setTitleText(dev.getDevName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The preference key uses the current device serial, while the lens check uses the given id.
     */
    public final boolean isThreeScreenEnabled(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getCurDevSn(), false)
                || isTwoLensView(devId);
    }

    public ImageView iconImageView;

    public boolean isPipShown;

    public boolean needPipUpdate;

    public ImageView tipImageView;

    public LinearLayout secondPanel;

    public ButtonCheck optionButton;

    public LinearLayout bottomPanelB;

    public LinearLayout popupLayout;

    public boolean useDefaultRatio = false;

    /**
     * -1 means unset. Only positive values are applied when fullscreen is left.
     */
    public float aspectRatio = -1.0F;

    /**
     * Sizes the selected player's render area for fullscreen or windowed layout. Does nothing when
     * currentPlayer2 is null.
     */
    public final void adjustVideoScale() {

        if (null == currentPlayer2) {
            return;
        }
        String videoScaleKey = "video_scale" + currentPlayer2.getDeviceId();
        boolean isVideoScale = PreferenceHelper.getInstance(this).getBoolean(videoScaleKey, false);
        float zoomScale = currentPlayer2.getZoomRatio();
        int vrShape = currentPlayer2.getVRSoftShapeType();
        // 判断鱼眼类型是否为平铺
        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().getFrame(currentPlayer2.getDeviceId() + currentPlayer2.getChannel());
        // instanceof is false for a null frame, so a missing cache entry or any other frame type
        // gives false.
        boolean isExpandLen = fishEyeFrame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 0x9;
        // All three conditions must hold. A zoom ratio below 1 means a frame taller than it is
        // wide.
        boolean needAdjustScale = isExpandLen && zoomScale < 1.0f && vrShape == 24;
        // restoreWindowLayout reads this flag and keeps scaleButton hidden while it is set.
        alarmShowing = needAdjustScale;
        if (needAdjustScale) {
            refreshBottomBar(false);
            // restoreWindowLayout later divides windowWidth by this value. A ratio of 0.5 with
            // windowWidth 1080 gives a height of 2160.
            aspectRatio2 = zoomScale;
            Logger.d("scale_log", "mWndScale: " + aspectRatio2);
        }
        //处于全屏状态
        if (isFullScreen) {
            boolean isScaleByApp = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + currentPlayer2.getDeviceId(), false);
            if (splitWindowsLayout.getVisibility() == View.VISIBLE) {
                if (currentPlayer2.isWindowBusy()) {
                    // While the window is busy, split 101 and 231 get the full screen width and
                    // every other split gets half. While it is idle, only 231 gets the full width.
                    if (splitIndex == 101 || splitIndex == 231) {
                        currentPlayer2.updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                    } else {
                        currentPlayer2.updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                    }
                } else {
                    if (splitIndex == 231) {
                        currentPlayer2.updateZoom(windows[multiWinLayout.getSelectedId()].getZoomRatio(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                    } else {
                        currentPlayer2.updateZoom(windows[multiWinLayout.getSelectedId()].getZoomRatio(), 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                    }
                }
            } else if (mVerticalSeekBar.getVisibility() == View.VISIBLE && !isScaleByApp) {
                currentPlayer2.updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                Logger.d("scale_log", "width1: " + ScreenUtils.getScreenWidth(this) + "  height1: " + ScreenUtils.getScreenHeight(this));
            } else {
                if (isVideoScale && !needAdjustScale) {
                    currentPlayer2.updateZoom(currentPlayer2.getZoomRatio(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                    Logger.d("scale_log", "width2: " + ScreenUtils.getScreenWidth(this) + "  height2: " + ScreenUtils.getScreenHeight(this)+" scale"+currentPlayer2.getZoomRatio());
                } else {
                    Logger.d("scale_log", "width: " + ScreenUtils.getScreenWidth(this) + "  height: " + ScreenUtils.getScreenHeight(this));
                    currentPlayer2.setLensPos(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                }
            }
        } else {
            // The width is fixed before the branches so that every height below is derived from
            // screenWidth, the portrait screen width.
            windowLayoutParams.width = screenWidth;
            if (splitWindowsLayout.getVisibility() == View.VISIBLE) {
                int width = windowLayoutParams.width = screenWidth;
                windowHeight = windowLayoutParams.height;

                // The lens gets a 16:9 height: width 1080 gives 1080 / 1.7777778 = 607. The layout
                // height is left as it is here.
                int height = (int) (width / (16f / 9f));
                currentPlayer2.setLensPos(windowWidth, height);

            } else if (useDefaultRatio) {
                windowLayoutParams.height = (int) (screenWidth / (16f / 9f));
                Logger.trace("tag1", "13 mWndLP.height = " + windowLayoutParams.height);
                windowHeight = windowLayoutParams.height;
                currentPlayer2.setLensPos(screenWidth, windowLayoutParams.height);
            } else {
                float scale;
                // A 360 or 180 fisheye without the expanded lens is drawn at ratio 1, so its
                // height equals its width.
                if (isFish360Or180(currentPlayer2.getDeviceId(), currentPlayer2.getChannel()) && !isExpandLen) {
                    scale = 1.0f;
                } else {
                    scale = currentPlayer2.getZoomRatio();
                }

                aspectRatio2 = scale;

                // When the expanded lens has a ratio above 1, the previous height is kept.
                // Otherwise 1080 / 1.7777778 gives 607.
                if (!(aspectRatio2 > 1 && isExpandLen)) {
                    windowLayoutParams.height = (int) (screenWidth / aspectRatio2);
                }

                Logger.trace("tag1", "14 mWndLP.height = " + windowLayoutParams.height);

                windowHeight = windowLayoutParams.height;

                currentPlayer2.setLensPos(screenWidth, windowLayoutParams.height);
            }

        }
        // Runs after sizing on every path, fullscreen or not.
        if (needAdjustScale) {
            currentPlayer2.setVRShapeType(24);
            int screen = currentPlayer2.getTwoLensesScreen();
            Logger.d("scale_log", "screen:" + screen);
            if (screen == 3) {
                currentPlayer2.setTwoLensesDrawMode(1);
                currentPlayer2.setTwoLensesFlag(true);
                Logger.d("scale_log", "setTwoLensesDrawMode:");
            }
        }
        // A window taller than it is wide counts as expanded.
        if (windowLayoutParams.width < windowLayoutParams.height) { //展开状态
            btnCheckSecond.setVisibility(View.VISIBLE);
            alarmViewUpButton.setVisibility(View.VISIBLE);
            Logger.d("tag2", "展开");
        } else {    //未展开状态
            btnCheckSecond.setVisibility(View.GONE);
            // 9.0 / 8.0 is exactly 1.125 as a float too, so the comparison can match. The alarm-up
            // button stays visible only when aspectRatio is 1.125 and vrImageView is visible.
            if (aspectRatio != 9.0 / 8.0 || vrImageView.getVisibility() != View.VISIBLE)
                alarmViewUpButton.setVisibility(View.GONE);
            setFullScreen(false);
        }
        updateSeekBarMargins();
    }

    @Override
    public void onModeChanged(int mode) {
        if (extraLayout.getVisibility() == View.VISIBLE) {
            onPtzReady();
        }
        switchWindowMode();
        if (!isMultiWinLayoutShown()) {
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
            bottomIcon.setVisibility(View.GONE);
            pipButton.setVisibility(View.GONE);
        }
    }

    public void onPlaybackStarted() {
        // The lens setup runs only when lenses exist. changeCount and the channel update below
        // always run.
        if (lensController.getLensCount() > 0) {
            if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE){
                // PiP is exited before the new lens settings are applied.
                exitPip();
            }
            // The selected index must be within the range of deviceIds.
            lensController.applyLensSettings(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 2);
            lensController.applyLensMode(deviceIds[multiWinLayout.getSelectedId()], 0, 1, -1);
            orientationHelper.setAutoRotate(this, false);
            multiWinLayout.setSupportPTZ(false);
            multiWinLayout.setSupportDoubleClick(false);
            extraLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            initSingleWindow();
            currentPlayer.setPlayStoppedState();
            windows[multiWinLayout.getSelectedId()].updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            // The height is truncated before doubling, so two stacked 16:9 views of width 1080
            // give (int) 607.5 * 2 = 1214, not 1215. restoreWindowLayout uses the same formula for
            // this layout.
            windowLayoutParams.height = (int) (windowWidth / (16.0f / 9.0f)) * 2;
            updateWindowLayout();
            btnFullscreen.setVisibility(View.GONE);
            btnPtz.setVisibility(View.GONE);
            btnSettings.setVisibility(View.GONE);
        }
        changeCount = 2;
        bottomFragment.setMonitorChannel(15, true);
        refreshPtzLocate();
    }

    public final void checkCellularTraffic(String devId, Context appContext) {
        // Queries cloud info for devId and shows at most one dialog, chosen in the order of the
        // checks below.
        CloudManager.getInstance().requestDeviceInfo(appContext, devId, false, new CloudDataCallback<Map<String, Object>>() {
            // Both helpers clear the device's cloud info, pick the new or old cloud web page by
            // flag, and pass goodsType "net.cellular".
            private void openExpiredCloudWeb(String deviceId, Context context, View view) {
                CloudManager.getInstance().clearDeviceInfo(deviceId);
                Intent intent;
                if (ScreenUtils.isNewCloudWebEnabled()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                context.startActivity(intent);
            }

            private void openCloudWeb(String deviceId, Context context, View view) {
                CloudManager.getInstance().clearDeviceInfo(deviceId);
                Intent intent;
                if (ScreenUtils.isNewCloudWebEnabled()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                context.startActivity(intent);
            }

            @Override
            public void onSuccess(Map<String, Object> data) {
                // Null data shows no dialog at all.
                if (data == null) {
                    return;
                }
                if (data.containsKey("caps.allowed")) {
                    Object allowed = data.get("caps.allowed");
                    // Only an explicit Boolean false blocks here. A missing key, true, or a
                    // non-Boolean value falls through. Unlike the other reboot dialogs, this one
                    // leaves the activity open after sending the command.
                    if (allowed instanceof Boolean && !((Boolean) allowed)) {//禁止流量
                        CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject json = new JSONObject();
                                json.put("Action", "Reboot");
                                // The reboot targets the device id held by DataCenter, not devId.
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                }
                // Each check below returns after showing its dialog, so later checks run only when
                // the earlier ones pass.
                if (data.containsKey("net.cellular.support") && !((Boolean) data.get("net.cellular.support"))) {
                    CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                            Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }
                // A missing or false enable flag skips straight to the "not open" dialog at the
                // end.
                boolean hasFlow = data.containsKey("net.cellular.enable") && (Boolean) data.get("net.cellular.enable");
                if (hasFlow) {
                    try {
                        // Zero or a missing key means no expiry check. An expiry equal to the
                        // current second already counts as expired.
                        long expireSecond = 0;
                        if (data.containsKey("net.cellular.expirationtime")) {
                            String timeStr = data.get("net.cellular.expirationtime").toString();
                            expireSecond = Long.parseLong(timeStr);
                        }
                        if (expireSecond > 0) {
                            if ((expireSecond - (System.currentTimeMillis() / 1000)) <= 0) {
                                CommonDialogs.showConfirmDismissDialog(appContext, FunSDK.TS("TR_Traffic_Expired"), view -> {
                                    openExpiredCloudWeb(devId, appContext, view);
                                }, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                        return;
                    }
                    // The comparison is strict: used 1024 of total 1024 counts as run out.
                    boolean hasCloudFlow = SysDevAbilityInfoBean.getUsedFlow(data) < SysDevAbilityInfoBean.getTotalFlow(data);
                    if (!hasCloudFlow) {
                        CommonDialogs.showConfirmDismissDialog(appContext, FunSDK.TS("TR_Traffic_Run_Out"), view -> {
                            openCloudWeb(devId, appContext, view);
                        }, null);
                        return;
                    }
                    // The first time through, setPlaying2 marks the flag before the timed dialog,
                    // so a later callback that reaches this point shows the reboot dialog below
                    // instead.
                    if (!isPlaying(MonitorActivity.this)) {
                        setPlaying(MonitorActivity.this, true);
                        CommonDialogs.showTimedDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), 30L, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshWindows(MonitorActivity.this);
                            }
                        });
                        return;
                    }
                    CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                            Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }
                // Reached when net.cellular.enable is missing or false.
                CommonDialogs.showConfirmDismissDialog(appContext, FunSDK.TS("TR_Traffic_Not_Open"), view -> {
                    openCloudWeb(devId, appContext, view);
                }, null);
            }
        }, "xmc.service");
    }

    /**
     * Returns false when the config or its array is null or chl is past the end. Only an entry
     * equal to 1 counts.
     */
    public final boolean isPointLinkGoto(int chl) {
        if (ptzLocateConfig != null && ptzLocateConfig.getPointLinkGoto() != null
                && chl < ptzLocateConfig.getPointLinkGoto().length
                && ptzLocateConfig.getPointLinkGoto()[chl] == 1) {
            return true;
        }
        return false;
    }

    public final void restoreWindowLayout() {
        // This is cleared first so that adjustVideoScale, called further down in playback mode,
        // takes its non-fullscreen branch.
        isFullScreen = false;
        StatusBarUtils.applyStatusBar(getContext(), findViewById(android.R.id.content));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM

        );
        fishEyeView.setLayoutParams(layoutParams);
        // Visibility is captured before reset so the panels can be shown again once the targets
        // are rebuilt.
        boolean visible = animationHelper.isVisible();

        animationHelper.reset();
        if (isPlaybackMode) {
            // Playback modes 0 and 1 animate panel A. Mode 2 animates panel B only while the VR
            // image is gone. Any other mode uses the shared bottom panel.
            switch (playMode) {
                case 0:
                case 1:
                    animationHelper.addTarget(bottomPanelA);
                    break;
                case 2:
                    if (vrImageView.getVisibility() == View.GONE)
                        animationHelper.addTarget(bottomPanelB);
                    break;
                default:
                    animationHelper.addTarget(bottomPanel2);
            }
        } else {
            animationHelper.addTarget(bottomPanel2);
            alarmLayout.setVisibility(View.VISIBLE);
        }
        btnSettings.setVisibility(View.VISIBLE);
        animationHelper.animate(titleBar, R.anim.top_in, R.anim.top_out);
        animationHelper.addTarget(toolbarLayout);
        animationHelper.addTarget(landscapeTitleBar);
        animationHelper.addTarget(findViewById(R.id.rl_wnd_bottom_layout));
        if (visible) {
            animationHelper.show();
            titleBar.setVisibility(View.VISIBLE);
        }
        animationHelper.setSkipAnimation(true);
        findViewById(R.id.rl_wnd_bottom_layout).setVisibility(View.VISIBLE);
        tipView2.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.GONE);
            if (popupLayout.getChildCount() > 0) {
                popupLayout.removeAllViews();
            }
            // Closing the popup also unchecks the box and resets the audio button.
            checkBox.setChecked(false);
            audioButton.setBtnValue(0);
        }
        if (playbackSpeedLayout.getVisibility() == View.VISIBLE) {
            playbackSpeedLayout.setVisibility(View.GONE);
            playbackSpeedButton.setBtnValue(0);
        }
        ptzToggleButton.setBtnValue(0);

        // Copies the state of the counterpart buttons so both sets show the same value.
        btnFullscreen.setBtnValue(btnPtz.getBtnValue());
        ptzButton.setBtnValue(audioButton3.getBtnValue());

        if (splitWindowsLayout.getVisibility() == View.VISIBLE) {
            // Reset to -1 so a later adjustVideoScale no longer takes the full-width paths kept
            // for split indexes 101 and 231.
            splitIndex = -1;

            if (isPlaybackMode && (isLiveMode() || playMode == 2)) {
                if (currentPlayer2 != null && currentPlayer2.isWindowBusy()) {
                    if (needPipUpdate) {
                        needPipUpdate = false;
                        updatePipAnimation();
                    }
                    showFakeBulletPlaybackView();
                } else {
                    showBulletPlaybackView();
                }
            } else {
                if (windows[multiWinLayout.getSelectedId()].isWindowBusy()) {
                    showFakeBulletView();
                } else {
                    showBulletView();
                }
            }
        } else {
            // aspectRatio is applied as height over width, while aspectRatio2 is width over
            // height. With windowWidth 1080, an aspectRatio of 0.5 gives 540 and an aspectRatio2 of
            // 1.7777778 gives 607. aspectRatio starts at -1, so it only applies once it has been
            // set to a positive value.
            if (extraLayout.getVisibility() == View.VISIBLE) {
                windowLayoutParams.height = (int) (windowWidth / (16.0f / 9.0f)) * 2;
                Logger.trace("tag1", "9 mWndLP.height = " + windowLayoutParams.height);
            } else {
                //退出全屏状态*全景照片
                if (vrImageView.getVisibility() == View.VISIBLE && aspectRatio > 0)
                    windowLayoutParams.height = (int) (windowWidth * aspectRatio);
                else {
                    windowLayoutParams.height = (int) (windowWidth / aspectRatio2);
                    Logger.trace("tag1", "10 mWndLP.height = " + windowLayoutParams.height);
                }
            }
            windowLayoutParams.width = windowWidth;
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the fullscreen bit is cleared; the other window flags are kept.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // In playback the player is resized through adjustVideoScale. In live view every window's
        // scale goes back to 1.0 instead.
        if (isPlaybackMode) {
            adjustVideoScale();
        } else if (vrImageView.getVisibility() != View.VISIBLE) {
            findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
            for (ChannelWindow window : windows) {
                window.setVideoScale(1.0f);
            }
            updateWindowLayout();
            refreshPtzLocate();
        }
        // All five conditions must hold. This code only ever shows the button, never hides it.
        if (vrImageView.getVisibility() != View.VISIBLE && !alarmShowing && !isFishSwitchEnabled(windows[multiWinLayout.getSelectedId()].getDeviceId(), windows[multiWinLayout.getSelectedId()].getChannel()) && !DeviceSecurityUtil.isSecured(this, windows[multiWinLayout.getSelectedId()].getDeviceId()) && !windows[multiWinLayout.getSelectedId()].isWindowBusy()) {
            scaleButton.setVisibility(View.VISIBLE);
        }
        // With the g-sensor switch at 1, every window's sensor is unregistered when leaving
        // fullscreen.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelWindow window : windows)
                window.unregisterSensor();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // The single-PiP preference is keyed per device id plus channel.
        if (!isPlaybackMode && vrImageView.getVisibility() != View.VISIBLE
                && PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + windows[multiWinLayout.getSelectedId()].getDeviceId() + windows[multiWinLayout.getSelectedId()].getChannel(), false)) {
            isPipShown = false;
            bottomIcon.setImageResource(R.drawable.ic_show_pip);
            // The arc bar and draw mode 0 are applied only when the X offset is a number, not NaN.
            if (!Float.isNaN((windows[multiWinLayout.getSelectedId()].getRelativeXOffset()))) {
                arcProgressBar.setVisibility(View.VISIBLE);
                windows[multiWinLayout.getSelectedId()].setDrawMode(0);
            }
            if (null != bottomFragment)
                bottomFragment.setMonitorChannel(16, false);
        }
        updateExtraLayoutSize();
        bottomFragment.refreshMonitor();
        // Two-way talk stops when the window needs a refresh or the intercom is visible.
        if (windows[multiWinLayout.getSelectedId()].needsRefresh() || bottomFragment.isIntercomVisible()) {
            stopTwoWayTalk();
        }
        // Playback keeps the mScaleBar and mVerticalSeekBar pair, and live view keeps the
        // other pair. A visible vertical bar is swapped for its horizontal counterpart.
        if (isPlaybackMode) {
            if (mVerticalSeekBar.getVisibility() == View.VISIBLE
                    || (isSupportScaleByApp() && currentPlayer2.isWindowBusy())) {
                mScaleBar.setVisibility(View.VISIBLE);
                mVerticalSeekBar.setVisibility(View.GONE);
                String videoScaleKey = "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()];
                boolean isScaleByApp = PreferenceHelper.getInstance(this).getBoolean(videoScaleKey, false);
                if (isScaleByApp) {
                    Handler handler = new Handler(Looper.getMainLooper()); // 主线程 Handler
                    // Runs on the main looper 150 ms after this method returns, not inline.
                    handler.postDelayed(() -> {
                        applySubSeekProgress();
                    }, 150);
                }
            }
            scaleSeekBar.setVisibility(View.GONE);
            Logger.d("tag1", "7 sbVideoScale.setVisibility(GONE);");
            scaleVerticalSeekBar.setVisibility(View.GONE);

        } else {
            if (scaleVerticalSeekBar.getVisibility() == View.VISIBLE || isSupportScaleByApp()) {
                scaleSeekBar.setVisibility(View.VISIBLE);
                Logger.d("tag1", "6 sbVideoScale.setVisibility(VISIBLE);");
                scaleVerticalSeekBar.setVisibility(View.GONE);

                String videoScaleKey = "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()];
                boolean isScaleByApp = PreferenceHelper.getInstance(this).getBoolean(videoScaleKey, false);
                if (isScaleByApp) {
                    Handler handler = new Handler(Looper.getMainLooper()); // 主线程 Handler
                    handler.postDelayed(() -> {
                        applyMainSeekProgress();
                    }, 150);
                }
            }
            // Live view hides the playback bars and resets their progress to 0.
            mScaleBar.setVisibility(View.GONE);
            mScaleBar.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);
        }
        // Runs last, after every visibility change above.
        updateSeekBarMargins();
    }

    public void onFilePathReady(final String filePath) {
        // Only a valid file path is loaded into the panorama.
        if (FileUtils2.isFileValid(filePath)) {
            panoramaView.loadPanorama(filePath);
        }
    }

    public boolean isNormalMode;

    public ButtonCheck streamButton;

    public ButtonCheck splitButton;

    public ChannelController leftPlayer;

    public ChannelController rightPlayer;



    public RelativeLayout mainLayout;

    public ButtonCheck fullScreenButton;

    public boolean isLivePlay;

    public LinearLayout toolLayout;

    public LensHelper lensHelper;

    public PtzLocateView fullPtzLocateView;

    public boolean scaleLocked;

    public LinearLayout menuLayout;


    public boolean ignoreStartTime = false;

    /**
     * -1 means no time entry is selected, and playAtTime resets it to this value on every seek.
     */
    public int selectedTimeIndex = -1;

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

    public void refreshBottomFragment() {
        // The bottom fragment may not exist yet.
        if (bottomFragment != null) {
            bottomFragment.hideAllPanels();
        }
    }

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
        LoadingDialogHelper.getInstance(this).show();
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFail(String message) {
                LoadingDialogHelper.getInstance(MonitorActivity.this).dismiss();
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
                LoadingDialogHelper.getInstance(MonitorActivity.this).dismiss();
            }
        });
    }

    public void playAtTime(int position, int time) {
        seekBar.setVisibility(View.VISIBLE);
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
                    leftPlayer = new SplitViewController(this, 1, bulletWindows1, null, DataCenter.getInstance().getCurrentDevId());
                }
                // A side window that does not yet share the current player's handle is bound to
                // it. One that already shares it only has its region moved.
                if (leftPlayer.getPlayHandle() != currentPlayer.getPlayHandle()) {
                    leftPlayer.addPlayViewWithHandle(currentPlayer.getPlayHandle(), 0.0F, 1.0F, 0.5F, 0.0F, true);
                } else {
                    leftPlayer.updatePlayViewAttr(0.0F, 1.0F, 0.5F, 0.0F, true);
                }
                leftPlayer.setSubView(true);
                leftPlayer.setDisplayMode(7);
            } else {
                if (leftPlayer == null) {
                    leftPlayer = new SplitViewController(this, 1, bulletWindows1, null, DataCenter.getInstance().getCurrentDevId());
                }
                if (leftPlayer.getPlayHandle() != currentPlayer.getPlayHandle()) {
                    // In the first pair of values, left covers 0 to 2/3 and right covers 1/3 to 1,
                    // so the two overlap in the middle third. Both use the same second pair, 5/12
                    // and 1/12.
                    leftPlayer.addPlayViewWithHandle(currentPlayer.getPlayHandle(), 0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
                } else {
                    leftPlayer.updatePlayViewAttr(0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
                }
                leftPlayer.setSubView(true);
                leftPlayer.setDisplayMode(7);
                if (rightPlayer == null) {
                    rightPlayer = new SplitViewController(this, 1, rightWindowLayout, null, DataCenter.getInstance().getCurrentDevId());
                }
                if (rightPlayer.getPlayHandle() != currentPlayer.getPlayHandle()) {
                    rightPlayer.addPlayViewWithHandle(currentPlayer.getPlayHandle(), 0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
                } else {
                    rightPlayer.updatePlayViewAttr(0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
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
                currentPlayer.addPlayView(0.0F, 1.0F, 1.0F, 0.5F, true);
            } else {
                currentPlayer.updatePlayViewAttr(0.0F, 1.0F, 1.0F, 0.5F, true);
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
            for (ChannelWindow window : playerArray) {
                if (window.getPlayerId() == jsonFishEyeFrame.playHandle) {
                    if (channelWindow == null) {
                        channelWindow = window;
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

            lensController.setSensor(sensor);

            if (lensController.getLensInfo() != null) {
                if (sensor > 0) {
                    // With a sensor index above 0 the ratio is (max zoom + 1) / sensor. For
                    // example, max zoom 5 on sensor 2 gives 3.0. Sensor 0 uses the current zoom
                    // times + 1 instead.
                    channelWindow.setZoomRatio((lensController.getMaxZoom(sensor) + 1.0F) / sensor);
                } else {
                    channelWindow.setZoomRatio(lensController.getZoomTimes(sensor) + 1.0F);
                }
            }
            boolean supportScaleTwoLens = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + jsonFishEyeFrame.deviceId, false);
            boolean supportScaleThreeLens = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + jsonFishEyeFrame.deviceId, false);
            boolean multiLensTwoSensor = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("MultiLensTwoSensor" + jsonFishEyeFrame.deviceId, false);
            boolean multiLensThreeSensor = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("MultiLensThreeSensor" + jsonFishEyeFrame.deviceId, false);
            // Devices with neither a two- or three-lens scale flag nor a multi-sensor lens stop
            // here. For them the sensor and zoom ratio set above are all that changes.
            if (!supportScaleTwoLens && !supportScaleThreeLens && !multiLensTwoSensor && !multiLensThreeSensor) {
                return;
            }
            if (!supportScaleTwoLens && !supportScaleThreeLens) {
                channelWindow.setLensWidthRatio(lensController.getLensWidthRatio(jsonFishEyeFrame.deviceId, sensor));
                channelWindow.setLensHeightRatio(lensController.getLensHeightRatio(jsonFishEyeFrame.deviceId, sensor));
                channelWindow.setSensor(sensor);
                if (!lensController.isSingleLens()) {
                    channelWindow.setLensParams(lensController.getLensParams());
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
                                        if (fishEyeFrame2.st_4_times + 1.0F >= 5.0F && !MonitorActivity.isPlaying(MonitorActivity.this)) {
                                            if (MonitorActivity.getChangeCount(MonitorActivity.this) == 2) {
                                                MonitorActivity.setLensSwitching(MonitorActivity.this, true);
                                            } else if (MonitorActivity.this.getViewVisibility(R.id.fl_extra_layout) != View.VISIBLE) {
                                                MonitorActivity.setPlaying(MonitorActivity.this, true);
                                                MonitorActivity.this.setViewVisibility(R.id.view_cover, View.VISIBLE);
                                                MonitorActivity.doUpdateFishEyeState(MonitorActivity.this);

                                                MonitorActivity.getLensController(MonitorActivity.this)
                                                        .resetZoom(MonitorActivity.getDevTypes(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                                        .getSelectedId()], 0, 1, -1);

                                                MonitorActivity.applyZoomScale(MonitorActivity.this, fishEyeFrame2.st_4_times);
                                                MonitorActivity.getLineVertical(MonitorActivity.this).setVisibility(View.VISIBLE);
                                                if (MonitorActivity.getPreviewImage(MonitorActivity.this) != null) {
                                                    MonitorActivity.getPreviewImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                                                }
                                            } else if (MonitorActivity.isPlaying(MonitorActivity.this)) {
                                                MonitorActivity.applyZoomScale(MonitorActivity.this, fishEyeFrame2.st_4_times);
                                            }
                                        } else if (MonitorActivity.isPlaying(MonitorActivity.this)) {
                                            MonitorActivity.setPlaying(MonitorActivity.this, false);
                                            MonitorActivity.this.exitPip();
                                            MonitorActivity.setChangeCount(MonitorActivity.this, 0);
                                            MonitorActivity.getLineVertical(MonitorActivity.this).setVisibility(View.GONE);
                                            if (MonitorActivity.getPreviewImage(MonitorActivity.this) != null) {
                                                MonitorActivity.getPreviewImage(MonitorActivity.this).setVisibility(View.GONE);
                                            }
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
                    lensController.setZoomTimes(currentScale);

                    if (!scaleSeekBar.isTouching()) {
                        scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * currentScale));
                    }

                    if (!scaleVerticalSeekBar.isTouching()) {
                        scaleVerticalSeekBar.setProgress((int) (scaleVerticalSeekBar.getSmallSubCount() * currentScale));
                    }
                    PreferenceHelper.getInstance(MonitorActivity.this).putFloat("turn_around_step_length_multi" + jsonFishEyeFrame.deviceId, currentScale);
                }

                // On the first frame from the other scale stream, the seek bar's current position
                // is pushed back to the device. This happens only once, because firstFrame is
                // cleared further down.
                if (firstFrame && fishEyeFrame2.st_3_scaleStream != channelWindow.getStreamType()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.getLensController(MonitorActivity.this).changeZoom(jsonFishEyeFrame.deviceId, jsonFishEyeFrame.streamType,
                                    MonitorActivity.getScaleSeekBar(MonitorActivity.this).getProgress(), -1,
                                    MonitorActivity.isTwoLensView(MonitorActivity.this) ? 2 : 1);
                        }
                    });

                }

            }
            // -1 marks an unset default sensor, so the first frame records its sensor and applies
            // the scale settings exactly once.
            if (lensController.getDefaultSensor() == -1.0F) {
                lensController.setDefaultSensor(sensor);
                applyScaleSettings(jsonFishEyeFrame.deviceId);
            }

            // Clearing firstFrame here ends the one-time handling above for all later frames.
            firstFrame = false;
            channelWindow.setStopZoom(false);
        } else if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            if (multiWinLayout.isSingleWindow()) {
                if (isFishSwitchEnabled(jsonFishEyeFrame.deviceId, jsonFishEyeFrame.channel)) {
                    scaleButton.setVisibility(View.GONE);
                }
            }

            if (!isMultiChnSplitEnabled()) {
                btnCheckThird.setVisibility(View.GONE);
                bottomFragment.setMonitorRecording(false);
            }

            if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + jsonFishEyeFrame.deviceId + jsonFishEyeFrame.channel, false) && multiWinLayout.isSingleWindow()) {

                if (!isFullScreen) {

                    // Equal width and height skip the resize. Capping windowWidth at windowHeight
                    // makes the two equal when width was larger, so later frames do not resize
                    // again. The new height is screenWidth / aspectRatio2; with the default 16/9
                    // and a width of 1080 this gives 607.
                    if (windowWidth != windowHeight) {
                        initWndScale();
                        windowLayoutParams.height = (int) (screenWidth / aspectRatio2);
                        Logger.log("tag1", "11 mWndLP.height = " + windowLayoutParams.height);
                        windowLayoutParams.width = screenWidth;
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

                    String rx = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom_rx" + jsonFishEyeFrame.deviceId, "");
                    String ry = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom_ry" + jsonFishEyeFrame.deviceId, "");
                    String rz = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom_rz" + jsonFishEyeFrame.deviceId, "");
                    String zoomScale = PreferenceHelper.getInstance(MonitorActivity.this).getString("pip_zoom" + jsonFishEyeFrame.deviceId, "");
                    // If any of the four saved pip values is missing, the arc bar follows the
                    // current offset as offset × 100 + 100. For example, -0.25 gives 75, and NaN
                    // falls back to 100, the same as offset 0.
                    if (org.apache.commons.lang3.StringUtils.isEmpty(rx) || org.apache.commons.lang3.StringUtils.isEmpty(ry) || org.apache.commons.lang3.StringUtils.isEmpty(rz) || org.apache.commons.lang3.StringUtils.isEmpty(zoomScale)) {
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
            } else if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("is_two_lens_view" + jsonFishEyeFrame.deviceId + jsonFishEyeFrame.channel, false) && multiWinLayout.isSingleWindow() && !playerArray[multiWinLayout.getSelectedId()].isWindowBusy()) {
                if (!isFullScreen) {
                    if (windowWidth != windowHeight) {
                        // Integer arithmetic that multiplies before dividing, so a width of 1080
                        // gives 2160 × 1080 / 1920 = 1215. This only runs when the selected window
                        // is not busy.
                        windowLayoutParams.height = 2160 * screenWidth / 1920;
                        Logger.log("tag1", "12 mWndLP.height = " + windowLayoutParams.height);
                        windowLayoutParams.width = screenWidth;
                        updateWindowLayout();
                    }
                }
            } else {
            // A plain fish-eye frame (neither single PIP nor two lenses) only updates views
            // (the 360/180 mode bar), so the work is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (MonitorActivity.getMultiWinLayout(MonitorActivity.this).isSingleWindow()) {
                        MonitorActivity activity = MonitorActivity.this;
                        if (MonitorActivity.isFish360Or180(activity,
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
                    MonitorActivity.updateWindowLayout(MonitorActivity.this);
                }
            });
            }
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

    public ImageView extraImageView;

    public View coverMaskView;

    public ImageView coverImageView;

    public boolean isWindowReset;

    public boolean batteryV2Enabled;


    public boolean isSwitchingWindow;

    public String snapshotPath;


    public LinearLayout bottomPanel3;




    public MonitorPresenter presenter;

    public int snapshotState = 0;

    public boolean isWindowChanging = false;

    public int lastSelectIndex = -1;

    // 闪烁动画：开始时显示，结束后隐藏
    public Animation createFadeAnimation(View view) {
        // Fades from full to half opacity over 300 ms. The repeat count stays at its default of
        // zero, so the animation plays once and the REVERSE mode has no visible effect.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation anim) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        return animation;
    }

    public final void applyOrientation() {
        // Applies only in full screen and only once the bottom fragment exists.
        if (bottomFragment != null && isFullScreen) {
            orientationHelper.update(this, true);
        }
    }

    public int getWindowMode() {
        return windowMode;
    }

    /**
     * true stretches bottomFunctionView up from the bottom over half the screen plus 80 dp. false puts it
     * back below layout_wnd, or pins it to the bottom at its minimum height when there is too
     * little room.
     */
    public final void setFullScreen(boolean fullScreen) {
        hasWinChanged = fullScreen;
        RelativeLayout.LayoutParams params;
        int bottomHeight;
        if (fullScreen) {
            params = (RelativeLayout.LayoutParams) bottomFunctionView.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomHeight = ScreenUtils.getScreenHeight(this) / 2;
            // Screen height 2000 px and 80 dp = 240 px at density 3 give 1000 + 240 = 1240 px.
            params.height = bottomHeight + ScreenUtils.dp2px(this, 80.0F);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            int displayHeight = ScreenUtils.getDisplayHeight(this);
            int controlsHeight = findViewById(R.id.ll_monitor_controls_layout).getHeight();
            // The bottom area is never shorter than 50 dp, or than the controls row if that is
            // taller.
            int minHeight = Math.max(ScreenUtils.dp2px(this, 50.0F), controlsHeight);
            // Room left is display height minus that minimum minus the alarm bar, e.g. 2000 - 150
            // - 100 = 1750 px.
            bottomHeight = displayHeight - minHeight - alarmLayout.getHeight();
            // When that room is smaller than the video window height, the area is pinned to the
            // bottom at minHeight instead of sitting below the window.
            if (bottomHeight < windowLayoutParams.height) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.height = minHeight;
                params.removeRule(RelativeLayout.BELOW);
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.BELOW, R.id.layout_wnd);
                bottomFunctionView.setLayoutParams(params);
            }

            // Collapsing in battery V2 mode 20 while live ends a running playback recording in the
            // bottom fragment.
            if (batteryV2Enabled && windowMode == 20 && isLiveMode()) {
                if (bottomFragment != null && bottomFragment.isPlaybackRecording()) {
                    bottomFragment.stopPlaybackFragment();
                }
            }
        }
        bottomFunctionView.setLayoutParams(params);
        refreshBottomBar(fullScreen);
        // These three buttons mirror the expanded state, and applyPlaybackLayout reads it back
        // through btnWiper.
        btnWiper.setBtnChecked(fullScreen);
        btnCheckSecond.setBtnChecked(fullScreen);
        alarmViewUpButton.setBtnChecked(fullScreen);
    }

    /**
     * The value is kept per device id. An empty result means onMediaSave does no configured
     * resize.
     */
    public final String getBatterCapturePath() {
        return PreferenceHelper.getInstance(this).getString("dev_support_capter_batter" + getDevId(), "");
    }

    public final void applyPlaybackLayout() {
        findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        if (splitIndex == 2) {
            onPtzReady();
        }

        // The portrait window size is captured only on the first entry. isFullScreen is set just
        // after, so repeat calls keep the saved size.
        if (!isFullScreen) {
            if (isPlaybackMode) {
                windowHeight = layoutMain.getHeight();
                windowWidth = layoutMain.getWidth();
                if (windowWidth == 0) {
                    windowWidth = ScreenUtils.getScreenWidth(this);
                }
                if (windowHeight == 0) {
                    // Falls back to 16:9, so width 1080 gives 1080 / 1.7777778 = 607 px.
                    windowHeight = (int) (windowWidth / 1.7777778F);
                }
            } else {
                windowHeight = multiWinLayout.getHeight();
                windowWidth = multiWinLayout.getWidth();
            }
        }
        isFullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(params);

        // playMode 0 and 1 use bottomPanelA. Mode 2 uses bottomPanel3, only while the VR view is
        // hidden. Any other mode uses bottomPanel2.
        if (isPlaybackMode) {
            switch (this.playMode) {
                case 0:
                case 1:
                    animationHelper.addView(bottomPanelA, R.anim.bottom_in, R.anim.bottom_out);
                    break;
                case 2:
                    if (vrImageView.getVisibility() == View.GONE) {
                        animationHelper.addView(bottomPanel3, R.anim.bottom_in, R.anim.bottom_out);
                    }
                    break;
                default:
                    animationHelper.addView(bottomPanel2, R.anim.bottom_in, R.anim.bottom_out);
                    break;
            }
        } else {
            if (vrImageView.getVisibility() == View.GONE) {
                animationHelper.addView(bottomPanel2, R.anim.bottom_in, R.anim.bottom_out);
            }
        }

        animationHelper.addView(landscapeTitleBar, R.anim.top_in, R.anim.top_out);
        //横屏时设置底部按钮栏可见
        animationHelper.addView(findViewById(R.id.rl_wnd_bottom_layout), R.anim.bottom_in, R.anim.bottom_out);
        //竖屏的title隐藏
        animationHelper.removeView(titleBar);
        findViewById(R.id.ll_function).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        tipView2.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        animationHelper.addView(toolbarLayout, R.anim.push_left_in, R.anim.push_left_out);
        animationHelper.showAll();

        audioButton3.setBtnValue(ptzButton.getBtnValue());
        btnPtz.setBtnValue(btnFullscreen.getBtnValue());

        btnSettings.setVisibility(View.GONE);

        // An expanded bottom area is collapsed first, so its layout rules do not carry into this
        // layout.
        if (btnWiper.isBtnChecked()) {
            setFullScreen(false);
        }
        // The scale button shows only for a plain single-lens stream: no VR view, no two-lens
        // view, no fish switch, no multi-lens device and no fisheye.
        if (vrImageView.getVisibility() != View.VISIBLE
                && !isTwoLensView(windows[multiWinLayout.getSelectedId()].getDevId())
                && !isFishSwitchEnabled(windows[multiWinLayout.getSelectedId()].getDevId(),
                        windows[multiWinLayout.getSelectedId()].getChannel())
                && !DevTypeUtils.isMultiLensDevice(this, windows[multiWinLayout.getSelectedId()].getDevId())
                && !windows[multiWinLayout.getSelectedId()].isFishEye()) {
            scaleButton.setVisibility(View.VISIBLE);
        } else {
            scaleButton.setVisibility(View.GONE);
        }

        if (splitWindowsLayout.getVisibility() == View.VISIBLE) {
            lastSelectIndex = -1;
            if (isPlaybackMode && (isLiveMode() || this.playMode == 2)) {
                if (currentPlayer2 != null && currentPlayer2.isFishEye()) {
                    showFakeBulletPlaybackView();
                } else {
                    showBulletPlaybackView();
                }
            } else {
                if (windows[multiWinLayout.getSelectedId()].isFishEye()) {
                    showFakeBulletView();
                } else {
                    showBulletView();
                }
            }
        }
        windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Logger.info("tag1", "8 mWndLP.height = " + windowLayoutParams.height);
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btnAudio2.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
        if (!isPlaybackMode) {
            // Live windows drop any zoom before the layout is rebuilt. Playback keeps its zoom
            // through applySubSeekZoom.
            for (ChannelWindow wnd : windows) {
                wnd.setScale(1.0f);
            }
            updateWindowLayout();
            refreshPtzLocate();
        } else {
            applySubSeekZoom();
        }
        //重力感应开启时全部窗口响应
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelWindow wnd : windows) {
                wnd.startSensor();
            }
        }
        // Single PIP is stored per device id plus channel. When it is set, PIP is turned off and
        // its controls are hidden.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip"
                + windows[multiWinLayout.getSelectedId()].getDevId()
                + windows[multiWinLayout.getSelectedId()].getChannel(), false)) {
            windows[multiWinLayout.getSelectedId()].setPipMode(0);
            pipButton.setVisibility(View.GONE);
            isPipShowing = false;
            bottomIcon.setImageResource(R.drawable.ic_show_pip);
            arcProgressBar.setVisibility(View.GONE);
            if (bottomFragment != null) {
                bottomFragment.setMonitorChannel(16, false);
            }
        }

        updateExtraLayoutSize();
        bottomFragment.resetMonitor();
        // Intercom stops on entering this layout, whether the selected window is talking or only
        // the intercom panel is open.
        if (windows[multiWinLayout.getSelectedId()].isTalking() || bottomFragment.isIntercomVisible()) {
            stopTwoWayTalk();
        }

        bottomFragment.hideAllPanels();

        if (isPlaybackMode) {
            // The vertical bar replaces the horizontal one only if the horizontal one was showing.
            if (mScaleBar.getVisibility() == View.VISIBLE) {
                mScaleBar.setVisibility(View.GONE);
                mVerticalSeekBar.setVisibility(View.VISIBLE);
                if (PreferenceHelper.getInstance(this).getBoolean(
                        "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false)) {
                    //延时处理
                    new Handler(Looper.getMainLooper()).postDelayed(this::refreshPlaybackSeekZoom, 150L);
                }
            }
            scaleSeekBar.setVisibility(View.GONE);
            Logger.debug("tag1", "9 sbVideoScale.setVisibility(GONE);");
            scaleVerticalSeekBar.setVisibility(View.GONE);
        } else {
            if (scaleSeekBar.getVisibility() == View.VISIBLE) {
                scaleSeekBar.setVisibility(View.GONE);
                Logger.debug("tag1", "8 sbVideoScale.setVisibility(GONE);");
                scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                if (PreferenceHelper.getInstance(this).getBoolean(
                        "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false)) {
                    //延时处理
                    new Handler(Looper.getMainLooper()).postDelayed(this::refreshSeekProgress, 150L);
                }
            }
            mScaleBar.setVisibility(View.GONE);
            mVerticalSeekBar.setVisibility(View.GONE);
        }
        if (bottomFragment != null) {
            bottomFragment.resetAlarmMsg();
        }
        updateSeekBarMargins();
    }

    public void updateSeekBarThumb() {
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.point);
            seekBar.setThumb(thumb);

            if (isFullScreen) {
                seekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                        (int) getResources().getDimension(R.dimen.normal_padding), 0);
            } else {
                seekBar.setPadding(0, 0, 0, 0);
            }
            ((LinearLayout.LayoutParams) seekBar.getLayoutParams()).setMargins(0, 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void swapWindowAnimations() {
        if (isSwitchingWindow) {
            // isSwitchingWindow decides which player takes the region starting at 0 and which the
            // one starting at 1/3. The two regions overlap over the middle third, and the last
            // three arguments are the same for both.
            secondaryPlayer.updatePlayViewAttr(0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
            primaryPlayer.updatePlayViewAttr(0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
        } else {
            primaryPlayer.updatePlayViewAttr(0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
            secondaryPlayer.updatePlayViewAttr(0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
        }
    }

    public final String getCaptureSdPath() {
        return PreferenceHelper.getInstance(this).getString("dev_support_capture_batter_sd" + getDevId(), "");
    }

    // 将点击坐标映射为 [-4096, 4096] 范围内的云台定位偏移
    public final void locateGunBall(float x, float y, int width, int height) {
        // Scales the tap across the view so the left edge gives -4096, the centre 0 and the right
        // edge 4096. With width 1000, a tap at x 750 gives 750 * 8192 / 1000 - 4096 = 2048.
        int xOffset = (int) (x * 8192.0F / width - 4096.0F);
        // The sign is flipped so a tap above the centre is positive. With height 1000, a tap at y
        // 250 gives -(2048 - 4096) = 2048.
        int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
        // A tap that maps beyond ±4096 sends nothing and leaves the stored offsets as they were.
        if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
            JSONObject object = new JSONObject();
            object.put("Name", "OPPtzLocate");
            JSONObject offset = new JSONObject();
            offset.put("xoffset", Integer.valueOf(xOffset));
            offset.put("yoffset", Integer.valueOf(yOffset));
            JSONArray array = new JSONArray();
            array.add(offset);
            object.put("OPPtzLocate", array);
            Logger.debug("dbg", "json:" + object.toString());
            FunSDK.DevCmdGeneral(getUserId(), windows[multiWinLayout.getSelectedId()].getDevId(), 3032,
                    "OPPtzLocate", 0, 8000, object.toString().getBytes(), -1, 0);
            Logger.debug("tag1", "OPPtzLocate 2 xOffset:" + xOffset + "  yOffset:" + yOffset);
            // The last offsets sent are kept per device id, not per channel, so all channels of
            // one device share them.
            PreferenceHelper.getInstance(this).putInt(
                    "ptz_locate_x" + windows[multiWinLayout.getSelectedId()].getDevId(), xOffset);
            PreferenceHelper.getInstance(this).putInt(
                    "ptz_locate_y" + windows[multiWinLayout.getSelectedId()].getDevId(), yOffset);
        }
    }

    @Override
    public void onPanoramicPtzResult(boolean supported, Bitmap bitmap, int width, int height) {
        panoramaButton.setVisibility(
                supported && DataCenter.getInstance().isSupportPanorama(getDevId()) ? View.VISIBLE : View.GONE);
        // The support flag is stored even when false. The show-panorama flag changes only when the
        // device supports panorama.
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), supported);
        if (supported && DataCenter.getInstance().isSupportPanorama(getDevId())) {
            if (bitmap != null) {
                // The cache file name uses the selected window's device id, while the preference
                // keys use getDevId().
                String filePath = MyApplication.cachePath + File.separator + deviceIds[multiWinLayout.getSelectedId()]
                        + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                panoramaView.initView(9, width, height);
                panoramaView.setBitmap(bitmap);
                panoramaView.setPosition(0);
                panoramaView.setFilePath(filePath);
                panoramaView.refresh();
                panoramaView.setShowTouchFlag(true);
            } else {
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    @Override
    public void onMediaSave(int result, String path, int playerHandle) {
        // Playback snapshots belong to currentPlayer2 and ignore playerHandle. Live snapshots find
        // their window by handle.
        if (isPlaybackMode) {
            if (currentPlayer2 != null) {
                // The fixed 2880x1616 re-decode runs first, so a configured capture size below is
                // applied to the already resized file.
                if (currentPlayer2.getPlayType() == 0
                        && DataCenter.getInstance().needResizeCapture(this, currentPlayer2.getDevId())) {
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, 2880, 1616);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                // 截图尺寸配置，格式为 宽*高，多通道时以 _ 分隔
                String captureSize;
                if (currentPlayer2.getPlayType() == 0) {
                    captureSize = getBatterCapturePath();
                } else {
                    captureSize = getCaptureSdPath();
                }
                // With batteryV2Enabled the V2 values replace the ones read above, even when the
                // V2 value is empty, and an empty value means no resize follows.
                if (batteryV2Enabled) {
                    if (currentPlayer2.getPlayType() == 0) {
                        captureSize = getBatterCaptureV2Path();
                    } else {
                        captureSize = getBatterySdCapability();
                    }
                    // The V2 value holds one W*H entry per channel, joined by _. With
                    // "1920*1080_640*360", channel 1 takes "640*360". A V2 value without _ is used
                    // unchanged for every channel.
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(captureSize) && captureSize.contains("*") && captureSize.contains("_")) {
                        String[] sizes = captureSize.split("_");
                        // When the channel is past the last entry, no size is used and no resize follows.
                        if (sizes.length > currentPlayer2.getChannel()) {
                            Logger.debug("dbgcap", "getCaptureBatterV2 4 chn:" + currentPlayer2.getChannel());
                            captureSize = sizes[currentPlayer2.getChannel()];
                        } else {
                            captureSize = "";
                        }
                    }
                }
                // Resizing needs both a W*H value and isCaptureResizeSupported(). The result
                // overwrites the file at path.
                if (!org.apache.commons.lang3.StringUtils.isEmpty(captureSize) && captureSize.contains("*") && isCaptureResizeSupported()) {
                    String[] size = captureSize.split("\\*");
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, Integer.parseInt(size[0]),
                            Integer.parseInt(size[1]));
                    Logger.debug("dbgcap",
                            "onMediaSave 4: " + Integer.parseInt(size[0]) + " " + Integer.parseInt(size[1]));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ScreenUtils.saveBitmap(bitmap, path);
                    }
                }
                // Fisheye processing runs last and replaces the file again, except when windowMode
                // is 0.
                if (currentPlayer2.isFishEye() && windowMode != 0) {
                    Bitmap bitmap = loadFishEyeBitmap(path);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                // The loading dialog closes whether or not the save succeeded.
                LoadingDialogHelper.getInstance(this).dismiss();
                currentDeviceId2 = path;
                // The notice, noticeType 1 and the gallery copy all need a non-empty path and a
                // non-negative result.
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
                    showCaptureNotice(false, currentDeviceId2, "snapshot_notice");
                    noticeType = 1;
                    // From API 33 the gallery copy needs both READ_MEDIA permissions. Below that
                    // it needs WRITE_EXTERNAL_STORAGE.
                    if ((Build.VERSION.SDK_INT >= 33
                            ? PermissionUtils.isGranted("android.permission.READ_MEDIA_IMAGES")
                            && PermissionUtils.isGranted("android.permission.READ_MEDIA_VIDEO")
                            : PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                            && GalleryUtils.isDirAvailable(this, ScreenUtils.getMediaDir(this))) {
                        GalleryUtils.saveToGallery(this, currentDeviceId2);
                    }
                }
            } else {
                LoadingDialogHelper.getInstance(this).dismiss();
            }
        } else {
            BasePlayer player = null;
            // The loop never stops early, so if two windows report the same handle the last one
            // wins.
            for (ChannelWindow wnd : windows) {
                if (wnd.getPlayerHandle() == playerHandle) {
                    player = wnd;
                }
            }
            if (player != null) {
                if (player.getPlayType() == 0 && DataCenter.getInstance().needResizeCapture(this, player.getDevId())) {
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, 2880, 1616);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                String captureSize;
                if (player.getPlayType() == 0) {
                    captureSize = getBatterCapturePath();
                } else {
                    captureSize = getCaptureSdPath();
                }
                Log.i("dbg=== ", "onMediaSave: " + captureSize);
                if (batteryV2Enabled) {
                    if (player.getPlayType() == 0) {
                        captureSize = getBatterCaptureV2Path();
                    } else {
                        captureSize = getBatterySdCapability();
                    }
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(captureSize) && captureSize.contains("*") && captureSize.contains("_")) {
                        String[] sizes = captureSize.split("_");
                        if (sizes.length > player.getChannel()) {
                            Logger.debug("dbgcap", "getCaptureBatterV2 3 chn:" + player.getChannel());
                            captureSize = sizes[player.getChannel()];
                        } else {
                            captureSize = "";
                        }
                    }
                }
                if (!org.apache.commons.lang3.StringUtils.isEmpty(captureSize) && captureSize.contains("*") && isCaptureResizeSupported()) {
                    String[] size = captureSize.split("\\*");
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, Integer.parseInt(size[0]),
                            Integer.parseInt(size[1]));
                    Logger.debug("dbgcap",
                            "onMediaSave 3 : " + Integer.parseInt(size[0]) + " " + Integer.parseInt(size[1]));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ScreenUtils.saveBitmap(bitmap, path);
                    }
                }
                if (player.isFishEye() && windowMode != 0) {
                    Bitmap bitmap = loadFishEyeBitmap(path);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                hideWaitDialog();
                currentDeviceId2 = path;
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
                    showCaptureNotice(false, currentDeviceId2, "snapshot_notice");
                    noticeType = 1;
                    if ((Build.VERSION.SDK_INT >= 33
                            ? PermissionUtils.isGranted("android.permission.READ_MEDIA_IMAGES")
                            && PermissionUtils.isGranted("android.permission.READ_MEDIA_VIDEO")
                            : PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                            && GalleryUtils.isDirAvailable(this, ScreenUtils.getMediaDir(this))
                            && GalleryUtils.isDirAvailable(this, ScreenUtils.getMediaDir(this))) {
                        GalleryUtils.saveToGallery(this, currentDeviceId2);
                    }
                }
            } else {
                // When no window matches the handle, only the wait dialog is closed.
                hideWaitDialog();
            }
        }
    }

    public void onCoverDismissed() {
        coverMaskView.setVisibility(View.GONE);
        coverImageView.setVisibility(View.GONE);
        setViewVisibility(R.id.view_cover, View.GONE);
        presenter.refreshState(deviceIds[multiWinLayout.getSelectedId()], presenter.getChannel(), 1, -1);
        updatePlayState();
    }

    public final void switchPlayView() {
        // Runs only when the mode and swap state disagree (212 not yet swapped, or 21 still
        // swapped), or when isSwitchingWindow forces it. That flag is cleared here.
        if ((windowMode == 212 && !isSwapped) || (windowMode == 21 && isSwapped) || isSwitchingWindow) {
            isSwitchingWindow = false;
            // Handles are read before isSwapped flips, so the delayed call gets the pair as it was
            // at this moment.
            int primaryId = primaryPlayer.getPlayerHandle();
            int secondaryId = secondaryPlayer.getPlayerHandle();

            if (!isSwapped) {
                isSwapped = true;
            } else {
                isSwapped = false;
            }

            // The secondary player is bound to the main GL view at once. setPlayerWindows follows
            // 300 ms later on the main looper.
            FunSDK.MediaSetPlayView(secondaryId, glPlayView, 0);
            // 延时切换主副窗口
            new Handler(Looper.getMainLooper()).postDelayed(() -> setPlayerWindows(primaryId, secondaryId), 300L);
        }
    }

    public final String getBatterCaptureV2Path() {
        return PreferenceHelper.getInstance(this).getString("dev_support_capture_batter_v2" + getDevId(), "");
    }

    public void updateDeviceTitle(int index) {
        // The title always comes from deviceIds[0]. With no device info, both titles stay as they
        // are.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(deviceIds[0]);
        if (info != null) {
            titleBar.setTitleText(info.getDevName());
            landscapeTitleBar.setTitleText(info.getDevName());
        }
    }

    @Override
    public void onExtensionViewToggled(ViewGroup extensionView, boolean isSelected) {
        checkBox.setChecked(isSelected);
        // Listeners are attached before show(), and editing is turned off right after it. A null
        // view or a deselection dismisses instead.
        if (extensionView != null && isSelected) {
            if (windows[multiWinLayout.getSelectedId()].getExtensionHelper() != null) {
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().setOnResultListener(this);
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().setOnStateListener(this);
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().show(extensionView, null);
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().setEditable(false);
            } else {
                Logger.info(TAG, "当前设备没有拓展功能");
            }
        } else {
            if (windows[multiWinLayout.getSelectedId()].getExtensionHelper() != null) {
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().dismiss();
            }
        }

    }

    public Map<String, Boolean> sdStreamMap;

    public ChannelWindow[] channelWindowArr;

    public boolean subWindowsSwapped;

    public boolean showBitrate = false;

    public int lastProgress = -1;

    public int controlsVisibility = 8;

    @Override
    public void onTimeout() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    /** A device setting failed: the loading dialog closes, as on a timeout. */
    @Override
    public void onError() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    public boolean supportsThreeScreen() {
        // Three-screen mode needs all three conditions: the stored flag, audio off, and a positive
        // gun-ball two-sensor ability.
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getDevId(), false) && !audioOn &&
                FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorCamera") > 0;
    }

    public void setScaleControlsVisible(boolean monitorMode) {
        isPlaybackMode = monitorMode;
        if (monitorMode) {
            initialScale = scaleSeekBar.getProgress();
            // Example: progress 5 with 10 small subdivisions gives a base of 5 * 0.1 + 1 = 1.5
            // times.
            baseScaleTimes = initialScale * (1f / scaleSeekBar.getSmallSubCount()) + 1;
            scaleVerticalSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            Logger.d("tag1","5 sbVideoScale.setVisibility(GONE);");
        } else {
            mScaleBar.setVisibility(View.GONE);
            mScaleBar.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);
            seekBar.setVisibility(View.GONE);
        }
    }

    public final String getBatterySdCapability() {
        return PreferenceHelper.getInstance(this).getString("dev_support_capture_batter_sd_v2" + getDevId(), "");
    }

    public final void sendPtzLocate(float x, float y, int width, int height,
                               ChannelWindow window) {
        // Map the touch point to the device's -4096..4096 coordinate range
        int offsetX = (int) (((float) (x * 8192) / (float) width) - 4096);
        // Y is negated so the top edge maps to +4096 and the bottom edge to -4096.
        int offsetY = -(int) (((float) (y * 8192) / (float) height) - 4096);
        // Touches outside the view's bounds are dropped without sending anything. Points exactly
        // on an edge are still sent.
        if (offsetX < -4096 || offsetX > 4096 || offsetY < -4096 || offsetY > 4096) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("Name", "OPPtzLocate");
        JSONObject json = new JSONObject();
        json.put("xoffset", offsetX);
        json.put("yoffset", offsetY);
        json.put("chn", window.getChannel());
        JSONArray array = new JSONArray();
        array.add(json);
        object.put("OPPtzLocate", array);
        Logger.d("lmy", "json:"+object.toString());
        FunSDK.DevCmdGeneral(getUserId(), window.getDeviceId(), 3032, "OPPtzLocate", 0,
                8000, object.toString().getBytes(),
                -1, 0);
        // The last sent offsets are stored per device id, not per channel.
        PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + window.getDeviceId(), offsetX);
        PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + window.getDeviceId(), offsetY);
    }

    public final void updateVideoLayout() {
        // The layout is only adjusted for a single window with audio off.
        if (!multiWinLayout.isSingleWindow() || audioOn) {
            return;
        }
        int windowType = channelWindowArr[multiWinLayout.getSelectedId()].getWindowType();
        RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) mainPlayLayout.getLayoutParams();
        if (isFullScreen) {
            playParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // In full screen, window type 0 uses half the screen width at 16:9. For example, 1080
            // gives 540 x 303.
            if (windowType == 0) {
                playParams.width = ScreenUtils.getScreenWidth(this) / 2;
                playParams.height = (playParams.width * 9) / 16;
                playParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                playParams.width = ScreenUtils.getScreenWidth(this);
                playParams.height = ScreenUtils.getScreenHeight(this);
                playParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        } else {
            playParams.width = screenWidth;
            // Outside full screen the player takes half of the stored window height.
            playParams.height = windowHeight / 2;
            playParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            playParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        mainPlayLayout.setLayoutParams(playParams);
    }

    /**
     * 获取上次切换码流模式
     *
     * @return 1:高清, 0:标清
     */
    public final int getLastStreamType(String id, int channel, int index) {
        // The id, channel and index are ignored, so one global value is shared by all devices. It
        // defaults to 1 when nothing is stored.
        return PreferenceHelper.getInstance(this).getInt("last_time_change_stream", 1);
    }

    public final void setupPipGesture(ChannelWindow window) {
        window.setGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + window.getDeviceId()
                        + window.getChannel(), false)) {
                    float v = window.getPipScale();
                    if(!Float.isNaN(v)) {
                        // Maps the PIP scale to the arc bar, so scale 0 gives 100 and scale 0.5
                        // gives 150. A NaN scale resets the bar to 100 and hides it.
                        int progress = (int) (v*100 + 100);
                        if(progress != MonitorActivity.getArcProgressBar(MonitorActivity.this).getProgress()) {
                            MonitorActivity.getArcProgressBar(MonitorActivity.this).setProgress(progress);
                        }
                        // The arc bar is only shown outside both full-screen states.
                        if(!MonitorActivity.isFlagFullScreen(MonitorActivity.this)&&!MonitorActivity.isFullScreenOn(MonitorActivity.this)) {
                            MonitorActivity.getArcProgressBar(MonitorActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else {
                        MonitorActivity.getArcProgressBar(MonitorActivity.this).setProgress(100);
                        MonitorActivity.getArcProgressBar(MonitorActivity.this).setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    public void handleBitrateMessage(Message msg, MsgContent msgContent) {
        if (showBitrate) {
            for (ChannelWindow channel : channelWindowArr){
                if (msgContent.sender == channel.getPlayerHandle()) {
                    // Only the selected window's bitrate is shown, even when several windows
                    // report one.
                    if (channelWindowArr[multiWinLayout.getSelectedId()] == channel) {
                        String str = msgContent.str;
                        String[] st = str.split(";");
                        for (int i = 0; i < st.length; i++) {
                            if (st[i].contains("bits")) {
                                // Each ';'-separated field containing "bits" is read after its
                                // first '=', so "bits=2048" shows 2048 formatted plus "/S". A
                                // non-numeric value makes Long.parseLong throw.
                                String bit = st[i].substring(st[i].indexOf("=") + 1, st[i].length());
                                bitrateText.setText(FileUtils2.formatFileSize(Long.parseLong(bit))+"/S");
                            }
                        }
                    }
                }
            }
        }

        // While the selected window plays live, both PIP players follow its channel type.
        if (channelWindowArr[multiWinLayout.getSelectedId()].isRealPlay()) {
            if (primaryPlayer != null && primaryPlayer.getChannelType() != channelWindowArr[multiWinLayout.getSelectedId()].getChannelType())
            {
                primaryPlayer.setChannelType(channelWindowArr[multiWinLayout.getSelectedId()].getChannelType());
            }
            if (secondaryPlayer != null && secondaryPlayer.getChannelType() != channelWindowArr[multiWinLayout.getSelectedId()].getChannelType())
            {
                secondaryPlayer.setChannelType(channelWindowArr[multiWinLayout.getSelectedId()].getChannelType());
            }
        }
    }

    public final void updatePipAnimation() {
        // Swapping exchanges the two display areas between the players. Nothing is moved unless
        // both players exist.
        if (subWindowsSwapped) {
            if (primaryPlayer2 == null || secondaryPlayer2 == null) {
                return;
            }
            secondaryPlayer2.updatePlayViewAttr(0f, 2f / 3, 5f / 12, 1f / 12, true);
            primaryPlayer2.updatePlayViewAttr(1f / 3, 1f, 5f / 12, 1f / 12, true);

        } else {
            if (primaryPlayer2 != null && secondaryPlayer2 != null) {
                primaryPlayer2.updatePlayViewAttr(0f, 2f / 3, 5f / 12, 1f / 12, true);
                secondaryPlayer2.updatePlayViewAttr(1f / 3, 1f, 5f / 12, 1f / 12, true);
            }
        }
    }

    public int parseBatteryLevel(String battery) {
        try {
            JSONObject json = JSON.parseObject(battery);
            if (json == null) {
                return -1;
            }
            Integer electricity = json.getInteger("Electricity");
            // Returns -1 when the JSON is missing, has no Electricity value, is outside 0..100, or
            // fails to parse.
            if (electricity == null || electricity > 100 || electricity < 0) {
                return -1;
            }
            return electricity;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public final void updateTimeProgress(String[] dateSplit, String[] timeSplit) {
        int year = Integer.parseInt(dateSplit[0]);
        int month = Integer.parseInt(dateSplit[1]);
        int day = Integer.parseInt(dateSplit[2]);
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        // Only the first two characters of the seconds field are used, so trailing fractions are
        // ignored. The field must have at least two characters.
        int second = Integer.parseInt(timeSplit[2].substring(0, 2));
        // The Date constructor takes years since 1900 and zero-based months, and the result is
        // local time. Dividing by 1000 gives seconds, which then count from the player's start
        // time.
        long current = new Date(year - 1900, month - 1, day, hour, minute, second).getTime() / 1000
                - currentPlayer2.getStartTime();
        int targetProgress = (int) current;
        // The seek bar only moves forward. The -1 start lets progress 0 through once.
        if (targetProgress > lastProgress) {
            seekBar.setProgress(targetProgress);
            lastProgress = targetProgress;
        }
    }

    public boolean isCurrentChannelMain() {
        // Checks the bounds before indexing, so a selected id past the array returns false instead
        // of throwing.
        if (channelWindowArr != null && multiWinLayout.getSelectedId() < channelWindowArr.length && channelWindowArr[multiWinLayout.getSelectedId()].getChannelType() == 0) {
            return true;
        }
        return false;
    }

    //开启或关闭 高清标清
    public final boolean toggleHdStream() {
        // An empty device id for the selected window makes the toggle a no-op that returns false.
        if (!StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])){
        } else {
            return false;
        }
        // In multi-window mode a window already on stream type 1 is refused with a toast.
        if (multiWinLayout.isSingleWindow() || channelWindowArr[multiWinLayout.getSelectedId()].getStreamType() != 1) {
        } else {
            Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Switches between stream types 1 and 0, turns auto stream off, and saves the choice for
        // getLastStreamType.
        if (channelWindowArr[multiWinLayout.getSelectedId()].getStreamType() == 1) {
            channelWindowArr[multiWinLayout.getSelectedId()].setAutoStream(false);

            channelWindowArr[multiWinLayout.getSelectedId()].setStreamType(0);

            PreferenceHelper.getInstance(MonitorActivity.this).putInt("last_time_change_stream", 0);
        } else {
            channelWindowArr[multiWinLayout.getSelectedId()].setAutoStream(false);
            channelWindowArr[multiWinLayout.getSelectedId()].setStreamType(1);

            PreferenceHelper.getInstance(MonitorActivity.this).putInt("last_time_change_stream", 1);
        }

        // With audio on and the bottom panel visible, both PIP players are stopped and rebuilt
        // with the new stream type. The secondary player only takes the type in special window
        // mode.
        if (audioOn && splitWindowsLayout.getVisibility() == View.VISIBLE) {
            primaryPlayer.stopPlay();
            primaryPlayer.setStreamType(channelWindowArr[multiWinLayout.getSelectedId()].getStreamType());
            secondaryPlayer.stopPlay();
            if (isSpecialWindowMode()) {
                secondaryPlayer.setStreamType(channelWindowArr[multiWinLayout.getSelectedId()].getStreamType());
            }
            isSwapped = false;
            switchPlayView();
        }
        // Replays so the new stream type takes effect.
        channelWindowArr[multiWinLayout.getSelectedId()].rePlay();

        if (sdStreamMap == null) {
            sdStreamMap = new HashMap<>();
        }
        // Keyed by device id, so when several windows share a device the last one in the array
        // wins.
        for (ChannelWindow w: channelWindowArr){
            sdStreamMap.put(w.getDeviceId(), w.getStreamType() == 0);}

        if ((bottomIcon.getVisibility() == View.VISIBLE || pipButton.getVisibility() == View.VISIBLE) && !PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelWindowArr[multiWinLayout.getSelectedId()].getDeviceId()
                + channelWindowArr[multiWinLayout.getSelectedId()].getChannel(), false)) {
            if (multiWinLayout.isSingleWindow()) {
                bottomIcon.setVisibility(View.GONE);
                pipButton.setVisibility(View.GONE);
            }
        }

        // Example: app-side scale 2.0 becomes zoom 1.0. A scale of 1.0 or less, or a device
        // without app scaling, resets the zoom to 0.
        if (PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false)
                && channelWindowArr[multiWinLayout.getSelectedId()].getScale() > 1.0f) {
            channelWindowArr[multiWinLayout.getSelectedId()].setZoom(channelWindowArr[multiWinLayout.getSelectedId()].getScale() - 1.0f);
        } else {
            channelWindowArr[multiWinLayout.getSelectedId()].setZoom(0.0f);
        }

        // The PIP players are always reset to no zoom after a stream change.
        if (primaryPlayer != null)
            primaryPlayer.setZoom(0.0f);
        if (secondaryPlayer != null)
            secondaryPlayer.setZoom(0.0f);
        return true;
    }

    public boolean isPlayBackMode;

    public ChannelWindow[] mChannelWindow;

    public String mCurrentDeviceId2;

    public String[] mSelDevice;

    public View root;

    public ChannelController mChannelController2;

    public float mLastValue = 0.0F;

    /**
     * 加载当前设备的属性
     */
    public final void loadDeviceProperties() {
        // Without a product id there is nothing to look up, so no request is sent and the cached
        // flags for this device stay as they were.
        String productId = ScreenUtils.getDevicePid(this, getDevId());
        if (ScreenUtils.isStringEmpty(productId)) {
            return;
        }
        // Query parameters for the property list. A limit of 999 on page 1 is meant to bring every
        // property back in one page; there is no paging loop.
        HashMap<String, Object> data = new HashMap<>();
        data.put("pid", productId);
        data.put("page", 1);
        data.put("limit", 999);
        data.put("styleKey", "seeiot");

        String timestamp = ScreenUtils.getTimestamp();
        String APP_SECRET = AppConfig.getValue(MyApplication.getInstance(), "APP_SECRET");
        String nonce = NonceGenerator.generate();
        String appUUID = AppConfig.getValue(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");

        // A missing or non-numeric APP_MOVECARD value leaves r at 0 rather than failing the parse.
        String app_movecard = AppConfig.getValue(MyApplication.getInstance(), "APP_MOVECARD");
        int r = 0;
        if (ScreenUtils.isNumeric(app_movecard)) {
            r = Integer.parseInt(app_movecard);
        }

        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        String signature = CryptoUtils.createKey(nonce, APP_SECRET);
        try {
            HashUtils.sign(appUUID, appKey, APP_SECRET, nonce, r);
            String s = JSON.toJSONString(data);
            CryptoUtils.encrypt(s, signature, false);
            String host = "https://cloud.example";
            String path = "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            // The call is asynchronous. Everything below runs later in the callbacks, after this
            // method has returned.
            cloudApi.getDeviceTypePropList(host + path,
                    timestamp,
                    data).enqueue(new Callback<BaseResponse>() {
                // On transport failure the error is only logged and no preference is touched, so
                // the device keeps its previously cached flags.
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    Logger.d("DevProp", "t-->" + t.getMessage());
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    // Any exception in this block, such as a missing "data" array, a null propCode
                    // or a wrong cast, jumps straight to the catch. The one-key-lighting write and
                    // the default resets after the loop are then skipped too.
                    try {
                        BaseResponse body = response.body();
                        boolean hasDevSupportOneKeyLighting = false;
                        boolean hasDevAutoWakeUp = false;
                        boolean hasDevCaptureBetterSet = false;
                        boolean hasDevCaptureBetterSdSet = false;
                        boolean hasDevCaptureBetterV2Set = false;
                        boolean hasDevCaptureBetterSdV2Set = false;
                        boolean hasDevAutoScaleByAppSet = false;
                        boolean hasDevThreeScreenSet = false;
                        boolean hasDevDeleteSoundSet = false;
                        boolean hasDevGlobalCaptureBetterSet = false;
                        String dataJson = JSON.toJSONString(body.getData());
                        if (!com.lib.sdk.bean.StringUtils.isStringNULL(dataJson)) {
                            JSONObject jsonObject = JSON.parseObject(dataJson);
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.size(); i++) {
                                JSONObject data = (JSONObject) dataArray.get(i);
                                JSONObject propValue = data.getJSONObject("propValue");
                                String propCode = (String) data.get("propCode");
                                // This branch and the next three call equals on propCode itself,
                                // so an item without a propCode throws here and ends the whole
                                // loop. The later branches compare against the literal and just
                                // fall through.
                                if (propCode.equals("captureBetter")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    // An empty value still writes "" for this key. Unlike the SD
                                    // and V2 variants, the "seen" flag is set only for a non-empty
                                    // value, but the reset to "" below gives the same result.
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capter_batter"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                        hasDevCaptureBetterSet = true;
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capter_batter"
                                                        + getDevId(), "");
                                    }
                                } else if (propCode.equals("catureBetterSD")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    hasDevCaptureBetterSdSet = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd"
                                                        + getDevId(), "");
                                    }
                                } else if (propCode.equals("captureBetterV2")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    hasDevCaptureBetterV2Set = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_v2"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_v2"
                                                        + getDevId(), "");
                                    }
                                } else if (propCode.equals("captureBetterSDV2")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    hasDevCaptureBetterSdV2Set = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd_v2"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd_v2"
                                                        + getDevId(), "");
                                    }
                                } else if ("digitalZoom".equals(propCode)) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    // Marked as seen even when usedValue is empty. In that case
                                    // none of the three zoom keys is written and the previous
                                    // values stay.
                                    hasDevAutoScaleByAppSet = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        // 格式为 "总倍数+显示倍数" 或 "总倍数 显示倍数"
                                        try {
                                            // Example: "8+4" or "8 4" stores max_times_by_app = 8
                                            // and max_times_app_show = 4 and turns
                                            // support_scale_by_app on. A value such as "8" or
                                            // "8+4+2" fits neither form and only stores false.
                                            int intValue = usedValue.split("\\+").length;
                                            if (intValue == 2) {
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putBoolean("support_scale_by_app"
                                                                + getDevId(), true);
                                                // A part that is not an integer throws here, after
                                                // support_scale_by_app has already been written as
                                                // true. The catch only logs.
                                                int totalZoomTime = Integer.parseInt(usedValue.split("\\+")[0]);
                                                int appShowTime = Integer.parseInt(usedValue.split("\\+")[1]);
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putInt("max_times_by_app"
                                                                + getDevId(), totalZoomTime);
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putInt("max_times_app_show"
                                                                + getDevId(), appShowTime);
                                            } else {
                                                if (usedValue.split(" ").length == 2) {
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putBoolean("support_scale_by_app"
                                                                    + getDevId(), true);
                                                    int totalZoomTime = Integer.parseInt(usedValue.split(" ")[0]);
                                                    int appShowTime = Integer.parseInt(usedValue.split(" ")[1]);
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putInt("max_times_by_app"
                                                                    + getDevId(), totalZoomTime);
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putInt("max_times_app_show"
                                                                    + getDevId(), appShowTime);
                                                } else {
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putBoolean("support_scale_by_app"
                                                                    + getDevId(), false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if ("threeScreen"
                                        .equals(propCode)) {
                                    hasDevThreeScreenSet = true;
                                    try {
                                        String usedValue = (String) propValue.get("usedValue");
                                        if (!ScreenUtils.isStringEmpty(usedValue)) {
                                            // Three screens are supported only when the value
                                            // parses to exactly 3. An empty value stores false. A
                                            // non-numeric value throws and leaves the previous
                                            // value.
                                            int screen = Integer.parseInt(usedValue);
                                            if (screen == 3) {
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putBoolean("support_three_screen"
                                                                + getDevId(), true);
                                            } else {
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putBoolean("support_three_screen"
                                                                + getDevId(), false);
                                            }
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("support_three_screen"
                                                            + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("autoWakeUp"
                                        .equals(propCode)) {
                                    try {
                                        Integer usedValue =
                                                (Integer) propValue.get("usedValue");
                                        hasDevAutoWakeUp = true;
                                        // A missing usedValue fails on unboxing after the seen
                                        // flag is set. The catch only logs, so the old value stays
                                        // and the reset below is skipped.
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("idr_dev_auto_wakeup"
                                                            + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("idr_dev_auto_wakeup"
                                                            + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("OneKeyLighting".equals(propCode)) {
                                    // Only the presence of this property counts. Its value is
                                    // ignored.
                                    hasDevSupportOneKeyLighting = true;
                                } else if ("DeleteSound".equals(propCode)) {
                                    try {
                                        Integer usedValue =
                                                (Integer) propValue.get("usedValue");
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("delete_sound"
                                                            + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("delete_sound"
                                                            + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        // Unlike autoWakeUp, a missing or non-integer value here
                                        // falls back to storing false.
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putBoolean("delete_sound"
                                                        + getDevId(), false);
                                    }
                                    hasDevDeleteSoundSet = true;
                                } else if ("globalCaptureBetter"
                                        .equals(propCode)) {
                                    // Presence alone turns this on. Absence is handled by the
                                    // reset below.
                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                            .putBoolean("global_Capture_Better"
                                                    + getDevId(), true);
                                    hasDevGlobalCaptureBetterSet = true;
                                }
                            }
                        }
                        // Written whatever the response code, so an error response with no items
                        // turns one-key lighting off.
                        PreferenceHelper.getInstance(MonitorActivity.this)
                                .putBoolean("dev_support_one_key_lighting_" +
                                        getDevId(), hasDevSupportOneKeyLighting);
                        // Defaults are restored only on a success code. Any other code keeps the
                        // cached values of properties the server did not send.
                        if (body.getCode() == 2000
                                || body.getCode() == 200) {
                            // 服务器未返回的属性恢复为默认值
                            if (!hasDevAutoWakeUp) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("idr_dev_auto_wakeup"
                                                + getDevId(), false);
                            }
                            if (!hasDevCaptureBetterSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capter_batter"
                                                + getDevId(), "");
                            }
                            if (!hasDevCaptureBetterSdSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capture_batter_sd"
                                                + getDevId(), "");
                            }
                            if (!hasDevCaptureBetterV2Set) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capture_batter_v2"
                                                + getDevId(), "");
                            }
                            if (!hasDevCaptureBetterSdV2Set) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capture_batter_sd_v2"
                                                + getDevId(), "");
                            }
                            if (!hasDevAutoScaleByAppSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("support_scale_by_app"
                                                + getDevId(), false);
                            }
                            if (!hasDevThreeScreenSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("support_three_screen"
                                                + getDevId(), false);
                            }
                            if (!hasDevDeleteSoundSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("delete_sound"
                                                + getDevId(), false);
                            }
                            if (!hasDevGlobalCaptureBetterSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("global_Capture_Better"
                                                + getDevId(), false);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks the radio button that matches the current split mode. Modes outside -2..2 leave every
     * button unchanged.
     */
    public final void setSplitRadioState() {
        int mode = getSplitMode();
        if (mode == -2) {
            radioMinusTwo.setChecked(true);
        } else if (mode == -1) {
            radioDual.setChecked(true);
        } else if (mode == 0) {
            radioButton.setChecked(true);
        } else if (mode == 1) {
            radioOne.setChecked(true);
        } else if (mode == 2) {
            radioButton2.setChecked(true);
        }
    }

    /**
     * Toggles audio for the selected window. Returns true only when a toggle actually happened.
     */
    public final boolean handleSoundSwitch() {
        // An empty entry means no device is bound to the selected window, so there is nothing to
        // switch.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
            return false;
        }
        // Any play state other than 0 is treated as "not playing", and the user is asked to start
        // video first.
        if (mChannelWindow[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // With two-way talk enabled, sound is flipped through setSoundEnabled and
        // last_time_change_voice is not recorded.
        if (isTwoWayTalkEnabled()) {
            if (mChannelWindow[multiWinLayout.getSelectedId()].isSoundOn()) {
                mChannelWindow[multiWinLayout.getSelectedId()]
                        .setSoundEnabled(false);
            } else {
                mChannelWindow[multiWinLayout.getSelectedId()]
                        .setSoundEnabled(true);
            }
        } else {
            // Reported as unsupported with a centred toast, and nothing is changed.
            if (mChannelWindow[multiWinLayout.getSelectedId()].isSoundSwitchUnsupported()) {
                Toast changeBuyToast = Toast.makeText(getApplication(),
                        FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                changeBuyToast.setMargin(0, (float) 0.15);
                changeBuyToast.setGravity(Gravity.CENTER, 0, 0);
                changeBuyToast.show();
                return false;
            } else {
                if (mChannelWindow[multiWinLayout.getSelectedId()].isSoundOn()) {
                    mChannelWindow[multiWinLayout.getSelectedId()].muteSound();
                    mChannelWindow[multiWinLayout.getSelectedId()].resetSound();
                    // Remembers the last choice as 0 for muted or 100 for audible. Only this
                    // branch keeps that preference up to date.
                    PreferenceHelper.getInstance(this).putInt("last_time_change_voice", 0);
                } else {
                    mChannelWindow[multiWinLayout.getSelectedId()].unmuteSound();
                    PreferenceHelper.getInstance(this).putInt("last_time_change_voice", 100);
                }
            }
        }

        return true;
    }

    /**
     * In playback mode the playback controller is returned whatever window is selected. Otherwise
     * the player of the selected window is returned.
     */
    public BasePlayer getCurrentPlayer() {
        if (isPlayBackMode) {
            return mChannelController2;
        }
        return mChannelWindow[multiWinLayout.getSelectedId()];
    }

    public boolean listenerRegistrationDisabled;

    public boolean recordPlayStarted;

    public boolean deviceListenerRegistered;

    public boolean recordPlayPending = false;

    public boolean slaveRecord = false;

    public ButtonCheck sideButton;


    public boolean linkedPlayback;

    public LinearLayout recordTimeLayout;

    public ImageView recordTimeImage;

    public ImageView iconView;


    public boolean optionEnabled;

    public boolean panelShown;

    public boolean defaultScaleVisible = true;

    /**
     * Starts outside the 20/22/0 cycle, so the first toggle moves it to 22.
     */
    public int mSplitWndTypeFake = 21;

    public final void setupTouchListeners() {
        primaryPlayer.setSimpleGestureListener(new VideoWndCtrl.OnGestureListener() {
            @Override
            public boolean onScroll(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                // Every callback returns false, leaving the event unconsumed.
                return false;
            }

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {
            }

            @Override
            public boolean onFling(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // Toggles the player manager. Showing it also hides the root view and clears the
                // record button when that view is set and visible.
                if (getPlayerManager(MonitorActivity.this).isShowing()) {
                    getPlayerManager(MonitorActivity.this).hide();
                } else {
                    getPlayerManager(MonitorActivity.this).show();
                    if (getRootView(MonitorActivity.this) != null && getRootView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getRootView(MonitorActivity.this).setVisibility(View.GONE);
                        getRecordButton(MonitorActivity.this).setBtnValue(0);
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                // Calls that isFastClick reports inside its 500 ms window are ignored.
                if (ScreenUtils.isFastClick(500L)) {
                    return false;
                }
                if (isFlagFullScreen(MonitorActivity.this)) {
                    if (isAudioOn(MonitorActivity.this)) {
                        // Each branch flips between the two values of one pair (23/230 or 21/212).
                        // Any other value is left as is, but the window state and views are still
                        // reset. Equal widths do nothing.
                        if (getSplitWindowsLayout(MonitorActivity.this).getWidth() > getSidePanel(MonitorActivity.this).getWidth()) {
                            if (getSplitMode(MonitorActivity.this) == 23) {
                                setSplitMode(MonitorActivity.this, 230);
                            } else if (getSplitMode(MonitorActivity.this) == 230) {
                                setSplitMode(MonitorActivity.this, 23);
                            }
                            showBulletView(MonitorActivity.this);
                            adjustVideoScale(MonitorActivity.this);
                        } else if (getSplitWindowsLayout(MonitorActivity.this).getWidth() < getSidePanel(MonitorActivity.this).getWidth()) {
                            if (getWindowMode(MonitorActivity.this) == 21) {
                                setWindowMode(MonitorActivity.this, 212);
                            } else if (getWindowMode(MonitorActivity.this) == 212) {
                                setWindowMode(MonitorActivity.this, 21);
                            }
                            showBulletView(MonitorActivity.this);
                            adjustVideoScale(MonitorActivity.this);
                        }
                    } else {
                        if (getRecordHelper(MonitorActivity.this).isWindowBusy()) {
                            Logger.d("tag1", "onDoubleTap mRecordPlayerBullet1 mSplitWndType:" + getWindowMode(MonitorActivity.this) + " mFullSplitWndType:" + getSplitMode(MonitorActivity.this));
                            if (getWindowMode(MonitorActivity.this) == 0) {
                                // The 10/100 pair is toggled only while the record mode is 0.
                                if (getSplitMode(MonitorActivity.this) == 10) {
                                    setSplitMode(MonitorActivity.this, 100);
                                } else if (getSplitMode(MonitorActivity.this) == 100) {
                                    setSplitMode(MonitorActivity.this, 10);
                                }
                            } else {
                                // When the bottom panel is not wider, this toggles sound and
                                // returns early, so the layout restore below is skipped.
                                if (getSplitWindowsLayout(MonitorActivity.this).getWidth() <= getSidePanel(MonitorActivity.this).getWidth()) {
                                    if (isSwitchingWindow(MonitorActivity.this)) {
                                        setSwitchingWindow(MonitorActivity.this, false);
                                    } else {
                                        setSwitchingWindow(MonitorActivity.this, true);
                                    }
                                    swapWindowAnimations(MonitorActivity.this);
                                    return false;
                                }
                                if (getSplitMode(MonitorActivity.this) == 23) {
                                    setSplitMode(MonitorActivity.this, 230);
                                } else if (getSplitMode(MonitorActivity.this) == 230) {
                                    setSplitMode(MonitorActivity.this, 23);
                                }
                            }
                            showFakeBulletView(MonitorActivity.this);
                            adjustVideoScale(MonitorActivity.this);
                        }
                    }
                } else if (isAudioOn(MonitorActivity.this)) {
                    if (getSplitWindowsLayout(MonitorActivity.this).getWidth() < getSidePanel(MonitorActivity.this).getWidth()) {
                        if (getWindowMode(MonitorActivity.this) == 21) {
                            setWindowMode(MonitorActivity.this, 212);
                        } else if (getWindowMode(MonitorActivity.this) == 212) {
                            setWindowMode(MonitorActivity.this, 21);
                        }
                        showBulletView(MonitorActivity.this);
                        adjustVideoScale(MonitorActivity.this);
                    }
                }
                return false;
            }
        });
        // The secondary player gets a listener only when it exists. Its logic mirrors the
        // primary's with the width tests reversed.
        if (secondaryPlayer != null)
            secondaryPlayer.setSimpleGestureListener(new VideoWndCtrl.OnGestureListener() {
                @Override
                public boolean onScroll(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                    return false;
                }

                @Override
                public boolean onDown(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public void onLongPress(View view, MotionEvent event) {
                }

                @Override
                public boolean onFling(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                    return false;
                }

                @Override
                public boolean onSingleTapUp(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                    if (getPlayerManager(MonitorActivity.this).isShowing()) {
                        getPlayerManager(MonitorActivity.this).hide();
                    } else {
                        getPlayerManager(MonitorActivity.this).show();
                        if (getRootView(MonitorActivity.this) != null && getRootView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                            getRootView(MonitorActivity.this).setVisibility(View.GONE);
                            getRecordButton(MonitorActivity.this).setBtnValue(0);
                        }
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(View view, MotionEvent event) {
                    if (ScreenUtils.isFastClick(500L)) {
                        return false;
                    }
                    if (isFlagFullScreen(MonitorActivity.this)) {
                        Logger.d("tag1", "onDoubleTap mRecordPlayer mSplitWndType:" + getWindowMode(MonitorActivity.this));
                        if (isAudioOn(MonitorActivity.this)) {
                            // The width tests are the reverse of the primary listener's. The same
                            // panel sizes toggle the status pair here where the primary toggles
                            // the mode pair, and the other way round.
                            if (getSplitWindowsLayout(MonitorActivity.this).getWidth() < getSidePanel(MonitorActivity.this).getWidth()) {
                                if (getSplitMode(MonitorActivity.this) == 23) {
                                    setSplitMode(MonitorActivity.this, 230);
                                } else if (getSplitMode(MonitorActivity.this) == 230) {
                                    setSplitMode(MonitorActivity.this, 23);
                                }
                                showBulletView(MonitorActivity.this);
                                adjustVideoScale(MonitorActivity.this);
                            } else if (getSplitWindowsLayout(MonitorActivity.this).getWidth() > getSidePanel(MonitorActivity.this).getWidth()) {
                                if (getWindowMode(MonitorActivity.this) == 21) {
                                    setWindowMode(MonitorActivity.this, 212);
                                } else if (getWindowMode(MonitorActivity.this) == 212) {
                                    setWindowMode(MonitorActivity.this, 21);
                                }
                                showBulletView(MonitorActivity.this);
                                adjustVideoScale(MonitorActivity.this);
                            }
                        } else {
                            if (getRecordHelper(MonitorActivity.this).isWindowBusy()) {
                                Logger.d("tag1", "onDoubleTap mRecordPlayerBullet2 mSplitWndType:" + getWindowMode(MonitorActivity.this));
                                if (getWindowMode(MonitorActivity.this) == 0) {
                                    if (getSplitMode(MonitorActivity.this) == 10) {
                                        setSplitMode(MonitorActivity.this, 100);
                                    } else if (getSplitMode(MonitorActivity.this) == 100) {
                                        setSplitMode(MonitorActivity.this, 10);
                                    }
                                } else {
                                    // When the side panel is not wider, this returns without
                                    // changing anything and without restoring the layout.
                                    if (getSidePanel(MonitorActivity.this).getWidth() <= getSplitWindowsLayout(MonitorActivity.this).getWidth()) {
                                        return false;
                                    }
                                    if (getSplitMode(MonitorActivity.this) == 23) {
                                        setSplitMode(MonitorActivity.this, 230);
                                    } else if (getSplitMode(MonitorActivity.this) == 230) {
                                        setSplitMode(MonitorActivity.this, 23);
                                    }
                                }
                                showFakeBulletView(MonitorActivity.this);
                                adjustVideoScale(MonitorActivity.this);
                            }
                        }
                    } else if (isAudioOn(MonitorActivity.this)) {
                        if (getSplitWindowsLayout(MonitorActivity.this).getWidth() > getSidePanel(MonitorActivity.this).getWidth()) {
                            if (getWindowMode(MonitorActivity.this) == 21) {
                                setWindowMode(MonitorActivity.this, 212);
                            } else if (getWindowMode(MonitorActivity.this) == 212) {
                                setWindowMode(MonitorActivity.this, 21);
                            }
                            showBulletView(MonitorActivity.this);
                            adjustVideoScale(MonitorActivity.this);
                        }
                    }
                    return false;
                }
            });
    }

    public void resetSelectedWnd() {
        // Assumes the selected id is a valid index into channelWindows.
        channelWindows[multiWinLayout.getSelectedId()].setShape(0);
    }

    public void toggleFakeSplitWndType() {
        // The cycle is 20 to 0, 22 to 20, and any other value to 22. From the initial 21 that
        // gives 22, 20, 0, 22, and so on.
        if (mSplitWndTypeFake == 20) {
            mSplitWndTypeFake = 0;
        } else if (mSplitWndTypeFake == 22) {
            mSplitWndTypeFake = 20;
        } else {
            mSplitWndTypeFake = 22;
        }
        Logger.d("fakeThreeScreen", "changeFakeSplitWndType dealWithFakeSplitWndType");
        applySplitWndType();
    }

    @Override
    public boolean isSingleSplit() {
        return windowCount == 1;
    }

    public final void registerDeviceListener() {
        // Once disabled, registration is skipped entirely. Unregistering first keeps the same
        // listener from being added twice. The flag limits this to one registration, always
        // against deviceIds[0], which must therefore be non-empty.
        if (listenerRegistrationDisabled) return;
        if (!deviceListenerRegistered) {
            DeviceManager.getInstance().unregister(deviceIds[0], this);
            DeviceManager.getInstance().register(deviceIds[0], this);
            deviceListenerRegistered = true;
        }
    }

    public final void requestExUserMap(String devId) {
        // The last argument is the device id's hash, so repeated requests for one device carry the
        // same value. A null devId throws here.
        FunSDK.DevGetConfigByJson(getMsgHandle(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    public void setBottomBarVisible(boolean flag) {
        // Showing the bar restarts its animation and resets the displayed time to 0.
        if (flag) {
            recordTimeLayout.setVisibility(View.VISIBLE);
            setAnimationRunning(redPointImage, true);
            setRecordTime(0);
        } else {
            recordTimeLayout.setVisibility(View.GONE);
            setAnimationRunning(redPointImage, false);
        }
    }

    public final boolean selectDeviceChannel(String devId, ChannelWindow wnd) {
        boolean flag = false;
        // Without a device fragment nothing is selected and the result is false.
        if (deviceFragment != null) {
            deviceFragment.selectDevice(devId, false);
            int chn = deviceFragment.getDevicePosition(devId);
            setChannelImage(chn, wnd);
            // True only for positions from 1 up to the last signal icon, so position 0 is false.
            // The image is still set for out-of-range positions.
            if (chn > 0 && chn < signalIcons.length) {
                flag = true;
            }
        }
        return flag;
    }

    // 加载用户信息
    public final void loadUserInfo() {
        UserInfoManager instance = UserInfoManager.getInstance(this);
        instance.setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfoLoaded(XMUserInfoBean userInfo) {
                if (userInfo != null) {
                    // A null user info leaves the current routing unchanged.
                    setCurrentRouting(MonitorActivity.this, userInfo.getUserId());
                }
            }
        });
        instance.requestUserInfo();
    }

    public void setRecordTime(int time) {
        mTimeText.setText(DateFormatter.formatTime(time));
    }

    public boolean isMultiWinLayoutShown() {
        // Reports false when the layout has not been created yet.
        return multiWinLayout != null && multiWinLayout.isExpanded();
    }

    public void onDeviceParamChanged(String devId, ArrayList<Float> parms) {
        applyScaleSettings(devId);
    }

    public final void stopTwoWayTalk() {
        // Talk is allowed when the selected channel is a talk channel or the device reports the
        // two-way voice ability above 0.
        boolean supportTwoWayTalk = DeviceCapabilityHelper.checkTalkAbility(this, getDevId(),
                DeviceCapabilityHelper.isTalkChannel(devTypes[multiWinLayout.getSelectedId()])
                        || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0);
        if (supportTwoWayTalk) {
            // The toggle either stops or starts talk. Either way, the pending delayed callbacks
            // are dropped and the intercom and flip controls are reset below.
            if (channelWindows[multiWinLayout.getSelectedId()].canTalk()) {
                if (channelWindows[multiWinLayout.getSelectedId()].isTalking()) {
                    channelWindows[multiWinLayout.getSelectedId()].setTalkEnabled(false);
                } else {
                    channelWindows[multiWinLayout.getSelectedId()].startTalk();
                }
                // Passing null removes every callback and message queued on this handler, not only
                // those related to talk.
                delayHandler.removeCallbacksAndMessages(null);
                Logger.info(TAG, "双向对讲关闭");
                bottomFragment.resetIntercom();
                btnFlip.setBtnValue(0);
                channelWindows[multiWinLayout.getSelectedId()].setVoiceActive(false);
            }
        }
    }

    public final int getVideoScaleMode(String devId) {
        // A stored true maps to 0. False or a missing key maps to 1.
        return PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false) ? 0 : 1;
    }

    // 加载音频设置(SamplingRate,AudioFormat)
    public void loadSampleRate(ChannelWindow wnd) {
        // Cached values are applied at once only when both are positive. A fresh request is sent
        // in every case.
        if (wnd != null) {
            String devId = wnd.getDeviceId();
            int SAMPLE_RATE_TALK = PreferenceHelper.getInstance(this).getInt("sampleRate_" + devId, 0);
            int SAMPLE_RATE_BIT = PreferenceHelper.getInstance(this).getInt("sampleBit_" + devId, 0);
            if (SAMPLE_RATE_TALK > 0 && SAMPLE_RATE_BIT > 0) {
                wnd.setAudioParams(SAMPLE_RATE_TALK, SAMPLE_RATE_BIT);
            }
        }
        ConfigRequest sampleRateConfig = ConfigRequest.create(new ConfigManager.Callback<String>() {
            @Override
            public void onFailed(String devId, int loginID, String errStr, int loginFail) {
                FunSDK.Log("setTalkSampleRateInHz => onFailed");
            }

            @Override
            public void onSuccess(String devId, int loginID, String jStr) {
                HandleConfigData config = new HandleConfigData();
                if (config.getDataObj(jStr, DecoderPramBean.class)) {
                    DecoderPramBean bean = (DecoderPramBean) config.getObj();
                    // These defaults stay in force when the bean is missing or a list is absent or
                    // empty. The two reads are guarded separately, so a failure reading SR still
                    // lets SB be read.
                    int sampleRateInHz = 8000;// 采样率
                    int sampleBit = 16;// 采样位数
                    try {
                        try {
                            // 采样率
                            if (bean != null) {
                                // Takes the largest listed rate, but never less than 8000. For
                                // example, SR [8000, 16000] gives 16000 and SR [4000] gives 8000.
                                for (Integer item : bean.Audio.get(0).SR) {
                                    sampleRateInHz = Math.max(item, sampleRateInHz);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 采样位数
                        try {
                            if (bean != null) {
                                sampleBit = bean.Audio.get(0).SB.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null window gets nothing stored, even when the reply parsed.
                        if (wnd != null) {
                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sampleRate_" + devId, sampleRateInHz);
                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sampleBit_" + devId, sampleBit);
                            wnd.setAudioParams(sampleRateInHz, sampleBit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sampleRateConfig.setCmdId(1360);
        sampleRateConfig.setJsonName("DecoderPram");
        // The request goes to the window's device, or to the DataCenter's current device when
        // there is no window. The reply is cached under the devId passed to the callback.
        ConfigManager.getInstance().forDevice(wnd != null ? wnd.getDeviceId() : DataCenter.getInstance().getCurrentDevId()).send(sampleRateConfig);
    }

    @Override
    public void onRecordPlayStart(int startTime, int endTime, boolean isSlaveRecord, int recChn) {
        // Cleared before the bottomFragment check, so an early return still leaves nothing
        // pending.
        recordPlayPending = false;
        if (bottomFragment == null) return;
        setScaleControlsVisible(true);
        Logger.d("tag1", "startTime = " + startTime + " endTime = " + endTime);
        slaveRecord = isSlaveRecord;
        if (currentPlayer == null) {
            bottomFragment.onTabToggled(playMode == 2);
        } else {
            // A local item outside modes 1 and 2 is still checked as a playback controller
            if (currentPlayer instanceof LocalFileItem && (playMode == 2 || playMode == 1)) {
                bottomFragment.onTabToggled(playMode == 2);
            } else if (currentPlayer instanceof PlaybackPlayerController) {
                boolean mode = false;
                RecordTypes.RecordLength len = currentPlayer.getRecordLength();
                if (len != null && len == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
                    mode = true;
                }
                // With an empty record path the tab is toggled unless play mode 1 meets a
                // recording that is not short, or play mode 2 meets a short one; with a non-empty
                // path it is always toggled.
                if (TextUtils.isEmpty(currentPlayer.getRecordPath())) {
                    if (playMode != 1 || mode) {
                        if (playMode != 2 || !mode) {
                            bottomFragment.onTabToggled(playMode == 2);
                        }
                    }
                } else {
                    bottomFragment.onTabToggled(playMode == 2);
                }
            }
        }
        if (currentPlayer instanceof LocalFileItem && (channelWindows[multiWinLayout.getSelectedId()].isWindowBusy() || isThreeScreenEnabled(channelWindows[multiWinLayout.getSelectedId()].getDeviceId()))) {
            // The last fake split type is read per device and falls back to 0 when none was
            // stored.
            mSplitWndTypeFake = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getDevId(), 0);
            currentPlayer.setFakeThreeScreen(true);
        } else if (currentPlayer != null) {
            currentPlayer.setFakeThreeScreen(false);
        }
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseLensViews();
        }
        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        refreshPlaybackViews();
        refreshLayoutVisibility();
        // The views above are refreshed even with no current player; only the playback steps need
        // one.
        if (currentPlayer == null) return;
        // Status 0 combined with a short recording stops the player before the channel and play
        // mode handling below.
        if (currentPlayer.getStatus() == 0 && currentPlayer.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
            currentPlayer.stopPlay();
        }
        // A negative recording channel leaves the player's channel unchanged.
        if (recChn >= 0) {
            currentPlayer.setChannel(recChn);
        }
        // Mode 0 stops the current player, and with linked playback the other two as well, before
        // starting at the new time. This keeps every linked player from running on the old
        // position.
        if (playMode == 0) {
            currentPlayer.stopPlay();
            if (linkedPlayback) {
                if (primaryPlayer != null) {
                    primaryPlayer.stopPlay();
                }
                if (secondaryPlayer != null) {
                    secondaryPlayer.stopPlay();
                }
            }
            playAtTime(startTime, endTime);
        } else if (playMode == 1) {
            scaleSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);
            playAtTime(startTime, endTime);
        } else {
            scaleSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);

            // Playback mode clears the scale state so that the next zoom starts from defaults.
            defaultScaleVisible = true;
            baseScaleTimes = 0.0F;
            initialScale = 0.0F;
            ((PlaybackPlayerController) currentPlayer).setPlayTime(startTime, endTime);

            recordPlayStarted = true;
            if (linkedPlayback) {
                if (primaryPlayer != null) {
                    // In linked playback each other player is seeked to the value that the current
                    // player maps from that player's own position.
                    primaryPlayer.setSeekValue(((PlaybackPlayerController) currentPlayer).getSeekValue(primaryPlayer.getPlayPosition()));
                    primaryPlayer.setState(7);
                }
                if (secondaryPlayer != null) {
                    secondaryPlayer.setSeekValue(((PlaybackPlayerController) currentPlayer).getSeekValue(secondaryPlayer.getPlayPosition()));
                    secondaryPlayer.setState(7);
                }
            } else {
                // Without linking, the other players only change state when the current player
                // reports its window busy.
                if (currentPlayer.isWindowBusy()) {
                    if (primaryPlayer != null) {
                        primaryPlayer.setState(7);
                    }
                    if (secondaryPlayer != null) {
                        secondaryPlayer.setState(7);
                    }
                }
            }
        }
        // Only play mode 2 hides the status text; the other modes forward the selected window
        // index instead.
        if (playMode != 2) {
            onPageScrollStateChanged(mSelectedWnd);
        } else {
            statusText.setVisibility(View.GONE);
        }
        if (bottomFragment != null) {
            bottomFragment.onPageChanged(playMode);
        }
    }

    // Queries the server for the device's chip and manufacturer OEM ids and stores them.
    public final void loadDeviceOemInfo(final String sn) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(CountryManager.INSTANCE.getCapsUrl() + "/api/queryDevice?sn=" + sn)
                .build();

        // enqueue returns at once and the callback runs later on an OkHttp worker thread, so the
        // ids are not stored yet when this method returns.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response != null) {
                    // The body can be read only once, so it is copied into a string before
                    // parsing.
                    final String resp = response.body().string();
                    try {
                        JSONObject jsonObject = JSON.parseObject(resp);
                        // A reply without a "device" object stores nothing. Each id below is
                        // checked on its own, so a missing chip id does not skip the manufacturer
                        // id.
                        if (jsonObject != null && jsonObject.containsKey("device")) {
                            JSONObject deviceObject = jsonObject.getJSONObject("device");
                            if (deviceObject != null && deviceObject.containsKey("chipOemId")) {
                                String oemId = deviceObject.getString("chipOemId");
                                if (!StringUtils.isStringNULL(oemId)) {
                                    // DataCenter is written from the main thread, not from the
                                    // network callback thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int iChipOemId = Integer.parseInt(oemId);
                                            DataCenter.getInstance().setChipOemId(sn, iChipOemId);
                                        }
                                    });
                                }
                            }

                            // The manufacturer id is kept as a string, while the chip id above is
                            // parsed to an int.
                            if (deviceObject != null && deviceObject.containsKey("mfrsOemId")) {
                                String oemId = deviceObject.getString("mfrsOemId");
                                if (!StringUtils.isStringNULL(oemId)) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DataCenter.getInstance().setMfrsOemId(sn, oemId);
                                            // Also saved in preferences under "DEV_MFRS_OEM_ID"
                                            // followed by the serial, one entry per device.
                                            PreferenceHelper.getInstance(MonitorActivity.this).putString("DEV_MFRS_OEM_ID" + sn, oemId);
                                        }
                                    });
                                }
                            }

                        }

                    } catch (Exception e) {
                        // A parse error is only logged, and nothing is stored for this response.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public boolean layoutStateFlag;

    /**
     * Resets the monitor screen to its main layout. Bottom panels stay visible only when audio is
     * on or the player window is busy, and the VR view is not showing.
     */
    public void refreshLayoutVisibility() {
        boolean isSpecialMode = getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE;
        if (isSpecialMode) {
            exitPip();
        }
        // This check runs after exitPip(), so it sees the visibility that call leaves behind.
        if (extraLayout.getVisibility() == View.VISIBLE) {
            onPtzReady();
            // Resets the saved multi-lens view type to 0 for the selected device. The selected
            // window id must be a valid index into deviceIds.
            PreferenceHelper.getInstance(this).putInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0);
        }
        if (audioOn && vrImageView.getVisibility() != View.VISIBLE) {
            splitWindowsLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            if (isPlaybackMode) {
                bulletWindows2.setVisibility(View.GONE);
                bulletWindows1.setVisibility(View.GONE);
                leftWindowLayout2.setVisibility(View.VISIBLE);
                if (isSpecialWindowMode()) {
                    rightWindowLayout.setVisibility(View.VISIBLE);
                }
                showBulletPlaybackView();
            }
        } else {
            BasePlayer player = currentPlayer2;
            // A player in use keeps the bottom panels open even when audio is off.
            if (player != null && player.isWindowBusy() && vrImageView.getVisibility() != View.VISIBLE) {
                splitWindowsLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                bulletWindows2.setVisibility(View.GONE);
                bulletWindows1.setVisibility(View.GONE);
                leftWindowLayout2.setVisibility(View.VISIBLE);
                showFakeBulletPlaybackView();
            } else {
                // The whole group is hidden only if the bottom panel is showing, so an already
                // collapsed layout is left alone.
                if (splitWindowsLayout.getVisibility() == View.VISIBLE) {
                    splitWindowsLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    bulletWindows2.setVisibility(View.GONE);
                    bulletWindows1.setVisibility(View.GONE);
                    leftWindowLayout2.setVisibility(View.GONE);
                    rightWindowLayout.setVisibility(View.GONE);
                }

            }
        }

        multiWinLayout.setVisibility(View.GONE);
        layoutMain.setVisibility(View.VISIBLE);
        findViewById(R.id.monitor_controls_layout).setVisibility(View.GONE);
        findViewById(R.id.playback_controls_layout).setVisibility(isLiveMode() ? View.VISIBLE : View.GONE);
        // Alarm message controls are shown only when playMode is 2.
        findViewById(R.id.alarm_msg_controls_layout).setVisibility(playMode == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_function).setVisibility(View.GONE);

        controlLayout.setVisibility(View.GONE);
        btnCheckThird.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        // Audio controls are enabled only when the VR view is GONE. INVISIBLE still disables them.
        setAudioControlsEnabled(vrImageView.getVisibility() == View.GONE);
        if (playbackSpeedLayout.getVisibility() == View.VISIBLE) {
            playbackSpeedLayout.setVisibility(View.GONE);
            // Closing the speed layout also puts the full-screen button back to value 0.
            btnFullScreen.setBtnValue(0);
        }
        if (arcProgressBar.getVisibility() == View.VISIBLE) {
            arcProgressBar.setVisibility(View.GONE);
        }
        ptzLocateView.setVisibility(View.GONE);
        ptzLocateView2.setVisibility(View.GONE);
        ptzLocateView3.setVisibility(View.GONE);
        ptzLocateBullet2View.setVisibility(View.GONE);
    }

    public final void setAnimationRunning(ImageView iv, boolean run) {
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animDraw = (AnimationDrawable) iv.getDrawable();
        // Start and stop are called only when the state actually changes, so repeated calls with
        // the same flag do nothing.
        if (run && !animDraw.isRunning()) {
            animDraw.start();
        } else if (!run && animDraw.isRunning()) {
            animDraw.stop();
        }
    }




    public ButtonCheck btnCheckSecondary;

    public boolean lensStreamChanged;


    public ButtonCheck btnCheckThirdParty;

    public boolean pipButtonsHidden;

    public boolean pipButtonsShown;



    /**
     * Dispatches every ButtonCheck tap by view id. In this method, isChecked is treated as the
     * state before the tap, so !isChecked is the new state both in event reports and in UI
     * updates. Paths that break end with false; only the voice, G-sensor, lens-scale and
     * stream-type paths can return true.
     */
    @Override
    public boolean onButtonClick(ButtonCheck v, boolean isChecked) {
        // Runs before any branch, so even refused taps clear the tip.
        hideTipView();
        switch (v.getId()) {
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                // Play state 2 refuses the tap silently, unlike a missing player, which shows a
                // toast.
                if (currentPlayer2.getPlayState() == 2) {
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_PLAY)
                        .put("screen_orientation", v.getId() == R.id.playback_stop_scr)
                        .report();

                // Any running recording is stopped before the play state changes. Only a result
                // ending in ".mp4" raises the saved notice, but any non-null result stops both
                // rings, sets noticeType to 2 and hides the bottom bar.
                if (currentPlayer2.isRecording()) {
                    currentDeviceId2 = currentPlayer2.stopRecord();
                    if (currentDeviceId2 != null) {
                        if (currentDeviceId2.endsWith(".mp4")) {
                            showCaptureNotice(true, currentDeviceId2, "montage_notice");
                        }
                        ringProgress3.stop();
                        cutRingTertiary.stop();
                        noticeType = 2;
                        currentPlayer2.setRecording(false);
                        setBottomBarVisible(false);
                    }
                }

                // With audioOn, playMode 0, the current player in play state 0 and not linked, the
                // tap is refused while either other player is in any state but 0. The toggle below
                // flips each player on its own, so players that start in different states would
                // stay out of step.
                if (audioOn && playMode == 0 && currentPlayer2.getPlayState() == 0 && !currentPlayer2.isLinked()) {
                    if (primaryPlayer2 != null && primaryPlayer2.getPlayState() != 0) {
                        return false;
                    }
                    if (secondaryPlayer2 != null && secondaryPlayer2.getPlayState() != 0) {
                        return false;
                    }
                }

                // With audioOn all three players are toggled. Otherwise a linked current player
                // pushes its new state to the others, which then copy it instead of flipping, so
                // they end in the same state.
                currentPlayer2.togglePause();
                if (audioOn) {
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.togglePause();
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.togglePause();
                    }
                } else if (currentPlayer2.isLinked()) {
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.setPlayState(currentPlayer2.getPlayState());
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.setPlayState(currentPlayer2.getPlayState());
                    }
                }
                break;

            case R.id.alarm_msg_stop:
            case R.id.alarm_msg_stop_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                if (currentPlayer2.getPlayState() == 2) {
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_PLAY)
                        .put("screen_orientation", v.getId() == R.id.alarm_msg_stop_scr)
                        .report();

                if (currentPlayer2.isRecording()) {
                    currentDeviceId2 = currentPlayer2.stopRecord();
                    if (currentDeviceId2 != null) {
                        if (currentDeviceId2.endsWith(".mp4")) {
                            showCaptureNotice(true, currentDeviceId2, "montage_notice");
                        }
                        ringProgress3.stop();
                        cutRingTertiary.stop();
                        noticeType = 2;
                        currentPlayer2.setRecording(false);
                        setBottomBarVisible(false);
                    }
                }

                // On alarm clips a player whose start state is 0 is started instead of toggled,
                // and the tap returns false. Any recording has already been stopped above.
                if (currentPlayer2.getStartState() == 0) {
                    currentPlayer2.startPlay();
                    return false;
                }

                currentPlayer2.togglePause();
                if (audioOn) {
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.togglePause();
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.togglePause();
                    }
                }
                break;

            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr: {
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                if (!TextUtils.isEmpty(currentPlayer2.getSpecialMode())) {
                    ToastUtils.showToast("Current_Mode_UnSupport_Fun");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_CAPTURE)
                        .put("screen_orientation", v.getId() == R.id.playback_takephoto_scr)
                        .report();
                String filePath = MyApplication.getSnapshotPath(currentPlayer2.getDevId());
                // The loading dialog appears only when the capture call returns a non-null result.
                if (currentPlayer2.capture(filePath) != null) {
                    LoadingDialogHelper.with(this).show();
                }
                if (audioOn) {
                    // With audioOn the same snapshot path is handed to the other players that are
                    // in play state 0. The secondary player is used only in special window mode.
                    if (primaryPlayer2.getPlayState() == 0) {
                        primaryPlayer2.capture(filePath);
                    }
                    if (secondaryPlayer2 != null && isSpecialWindowMode()) {
                        if (secondaryPlayer2.getPlayState() == 0) {
                            secondaryPlayer2.capture(filePath);
                        }
                    }
                }
                break;
            }

            case R.id.playback_download_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                bottomFragment.showDownload();
                break;

            case R.id.playback_speed:
            case R.id.playback_speed_scr:
                // A special mode is checked before playback state, so each case gets its own
                // toast.
                if (currentPlayer2 != null && !TextUtils.isEmpty(currentPlayer2.getSpecialMode())) {
                    ToastUtils.showToast("Current_Mode_UnSupport_Fun");
                    return false;
                }
                if (currentPlayer2 == null || currentPlayer2.getPlayState() != 0) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                // In portrait a fast repeat tap is ignored, and the button and speed panel are
                // both set to the new state.
                if (v.getId() == R.id.playback_speed) {
                    if (ScreenUtils.isFastClick()) {
                        return false;
                    }
                    playbackSpeedButton.setBtnChecked(!isChecked);
                    bottomFragment.showSpeedPanel(!isChecked);
                } else {
                    // In landscape the speed layout is shown only when the new state is checked,
                    // and the animation helper refreshes only then.
                    btnFullScreen.setBtnChecked(!isChecked);
                    syncRadioButtons();
                    playbackSpeedLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                    if (!isChecked) {
                        animationHelper.refresh();
                    }
                }
                break;

            case R.id.playback_voice:
            case R.id.alarm_msg_voice:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", currentPlayer2.isSoundOn())
                        .put("screen_orientation", false)
                        .report();
                // Both voice buttons mirror isSoundOn as 1 or 0, but only when togglePlayPause
                // reports success. The landscape branch below updates its own pair of buttons.
                if (togglePlayPause()) {
                    btnAudioSecondary.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    alarmMsgVoiceScrButton.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    return true;
                }
                return false;

            case R.id.playback_voice_scr:
            case R.id.alarm_msg_voice_scr:
                if (currentPlayer2 == null) {
                    ToastUtils.showToast("TR_Need_Video_Play_Can_Operation");
                    return false;
                }
                new EventTracker(EventCode.CLICK_CARD_PLAY_BACK_VOICE)
                        .put("checkState", currentPlayer2.isSoundOn())
                        .put("screen_orientation", true)
                        .report();
                if (togglePlayPause()) {
                    btnAudioSecondary.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    recordButton.setBtnValue(currentPlayer2.isSoundOn() ? 1 : 0);
                    return true;
                }
                return false;

            case R.id.playback_view_up:
            case R.id.alarm_view_up:
            case R.id.monitor_view_up:
                // All three view-up ids read btnWiper's state, not the tapped view's.
                setFullScreen(!btnWiper.isBtnChecked());
                break;

            case R.id.monitor_pip_scr:
                new EventTracker(EventCode.CLICK_MONITOR_PIP)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", true)
                        .report();
                // When the extra layout is visible this tap leaves PiP, and changeCount restarts
                // at 0 even if exitPip makes no change. The button flags swap only if
                // pipButtonsShown was set.
                if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE) {
                    exitPip();
                    changeCount = 0;
                    if (pipButtonsShown) {
                        bottomBarView.setVisibility(View.GONE);
                        mIvCloseExtra.setVisibility(View.GONE);
                        pipButtonsHidden = true;
                        pipButtonsShown = false;
                    }
                    break;
                }
                bottomBarView.setVisibility(View.GONE);
                mIvCloseExtra.setVisibility(View.GONE);
                setViewVisibility(R.id.view_cover, View.GONE);
                // Entering PiP asks for lens mode 1 on the selected device with the current lens
                // before the PiP layout is shown.
                lensController.changeLens(deviceIds[multiWinLayout.getSelectedId()],
                        lensController.getSelectedLens(), 1, -1);
                showPipLayout();
                break;

            case R.id.monitor_gsensor_scr:
                // A selected window with no device id cannot toggle the G-sensor.
                if (StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])) {
                    return false;
                }
                if (channelWindows[multiWinLayout.getSelectedId()].isGSensorOn()) {
                    channelWindows[multiWinLayout.getSelectedId()].closeGSensor();
                } else {
                    channelWindows[multiWinLayout.getSelectedId()].openGSensor();
                }
                return true;

            case R.id.monitor_light_scr:
                new EventTracker(EventCode.CLICK_MONITOR_LIGHT)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", true)
                        .report();
                showLightControl();
                // Opening the light control also closes the PTZ panel and its content view.
                ptzToggleButton.setBtnValue(0);
                ptzView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                break;

            case R.id.monitor_manual_scr:
                new EventTracker(EventCode.CLICK_MONITOR_STOP_ALARM)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", true)
                        .report();
                showAlarmPreview();
                break;

            case R.id.bc_monitor_full_src:
            case R.id.monitor_scr:
                new EventTracker(EventCode.CLICK_MONITOR_SCREEN_ORIENTATION)
                        .put("mIsFullScreen", isFullScreen)
                        .report();
                if (isFullScreen) {
                    orientationHelper.setPortrait(this, true); // 恢复
                } else {
                    orientationHelper.setLandscape(this, true); // 全屏
                }
                break;

            // 截图
            case R.id.monitor_capture:
            case R.id.monitor_capture_scr:
                new EventTracker(EventCode.CLICK_MONITOR_CAPTURE)
                        .put("screen_orientation", v.getId() == R.id.monitor_capture_scr)
                        .put("checkState", !isChecked)
                        .report();
                startSelectedPreview();
                break;

            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                new EventTracker(EventCode.CLICK_MONITOR_VOICE)
                        .put("screen_orientation", v.getId() == R.id.monitor_voice_scr)
                        .put("checkState", !isChecked)
                        .report();
                return toggleVoice();

            case R.id.monitor_ptz:
                ptzToggleButton.setBtnValue(isChecked ? 0 : 1);
                ptzView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                // The content view stays hidden when the bottom fragment has the PTZ panel
                // disabled, even while the PTZ view is shown.
                contentView.setVisibility(isChecked || !bottomFragment.isPtzPanelEnabled() ? View.GONE : View.VISIBLE);
                break;

            case R.id.monitor_type:
            case R.id.monitor_type_scr: {
                new EventTracker(EventCode.CLICK_MONITOR_VIDEO_TYPE)
                        .put("screen_orientation", v.getId() == R.id.monitor_type_scr)
                        .put("checkState", !isChecked)
                        .report();
                // In multi-window layout a window on stream type 1 cannot switch; the toast is
                // shown and nothing else changes.
                if (!multiWinLayout.isSingleWindow()
                        && channelWindows[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                    Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The selected window's recording is stopped before its stream changes. The ring,
                // noticeType and bottom bar are reset only when stopRecord returns a path.
                currentDeviceId2 = channelWindows[multiWinLayout.getSelectedId()].stopRecord();
                if (currentDeviceId2 != null) {
                    if (currentDeviceId2.endsWith(".mp4")) {
                        showCaptureNotice(true, currentDeviceId2,
                                "montage_notice");
                    }
                    ringProgress3.stop();
                    cutRingTertiary.stop();
                    channelWindows[multiWinLayout.getSelectedId()].setRecording(false);
                    setBottomBarVisible(false);
                    noticeType = 2;
                }
                // The lens path is taken only when the device has lenses, the app-side scale flag
                // for this device is false, and a scale bar is on screen. It then returns true
                // without calling toggleHdStream.
                boolean isSupportByApp = PreferenceHelper.getInstance(this)
                        .getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false);
                if (lensController.getLensCount() > 0 && !isSupportByApp) {
                    if ((scaleSeekBar.getVisibility() == View.VISIBLE || scaleVerticalSeekBar.getVisibility() == View.VISIBLE)) {
                        BasePlayer player = channelWindows[multiWinLayout.getSelectedId()];
                        boolean isAllSupportedTwoLensSeparate = PreferenceHelper.getInstance(this)
                                .getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                        boolean isAllSupportedThreeLensSeparate = PreferenceHelper.getInstance(this)
                                .getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                        // The stream flips: stream type 0 requests lens scale 1, any other type
                        // requests 0. The scale views are hidden only when leaving stream 0.
                        if (player.getStreamType() == 0) {
                            if (isAllSupportedTwoLensSeparate || isAllSupportedThreeLensSeparate) {
                                lensController.changeLensScale(player.getDevId(), 1,
                                        scaleSeekBar.getProgress(), -1, 1);
                            } else {
                                lensController.changeLens(deviceIds[multiWinLayout.getSelectedId()],
                                        -1, 1, -1);
                            }
                            if (bottomFragment != null) {
                                bottomFragment.setScaleViewShown(false);
                                bottomFragment.setScaleButtonShown(false);
                            }
                        } else {
                            if (isAllSupportedTwoLensSeparate || isAllSupportedThreeLensSeparate) {
                                lensController.changeLensScale(player.getDevId(), 0,
                                        scaleSeekBar.getProgress(), -1, 1);
                            } else {
                                lensController.changeLens(deviceIds[multiWinLayout.getSelectedId()], -1, 0, -1);
                            }
                        }
                        // Marks that a lens-driven stream switch is pending and shows the wait
                        // dialog until it completes.
                        lensStreamChanged = true;
                        getWaitDialog().showDialog();
                        return true;
                    }
                }
                return toggleHdStream();
            }

            case R.id.monitor_intercom:
                new EventTracker(EventCode.CLICK_MONITOR_INTERCOM)
                        .put("checkState", !isChecked)
                        .report();
                bottomFragment.setIntercom(!isChecked);
                break;

            case R.id.bc_monitor_view_auto_src: {
                new EventTracker(EventCode.CLICK_MONITOR_AUTO)
                        .put("check_state", !isChecked)
                        .put("screen_orientation", v.getId() == R.id.bc_monitor_view_auto_src)
                        .report();
                // The "video_scale" key is per device. Playback mode keys it by the current
                // player's device; live view keys it by the selected window's device. A null
                // current player skips the write in playback mode.
                if (isPlaybackMode) {
                    if (currentPlayer2 != null) {
                        PreferenceHelper.getInstance(this).putBoolean("video_scale" + currentPlayer2.getDevId(), !isChecked);
                    }
                } else {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], !isChecked);
                }

                if (!isChecked) {
                    displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                    scaleButton.setBtnValue(1);
                } else {
                    displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    scaleButton.setBtnValue(0);
                }

                boolean isAllSupportedTwoLensSeparate = PreferenceHelper.getInstance(this)
                        .getBoolean("MultiLensTwoSensor" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), false)
                        || PreferenceHelper.getInstance(this)
                        .getBoolean("MultiLensTwoSensor" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), false);
                boolean multiLensSensorOfWide = isAllSupportedTwoLensSeparate;
                // Digital scaling is reset or restored whenever neither scale bar is visible or
                // the device lacks the MultiLensTwoSensor flag. Otherwise the lens keeps its
                // current scale.
                if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getVisibility() != View.VISIBLE
                        || !multiLensSensorOfWide) {
                    // 如果支持应用数字缩放
                    boolean isSupportByApp = PreferenceHelper.getInstance(this)
                            .getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false);
                    if (!isSupportByApp) {
                        channelWindows[multiWinLayout.getSelectedId()].setScale(0);
                    } else {

                        // 设置应用数字缩放的缩放比例
                        float scaleLastTime = PreferenceHelper.getInstance(this)
                                .getFloat("last_change_scale_times" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), 0.0f);
                        // If nothing has been stored, these fall back to a last scale of 0.0, an
                        // app maximum of 3 and a display maximum of 6.
                        int byAppMaxTimes = PreferenceHelper.getInstance(this)
                                .getInt("max_times_by_app" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), 3);
                        int appShowMaxTimes = PreferenceHelper.getInstance(this)
                                .getInt("max_times_app_show" + channelWindows[multiWinLayout.getSelectedId()].getDevId(), 6);
                        // The values are read now, at click time, and applyAppZoomScale runs on
                        // the main looper 200 ms later.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                () -> applyAppZoomScale(scaleLastTime, byAppMaxTimes, appShowMaxTimes), 200);
                    }
                }

                if (isPlaybackMode) {
                    adjustVideoScale();
                } else {
                    updateWindowLayout();
                }
                break;
            }

            case R.id.alarm_msg_download:
            case R.id.alarm_msg_download_scr: {
                resetBottomFragment();
                break;
            }

            case R.id.bc_monitor_split_src:
                switchWindowMode();
                animationHelper.refresh();
                btnCheckThird.setBtnValue(isChecked ? 0 : 1);

                // After switching window mode, the scale bars, bottom icon and PiP button are
                // hidden unless the multi-window layout is shown.
                if (!isMultiWinLayoutShown()) {
                    scaleSeekBar.setVisibility(View.GONE);
                    Logger.d("tag1","10 sbVideoScale.setVisibility(GONE);");
                    scaleVerticalSeekBar.setVisibility(View.GONE);
                    bottomIcon.setVisibility(View.GONE);
                    pipButton.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Does nothing unless the device has lenses and the lens is not fish-eye. When it acts, it
     * requests lens scale 0 with the current seek-bar progress, then restores the live controls.
     */
    public void exitPip() {
        if (lensController.getLensCount() > 0 && !isFishEyeLens()) {
            lensController.changeLensScale(deviceIds[multiWinLayout.getSelectedId()], 0,
                    scaleSeekBar.getProgress(), -1, 1);
            alarmController.reset();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            setViewVisibility(R.id.view_cover, View.GONE);
            mSpSelectExtraSensor.setVisibility(View.GONE);

            // 重新显示监控布局
            btnFullscreen.setVisibility(View.VISIBLE);
            btnPtz.setVisibility(View.VISIBLE);
            bottomIcon.setVisibility(View.VISIBLE);
            bottomIcon.setImageResource(R.drawable.ic_show_pip);
            pipButton.setBtnValue(0);

            bottomFragment.updatePipState(3, false);
        }
    }

    /**
     * Clickability is set on both the button and its layout, so a disabled control ignores taps on
     * either one.
     */
    public final void setAudioControlsEnabled(boolean enable) {
        recordButton.setClickable(enable);
        btnPtzMode.setClickable(enable);
        btnPtzMode.getLayout().setClickable(enable);
        recordButton.getLayout().setClickable(enable);
        recordButton.setNormalBg(enable ? R.drawable.aud_silent : R.drawable.live_btn_mute_no);
        btnPtzMode.setNormalBg(
                enable ? R.drawable.playback_play : R.drawable.live_btn_play_no);
    }

    /**
     * The horizontal ability wins when both report 1, and if neither does, ptzView is left
     * untouched. In horizontal mode the up and down presses reuse the left and right images; in
     * vertical mode left and right reuse the up and down images.
     */
    public final void configurePtzDirection() {
        if (FunSDK.GetDevAbility(getCurrentDevId(), "OtherFunction/SupportPTZDirectionHorizontalControl") == 1) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (FunSDK.GetDevAbility(getCurrentDevId(), "OtherFunction/SupportPTZDirectionVerticalControl") == 1) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        }
    }

    public boolean isAlarmMode;

    public boolean isTrackingTouch;

    public int seekProgress;

    public boolean isRestarted;

    public boolean isPipMode;

    public boolean isShowingAlarm;

    public boolean isShowingPlayback;

    public ChannelWindow[] windowPlayers;

    public PlayTask devicePlayTask;

    public int[] reviewHandles;


    public LoopTask loopTask;

    public boolean isInitSelection;


    public DeviceStateManager deviceStateManager;

    public int playState;

    public boolean isDoubleLight = false;

    public String fromActivity = null;

    public boolean isUserSelect = true;

    /**
     * Icons indexed by stream type: indexes 0 and 1 use the SD icon and 2 to 7 use the HD icon. A
     * type of 8 or more has no entry.
     */
    public int[] streamTypeIcons = {R.drawable.sd, R.drawable.sd, R.drawable.hd, R.drawable.hd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd, R.drawable.hd};

    public Handler mainLooperHandler = new Handler(Looper.myLooper());

    public boolean needRefresh = false;

    public boolean isStateSaved = true;

    public void resetPipState() {
        isPipMode = false;
        bottomIcon.setImageResource(R.drawable.ic_show_pip);
        float scale = windowPlayers[multiWinLayout.getSelectedId()].getRelativeXOffset();
        if (!Float.isNaN(scale)) {
            // Maps an offset of -1..1 onto a progress of 0..200. For example, 0.25 gives 125 and 0
            // gives 100.
            int progress = (int) (scale * 100 + 100.0f);
            if (progress != arcProgressBar.getProgress()) {
                arcProgressBar.setProgress(progress);
            }
            arcProgressBar.setVisibility(View.VISIBLE);
        } else {
            // A NaN offset falls back to the centre value of 100 and leaves the bar's visibility
            // unchanged.
            arcProgressBar.setProgress(100);
        }
        windowPlayers[multiWinLayout.getSelectedId()].setDrawMode(0);
        if (bottomFragment != null) {
            bottomFragment.setButtonState(16, false);
        }
    }

    public void showAlarmImage(String event, String imgSrc, String alarmMsg, int noAlarmFile) {
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseLensViews();
        }
        vrImageView.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.GONE);
        hideControlViews();
        refreshLayoutVisibility();
        batteryView.setVisibility(View.GONE);
        // The other players are stopped only when a current player exists. With no current player,
        // none is stopped.
        if (null != currentPlayer) {
            currentPlayer.stopPlay();
            if (primaryPlayer != null) {
                primaryPlayer.stopPlay();
            }
            if (secondaryPlayer != null) {
                secondaryPlayer.stopPlay();
            }
        }
        if ("LowBatteryAlarm".equals(event)) {
            showLowBatteryTip(alarmMsg);
            // Low-battery alarms drop any 9:8 ratio and go back to 16:9. For example, a width of
            // 1080 gives a height of 607.
            aspectRatio = -1f;
            aspectRatio2 = 16f / 9;
            windowLayoutParams.height = (int) (windowLayoutParams.width / aspectRatio2);
            alarmViewUpButton.setVisibility(View.GONE);
            setFullScreen(false);
        } else if (!ScreenUtils.isSpecialEvent(event)) {
            vrImageView.setResource(R.drawable.ic_alarm_no_pic);
            if (!TextUtils.isEmpty(imgSrc)) {
                alarmImagePath = imgSrc;
                vrImageView.setImagePath(imgSrc);
                Bitmap bitmap = BitmapFactory.decodeFile(imgSrc);
                if (bitmap != null) {
                    float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                    // Exact float compare works here because 9/8 is exactly representable. For
                    // example, 720/640 gives 1.125 and the window then becomes width x 1.125 tall
                    // (960 gives 1080).
                    if (ratio == 1.125) {
                        aspectRatio = ratio;
                        windowLayoutParams.height = (int) (windowLayoutParams.width * aspectRatio);
                        alarmViewUpButton.setVisibility(View.VISIBLE);
                    } else {
                        windowLayoutParams.height = (int) (windowLayoutParams.width / aspectRatio2);
                        alarmViewUpButton.setVisibility(View.GONE);
                        setFullScreen(false);
                    }
                }
            }
        } else {
            vrImageView.setResource(R.drawable.bg_black_toast);
            // Values other than 1, 2 or 3 keep the black background set just above.
            switch (noAlarmFile) {
                case 1:
                    vrImageView.setResource(R.drawable.ic_alarm_no_pic);
                    break;
                case 2:
                    vrImageView.setResource(R.drawable.ic_alarm_open_video_error);
                    break;
                case 3:
                    vrImageView.setResource(R.drawable.ic_alarm_no_news);
                    break;
            }
        }
        Logger.d("tag1", "1 sbVideoScale.setVisibility(GONE);");
        scaleSeekBar.setVisibility(View.GONE);
        scaleVerticalSeekBar.setVisibility(View.GONE);
        mScaleBar.setVisibility(View.GONE);
        mScaleBar.setProgress(0);
        mVerticalSeekBar.setVisibility(View.GONE);
        mVerticalSeekBar.setProgress(0);
        defaultVisible = true;
        baseScaleTimes = 0f;
        initialScale = 0f;
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait and does not leave the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper.setPortrait(this, true);
        } else {
            // Checks whether those class names contain fromActivity. A null fromActivity matches
            // neither, so the activity just finishes.
            if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)
                    || org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class.getSimpleName(), fromActivity)) {
                DataCenter.getInstance().setTabIndex(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // isPressed() limits handling to user taps, so checkbox states set from code do not
        // trigger these actions.
        if (button.isPressed()) {
            if (button.getId() == R.id.light_switch) {
                if (isDoubleLight) {
                    if (isChecked) {
                        openDoubleLight();
                    }
                } else if (isChecked) {
                    bottomFragment.setLightOn(true);
                } else {
                    bottomFragment.setLightOn(false);
                }
            } else if (button.getId() == R.id.manual_switch) {
                if (isChecked) {
                    openManualAlarm();
                }
            } else if (button.getId() == R.id.rbSpeedSelect1) {
                if (isChecked) {
                    setPlaySpeed(-2);
                }
            } else if (button.getId() == R.id.rbSpeedSelect2) {
                setPlaySpeed(-1);
            } else if (button.getId() == R.id.rbSpeedSelect3) {
                setPlaySpeed(0);
            } else if (button.getId() == R.id.rbSpeedSelect4) {
                setPlaySpeed(1);
            } else if (button.getId() == R.id.rbSpeedSelect5) {
                setPlaySpeed(2);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            onPortrait();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        if (mainLooperHandler != null) {
            // The loop task is stopped before the handler's queued callbacks are dropped, so it
            // cannot post again after the clear.
            if (loopTask != null && loopTask.isRunning()) {
                setLoopTaskEnabled(false);
                loopTask.stop();
            }
            mainLooperHandler.removeCallbacksAndMessages(null);
        }
        delayHandler.removeCallbacksAndMessages(null);
        if (DeviceCapabilityHelper.isIdrDevice(devTypes[0])) {
            WakeUpManager.getInstance().stop(deviceIds[0]);
            if (channelWindows != null && channelWindows.length > 0 && channelWindows[0] != null) {
                int state = channelWindows[0].getState();
                // A state of 10000 is reported as 10003. Any other state is posted unchanged.
                int result = state == 10000 ? 10003 : state;
                EventBus.getDefault().post(new IDRStateResult(deviceIds[0], result));
            }
        }
        if (channelWindows != null) {
            for (ChannelWindow task : channelWindows) {
                if (task != null) {
                    task.release();
                }
            }
        }
        releaseResources();
        EventBus.getDefault().unregister(this);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
        // When opened from an alarm push, the keyguard is re-enabled on exit.
        if (org.apache.commons.lang3.StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager.KeyguardLock lock = AlarmPushService.keyguardLock;
            if (lock != null) {
                lock.reenableKeyguard();
            }
        }
        if (monitorPresenter != null) {
            monitorPresenter.onDestroy();
        }
        if (orientationHelper != null) {
            orientationHelper.release(this);
        }
        if (deviceStateManager != null) {
            deviceStateManager.removeListener(this);
        }
        // State is saved here only if nothing has already saved it (isStateSaved is false).
        if (!isStateSaved) {
            saveState();
        }
        if (devicePlayTask != null) {
            devicePlayTask.destroy();
        }
        if (currentPlayer != null) {
            currentPlayer.destroyPlay();
        }
        // The extra players are destroyed only if not already destroyed, since one of them may be
        // the same object as currentPlayer.
        if (primaryPlayer != null && !primaryPlayer.isDestroyed()) {
            primaryPlayer.destroyPlay();
        }
        if (secondaryPlayer != null && !secondaryPlayer.isDestroyed()) {
            secondaryPlayer.destroyPlay();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the first selection after isUserSelect is set is handled. The flag is cleared at
        // the end, so later callbacks are ignored until it is set again.
        if (isUserSelect) {
            if (parent.getId() == R.id.monitor_split) {
                // On the first pass the spinner position is replaced by the scale mode stored for
                // the selected device, and the spinner is moved to match.
                if (isInitSelection) {
                    isInitSelection = false;
                    if (isVideoScaleDefault(deviceIds[multiWinLayout.getSelectedId()], 0)) {
                        position = 0;
                    } else {
                        position = getScaleIndex(deviceIds[multiWinLayout.getSelectedId()]);
                    }
                    channelSpinner.setSelection(position, true);
                }
                if (position == 0) {
                    // Position 0 stores true and position 1 stores false under "video_scale" plus
                    // the device id. onResume reads the same key, with a default of false.
                    // Position 2 opens a dialog and stores nothing.
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], true);
                    applyVideoScale();
                } else if (position == 1) {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], false);
                    applyVideoScale();
                } else if (position == 2) {
                    showScaleDialog();
                }
            }
            isUserSelect = false;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == panoramaButton) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Only message id 2 is handled, and only for devices with a cached channel-0 entry (device
        // id followed by "0").
        if (event.getMessageId() != 2) {
            return;
        }
        if (DeviceCache.getInstance().get(event.getDevId() + "0") == null) {
            return;
        }
        Iterator<SDBDeviceInfo> iterator = DataCenter.getInstance().getDevList().iterator();
        String devName;
        while (true) {
            if (!iterator.hasNext()) {
                // When no device in the list matches, the name is empty. An empty name never
                // overwrites a window's channel name.
                devName = "";
                break;
            }
            SDBDeviceInfo info = iterator.next();
            // Devices are matched by comparing their MAC bytes, as a string, to the event's device
            // id.
            if (ByteConverter.bytesToString(info.st_0_Devmac).equals(event.getDevId())) {
                devName = ByteConverter.bytesToString(info.st_1_Devname);
                break;
            }
        }
        for (BasePlayer player : windowPlayers) {
            if (((ChannelInfo) player.getVideoWnd().getChannelInfo(0)).devId.equals(event.getDevId())
                    && devName != null && !devName.isEmpty()) {
                ((ChannelInfo) player.getVideoWnd().getChannelInfo(0)).chnName = devName;
                player.getVideoWnd().setChnName(0, devName);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any non-null intent relaunches the activity with that intent and closes this instance.
        if (intent != null) {
            startActivity(intent);
            finish();
            return;
        }
        if (intent.getStringArrayExtra("devIds") == null) {
            return;
        }
        delayHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        deviceIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        initIntentData();
        if (deviceIds == null) {
            finish();
            return;
        }
        initDevice(deviceIds[0], 0);
        initWindows(0);
        reviewHandles = null;
        boolean isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
        if (bottomFragment != null) {
            if (isToPlayBack) {
                bottomFragment.toPlayback(intent, () -> onPlaybackClosed());
                refreshBottomFragment();
                if (bottomFragment != null) {
                    bottomFragment.refreshUi();
                }
            } else {
                refreshBottomFragment();
                if (bottomFragment != null) {
                    bottomFragment.refreshUi();
                }
            }
        }
        Logger.print("dbg", "00 onNewIntent");
        if (isToPlayBack || isShowingPlayback) {
            refreshLayoutVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In alarm mode the players themselves are paused. Otherwise pausing is left to the
        // presenter.
        if (isAlarmMode) {
            if (currentPlayer != null) {
                currentPlayer.pausePlay();
            }
            if (primaryPlayer != null && !primaryPlayer.isDestroyed()) {
                primaryPlayer.pausePlay();
            }
            if (secondaryPlayer != null && !secondaryPlayer.isDestroyed()) {
                secondaryPlayer.pausePlay();
            }
            if (vrImageView != null) {
                vrImageView.onPause();
            }
        } else {
            if (monitorPresenter != null) {
                monitorPresenter.onPause();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        super.onProgressChanged(bar, progress, fromUser);
        seekProgress = progress;
        if (fromUser) {
            H264_DVR_FILE_DATA data = bottomFragment.getPlayingFile(currentPlayer);
            if (data != null) {
                // The progress (0..100) is scaled onto the file's time span. For example, 50 over
                // a span of 3600 gives an offset of 1800, shown as start + 1800.
                int offset = (int) (progress * (data.getLongEndTime24Hours() - data.getLongStartTime())) / 100;
                ((BubbleSeekBar) bar).setBubbleText(DateFormatter.formatTime((int) data.getLongStartTime() + offset));
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Consumed once by the next onResume, which restarts the monitor and clears it.
        isRestarted = true;
        if (devicePlayTask != null) {
            // A device with a play task has to be woken and reconnected before preview resumes
            // after a restart.
            devicePlayTask.wakeUp(new CallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isWakeUp) {
                    if (isWakeUp) {
                        new DeviceConnectHelper(new DeviceConnectHelper.Callback() {
                            @Override
                            public void onConnectResult(String devId, boolean success, int code) {
                                MonitorActivity.this.getWaitDialog().dismiss();
                                if (success) {
                                    MonitorActivity.setDevicePreviewing(MonitorActivity.this, true);
                                    MonitorActivity.resumeMonitor(MonitorActivity.this);
                                }
                            }

                            @Override
                            public Context getContext() {
                                return MonitorActivity.this;
                            }

                            @Override
                            public void showWaiting(boolean show) {
                                if (show) {
                                    MonitorActivity.this.getWaitDialog().show();
                                } else {
                                    MonitorActivity.this.getWaitDialog().dismiss();
                                }
                            }
                        }).connect(DataCenter.getInstance().getCurrentDevice(),
                                !MonitorActivity.isDevicePreviewing(MonitorActivity.this));
                    }
                }

                @Override
                public void onError(Message message, MsgContent content) {
                    MonitorActivity.this.getWaitDialog().dismiss();
                    int errorCode = message.arg1;
                    // Codes -11301 and -11318 go to wake-up error handling with mode 2, and -11302
                    // with mode 1. Any other code shows a failure toast and closes the screen.
                    if (errorCode != -11301 && errorCode != -11318) {
                        if (errorCode == -11302) {
                            MonitorActivity.callHandleWakeUpError(MonitorActivity.this, 1, message, true);
                            return;
                        }
                        Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"),
                                Toast.LENGTH_SHORT).show();
                        MonitorActivity.this.finish();
                        return;
                    }
                    MonitorActivity.callHandleWakeUpError(MonitorActivity.this, 2, message, true);
                }

                @Override
                public void onFail(int reason) {
                    // Only reason 3 is handled: the user is told the device cannot be woken and
                    // sent to the main screen. Other reasons are ignored.
                    if (reason == 3) {
                        ToastUtils.show(FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"));
                        MonitorActivity.this.turnToActivity(MainActivity.class);
                        MonitorActivity.this.finish();
                    }
                }

                @Override
                public void onStartWakeUp() {}
            });
        } else {
            // Without a play task, preview resumes only in play states 1 or 2 and only when no
            // alarm image is showing.
            if ((playState == 1 || playState == 2) && vrImageView.getVisibility() != View.VISIBLE) {
                resumeMonitor();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // Raises the brightness by 0.1 over the system value, capped at 1.0. For example,
            // 204/255 gives 0.9, and 255 gives 1.1, which becomes 1.0.
            float brightness = ScreenUtils.getScreenBrightness(this) / 255.0F + 0.1F;
            windowParams.screenBrightness = Math.min(brightness, 1.0F);
            getWindow().setAttributes(windowParams);
        }
        if (devicePlayTask != null) {
            devicePlayTask.resume();
        }
        // Live channels are resumed only when no alarm image or playback is being shown.
        if (!isAlarmMode && !isShowingAlarm && !isShowingPlayback) {
            if (channelWindows != null) {
                for (ChannelWindow task : channelWindows) {
                    if (task != null) {
                        task.resume();
                    }
                }
            }
            if (isRestarted) {
                restartMonitor();
                isRestarted = false;
            }
            if (DeviceCapabilityHelper.isIdrDevice(devTypes[0])) {
                DeviceCapabilityHelper.keepAwake(deviceIds[0]);
            }
            if (monitorPresenter != null) {
                monitorPresenter.onResume();
            }
            panoramaView.setPositiveSitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
            updateWindow(multiWinLayout.getSelectedId());
            // A stored false (or no value) means full-screen display with button value 0. A stored
            // true means adaptation display with button value 1.
            if (!PreferenceHelper.getInstance(this).getBoolean("video_scale" + windowPlayers[multiWinLayout.getSelectedId()].getDevId(), false)) {
                displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                scaleButton.setBtnValue(0);
            } else {
                displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                scaleButton.setBtnValue(1);
            }
            needRefresh = false;
        } else {
            if (vrImageView != null) {
                vrImageView.onResume();
                vrImageView.setImagePath(null);
                // re-set the image path on the next loop so the view reloads it
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MonitorActivity.getVrImageView(MonitorActivity.this)
                                .setImagePath(MonitorActivity.getAlarmImagePath(MonitorActivity.this));
                    }
                });
            }
            // Both flags are cleared so the next resume takes the live-preview path.
            isShowingAlarm = false;
            isShowingPlayback = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        isTrackingTouch = true;
        if (bar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) bar).setBubbleState(0);
            // Auto-hide of the controls is turned off while the user drags the playback bar.
            controlsHelper.setAutoHide(false);
        }
    }

    /**
     * Percentage of the current record's span, read when seek tracking stops.
     */
    public int currentProgress;

    public boolean isSeeking;

    public boolean splitPressed = true;

    public boolean seekByProgress = false;

    /**
     * -1 means no seek bar is being tracked.
     */
    public int trackingIndex = -1;

    @Override
    public void onStop() {
        // -1 is WindowManager's "no override" value, returning brightness to the system setting
        // when the screen leaves the foreground.
        windowParams.screenBrightness = -1;
        this.getWindow().setAttributes(windowParams);
        if (currentPlayTask != null) {
            currentPlayTask.stop();
        }
        if (isPlaybackMode) {
            if (currentPlayer2 != null) {
                currentPlayer2.stopPlay();
            }
            // Players whose window is still busy are left running; only idle ones are stopped.
            if (primaryPlayer2 != null && !primaryPlayer2.isWindowBusy()) {
                primaryPlayer2.stopPlay();
            }
            if (secondaryPlayer2 != null && !secondaryPlayer2.isWindowBusy()) {
                secondaryPlayer2.stopPlay();
            }
        } else {
            // Pending delayed tasks are dropped before the lens views and intercom are torn down,
            // so none of them runs against released views.
            delayHandler.removeCallbacksAndMessages(null);
            releaseLensViews();
            bottomFragment.resetIntercom();
            bottomFragment.showIntercomPanel(false);
            // Assumes the selected id is a valid index into windows.
            windows[multiWinLayout.getSelectedId()].setActive(false);
            if (channelWindows != null) {
                for (ChannelWindow channel : channelWindows) {
                    if (channel != null) {
                        channel.stop();
                    }
                }
            }
            // Only the first device type is checked, so devTypes must hold at least one entry here.
            if (DeviceCapabilityHelper.isActive(devTypes[0])) {
                DeviceCapabilityHelper.release();
            }
            exitPip();
            CommonDialogs.dismissAllDialogs();
            ptzLocateView.setVisibility(View.GONE);
            ptzLocateView2.setVisibility(View.GONE);
            ptzLocateView3.setVisibility(View.GONE);
            ptzLocateBullet2View.setVisibility(View.GONE);
        }
        // The superclass stop runs last, after every player and dialog has been shut down.
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        trackingIndex = -1;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA recordFile = bottomFragment.findRecordFile(currentPlayer2);
            if (recordFile != null) {
                // currentProgress is a percentage (0–100) of the record's span, mapped back to an
                // offset from the record start; for example, with start 3600, end 7200 and 50%,
                // the result is 1800 + 3600 = 5400. The math is done in long and the multiply
                // comes before the divide, so the result is not truncated to whole percent steps
                // before scaling.
                long progress = (recordFile.getLongEndTime24Hours() - recordFile.getLongStartTime()) * currentProgress / 100L + recordFile.getLongStartTime();
                // Short records on a playback controller need both the offset and an absolute
                // time: the record's date at midnight from ToTimeType, plus the same offset.
                if (currentPlayer2 instanceof PlaybackPlayerController && currentPlayer2.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
                    // Offset from the start of the record's day
                    playAtTime((int) progress, FunSDK.ToTimeType(new int[]{recordFile.st_3_beginTime.st_0_year, recordFile.st_3_beginTime.st_1_month,
                            recordFile.st_3_beginTime.st_2_day, 0, 0, 0}) + (int) progress);
                } else {
                    playFromDayStart((int) progress);
                }
                animationHelper.setAutoHide(true);
                animationHelper.startAutoHide();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
            // This runs whether or not a record file was found. It passes the raw bar position as
            // the offset, without the percentage mapping above.
            if (seekByProgress) {
                playFromDayStart(seekBar.getProgress());
                animationHelper.setAutoHide(true);
                animationHelper.startAutoHide();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    // A press passes false and a release passes true to the same setter; the two
                    // calls must stay paired per button.
                    case R.id.btn_zoom_in:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
                        break;
                    case R.id.btn_zoom_out:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
                        break;
                    case R.id.btn_focus_far:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
                        break;
                    case R.id.btn_focus_near:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
                        break;

                    case R.id.monitor_split:
                        splitPressed = true;
                        if (windows[multiWinLayout.getSelectedId()].isTalking()) {
                            Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"),
                                    Toast.LENGTH_SHORT).show();
                            // Consuming the event stops further split handling while talking, but
                            // splitPressed has already been set to true.
                            return true;
                        }
                        break;
                }
                break;
            // CANCEL is handled with UP so that a gesture taken away from the button still sends
            // the release call; otherwise the lens would keep its pressed state.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.btn_zoom_in:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
                        break;
                    case R.id.btn_zoom_out:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
                        break;
                    case R.id.btn_focus_far:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
                        break;
                    case R.id.btn_focus_near:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
                        break;
                }
                break;
        }
        // Returning false lets click and long-click listeners still see the event.
        return false;
    }

    public final void refreshPtzLocate() {
        // All conditions must hold for any locate view to show; otherwise the final else hides all
        // four.
        if (!isPlaybackMode && vrImageView.getVisibility() != View.VISIBLE && PreferenceHelper.getInstance(this).getBoolean("is_open_ptz_locate" + deviceIds[multiWinLayout.getSelectedId()], false)
                && isMultiWinLayoutShown()
                && DataCenter.getInstance().isDeviceOnline(deviceIds[multiWinLayout.getSelectedId()])) {
            if (audioOn && splitWindowsLayout.getVisibility() == View.VISIBLE) {
                // Stored positions are ints keyed by device id, with 966 used when nothing is
                // stored. This branch keys on the primary player's device, not the selected
                // window's.
                float locateX = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + primaryPlayer.getDevId(), 966);
                float locateY = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + primaryPlayer.getDevId(), 966);
                ptzLocateView3.setPtzLocate(locateX, locateY);
                ptzLocateBullet2View.setPtzLocate(locateX, locateY);
                if (isFullScreen) {
                    if (splitIndex == 23) {
                        ptzLocateView3.setVisibility(View.GONE);
                        ptzLocateBullet2View.setVisibility(View.VISIBLE);
                    } else if (splitIndex == 231 || splitIndex == 230) {
                        ptzLocateView3.setVisibility(View.GONE);
                        ptzLocateBullet2View.setVisibility(View.GONE);
                    } else {
                        ptzLocateView3.setVisibility(View.VISIBLE);
                        ptzLocateBullet2View.setVisibility(View.GONE);
                    }
                } else {
                    // When swapped, the primary channel's linkage drives the bullet view and the
                    // secondary's drives view3, which is the reverse of the unswapped case.
                    if (isSwapped) {
                        if (isPointLinkGoto(primaryPlayer.getChannel())) {
                            ptzLocateBullet2View.setVisibility(View.VISIBLE);
                        } else {
                            ptzLocateBullet2View.setVisibility(View.GONE);
                        }
                        if (isPointLinkGoto(secondaryPlayer.getChannel())) {
                            ptzLocateView3.setVisibility(View.VISIBLE);
                        } else {
                            ptzLocateView3.setVisibility(View.GONE);
                        }
                    } else {
                        if (isPointLinkGoto(primaryPlayer.getChannel())) {
                            if (windowMode == 11 || windowMode == 20
                                    || windowMode == 22) {
                                ptzLocateView3.setVisibility(View.VISIBLE);
                            } else {
                                ptzLocateView3.setVisibility(View.GONE);
                            }
                        } else {
                            ptzLocateView3.setVisibility(View.GONE);
                        }
                        if (isPointLinkGoto(secondaryPlayer.getChannel())) {
                            if (windowMode == 20 || windowMode == 21 || windowMode == 22) {
                                ptzLocateBullet2View.setVisibility(View.VISIBLE);
                            } else {
                                ptzLocateBullet2View.setVisibility(View.GONE);
                            }
                        } else {
                            ptzLocateBullet2View.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // The two-sensor ability is checked first, so a device reporting both abilities
                // never reaches the multi-lens branch.
                if (FunSDK.GetDevAbility(deviceIds[multiWinLayout.getSelectedId()], "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    float locateX = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    float locateY = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    if (windows[multiWinLayout.getSelectedId()].isSplitScreen()) {
                        ptzLocateView.setVisibility(View.GONE);
                        if (isFullScreen) {
                            ptzLocateView3.setVisibility(splitIndex == 10 ? View.VISIBLE : View.GONE);
                        } else {
                            ptzLocateView3.setVisibility(windowMode == 0 ? View.VISIBLE : View.GONE);
                        }
                        ptzLocateView3.setPtzLocate(locateX, locateY);
                    } else {
                        if (isFullScreen) {
                            int lensIndex = windows[multiWinLayout.getSelectedId()].getLensIndex();
                            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ptzLocateView.getLayoutParams();
                            if (lensIndex == 0) {
                                ptzLocateView.setVisibility(View.VISIBLE);
                                // The locate view takes the left half of the screen at 16:9; for
                                // example, a width of 1920 gives 960 × 540.
                                params.width = ScreenUtils.getScreenWidth(this) / 2;
                                params.height = params.width * 9 / 16;
                                // CENTER_HORIZONTAL is removed before LEFT_OF is added so the view
                                // is anchored left of the baseline instead of centred.
                                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                                params.addRule(RelativeLayout.LEFT_OF, R.id.invisible_base_line);
                                params.addRule(RelativeLayout.CENTER_VERTICAL);
                            } else {
                                ptzLocateView.setVisibility(View.GONE);
                            }
                        } else {
                            ptzLocateView.setVisibility(View.VISIBLE);
                        }
                        ptzLocateView.setPtzLocate(locateX, locateY);
                    }
                } else if (FunSDK.GetDevAbility(deviceIds[multiWinLayout.getSelectedId()], "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                    float locateX = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    float locateY = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    ptzLocateView.setPtzLocate(locateX, locateY);
                    ptzLocateView2.setPtzLocate(locateX, locateY);
                    // With changeCount at 2 only the second view shows; any other count shows the
                    // first.
                    if (changeCount == 2) {
                        ptzLocateView.setVisibility(View.GONE);
                        ptzLocateView2.setVisibility(View.VISIBLE);
                    } else {
                        ptzLocateView.setVisibility(View.VISIBLE);
                        ptzLocateView2.setVisibility(View.GONE);
                    }
                } else {
                    // Devices with neither ability show no locate view at all.
                    ptzLocateView.setVisibility(View.GONE);
                    ptzLocateView2.setVisibility(View.GONE);
                    ptzLocateView3.setVisibility(View.GONE);
                    ptzLocateBullet2View.setVisibility(View.GONE);
                }
            }
        } else {
            ptzLocateView.setVisibility(View.GONE);
            ptzLocateView2.setVisibility(View.GONE);
            ptzLocateView3.setVisibility(View.GONE);
            ptzLocateBullet2View.setVisibility(View.GONE);
        }
    }

    public void refreshBottomBar(boolean isStopFrame) {
        if (bottomFragment != null) {
            // Sound is updated only when the window layout is taller than it is wide; with no
            // fragment this does nothing.
            if (windowLayoutParams.width < windowLayoutParams.height) {
                this.bottomFragment.setPlaybackSound(hasWinChanged);
            }
        }
    }




    public boolean resetFlag;

    public MultiChnSplitWindows splitWindows;


    /**
     * Stays -1 until set. updateBottomPanel compares it with 1.125.
     */
    public float ratio = -1.0F;

    /**
     * 21 by default: the windowed layout with a small left window over a full-width right one.
     */
    public int mode = 21;

    /**
     * -1 means no full-screen split has been latched yet.
     */
    public int splitBack = -1;

    /**
     * Lays out the monitor view, the two extra play windows, the overlay and the fake bullet layer
     * from isFullScreen, the full-screen split index and mode. It writes into the existing
     * LayoutParams objects in place.
     */
    public final void showBulletPlaybackView() {
        Logger.d("tag1", "showBulletPlaybackView" + mode);
        // Nothing is laid out without split data and primaryPlayer2. The windowed path guards each use of
        // secondaryPlayer2 against null.
        if (splitWindows == null || primaryPlayer2 == null) {
            return;
        }
        splitWindowsLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
//        设置基本属性
        FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams fakeBulletParams = (RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomPanelParams = (RelativeLayout.LayoutParams) splitWindowsLayout.getLayoutParams();
        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftWindowLayout2.getLayoutParams();
        RelativeLayout.LayoutParams rightLayoutParams = (RelativeLayout.LayoutParams) rightWindowLayout.getLayoutParams();
        RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();

        RelativeLayout.LayoutParams overScalViewLayoutParams = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        int windowWidthX = windowWidth;
        float ratioX = 16 / 9f;
        // Height of one 16:9 window from the current width, truncated to int. A width of 1080
        // gives 1080 / 1.7778 = 607.
        int windowHeightX = (int) (windowWidth / ratioX);
        int padding = ScreenUtils.dp2px(this, 0.5f);
//全屏
        if (isFullScreen) {
            int fsWidth = ScreenUtils.getScreenWidth(this);
            int fsHeight = ScreenUtils.getScreenHeight(this);
            int fsWidthHalf = (fsWidth / 2);
            // Half the screen width and its 16:9 height frame the split layouts. A 2400 px wide
            // screen gives 1200 and 675.
            int fsHeightHalf = (int) (fsWidthHalf / ratioX);
            //设置父布局宽
            parentLayoutParams.width = fsWidth;
            List<MultiChnSplitWindows.SplitWindows> splitWindows2 = splitWindows.getFull();
            // Full screen needs at least one split entry. With a null or empty list, the method
            // returns after only the visibility and parent width changes above.
            if (splitWindows2 == null || splitWindows2.size() <= 0 || splitWindows2.get(0) == null) {
                return;
            }
            // splitBack is latched from the first full-screen split only while it still holds -1.
            // Later calls keep that value even if getFull() reports another index, so whatever
            // sets it back to -1 decides when a new split is picked up.
            if (splitBack == -1) {
                splitBack = splitWindows2.get(0).getSplitIndex();
            }
            // Split index 23 keeps both extra windows and branches again on splitBack. Any index
            // other than 23 or 10 leaves the layout as the steps above set it.
            if (splitWindows2.get(0).getSplitIndex() == 23) {
                bottomPanelParams.height = fsHeight;
                float leftTranslationZ = leftWindowLayout2.getTranslationZ();
                float rightTranslationZ = rightWindowLayout.getTranslationZ();
                float monitorTranslationZ = findViewById(R.id.rl_monitor_view).getTranslationZ();
                float bulletTranslationZ = extraPlayLayout.getTranslationZ();

                leftWindowLayout2.setVisibility(View.VISIBLE);
                rightWindowLayout.setVisibility(View.VISIBLE);
                lineVertical.setVisibility(View.VISIBLE);
                findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                primaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                secondaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                if (splitBack == 23) {
                    int border = ScreenUtils.dp2px(this, 2);
                    if (mode == 212) {
                        // The small window is a third of the half-screen frame plus border. With
                        // border/2 padding on each side, the video inside is exactly a third:
                        // 1200 / 3 + 6 = 406 px wide at 3x density. The bottom margin adds (fsHeight -
                        // fsHeightHalf) / 2 to lift the window to the lower edge of the centered
                        // 16:9 area, e.g. (1080 - 675) / 2 = 202.
                        rightLayoutParams.width = fsWidthHalf / 3 + border;
                        rightLayoutParams.height = fsHeightHalf / 3 + border;
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        rightWindowLayout.setPadding(border / 2, border / 2, border / 2, border / 2);
                        rightLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10) + (fsHeight - fsHeightHalf) / 2);
                        leftLayoutParams.width = fsWidthHalf;
                        leftLayoutParams.height = fsHeight;
                        leftLayoutParams.setMargins(0, 0, 0, 0);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        leftLayoutParams.removeRule(RelativeLayout.BELOW);
                        leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Raising the right window above the left keeps the small window drawn
                        // over the large one. The check stops it from climbing again on repeated
                        // calls.
                        if (leftTranslationZ >= rightTranslationZ) {
                            rightWindowLayout.setTranslationZ(leftTranslationZ + 1);
                        }
                        if (secondaryPlayer2 instanceof LocalFileItem) {
                            secondaryPlayer2.refreshPlayView();
                        }
                        primaryPlayer2.updateZoom(primaryPlayer2.getZoomRatio(), 1, leftLayoutParams.width, leftLayoutParams.height);
                        if (secondaryPlayer2 != null) {
                            // The lens size is the window size minus border, the area left inside
                            // the border/2 padding.
                            secondaryPlayer2.setLensPos(rightLayoutParams.width - border, rightLayoutParams.height - border);
                        }
                        // Both play views are hidden and shown again in one pass. They end
                        // visible, but each goes through a visibility change after the resize
                        // above.
                        primaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        secondaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        primaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                        secondaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
                    } else {
                        leftLayoutParams.width = fsWidthHalf / 3 + border;
                        leftLayoutParams.height = fsHeightHalf / 3 + border;
                        leftLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10) + (fsHeight - fsHeightHalf) / 2);
                        leftWindowLayout2.setPadding(border / 2, border / 2, border / 2, border / 2);
                        rightWindowLayout.setPadding(0, 0, 0, 0);
                        rightLayoutParams.width = fsWidthHalf;
                        rightLayoutParams.height = fsHeight;
                        rightLayoutParams.setMargins(0, 0, 0, 0);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        rightLayoutParams.removeRule(RelativeLayout.BELOW);
                        rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // The right window drops below the left, floored at 0. If the left is
                        // already at 0, both end at 0 and drawing order falls back to child order
                        // in the parent.
                        if (rightTranslationZ > leftTranslationZ) {
                            rightWindowLayout.setTranslationZ(Math.max(0, leftTranslationZ - 1));
                        }
                        if (primaryPlayer2 instanceof LocalFileItem) {
                            primaryPlayer2.refreshPlayView();
                        }
                        if (resetFlag) {
                            resetFlag = false;
                        }
                        primaryPlayer2.setLensPos(leftLayoutParams.width - border, leftLayoutParams.height - border);
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.updateZoom(secondaryPlayer2.getZoomRatio(), 1, rightLayoutParams.width, rightLayoutParams.height);
                        }
                    }

                    //根据透明层级调节顺序
                    if (monitorTranslationZ < bulletTranslationZ) {
                        extraPlayLayout.setTranslationZ(Math.max(0, monitorTranslationZ - 1));
                    }
                    fakeBulletParams.width = fsWidth;
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The monitor view takes the right half at full height. currentPlayer2 is resized
                    // to match using the zoom ratio of the selected window's player, so
                    // getSelectedId() must index into players.
                    rlLayoutParams.width = fsWidth / 2;
                    rlLayoutParams.height = fsHeight;
                    currentPlayer2.updateZoom(players[multiWinLayout.getSelectedId()].getZoomRatio(), 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                    //正中
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    overScalViewLayoutParams.height = fsHeightHalf;
                    lineVertical.setVisibility(View.VISIBLE);
                } else if (splitBack == 230) {
                    if (mode == 212) {
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        leftLayoutParams.width = fsWidth;
                        leftLayoutParams.height = fsHeight;
                        leftLayoutParams.setMargins(0, 0, 0, 0);
                        leftLayoutParams.removeRule(RelativeLayout.BELOW);
                        leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (leftTranslationZ >= rightTranslationZ) {
                            rightWindowLayout.setTranslationZ(leftTranslationZ + 1);
                        }
                        primaryPlayer2.updateZoom(primaryPlayer2.getZoomRatio(), 1, leftLayoutParams.width, leftLayoutParams.height);
                        rightWindowLayout.setVisibility(View.GONE);
                        secondaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        if (secondaryPlayer2 instanceof LocalFileItem) {
                            secondaryPlayer2.refreshPlayView();
                        }
                    } else {
                        rightWindowLayout.setPadding(0, 0, 0, 0);
                        rightLayoutParams.width = fsWidth;
                        rightLayoutParams.height = fsHeight;
                        rightLayoutParams.setMargins(0, 0, 0, 0);
                        rightLayoutParams.removeRule(RelativeLayout.BELOW);
                        rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (rightTranslationZ > leftTranslationZ) {
                            rightWindowLayout.setTranslationZ(Math.max(0, leftTranslationZ - 1));
                        }
                        if (resetFlag) {
                            resetFlag = false;
                        }
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.updateZoom(secondaryPlayer2.getZoomRatio(), 1, rightLayoutParams.width, rightLayoutParams.height);
                        }
                        leftWindowLayout2.setVisibility(View.GONE);

                        primaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                        if (primaryPlayer2 instanceof LocalFileItem) {
                            primaryPlayer2.refreshPlayView();
                        }

                    }
                    lineVertical.setVisibility(View.GONE);
                    fakeBulletParams.width = fsWidth;
                    findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                    //根据透明层级调节顺序
                    if (monitorTranslationZ > bulletTranslationZ) {
                        extraPlayLayout.setTranslationZ(monitorTranslationZ + 1);
                    }

                    if (currentPlayer2 instanceof LocalFileItem) {
                        currentPlayer2.refreshPlayView();
                    }
                } else if (splitBack == 231) {
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = fsWidth;
                    rlLayoutParams.height = fsHeight;
                    lineVertical.setVisibility(View.GONE);
                    fakeBulletParams.width = 0;
                    leftWindowLayout2.setVisibility(View.GONE);
                    rightWindowLayout.setVisibility(View.GONE);
                    findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                    //根据透明层级调节顺序
                    if (monitorTranslationZ < bulletTranslationZ) {
                        extraPlayLayout.setTranslationZ(Math.max(0, monitorTranslationZ - 1));
                    }
                    primaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                    secondaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                    if (primaryPlayer2 instanceof LocalFileItem) {
                        primaryPlayer2.refreshPlayView();
                    }
                    if (secondaryPlayer2 instanceof LocalFileItem) {
                        secondaryPlayer2.refreshPlayView();
                    }

                }
            } else if (splitWindows2.get(0).getSplitIndex() == 10) {
                boolean isFishFull = isFishEyeEnabled();
                rightWindowLayout.setVisibility(View.GONE);
                fakeBulletParams.width = fsWidth;
                bottomPanelParams.height = fsHeight;
                leftLayoutParams.width = fsWidthHalf;
                leftLayoutParams.height = fsHeight;
                if (isFishFull) {
                    fakeBulletParams.width = fsWidthHalf;
                    fakeBulletParams.removeRule(RelativeLayout.BELOW);
                    fakeBulletParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                } else {
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                rlLayoutParams.width = fsWidthHalf;
                rlLayoutParams.height = fsHeight;
                leftWindowLayout2.setPadding(0, 0, 0, 0);
                primaryPlayer2.updateZoom(primaryPlayer2.getZoomRatio(), 1, leftLayoutParams.width, leftLayoutParams.height);
                overScalViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                overScalViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                overScalViewLayoutParams.height = fsHeightHalf;
                lineVertical.setVisibility(View.GONE);

            }

        } else {
            // Default width for the fake bullet layer in windowed mode. The fisheye case of mode
            // 11 overrides it with MATCH_PARENT.
            fakeBulletParams.width = windowWidthX;
            //非全屏
            leftWindowLayout2.setVisibility(View.VISIBLE);
            rightWindowLayout.setVisibility(View.VISIBLE);
            primaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
            if (secondaryPlayer2 != null) {
                secondaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            parentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Mode 11 shows the left window only. The panel is one 16:9 height and windowLayoutParams is two
            // (1080 wide gives 607 and 1214). With fisheye, the fake bullet layer sits below the
            // monitor view and the left window gets top padding instead of bottom padding.
            if (mode == 11) {
                boolean isFishCut = isFishEyeEnabled();
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.getVideoWnd().getPlayView(0).setVisibility(View.GONE);
                }
                rightWindowLayout.setVisibility(View.GONE);
                bottomPanelParams.height = windowHeightX;
                windowLayoutParams.height = 2 * windowHeightX;
                leftLayoutParams.width = windowWidthX;
                leftLayoutParams.height = windowHeightX;
                if (isFishCut) {
                    fakeBulletParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    fakeBulletParams.addRule(RelativeLayout.BELOW, R.id.rl_monitor_view);
                    fakeBulletParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.removeRule(RelativeLayout.BELOW);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    rlLayoutParams.width = windowWidthX;
                    rlLayoutParams.height = windowHeightX;
                    leftWindowLayout2.setPadding(0, padding, 0, 0);
                } else {
                    rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    leftWindowLayout2.setPadding(0, 0, 0, padding);
                }
                // The lens height leaves out the 0.5 dp padding set on the window.
                primaryPlayer2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                lineVertical.setVisibility(View.GONE);
            } else if (mode == 20) {
                bottomPanelParams.height = 2 * windowHeightX;
                windowLayoutParams.height = 3 * windowHeightX;
                leftLayoutParams.width = windowWidthX;
                leftLayoutParams.height = windowHeightX;
                leftLayoutParams.setMargins(0, 0, 0, 0);
                rightLayoutParams.width = windowWidthX;
                rightLayoutParams.height = windowHeightX;
                rightLayoutParams.setMargins(0, 0, 0, 0);
                primaryPlayer2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.setLensPos(rightLayoutParams.width, rightLayoutParams.height - padding);
                }
                leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightLayoutParams.addRule(RelativeLayout.BELOW, leftWindowLayout2.getId());
                rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                rightWindowLayout.setPadding(0, 0, 0, padding);
                lineVertical.setVisibility(View.GONE);
            } else {
                // Modes 21 and 212 lay a one-third window over a full-width one: 212 makes the
                // right window small, 21 the left. Sizes follow width / 3 + gap, e.g. 1080 / 3 + 6
                // = 366 by 607 / 3 + 6 = 208 at 3x density.
                if (mode == 21 || mode == 212) {
                    bottomPanelParams.height = windowHeightX;
                    windowLayoutParams.height = 2 * windowHeightX;
                    int gap = ScreenUtils.dp2px(this, 2);
                    float leftTranslationZ = leftWindowLayout2.getTranslationZ();
                    float rightTranslationZ = rightWindowLayout.getTranslationZ();
                    if (mode == 212) {
                        //画中画
                        if (leftTranslationZ >= rightTranslationZ) {
                            // The sub player's view is refreshed only when the z order actually
                            // changes.
                            rightWindowLayout.setTranslationZ(leftTranslationZ + 1);
                            if (secondaryPlayer2 != null) {
                                secondaryPlayer2.refreshPlayView();
                            }
                        }
                        rightLayoutParams.width = windowWidthX / 3 + gap;
                        rightLayoutParams.height = windowHeightX / 3 + gap;
                        rightLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                        rightWindowLayout.setPadding(gap / 2, gap / 2, gap / 2, gap / 2);
                        leftLayoutParams.width = windowWidthX;
                        leftLayoutParams.height = windowHeightX;
                        leftLayoutParams.setMargins(0, 0, 0, 0);
                        leftWindowLayout2.setPadding(0, 0, 0, padding);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        leftLayoutParams.removeRule(RelativeLayout.BELOW);
                        leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        primaryPlayer2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.setLensPos(rightLayoutParams.width - gap, rightLayoutParams.height - gap);
                        }
                    } else {
                        //根据透明层级调节顺序
                        if (rightTranslationZ >= leftTranslationZ) {
                            // Mirror case: the left window must stay on top, so the right one is
                            // lowered (not below 0) and primaryPlayer2 is refreshed.
                            rightWindowLayout.setTranslationZ(Math.max(0, leftTranslationZ - 1));
                            primaryPlayer2.refreshPlayView();
                        }
                        leftLayoutParams.width = windowWidthX / 3 + gap;
                        leftLayoutParams.height = windowHeightX / 3 + gap;
                        leftLayoutParams.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                        leftWindowLayout2.setPadding(gap / 2, gap / 2, gap / 2, gap / 2);
                        rightLayoutParams.width = windowWidthX;
                        rightLayoutParams.height = windowHeightX;
                        rightLayoutParams.setMargins(0, 0, 0, 0);
                        rightWindowLayout.setPadding(0, 0, 0, padding);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                        rightLayoutParams.removeRule(RelativeLayout.BELOW);
                        rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        primaryPlayer2.setLensPos(leftLayoutParams.width - gap, leftLayoutParams.height - gap);
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.setLensPos(rightLayoutParams.width, rightLayoutParams.height - padding);
                        }
                    }
                    rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    lineVertical.setVisibility(View.GONE);

                } else if (mode == 22) {
                    int mHeight = windowHeightX / 2;
                    bottomPanelParams.height = mHeight;
                    windowLayoutParams.height = windowHeightX + mHeight;
                    leftLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    leftLayoutParams.width = windowWidthX / 2;
                    leftLayoutParams.height = mHeight;
                    leftLayoutParams.setMargins(0, 0, 0, 0);
                    rightLayoutParams.width = windowWidthX / 2;
                    rightLayoutParams.height = mHeight;
                    rightLayoutParams.setMargins(0, 0, 0, 0);
                    rightLayoutParams.removeRule(RelativeLayout.BELOW);
                    rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rightLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    rlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    rlLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    primaryPlayer2.setLensPos(leftLayoutParams.width, leftLayoutParams.height - padding);
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.setLensPos(rightLayoutParams.width, rightLayoutParams.height - padding);
                    }
                    leftWindowLayout2.setPadding(0, 0, 0, padding);
                    rightWindowLayout.setPadding(0, 0, 0, padding);
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    overScalViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    overScalViewLayoutParams.height = bottomPanelParams.height;
                    lineVertical.setVisibility(View.VISIBLE);
                }
            }
            // Only the windowed path refreshes the bottom panel. Modes other than 11, 20, 21, 212
            // and 22 get only the shared visibility and width changes above.
            updateBottomPanel();
        }

    }

    /**
     * The PTZ pad's directions (0 up to 3 right) go to the bottom fragment's PTZ, which minds the
     * device's reversed axes; zoom and focus (8 to 11) to the selected window.
     */
    @Override
    public void onPtzControl(int direction, boolean stop) {
        if (direction < 8 && bottomFragment != null) {
            bottomFragment.monitorFragment.onPtzControl(direction, stop);
        } else {
            setPtzControl(direction, stop);
        }
    }

    @Override
    public void setPtzControl(int controlId, boolean exec) {
        // Ids 8 to 11 map to zoom out, zoom in, focus far and focus near on the selected window's
        // PTZ controller, with exec passed through. Any other id is ignored.
        if (controlId == 8) {
            players[multiWinLayout.getSelectedId()].getPtzController().setZoomOut(exec);
        } else if (controlId == 9) {
            players[multiWinLayout.getSelectedId()].getPtzController().setZoomIn(exec);
        } else if (controlId == 10) {
            players[multiWinLayout.getSelectedId()].getPtzController().setFocusFar(exec);
        } else if (controlId == 11) {
            players[multiWinLayout.getSelectedId()].getPtzController().setFocusNear(exec);
        }
    }

    /**
     * 切换预览
     */
    public void switchPreview(String devId, boolean isPlaying) {
        Intent intent;
        // When playing, only the selected channel is stopped and marked stopped, and the activity
        // stays open.
        if (isPlaying) {
            players[multiWinLayout.getSelectedId()].stopPlay();
            players[multiWinLayout.getSelectedId()].setPlayStoppedState();
        } else {
            intent = new Intent(this, NotPreviewActivity.class);
            intent.putExtra("devIds", deviceIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devId", devId);
            // The current device is set before the new activity starts, and this activity finishes
            // right after starting it.
            DataCenter.getInstance().setCurrentDevId(devId);
            startActivity(intent);
            finish();
        }
    }

    //底部面板状态更新
    public final void updateBottomPanel() {
        // windowLayoutParams.height is set to multiples of the 16:9 window height, so this branch is taken
        // once the stacked windows are taller than they are wide. If windowLayoutParams.width holds
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2), the test is true for any positive height.
        if (windowLayoutParams.width < windowLayoutParams.height) {
            btnWiper.setVisibility(View.VISIBLE);
            btnCheckSecond.setVisibility(View.VISIBLE);
            alarmViewUpButton.setVisibility(View.VISIBLE);
            // Tall layout: the extra buttons are shown and the bottom fragment switches to 4. Full
            // screen follows the check state of btnCheckSecond in playback mode, or btnWiper
            // otherwise.
            bottomFragment.setMonitorSplit(4);
            setFullScreen((isPlaybackMode ? btnCheckSecond : btnWiper).isBtnChecked());
            Logger.d("tag2", "展开");
        } else {
            // This check must run before btnWiper is hidden below. A visible wiper button marks
            // that the tall layout was showing, and only then is full screen switched off on the
            // way to the wide layout.
            if (btnWiper.getVisibility() == View.VISIBLE) {
                setFullScreen(false);
            }
            btnWiper.setVisibility(View.GONE);
            btnCheckSecond.setVisibility(View.GONE);
            // 1.125 is exact in binary floating point, so this float comparison is exact. The
            // alarm button is left as it was only while the ratio is 1.125 and the VR view is
            // showing.
            if (ratio != 1.125 || vrImageView.getVisibility() != View.VISIBLE) {

                alarmViewUpButton.setVisibility(View.GONE);
            }
            bottomFragment.setMonitorSplit(3);
        }

    }

    // Sets the light/alert menu text from the device's abilities
    public final void updateLightMenu(int index) {
        String devId = players[index].getDeviceId();
        // Any one of the three light abilities counts, and 0 or below means unsupported. The alert
        // ability adds "/" and the alert text. With neither ability, the label is left as it was.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportCameraWhiteLight") > 0 || FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoubleLightBoxCamera") > 0 || FunSDK.GetDevAbility(devId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
                bottomFragment.setMonitorQuality(FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert"));
            } else {
                bottomFragment.setMonitorQuality(FunSDK.TS("TR_Monitor_Fun_Light"));
            }
        } else if (FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0) {
            bottomFragment.setMonitorQuality(FunSDK.TS("TR_Alert"));
        }
    }

    public ButtonCheck btnCheck;

    public ArcProgressBar arcPb;

    public boolean isToPlayBack;

    public boolean isToAlarmMsg;

    public ChannelWindow[] channelViews;


    public boolean extraFlag;

    /**
     * Sizes and places the two player windows, their PTZ locate overlays, the bullet layout and
     * the bottom panel for the current mode. It does nothing until splitWindowsConfig is set. Full
     * screen uses splitIndex; portrait uses windowMode.
     */
    public final void showBulletView() {
        Logger.d("tag1", "showBulletView" + windowMode);

        if (splitWindowsConfig == null)
            return;

        splitWindowsLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        final FrameLayout.LayoutParams lpMonitor = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();

        final RelativeLayout.LayoutParams lpFakeBullet = (RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams();
        final RelativeLayout.LayoutParams lpBtm = (RelativeLayout.LayoutParams) splitWindowsLayout.getLayoutParams();
        final RelativeLayout.LayoutParams lpMultiWin1 = (RelativeLayout.LayoutParams) bulletWindows1.getLayoutParams();
        final RelativeLayout.LayoutParams lpMultiWin2 = (RelativeLayout.LayoutParams) bulletWindows2.getLayoutParams();
        final RelativeLayout.LayoutParams lpRlMonitor = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        final RelativeLayout.LayoutParams lpOverlay = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        final RelativeLayout.LayoutParams lpMainPlay = (RelativeLayout.LayoutParams) mainPlayLayout.getLayoutParams();
        final RelativeLayout.LayoutParams lpEmptyView1 = (RelativeLayout.LayoutParams) ptzLocateView.getLayoutParams();
        // These are the views' live LayoutParams objects, changed in place, so rules added in one
        // mode stay until another branch removes them. Each branch therefore clears the BELOW,
        // ALIGN_PARENT_* and CENTER_* rules that another mode may have left behind.
        final RelativeLayout.LayoutParams lpEmptyView2 = (RelativeLayout.LayoutParams) ptzLocateView3.getLayoutParams();

        // Every window height derives from a 16:9 frame. A 1080 px windowWidth gives onePlayHeight
        // 607 (1080 / 1.7777778 = 607.5, truncated).
        int onePlayHeight = (int) (windowWidth / 1.7777778f);
        int splitSize = ScreenUtils.dp2px(this, 0.5f);
        if (isFullScreen) {   // 全屏分割
            final int screenWidth = ScreenUtils.getScreenWidth(this);
            final int screenHeight = ScreenUtils.getScreenHeight(this);

            lpMonitor.width = screenWidth;
            int halfWidth = screenWidth / 2;
            int halfHeight = (int) (halfWidth / 1.7777778f);

            List<MultiChnSplitWindows.SplitWindows> full = splitWindowsConfig.getFull();
            if (full != null && full.size() > 0 && full.get(0) != null) {

                // -1 means no full-screen split has been chosen yet. Only then is the first
                // configured entry's index adopted, so later calls keep the split the user
                // switched to.
                if (splitIndex == -1) {    // 目前已在全屏分割模式，（为全屏分割模式初始化赋值）
                    splitIndex = full.get(0).getSplitIndex();
                }

                final float z = findViewById(R.id.rl_monitor_view).getTranslationZ();
                final float bulletZ = extraPlayLayout.getTranslationZ();

                // The outer test reads the first configured entry, but the sub-layout is picked by
                // the current splitIndex. With 23 configured, splitIndex may be 23, 230 or 231.
                if (full.get(0).getSplitIndex() == 23) {   // 全屏，画中画
                    final int borderWidth = ScreenUtils.dp2px(this, 2f);
                    // splitWindowsLayout
                    lpBtm.height = screenHeight;
                    // multi1
                    lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    // The inset window is a third of the half-screen frame plus the border, and
                    // the border is split into padding on all four sides. With halfWidth 1200 and
                    // a 6 px border, the width is 406 and the padding is 3 on each side.
                    lpMultiWin1.width = halfWidth / 3 + borderWidth;
                    lpMultiWin1.height = halfHeight / 3 + borderWidth;
                    // The bottom margin lifts the inset off the letterbox so it sits 10dp above
                    // the bottom edge of the vertically centred 16:9 frame. With screenHeight 1080
                    // and halfHeight 675, the margin is 202 px plus 10dp.
                    lpMultiWin1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f) + (screenHeight - halfHeight) / 2);
                    bulletWindows1.setPadding((borderWidth) / 2, (borderWidth) / 2,
                            (borderWidth) / 2, (borderWidth) / 2);
                    bulletWindows1.setVisibility(View.VISIBLE);
                    // empty view1
                    lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    // The PTZ locate view copies the inset's size and margins so it overlays
                    // exactly the same area.
                    lpEmptyView1.width = lpMultiWin1.width;
                    lpEmptyView1.height = lpMultiWin1.height;
                    lpEmptyView1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f) + (screenHeight - halfHeight) / 2);
                    lineVertical.setVisibility(View.VISIBLE);
                    if (splitIndex == 23) {
                        // multi2
                        lpMultiWin2.width = halfWidth;
                        lpMultiWin2.height = screenHeight;
                        lpMultiWin2.setMargins(0, 0, 0, 0);
                        bulletWindows2.setPadding(0, 0, 0, 0);
                        // empty view2
                        lpEmptyView2.width = halfWidth;
                        lpEmptyView2.height = halfHeight;
                        lpEmptyView2.setMargins(0, 0, 0, 0);
                        lpEmptyView2.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        lpEmptyView2.addRule(RelativeLayout.CENTER_VERTICAL);
                        lpEmptyView2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // fakeBullet
                        lpFakeBullet.width = screenWidth;

                        lpRlMonitor.removeRule(RelativeLayout.BELOW);
                        lpRlMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpRlMonitor.width = halfWidth;
                        lpRlMonitor.height = screenHeight;

                        bulletWindows2.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);

                        // The bullet layout is pushed behind the monitor view only when it is
                        // currently in front; an existing correct order is left unchanged.
                        if (z < bulletZ)
                            extraPlayLayout.setTranslationZ(z - 1.0f);

                        lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                        lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lpOverlay.height = halfHeight;
                        lineVertical.setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].updateWindowSize(channelViews[multiWinLayout.getSelectedId()].getAspectRatio(), 1,
                                ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                        lpMainPlay.width = halfWidth;
                        lpMainPlay.height = halfHeight;
                        if (isSupportScaleByApp() || isSupportScaleMultiLens())
                            scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                    } else if (splitIndex == 230) {
                        // multi2
                        lpMultiWin2.width = screenWidth;
                        lpMultiWin2.height = screenHeight;
                        lpMultiWin2.setMargins(0, 0, 0, 0);
                        bulletWindows2.setPadding(0, 0, 0, 0);

                        bulletWindows2.setVisibility(View.VISIBLE);

                        // empty view2
                        lpEmptyView2.width = (int) (screenHeight * secondaryPlayer.getAspectRatio());
                        lpEmptyView2.height = screenHeight;
                        lpEmptyView2.setMargins(0, 0, 0, 0);
                        lpEmptyView2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // multi1
                        bulletWindows1.setVisibility(View.GONE);
                        lineVertical.setVisibility(View.GONE);

                        lpFakeBullet.width = lpMultiWin2.width;

                        // Here the monitor view is hidden, so both the primary window and channel
                        // window 0 are told they are no longer shown.
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);

                        if (z > bulletZ)
                            extraPlayLayout.setTranslationZ(z + 1.0f);

                        if (primaryPlayer != null)
                            primaryPlayer.onWindowHidden();

                        if (channelViews[0] != null)
                            channelViews[0].onWindowHidden();

                    } else if (splitIndex == 231) {
                        lpRlMonitor.removeRule(RelativeLayout.BELOW);
                        lpRlMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpRlMonitor.width = screenWidth;
                        lpRlMonitor.height = screenHeight;
                        // multi2
                        bulletWindows2.setVisibility(View.GONE);
                        lpFakeBullet.width = 0;

                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);

                        // When the monitor view is in front, the bullet layout is raised one step
                        // above it.
                        if (z > bulletZ)
                            extraPlayLayout.setTranslationZ(z + 1.0f);

                        lpMainPlay.width = screenWidth;
                        lpMainPlay.height = screenHeight;
                    }

                    if (primaryPlayer != null) {
                        // The border is subtracted so the video fits inside the padding set on
                        // bulletWindows1.
                        primaryPlayer.setViewSize(lpMultiWin1.width - borderWidth, lpMultiWin1.height - borderWidth);
                    }
                    secondaryPlayer.updateWindowSize(secondaryPlayer.getAspectRatio(), 1, lpMultiWin2.width, lpMultiWin2.height);
                    // The half/full-screen placement was set above, so leftover portrait rules on
                    // the second window and its overlay are dropped here.
                    lpMultiWin2.removeRule(RelativeLayout.BELOW);
                    lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpEmptyView2.removeRule(RelativeLayout.BELOW);
                    lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    switchPlayView();
                    if (isSupportScaleByApp() || isSupportScaleMultiLens())
                        scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                } else if (splitIndex == 10) {
                    boolean isFishEye = isFishEyeEnabled();

                    bulletWindows2.setVisibility(View.GONE);
                    lpFakeBullet.width = screenWidth;

                    // splitWindowsLayout
                    lpBtm.height = screenHeight;
                    // multi1
                    lpMultiWin1.width = halfWidth;
                    lpMultiWin1.height = screenHeight;
                    // emptyView
                    lpEmptyView1.width = halfWidth;
                    lpEmptyView1.height = screenHeight;
                    lpEmptyView1.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // rlMonitor
                    if (isFishEye) {
                        lpFakeBullet.width = halfWidth;
                        lpFakeBullet.removeRule(RelativeLayout.BELOW);
                        lpFakeBullet.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        lpRlMonitor.removeRule(RelativeLayout.BELOW);

                    } else {
                        lpRlMonitor.removeRule(RelativeLayout.BELOW);
                        lpRlMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }

                    lpRlMonitor.width = halfWidth;
                    lpRlMonitor.height = screenHeight;
                    bulletWindows1.setPadding(0, 0, 0, 0);
                    primaryPlayer.updateWindowSize(primaryPlayer.getAspectRatio(), 1, lpMultiWin1.width, lpMultiWin1.height);

                    lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpOverlay.height = halfHeight;
                    lineVertical.setVisibility(View.GONE);

                    if (isSupportScaleByApp() || isSupportScaleMultiLens())
                        scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                }
            }
        } else {    // 竖屏

            lpFakeBullet.width = windowWidth;

            bulletWindows1.setVisibility(View.VISIBLE);
            bulletWindows2.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);

            lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // One player above the bottom area. The whole window is two 16:9 heights, for example
            // 607 + 607 = 1214 px.
            if (windowMode == 11) {
                boolean isFishEye = isFishEyeEnabled();

                bulletWindows2.setVisibility(View.GONE);

                lpBtm.height = onePlayHeight;
                windowLayoutParams.height = onePlayHeight * 2;

                lpMultiWin1.width = windowWidth;
                lpMultiWin1.height = onePlayHeight;

                lpEmptyView1.width = lpMultiWin1.width;
                lpEmptyView1.height = onePlayHeight;

                // rlMonitor
                if (isFishEye) {
                    lpFakeBullet.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpFakeBullet.addRule(RelativeLayout.BELOW, R.id.rl_monitor_view);
                    lpFakeBullet.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    lpRlMonitor.removeRule(RelativeLayout.BELOW);
                    lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    lpRlMonitor.width = windowWidth;
                    lpRlMonitor.height = onePlayHeight;
                    bulletWindows1.setPadding(0, splitSize, 0, 0);

                } else {
                    lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bulletWindows1.setPadding(0, 0, 0, splitSize);
                }

                // splitSize is taken off the height because bulletWindows1 reserves it as
                // padding for the divider line.
                primaryPlayer.setViewSize(lpMultiWin1.width, lpMultiWin1.height - splitSize);
                lineVertical.setVisibility(View.GONE);
            } else if (windowMode == 20) {   // 2分屏
                restorePlayViewDelayed();

                lpBtm.height = onePlayHeight * 2;
                windowLayoutParams.height = onePlayHeight * 3;

                lpMultiWin1.width = windowWidth;
                lpMultiWin1.height = onePlayHeight;
                lpMultiWin1.setMargins(0, 0, 0, 0);

                lpMultiWin2.width = windowWidth;
                lpMultiWin2.height = onePlayHeight;
                lpMultiWin2.setMargins(0, 0, 0, 0);

                bulletWindows1.setPadding(0, 0, 0, splitSize);
                bulletWindows2.setPadding(0, 0, 0, splitSize);

                primaryPlayer.setViewSize(lpMultiWin1.width, lpMultiWin1.height - splitSize);
                secondaryPlayer.setViewSize(lpMultiWin2.width, lpMultiWin2.height - splitSize);

                lpMultiWin1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMultiWin2.addRule(RelativeLayout.BELOW, bulletWindows1.getId());

                lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;

                lineVertical.setVisibility(View.GONE);

                lpEmptyView1.width = windowWidth;
                lpEmptyView1.height = onePlayHeight;
                lpEmptyView1.setMargins(0, 0, 0, 0);
                lpEmptyView2.width = windowWidth;
                lpEmptyView2.height = onePlayHeight;
                lpEmptyView2.setMargins(0, 0, 0, 0);
                ptzLocateView.setPadding(0, 0, 0, splitSize);
                ptzLocateView3.setPadding(0, 0, 0, splitSize);

                lpEmptyView1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                lpEmptyView2.addRule(RelativeLayout.BELOW, bulletWindows1.getId());
            } else if (windowMode == 22) {
                restorePlayViewDelayed();
                // Two players side by side. Each has half the width and half the 16:9 height, so
                // both keep 16:9; for 1080 px each is 540 x 303.
                int oneWndHeight = onePlayHeight / 2;

                lpBtm.height = oneWndHeight;
                windowLayoutParams.height = onePlayHeight + oneWndHeight;

                lpMultiWin1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin1.width = windowWidth / 2;
                lpMultiWin1.height = oneWndHeight;
                lpMultiWin1.setMargins(0, 0, 0, 0);

                lpMultiWin2.width = windowWidth / 2;
                lpMultiWin2.height = oneWndHeight;
                lpMultiWin2.removeRule(RelativeLayout.BELOW);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                lpMultiWin2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;

                bulletWindows1.setPadding(0, 0, 0, splitSize);
                bulletWindows2.setPadding(0, 0, 0, splitSize);

                primaryPlayer.setViewSize(lpMultiWin1.width, lpMultiWin1.height - splitSize);
                secondaryPlayer.setViewSize(lpMultiWin2.width, lpMultiWin2.height - splitSize);

                lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lpOverlay.height = oneWndHeight;
                lineVertical.setVisibility(View.VISIBLE);

                lpEmptyView1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView1.width = windowWidth / 2;
                lpEmptyView1.height = oneWndHeight;
                lpEmptyView1.setMargins(0, 0, 0, 0);
                lpEmptyView2.width = windowWidth / 2;
                lpEmptyView2.height = oneWndHeight;

                lpEmptyView2.removeRule(RelativeLayout.BELOW);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                lpEmptyView2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ptzLocateView.setPadding(0, 0, 0, splitSize);
                ptzLocateView3.setPadding(0, 0, 0, splitSize);
            } else if (windowMode == 21 || windowMode == 212) {
                lpBtm.height = onePlayHeight;
                windowLayoutParams.height = onePlayHeight * 2;

                int splitSize4 = ScreenUtils.dp2px(this, 2f);
                lpMultiWin1.width = windowWidth / 3 + splitSize4;
                lpMultiWin1.height = onePlayHeight / 3 + splitSize4;
                lpMultiWin1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f));

                bulletWindows1.setPadding((splitSize4) / 2, (splitSize4) / 2,
                        (splitSize4) / 2, (splitSize4) / 2);

                bulletWindows2.setPadding(0, 0, 0, splitSize);
                lpMultiWin2.width = windowWidth;
                lpMultiWin2.height = onePlayHeight;
                lpMultiWin2.setMargins(0, 0, 0, 0);

                lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_START);

                lpMultiWin2.removeRule(RelativeLayout.BELOW);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                primaryPlayer.setViewSize(lpMultiWin1.width - splitSize4, lpMultiWin1.height - splitSize4);
                secondaryPlayer.setViewSize(lpMultiWin2.width, lpMultiWin2.height - splitSize);

                // Called after both players have their new sizes.
                switchPlayView();
                lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;

                lineVertical.setVisibility(View.GONE);

                lpEmptyView1.width = windowWidth / 3 + splitSize4;
                lpEmptyView1.height = lpMultiWin1.height;
                lpEmptyView1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f));
                ptzLocateView.setPadding((splitSize4) / 2, (splitSize4) / 2,
                        (splitSize4) / 2, (splitSize4) / 2);
                ptzLocateView3.setPadding(0, 0, 0, splitSize);
                lpEmptyView2.width = windowWidth;
                lpEmptyView2.height = onePlayHeight;
                lpEmptyView2.setMargins(0, 0, 0, 0);

                lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_START);

                lpEmptyView2.removeRule(RelativeLayout.BELOW);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // splitWindowsLayout's params object is assigned to bottomLayout as well, so the two views
            // hold the same instance afterwards.
            bottomLayout.setLayoutParams(lpBtm);

            lpMainPlay.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpMainPlay.height = ViewGroup.LayoutParams.MATCH_PARENT;
            updateBottomPanel();
        }

        // The layout sizes changed, so every player's zoom is reset to 0.
        if (channelViews[multiWinLayout.getSelectedId()] != null) {
            channelViews[multiWinLayout.getSelectedId()].setZoomScale(0.0f);
        }

        if (primaryPlayer != null) {
            primaryPlayer.setZoomScale(0.0f);
        }

        if (secondaryPlayer != null) {
            secondaryPlayer.setZoomScale(0.0f);
        }

        // Run last so the PTZ locate views use the sizes set above.
        refreshPtzLocate();
    }

    public void updateBubbleVisibility(boolean visibility) {
        // Java evaluates && before ||. The bar is hidden whenever isPlaybackMode is false, and in
        // playback mode it is hidden only when visibility is false and the activity is not in live
        // mode.
        seekBar.setVisibility(!visibility && !isLiveMode() || !isPlaybackMode ? View.GONE : View.VISIBLE);
    }

    /**
     * The AppBindFlag config is requested only when the device reports support and DeviceHelper
     * says a bind check is due. A null bean skips the request.
     */
    public final void checkAppBindFlag(String deviceId, SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null
                && systemFunctionBean.OtherFunction.SupportAppBindFlag
                && DeviceHelper.isBindCheckNeeded(this, deviceId)) {
            FunSDK.DevGetConfigByJson(getUserId(), deviceId, "General.AppBindFlag", 1024, -1, 8000, 0);
        }
    }

    /**
     * Needs at least one entry in deviceIds, because the first one is the device passed to the
     * fragment and set as current in DataCenter. The same fragment instance is reused across
     * calls.
     */
    public final void showBottomFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (bottomFragment == null) {
            bottomFragment = new MonitorBottomFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceIds[0]);
        DataCenter.getInstance().setCurrentDevId(deviceIds[0]);

        // 判断是否有带其他Flag跳转过来，进行标记后通知到播放子Fragment进行处理。
        Intent intent = getIntent();
        // The jump flags are read again from the launch intent on every call, so they follow
        // whichever intent the activity currently holds.
        isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
        isToAlarmMsg = intent.getBooleanExtra("isToAlarmMsg", false);
        if (isToPlayBack) {
            bundle.putBoolean("isToPlayBack", true);
            bundle.putInt("chnId", intent.getIntExtra("chnId", 0));
            bundle.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
            bundle.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
            bundle.putBoolean("isPlayAsSoon", intent.getBooleanExtra("isPlayAsSoon", false));
            // If both flags are set, the alarm branch runs second. playMode ends as 0x02 and chnId
            // is overwritten.
            playMode = 0x01;
        }
        if (isToAlarmMsg) {
            bundle.putBoolean("isToAlarmMsg", true);
            bundle.putInt("chnId", intent.getIntExtra("chnId", 0));
            bundle.putString("alarmTime", intent.getStringExtra("alarmTime"));
            bundle.putString("couldState", intent.getStringExtra("couldState"));
            playMode = 0x02;
        }

        // The bundle and listeners are set again each time, including on a reused fragment.
        bottomFragment.setArguments(bundle);
        bottomFragment.setPanelExpanded(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        bottomFragment.setDeviceId(deviceIds[0]);
        bottomFragment.setOnPlayerReadyListener((flag) -> onPlayerReady(flag));

        // The fragment is added once under its class-name tag. After that, the transaction is
        // committed only when isHidden() returns true; otherwise it is never committed and has no
        // effect.
        if (manager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            beginTransaction
                    .add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName())
                    .commit();
        } else if (bottomFragment.isHidden()) {
            beginTransaction
                    .show(bottomFragment)
                    .commit();
        }
    }

    /**
     * Delivered on the main thread, so it can touch the play windows directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassEvent event) {
        // The helper is told about every event before any filtering, including events with an
        // empty device id.
        PasswordRetryHelper.onRetry(event.getDevId());
        if (TextUtils.isEmpty(event.getDevId())) {
            return;
        }
        if (deviceIds == null || deviceIds.length <= 0) {
            return;
        }
        if (channelWindows == null || channelWindows.length <= 0 || channelWindows[0] == null) {
            return;
        }
        // Only the first device's window 0 is retried, and only when the event names that device
        // and its first channel supports retry.
        if (!event.getDevId().equals(deviceIds[0])) {
            return;
        }
        if (!DevTypeHelper.isSupportRetry(devTypes[0])) {
            return;
        }
        channelWindows[0].retryLogin(splitCallback);
    }

    public boolean isWindowSwapped;

    /**
     * Lays out the two playback windows, the live monitor view, the overlay and the fake-bullet
     * layer. The layout depends on alarmShowing, isFullScreen, windowMode and splitIndex. Most
     * LayoutParams are mutated in place. In full screen the first call may also set splitIndex.
     */
    public final void showFakeBulletPlaybackView() {
        Logger.d("tag1", "showFakeBulletPlaybackView:" + windowMode);
        splitWindowsLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        extraPlayLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams lpFakeBullet = (RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpBottomPanel = (RelativeLayout.LayoutParams) splitWindowsLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpPlayback1 = (RelativeLayout.LayoutParams) leftWindowLayout2.getLayoutParams();
        RelativeLayout.LayoutParams lpPlayback2 = (RelativeLayout.LayoutParams) rightWindowLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpMonitor = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams lpOverlay = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        // Height of a 16:9 window at the current width. For example, windowWidth 1080 gives 607,
        // after truncating 607.5.
        int height = (int) (windowWidth / 1.7777778f);
        // A thin bottom padding under each portrait window. setWindowSize subtracts it, so the
        // video ends above it.
        int padding = ScreenUtils.dp2px(this, 0.5f);
        // This check comes before the full-screen check. While an alarm is showing and the current
        // player is not playing, the playback area is collapsed whatever the full-screen state.
        if (alarmShowing && !currentPlayer2.isPlaying()) {
            lpBottomPanel.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero height and GONE together take the bottom panel out of the layout. Unlike most
            // params here, these are set back on the view explicitly.
            lpBottomPanel.height = 0;
            splitWindowsLayout.setLayoutParams(lpBottomPanel);
            splitWindowsLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            windowLayoutParams.height = height * 2;
            lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
            lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
            adjustVideoScale();
        } else if (isFullScreen) {
            int width = ScreenUtils.getScreenWidth(MonitorActivity.this);
            int fullHeight = ScreenUtils.getScreenHeight(MonitorActivity.this);
            int halfWidth = width / 2;
            // The same 16:9 rule applied to half the screen width. For example, width 2400 gives
            // halfWidth 1200 and halfHeight 675.
            int halfHeight = (int) (halfWidth / 1.7777778f);
            lpParent.width = width;
            // -1 means no full-screen split has been chosen yet. The default is picked only once;
            // later calls keep whatever value splitIndex already holds.
            if (splitIndex == -1) {
                if (windowMode == 0) {
                    splitIndex = 10;
                } else {
                    splitIndex = 23;
                }
            }
            lpBottomPanel.height = fullHeight;
            // Elevations are read once, before any changes, and the comparisons below use these
            // snapshots.
            float zPlay1 = leftWindowLayout2.getTranslationZ();
            float zPlay2 = rightWindowLayout.getTranslationZ();
            float zMonitor = findViewById(R.id.rl_monitor_view).getTranslationZ();
            float zFakeBullet = extraPlayLayout.getTranslationZ();
            leftWindowLayout2.setVisibility(View.VISIBLE);
            rightWindowLayout.setVisibility(View.VISIBLE);
            lineVertical.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            if (windowMode == 0) { // 单窗口
                if (currentPlayer2.isPlaying()) {
                    // The primary playback fills the left half at full height, and the monitor
                    // view is pinned to the right half.
                    if (splitIndex == 10) { //左移
                        if (primaryPlayer2 != null) {
                            primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        }
                        rightWindowLayout.setVisibility(View.GONE);
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                        }
                        lpFakeBullet.width = width;
                        lpBottomPanel.height = fullHeight;
                        lpPlayback1.width = halfWidth;
                        lpPlayback1.height = fullHeight;
                        lpMonitor.removeRule(RelativeLayout.BELOW);
                        lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpMonitor.width = halfWidth;
                        lpMonitor.height = fullHeight;
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                        lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lpOverlay.height = halfHeight;
                        lineVertical.setVisibility(View.GONE);
                    } else if (splitIndex == 100) { //放大
                        lpFakeBullet.width = width;
                        lpPlayback1.width = width;
                        lpPlayback1.height = fullHeight;
                        lpPlayback1.setMargins(0, 0, 0, 0);
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        leftWindowLayout2.setVisibility(View.VISIBLE);
                        if (primaryPlayer2 != null) {
                            primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        }
                        rightWindowLayout.setVisibility(View.GONE);
                        lineVertical.setVisibility(View.GONE);
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        // Raise the fake-bullet layer above the monitor view so the enlarged
                        // playback window covers the screen.
                        if (zMonitor > zFakeBullet) {
                            extraPlayLayout.setTranslationZ(zMonitor + 1);
                        }
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                        mVerticalSeekBar.setVisibility(View.GONE);
                    } else if (splitIndex == 101) {       //缩小
                        lpMonitor.removeRule(RelativeLayout.BELOW);
                        lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpMonitor.width = width;
                        lpMonitor.height = fullHeight;
                        if (primaryPlayer2 != null) {
                            primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                        }
                        rightWindowLayout.setVisibility(View.GONE);
                        // Zero width hides the fake-bullet layer, so the monitor view owns the
                        // whole screen.
                        lpFakeBullet.width = 0;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        if (zMonitor > zFakeBullet) {
                            extraPlayLayout.setTranslationZ(zMonitor + 1);
                        }
                        if (isSupportScaleByApp()) {
                            mVerticalSeekBar.setVisibility(View.VISIBLE);
                        }
                    }
                    // Clears position rules left over from portrait or other modes, so the left
                    // window anchors at the parent origin.
                    lpPlayback1.removeRule(RelativeLayout.BELOW);
                    lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    //单窗口播放
                    lpBottomPanel.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpBottomPanel.height = 0;
                    splitWindowsLayout.setLayoutParams(lpBottomPanel);
                    splitWindowsLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    windowLayoutParams.height = height * 2;
                    lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    adjustVideoScale();
                }
            } else {
                if (primaryPlayer2 != null) {
                    primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                }
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                }
                if (splitIndex == 23) { //画中画
                    int padding1 = ScreenUtils.dp2px(this, 2);
                    // The inset window is a third of the half-screen size plus padding1. padding1
                    // is split evenly on all four sides below, so the video inside is exactly the
                    // third. For example, halfWidth 1200 gives 400 + padding1.
                    lpPlayback1.width = (halfWidth / 3) + padding1;
                    lpPlayback1.height = (halfHeight / 3) + padding1;
                    // The bottom margin lifts the small window to the bottom edge of the
                    // vertically centred half-height band, then adds 10dp. For example, fullHeight
                    // 1080 and halfHeight 675 give 10dp + 202px.
                    lpPlayback1.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10) + (fullHeight - halfHeight) / 2);
                    leftWindowLayout2.setPadding(padding1 / 2, padding1 / 2, padding1 / 2, padding1 / 2);
                    rightWindowLayout.setPadding(0, 0, 0, 0);
                    lpPlayback2.width = width / 2;
                    lpPlayback2.height = fullHeight;
                    lpPlayback2.setMargins(0, 0, 0, 0);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    lpPlayback2.removeRule(RelativeLayout.BELOW);
                    lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Drop the full-size right window below the left one so the small left window
                    // draws over it. If zPlay1 is under 1, the clamp leaves both at the same
                    // elevation, and then child order decides which is on top.
                    if (zPlay2 > zPlay1) {
                        rightWindowLayout.setTranslationZ(Math.max(0, zPlay1 - 1));
                    }
                    // Leaving this layout always ends with the windows unswapped, so the left
                    // window is the small inset one.
                    if (isWindowSwapped) {
                        isWindowSwapped = false;
                    }
                    if (primaryPlayer2 != null) {
                        Logger.d("tag1", "lpPlayback1.height:" + lpPlayback1.height + " height:" + fullHeight);
                        // padding1 is subtracted so the player fills only the area inside the
                        // half-padding on each side, which is the third computed above.
                        primaryPlayer2.setWindowSize(lpPlayback1.width - padding1, lpPlayback1.height - padding1);
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.resizeWindow(secondaryPlayer2.getPlayView(), 1, lpPlayback2.width, lpPlayback2.height);
                    }
                    // Keep the fake-bullet layer under the monitor view so the live half on the
                    // right stays visible.
                    if (zMonitor < zFakeBullet) {
                        extraPlayLayout.setTranslationZ(Math.max(0, zMonitor - 1));
                    }
                    lpFakeBullet.width = width;
                    lpMonitor.removeRule(RelativeLayout.BELOW);
                    lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpMonitor.width = width / 2;
                    lpMonitor.height = fullHeight;
                    // getSelectedId() must be a valid index into channelWindows, or this throws.
                    currentPlayer2.resizeWindow(channelWindows[multiWinLayout.getSelectedId()].getPlayView(), 1, ScreenUtils.getScreenWidth(MonitorActivity.this) / 2, ScreenUtils.getScreenHeight(MonitorActivity.this));
                    lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpOverlay.height = halfHeight;
                    lineVertical.setVisibility(View.VISIBLE);
                    // Runs at least 100 ms later on the main thread, not within this call.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> updateFirstWinBar(), 100);
                    if (isSupportScaleByApp()) {
                        mVerticalSeekBar.setVisibility(View.VISIBLE);
                    }
                } else if (splitIndex == 230) {
                    // In mode 212 the primary player takes the whole screen and the secondary is
                    // hidden. Otherwise the secondary takes the screen and the primary is hidden.
                    if (windowMode == 212) {
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        lpPlayback1.width = width;
                        lpPlayback1.height = fullHeight;
                        lpPlayback1.setMargins(0, 0, 0, 0);
                        lpPlayback1.removeRule(RelativeLayout.BELOW);
                        lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Keeps the right window above the left one while in mode 212, matching
                        // the non-full-screen mode 212 stacking.
                        if (zPlay1 >= zPlay2) {
                            rightWindowLayout.setTranslationZ(zPlay1 + 1);
                        }
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        rightWindowLayout.setVisibility(View.GONE);
                        secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    } else {
                        rightWindowLayout.setPadding(0, 0, 0, 0);
                        lpPlayback2.width = width;
                        lpPlayback2.height = fullHeight;
                        lpPlayback2.setMargins(0, 0, 0, 0);
                        lpPlayback2.removeRule(RelativeLayout.BELOW);
                        lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (zPlay2 > zPlay1) {
                            rightWindowLayout.setTranslationZ(Math.max(0, zPlay1 - 1));
                        }
                        if (isWindowSwapped) {
                            isWindowSwapped = false;
                        }
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.resizeWindow(secondaryPlayer2.getPlayView(), 1, lpPlayback2.width, lpPlayback2.height);
                        }
                        leftWindowLayout2.setVisibility(View.GONE);
                        primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    }
                    lineVertical.setVisibility(View.GONE);
                    lpFakeBullet.width = width;
                    findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                    if (zMonitor > zFakeBullet) {
                        extraPlayLayout.setTranslationZ(zMonitor + 1);
                    }
                    mVerticalSeekBar.setVisibility(View.GONE);
                } else if (splitIndex == 231) { //不分屏
                    lpMonitor.removeRule(RelativeLayout.BELOW);
                    lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpMonitor.width = width;
                    lpMonitor.height = fullHeight;
                    lineVertical.setVisibility(View.GONE);
                    // Zero width hides the fake-bullet layer, and both playback windows are GONE,
                    // so only the monitor view shows.
                    lpFakeBullet.width = 0;
                    leftWindowLayout2.setVisibility(View.GONE);
                    rightWindowLayout.setVisibility(View.GONE);
                    findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                    if (zMonitor < zFakeBullet) {
                        extraPlayLayout.setTranslationZ(Math.max(0, zMonitor - 1));
                    }
                    primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    if (isSupportScaleByApp()) {
                        mVerticalSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Portrait layout: every size is derived from windowWidth, not the screen size.
            lpFakeBullet.width = windowWidth;
            leftWindowLayout2.setVisibility(View.VISIBLE);
            rightWindowLayout.setVisibility(View.VISIBLE);
            if (primaryPlayer2 != null) {
                primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
            }
            if (secondaryPlayer2 != null) {
                secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
            }
            currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            // Resets the parent width fixed in full screen back to MATCH_PARENT.
            lpParent.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (windowMode == 0) {
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                }
                rightWindowLayout.setVisibility(View.GONE);
                // In the non-full-screen branches, windowLayoutParams.height is always the bottom
                // panel height plus one height for the monitor view: h + h here, 2h + h for mode
                // 20, and h/2 + h for mode 22.
                lpBottomPanel.height = height;
                windowLayoutParams.height = height * 2;
                lpPlayback1.width = windowWidth;
                lpPlayback1.height = height;
                lpPlayback1.setMargins(0, 0, 0, 0);
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                Logger.d("tag1", "lpParent.height:" + lpBottomPanel.height + " lpPlayback1.height:" + lpPlayback1.height);
                if (primaryPlayer2 != null) {
                    // Height minus padding keeps the player inside the bottom padding set above.
                    primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                }
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lineVertical.setVisibility(View.GONE);
            } else if (windowMode == 20) {//上下分屏
                lpBottomPanel.height = height * 2;
                windowLayoutParams.height = height * 3;
                lpPlayback1.width = windowWidth;
                lpPlayback1.height = height;
                lpPlayback1.setMargins(0, 0, 0, 0);
                lpPlayback2.width = windowWidth;
                lpPlayback2.height = height;
                lpPlayback2.setMargins(0, 0, 0, 0);
                if (primaryPlayer2 != null) {
                    primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                }
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.setWindowSize(lpPlayback2.width, lpPlayback2.height - padding);
                }
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Stacks the secondary window under the primary one for the top-and-bottom split.
                lpPlayback2.addRule(RelativeLayout.BELOW, leftWindowLayout2.getId());
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                rightWindowLayout.setPadding(0, 0, 0, padding);
                lineVertical.setVisibility(View.GONE);
            } else if (windowMode == 21 || windowMode == 212) { //画中画
                lpBottomPanel.height = height;
                windowLayoutParams.height = height * 2;
                int padding1 = ScreenUtils.dp2px(this, 2);
                float zPlay1 = leftWindowLayout2.getTranslationZ();
                float zPlay2 = rightWindowLayout.getTranslationZ();
                if (windowMode == 212) {
                    // In mode 212 the right window is the small inset one, so it must sit above
                    // the full-size left window.
                    if (zPlay1 >= zPlay2) {
                        rightWindowLayout.setTranslationZ(zPlay1 + 1);
                    }
                    // Inset size is a third of the portrait window plus padding1. For example,
                    // windowWidth 1080 and height 607 give 360 by 202, plus padding1.
                    lpPlayback2.width = (windowWidth / 3) + padding1;
                    lpPlayback2.height = (height / 3) + padding1;
                    lpPlayback2.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                    rightWindowLayout.setPadding(padding1 / 2, padding1 / 2, padding1 / 2, padding1 / 2);
                    lpPlayback1.width = windowWidth;
                    lpPlayback1.height = height;
                    lpPlayback1.setMargins(0, 0, 0, 0);
                    leftWindowLayout2.setPadding(0, 0, 0, padding);
                    lpPlayback2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpPlayback2.addRule(RelativeLayout.ALIGN_PARENT_START);
                    lpPlayback1.removeRule(RelativeLayout.BELOW);
                    lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.setWindowSize(lpPlayback2.width - padding1, lpPlayback2.height - padding1);
                    }
                } else {
                    // In mode 21 the left window is the inset one, so the right window is pushed
                    // below it.
                    if (zPlay2 >= zPlay1) {
                        rightWindowLayout.setTranslationZ(Math.max(0, zPlay1 - 1));
                    }
                    lpPlayback1.width = (windowWidth / 3) + padding1;
                    lpPlayback1.height = (height / 3) + padding1;
                    lpPlayback1.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                    leftWindowLayout2.setPadding(padding1 / 2, padding1 / 2, padding1 / 2, padding1 / 2);
                    lpPlayback2.width = windowWidth;
                    lpPlayback2.height = height;
                    lpPlayback2.setMargins(0, 0, 0, 0);
                    rightWindowLayout.setPadding(0, 0, 0, padding);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    lpPlayback2.removeRule(RelativeLayout.BELOW);
                    lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.setWindowSize(lpPlayback1.width - padding1, lpPlayback1.height - padding1);
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.setWindowSize(lpPlayback2.width, lpPlayback2.height - padding);
                    }
                }
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lineVertical.setVisibility(View.GONE);
            } else if (windowMode == 22) { //左右1:1
                // Each window is half the width, so its 16:9 height is half of height. For
                // example, windowWidth 1080 gives 540 wide by 303 high.
                int halfHeight = height / 2;
                lpBottomPanel.height = halfHeight;
                windowLayoutParams.height = height + halfHeight;
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback1.width = windowWidth / 2;
                lpPlayback1.height = halfHeight;
                lpPlayback1.setMargins(0, 0, 0, 0);
                lpPlayback2.width = windowWidth / 2;
                lpPlayback2.height = halfHeight;
                lpPlayback2.setMargins(0, 0, 0, 0);
                lpPlayback2.removeRule(RelativeLayout.BELOW);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                // Puts the secondary window on the right half, with the rule pairs cleared first
                // so rules from earlier modes do not conflict.
                lpPlayback2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (primaryPlayer2 != null) {
                    primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                }
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.setWindowSize(lpPlayback2.width, lpPlayback2.height - padding);
                }
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                rightWindowLayout.setPadding(0, 0, 0, padding);
                lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The overlay is sized to the bottom panel height, which is the height of the
                // side-by-side pair.
                lpOverlay.height = lpBottomPanel.height;
                lineVertical.setVisibility(View.VISIBLE);
            }
            // Only the portrait path refreshes the bottom panel.
            updateBottomPanel();
        }
    }

    public void resetPanorama() {
        panoramaView.setMode(0);
    }

    public ImageView menuImage;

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

                mSpSelectExtraSensor.setIsDarkMode(true);
                mSpSelectExtraSensor.initData(sensorTitles, sensors, R.layout.adapter_extra_sensor_item);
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
     * deviceIds and devTypes must be indexed like channelWindows. Each call replaces both
     * players.
     */
    public final void setupMultiWindows() {
        primaryPlayer = new ChannelWindow(this, 1, deviceIds[this.multiWinLayout.getSelectedId()], this.devTypes[this.multiWinLayout.getSelectedId()], 0);
        primaryPlayer.setStreamInfo(0, channelWindows[multiWinLayout.getSelectedId()].getStreamType());
        primaryPlayer.setOnPlayerListener(this);
        primaryPlayer.setPipIndex(1);
        primaryPlayer.setDeviceEventListener(MonitorActivity.this.mediaSaveListener);
        primaryPlayer.setOnMsgListener(content -> MonitorActivity.this.onBulletPlayer1Start(content));
        // Each side layout holds exactly one window.
        bulletWindows1.setViewCount(1);
        bulletWindows1.addWindow(primaryPlayer);

        bulletWindows1.setOnMultiWndListener(new MultiWinLayout.OnWindowSelectListener() {
            @Override
            public boolean onWindowSwitch(int id, boolean setEmpty) {
                return false;
            }

            @Override
            public boolean onWindowClick(int id, View view) {
                // A click on the primary window toggles the player manager.
                if (getPlayerManager(MonitorActivity.this).isShowing()) {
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
                        if (getWindowMode(MonitorActivity.this) != 0) {
                            if (isSwitchingWindow(MonitorActivity.this)) {
                                setSwitchingWindow(MonitorActivity.this, false);
                            } else {
                                setSwitchingWindow(MonitorActivity.this, true);
                            }
                            swapWindowAnimations(MonitorActivity.this);
                            return false;
                        } else {
                            if (getSplitMode(MonitorActivity.this) == 10) {
                                setSplitMode(MonitorActivity.this, 100);
                            } else if (getSplitMode(MonitorActivity.this) == 100) {
                                setSplitMode(MonitorActivity.this, 10);
                            }

                        }
                        showBulletView(MonitorActivity.this);
                        if (getPtzView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                            getBtnTalk(MonitorActivity.this).setBtnValue(0);
                            getPtzView(MonitorActivity.this).setVisibility(View.GONE);
                        }
                    }

                    hideControls(MonitorActivity.this);
                } else {
                    // Modes 21 and 212 swap with each other. The full-screen branch runs only when
                    // the mode is neither of them.
                    if (getWindowMode(MonitorActivity.this) == 21) {
                        setWindowMode(MonitorActivity.this, 212);
                        switchPlayView(MonitorActivity.this);
                    } else if (getWindowMode(MonitorActivity.this) == 212) {
                        setWindowMode(MonitorActivity.this, 21);
                        switchPlayView(MonitorActivity.this);
                    } else if (isFlagFullScreen(MonitorActivity.this)) {
                        setSwitchingWindow(MonitorActivity.this, true);
                        switchPlayView(MonitorActivity.this);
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
        secondaryPlayer = new ChannelWindow(this, 1, deviceIds[this.multiWinLayout.getSelectedId()], this.devTypes[this.multiWinLayout.getSelectedId()], 0);
        secondaryPlayer.setStreamInfo(0, channelWindows[multiWinLayout.getSelectedId()].getStreamType());
        secondaryPlayer.setOnPlayerListener(this);
        secondaryPlayer.setPipIndex(2);
        secondaryPlayer.setDeviceEventListener(MonitorActivity.this.mediaSaveListener);
        secondaryPlayer.setOnMsgListener(content -> MonitorActivity.this.onBulletPlayer2Start(content));
        bulletWindows2.setViewCount(1);
        bulletWindows2.addWindow(secondaryPlayer);
        // The secondary layout shares the activity's window listener; the primary uses the one
        // above.
        bulletWindows2.setOnMultiWndListener(MonitorActivity.this.multiWinListener);
        ptzLocateBullet2View.setPtzLocateListener((x, y, w, h) -> MonitorActivity.this.onSecondaryTouch(x, y, w, h));
    }

    public CheckBox mPlaybackMuitiSpeed;

    public RingProgressView mRpvAudio;





    public boolean isAlarm;

    public boolean flagZ3b = false;

    /**
     * -1 means unset. showFakeBulletView picks the first split on entering full screen.
     */
    public int splitMode = -1;

    /**
     * Zoom level count used during playback when the sensor reports none.
     */
    public int maxTime = 8;

    /**
     * Lays out the fake bullet view for three cases. In alarm mode the bottom panel collapses. In
     * full screen, windowMode and splitMode pick the arrangement. Otherwise windowMode picks a
     * portrait stack.
     */
    public final void showFakeBulletView() {

        Logger.d("tag1", "showFakeBulletView" + windowMode);
        splitWindowsLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        extraPlayLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams rl_play_parent_params = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams layoutFakeBulletParams = (RelativeLayout.LayoutParams) extraPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams mRlSurface3Params = (RelativeLayout.LayoutParams) splitWindowsLayout.getLayoutParams();

        RelativeLayout.LayoutParams mLeftPlayWnd2Params = (RelativeLayout.LayoutParams) bulletWindows1.getLayoutParams();
        RelativeLayout.LayoutParams mExtraPlayWnd2Params = (RelativeLayout.LayoutParams) bulletWindows2.getLayoutParams();
        RelativeLayout.LayoutParams mRlMonitorViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams layoutViewParams = (RelativeLayout.LayoutParams) lineVertical.getLayoutParams();
        RelativeLayout.LayoutParams mainPlayLayoutParams = (RelativeLayout.LayoutParams) mainPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams ptzLocateView3Params = (RelativeLayout.LayoutParams) ptzLocateView3.getLayoutParams();
        RelativeLayout.LayoutParams  ptzLocateBullet2View3Params = (RelativeLayout.LayoutParams) ptzLocateBullet2View.getLayoutParams();

        // Window height for a 16:9 frame at the portrait width. For example, 1080 / (16/9) =
        // 607.5, truncated to 607.
        int heightWnd = (int) (windowWidth / (16f / 9f));
        // A 0.5dp line is left as bottom padding under each stacked window so a divider shows
        // between them.
        int divideLineWidth = ScreenUtils.dpToPx(this, 0.5f);

        // Alarm mode hides the bottom panel with zero height and leaves the monitor view filling
        // the space below extra_play_wnd. The window area becomes two window heights tall.
        if (isAlarm){

            mRlSurface3Params.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 配置布局参数（宽度 = 屏幕宽度）
            mRlSurface3Params.height = 0;                           // 高度为 0
                // 应用布局参数到底部容器
            splitWindowsLayout.setLayoutParams(mRlSurface3Params);

            //隐藏rl_surface3
            splitWindowsLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            windowLayoutParams.height = heightWnd * 2;

                mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                updateWindowLayout();
                updateSplitButtonVisibility();

        }else {
            splitWindowsLayout.setVisibility(View.VISIBLE);
            ptzLocateView.setVisibility(View.GONE);

            bottomFragment.setMonitorRecording(false);
            ptzButton.setVisibility(View.GONE);

            // In full screen each tile is half the screen width at 16:9. On a 2400x1080 screen,
            // fullWidth is 1200 and fullHeight is 675.
            if (isFullScreen) {
                int screenWidth = ScreenUtils.getScreenWidth(this);
                int screenHeight = ScreenUtils.getScreenHeight(this);
                rl_play_parent_params.width = screenWidth;

                int fullWidth = screenWidth / 2;
                int fullHeight = (int) (fullWidth / (16f / 9f));
                // -1 means no full-screen split has been chosen yet. The default is 10 for
                // windowMode 0 and 23 otherwise. Once set it is kept, so later calls reuse the
                // last split.
                if(splitMode == -1){
                    if(windowMode == 0){
                        splitMode = 10;

                    }else {
                        splitMode = 23;
                    }
                }

                // The two translationZ values decide whether the fake bullet layer draws above or
                // below the camera view. Most splits lift it to cameraZ + 1 when it is below.
                // Split 23 instead drops it to cameraZ - 1 so the camera view stays on top.
                float carmaeraZ = findViewById(R.id.rl_monitor_view).getTranslationZ();
                float fakeZ = extraPlayLayout.getTranslationZ();
                Logger.d("taglmy", "width:" + screenWidth + " mRlSurface3:" + splitWindowsLayout.getWidth() + " mExtraPlayWnd:" + extraPlayLayout.getWidth());
                if (windowMode == 0) {

                    // If the selected window has nothing playing, windowMode 0 falls back to the
                    // same collapsed layout as alarm mode.
                    if(!channelWindows[multiWinLayout.getSelectedId()].isWindowBusy()){

                        mRlSurface3Params.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 配置布局参数（宽度 = 屏幕宽度）
                        mRlSurface3Params.height = 0;                           // 高度为 0
                        // 应用布局参数到底部容器
                        splitWindowsLayout.setLayoutParams(mRlSurface3Params);

                        //隐藏rl_surface3
                        splitWindowsLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);

                        windowLayoutParams.height = heightWnd * 2;

                        mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        updateWindowLayout();
                        updateSplitButtonVisibility();

                    }else {

                        // Split 10 puts the left window and the monitor view side by side, each
                        // half the screen width and the full screen height.
                        if (splitMode == 10) {
                            splitWindowsLayout.setVisibility(View.VISIBLE);
                            bulletWindows2.setVisibility(View.GONE);
                            if (secondaryPlayer != null) {
                                secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                            }
                            mRlSurface3Params.height = screenHeight;
                            mLeftPlayWnd2Params.width = screenWidth/2;
                            mLeftPlayWnd2Params.height = screenHeight;
                            layoutFakeBulletParams.width = screenWidth;

                            ptzLocateView3Params.width = fullWidth;
                            ptzLocateView3Params.height = fullHeight;
                            ptzLocateView3Params.addRule(RelativeLayout.CENTER_VERTICAL);
                            ptzLocateView3Params.addRule(RelativeLayout.ALIGN_PARENT_START);

                            mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                            mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            mRlMonitorViewParams.width = screenWidth / 2;
                            mRlMonitorViewParams.height = screenHeight;
                            bulletWindows1.setPadding(0, 0, 0, 0);
                            Logger.d("taglmy", "scale:" + primaryPlayer.getZoomRatio() + " width:" + mLeftPlayWnd2Params.width + " height:" + mLeftPlayWnd2Params.height);
                            // The zoom is recomputed from the new width and height so the video
                            // matches the resized window.
                            primaryPlayer.updateZoom(primaryPlayer.getZoomRatio(), 1, mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height);

                            if (carmaeraZ > fakeZ) {
                                extraPlayLayout.setTranslationZ(carmaeraZ + 1);

                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);

                            layoutViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            layoutViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            layoutViewParams.height = fullHeight;
                            lineVertical.setVisibility(View.GONE);

                            if (isSupportScaleByApp() || isSupportScaleMultiLens()) {
                                scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                            }

                        } else if (splitMode == 100) {
                            layoutFakeBulletParams.width = screenWidth;
                            mLeftPlayWnd2Params.width = screenWidth;
                            mLeftPlayWnd2Params.height = screenHeight;
                            mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);
                            bulletWindows1.setPadding(0, 0, 0, 0);
                            bulletWindows1.setVisibility(View.VISIBLE);
                            if(primaryPlayer != null){
                                primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                            }
                            bulletWindows2.setVisibility(View.GONE);
                            lineVertical.setVisibility(View.GONE);
                            primaryPlayer.updateZoom(primaryPlayer.getZoomRatio(), 1, mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height);

                            if (carmaeraZ > fakeZ) {
                                extraPlayLayout.setTranslationZ(carmaeraZ + 1);

                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                            channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.GONE);

                            scaleVerticalSeekBar.setVisibility(View.GONE);
                        } else if (splitMode == 101) {

                            mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                            mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            mRlMonitorViewParams.width = screenWidth;
                            mRlMonitorViewParams.height = screenHeight;
                            bulletWindows2.setVisibility(View.GONE);
                            layoutFakeBulletParams.width = 0;

                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            primaryPlayer.updateZoom(primaryPlayer.getZoomRatio(), 1, mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height);
                            channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                            if (carmaeraZ > fakeZ) {
                                extraPlayLayout.setTranslationZ(carmaeraZ + 1);

                            }
                            mainPlayLayoutParams.width = screenWidth;
                            mainPlayLayoutParams.height = screenHeight;

                            if (isSupportScaleByApp() || isSupportScaleMultiLens()) {
                                scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                            }

                        }

                        // 重新布局
                        mLeftPlayWnd2Params.removeRule(RelativeLayout.BELOW);
                        mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }

                } else {
                    // Outside windowMode 0, full screen shows the left window as a small inset at
                    // the bottom left. Its size is a third of one half-screen tile plus padding.
                    // On a 2400x1080 screen that is 1200/3 + pad by 675/3 + pad, i.e. 400 + pad by
                    // 225 + pad.
                    int windowPadding = ScreenUtils.dpToPx(this,2f);
                    mRlSurface3Params.height = screenHeight;

                    mLeftPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_START);

                    mLeftPlayWnd2Params.width = fullWidth / 3 + windowPadding;
                    mLeftPlayWnd2Params.height = fullHeight / 3 + windowPadding;

                    // The bottom margin is 10dp plus (screenHeight - fullHeight) / 2. That lifts
                    // the inset to the bottom edge of the vertically centred 16:9 tile instead of
                    // the screen edge. With 1080 and 675 the offset is 202px.
                    mLeftPlayWnd2Params.setMargins(ScreenUtils.dpToPx(this, 10f), 0, 0,
                            ScreenUtils.dpToPx(this, 10f) + (screenHeight-fullHeight)/2);

                    // Half the padding on each side adds up to windowPadding per axis. So the
                    // video inside stays fullWidth/3 by fullHeight/3, which is also why setLensPos
                    // below subtracts windowPadding.
                    bulletWindows1.setPadding(windowPadding / 2, windowPadding / 2, windowPadding / 2, windowPadding / 2);
                    bulletWindows1.setVisibility(View.VISIBLE);
                    lineVertical.setVisibility(View.VISIBLE);

                    // Split 23 places the extra window on one half and the monitor view on the
                    // other, with the left window as an inset.
                    if(splitMode == 23){

                        mExtraPlayWnd2Params.width = fullWidth;
                        mExtraPlayWnd2Params.height = screenHeight;
                        mExtraPlayWnd2Params.setMargins(0,0,0,0);
                        bulletWindows2.setPadding(0,0,0,0);

                        layoutFakeBulletParams.width = screenWidth;

                        mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                        mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mRlMonitorViewParams.width = fullWidth;
                        mRlMonitorViewParams.height = screenHeight;

                        // 显示
                        bulletWindows2.setVisibility(View.VISIBLE);
                        if (secondaryPlayer != null) {
                            secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                        }
                        if (primaryPlayer != null) {
                            primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                        }

                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);

                        if (carmaeraZ < fakeZ) {
                            extraPlayLayout.setTranslationZ(carmaeraZ - 1);
                        }

                        layoutViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutViewParams.height = fullHeight;
                        lineVertical.setVisibility(View.VISIBLE);

                        // The selected channel is fitted at 16:9 into half the screen width at
                        // full height, matching the right-hand tile.
                        channelWindows[multiWinLayout.getSelectedId()].updateZoom(16f/9f, 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                        mainPlayLayoutParams.width = fullWidth;
                        mainPlayLayoutParams.height = fullHeight;
                        Handler handler = new Handler(Looper.getMainLooper());
                        // updateSecondWinBar runs 100 ms later on the main looper, not inline with
                        // the parameter changes above.
                        handler.postDelayed(() -> updateSecondWinBar(), 100);

                        if(isSupportScaleByApp()){
                            scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                        }

                    }else if(splitMode == 230){

                        mExtraPlayWnd2Params.width = screenWidth;
                        mExtraPlayWnd2Params.height = screenHeight;
                        mExtraPlayWnd2Params.setMargins(0,0,0,0);
                        bulletWindows2.setPadding(0,0,0,0);
                        bulletWindows2.setVisibility(View.VISIBLE);
                        if (secondaryPlayer != null) {
                            secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                        }
                        bulletWindows1.setVisibility(View.GONE);
                        if (primaryPlayer != null) {
                            primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                        }
                        lineVertical.setVisibility(View.GONE);
                        layoutFakeBulletParams.width = mExtraPlayWnd2Params.width;

                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.GONE);

                        if (carmaeraZ > fakeZ) {
                            extraPlayLayout.setTranslationZ(carmaeraZ + 1);

                        }

                        scaleVerticalSeekBar.setVisibility(View.GONE);

                    }else if(splitMode == 231){

                            mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                            mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            mRlMonitorViewParams.width = screenWidth;
                            mRlMonitorViewParams.height = screenHeight;
                            bulletWindows2.setVisibility(View.GONE);
                        if (secondaryPlayer != null) {
                            secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                        }
                        if (primaryPlayer != null) {
                            primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                        }
                        layoutFakeBulletParams.width = 0;

                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                            if (carmaeraZ > fakeZ) {
                            extraPlayLayout.setTranslationZ(carmaeraZ + 1);
                            }
                            mainPlayLayoutParams.width = screenWidth;
                            mainPlayLayoutParams.height = screenHeight;

                        if(isSupportScaleByApp()){
                            scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                        }

                    }
                    if(primaryPlayer != null) {
                        // Padding is subtracted so the lens position matches the video area inside
                        // the inset, not its outer box.
                        primaryPlayer.setLensPos(mLeftPlayWnd2Params.width - windowPadding, mLeftPlayWnd2Params.height - windowPadding);
                    }
                    secondaryPlayer.updateZoom(secondaryPlayer.getZoomRatio(), 1, mExtraPlayWnd2Params.width, mExtraPlayWnd2Params.height);

                    // 移除多余的布局规则
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.BELOW);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                }

            } else {
                // 需要显示两个布局
                // 设置子布局的位置
                layoutFakeBulletParams.width = windowWidth;
                // Portrait layout. The fake bullet layer spans windowWidth, and every player
                // surface is made visible before windowMode hides any it does not use.
                bulletWindows1.setVisibility(View.VISIBLE);
                bulletWindows2.setVisibility(View.VISIBLE);
                if (primaryPlayer != null) {
                    primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                }
                if (secondaryPlayer != null) {
                    secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                }
                channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);

                findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                rl_play_parent_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // windowMode 0 is a single window. The bottom panel is one window tall, the
                // secondary surface is hidden and the window area is two window heights.
                if (windowMode == 0) {

                    if (secondaryPlayer != null) {
                        secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                    }

                    mRlSurface3Params.height = heightWnd;
                    windowLayoutParams.height = heightWnd * 2;
                    mLeftPlayWnd2Params.width = windowWidth;
                    mLeftPlayWnd2Params.height = heightWnd;
                    mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);
                    bulletWindows1.setPadding(0, 0, 0, divideLineWidth);
                    // The lens height excludes the divider padding so it matches the visible
                    // video.
                    primaryPlayer.setLensPos(mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height - divideLineWidth);
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    ptzLocateView3Params.width = windowWidth;
                    ptzLocateView3Params.height = heightWnd;
                    ptzLocateView3Params.setMargins(0, 0, 0, 0);
                    ptzLocateView3Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ptzLocateView3Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lineVertical.setVisibility(View.GONE);

                } else if (windowMode == 20) {

                    // windowMode 20 stacks the left and extra windows vertically. The window area
                    // is three heights: two windows plus the monitor view.
                    mRlSurface3Params.height = heightWnd * 2;
                    windowLayoutParams.height = heightWnd * 3;

                    mLeftPlayWnd2Params.width = windowWidth;
                    mLeftPlayWnd2Params.height = heightWnd;
                    mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);
                    mExtraPlayWnd2Params.width = windowWidth;
                    mExtraPlayWnd2Params.height = heightWnd;
                    mExtraPlayWnd2Params.setMargins(0, 0, 0, 0);
                    bulletWindows1.setPadding(0, 0, 0, divideLineWidth);
                    bulletWindows2.setPadding(0, 0, 0, divideLineWidth);
                    primaryPlayer.setLensPos(mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height - divideLineWidth);
                    secondaryPlayer.setLensPos(mExtraPlayWnd2Params.width, mExtraPlayWnd2Params.height - divideLineWidth);

                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // The extra window is placed below the left one, which gives the vertical
                    // stack.
                    mExtraPlayWnd2Params.addRule(RelativeLayout.BELOW, bulletWindows1.getId());

                    mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    lineVertical.setVisibility(View.GONE);

                } else if (windowMode == 22) {

                    // 设置分屏区域高度
                    mRlSurface3Params.height = heightWnd / 2;
                    // windowMode 22 puts the two windows side by side, each half width and half
                    // height. For a width of 1080 that is 540 by 303. The bottom panel is
                    // heightWnd / 2 tall and the window area is 1.5 heights.
                    windowLayoutParams.height = heightWnd + heightWnd / 2;
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mLeftPlayWnd2Params.width = windowWidth / 2;
                    mLeftPlayWnd2Params.height = heightWnd / 2;
                    mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);

                    mExtraPlayWnd2Params.width = windowWidth / 2;
                    mExtraPlayWnd2Params.height = heightWnd / 2;
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.BELOW);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    mExtraPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    bulletWindows1.setPadding(0, 0, 0, divideLineWidth);
                    bulletWindows2.setPadding(0, 0, 0, divideLineWidth);
                    primaryPlayer.setLensPos(mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height - divideLineWidth);
                    secondaryPlayer.setLensPos(mExtraPlayWnd2Params.width, mExtraPlayWnd2Params.height - divideLineWidth);

                    // 设置PTZ图标位置
                    layoutViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutViewParams.height = heightWnd / 2;
                    lineVertical.setVisibility(View.VISIBLE);

                    ptzLocateView3.setPadding(0, 0, 0, divideLineWidth);
                    ptzLocateBullet2View.setPadding(0, 0, 0, divideLineWidth);

                }

                // The bottom layout receives splitWindowsLayout's own params object, so both views share
                // one instance. A later change to either set of params affects both.
                bottomLayout.setLayoutParams(mRlSurface3Params);

                mainPlayLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mainPlayLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                updateBottomPanel();
            }

            // After any relayout, scale is reset to 0 on the selected window and both side
            // players.
            if (channelWindows[multiWinLayout.getSelectedId()] != null)
                channelWindows[multiWinLayout.getSelectedId()].setScaleAndVideoScale(0.0f);

            if (primaryPlayer != null) {
                primaryPlayer.setScaleAndVideoScale(0.0f);

            }

            if (secondaryPlayer != null) {

                secondaryPlayer.setScaleAndVideoScale(0.0f);

            }

        }

    }

    public void onSensorInfo(String devSn, int nChl, SensorInfoBean info) {
        // In playback only, bars change when flagZ3b is set and the activity is not finishing. A
        // missing or non-positive max times keeps the previous maxTime, which starts at 8.
        if (isPlaybackMode) {
            if (flagZ3b && !isFinishing()) {
                if (info != null && info.getMaxTimes() > 0) {
                    maxTime = info.getMaxTimes();
                }
                // The bars get maxTime - 1 segments, so 8 zoom levels give 7.
                mScaleBar.setSubCount(maxTime - 1);
                mVerticalSeekBar.setSubCount(maxTime - 1);
                // Bars with fewer than 7 segments get 10 small ticks each, longer bars get 5.
                if (mScaleBar.getSubCount() < 7) {
                    mScaleBar.setSmallSubCount(10);
                    mVerticalSeekBar.setSmallSubCount(10);
                } else {
                    mScaleBar.setSmallSubCount(5);
                    mVerticalSeekBar.setSmallSubCount(5);
                }
            }
        } else {
            // In live view, sensor info with no data leaves the bars unchanged.
            if (info == null)
                return;

            // 初始化scaleSeekBar类型
            if (info.getMaxTimes() > 0) {
                if (scaleSeekBar.getSubCount() != info.getMaxTimes() - 1) {
                    scaleSeekBar.setSubCount(info.getMaxTimes() - 1);
                }
                if (scaleVerticalSeekBar.getSubCount() != info.getMaxTimes() - 1) {
                    scaleVerticalSeekBar.setSubCount(info.getMaxTimes() - 1);
                }
            } else if (lensController.getLensType() == 2) {
                if (scaleSeekBar.getSubCount() != 7) {
                    scaleSeekBar.setSubCount(7);
                }
                if (scaleVerticalSeekBar.getSubCount() != 7) {
                    scaleVerticalSeekBar.setSubCount(7);
                }
            } else if (lensController.getLensType() == 3) {
                if (scaleSeekBar.getSubCount() != 19) {
                    scaleSeekBar.setSubCount(19);
                }
                if (scaleVerticalSeekBar.getSubCount() != 19) {
                    scaleVerticalSeekBar.setSubCount(19);
                }
            }

            // The step size follows the horizontal bar's tick choice, 10 for short bars and 5
            // otherwise.
            if (scaleSeekBar.getSubCount() < 7) {
                scaleSeekBar.setSmallSubCount(10);
                lensController.setStepSize(10);
            } else {
                scaleSeekBar.setSmallSubCount(5);
                lensController.setStepSize(5);
            }
            if (scaleVerticalSeekBar.getSubCount() < 7) {
                scaleVerticalSeekBar.setSmallSubCount(10);
            } else {
                scaleVerticalSeekBar.setSmallSubCount(5);
            }

            // 更新sensorMaxTime
            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sensor_max_time" + devSn, scaleSeekBar.getSubCount() + 1);

            // A device not in channelIndexMap maps to 0. The position > 0 check below then skips
            // sensor syncing for it, the same as for the first slot.
            Integer pos = channelIndexMap.get(devSn);
            int position = pos == null ? 0 : pos;

            // 如果是双光类型 则更新滑动条的状态
            if (position > 0 && position < channelWindows.length) {
                boolean isSupportSensorTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devSn, false);
                boolean isSupportSensorThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devSn, false);
                if (isSupportSensorTwo || isSupportSensorThree) {
                    int sensorSelect = 0;
                    // Stream type 0 uses the main sensor and 1 the extra one. Any other type
                    // leaves sensorSelect at 0.
                    if (channelWindows[position].getStreamType() == 0) {
                        sensorSelect = info.getSensorMain();
                    } else if (channelWindows[position].getStreamType() == 1) {
                        sensorSelect = info.getSensorExtra();
                    }

                    lensController.setSensorPos(sensorSelect);

                    // The lens position is synced only once, on the first sensor info whose scale
                    // stream differs from the window's stream. firstFrame is cleared here and is
                    // not set back to true in this class.
                    if (firstFrame && channelWindows[position].getStreamType() != info.getScaleStream()) {
                        lensController.syncLensPosition(devSn, channelWindows[position].getStreamType(), lensController.getCurrentPos(), -1, 2);
                        firstFrame = false;
                    }
                }

            }

            // 获取到动态设置后应用设置
            applyScaleSettings(devSn);

        }

    }

    /**
     * Stores the value in playMode, not windowMode, so the layout code is not affected.
     */
    @Override
    public void setWindowMode(int playMode) {
        // 设置新的模式
        this.playMode = playMode;
    }

    public final void checkDoorLockSupport(String devSn, int chnId, SystemFunctionBean bean) {
        // Without the door lock capability the lock UI is turned off and nothing is queried.
        if (bean == null || bean.OtherFunction == null || !bean.OtherFunction.SupportDoorLock) {
            // 不支持门锁功能
            toggleDoorLock(devSn, chnId, false);
            return;
        }
        // The check uses the channel id of the selected window, not the chnId argument. A
        // door-lock device is recorded as added at once, without asking the device.
        if (DeviceCapabilityHelper.isDoorLockDevice(devTypes[multiWinLayout.getSelectedId()])) {
            DoorLockAdded doorLockAdded = new DoorLockAdded();
            doorLockAdded.ADD = true;
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(devSn);
            doorLockAdded.DoorLockID = arrayList;
            doorLockMap.put(devSn, doorLockAdded);
            toggleDoorLock(devSn, chnId, true);
        } else if (doorLockMap.get(devSn) != null) {
            if (doorLockMap.get(devSn).ADD) {
                toggleDoorLock(devSn, chnId, true);
            } else {
                toggleDoorLock(devSn, chnId, false);
            }
        } else {
            // 查询门锁是否已添加
            getProgressDialog().show();
            FunSDK.DevGetConfigByJson(getMsgHandle(), devSn, "Consumer.IsDoorLockAdded",
                    4 * 2048, -1, 8000, 0);
        }
    }

    public ImageView extraImage;

    public boolean useSplitPlayer;

    public ButtonCheck extraButton;

    public Map<String, Integer> deviceValueMap;

    public RelativeLayout extraPlayLayout;

    public boolean extraModeFlag;

    public RelativeLayout splitWindowsLayout;

    public MultiWinLayout bulletWindows1;

    public MultiWinLayout bulletWindows2;

    public boolean splitWindowEnabled;

    public boolean splitPlayersReady;

    public ButtonCheck modeButton;

    public ImageView redPointImage;

    public ImageView extraIcon;

    public View lineVertical;

    public ImageView noticeImage;

    public LinearLayout controlContainer;

    public View controlView;

    public boolean initialized;

    public boolean isFirstShow = true;

    public final void initSplitViews() {
        extraPlayLayout = (RelativeLayout) findViewById(R.id.extra_play_wnd);
        splitWindowsLayout = (RelativeLayout) findViewById(R.id.rl_mywndviews3);
        bulletWindows1 = (MultiWinLayout) findViewById(R.id.wndviews_bullet1);
        bulletWindows2 = (MultiWinLayout) findViewById(R.id.wndviews_bullet2);
        leftWindowLayout2 = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet1);
        rightWindowLayout = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet2);
        // The GL view is created hidden and is not attached to any layout here.
        glPlayView = new GLSurfaceView20(this);
        glPlayView.setVisibility(View.GONE);
        recordTimeLayout = (LinearLayout) findViewById(R.id.ll_record_time);
        redPointImage = (ImageView) findViewById(R.id.red_point);
        redPointImage.setImageResource(R.drawable.animation_flash_red_point);
        mTimeText = (TextView) findViewById(R.id.record_time_tv);
        lineVertical = findViewById(R.id.line_vertical);
    }

    public final void toggleControlPanel() {
        // The PTZ view is hidden first so it and the control panel are never shown together.
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzToggleButton.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }
        // The selected window's callback is pointed at this activity and the control container
        // before visibility is toggled, so an opening panel is already populated.
        if (playWindows[multiWinLayout.getSelectedId()].getDeviceCallback() != null) {
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().setErrorCallback(this);
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().setProgressCallback(this);
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().attachView(controlContainer, null);
            playWindows[multiWinLayout.getSelectedId()].getDeviceCallback().setActive(true);
        }
        controlContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only shrinks the toolbar, never grows it. For example, on a 2000 px display the
                // cap is 1400 px, so a 1500 px toolbar is set to 1400.
                int height = getToolbarLayout(MonitorActivity.this).getHeight();
                // The panel may take at most 70% of the screen height
                float maxHeight = ScreenUtils.getDisplayHeight(MonitorActivity.this) * 0.7F;
                if (height >= maxHeight) {
                    getToolbarLayout(MonitorActivity.this).getLayoutParams().height = (int) maxHeight;
                }
            }
        });

        // Closing removes the attached children and resets the check box and audio button. The
        // next call attaches them again through attachView.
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

    /**
     * Returns 0 when no split player exists, so callers see no split channels.
     */
    @Override
    public int getSplitChannelCount() {
        if (currentPlayer2 != null) {
            return currentPlayer2.getChannelCount();
        } else {
            return 0;
        }
    }

    public final void requestSystemFunction(String devId) {
        if (TextUtils.isEmpty(devId)) {
            return;
        }

        try {
            // A cached bean drives all dependent steps directly. On a cache miss only the request
            // is sent, and those steps do not run in this call. A key mapped to null skips both.
            if (systemFunctionMap.containsKey(devId)) {
                SystemFunctionBean systemFunctionBean = systemFunctionMap.get(devId);
                if (systemFunctionBean != null) {
                    // The second argument always comes from the selected window's entry in
                    // devTypes, whichever devId is passed.
                    checkDoorLockSupport(devId, devTypes[multiWinLayout.getSelectedId()], systemFunctionBean);
                    requestLowLuxConfig(devId, systemFunctionBean);
                    checkAppBindFlag(devId, systemFunctionBean);
                    registerDeviceListener();
                    saveQuickReplySupport(systemFunctionBean);
                    refreshScaleSeekBars();
                    refreshAlarmControls(devId, systemFunctionBean);
                }
            } else {
                FunSDK.DevGetConfigByJson(getUserHandle(), devId, "SystemFunction", 1024, -1, 8000, devId.hashCode());
            }
            // The light state is refreshed on both the cached and the request path.
            refreshLightState(multiWinLayout.getSelectedId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the window's callback lazily, at most once per window, then refreshes the light
     * state for the selected window.
     */
    public final void ensureDeviceCallback(ChannelWindow wnd) {
        if (wnd.getDeviceCallback() == null) {
            wnd.setDeviceCallback(new DeviceCallback(this, wnd.getDevId()));
        }
        refreshLightState(multiWinLayout.getSelectedId());
    }

    /**
     * Non-IPC devices only get talk disabled. IPC devices get the check box and audio button
     * shown, and the check box is reset to unchecked every time.
     */
    public final void refreshTalkControls() {
        if (!DataCenter.getInstance().isIpcDevice(deviceIds[multiWinLayout.getSelectedId()])) {
            bottomFragment.setTalkEnabled(false);
        } else {
            if (checkBox.getVisibility() != View.VISIBLE) {
                checkBox.setVisibility(View.VISIBLE);
            }
            checkBox.setChecked(false);
            bottomFragment.setTalkEnabled(true);
            if (audioButton.getVisibility() != View.VISIBLE) {
                audioButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Camera.ParamEx is requested only when the device supports low-lux mode. A null bean is a
     * no-op.
     */
    public final void requestLowLuxConfig(String devId, SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null) {
            if (systemFunctionBean.OtherFunction.SupportLowLuxMode) {
                FunSDK.DevGetConfigByJson(getUserHandle(), devId,
                        "Camera.ParamEx", 1024,
                        -1, 8000, 0);
            }
        }
    }

    /**
     * initialized is set before the device ids are checked, so it stays true even when the
     * activity finishes for lack of ids.
     */
    public final void initIntentData() {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        initialized = true;
        deviceIds = getIntent().getStringArrayExtra("devIds");
        devTypes = getIntent().getIntArrayExtra("devTypes");
        // Returning after finish() keeps every later step from running with a null id array.
        if (deviceIds == null) {
            finish();
            return;
        }
        // Devices are registered with DataCenter before the presenter and controllers that follow
        // are created.
        DataCenter.getInstance().setDevices(deviceIds, devTypes);
        fromActivity = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        configData = new HandleConfigData<Object>();

        devicePresenter = new PanoramaPresenter(this, this);
        orientationHelper = OrientationHelper.getInstance();
        deviceFragment = DeviceFragmentHelper.getInstance();
        deviceFragment.setListener(this);
        deviceController = new DeviceController(this);
        lensController = new LensController(this);
        lensManager = new LensManager(lensController);
        devicePresenter.setLensController(lensController);

        initWndScale();
        buildChannelIndexMap();
        loadUserInfo();
        loadDeviceProperties();
    }

    /**
     * The image path is cleared so the low-power resource is what gets shown. A negative parsed
     * level hides the battery view.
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

    public void onDeviceSignalUpdate(String szDevId, boolean bMainOrSub, int type) {
        // Matching uses a substring test on the window's device id, so any window whose id
        // contains szDevId is updated. Null windows are skipped.
        for (ChannelWindow wnd : playWindows) {
            if (wnd == null || !org.apache.commons.lang3.StringUtils.contains(wnd.getDevId(), szDevId)) {
                continue;
            }
            if (bMainOrSub) {
                setChannelImage(type, wnd);
            } else {
                // Signal info for the sub stream is only requested when the device reports the
                // route signal ability. The window id is passed as the last argument.
                if (FunSDK.GetDevAbility(szDevId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    FunSDK.DevCmdGeneral(getUserHandle(), szDevId, 1020, "WifiRouteInfo", -1, 8000, null, 0, wnd.getWindowId());
                }
            }
        }
    }

    public final void refreshAlarmControls(String devId, SystemFunctionBean systemFunctionBean) {
        // Only the selected device's controls are touched; updates for other devices are ignored.
        // devId must be non-null.
        if (devId.equals(deviceIds[multiWinLayout.getSelectedId()])) {
            if (DataCenter.getInstance().isIpcDevice(devId) && systemFunctionBean.AlarmFunction.ManuIntellAlertAlarm) {
                // The alert config is fetched only while no bean is held, and the alarm player is
                // created once and then reused.
                if (null == alarmBean) {
                    FunSDK.DevGetConfigByJson(getUserHandle(), devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                }
                alarmCheckBox.setVisibility(View.VISIBLE);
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

    public final void initExtraSurface() {
        // The controller is bound to the device selected at creation time. Selecting another
        // window later does not rebind it here.
        alarmController = DeviceManager.getInstance().createController((ViewGroup) findViewById(R.id.fl_extra_surface));
        alarmController.setDevId(deviceIds[multiWinLayout.getSelectedId()]);
        alarmController.setPlayType(1);
        alarmController.setOnFrameListener(new BaseRender.FrameCallback() {
            @Override
            public void onFrame(RenderInfo renderInfo, SDK_FishEyeFrame sensorData) {
                // Only frame type 1 is handled, and for it the sensor data is cast to
                // MultiLensParam. The spinner is updated through the main looper, so the change
                // runs on the UI thread whichever thread delivers the frame.
                if (renderInfo.getFrameType() == 1) {
                    byte extra = ((MultiLensParam) sensorData).st_2_sensorExtra;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            getWindowSpinner(MonitorActivity.this).setValue((int) extra);
                        }
                    });
                }
            }
        });
        // Drag, state and scale gestures are accepted but produce no action.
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

    public final void showCaptureNotice(boolean isVideoPlay, String pathImg, final String filePath) {
        // Without an image path the notice frame is still shown, but nothing is loaded or
        // uploaded.
        if (null != pathImg) {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
            setViewVisibility(R.id.iv_show_play_btn, isVideoPlay ? View.VISIBLE : View.GONE);
            BitmapSaver.loadImage(this, noticeImage, pathImg);
            UploadManager.Companion.uploadFile(this, isVideoPlay, new File(pathImg));
        } else {
            setViewVisibility(R.id.fl_show_notice_img, View.VISIBLE);
        }
        noticeMessageText.setText(FunSDK.TS(CloudMemberData.canUpload(pathImg) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));
        extraLayout2.setVisibility(View.VISIBLE);
        // Removing the pending hide before posting restarts the 5 s window, so repeated captures
        // keep the notice visible until 5 s after the last one.
        uiHandler.removeCallbacks(hideVolumeRunnable);
        uiHandler.postDelayed(hideVolumeRunnable, 5000L);
    }

    public void clearFishEyeFrame() {
        onFishEyeFrame(null, null);
    }

    /**
     * The flag is stored per device, keyed by the prefix plus the selected device id.
     */
    public final void saveQuickReplySupport(SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null) {
            PreferenceHelper.getInstance(this).putBoolean("SUPPORT_VOICE_REPLY" + deviceIds[multiWinLayout.getSelectedId()],
                    systemFunctionBean.OtherFunction.SupportQuickReply);
        }
    }

    /**
     * Picks the portrait split layout whose index matches windowMode, or falls back to
     * getSplitWindows() when no config was loaded. Nothing is stopped or rebuilt unless a layout
     * is found and split windows are enabled.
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
        if (w == null) {
            return;
        }
        if (!splitWindowEnabled) {
            return;
        }
        // Old sub-players are stopped and their containers emptied before new ones are built, so
        // two players never render into the same layout.
        if (primaryPlayer2 != null) {
            primaryPlayer2.stopPlay();
            primaryPlayer2.stopAndMute();
            leftWindowLayout2.removeAllViews();
        }
        if (secondaryPlayer2 != null) {
            secondaryPlayer2.stopPlay();
            secondaryPlayer2.stopAndMute();
            rightWindowLayout.removeAllViews();
        }
        // The last entry of the channel order drives the main player, and the first and second
        // entries drive the left and right sub-players. For example, the order [1, 2, 0] gives the
        // main player channel 0, the left player 1 and the right player 2.
        channelOrder = w.getChannelOrder();
        if (channelOrder != null && channelOrder.length >= 2) {
            currentPlayer2.setChannel(channelOrder[channelOrder.length - 1]);
            if (m != null) {
                // The caller's find info is changed in place to the main channel before it is
                // copied for the sub-players.
                m.st_0_nChannelN0 = channelOrder[channelOrder.length - 1];
            }
            // Play mode 0 builds local-file players and needs find info. Other modes build
            // playback controllers, using short record length only when playMode is 2.
            if (playMode == 0) {
                if (m == null) {
                    return;
                }
                H264_DVR_FINDINFO frist = copyFindInfo(m);
                frist.st_0_nChannelN0 = channelOrder[0];
                primaryPlayer2 = new LocalFileItem(this, 1, leftWindowLayout2, frist, DataCenter.getInstance().getUserName());
                if (channelOrder.length < 3) {
                    return;
                }
                H264_DVR_FINDINFO second = copyFindInfo(m);
                second.st_0_nChannelN0 = channelOrder[1];
                secondaryPlayer2 = new LocalFileItem(this, 1, rightWindowLayout, second, DataCenter.getInstance().getUserName());
            } else {
                PlaybackPlayerController primaryController = new PlaybackPlayerController(this, 1, leftWindowLayout2, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getUserName(), false);
                primaryPlayer2 = primaryController;
                primaryController.setRecordLength(playMode == 2 ? RecordTypes.RecordLength.RECORD_LEN_SHORT : RecordTypes.RecordLength.RECORD_LEN_NORMAL);

                // A second sub-player is only created when there are more than two channels, since
                // two channels fill the main and left windows.
                if (channelOrder.length > 2) {
                    PlaybackPlayerController secondaryController = new PlaybackPlayerController(this, 1, rightWindowLayout, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getUserName(), false);
                    secondaryPlayer2 = secondaryController;
                    secondaryController.setRecordLength(playMode == 2 ? RecordTypes.RecordLength.RECORD_LEN_SHORT : RecordTypes.RecordLength.RECORD_LEN_NORMAL);
                }
                if (currentPlayer2 == null) {
                    currentPlayer2 = new PlaybackPlayerController(this, 1, layoutMain, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getUserName(), false);
                }
                ((PlaybackPlayerController) currentPlayer2).setSubPlayers(primaryPlayer2, secondaryPlayer2);
            }
            splitPlayersReady = true;
            currentPlayer2.setClickListener(() -> onPtzModeClick());
            if (primaryPlayer2 != null) {
                primaryPlayer2.setChannel(channelOrder[0]);
                primaryPlayer2.setPlayListener(mediaSaveListener);
                primaryPlayer2.setClickListener(MonitorActivity.this::onPtzModeAltClick);
                primaryPlayer2.setRecordListener(new DeviceSelectListener() {
                    @Override
                    public void onPlayStart(MsgContent content) {
                        onRecordBullet1Start(content);
                    }
                });
            }
            if (secondaryPlayer2 != null) {
                secondaryPlayer2.setChannel(channelOrder[1]);
                secondaryPlayer2.setPlayListener(mediaSaveListener);
                secondaryPlayer2.setClickListener(MonitorActivity.this::onPtzModeThirdClick);
                secondaryPlayer2.setRecordListener(new DeviceSelectListener() {
                    @Override
                    public void onPlayStart(MsgContent content) {
                        onRecordBullet2Start(content);
                    }
                });
            }
            setupTouchListeners();
        }
    }

    public final void switchToMultiLensMode() {
        // Only switches when the device has lenses and is not a fish-eye lens.
        if (lensController.getLensCount() > 0 && !isFishEyeLens()) {
            // A visible extra layout is first handed to onPtzReady before the lens switch.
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
            // The last chosen lens is restored, and -1 means none was chosen, so lens 0 is used.
            if (lensController.getLastLens() != -1) {
                mSpSelectExtraSensor.setValue(lensController.getLastLens());
            } else {
                mSpSelectExtraSensor.setValue(0);
            }
            alarmController.startPlay();
            alarmController.setScaleEnabled(true);
            alarmController.setSwitchEnabled(true);
            pipButton.setBtnValue(1);
            changeCount = 1;
            // Extra bottom controls stay hidden while the cover view is visible.
            if (getViewVisibility(R.id.view_cover) != View.VISIBLE) {
                bottomFragment.setExtraControlsVisible(true);
            }

            bottomFragment.updateMode(3, true);
            bottomFragment.setSelectedLens(mSpSelectExtraSensor.getSelectedValue().intValue());
        }
    }

    public void openDeviceSettings() {
        new EventTracker(EventCode.CLICK_MONITOR_SETTING).addParam("screen_orientation", Boolean.FALSE).report();
        DataCenter.getInstance().setCurrentDevId(deviceIds[multiWinLayout.getSelectedId()]);
        // Nothing happens at all when no user name is stored.
        if (!com.lib.sdk.bean.StringUtils.isStringNULL(DataCenter.getInstance().getUserName())) {
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceInfo(deviceIds[multiWinLayout.getSelectedId()]);
            // Missing device info is treated as online, so settings still open.
            if (sdbDeviceInfo != null ? sdbDeviceInfo.isOnline : true) {
                // IDR devices open door-lock or IDR settings for the first channel window's
                // device, not the selected one, and nothing opens when that list is empty.
                if (DeviceCapabilityHelper.isIdrDevice(devTypes[multiWinLayout.getSelectedId()])) {
                    if (DeviceCapabilityHelper.isDoorLockDevice(devTypes[multiWinLayout.getSelectedId()])) {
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

    public final void attachFishEyeView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        layoutParams.bottomMargin = ScreenUtils.dp2px(this, 20.0F);
        // The previous view is removed first so only one switch view is ever attached.
        if (null != fishEyeView) {
            windowContainer.removeView(fishEyeView);
        }
        // The view follows the split main player when split playback is used, otherwise the
        // selected window.
        fishEyeView = new SwitchFishEyeView(getApplication(), useSplitPlayer ? currentPlayer2 : playWindows[multiWinLayout.getSelectedId()]);
        fishEyeView.setLayoutParams(layoutParams);
        windowContainer.addView(fishEyeView);
        Logger.d("tag1", "" + fishEyeView);
    }

    public void switchToNormalMode() {
        isNormalMode = true;
        bottomIcon.setImageResource(R.drawable.icon_normal_mode);
        playWindows[multiWinLayout.getSelectedId()].setDisplayMode(3);
        arcProgressBar.setVisibility(View.GONE);
        // The fragment may not exist yet, so its mode is only updated when present.
        if (bottomFragment != null) {
            bottomFragment.updateMode(16, true);
        }
    }

    public boolean playbackShown = false;

    public boolean alarmPeriodSupported = false;

    public boolean firstPlayHandled;

    public int[] initChannels;




    public void resetWindowState(String device) {
        playbackShown = false;
        defaultVisible = true;
        baseScaleTimes = 0.0f;
        initialScale = 0.0f;
        multiWinLayout.setVisibility(View.VISIBLE);
        layoutMain.setVisibility(View.GONE);
        vrImageView.setVisibility(View.GONE);
        batteryView2.setVisibility(View.GONE);
        downArrowView.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        // All three controllers are stopped and released before any window restarts, so no old
        // stream keeps running beside the new one.
        if (currentPlayer2 != null) {
            currentPlayer2.stopPlay();
            currentPlayer2.release();
        }
        if (primaryPlayer2 != null) {
            primaryPlayer2.stopPlay();
            primaryPlayer2.release();
        }
        if (secondaryPlayer2 != null) {
            secondaryPlayer2.stopPlay();
            secondaryPlayer2.release();
        }
        // Playback restarts only when the selected window's play state is non-zero.
        if (windows[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            resetPlayers();
            if (firstPlayHandled) {
                refreshSplitWindows();
            } else {
                firstPlayHandled = true;
                // The first restart prefers the initial channels, then the first pending play
                // task. Expects initChannels to hold at least one entry when it is not null.
                if (initChannels != null && initChannels[0] != 0) {
                    refreshSplitWindows();
                } else if (playTasks != null && playTasks.length > 0 && playTasks[0] != null) {
                    playTasks[0].execute(errorCallback);
                } else {
                    refreshSplitWindows();
                }
                // Cleared so that later resets never replay the initial channel list.
                initChannels = null;
            }
        }

        findViewById(com.see.iot.R.id.monitor_controls_layout).setVisibility(View.VISIBLE);
        findViewById(com.see.iot.R.id.playback_controls_layout).setVisibility(View.GONE);
        Logger.info("tag1", "2 mPlaybackType gone");
        findViewById(com.see.iot.R.id.alarm_msg_controls_layout).setVisibility(View.GONE);
        controlLayout.setVisibility(View.VISIBLE);
        findViewById(com.see.iot.R.id.ll_function).setVisibility(View.VISIBLE);
        alarmLayout.setVisibility(View.VISIBLE);
        if (bottomFragment != null) {
            bottomFragment.refreshAlarmMsgList();
        }
        if (audioOn) {
            if (splitWindowsLayout.getVisibility() != View.VISIBLE) {
                splitWindowsLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
            bulletWindows1.setVisibility(View.VISIBLE);
            leftWindowLayout2.setVisibility(View.GONE);
            rightWindowLayout.setVisibility(View.GONE);
            if (isSpecialWindowMode()) {
                bulletWindows2.setVisibility(View.VISIBLE);
            }
        }
        // A reset always leaves full screen, whichever branch ran above.
        setFullScreen(false);
    }

    @Override
    public boolean onScale(int id, float distanceScaleTimes, float startScaleTimes) {
        // Ids outside the window array are not handled and report false.
        if (id >= windows.length) {
            return false;
        }

        // Turns the gesture factor into an offset from no zoom, so 1.0 becomes 0 and a pinch-in
        // becomes negative.
        distanceScaleTimes = distanceScaleTimes - 1.0f;
        PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + windows[id].getDeviceId(), false);

        if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getVisibility() != View.VISIBLE) {
            // No zoom bar shown: scale the image itself
            Logger.debug("lmytest", "onScale:" + distanceScaleTimes);
            float currentMaxScale = windows[id].getMaxScale();
            if (distanceScaleTimes + 1.0f <= currentMaxScale) {
                // Maps the offset onto the window's scale range. For example, maxScale 3 and an
                // offset of 0.4 give 0.4 * 5 / 2 + 1 = 2.0. Gestures whose scale would pass
                // maxScale leave the window unchanged.
                windows[id].setScale(distanceScaleTimes * 5.0f / (currentMaxScale - 1.0f) + 1.0f);
            }
        } else {
            boolean isSupportScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + windows[id].getDeviceId(), false);
            boolean isSupportScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + windows[id].getDeviceId(), false);

            if (!isSupportScaleTwoLens && !isSupportScaleThreeLens) {
                // Map the image scale onto the zoom bar's range
                float currentScale = (startScaleTimes - 1.0f) * (scaleSeekBar.getSubCount() + 1 - 1) / (windows[id].getMaxScale() - 1.0f) + 1.0f;
                Logger.debug("lmytest", "onScale realScale:" + currentScale + " imgScale:" + startScaleTimes);

                int lensSel = lensController.applyScale(windows[id], currentScale - 1.0f,
                        -1, isExtraLayoutShown() ? 2 : 1, true);
                PreferenceHelper.getInstance(this)
                        .putFloat("last_change_scale_times" + windows[multiWinLayout.getSelectedId()].getDeviceId(), lensSel * (1.0f / scaleSeekBar.getSmallSubCount()));

                scaleSeekBar.setProgress(lensSel);
                scaleVerticalSeekBar.setProgress(lensSel);
                // On this zoom-bar path, a zero or positive offset returns false and a negative
                // one returns true.
                if (distanceScaleTimes >= 0.0f) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void dismissLoading() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    public void updatePtzLocateVisibility(boolean flag) {
        // Falls back to 966 when no position is stored for the device. The int is widened to float
        // for setPtzLocate.
        float x = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + primaryPlayer.getDeviceId(), 966);
        float y = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + primaryPlayer.getDeviceId(), 966);
        if (splitWindowsLayout.getVisibility() == View.VISIBLE && audioOn) {
            ptzLocateView3.setPtzLocate(x, y);
            ptzLocateBullet2View.setPtzLocate(x, y);
            // When swapped, only the bullet locate view can appear. ptzLocateView3 is always
            // hidden.
            if (isSwapped) {
                if (isPointLinkGoto(primaryPlayer.getChannelId())) {
                    ptzLocateBullet2View.setVisibility(flag ? View.VISIBLE : View.GONE);
                }
                ptzLocateView3.setVisibility(View.GONE);
            } else {
                if (isPointLinkGoto(primaryPlayer.getChannelId())) {
                    // The primary player's locate view shows only in window modes 11, 20 and 22.
                    // The secondary player's view, below, shows only in modes 20, 21 and 22.
                    if (windowMode == 11
                            || windowMode == 20
                            || windowMode == 22) {
                        ptzLocateView3.setVisibility(flag ? View.VISIBLE : View.GONE);
                    } else {
                        ptzLocateView3.setVisibility(View.GONE);
                    }
                } else {
                    ptzLocateView3.setVisibility(View.GONE);
                }
                if (isPointLinkGoto(secondaryPlayer.getChannelId())) {
                    if (windowMode == 20
                            || windowMode == 21
                            || windowMode == 22) {
                        ptzLocateBullet2View.setVisibility(flag ? View.VISIBLE : View.GONE);
                    } else {
                        ptzLocateBullet2View.setVisibility(View.GONE);
                    }
                } else {
                    ptzLocateBullet2View.setVisibility(View.GONE);
                }
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
            if (windows[multiWinLayout.getSelectedId()].isMultiWindowMode()) {
                ptzLocateView.setVisibility(View.GONE);
                // In multi-window mode, ptzLocateView3 shows only when windowMode is 0.
                ptzLocateView3.setVisibility(flag && windowMode == 0 ? View.VISIBLE : View.GONE);
            } else {
                ptzLocateView.setPtzLocate(x, y);
                ptzLocateView.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        } else if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
            ptzLocateView.setPtzLocate(x, y);
            // With changeCount at 2 the second locate view is used in place of the first.
            if (changeCount == 2) {
                ptzLocateView.setVisibility(View.GONE);
                ptzLocateView2.setVisibility(flag ? View.VISIBLE : View.GONE);
            } else {
                ptzLocateView.setVisibility(flag ? View.VISIBLE : View.GONE);
                ptzLocateView2.setVisibility(View.GONE);
            }
        }
        // The flag is saved for the device on every call, even when no view changed.
        PreferenceHelper.getInstance(this).putBoolean("is_open_ptz_locate" + getDevId(), flag);
    }

    /**
     * Only these six fields are carried over. Any other field keeps the value a new
     * H264_DVR_FINDINFO starts with.
     */
    public final H264_DVR_FINDINFO copyFindInfo(H264_DVR_FINDINFO info) {
        H264_DVR_FINDINFO findInfo = new H264_DVR_FINDINFO();
        findInfo.st_1_nFileType = info.st_1_nFileType;
        findInfo.st_2_startTime = info.st_2_startTime;
        findInfo.st_3_endTime = info.st_3_endTime;
        findInfo.st_4_fileName = info.st_4_fileName;
        findInfo.st_5_hWnd = info.st_5_hWnd;
        findInfo.st_6_StreamType = info.st_6_StreamType;
        return findInfo;
    }

























    public PtzLocateView centerLocateView;

    public ImageView settingIcon;










    public boolean isShowBitrate = false;

    /**
     * Must run after all views and numberPickDialog are assigned. Except for the talk button's
     * layout, every view is used without a null check.
     */
    public final void bindListeners() {
        noticeImageLayout.setOnClickListener(this);
        btnLock.setOnButtonClick(this);
        if (audioButton4.getLayout() != null) {
            // The talk button takes raw touch events, so both press and release reach
            // talkTouchListener.
            audioButton4.getLayout().setOnTouchListener(talkTouchListener);
        }
        ptzButton.setOnButtonClick(this);
        btnFullscreen.setOnButtonClick(this);
        btnCheck2.setOnButtonClick(this);
        channelSpinner.setOnItemSelectedListener(this);
        channelSpinner.setOnTouchListener(this);
        ringProgress2.setOnClickListener(this);
        btnPtz.setOnButtonClick(this);
        btnPresetCall.setOnButtonClick(this);
        captureButton.setOnButtonClick(this);
        btnSnapshot.setOnButtonClick(this);
        ringProgress3.setOnClickListener(this);
        btnFullScreen.setOnButtonClick(this);
        alarmButton.setOnButtonClick(this);
        btnAlarm.setOnButtonClick(this);
        btnMultiWin.setOnButtonClick(this);
        audioButton3.setOnButtonClick(this);
        btnAudio2.setOnButtonClick(this);
        btnCheckThird.setOnButtonClick(this);
        pipButton.setOnButtonClick(this);
        scaleButton.setOnButtonClick(this);
        ptzToggleButton.setOnButtonClick(this);
        audioButton4.setOnButtonClick(this);
        audioButton.setOnButtonClick(this);
        btnFocus.setOnButtonClick(this);
        btnIris.setOnButtonClick(this);
        btnWiper.setOnButtonClick(this);
        ringProgress.setOnClickListener(this);
        btnAudioSecondary.setOnButtonClick(this);
        audioButton2.setOnButtonClick(this);
        btnCheckSecond.setOnButtonClick(this);
        playbackSpeedButton.setOnButtonClick(this);
        btnAudio.setOnButtonClick(this);
        btnPtzToggle.setOnButtonClick(this);
        cutRingTertiary.setOnClickListener(this);
        recordButton.setOnButtonClick(this);
        radioMinusTwo.setOnCheckedChangeListener(this);
        radioDual.setOnCheckedChangeListener(this);
        radioButton.setOnCheckedChangeListener(this);
        radioOne.setOnCheckedChangeListener(this);
        radioButton2.setOnCheckedChangeListener(this);
        btnPtzMode.setOnButtonClick(this);
        btnDoubleCheck.setOnButtonClick(this);
        alarmViewUpButton.setOnButtonClick(this);
        btnFlip.setOnButtonClick(this);
        alarmMsgVoiceScrButton.setOnButtonClick(this);
        alarmMsgStopScrButton.setOnButtonClick(this);
        alarmMsgDownloadScrButton.setOnButtonClick(this);
        panoramaButton.setOnClickListener(this);
        panoramaButton.setOnLongClickListener(this);
        numberPickDialog.setOnNumberPickListener(this);
        actionButton.setOnClickListener(this);
        windowContainer.setOnClickListener(this);
        tipView.setOnClickListener(this);
        tipView2.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        alarmCheckBox.setOnCheckedChangeListener(this);
        btnSettings.setOnClickListener(view -> onModeIconClick(view));
        // Zoom and focus buttons use touch rather than click listeners, so pressing and releasing
        // can be handled as separate steps.
        findViewById(com.see.iot.R.id.btn_zoom_in).setOnTouchListener(this);
        findViewById(com.see.iot.R.id.btn_zoom_out).setOnTouchListener(this);
        findViewById(com.see.iot.R.id.btn_focus_far).setOnTouchListener(this);
        findViewById(com.see.iot.R.id.btn_focus_near).setOnTouchListener(this);
        // 提示框的三角指向按钮中心
        btnCheck2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                MonitorActivity.getBtnRecord(MonitorActivity.this).getLocationInWindow(location);
                int width = MonitorActivity.getBtnRecord(MonitorActivity.this).getWidth();
                MonitorActivity.getTipPrimary(MonitorActivity.this).setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
            }
        });
        btnSnapshot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The position is only taken while the snapshot button is shown. A hidden button
                // would give the secondary tip a stale or zero position.
                if (MonitorActivity.getBtnSnapshot(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    MonitorActivity.getBtnSnapshot(MonitorActivity.this).getLocationInWindow(location);
                    int width = MonitorActivity.getBtnSnapshot(MonitorActivity.this).getWidth();
                    MonitorActivity.getTipSecondary(MonitorActivity.this).setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                }
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // 从配网流程进入时返回主页
                if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
                        MonitorActivity.getFromActivity(MonitorActivity.this)) || org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class
                        .getSimpleName(), MonitorActivity.getFromActivity(MonitorActivity.this))) {
                    // When entered from the network-setup flow, the main page is opened on tab
                    // index 1 before this activity closes.
                    DataCenter.getInstance().setMainPageIndex(1);
                    MonitorActivity.this.startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                // The activity always finishes, whether or not the main page was started.
                MonitorActivity.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                MonitorActivity.this.onTitleRightClick();
            }
        });
        titleBar.setSecondRightTvClick(() -> onTitleSecondRightClick());
        landscapeTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // In portrait this button does nothing. It only turns a landscape view back to
                // portrait.
                if (MonitorActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    MonitorActivity.getOrientationHelper(MonitorActivity.this).setPortrait(MonitorActivity.this, true);
                }
            }
        });
        (settingIcon = (ImageView) findViewById(com.see.iot.R.id.iv_monitor_title_bar_set))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new EventTracker(EventCode.CLICK_MONITOR_SETTING).put("screen_orientation", Boolean.TRUE).report();
                MonitorActivity.dismissPopups(MonitorActivity.this);
                // The selected window id is used directly as an index into deviceIds and devTypes.
                // It must stay below both lengths.
                DataCenter.getInstance()
                        .setCurDevId(MonitorActivity.getDeviceIds(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()]);
                SDBDeviceInfo info = DataCenter.getInstance()
                        .getDevInfo(MonitorActivity.getDeviceIds(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()]);
                // Missing device info counts as online, so an unknown device still opens its
                // settings page.
                if (info != null ? info.isOnline : true) {
                    if (DeviceCapabilityHelper.isIdrDevice(MonitorActivity.getDevTypes(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()])) {
                        // IDR devices open settings with the device id of the first play task, not
                        // the selected window's device. Without any play task the click does
                        // nothing.
                        if (MonitorActivity.getPlayTasks(MonitorActivity.this) != null
                                && MonitorActivity.getPlayTasks(MonitorActivity.this).length > 0
                                && MonitorActivity.getPlayTasks(MonitorActivity.this)[0] != null) {
                            MonitorActivity activity = MonitorActivity.this;
                            IDRMainSetActivity.start(activity, MonitorActivity.getPlayTasks(activity)[0].getDeviceId(), false);
                        }
                    } else {
                        CloudManager cloudManager = CloudManager.getInstance();
                        MonitorActivity activity = MonitorActivity.this;
                        if (cloudManager.isWbsDevice(activity,
                                MonitorActivity.getDeviceIds(activity)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()])) {
                            MonitorActivity.this.startActivity(new Intent(MonitorActivity.this,
                                    WbsDevSettingActivity.class));
                        } else {
                            MonitorActivity.this.startActivity(new Intent(MonitorActivity.this,
                                    DevSettingActivity.class));
                        }
                    }
                } else {
                    ToastUtils.showShort(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                }
            }
        });
        displayModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean ptzLocked = MonitorActivity.isPtzLocked(MonitorActivity.this);
                int one = 1;
                if (!ptzLocked) {
                    MonitorActivity.dismissPopups(MonitorActivity.this);
                    // The label and button value follow the stored "video_scale" flag for the
                    // selected player's device. An unset flag shows adaptation with value 1. A set
                    // flag shows full screen with value 0. Each tap turns the flag over.
                    String scaleKey = "video_scale"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId();
                    boolean scaled = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean(scaleKey, false);
                    if (!scaled) {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(1);
                    } else {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(0);
                    }
                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean(scaleKey, !scaled);
                    int multiLens = !PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("MultiLensTwoSensor"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId(), false) && !PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("MultiLensTwoSensor"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId(), false) ? 0 : one;
                    // The zoom ratio is reset to 0 when neither zoom seek bar is shown, or when
                    // the device has no "MultiLensTwoSensor" flag stored.
                    if (MonitorActivity.getScaleSeekBar(MonitorActivity.this).getVisibility() != View.VISIBLE
                            && MonitorActivity.getVerticalSeekBarLeft(MonitorActivity.this).getVisibility() != View.VISIBLE || multiLens == 0) {
                        MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].setScaleRatio(0.0F);
                    }
                    MonitorActivity.updateWindowLayout(MonitorActivity.this);
                } else if (MonitorActivity.getRecordHelper(MonitorActivity.this) != null) {
                    String scaleKey = "video_scale" + MonitorActivity.getRecordHelper(MonitorActivity.this).getDevId();
                    boolean scaled = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean(scaleKey, false);
                    if (!scaled) {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(1);
                    } else {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(0);
                    }
                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean(scaleKey, !scaled);
                    MonitorActivity.adjustVideoScale(MonitorActivity.this);
                }
            }
        });
        ringProgress2.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // With audio on, the ring's cut times go through updateCutTimes. Otherwise they go
                // straight to the current player, and are dropped if no player exists.
                if (MonitorActivity.isAudioOn(MonitorActivity.this)) {
                    MonitorActivity activity = MonitorActivity.this;
                    activity.updateCutTimes(MonitorActivity.getRecordRing(activity).getCutTimes());
                } else {
                    BasePlayer player = MonitorActivity.this.getCurrentPlayer();
                    if (player != null) {
                        player.setCutTimes(MonitorActivity.getRecordRing(MonitorActivity.this).getCutTimes());
                    }
                }
            }
        });
        // The landscape ring mirrors the portrait one, so both orientations feed cut times the
        // same way.
        ringProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                if (MonitorActivity.isAudioOn(MonitorActivity.this)) {
                    MonitorActivity activity = MonitorActivity.this;
                    activity.updateCutTimes(MonitorActivity.getRingProgressMain(activity).getCutTimes());
                } else {
                    BasePlayer player = MonitorActivity.this.getCurrentPlayer();
                    if (player != null) {
                        player.setCutTimes(MonitorActivity.getRingProgressMain(MonitorActivity.this).getCutTimes());
                    }
                }
            }
        });
        ptzView.setOnPtzViewListener((direction, stop) -> onPtzControl(direction, stop));
    }

    /*** 单画面与四画面之间切换 ***/
    public final void switchWindowCount() {
        // Switching is refused when there is only one device, since four windows need more than
        // one device to show.
        if (this.deviceIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 查找当前选中窗口的设备在设备序列中的下标
        int index = 0;
        while (true) {
            String[] deviceIds = this.deviceIds;
            if (index >= deviceIds.length) {
                index = 0;
                break;
            }
            // Finds the position in deviceIds of the device shown in the selected window, not the
            // window number itself. For example, with deviceIds {A, B, C} and the selected window
            // playing C, index becomes 2. If no entry matches, index falls back to 0.
            if (deviceIds[index].equals(playerArray[multiWinLayout.getSelectedId()].getDevId())) {
                break;
            }
            index++;
        }
        // The fisheye switch view and any extra views are removed first, so they do not stay on
        // top of the new grid.
        windowContainer.removeView(switchFishEyeView);
        resetWindowViews();
        closeExtraViews();
        if (windowCount == 1) {
            // The hint toast is shown only on the first switch to four windows. The stored flag is
            // cleared once it has been shown. The 0.15 vertical margin lifts it above the bottom
            // controls.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0.0F, 0.15F);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            // Four windows hide the talk, record, bitrate, panorama and PTZ locate views, because
            // those act on a single picture.
            windowCount = 4;
            animationHelper.refresh();
            bottomFragment.resetState();
            bottomFragment.setTalkVisible(false);
            bottomFragment.setRecordVisible(false);
            if (isShowBitrate) {
                bitrateText.setVisibility(View.GONE);
            }
            if (panoramaButton.getVisibility() == View.VISIBLE) {
                panoramaButton.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            // changeCount is reset only when the extra layout was actually open.
            if (findViewById(com.see.iot.R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                hideExtraLayout();
                changeCount = 0;
            }
            btnCheckThird.setBtnValue(1);
            if (ptzLocateView.getVisibility() == View.VISIBLE) {
                ptzLocateView.setVisibility(View.GONE);
            }
            if (ptzLocateView2.getVisibility() == View.VISIBLE) {
                ptzLocateView2.setVisibility(View.GONE);
            }
        } else {
            // Bitrate is shown again only if the user had it enabled before.
            if (isShowBitrate) {
                bitrateText.setVisibility(View.VISIBLE);
            }
            windowCount = 1;
            animationHelper.refresh();
            // Panorama controls need both the stored panoramic-PTZ capability for the current
            // device and a logged-in session. Either one missing hides them.
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurDevId(), false) && DataCenter.getInstance().isDeviceLogin(getCurDevId())) {
                panoramaButton.setVisibility(View.VISIBLE);
            } else {
                panoramaButton.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurDevId(), false) && DataCenter.getInstance().isDeviceLogin(getCurDevId())) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }
        // The new window count is applied before selectWindow, so the index found above is
        // selected in the new 1- or 4-window grid.
        multiWinLayout.setViewCount(windowCount);
        // The windows are built again for the new count: four hold their own devices, one the selected.
        for (ChannelWindow window : playerArray) {
            window.release();
        }
        initWindows(index);
        refreshSplitWindows();
        selectWindow(index);
        ChannelWindow[] players = playerArray;
        int length = players.length;
        // Every player is told the current mode, including players in windows that are not
        // visible.
        for (int i = 0; i < length; i++) {
            BasePlayer player = players[i];
            if (windowCount == 4) {
                player.setSingleWindow(false);
            } else {
                player.setSingleWindow(true);
            }
        }
        updateWindowViews();
        updateChannel(-1);
        // In normal mode only the selected window is played after the switch. In full screen every
        // window is started.
        if (!isFullScreen) {
            playWindow(multiWinLayout.getSelectedId());
        }
        if (isFullScreen) {
            playAllWindows();
        }
        // The bottom controls are pointed at the selected window's device after the layout change.
        bottomFragment.setDevId(playerArray[multiWinLayout.getSelectedId()].getDevId());
        updateButtonStates();
        updatePtzState(multiWinLayout.getSelectedId());
        updateDeviceState(multiWinLayout.getSelectedId());
    }

    /**
     * The permission, frame, mode and channel callbacks are required by the implemented interfaces
     * but do nothing here.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {}

    @Override
    public void onPermissionDenied(PermissionResult result) {}

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {}

    public void onFrameData(int width, int height, byte[] data) {}

    /**
     * Always false here.
     */
    public final boolean isLocalMode() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void onFullScreenChanged(boolean fullScreen) {}

    @Override
    public void onTouchView(View view, MotionEvent event) {}

    @Override
    public void onChannelSelected(int channel) {}

    public final void initExtraViews() {}

    @Override
    public void onNothingSelected(AdapterView<?> view) {}

    /**
     * Receiver that restarts playback when connectivity changes while this page is on top; the
     * first change seen with an active network is only recorded.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * 是否忽略下一次网络变化
         */
        public boolean ignoreNextChange = true;

        /**
         * Type of the active network seen last (ConnectivityManager.TYPE_*).
         */
        public int networkType;

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!ScreenUtils.isTopActivity(context, MonitorActivity.class.getName())) {
                return; // 仅仅只响应当前界面的网络变更
            }

            // Drops every pending task on uiHandler, not just earlier network tasks, so a burst of
            // broadcasts is handled once with the latest state.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.post(new Runnable() {
                public void run() {
                    ConnectivityManager connectivityManager;
                    NetworkInfo activeNetInfo; // 优先采用application的context
                    Context appContext = MyApplication.getContext();
                    // Falls back to the receiver's context when the application context is not yet
                    // set.
                    Context applicationContext = appContext != null ? appContext : context;
                    connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // With no connectivity service, nothing is done and the toast is not shown.
                    if (connectivityManager == null) {
                        return;
                    }
                    activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null) {

                        // 记录当前网络类型
                        networkType = activeNetInfo.getType();

                        // The flag starts true, so the first broadcast with an active network only
                        // stores networkType. If no network is active, the flag stays set.
                        if (!ignoreNextChange) {

                            // A network that is present but down only shows a toast; players keep
                            // their state until a later connected broadcast.
                            if (!activeNetInfo.isConnected() || !activeNetInfo.isAvailable()) {
                                Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only the first window's device type picks the branch, even with
                            // several windows open.
                            int deviceType = devTypes[0];
                            if (DeviceCapabilityHelper.needsDevLogout(deviceType)) {
                                // 停止播放并注销设备
                                playerArray[0].stopPlay();
                                // Logs out the channel of the selected window, which need not be
                                // window 0.
                                FunSDK.DevLogout(-1, deviceIds[multiWinLayout.getSelectedId()], 0); // 登出
                                if (playTasks != null && playTasks.length > 0 && playTasks[0] != null && playTasks[0].isShowing()) {
                                    if (playTasks[0].matchesCallBack(handlerCallBack)) {
                                        orientationHelper.switchScreen(MonitorActivity.this, true);
                                        playTasks[0].restart(MonitorActivity.this);
                                    }
                                }
                            } else {
                                // 全部停止播放后重新播放
                                for (ChannelWindow p : playerArray) {
                                    // Each window is stopped and restarted in turn, one window
                                    // after another.
                                    p.stopPlay();
                                    p.startPlay();
                                }
                            }
                        } else {
                            ignoreNextChange = false;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // Static accessors, one field each.
    public static OrientationHelper getOrientationHelper(MonitorActivity activity) {
        return activity.orientationHelper;
    }

    public static int[] getDevTypes(MonitorActivity activity) {
        return activity.devTypes;
    }

    public static ChannelWindow[] getPlayerArray(MonitorActivity activity) {
        return activity.playerArray;
    }

    public static BatteryView getBatteryView(MonitorActivity activity) {
        return activity.batteryView;
    }

    public static CallBack<List<StorageInfo>> getStorageCallBack(MonitorActivity activity) {
        return activity.storageCallBack;
    }

    public static ImageView getBatteryIcon(MonitorActivity activity) {
        return activity.batteryIcon;
    }

    public static ChannelWindow getSecondaryPlayer(MonitorActivity activity) {
        return activity.secondaryPlayer;
    }

    public static PtzView getPtzView(MonitorActivity activity) {
        return activity.ptzView;
    }

    public static ButtonCheck getBtnTalk(MonitorActivity activity) {
        return activity.audioButton4;
    }

    public static ControlsHelper getPlayerManager(MonitorActivity activity) {
        return activity.playerManager;
    }

    public static ChannelWindow getPrimaryPlayer(MonitorActivity activity) {
        return activity.primaryPlayer;
    }

    public static LensManager getLensManager(MonitorActivity activity) {
        return activity.lensManager;
    }

    public static ChannelWindow[] getPlayers(MonitorActivity activity) {
        return activity.players;
    }

    public static MultiWinLayout getMultiWinLayout(MonitorActivity activity) {
        return activity.multiWinLayout;
    }

    public static ControlsHelper getControlsHelper(MonitorActivity activity) {
        return activity.controlsHelper;
    }

    public static ButtonCheck getTalkButton(MonitorActivity activity) {
        return activity.talkButton;
    }

    public static boolean isFishEye(MonitorActivity activity) {
        return activity.isFishEye;
    }

    public static Handler getMainHandler(MonitorActivity activity) {
        return activity.mainHandler;
    }

    public static LensController getLensController(MonitorActivity activity) {
        return activity.lensController;
    }

    public static MonitorBottomFragment accessBottomFragment(MonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static boolean accessAudioOn(MonitorActivity activity) {
        return activity.audioOn;
    }

    public static boolean accessSeeking(MonitorActivity activity) {
        return activity.isSeeking;
    }

    public static boolean accessAlarmShowing(MonitorActivity activity) {
        return activity.alarmShowing;
    }

    public static boolean accessFullScreen(MonitorActivity activity) {
        return activity.isFullScreen;
    }

    public static boolean accessTalking(MonitorActivity activity) {
        return activity.talking;
    }

    public static ControlsHelper accessPlayerManager(MonitorActivity activity) {
        return activity.playerManager;
    }

    public static SwitchFishEyeView accessFishEyeView(MonitorActivity activity) {
        return activity.fishEyeView;
    }

    public static boolean accessPtzLocked(MonitorActivity activity) {
        return activity.ptzLocked;
    }

    public static XMScaleVerticalSeekBar accessVerticalSeekBar(MonitorActivity activity) {
        return activity.mVerticalSeekBar;
    }

    public static int accessPlaybackMode(MonitorActivity activity) {
        return activity.playbackType;
    }

    public static MultiWinLayout accessFirstLensLayout(MonitorActivity activity) {
        return activity.firstLensLayout;
    }

    public static MultiWinLayout accessSecondLensLayout(MonitorActivity activity) {
        return activity.secondLensLayout;
    }

    public static ButtonCheck accessTalkButton(MonitorActivity activity) {
        return activity.talkButton;
    }

    public static ButtonCheck accessAudioButton(MonitorActivity activity) {
        return activity.audioButton;
    }

    public static View getLineVertical(MonitorActivity activity) {
        return activity.lineVertical;
    }

    public static ImageView getPreviewImage(MonitorActivity activity) {
        return activity.previewImage;
    }

    public static ButtonCheck getRecordButton(MonitorActivity activity) {
        return activity.recordButton;
    }

    public static RelativeLayout getSplitWindowsLayout(MonitorActivity activity) {
        return activity.splitWindowsLayout;
    }

    public static void setCurrentRouting(MonitorActivity activity, String value) {
        activity.currentRouting = value;
    }

    public static ButtonCheck getBtnRecord(MonitorActivity activity) {
        return activity.btnCheck2;
    }

    public static ButtonCheck getBtnSnapshot(MonitorActivity activity) {
        return activity.btnSnapshot;
    }

    public static String getFromActivity(MonitorActivity activity) {
        return activity.fromActivity;
    }

    public static String[] getDeviceIds(MonitorActivity activity) {
        return activity.deviceIds;
    }

    public static PlayTask[] getPlayTasks(MonitorActivity activity) {
        return activity.playTasks;
    }

    public static boolean isFlagFullScreen(MonitorActivity activity) {
        return activity.isFullScreen;
    }

    public static void setFlagFullScreen(MonitorActivity activity, boolean value) {
        activity.isFullScreen = value;
    }

    public static boolean isFullScreenOn(MonitorActivity activity) {
        return activity.isFullScreen;
    }

    public static int accessCutPlayTime(MonitorActivity activity) {
        return activity.mCutPlaytime;
    }

    public static void updateCutPlayTime(MonitorActivity activity, int value) {
        activity.mCutPlaytime = value;
    }

    public static int getSplitMode(MonitorActivity activity) {
        return activity.splitMode;
    }

    public static void setSplitMode(MonitorActivity activity, int value) {
        activity.splitMode = value;
    }

    // Playback completion time in ms (-1 before the first completion), the lens sensor's zoom
    // limit and second-lens zoom step, and the playback zoom start points.
    public long completedTime = -1L;

    public int sensorMaxTime;

    public float changeSecondLensTimes;

    public float zoomStartX;

    public int zoomStartY;

    public static ChannelController accessRecordPlayer(MonitorActivity activity) {
        return activity.localFileItem;
    }

    public static ChannelController accessFirstLensPlayer(MonitorActivity activity) {
        return activity.primaryPlayer2;
    }

    public static ChannelController accessSecondLensPlayer(MonitorActivity activity) {
        return activity.secondaryPlayer2;
    }

    public static int accessPlayIndex(MonitorActivity activity) {
        return activity.mSelectedWnd;
    }

    public static XMScaleSeekBar accessZoomSeekBar(MonitorActivity activity) {
        return activity.mScaleBar;
    }

    public static BubbleSeekBar accessProgressSeekBar(MonitorActivity activity) {
        return activity.seekBar;
    }

    public static long accessCompletedTime(MonitorActivity activity) {
        return activity.completedTime;
    }

    public static boolean isPlaybackMode(MonitorActivity activity) {
        return activity.isPlaybackMode;
    }

    public static int accessMaxZoom(MonitorActivity activity) {
        return activity.maxTimes;
    }

    public static ButtonCheck getBtnMultiWin(MonitorActivity activity) {
        return activity.btnMultiWin;
    }

    public static ImageView getSdCardIcon(MonitorActivity activity) {
        return activity.sdCardIcon;
    }

    public static ChannelController getRecordPlayer1(MonitorActivity activity) {
        return activity.primaryPlayer2;
    }

    public static ChannelController getRecordPlayer2(MonitorActivity activity) {
        return activity.secondaryPlayer2;
    }

    public static XMScaleSeekBar getLensSeekBar(MonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    public static XMScaleVerticalSeekBar getLensVerticalSeekBar(MonitorActivity activity) {
        return activity.scaleVerticalSeekBar;
    }

    public static int getSensorMaxTime(MonitorActivity activity) {
        return activity.sensorMaxTime;
    }

    public static XMScaleVerticalSeekBar getVerticalSeekBarLeft(MonitorActivity activity) {
        return activity.scaleVerticalSeekBar;
    }

    public static XMScaleSeekBar getSeekBarZoom(MonitorActivity activity) {
        return activity.mScaleBar;
    }

    public static XMScaleVerticalSeekBar getVerticalSeekBarRight(MonitorActivity activity) {
        return activity.mVerticalSeekBar;
    }

    public static ChannelController getRecordHelper(MonitorActivity activity) {
        return activity.localFileItem;
    }

    public static float getZoomStartX(MonitorActivity activity) {
        return activity.zoomStartX;
    }

    public static TipView getTipPrimary(MonitorActivity activity) {
        return activity.tipView;
    }

    public static TipView getTipSecondary(MonitorActivity activity) {
        return activity.tipView2;
    }

    public static ExtraSpinner<Integer> getWindowSpinner(MonitorActivity activity) {
        return activity.mSpSelectExtraSensor;
    }

    public static RingProgressView getRingProgressMain(MonitorActivity activity) {
        return activity.ringProgress;
    }

    public static int getPlayWindowHeight(MonitorActivity activity) {
        return activity.windowHeight;
    }

    /** The landscape split button, hidden (as by a single-PIP frame) while nothing records. */
    public static ButtonCheck getBtnMute(MonitorActivity activity) {
        return activity.btnCheckThird;
    }

    public static boolean isDevicePreviewing(MonitorActivity activity) {
        return activity.isPreviewStarted;
    }

    public static void setDevicePreviewing(MonitorActivity activity, boolean value) {
        activity.isPreviewStarted = value;
    }

    public static boolean isLowPower(MonitorActivity activity) {
        return activity.isLowPower;
    }

    public static void setLowPower(MonitorActivity activity, boolean value) {
        activity.isLowPower = value;
    }

    // Capture sizes per channel ("w*h_w*h"): battery streams and SD streams, V2 ability values.
    public static String getBatteryCaptureSizes(MonitorActivity activity) {
        return activity.getBatterCaptureV2Path();
    }

    public static String getSdCaptureSizes(MonitorActivity activity) {
        return activity.getBatterySdCapability();
    }

    public static boolean isBatteryV2Enabled(MonitorActivity activity) {
        return activity.batteryV2Enabled;
    }

    public static void refreshScaleViews(MonitorActivity activity) {
        activity.updateScaleSeekBars();
    }

    public static LinearLayout getVolumeLayout(MonitorActivity activity) {
        return activity.extraLayout2;
    }

    /** All these permissions are granted; otherwise they are asked for, with the reason, and false is answered. */
    public static boolean hasPermissionOrRequest(MonitorActivity activity, String reason, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                activity.requestPermission(reason, permissions);
                return false;
            }
        }
        return true;
    }

    public static void updateCompletedTime(MonitorActivity activity, long value) {
        activity.completedTime = value;
    }

    public static void updateSelectedWindow(MonitorActivity activity, int value) {
        activity.mSelectedWnd = value;
    }

    public static void setSensorMaxTime(MonitorActivity activity, int value) {
        activity.sensorMaxTime = value;
    }

    public static void setChangeSecondLensTimes(MonitorActivity activity, float value) {
        activity.changeSecondLensTimes = value;
    }

    public static void setZoomStartX(MonitorActivity activity, float value) {
        activity.zoomStartX = value;
    }

    public static void setZoomStartY(MonitorActivity activity, int value) {
        activity.zoomStartY = value;
    }

    /** Applies the video area's size (windowLayoutParams) to its container. */
    public final void updateWindowLayout() {
        windowContainer.setLayoutParams(windowLayoutParams);
    }

    /** Closes the extra lens layout and the cover over the main window. */
    public final void hideExtraLayout() {
        setViewVisibility(R.id.fl_extra_layout, View.GONE);
        setViewVisibility(R.id.view_cover, View.GONE);
    }

    /** Picture-in-picture is showing. */
    public final boolean isPipShowing() {
        return isPipShowing;
    }

    /** The serial number of the device in the selected window. */
    public final String getCurDevSn() {
        return deviceIds[multiWinLayout.getSelectedId()];
    }

    /** The device's current channel shows its two lenses side by side. */
    public final boolean isTwoLensView(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_two_lens_view" + devId
                + DataCenter.getInstance().getCurrentChannel(), false);
    }

    /** The selected window's fish-eye picture is cut (360 or 180 degrees, or single PIP). */
    public final boolean isFishEyeEnabled() {
        ChannelWindow window = playerArray[multiWinLayout.getSelectedId()];
        return isFishSwitchEnabled(window.getDevId(), window.getChannel());
    }

    /** The selected device has a fish-eye lens. */
    public final boolean isFishEyeLens() {
        return DeviceSecurityUtil.isFishDevice(this, getCurDevSn());
    }

    /** The selected device keeps a multi-channel split layout. */
    public final boolean isMultiChnSplitEnabled() {
        return PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + getCurDevSn(), false);
    }

    /** The app zooms the selected device's picture itself. */
    public final boolean isSupportScaleByApp() {
        return PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + getCurDevSn(), false);
    }

    /** The selected device zooms across two or three lenses. */
    public final boolean isSupportScaleMultiLens() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        return prefs.getBoolean("SupportScaleTwoLens" + getCurDevSn(), false)
                || prefs.getBoolean("SupportScaleThreeLens" + getCurDevSn(), false);
    }

    public static int getWindowMode(MonitorActivity activity) {
        return activity.windowMode;
    }

    public static void setWindowMode(MonitorActivity activity, int value) {
        activity.windowMode = value;
    }

    // ---- Static pass-throughs ----

    /** The secondary view is reset when auto-rotate goes off: back to the portrait layout. */
    public static void restoreWindowLayout(MonitorActivity activity) {
        activity.restoreWindowLayout();
    }

    /** A device login error (type 1: wrong user, 2: wrong password) from a wake-up or a play. */
    public static void dispatchMessage(MonitorActivity activity, int type, Message msg) {
        activity.processMonitorMessage(type, msg, false);
    }

    /** The device woke up (or the traffic dialog was confirmed): the windows play again. */
    public static void refreshWindows(MonitorActivity activity) {
        activity.refreshSplitWindows();
    }

    /** Lays the live bullet view out again for the split mode just changed. */
    public static void showBulletView(MonitorActivity activity) {
        activity.showBulletView();
    }

    /** Swaps the two players of the bullet view as the window mode or swap flag asks. */
    public static void switchPlayView(MonitorActivity activity) {
        activity.switchPlayView();
    }

    /** The device has more than two lenses (the multi-lens sensor PTZ panel applies). */
    public static boolean is12Lens(MonitorActivity activity) {
        return activity.lensController != null && activity.lensController.getLensCount() > 2;
    }

    /** No lens sensor was reported, so the sensor PTZ view stays hidden. */
    public static boolean isSensorViewHidden(MonitorActivity activity) {
        return !activity.sensorDetected;
    }

    public static void setLensSplicing(MonitorActivity activity, boolean value) {
        activity.lensSplicing = value;
    }

    public static DeviceTipHelper getTalkTipHelper(MonitorActivity activity) {
        if (activity.deviceTipHelper == null) {
            activity.deviceTipHelper = new DeviceTipHelper();
        }
        return activity.deviceTipHelper;
    }

    /** The selected device shows two lenses side by side, so zoom requests use type 2. */
    public static boolean isTwoLensView(MonitorActivity activity) {
        return activity.isTwoLensView(activity.getCurDevSn());
    }

    /** PTZ locating is on: a locate overlay is showing over the picture. */
    public static boolean isPtzLocating(MonitorActivity activity) {
        return activity.isPtzLocating();
    }

    public static int accessEptzLocating(MonitorActivity activity) {
        return activity.isPtzLocating() ? 1 : 0;
    }

    public static int getMaxZoomLevel(MonitorActivity activity) {
        return activity.maxTimes;
    }

    public static float getZoomScale(MonitorActivity activity) {
        return activity.scaleMaxTimesShow;
    }

    /** The playback speed/more popup. */
    public static View accessPopupView(MonitorActivity activity) {
        return activity.popupLayout;
    }

    /** The zoom bar's progress, kept as the playback zoom's start value. */
    public static void updateZoomProgress(MonitorActivity activity, int progress) {
        setZoomStartY(activity, progress);
    }

    /** The zoom times, kept as the playback zoom's start scale. */
    public static void updateZoomScale(MonitorActivity activity, float scale) {
        setZoomStartX(activity, scale);
    }

    /** Cloud playback with audio on: the time reached moves the progress bar. */
    public static void showTalkPlaybackTime(MonitorActivity activity, String[] dates, String[] times) {
        activity.updateTimeProgress(dates, times);
    }

    /** Lays the playback bullet view out again for the split mode just changed. */
    public static void showBulletPlaybackView(MonitorActivity activity) {
        activity.showBulletPlaybackView();
    }

    /** The recording finished without a replay: the record views go back to idle. */
    public static void refreshRecord(MonitorActivity activity) {
        activity.updateRecordViews();
    }

    public static boolean accessAutoRecording(MonitorActivity activity) {
        return activity.autoRecording;
    }

    public static void updateAutoRecording(MonitorActivity activity, boolean value) {
        activity.autoRecording = value;
    }

    public static void refreshPlayState(MonitorActivity activity) {
        activity.updatePlayState();
    }

    /** The app zooms the recording itself (the zoom bars stay for a deformed lens). */
    public static boolean accessZoomReady(MonitorActivity activity) {
        return activity.scaleEnabled;
    }

    public static void setLensSwitching(MonitorActivity activity, boolean value) {
        activity.isLensSwitchMode = value;
    }

    public static void doUpdateFishEyeState(MonitorActivity activity) {
        activity.refreshFishEyeView();
    }

    /** Moves both zoom bars to the zoom times a frame reported and keeps it for the device. */
    public static void applyZoomScale(MonitorActivity activity, float times) {
        activity.applyZoomTimes(times);
    }

    /** The channel's fish-eye picture is cut to 360 or 180 degrees. */
    public static boolean isFish360Or180(MonitorActivity activity, String devId, int channel) {
        return activity.isFish360Or180(devId, channel);
    }

    public static boolean isRecordActive(MonitorActivity activity) {
        return activity.isRecording;
    }

    /** The "more" popup of the live view. */
    public static View getRootView(MonitorActivity activity) {
        return activity.root;
    }

    /** The first window of the bullet layout, whose width is weighed against the bottom panel. */
    public static View getSidePanel(MonitorActivity activity) {
        return activity.bulletWindows1;
    }

    public static void showFakeBulletView(MonitorActivity activity) {
        activity.showFakeBulletView();
    }

    /** Whether the two windows of the bullet view are to be swapped. */
    public static boolean isSwitchingWindow(MonitorActivity activity) {
        return activity.isSwitchingWindow;
    }

    public static void setSwitchingWindow(MonitorActivity activity, boolean value) {
        activity.isSwitchingWindow = value;
    }

    /** Gives the two players of the bullet view their regions for the swap state. */
    public static void swapWindowAnimations(MonitorActivity activity) {
        activity.swapWindowAnimations();
    }

    public static void hideControls(MonitorActivity activity) {
        if (activity.animationHelper != null) {
            activity.animationHelper.hide();
        }
    }

    /** The device woke after a restart: preview starts again. */
    public static void resumeMonitor(MonitorActivity activity) {
        activity.resumeMonitor();
    }

    /** Before the settings or the scale choice open, popups close. */
    public static void dismissPopups(MonitorActivity activity) {
        activity.dismissPopups();
    }

    // ---- Wake-up and login callbacks the play tasks and windows are given ----

    /** The wake-up callback of the play tasks: on success the windows play, errors ask to log in. */
    @SuppressWarnings("unchecked")
    public CallBack<Boolean> errorCallback = (CallBack<Boolean>) wakeUpCallBack;

    /** The same callback for the single play task that sends the device back to sleep. */
    @SuppressWarnings("unchecked")
    public CallBack<Boolean> sendCallback = (CallBack<Boolean>) wakeUpCallBack;

    /** The callback the split windows' first task plays and retries login with. */
    @SuppressWarnings("unchecked")
    public CallBack<Boolean> splitCallback = (CallBack<Boolean>) wakeUpCallBack;

    /** The callback a task restarted after a network change is matched against. */
    @SuppressWarnings("unchecked")
    public CallBack<Boolean> handlerCallBack = (CallBack<Boolean>) wakeUpCallBack;

    /** Multi-lens splicing of the recording stream is on for the device. */
    public boolean lensSplicing;

    /** A wide lens (type 8) records by itself; cleared when its frame arrives. */
    public boolean autoRecording;

    /** The login dialog a player opens keeps this screen when cancelled while several windows show. */
    @Override
    public boolean isAutoLogin() {
        return windowCount > 1;
    }

    /** A PTZ locate overlay is showing over the picture. */
    public final boolean isPtzLocating() {
        PtzLocateView[] views = {ptzLocateView, ptzLocateView2, ptzLocateView3, extraPtzLocateView, ptzLocateBullet2View};
        for (PtzLocateView v : views) {
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Moves the zoom bars to the zoom times given (1 = no zoom) and keeps it for the device. */
    public final void applyZoomTimes(float times) {
        if (scaleSeekBar != null) {
            int progress = Math.round((times - 1.0F) * scaleSeekBar.getSmallSubCount());
            scaleSeekBar.setProgress(Math.max(0, progress));
            if (scaleVerticalSeekBar != null) {
                scaleVerticalSeekBar.setProgress(Math.max(0, progress));
            }
            PreferenceHelper.getInstance(this).putFloat("last_change_scale_times" + getCurDevSn(),
                    Math.max(0.0F, times - 1.0F));
        }
    }

    /** Login errors reported on a wake-up go to the same login prompt as errors while playing. */
    public final void handleWakeUpError(int type, Message message, boolean fromWakeUp) {
        processMonitorMessage(type, message, fromWakeUp);
    }

    /**
     * A device login error (type 1: the user was refused, 2: wrong password): the wait dialog
     * closes and the login prompt opens; single is true when the single play task retries.
     */
    public final void processMonitorMessage(int type, Message msg, boolean single) {
        getWaitDialog().dismiss();
        if (type == 1 || type == 2) {
            showVerifyDialog(type, msg, single);
        }
    }

    /** Several-lens zoom runs through the lens controller (the device zooms across its lenses). */
    public final boolean isLensZoomEnabled() {
        return lensController != null && lensController.getLensCount() > 1 && isSupportScaleMultiLens();
    }

    /** The lens controller's zoom changed: the zoom bars follow. */
    public final void onLensZoomChanged(float zoom) {
        applyZoomTimes(zoom);
    }

    /** Back to the whole picture on every lens. */
    public final void resetLensZoom() {
        if (lensController != null) {
            lensController.setScale(1.0F);
            lensController.changeLens(getCurDevSn(), 0, 1, -1);
        }
        applyZoomTimes(1.0F);
    }

    /** The device is in the list and online, and its channel exists. */
    public final boolean isChannelPlayable(String devId, int chnId) {
        if (TextUtils.isEmpty(devId) || !DataCenter.getInstance().isDeviceOnline(devId)) {
            return false;
        }
        return chnId >= 0;
    }

    public final void updatePlayViews() {
        refreshLayoutVisibility();
        updatePlayState();
    }

    public final void updateLensViews() {
        refreshLensState();
        updateScaleSeekBars();
    }

    public final void refreshToolbar() {
        updateToolbar();
    }

    /** The record buttons and time show whether the selected window records. */
    public final void updateRecordViews() {
        boolean recording = isRecording;
        if (btnCheck2 != null) {
            btnCheck2.setBtnValue(recording ? 1 : 0);
        }
        if (recordButton != null) {
            recordButton.setBtnValue(recording ? 1 : 0);
        }
        if (mTimeText != null) {
            mTimeText.setVisibility(recording ? View.VISIBLE : View.GONE);
        }
        if (redPointImage != null) {
            redPointImage.setVisibility(recording ? View.VISIBLE : View.GONE);
        }
        if (bottomFragment != null) {
            bottomFragment.setMonitorRecording(recording);
        }
    }

    /** The record cut times reached, shown on the record ring. */
    public final void updateCutTimes(int cutTimes) {
        BasePlayer player = getCurrentPlayer();
        if (player != null) {
            player.setCutTimes(cutTimes);
        }
    }

    /** The alarm (siren) on the device is switched on or off. */
    public final void setAlarmState(boolean on) {
        isAlarmOn = on;
        sendManualIntelAlarm(on);
    }

    /** Opens another device of the list in this screen. */
    public final void openDevice(String devId, boolean isPlaying) {
        switchPreview(devId, isPlaying);
    }

    /** The bullet (first) player started: its window state follows. */
    public final void refreshBulletState() {
        if (primaryPlayer != null) {
            updateChannelState(primaryPlayer);
        }
    }

    /** The lens views follow the selected device's lens count. */
    public final void refreshLensState() {
        if (lensController != null && deviceIds != null) {
            lensController.bind(getCurDevSn(), 0, -1);
        }
        updateMultiLensView();
    }

    /** The channel takes PTZ locate taps (point-link goto). */
    public final boolean isLocateChannel(int channel) {
        return isPointLinkGoto(channel);
    }

    public final void locateOnBulletPlayer(float x, float y, int width, int height, ChannelWindow player) {
        sendPtzLocate(x, y, width, height, player);
    }

    public final void onPrimaryTouch(float x, float y, int width, int height) {
        onBulletPlayer1Locate(x, y, width, height);
    }

    public final void onSecondaryTouch(float x, float y, int width, int height) {
        onBulletPlayer2Locate(x, y, width, height);
    }

    public final void onZoomLocate(float x, float y, int width, int height) {
        onPtzLocate(x, y, width, height);
    }

    /** Closes the popups over the picture (more, speed, tip). */
    public final void dismissPopups() {
        if (popupLayout != null) {
            popupLayout.setVisibility(View.GONE);
        }
        if (root != null) {
            root.setVisibility(View.GONE);
        }
        if (btnMultiWin != null) {
            btnMultiWin.setBtnValue(0);
        }
        hideTipView();
    }

    /** Picture in picture: the selected lens shows small over the main one. */
    public final void enterPip() {
        isPipShowing = true;
        if (lensController != null) {
            lensController.changeLens(getCurDevSn(), lensController.getSelectedLens(), 1, -1);
        }
        showPipLayout();
    }

    /** Shows the extra lens layout and its close button over the main window. */
    public final void showExtraLayout() {
        setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
        if (mIvCloseExtra != null) {
            mIvCloseExtra.setVisibility(View.VISIBLE);
        }
        extraViewShowing = true;
        extraViewClosed = false;
    }

    public final void hideGuide() {
        guideShowing = false;
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
    }

    /** A window may be switched to only if its device is playable. */
    public final boolean checkChannelAvailable(int index) {
        if (deviceIds == null || index < 0 || index >= deviceIds.length || TextUtils.isEmpty(deviceIds[index])) {
            ToastUtils.showToast(FunSDK.TS("Current_channel_not_available"));
            return true;
        }
        return false;
    }

    /** The close button over the extra view: the extra layout and its cover go. */
    public final void resetOverlay(View view) {
        hideExtraLayout();
        if (mIvCloseExtra != null) {
            mIvCloseExtra.setVisibility(View.GONE);
        }
        extraViewShowing = false;
        extraViewClosed = true;
        changeCount = 0;
    }

    /** The windows are sized again (a bottom panel opened or closed, the windows were set up). */
    public final void refreshWindowViews() {
        updateWindowLayout();
    }

    /** A device went offline: its window says so and stops. */
    public final void onDeviceOffline(String devId) {
        for (ChannelWindow window : playerArray) {
            if (window != null && devId != null && devId.equals(window.getDevId())) {
                window.stopPlay();
                window.setPlayState(3);
            }
        }
        ToastUtils.showToast(FunSDK.TS("Device_Offline"));
    }

    /** The window shows its device's stored picture scale (full screen or adapted). */
    public final void updateVideoScale(int index) {
        if (playerArray == null || index < 0 || index >= playerArray.length || playerArray[index] == null) {
            return;
        }
        boolean full = PreferenceHelper.getInstance(this).getBoolean("video_scale" + playerArray[index].getDevId(), false);
        if (displayModeText != null) {
            displayModeText.setText(FunSDK.TS(full ? "TR_Full_Screen_Display" : "TR_Adaptation_Display"));
        }
        if (scaleButton != null) {
            scaleButton.setBtnValue(full ? 0 : 1);
        }
    }

    /** The control bars over the video are gathered so they show and hide together. */
    public final void initControls() {
        if (animationHelper == null) {
            animationHelper = new ControlsHelper();
        }
        if (playerManager == null) {
            playerManager = animationHelper;
        }
        if (controlsHelper == null) {
            controlsHelper = animationHelper;
        }
        animationHelper.addView(titleLayout);
        animationHelper.addView(landToolbarLayout);
        animationHelper.setPlaybackListener(this);
    }

    /** Before a window's player stops, the names of its device and channel are kept on the window. */
    public final void updateDeviceNames(ChannelWindow window) {
        if (window == null || TextUtils.isEmpty(window.getDevId())) {
            return;
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(window.getDevId());
        if (info != null && window.getWndCtrl() != null) {
            window.getWndCtrl().setChnName(0, info.getDevName());
        }
    }

    /** Toggles the extra multi-lens view for the selected device. */
    public final void showMultiLensView() {
        showExtraLayout();
        PreferenceHelper.getInstance(this).putInt("last_multi_lens_view_type" + getCurDevSn(), 2);
        if (bottomFragment != null) {
            bottomFragment.setExtraShowing(true);
        }
    }

    /** The lens layout follows the lens count: the extra view for several lenses, none for one. */
    public final void updateMultiLensView() {
        if (lensController == null) {
            return;
        }
        if (lensController.getLensCount() > 1
                && PreferenceHelper.getInstance(this).getInt("last_multi_lens_view_type" + getCurDevSn(), 0) == 2) {
            showMultiLensView();
        } else if (lensController.getLensCount() <= 1 && isExtraLayoutShown()) {
            hideExtraLayout();
        }
    }

    /** Stops a window and starts it again (its device is not available). */
    public final void resetWindow(int index) {
        if (playerArray == null || index < 0 || index >= playerArray.length || playerArray[index] == null) {
            return;
        }
        playerArray[index].stopPlay();
        playerArray[index].setPlayStoppedState();
    }

    /** The settings gear is shown (setting true) or the title's setting state is cleared. */
    public final void setToolbarSetting(boolean setting) {
        isSettingShown = setting;
        if (btnSetting != null) {
            btnSetting.setBtnValue(setting ? 1 : 0);
        }
        if (btnSettingLand != null) {
            btnSettingLand.setBtnValue(setting ? 1 : 0);
        }
    }

    /** Puts the screen's status bar over the video (the content fills the whole window). */
    public final void showWaterFall() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.applyStatusBar(getContext(), findViewById(android.R.id.content));
    }

    /** Stops every live window before another action takes the screen. */
    public final void stopLiveWindows() {
        if (playerArray == null) {
            return;
        }
        for (ChannelWindow window : playerArray) {
            if (window != null && window.isPlaying() && window.isTalking()) {
                window.stopTalk();
            }
        }
    }

    /** Registers the window callbacks of a device whose stream opened and asks for its system functions. */
    public final void registerDeviceCallbacks(String deviceId) {
        if (playerArray == null) {
            return;
        }
        for (ChannelWindow window : playerArray) {
            if (window != null && deviceId != null && deviceId.equals(window.getDevId())) {
                ensureDeviceCallback(window);
            }
        }
        registerDeviceListener();
        requestSystemFunction(deviceId);
    }

    /** The LED (fish-eye platform light) of a window's device is controlled like a white light. */
    public final void applyLedAbility(ChannelWindow window) {
        window.setLightController(new WhiteLightController(this, window.getDevId()));
        refreshLightState(multiWinLayout.getSelectedId());
    }

    public final void showLedButton(ChannelWindow window) {
        applyLedAbility(window);
        if (alarmButton != null) {
            alarmButton.setVisibility(View.VISIBLE);
        }
        if (audioButton != null) {
            audioButton.setVisibility(View.VISIBLE);
        }
    }

    public final void initFishEyeLight(ChannelWindow window) {
        showLedButton(window);
    }

    /** The sub (PiP) lens window is taken away and the main lens fills the view. */
    public final void releaseSubWindow() {
        isPipShowing = false;
        hideExtraLayout();
        if (subPlayer != null) {
            subPlayer.stopPlay();
        }
    }

    /** The function list of the bottom panel follows the device's abilities. */
    public final void updateFunctionViews(String devId) {
        if (bottomFragment != null) {
            bottomFragment.refreshFunctions();
        }
        checkDoorLockSupport(devId, devTypes[multiWinLayout.getSelectedId()], systemFunctionMap.get(devId));
        requestLowLuxConfig(devId, systemFunctionMap.get(devId));
        refreshAlarmControls(devId, systemFunctionMap.get(devId));
    }

    /** Asks the cloud for the device's ability set (online only; its SystemFunction is already here). */
    public final void checkDeviceAbility(int userId, String devId) {
        CloudManager.getInstance().queryCloudAbility(this, devId, false, null);
    }

    /** Lays the split windows out from the device's stored multi-channel split config. */
    public final void initSplitWindows(String devId) {
        if (isMultiChnSplitEnabled()) {
            refreshSplitWindows();
        }
    }

    /** Zoom applied from the seek bar (progress, max times by app, max times shown). */
    public final void setWinScale(float progress, int maxTimesByApp, int maxTimesAppShow) {
        setZoomScale(progress, maxTimesByApp, maxTimesAppShow);
    }

    /** The light buttons show the selected window's light state. */
    public final void refreshLightViews() {
        ChannelWindow window = windows[multiWinLayout.getSelectedId()];
        boolean hasLight = window.getLightController() != null;
        if (alarmButton != null) {
            alarmButton.setVisibility(hasLight ? View.VISIBLE : View.GONE);
            alarmButton.setBtnValue(isLightOn ? 1 : 0);
        }
        if (audioButton != null) {
            audioButton.setVisibility(hasLight ? View.VISIBLE : View.GONE);
            audioButton.setBtnValue(isLightOn ? 1 : 0);
        }
    }

    /** The toolbar buttons follow the selected window (talk, record, PTZ). */
    public final void updateToolbar() {
        ChannelWindow window = playerArray[multiWinLayout.getSelectedId()];
        boolean single = multiWinLayout.isSingleWindow();
        if (audioButton4 != null) {
            audioButton4.setVisibility(single ? View.VISIBLE : View.GONE);
        }
        if (btnCheck2 != null) {
            btnCheck2.setBtnValue(window != null && window.isRecording() ? 1 : 0);
        }
        if (btnPtz != null) {
            btnPtz.setVisibility(canPtz ? View.VISIBLE : View.GONE);
        }
    }

    /** Toggles between one and four windows. */
    public final void switchWindowMode() {
        switchWindowCount();
    }

    /** Whether the picture's output size may be changed (capture resize, stored per device). */
    public final boolean isCaptureResizeSupported() {
        return !TextUtils.isEmpty(getBatterCapturePath()) || !TextUtils.isEmpty(getBatterCaptureV2Path());
    }

    /** Reads a saved fish-eye snapshot; null when it cannot be read. */
    public final Bitmap loadFishEyeBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** The play/pause views show the selected window's play state. */
    public final void updatePlayState() {
        BasePlayer player = getCurrentPlayer();
        boolean playing = player != null && player.isPlaying();
        setPlaying(this, playing);
        if (btnLock != null) {
            btnLock.setBtnValue(playing ? 1 : 0);
        }
    }

    /** The fish-eye split mode of the selected channel (-2..2), kept per device and channel. */
    public final int getSplitMode() {
        ChannelWindow window = playerArray[multiWinLayout.getSelectedId()];
        return PreferenceHelper.getInstance(this).getInt("split_mode" + window.getDevId() + window.getChannel(), 0);
    }

    /** After the playback tab is left, the live views come back. */
    public final void refreshPlaybackViews() {
        updateScaleSeekBars();
        updatePlayState();
    }

    /** Shows which window is selected in the status text. */
    public final void onPageScrollStateChanged(int index) {
        if (statusText == null) {
            return;
        }
        statusText.setVisibility(View.VISIBLE);
        statusText.setText((index + 1) + "/" + windowCount);
    }

    public final void hideTipView() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        if (tipView2 != null) {
            tipView2.setVisibility(View.GONE);
        }
    }

    /** The landscape speed radio buttons show the current playback speed. */
    public final void syncRadioButtons() {
        if (radioMinusTwo != null) radioMinusTwo.setChecked(playbackSpeed == -2);
        if (radioDual != null) radioDual.setChecked(playbackSpeed == 2);
        if (radioOne != null) radioOne.setChecked(playbackSpeed == 0);
    }

    /** The PiP layout: the sub lens in a small window over the main one. */
    public final void showPipLayout() {
        isPipShowing = true;
        setViewVisibility(R.id.fl_extra_layout, View.VISIBLE);
        if (bottomFragment != null) {
            bottomFragment.showPipPanel(true);
        }
    }

    /** Opens the light panel of the bottom fragment. */
    public final void showLightControl() {
        if (bottomFragment != null) {
            bottomFragment.setLightOn(true);
            bottomFragment.showFunctionPanel(true);
        }
        refreshLightState(multiWinLayout.getSelectedId());
    }

    /** The capture button: a snapshot of the selected window. */
    /** Takes a picture of the selected live window; onMediaSave shows it. */
    public final void startSelectedPreview() {
        ChannelWindow window = players[multiWinLayout.getSelectedId()];
        window.snapshot(MyApplication.getCapturePath(window.getDeviceId()));
    }

    /** The sound of the selected window on or off; true when it is now on. */
    public final boolean toggleVoice() {
        return handleSoundSwitch();
    }

    /** The extra controls (PTZ, scale) over the video go. */
    public final void hideControlViews() {
        if (ptzView != null) {
            ptzView.setVisibility(View.GONE);
        }
        if (scaleSeekBar != null) {
            scaleSeekBar.setVisibility(View.GONE);
        }
        if (scaleVerticalSeekBar != null) {
            scaleVerticalSeekBar.setVisibility(View.GONE);
        }
    }

    /** A low-battery alarm image: its message shows as a tip. */
    public final void showLowBatteryTip(String message) {
        if (tipView != null) {
            tipView.setText(TextUtils.isEmpty(message) ? FunSDK.TS("Door_Bell_Low_Electric") : message);
            tipView.setVisibility(View.VISIBLE);
            tipView.show(5000L);
        } else {
            ToastUtils.showToast(FunSDK.TS("Door_Bell_Low_Electric"));
        }
    }

    /** Both lights of a double-light camera on: the light panel opens switched on. */
    public final void openDoubleLight() {
        isLightOn = true;
        if (bottomFragment != null) {
            bottomFragment.setLightOn(true);
        }
        refreshLightState(multiWinLayout.getSelectedId());
    }

    /** The manual alarm (siren) on. */
    public final void openManualAlarm() {
        setAlarmState(true);
    }

    /** Landscape: the video fills the screen with the landscape title and control rows. */
    public final void onLandscape() {
        isLandscape = true;
        applyPlaybackLayout();
    }

    /** Portrait: the title bar, the 16:9 window and the control rows with the bottom fragment. */
    public final void onPortrait() {
        isLandscape = false;
        restoreWindowLayout();
    }

    /** The loop task (periodic state refresh) runs or stops. */
    public final void setLoopTaskEnabled(boolean enabled) {
        if (loopTask == null) {
            return;
        }
        if (enabled && !loopTask.isRunning()) {
            loopTask.start();
        } else if (!enabled && loopTask.isRunning()) {
            loopTask.stop();
        }
    }

    /** Players, presenters and handlers this screen holds are let go as it closes. */
    public final void releaseResources() {
        if (devicePresenter != null) {
            devicePresenter.release();
        }
        if (playerArray != null) {
            for (ChannelWindow window : playerArray) {
                if (window != null) {
                    window.release();
                }
            }
        }
        uiHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
    }

    /** Keeps the selected window and device for the next visit. */
    public final void saveState() {
        if (deviceIds != null && multiWinLayout != null) {
            PreferenceHelper.getInstance(this).putInt("last_selected_window" + deviceIds[0], multiWinLayout.getSelectedId());
        }
        isStateSaved = true;
    }

    /** No scale chosen for the device yet (the spinner starts at the first entry). */
    public final boolean isVideoScaleDefault(String devId, int defaultIndex) {
        return getScaleIndex(devId) == defaultIndex;
    }

    /** The scale entry stored for the device: 0 full screen, 1 adapted, 2 custom. */
    public final int getScaleIndex(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false) ? 0 : 1;
    }

    /** Applies the device's stored scale to the selected window. */
    public final void applyVideoScale() {
        adjustVideoScale();
        updateVideoScale(multiWinLayout.getSelectedId());
    }

    /** Asks for a custom picture ratio. */
    public final void showScaleDialog() {
        if (numberPickDialog == null) {
            numberPickDialog = new NumberPickDialog();
        }
        numberPickDialog.show(getSupportFragmentManager(), "scale");
    }

    /** The screen's first device and channel become the current ones. */
    public final void initDevice(String devId, int channel) {
        DataCenter.getInstance().setCurrentDevId(devId);
        currentDeviceId = devId;
        selectedChannel = channel;
    }

    /** The playback opened from the intent was closed: back to live view. */
    public final void onPlaybackClosed() {
        isShowingPlayback = false;
        resumeMonitor();
    }

    /** Preview of the selected window again. */
    public final void resumeMonitor() {
        ChannelWindow window = playerArray[multiWinLayout.getSelectedId()];
        if (window != null && !window.isPlaying()) {
            window.resumePlay();
        }
        if (bottomFragment != null) {
            bottomFragment.resumeMonitor();
        }
    }

    /** Every window plays again after the screen was stopped. */
    public final void restartMonitor() {
        playAllWindows();
        if (bottomFragment != null) {
            bottomFragment.restartMonitor();
        }
    }

    /** The window's views (device title, its rights and share icon, channel state) after coming back. */
    public final void updateWindow(int index) {
        updateDeviceState(index);
        updateChannelState(playerArray[index]);
    }

    /** The view size of the player windows is applied once their layout settled. */
    public final void restorePlayViewDelayed() {
        mainHandler.postDelayed(this::updateVideoLayout, 100L);
    }

    public final void updateFirstWinBar() {
        if (primaryPlayer != null) {
            updateChannelState(primaryPlayer);
        }
    }

    public final void updateSecondWinBar() {
        if (secondaryPlayer != null) {
            updateChannelState(secondaryPlayer);
        }
    }

    /** PiP is turned off for the selected device. */
    public final boolean isPipDisabled() {
        return !PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + getCurDevSn(), true);
    }

    /** The closed alarm player stops the alarm. */
    public final void onCloseClick(View view) {
        onAlarmStopClick(view);
    }

    public final void onPtzModeClick() {
        onPtzModeTap(currentPlayer2);
    }

    public final void onPtzModeAltClick() {
        onPtzModeTap(primaryPlayer2);
    }

    public final void onPtzModeThirdClick() {
        onPtzModeTap(secondaryPlayer2);
    }

    /** A tap on a playback player selects it and toggles the controls. */
    private void onPtzModeTap(ChannelController player) {
        if (player != null) {
            currentPlayer2 = player;
        }
        if (animationHelper != null) {
            if (animationHelper.isShowing()) {
                animationHelper.hide();
            } else {
                animationHelper.show();
            }
        }
    }

    /** Every player of the split playback is stopped. */
    public final void resetPlayers() {
        ChannelController[] controllers = {currentPlayer2, primaryPlayer2, secondaryPlayer2};
        for (ChannelController c : controllers) {
            if (c != null) {
                c.stopPlay();
            }
        }
    }

    /** The mode icon switches between live and the multi-lens mode. */
    public final void onModeIconClick(View view) {
        if (isExtraLayoutShown()) {
            switchToNormalMode();
        } else {
            switchToMultiLensMode();
        }
    }

    public final void onTitleRightClick() {
        openDeviceSettings();
    }

    /** The share icon: which rights a user the device is shared with gets. */
    public final void onTitleSecondRightClick() {
        openPermissionSettings();
    }

    /** Opens the device's settings from the function panel. */
    public final void showFunctionSetting() {
        openDeviceSettings();
    }

    /** The monitor tab was selected (or left): the live controls show. */
    public final void updateMonitorTabState(boolean playback) {
        isShowingPlayback = playback;
        setBottomBarVisible(!playback);
    }

    public final void updatePlaybackTabState(boolean playback) {
        updateMonitorTabState(playback);
    }

    /** The four-window grid's views. */
    public final void resetWindowViews() {
        hideTipView();
        hideControlViews();
    }

    public final void closeExtraViews() {
        if (isExtraLayoutShown()) {
            hideExtraLayout();
        }
        if (isPipShowing) {
            exitPip();
        }
    }

    public final void selectWindow(int index) {
        multiWinLayout.setSelected(index);
        mSelectedWnd = index;
    }

    public final void updateWindowViews() {
        updateWindowLayout();
        updateToolbar();
    }

    /** The channel shown (-1: the selected window's). */
    public final void updateChannel(int channel) {
        ChannelWindow window = playerArray[multiWinLayout.getSelectedId()];
        selectedChannel = channel < 0 ? window.getChannel() : channel;
        DataCenter.getInstance().setCurrentChannel(selectedChannel);
    }

    public final void playWindow(int index) {
        ChannelWindow window = playerArray[index];
        if (window != null && !TextUtils.isEmpty(deviceIds[index]) && !window.isPlaying()) {
            window.resumePlay();
        }
    }

    public final void playAllWindows() {
        for (int i = 0; i < playerArray.length && i < deviceIds.length; i++) {
            playWindow(i);
        }
    }

    public final void updateButtonStates() {
        updateToolbar();
        updateRecordViews();
    }

    public final void updatePtzState(int index) {
        boolean ptz = multiWinLayout.isSingleWindow() && canPtz;
        if (btnPtz != null) {
            btnPtz.setVisibility(ptz ? View.VISIBLE : View.GONE);
        }
        if (!ptz && ptzView != null) {
            ptzView.setVisibility(View.GONE);
        }
    }

    public final void updateDeviceState(int index) {
        updateDeviceTitle(index);
        refreshPermissionUi(index);
    }

    /** The playback zoom bars follow the stored zoom after a layout change. */
    public final void refreshPlaybackSeekZoom() {
        float times = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + getCurDevSn(), 0.0F);
        if (mVerticalSeekBar != null) {
            mVerticalSeekBar.setProgress((int) (times * mVerticalSeekBar.getSmallSubCount()));
        }
    }

    public final void refreshSeekProgress() {
        float times = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + getCurDevSn(), 0.0F);
        if (scaleVerticalSeekBar != null) {
            scaleVerticalSeekBar.setProgress((int) (times * scaleVerticalSeekBar.getSmallSubCount()));
        }
    }

    /** The playback file's start time goes to the time label. */
    public final void refreshPlaybackInfo(H264_DVR_FINDINFO file) {
        if (file == null || mTimeText == null) {
            return;
        }
        mTimeText.setText(file.st_2_startTime.toString());
    }

    /** A finished cloud-playback task is reported to the coin tasks. */
    public final void reportCloudPlaybackTask() {
        finishCloudPlaybackTask();
    }

    /** The bottom fragment is built: its buttons take the screen's current state. */
    public final void onPlayerReady(boolean ready) {
        if (ready) {
            refreshBottomFragment();
        }
    }

    // ---- ChannelListener: what the bottom fragments and the panorama presenter ask of the screen ----

    /** A data upload (the device's data to the cloud) is on. */
    public boolean dataUploading;

    @Override
    public boolean isSupportSplit() {
        return deviceIds != null && deviceIds.length > 1;
    }

    @Override
    public void showSplitDialog() {
        switchWindowCount();
    }

    @Override
    public void updateLayout() {
        refreshWindowViews();
    }

    @Override
    public void switchSensor(int sensor) {
        if (lensController != null) {
            lensController.switchSensor(getCurDevSn(), sensor, 1, -1);
        }
    }

    @Override
    public FishEyeFrameSource getPlayInfo() {
        BasePlayer player = getCurrentPlayer();
        return player != null ? (FishEyeFrameSource) player.playInfo : null;
    }

    @Override
    public boolean isPlaying() {
        BasePlayer player = getCurrentPlayer();
        return player != null && player.isPlaying();
    }

    @Override
    public void onTrackPtzControl(int direction, boolean longClick) {
        setPtzControl(direction, longClick);
    }

    @Override
    public void setPtzEnable(boolean enable) {
        canPtz = enable;
        updatePtzState(multiWinLayout.getSelectedId());
    }

    /** Tracking moves the camera by itself: the PTZ pad goes. */
    @Override
    public void startTrack() {
        if (ptzView != null) {
            ptzView.setVisibility(View.GONE);
        }
        if (audioButton4 != null && ptzView != null) {
            audioButton4.setBtnValue(0);
        }
    }

    @Override
    public void onOpenDetectTrack() {
        startTrack();
    }

    @Override
    public void onGunBallLocateChanged(boolean on) {
        isLinkageEnabled = on;
        refreshPtzLocate();
    }

    @Override
    public void startCapture() {
        onCaptureClick();
    }

    @Override
    public void stopCapture() {
        snapshotting = false;
    }

    @Override
    public boolean isCapturing() {
        return snapshotting;
    }

    @Override
    public void startRecord() {
        if (!players[multiWinLayout.getSelectedId()].isRecording()) {
            toggleRecording();
        }
    }

    @Override
    public void stopRecord(int reason) {
        if (players[multiWinLayout.getSelectedId()].isRecording()) {
            toggleRecording();
        }
    }

    @Override
    public boolean isDataUploading() {
        return dataUploading;
    }

    @Override
    public void toggleDataUpload() {
        dataUploading = !dataUploading;
        PreferenceHelper.getInstance(this).putBoolean("data_upload" + getCurDevSn(), dataUploading);
    }

    @Override
    public int getPlaySpeed() {
        return playbackSpeed;
    }

    @Override
    public void onFunctionPanelHidden() {
        updateBottomPanel();
    }

    @Override
    public void onTabSelected() {
        updateBottomPanel();
        updatePlayState();
    }

    @Override
    public void onMonitorDeviceSelected(String devId) {
        if (devId != null && !devId.equals(getCurDevSn())) {
            switchToDevice(devId);
        }
    }

    @Override
    public void showLightSetting(boolean show) {
        if (bottomFragment != null) {
            bottomFragment.setLightOn(show);
        }
    }

    @Override
    public void onIlluminationChanged(boolean on) {
        isLightOn = on;
        refreshLightViews();
    }

    @Override
    public void updateAiService(String devId, boolean enabled) {
        PreferenceHelper.getInstance(this).putBoolean("ai_service_enabled" + devId, enabled);
        if (bottomFragment != null) {
            bottomFragment.refreshFunctions();
        }
    }

    @Override
    public void updatePanoramaImage(String path) {
        if (panoramaView != null) {
            panoramaView.loadImage(path);
        }
    }

    @Override
    public void showWaitDialog() {
        LoadingDialogHelper.getInstance(this).show();
    }

    // ---- ActivityCallback: the playback list's answers ----

    /** The playback list filter changed: the alarm message list reloads with it. */
    @Override
    public void applyFilter() {
        if (bottomFragment != null) {
            bottomFragment.updateAlarmMsgFilter();
        }
    }

    /**
     * The alarm message tab was opened (query type 2): its list is searched again. The playback
     * list asks for another source or channel (0 device, 1 cloud): its records load again.
     */
    @Override
    public void onFindInfoSelected(H264_DVR_FINDINFO findInfo, int queryType) {
        if (bottomFragment == null) {
            return;
        }
        if (queryType == 2) {
            bottomFragment.refreshAlarmMsgList();
        } else {
            bottomFragment.pausePlaybackFragment(false);
        }
    }

    /** The record list loaded or failed; on failure the progress starts over. */
    @Override
    public void setLoadSuccess(boolean success) {
        if (!success) {
            lastProgress = -1;
            if (seekBar != null) {
                seekBar.setProgress(0);
            }
        }
    }

    /** The kind of recording now played (0 device, 1 cloud, 2 short cloud clip). */
    @Override
    public void onCurrentTypeChanged(int queryType) {
        playbackType = queryType;
        mSubCmd = queryType;
    }
}
