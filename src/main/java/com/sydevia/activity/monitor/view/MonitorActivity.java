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
import app.config.MonitorHelper;
import app.dorlario.OrientationHelper;
import device.DeviceStatusManager;
import device.PlayTask;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lens.ChannelController;
import app.common.Logger;
import media.AlarmVoicePresenter;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import org.apache.commons.lang3.StringUtils;
import ui.video.BasePlayer;
import presenter.MonitorPresenter;
import presenter.MonitorViewModel;
import screen.ChannelWindow;
import tools.DeviceTipHelper;
import ib.ScreenUtils;
import video.VideoScaleController;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import window.CommonDialog;

/**
 * Live monitor screen that acts as its own listener for buttons, window layouts, frames, PTZ,
 * device events and dialogs, so callbacks from all of those arrive on this instance.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
		MultiWinLayout.OnMultiWinListener, OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener,
		ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
		AlarmVoicePresenter, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
		MonitorFunctionFragment.OnFunctionListener, ChannelSelectListener, ControlsHelper.PlaybackListener,
		CommonDialog {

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
			// Calls to register and unregister must be paired, because the resolver keeps this
			// observer and, through it, the activity.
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
						MonitorActivity.resetSecondary(MonitorActivity.this);
					}
				}
			});
		}
	}

	public static final String TAG = MonitorActivity.class.getSimpleName();
	public ButtonCheck btnTalk;
	public RelativeLayout talkLayout;
	public ButtonCheck btnVoice;
	public ImageView ivSignal;
	public boolean isRecording;
	public ButtonCheck btnRecord;
	public ImageView ivWifi;
	public boolean isTalking;
	public BubbleSeekBar bubbleSeekBar;
	public ImageView ivSdCard;
	public boolean isVoiceOn;
	public int recordSeconds;
	public ButtonCheck btnCapture;
	public ImageView ivCharging;
	public boolean isFullScreen;
	public ButtonCheck btnStream;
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
	public Map<String, Integer> streamTypes;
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
	public FrameLayout playContainer;
	public RadioButton rbFour;
	public PlayTask currentPlayTask;
	public ChannelController secondLens;
	public String alarmImagePath;
	public MultiWinLayout multiWinLayout;
	public RadioButton rbNine;
	public int[] devTypes;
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
	public ButtonCheck btnPlayback;
	public NumberPickDialog numberPickDialog;
	public MultiChnSplitWindows splitWindowsConfig;
	public boolean isFirstPlay;
	public ButtonCheck btnCloudPlayback;
	public ButtonCheck btnSplitScreen;
	public MultiChnPtzLocate ptzLocateConfig;
	public boolean isAlarmOn;
	public ButtonCheck btnPreset;
	public ButtonCheck btnTour;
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
	public RingProgressView recordProgress;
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
	public ButtonCheck btnIntercom;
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
	public int[] channelIds;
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
	public ButtonCheck btnMore;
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
	public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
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
			if (MonitorActivity.getRecordPlayerArray(MonitorActivity.this) != null
					&& MonitorActivity.getRecordPlayerArray(MonitorActivity.this).length > 0
					&& MonitorActivity.getRecordPlayerArray(MonitorActivity.this)[0] != null) {
				MonitorActivity.getRecordPlayerArray(MonitorActivity.this)[0].cancelWakeUp();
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
				MonitorActivity.getOverlayIcon(MonitorActivity.this).setVisibility(View.VISIBLE);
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
				if (sdCardStatus == 1 && MonitorActivity.getRecordPlayerArray(MonitorActivity.this) != null
						&& MonitorActivity.getRecordPlayerArray(MonitorActivity.this).length > 0
						&& MonitorActivity.getRecordPlayerArray(MonitorActivity.this)[0] != null) {
					MonitorActivity.getRecordPlayerArray(MonitorActivity.this)[0]
							.queryStorageInfo(MonitorActivity.getStorageCallBack(MonitorActivity.this));
				}
			} else {
				MonitorActivity.getOverlayIcon(MonitorActivity.this).setImageResource(com.see.iot.R.drawable.no_sd_card);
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
			if (!isCharging && battery >= 0 && battery <= 20 && !MonitorActivity.isSensorEnabled(MonitorActivity.this)) {
				BaseActivity activity = MonitorActivity.this;
				if (DeviceCapabilityHelper.isLowBatteryTipEnabled(activity, activity.getDevId())) {
					MonitorActivity.setSensorEnabled(MonitorActivity.this, true);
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
			if (MonitorActivity.getRecordPlayerArray(MonitorActivity.this) != null
					&& MonitorActivity.getRecordPlayerArray(MonitorActivity.this).length > 0
					&& MonitorActivity.getRecordPlayerArray(MonitorActivity.this)[0] != null) {
				MonitorActivity.getRecordPlayerArray(MonitorActivity.this)[0].cancelWakeUp();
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
					if (MonitorActivity.getRecordMode(MonitorActivity.this) != 0) {
						// toggles between the two window modes 23 and 230
						if (MonitorActivity.getRecordStatus(MonitorActivity.this) == 23) {
							MonitorActivity.setRecordStatus(MonitorActivity.this, 230);
						} else if (MonitorActivity.getRecordStatus(MonitorActivity.this) == 230) {
							MonitorActivity.setRecordStatus(MonitorActivity.this, 23);
						}
					}
					MonitorActivity.stopPlay(MonitorActivity.this);
				} else {
					// Here the flip is unconditional, and it is followed by stopRecord instead of
					// stopPlay.
					if (MonitorActivity.getRecordStatus(MonitorActivity.this) == 23) {
						MonitorActivity.setRecordStatus(MonitorActivity.this, 230);
					} else if (MonitorActivity.getRecordStatus(MonitorActivity.this) == 230) {
						MonitorActivity.setRecordStatus(MonitorActivity.this, 23);
					}
					MonitorActivity.stopRecord(MonitorActivity.this);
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
						String devIdCurrent;
						// Stream type 0 reads the size list from getDevIdCurrent. Any other stream
						// type reads it from getRoutingCurrent.
						if (p.getStreamType() == 0) {
							devIdCurrent = MonitorActivity.getDevIdCurrent(MonitorActivity.this);
						} else {
							devIdCurrent = MonitorActivity.getRoutingCurrent(MonitorActivity.this);
						}
						// per-channel sizes in the form "w*h_w*h"
						if (!StringUtils.isEmpty(devIdCurrent) && devIdCurrent.contains("*") && devIdCurrent.contains("_")
								&& MonitorActivity.isZooming(MonitorActivity.this)) {
							// Example: "1920*1080_640*360" with channel 1 gives the segment
							// "640*360", so the file is rescaled to 640 by 360.
							String[] split = devIdCurrent.split("_");
							// A channel at or beyond the segment count skips the rescale instead
							// of indexing past the array.
							if (split.length > p.getChannel()) {
								Logger.d("devlog", "getCaptureBatterV2 2 chn:" + p.getChannel());
								// Each segment must be two integers joined by "*". Anything else
								// makes the index or parseInt throw before the upload is reached.
								String[] split1 = split[p.getChannel()].split("\\*");
								Bitmap bit = ScreenUtils.scaleBitmap(filePath, Integer.parseInt(split1[0]),
										Integer.parseInt(split1[1]));
								Logger.d("devlog",
										"onMediaSave 2 : " + Integer.parseInt(split1[0]) + " " + Integer.parseInt(split1[1]));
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
						String devIdCurrent;
						if (p.getStreamType() == 0) {
							devIdCurrent = MonitorActivity.getDevIdCurrent(MonitorActivity.this);
						} else {
							devIdCurrent = MonitorActivity.getRoutingCurrent(MonitorActivity.this);
						}
						if (!StringUtils.isEmpty(devIdCurrent) && devIdCurrent.contains("*") && devIdCurrent.contains("_")
								&& MonitorActivity.isZooming(MonitorActivity.this)) {
							String[] split = devIdCurrent.split("_");
							if (split.length > p.getChannel()) {
								Logger.d("devlog", "getCaptureBatterV2 1 chn:" + p.getChannel());
								String[] split1 = split[p.getChannel()].split("\\*");
								Bitmap bit = ScreenUtils.scaleBitmap(filePath, Integer.parseInt(split1[0]),
										Integer.parseInt(split1[1]));
								Logger.d("devlog",
										"onMediaSave 1 : " + Integer.parseInt(split1[0]) + " " + Integer.parseInt(split1[1]));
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
}
