package com.sydevia.activity.wbs.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitMenuPopup;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;

import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import channel.ChannelController;
import codec.DataDecoder;
import app.common.AppConfig;
import app.common.FileUtils2;
import app.common.Logger;
import app.config.AbilityChecker;
import app.config.ConfigLoader;
import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import app.dorlario.PlayerController;
import qd.DeviceCapabilityHelper;
import loading.LoadingDialogHelper;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import panorama.LensController;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import tg.DeviceEventListener;
import permission.PermissionResult;
import ui.video.BasePlayer;
import utils.AppUtils;
import util.PreferenceHelper;
import window.ChannelWindow;

public class WbsMonitorActivity extends BaseActivity2 implements
		ButtonCheck.ButtonCheckListener,
		MultiWinLayout.OnWindowSelectListener, OnFrameListener, DeviceSelectListener,
		ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
		OnRecordListener, OnDeviceEventListener, OnPtzListener, DeviceEventListener, View.OnLongClickListener, AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener, ChannelSelectListener, BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitListener, ControlsHelper.PlaybackListener, ActivityCallback {
	public TextView bitrateText;
	public Map<String, Boolean> channelStateMap;
	public SplitMenuPopup splitMenu;
	public View bottomBarView;
	public boolean forceMainStream;
	public ChannelWindow[] channelWindows;
	public TextView noSignalText;
	public MultiWinLayout multiWinLayout;
	public ButtonCheck btnMute;
	public RelativeLayout playbackLayout;
	public XMVrImageView vrImageView;
	public TipView bottomTipView;
	public BatteryView batteryView;
	public TipView leftTip;
	public RelativeLayout.LayoutParams batteryLayoutParams;
	public LinearLayout bottomBar;
	public ButtonCheck alarmStopCheck;
	public ButtonCheck audioButton;
	public XTitleBar titleBar;
	public XTitleBar bottomTitleBar;
	public RelativeLayout controlLayout;
	public LinearLayout bottomLayout;
	public ChannelController currentPlayer;
	public RecyclerView recyclerView;
	public int warnMsgMode;
	public ImageView barIcon;
	public ViewGroup contentGroup;
	public BatteryView batteryView2;
	public ImageView previewImage;
	public boolean isCapturePending;
	public XMScaleSeekBar scaleSeekBar;
	public XMScaleVerticalSeekBar scaleVerticalSeekBar;
	public ButtonCheck btnCapture;
	public XMScaleSeekBar zoomSeekBar;
	public ButtonCheck audioCheck;
	public XMScaleVerticalSeekBar zoomVerticalSeekBar;
	public ButtonCheck gSensorButton;
	public WbsMonitorBottomFragment bottomFragment;
	public String[] devIds;
	public OrientationHelper orientationHelper;
	public LinearLayout monitorControlsLayout;
	public LinearLayout bottomContainer;
	public ConfigLoader configLoader;
	public boolean isPlayback;
	public LinearLayout alarmControlsLayout;
	public LinearLayout controlsLayout;
	public LensController deviceControl;
	public ControlsHelper layoutHelper;
	public BubbleSeekBar speedSeekBar;
	public SwitchFishEyeView fishEyeView;
	public boolean fullScreen2 = false;
	public final Handler uiHandler = new Handler();
	public int defaultWidth = 0;
	public int defaultHeight = 0;
	public List<Integer> channelIds = new ArrayList<>();
	public float scaleBase = 0;
	public float scaleValue = 0;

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

	@Override
	public void updateSpeedText(long bytesPerSecond) {
		// A zero speed leaves the previous text in place. Any other value is shown with a "/S"
		// suffix.
		if (bytesPerSecond != 0) {
			bitrateText.setText(FileUtils2.formatSpeed(bytesPerSecond) + "/S");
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
		layoutHelper.animateView(bottomTitleBar, R.anim.top_in, R.anim.top_out);
		layoutHelper.hideView(titleBar);
		findViewById(R.id.ll_function).setVisibility(View.GONE);
		titleBar.setVisibility(View.GONE);
		leftTip.setVisibility(View.GONE);
		bottomTipView.setVisibility(View.GONE);
		controlLayout.setVisibility(View.GONE);
		layoutHelper.animateView(controlsLayout, R.anim.push_left_in, R.anim.push_left_out);
		barIcon.setVisibility(View.GONE);
		layoutHelper.showLayout();
		// The full-screen buttons copy the current state of their portrait counterparts so both
		// layouts show the same value.
		btnCapture.setBtnValue(alarmStopCheck.getBtnValue());
		audioCheck.setBtnValue(audioButton.getBtnValue());
		batteryLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		batteryLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// 全屏隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		gSensorButton.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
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

	@Override
	public void showNormalLayout(String msgData) {
		multiWinLayout.setVisibility(View.VISIBLE);
		playbackLayout.setVisibility(View.GONE);
		vrImageView.setVisibility(View.GONE);
		batteryView.setVisibility(View.GONE);
		bottomBarView.setVisibility(View.GONE);
		noSignalText.setVisibility(View.GONE);
		if (currentPlayer != null) {
			currentPlayer.stopAndMute();
			currentPlayer.resetWnd();
		}
		// The selected window is reloaded only when its state is non-zero. Playback rebuilds the
		// light boxes, while live view reloads the device config.
		if (channelWindows[multiWinLayout.getSelectedId()].getState() != 0) {
			if (isPlayback) {
				initLightBoxes();
			} else {
				configLoader.loadConfig(channelWindows[multiWinLayout.getSelectedId()].getDeviceId(), true);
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
		if (!fullScreen2 && batteryLayoutParams.height >= batteryLayoutParams.width) {
			batteryLayoutParams.width = screenWidth;
			// 1.7777778 is 16/9, so the preview keeps a 16:9 box in portrait. For example, a
			// screenWidth of 1080 gives 1080 / 1.7777778 = 607.5, which the cast truncates to a
			// height of 607.
			defaultHeight = (int) (batteryLayoutParams.width / 1.7777778f);
			batteryLayoutParams.height = defaultHeight;
		}
	}

	@Override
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
	public void onError2() {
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
				bottomTitleBar.setTitleText(devInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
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
		bottomTitleBar.setTitleText(deviceInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (newChannelIndex + 1) + ")");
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

	@Override
	public void onDataReceived(int type, int length, byte[] data) {
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onSwitchChanged(boolean isChecked) {
	}

	@Override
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
						refreshOrientationState(WbsMonitorActivity.this);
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
							startChannelPreview(WbsMonitorActivity.this);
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
}
