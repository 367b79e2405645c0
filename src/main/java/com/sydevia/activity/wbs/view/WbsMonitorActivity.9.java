package com.sydevia.activity.wbs.view;

import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import app.dorlario.PlayerController;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.TipView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import util.PreferenceHelper;
import app.config.AbilityChecker;
import app.config.ConfigLoader;
import java.util.ArrayList;
import java.util.List;
import app.common.AppConfig;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import tg.DeviceEventListener;
import ug.PreviewController;
import ui.video.PlaybackHelper;
import zl.ChannelWindow;

/**
 * Preview screen that hosts the channel windows, their split modes, PTZ, playback and
 * alarm-message controls. Each control has a normal-layout view and a full-screen view (the "Scr"
 * fields).
 */
public class WbsMonitorActivity extends BaseActivity2
        implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
                   DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener,
                   ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener,
                   DeviceEventListener, View.OnLongClickListener,
                   AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener,
                   PlayerController.PlayerListener, ChannelSelectListener,
                   PlaybackHelper.PlaybackEventListener, SplitRelativeLayout.SimpleGestureListener,
                   ControlsHelper.PlaybackListener, ActivityCallback {
    public ButtonCheck playbackVoiceButton;
    public ButtonCheck playbackStopButton;
    public ButtonCheck playbackPhotoButton;
    public Button lowLuxButton;
    public RingProgressView playbackMontage;
    public ImageView ptzUpArrow;
    public ButtonCheck playbackDownloadButtonScr;
    public ImageView ptzDownArrow;
    public ButtonCheck playbackViewUpButton;
    public ImageView ptzRightArrow;
    public ButtonCheck playbackSpeedButton;
    public ImageView ptzLeftArrow;
    public ButtonCheck playbackVoiceButtonScr;
    public TextView networkSpeedText;
    public ButtonCheck playbackStopButtonScr;
    public ButtonCheck playbackPhotoButtonScr;
    public RingProgressView playbackMontageScr;
    public ButtonCheck playbackSpeedButtonScr;
    public View playbackSpeedLayout;
    public RadioButton radioFirst;
    public RadioButton radioSecond;
    public SplitRelativeLayout splitLayout;
    public RadioButton radioThird;
    public RadioButton radioFourth;
    public ChannelWindow[] channelWindows;
    public RadioButton radioFifth;
    // 当前分割模式（1、4、9 画面）
    public int splitMode;
    public FrameLayout windowLayout;
    public TextView playbackSpeedText;
    public NumberPickDialog numberPickDialog;
    public int pageSize;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck alarmVoiceButton;
    public DoorLockFragment doorLockFragment;
    public int windowsPerPage;
    public RelativeLayout playbackLayout;
    public ButtonCheck alarmStopButton;
    public ArrowView arrowView;
    public XMVrImageView vrImageView;
    public ButtonCheck alarmDownloadButton;
    public TipView tipView;
    public BatteryView batteryView;
    public ButtonCheck alarmViewUpButton;
    public TipView tipViewScr;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ButtonCheck alarmVoiceButtonScr;
    public ImageView panoramaIcon;
    public RelativeLayout bottomFunctionView;
    public ButtonCheck alarmStopButtonScr;
    public LinearLayout panoramaLayout;
    public ButtonCheck monitorVoiceButton;
    public ButtonCheck alarmDownloadButtonScr;
    public PanoramaView panoramaView;
    public ButtonCheck monitorTypeButton;
    public XTitleBar titleBar;
    public PreviewController previewController;
    public CheckBox lightSwitch;
    public XTitleBar fullScreenTitleBar;
    public OPMultiChannelSplit multiChannelSplit;
    public CheckBox manualSwitch;
    public RelativeLayout topView;
    public RingProgressView monitorMontage;
    public LinearLayout bottomLayout;
    public ButtonCheck monitorScrButton;
    public RecyclerView recyclerView;
    public ImageView monitorSignal;
    public TextView noticeMessageText;
    public TextView displayModeText;
    public ImageView fullScreenIcon;
    public ViewGroup fragmentContainer;
    public boolean listenersRegistered;
    public ButtonCheck monitorViewButton;
    public BatteryView statusBatteryView;
    public ImageView noticeMessageIcon;
    public ButtonCheck monitorSnapshotButton;
    public ImageView chargingIcon;
    public LinearLayout noticeMessageLayout;
    public boolean splitFlag;
    public ButtonCheck monitorIntercomButton;
    public ButtonCheck monitorCaptureButton;
    public ButtonCheck monitorVoiceButtonScr;
    public ButtonCheck monitorTypeButtonScr;
    public RingProgressView monitorMontageScr;
    public ButtonCheck gSensorButtonScr;
    public WbsMonitorBottomFragment bottomFragment;
    public ButtonCheck monitorCaptureButtonScr;
    public String[] devIds;
    public ButtonCheck talkButtonScr;
    public int[] channelNumbers;
    public ButtonCheck fullSrcButton;
    public boolean pendingUpdate;
    public ButtonCheck splitSrcButton;
    public boolean pendingReload;
    public ButtonCheck lightButtonScr;
    public LinearLayout monitorControlsScr;
    public AbilityChecker abilityChecker;
    public ButtonCheck manualButtonScr;
    public LinearLayout playbackControlsScr;
    public ButtonCheck ptzButton;
    public LinearLayout alarmMsgControlsScr;
    public PtzView ptzView;
    public LinearLayout monitorControlsLeftScr;
    public LinearLayout lightLayout;
    public ControlsHelper layoutHelper;
    public View zoomFocusLayout;
    public BubbleSeekBar playbackProgressBar;
    public int windowCount = 4;
    public float aspectRatio = 1.7777778F;
    public boolean showNetworkSpeed = false;
    public List<Integer> channelIds = new ArrayList<>();

    /**
     * Binds every view and sets the initial labels and icons. It then sizes the preview area and
     * registers the views that animate on auto-hide. Listener setup and function views follow only
     * after all views are bound.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.monitor_title);
        fullScreenTitleBar = findViewById(R.id.monitor_title_scr);

        topView = findViewById(R.id.top_view);

        bottomLayout = findViewById(R.id.bottom_view);

        // 横向可滚动的预览窗口分页 RecyclerView
        recyclerView = findViewById(R.id.wnd_page);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        layoutHelper = new ControlsHelper();
        layoutHelper.setHideDelay(5);

        displayModeText = findViewById(R.id.tv_monitor_title_bar_scale);

        // A stored mode of 0 means adaptive display. Any other value shows the full-screen label.
        int displayMode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
        if (displayMode == 0) {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display")); // 自适应
        } else {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display")); // 全屏
        }

        multiWinLayout = findViewById(R.id.mywndviews);
        // Starts with four windows, matching the default windowCount of 4.
        multiWinLayout.setViewCount(4);
        playbackLayout = findViewById(R.id.playback_wndviews);
        vrImageView = findViewById(R.id.iv_alarm_pic_surface);
        batteryView = findViewById(R.id.iv_video_batteryView);
        vrImageView.setHasGestureOperate(true);
        bottomFunctionView = findViewById(R.id.rl_bottom_function_view);
        monitorVoiceButton = findViewById(R.id.monitor_voice);
        monitorTypeButton = findViewById(R.id.monitor_type);
        monitorMontage = findViewById(R.id.monitor_montage);

        monitorScrButton = findViewById(R.id.monitor_scr);
        monitorSignal = findViewById(R.id.iv_monitor_signal);
        fullScreenIcon = findViewById(R.id.iv_monitor_full);
        monitorVoiceButtonScr = findViewById(R.id.monitor_voice_scr);
        monitorTypeButtonScr = findViewById(R.id.monitor_type_scr);
        monitorTypeButtonScr.setIsChangeImgWhite(true); // 设置为白色图标

        monitorMontageScr = findViewById(R.id.monitor_montage_scr);

        // When the text record icon is enabled, both record rings use the word-style selector
        // instead of the default image.
        if (AppConfig.useTextRecordIcon(this)) {
            monitorMontage.setImageResource(R.drawable.record_selector_word);
            monitorMontageScr.setImageResource(R.drawable.record_selector_word);
        }
        monitorMontage.setShowCountText(false);
        monitorMontageScr.setShowCountText(false);
        // The full-screen ring uses its own normal and selected images for the dark overlay.
        monitorMontageScr.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel}); // 录像图标

        monitorIntercomButton = findViewById(R.id.monitor_intercom);
        monitorCaptureButton = findViewById(R.id.monitor_capture);
        monitorViewButton = findViewById(R.id.monitor_view);
        monitorSnapshotButton = findViewById(R.id.monitor_snapshot);

        talkButtonScr = findViewById(R.id.monitor_talk_scr);
        gSensorButtonScr = findViewById(R.id.monitor_gsensor_scr);
        noticeMessageLayout = findViewById(R.id.ll_show_notice_message);

        monitorCaptureButtonScr = findViewById(R.id.monitor_capture_scr);

        fullSrcButton = findViewById(R.id.bc_monitor_full_src);
        splitSrcButton = findViewById(R.id.bc_monitor_split_src);
        lightButtonScr = findViewById(R.id.monitor_light_scr);
        manualButtonScr = findViewById(R.id.monitor_manual_scr);
        ptzButton = findViewById(R.id.monitor_ptz);
        ptzView = findViewById(R.id.ptz_view);

        lightLayout = findViewById(R.id.ll_light);
        zoomFocusLayout = findViewById(R.id.ll_zoom_focus_full);

        playbackViewUpButton = findViewById(R.id.playback_view_up);
        playbackSpeedButton = findViewById(R.id.playback_speed);
        playbackSpeedButtonScr = findViewById(R.id.playback_speed_scr);
        playbackSpeedLayout = findViewById(R.id.ll_playback_speed);
        radioFirst = findViewById(R.id.rbSpeedSelect1);
        radioSecond = findViewById(R.id.rbSpeedSelect2);
        radioThird = findViewById(R.id.rbSpeedSelect3);
        radioFourth = findViewById(R.id.rbSpeedSelect4);
        radioFifth = findViewById(R.id.rbSpeedSelect5);
        playbackSpeedText = findViewById(R.id.tv_playback_speed);
        noticeMessageText = findViewById(R.id.tv_show_notice_message);
        // An alpha of 76 out of 255 gives roughly 30% black behind the notice text.
        noticeMessageText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeMessageIcon = findViewById(R.id.iv_show_notice_message);
        windowLayout = findViewById(R.id.layout_wnd);
        monitorControlsScr = findViewById(R.id.monitor_controls_layout_scr);
        playbackControlsScr = findViewById(R.id.playback_controls_layout_scr);
        alarmMsgControlsScr = findViewById(R.id.alarm_msg_controls_layout_scr);
        monitorControlsLeftScr = findViewById(R.id.monitor_controls_left_scr);
        lowLuxButton = findViewById(R.id.low_lux);
        ptzUpArrow = findViewById(R.id.ptz_up_arrow);
        ptzDownArrow = findViewById(R.id.ptz_down_arrow);
        ptzRightArrow = findViewById(R.id.ptz_right_arrow);
        ptzLeftArrow = findViewById(R.id.ptz_left_arrow);
        showNetworkSpeed = AppConfig.isShowNetworkSpeed(this);
        networkSpeedText = findViewById(R.id.show_network_speed);
        // The network speed text is removed from layout entirely when hidden, not just made
        // invisible.
        networkSpeedText.setVisibility(showNetworkSpeed ? View.VISIBLE : View.GONE);
        numberPickDialog = new NumberPickDialog();
        arrowView = findViewById(R.id.arrow_view);
        tipView = findViewById(R.id.tip_view);
        tipViewScr = findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipViewScr.setText(FunSDK.TS("4G_Network_Tips"));
        panoramaIcon = findViewById(R.id.show_panorama);
        panoramaLayout = findViewById(R.id.ll_panorama);
        panoramaView = findViewById(R.id.panoramaView);
        // This passes whatever previewController holds at this moment. Assigning the field later
        // does not change the panorama listener.
        panoramaView.setOnPanormaViewListener(previewController);
        lightSwitch = findViewById(R.id.light_switch);
        manualSwitch = findViewById(R.id.manual_switch);
        playbackVoiceButton = findViewById(R.id.playback_voice);
        playbackStopButton = findViewById(R.id.playback_stop);
        playbackPhotoButton = findViewById(R.id.playback_takephoto);
        playbackMontage = findViewById(R.id.playback_montage);
        playbackDownloadButtonScr = findViewById(R.id.playback_download_scr);
        playbackViewUpButton = findViewById(R.id.playback_view_up);
        playbackVoiceButtonScr = findViewById(R.id.playback_voice_scr);
        playbackStopButtonScr = findViewById(R.id.playback_stop_scr);
        playbackPhotoButtonScr = findViewById(R.id.playback_takephoto_scr);
        playbackMontageScr = findViewById(R.id.playback_montage_scr);
        alarmVoiceButton = findViewById(R.id.alarm_msg_voice);
        alarmStopButton = findViewById(R.id.alarm_msg_stop);
        alarmDownloadButton = findViewById(R.id.alarm_msg_download);
        alarmVoiceButtonScr = findViewById(R.id.alarm_msg_voice_scr);
        alarmStopButtonScr = findViewById(R.id.alarm_msg_stop_scr);
        alarmDownloadButtonScr = findViewById(R.id.alarm_msg_download_scr);
        alarmViewUpButton = findViewById(R.id.alarm_view_up);
        playbackMontage.setShowCountText(false);
        playbackMontageScr.setShowCountText(false);
        playbackMontageScr.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        playbackProgressBar = findViewById(R.id.playback_progress_sb);
        splitLayout = findViewById(R.id.relative_split);
        splitLayout.setSimpleGestureLs(this);
        fragmentContainer = findViewById(R.id.fragment_container);
        statusBatteryView = findViewById(R.id.batteryView);
        statusBatteryView.setShowPercent(false);
        chargingIcon = findViewById(R.id.iv_charging);

        // 预览区域按屏幕宽度和宽高比设置尺寸
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) windowLayout.getLayoutParams();
        windowLayoutParams = layoutParams;
        int width = screenWidth;
        // The preview height follows the screen width at a 16:9 ratio. For example, a width of
        // 1080 gives 1080 / 1.7777778 = 607.5, which is truncated to 607.
        layoutParams.height = (int) (width / aspectRatio);
        layoutParams.width = width;
        // These views slide in and out with the auto-hide timer of layoutHelper.
        layoutHelper.addAnimView(titleBar, R.anim.top_in, R.anim.top_out);
        layoutHelper.addAnimView(bottomLayout, R.anim.bottom_in, R.anim.bottom_out);
        layoutHelper.addAnimView(findViewById(R.id.rl_function_parent), R.anim.right_in, R.anim.right_out);
        initViewListeners();
        setViewVisibility(R.id.bc_monitor_view_auto_src, View.GONE);
        setupFunctionViews();
        // Pending state is applied last, after every view is bound and its listeners are attached.
        if (pendingUpdate || pendingReload) {
            applyPendingState();
        }
    }

    @Override
    public void onWindowSelected(int index, boolean selected) {
        // Both branches restart the auto-hide timer. Only a selection actually switches the
        // window.
        prepareWindowChange();
        if (!selected) {
            layoutHelper.resetHideTimer();
        } else {
            layoutHelper.resetHideTimer();
            switchToWindow(index);
        }
    }

    @Override
    public void onSplitWindowSelected(boolean isSingle, int index) {
        prepareWindowChange();
        // prepareWindowChange has already run, but without a split object nothing else changes.
        if (this.multiChannelSplit == null) {
            return;
        }
        int windows = 1;
        // A negative index, or one below pageSize that lies past the end of channelIds, skips this
        // block and falls through to the reset at the end. That reset needs channelIds to hold at
        // least one entry.
        if (index >= 0 && (index >= pageSize || index <= channelIds.size() - 1)) {
            if (index >= pageSize) {
                // 换算为当前页内的窗口序号
                while (true) {
                    int size = pageSize;
                    if (index < size) {
                        break;
                    }
                    index -= size;
                }
                // The current channel changes here only when the reduced index is strictly between
                // 0 and the last position of channelIds. Otherwise it keeps its earlier value.
                if (index > 0 && index < channelIds.size() - 1) {
                    DataCenter.getInstance().setCurrentChannel(channelIds.get(index).intValue());
                }
            } else {
                // Here index is below pageSize and inside channelIds, so it maps straight to a
                // channel id.
                DataCenter.getInstance().setCurrentChannel(channelIds.get(index).intValue());
            }
            if (isSingle) {
                // 切换为单画面并下发分割配置
                this.multiChannelSplit.setSplitChannel(new int[]{channelIds.get(index).intValue()});
                splitLayout.setCurrentChn(new int[]{channelIds.get(index).intValue()});
                // This chained assignment sets both pageSize and windowsPerPage to the current
                // splitMode.
                windowsPerPage = pageSize = splitMode;
                // Any recording on the selected window is stopped, and both record rings are
                // reset, before the split changes under it.
                if (channelWindows[multiWinLayout.getSelectedId()].isRecording()) {
                    channelWindows[multiWinLayout.getSelectedId()].stopRecord();
                    monitorMontage.stopProgress();
                    monitorMontageScr.stopProgress();
                    channelWindows[multiWinLayout.getSelectedId()].setRecording(false);
                }
                this.multiChannelSplit.setSplitWinType(1);
                OPMultiChannelSplit split = this.multiChannelSplit;
                // The channel count follows the split array, which holds exactly one channel here.
                split.setChannelNumber(split.getSplitChannel().length);
                refreshSplitView(true);
                channelWindows[multiWinLayout.getSelectedId()].setSplitChannels(this.multiChannelSplit.getSplitChannel());
                // Sends the updated split configuration to the first device id. channelWindows and
                // the split layout were already updated above, before this send.
                FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000,
                        HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", this.multiChannelSplit)
                                .getBytes(), 0, 0);
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(DataCenter.getInstance().getCurrentDevId());
                if (info != null) {
                    // Channels are stored 0-based and shown 1-based, so channel 0 appears as
                    // channel 1 in both title bars.
                    titleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                            + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                    fullScreenTitleBar.setTitleText(info.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                            + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
                }
                bottomFragment.updateDevice(DataCenter.getInstance().getCurrentDevId(),
                        DataCenter.getInstance().getCurrentChannel());
                channelWindows[multiWinLayout.getSelectedId()].setChannel(DataCenter.getInstance().getCurrentChannel());
                updateDeviceInfo(DataCenter.getInstance().getCurrentDevId());
                updateWindowMode(1);
                // The split layout's single-window flag is written only when it differs from the
                // requested mode.
                if (splitLayout.isSingleWnd() != isSingle) {
                    splitLayout.setmIsSingleWnd(isSingle);
                }
                updateViewState();
                // An expanded bottom panel is collapsed once the screen becomes single-window.
                if (bottomFragment.isPanelExpanded()) {
                    bottomFragment.switchPanel(2, false);
                    bottomFragment.setPanelExpanded(false);
                }
                // Playback restarts on the selected window only after its channel and split have
                // been reassigned.
                channelWindows[multiWinLayout.getSelectedId()].replay();
            } else {
                // In mode 1 a page step covers windowsPerPage channels. Modes 4 and 9 keep windows
                // at 1, so the page starts at the first window's own channel.
                int mode = splitMode;
                if (mode == 1) {
                    pageSize = 1;
                    windows = windowsPerPage;
                } else if (mode == 4) {
                    pageSize = 4;
                    windowsPerPage = 4;
                } else {
                    pageSize = 9;
                    windowsPerPage = 9;
                }
                // Integer division rounds the first window's channel down to the start of its
                // page. For example, channel 5 with windows 4 gives 4, and with windows 1 gives 5.
                int start = channelWindows[0].getChannel() / windows * windows;
                // The count passed on is every channel from start to the end of channelNumbers.
                // For example, with 8 channels and start 4 it is 4.
                showChannelPage(windows, channelNumbers.length - start, start);
            }
            return;
        }
        // Fallback for an out-of-range index: double-click-back is enabled only when not in single
        // mode, and the first channel id becomes current.
        splitLayout.setDoubleClickBack(!isSingle);
        DataCenter.getInstance().setCurrentChannel(channelIds.get(0).intValue());
    }

    @Override
    public void onArrowDirectionChanged(ArrowView.Direction direction) {
        // The arrow direction is applied only in single-window mode. With several windows the call
        // is ignored.
        if (windowCount == 1) {
            ArrowView view = arrowView;
            if (view != null) {
                view.setDirection(direction);
            }
        }
    }

    /**
     * Adds the status and event listeners for the first device once. Later calls do nothing while
     * listenersRegistered stays true. devIds must hold at least one id.
     */
    public final void registerDeviceListeners() {
        if (!listenersRegistered) {
            DeviceManager.getInstance().addStatusListener(devIds[0], this);
            DeviceManager.getInstance().addEventListener(devIds[0], this);
            listenersRegistered = true;
        }
    }

    public boolean isBottomFragmentProcessing() {
        return bottomFragment.isProcessing();
    }

    /**
     * Picks the PTZ background images from the device's direction abilities. Horizontal is checked
     * first, so it wins when both are reported. When neither is reported, ptzView is left as it
     * was.
     */
    public final void initPtzDirection() {
        // 仅支持水平或垂直方向的云台使用对应的背景图
        if (abilityChecker.isSupported(getCurrentDevId(), getCurrentChannel(),
                "OtherFunction/SupportPTZDirectionHorizontalControl")) {
            ptzView.setOnlySupportHorizontal(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            // A horizontal-only PTZ reuses the left and right images for up and down.
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_left_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_horizontal_right_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_horizontal_nor_full);
        } else if (abilityChecker.isSupported(getCurrentDevId(), getCurrentChannel(),
                "OtherFunction/SupportPTZDirectionVerticalControl")) {
            ptzView.setOnlySupportVertical(true);
            ptzView.setNormalBgSrcId(R.drawable.ic_ptz_ctrl_vertical_nor_full);
            // A vertical-only PTZ reuses the up and down images for left and right.
            ptzView.setSelectedLeftBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedRightBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setSelectedUpBgSrcId(R.drawable.ic_ptz_ctrl_vertical_up_full);
            ptzView.setSelectedDownBgSrcId(R.drawable.ic_ptz_ctrl_vertical_down_full);
            ptzView.setImageResource(R.drawable.ic_ptz_ctrl_vertical_nor_full);
        }
    }
}
