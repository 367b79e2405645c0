/*
 * Drives one video window for a device channel. It holds a VideoWndCtrl, whose sub window 0 shows
 * the picture, and a bound playInfo object whose playHandle is passed to the FunSDK pause, sound
 * and view calls. Player actions such as pause, sound, recording and snapshots become FunSDK
 * calls, and FunSDK results arrive in OnFunSDKResult, which moves the numbered play state through
 * setState; setState reports changes to statusListener. Lens data from the stream is decoded in
 * onFrameData into fish-eye frame objects, which are cached per device and channel, recorded in
 * preferences and used to switch the window's render target. bind must come before playback, and
 * bindPlayHandle attaches a handle to the surface; the handle is guarded by playInfo's monitor and
 * recording state by lock. Many later methods only forward to earlier ones under other names.
 */
package ui.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.entity.PipHumanDetectInfo;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.media.PlayVideoWnd;
import com.ui.media.VideoWndCtrl;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.dialog.CommonDialogs;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.dorlario.DeviceLoginCallback;
import app.common.DeviceFilter;
import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import app.common.FishEyeFrameCache;
import app.common.Logger;
import app.common.MediaScanner;

import am.ChannelController;
import codec.DataDecoder;
import errors.ErrorReporter;
import progress.ProgressDialogHelper;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.MessageListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

import org.json.JSONObject;

import wc.FishEyeFrameSource;
import play.FrameSourceListener;
import play.PlayTarget;
import play.VideoType;

import app.common.FileHelper;
import util.PreferenceHelper;
import util.TimeUtil;

import vr.VrMotionTracker;
import window.ChannelWindow;

/**
 * 设备播放的基类
 */
public abstract class BasePlayer<T extends FishEyeFrameSource>
		implements FrameSourceListener, IFunSDKResult, DeviceLoginCallback, PlayVideoWnd.OnWndEventListener {

	public int wndCount = 1;

	/**
	 * Counts PollTask ticks, one per second while a recording runs. startRecord resets it to 0,
	 * uiHandler hands it to messageListener, and isRetryExceeded compares it with 4.
	 */
	public int reconnectCount = 0;

	public int lastError = 0;

	/**
	 * Monitor for recording state: startRecord and stopRecord change recording, recordPath and the
	 * timer only while holding it. Reads of the play handle synchronize on playInfo instead.
	 */
	public byte[] lock = new byte[0x1];

	public String pendingPath = "";

	public VideoWndCtrl videoWnd;
	/**
	 * Set by bind. Most methods return a default (0, false or null) while it is null, but
	 * getZoomRatio, needFishCorrection, setGestureListener and addPlayViewWithHandle read it
	 * without a check and need it bound.
	 */
	public T playInfo;

	/**
	 * When false, onFrameData still caches decoded lens frames and tells frameListener, but it
	 * does not call playFishFrame to switch the window's render target.
	 */
	public boolean playable = true;

	/**
	 * Keeps the 5501 branch of OnFunSDKResult from opening a second login dialog.
	 * setPlayStoppedState and markStreamClosed clear it so a later error can show one again.
	 */
	public boolean exitDialogShown = false;

	/**
	 * Gate on needFishCorrection: while false, that method returns false whatever the cache, the
	 * preferences and frameReceived say.
	 */
	public boolean frameEnabled = true;
	/**
	 * Set when a lens frame other than MultiLensParam arrives in onFrameData, then cleared again
	 * for types 13 and 14. On its own it makes needFishCorrection true.
	 */
	public boolean frameReceived;

	/**
	 * focused holds the last value passed to onFocusChanged. pendingSync tells onFocusChanged to
	 * call showStream after focus was lost.
	 */
	public boolean focused = true;
	public boolean pendingSync = false;

	/**
	 * Created lazily by registerSensor and set back to null by unregisterSensor. hasSensor is true
	 * only between a registerSensor that found a GL view and the next unregisterSensor.
	 */
	public SensorManager sensorManager;
	public Sensor sensor;

	/**
	 * Last human box applied by the type 11 branch of onFrameData, -1 until the first one. A new
	 * box is applied only when its centre moves by more than 150 on either axis, or its width or
	 * height changes by more than 400.
	 */
	public int lastCenterX = -1;
	public int lastCenterY = -1;
	public int lastWidth = -1;
	public int lastHeight = -1;

	/**
	 * Together with the is_single_pip_follow preference for the device, enables moving the
	 * picture-in-picture box from type 11 data.
	 */
	public boolean humanDetectEnabled = true;

	public Context context;

	public int splitIndex = -1;
	public DeviceListener deviceListener;
	public ClickListener clickListener;
	public MediaScanner mediaSaver;

	public boolean forceScaled;

	public boolean snapPending = false;

	public ReadyListener readyListener;
	public OnRecordListener frameListener;

	public TagListener tagListener;

	public int[] lensRect;

	/**
	 * When true, message 5513 is ignored. When false, that message stops playback and shows the
	 * lost-connection dialog.
	 */
	public boolean reconnectAllowed = true;

	public OnDeviceEventListener playListener;
	public DataListener dataListener;
	public DeviceSelectListener recordListener;
	public OnFrameListener statusListener;

	/**
	 * Chooses the full login dialog, with its auto-login flag, when non-null; instanceof is false
	 * for null, so the simple dialog is used otherwise.
	 */
	public FrameListener playerState;

	public void setStatusListener(OnFrameListener listener) {
		statusListener = listener;
	}

	/**
	 * A one-thread timer created by startRecord to run refreshTask every second. stopRecord and
	 * stopPlay shut it down and null both fields.
	 */
	public ScheduledExecutorService scheduler;
	public PollTask refreshTask;

	public void setRecordListener(DeviceSelectListener listener) {
		this.recordListener = listener;
	}

	/**
	 * Returns 0 when nothing is bound, and isPlaying reads 0 as playing.
	 */
	public int getPlayState() {
		if (playInfo != null) {
			return playInfo.getPlayState();
		}
		return 0x0;
	}

	public void setPlayState(int state) {
		if (playInfo != null) {
			playInfo.setPlayState(state);
		}
	}

	/**
	 * When true, type 12 frames keep the lens type decoded from the device instead of being forced
	 * to 7.
	 */
	public boolean lensTypeLocked = false;

	public MessageListener messageListener;
	public OnPtzListener renderListener;
	public boolean flipped;
	public boolean hidden;
	public boolean holdOn = false;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the player. PollTask posts to it from the timer thread so that messageListener runs
	 * here. The message's contents are not read.
	 */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (messageListener != null) {
				messageListener.onMessage(reconnectCount);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * mode is not read. The window starts with one sub window and takes this player as both of its
	 * listeners; it is not added to any parent, which attachTo does.
	 */
	public BasePlayer(Context context, int mode) {
		this.context = context;

		videoWnd = new VideoWndCtrl(context, 1, this, this);
		mediaSaver = MediaScanner.getInstance();
	}

	/**
	 * Unlike attachTo, inserts the window at index 0 even when the parent already has children.
	 */
	public BasePlayer(Context context, int mode, ViewGroup parent) {
		this.context = context;

		videoWnd = new VideoWndCtrl(context, 1, this, this);
		mediaSaver = MediaScanner.getInstance();

		// 预先添加播放窗口
		parent.addView(videoWnd, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Passed to the FunSDK record and snapshot calls (MediaStartRecord, MediaStopRecord,
	 * MediaSnapImage). Pause, sound and view calls use playInfo.playHandle instead.
	 */
	public abstract int getPlayerId();

	public void attachTo(ViewGroup parent) {
		if (parent.getChildCount() == 0) {
			parent.addView(videoWnd, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			Log.e("XMMediaPlayer", "窗口已经绑定");
		}
	}

	/**
	 * Binds the play info to sub window 0 and selects that window. pauseState starts at 1, so the
	 * first togglePause resumes rather than pauses; state 4 is set and reported.
	 */
	public void bind(T msgContent) {
		playInfo = msgContent;
		playInfo.pauseState = 1;

		videoWnd.bind(0, msgContent);
		videoWnd.setSelect(0);
		videoWnd.setMode(0x1);

		setState(0x4);
	}

	public void reset() {
		if (videoWnd != null) {
			videoWnd.reset();
		}
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		if (videoWnd != null) {
			videoWnd.setVRSoftTouchListener(listener);
		}
	}

	public float getRelativeXOffset() {
		if (videoWnd != null) {
			return videoWnd.getRelativeXOffset();
		}
		return (float) 0x0;
	}

	public int getBatteryPercent() {
		if (videoWnd != null) {
			return videoWnd.getBatteryPercent();
		}
		return -0x1;
	}

	public int getVRSoftShapeType() {
		if (videoWnd != null) {
			return videoWnd.getVRSoftShapeType();
		}
		// 0xFFFFFFFF is the int -1, returned when there is no window; getTwoLensesScreen does the
		// same.
		return 0xFFFFFFFF;
	}

	public int getTwoLensesScreen() {
		if (videoWnd != null) {
			return videoWnd.getTwoLensesScreen();
		}
		return 0xFFFFFFFF;
	}

	public float getZoomAt(double x, double y) {
		if (videoWnd != null) {
			return videoWnd.zoomAt(x, y);
		}
		return (float) 0x0;
	}

	/**
	 * Builds text such as
	 * {"play_view":{"coord_vertices":{"left":0,"right":0.5,"top":0,"bottom":1},"render_enable":true}},
	 * with key order not fixed. JSONObject rejects NaN or infinite numbers. In that case the
	 * exception is printed, play_view is never added (it is put last), and "{}" is returned.
	 */
	public final String buildPlayViewJson(float left, float right, float top, float bottom, boolean renderEnable) {
		JSONObject jsonData = new JSONObject();
		try {
			JSONObject playView = new JSONObject();
			JSONObject coordVideo = new JSONObject();
			coordVideo.put("left", left);
			coordVideo.put("right", right);
			coordVideo.put("top", top);
			coordVideo.put("bottom", bottom);
			playView.put("coord_vertices", coordVideo);
			playView.put("render_enable", renderEnable);
			jsonData.put("play_view", playView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonData.toString();
	}

	/**
	 * Changes the part of the picture that surface 0 draws for the current handle. addPlayView
	 * adds the surface with such a region, and removePlayView takes it off.
	 */
	public void updatePlayViewAttr(float left, float right, float top, float bottom, boolean isDrawMode) {
		if (playInfo != null) {
			String attr = buildPlayViewJson(left, right, top, bottom, isDrawMode);
			FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaSetPlayViewAttr:"
					+ System.identityHashCode(videoWnd.getSurface(0x0)));
			FunSDK.MediaSetPlayViewAttr(playInfo.playHandle, videoWnd.getSurface(0x0), attr);
		}
	}

	public void setVRDoubleClick(boolean isVrDoubleClickEnable) {
		if (videoWnd != null) {
			videoWnd.setVRDoubleClickEnable(0x0, isVrDoubleClickEnable, null);
		}
	}

	public void clearZoom() {
		videoWnd.resetZoom(0x0);
	}

	public void setVRShapeType(int value) {
		if (videoWnd != null) {
			videoWnd.setVRSoftShapeType(value);
		}
	}

	public void setWifiSignal(int value) {
		videoWnd.setWiFiSignalIco(0x0, value);
	}

	public void switchToGeneralVideo() {
		if (videoWnd != null) {
			videoWnd.setPlayTarget(-0x1, new PlayTarget(VideoType.GENERAL_VIDEO));
		}
	}

	/**
	 * Also stored in wallMode, which isWallMode reads back.
	 */
	public void setDoorbellWallMode(boolean isDoorbell) {
		wallMode = isDoorbell;
		videoWnd.setDoorBellWallMode(0x0, isDoorbell);
	}

	public int getChannel() {
		if (playInfo != null) {
			return playInfo.channel;
		}
		return 0x0;
	}

	public void setChannel(int channel) {
		if (playInfo != null) {
			playInfo.channel = channel;
		}
	}

	/**
	 * Needs a bound playInfo. The value is stored by setZoom(double, int, float, float).
	 */
	public float getZoomRatio() {
		return playInfo.zoomRatio;
	}

	public void bindButton(PlayVideoWnd.ButtonSpec spec, View.OnClickListener listener) {
		videoWnd.getControls(0x0).bindButton(spec, listener);
	}

	/**
	 * Does nothing and returns null unless a recording runs. Otherwise it stops the one-second
	 * timer, asks FunSDK to stop recording and returns the path chosen by startRecord. The path
	 * stays in playInfo.recordPath for getRecordPath.
	 */
	public String stopRecord() {
		String recordPath = null;
		if (playInfo != null && playInfo.recording) {
			synchronized (lock) {

				if (refreshTask != null && scheduler != null) {
					scheduler.shutdown();
					scheduler = null;
					refreshTask = null;
				}

				// 清除录像标记
				FunSDK.MediaStopRecord(getPlayerId(), 0x0);
				playInfo.recording = false;
				recordPath = playInfo.recordPath;
			}
		}
		return recordPath;
	}

	/**
	 * Needs a bound handle. Together, the two status checks require window status 0 unless a
	 * recording already runs; in that case a new file is started and the timer is restarted. Each
	 * refusal shows a toast and returns false.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean startRecord(String path) {
		if (playInfo == null) {
			return false;
		}
		synchronized (playInfo) {
			if (playInfo.playHandle == 0x0) {
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		if (videoWnd.getPlayStatus(0x0) == 0x1 && !playInfo.recording) {
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (videoWnd.getPlayStatus(0x0) != 0x0 && !playInfo.recording) {
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return false;
		}
		synchronized (lock) {
			playInfo.recording = true;
			// The file is path/deviceId_channel_millis.mp4. For example, path "/rec", device
			// "dev1", channel 2 and 12345 ms give "/rec/dev1_2_12345.mp4".
			String fileName = playInfo.deviceId + "_" + String.valueOf(getChannel()) + "_" + String.valueOf(System.currentTimeMillis());
			SDK_FishEyeFrame frame = FishEyeFrameCache.getInstance().getFrame(playInfo.deviceId + playInfo.channel);
			if (frame != null) {
				new PlayTarget(frame);
				playInfo.recordPath = path + File.separator + fileName + ".mp4";
			} else {
				playInfo.recordPath = path + File.separator + fileName + ".mp4";
			}
			FunSDK.MediaStartRecord(getPlayerId(), playInfo.recordPath, 0x0);
			if (refreshTask != null && scheduler != null) {
				scheduler.shutdown();
				scheduler = null;
				refreshTask = null;
			}
			// Any earlier timer was shut down just above, so only one PollTask runs. It first
			// fires after one second and then every second, and the tick count restarts at 0.
			refreshTask = new PollTask();
			scheduler = Executors.newScheduledThreadPool(1);
			scheduler.scheduleAtFixedRate(refreshTask, 1000, 1000, TimeUnit.MILLISECONDS);
			reconnectCount = 0x0;
			return true;
		}
	}

	/**
	 * Needs a bound handle and window status 0, otherwise it shows a toast and returns null. The
	 * sanitized name follows startRecord's pattern with .jpg. The path is returned as soon as the
	 * request is made. Clearing snapPending lets the 5507 result reach playListener.
	 */
	public String snapshot(String prefix) {
		if (playInfo == null) {
			return null;
		}
		synchronized (playInfo) {
			if (playInfo.playHandle == 0x0) {
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}

		if (videoWnd.getPlayStatus(0x0) != 0x0) {
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return null;
		}

		String name = getDeviceId() + "_" + String.valueOf(getChannel()) + "_" + String.valueOf(System.currentTimeMillis());
		StringBuffer path = new StringBuffer();
		path.append(prefix).append(File.separator).append(FileUtils2.sanitizeName(name)).append(".jpg");
		snapPending = false;
		FunSDK.MediaSnapImage(getPlayerId(), path.toString(), 0x0);
		return path.toString();
	}

	/**
	 * Uses a fixed name per device, so each call overwrites the last: prefix "/pics" and device
	 * "dev1" give "/pics/dev1_WatchPoint.jpg". It passes 100 where snapshot passes 0, and the 5507
	 * branch sends results with seq 100 to readyListener.
	 */
	public String snapshotWatchPoint(String prefix) {
		if (playInfo == null) {
			return null;
		}
		synchronized (playInfo) {
			if (playInfo.playHandle == 0x0) {
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		if (videoWnd.getPlayStatus(0x0) != 0x0) {
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return null;
		}
		StringBuffer path = new StringBuffer();
		path.append(prefix).append(File.separator).append(getDeviceId()).append("_").append("WatchPoint").append(".jpg");
		FunSDK.MediaSnapImage(getPlayerId(), path.toString(), 0x64);
		return path.toString();
	}

	/**
	 * Same checks and naming as snapshot. The only difference is that snapPending takes the silent
	 * argument.
	 */
	public String snapshotForCallback(String prefix, boolean silent) {
		if (playInfo == null) {
			return null;
		}
		synchronized (playInfo) {
			if (playInfo.playHandle == 0x0) {
				Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
				return null;
			}
		}

		if (videoWnd.getPlayStatus(0x0) != 0x0) {
			Toast.makeText(context, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
			return null;
		}

		String name = getDeviceId() + "_" + String.valueOf(getChannel()) + "_" + String.valueOf(System.currentTimeMillis());
		StringBuffer path = new StringBuffer();
		path.append(prefix).append(File.separator).append(FileUtils2.sanitizeName(name)).append(".jpg");
		// snapPending is set here and cleared by snapshot(). Snapshot results stay hidden from
		// playListener while it is true.
		snapPending = silent;
		FunSDK.MediaSnapImage(getPlayerId(), path.toString(), 0x0);
		return path.toString();
	}

	/**
	 * True for play states 0, 4 and 8, and when nothing is bound. showIndicator only shows the
	 * indicator when this holds.
	 */
	public boolean canOperate() {
		if (playInfo != null) {
			int state = playInfo.getPlayState();
			if (state == 0x0 || state == 0x4 || state == 0x8) {
				return true;
			}
			return false;
		}
		return true;
	}

	public void setSplitMode(boolean splitted, int splitIndex) {
		forceScaled = splitted;
		this.splitIndex = splitIndex;
	}

	// 暂停
	public void pausePlay() {
		// Pauses only when not already paused, but stops any recording whenever a handle is bound,
		// even if playback was already paused.
		if (playInfo == null) {
			return;
		}
		if (playInfo.playHandle != 0x0) {
			if (playInfo.pauseState != 0x1) {
				FunSDK.MediaPause(playInfo.playHandle, 0x1, 0x0);
				playInfo.pauseState = 0x1;
				setState(0x1);
			}
			stopRecord();
		}

	}

	/**
	 * Sets volume 100 on the handle and reports state 9; muteSound sets 0 and reports 10. Both go
	 * through notifyState, not setState, so the window's own state is left alone.
	 */
	public boolean unmuteSound() {
		if (playInfo == null) {
			return false;
		}
		playInfo.soundOn = true;
		FunSDK.MediaSetSound(playInfo.playHandle, 0x64, 0x0);
		notifyState(0x9);
		return true;
	}

	public boolean muteSound() {
		if (playInfo == null) {
			return false;
		}
		playInfo.soundOn = false;
		FunSDK.MediaSetSound(playInfo.playHandle, 0x0, 0x0);
		notifyState(0xA);
		return true;
	}

	// 恢复播放
	public void resumePlay() {
		// Resumes whenever a handle is bound, without checking pauseState as pausePlay does.
		if (playInfo == null) {
			return;
		}
		if (playInfo.playHandle != 0x0) {
			FunSDK.MediaPause(playInfo.playHandle, 0x0, 0x0);
			playInfo.pauseState = 0x0;
			setState(0x0);
		}
	}

	/**
	 * Under the playInfo monitor, a recording whose file FileHelper finds ready is passed to the
	 * media scanner before MediaStop. Then the handle is zeroed and the timer shut down. State 4
	 * is set even when no handle was bound.
	 */
	public void stopPlay() {
		if (playInfo == null) {
			return;
		}
		synchronized (playInfo) {
			if (playInfo.playHandle != 0x0) {
				if (playInfo.recording && FileHelper.isFileReady(playInfo.recordPath)) {
					mediaSaver.scanMedia(0x1, playInfo.recordPath);
				}
				FunSDK.MediaStop(playInfo.playHandle);
				playInfo.playHandle = 0x0;
				playInfo.recording = false;
				if (scheduler != null) {
					scheduler.shutdown();
					scheduler = null;
					refreshTask = null;
				}
			}
		}
		setState(0x4);
	}

	/**
	 * Runs only with a bound handle. The volume drops to 0 before stopPlay releases the handle;
	 * then the sensor listener is removed and sub window 0 is cleared.
	 */
	public void stopAndMute() {
		if (playInfo == null) {
			return;
		}
		if (playInfo.playHandle != 0x0) {
			FunSDK.MediaSetSound(playInfo.playHandle, 0x0, 0x0);
			stopPlay();
			playInfo.soundOn = false;

			unregisterSensor();

			videoWnd.clear(0x0);
		}

	}

	public String getDeviceId() {
		if (playInfo != null) {
			return playInfo.deviceId;
		}
		return null;
	}

	/** Same as getDeviceId, under the name the monitor pages call. */
	public String getDevId() {
		return getDeviceId();
	}

	public int getChannelType() {
		if (playInfo != null) {
			return playInfo.channelType;
		}
		return 0x0;
	}

	/**
	 * State 7, and a later login error may open a dialog again.
	 */
	public void setPlayStoppedState() {
		setState(0x7);
		exitDialogShown = false;
	}

	public boolean isPlayable() {
		return playable;
	}

	public boolean isRecording() {
		if (playInfo != null) {
			return playInfo.recording;
		}
		return false;
	}

	public void setPlayable(boolean playable) {
		this.playable = playable;
	}

	/**
	 * Last value passed to setDrawMode, stored only while a window exists; -1 until then.
	 */
	public int drawMode = -0x1;

	public void setDrawMode(int drawMode) {
		if (videoWnd != null) {
			this.drawMode = drawMode;
			videoWnd.setDrawMode(drawMode);
		}
	}

	public int getDrawModeValue() {
		if (videoWnd != null) {
			return drawMode;
		}
		return -0x1;
	}

	public boolean isDrawing() {
		if (videoWnd != null) {
			return videoWnd.isDrawing();
		}
		return false;
	}

	public void setTwoLensesDrawMode(int twoLensesDrawMode) {
		if (videoWnd != null) {
			videoWnd.setTwoLensesDrawMode(twoLensesDrawMode);
		}
	}

	public boolean isWindowBusy() {
		return videoWnd != null && videoWnd.isBusy();
	}

	public int getVisibleState() {
		return videoWnd.getVisibleState(0x0);
	}

	public int getWindowState() {
		return videoWnd.getWindowState(0x0);
	}

	public void setFlipped(boolean value) {
		flipped = value;

	}

	public void setFrameListener(OnRecordListener listener) {
		frameListener = listener;
	}

	public void setFakeThreeScreen(boolean fakeThreeScreen) {
		if (videoWnd != null) {
			videoWnd.setIsFakeThreeScreen(fakeThreeScreen);
		}
	}

	public void setNeedShowVideoScale(boolean show) {
		if (videoWnd != null) {
			videoWnd.setNeedShowVideoScale(show);
		}
	}

	public void setReconnectAllowed(boolean allowed) {
		reconnectAllowed = allowed;
	}

	/**
	 * Reads under the playInfo monitor, the same lock stopPlay holds while zeroing the handle.
	 */
	public int getPlayHandle() {
		if (playInfo != null) {
			synchronized (playInfo) {
				return playInfo.playHandle;
			}
		}
		return 0x0;
	}

	/**
	 * Returns 4 when nothing is bound or the handle is 0; otherwise it returns the window's own
	 * status for sub window 0.
	 */
	public int getWndPlayStatus() {
		int status = 0x4;
		if (playInfo == null) {
			return 0x4;
		}
		synchronized (playInfo) {
			System.out.println("info.lPlayHandle:" + playInfo.playHandle);
			if (playInfo.playHandle != 0x0) {
				status = videoWnd.getPlayStatus(0x0);
			}
			return status;
		}
	}

	/**
	 * Runs on the scheduler thread. It only bumps the counter and posts an empty message, so the
	 * listener work runs on uiHandler's thread.
	 */
	public final class PollTask implements Runnable {

		@Override
		public void run() {
			reconnectCount++;
			uiHandler.sendEmptyMessage(0x0);
		}

	}

	/**
	 * Decodes lens data that reaches it through messages 5551 and 5526, with type taken from
	 * msg.arg2; the first 8 bytes are skipped. Types 3, 4, 12, 13, 14, 5 and 10 build a frame;
	 * type 11 moves the picture-in-picture box and gives none. A frame is cached, recorded in
	 * preferences and shown. With no frame, on a device DeviceSecurityUtil calls fish-eye, the
	 * fish preferences and the cache entry are cleared.
	 */
	public void onFrameData(byte[] buf, int type) {
		if (playInfo == null) {
			return;
		}
		Logger.v("lmy", "XMMediaPlayer ON_FRAME_DATA_SYNC_CB arg2:" + type);
		SDK_FishEyeFrame frame = null;
		// The payload is copied from offset 8. For example, a 40-byte buffer yields a 32-byte
		// array for DataDecoder.
		if (buf != null && buf.length > 8) {
			if (type == 3) {
				logFrame(buf);
				frame = new SDK_FishEyeFrameHW();
				byte[] data = new byte[buf.length - 8];
				System.arraycopy(buf, 8, data, 0, data.length);
				DataDecoder.decode(frame, data);
			} else if (type == 4 || type == 12 || type == 13 || type == 14) {
				logFrame(buf);
				frame = new SDK_FishEyeFrameSW();
				byte[] data = new byte[buf.length - 8];
				System.arraycopy(buf, 8, data, 0, data.length);
				DataDecoder.decode(frame, data);
			} else if (type == 5) {
				logFrame(buf);
				// Only devices that DeviceFilter does not allow get a CM frame. For the others,
				// frame stays null and the clearing at the end runs.
				if (!DeviceFilter.getInstance().isAllowed(playInfo.deviceId)) {
					frame = new SDK_FishEyeFrameCM();
					byte[] data = new byte[buf.length - 8];
					System.arraycopy(buf, 8, data, 0, data.length);
					DataDecoder.decode(frame, data);
					DataDecoder.decode(frame, data);
				}
			} else if (type == 10) {
				frame = new MultiLensParam();
				byte[] data = new byte[buf.length - 8];
				System.arraycopy(buf, 8, data, 0, data.length);
				DataDecoder.decode(frame, data);
			} else {
				// Points (100, 200) and (700, 600) give width 600, height 400 and centre (400,
				// 400). Against the initial -1 values the centre moved by 401, which is more than
				// 150, so the box is applied and stored. At least two points and a positive
				// detectScale are needed.
				if (type == 11 && PreferenceHelper.getInstance(context).getBoolean(
						"is_single_pip_follow" + playInfo.deviceId, false) && humanDetectEnabled) {
					PipHumanDetectInfo info = new PipHumanDetectInfo();
					info.parseInfo(buf);
					Point[] p = info.points;
					if (p != null && p.length > 0x1 && playInfo.detectScale > 0x0) {
						int leftX = p[0x0].x;
						int rightX = p[0x1].x;
						int leftY = p[0x0].y;
						int rightY = p[0x1].y;
						int width = rightX - leftX;
						int height = rightY - leftY;
						int centerX = (rightX + leftX) / 0x2;
						int centerY = (rightY + leftY) / 0x2;
						if ((Math.abs(lastCenterX - centerX) > 0x96)
								|| (Math.abs(lastCenterY - centerY) > 0x96) || (Math.abs(lastWidth - width) > 0x190)
								|| (Math.abs(lastHeight - height) > 0x190)) {
							lastCenterX = centerX;
							lastCenterY = centerY;
							lastWidth = width;
							lastHeight = height;
							videoWnd.setPipPosition(0x0, leftX, leftY, rightX, rightY);
						}
					}
				}
				// Every path through this else leaves frame null, for type 11 and for unknown
				// types alike.
				frame = null;
			}
		}
		if (frame != null && videoWnd != null) {
			// Such a frame is not cached and does not set frameReceived; it needs a window to be
			// delivered.
			if (frame instanceof MultiLensParam) {
				// 该数据不需要播放画面
				if (frameListener != null) {
					frameListener.onFrameReady(playInfo, frame);
				}
			} else {
				frameReceived = true;
				// Only a device whose stored type is still 0 is updated: type 4 sets 17, type 3
				// sets 10, and the change is written back through SysChangeDevInfo. Types 5, 12,
				// 13 and 14 leave it 0, so nothing is sent.
				SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(playInfo.deviceId);
				if (info != null && info.st_7_nType == 0) {
					if (type == 4) {
						info.st_7_nType = 17;
					} else if (type == 3) {
						info.st_7_nType = 10;
					}
					if (info.st_7_nType != 0) {
						FunSDK.SysChangeDevInfo(0x0, DataDecoder.encode(info), "", "", 0x0);
					}
				}
				// Type 12 forces lens type 7 unless lensTypeLocked is set; type 13 turns lens type
				// 1 into 8; type 14 forces 9. Types 13 and 14 clear frameReceived, so on their own
				// they do not make needFishCorrection true.
				if (frame instanceof SDK_FishEyeFrameSW) {
					if (type == 12) {
						if (!lensTypeLocked) {
							SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
							frameSW.st_1_lensType = 0x7;
						}
						PreferenceHelper.getInstance(context).putBoolean("is_single_pip" + playInfo.deviceId + playInfo.channel, true);
					} else if (type == 13) {
						frameReceived = false;
						SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
						if (frameSW.st_1_lensType == 0x1) {
							frameSW.st_1_lensType = 0x8;
						}
					} else if (type == 14) {
						frameReceived = false;
						SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
						frameSW.st_1_lensType = 0x9;
						PreferenceHelper.getInstance(context).putBoolean("is_two_lens_view" + playInfo.deviceId + playInfo.channel, true);
					} else {
						// Type 4: lens types 1 and 2 count as 360, and 3 and 6 as 180. Type 6 also
						// turns on vrFollow, which applyVrFollow acts on at once. Both flags are
						// written to preferences per device and channel.
						SDK_FishEyeFrameSW frameSW = (SDK_FishEyeFrameSW) frame;
						playInfo.fish360 = frameSW.st_1_lensType == 0x1 || frameSW.st_1_lensType == 0x2;
						PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_360" + playInfo.deviceId + playInfo.channel, playInfo.fish360);
						playInfo.fish180 = frameSW.st_1_lensType == 0x3 || frameSW.st_1_lensType == 0x6;
						if (frameSW.st_1_lensType == 0x6) {
							playInfo.vrFollow = true;
							PreferenceHelper.getInstance(context).putBoolean("is_support_vr_follow" + playInfo.deviceId, true);
						}
						PreferenceHelper.getInstance(context).putBoolean("is_fish_sw_180" + playInfo.deviceId + playInfo.channel, playInfo.fish180);
						PreferenceHelper.getInstance(context).putBoolean("is_fish" + playInfo.deviceId + playInfo.channel, true);
						applyVrFollow();
					}
				} else if (frame instanceof SDK_FishEyeFrameHW) {
					PreferenceHelper.getInstance(context).putBoolean("is_fish_hw" + playInfo.deviceId + playInfo.channel, true);
					PreferenceHelper.getInstance(context).putBoolean("is_fish" + playInfo.deviceId + playInfo.channel, true);
				} else if (frame instanceof SDK_FishEyeFrameCM) {
					PreferenceHelper.getInstance(context).putBoolean("is_distortion_cm" + playInfo.deviceId + playInfo.channel, true);
				}
				// The cache key is deviceId followed by channel with no separator, so "dev1" and 2
				// give "dev12". The entry is replaced only when the new frame is not equal to the
				// cached one.
				SDK_FishEyeFrame frameCache = FishEyeFrameCache.getInstance().getFrame(playInfo.deviceId + playInfo.channel);
				if (frameCache == null || !frameCache.equals(frame)) {
					FishEyeFrameCache.getInstance().putFrame(playInfo.deviceId + playInfo.channel, frame);
				}
				// frameListener hears of every frame that reaches here. isPlayable only decides
				// whether playFishFrame switches the render target first.
				if (isPlayable()) {
					playFishFrame(frame);
					if (frameListener != null) {
						frameListener.onFrameReady(playInfo, frame);
					}
				} else {
					if (frameListener != null) {
						frameListener.onFrameReady(playInfo, frame);
					}
				}
			}
		}
		// Reached on every call with a bound playInfo, including when buf was too short.
		boolean isFish = DeviceSecurityUtil.isFishDevice(MyApplication.getAppContext(), playInfo.deviceId);
		if (frame == null && isFish) {
			PreferenceHelper.getInstance(context).putBoolean(
					"is_fish_sw_360" + playInfo.deviceId + playInfo.channel, false);
			PreferenceHelper.getInstance(context).putBoolean(
					"is_fish_sw_180" + playInfo.deviceId + playInfo.channel, false);
			PreferenceHelper.getInstance(context).putBoolean("is_fish" + playInfo.deviceId + playInfo.channel,
					false);
			PreferenceHelper.getInstance(context).putBoolean(
					"is_fish_hw" + playInfo.deviceId + playInfo.channel, false);
			PreferenceHelper.getInstance(context).putBoolean(
					"is_distortion_cm" + playInfo.deviceId + playInfo.channel, false);

			FishEyeFrameCache.getInstance().removeFrame(playInfo.deviceId + playInfo.channel);
		}
	}

	public void setFrameEnabled(boolean enable) {
		this.frameEnabled = enable;
	}

	/**
	 * When the target does not match surface 0 and the window is not busy, the method sets
	 * attribute 10015 to 0, clears the window, gives it the target, binds the surface to the
	 * handle again and sets 10015 back to 1. Otherwise only the target changes. Returns false only
	 * when nothing is bound.
	 */
	public boolean playFrame(PlayTarget target) {
		if (playInfo != null) {
			if (!target.matches(videoWnd.getSurface(0x0)) && (!isWindowBusy())) {
				FunSDK.SetIntAttr(playInfo.playHandle, 10015, 0x0);
				videoWnd.clear(0x0);
				videoWnd.setPlayTarget(-0x1, target);
				FunSDK.MediaSetPlayView(playInfo.playHandle, videoWnd.getSurface(0x0), 0x0);
				FunSDK.SetIntAttr(playInfo.playHandle, 10015, 0x1);
			} else {
				videoWnd.setPlayTarget(-0x1, target);
			}
			if (renderListener != null) {
				renderListener.onPtzUpdate();
			}
			return true;
		}
		return false;
	}

	/**
	 * Exceptions from building the target or switching the view are printed and dropped.
	 */
	public void playFishFrame(SDK_FishEyeFrame frame) {
		try {
			playFrame(new PlayTarget(frame));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also drops statusListener, so later state changes reach no one. release calls this after
	 * stopPlay, so the final state 4 is still reported.
	 */
	public void unregisterUser() {
		if (playInfo != null) {
			FunSDK.UnRegUser(playInfo.userHandle);
		}
		statusListener = null;
	}

	public void setDataListener(DataListener listener) {
		dataListener = listener;
	}

	public void setTagListener(TagListener listener) {
		tagListener = listener;
	}

	public void setReadyListener(ReadyListener listener) {
		readyListener = listener;
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/**
	 * code is not read; only value is stored as the stream type.
	 */
	public void setChangedStream(int code, int value) {
		if (playInfo != null) {
			playInfo.streamType = value;
		}
	}

	/**
	 * Needs a bound playInfo. True when frameEnabled holds and either a frame came in this session
	 * or both a cached frame and the is_fish preference exist. For example, a cached frame with
	 * is_fish false and no new frame gives false.
	 */
	public boolean needFishCorrection() {
		boolean cachedFish = FishEyeFrameCache.getInstance().getFrame(playInfo.deviceId + playInfo.channel) != null;
		boolean localFish = PreferenceHelper.getInstance(context).getBoolean("is_fish" + playInfo.deviceId + playInfo.channel, false);
		boolean fishDevice = (cachedFish && localFish) || frameReceived;
		return fishDevice && frameEnabled;

	}

	/**
	 * Each byte becomes two lowercase hex digits and a space, and & 0xff keeps negative bytes from
	 * printing as long values. The bytes 10 and -1 give "0a ff ".
	 */
	public final void logFrame(byte[] buf) {
		String result = "";
		for (int index = 0; index < buf.length; index++) {
			result += String.format("%02x ", buf[index] & 0xff);
		}
		Logger.i("test", "--> Frame : " + result);
	}

	public void removePlayView() {
		if (playInfo != null) {
			FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaRemovePlayView:"
					+ System.identityHashCode(videoWnd.getSurface(0x0)));
			FunSDK.MediaRemovePlayView(playInfo.playHandle, videoWnd.getSurface(0x0));
		}

	}

	/**
	 * Stores the handle, then binds surface 0 to it. A negative result stops the handle and sets
	 * stopped state 7. Otherwise attribute 10020 gets the user handle, 10015 and 10012 are set,
	 * and state 0 is reported. The return value is always 0.
	 */
	public int bindPlayHandle(int handle) {
		if (playInfo != null) {
			playInfo.playHandle = handle;
			// 绑定播放控件
			int result = FunSDK.MediaSetPlayView(handle, videoWnd.getSurface(0x0), 0x0);
			if (result < 0x0) {
				// 关闭播放
				FunSDK.MediaStop(handle);
				setPlayStoppedState();
			} else {
				// 绑定用户ID
				FunSDK.SetIntAttr(handle, 10020, playInfo.userHandle);
				FunSDK.SetIntAttr(handle, 10015, 0x1);
				FunSDK.SetIntAttr(handle, 10012, 0x64);
				FunSDK.GetIntAttr(handle, 10021);
				setState(0x0);
			}
		}
		return 0x0;
	}

	/**
	 * True once four PollTask ticks have passed since startRecord reset the count.
	 */
	public boolean isRetryExceeded() {
		return reconnectCount >= 0x4;
	}

	/**
	 * The second argument marks the kind of player: 7 for ChannelController, 6 for ChannelWindow,
	 * otherwise 0xFFFFFFFF, which is -1. Nothing is sent while nothing is bound.
	 */
	public void notifyState(int state) {
		if (playInfo == null) {
			return;
		}
		if (statusListener != null) {
			if (this instanceof ChannelController) {
				statusListener.onStatusChanged(getDeviceId(), 0x7, playInfo.channel, state);
			} else if (this instanceof ChannelWindow) {
				statusListener.onStatusChanged(getDeviceId(), 0x6, playInfo.channel, state);
			} else {
				statusListener.onStatusChanged(getDeviceId(), 0xFFFFFFFF, playInfo.channel, state);
			}
		}
	}

	/**
	 * playInfo always takes the new state, but listeners are told only when sub window 0's state
	 * changes, so calling setState(0) twice reports once. Without a window, every call reports.
	 */
	public void setState(int state) {
		if (playInfo != null) {
			playInfo.setPlayState(state);
		}
		if (videoWnd != null) {
			if (videoWnd.getState(0x0) == state) {
				return;
			}
			videoWnd.setState(0x0, state);
		}
		notifyState(state);
	}

	/**
	 * Only -10005 counts. OnFunSDKResult then sets state 11.
	 */
	public boolean isSessionExpired(int errorCode) {
		return errorCode == -10005;
	}

	/**
	 * Handles FunSDK results for this player. In the branches that check it, a negative arg1 is an
	 * error code; msgContent.str carries a path or text. Every case returns 0.
	 */
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		Logger.d("lmyy", "mag.what:" + msg.what);
		switch (msg.what) {
			case 5501: {
				// Any error pauses first. The three login codes open a dialog only once
				// (exitDialogShown) and only when this player's context has the same class as the
				// current activity. Other codes lead to states 14, 11, 20 or 21, to onDeviceLost,
				// or to a report with state 1.
				if (msg.arg1 < 0x0) {
					pausePlay();
					if (msg.arg1 == -11301 || msg.arg1 == -11318) {
						try {
							if (!exitDialogShown && (context.getClass().getName().equals(ProgressDialogHelper.currentActivity().getClass().getName()))) {
								exitDialogShown = true;
								if (playerState instanceof FrameListener) {
									CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, FunSDK.TS("input_device_psd"), 0x2, true, this, playerState.isAutoLogin());
								} else {
									CommonDialogs.showDeviceLoginDialogSimple(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, this, true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (msg.arg1 == -11302) {
						try {
							if (!exitDialogShown && (context.getClass().getName().equals(ProgressDialogHelper.currentActivity().getClass().getName()))) {
								exitDialogShown = true;
								if (playerState instanceof FrameListener) {
									CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 0x1, true, this, playerState.isAutoLogin());
								} else {
									CommonDialogs.showDeviceLoginDialogSimple(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, this, true);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (msg.arg1 == -70127) {
						stopPlay();
						setState(0xE);
					} else if (isSessionExpired(msg.arg1)) {
						setState(0xB);
					} else if (DeviceSecurityUtil.isDigitalChannel(playInfo.channelType) && msg.arg1 == -70121) {
						// 前端数字通道没有连接
						System.out.println(playInfo.channel + " 前端数字通道未连接");
						stopPlay();
						setState(0x14);
					} else if (msg.arg1 == -70128) {
						stopPlay();
						setState(0x15);
					} else if (msg.arg1 == -215124) {
						stopPlay();
						if (deviceListener != null) {
							deviceListener.onDeviceLost();
						}
					} else {
						ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
						setState(0x1);
					}
				}
			}
			break;
			case 5514:
			case 5520:
			case 5525: {
				setState(0x0);
			}
			break;
			// State 17 is only reported through notifyState, after stopPlay has set state 4.
			case 5545: {
				stopPlay();
				notifyState(0x11);
				if (context != null) {
					CommonDialogs.showConfirmDialog(this.context, FunSDK.TS("TR_Video_Data_Error"), null);
				}
			}
			break;
			// Uses the same 8-byte skip as onFrameData. The decoded lens parameters go only to
			// frameListener, and a window must exist.
			case 5548: {
				if (playInfo == null) {
					break;
				}
				MultiLensParam param = null;
				if (msgContent.pData != null && msgContent.pData.length > 8) {
					param = new MultiLensParam();
					byte[] data = new byte[msgContent.pData.length - 8];
					System.arraycopy(msgContent.pData, 8, data, 0, data.length);
					DataDecoder.decode(param, data);
				}
				if (param != null && videoWnd != null && frameListener != null) {
					frameListener.onFrameReady(playInfo, param);
				}
			}
			break;
			case 5551:
			case 5526: {
				onFrameData(msgContent.pData, msg.arg2);
			}
			break;
			// Returns at once while reconnectAllowed is true. The dialog's confirm button calls
			// markStreamClosed.
			case 5513: {
				if (reconnectAllowed) {
					break;
				}

				stopPlay();

				if (context != null) {
					CommonDialogs.showConfirmDismissDialog(this.context, FunSDK.TS("TR_Preview_Media_Lost_Connection_Tip"), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							markStreamClosed();
						}

					}, null);
				}
			}
			break;
			case 5505: {
				if (msg.arg1 < 0x0) {
					ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
				}
			}
			break;
			case 5506: {
				if (msg.arg1 < 0x0) {
					ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
				} else {
					mediaSaver.scanMedia(0x1, msgContent.str);
				}
			}
			break;
			// Results with seq -1 are ignored. On success the image file is scanned; seq 100
			// (snapshotWatchPoint) goes to readyListener, and other seq values go to playListener
			// unless snapPending was set by snapshotForCallback.
			case 5507: {
				if (msgContent.seq == -0x1) {
					break;
				}
				if (msg.arg1 < 0x0) {
					ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
				} else {
					mediaSaver.scanFile(0x0, msgContent.str);
					if (msgContent.seq == 0x64) {
						if (readyListener != null) {
							readyListener.onReady(true);
						}
					} else {
						if (playListener != null && (!snapPending)) {
							playListener.onDeviceEvent(msg.arg1, msgContent.str, getPlayHandle());
						}
					}
				}
			}
			break;
			// Shows the same login dialogs as 5501, but without the exitDialogShown or activity
			// checks. On success it sets state 0 and, when needFishCorrection holds, passes the
			// time parsed from msgContent.str to the window.
			case 5508: {
				if (playInfo == null) {
					break;
				}
				if (msg.arg1 == -11301 || msg.arg1 == -11318) {
					pausePlay();
					if (playerState instanceof FrameListener) {
						CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, FunSDK.TS("input_device_psd"), 0x2, true, this, playerState.isAutoLogin());
					} else {
						CommonDialogs.showDeviceLoginDialogSimple(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, this, true);
					}
				} else if (msg.arg1 == -11302) {
					pausePlay();
					if (playerState instanceof FrameListener) {
						CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 0x1, true, this, playerState.isAutoLogin());
					} else {
						CommonDialogs.showDeviceLoginDialogSimple(ProgressDialogHelper.currentActivity(), DataCenter.getInstance().getDeviceInfo(playInfo.deviceId), msg.what, this, true);
					}
				} else {
					setState(0x0);
					if (needFishCorrection() && videoWnd != null) {
						videoWnd.setChnTime(0x0, TimeUtil.parseTime(msgContent.str));
					}
				}
			}
			break;
			case 5509: {
				stopPlay();
			}
			break;
			case 5516: {
				setState(0x2);
			}
			break;
			case 5517: {
				setState(0x0);
				if (recordListener != null) {
					recordListener.onSelect(msgContent);
				}
			}
			break;
			case 5518: {
				notifyState(0x10);
			}
			break;
			// Copies the first arg1 bytes of pData; arg2 and arg3 pass through as the listener's
			// len and type.
			case 5524: {
				if (dataListener != null) {
					byte[] data = new byte[msg.arg1];
					System.arraycopy(msgContent.pData, 0, data, 0, msg.arg1);
					dataListener.onData(data, msg.arg2, msgContent.arg3);
				}
			}
			break;
			default:
		}
		return 0x0;
	}

	@Override
	public void onLoginSuccess(Object tag, boolean autoClosed) {
	}

	@Override
	public void onLoginFailed(Object tag, boolean cancelled) {
	}

	/**
	 * Losing focus (focused true, argument false) with window state 0 sets pendingSync at once, so
	 * showStream runs in this call. With another state, pendingSync is set 500 ms later if focus
	 * is still lost, and showStream waits for a later call. Gaining focus clears pendingSync. Any
	 * non-zero window state resets the shape to 0.
	 */
	public void onFocusChanged(int vSHType, boolean focusChanged) {
		if (focused) {
			if (!focusChanged) {
				if (getWindowState() != 0x0) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							pendingSync = !focused;
						}

					}, 0x1F4);
				} else {
					pendingSync = true;
				}
			}
		}
		focused = focusChanged;
		if (focusChanged) {
			pendingSync = false;
		}
		if (getWindowState() != 0x0) {
			setShape(0x0);
		}
		if (pendingSync) {
			videoWnd.showStream(0x0, vSHType);
		}
	}

	public void updateZoom(float scale, int paddingX, int paddingY, int boxSize) {
		videoWnd.setZoomRect(scale, paddingX, paddingY, boxSize);
	}

	public void setZoomValue(float value) {
		videoWnd.setZoomValue(value);
	}

	public void setZoomArea(double left, double top, double right, double bottom) {
		if (videoWnd != null) {
			videoWnd.setZoomArea(left, top, right, bottom);
		}
	}

	public void showIndicator(boolean visible, int type, int value) {
		if (videoWnd != null && canOperate()) {
			videoWnd.setIndicator(0x0, visible, type, value);
		}
	}

	public void setRenderListener(OnPtzListener listener) {
		renderListener = listener;
	}

	/**
	 * A GL2JNIView gets the gyroscope and stops always scrolling. A VRSoftGLView gets the
	 * accelerometer for shape 0 with mount 0, or the orientation sensor for shape 1, chosen only
	 * when no manager exists yet; other shapes leave sensor as it was. Other surfaces register
	 * nothing.
	 */
	public void registerSensor() {
		SurfaceView surfaceView = videoWnd.getSurface(0x0);
		if (surfaceView instanceof GL2JNIView) {
			if (sensorManager == null) {
				sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			}
			GL2JNIView view = (GL2JNIView) surfaceView;
			view.setAlwaysScroll(false);
			sensorManager.registerListener(view, sensor, SensorManager.SENSOR_DELAY_UI);
		} else {
            if (surfaceView instanceof VRSoftGLView) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                    VRSoftGLView view = (VRSoftGLView) surfaceView;
                    int shapeType = view.getType();
					int cameraMount = view.getCameraMount();
                    if (shapeType == 0 && cameraMount == 0) {
                        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    } else if (shapeType == 1) {
                        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                    }
                }
                sensorManager.registerListener((VRSoftGLView) surfaceView, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
	}

	public boolean hasSensor() {
		if (sensorManager != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Nulling both fields makes the next registerSensor choose the sensor again for the current
	 * view and shape.
	 */
	public void unregisterSensor() {

		SurfaceView surfaceView = videoWnd.getSurface(0x0);
		if (surfaceView instanceof GL2JNIView) {
			if (sensorManager != null) {
				GL2JNIView view = (GL2JNIView) surfaceView;
				view.setAlwaysScroll(true);
				sensorManager.unregisterListener(view);
				sensorManager = null;
				sensor = null;
			}
		} else if (surfaceView instanceof VRSoftGLView) {
			if (sensorManager != null) {
				sensorManager.unregisterListener(((VRSoftGLView) surfaceView));
				sensorManager = null;
				sensor = null;
			}
		}
	}

	public void setVideoScale(float scale) {
		if (videoWnd != null)
			videoWnd.setVideoScale(scale);
	}

	public float getVideoScale() {
		if (videoWnd != null)
			return videoWnd.getCurVideoScale();
		return (float) 0x1;
	}

	public float getMaxScale() {
		if (videoWnd != null)
			return videoWnd.getMaxScale();
		return 0x0;
	}

	public void setMaxScale(float maxScale) {
		if (videoWnd != null)
			videoWnd.setMaxScale(maxScale);
	}

	/**
	 * Adds one, so 0 gives scale 1 and 1.5 gives 2.5.
	 */
	public void setScaleAndVideoScale(float scale) {
		if (videoWnd != null) {
			videoWnd.setScale(scale + 1.0f);
			videoWnd.setVideoScale(scale + 1.0f);
		}
	}

	public void setScaleLevel(int stepCount) {
		if (videoWnd != null)
			videoWnd.setScaleLevel(stepCount);
	}

	public void setLensRect(int[] lensRect) {
		this.lensRect = lensRect;
	}

	public boolean isSoundOn() {
		return playInfo != null && playInfo.soundOn;
	}

	public interface DeviceListener {

		void onDeviceChanged();

		void onDeviceLost();

	}

	public interface DataListener {

		void onData(byte[] data, int len, int type);

	}

	public void setLogicZoom(double left, double top, double right, double bottom) {
		if (videoWnd != null)
			videoWnd.setLogicZoom(left, top, right, bottom);
	}

	public void setLogicCoords(double[] coords) {
		if (videoWnd != null)
			videoWnd.setLogicCoords(coords);
	}

	public void setShape(int vSHType) {
		videoWnd.setShape(0, vSHType);
	}

	public void setOffsetX(float offsetX) {
		if (videoWnd != null)
			videoWnd.setOffsetX(offsetX);
	}

	public void setOffsetY(float offsetY) {
		if (videoWnd != null)
			videoWnd.setOffsetY(offsetY);
	}

	public void setCameraMount(int cameraMount) {
		videoWnd.setCameraMount(0, cameraMount);
	}

	/**
	 * Installed only for vrFollow devices, or where a type 12 frame stored is_single_pip for this
	 * device and channel. A null listener is ignored.
	 */
	public void setGestureListener(GestureDetector.OnGestureListener listener) {
		if (listener != null && videoWnd != null) {
			if (isVrFollow() || PreferenceHelper.getInstance(context).getBoolean("is_single_pip" + playInfo.deviceId + playInfo.channel, false)) {
				videoWnd.setOnGestureListener(0, listener);
			}
		}
	}

	/**
	 * Nothing is installed unless vrFollow is set. Mode 1 always stops the tracker and restarts it
	 * on videoWnd only for state 0 while focused; the caller's listener is then told in every
	 * case.
	 */
	public void setVRShapeChangeListener(final VRSoftGLView.VRShapeChangeListener listener) {
		if (videoWnd != null) {
			if (isVrFollow()) {
				videoWnd.setOnVRShapeChangeListener(0, new VRSoftGLView.VRShapeChangeListener() {

					@Override
					public void onShapeChanged(int mode, int state) {
						if (mode == 1) {
							VrMotionTracker.getInstance().stop();
							if (state == 0 && focused) {
								VrMotionTracker.getInstance().start();
								VrMotionTracker.getInstance().attach(videoWnd);
							}
						}
						if (listener != null) {
							listener.onShapeChanged(mode, state);
						}
					}

				});
			}
		}
	}

	/**
	 * "dev1" and channel 2 give "dev1:2"; the result is "" when nothing is bound.
	 */
	public String getDeviceKey() {
		if (playInfo != null) {
			return playInfo.deviceId + ":" + playInfo.channel;
		}
		return "";
	}

	public VideoWndCtrl getVideoWnd() {
		return videoWnd;
	}

	/**
	 * Sets attribute 0x271e (10014) to the user handle and switches to shape 5. onFrameData calls
	 * it after a lens type 6 frame.
	 */
	public final void applyVrFollow() {
		if (playInfo == null) {
			return;
		}
		if (playInfo.vrFollow == true) {
			FunSDK.SetIntAttr(playInfo.playHandle, 0x271e, playInfo.userHandle);
			setShape(0x5);
		}
	}

	public VideoWndCtrl getWndCtrl() {
		return videoWnd;
	}

	/**
	 * A clickListener takes every event. Without one, only an enabled btn_chn_state view toggles
	 * pause; state is not read.
	 */
	@Override
	public void onWndEvent(View v, int state) {
		if (clickListener != null) {
			clickListener.onClick();
		} else {
			if (!v.isEnabled()) {
				return;
			}
			if (v.getId() == R.id.btn_chn_state) {
				togglePause();
			}
		}
	}

	/**
	 * Flips pauseState between 1 and 0, setting states 1 and 0, and stops any recording in both
	 * directions. Returns false when no handle is bound.
	 */
	public boolean togglePause() {
		if (playInfo == null) {
			return false;
		}
		if (playInfo.playHandle != 0x0) {
			if (playInfo.pauseState != 0x1) {
				FunSDK.MediaPause(playInfo.playHandle, 0x1, 0x0);
				playInfo.pauseState = 0x1;
				setState(0x1);
			} else {
				FunSDK.MediaPause(playInfo.playHandle, 0x0, 0x0);
				playInfo.pauseState = 0x0;
				setState(0x0);
			}
			stopRecord();
			return true;
		}
		return false;
	}

	/**
	 * A stored last_time_change_stream value overrides playInfo.streamType and is written into it.
	 * The result is 1 when nothing is bound.
	 */
	public int getStreamType() {
		int cachedStream = PreferenceHelper.getInstance(context).getInt("last_time_change_stream", -0x1);
		if (cachedStream != -0x1 && playInfo != null) {
			playInfo.streamType = cachedStream;
		}
		if (playInfo != null) {
			return playInfo.streamType;
		}
		return 0x1;
	}

	public void setTwoLensesScreen(int twoLensesScreen) {
		if (videoWnd != null) {
			videoWnd.setTwoLensesScreen(twoLensesScreen);
		}
	}

	public boolean isVrFollow() {
		if (playInfo != null) {
			return playInfo.vrFollow;
		} else {
			return false;
		}
	}

	public void setZoomListener(int state, Object listener) {
		videoWnd.setOnZoomListener(state, listener);
	}

	public void setDeviceListener(DeviceListener listener) {
		deviceListener = listener;
	}

	public boolean isFishLens180() {
		if (playInfo != null) {
			return playInfo.fish180;
		}
		return false;
	}

	public boolean isFishLens360() {
		if (playInfo != null) {
			return playInfo.fish360;
		}
		return false;
	}

	public void setLensPos(int x, int y) {
		videoWnd.setLensPosition(x, y);
	}

	public int getWifiSignalResId() {
		return videoWnd.getWifiSignalResId();
	}

	public FrameLayout getLeftExtraLayout() {
		if (videoWnd != null) {
			return videoWnd.getLeftExtraLayout();
		}
		return null;
	}

	/**
	 * Uses the same rebind order around attribute 10015 as playFrame, but also resets the window's
	 * controls and keeps the current target.
	 */
	public void refreshPlayView() {
		if (playInfo != null) {

			FunSDK.SetIntAttr(playInfo.playHandle, 10015, 0x0);
			videoWnd.clear(0x0);
			videoWnd.getControls(0x0).resetView();
			FunSDK.MediaSetPlayView(playInfo.playHandle, videoWnd.getSurface(0x0), 0x0);
			FunSDK.SetIntAttr(playInfo.playHandle, 10015, 0x1);

		}
	}

	public void resetChannelView() {
		videoWnd.resetZoomView(0x0);

	}

	public void setSimpleGestureListener(VideoWndCtrl.SimpleGestureListener listener) {
		videoWnd.setOnViewSimpleGestureListener(listener);
	}

	public interface TagListener {

	}

	public interface ClickListener {

		void onClick();

	}

	public boolean isFocused() {
		if (videoWnd != null) {
			return videoWnd.isFocused(0x0);
		}
		return false;
	}

	public ButtonCheck getCheckButton() {
		if (videoWnd != null) {
			return videoWnd.getCheckButton(0x0);
		}
		return null;
	}

	/**
	 * Sets state 11 and lets a later login error open a dialog again.
	 */
	public void markStreamClosed() {
		setState(0xB);
		exitDialogShown = false;
	}

	public interface ReadyListener {

		void onReady(boolean reset);

	}

	public void setHumanDetectEnabled(boolean enabled) {
		humanDetectEnabled = enabled;
	}

	public void setHoldOn(boolean holdOn) {
		this.holdOn = holdOn;
	}

	public void setLensTypeLocked(boolean locked) {
		lensTypeLocked = locked;
	}

	public void setPlayListener(OnDeviceEventListener listener) {
		playListener = listener;
	}

	public void setRecording(boolean recording) {
		videoWnd.setRecording(0x0, recording);
	}

	public void setRecordingTime(int seconds) {
		videoWnd.setRecordingTime(0x0, seconds);
	}

	public void addPlayView(float left, float right, float top, float bottom, boolean isDrawMode) {
		if (playInfo != null) {
			String attr = buildPlayViewJson(left, right, top, bottom, isDrawMode);
			FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaAddPlayView:"
					+ System.identityHashCode(videoWnd.getSurface(0x0)));
			FunSDK.MediaAddPlayView(playInfo.playHandle, videoWnd.getSurface(0x0), attr);
		}
	}

	public void addPlayViewWithHandle(int handle, float left, float right, float top, float bottom, boolean isDrawMode) {
		if (handle != 0x0) {
			playInfo.playHandle = handle;
			String attr = buildPlayViewJson(left, right, top, bottom, isDrawMode);
			FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaAddPlayView:"
					+ System.identityHashCode(videoWnd.getSurface(0x0)));
			FunSDK.MediaAddPlayView(handle, videoWnd.getSurface(0x0), attr);
		}
	}

	public void setStopZoom(boolean stopZoom) {
		if (videoWnd != null) {
			videoWnd.setStopZoom(stopZoom);
		}
	}

	// 窗口状态: battery, talk, window mode and lens parameters the live view sets and reads back

	public boolean charging;
	/** Minutes of battery left, -1 when the device does not say. */
	public int batteryRemaining = -0x1;
	public boolean wallMode;
	public boolean singleWindow = true;
	public float[] lensParams;
	/** One-way talk (press to talk) is on. */
	public boolean talking;
	/** Two-way talk is open. */
	public boolean doubleTalk;

	public int getChnIndex() {
		return getChannel();
	}

	public int getChannelIndex() {
		return getChannel();
	}

	/**
	 * The percent goes only to the window's controls, and getBatteryPercent reads it back from
	 * there.
	 */
	public void setBatteryInfo(boolean charging, int percent, int remaining) {
		this.charging = charging;
		this.batteryRemaining = remaining;
		if (videoWnd != null) {
			videoWnd.getControls(0x0).setBatteryPercent(percent);
		}
	}

	public boolean isCharging() {
		return charging;
	}

	/** Seconds recorded so far, shown on the window. */
	public void setCutTimes(int seconds) {
		setRecordingTime(seconds);
	}

	public boolean isWallMode() {
		return wallMode;
	}

	public void setSingleWindow(boolean single) {
		this.singleWindow = single;
	}

	public boolean isSingleWindow() {
		return singleWindow;
	}

	/** The zoom is the scale less one (0 is no zoom), see setScaleAndVideoScale. */
	public void setZoom(float zoom) {
		setScaleAndVideoScale(zoom);
	}

	public float getScale() {
		return getVideoScale();
	}

	/** The picture's scale kept within min to max (the zoom bars' range). */
	public float getScale(double min, int max) {
		// Clamps to [min, max], with min winning when max is smaller: scale 5, min 1 and max 4
		// give 4; min 2 and max 1 give 2.
		return (float) Math.min(Math.max(getVideoScale(), min), Math.max(min, max));
	}

	/**
	 * Scales the picture to scale (not below min) about the point x, y of the window; the picture
	 * view zooms about its centre, so the point only tells where the user pinched.
	 */
	public void setScale(double min, float x, float y, float scale) {
		// Scale 0.5 with min 1 becomes 1.
		setVideoScale((float) Math.max(min, scale));
	}

	public void resetView() {
		resetChannelView();
	}

	public void setLensParams(float[] lensParams) {
		this.lensParams = lensParams;
	}

	public float[] getLensParams() {
		return lensParams;
	}

	public boolean isTalking() {
		return talking;
	}

	public void setTalking(boolean talking) {
		this.talking = talking;
	}

	public void setTalkFlag(boolean talking) {
		setTalking(talking);
	}

	/**
	 * The talk methods only change flags; no FunSDK call is made here.
	 */
	public void startTalk() {
		talking = true;
	}

	public void stopTalk() {
		talking = false;
		doubleTalk = false;
	}

	/** soundOn: the speaker stays in use while talking. */
	public void startDoubleTalk(boolean soundOn) {
		doubleTalk = true;
		talking = true;
		if (soundOn) {
			unmuteSound();
		}
	}

	/**
	 * stopTalk clears both talk flags. soundOn true leaves the speaker as it is.
	 */
	public void stopDoubleTalk(boolean soundOn) {
		stopTalk();
		if (!soundOn) {
			muteSound();
		}
	}

	public boolean isDoubleTalkOpened() {
		return doubleTalk;
	}

	/** The window takes part in the current layout (a hidden sub window is not active). */
	public boolean active = true;
	public boolean destroyed;

	public void setStreamType(int streamType) {
		if (playInfo != null) {
			playInfo.streamType = streamType;
		}
	}

	public boolean isFishEye() {
		return isFishLens180() || isFishLens360();
	}

	/** Play state 0 is playing (see setState). */
	public boolean isPlaying() {
		return getPlayState() == 0x0;
	}

	public boolean isPaused() {
		return playInfo != null && playInfo.pauseState == 0x1;
	}

	public void pause() {
		pausePlay();
	}

	public void stop() {
		stopPlay();
	}

	public boolean togglePlay() {
		return togglePause();
	}

	public int getPlayerState() {
		return getPlayState();
	}

	public int getPlayerHandle() {
		return getPlayHandle();
	}

	public int getHandle() {
		return getPlayHandle();
	}

	public int getBoundHandle() {
		return getPlayHandle();
	}

	public int getChannelId() {
		return getChannel();
	}

	public int getChnId() {
		return getChannel();
	}

	public void setSoundEnabled(boolean on) {
		if (on) {
			unmuteSound();
		} else {
			muteSound();
		}
	}

	public boolean isSoundOpen() {
		return isSoundOn();
	}

	public boolean openSound() {
		return unmuteSound();
	}

	public boolean closeSound() {
		return muteSound();
	}

	/** Same as openSound, under the name the video call page calls. */
	public boolean startSoundPlay() {
		return openSound();
	}

	/** Same as closeSound, under the name the video call page calls. */
	public boolean stopSoundPlay() {
		return closeSound();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Order matters: stopPlay reports state 4 while statusListener is still set, and only then
	 * does unregisterUser drop it.
	 */
	public void release() {
		stopPlay();
		unregisterUser();
		destroyed = true;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	/** Gives the play window a fixed size in pixels inside its parent. */
	public void setWindowSize(int width, int height) {
		// Reuses the window's existing params object, so any extra fields in it are kept;
		// setLayoutParams then asks for a new layout.
		if (videoWnd == null) {
			return;
		}
		ViewGroup.LayoutParams params = videoWnd.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		videoWnd.setLayoutParams(params);
	}

	public void setViewSize(int width, int height) {
		setWindowSize(width, height);
	}

	/** The window's surfaces (surface i of sub window i). */
	public VideoWndCtrl getSurfaceManager() {
		return videoWnd;
	}

	/** Shows the part (left, right, top, bottom) of the picture in this window. */
	public void setDisplayRegion(float left, float right, float top, float bottom, boolean isDrawMode) {
		updatePlayViewAttr(left, right, top, bottom, isDrawMode);
	}

	public void setViewRegion(float left, float right, float top, float bottom, boolean isDrawMode) {
		updatePlayViewAttr(left, right, top, bottom, isDrawMode);
	}

	public void setDisplayArea(float left, float right, float top, float bottom, boolean isDrawMode) {
		updatePlayViewAttr(left, right, top, bottom, isDrawMode);
	}

	/** The window's state button (sleep, offline and the like are shown on it). */
	public ButtonCheck getStateView() {
		return getCheckButton();
	}

	public String getRecordPath() {
		return playInfo != null ? playInfo.recordPath : null;
	}

	public ButtonCheck getStateButton() {
		return getCheckButton();
	}

	public void startSingleTalk() {
		startTalk();
	}

	public void stopSingleTalk() {
		stopTalk();
	}

	public void setTalkState(boolean talking) {
		setTalking(talking);
	}

	public boolean isTalkOpened() {
		return isTalking();
	}

	public void startTwoWayTalk(boolean soundOn) {
		startDoubleTalk(soundOn);
	}

	public void stopTwoWayTalk(boolean soundOn) {
		stopDoubleTalk(soundOn);
	}

	public boolean isTwoWayTalking() {
		return isDoubleTalkOpened();
	}

	public void destroyPlay() {
		release();
	}

	public void setRecordingState(boolean recording) {
		setRecording(recording);
	}

	/** Takes a picture into the folder; null when the window is not playing (see snapshot). */
	public String capture(String folder) {
		return snapshot(folder);
	}

	public void setZoomScale(float zoom) {
		setZoom(zoom);
	}


	/** Pauses or resumes the stream. */
	public void togglePlayState() {
		togglePause();
	}

	/** -1 nothing open, 0 live, 1 a recording on the device, 2 a cloud recording. */
	public int getPlayType() {
		// Any non-null kind other than "real" and "record" counts as 2.
		String kind = FunSDK.MediaGetKind(getPlayHandle());
		if (kind == null) {
			return -0x1;
		}
		return "real".equals(kind) ? 0x0 : "record".equals(kind) ? 0x1 : 0x2;
	}

	/** A gun-ball (bullet and dome) device: two sensors shown in the split view. */
	public boolean isGunBallMode() {
		// True when the ability value is positive; false when nothing is bound.
		return getDeviceId() != null
				&& FunSDK.GetDevAbility(getDeviceId(), "OtherFunction/SupportGunBallTwoSensorCamera") > 0;
	}

	/** Zoom from scale to maxZoom: zoomRatio of the lens and the picture's zoom. */
	public void setZoom(double scale, int maxZoom, float zoomRatio, float zoom) {
		// A maxZoom below 1 counts as 1. The picture scale is zoom capped at that maximum but
		// never below scale: scale 1, maxZoom 4 and zoom 6 give 4, and zoom 0.5 gives 1.
		setMaxScale(Math.max(1, maxZoom));
		if (playInfo != null) {
			playInfo.zoomRatio = zoomRatio;
		}
		setVideoScale((float) Math.max(scale, Math.min(zoom, Math.max(1, maxZoom))));
	}

	/** The window's number in its layout (0 for a player outside the split view). */
	public int getWindowId() {
		return 0;
	}
}
