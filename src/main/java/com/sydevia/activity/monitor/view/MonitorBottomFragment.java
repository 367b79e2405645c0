/*
 * Runs the bottom half of the live-view screen: a ViewPager with up to three pages (live monitor,
 * playback, alarm messages), a tab strip above it, and a slide-up function panel holding intercom,
 * light, lens-sensor and playback-speed controls. createContentView calls initViews, which builds
 * the page list from the device's online state and then calls initPlaybackTab; when an account is
 * logged in, a CloudManager query rebuilds the list in its callback, creates the playback and
 * alarm fragments, and refreshes the adapter. The fields monitorIndex, playbackIndex and
 * alarmMsgIndex map each tab to a pager position, and they are shifted or set to -1 when a page is
 * left out. Most public methods forward to MonitorFragment, PlayBackFragment or the alarm
 * fragment. Tab, layout, speed and sensor changes go to the host activity through the
 * ChannelListener held in controller.
 */
package com.sydevia.activity.monitor.view;

import app.dorlario.ViewAnimator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.base.BaseViewHelper;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.PtzView;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.widget.MyViewPager;

import gg.ChannelListener;
import gg.MonitorJumpListener;

import ib.DateFormatter;
import ib.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloud.CloudDataCallback;
import cloud.CloudManager;

import am.ChannelController;
import ui.video.BasePlayer;
import am.LocalFileItem;
import am.RecordTypes;
import com.sydevia.activity.DownloadTaskActivity;

import imageloader.ImageLoader;

import qd.DeviceCapabilityHelper;

import event.EventCenter;

// 主预览通道的底部fragment，主要用于tab切换
public class MonitorBottomFragment extends BaseFragment implements View.OnClickListener, ButtonCheck.ButtonCheckListener, MonitorJumpListener,
        PtzView.PtzListener,
        ViewPager.OnPageChangeListener, ViewAnimator.Listener,
        EventCenter.EventListener {
    // 监视默认当前索引
    public int monitorIndex = 0;
    // 回放默认当前索引
    public int playbackIndex = 1;
    // 告警消息默认当前索引
    public int alarmMsgIndex = 2;
    // 当前页是否为告警消息
    public boolean alarmMsgSelected;
    /**
     * Created together with this fragment, so the forwarding methods can reach it even before the
     * views exist; it is added as the first pager page only when the device is online.
     */
    public MonitorFragment monitorFragment = new MonitorFragment();
    /**
     * Created only in initPlaybackTab, either in the cloud callback or on the logged-out path, so
     * every forwarding method checks it for null first.
     */
    public PlayBackFragment playbackFragment;
    /**
     * Stays null unless an account is logged in and alarm messages are enabled for the current
     * device.
     */
    public MonitorBottomAlarmMsgFragment alarmMsgFragment;
    /**
     * Serves fragmentList by position. It is built once and reused; after the list is rebuilt,
     * notifyDataSetChanged tells the pager about the new pages.
     */
    public FragmentPagerAdapter pagerAdapter;
    public TextView monitorTab;
    public TextView playbackTab;
    public TextView alarmMsgTab;
    public View monitorLine;
    public View playbackLine;
    public View alarmMsgLine;
    public MyViewPager viewPager;
    public RelativeLayout bottomBgLayout;

    /**
     * The order of this list fixes the pager positions, so it must agree with monitorIndex,
     * playbackIndex and alarmMsgIndex, e.g. online and logged in gives [monitor, playback, alarm]
     * at 0, 1, 2.
     */
    public List<Fragment> fragmentList = new ArrayList<>();

    /**
     * When empty, initViews and initPlaybackTab replace it with DataCenter's current device id.
     */
    public String deviceId;
    /**
     * Read from SDBDeviceInfo; it decides whether the monitor page is included and is also passed
     * to the playback fragment as "isOnline".
     */
    public boolean isOnline;
    /**
     * Set only when the host activity implements ChannelListener; onPageSelected,
     * refreshPlaybackTab and the panel methods call it without a null check, so they need such a
     * host.
     */
    public ChannelListener controller;// 通道及播放控制
    // 底部功能区域控件
    public LinearLayout functionLayout;
    public View intercomView;
    public ViewGroup lightLayout;
    public View pipLayout;
    public View speedLayout;

    // PIP传感器选项
    public ListSelectItem nearSensorItem;
    public ListSelectItem farSensorItem;
    public ListSelectItem closeSensorItem;

    // 倍速选项
    public TextView speedTitleView;
    public TextView speedNegative4xView;
    public TextView speedNegative2xView;
    public TextView speed1xView;
    public TextView speed2xView;
    public TextView speed4xView;

    // 通道切换监听
    public TourFragment.OnTourChangeListener tourListener;
    // 监视画面语音对讲
    public ButtonCheck talkButton;// 对讲开启

    /**
     * Shown only while half-duplex talk is open (see updateIntercomButton).
     */
    public ImageView talkWaveView;// 对讲等待界面

    /**
     * Used only for full-duplex talk, where the per-second handler below shows a connecting timer
     * in it.
     */
    public TextView talkHintView;// 对讲等待提示

    /**
     * Kept so it can be attached to the talk button once that button is found in initIntercomView;
     * setTouchListener ignores null, so a listener once set is never cleared.
     */
    public View.OnTouchListener touchListener; // 为了维护不同界面对讲
    // 父控件滑动冲突
    public float translateY = 0;

    /**
     * Y of the last ACTION_DOWN on the function panel; translateY holds the current downward drag
     * distance, which hideFunctionPanel uses as the animation's start offset.
     */
    public float startY;
    /**
     * Held only until the cloud callback in openPlaybackFromIntent runs, then cleared, so a
     * listener's onReady fires at most once.
     */
    public MonitorSwitchListener switchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so rootView must exist before initViews looks up any child
        // view.
        rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        if (getActivity() != null && getActivity() instanceof ChannelListener) {
            controller = (ChannelListener) getActivity();
        }
        // Must run after rootView and controller are set, because it finds every child view and
        // attaches the page change listener.
        initViews();
        setStatusBarEnabled(false);
        // Tells a listener set before the view was built; a listener set afterwards is told in
        // setOnPlayerReadyListener instead.
        if (playerReadyListener != null) {
            playerReadyListener.onPlayerReady(true);
        }
        // Runs after initViews because intercomView is only looked up there.
        BaseViewHelper.initChildViews((ViewGroup) intercomView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending talk-timer message so the handler never updates talkHintView after the
        // fragment is gone.
        handler.removeCallbacksAndMessages(null);
        // 取消注册
        EventCenter.getInstance().removeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Tab clicks only move the pager; the tab styling and the follow-up work happen in
     * onPageSelected.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_monitor) {
            viewPager.setCurrentItem(monitorIndex);
        } else if (v.getId() == R.id.tv_playback) {
            viewPager.setCurrentItem(playbackIndex);
        } else if (v.getId() == R.id.tv_alarm_msg) {
            viewPager.setCurrentItem(alarmMsgIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards the scroll progress to the playback page, along with whether the page being
        // scrolled is the playback position.
        if (playbackFragment != null) {
            playbackFragment.setTimeOffset(position, positionOffset, positionOffsetPixels, playbackIndex == position ? true : false);
        }
    }

    /**
     * Each branch styles its own tab at 17sp in black and the other two at 15sp in gray, and shows
     * only its own underline. An index set to -1 for a missing page never equals a pager position,
     * so that branch cannot run.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == monitorIndex) {
            monitorLine.setVisibility(View.VISIBLE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.GONE);
            alarmMsgSelected = false;
            // Only MonitorActivity and WbsMonitorActivity hosts get this call; any other host
            // skips it.
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).updateMonitorTabState(false);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).updateMonitorTabState(false);
            }
            // Tells the controller which device the monitor page shows, then onTabSelected signals
            // the tab change.
            controller.onMonitorDeviceSelected(monitorFragment.getDeviceId());
            monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            monitorTab.setTextColor(Color.BLACK);
            playbackTab.setTextColor(Color.GRAY);
            alarmMsgTab.setTextColor(Color.GRAY);
            controller.onTabSelected();
        } else if (position == playbackIndex) {
            // refreshPlaybackTab does the styling for this tab and also reloads the playback page
            // for the current device and channel.
            refreshPlaybackTab();
        } else if (position == alarmMsgIndex) {
            monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            monitorTab.setTextColor(Color.GRAY);
            playbackTab.setTextColor(Color.GRAY);
            alarmMsgTab.setTextColor(Color.BLACK);
            monitorLine.setVisibility(View.GONE);
            playbackLine.setVisibility(View.GONE);
            alarmMsgLine.setVisibility(View.VISIBLE);
            alarmMsgSelected = true;
            if (alarmMsgFragment != null) {
                // The alarm page reloads for DataCenter's current device every time it is
                // selected.
                alarmMsgFragment.setDevIdAndRefresh(DataCenter.getInstance().getDeviceId());
            }
            controller.onTabSelected();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onPageChanged(int index) {
        // Any index except the fixed value 2 tells the alarm page that it is hidden.
        if (index != 2) {
            if (alarmMsgFragment != null) {
                alarmMsgFragment.onPageHidden();
            }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        return false;
    }

    public boolean isTalkOpen() {
        // Talk counts as open only when the button value is 1; before the views exist the button
        // is null and the result is false.
        return this.talkButton != null && this.talkButton.getBtnValue() == 1;
    }

    public boolean isIntercomVisible() {
        return this.intercomView != null && this.intercomView.getVisibility() == View.VISIBLE;
    }

    public boolean isLightVisible() {
        return lightLayout != null && lightLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isSpeedLayoutVisible() {
        return this.speedLayout != null && this.speedLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isPipVisible() {
        return this.pipLayout != null && this.pipLayout.getVisibility() == View.VISIBLE;
    }

    // 按传入的告警时间重新查询告警消息
    public void updateAlarmTime(boolean isNewSearch) {
        // Re-reads "alarmTime" from this fragment's arguments on each call, then reloads the alarm
        // data; does nothing until the alarm fragment exists.
        if (alarmMsgFragment != null) {
            if (getArguments() != null) {
                alarmMsgFragment.setAlarmTime(getArguments().getString("alarmTime"));
            }
            alarmMsgFragment.loadAlarmData();
        }
    }

    public boolean isAlarmTabSelected() {
        // getCurrentItem is never negative, so this is false when the alarm page is absent and
        // alarmMsgIndex is -1.
        return viewPager.getCurrentItem() == alarmMsgIndex;
    }

    public void setTourListener(TourFragment.OnTourChangeListener tourChangeListener) {
        this.tourListener = tourChangeListener;
    }

    // 监视设备quality
    public void setMonitorQuality(String quality) {
        monitorFragment.setQuality(quality);
    }

    // 监视重置
    public void resetMonitorFragment() {
        this.monitorFragment.clearState();
    }

    public void resetMonitor() {
        this.monitorFragment.hideSubPanels();
    }

    // 监视窗口数改变时调用
    public void setMonitorWindow(int num) {
        this.monitorFragment.updateSplitCount(num);
    }

    // 监视单窗口时，改变预览通道
    public void setMonitorChannel(int chnId, boolean isDisplayOnly) {
        this.monitorFragment.setItemSelected(chnId, isDisplayOnly);
    }

    public void resetIntercom() {
        // Resets the monitor's talk state first, then draws the button in its closed style.
        this.monitorFragment.resetTalk();
        updateIntercomButton(false);
    }

    // 开启或关闭对讲
    public void updateIntercomButton(boolean isOpen) {
        // Returns quietly before initIntercomView has run.
        if (talkButton == null)
            return;
        // Picks the full-duplex or half-duplex look. The third argument is true when the device
        // type is a two-way talk type or FunSDK reports the SupportTwoWayVoiceTalk ability above
        // 0.
        if (DeviceCapabilityHelper.isFullDuplexTalk(getContext(),
                monitorFragment.getDeviceId(), DeviceCapabilityHelper.isTwoWayTalkType(DataCenter.getInstance().getDeviceType(monitorFragment.getDeviceId()))
                        || FunSDK.GetDevAbility(monitorFragment.getDeviceId(), "OtherFunction/SupportTwoWayVoiceTalk")
                        > 0)) {

            // Full duplex, opening: value 1, the hang-up text, the hint showing 0 seconds, and a
            // message with what=1 posted after one second, which starts the counter in handler.
            if (isOpen) {
                talkButton.setBtnValue(1);
                talkButton.setBottomText(FunSDK.TS("TR_Click_To_Hang_Up"));
                // 显示等待提示
                talkHintView.setVisibility(View.VISIBLE);
                talkHintView.setText(FunSDK.TS("TR_Connecting") + " " + DateFormatter.formatSeconds(0));
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                talkButton.setBtnValue(0);
                talkButton.setBottomText(FunSDK.TS("TR_Click_To_Intercom"));
                // Clearing every pending message ends the one-second chain, so the counter stops
                // when talk closes.
                handler.removeCallbacksAndMessages(null);
                // 关闭等待提示显示
                talkHintView.setVisibility(View.GONE);
            }
        } else
            if (isOpen) {
                // Half duplex shows the wave image instead of a timer.
                talkButton.setBtnValue(1);
                talkButton.setBottomText(FunSDK.TS("TR_Intercoming"));
                talkWaveView.setVisibility(View.VISIBLE);
            } else {
                talkButton.setBtnValue(0);
                talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
                talkWaveView.setVisibility(View.GONE);
            }
    }

    // 监视录像开启或关闭时调用
    public void setMonitorRecording(boolean isRecord) {
        monitorFragment.setSingleWindowMode(isRecord);
    }

    // 设置监视设备
    public void setDeviceId(String devId) {
        this.deviceId = devId;
        // Also switches the monitor page to the new device; the deviceId field is updated even
        // though monitorFragment is never null here.
        if (this.monitorFragment != null) {
            this.monitorFragment.switchDevice(devId);
        }
    }

    public boolean isMonitorLive() {
        return this.monitorFragment.isLive();
    }

    public void onTabToggled(boolean isMonitorTab) {
        if (isMonitorTab) {
            if (alarmMsgFragment != null) {
                alarmMsgFragment.onPageHidden();
            }
        } else {
            if (playbackFragment != null) {
                playbackFragment.onTabSwitched();
            }
        }
    }

    public void setMonitorZoom(int num) {
        this.monitorFragment.setZoom(num);
    }

    public void setMonitorFlip(boolean isMirror) {
        this.monitorFragment.setFlip(isMirror);
    }

    public boolean isMonitorConnected() {
        // Gives the same answer as isMonitorLive; both read monitorFragment.isLive().
        return this.monitorFragment.isLive();
    }

    public void setMonitorSound(boolean hasSound) {
        this.monitorFragment.setSupportLight(hasSound);
    }

    public void refreshMonitor() {
        this.monitorFragment.refreshIfReady();
    }

    public void setMonitorSplit(int split) {
        this.monitorFragment.setFunctionSpanCount(split);
    }

    public void restartMonitor() {
        this.monitorFragment.refreshDeviceState();
    }

    public void releaseMonitor() {
        if (this.monitorFragment != null) {
            this.monitorFragment.stopTourPlayback();
        }
    }

    public void setMonitorDisplayMode(int mode) {
        this.monitorFragment.setDisplayMode(mode);
    }

    public void refreshMonitorLayout() {
        this.monitorFragment.refreshLayoutHeight();
    }

    public void setMonitorRepeat(boolean repeat) {
        this.monitorFragment.setRepeat(repeat);
    }

    public void setMonitorMute(boolean mute) {
        this.monitorFragment.setMute(mute);
    }

    public void resumeMonitor() {
        this.monitorFragment.refreshIfReady();
    }

    public void pausePlaybackFragment(boolean isLeftFragmentRun) {
        if (playbackFragment != null) {
            playbackFragment.pause();
        }
    }

    public void stopPlayback() {
        if (playbackFragment != null) {
            playbackFragment.stopPlay();
        }
    }

    public boolean isPlaybackTabSelected() {
        return viewPager.getCurrentItem() == playbackIndex;
    }

    public void refreshPlayback() {
        if (playbackFragment != null) {
            playbackFragment.reloadPlayBack();
        }
    }

    @Override
    public void onDeviceStateChanged(String devId, int chnId, boolean isOnline) {
        monitorFragment.onDeviceStateChanged(devId, chnId, isOnline);
    }

    public boolean isPlaybackRecording() {
        if (playbackFragment != null) {
            return playbackFragment.isRecording();
        }
        return false;
    }

    public void syncPlaybackDevice() {
        if (playbackFragment != null) {
            // Moves playback to DataCenter's current device but keeps the channel index that the
            // playback page already uses.
            playbackFragment.changeDevAndChannel(DataCenter.getInstance().getDeviceId(), playbackFragment.getChannelIndex());
        }
    }

    public void setPlaybackSound(boolean isNoSound) {
        if (playbackFragment != null) {
            playbackFragment.setMute(isNoSound);
        }
    }

    public void setPlaybackDates(String[] date, String[] devIds, int chnId) {
        if (playbackFragment != null) {
            playbackFragment.setRecordDates(date, devIds, chnId);
        }
    }

    /** The detect-track switch's value (0 off, 1 on) as the tour panel left it when it closed. */
    public int detectTrackValue;

    public void setDetectTrackValue(int value) {
        this.detectTrackValue = value;
    }

    // 事件监听器实现
    @Override
    public void onEvent(EventCenter.EventMessage eventMessage) {
        // Every event goes to the monitor page; onDestroy removes this listener from EventCenter.
        this.monitorFragment.onEvent(eventMessage);
    }

    // 根据文件类型查找回放或告警录像文件
    public H264_DVR_FILE_DATA findRecordFile(ChannelController item) {
        // A null item has no file.
        if (item == null)
            return null;
        boolean isPlayback;
        // Local files always count as playback. Any other item counts as playback only when its
        // record length is RECORD_LEN_NORMAL; every other length is looked up as an alarm
        // recording.
        if (item instanceof LocalFileItem) {
            isPlayback = true;
        } else {
            RecordTypes.RecordLength recordType = item.getRecordLength();
            isPlayback = (recordType == RecordTypes.RecordLength.RECORD_LEN_NORMAL);
        }
        if (isPlayback) {
            // Returns null when the fragment that would own the file has not been created yet.
            if (playbackFragment == null)
                return null;
            return playbackFragment.getCurrentFile();
        } else {
            if (alarmMsgFragment == null)
                return null;
            return alarmMsgFragment.getCurrentFileData();
        }
    }

    // 1s一次的回调
    public Handler handler = new Handler() {
        // msg.what carries the elapsed seconds. Each message writes the hint, then posts what+1
        // one second later: the first message (what=1) shows formatSeconds(1), the next shows
        // formatSeconds(2), and so on until updateIntercomButton(false) or onDestroy removes the
        // messages. The no-argument Handler binds to the looper of the thread that creates the
        // fragment.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            talkHintView.setText(FunSDK.TS("TR_Connecting") + " " + DateFormatter.formatSeconds(msg.what));
            handler.sendEmptyMessageDelayed(msg.what + 1, 1000);
        }
    };

    @Override
    public void onPtzControl(int type, boolean isPreview) {
        this.monitorFragment.onPtzControl(type,isPreview);
    }

    public void initViews() {
        // Looked up only once, so a second call reuses the same pager.
        if (this.viewPager == null) {
            this.viewPager = (MyViewPager) rootView.findViewById(R.id.viewPager);
        }

        this.deviceId = ScreenUtils.isEmpty(this.deviceId) ? DataCenter.getInstance().getDeviceId() : this.deviceId;
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(this.deviceId);
        if (devInfo != null) {
            this.isOnline = devInfo.isOnline;
        }
        // The list is rebuilt from scratch, so calling this again does not add the monitor page
        // twice.
        this.fragmentList.clear();
        if (this.isOnline) {
            this.fragmentList.add(this.monitorFragment);
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
            // Only this method moves playback and alarm to 0 and 1 when there is no monitor
            // page. The cloud callback sets monitorIndex to -1 again but does not move the others.
            monitorIndex = -1;
            playbackIndex = 0;
            alarmMsgIndex = 1;
        }
        // On the logged-out path, initPlaybackTab has already added the playback page by the time
        // setAdapter runs at the end. On the logged-in path the pages arrive later through the
        // cloud callback and notifyDataSetChanged.
        if (pagerAdapter == null) {
            pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return fragmentList.size();
                }

                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }
            };
        }
        monitorTab = (TextView) rootView.findViewById(R.id.tv_monitor);
        playbackTab = (TextView) rootView.findViewById(R.id.tv_playback);
        alarmMsgTab = (TextView) rootView.findViewById(R.id.tv_alarm_msg);
        monitorLine = rootView.findViewById(R.id.monitor_line);
        playbackLine = rootView.findViewById(R.id.playback_line);
        alarmMsgLine = rootView.findViewById(R.id.alarm_msg_line);
        // At start only the monitor underline stays visible, matching the 17sp black monitor tab
        // set just below.
        playbackLine.setVisibility(View.GONE);
        alarmMsgLine.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(this);
        monitorTab.setOnClickListener(this);
        playbackTab.setOnClickListener(this);
        alarmMsgTab.setOnClickListener(this);
        monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        monitorTab.setTextColor(Color.BLACK);
        playbackTab.setTextColor(Color.GRAY);
        alarmMsgTab.setTextColor(Color.GRAY);

        bottomBgLayout = (RelativeLayout) rootView.findViewById(R.id.ll_bottom_bg);
        functionLayout = (LinearLayout) rootView.findViewById(R.id.ll_function_view);
        intercomView = rootView.findViewById(R.id.fragment_monitor_intercom);
        lightLayout = (ViewGroup) rootView.findViewById(R.id.fragment_monitor_light);
        pipLayout = rootView.findViewById(R.id.monitor_pip_layout);

        // These three init calls must come before the listener setup below, which uses talkButton
        // and the sensor items they find.
        initIntercomView();

        initSensorViews();

        initSpeedViews();

        if (touchListener != null) {
            talkButton.setOnTouchListener(touchListener);
        }
        // 向下滑动关闭功能区
        functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A downward drag moves the panel with the finger through a zero-length fill-after
                // animation. An upward drag pins it at 0, so the panel cannot be pulled above its
                // place. For example, down at y=100 and a move to y=160 gives translateY=60, and
                // the panel is drawn 60px lower.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveY = event.getY();
                    translateY = moveY - startY;
                    if (translateY > 0) {
                        TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, translateY, translateY);
                        moveAnimation.setFillAfter(true);
                        functionLayout.startAnimation(moveAnimation);
                    } else {
                        TranslateAnimation moveAnimation = new TranslateAnimation(0, 0, 0, 0);
                        moveAnimation.setFillAfter(true);
                        functionLayout.startAnimation(moveAnimation);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release after a downward drag the panel slides out from where the finger
                    // left it; returning true keeps the later events of the gesture coming to this
                    // listener.
                    if (translateY > 0) {
                        hideFunctionPanel();
                    }
                }
                return true;
            }
        });

        this.nearSensorItem.setOnClickListener(v -> onSensorNearClick(v));
        this.farSensorItem.setOnClickListener(v -> onSensorFarClick(v));
        this.closeSensorItem.setOnClickListener(v -> onSensorCloseClick(v));

        // While the monitor area reports scrolling, pager swipes are turned off so the two do not
        // fight over the gesture.
        this.monitorFragment.setOnScrollListener(isScroll -> setPagerScrollEnabled(isScroll));
        this.monitorFragment.setTourCallback(this.tourListener);
        // refreshMonitor runs before initPlaybackTab, and the adapter is set only after
        // initPlaybackTab has added the logged-out playback page.
        refreshMonitor();
        initPlaybackTab();
        viewPager.setAdapter(pagerAdapter);
    }

    // 监视区域滑动时，关闭viewpager左右滑动功能
    private void setPagerScrollEnabled(boolean isScroll) {
        // setScrollDisabled takes the opposite sense of isScroll.
        viewPager.setScrollDisabled(!isScroll);
    }

    // 初始化对讲区域
    public final void initIntercomView() {
        // Attaches a touch listener set before the views existed.
        this.talkButton = (ButtonCheck) intercomView.findViewById(R.id.monitor_talk);
        if (touchListener != null) {
            talkButton.setOnTouchListener(touchListener);
        }
        talkWaveView = (ImageView) intercomView.findViewById(R.id.monitor_talk_wave);
        talkHintView = (TextView) intercomView.findViewById(R.id.monitor_talk_hint);
        // Loads the wave drawable into its view through ImageLoader, using the fragment's
        // activity.
        ImageLoader.with(activity)
                .load(R.drawable.monitor_talk_wave)
                .into(talkWaveView);
    }

    // 初始化PIP传感器区域
    public final void initSensorViews() {
        nearSensorItem = (ListSelectItem) rootView.findViewById(R.id.lsi_pip_sensor_near);
        farSensorItem = (ListSelectItem) rootView.findViewById(R.id.lsi_pip_sensor_far);
        closeSensorItem = (ListSelectItem) rootView.findViewById(R.id.lsi_pip_sensor_close);
    }

    // 初始化倍速区域
    public final void initSpeedViews() {
        speedLayout = rootView.findViewById(R.id.playback_speed_layout);
        speedTitleView = (TextView) rootView.findViewById(R.id.tv_speed_title);
        speedNegative4xView = (TextView) rootView.findViewById(R.id.tv_speed_negative_4x);
        speedNegative2xView = (TextView) rootView.findViewById(R.id.tv_speed_negative_2x);
        speed1xView = (TextView) rootView.findViewById(R.id.tv_speed_1x);
        speed2xView = (TextView) rootView.findViewById(R.id.tv_speed_2x);
        speed4xView = (TextView) rootView.findViewById(R.id.tv_speed_4x);
        // The title joins two FunSDK texts with a slash.
        speedTitleView.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play"));

        // The five views map to speed indexes -2, -1, 0, 1 and 2, from left to right.
        speedNegative4xView.setOnClickListener(v -> onSpeedNegative4xClick(v));
        speedNegative2xView.setOnClickListener(v -> onSpeedNegative2xClick(v));
        speed1xView.setOnClickListener(v -> onSpeed1xClick(v));
        speed2xView.setOnClickListener(v -> onSpeed2xClick(v));
        speed4xView.setOnClickListener(v -> onSpeed4xClick(v));

    }

    // 初始化各页签
    public void initPlaybackTab() {
        // Same device and online lookup as initViews, so this method also works when called on its
        // own.
        this.deviceId = ScreenUtils.isEmpty(this.deviceId) ? DataCenter.getInstance().getDeviceId() : this.deviceId;
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(this.deviceId);
        if (devInfo != null) {
            this.isOnline = devInfo.isOnline;
        }

        // Logged in: the pages depend on the cloud query. Logged out: the else branch adds a
        // playback page without cloud.
        if (DataCenter.getInstance().isAccountLogin(getContext())) {
            // The first query passes true and no callback; only the second query, with false,
            // builds the pages.
            CloudManager.getInstance().queryCloudAbility(getContext(), DataCenter.getInstance().getDeviceId(), true, null);
            // A one-element array so the anonymous callback can change it; it allows the delayed
            // playback refresh to be scheduled at most once, even if onSuccess runs again.
            final int[] playOnce = {0};
            CloudManager.getInstance().queryCloudAbility(getContext(), DataCenter.getInstance().getDeviceId(), false, new CloudDataCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> mapData) {
                    boolean hasLocalStorage = DataCenter.getInstance().hasPermissionBuyCloud(DataCenter.getInstance().getDeviceId());
                    boolean hasCloud = DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getDeviceId());
                    boolean isSupportCloud = false;
                    // Cloud support is read only when the key is present, otherwise it stays
                    // false; the cast expects a Boolean in the map.
                    if (mapData.containsKey("xmc.css.vid.support")) {
                        isSupportCloud = (boolean) mapData.get("xmc.css.vid.support");
                    }
                    int cloudType = CloudManager.getInstance().getCloudType(mapData);
                    // Cloud video is offered only when the map says it is supported and the user
                    // may view cloud video.
                    isSupportCloud = isSupportCloud && hasCloud;
                    // Rebuilt from scratch so a repeated callback does not duplicate pages. When
                    // the device is offline only monitorIndex changes here; the other two indexes
                    // keep the values initViews gave them.
                    fragmentList.clear();
                    if (isOnline) {
                        fragmentList.add(monitorFragment);
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
                    } else {
                        rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
                        monitorIndex = -1;
                    }
                    // An existing playback fragment is reused, so its arguments keep the cloud
                    // flags from the first creation.
                    if (playbackFragment == null) {
                        playbackFragment = createPlaybackFragment(isSupportCloud, cloudType == 1, hasLocalStorage);
                    }
                    fragmentList.add(playbackFragment);
                    rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);

                    if (DataCenter.getInstance().isAccountLogin(MonitorBottomFragment.this.getContext())
                            && DataCenter.getInstance().isAlarmMsgEnabled(DataCenter.getInstance().getDeviceId())) {
                        // The alarm page needs a login and alarm messages enabled for the current
                        // device.
                        if (alarmMsgFragment == null) {
                            alarmMsgFragment = new MonitorBottomAlarmMsgFragment();
                        }
                        alarmMsgFragment.setDevIdAndRefresh(DataCenter.getInstance().getDeviceId());
                        if (MonitorBottomFragment.this.getArguments() != null) {
                            alarmMsgFragment.setAlarmTime(MonitorBottomFragment.this.getArguments().getString("alarmTime"));
                            // The "isToAlarmMsg" flag becomes a pending jump on the alarm page;
                            // the field is then reset and read again from the bundle further down.
                            alarmMsgSelected = MonitorBottomFragment.this.getArguments().getBoolean("isToAlarmMsg", false);
                            alarmMsgFragment.setPendingAlarmJump(alarmMsgSelected);
                            alarmMsgSelected = false;
                        }
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.VISIBLE);
                        fragmentList.add(alarmMsgFragment);
                        // Uses alarmMsgIndex as the off-screen limit: 2 when online, which keeps
                        // all three pages alive, and 1 when offline.
                        viewPager.setOffscreenPageLimit(alarmMsgIndex);
                    } else {
                        rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
                        // With no alarm page the index becomes -1, so isAlarmTabSelected returns
                        // false and onPageSelected has no alarm branch that can match.
                        alarmMsgIndex = -1;
                    }
                    // initViews normally builds the adapter before this callback, so the usual
                    // path is notifyDataSetChanged.
                    if (pagerAdapter == null) {
                        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                            @Override
                            public int getCount() {
                                return fragmentList.size();
                            }

                            @Override
                            public Fragment getItem(int position) {
                                return fragmentList.get(position);
                            }
                        };
                        viewPager.setAdapter(pagerAdapter);
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    Bundle bundle = MonitorBottomFragment.this.getArguments();
                    if (bundle != null) {

                        final boolean isToPlayBack = bundle.getBoolean("isToPlayBack");
                        if (isToPlayBack && playbackFragment != null) {
                            // When playback sits at a nonzero position, the page is selected after
                            // 500ms. At position 0 (device offline) it is already the current
                            // page, so the tab is refreshed directly after 1000ms, and only on the
                            // first callback.
                            if (playbackIndex != 0) {
                                new android.os.Handler(Looper.myLooper()).postDelayed(() -> selectPlaybackPage(), 500L);
                            } else {
                                if (playOnce[0] == 0) {
                                    playOnce[0]++;
                                    new android.os.Handler().postDelayed(() -> refreshPlaybackPage(), 1000);
                                }
                            }
                        }

                        // Jumps to the alarm page after 500ms when asked and when that page
                        // exists.
                        alarmMsgSelected = bundle.getBoolean("isToAlarmMsg");
                        if (alarmMsgSelected && alarmMsgFragment != null) {
                            new android.os.Handler(Looper.myLooper()).postDelayed(() -> selectAlarmPage(), 500L);
                        }
                    }

                }

                private void selectPlaybackPage() {
                    viewPager.setCurrentItem(playbackIndex);
                }

                private void refreshPlaybackPage() {
                    refreshPlaybackTab();
                }

                private void selectAlarmPage() {
                    viewPager.setCurrentItem(alarmMsgIndex);
                }
            });
        } else {
            // Logged out: playback has no cloud flags and there is no alarm page. The list is not
            // cleared here, so playback follows the monitor page that initViews added, e.g. online
            // gives [monitor, playback] at 0 and 1.
            playbackFragment = createPlaybackFragment(false, false, false);
            fragmentList.add(playbackFragment);
            rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
            alarmMsgIndex = -1;
        }
    }

    // 包装回放界面的创建
    public final PlayBackFragment createPlaybackFragment(boolean isSupportCloud, boolean is5kCloud, boolean hasLocalStorage) {
        // Copies "dateTimeStr", "isCloud" and "isPlayAsSoon" from this fragment's arguments when
        // present. It then adds DataCenter's device, channel and permissions, and stores is5kCloud
        // as "isNormalCloud" and hasLocalStorage as "canBuyCloud".
        PlayBackFragment playbackFragment = new PlayBackFragment();
        Bundle playbackBundle = new Bundle();
        Bundle bundle = getArguments();
        if (bundle != null) {
            playbackBundle.putString("dateTimeStr", bundle.getString("dateTimeStr"));
            playbackBundle.putBoolean("isCloud", bundle.getBoolean("isCloud", false));
            playbackBundle.putBoolean("isPlayAsSoon", bundle.getBoolean("isPlayAsSoon", false));
        }
        playbackBundle.putString("devId", DataCenter.getInstance().getDeviceId());
        playbackBundle.putInt("chnId", DataCenter.getInstance().getChannelId());
        playbackBundle.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasPermissionLocalStorage(DataCenter.getInstance().getDeviceId()));
        playbackBundle.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getDeviceId()));
        playbackBundle.putBoolean("isOnline", isOnline);
        playbackBundle.putBoolean("isSupportCloud", isSupportCloud);
        playbackBundle.putBoolean("isNormalCloud", is5kCloud);
        playbackBundle.putBoolean("canBuyCloud", hasLocalStorage);
        playbackFragment.setArguments(playbackBundle);
        return playbackFragment;
    }

    // 刷新回放界面
    public final void refreshPlaybackTab() {
        // Same styling pattern as onPageSelected, with the playback tab highlighted.
        monitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        playbackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        alarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        monitorTab.setTextColor(Color.GRAY);
        playbackTab.setTextColor(Color.BLACK);
        alarmMsgTab.setTextColor(Color.GRAY);
        monitorLine.setVisibility(View.GONE);
        playbackLine.setVisibility(View.VISIBLE);
        alarmMsgLine.setVisibility(View.GONE);
        alarmMsgSelected = false;
        if (playbackFragment != null) {
            // Reloads playback for DataCenter's current device and channel before onTabShown; the
            // tab-state call reaches MonitorActivity hosts only.
            playbackFragment.changeDevAndChannel(DataCenter.getInstance().getDeviceId(), DataCenter.getInstance().getChannelId());
            playbackFragment.onTabShown();
            if (getActivity() != null && getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).updatePlaybackTabState(false);
            }
        }
        // Runs even when the playback fragment is still null, so controller must be set.
        controller.onTabSelected();
    }

    // 刷新告警消息界面
    public void refreshAlarmMsg() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.loadAlarmData();
        }
    }

    // 刷新告警消息列表
    public void refreshAlarmMsgList() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.loadAlarmData();
        }
    }

    // 重置告警消息
    public void resetAlarmMsg() {
        if (alarmMsgFragment != null) {
            alarmMsgFragment.reset();
        }
    }

    // 将控制器的播放信息同步给告警消息界面
    public void updateAlarmMsgPlayInfo() {
        if (alarmMsgFragment != null) {
            // Passes the controller's current play info to the alarm page.
            alarmMsgFragment.updatePlayInfo(controller.getPlayInfo());
        }
    }

    public void showFunctionPanel(boolean isShow) {
        // Returns before initViews has found the panel.
        if (functionLayout == null)
            return;
        // Clears the monitor's state on both show and hide.
        resetMonitorFragment();
        if (isShow) {
            functionLayout.setVisibility(View.VISIBLE);
            // Only the intercom area is shown; the light and lens areas are hidden.
            intercomView.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.GONE);
            pipLayout.setVisibility(View.GONE);
            monitorFragment.hideSubPanels();
            slideInView(functionLayout);
            return;
        }
        // hideAllPanels slides the panel out and hides the monitor's sub-panels.
        hideAllPanels();
    }

    public void hideAllPanels() {
        hideFunctionPanel();
        monitorFragment.hideSubPanels();
    }

    public void slideInView(View view) {
        translateY = 0;
        // Slides the view up from one root height below into place over 500ms; translateY is reset
        // so a later hide starts from 0.
        TranslateAnimation animation = new TranslateAnimation(0, 0, rootView.getHeight(), 0);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    public void showIntercomPanel(boolean isShow) {
        if (functionLayout == null)
            return;
        // Shows the light area with the intercom hidden, and tells the controller the light panel
        // opened; updateLayout runs for both show and hide.
        if (isShow) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            lightLayout.setVisibility(View.VISIBLE);
            pipLayout.setVisibility(View.GONE);
            monitorFragment.hideSubPanels();
            controller.onLightPanelShown(lightLayout, true);
            slideInView(functionLayout);
        } else {
            hideAllPanels();
        }
        controller.updateLayout();
    }

    public void showPipPanel(boolean isShow) {
        if (functionLayout == null)
            return;
        if (isShow) {
            functionLayout.setVisibility(View.VISIBLE);
            intercomView.setVisibility(View.GONE);
            lightLayout.setVisibility(View.GONE);
            pipLayout.setVisibility(View.VISIBLE);
            // Shows only the lens-sensor area; the monitor's sub-panels are hidden first.
            monitorFragment.hideSubPanels();
            slideInView(functionLayout);
        } else {
            hideAllPanels();
        }
    }

    public void showSpeedPanel(boolean isShow) {
        if (functionLayout == null)
            return;
        if (isShow) {
            functionLayout.setVisibility(View.VISIBLE);
            // Does not hide the other areas. Before sliding in, it highlights the controller's
            // current speed.
            speedLayout.setVisibility(View.VISIBLE);
            monitorFragment.hideSubPanels();
            updateSpeedSelection(this.controller.getPlaySpeed());
            slideInView(functionLayout);
        } else {
            hideAllPanels();
        }
    }

    public void hideFunctionPanel() {
        // Returns when the panel is not built or not visible, so a second hide does nothing.
        if (rootView == null || functionLayout.getVisibility() != View.VISIBLE)
            return;
        TranslateAnimation animation = new TranslateAnimation(0, 0, translateY, rootView.getHeight());
        // The duration is proportional to the distance left: root height 1000 and translateY 400
        // gives |1000-400|*500/1000 = 300ms, and translateY 0 gives the full 500ms.
        animation.setDuration((long) (Math.abs(rootView.getHeight() - translateY) * 500 / rootView.getHeight()));
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // Only after the animation ends are all areas hidden; the controller hears that
                // the light panel closed only if it was open, and then updateLayout runs.
                functionLayout.setVisibility(View.GONE);
                intercomView.setVisibility(View.GONE);
                if (lightLayout.getVisibility() == View.VISIBLE) {
                    controller.onLightPanelShown(lightLayout, false);
                    lightLayout.setVisibility(View.GONE);
                }
                pipLayout.setVisibility(View.GONE);
                if (speedLayout.getVisibility() == View.VISIBLE) {
                    speedLayout.setVisibility(View.GONE);
                }
                controller.updateLayout();
            }
        });
        functionLayout.startAnimation(animation);
    }

    public void updateTalkButton() {
        if (talkButton == null) {
            return;
        }
        // Same capability test as updateIntercomButton; full duplex gets the call-style
        // backgrounds and text.
        if (DeviceCapabilityHelper.isFullDuplexTalk(getContext(),
                monitorFragment.getDeviceId(), DeviceCapabilityHelper.isTwoWayTalkType(DataCenter.getInstance().getDeviceType(monitorFragment.getDeviceId()))
                        || FunSDK.GetDevAbility(monitorFragment.getDeviceId(), "OtherFunction/SupportTwoWayVoiceTalk")
                        > 0)) {
            talkButton.setBottomText(FunSDK.TS("TR_Click_To_Intercom"));
            talkButton.setNormalBg(R.drawable.live_btn_call);
            talkButton.setSelectedBg(R.drawable.live_btn_call_pre);
        } else {
            talkButton.setBottomText(FunSDK.TS("monitor_intercom"));
            talkButton.setNormalBg(R.drawable.talk);
            talkButton.setSelectedBg(R.drawable.talk_pressed);
        }
        // INVISIBLE keeps the button's space while the monitor is not live.
        talkButton.setVisibility(monitorFragment.isLive() ? View.VISIBLE : View.INVISIBLE);
    }

    private void onSpeedNegative4xClick(View v) {
        // A click on the speed that is already selected does nothing; otherwise the highlight
        // moves first and then the controller gets the new index.
        if (!speedNegative4xView.isSelected()) {
            final int speedIndex = -2;
            updateSpeedSelection(speedIndex);
            this.controller.setPlaySpeed(speedIndex);
        }
    }

    private void onSpeedNegative2xClick(View v) {
        if (!this.speedNegative2xView.isSelected()) {
            final int speedIndex = -1;
            updateSpeedSelection(speedIndex);
            this.controller.setPlaySpeed(speedIndex);
        }
    }

    private void onSpeed1xClick(View v) {
        if (!this.speed1xView.isSelected()) {
            final int speedIndex = 0;
            updateSpeedSelection(speedIndex);
            this.controller.setPlaySpeed(speedIndex);
        }
    }

    private void onSpeed2xClick(View v) {
        if (!speed2xView.isSelected()) {
            final int speedIndex = 1;
            updateSpeedSelection(speedIndex);
            this.controller.setPlaySpeed(speedIndex);
        }
    }

    private void onSpeed4xClick(View v) {
        if (!speed4xView.isSelected()) {
            final int speedIndex = 2;
            updateSpeedSelection(speedIndex);
            this.controller.setPlaySpeed(speedIndex);
        }
    }

    public final void updateSpeedSelection(int speedIndex) {
        // Exactly one view is selected for indexes -2 to 2; any other value leaves the current
        // selection as it is.
        if (speedIndex == -2) {
            speedNegative4xView.setSelected(true);
            speedNegative2xView.setSelected(false);
            speed1xView.setSelected(false);
            speed2xView.setSelected(false);
            speed4xView.setSelected(false);
        } else if (speedIndex == -1) {
            speedNegative4xView.setSelected(false);
            speedNegative2xView.setSelected(true);
            speed1xView.setSelected(false);
            speed2xView.setSelected(false);
            speed4xView.setSelected(false);
        } else if (speedIndex == 0) {
            speedNegative4xView.setSelected(false);
            speedNegative2xView.setSelected(false);
            speed1xView.setSelected(true);
            speed2xView.setSelected(false);
            speed4xView.setSelected(false);
        } else if (speedIndex == 1) {
            speedNegative4xView.setSelected(false);
            speedNegative2xView.setSelected(false);
            speed1xView.setSelected(false);
            speed2xView.setSelected(true);
            speed4xView.setSelected(false);
        } else if (speedIndex == 2) {
            speedNegative4xView.setSelected(false);
            speedNegative2xView.setSelected(false);
            speed1xView.setSelected(false);
            speed2xView.setSelected(false);
            speed4xView.setSelected(true);
        }
    }

    private void onSensorNearClick(View v) {
        // The near item counts as selected when its right value is 1. Choosing it marks near 1 and
        // far 0, then asks the controller for sensor 0; a repeat click sends nothing.
        boolean isSelected = (nearSensorItem.getRightValue() == 1) ? true : false;
        if (!isSelected) {
            nearSensorItem.setRightImage(1);
            farSensorItem.setRightImage(0);
            controller.switchSensor(0);
        }
    }

    private void onSensorFarClick(View v) {
        // Mirror of the near click: far gets 1, and the controller gets sensor 1.
        boolean isSelected = (farSensorItem.getRightValue() == 1) ? true : false;
        if (!isSelected) {
            nearSensorItem.setRightImage(0);
            farSensorItem.setRightImage(1);
            controller.switchSensor(1);
        }
    }

    private void onSensorCloseClick(View v) {
        // Sends -1 and leaves both item images unchanged.
        controller.switchSensor(-1);
    }

    public void setSensorSelection(int isNearIndex) {
        // A negative index or missing views leave the items as they are; 0 selects near and any
        // positive value selects far.
        if (nearSensorItem == null || farSensorItem == null || isNearIndex < 0) {
            return;
        }
        if (isNearIndex == 0) {
            nearSensorItem.setRightImage(1);
            farSensorItem.setRightImage(0);
        } else {
            nearSensorItem.setRightImage(0);
            farSensorItem.setRightImage(1);
        }
    }

    /**
     * Called once, after openPlaybackFromIntent has given the playback page its new arguments.
     */
    public static interface MonitorSwitchListener {
        void onReady();
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        // A null listener is ignored, so the previous one stays.
        if (touchListener != null) {
            this.touchListener = touchListener;
        }
    }

    public void openPlaybackFromIntent(Intent intent, MonitorSwitchListener listener) {

        // 接收其他界面发送至此的Intent
        this.switchListener = listener;
        // Needs playbackFragment to exist, since the callback sets its arguments without a null
        // check.
        CloudManager.getInstance().queryCloudAbility(getContext(), DataCenter.getInstance().getDeviceId(), false, new CloudDataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> mapData) {
                // switchListener is cleared after the first run, so later callbacks do nothing.
                if (switchListener != null) {

                    boolean hasLocalStorage = DataCenter.getInstance().hasPermissionBuyCloud(DataCenter.getInstance().getDeviceId());
                    boolean hasCloud = DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getDeviceId());
                    boolean isSupportCloud = false;
                    if (mapData.containsKey("xmc.css.vid.support")) {
                        isSupportCloud = (boolean) mapData.get("xmc.css.vid.support");
                    }
                    // Unlike initPlaybackTab, the cloud type is read for DataCenter's current
                    // channel. Type 1 is stored as "isNormalCloud", and "canBuyCloud" also
                    // requires CloudManager.canBuyCloud on the map.
                    int cloudType = CloudManager.getInstance().getChannelCloudType(mapData, DataCenter.getInstance().getChannelId());
                    boolean canBuyCloud = cloudType == 1;
                    isSupportCloud = isSupportCloud && hasCloud;
                    hasLocalStorage = hasLocalStorage && CloudManager.getInstance().canBuyCloud(mapData);
                    Bundle playbackBundle = new Bundle();
                    playbackBundle.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
                    playbackBundle.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
                    playbackBundle.putBoolean("isPlayAsSoon", intent.getBooleanExtra("isPlayAsSoon", false));

                    // Falls back to channel 0 when the intent carries no "chnId".
                    int chnId = intent.getIntExtra("chnId", 0);
                    playbackBundle.putString("devId", DataCenter.getInstance().getDeviceId());
                    playbackBundle.putInt("chnId", chnId);

                    playbackBundle.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasPermissionLocalStorage(DataCenter.getInstance().getDeviceId()));
                    playbackBundle.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getDeviceId()));

                    playbackBundle.putBoolean("isOnline", isOnline);
                    playbackBundle.putBoolean("isSupportCloud", isSupportCloud);
                    playbackBundle.putBoolean("isNormalCloud",canBuyCloud);// 是否是普通云存储
                    playbackBundle.putBoolean("canBuyCloud", hasLocalStorage);// 是否可以购买云存储
                    playbackBundle.putBoolean("isNVR", false);
                    playbackFragment.setArguments(playbackBundle);
                    // The playback page reloads from the new bundle before the caller is told it
                    // is ready.
                    playbackFragment.reloadArguments(true);
                    switchListener.onReady();
                    switchListener = null;
                }
            }

        });

    }

    // 以下为监视界面同步底部功能区状态的入口

    public void setTalkTouchListener(View.OnTouchListener touchListener) {
        setTouchListener(touchListener);
        // Once the views exist the talk button takes the listener at once.
        if (talkButton != null && this.touchListener != null) {
            talkButton.setOnTouchListener(this.touchListener);
        }
    }

    public void setDevId(String devId) {
        // The monitor-facing methods from here down are thin aliases that delegate to the methods
        // above.
        setDeviceId(devId);
    }

    public void setTalkViewState(boolean isOpen) {
        updateIntercomButton(isOpen);
    }

    public void resetTalkView() {
        updateIntercomButton(false);
    }

    public void setTalkEnabled(boolean enabled) {
        if (talkButton != null) {
            talkButton.setEnabled(enabled);
        }
    }

    public void setTalkVisible(boolean visible) {
        if (talkButton != null) {
            // Uses GONE, while updateTalkButton uses INVISIBLE for a monitor that is not live.
            talkButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isTwoWayTalkOn() {
        return isTalkOpen();
    }

    public void setTwoWayTalkOn(boolean isOpen) {
        updateIntercomButton(isOpen);
    }

    public void stopPlaybackFragment() {
        stopPlayback();
    }

    public boolean isVoiceTalkOn() {
        return isTalkOpen();
    }

    // 对讲面板
    public void setIntercom(boolean isShow) {
        showFunctionPanel(isShow);
    }

    // 灯光面板
    public void setLightOn(boolean isShow) {
        // Shows the light area through showIntercomPanel.
        showIntercomPanel(isShow);
    }

    public boolean isPanelShown() {
        return functionLayout != null && functionLayout.getVisibility() == View.VISIBLE;
    }

    public void showPanel(boolean isShow) {
        showFunctionPanel(isShow);
    }

    public boolean isPlaySpeedOn() {
        return isSpeedLayoutVisible();
    }

    // PIP传感器(多目镜头)选择面板
    public boolean isExtraShowing() {
        return isPipVisible();
    }

    public void setExtraShowing(boolean isShow) {
        showPipPanel(isShow);
    }

    public void setExtraControlsVisible(boolean isShow) {
        showPipPanel(isShow);
    }

    public void showSensorPtz(boolean isShow) {
        showPipPanel(isShow);
    }

    public void showMultiLensSensorPtz(boolean isShow) {
        showPipPanel(isShow);
    }

    public void selectExtraIndex(int index) {
        setSensorSelection(index);
    }

    public void setSelectedLens(int index) {
        setSensorSelection(index);
    }

    public boolean isPlayback() {
        return isPlaybackTabSelected();
    }

    public boolean isPtzPanelEnabled() {
        return monitorFragment.isFunctionEnabled();
    }

    public void onEnterFullScreen() {
        // Going full screen hides the function panel and the monitor's sub-panels.
        hideAllPanels();
    }

    // 功能按钮(按类型)的选中状态
    public void refreshButtons(int itemType) {
        monitorFragment.enableSingleWindowItem(itemType);
    }

    public void updateState(int itemType, boolean selected) {
        // These four setters each forward the same pair to monitorFragment.setItemSelected.
        monitorFragment.setItemSelected(itemType, selected);
    }

    public void setButtonState(int itemType, boolean selected) {
        monitorFragment.setItemSelected(itemType, selected);
    }

    public void updateMode(int itemType, boolean selected) {
        monitorFragment.setItemSelected(itemType, selected);
    }

    public void updatePipState(int itemType, boolean selected) {
        monitorFragment.setItemSelected(itemType, selected);
    }

    public void setSplitButtonVisible(boolean visible) {
        monitorFragment.setSplitItemVisible(visible);
    }

    public void setPipButtonVisible(boolean visible) {
        monitorFragment.setPipItemVisible(visible);
    }

    public void setRecordVisible(boolean visible) {
        monitorFragment.setRecordItemVisible(visible);
    }

    public void setSplitWndType(int splitWndType) {
        setMonitorWindow(splitWndType);
    }

    public void refreshFunctions() {
        monitorFragment.refreshFunctionItems();
    }

    public void refreshDeviceInfo() {
        // Re-reads device state through restartMonitor.
        restartMonitor();
    }

    public void setControlsExpanded(boolean isExpanded) {
        // Collapsing hides the panels; expanding does nothing here.
        if (!isExpanded) {
            hideAllPanels();
        }
    }

    public void resetState() {
        // Panels are hidden before the talk state and button are reset.
        hideAllPanels();
        resetIntercom();
    }

    public void refreshUi() {
        refreshPlaybackTab();
    }

    public void toPlayback(Intent intent, MonitorSwitchListener listener) {
        openPlaybackFromIntent(intent, listener);
    }

    public void updateAlarmMsgFilter() {
        // Clears the alarm page before reloading its list.
        resetAlarmMsg();
        refreshAlarmMsgList();
    }

    // 当前窗口正在播放的录像文件
    public H264_DVR_FILE_DATA getPlayingFile(BasePlayer player) {
        // Players that are ChannelController items are looked up by record length in
        // findRecordFile.
        if (player instanceof ChannelController) {
            return findRecordFile((ChannelController) player);
        }
        // A live window plays the playback page's file while the playback tab is shown.
        if (isPlaybackTabSelected() && playbackFragment != null) {
            return playbackFragment.getCurrentFile();
        }
        return null;
    }

    @Override
    public void onCloudServiceClick(String type, boolean isToSetting) {
        Intent intent = null;
        // The target activity depends only on ScreenUtils.isNewCloudWeb.
        if (ScreenUtils.isNewCloudWeb()) {
            intent = new Intent(getActivity(), CloudWebActivity.class);
        } else {
            intent = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        startActivity(intent);
    }

    /** Told once the fragment's monitor page is built and its controls can be used. */
    public interface OnPlayerReadyListener {
        void onPlayerReady(boolean ready);
    }

    /**
     * Told once its view is built, either in createContentView or right away when set later.
     */
    public OnPlayerReadyListener playerReadyListener;

    /** Whether the bottom panels start expanded. */
    public boolean panelExpanded;

    public void setOnPlayerReadyListener(OnPlayerReadyListener listener) {
        this.playerReadyListener = listener;
        // A fragment already built tells the new listener at once.
        if (listener != null && rootView != null) {
            listener.onPlayerReady(true);
        }
    }

    public void setPanelExpanded(boolean expanded) {
        // The flag is only stored; collapsing also hides the panels when the view exists, and
        // expanding opens nothing.
        this.panelExpanded = expanded;
        if (!expanded && rootView != null) {
            hideAllPanels();
        }
    }

    /** The light panel (with its switch) is open. */
    public boolean isCheckBoxOn() {
        return isLightVisible();
    }

    /** The scale (lens) items follow the device's abilities again. */
    public void refreshScaleViews() {
        refreshFunctions();
    }

    /** The lens (scale) selection panel shows or goes. */
    public void setScaleViewShown(boolean shown) {
        showPipPanel(shown);
    }

    /** The lens (scale) item of the function list shows or goes. */
    public void setScaleButtonShown(boolean shown) {
        setPipButtonVisible(shown);
    }

    /** The recordings being downloaded. */
    public void showDownload() {
        // Opens nothing while the fragment is not attached to an activity.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), DownloadTaskActivity.class));
        }
    }
}
