/*
 * Wires the live-view screen's controls to this activity and switches the video area between one
 * and four windows. initListeners routes most buttons, radio buttons, check boxes and touch
 * targets back to this activity's own listener methods, and adds anonymous handlers for the title
 * bars, the settings icon, the display-scale text and the recording rings. switchWindowCount finds
 * the selected window's device in deviceIds, toggles windowCount between 1 and 4, resizes
 * multiWinLayout, selects the window at that device's index and restarts playback.
 * RotationObserver watches the system auto-rotate setting and reapplies the orientation on
 * uiHandler. The shared state is playerArray, deviceIds, windowCount, isFullScreen and
 * multiWinLayout's selected window id, which indexes playerArray, deviceIds and the device-type
 * array alike.
 */
package com.sydevia.activity.monitor.view;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import qd.DeviceCapabilityHelper;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import cloud.CloudManager;
import app.event.EventCode;
import app.event.EventTracker;
import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import permission.PermissionResult;
import ui.video.BasePlayer;
import util.PreferenceHelper;
import app.common.ToastUtils;
import window.ChannelWindow;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements many listener interfaces so that this one instance can be registered as the callback
 * for clicks, checks, spinner selection, PTZ, recording, channel and device events; several of
 * those callbacks have empty bodies here.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener,
        OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener,
        FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback,
        ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
        DeviceFragment.OnDeviceListener, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {

    public ButtonCheck btnSnapshotLand;
    public ButtonCheck btnStreamLand;
    public ButtonCheck btnPtzLand;
    public BubbleSeekBar bubbleSeekBar;
    public ButtonCheck btnFocus;
    public ButtonCheck btnIris;
    public TextView bitrateText;
    public ButtonCheck btnWiper;
    public RingProgressView recordProgressLand;
    public ButtonCheck btnPreset;
    public ButtonCheck btnCruise;
    public ButtonCheck btnTour;
    public ButtonCheck btnScan;
    public ButtonCheck btnFishEyeMode;
    public ButtonCheck btnSpeaker;
    public RingProgressView clipProgressLand;
    public ButtonCheck btnDefence;
    /**
     * 窗口播放器 *
     */
    public ChannelWindow[] playerArray;
    public RadioButton radioOption1;
    public FrameLayout videoLayout;
    public RadioButton radioOption2;
    public MultiWinLayout multiWinLayout;
    public RadioButton radioOption3;
    public RadioButton radioOption4;
    public RadioButton radioOption5;
    public TextView displayModeText;
    public ButtonCheck btnHome;
    public ButtonCheck btnRotate;
    /**
     * 数字转轮 *
     */
    public NumberPickDialog numberPickDialog;
    public ButtonCheck btnStream;
    public ButtonCheck btnMirror;
    public ButtonCheck btnRecord;
    public ButtonCheck btnFlip;
    public CheckBox checkBoxPortrait;
    public ButtonCheck btnNightVision;
    public CheckBox checkBoxLandscape;
    public ButtonCheck btnIntercom;
    public TipView tipView;
    /**
     * 通道选择框 *
     */
    public Spinner channelSpinner;
    public ButtonCheck btnSiren;
    public TipView tipView2;
    public RingProgressView recordProgress;
    public ImageView panoramaButton;
    public ButtonCheck btnPtz;
    public XTitleBar titleBar;
    public ButtonCheck btnFullScreen;
    public XTitleBar landscapeTitleBar;
    public PanoramaView panoramaView;
    public PtzLocateView horizontalLocateView;
    public ButtonCheck btnVoice;
    public PtzLocateView verticalLocateView;
    public ButtonCheck btnLight;
    /**
     * alert对话框 *
     */
    public AlertDialog alertDialog;
    public PtzLocateView centerLocateView;
    public ButtonCheck btnAlarm;
    public ButtonCheck btnPresetCall;
    public ImageView settingIcon;
    public ButtonCheck btnSnapshot;
    public String fromActivity;
    public TextView videoScaleText;
    public RingProgressView clipProgress;
    public ButtonCheck btnPlayback;
    /**
     * /设备序列 *
     */
    public String[] deviceIds;
    public ButtonCheck btnMore;
    public ButtonCheck btnTalk;
    public FrameLayout coverLayout;
    public ButtonCheck btnTalkLand;
    public ButtonCheck btnLightLand;
    public PtzView ptzView;
    public ControlsHelper animationHelper;
    /**
     * 底部按钮的fragment *
     */
    public MonitorBottomFragment bottomFragment;
    public ImageView modeIcon;
    public SwitchFishEyeView switchFishEyeView;
    public ButtonCheck btnVoiceLand;
    public ButtonCheck btnRecordLand;
    public ButtonCheck btnWindowSplit;
    public Button actionButton;
    /**
     * 分屏窗口数量 *
     */
    public int windowCount = 1;
    /**
     * When true, switchWindowCount starts every window with playAllWindows; when false it plays
     * only the selected window.
     */
    public boolean isFullScreen = false;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity, which is normally the main thread; RotationObserver posts its work here.
     */
    public final Handler uiHandler = new Handler();
    /**
     * Read only by switchWindowCount: when set, the bitrate label is hidden on entering four
     * windows and shown again on returning to one.
     */
    public boolean isShowBitrate = false;
    /**
     * Reset to 0 when switchWindowCount hides the extra layout on entering four-window mode.
     */
    public int changeCount = 0;

    /**
     * Call only after every view field used here has been assigned, because each one is
     * dereferenced without a null check; btnTalk's inner layout is the only checked value, and a
     * missing view throws NullPointerException.
     */
    public final void initListeners() {
        coverLayout.setOnClickListener(this);
        btnPlayback.setOnButtonClick(this);
        // btnTalk may have no inner layout; the press-and-hold touch listener talkTouchListener is
        // attached only when it does.
        if (btnTalk.getLayout() != null) {
            btnTalk.getLayout().setOnTouchListener(talkTouchListener);
        }
        btnVoice.setOnButtonClick(this);
        btnStream.setOnButtonClick(this);
        btnRecord.setOnButtonClick(this);
        channelSpinner.setOnItemSelectedListener(this);
        // The spinner reports both item selection and raw touch events to this activity.
        channelSpinner.setOnTouchListener(this);
        recordProgress.setOnClickListener(this);
        btnPtz.setOnButtonClick(this);
        btnPresetCall.setOnButtonClick(this);
        btnSnapshot.setOnButtonClick(this);
        clipProgress.setOnClickListener(this);
        btnFullScreen.setOnButtonClick(this);
        btnLight.setOnButtonClick(this);
        btnAlarm.setOnButtonClick(this);
        btnMore.setOnButtonClick(this);
        btnVoiceLand.setOnButtonClick(this);
        btnRecordLand.setOnButtonClick(this);
        btnWindowSplit.setOnButtonClick(this);
        btnSnapshotLand.setOnButtonClick(this);
        btnStreamLand.setOnButtonClick(this);
        btnPtzLand.setOnButtonClick(this);
        btnTalkLand.setOnButtonClick(this);
        btnLightLand.setOnButtonClick(this);
        btnFocus.setOnButtonClick(this);
        btnIris.setOnButtonClick(this);
        btnWiper.setOnButtonClick(this);
        recordProgressLand.setOnClickListener(this);
        btnPreset.setOnButtonClick(this);
        btnCruise.setOnButtonClick(this);
        btnTour.setOnButtonClick(this);
        btnScan.setOnButtonClick(this);
        btnFishEyeMode.setOnButtonClick(this);
        btnSpeaker.setOnButtonClick(this);
        clipProgressLand.setOnClickListener(this);
        btnDefence.setOnButtonClick(this);
        radioOption1.setOnCheckedChangeListener(this);
        radioOption2.setOnCheckedChangeListener(this);
        radioOption3.setOnCheckedChangeListener(this);
        radioOption4.setOnCheckedChangeListener(this);
        radioOption5.setOnCheckedChangeListener(this);
        btnHome.setOnButtonClick(this);
        btnRotate.setOnButtonClick(this);
        btnMirror.setOnButtonClick(this);
        btnFlip.setOnButtonClick(this);
        btnNightVision.setOnButtonClick(this);
        btnIntercom.setOnButtonClick(this);
        btnSiren.setOnButtonClick(this);
        panoramaButton.setOnClickListener(this);
        panoramaButton.setOnLongClickListener(this);
        numberPickDialog.setOnNumberPickListener(this);
        actionButton.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        tipView.setOnClickListener(this);
        tipView2.setOnClickListener(this);
        checkBoxPortrait.setOnCheckedChangeListener(this);
        checkBoxLandscape.setOnCheckedChangeListener(this);
        modeIcon.setOnClickListener(view -> onModeIconClick(view));
        // The zoom and focus buttons get touch listeners instead of click listeners, so this
        // activity receives each press, move and release event.
        findViewById(com.see.iot.R.id.btn_zoom_in).setOnTouchListener(this);
        findViewById(com.see.iot.R.id.btn_zoom_out).setOnTouchListener(this);
        findViewById(com.see.iot.R.id.btn_focus_far).setOnTouchListener(this);
        findViewById(com.see.iot.R.id.btn_focus_near).setOnTouchListener(this);
        // 提示框的三角指向按钮中心
        btnRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so it runs on every global layout pass and the
                // tip arrow follows the button if it moves. Example: a button at window x=100 with
                // width 60 puts the arrow at x=130, on the button's top edge.
                int[] location = new int[2];
                MonitorActivity.getBtnRecord(MonitorActivity.this).getLocationInWindow(location);
                int width = MonitorActivity.getBtnRecord(MonitorActivity.this).getWidth();
                MonitorActivity.getTipPrimary(MonitorActivity.this).setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
            }
        });
        btnSnapshot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Skipped while the snapshot button is not visible, so the secondary tip keeps the
                // arrow position it last received.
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
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
                        MonitorActivity.getFromActivity(MonitorActivity.this)) || StringUtils.contains(NotPreviewActivity.class
                        .getSimpleName(), MonitorActivity.getFromActivity(MonitorActivity.this))) {
                    // StringUtils.contains tests whether either class's simple name contains the
                    // fromActivity string, and it returns false when fromActivity is null. On a
                    // match, the main page index is set to 1 and MainActivity is started before
                    // this screen finishes.
                    DataCenter.getInstance().setMainPageIndex(1);
                    MonitorActivity.this.startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                // Runs on both paths, so the portrait back button always closes this screen.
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
                // In landscape, back only rotates the screen to portrait and keeps the activity
                // open; in portrait this listener does nothing.
                if (MonitorActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    MonitorActivity.getOrientationHelper(MonitorActivity.this).setPortrait(MonitorActivity.this, true);
                }
            }
        });
        (settingIcon = (ImageView) findViewById(com.see.iot.R.id.iv_monitor_title_bar_set))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected window id is used directly as an index into deviceIds. The device
                // is stored as current in DataCenter before any settings page starts, because the
                // non-IDR intents below carry no device id.
                new EventTracker(EventCode.CLICK_MONITOR_SETTING).put("screen_orientation", Boolean.TRUE).report();
                MonitorActivity.updateUi(MonitorActivity.this);
                DataCenter.getInstance()
                        .setCurDevId(MonitorActivity.getDeviceIds(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()]);
                SDBDeviceInfo info = DataCenter.getInstance()
                        .getDevInfo(MonitorActivity.getDeviceIds(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()]);
                // Missing device info counts as online, so the settings page still opens; only a
                // device whose info reports offline gets the toast.
                if (info != null ? info.isOnline : true) {
                    // IDR devices open IDRMainSetActivity with the device id of the first play
                    // task. The click does nothing when the play tasks are null, empty or have a
                    // null first entry.
                    if (DeviceCapabilityHelper.isIdrDevice(MonitorActivity.getDevTypes(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()])) {
                        if (MonitorActivity.getPlayTasks(MonitorActivity.this) != null
                                && MonitorActivity.getPlayTasks(MonitorActivity.this).length > 0
                                && MonitorActivity.getPlayTasks(MonitorActivity.this)[0] != null) {
                            MonitorActivity activity = MonitorActivity.this;
                            IDRMainSetActivity.start(activity, MonitorActivity.getPlayTasks(activity)[0].getDeviceId(), false);
                        }
                    } else {
                        CloudManager cloudManager = CloudManager.getInstance();
                        MonitorActivity activity = MonitorActivity.this;
                        // Other devices go to WbsDevSettingActivity or DevSettingActivity,
                        // depending on what CloudManager reports for the selected device id.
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
        videoScaleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the per-device preference stored under "video_scale" plus the device id.
                // The text and the button value are set from the old value before it is flipped:
                // an old value of false shows the adaptation text with button value 1 and then
                // stores true.
                boolean ptzLocked = MonitorActivity.isPtzLocked(MonitorActivity.this);
                int one = 1;
                // With PTZ not locked, the device id comes from the selected window's player;
                // otherwise it comes from the record helper, and nothing happens when there is
                // none.
                if (!ptzLocked) {
                    MonitorActivity.updateUi(MonitorActivity.this);
                    if (!PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("video_scale"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId(), false)) {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(1);
                    } else {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(0);
                    }
                    PreferenceHelper.getInstance(MonitorActivity.this)
                            .putBoolean("video_scale"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId(), !PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("video_scale"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId(), false));
                    // multiLens is 0 only when the "MultiLensTwoSensor" flag for this device is
                    // false. Because && binds tighter than ||, the ratio reset below happens when
                    // multiLens is 0, or when neither seek bar is visible; a true flag with a
                    // visible seek bar keeps the current ratio.
                    int multiLens = !PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("MultiLensTwoSensor"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId(), false) && !PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("MultiLensTwoSensor"
                            + MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()].getDevId(), false) ? 0 : one;
                    if (MonitorActivity.getScaleSeekBar(MonitorActivity.this).getVisibility() != View.VISIBLE
                            && MonitorActivity.getVerticalSeekBarLeft(MonitorActivity.this).getVisibility() != View.VISIBLE || multiLens == 0) {
                        MonitorActivity.getPlayerArray(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].setScaleRatio(0.0F);
                    }
                    // The live-window branch finishes with refreshView2 and the record-helper
                    // branch with refreshScaleView; the record-helper branch never resets a scale
                    // ratio.
                    MonitorActivity.refreshView2(MonitorActivity.this);
                } else if (MonitorActivity.getRecordHelper(MonitorActivity.this) != null) {
                    if (!PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("video_scale" + MonitorActivity.getRecordHelper(MonitorActivity.this).getDevId(), false)) {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(1);
                    } else {
                        MonitorActivity.getDisplayModeText(MonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                        MonitorActivity.getScaleButton(MonitorActivity.this).setBtnValue(0);
                    }
                    PreferenceHelper.getInstance(MonitorActivity.this)
                            .putBoolean("video_scale" + MonitorActivity.getRecordHelper(MonitorActivity.this).getDevId(),
                            !PreferenceHelper.getInstance(MonitorActivity.this)
                            .getBoolean("video_scale" + MonitorActivity.getRecordHelper(MonitorActivity.this).getDevId(), false));
                    MonitorActivity.refreshScaleView(MonitorActivity.this);
                }
            }
        });
        recordProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // While audio is on, the ring's cut times go to updateCutTimes; otherwise they go
                // straight to the current player and are dropped when there is no player.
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
        // Same routing as the portrait ring, but the cut times are read from the ring returned by
        // getRingProgressMain.
        recordProgressLand.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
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
        // Forwards each PTZ view gesture, with its direction and stop flag, to onPtzControl.
        ptzView.setOnPtzViewListener((direction, stop) -> onPtzControl(direction, stop));
    }

    /*** 单画面与四画面之间切换 ***/
    public final void switchWindowCount() {
        // A single device cannot be split: a toast is shown and windowCount, the layout and
        // playback stay unchanged.
        if (this.deviceIds.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        }
        // 查找当前选中窗口的设备在设备序列中的下标
        int index = 0;
        // Linear search for the selected window's device id in deviceIds; when it is not found,
        // index falls back to 0. Example: with deviceIds {A, B, C} and the selected window playing
        // C, index becomes 2.
        while (true) {
            String[] deviceIds = this.deviceIds;
            if (index >= deviceIds.length) {
                index = 0;
                break;
            }
            if (deviceIds[index].equals(playerArray[multiWinLayout.getSelectedId()].getDevId())) {
                break;
            }
            index++;
        }
        // The fish-eye switcher is removed and the window and extra views are reset before the
        // count changes, on both paths.
        videoLayout.removeView(switchFishEyeView);
        resetWindowViews();
        closeExtraViews();
        if (windowCount == 1) {
            // The tip toast appears at most once: the "trans_tip" preference defaults to true and
            // is set to false right after the toast is shown. The toast's vertical margin is 15
            // percent of its container's height.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0.0F, 0.15F);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            // Entering four windows clears the bottom fragment's state, hides its talk and record
            // buttons, the bitrate label, the panorama controls, the extra layout and both locate
            // views, and sets the split button's value to 1.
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
            if (findViewById(com.see.iot.R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                hideExtraLayout();
                changeCount = 0;
            }
            btnWindowSplit.setBtnValue(1);
            if (horizontalLocateView.getVisibility() == View.VISIBLE) {
                horizontalLocateView.setVisibility(View.GONE);
            }
            if (verticalLocateView.getVisibility() == View.VISIBLE) {
                verticalLocateView.setVisibility(View.GONE);
            }
        } else {
            if (isShowBitrate) {
                bitrateText.setVisibility(View.VISIBLE);
            }
            windowCount = 1;
            animationHelper.refresh();
            // Returning to one window shows the panorama button and view only when the device's
            // "is_support_panoramicPTZ" preference is true and DataCenter reports that device
            // logged in; otherwise both are hidden.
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
        // selectWindow receives the device's index found in deviceIds, not the old window id, so
        // it picks the window at that device's position in the new layout.
        multiWinLayout.setViewCount(windowCount);
        selectWindow(index);
        ChannelWindow[] players = playerArray;
        int length = players.length;
        // Every player in playerArray is used as a BasePlayer and told whether it now runs in
        // single-window mode, which depends on windowCount being 4 or 1.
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
        // The two checks are mutually exclusive: full screen plays all windows, otherwise only the
        // selected window is started.
        if (!isFullScreen) {
            playWindow(multiWinLayout.getSelectedId());
        }
        if (isFullScreen) {
            playAllWindows();
        }
        // The bottom fragment and the button, PTZ and device states are refreshed last, from the
        // window that is selected after the switch.
        bottomFragment.setDevId(playerArray[multiWinLayout.getSelectedId()].getDevId());
        updateButtonStates();
        updatePtzState(multiWinLayout.getSelectedId());
        updateDeviceState(multiWinLayout.getSelectedId());
    }

    /**
     * The permission, mode, frame, full-screen, touch and channel callbacks in this block have
     * empty bodies, so events delivered through them have no effect.
     */
    @Override
    public void onPermissionGranted(PermissionResult result) {}

    @Override
    public void onPermissionDenied(PermissionResult result) {}

    @Override
    public void onPermissionResult(boolean granted, PermissionResult result) {}

    @Override
    public void onModeChanged(int mode) {}

    @Override
    public void onFrameData(int width, int height, byte[] data) {}

    /**
     * Returns a fixed false.
     */
    public final boolean isLocalMode() {
        return false;
    }

    /**
     * Returns the activity itself as the context for callers of this interface.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {}

    @Override
    public void onTouchView(View view, MotionEvent event) {}

    @Override
    public void onChannelSelected(int channel) {}

    /**
     * Empty body; calling it changes nothing.
     */
    public final void initExtraViews() {}

    /**
     * Empty body: the spinner losing its selection leaves the current channel unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> view) {}

    /*** 监听系统自动旋转开关 ***/
    public class RotationObserver extends ContentObserver {
        /**
         * Taken from the enclosing activity when the observer is constructed, and used for both
         * register and unregister.
         */
        public ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        /**
         * Watches only the ACCELEROMETER_ROTATION setting, without descendant URIs; the resolver
         * keeps notifying this observer until unregister is called.
         */
        public void register() {
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Work is posted to uiHandler so that the orientation and view changes run on that
            // handler's thread, whatever thread delivers the change.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When getAutoRotate returns 1, the helper follows the sensor; any other value
                    // forces portrait, clears the full-screen flag and calls resetSecondary.
                    if (OrientationHelper.getAutoRotate() == 1) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).setAutoOrientation(MonitorActivity.this);
                    } else {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).setPortrait(MonitorActivity.this, true);
                        MonitorActivity.setFlagFullScreen(MonitorActivity.this, false);
                        MonitorActivity.resetSecondary(MonitorActivity.this);
                    }
                }
            });
        }
    }
}
