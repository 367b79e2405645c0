/*
 * Hosts the live monitor screen. It builds the views, registers a connectivity receiver and
 * creates an auto-rotate observer, then starts playback. It lays the selected player out across a
 * main and a sub ChannelWindow, moves the fish-eye menu onto whichever player is current, and
 * switches between normal and full-screen layouts on a double tap. Almost every method indexes
 * playbackWindows, deviceIds and channelTypes with multiWinLayout.getSelectedId(), so these arrays
 * must stay parallel to the window layout. Per-device choices such as split type, zoom and
 * fish-eye flags are read from and written to PreferenceHelper under keys that end with the device
 * id.
 */
package com.sydevia.activity.monitor.view;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFragment;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import app.common.FishEyeFrameCache;
import app.common.Logger;
import app.common.StatusBarUtils;
import app.event.EventCode;
import app.event.EventTracker;
import panorama.LensController;
import lens.LensPresenter;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.MonitorView;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import util.PreferenceHelper;
import ib.ScreenUtils;
import app.common.ToastUtils;
import qd.DeviceCapabilityHelper;
import task.PlayTask;
import control.ChannelController;
import window.ChannelWindow;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements many listener interfaces so that the views, the fragment, the SDK and the dialogs can
 * all call back into this one activity.
 */
public class MonitorActivity extends BaseActivity2 implements
		ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener,
		MonitorView, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
        OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener,
		View.OnLongClickListener, DeviceFragment.FragmentListener, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {

	public View bottomBarView;
	public ButtonCheck btnMore;
	public ImageView btnCloseExtraView;
	public ArcProgressBar arcProgressBar;
	public ButtonCheck playSpeed;
	public NetworkChangeReceiver broadcastReceiver;
	public RotationObserver rotationObserver;
	public boolean showCoverOnCreate;
	public boolean showCoverOnRestore;
	public ChannelWindow playCtrl1;	//主窗口
	public boolean autoPlayStarted;
	public ChannelWindow playCtrl2;  //子窗口
	/**
	 * Players for the multi-window grid, indexed by multiWinLayout.getSelectedId(). They line up
	 * entry by entry with deviceIds and channelTypes.
	 */
	public ChannelWindow[] playbackWindows;
	public PlayTask[] channelTasks;
	public ChannelController mainLensCtrl;
	public FrameLayout playerContainer;
	public ChannelController subLensCtrl;
	public MultiWinLayout multiWinLayout;
	/**
	 * When the first element is non-zero, initMonitorView calls refreshSplitWindows. The field is
	 * set to null once auto-play has started, so it acts only on that first pass.
	 */
	public int[] splitScreenArgs;
	public XMVrImageView vrImageView;
	public boolean isLensSwitchMode;
	public boolean isSwapped;
	public ButtonCheck btnCheck2;
	public CheckBox checkBoxState;
	public ImageView btnExtraBack;
	public TipView tipView;
	public RingProgressView recordProgress;
	public ImageView panoramaButton;
	public LinearLayout pnlFunction;
	public ButtonCheck btnCapture;
	public XTitleBar titleBar;
	public PanoramaView panoramaView;
	public LensPresenter lensPresenter;
	public PtzLocateView ptzLocateView2;
	public ButtonCheck btnTwoWayTalk;
	public AlertDialog alertDialog;
	public PtzLocateView ptzLocateView3;
	public ButtonCheck btnLensCheck;
	public boolean isScaleChanged; //手指比例发生变化
	public RingProgressView recordProgressLand;
	/**
	 * Device id for each window slot. An empty entry marks an unavailable channel, and if the
	 * array is null after initIntentData the activity finishes.
	 */
	public String[] deviceIds;
	public boolean extraViewClosed;
	public int[] channelTypes;
	public boolean extraViewShowing;
	public ButtonCheck btnVoiceTalk;
	public XMScaleSeekBar seekScale;
	public ButtonCheck btnPtz3;
	public XMScaleVerticalSeekBar verticalSeekScale;
	public PtzView ptzView;
	public WindowManager.LayoutParams windowParams;
	public ExtraSpinner<Integer> extraSensorSpinner;
	public MonitorBottomFragment bottomFragment;
	public boolean alarmShowing;
	public SwitchFishEyeView fishEyeView;
	public ChannelController playCtrl;
	public ButtonCheck btnFullScreenMode;  //全屏右侧模式选择
	public LensController lensController;
	/**
	 * Set to 4 when a double tap enters full-screen mode and back to 1 when it leaves;
	 * onTouchFishEye compares the old and new values.
	 */
	public int screenMode = 1;
	public boolean isFullScreen = false;
	/**
	 * Main-thread handler. RotationObserver receives its callbacks on it and also posts its UI
	 * work through it.
	 */
	public final Handler uiHandler = new Handler();
	/**
	 * Cleared to 0 whenever the picture-in-picture extra view is exited.
	 */
	public int changeCount = 0;
	public boolean isFirstResume = true;
	/**
	 * applySplitWndType keeps only 0, 20 or 22 and turns any other value into 0, so this initial
	 * 21 takes effect as 0.
	 */
	public int splitWndType = 21;
	/**
	 * Toggled by double taps between the pairs 10/101 and 23/231; any other value is left
	 * unchanged.
	 */
	public int fishScreenType = -1;

	/**
	 * Watches the system accelerometer-rotation setting so that the screen orientation follows the
	 * user's auto-rotate switch.
	 */
	public class RotationObserver extends ContentObserver {
		public ContentResolver mResolver;

		public RotationObserver(Handler handler) {
			super(handler);
			mResolver = getContentResolver();
		}

		/**
		 * Registers only the exact setting URI, with descendants excluded. Each call must be
		 * paired with stopRotationObserver, or the resolver keeps a reference to this observer.
		 */
		public void startRotationObserver() {
			mResolver.registerContentObserver(
					Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
					false, this);
		}

		public void stopRotationObserver() {
			mResolver.unregisterContentObserver(this);
		}

		/**
		 * The work is posted to uiHandler so that views are only touched on the main thread. When
		 * auto-rotate is off, the screen is locked, the full-screen flag is cleared and the
		 * secondary state is reset.
		 */
		@Override
		public void onChange(boolean selfChange) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					if (OrientationHelper.getAutoRotateState() == 1) {
						MonitorActivity.getOrientationHelper(MonitorActivity.this).enableAutoRotate(MonitorActivity.this);
					} else {
						MonitorActivity.getOrientationHelper(MonitorActivity.this).disableAutoRotate(MonitorActivity.this, true);
						MonitorActivity.setFlagFullScreen(MonitorActivity.this, false);
						MonitorActivity.resetSecondary(MonitorActivity.this);
					}
				}
			});
		}
	}

	/**
	 * Lays the selected player out for the current split type. Type 0 uses the main window alone
	 * with region (0, 1, 0.5, 0). Types 20 and 22 give the main window (0, 2/3, 5/12, 1/12) and
	 * the sub window (1/3, 1, 5/12, 1/12), so their first spans overlap on the middle third. Each
	 * window is activated and bound if it was inactive, rebound if it holds a different handle,
	 * and otherwise only gets a new region.
	 */
	public final void applySplitWndType() {
       Logger.d("dev---", "dealWithFakeSplitWndType");

		alarmShowing = false;

		// Normalises unsupported values. For example, the default 21 becomes 0 here and takes the
		// single-window branch.
		if (splitWndType != 0 && splitWndType != 20 && splitWndType != 22) {
			splitWndType = 0;
		}

		if (splitWndType == 0) {
			//子窗口1
			if (playCtrl2.isActive()) {
				playCtrl2.stop();
				playCtrl2.getSurfaceManager().removeSurface(0);
				playCtrl2.setActive(false);
			}
			//主窗口
			if (!playCtrl1.isActive()) {
				playCtrl1.setActive(true);

				// The surface is requested before bindPlayer so that it exists when the player
				// handle is attached; the return value is not used.
				playCtrl1.getSurfaceManager().getSurface(0);
				playCtrl1.bindPlayer(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 1.0f, 0.5f, 0.0f, true);


			} else if (playCtrl1.getBoundHandle() != playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle()) {
				playCtrl1.setActive(true);

				playCtrl1.getSurfaceManager().getSurface(0);
				playCtrl1.bindPlayer(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 1.0f, 0.5f, 0.0f, true);

			} else {
				playCtrl1.setDisplayRegion(0.0f, 1.0f, 0.5f, 0.0f, true);
			}

			// For any lens mode other than 0, the fish-eye switch view is hidden with code 7.
			if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() != 0) {
				playCtrl1.hideFishSwitchView(7);
			}

			// Gestures are switched off in both branches, so pinch and drag on these split views
			// never change their regions.
			playCtrl1.setGestureEnabled(false);
		} else {
			//主窗口
			if (!playCtrl1.isActive()) {
				playCtrl1.setActive(true);

				playCtrl1.getSurfaceManager().getSurface(0);
				playCtrl1.bindPlayer(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 2.0f / 3f, 5.0f / 12f, 1.0f / 12f, true);

			} else if (playCtrl1.getBoundHandle() != playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle()) {
				playCtrl1.setActive(true);

				playCtrl1.getSurfaceManager().getSurface(0);
				playCtrl1.bindPlayer(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						0.0f, 2.0f / 3f, 5.0f / 12f, 1.0f / 12f, true);

			} else {
				playCtrl1.setDisplayRegion(0.0f, 2.0f / 3f, 5.0f / 12f, 1.0f / 12f, true);
			}

			if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() != 0) {
				playCtrl1.hideFishSwitchView(7);
			}

			playCtrl1.setGestureEnabled(false);
			//子窗口
			if (!playCtrl2.isActive()) {
				playCtrl2.setActive(true);

				playCtrl2.getSurfaceManager().getSurface(0);
				playCtrl2.bindPlayer(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						1.0f / 3f, 1.0f, 5.0f / 12f, 1.0f / 12f, true);


			} else if (playCtrl2.getBoundHandle() != playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle()) {
				playCtrl2.setActive(true);

				playCtrl2.getSurfaceManager().getSurface(0);
				playCtrl2.bindPlayer(playbackWindows[multiWinLayout.getSelectedId()].getPlayHandle(),
						1.0f / 3f, 1.0f, 5.0f / 12f, 1.0f / 12f, true);

			} else {
				playCtrl2.setDisplayRegion(1.0f / 3f, 1.0f, 5.0f / 12f, 1.0f / 12f, true);
			}
			if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() != 0) {
				playCtrl2.hideFishSwitchView(7);
			}

			playCtrl2.setGestureEnabled(false);
		}

		// The selected window is only re-regioned in place when it is already active and rendering
		// to a GLSurfaceView20. Otherwise it is stopped, its surfaces are released and recreated,
		// and its display region is reset.
		if (playbackWindows[multiWinLayout.getSelectedId()].isActive() && playbackWindows[multiWinLayout.getSelectedId()].getSurfaceManager().getSurface(0) instanceof GLSurfaceView20) {
			playbackWindows[multiWinLayout.getSelectedId()].setDisplayRegion(0.0f, 1.0f, 1.0f, 0.5f, true);
		} else {
			playbackWindows[multiWinLayout.getSelectedId()].setActive(true);

			playbackWindows[multiWinLayout.getSelectedId()].stop();
			playbackWindows[multiWinLayout.getSelectedId()].getSurfaceManager().release();
			playbackWindows[multiWinLayout.getSelectedId()].getSurfaceManager().getSurface(0);

			playbackWindows[multiWinLayout.getSelectedId()].resetDisplayRegion(0.0f, 1.0f, 1.0f, 0.5f, true);
		}

		showFakeBulletView();
		refreshPtzLocate();
		refreshScaleSeekBars();

		bottomFragment.setSplitWndType(splitWndType);
		// Stored under a key per device, so each device reopens with its last split type.
		PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getDevId(), splitWndType);
	}

	/**
	 * The playback-or-live state is owned by the bottom fragment; this only reads it.
	 */
	public boolean isPlaybackMode() {
		return bottomFragment.isPlayback();
	}

	/**
	 * 鱼眼矫正状态重置
	 */
	public final void refreshFishEyeView() {
		playerContainer.removeView(fishEyeView);
		// The menu is reattached through attachFishEyeView only when it belongs to a different
		// player than the selected one; otherwise the same view is simply added back.
		if (!fishEyeView.getPlayer().equals(playbackWindows[multiWinLayout.getSelectedId()])) {
			attachFishEyeView();
		} else {
			playerContainer.addView(fishEyeView);
		}
		// The 360 and 180 menus are only shown for lens mode 0, and 360 takes priority when both
		// flags are set.
		if (playbackWindows[multiWinLayout.getSelectedId()].getLensMode() == 0) {
			if (playbackWindows[multiWinLayout.getSelectedId()].isFish360()) {
				fishEyeView.showFish360();
			} else if (playbackWindows[multiWinLayout.getSelectedId()].isFish180()) {
				fishEyeView.showFish180();
			}
		}
		// In landscape the menu is pinned to the bottom-start corner. In portrait its existing
		// layout params are kept.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams fishLayoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
			fishEyeView.setLayoutParams(fishLayoutParams);
		}
	}

	/**
	 * True when either the per-device preference or the global capture setting is on.
	 */
	public final boolean isCaptureBetterEnabled() {
		return PreferenceHelper.getInstance(this).getBoolean("global_Capture_Better" + getDevId(), false)
				|| ScreenUtils.isGlobalCaptureBetter();
	}

	/**
	 * Reopens the multi-lens view when the saved type for this device is 2, the player is still in
	 * lens view type 0, and picture-in-picture is not showing. It then closes any
	 * picture-in-picture that is showing together with the extra view, hiding its back button, its
	 * layout and the cover.
	 */
	public final void restoreMultiLensView() {
		if (PreferenceHelper.getInstance(this).getInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0) == 2
				&& playbackWindows[multiWinLayout.getSelectedId()].getLensViewType() == 0 && !isPipShowing()) {
			showMultiLensView();
		}
		if (isPipShowing() && isExtraViewShowing()) {
			exitPip();
			btnExtraBack.setVisibility(View.GONE);
			setViewVisibility(R.id.fl_extra_layout, View.GONE);
			setViewVisibility(R.id.view_cover, View.GONE);
		}
	}

	/**
	 * Returns true and shows a toast when the slot has an empty device id. Outside full screen it
	 * also resets the currently selected window.
	 */
	public final boolean isChannelUnavailable(int windowIndex) {
		boolean empty = TextUtils.isEmpty(deviceIds[windowIndex]);
		if (empty) {
			ToastUtils.showToast(FunSDK.TS("Current_channel_not_available"));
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
		// Mirrors refreshFishEyeView but uses the split controller playCtrl, and does nothing
		// while that controller is null.
		if (playCtrl == null) return;
		playerContainer.removeView(fishEyeView);
		if (!fishEyeView.getPlayer().equals(playCtrl)) {
			attachFishEyeView();
		} else {
			playerContainer.addView(fishEyeView);
		}
		if (playCtrl.getLensMode() == 0) {
			if (playCtrl.isFish360()) {
				fishEyeView.showFish360();
			} else if (playCtrl.isFish180()) {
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

	@Override
	public void setPlayerWindowOption(int option, boolean ope) {
		// Applies the option only to the currently selected window.
		playbackWindows[multiWinLayout.getSelectedId()].setWindowOption(option, ope);
	}

	@Override
	public void initMonitorView(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.SampleTheme);
		setContentView(R.layout.activity_monitor);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		initIntentData();
		initViews2();

		bindListeners();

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
		// The overload that takes a receiver flag exists from API 33 (TIRAMISU) onward, so older
		// versions use the two-argument call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}

		// The observer is only created here; it does not listen until startRotationObserver is
		// called.
		rotationObserver = new RotationObserver(uiHandler);

		windowParams = getWindow().getAttributes();

		// When a cover is requested, only the VR image is shown and auto-play is not marked as
		// started. Otherwise split windows are rebuilt, or, without split arguments, the first
		// channel task gets the error callback.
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
			splitScreenArgs = null;
		}

		setToolbarSetting(false);

		findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.video_color));

		showWaterFall();

		StatusBarUtils.fitStatusBar(getContext(), findViewById(android.R.id.content));

		// Both cover flags are cleared after use, so the next pass through this method starts
		// playback normally.
		if (showCoverOnCreate || showCoverOnRestore) {
			showCoverOnCreate = false;
			showCoverOnRestore = false;
		}
	}

	//本地用户信息更新到设备配置上
	public final void saveLocalUserToDevice(JSONObject jsonObject) {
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
					// Returns straight after sending, so a matching user is never also added as a
					// new entry.
					return;
				}
			}

			JSONObject newLocalUser = new JSONObject();
			newLocalUser.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
			newLocalUser.put("Password", ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
			userArray.add(newLocalUser);
			sdkCfgUserMap.put("UserNum", sdkCfgUserMap.getIntValue("UserNum") + 1);

			FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(), "System.ExUserMap",
					jsonObject.toString(), -1, 10000, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//双向语音
	public final boolean isTwoWayTalkEnabled() {
		boolean isAbilitySupported = DeviceCapabilityHelper.isTalkSupported(this, getDevId(),
				DeviceCapabilityHelper.isTalkDevType(channelTypes[multiWinLayout.getSelectedId()]) || FunSDK.GetDevAbility(getDevId(),
						"OtherFunction/SupportTwoWayVoiceTalk") > 0);
		return isAbilitySupported && (bottomFragment.isVoiceTalkOn() || btnVoiceTalk.getBtnValue() == 1);
	}

	/**
	 * True in the special window mode when the channel order disagrees with isSwapped. For
	 * example, main channel 2 and sub channel 1 give true when not swapped and false when swapped.
	 */
	public final boolean isScaleSwapNeeded() {
		return isSpecialWindowMode() && (playCtrl1.getChannelIndex() > playCtrl2.getChannelIndex() && !isSwapped || playCtrl1.getChannelIndex() < playCtrl2.getChannelIndex() && isSwapped);
	}

	@Override
	public void updateFragmentButtons() {
		if (bottomFragment.isTwoWayTalkOn()) {
			btnTwoWayTalk.setBtnValue(1);
		} else {
			btnTwoWayTalk.setBtnValue(0);
			stopTwoWayTalk();
		}

		if (bottomFragment.isCheckBoxOn()) {
			checkBoxState.setChecked(true);
		}

		if (bottomFragment.isPlaySpeedOn()) {

			playSpeed.setBtnValue(1);
		} else {
			playSpeed.setBtnValue(0);
		}

	}

	//下拉菜单选中事件
	@Override
	public void onPtzIndexChanged(int ptzIndex) {
		// An index of -1 closes picture-in-picture and the extra view. Any other value switches
		// the lens for the selected device and selects the same index in the fragment.
		if (ptzIndex == -1) {
			exitPip();
			if (extraViewShowing) {
				bottomBarView.setVisibility(View.GONE);
				btnCloseExtraView.setVisibility(View.GONE);
				extraViewClosed = true;
				extraViewShowing = false;
			}

			changeCount = 0;
			if (bottomFragment.isExtraShowing()) {
				bottomFragment.setExtraShowing(false);
			}
		} else {
			lensController.switchLens(deviceIds[multiWinLayout.getSelectedId()], ptzIndex, 1, -1);
			extraSensorSpinner.setVisibility(View.GONE);
			bottomFragment.selectExtraIndex(ptzIndex);
		}
	}

	@Override
	public void onScaleChangeEnd(String devId, float times, boolean flag) {
		// Acts only once a scale change has been flagged. It dismisses the loading dialog and,
		// when flag is set, toggles the HD stream.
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
		// A null id shows nothing. Otherwise the dialog's confirm action calls onBackClick with
		// that id.
		if (null == deviceId) {
			return;
		}

		String message = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), ScreenUtils.getDevName(msg));
		CommonDialogs.showConfirmDialog(this, message, view -> onBackClick(deviceId, view), false);
	}

	/**
	 * True if the 360, 180 or single-pip flag is set for this device and channel; the key is the
	 * prefix followed by the id and the channel number.
	 */
	public final boolean isFishSwitchEnabled(String deviceId, int chanelIndex) {
		return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + chanelIndex, false)
				|| PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + chanelIndex, false)
				|| PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + deviceId + chanelIndex, false);
	}

	/**
	 * Like isScaleSwapNeeded, but it compares the lens controllers and ignores isSwapped.
	 */
	public final boolean isMainScaleLarger() {
		return isSpecialWindowMode() && mainLensCtrl.getChannelIndex() > subLensCtrl.getChannelIndex();
	}

	//全景复位事件
	@Override
	public void onPanoramaReset() {
		panoramaView.resetView();
	}

	//双击事件
	@Override
	public boolean onTouchFishEye(View v, MotionEvent ev, boolean isFullScreen) {
		stopLiveWindows();

		String deviceId = deviceIds[multiWinLayout.getSelectedId()];
		int originPlayState = screenMode;
		if (this.isFullScreen) {
			if (isLensSwitchMode) {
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
				btnPtz3.setBtnValue(0);
				ptzView.setVisibility(View.GONE);
			}
		}
		if (isFullScreen) {
			float times = playbackWindows[multiWinLayout.getSelectedId()].getScale();
			int type = playbackWindows[multiWinLayout.getSelectedId()].getShowMode();
			SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(deviceId + playbackWindows[multiWinLayout.getSelectedId()].getChannelIndex());
			boolean isFishSw = false;
			// The frame is looked up by the device id followed by the channel index. Only a
			// software fish-eye frame with lens type 9 counts.
			if (frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9) {
				isFishSw = true;
			}
			// Set when the zoom is below 1 and the show mode is 24. In that case the full-screen
			// changes are skipped and the tap selects a lens position further down instead.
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
				btnFullScreenMode.setBtnValue(1);

				// Entering full screen from lens view type 0 resets the zoom and switches the view
				// type to 1, and both lens buttons are updated to match.
				if (playbackWindows[multiWinLayout.getSelectedId()].getLensViewType() == 0) {
					playbackWindows[multiWinLayout.getSelectedId()].resetScale();
					playbackWindows[multiWinLayout.getSelectedId()].setLensViewType(1);
					btnCheck2.setBtnValue(1);
					btnLensCheck.setBtnValue(1);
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

			btnFullScreenMode.setBtnValue(0);

			// Every window except the selected one has its zoom reset when leaving full screen.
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

		// Applies only in single-window mode, when this tap left the screen mode unchanged and the
		// activity is in full screen.
		if (alarmShowing && multiWinLayout.isSingleMode() && originPlayState == screenMode && this.isFullScreen) {
			int position = playbackWindows[multiWinLayout.getSelectedId()].getLensPosition();

			// Cycles the lens position: any non-zero position goes back to 0. From 0, a tap in the
			// left half selects 1 and a tap in the right half selects 2. For example, with width
			// 1000 and x 400, 400 <= 500 gives position 1.
			if (position != 0) {
				playbackWindows[multiWinLayout.getSelectedId()].setLensPosition(0);
			} else if (ev.getX() <= v.getWidth() / 2) {
				playbackWindows[multiWinLayout.getSelectedId()].setLensPosition(1);
			} else {
				playbackWindows[multiWinLayout.getSelectedId()].setLensPosition(2);
			}

			boolean isSupportTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + deviceId, false);
			boolean isSupportThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + deviceId, false);

			// The vertical zoom bar is shown for positions 0 and 2 on two- or three-lens devices.
			// Otherwise it is hidden, unless app-side scaling keeps it.
			if ((isSupportTwo || isSupportThree) && (playbackWindows[multiWinLayout.getSelectedId()].getLensPosition() == 0
					|| playbackWindows[multiWinLayout.getSelectedId()].getLensPosition() == 2)) {
				verticalSeekScale.setVisibility(View.VISIBLE);

			}else{

				if(!PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + deviceId, false)){
					verticalSeekScale.setVisibility(View.GONE);
				}

			}
			updateVideoLayout();

		}

		refreshPtzLocate();
		bottomFragment.refreshScaleViews();
		if (PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + playbackWindows[multiWinLayout.getSelectedId()].getDeviceId(), false) && (seekScale.getVisibility() == View.VISIBLE || verticalSeekScale.getVisibility() == View.VISIBLE)) {
			float times = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + playbackWindows[multiWinLayout.getSelectedId()].getDeviceId(), 0.0f);
			// Progress is the number of small steps times the saved zoom, for example 10 × 1.5 =
			// 15. The vertical bar also uses seekScale's step count.
			seekScale.setProgress((int) (seekScale.getSmallSubCount() * times));
			verticalSeekScale.setProgress((int) (seekScale.getSmallSubCount() * times));
			if (lensController != null) {
				lensController.setScale(times);
			}
			Logger.d("devved", "onDoubleTap scale:" + times + " getSmallSubCount():" + seekScale.getSmallSubCount());
		}
		return false;
	}

	/**
	 * The recording UI is cleared and the bottom bar hidden only when, after stopping, there is no
	 * record path or the window no longer reports recording.
	 */
	public final void resetPlayer(int windowIndex) {
		playbackWindows[windowIndex].stopRecord();
		if (playbackWindows[windowIndex].getRecordPath() == null || !playbackWindows[windowIndex].isRecording()) {
			recordProgress.reset();
			recordProgressLand.reset();
			playbackWindows[windowIndex].setRecording(false);
			setBottomBarVisible(false);
		}
	}

	/**
	 * Same as isFishSwitchEnabled but without the single-pip flag.
	 */
	public final boolean isFish360Or180(String deviceId, int chanelIndex) {
		return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + chanelIndex, false)
				|| PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + chanelIndex, false);
	}

	/**
	 * Forwards to processMonitorMessage with the third argument set to false.
	 */
	public final void handleMonitorMessage(int msgId, Message msg) {
		processMonitorMessage(msgId, msg, false);
	}

}
