/*
 * Android activity that shows live video and playback for one or more device channels in a grid of
 * ChannelWindow views and routes lifecycle, touch, seek bar, PTZ key and event-bus callbacks to
 * them. Intent extras fill devIds and the channel arrays. The multiWinLayout selected id indexes
 * channelViews almost everywhere, so that index must stay within the array. Lifecycle methods
 * split on isCapturePending, fromSettings and alarmFromIntent: they either handle only
 * currentPlayer and the VR view, or pause, stop and restart every window and helper. onDestroy
 * saves the selected channel to preferences and releases the helpers before calling super.
 */
package com.sydevia.activity.wbs.view;

import app.event.EventCode;
import app.event.EventTracker;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import qd.DeviceCapabilityHelper;
import codec.DataDecoder;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import ib.DateFormatter;
import util.PreferenceHelper;
import ib.ScreenUtils;
import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import app.dorlario.OrientationHelper;
import app.dorlario.PlayerController;
import app.config.AbilityChecker;
import app.config.ChannelStateProvider;
import app.config.ConfigLoader;
import app.config.RemoteControl;
import device.StatusManager;
import devicestate.DeviceStateListener;
import dialog.AlarmDialog;
import java.util.List;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import live.ChannelController;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import ui.video.BasePlayer;
import preview.PreviewController;
import app.common.FishEyeFrameCache;
import app.common.Logger;
import window.ChannelInfo;
import window.ChannelWindow;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
		MultiWinLayout.OnWindowSelectListener, OnFrameListener, DeviceSelectListener,
		ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
		OnRecordListener, OnDeviceEventListener, OnPtzListener, DeviceStateListener,
		View.OnLongClickListener, AbilityChecker.DeviceMonitorListener,
		ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener, ChannelSelectListener,
		BasePlayer.DeviceListener, SplitRelativeLayout.SplitListener,
		ControlsHelper.PlaybackListener, ActivityCallback {

	/**
	 * Set true in onRestart; the next full onResume calls stopAndCleanup once and clears it.
	 */
	public boolean monitorFlag;
	public StatusManager channelStatusView;
	public int initialChannel;
	public NetworkChangeReceiver broadcastReceiver;
	public AutoRotateObserver contentObserver;
	public WindowManager.LayoutParams layoutParams;
	public SplitRelativeLayout splitLayout;
	public int[] pendingChannelIds;
	/**
	 * Indexed by multiWinLayout.getSelectedId() in most handlers, so the selected id must be a
	 * valid index.
	 */
	public ChannelWindow[] channelViews;
	public MultiWinLayout multiWinLayout;
	public XMVrImageView vrImageView;
	public ImageView panoramaIcon;
	public PanoramaView panoramaView;
	public XTitleBar titleBar;
	public PreviewController deviceModel;
	public XTitleBar landscapeTitleBar;
	public AlarmDialog alertDialog2;
	public ChannelController currentPlayer;
	public RecyclerView channelList;
	public ImageView settingIv;
	public TextView noticeMessageText;
	/**
	 * When true, onPause, onStop and onResume act only on currentPlayer and vrImageView instead of
	 * every window.
	 */
	public boolean isCapturePending;
	public ImageView statusIv;
	public LinearLayout playbackControlLl;
	public boolean flagB;
	public ButtonCheck btnSnapshot;
	/**
	 * Last seek bar progress as a percentage of the record span; onStopTrackingTouch converts it
	 * to a time of day.
	 */
	public int seekProgress;
	public WbsMonitorBottomFragment bottomFragment;
	public String[] devIds;
	public OrientationHelper orientationHelper;
	public ButtonCheck captureButton;
	public int[] channelIds2;
	public int[] channelIndexes;
	public RemoteControl alarmManager2;
	/**
	 * Set together with alarmFromIntent to make the next onResume skip the full restart; that
	 * onResume then clears both flags.
	 */
	public boolean fromSettings;
	public int[] devChnStates;
	public ChannelStateProvider deviceRegistry;
	public boolean alarmFromIntent;
	public AbilityChecker capabilityChecker;
	public PlayerController bitrateListener;
	public ControlsHelper layoutHelper;
	public SwitchFishEyeView switchFishEyeView;
	/**
	 * Its integer square root gives the grid side used in relayoutWindows, for example 4 gives a 2
	 * by 2 grid.
	 */
	public int windowCount = 4;
	public boolean fullScreen2 = false;
	/**
	 * Bound to the looper of the thread that builds the activity; onDestroy removes its pending
	 * callbacks.
	 */
	public Handler delayHandler2 = new Handler(Looper.myLooper());
	/**
	 * Used as the grid size whenever fullScreen2 is false.
	 */
	public int defaultWidth = 0;
	public int defaultHeight = 0;
	/**
	 * Compared against class simple names in onBackPressed and onDestroy to pick caller-specific
	 * exit steps.
	 */
	public String callerName = null;
	public Handler delayHandler = new Handler();
	/**
	 * Stays true until the first play success is reported; onDestroy calls reportErrorInfo only
	 * once it is false.
	 */
	public boolean autoPlay = true;

	/**
	 * Forwards every touch to the multi-window scaler with unit scale and returns false, so the
	 * view still receives the event.
	 */
	public View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			getMultiWinLayout(WbsMonitorActivity.this).onScaleTouch(1f, 1f, v, event);
			return false;
		}
	};

	/**
	 * Updates the title bars and the permission-dependent buttons for the given window
	 */
	public final void updateTitleForChannel(int index) {
		// Out-of-range window indexes are ignored.
		if (index >= channelViews.length) {
			return;
		}
		try {
			// Device info always comes from the first device id; only the channel number comes
			// from the selected window.
			SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devIds[0]);
			if (info != null) {
				titleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
				titleBar.setSecondRightIvVisible(info.isSharedDev() ? View.GONE : View.VISIBLE);
				landscapeTitleBar.getRightBtn().setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.GONE);
				settingIv.setVisibility(info.hasPermissionModifyConfig() ? View.VISIBLE : View.INVISIBLE);
				// Channels are shown 1-based, so channel 0 appears as "(<channel label> 1)".
				titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
						+ (channelViews[index].getChannel() + 1) + ")");
				landscapeTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
						+ (channelViews[index].getChannel() + 1) + ")");
				// Only hides the snapshot button; nothing in this method shows it again.
				if (!DataCenter.getInstance().isTalkSupported(info.getSN())) {
					btnSnapshot.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			// Any failure while reading device info or updating views is logged and swallowed.
			e.printStackTrace();
		}
	}

	/**
	 * Reports the first successful play only once
	 */
	public void reportPlaySuccess() {
		// The flag makes the tracking event fire at most once per activity instance.
		if (autoPlay) {
			autoPlay = false;
			new EventTracker(EventCode.PAGE_MONITOR_PLAY_SUCCESS).send();
		}
	}

	@Override
	public void onBackPressed() {
		Configuration mConfiguration = this.getResources().getConfiguration();
		int ori = mConfiguration.orientation;

		// In landscape, Back only leaves full screen and keeps the activity.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			orientationHelper.exitFullScreen(this, true);
			return;
		}
		// True when callerName is a substring of the SearchDevApActivity simple name, false when
		// callerName is null; the main screen is then started on page 1 before finishing.
		if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), callerName)) {
			DataCenter.getInstance().setStartPage(1);
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// isPressed skips state changes made by code rather than by the user.
		if (compoundButton.isPressed()) {
			if (compoundButton.getId() == R.id.light_switch) {
				// In full screen only checking the switch toggles the bottom panel; in portrait
				// the switch state drives the light controls.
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
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreen();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			restoreWindowLayout();
		}
		// The layout switch runs before super so the new size is applied first.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		if (delayHandler2 != null) {
			// A manual alarm still shown is stopped on the device before its dialog is dismissed.
			if (alertDialog2 != null && alertDialog2.isShowing()) {
				sendManualAlarmCmd(false);
				alertDialog2.dismiss();
			}
			// Removing queued runnables keeps delayed work from touching views after destruction.
			delayHandler2.removeCallbacksAndMessages(null);
		}
		delayHandler.removeCallbacksAndMessages(null);

		// Saved under a key built from the first device id, so the next start can select the same
		// channel.
		PreferenceHelper.getInstance(this).putInt("CUR_SELECTED_WND_ID" + devIds[0],
				channelViews[multiWinLayout.getSelectedId()].getChannel());

		clearPlayers();
		EventBus.getDefault().unregister(this);
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		contentObserver.unregister();
		// Only for launches from the alarm push service, the keyguard is re-enabled through a lock
		// tagged with this class name.
		if (StringUtils.contains(callerName, AlarmPushService.class.getSimpleName())) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock(getLocalClassName());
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
		if (capabilityChecker != null) {
			capabilityChecker.removeListener(this);
		}
		// Error info is reported only after a play success was recorded.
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
			case 2:
				// Without a cached fisheye frame for the device id, the event is dropped.
				if (FishEyeFrameCache.getInstance().getFrame(event.getDevId()) == null) {
					return;
				}
				List<SDBDeviceInfo> devInfo = DataCenter.getInstance().getDeviceList();
				for (SDBDeviceInfo info : devInfo) {
					// Devices are matched by their MAC bytes turned into a string, and the name is
					// read from the name bytes.
					if (DataDecoder.bytesToString(info.st_0_Devmac).equals(event.getDevId())) {
						deviceName = DataDecoder.bytesToString(info.st_1_Devname);
						break;
					}
				}
				ChannelWindow[] playerViewsArray = channelViews;
				for (ChannelWindow playerView : playerViewsArray) {
					// Only channel info slot 0 of each window is compared, and an empty name never
					// overwrites the current one.
					if (((ChannelInfo) playerView.getVideoWnd().getChannelInfo(0)).devId.equals(event.getDevId())) {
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
		// Intents without a devIds extra change nothing beyond the super call.
		String[] devIds = intent.getStringArrayExtra("devIds");
		if (devIds == null) {
			return;
		}
		delayHandler.removeCallbacksAndMessages(null);
		// setIntent makes the following getIntent calls read the new extras.
		setIntent(intent);
		this.devIds = devIds;
		channelIds2 = getIntent().getIntArrayExtra("devChnIds");
		channelIndexes = getIntent().getIntArrayExtra("devTypes");
		devChnStates = getIntent().getIntArrayExtra("devChnStates");
		initialChannel = getIntent().getIntExtra("chnId", 0);
		Logger.d("tag1", "onNewIntent channel = " + DataCenter.getInstance().getCurrentChannel());

		// Without explicit channel ids, channels are loaded from the stored device info, and an
		// unknown device closes the activity.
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
		// Both branches rebuild the bottom fragment; the playback branch first opens playback and
		// calls onPlaybackReady when it is ready.
		boolean isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
		if (bottomFragment != null) {
			if (isToPlayBack) {
				WbsMonitorActivity activity = this;
				bottomFragment.openPlaybackFromIntent(intent, () -> activity.onPlaybackReady());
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
		// A pending capture pauses only the current player and the VR view; otherwise the preview
		// model is paused.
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
				// Progress is a percentage of the record span, for example start 0, end 86400 and
				// progress 50 give seekTime 43200, so the bubble shows start plus 43200.
				int seekTime = (int) (progress * (data.getLongEndTime24Hours() - data.getLongStartTime())) / 100;
				int airTime = (int) data.getLongStartTime();
				((BubbleSeekBar) seekBar).setBubbleText(DateFormatter.formatTime(airTime + seekTime));
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Marks the restart so the next full onResume cleans up before resuming.
		monitorFlag = true;
		if (alarmManager2 != null) {
			alarmManager2.resume(devIds[0]);
		}
		// The fisheye view is refreshed whenever the VR image view is hidden.
		if (vrImageView.getVisibility() != View.VISIBLE) {
			refreshFishEye2();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean autoLight = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
		if (autoLight) {
			int currentBrightness = ScreenUtils.getScreenBrightness(this);
			// Current brightness is scaled by 255 and raised by 0.1 but capped at 1, for example
			// 128 gives about 0.60 and 255 gives 1.0.
			float autoBrightness = currentBrightness / 255.0F + 0.1F;
			layoutParams.screenBrightness = Math.min(autoBrightness, 1.0f);
			getWindow().setAttributes(layoutParams);
		}

		// Full resume runs only when coming back from neither a capture, settings nor an alarm
		// intent.
		if (!isCapturePending && !fromSettings && !alarmFromIntent) {

			if (monitorFlag) {
				stopAndCleanup();
				monitorFlag = false;
			}
			// The first entry of the devTypes extra decides whether the capability helper runs.
			if (DeviceCapabilityHelper.isSupportedType(channelIndexes[0])) {
				DeviceCapabilityHelper.start(devIds[0]);
			}
			if (deviceModel != null) {
				deviceModel.resume();
			}
			panoramaView.setPositiveSitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
			updateTitleForChannel(multiWinLayout.getSelectedId());
			if (bottomFragment != null) {
				bottomFragment.updateButtonState(2, false);
				bottomFragment.setPlaybackMode(false);
			}
		} else {
			// The image path is cleared now and set again in a posted runnable, so the set runs
			// after the current main-thread message.
			if (vrImageView != null) {
				vrImageView.resume();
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
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stays true while the user drags any seek bar.
		flagB = true;
		// Only the playback bar shows the time bubble and suspends the controls auto-hide while
		// dragging.
		if (seekBar.getId() == R.id.playback_progress_sb) {
			((BubbleSeekBar) seekBar).showBubble(0);
			layoutHelper.setAutoHide(false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// A value of -1 drops the brightness override set in onResume, so the window follows the
		// system setting again.
		layoutParams.screenBrightness = -1;
		getWindow().setAttributes(layoutParams);
		if (isCapturePending) {
			if (currentPlayer != null) {
				currentPlayer.stopPlay();
			}
		} else {
			// The full stop releases all windows, resets the capture button, mutes the selected
			// window and pauses the device helpers and dialogs.
			delayHandler.removeCallbacksAndMessages(null);
			releaseAllWindows();
			bottomFragment.refreshMonitor();
			captureButton.setBtnValue(0);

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
		flagB = false;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			// If playback file data is obtained
			H264_DVR_FILE_DATA data = bottomFragment.getRecordFileData(currentPlayer);
			if (data != null) {
				// Point to the playing time
				int nowTime = (int) ((data.getLongEndTime24Hours() - data.getLongStartTime()) * seekProgress / 100L
						+ data.getLongStartTime());

				playAtTimeOfDay(nowTime);
			}
			// Auto-hide is turned back on and its timer restarted after the seek is sent.
			layoutHelper.setAutoHide(true);
			layoutHelper.restartHideTimer();
			((BubbleSeekBar) seekBar).hideBubble();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {

		int action = e.getAction();
		// Pressing a lens button passes false to the matching PTZ setter of the selected window,
		// and release or cancel passes true.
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

		// Returning false lets the view go on with its normal click and press handling.
		return false;
	}

	/**
	 * According to the screen and the number of cameras, re-layout all camera video window positions
	 */
	public final void relayoutWindows() {
		// A single window in full screen makes the split layout the full screen size, centered
		// horizontally.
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

		// Each window gets an equal cell, for example 1080 by 720 with 4 windows gives 540 by 360.
		int xx = (int) Math.sqrt(windowCount);
		for (int i = 0; i < channelViews.length; i++) {
			float zoomRatio = channelViews[i].getZoomRatio();
			int vrSoftShapeType = channelViews[i].getVRSoftShapeType();

			// The cache key joins the device id and the channel number as one string.
			SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance()
					.getFrame(channelViews[i].getDeviceId() + channelViews[i].getChannel());
			// Lens type 9 zoomed out in shape 24 gets the two-lens layout and the PTZ touch handling
			boolean isBarrel = fishEyeFrame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 9;
			boolean isDoubleLensPtz = isBarrel && zoomRatio < 1.0f && vrSoftShapeType == 24;
			if (isDoubleLensPtz) {
				channelViews[i].setVRShapeType(24);
				int twoLensesDrawMode = channelViews[i].getTwoLensesScreen();
				// Draw modes other than 1 and 2 are reset to 1.
				if (twoLensesDrawMode != 1 && twoLensesDrawMode != 2) {
					channelViews[i].setTwoLensesDrawMode(1);
				}

				channelViews[i].setTouchListener(ptzTouchListener);
			}

			channelViews[i].setLensPos(totalWidth / xx, totalHeight / xx);
		}
		// The talk buttons appear only when the selected device supports talk and either one
		// window is shown or intercom is active in the bottom fragment.
		boolean btnSnapVis =
				DataCenter.getInstance().isTalkSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId()) &&
						(!isMultiWinVisible() || bottomFragment.isMonitorIntercom());
		captureButton.setVisibility(btnSnapVis ? View.VISIBLE : View.GONE);
		btnSnapshot.setVisibility(btnSnapVis ? View.VISIBLE : View.GONE);

		// Full-screen and grid layouts use different button drawables.
		if (multiWinLayout.isFullScreen()) {
			btnSnapshot.setNormalBg(R.drawable.intercom);
			btnSnapshot.setSelectedBg(R.drawable.intercom_sel);

			captureButton.setNormalBg(R.drawable.talk_full_nor);
			captureButton.setSelectedBg(R.drawable.talk_full_sel);

		} else {
			btnSnapshot.setNormalBg(R.drawable.live_btn_broadcast);
			btnSnapshot.setSelectedBg(R.drawable.live_btn_broadcast_pre);

			captureButton.setNormalBg(R.drawable.live_btn_broadcast_w);
			captureButton.setSelectedBg(R.drawable.live_btn_broadcast_pre);
		}
		if (bottomFragment != null) {
			bottomFragment.refreshTalkButtons();
		}
	}

	@Override
	public void onPtzKeyChanged(int key, boolean isDown) {
		// Keys 8 to 11 drive zoom out, zoom in, focus far and focus near with the pressed state;
		// other keys are ignored.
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

	/**
	 * Registers stream callbacks for one device; a null device id registers nothing.
	 */
	public final void bindDeviceCallback(String devId, int channel) {
		if (devId == null) {
			return;
		}
		DeviceManager.getInstance().registerListener(devId, this, new DeviceManager.LiveStreamCallback() {
			@Override
			public boolean checkChannel(String dev) {
				// True only when the window with this device and the captured channel is in play
				// state 0, false when no window matches.
				for (ChannelWindow channelWindow : getChannelViews(WbsMonitorActivity.this)) {
					if (channelWindow.getDeviceId().equals(dev)
							&& channelWindow.getChannel() == channel) {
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
				// Pauses every window of the device, whatever its channel.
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
						// Only windows in play state 1 are started again through setChannelItem.
						if (channelWindow.getPlayState() == 1) {
							setChannelItem(WbsMonitorActivity.this, channelWindow);
						}
					}
				}
			}
		});
	}
}
