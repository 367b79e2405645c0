package com.sydevia.activity.wbs.view;

import app.config.AbilityChecker;
import app.config.ConfigLoader;
import ability.SystemInfoManager;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import base.BaseActivity2;
import qd.DeviceCapabilityHelper;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.multi.OPMultiChannelSplit;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import app.common.DeviceSecurityUtil;
import app.common.ToastUtils;
import tg.DeviceEventListener;
import progress.ProgressDialogHelper;
import app.event.EventCode;
import app.event.EventTracker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import panorama.LensController;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import playback.ChannelController;
import playback.LocalFileItem;
import playback.RecordTypes;
import app.dorlario.ControlsHelper;
import app.dorlario.PlayerController;
import app.dorlario.PlayerEventHub;
import scale.VideoScaleController;
import sdk.StructUtils;
import util.DeviceUtils;
import util.PreferenceHelper;
import ui.video.BasePlayer;
import window.ChannelWindow;

/**
 * WBS monitor screen with multi-channel live video windows.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener, DeviceSelectListener, ModeListener,
        FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener,
        OnDeviceEventListener, OnPtzListener, DeviceEventListener, View.OnLongClickListener,
        AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener,
        ChannelSelectListener, BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitChangeListener,
        ControlsHelper.PlaybackListener, ActivityCallback {
    public CameraParamExBean cameraParam;
    public RingProgressView leftRingProgress;
    public ButtonCheck btnRight;
    public int selectedChannelIndex;
    public RingProgressView captureProgressRing;
    public VideoScaleController extraController;
    public boolean pendingRestore;
    public RadioButton radioFirst;
    public SplitRelativeLayout splitLayout;
    public boolean splitMode;
    public int[] pendingChannelIds;
    public ChannelWindow[] channelWindows;
    public RadioButton radioSecond;
    public int maxSplitCount;
    public int pageSize;
    public MultiWinLayout multiWinLayout;
    public DoorLockFragment doorLockFragment;
    public int channelCount;
    public boolean applySplitType;
    public ButtonCheck btnLeft;
    public XTitleBar titleBar;
    public OPMultiChannelSplit multiChannelSplit;
    public ChannelController currentPlayer;
    public RecyclerView recyclerView;
    public int alarmMsgMode;
    public BatteryView batteryView2;
    public ImageView previewImage;
    public ImageView chargingIcon;
    public LinearLayout extraLayout;
    public boolean layoutReady;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar zoomSeekBar;
    public String deviceName2;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public ExtraSpinner<Integer> channelSpinner;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] devIds;
    public ButtonCheck captureButton;
    public int[] channelIds2;
    public int[] channelIndexes;
    public AbilityChecker capabilityChecker;
    public LensController deviceControl;
    public ControlsHelper layoutHelper;
    public int windowCount = 4;
    public boolean fullScreen2 = false;
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    public HashMap<String, String> passwordMap = new HashMap<>();
    public boolean firstLoad = true;
    public int currentWindow = -1;
    public List<Integer> channelIds = new ArrayList<>();

    /**
     * Only the first device id is checked. When it is empty a message shows and, outside full
     * screen, the current window count is applied again.
     */
    public final boolean isChannelUnavailable(int position) {
        boolean empty = TextUtils.isEmpty(devIds[0]);
        if (empty) {
            ProgressDialogHelper.showMessage(FunSDK.TS("Current_channel_not_available"));
            if (!fullScreen2) {
                updateWindowCount(windowCount);
            }
        }
        return empty;
    }

    /**
     * Shows the lens zoom bar and lens spinner only for channels whose stored flags mark two- or
     * three-lens scaling. Without multi-window view, or without those flags, both bars and the PIP
     * icon are hidden.
     */
    public final void initZoomBar() {
        if (!isMultiWinVisible()) {
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
            return;
        }
        String dId = channelWindows[multiWinLayout.getSelectedId()].getDevId();
        int channel = channelWindows[multiWinLayout.getSelectedId()].getChannel();
        boolean twoSensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + dId + channel, false);
        PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + dId + channel, false);
        boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + dId + channel, false);
        boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + dId + channel, false);
        if (twoLens || threeLens) {
            // Three lenses are used only when the three-lens flag is set and neither two-lens nor
            // two-sensor is.
            if (twoSensor || twoLens) {
                deviceControl.setLensCount(2);
            } else {
                deviceControl.setLensCount(3);
            }
            String[] s = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
            // Spinner value -1 stands for closing the picture-in-picture; 0, 1 and 2 are lens
            // indexes.
            Integer[] a = new Integer[]{0, 1, -1};
            if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getSubCount() != 0) {
                scaleSeekBar.setSubCount(7);
                scaleVerticalSeekBar.setSubCount(7);
            }

            deviceControl.setMaxScale(18);
            if (deviceControl.getLensCount() == 3) {
                s = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                a = new Integer[]{0, 1, 2, -1};
                if (scaleSeekBar.getVisibility() != View.VISIBLE && scaleVerticalSeekBar.getVisibility() != View.VISIBLE) {
                    scaleSeekBar.setSubCount(19);
                    scaleVerticalSeekBar.setSubCount(19);
                }
            }
            channelSpinner.setIsDarkMode(true);
            channelSpinner.setItems(s, a, R.layout.adapter_extra_sensor_item);

            // Full screen uses the vertical bar; otherwise the horizontal one.
            if (fullScreen2) {
                scaleVerticalSeekBar.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }


            int current = channelWindows[multiWinLayout.getSelectedId()].getSensorIndex();
            // The PIP icon stays hidden when a non-first lens is selected or the extra layout is
            // already open.
            if (current != 0 || findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                setViewVisibility(R.id.iv_show_pip, View.GONE);
            }
            deviceControl.requestLensInfo(dId, current, channel);
        } else {
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_show_pip, View.GONE);
        }

    }

    /**
     * Talk counts as active only on devices that support talk, when either the bottom panel has
     * talk open or the capture button is set to 1.
     */
    public final boolean isTalkActive() {
        return DeviceCapabilityHelper.isSupportTalk(this, getDevId(), false)
                && (bottomFragment.isTalkOpen() || captureButton.getBtnValue() == 1);
    }

    /**
     * The fragment is created once and reused for later show and hide calls. Its tag is the class
     * name, used both when adding it and when looking it up.
     */
    public final void showDoorLockFragment(String deviceId, int channel, boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        if (this.doorLockFragment == null) {
            this.doorLockFragment = DoorLockFragment.newInstance(false);
        }
        if (show) {
            fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out)
                    .replace(R.id.fragment_container, this.doorLockFragment, DoorLockFragment.class.getName()).commitAllowingStateLoss();
            // Requires a doorLockMap entry for deviceId with at least one lock id; the first id is
            // used.
            this.doorLockFragment.setDeviceInfo(deviceId, this.doorLockMap.get(deviceId).DoorLockID.get(0), channel);
        } else if (!show && fm.findFragmentByTag(DoorLockFragment.class.getName()) != null) {
            fm.beginTransaction().setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out).remove(this.doorLockFragment).commit();
        }
    }

    /**
     * Loop indexes are used directly as channel numbers. Only channels between the first and the
     * last window's channel are queried, which assumes the windows are ordered by channel.
     */
    public final void requestChannelAbilities(String devId) {
        for (int i = 0; i < channelIds2.length; i++) {
            int channel = i;
            if (channel < channelWindows[0].getChannel()
                    || channel > channelWindows[channelWindows.length - 1].getChannel())
                continue;
            capabilityChecker.checkAbility(devId, channel, "ChannelSystemFunction", true);
            capabilityChecker.checkAbility(devId, channel, "SystemFunction", true);
            SystemInfoManager.getInstance().requestSystemInfo(devId, channel, new SystemInfoManager.OnSystemInfoListener() {
                @Override
                public void onSystemInfo(int type, SystemInfoBean json) {
                    // Releases monitor state only when the answer is for the selected window and
                    // carries data.
                    if (type == WbsMonitorActivity.accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()
                            && json != null) {
                        WbsMonitorActivity.accessBottomFragment(WbsMonitorActivity.this).releaseMonitorState();
                    }
                }
            });
        }
    }

    /**
     * Either the 360 or the 180 fish-eye flag stored for this device and channel enables cutting.
     */
    public final boolean isFishEyeCutEnabled(String deviceId, int channelId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + deviceId + channelId, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + deviceId + channelId, false);
    }

    /**
     * Decides split mode, then fills channelIds with the group of four channels around
     * selectedChannelIndex. Split mode is off when the DSS mixed channel is non-negative and the
     * device is not found by local search; otherwise a stored "MultiChannel" value of 1 or the
     * MultiChannel ability turns it on. A local-search hit or a disallowed device turns it off
     * again.
     */
    public final void initMultiChannelSplit(boolean enable) {
        String devId = DataCenter.getInstance().getCurrentDevId();
        if (FunSDK.GetDSSMixedChannel(devId, 0) >= 0
                && FunSDK.DevIsSearched(devId, StructUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) != 1) {
            splitMode = false;
        } else {
            splitMode = PreferenceHelper.getInstance(this).getInt("MultiChannel" + devId, -1) == 1
                    || FunSDK.GetDevAbility(devId, "EncodeFunction/MultiChannel") > 0;
            currentWindow = -1;
            if (FunSDK.DevIsSearched(devId, StructUtils.toBytes(new SDK_CONFIG_NET_COMMON_V2())) == 1
                    || !DeviceUtils.isMultiChannelAllowed(devId)) {
                splitMode = false;
            }
        }
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(devId);
        // Single-channel device types never use split mode, except type 305201668.
        if (deviceInfo != null && DeviceSecurityUtil.isSingleChannelType(deviceInfo.st_7_nType)
                && deviceInfo.st_7_nType != 305201668) {
            splitMode = false;
        }
        List<Integer> list = new ArrayList<>();
        if (enable && splitMode) {
            // Groups start at multiples of four. With 10 channels and selectedChannelIndex 5, page
            // is 1 and only start 4 matches, giving channelIds2[4..7]. With index 9, start 8
            // matches and only channelIds2[8] and [9] remain.
            int page = selectedChannelIndex / 4;
            // Collect the group of four channels that contains the selected channel
            for (int start = 0; start < channelIds2.length; start += 4) {
                if (start <= page * 4 && selectedChannelIndex < start + 4) {
                    list.clear();
                    // The last group may be shorter than four, so it copies only up to the array
                    // end.
                    if (start + 4 >= channelIds2.length) {
                        for (int index = start; index < channelIds2.length; index++) {
                            list.add(channelIds2[index]);
                        }
                    } else {
                        list.add(channelIds2[start]);
                        list.add(channelIds2[start + 1]);
                        list.add(channelIds2[start + 2]);
                        list.add(channelIds2[start + 3]);
                    }
                }
            }
            if (channelIds != null) {
                channelIds.clear();
            }
            for (int index = 0; index < list.size(); index++) {
                channelIds.add(list.get(index));
            }
            // Split mode shows one window that holds up to four channels; outside split mode four
            // windows are used.
            windowCount = 1;
            multiChannelSplit = new OPMultiChannelSplit();
            maxSplitCount = 4;
            pageSize = 4;
            applySplitType = true;
            multiChannelSplit.setSplitWinType(4);
            // selectedChannelIndex must fall inside channelIds2. Otherwise list stays empty, count
            // is 0 and splitChannels[0] is out of bounds.
            int count = Math.min(list.size(), maxSplitCount);
            int[] splitChannels = new int[count];
            for (int index = 0; index < count; index++) {
                splitChannels[index] = list.get(index);
            }
            multiChannelSplit.setChannelNumber(count);
            multiChannelSplit.setSplitChannel(splitChannels);
            splitLayout.setCurrentChn(splitChannels);
            // The first channel of the group becomes the current channel.
            DataCenter.getInstance().setCurrentChannel(splitChannels[0]);
            return;
        }
        // Reached when split is not requested or not allowed; it restores the four-window layout.
        splitMode = false;
        windowCount = 4;
    }

    /**
     * Order matters: abilities are requested before listeners are registered and the zoom bar is
     * set up. An exception skips the remaining steps and is only logged.
     */
    public final void initDevice(String devId) {
        if (TextUtils.isEmpty(devId))
            return;

        try {
            requestChannelAbilities(devId);
            registerDeviceListeners();
            initZoomBar(); // 设置变焦条
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 0 and 1 count as normal; any other value does not.
     */
    public final boolean isAlarmMsgModeNormal() {
        return alarmMsgMode == 0 || alarmMsgMode == 1;
    }

    /**
     * The window's channel is an index into channelIds2. The current device and channel are set
     * before the new screen starts, and this one is finished so it is not returned to.
     */
    public void startNotPreviewActivity(String deviceId) {
        Intent intent = new Intent(this, NotPreviewActivity.class);
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", channelIndexes);
        intent.putExtra("devId", deviceId);
        DataCenter.getInstance().setCurrentDevId(deviceId);
        DataCenter.getInstance().setCurrentChannel(channelIds2[channelWindows[multiWinLayout.getSelectedId()].getChannel()]);
        startActivity(intent);
        this.finish();
    }

    /**
     * A device with no stored info counts as online. Settings open only when a current device id
     * is set, and an offline device gets a toast instead.
     */
    public void openDevSetting() {
        new EventTracker(EventCode.CLICK_MONITOR_SETTING).addParam("screen_orientation", Boolean.FALSE).send();
        DataCenter.getInstance().setCurrentDevId(devIds[0]);
        DataCenter.getInstance().setCurrentChannel(channelIds2[channelWindows[multiWinLayout.getSelectedId()].getChannel()]);
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(devIds[0]);
        boolean isOnline = true;
        if (deviceInfo != null) {
            isOnline = deviceInfo.isOnline;
        }
        if (!StringUtils.isStringNULL(DataCenter.getInstance().getCurrentDevId())) {
            if (isOnline) {
                turnToActivity(WbsDevSettingActivity.class);
            } else {
                ToastUtils.show(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
            }
        }
    }

    /**
     * No player means false. Local file items always count as normal-length records.
     */
    public final boolean isNormalRecordPlayer() {
        if (currentPlayer == null) {
            return false;
        }
        return currentPlayer instanceof LocalFileItem
                || currentPlayer.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_NORMAL;
    }

    /**
     * Only the first window showing the channel is updated. Without such a window or its state
     * button nothing changes, and unknown status codes show as offline.
     */
    public final void updateChannelState(int channel, int status) {
        ChannelWindow ch = null;
        for (ChannelWindow channelWin : channelWindows) {
            if (channelWin != null && channel == channelWin.getChannel()) {
                ch = channelWin;
                break;
            }
        }
        if (ch == null) {
            return;
        }
        ButtonCheck btn = ch.getStateButton();
        if (btn != null) {
            switch (status) {
                case 1:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_config);
                    btn.setBottomText(FunSDK.TS("TR_No_Config"));
                    break;
                case 2:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                    break;
                case 3:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                    break;
                case 4:
                    btn.setNormalBg(R.drawable.icon_play);
                    btn.setBottomText(FunSDK.TS("TR_Online"));
                    break;
                case 5:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                    break;
                case 6:
                    btn.setNormalBg(R.drawable.ic_chn_state_offline);
                    btn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
                case 7:
                    btn.setNormalBg(R.drawable.ic_chn_state_no_login);
                    btn.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                    break;
                case 8:
                    btn.setNormalBg(R.drawable.ic_chn_state_sleep);
                    btn.setBottomText(FunSDK.TS("TR_Sleep"));
                    break;
                default:
                    btn.setNormalBg(R.drawable.ic_chn_state_offline);
                    btn.setBottomText(FunSDK.TS("TR_Offline"));
                    break;
            }
        }
    }

    @Override
    public void onDismissFunctionView() {
        if (bottomFragment != null) {
            bottomFragment.dismissFunctionView();
        }
    }

    @Override
    public void onResetPlayer() {
        BasePlayer player = currentPlayer;
        if (player != null) {
            player.resetView();
        }
    }

    /**
     * The selected window takes the new split channels before command 2142 is sent, with a 5000 ms
     * timeout.
     */
    @Override
    public void onSplitChannelChanged() {
        channelWindows[multiWinLayout.getSelectedId()].setSplitChannels(multiChannelSplit.getSplitChannel());
        FunSDK.DevCmdGeneral(getUserId(), devIds[0], 2142, "OPMultiChannelSplit", -1, 5000, HandleConfigData.getSendData("OPMultiChannelSplit", "0x00000002", multiChannelSplit).getBytes(), 0, 0);
    }

    /**
     * ctype is used only while pendingChannelIds is set; otherwise the window is built without it.
     */
    public final ChannelWindow createChannelWindow(String devId, int channnelId, int index, int ctype) {
        ChannelWindow channelWindow;
        if (pendingChannelIds != null) {
            channelWindow = new ChannelWindow(this, 1, devId, channnelId, index, ctype);
        } else {
            channelWindow = new ChannelWindow(this, 1, devId, channnelId, index);
        }

        channelWindow.setMultiChannel(splitMode, currentWindow);
        // Split channels are copied only in split mode once a split layout exists.
        if (splitMode && multiChannelSplit != null) {
            channelWindow.setSplitChannels(multiChannelSplit.getSplitChannel());
        }
        channelWindow.setOnWindowEventListener(this);
        channelWindow.setOnFrameListener(this);
        channelWindow.setOnFileDataListener(this);
        channelWindow.setOnMonitorTouchListener(this);
        channelWindow.setOnTalkCallback(this);
        channelWindow.setOnSmartPlayListener(this);
        channelWindow.setOnPlayActionListener(this);
        channelWindow.setOnSoundListener(this);
        channelWindow.setPlayerCallback(new WbsMonitorCallback(this, channelWindow));
        channelWindow.setTalkEventListener(new PlayerEventHub.TalkEventListener() {
            @Override
            public void onTalkStateChanged(int handlerSDK, int type) {
                // Only handler 1 with type 17 marks the selected window's intercom as open.
                if (handlerSDK == 1 && type == 17) {
                    WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                            .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setIntercomOpen(true);
                }
            }

            @Override
            public void onTalkResult(int type) {
                // Type 17 is a successful talk connection and type 18 a failed one.
                if (type == 17) {
                    if (DeviceCapabilityHelper.isLowPowerDevice(WbsMonitorActivity.accessDevTypes(WbsMonitorActivity.this)[0])) {
                        // This clears every pending task on the handler, including an earlier
                        // power reminder, so only one reminder is ever pending.
                        WbsMonitorActivity.accessHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        // On low-power devices, a reminder about power use shows if talk is still
                        // running 60 s (60 * 1000 ms) after connecting.
                        WbsMonitorActivity.accessHandler(WbsMonitorActivity.this).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                        .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].isTalking()) {
                                    Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, 60 * 1000);
                    }
                    Log.d(WbsMonitorActivity.accessTag(), "对讲创建连接成功");
                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Success"), Toast.LENGTH_SHORT);
                    // The toast sits at the bottom, raised by 15% of the screen height.
                    toast.setMargin(0, 0.15f);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                } else if (type == 18) {
                    Log.d(WbsMonitorActivity.accessTag(), "对讲创建连接失败");

                    Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Open_Talk_Failed"), Toast.LENGTH_SHORT);
                    toast.setMargin(0, 0.15f);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();

                    // On failure the talk is stopped and the talk button and window state are
                    // reset, so the UI does not show talk as on.
                    WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                            .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].stopTalk();
                    WbsMonitorActivity.accessBottomFragment(WbsMonitorActivity.this).refreshMonitor();
                    WbsMonitorActivity.accessTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                    WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                            .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
                    // Low-power devices also drop the pending reminder and reset voice, intercom
                    // and talk buttons together with the intercom state.
                    if (DeviceCapabilityHelper.isLowPowerDevice(WbsMonitorActivity.accessDevTypes(WbsMonitorActivity.this)[0])) {
                        WbsMonitorActivity.accessHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                        WbsMonitorActivity.accessVoiceButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.accessIntercomButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.accessTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.accessBottomFragment(WbsMonitorActivity.this).refreshMonitor();
                        WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setTalkState(false);
                        WbsMonitorActivity.accessChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity
                                .accessMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].setIntercomOpen(false);
                    }

                }
            }

            @Override
            public void onTalkEvent(int type) {
            }
        });
        return channelWindow;
    }

    /**
     * Both bars take the controller progress even when the window does not match dId.
     */
    public final void updateScale(String dId, ChannelWindow window) {
        scaleSeekBar.setProgress(deviceControl.getProgress());
        scaleVerticalSeekBar.setProgress(deviceControl.getProgress());
        if (window == null || !dId.equals(window.getDevId())) return;
        boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + dId + window.getChannel(), false);
        boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + dId + window.getChannel(), false);
        // Only single-lens channels get scale and zoom pushed to the window.
        if (!twoLens && !threeLens) {
            if (deviceControl.getScaleInfo() != null) {
                int maxScale = deviceControl.getMaxScale();
                if (maxScale > 0) {
                    // Normalised scale: with level 8 and max 18 this is (8 + 1) / 18 = 0.5.
                    window.setScale((deviceControl.getScaleLevel(maxScale) + 1.0f) / maxScale);
                } else {
                    window.setScale(deviceControl.getScale(maxScale) + 1.0f);
                }
            }
            window.setZoomLevel(deviceControl.getZoomValue());
        }
    }

}
