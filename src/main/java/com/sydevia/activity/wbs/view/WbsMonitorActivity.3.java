package com.sydevia.activity.wbs.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import app.config.AbilityChecker;
import app.config.ConfigLoader;
import app.config.RemoteControl;
import base.BaseActivity2;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import channel.ChannelController;
import com.lib.FunSDK;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.wirelesspairing.view.WirelessPairingGuideActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import app.dorlario.ControlsHelper;
import app.dorlario.PlayerController;
import tg.DeviceEventListener;
import app.dialog.AlarmPlayer;
import java.util.ArrayList;
import java.util.List;
import panorama.LensController;
import light.DoubleLightHandler;
import app.devset.light.ErrorCallback;
import light.LightHandler;
import app.devset.light.ProgressCallback;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import ui.video.BasePlayer;
import scale.VideoScaleController;
import util.PreferenceHelper;
import ib.ScreenUtils;
import window.ChannelWindow;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, DeviceEventListener, View.OnLongClickListener, AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener, ChannelSelectListener, BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitChangeListener, ControlsHelper.PlaybackListener, ActivityCallback {
    public XTitleBar titleBar;
    public XTitleBar bottomTitleBar;
    public MultiWinLayout multiWinLayout;
    public SplitRelativeLayout splitLayout;
    public RelativeLayout playbackLayout;

    public LinearLayout bottomLayout;
    public ButtonCheck btnPtz;
    public ButtonCheck playButton;

    public ButtonCheck btnMore;

    public TextView noticeMessageText;
    public TextView bitrateText;
    public TextView noSignalText;

    public XMVrImageView vrImageView;
    public RingProgressView bottomRingProgress;
    public RecyclerView recyclerView;
    public LinearLayout bottomBar;
    public ButtonCheck btnSwitch;
    public View bottomBarView;

    public BatteryView batteryView;
    public float aspectRatio2 = -1.0F;

    public int defaultHeight = 0;
    public AlarmPlayer alertDialog2;

    public WbsMonitorBottomFragment bottomFragment;

    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;

    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;

    public CheckBox checkBoxSecond;
    public ButtonCheck btnAlert;
    public ControlsHelper layoutHelper;
    public LinearLayout bottomLayout2;

    public ButtonCheck alarmViewUp;
    public BubbleSeekBar speedSeekBar;
    public ChannelController currentPlayer;
    public RingProgressView monitorMontage;
    public ButtonCheck audioButton;
    public ButtonCheck audioCheck;
    public ButtonCheck btnMute;
    public ButtonCheck toolButton;
    public ButtonCheck optionButton;

    public String deviceName;
    public PtzView ptzView;

    public VideoScaleController extraController;

    public RelativeLayout controlLayout;
    public ExtraSpinner<Integer> channelSpinner;

    public int windowCount = 4;

    public String[] devIds;

    public int[] channelIds2;
    public int[] channelIndexes;
    public ChannelWindow[] players;
    public int maxSplitCount;
    public RelativeLayout.LayoutParams batteryLayoutParams;
    public int alarmMsgMode;
    public boolean fullScreen2 = false;

    public boolean splitMode;

    public List<Integer> channelIds = new ArrayList<>();
    public OPMultiChannelSplit multiChannelSplit;
    public LensController deviceControl;
    public int playSpeed = 0;
    public AbilityChecker capabilityChecker;
    public RemoteControl alarmManager2;

    public int[] devChnStates;
    public boolean fullScreen = false;
    public boolean initialized;
    public boolean pendingRestore;
    public IntelliAlertAlarmBean alarmBean;

    @Override
    public void setPlaySpeed(int speed) {
        if (currentPlayer != null) {
            currentPlayer.setPlaySpeed(speed);
            playSpeed = speed;
            // Speed 0 is normal playback, so the speed notice is hidden.
            if (speed == 0) {
                noSignalText.setVisibility(View.GONE);
            } else {
                noSignalText.setVisibility(View.VISIBLE);
                if (speed < 0) {
                    // The label shows speed * 2, so speed 2 reads "4x" and speed -1 reads "-2x".
                    // The text and playSpeed are updated only while a player exists.
                    noSignalText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
                } else {
                    noSignalText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
                }
            }
        }
    }

    @Override
    public int getWindowCount() {
        if (splitMode) {
            // In split mode the count comes from the device's split type, falling back to 4 until
            // a split config exists.
            return multiChannelSplit == null ? 4 : multiChannelSplit.getSplitWinType();
        }
        return windowCount;
    }

    @Override
    public boolean onDeviceFunctionResult(String devId, int deviceType, Object ability, boolean isSupport) {
        if (bottomFragment != null && !isSupport) {
            bottomFragment.clearMonitorState();
        }
        if (ability instanceof ChannelSystemFunction) {
            ChannelSystemFunction function = (ChannelSystemFunction) ability;
            // White light is checked before IntellAlertAlarm, so a channel with both gets a
            // white-light handler. The double-light box variant takes precedence within it.
            if (function.isSupport("SupportCameraWhiteLight", deviceType) && DataCenter.getInstance().isDeviceAvailable(devId)) {
                boolean doubleLight = capabilityChecker.checkAbility(devId, deviceType, "SupportDoubleLightBoxCamera", true);
                for (ChannelWindow player : players) {
                    // Here deviceType is matched against the window's channel. Only the first
                    // window with that device and channel gets a light controller.
                    if (devId.equals(player.getDevId()) && deviceType == player.getChannel()) {
                        if (doubleLight) {
                            player.setLightController(new DoubleLightHandler(this, player.getDevId()));
                        } else {
                            player.setLightController(new LightHandler(this, player.getDevId()));
                        }
                        break;
                    }
                }
                updatePlayerView(multiWinLayout.getSelectedId());
                return false;
            } else if (function.isSupport("IntellAlertAlarm", deviceType) && DataCenter.getInstance().isDeviceAvailable(devId)) {
                for (ChannelWindow player : players) {
                    if (devId.equals(player.getDevId()) && deviceType == player.getChannel()) {
                        // The loop stops only at a matching window that has no controller yet. A
                        // window that already has one is kept and the search goes on.
                        if (player.getLightController() == null) {
                            player.setLightController(new LightHandler(this, player.getDevId(), false));
                            break;
                        }
                    }
                }
                updatePlayerView(multiWinLayout.getSelectedId());
                return false;
            }
        } else if (ability instanceof SystemFunctionBean) {
            // When the main device is unavailable, the alert controls are hidden and playback
            // speed is turned off for the selected window.
            if (!DataCenter.getInstance().isDeviceAvailable(devIds[0])) {
                checkBoxSecond.setVisibility(View.GONE);
                btnAlert.setVisibility(View.GONE);
                if (bottomFragment != null) {
                    int playerDeviceType = players[multiWinLayout.getSelectedId()].getChannel();
                    bottomFragment.applyPlaybackSpeed(playerDeviceType, false);
                }
            } else {
                SystemFunctionBean bean = (SystemFunctionBean) ability;
                // deviceType -1 is the device-level result. The alert config is requested and the
                // dialog is built only once, while no alarm bean has been loaded.
                if (deviceType == -1 && alarmBean == null && bean.AlarmFunction.ManuIntellAlertAlarm) {
                    FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    checkBoxSecond.setVisibility(View.VISIBLE);
                    checkBoxSecond.setChecked(false);
                    btnAlert.setVisibility(View.VISIBLE);
                    if (alertDialog2 == null) {
                        alertDialog2 = new AlarmPlayer(this);
                        alertDialog2.setCancelable(false).setOnClickListener(v -> onAlertDialogClick(v));
                        alertDialog2.show();
                    }
                }
                if (deviceType >= 0) {
                    // Lens flags are stored per device and channel by appending devId and channel
                    // to the key. Device "d" on channel 1 gives "MultiLensTwoSensord1".
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensTwoSensor" + devId + deviceType, bean.OtherFunction.MultiLensTwoSensor);
                    PreferenceHelper.getInstance(this).putBoolean("MultiLensThreeSensor" + devId + deviceType, bean.OtherFunction.MultiLensThreeSensor);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleTwoLens" + devId + deviceType, bean.OtherFunction.SupportScaleTwoLens);
                    PreferenceHelper.getInstance(this).putBoolean("SupportScaleThreeLens" + devId + deviceType, bean.OtherFunction.SupportScaleThreeLens);
                    ChannelWindow target = null;
                    // Only a matching window without a light controller is taken, so a controller
                    // set earlier is never replaced here.
                    for (ChannelWindow player : players) {
                        if (devId.equals(player.getDevId()) && deviceType == player.getChannel()) {
                            if (player.getLightController() == null) {
                                target = player;
                                break;
                            }
                        }
                    }
                    if (target != null) {
                        // Double light takes priority over white light, which takes priority over
                        // the LP4G switch. The view is refreshed only when a controller was set.
                        if (bean.OtherFunction.SupportDoubleLightBoxCamera) {
                            target.setLightController(new DoubleLightHandler(this, target.getDevId()));
                            updatePlayerView(multiWinLayout.getSelectedId());
                        } else if (bean.OtherFunction.SupportCameraWhiteLight) {
                            target.setLightController(new LightHandler(this, target.getDevId()));
                            updatePlayerView(multiWinLayout.getSelectedId());
                        } else if (bean.OtherFunction.LP4GSupportDoubleLightSwitch) {
                            target.setLightController(new LightHandler(this, target.getDevId(), false));
                            updatePlayerView(multiWinLayout.getSelectedId());
                        }
                    }
                    return false;
                }
            }
        }
        return false;
    }

    public final void resetWindows(int windowCount, int startIndex) {
        // 重置监控窗口
        players[multiWinLayout.getSelectedId()].destroyPlay();
        clearPlayers();
        this.windowCount = windowCount;
        // 清除码率
        bitrateText.setText("0.0KB/S");
        // 重置窗口数
        multiWinLayout.setViewCount(this.windowCount);

        // Only the channels left from startIndex get a window, capped by windowCount. With 10
        // channels, startIndex 8 and windowCount 4, two players are created.
        int min = Math.min(channelIds2.length - startIndex, windowCount);
        players = new ChannelWindow[min];
        for (int i = 0; i < players.length; i++) {
            players[i] = createPlayer(devIds[0], channelIndexes[startIndex + i], i, -1);

            if (channelIds2 != null) {
                players[i].setChannelId(channelIds2[startIndex + i]);
                players[i].getStateButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                players[i].getStateButton().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            if (devChnStates != null ) {
                if(i<devChnStates.length) {
                    players[i].setChannelState(devChnStates[startIndex + i]);
                    updateChannelState(startIndex + i, devChnStates[startIndex + i]);
                }
            }
        }
        multiWinLayout.bindPlayers(players);
    }

    public final void showPlaybackView() {
        multiWinLayout.setVisibility(View.GONE);
        playbackLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.monitor_controls_layout).setVisibility(View.GONE);
        // Playback controls show only while playback is active, and alarm message controls only in
        // alarm mode 2.
        findViewById(R.id.playback_controls_layout).setVisibility(isPlaybackActive() ? View.VISIBLE : View.GONE);
        findViewById(R.id.alarm_msg_controls_layout).setVisibility(alarmMsgMode == 2 ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(View.GONE);
        btnSwitch.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        layoutHelper.refreshLayout(bottomLayout);
        controlLayout.setVisibility(View.GONE);
        findViewById(R.id.ll_function).setVisibility(View.GONE);
        // Audio and play buttons work only while the VR image is hidden.
        setAudioPlayEnabled(vrImageView.getVisibility() == View.GONE);

        // The expanded bottom bar is collapsed and the more button reset to 0 so that the two stay
        // in step.
        if (bottomBarView.getVisibility() == View.VISIBLE) {
            bottomBarView.setVisibility(View.GONE);
            btnMore.setBtnValue(0);
        }

        // The notice text is hidden in alarm mode 2 and shown otherwise.
        noSignalText.setVisibility(alarmMsgMode != 2 ? View.VISIBLE : View.GONE);
    }

    public final void setAudioPlayEnabled(boolean z) {
        // Both the buttons and their layouts are toggled so that taps on the surrounding area are
        // also blocked. Disabled buttons switch to the greyed icons.
        btnMute.setClickable(z);
        playButton.setClickable(z);
        playButton.getLayout().setClickable(z);
        btnMute.getLayout().setClickable(z);
        btnMute.setNormalBg(z ? com.see.iot.R.drawable.aud_silent : com.see.iot.R.drawable.live_btn_mute_no);
        playButton.setNormalBg(z ? R.drawable.playback_play : R.drawable.live_btn_play_no);
    }

    @Override
    public void setPtzVisible(boolean flag) {
        // 显示/隐藏云台按钮
        btnPtz.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Hiding PTZ also hides an open PTZ panel. The controls are configured only when PTZ is
        // shown.
        if (!flag) {
            // 隐藏云台控制
            if (ptzView.getVisibility() == View.VISIBLE) {
                ptzView.setVisibility(View.GONE);
            }
        }

        if (flag) {
            configurePtzControls();
        }
    }

    @Override
    public void switchSplitChannel(int count, int time) {
        registerDeviceCallbacks();
        int selectedChannelIndex;
        int channelCount;
        int i;
        // count 0 pages back and count 1 pages forward. Any other value only refreshes and resends
        // the current split.
        if (count == 0) { // 向前切换
            // 打开前一个通道
            if (multiChannelSplit.getSplitChannel().length == 1) {
                selectedChannelIndex = -1;
                for (int i1 = 0; i1 < channelIds2.length; i1++) {
                    if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[0]) {
                        selectedChannelIndex = channelIds2[i1];
                        break;
                    }
                }
                if (selectedChannelIndex <= 0) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds2[selectedChannelIndex - 1]});
                splitLayout.setCurrentChn(new int[]{channelIds2[selectedChannelIndex - 1]});
                DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
            } else {
                // Paging back stops when the split already starts at the first channel in
                // channelIds2.
                if (multiChannelSplit.getSplitChannel()[0] == channelIds2[0]) {
                    // 第一个通道不翻页
                    return;
                } else {
                    selectedChannelIndex = -1;
                    for (int i1 = 0; i1 < channelIds2.length; i1++) {
                        if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[0]) {
                            selectedChannelIndex = channelIds2[i1];

                            break;
                        }
                    }
                    if (selectedChannelIndex <= 0) {
                        return;
                    }
                    channelIds.clear();

                    if (selectedChannelIndex > maxSplitCount - 1) {
                        for (int i2 = 0; i2 < maxSplitCount; i2++) {
                            channelIds.add(channelIds2[(selectedChannelIndex - maxSplitCount) + i2]);
                        }
                    } else {
                        channelCount = Math.min(channelIds2.length, maxSplitCount);
                        for (i = 0; i < channelCount; i++) {
                            channelIds.add(channelIds2[i]);
                        }
                    }
                    int[] chns = new int[channelIds.size()];
                    for (i = 0; i < chns.length; i++) {
                        chns[i] = channelIds.get(i);
                    }
                    multiChannelSplit.setSplitChannel(chns);
                    splitLayout.setCurrentChn(chns);
                    multiChannelSplit.setChannelNumber(chns.length);
                    DataCenter.getInstance().setCurrentChannel(channelIds.get(0));
                }
            }

        } else if (count == 1) { // 向后切换
            // 打开后一个通道
            if (multiChannelSplit.getSplitChannel().length == 1) {
                selectedChannelIndex = -1;
                for (int i1 = 0; i1 < channelIds2.length; i1++) {
                    if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[0]) {
                        selectedChannelIndex = i1;
                        break;
                    }
                }
                if (selectedChannelIndex >= channelIds2.length - 1) {
                    return;
                }
                multiChannelSplit.setSplitChannel(new int[]{channelIds2[selectedChannelIndex + 1]});
                splitLayout.setCurrentChn(new int[]{channelIds2[selectedChannelIndex + 1]});
                DataCenter.getInstance().setCurrentChannel(multiChannelSplit.getSplitChannel()[0]);
            } else {

                // Paging forward stops when the last channel of the split is already the last
                // entry of channelIds2.
                if (multiChannelSplit.getSplitChannel()[multiChannelSplit.getSplitChannel().length - 1] == channelIds2[channelIds2.length - 1]) {
                    return;
                } else {
                    selectedChannelIndex = -1;
                    for (int i1 = 0; i1 < channelIds2.length; i1++) {
                        if (channelIds2[i1] == multiChannelSplit.getSplitChannel()[multiChannelSplit.getChannelNumber() - 1]) {
                            selectedChannelIndex = i1;
                            break;
                        }
                    }
                    if (selectedChannelIndex >= channelIds2.length - 1) {
                        return;
                    }

                    if (channelIds != null)
                        channelIds.clear();

                    // Forward paging takes the next maxSplitCount channels after the last one
                    // shown, or, if fewer remain, the last channelCount entries of channelIds2.
                    // With 10 channels, maxSplitCount 4 and the last shown channel at index 6,
                    // three remain and indexes 7 to 9 are shown.
                    if (channelIds2.length - selectedChannelIndex - 1 >= maxSplitCount) {
                        for (int i2 = 0; i2 < maxSplitCount; i2++) {
                            channelIds.add(channelIds2[(selectedChannelIndex + 1) + i2]);
                        }
                    } else {
                        channelCount = Math.min(channelIds2.length - selectedChannelIndex - 1, maxSplitCount);
                        for (i = 0; i < channelCount; i++) {
                            channelIds.add(channelIds2[(channelIds2.length - channelCount) + i]);
                        }
                    }
                    int[] chns = new int[channelIds.size()];
                    for (i = 0; i < chns.length; i++) {
                        chns[i] = channelIds.get(i);
                    }
                    multiChannelSplit.setSplitChannel(chns);
                    splitLayout.setCurrentChn(chns);
                    multiChannelSplit.setChannelNumber(chns.length);
                    DataCenter.getInstance().setCurrentChannel(channelIds.get(0));
                }
            }
        }

        // After any switch the players are refreshed. An intercom running on the selected window
        // is stopped, and its progress rings are reset with it.
        refreshPlayers(true);
        // 如果当前正在对讲，切换后自动停止对讲
        if (players[multiWinLayout.getSelectedId()].isTalking()) {
            players[multiWinLayout.getSelectedId()].stopTalk();
            monitorMontage.stopProgress();
            bottomRingProgress.stopProgress();
            players[multiWinLayout.getSelectedId()].setTalking(false);
        }
        // 刷新标题
        SDBDeviceInfo mDevInfo = DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurrentDevId());
        if (null != mDevInfo) {
            // The channel in the title is shown 1-based, so channel 0 reads as channel 1.
            titleBar.setTitleText(mDevInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
            bottomTitleBar.setTitleText(mDevInfo.getDevName() + "(" + FunSDK.TS("TR_CHANNEL") + " "
                    + (DataCenter.getInstance().getCurrentChannel() + 1) + ")");
        }

        players[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
        // The new split is sent to the device with command 2142 and a 5000 ms timeout, so the
        // device matches what is shown.
        FunSDK.DevCmdGeneral(getUserId(), devIds[0],
                2142, "OPMultiChannelSplit",
                -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit",
                        "0x00000002", multiChannelSplit).getBytes(), 0, 0);

        // The bottom fragment and the selected window follow the current channel that was set by
        // the switch above.
        bottomFragment.setMonitorDevice(DataCenter.getInstance().getCurrentDevId(), DataCenter.getInstance().getCurrentChannel());
        players[multiWinLayout.getSelectedId()].setCurrentChannel(DataCenter.getInstance().getCurrentChannel());
        updateDeviceInfo(DataCenter.getInstance().getCurrentDevId());

        if ( splitMode) {
            applySplitWindows(maxSplitCount);
        } else {
            updateSplitGridSelection();
        }
    }

    public final void refreshExtraLayout() {
        // The extra lens layout is reset only for devices reporting at least one lens. The audio
        // buttons are shown again in its place.
        if (deviceControl.getLensCount() > 0) {
            extraController.reset();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            channelSpinner.setVisibility(View.GONE);
            audioButton.setVisibility(View.VISIBLE);
            audioCheck.setVisibility(View.VISIBLE);
        }
    }

    public void showAlarmImage(String alarmType, String resPath, String batteryLevel, int mode) {
        // Monitor windows are released before an alarm image is shown in their place.
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseAllWindows();
        }
        // A layout that is as tall as or taller than it is wide is reset to the default width with
        // a 16:9 height. A defaultWidth of 1080 gives a height of 607, which is also kept as
        // defaultHeight.
        if (batteryLayoutParams.height >= batteryLayoutParams.width) {
            batteryLayoutParams.width = defaultWidth;
            batteryLayoutParams.height = (int) (defaultWidth / 1.7777778f);
            defaultHeight = batteryLayoutParams.height;
        }
        alarmViewUp.setVisibility(View.GONE);
        vrImageView.setVisibility(View.VISIBLE);
        speedSeekBar.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        showPlaybackView();
        if (currentPlayer != null) {
            currentPlayer.stopPlay();
        }
        // A low-battery alarm shows the battery level instead of an image.
        if ("LowBatteryAlarm".equals(alarmType)) {
            showBatteryLevel(batteryLevel);
        } else {
            if (!ScreenUtils.isStringEmpty(alarmType)) {
                vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_no_pic);
                if (!TextUtils.isEmpty(resPath)) {
                    deviceName = resPath;
                    vrImageView.setImagePath(resPath);
                    Bitmap decodeFile = BitmapFactory.decodeFile(resPath);
                    // If the file cannot be decoded, the layout size stays as set above and only
                    // the image path is applied.
                    if (decodeFile != null) {
                        // 求解高宽比
                        float aspectRatio = (float) decodeFile.getHeight() / (float) decodeFile.getWidth();

                        // The exact float comparison matches only images whose height is exactly
                        // 1.125 times their width, such as 1280x1440. Only those keep their own
                        // ratio and show alarmViewUp. Any other ratio is forced to 16:9.
                        if (aspectRatio == 1.125) {
                            aspectRatio2 = aspectRatio;
                            batteryLayoutParams.height = (int) (batteryLayoutParams.width * aspectRatio);
                            alarmViewUp.setVisibility(View.VISIBLE);
                        } else {
                            // 强制为16:9显示
                            batteryLayoutParams.height = (int) (batteryLayoutParams.width / 1.7777778f);
                            alarmViewUp.setVisibility(View.GONE);
                            setFullScreenLayout(false);
                        }
                    }
                }
            } else {
                vrImageView.setResource(com.see.iot.R.drawable.bg_black_toast);
                // The black background is set first so that modes other than 1, 2 and 3 still show
                // an empty frame.
                switch (mode) {
                    case 1:
                        vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_no_pic);
                        break;
                    case 2:
                        vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_open_video_error);
                        break;
                    case 3:
                        vrImageView.setResource(com.see.iot.R.drawable.ic_alarm_no_news);
                        break;
                }
            }
        }
        scaleSeekBar.setVisibility(View.GONE);
        scaleVerticalSeekBar.setVisibility(View.GONE);
        zoomSeekBar.setVisibility(View.GONE);
        zoomVerticalSeekBar.setVisibility(View.GONE);
        noSignalText.setVisibility(View.GONE);
    }

    @Override
    public void onStorageStateChanged(String str, boolean state) {
        try {
            // The wait dialog is dismissed and the resolution switched only when storage became
            // ready while a restore was pending. If either call throws, pendingRestore stays true.
            if (state && this.pendingRestore) {
                this.getWaitDialog().dismiss();
                this.switchResolution();
                this.pendingRestore = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openWirelessPairing(int index) {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(players[index].getDevId());
        if (devInfo == null) {
           return;
        }
        if ((players == null) || (index >= players.length)) {
            return;
        }
        int deviceType = players[index].getDeviceType();
        // Pairing is offered only for device type 1 and never while fullScreen2 is set.
        if ((deviceType != 1) || (fullScreen2)) {
            return;
        }
        // The device ability must be exactly 1. Users without permission to modify config get a
        // toast instead.
        if (FunSDK.GetDevAbility(players[index].getDevId(), "OtherFunction/SupportAPPCtrlWifiNVRPairIPC") == 1) {
            if (devInfo.hasPermissionModifyConfig()) {
                turnToActivity(WirelessPairingGuideActivity.class);
                return;
            }
            Toast.makeText(this, FunSDK.TS("TR_No_Permission_Hint"), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public void updateBottomFragmentLayout(boolean flag) {
        if (bottomFragment != null) {
            // The bottom fragment is told the full-screen state only while the battery layout is
            // taller than it is wide.
            if (batteryLayoutParams.width < batteryLayoutParams.height) {
                bottomFragment.setPlaybackFlag(fullScreen);
            }
        }
    }
}
