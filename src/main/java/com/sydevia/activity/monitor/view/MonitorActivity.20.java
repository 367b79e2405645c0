/*
 * Runs a device monitor screen that plays one or more device video windows and switches between
 * live preview, alarm-image display and playback. Intent extras fill deviceIds, devTypes,
 * fromActivity and reviewHandles. Most handlers read per-window state from windowPlayers, indexed
 * by the window currently selected in multiWinLayout. The lifecycle drives the players: onRestart
 * sets isRestarted and may wake the device first, onResume consumes that flag and resumes the
 * PlayTask array, onPause pauses differently in alarm mode, and onDestroy stops loops, releases
 * tasks, unregisters observers and destroys the players. The isShowingAlarm and isShowingPlayback
 * flags make the next onResume skip live resumption once and then clear themselves.
 */
package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.fragment.device.DeviceStateManager;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;

import a3.ByteConverter;

import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import app.dorlario.WakeUpManager;

import am.MonitorPlayer;

import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;

import base.BaseActivity2;

import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;

import panorama.MonitorPresenter;

import ib.DateFormatter;
import util.PreferenceHelper;
import ib.ScreenUtils;

import app.config.DeviceConnectHelper;

import java.util.Iterator;

import app.common.DeviceCache;
import app.common.Logger;
import app.common.ToastUtils;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import qd.DeviceCapabilityHelper;

import task.PlayTask;

import app.dialog.LoopTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ui.video.BasePlayer;

import zl.ChannelInfo;
import zl.ChannelWindow;

/**
 * The activity registers itself as the listener for its widgets, seek bars, spinner, device state
 * and player callbacks, so every event lands in this one object and shares its fields.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener,
        DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener,
        ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener,
        ChannelListener, View.OnLongClickListener, DeviceStateManager.OnDeviceStateListener,
        ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {
    /**
     * When true, onPause pauses the three players and the image view directly instead of
     * delegating to monitorPresenter.
     */
    public boolean isAlarmMode;
    public boolean isTrackingTouch;
    public BubbleSeekBar bubbleSeekBar;
    public int seekProgress;
    /**
     * Set in onRestart and cleared in onResume after restartMonitor runs, so a restart triggers
     * exactly one monitor restart.
     */
    public boolean isRestarted;
    /**
     * Remembered so onResume can re-apply the same alarm image after clearing the view's path.
     */
    public String alarmImagePath;
    public ArcProgressBar arcProgressBar;
    public boolean isPipMode;
    public NetworkChangeReceiver broadcastReceiver;
    public RotationObserver rotationObserver;
    public boolean isShowingAlarm;
    public boolean isShowingPlayback;
    /**
     * Indexed by multiWinLayout.getSelectedId(), so the selected id must stay within this array's
     * bounds.
     */
    public ChannelWindow[] windowPlayers;
    /**
     * Each non-null task is resumed in onResume and released in onDestroy; index 0 also supplies
     * the state posted for wake-up devices.
     */
    public PlayTask[] channelWindows;
    public MonitorPlayer primaryPlayer;
    public PlayTask devicePlayTask;
    public MonitorPlayer secondaryPlayer;
    public MultiWinLayout multiWinLayout;
    public int[] reviewHandles;
    public XMVrImageView vrImageView;
    public BatteryView batteryView;
    public TextView statusText;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ButtonCheck alarmViewUpButton;
    public ArrowView arrowView;
    public ImageView bottomIcon;
    public Spinner channelSpinner;
    public ImageView panoramaButton;
    public LinearLayout controlLayout;
    public PanoramaView panoramaView;
    public MonitorPresenter monitorPresenter;
    public AlertDialog alertDialog;
    public PtzLocateView ptzLocateView;
    public TextView scaleModeText;
    /**
     * Taken from the "devIds" intent extra; index 0 is the device used for wake-up and initDevice.
     */
    public String[] deviceIds;
    /**
     * Parallel to deviceIds; onDestroy and onResume read devTypes[0], so it must be non-null with
     * at least one entry.
     */
    public int[] devTypes;
    public XMScaleSeekBar scaleSeekBar;
    public LoopTask loopTask;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar scaleSeekBar2;
    public ControlsHelper controlsHelper;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public WindowManager.LayoutParams windowParams;
    /**
     * While true, the next spinner selection is replaced by the stored scale choice for the
     * selected device.
     */
    public boolean isInitSelection;
    public MonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public ButtonCheck scaleModeButton;
    public MonitorPlayer currentPlayer;
    public DeviceStateManager deviceStateManager;
    /**
     * onRestart resumes the monitor only when this is 1 or 2 and no alarm image is visible.
     */
    public int playState;
    public Button actionButton;
    public boolean isDoubleLight = false;
    /**
     * Default width-to-height ratio of 16:9; a window 1080 wide gets a height of 1080 / (16/9) =
     * 607.
     */
    public float aspectRatio2 = 16f / 9;
    public String fromActivity = null;
    public Handler delayHandler = new Handler();
    /**
     * Guards onItemSelected; the first handled selection clears it, so later spinner callbacks are
     * ignored until it is set true again.
     */
    public boolean isUserSelect = true;
    /**
     * Eight icons: indices 0 and 1 map to the sd drawable, indices 2 through 7 to the hd drawable.
     */
    public int[] streamTypeIcons = {R.drawable.sd, R.drawable.sd, R.drawable.hd, R.drawable.hd,
            R.drawable.hd, R.drawable.hd, R.drawable.hd, R.drawable.hd};
    /**
     * Bound to the looper of the thread that constructs the activity; onDestroy clears its queue
     * after stopping loopTask.
     */
    public Handler mainLooperHandler = new Handler(Looper.myLooper());
    public boolean needRefresh = false;
    public boolean defaultVisible = true;
    /**
     * Stays -1 until an alarm image with a height-to-width ratio of exactly 1.125 sets it; the
     * low-battery path resets it to -1.
     */
    public float aspectRatio = -1;
    public float baseScaleTimes = 0f;
    public float initialScale = 0f;
    /**
     * onDestroy calls saveState only when this is false, so it must be cleared wherever unsaved
     * state appears.
     */
    public boolean isStateSaved = true;

    /**
     * Watches the system auto-rotate setting and re-applies orientation whenever the user toggles
     * it.
     */
    public class RotationObserver extends ContentObserver {
        ContentResolver resolver;

        public RotationObserver(Handler handler) {
            super(handler);
            // The resolver is taken at construction, so the observer must be created after the
            // activity has a context.
            resolver = getContentResolver();
        }

        public void register() {
            // The false argument watches only this exact settings URI, not URIs below it.
            resolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
        }

        public void unregister() {
            resolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // onChange can run on the handler's thread; posting to uiHandler keeps the view and
            // orientation calls on the UI thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (OrientationHelper.getAutoRotate() == 1) {
                        getOrientationHelper(MonitorActivity.this).enableAutoRotate(MonitorActivity.this);
                    } else {
                        // With auto-rotate off, the screen is forced to portrait, the full-screen
                        // flag is cleared and the secondary view is reset, so no landscape-only
                        // state survives.
                        getOrientationHelper(MonitorActivity.this).setPortrait(MonitorActivity.this, true);
                        setFlagFullScreen(MonitorActivity.this, false);
                        resetSecondary(MonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Leaves picture-in-picture mode and syncs the arc progress bar with the selected window's
     * relative X offset.
     */
    public void resetPipState() {
        isPipMode = false;
        bottomIcon.setImageResource(R.drawable.ic_show_pip);
        float scale = windowPlayers[multiWinLayout.getSelectedId()].getRelativeXOffset();
        if (!Float.isNaN(scale)) {
            // The offset is mapped onto a 0-based bar centred at 100: an offset of -0.5 gives 50,
            // and 0.3 gives 130.
            int progress = (int) (scale * 100 + 100.0f);
            // The bar is updated only when the value changes, which avoids redundant progress
            // callbacks.
            if (progress != arcProgressBar.getProgress()) {
                arcProgressBar.setProgress(progress);
            }
            arcProgressBar.setVisibility(View.VISIBLE);
        } else {
            // A NaN offset falls back to the centre value 100; in this branch the bar's visibility
            // is left unchanged.
            arcProgressBar.setProgress(100);
        }
        windowPlayers[multiWinLayout.getSelectedId()].setDrawMode(0);
        if (bottomFragment != null) {
            // Clears the bottom fragment's button state 16 so the PIP button matches isPipMode.
            bottomFragment.setButtonState(16, false);
        }
    }

    /**
     * Replaces live video with an alarm image or a placeholder. The event string picks one of
     * three branches: low battery, an ordinary alarm with an optional image file, or a special
     * event whose placeholder is chosen by noAlarmFile.
     */
    public void showAlarmImage(String event, String imgSrc, String alarmMsg, int noAlarmFile) {
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseLensViews();
        }
        vrImageView.setVisibility(View.VISIBLE);
        bubbleSeekBar.setVisibility(View.GONE);
        hideControlViews();
        refreshLayoutVisibility();
        batteryView.setVisibility(View.GONE);
        // The players are stopped only when currentPlayer exists; otherwise primary and secondary
        // are left running.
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
            // Low battery restores the default 16:9 sizing and leaves full screen, since no image
            // sets the ratio.
            aspectRatio = -1f;
            aspectRatio2 = 16f / 9;
            windowLayoutParams.height = (int) (windowLayoutParams.width / aspectRatio2);
            alarmViewUpButton.setVisibility(View.GONE);
            setFullScreen(false);
        } else if (!ScreenUtils.isSpecialEvent(event)) {
            // The no-picture drawable is shown first, so it remains when imgSrc is empty or fails
            // to decode.
            vrImageView.setResource(R.drawable.ic_alarm_no_pic);
            if (!TextUtils.isEmpty(imgSrc)) {
                alarmImagePath = imgSrc;
                vrImageView.setImagePath(imgSrc);
                // The file is decoded only to measure it; a null bitmap leaves the layout height
                // unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(imgSrc);
                if (bitmap != null) {
                    float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
                    // The exact comparison matches images whose height is 1.125 times their width,
                    // for example 640x720; those get height = width * 1.125 and the up button.
                    if (ratio == 1.125) {
                        aspectRatio = ratio;
                        windowLayoutParams.height = (int) (windowLayoutParams.width * aspectRatio);
                        alarmViewUpButton.setVisibility(View.VISIBLE);
                    } else {
                        // Any other ratio falls back to 16:9 sizing, for example width 1080 giving
                        // height 607, and leaves full screen.
                        windowLayoutParams.height = (int) (windowLayoutParams.width / aspectRatio2);
                        alarmViewUpButton.setVisibility(View.GONE);
                        setFullScreen(false);
                    }
                }
            }
        } else {
            // A dark background is set first, so a noAlarmFile value other than 1, 2 or 3 keeps
            // it.
            vrImageView.setResource(R.drawable.bg_black_toast);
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
        // Hides and zeroes every scale control and resets the scale baselines, so zoom from the
        // live view does not carry over onto the image.
        scaleSeekBar.setVisibility(View.GONE);
        scaleVerticalSeekBar.setVisibility(View.GONE);
        scaleSeekBar2.setVisibility(View.GONE);
        scaleSeekBar2.setProgress(0);
        mVerticalSeekBar.setVisibility(View.GONE);
        mVerticalSeekBar.setProgress(0);
        defaultVisible = true;
        baseScaleTimes = 0f;
        initialScale = 0f;
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; the activity finishes only on a back press
        // made in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper.setPortrait(this, true);
        } else {
            // Checks whether each class's simple name contains fromActivity; StringUtils returns
            // false for a null fromActivity, so a plain launch just finishes.
            if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(), fromActivity)
                    || StringUtils.contains(NotPreviewActivity.class.getSimpleName(), fromActivity)) {
                // Selects tab 1 before reopening MainActivity for launches that came from device
                // adding or the no-preview screen.
                DataCenter.getInstance().setTabIndex(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // isPressed is true only during a user touch, so programmatic setChecked calls do not
        // re-trigger lights, alarms or speed changes.
        if (button.isPressed()) {
            if (button.getId() == R.id.light_switch) {
                // A double light only reacts to being switched on; a single light follows the
                // switch both ways.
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
        // The layout is switched before super runs, so views are rearranged within the same
        // configuration callback.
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
        // loopTask is disabled and stopped before the handler queue is cleared, so no loop step
        // re-posts after the clear.
        if (mainLooperHandler != null) {
            if (loopTask != null && loopTask.isRunning()) {
                setLoopTaskEnabled(false);
                loopTask.stop();
            }
            mainLooperHandler.removeCallbacksAndMessages(null);
        }
        delayHandler.removeCallbacksAndMessages(null);
        // For wake-up devices, wake-up is stopped and the first task's state is broadcast over
        // EventBus; a state of 10000 is posted as 10003 and any other value unchanged.
        if (DeviceCapabilityHelper.isIdrDevice(devTypes[0])) {
            WakeUpManager.getInstance().stop(deviceIds[0]);
            if (channelWindows != null && channelWindows.length > 0 && channelWindows[0] != null) {
                int state = channelWindows[0].getState();
                int result = state == 10000 ? 10003 : state;
                EventBus.getDefault().post(new IDRStateResult(deviceIds[0], result));
            }
        }
        if (channelWindows != null) {
            for (PlayTask task : channelWindows) {
                if (task != null) {
                    task.release();
                }
            }
        }
        // Tasks are released before the shared resources, and EventBus unregistration follows, so
        // no event reaches a half-released activity.
        releaseResources();
        EventBus.getDefault().unregister(this);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
        // Launches from the alarm push service re-enable the keyguard, which restores the lock
        // screen.
        if (StringUtils.contains(fromActivity, AlarmPushService.class.getSimpleName())) {
            KeyguardManager.KeyguardLock lock = ((KeyguardManager) getSystemService("keyguard"))
                    .newKeyguardLock(getLocalClassName());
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
        // Pending state is saved before the players are destroyed so it can still be read from
        // them.
        if (!isStateSaved) {
            saveState();
        }
        if (devicePlayTask != null) {
            devicePlayTask.destroy();
        }
        if (currentPlayer != null) {
            currentPlayer.destroyPlay();
        }
        // Primary and secondary are destroyed only when not already destroyed; currentPlayer is
        // destroyed unconditionally.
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
        if (isUserSelect) {
            if (parent.getId() == R.id.monitor_split) {
                if (isInitSelection) {
                    isInitSelection = false;
                    // On the first selection the spinner position is replaced by the device's
                    // saved choice: 0 if the default check passes, otherwise getScaleIndex, and
                    // the spinner is moved there with animation.
                    if (isVideoScaleDefault(deviceIds[multiWinLayout.getSelectedId()], 0)) {
                        position = 0;
                    } else {
                        position = getScaleIndex(deviceIds[multiWinLayout.getSelectedId()]);
                    }
                    channelSpinner.setSelection(position, true);
                }
                if (position == 0) {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], true);
                    applyVideoScale();
                } else if (position == 1) {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + deviceIds[multiWinLayout.getSelectedId()], false);
                    applyVideoScale();
                } else if (position == 2) {
                    showScaleDialog();
                }
            }
            // Cleared even when another spinner fired, so one selection consumes the guard for
            // every spinner.
            isUserSelect = false;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == panoramaButton) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        // Returning true consumes every long click, so no ordinary click follows, even for views
        // other than panoramaButton.
        return true;
    }

    /**
     * Runs on the main thread because it renames video windows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event == null) {
            return;
        }
        // Only message id 2 is handled, and only for devices cached under devId+"0".
        if (event.getMessageId() != 2) {
            return;
        }
        if (DeviceCache.getInstance().get(event.getDevId() + "0") == null) {
            return;
        }
        // Looks up the device name by matching the byte MAC to the event's id; with no match the
        // name is empty and no window is renamed.
        Iterator<SDBDeviceInfo> iterator = DataCenter.getInstance().getDevList().iterator();
        String devName;
        while (true) {
            if (!iterator.hasNext()) {
                devName = "";
                break;
            }
            SDBDeviceInfo info = iterator.next();
            if (ByteConverter.bytesToString(info.st_0_Devmac).equals(event.getDevId())) {
                devName = ByteConverter.bytesToString(info.st_1_Devname);
                break;
            }
        }
        // Both the stored channel info and the on-screen label are renamed for every window whose
        // channel 0 belongs to the device.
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
        // A null intent is ignored; otherwise the new devices are loaded in place.
        if (intent == null) {
            return;
        }
        if (intent.getStringArrayExtra("devIds") == null) {
            return;
        }
        // Pending delayed work for the previous devices is dropped before the new extras replace
        // them.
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
        initWindows();
        // reviewHandles apply only while initWindows builds the new windows and are cleared
        // afterwards.
        reviewHandles = null;
        boolean isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
        if (bottomFragment != null) {
            if (isToPlayBack) {
                // Playback is opened with a callback that runs onPlaybackClosed when the fragment
                // closes it.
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
        // The layout is refreshed whenever playback is entered now or was already showing.
        if (isToPlayBack || isShowingPlayback) {
            refreshLayoutVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
            // Outside alarm mode pausing is delegated to monitorPresenter, which must handle the
            // players itself.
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
            // Only user drags update the bubble; the progress is mapped linearly onto the playing
            // file's time span.
            H264_DVR_FILE_DATA data = bottomFragment.getPlayingFile(currentPlayer);
            if (data != null) {
                // For example, start 3600, end 7200 and progress 50 give offset 1800, so the
                // bubble shows the formatted time 5400.
                int offset = (int) (progress * (data.getLongEndTime24Hours() - data.getLongStartTime())) / 100;
                ((BubbleSeekBar) bar).setBubbleText(DateFormatter.formatTime((int) data.getLongStartTime() + offset));
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        isRestarted = true;
        if (devicePlayTask != null) {
            // A device with a play task is woken first; preview restarts only after the wake
            // succeeds and the reconnect reports success.
            devicePlayTask.wakeUp(new CallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean isWakeUp) {
                    if (isWakeUp) {
                        new DeviceConnectHelper(new DeviceConnectHelper.Callback() {
                            @Override
                            public void onConnectResult(String devId, boolean success, int code) {
                                MonitorActivity.this.getWaitDialog().dismiss();
                                if (success) {
                                    // The device is marked as previewing before preview restarts,
                                    // so the next connect receives false for its second argument.
                                    MonitorActivity.setDevicePreviewing(MonitorActivity.this, true);
                                    MonitorActivity.startPreviewAfterWakeUp(MonitorActivity.this);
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
                        }).connect(MonitorActivity.this.getCurrentDevice(),
                                !MonitorActivity.isDevicePreviewing(MonitorActivity.this));
                    }
                }

                @Override
                public void onError(Message message, MsgContent content) {
                    MonitorActivity.this.getWaitDialog().dismiss();
                    int errorCode = message.arg1;
                    // Error codes -11301 and -11318 go to handleWakeUpError with type 2, -11302
                    // goes with type 1, and any other code shows a toast and finishes.
                    if (errorCode != -11301 && errorCode != -11318) {
                        if (errorCode == -11302) {
                            MonitorActivity.handleWakeUpError(MonitorActivity.this, 1, message, true);
                            return;
                        }
                        Toast.makeText(MonitorActivity.this.getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"),
                                Toast.LENGTH_SHORT).show();
                        MonitorActivity.this.finish();
                        return;
                    }
                    MonitorActivity.handleWakeUpError(MonitorActivity.this, 2, message, true);
                }

                @Override
                public void onFail(int reason) {
                    // Only failure reason 3 is acted on: the user is told the device cannot be
                    // woken and is sent to MainActivity.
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
            // Without a play task, the monitor resumes only in play state 1 or 2 and only when no
            // alarm image is covering the video.
            if ((playState == 1 || playState == 2) && vrImageView.getVisibility() != View.VISIBLE) {
                resumeMonitor();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
            // Brightness is raised by 0.1 over the system value and capped at 1; 204 gives 0.8 +
            // 0.1 = 0.9, and 255 would give 1.1, capped to 1.0.
            float brightness = ScreenUtils.getScreenBrightness(this) / 255.0F + 0.1F;
            windowParams.screenBrightness = Math.min(brightness, 1.0F);
            getWindow().setAttributes(windowParams);
        }
        if (devicePlayTask != null) {
            devicePlayTask.resume();
        }
        // The live path runs only when no alarm or playback is showing; otherwise the else branch
        // restores the image view and clears both showing flags, so the next resume takes this
        // path.
        if (!isAlarmMode && !isShowingAlarm && !isShowingPlayback) {
            if (channelWindows != null) {
                for (PlayTask task : channelWindows) {
                    if (task != null) {
                        task.resume();
                    }
                }
            }
            // Consumes the flag set by onRestart so restartMonitor runs once per restart.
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
            // A stored false or missing "video_scale"+devId shows full-screen mode (button value
            // 0); true shows adaptation mode (value 1).
            if (!PreferenceHelper.getInstance(this).getBoolean("video_scale" + windowPlayers[multiWinLayout.getSelectedId()].getDevId(), false)) {
                scaleModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                scaleModeButton.setBtnValue(0);
            } else {
                scaleModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                scaleModeButton.setBtnValue(1);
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
        // Only the playback progress bar changes its bubble state and disables auto-hide, which
        // keeps the controls visible while dragging.
        if (bar.getId() == R.id.playback_progress_sb) {
            ((BubbleSeekBar) bar).setBubbleState(0);
            controlsHelper.setAutoHide(false);
        }
    }
}
