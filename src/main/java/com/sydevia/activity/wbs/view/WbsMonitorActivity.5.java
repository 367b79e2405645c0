package com.sydevia.activity.wbs.view;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;

import app.devset.light.ErrorCallback;
import callback.PlayerCallback;
import app.devset.light.ProgressCallback;

import base.BaseActivity2;

import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import imageloader.ImageLoader;
import app.common.ToastUtils;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

import app.dialog.AlarmPlayer;

import window.ChannelWindow;

import ui.video.BasePlayer;

import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import app.dorlario.OrientationHelper;
import app.dorlario.PlayerController;

import app.config.AbilityChecker;
import config.ChannelSnapshotManager;
import app.config.ConfigLoader;
import config.SecurityConfigManager;

import tg.DeviceEventListener;

import channel.ChannelController;
import video.VideoScaleController;
import preview.PreviewController;
import com.manager.device.DeviceManager;
import render.RenderController;
import surface.SurfaceWindow;
import gesture.GestureListener;
import lens.ExtraLensHelper;
import progress.ProgressDialogHelper;
import util.PreferenceHelper;
import ib.ScreenUtils;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        DeviceSelectListener, ModeListener, FrameListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback,
        ProgressCallback, OnRecordListener, OnDeviceEventListener,
        OnPtzListener, DeviceEventListener,
        View.OnLongClickListener,
        AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener,
        PlayerController.PlayerListener, ChannelSelectListener,
        BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitChangeListener,
        ControlsHelper.PlaybackListener, ActivityCallback {

    public ButtonCheck recordButton;
    public HandleConfigData<Object> handleConfigData;
    public ButtonCheck captureButton;
    public boolean[] channelSelected;
    public RingProgressView captureProgressRing;
    public IntelliAlertAlarmBean intelliAlertBean;
    public ButtonCheck orientationButton;
    public ButtonCheck gridButtonCheck;
    public ButtonCheck landRecordButton;
    public boolean[] pageSelected;
    public ButtonCheck captureButtonFull;
    public int chnId;
    public Map<String, Boolean> channelStateMap;
    public RingProgressView leftRingProgress;
    public VideoScaleController extraLensView;
    public boolean pendingRestore;
    public View maskView;
    public SplitRelativeLayout splitLayout;
    public boolean isCombinedCodec;
    public int[] reviewHandles;
    public ChannelWindow[] players;
    public FrameLayout playerContainer;
    public int splitWinType;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck talkButton;
    public boolean isSplitMode;
    public ButtonCheck orientationButtonFull;
    public ImageView previewImage;
    public RelativeLayout bottomFunctionView;
    public ButtonCheck talkButtonFull;
    public PanoramaView panoramaView;
    public ButtonCheck btnFullScreen;
    public XTitleBar titleBar;
    public PreviewController deviceModel;
    public CheckBox checkBox;
    public XTitleBar bottomTitleBar;
    public OPMultiChannelSplit multiChannelSplit;
    public AlarmPlayer alertDialog2;
    public RingProgressView bottomRingProgress;
    public ChannelController pipPlayer;
    public RecyclerView recyclerView;
    public TextView cloudSyncText;
    public ImageView noticeImage;
    public boolean isPipMode;
    public LinearLayout noticeLayout;
    public boolean isPipVisible;
    public ButtonCheck ptzButton;
    public ButtonCheck btnRight;
    public RingProgressView monitorMontage;
    public ExtraSpinner<Integer> channelSpinner;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public DeviceController deviceController;
    public int[] devChnIds;
    public OrientationHelper orientationHelper;
    public int[] devTypes;
    public SecurityConfigManager securityConfigManager;
    public int[] devChnStates;
    public ChannelSnapshotManager snapshotManager;
    public AbilityChecker abilityChecker;
    public ButtonCheck alarmButtonCheck;
    public ConfigLoader configLoader;
    public ExtraLensHelper extraLensHelper;
    public SwitchFishEyeView switchFishEyeView;
    public int windowCount = 4;
    public boolean isLoopMonitor = false;
    public final Handler delayHandler2 = new Handler();
    public Handler delayHandler = new Handler(Looper.myLooper());
    public boolean hasInitialized = false;
    public String fromActivity = null;
    public HashMap<String, Boolean> channelOnlineMap = new HashMap<>();
    public List<Integer> splitChannels = new ArrayList<>();
    public boolean fullScreenFlag = false;
    // Hides the notice layout again after it has been shown
    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            WbsMonitorActivity.getNoticeLayout(WbsMonitorActivity.this).setVisibility(8);
        }
    };

    public final void showNoticeImage(boolean isVideo, String imagePath, String extra) {
        // Both branches show the notice frame. A null path skips loading the image, the play icon
        // and the upload.
        if (imagePath != null) {
            setViewVisibility(com.see.iot.R.id.fl_show_notice_img, 0);
            setViewVisibility(com.see.iot.R.id.iv_show_play_btn, isVideo ? 0 : 8);
            ImageLoader.load(this, noticeImage, imagePath);
            UploadManager.Companion.upload(this, isVideo, new File(imagePath));
        } else {
            setViewVisibility(com.see.iot.R.id.fl_show_notice_img, 0);
        }
        cloudSyncText.setText(FunSDK.TS(CloudMemberData.isSyncedToCloud(imagePath) ? "TR_CLOUD_Is_Synchronized_Cloud"
                : "TR_CLOUD_Not_Synchronized_Cloud"));
        LinearLayout noticeLayout = this.noticeLayout;
        noticeLayout.getVisibility();
        noticeLayout.setVisibility(0);
        // Cancelling before posting means repeated calls restart the 5 second timer instead of
        // stacking several hide callbacks.
        delayHandler2.removeCallbacks(hideNoticeRunnable);
        delayHandler2.postDelayed(hideNoticeRunnable, 5000L);
    }

    @Override
    public void calculateButtonStates() {
        if (bottomFragment.isPtzOpen()) {
            ptzButton.setBtnValue(1);
        } else {
            ptzButton.setBtnValue(0);
        }
        // This only ever checks the box. Clearing it happens elsewhere, for example when the
        // manual alarm timer ends.
        if (bottomFragment.isAlarmChecked()) {
            checkBox.setChecked(true);
        }
        if (bottomFragment.isGridShowing()) {
            gridButtonCheck.setBtnValue(1);
        } else {
            gridButtonCheck.setBtnValue(0);
        }
    }

    @Override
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
            SplitRelativeLayout layout = splitLayout;
            if (layout != null && !layout.isPreviewEnabled()) {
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
            setViewVisibility(com.see.iot.R.id.fl_extra_layout, 0);
            setViewVisibility(com.see.iot.R.id.iv_show_pip, 8);
            hideExtraControls();
            btnFullScreen.setVisibility(8);
            btnRight.setVisibility(8);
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

    @Override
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
            this.pipPlayer.startRecord();
        }
        return true;
    }

    public final void initData() {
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
            initChannels(info);
        }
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
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), 0).show();
            return;
        }
        playerContainer.removeView(switchFishEyeView);
        windowCount = count;
        if (bottomFragment.isPtzOpen()) {
            bottomFragment.setPanelState(2, false);
            bottomFragment.setPtzOpen(false);
        }
        players[multiWinLayout.getSelectedId()].stopVoice();
        // The channel index is read before releaseWindows, so the new layout can start from the
        // channel that was selected.
        int chnIndex = players[multiWinLayout.getSelectedId()].getChnIndex();
        releaseWindows();
        multiWinLayout.setViewCount(windowCount);
        startChannelsFrom(chnIndex);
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
        updateWindowCountUI(windowCount);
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
                recyclerView.setVisibility(0);
                return;
            }
        }
        recyclerView.setVisibility(8);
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
                    switchFishEyeView.showFishEyeSwitch();
                } else if (this.pipPlayer.isDualLens()) {
                    switchFishEyeView.showDualLensSwitch();
                }
                // States 9 and 10 leave the record buttons unchanged.
                if (state != 9 && state != 10) {
                    landRecordButton.setBtnValue(this.pipPlayer.isRecording() ? 1 : 0);
                    recordButton.setBtnValue(this.pipPlayer.isRecording() ? 1 : 0);
                }
            } else {
                captureProgressRing.hide();
                leftRingProgress.hide();
                this.pipPlayer.setDelayRecord(false);
            }
            // Capture and talk buttons are enabled (1) only while the picture-in-picture player is
            // in play state 0, and disabled (0) otherwise.
            if (this.pipPlayer.getPlayState() != 0) {
                value = 0;
            }
            captureButton.setBtnValue(value);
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
                bottomRingProgress.hide();
                monitorMontage.hide();
                players[multiWinLayout.getSelectedId()].setDelayRecord(false);
            }
            if (players[multiWinLayout.getSelectedId()].getPlayState() == 0) {
                if (windowCount == 1) {
                    if (players[multiWinLayout.getSelectedId()].isFishEye()) {
                        if (!switchFishEyeView.isModesShown()) {
                            switchFishEyeView.showFishEyeModes();
                        }
                    } else if (players[multiWinLayout.getSelectedId()].isDualLens() && !switchFishEyeView.isModesShown()) {
                        switchFishEyeView.showDualLensModes(players[multiWinLayout.getSelectedId()].isCeilingMount());
                    }
                    refreshButtonState();
                }
            } else if (state == 14) {
                onPlayFailed(devId);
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
            // Full screen detaches the bottom panel from below the video (RelativeLayout rule 3,
            // BELOW) and pins it to the parent bottom (rule 12). Its height is half the window
            // width plus 80 dp. For example, a width of 1080 px gives 540 px plus 80 dp.
            layoutParams = (RelativeLayout.LayoutParams) bottomFunctionView.getLayoutParams();
            layoutParams.removeRule(3);
            layoutParams.addRule(12);
            layoutParams.height = ScreenUtils.getWindowWidth(this) / 2 + ScreenUtils.dp2px(this, 80.0F);
        } else {
            // In normal layout the panel fills its parent, placed below the window area.
            layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.removeRule(12);
            layoutParams.addRule(3, com.see.iot.R.id.layout_wnd);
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
                WbsMonitorActivity.setManualAlarm(WbsMonitorActivity.this, false);
                WbsMonitorActivity.getAlarmPlayer(WbsMonitorActivity.this).stop();
                WbsMonitorActivity.getCheckBox(WbsMonitorActivity.this).setChecked(false);
                WbsMonitorActivity.getAlarmButton(WbsMonitorActivity.this).setBtnValue(0);
            }
        }, duration);
        alarmButtonCheck.setBtnValue(1);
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
            bottomRingProgress.hide();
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
            bottomTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " " + (DataCenter.getInstance().getCurChnId() + 1) + ")");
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
            org.json.JSONObject object2 = new org.json.JSONObject();
            object2.put("Type", "ManuIntelAlarm");
            if (start) {
                object2.put("msg", "0x1");
            } else {
                object2.put("msg", "0x0");
            }
            object2.put("P1", "0x0");
            object2.put("P2", "0x0");
            object.put("OPRemoteCtrl", object2);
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
        switchFishEyeView.hideModes();
        switchFishEyeView.resetModes();
        players[multiWinLayout.getSelectedId()].setSingleWindow(false);
        if (previewImage.getVisibility() == 0) {
            previewImage.setVisibility(8);
        }
        if (panoramaView.getVisibility() == 0) {
            panoramaView.setVisibility(8);
        }
        updateWindowCountUI(windowCount);
        boolean[] pages = pageSelected;
        if (pages != null && pages.length > 1) {
            recyclerView.setVisibility(0);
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
            btnFullScreen.setBtnValue(0);
            btnRight.setBtnValue(0);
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
                // Action 0 is ACTION_DOWN, so the spinner appears as soon as a touch begins.
                if (event.getAction() == 0) {
                    WbsMonitorActivity.getChannelSpinner(WbsMonitorActivity.this).setVisibility(0);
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
            Boolean temp = map.get(playerDevId + player.getChnIndex());
            if (temp == null) temp = Boolean.FALSE;
            isMainStream = temp;
        } else {
            isMainStream = resolveStreamType(playerDevId, chnId, player.getChnIndex()) == 0;
        }
        // Main stream is used only when the layout also allows it. The full-screen buttons change
        // only for the window showing the selected channel.
        if (isMainStream && multiWinLayout.isMainStreamEnabled()) {
            if (isCurrentPlayer) {
                btnFullScreen.setBtnValue(1);
                btnRight.setBtnValue(1);
            }
            player.setStreamType(0);
        } else {
            if (isCurrentPlayer) {
                btnFullScreen.setBtnValue(0);
                btnRight.setBtnValue(0);
            }
            player.setStreamType(1);
        }
    }
}
