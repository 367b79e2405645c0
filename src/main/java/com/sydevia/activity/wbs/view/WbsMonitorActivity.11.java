/*
 * Runs a live monitor screen for one or more device channels, turning frame metadata, capture,
 * record, play-info and panorama callbacks into updates of the play windows, zoom bars, split
 * layout and toolbar views. Callbacks find their ChannelWindow in playWindows by player id, while
 * record and extend actions target the window multiWinLayout reports as selected, and
 * previewPlayer stands in when singlePlayMode is set. Split state (maxSplitCount, currentWindow,
 * isFirstLoad) is shared by applyWndCount, showSplitLayout and onSplitClosed. Lens zoom state
 * lives in lensControl and is mirrored into windows and both zoom seek bars. UI work from the fish
 * eye frame callback is posted to the main looper.
 */
package com.sydevia.activity.wbs.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.WiFiInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.device.idr.entity.ElectCapacityBean;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;

import base.BaseActivity2;

import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;

import app.common.BitmapSaver;
import app.common.ToastUtils;

import compat.ContextCompatHelper;

import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;

import app.dialog.AlarmPlayer;

import wc.FishEyeFrameSource;

import guide.OnGuideListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import panorama.LensController;

import live.BitRateMonitor;
import app.dorlario.OrientationHelper;
import am.PlayController;

import loading.LoadingDialogHelper;

import monitor.OnCaptureListener;
import monitor.OnExtendListener;
import monitor.OnFishEyeListener;
import monitor.OnPanoramaListener;
import listener.OnRecordListener;
import monitor.OnSeekBarListener;
import monitor.OnWindowStateListener;

import org.apache.commons.lang3.StringUtils;

import panorama.PanoramaPresenter;
import player.ChannelWindow;
import preview.PreviewPlayer;

import status.BatteryInfoRequester;
import app.config.RemoteControl;
import status.WifiInfoRequester;

import util.PreferenceHelper;
import ib.ScreenUtils;

import ui.video.BasePlayer;

/**
 * The activity registers itself as the listener for many components; onExtendChanged, for example,
 * hands this object to the extend controller as both its extend and result listener.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnWindowListener, OnFishEyeListener, OnWindowStateListener, OnSeekBarListener,
        OnCaptureListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
        OnRecordListener, OnExtendListener, OnPanoramaListener, OnGuideListener, View.OnLongClickListener,
        WifiInfoRequester.OnWifiInfoListener, BatteryInfoRequester.OnBatteryInfoListener,
        BitRateMonitor.OnBitRateListener, ChannelSelectListener, BasePlayer.OnPlayerListener,
        SplitRelativeLayout.OnSplitListener, PlayController.OnPlayListener, ActivityCallback {

    /**
     * Used as the log tag in onExtendChanged.
     */
    public static final String TAG = WbsMonitorActivity.class.getSimpleName();

    public RingProgressView singleRecordProgressLand;
    /**
     * Split index restored by onSplitClosed, which falls back to 0 when it is not a valid index
     * into splitCounts.
     */
    public int splitIndex;
    public RingProgressView singleRecordProgress;
    public RadioButton streamRadioButton;
    public SplitRelativeLayout splitLayout;
    /**
     * When set, toggleRecord refuses to record while the split layout reports its preview as
     * disabled.
     */
    public boolean combinedCodec;
    /**
     * One entry per play window; multiWinLayout.getSelectedId() indexes it directly, and callbacks
     * scan it for a matching player id.
     */
    public ChannelWindow[] playWindows;
    /**
     * Read from multiChannelSplit in showSplitLayout and written back in applyWndCount; a value of
     * 1 makes showSplitLayout hide the split layout.
     */
    public int maxSplitCount;
    /**
     * Copied from maxSplitCount in applyWndCount, but only while applySplitType is set.
     */
    public int pageSize;
    public MultiWinLayout multiWinLayout;
    public boolean applySplitType;
    public ButtonCheck speakerButton;
    public BatteryView batteryView;
    public ButtonCheck speakerButtonLand;
    public ImageView panoramaIcon;
    public PanoramaView panoramaView;
    public ButtonCheck audioCheckBox;
    public PanoramaPresenter deviceModel;
    public CheckBox extendCheckBox;
    public OPMultiChannelSplit multiChannelSplit;
    public AlarmPlayer alarmPlayer;
    public RingProgressView recordProgress;
    public LinearLayout bottomLayout;
    public PreviewPlayer previewPlayer;
    public ButtonCheck captureButton;
    public RecyclerView channelList;
    public ImageView monitorSignal;
    public TextView tvTitle;
    public ImageView splitIcon;
    public ButtonCheck captureButtonLand;
    public BatteryView batteryLayout2;
    public ImageView statusIcon;
    /**
     * Selects the previewPlayer branch in onCaptureResult; otherwise onCaptureFinished handles the
     * end of a capture.
     */
    public boolean singlePlayMode;
    public ImageView monitorBatteryCharge2;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public XMScaleSeekBar scaleSeekBar;
    public ButtonCheck faceAudioCheck;
    /**
     * Path of the most recent snapshot or recording; toggleRecord and toggleSingleRecord store it
     * even when stopRecord returns null.
     */
    public String lastFileName;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public RingProgressView recordProgressLand;
    public WbsMonitorBottomFragment bottomFragment;
    /**
     * Only the first entry is read here: for the panorama image path, the zoom preference key and
     * the panorama release in stopAndCleanup.
     */
    public String[] devIds;
    public OrientationHelper orientationHelper;
    public int[] splitCounts;
    public RemoteControl remoteControl;
    /**
     * Per-window channel state; refreshWindow sets both audio buttons to 1 only when the window
     * plays stream type 0 and its state here is 4.
     */
    public int[] devChnStates;
    public BitRateMonitor bitrateMonitor;
    public LensController lensControl;
    public BubbleSeekBar speedSeekBar;
    /**
     * A count of 1 makes isSingleWindow true and makes stopAndCleanup lock the orientation.
     */
    public int windowCount = 4;
    public boolean isLandscape = false;
    /**
     * 0: none, 1: snapshot saved, 2: recording saved
     */
    public int noticeType = 0;
    /**
     * Starts at 16:9; computeLayoutRatio may widen it, and the new value persists into later
     * calls.
     */
    public float aspectRatio = 1.7777778F;
    public final Handler handler = new Handler();
    /**
     * Gates onPlayInfo; while false, bit rate info from players is ignored.
     */
    public boolean bitsListenerEnabled = false;
    /**
     * Both defaults are set together by computeLayoutRatio from the screen width and aspectRatio.
     */
    public int defaultWidth = 0;
    public int defaultHeight = 0;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * WiFi signal icons, indexed by signal level
     */
    public int[] wifiIconRes = {com.see.iot.R.drawable.device_wifi_none, com.see.iot.R.drawable.device_wifi_weak_more,
            com.see.iot.R.drawable.device_wifi_weak, com.see.iot.R.drawable.device_wifi_general,
            com.see.iot.R.drawable.device_wifi_strong};
    // Whether the next fish eye frame is the first one
    public boolean firstFrame = true;
    /**
     * A value of -1 means no window is chosen; showSplitLayout delays its layout update by two
     * seconds when this is 0 or more.
     */
    public int currentWindow = -1;
    /**
     * While true, applyWndCount hides the split layout; onSplitClosed clears it.
     */
    public boolean isFirstLoad = true;
    /**
     * showZoomBar does nothing but refresh the toolbar unless this is true.
     */
    public boolean supportScale = false;
    public long lastActionTime = -1L;
    /**
     * Both saved values must be non-zero, with a previewPlayer present, for showZoomBar to restore
     * them instead of reading the stored scale preference.
     */
    public float savedZoomScale = 0.0F;
    public float savedZoomProgress = 0.0F;
    /**
     * maxZoom and zoomRatio are passed unchanged to every setZoom call in showZoomBar.
     */
    public int maxZoom = 8;
    public float zoomRatio = 3.0F;

    @Override
    public void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame frame) {
        // Only multi-lens metadata is handled here; any other frame type takes the error path at
        // the end.
        if (frame instanceof MultiLensParam) {
            MultiLensParam param = (MultiLensParam) frame;
            int sensorIndex = source.sensorIndex;
            byte sensor;
            // Sensor index 0 reads the main sensor value and 1 the extra one; any other index uses
            // sensor 0.
            if (sensorIndex == 0) {
                sensor = param.st_1_sensorMain;
            } else if (sensorIndex == 1) {
                sensor = param.st_2_sensorExtra;
            } else {
                sensor = 0;
            }
            float scaleTimes = param.st_4_times;
            ChannelWindow window = null;
            for (ChannelWindow item : playWindows) {
                if (item.getPlayerId() == source.playerId) {
                    window = item;
                    break;
                }
            }
            // A frame whose player id matches no window is dropped before lensControl is touched.
            if (window == null) {
                return;
            }
            lensControl.setSensor(sensor);
            if (lensControl.getLensInfo() != null) {
                // With a sensor, the maximum scale is split across sensors: getMaxZoom returning 5
                // for sensor 2 gives (5 + 1) / 2 = 3.0; for sensor 0 it is the zoom times plus
                // one.
                if (sensor > 0) {
                    window.setMaxScale((lensControl.getMaxZoom(sensor) + 1.0F) / sensor);
                } else {
                    window.setMaxScale(lensControl.getZoomTimes(sensor) + 1.0F);
                }
            }
            // Four per-channel flags are read from preferences under keys built from the prefix,
            // device id and channel; when all are false the method returns early, so firstFrame
            // stays true and initSensor is not reached.
            boolean scaleTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + source.devId + source.channel, false);
            boolean scaleThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + source.devId + source.channel, false);
            boolean twoSensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + source.devId + source.channel, false);
            boolean threeSensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + source.devId + source.channel, false);
            if (!scaleTwo && !scaleThree && !twoSensor && !threeSensor) {
                return;
            }
            // Sensor-only lenses: offsets and scale level come from lensControl, and its scale is
            // applied only if the user has not scaled by hand.
            if (!scaleTwo && !scaleThree) {
                window.setOffsetX(lensControl.getOffsetX(source.devId, sensor));
                window.setOffsetY(lensControl.getOffsetY(source.devId, sensor));
                window.setScaleLevel(sensor);
                if (!lensControl.isUserScaled()) {
                    window.setScaleAndVideoScale(lensControl.getScale());
                }
            } else {
                // On the first frame, or when the frame's scale stream matches the window's
                // stream, both bars take progress = sub count × scale times, e.g. 10 × 2.5 = 25.
                if (firstFrame || param.st_3_scaleStream == window.getStreamType()) {
                    lensControl.setScaleTimes(scaleTimes);
                    XMScaleSeekBar seekBar = this.zoomSeekBar;
                    seekBar.setProgress((int) (seekBar.getSmallSubCount() * scaleTimes));
                    zoomVerticalSeekBar.setProgress((int) (scaleTimes * this.zoomSeekBar.getSmallSubCount()));
                }
                // The first frame comes from another stream than the window plays: ask the device to switch
                if (firstFrame && param.st_3_scaleStream != window.getStreamType()) {
                    // Because the earlier block ran for the first frame, the progress read here
                    // when the runnable executes is the one just set from scaleTimes, unless it
                    // changed meanwhile.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            LensController controller = WbsMonitorActivity.this.lensControl;
                            FishEyeFrameSource frameSource = source;
                            controller.requestScale(frameSource.devId, frameSource.sensorIndex,
                                    WbsMonitorActivity.this.zoomSeekBar.getProgress(), source.channel, 1);
                        }
                    });
                }
            }
            // initSensor and onWindowReady run only while the sensor flag reads -1.
            if (lensControl.getSensorFlag() == -1.0F) {
                lensControl.initSensor(sensor);
                onWindowReady(source.devId, window);
            }
            // Reached by every multi-lens frame that passes the preference check, so the
            // first-frame handling runs once per such stream.
            firstFrame = false;
            window.setStopZoom(false);
            return;
        }
        // Non-multi-lens frames post error handling and a refresh of the bottom fragment to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WbsMonitorActivity.handleFrameError(WbsMonitorActivity.this);
                WbsMonitorActivity.bottomFragmentOf(WbsMonitorActivity.this).refreshState();
            }
        });
    }

    /**
     * Pushes maxSplitCount into the split config and layout; passes whether a window is chosen as
     * the layout's second argument.
     */
    public void applyWndCount() {
        OPMultiChannelSplit split = this.multiChannelSplit;
        if (split != null) {
            split.setSplitWinType(maxSplitCount);
        }
        if (applySplitType) {
            pageSize = maxSplitCount;
        }
        SplitRelativeLayout layout = splitLayout;
        if (layout != null) {
            layout.setWndCount(maxSplitCount, currentWindow >= 0);
        }
        // On first load the layout is configured but kept hidden; onSplitClosed clears isFirstLoad
        // so later calls leave visibility alone.
        if (isFirstLoad) {
            RelativeLayout layout1 = splitLayout;
            if (layout1 != null) {
                layout1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the zoom bar matching the orientation and restores the zoom, but only when scaling is
     * supported and neither bar is already visible.
     */
    public final void showZoomBar() {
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
            // Restores the values saved earlier; the float progress is truncated to int for the
            // bars while the saved scale is passed to setZoom unchanged.
            if (progress != 0.0F && savedZoomScale != 0.0F && this.previewPlayer != null) {
                this.scaleSeekBar.setProgress((int) progress);
                this.scaleVerticalSeekBar.setProgress((int) this.savedZoomProgress);
                this.previewPlayer.setZoom(1.0, maxZoom, zoomRatio, savedZoomScale);
            } else {
                // Without saved values, scale times come from a per-device preference; the player
                // zoom becomes progress / sub count + 1, e.g. progress 20 with 10 sub counts gives
                // 3.0.
                float times = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + devIds[0], 0.0F);
                XMScaleSeekBar seekBar = this.scaleSeekBar;
                seekBar.setProgress((int) (seekBar.getSmallSubCount() * times));
                XMScaleVerticalSeekBar verticalSeekBar = this.scaleVerticalSeekBar;
                verticalSeekBar.setProgress((int) (times * verticalSeekBar.getSmallSubCount()));
                BasePlayer player = this.previewPlayer;
                if (player != null) {
                    player.setZoom(1.0, maxZoom, zoomRatio,
                            this.scaleSeekBar.getProgress() * (1.0F / this.scaleSeekBar.getSmallSubCount()) + 1.0F);
                }
            }
        }
        // Runs whether or not a bar was shown.
        refreshToolbar();
    }

    /**
     * Takes the window count from the split config, shows the layout, then applies the count; the
     * final step hides the layout again for a single window.
     */
    public void showSplitLayout() {
        OPMultiChannelSplit split = this.multiChannelSplit;
        if (split != null) {
            maxSplitCount = split.getSplitWinType();
        }
        RelativeLayout layout = splitLayout;
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
        if (splitLayout != null) {
            // With a window chosen, the update waits 2000 ms on the creating thread's handler and
            // reads maxSplitCount and currentWindow when it runs, not when it was posted.
            if (currentWindow >= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WbsMonitorActivity.this.setProgressVisible(false);
                        WbsMonitorActivity.this.splitLayout
                                .setWndCount(WbsMonitorActivity.this.maxSplitCount,
                                        WbsMonitorActivity.this.currentWindow >= 0);
                    }
                }, 2000L);
            } else {
                // Without a chosen window, the loading dialog is shown and the count applied at
                // once; nothing in this method dismisses the dialog on this branch.
                setProgressVisible(true);
                splitLayout.setWndCount(maxSplitCount, currentWindow >= 0);
            }
        }
        if (splitLayout == null) {
            return;
        }
        if (maxSplitCount == 1) {
            splitLayout.setVisibility(View.GONE);
        } else {
            splitLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void applySeekThumb() {
        // Replaces the speed bar's thumb and removes its padding; any exception is only printed.
        try {
            Drawable thumb = ContextCompatHelper.getDrawable(this, com.see.iot.R.drawable.point);
            speedSeekBar.setThumb(thumb);
            speedSeekBar.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs its steps in order inside one try, so an exception in an earlier step skips the later
     * ones.
     */
    public final void stopAndCleanup() {
        try {
            if (windowCount == 1) {
                orientationHelper.setLocked(this, true);
            }
            initLightBoxes();
            doorLockMap.clear();
            // The visible panorama icon is the sign, set in onPanoramaResult, that panorama was
            // supported, so only then is its model released.
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                deviceModel.release(devIds[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPanoramaResult(boolean support, Bitmap bitmap, int width, int height) {
        panoramaIcon.setVisibility(support ? View.VISIBLE : View.GONE);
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
                this.lastFileName = path;
                // The notice and noticeType 1 require both a non-empty path and a non-negative
                // result; lastFileName is stored either way.
                if (StringUtils.isNotEmpty(path) && result >= 0) {
                    showSaveNotice(false, this.lastFileName, "snapshot_notice");
                    noticeType = 1;
                }
            } else {
                LoadingDialogHelper.getInstance(this).dismiss();
            }
        } else {
            onCaptureFinished();
            this.lastFileName = path;
            if (StringUtils.isNotEmpty(path) && result >= 0) {
                showSaveNotice(false, this.lastFileName, "snapshot_notice");
                noticeType = 1;
            }
        }
    }

    /**
     * Ids at or past the window count are ignored; any exception from the remote control lookups
     * is printed.
     */
    public final void updateWifiLevel(int wndId) {
        if (wndId < playWindows.length) {
            RemoteControl control = this.remoteControl;
            if (control != null) {
                try {
                    WiFiInfoBean wiFiInfoBean = control.getWifiInfo(wndId);
                    if (wiFiInfoBean != null) {
                        // The WiFi level indexes wifiIconRes; setWndWifiIcon drops levels outside
                        // 0 to 4.
                        setWndWifiIcon(wiFiInfoBean.getLevel(), playWindows[wndId]);
                    }
                    ElectCapacityBean electCapacityBean = this.remoteControl.getBatteryInfo(wndId);
                    if (electCapacityBean != null) {
                        // Battery state is not supported
                        if (electCapacityBean.getElectable() >= 3) {
                            return;
                        }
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
            if (playWindows[multiWinLayout.getSelectedId()].getExtendController() != null) {
                playWindows[multiWinLayout.getSelectedId()].getExtendController().setOnExtendListener(this);
                playWindows[multiWinLayout.getSelectedId()].getExtendController().setOnResultListener(this);
                playWindows[multiWinLayout.getSelectedId()].getExtendController().show(group, null,
                        playWindows[multiWinLayout.getSelectedId()].getChannel());
                playWindows[multiWinLayout.getSelectedId()].getExtendController().setExpanded(false);
            } else {
                // Log only; without an extend controller nothing is shown.
                Log.d(TAG, "\u5f53\u524d\u8bbe\u5907\u6ca1\u6709\u62d3\u5c55\u529f\u80fd");
            }
        }
    }

    @Override
    public void onCaptureStart() {
        LoadingDialogHelper.getInstance(this).show();
    }

    /**
     * Keeps the preview at most 60% of the screen height
     */
    public final void computeLayoutRatio() {
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (screenHeight > 0) {
            float titleHeight = getResources().getDimension(com.see.iot.R.dimen.title_height);
            float height = screenHeight;
            int width = screenWidth;
            if ((int) (height - titleHeight - width / aspectRatio) < 0.4F * height) {
                aspectRatio = width * 1.0F / (height * 0.6F - titleHeight);
            }
        }
        // defaultWidth is set from screenWidth and defaultHeight derived from it in one
        // expression.
        defaultHeight = (int) ((defaultWidth = screenWidth) / aspectRatio);
    }

    public final void showPlayError(int error) {
        // Code 1 shows nothing; codes without a case, such as 4, fall to the generic cannot-play
        // message.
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

    @Override
    public void onPlayInfo(Message message, MsgContent content) {
        // Example: an info string "fps=25;bits=51200" yields 51200, forwarded with the window's
        // device id and channel; entries without "bits" are skipped.
        if (bitsListenerEnabled) {
            for (ChannelWindow window : playWindows) {
                if (content.sender == window.getPlayerId()) {
                    // The info is a list of "key=value" pairs separated by ';'
                    String[] items = content.str.split(";");
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].contains("bits")) {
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

    /**
     * Points the bottom fragment at the window's device and channel, then mirrors its audio, play,
     * battery and signal state into the shared toolbar views before refreshing split button, title
     * and player view.
     */
    public final void refreshWindow(int index) {
        String deviceId = playWindows[index].getDeviceId();
        bottomFragment.setMonitorDevice(deviceId, playWindows[index].getChannel());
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
        // A negative battery percent hides both battery views; the charge icon follows isDrawing.
        if (playWindows[index].getBatteryPercent() >= 0) {
            batteryLayout2.setPercent(playWindows[index].getBatteryPercent());
            batteryLayout2.setCharging(playWindows[index].isDrawing());
            batteryLayout2.setVisibility(View.VISIBLE);
            monitorBatteryCharge2.setVisibility(playWindows[index].isDrawing() ? View.VISIBLE : View.GONE);
        } else {
            batteryLayout2.setVisibility(View.GONE);
            monitorBatteryCharge2.setVisibility(View.GONE);
        }
        // A resource id of 0 means no signal icon was set by setWndWifiIcon.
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

    @Override
    public boolean isSelectedWindowReady() {
        if (playWindows != null) {
            int selectedId = multiWinLayout.getSelectedId();
            ChannelWindow[] windows = playWindows;
            if (selectedId < windows.length && windows[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: level 4 picks the last icon, while level 5 or a null window leaves the window
     * unchanged.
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
     * Records the selected window, starting or stopping depending on its current state.
     */
    public final void toggleRecord() {
        if (combinedCodec) {
            SplitRelativeLayout layout = splitLayout;
            if (layout != null && !layout.isPreviewEnabled()) {
                Toast.makeText(this, FunSDK.TS("TR_Combined_Codec_Preview_Disable"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Stopping may be refused for too short a recording; the progress rings and record state
        // change only when stopRecord returns a path, and the notice only for .mp4 files.
        if (playWindows[multiWinLayout.getSelectedId()].isRecording()) {
            if (playWindows[multiWinLayout.getSelectedId()].canStopRecord()) {
                String path = playWindows[multiWinLayout.getSelectedId()].stopRecord();
                lastFileName = path;
                if (path != null) {
                    if (path.endsWith(".mp4")) {
                        showSaveNotice(true, lastFileName, "montage_notice");
                    }
                    recordProgress.stopProgress();
                    recordProgressLand.stopProgress();
                    playWindows[multiWinLayout.getSelectedId()].setRecordState(false);
                    noticeType = 2;
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else if (playWindows[multiWinLayout.getSelectedId()].startRecord(
                MyApplication.getRecordPath(playWindows[multiWinLayout.getSelectedId()].getDeviceId()))) {
            recordProgress.startProgress();
            recordProgressLand.startProgress();
            playWindows[multiWinLayout.getSelectedId()].setRecordState(true);
        }
    }

    /**
     * Adds or updates the local user of the device in its "System.ExUserMap" config
     */
    public final void syncExUserMap(JSONObject config) {
        // The first user whose name matches the local user name gets the encoded local password
        // and the whole config is sent; a missing section ends in the catch with nothing sent.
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
            // With no match, the local user is appended and UserNum raised by one before the
            // config is sent.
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

    /**
     * Same flow as toggleRecord but on previewPlayer, with a toast instead when no player exists.
     */
    public final void toggleSingleRecord() {
        BasePlayer player = this.previewPlayer;
        if (player == null) {
            ToastUtils.show(FunSDK.TS("TR_Need_Video_Play_Can_Operation"));
            return;
        }
        if (player.isRecording()) {
            if (this.previewPlayer.canStopRecord()) {
                String path = this.previewPlayer.stopRecord();
                lastFileName = path;
                if (path != null) {
                    if (path.endsWith(".mp4")) {
                        showSaveNotice(true, lastFileName, "montage_notice");
                    }
                    singleRecordProgress.stopProgress();
                    singleRecordProgressLand.stopProgress();
                    noticeType = 2;
                    this.previewPlayer.setRecordState(false);
                }
            } else {
                ToastUtils.show(FunSDK.TS("Minimum_recording_time"));
            }
        } else {
            BasePlayer recordPlayer = this.previewPlayer;
            if (recordPlayer.startRecord(MyApplication.getRecordPath(recordPlayer.getDeviceId()))) {
                singleRecordProgress.startProgress();
                singleRecordProgressLand.startProgress();
                this.previewPlayer.setRecordState(true);
            }
        }
    }

    /**
     * Leaves split mode and restores the split index, falling back to 0: with four split counts,
     * index 5 becomes 0.
     */
    @Override
    public void onSplitClosed() {
        resetSplitState();
        RelativeLayout layout = splitLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        setSplitMode(false);
        int index = splitIndex;
        applySplitIndex(index >= splitCounts.length ? 0 : index);
        setSelectedSplit(-1);
        // Clearing this lets later applyWndCount calls keep the split layout's visibility.
        isFirstLoad = false;
    }

    @Override
    public boolean isSingleWindow() {
        return windowCount == 1;
    }

    public final void showAndroidPreviewTips(String devId) {
        // A null device id shows nothing; the click handler receives the same device id.
        if (devId == null) {
            return;
        }
        CommonDialogs.showOkDialog(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), ScreenUtils.getDeviceName(devId)),
                v -> onPreviewTipClick(devId, v), false);
    }
}
