/*
 * Runs the bottom half of a device screen: a pager of live view, playback and alarm-message pages
 * with their tab labels, plus a slide-up panel that shows the talk button, a light control or the
 * playback speed choices. The page list is built twice. First initViews lays it out from the
 * device's online flag, then loadDeviceInfo rebuilds it when CloudManager returns cloud info; that
 * second build creates the playback and alarm fragments and can move the pager to a page the
 * arguments ask for. monitorPageIndex, playbackPageIndex and alarmPageIndex record where each page
 * sits, with -1 for a page that is absent, and onPageSelected and onClick compare against them.
 * Most public methods forward to the embedded WbsMonitorFragment, the playback fragment or the
 * alarm fragment, while user choices such as speed, zoom and tab changes go to the presenter.
 */
package com.sydevia.activity.wbs.view;

import am.ChannelController;
import am.LocalFileItem;
import am.RecordTypes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import androidx.viewpager.widget.ViewPager;

import imageloader.ImageLoader;

import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.widget.MyViewPager;

import gg.MonitorJumpListener;

import util.PreferenceHelper;
import org.apache.commons.lang3.StringUtils;

import app.config.AbilityChecker;

import event.EventCenter;

import cloud.CloudDataCallback;
import cloud.CloudManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tg.DeviceEventListener;
import monitor.MonitorController;
import monitor.MonitorView;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Implements the live-view, pager, PTZ and event listener interfaces so the host can feed it
 * callbacks; the device, channel, PTZ, detect-track and event callbacks near the end are passed on
 * to monitorFragment unchanged.
 */
public class WbsMonitorBottomFragment extends BaseFragment implements MonitorView, View.OnClickListener, ButtonCheck.ButtonCheckListener, MonitorJumpListener, PtzView.PtzListener, ViewPager.OnPageChangeListener, EventCenter.EventListener {
    /**
     * The device this fragment shows. setMonitorDevice sets it, and loadDeviceInfo replaces it
     * with DataCenter's current device only when it is empty.
     */
    public String deviceId;
    public View intercomLayout;
    /**
     * Copied from DataCenter's device info by initViews and loadDeviceInfo, and kept at its
     * earlier value (false at first) when no info is found. It decides whether the live page is in
     * the pager, and it is passed to the playback fragment.
     */
    public boolean isOnline;
    public ViewGroup lightLayout;
    public RelativeLayout llBottom;
    public FragmentPagerAdapter mAdapter;
    public MonitorBottomAlarmMsgFragment mAlarmMsgFragment;
    public View mAlarmMsgLine;
    public TextView mAlarmMsgTab;
    /**
     * True while the alarm page is the chosen tab. onPageSelected and showPlaybackTab set it, and
     * loadDeviceInfo reads it from the isToAlarmMsg argument.
     */
    public boolean mAlarmSelected;
    public View mMonitorLine;
    public TextView mMonitorTab;
    public PlayBackFragment mPlayBackFragment;
    public View mPlaybackLine;
    public TextView mPlaybackTab;
    /**
     * Slide-up container for whichever of intercomLayout, lightLayout or speedLayout is showing;
     * isGridShowing and isPanelExpanded read its visibility.
     */
    public LinearLayout mPopLayout;
    /**
     * Receives speed, zoom, light and tab-change requests. It is set only by the two-argument
     * constructor.
     */
    public DeviceEventListener mPresenter;
    public MyViewPager mViewPage;
    public View speedLayout;
    public TextView speedNegative2xView;
    public TextView speedNegative4xView;
    public TextView speedTitle;
    public TextView speed_1x;
    public TextView speed_2x;
    public TextView speed_4x;
    public ButtonCheck talkBtn;
    /**
     * Stored so it can be attached once talkBtn exists; see setTalkTouchListener and initViews.
     */
    public View.OnTouchListener talkTouchListener;
    /**
     * Y of the finger at ACTION_DOWN on the panel; the drag distance is measured from here.
     */
    public float touchStartY;
    public ImageView tvWave;

    /**
     * Each speed tap handler ignores a tap on the speed that is already highlighted. Otherwise it
     * moves the highlight with selectSpeed and sends the same code to the presenter. The codes are
     * -2, -1, 0, 1 and 2 for the views named negative 4x, negative 2x, 1x, 2x and 4x.
     */
    private void selectSpeedNegative4x(View view) {
        if (!this.speedNegative4xView.isSelected()) {
            selectSpeed(-2);
            this.mPresenter.setPlaySpeed(-2);
        }
    }

    private void selectSpeedNegative2x(View view) {
        if (!this.speedNegative2xView.isSelected()) {
            selectSpeed(-1);
            this.mPresenter.setPlaySpeed(-1);
        }
    }

    private void selectSpeed1x(View view) {
        if (!this.speed_1x.isSelected()) {
            selectSpeed(0);
            this.mPresenter.setPlaySpeed(0);
        }
    }

    private void selectSpeed2x(View view) {
        if (!this.speed_2x.isSelected()) {
            selectSpeed(1);
            this.mPresenter.setPlaySpeed(1);
        }
    }

    private void selectSpeed4x(View view) {
        if (!this.speed_4x.isSelected()) {
            selectSpeed(2);
            this.mPresenter.setPlaySpeed(2);
        }
    }

    /**
     * Told by openPlaybackFromIntent once the playback fragment has its new arguments and has
     * reloaded.
     */
    public interface PlaybackCallback {
        void onReady();
    }

    public PlaybackCallback callback;
    /**
     * Created with this object, before either constructor body runs, so the two-argument
     * constructor can call initMonitor on it. It is in the pager only when the device is online,
     * and then as page 0.
     */
    public WbsMonitorFragment monitorFragment = new WbsMonitorFragment();
    /**
     * Backing list for the pager adapter. The adapter reads its size and items at call time, so a
     * change to the list needs notifyDataSetChanged before the pager shows it.
     */
    public List<Fragment> fragmentList = new ArrayList();
    /**
     * Pager positions of the three pages: 0, 1, 2 for an online device and -1, 0, 1 for an offline
     * one. alarmPageIndex becomes -1 when the alarm page is left out. A -1 never matches a pager
     * position.
     */
    public int monitorPageIndex = 0;
    public int playbackPageIndex = 1;
    public int alarmPageIndex = 2;
    /**
     * How far the panel has been dragged down, in pixels. slideUpView resets it to 0, and
     * hideFunctionView starts its slide from it.
     */
    public float translationY = 0.0f;

    public WbsMonitorBottomFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this fragment from EventCenter so onEventReceived no longer reaches
        // monitorFragment once it is destroyed.
        EventCenter.getInstance().unregister(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initViews must run before applyLanguage, because initViews is
        // what assigns intercomLayout.
        this.rootView = inflater.inflate(R.layout.fragment_monitor_bottom, null);
        initViews();
        BaseActivity.applyLanguage((ViewGroup) this.intercomLayout);
        return this.rootView;
    }

    /**
     * These queries forward to monitorFragment. They need no built view, since monitorFragment
     * exists from construction.
     */
    public boolean isMonitorPlaying() {
        return this.monitorFragment.isPlaying();
    }

    public boolean isMonitorPaused() {
        return this.monitorFragment.isPaused();
    }

    public boolean isMonitorRecording() {
        return this.monitorFragment.isRecording();
    }

    public boolean isMonitorTalkSupported() {
        return this.monitorFragment.isSupportTalk();
    }

    /**
     * A button value of 1 means a talk is on, as updateTalkButton sets it; with no button the
     * answer is false.
     */
    public boolean isTalkOn() {
        ButtonCheck buttonCheck = this.talkBtn;
        return buttonCheck != null && buttonCheck.getBtnValue() == 1;
    }

    public boolean isIntercomVisible() {
        // Null checks let these be asked before createContentView has run.
        return this.intercomLayout != null && this.intercomLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isLightVisible() {
        return this.lightLayout != null && this.lightLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isSpeedLayoutVisible() {
        return this.speedLayout != null && this.speedLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isAlarmPageSelected() {
        // When the alarm page is absent alarmPageIndex is -1, which getCurrentItem never returns,
        // so this gives false.
        return this.mViewPage.getCurrentItem() == this.alarmPageIndex;
    }

    public boolean isPlaybackPageSelected() {
        return this.mViewPage.getCurrentItem() == this.playbackPageIndex;
    }

    public void setMonitorVisible(boolean show) {
        this.monitorFragment.setMonitorVisible(show);
    }

    public void setPlaybackVisible(boolean show) {
        this.monitorFragment.setPlaybackVisible(show);
    }

    @Override
    public boolean isMonitorReady() {
        return this.monitorFragment.isAvailable();
    }

    @Override
    public boolean isIntercomAvailable() {
        return this.monitorFragment.isSupportTalk();
    }

    public void releaseMonitor() {
        // Called by setIntercomVisible before showing or hiding the talk panel.
        this.monitorFragment.release();
    }

    public void setMonitorMuted(boolean muted) {
        this.monitorFragment.setMuted(muted);
    }

    public void setMonitorRecord(boolean recording) {
        this.monitorFragment.setRecord(recording);
    }

    public void setMonitorMode(int wndMode) {
        this.monitorFragment.switchWndMode(wndMode);
    }

    public void resetMonitorView() {
        this.monitorFragment.dismissPanel();
    }

    public void refreshMonitor() {
        this.monitorFragment.refreshIfReady();
    }

    public void startMonitorPlay() {
        this.monitorFragment.startPlay();
    }

    public void selectMonitorChannel(int i) {
        this.monitorFragment.updateFunctionItems();
    }

    public void setMonitorDevice(String deviceId, int chnId) {
        // Keeps the id so a later loadDeviceInfo uses this device rather than DataCenter's current
        // one, then hands both ids to the live view.
        this.deviceId = deviceId;
        this.monitorFragment.switchDevice(deviceId, chnId);
    }

    public void refreshAlarmMsg() {
        // The alarm-list calls each do nothing until loadDeviceInfo's callback has created the
        // alarm fragment.
        if (this.mAlarmMsgFragment != null) {
            this.mAlarmMsgFragment.loadAlarmData();
        }
    }

    public void scrollAlarmMsgToStart() {
        if (this.mAlarmMsgFragment != null) {
            this.mAlarmMsgFragment.scrollToPosition(0);
        }
    }

    public void clearMonitorState() {
        this.monitorFragment.clearExtras();
    }

    public void resetMonitorState() {
        this.monitorFragment.clearExtras();
    }

    public void clearPlaybackFilter(String str) {
    }

    public void pauseAlarmMsg() {
        if (this.mAlarmMsgFragment != null) {
            this.mAlarmMsgFragment.onPageHidden();
        }
    }

    public void resetAlarmMsg() {
        if (this.mAlarmMsgFragment != null) {
            this.mAlarmMsgFragment.reset();
        }
    }

    public void applyAlarmTime(boolean isToAlarmMsg) {
        // The alarmTime argument is passed to the alarm list first, and only when this fragment
        // has arguments; the reload comes after it.
        if (this.mAlarmMsgFragment != null) {
            if (getArguments() != null) {
                this.mAlarmMsgFragment.setAlarmTime(getArguments().getString("alarmTime"));
            }
            this.mAlarmMsgFragment.loadAlarmData();
        }
    }

    public void setPlaybackFlag(boolean isPlaybackActive) {
        // The playback calls likewise do nothing before a playback fragment exists, which
        // loadDeviceInfo creates.
        if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.setTimeBarSelectable(isPlaybackActive);
        }
    }

    public void refreshPlaybackDate() {
        if (this.mPlayBackFragment != null) {
            // Restarts the search with DataCenter's current device but with the channel the
            // playback fragment already holds.
            this.mPlayBackFragment.initIdrSearch(DataCenter.getInstance().getCurDevId(), this.mPlayBackFragment.getChannelIndex());
        }
    }

    public void resetPlaybackFragment(boolean isToPlayback) {
        if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.resetPlay();
        }
    }

    public void stopPlayback() {
        if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.stopPlay();
        }
    }

    public void updatePlaybackFiles(String[] dateArray, String[] timeArray, int queryType) {
        if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.applyTimeRange(dateArray, timeArray, queryType);
        }
    }

    public void toggleAlarmPlayback(boolean podcast) {
        // True reloads the alarm list and false reloads playback; either way, nothing happens if
        // that fragment has not been created.
        if (podcast) {
            if (this.mAlarmMsgFragment != null) {
                this.mAlarmMsgFragment.loadAlarmData();
            }
        } else if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.reloadPlayBack();
        }
    }

    public void setIntercomVisible(boolean show) {
        // The live view is released both when showing and when hiding. Showing returns early when
        // the view is not built. Otherwise it closes the live view's own panel, shows the pop
        // layout with the talk part and without the light part, and slides it up. Hiding goes
        // through dismissFunctionView.
        releaseMonitor();
        if (show) {
            if (this.mPopLayout == null) {
                return;
            }
            this.monitorFragment.dismissPanel();
            this.mPopLayout.setVisibility(View.VISIBLE);
            this.intercomLayout.setVisibility(View.VISIBLE);
            this.lightLayout.setVisibility(View.GONE);
            slideUpView(this.mPopLayout);
            return;
        }
        dismissFunctionView();
    }

    public void setLightVisible(boolean show) {
        // With no presenter nothing happens, since it must bind the light layout and refresh the
        // function views.
        if (mPresenter == null) {
            return;
        }

        // The light panel appears without the slide-up used by the talk and speed panels. The
        // presenter is told to refresh its function views both when showing and when hiding.
        if (show) {
            if (mPopLayout == null) {
                return;
            }
            monitorFragment.dismissPanel();
            mPopLayout.setVisibility(View.VISIBLE);
            lightLayout.setVisibility(View.VISIBLE);
            intercomLayout.setVisibility(View.GONE);
            mPresenter.bindLightLayout(lightLayout, true);
        } else {
            dismissFunctionView();
        }
        mPresenter.updateFunctionViews();
    }

    public void showSpeedLayout(boolean show) {
        if (this.mPopLayout == null) {
            return;
        }
        if (show) {
            this.monitorFragment.dismissPanel();
            this.mPopLayout.setVisibility(View.VISIBLE);
            this.speedLayout.setVisibility(View.VISIBLE);
            // The presenter's current speed is highlighted before the slide, so the panel opens
            // with it shown.
            selectSpeed(this.mPresenter.getPlaySpeed());
            slideUpView(this.mPopLayout);
            return;
        }
        dismissFunctionView();
    }

    public void setTalkTouchListener(View.OnTouchListener onTouchListener) {
        // A null listener keeps the one already stored. It may be called before the view exists:
        // the listener is kept, and initViews attaches it once talkBtn is found.
        if (onTouchListener != null) {
            this.talkTouchListener = onTouchListener;
        }
        if (this.talkBtn != null) {
            this.talkBtn.setOnTouchListener(this.talkTouchListener);
        }
    }

    public void updateTalkState() {
        if (this.talkBtn == null) {
            return;
        }
        // Intercom mode uses the talk icons and text, the other mode the broadcast icons and the
        // long-press text.
        if (this.mPresenter.isIntercomMode()) {
            this.talkBtn.setBottomText(FunSDK.TS("monitor_intercom"));
            this.talkBtn.setNormalBg(R.drawable.talk);
            this.talkBtn.setSelectedBg(R.drawable.talk_pressed);
        } else {
            this.talkBtn.setBottomText(FunSDK.TS("TR_Long_Press_Broadcast"));
            this.talkBtn.setNormalBg(R.drawable.ic_broadcast);
            this.talkBtn.setSelectedBg(R.drawable.ic_broadcast_sel);
        }
        // Example: in intercom mode on a device without talk support, talkVisible stays 0 and the
        // button becomes INVISIBLE, so its space is kept. In broadcast mode only DataCenter's talk
        // permission decides.
        int talkVisible = 0;
        if (!this.mPresenter.isIntercomMode() || this.monitorFragment.isSupportTalk()) {
            talkVisible = DataCenter.getInstance().hasTalkPermission(this.monitorFragment.getDeviceId()) ? 1 : 0;
        }
        this.talkBtn.setVisibility(talkVisible == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    public void updateTalkButton(boolean talking) {
        if (this.talkBtn != null) {
            // In broadcast mode the text while talking carries the device's stored channel count,
            // read under "device_chn_count" plus the device id, or 0 if it was never stored.
            if (!this.mPresenter.isIntercomMode()) {
                if (talking) {
                    int chnCount = PreferenceHelper.getInstance(this.activity).getInt("device_chn_count" + this.monitorFragment.getDeviceId(), 0);
                    this.talkBtn.setBottomText(String.format(FunSDK.TS("TR_Start_All_Chn_Broadcast_Initiated"), Integer.valueOf(chnCount)));
                } else {
                    this.talkBtn.setBottomText(FunSDK.TS("TR_Long_Press_Broadcast"));
                }
            } else if (talking) {
                this.talkBtn.setBottomText(FunSDK.TS("TR_Intercoming"));
            } else {
                this.talkBtn.setBottomText(FunSDK.TS("monitor_intercom"));
            }
            // The wave image and the button value follow the talking flag, and isTalkOn reads that
            // value back.
            this.tvWave.setVisibility(talking ? View.VISIBLE : View.GONE);
            this.talkBtn.setBtnValue(talking ? 1 : 0);
        }
    }

    public void slideUpView(View view) {
        // The view starts one root-height below its place and rises over 500 ms. translationY is
        // reset so that a later hide starts from the resting place.
        this.translationY = 0.0f;
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) this.rootView.getHeight(), 0.0f);
        translateAnimation.setDuration(500L);
        view.startAnimation(translateAnimation);
    }

    public void hideFunctionView() {
        // Does nothing unless the panel is visible. The slide goes from the dragged offset down to
        // one root-height, taking time in proportion to the distance left. With a root height of
        // 1000 and a 300 px drag, that is 700 * 500 / 1000 = 350 ms; with no drag it is the full
        // 500 ms.
        if (this.rootView != null && this.mPopLayout.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, this.translationY, (float) this.rootView.getHeight());
            translateAnimation.setDuration((long) ((Math.abs(((float) this.rootView.getHeight()) - this.translationY) * 500.0f) / ((float) this.rootView.getHeight())));
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Views are hidden only when the animation ends, so until then callers still
                    // see the panel as visible.
                    WbsMonitorBottomFragment.this.mPopLayout.setVisibility(View.GONE);
                    WbsMonitorBottomFragment.this.intercomLayout.setVisibility(View.GONE);

                    // The light layout is unbound only when it was the part showing.
                    if (WbsMonitorBottomFragment.this.lightLayout.getVisibility() == View.VISIBLE) {
                        WbsMonitorBottomFragment.this.mPresenter.bindLightLayout(WbsMonitorBottomFragment.this.lightLayout, false);
                        WbsMonitorBottomFragment.this.lightLayout.setVisibility(View.GONE);
                    }

                    if (WbsMonitorBottomFragment.this.speedLayout.getVisibility() == View.VISIBLE) {
                        WbsMonitorBottomFragment.this.speedLayout.setVisibility(View.GONE);
                    }

                    // The presenter hears of the change only after all parts are hidden.
                    WbsMonitorBottomFragment.this.mPresenter.updateFunctionViews();
                }
            });
            this.mPopLayout.startAnimation(translateAnimation);
        }
    }

    public void dismissFunctionView() {
        // Starts the slide-down and also closes the live view's own panel at once.
        hideFunctionView();
        this.monitorFragment.dismissPanel();
    }

    public final void selectSpeed(int speed) {
        // For codes -2 to 2 exactly one of the five speed views ends up selected; any other code
        // leaves the highlight unchanged. Example: 1 highlights speed_2x and clears the other
        // four.
        if (speed == -2) {
            this.speedNegative4xView.setSelected(true);
            this.speedNegative2xView.setSelected(false);
            this.speed_1x.setSelected(false);
            this.speed_2x.setSelected(false);
            this.speed_4x.setSelected(false);
        } else if (speed == -1) {
            this.speedNegative4xView.setSelected(false);
            this.speedNegative2xView.setSelected(true);
            this.speed_1x.setSelected(false);
            this.speed_2x.setSelected(false);
            this.speed_4x.setSelected(false);
        } else if (speed == 0) {
            this.speedNegative4xView.setSelected(false);
            this.speedNegative2xView.setSelected(false);
            this.speed_1x.setSelected(true);
            this.speed_2x.setSelected(false);
            this.speed_4x.setSelected(false);
        } else if (speed != 1) {
            if (speed == 2) {
                this.speedNegative4xView.setSelected(false);
                this.speedNegative2xView.setSelected(false);
                this.speed_1x.setSelected(false);
                this.speed_2x.setSelected(false);
                this.speed_4x.setSelected(true);
            }
        } else {
            this.speedNegative4xView.setSelected(false);
            this.speedNegative2xView.setSelected(false);
            this.speed_1x.setSelected(false);
            this.speed_2x.setSelected(true);
            this.speed_4x.setSelected(false);
        }
    }

    public void applyPlaybackSpeed(int speed, boolean m_speedFocus) {
        this.monitorFragment.setSpeed(speed, m_speedFocus);
    }

    public void applyMonitorChannel(int channelIndex, boolean channelShowed) {
        this.monitorFragment.setChannel(channelIndex, channelShowed);
    }

    @Override
    public void onPause() {
        super.onPause();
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.mPlayBackFragment != null) {
            // The last flag tells the playback fragment whether the page being scrolled from is
            // the playback page.
            this.mPlayBackFragment.setTimeOffset(position, positionOffset, positionOffsetPixels, this.playbackPageIndex == position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Each branch sets the underline, the tab text and mAlarmSelected for the page, then calls
        // onTabChanged. Offline devices have monitorPageIndex -1, so this first branch runs only
        // for online devices.
        if (position == this.monitorPageIndex) {
            this.mMonitorLine.setVisibility(View.VISIBLE);
            this.mPlaybackLine.setVisibility(View.GONE);
            this.mAlarmMsgLine.setVisibility(View.GONE);
            this.mAlarmSelected = false;

            // Returning to live view reselects the live device in the presenter and turns off
            // either the scale controls or the PTZ mode, depending on which activity hosts this
            // fragment.
            this.mPresenter.selectDevice(this.monitorFragment.getDeviceId());
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).setScaleControlsVisible(false);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) getActivity()).setPtzMode(false);
            }

            // The selected tab is 17 sp and black, the others 15 sp and gray. Keep this, the alarm
            // branch, showPlaybackTab and initViews in step.
            this.mMonitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            this.mPlaybackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            this.mAlarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            this.mMonitorTab.setTextColor(Color.BLACK);
            this.mPlaybackTab.setTextColor(Color.GRAY);
            this.mAlarmMsgTab.setTextColor(Color.GRAY);
            this.mPresenter.onTabChanged();
        } else if (position == this.playbackPageIndex) {
            showPlaybackTab();
        } else if (position == this.alarmPageIndex) {
            this.mMonitorLine.setVisibility(View.GONE);
            this.mPlaybackLine.setVisibility(View.GONE);
            this.mAlarmMsgLine.setVisibility(View.VISIBLE);
            this.mAlarmSelected = true;

            if (this.mAlarmMsgFragment != null) {
                // The alarm list is pointed at DataCenter's current device each time its page is
                // chosen.
                this.mAlarmMsgFragment.setDevIdAndRefresh(DataCenter.getInstance().getCurDevId());
            }

            this.mMonitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            this.mPlaybackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            this.mAlarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
            this.mMonitorTab.setTextColor(Color.GRAY);
            this.mPlaybackTab.setTextColor(Color.GRAY);
            this.mAlarmMsgTab.setTextColor(Color.BLACK);
            this.mPresenter.onTabChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onClick(View view) {
        // Tabs only change the pager page. The styling is done in onPageSelected, which the pager
        // calls when the page changes.
        int id = view.getId();
        if (id == R.id.tv_alarm_msg) {
            this.mViewPage.setCurrentItem(this.alarmPageIndex);
        } else if (id == R.id.tv_monitor) {
            this.mViewPage.setCurrentItem(this.monitorPageIndex);
        } else if (id == R.id.tv_playback) {
            this.mViewPage.setCurrentItem(this.playbackPageIndex);
        }
    }

    public H264_DVR_FILE_DATA getRecordFileData(ChannelController channelController) {
        if (channelController == null) {
            return null;
        }
        // Local files and normal-length recordings come from the playback page's current file;
        // other recordings come from the alarm list's current item. The result is null when the
        // controller or the needed fragment is missing.
        boolean servedByPlayback = (channelController instanceof LocalFileItem) || channelController.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_NORMAL;
        if (servedByPlayback) {
            if (this.mPlayBackFragment == null) {
                return null;
            }
            return this.mPlayBackFragment.getCurrentFile();
        } else if (this.mAlarmMsgFragment == null) {
            return null;
        } else {
            return this.mAlarmMsgFragment.getCurrentFileData();
        }
    }

    public MonitorController getMonitorController() {
        return this.monitorFragment.getDeviceModelBase();
    }

    public void pauseAlarmIfNotSelected(int alarmMsgMode) {
        // alarmMsgMode is the live view's: any mode but 2 (alarm messages) pauses the alarm list.
        if (alarmMsgMode != 2 && this.mAlarmMsgFragment != null) {
            this.mAlarmMsgFragment.onPageHidden();
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean bState) {
        // Only the zoom-in button acts, and false is returned in every case.
        if (buttonCheck.getId() == R.id.btn_zoom_in) {
            this.mPresenter.zoomIn();
        }
        return false;
    }

    public void onAlarmIndexChanged(int index) {
    }

    /** The detect-track switch's value (0 off, 1 on) as the tour panel left it when it closed. */
    public int detectTrackValue;

    /**
     * Only stores the value; the field's own comment says what it holds.
     */
    public void setDetectTrackValue(int value) {
        this.detectTrackValue = value;
    }

    @Override
    public void onPtzControl(int direction, boolean stop) {
        // The PTZ and detect-track requests go straight to the live view.
        this.monitorFragment.onPtzControl(direction, stop);
    }

    @Override
    public void onDetectTrack(DetectTrackBean detectTrackBean) {
        this.monitorFragment.onDetectTrack(detectTrackBean);
    }

    @Override
    public void updateChannel(String devId, int channel, boolean show) {
        this.monitorFragment.onDeviceChannelChanged(devId, channel, show);
    }

    @Override
    public void onStateChanged(boolean playing) {
        this.monitorFragment.onStateChanged(playing);
    }

    @Override
    public void onDeviceResult(String devId, boolean success, int error) {
        this.monitorFragment.onDeviceResult(devId, success, error);
    }

    @Override
    public void updateDeviceState(String devId, boolean online) {
        this.monitorFragment.updateDeviceState(devId, online);
    }

    @Override
    public void updateChannelState(int action, boolean success) {
        this.monitorFragment.onChannelChanged(action, success);
    }

    @Override
    public void onEventReceived(EventCenter.EventMessage eventMessage) {
        this.monitorFragment.onEventReceived(eventMessage);
    }

    public WbsMonitorBottomFragment(DeviceEventListener presenter, AbilityChecker abilityChecker) {
        // With the empty constructor mPresenter stays null, so setLightVisible returns at once and
        // isMonitorIntercom answers false.
        this.mPresenter = presenter;
        this.monitorFragment.initMonitor(presenter, abilityChecker);
    }

    public final void initTalkView() {
        // Searches inside intercomLayout, so it must run after initViews assigns that view.
        this.talkBtn = (ButtonCheck) this.intercomLayout.findViewById(R.id.monitor_talk);
        this.tvWave = (ImageView) this.intercomLayout.findViewById(R.id.monitor_talk_wave);
        ImageLoader.with(this.activity).load(R.drawable.monitor_talk_wave).into(this.tvWave);
    }

    public final void initSpeedViews() {
        // The speed views sit in the root layout, not in the pop layout field, and are found by
        // id.
        this.speedLayout = this.rootView.findViewById(R.id.playback_speed_layout);
        this.speedTitle = (TextView) this.rootView.findViewById(R.id.tv_speed_title);
        this.speedNegative4xView = (TextView) this.rootView.findViewById(R.id.tv_speed_negative_4x);
        this.speedNegative2xView = (TextView) this.rootView.findViewById(R.id.tv_speed_negative_2x);
        this.speed_1x = (TextView) this.rootView.findViewById(R.id.tv_speed_1x);
        this.speed_2x = (TextView) this.rootView.findViewById(R.id.tv_speed_2x);
        this.speed_4x = (TextView) this.rootView.findViewById(R.id.tv_speed_4x);

        // The title joins the fast-play and slow-play texts with a slash.
        this.speedTitle.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play"));

        this.speedNegative4xView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpeedNegative4x(v);
            }
        });
        this.speedNegative2xView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpeedNegative2x(v);
            }
        });
        this.speed_1x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpeed1x(v);
            }
        });
        this.speed_2x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpeed2x(v);
            }
        });
        this.speed_4x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSpeed4x(v);
            }
        });
    }

    public void openPlaybackFromIntent(Intent intent, PlaybackCallback callback) {
        // Asks for cloud info on the current device. On success it gives the playback fragment
        // fresh arguments: the intent's date and cloud choice, its channel (0 if absent), and the
        // permission and cloud flags worked out here. It then reloads the fragment and tells the
        // callback once.
        this.callback = callback;
        CloudManager cloudManager = CloudManager.getInstance();
        cloudManager.requestCloudInfo(this.getHostActivity(), DataCenter.getInstance().getCurDevId(), false, new CloudDataCallback<Map<String, Object>>() {

            @Override
            public void onSuccess(Map<String, Object> map) {
                // The callback is kept in a field and cleared after use. A reply that finds it
                // null does nothing, and a second call before the first reply replaces it, so the
                // first reply fires the newer callback.
                if (WbsMonitorBottomFragment.this.callback == null) {
                    return;
                }
                boolean hasPermissionLocalStorage = DataCenter.getInstance().hasPermissionCloudService(DataCenter.getInstance().getCurDevId());
                boolean hasPermissionViewCloudVideo = DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getCurDevId());
                // isSupportCloud needs the map value under that key, read as a boolean, and the
                // view-cloud permission; without the key it is false.
                boolean isSupportCloud = (map.containsKey("xmc.css.vid.support") ? (boolean) map.get("xmc.css.vid.support") : false) && hasPermissionViewCloudVideo;
                int n = CloudManager.getInstance().getCloudType(map, DataCenter.getInstance().getCurChnId());
                // canBuyCloud needs DataCenter's cloud service permission and CloudManager's
                // answer for this map.
                boolean canBuyCloud = hasPermissionLocalStorage && CloudManager.getInstance().canBuyCloud(map);

                Bundle bundle = new Bundle();
                bundle.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
                bundle.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
                int chnId = intent.getIntExtra("chnId", 0);
                bundle.putString("devId", DataCenter.getInstance().getCurDevId());
                bundle.putInt("chnId", chnId);
                bundle.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasPermissionLocalStorage(DataCenter.getInstance().getCurDevId()));
                bundle.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getCurDevId()));
                bundle.putBoolean("isOnline", isOnline);
                bundle.putBoolean("isSupportCloud", isSupportCloud);
                bundle.putBoolean("isNormalCloud", n == 1);
                bundle.putBoolean("canBuyCloud", canBuyCloud);
                bundle.putBoolean("isNVR", true);
                mPlayBackFragment.setArguments(bundle);
                mPlayBackFragment.reload(true);

                WbsMonitorBottomFragment.this.callback.onReady();
                WbsMonitorBottomFragment.this.callback = null;
            }
        });
    }

    /**
     * Builds the first page list, finds the tabs and panels and wires their listeners. It calls
     * loadDeviceInfo before handing the adapter to the pager, so a playback page added
     * synchronously there is present at the first layout.
     */
    public void initViews() {

        // 1. 初始化ViewPager
        this.mViewPage = (MyViewPager) this.rootView.findViewById(R.id.viewPager);
        this.fragmentList.clear();

        // 配置ViewPager
        SDBDeviceInfo mDeviceInfo = DataCenter.getInstance().getDeviceInfo(this.deviceId);
        if (mDeviceInfo != null) {
            this.isOnline = mDeviceInfo.isOnline;
        }
        this.fragmentList.clear();
        // Online: the live page comes first and the indices are 0, 1, 2. Offline: the live tab is
        // hidden and the other pages each move one place left.
        if (this.isOnline) {
            this.fragmentList.add(this.monitorFragment);
            this.rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
            this.monitorPageIndex = 0;
            this.playbackPageIndex = 1;
            this.alarmPageIndex = 2;
        } else {
            this.rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
            this.monitorPageIndex = -1;
            this.playbackPageIndex = 0;
            this.alarmPageIndex = 1;
        }

        // One adapter is enough because it reads fragmentList live, even after loadDeviceInfo
        // rebuilds the list.
        if (mAdapter == null) {
            this.mAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return WbsMonitorBottomFragment.this.fragmentList.size();
                }

                @Override
                public Fragment getItem(int i) {
                    return WbsMonitorBottomFragment.this.fragmentList.get(i);
                }
            };
        }
        // 获取标签页视图
        mMonitorTab = (TextView) this.rootView.findViewById(R.id.tv_monitor);
        mPlaybackTab = (TextView) this.rootView.findViewById(R.id.tv_playback);
        mAlarmMsgTab = (TextView) this.rootView.findViewById(R.id.tv_alarm_msg);
        mMonitorLine = (View) this.rootView.findViewById(R.id.monitor_line);
        mPlaybackLine = (View) this.rootView.findViewById(R.id.playback_line);
        mAlarmMsgLine = (View) this.rootView.findViewById(R.id.alarm_msg_line);
        // Only the live underline starts visible, which matches the live tab's 17 sp black text
        // set below.
        mPlaybackLine.setVisibility(View.GONE);
        mAlarmMsgLine.setVisibility(View.GONE);
        // 设置页面滑动监听器
        this.mViewPage.addOnPageChangeListener(this);

        this.mMonitorTab.setOnClickListener(this);
        this.mPlaybackTab.setOnClickListener(this);
        this.mAlarmMsgTab.setOnClickListener(this);

        this.mMonitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        this.mPlaybackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.mAlarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);

        this.mMonitorTab.setTextColor(Color.BLACK);
        this.mPlaybackTab.setTextColor(Color.GRAY);
        this.mAlarmMsgTab.setTextColor(Color.GRAY);

        // 初始化对讲布局
        this.intercomLayout = this.rootView.findViewById(R.id.fragment_monitor_intercom);
        this.lightLayout = (ViewGroup) this.rootView.findViewById(R.id.fragment_monitor_light);
        this.llBottom = (RelativeLayout) this.rootView.findViewById(R.id.ll_bottom_bg);
        this.mPopLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_function_view);
        // The talk and speed views are looked up after the layouts are assigned. A touch listener
        // given before the view existed is attached here.
        initTalkView();
        initSpeedViews();
        if (this.talkTouchListener != null) {
            this.talkBtn.setOnTouchListener(this.talkTouchListener);
        }

        // 下拉功能面板时跟随手指移动，松手后收起
        this.mPopLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                TranslateAnimation translateAnimation;
                // MotionEvent action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP. Moving
                // the finger down by d pixels holds the panel d pixels lower, and fillAfter keeps
                // it there; moving up holds it in place. Releasing after a downward drag hides the
                // panel. The listener returns true, so the panel takes every touch.
                if (motionEvent.getAction() == 0) {
                    WbsMonitorBottomFragment.this.touchStartY = motionEvent.getY();
                } else if (motionEvent.getAction() == 2) {
                    WbsMonitorBottomFragment.this.translationY = motionEvent.getY() - WbsMonitorBottomFragment.this.touchStartY;
                    if (WbsMonitorBottomFragment.this.translationY <= 0.0f) {
                        translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                    } else {
                        translateAnimation = new TranslateAnimation(0.0f, 0.0f, WbsMonitorBottomFragment.this.translationY, WbsMonitorBottomFragment.this.translationY);
                    }
                    translateAnimation.setFillAfter(true);
                    WbsMonitorBottomFragment.this.mPopLayout.startAnimation(translateAnimation);
                } else if (motionEvent.getAction() == 1 && WbsMonitorBottomFragment.this.translationY > 0.0f) {
                    WbsMonitorBottomFragment.this.hideFunctionView();
                }
                return true;
            }
        });

        // The pager's swiping is turned off while the live view reports true and turned back on
        // when it reports false.
        this.monitorFragment.setVisibilityListener(locked -> setPagingLocked(locked));

        this.loadDeviceInfo();
        // 设置适配器
        this.mViewPage.setAdapter(this.mAdapter);
    }

    private void setPagingLocked(boolean locked) {
        this.mViewPage.setCanScroll(!locked);
    }

    public void loadDeviceInfo() {

        // Falls back to DataCenter's current device when deviceId is empty, then refreshes
        // isOnline from that device's info.
        this.deviceId = StringUtils.isEmpty(this.deviceId) ? DataCenter.getInstance().getCurDevId() : this.deviceId;
        SDBDeviceInfo mDeviceInfo = DataCenter.getInstance().getDeviceInfo(this.deviceId);
        if (mDeviceInfo != null) {
            this.isOnline = mDeviceInfo.isOnline;
        }

        // When DataCenter is not in online mode, the playback page is added at once with every
        // cloud flag false. The alarm tab is removed and alarmPageIndex set to -1, with no cloud
        // request.
        if (!DataCenter.getInstance().isOnlineMode(this.getHostActivity())) {
            this.mPlayBackFragment = newPlaybackFragment(false, false, false);
            this.fragmentList.add(this.mPlayBackFragment);
            rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
            alarmPageIndex = -1;
            return;
        }

        CloudManager cloudManager = CloudManager.getInstance();
        // This request has no callback. The page list is rebuilt only in the callback of the next
        // request.
        cloudManager.requestCloudInfo(this.getHostActivity(), DataCenter.getInstance().getCurDevId(), true, null);
        // 仅首次跳转回放页时延迟显示回放标签
        final int[] playbackShowCount = {0};

        cloudManager.requestCloudInfo(this.getHostActivity(), DataCenter.getInstance().getCurDevId(), false, new CloudDataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> map) {
                boolean hasPermissionLocalStorage = DataCenter.getInstance().hasPermissionCloudService(DataCenter.getInstance().getCurDevId());
                boolean hasPermissionViewCloudVideo = DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getCurDevId());
                boolean isSupportCloud = (map.containsKey("xmc.css.vid.support") ? (boolean) map.get("xmc.css.vid.support") : false) && hasPermissionViewCloudVideo;
                int n = CloudManager.getInstance().getCloudType(map, DataCenter.getInstance().getCurChnId());
                boolean canBuyCloud = hasPermissionLocalStorage && CloudManager.getInstance().canBuyCloud(map);

                // The list is rebuilt from scratch with the same index rules as initViews, because
                // onSuccess follows an earlier build. The playback and alarm fragments are reused
                // when they already exist.
                fragmentList.clear();
                if (isOnline) {
                    fragmentList.add(monitorFragment);
                    rootView.findViewById(R.id.rl_monitor).setVisibility(View.VISIBLE);
                    monitorPageIndex = 0;
                    playbackPageIndex = 1;
                    alarmPageIndex = 2;
                } else {
                    rootView.findViewById(R.id.rl_monitor).setVisibility(View.GONE);
                    monitorPageIndex = -1;
                    playbackPageIndex = 0;
                    alarmPageIndex = 1;
                }
                if (mPlayBackFragment == null) {
                    mPlayBackFragment = newPlaybackFragment(isSupportCloud, n == 1, canBuyCloud);
                }
                fragmentList.add(mPlayBackFragment);
                rootView.findViewById(R.id.rl_playback).setVisibility(View.VISIBLE);

                // The alarm page needs online mode and alarm-message support on the current
                // device. Without both, its tab is hidden and alarmPageIndex is -1.
                if (DataCenter.getInstance().isOnlineMode(WbsMonitorBottomFragment.this.getHostActivity()) && DataCenter.getInstance().isSupportAlarmMsg(DataCenter.getInstance().getCurDevId())) {
                    if (mAlarmMsgFragment == null) {
                        mAlarmMsgFragment = new MonitorBottomAlarmMsgFragment();
                    }
                    mAlarmMsgFragment.setDevIdAndRefresh(DataCenter.getInstance().getCurDevId());
                    // The isToAlarmMsg argument goes to the alarm list as a pending jump, and
                    // mAlarmSelected is cleared until the tab is actually chosen.
                    if (getArguments() != null) {
                        mAlarmMsgFragment.setAlarmTime(getArguments().getString("alarmTime"));
                        mAlarmSelected = getArguments().getBoolean("isToAlarmMsg", false);
                        mAlarmMsgFragment.setPendingAlarmJump(mAlarmSelected);
                        mAlarmSelected = false;
                    }
                    rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.VISIBLE);
                    fragmentList.add(mAlarmMsgFragment);
                } else {
                    rootView.findViewById(R.id.rl_alarm_msg).setVisibility(View.GONE);
                    alarmPageIndex = -1;
                }

                if (mAdapter == null) {
                    mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                        @Override
                        public int getCount() {
                            return fragmentList.size();
                        }

                        @Override
                        public Fragment getItem(int i) {
                            return fragmentList.get(i);
                        }
                    };
                    mViewPage.setAdapter(mAdapter);
                } else {
                    // The adapter built in initViews is normally present, so the pager is told the
                    // list changed rather than given a new adapter.
                    mAdapter.notifyDataSetChanged();
                }
                // The pager lays its pages out again here, so this waits until it knows the new list.
                if (fragmentList.contains(mAlarmMsgFragment)) {
                    // The limit equals the alarm position, so every page stays alive. Online, 2
                    // keeps pages 0 to 2 around the current one; offline, 1 keeps pages 0 and 1.
                    mViewPage.setOffscreenPageLimit(alarmPageIndex);
                }
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.getBoolean("isToPlayBack") && mPlayBackFragment != null) {
                        // When playback is not the first page, the pager is moved after 500 ms. As
                        // page 0 it is already current and setCurrentItem would not call
                        // onPageSelected, so showPlaybackTab is run directly after 1000 ms, at
                        // most once per loadDeviceInfo call.
                        if (playbackPageIndex != 0) {
                            new Handler(Looper.myLooper()).postDelayed(() -> mViewPage.setCurrentItem(playbackPageIndex), 500L);
                        } else if (0 == playbackShowCount[0]) {
                            playbackShowCount[0]++;
                            new Handler().postDelayed(() -> showPlaybackTab(), 1000L);
                        }
                    }

                    // mAlarmSelected is read again here, and the alarm page is chosen 500 ms later
                    // when it was asked for and the alarm fragment exists.
                    mAlarmSelected = bundle.getBoolean("isToAlarmMsg");
                    if (mAlarmSelected && mAlarmMsgFragment != null) {
                        new Handler(Looper.myLooper()).postDelayed(() -> mViewPage.setCurrentItem(alarmPageIndex), 500L);
                    }
                }
            }
        });
    }

    public final void showPlaybackTab() {
        // Styles the playback tab and starts the playback fragment on DataCenter's current device
        // and channel. It is called from onPageSelected, and directly when playback is page 0.
        this.mMonitorLine.setVisibility(View.GONE);
        this.mPlaybackLine.setVisibility(View.VISIBLE);
        this.mAlarmMsgLine.setVisibility(View.GONE);
        this.mAlarmSelected = false;

        if (this.mPlayBackFragment != null) {
            this.mPlayBackFragment.initIdrSearch(DataCenter.getInstance().getCurDevId(), DataCenter.getInstance().getCurChnId());
            // The host builds its record player for the channel (queryRecords reaches onRecordSelected).
            this.mPlayBackFragment.queryRecords();
            this.mPlayBackFragment.resetSeekFlag();
            // Only a WbsMonitorActivity host is asked to update its bottom layout, with false.
            if (this.getActivity() != null && this.getActivity() instanceof WbsMonitorActivity) {
                ((WbsMonitorActivity) this.getActivity()).updateBottomFragmentLayout(false);
            }
        }

        this.mMonitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.mPlaybackTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        this.mAlarmMsgTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        this.mMonitorTab.setTextColor(Color.GRAY);
        this.mPlaybackTab.setTextColor(Color.BLACK);
        this.mAlarmMsgTab.setTextColor(Color.GRAY);
        this.mPresenter.onTabChanged();
    }

    public final PlayBackFragment newPlaybackFragment(boolean supportCloud, boolean normalCloud, boolean canBuyCloud) {
        // Built on a fresh bundle each time. isNVR is always true, and isOnline is this fragment's
        // flag at the moment of creation.
        PlayBackFragment fragment;

        Bundle bundle = new Bundle();
        fragment = new PlayBackFragment();

        // Date and cloud choice are copied only when the bundle from getArguments() exists. Device and
        // channel are the current ones in DataCenter when the fragment is created.
        Bundle fromBundle = this.getArguments();
        if (fromBundle != null) {
            bundle.putString("dateTimeStr", fromBundle.getString("dateTimeStr"));
            bundle.putBoolean("isCloud", fromBundle.getBoolean("isCloud", false));
        }
        bundle.putBoolean("isNVR", true);
        bundle.putString("devId", DataCenter.getInstance().getCurDevId());
        bundle.putInt("chnId", DataCenter.getInstance().getCurChnId());
        bundle.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasPermissionLocalStorage(DataCenter.getInstance().getCurDevId()));
        bundle.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasPermissionViewCloudVideo(DataCenter.getInstance().getCurDevId()));
        bundle.putBoolean("isOnline", isOnline);
        bundle.putBoolean("isSupportCloud", supportCloud);
        bundle.putBoolean("isNormalCloud", normalCloud);
        bundle.putBoolean("canBuyCloud", canBuyCloud);
        fragment.setArguments(bundle);
        return fragment;
    }

    // 以下为监视界面同步底部功能区状态的入口

    public void setDevice(String devId, int chnId) {
        // setDevice, setDevChannel and updateDevice all go to setMonitorDevice, so each one also
        // updates deviceId.
        setMonitorDevice(devId, chnId);
    }

    public void setDevChannel(String devId, int chnId) {
        setMonitorDevice(devId, chnId);
    }

    public void updateDevice(String devId, int chnId) {
        setMonitorDevice(devId, chnId);
    }

    public void setOnRecordTouchListener(View.OnTouchListener onTouchListener) {
        // The talk button records the voice while it is held.
        setTalkTouchListener(onTouchListener);
    }

    public boolean isTalkOpen() {
        return isTalkOn();
    }

    public boolean isMonitorLive() {
        return isMonitorPlaying();
    }

    public boolean isMonitorIntercom() {
        // False when there is no presenter, the case of the empty constructor.
        return this.mPresenter != null && this.mPresenter.isIntercomMode();
    }

    public void refreshTalkButtons() {
        updateTalkState();
    }

    public void resetTalkButton() {
        updateTalkButton(false);
    }

    public void setTalkPressed(boolean pressed) {
        updateTalkButton(pressed);
    }

    public void refreshState() {
        // Refreshes the talk button first, then asks the live view to refresh if it is ready.
        updateTalkState();
        refreshMonitor();
    }

    // 云台面板
    public boolean isPtzOpen() {
        return this.monitorFragment.isPtzPanelVisible();
    }

    public void setPtzOpen(boolean open) {
        // Opening shows the live view's function panel; closing hides its bottom panel.
        if (open) {
            this.monitorFragment.showFunctionPanel(true);
        } else {
            this.monitorFragment.hideBottomPanel();
        }
    }

    // 功能按钮(按类型)的选中状态; 123 and 14 are the window-count items, of which one is selected
    public void setButtonState(int itemType, boolean selected) {
        // Only selecting one of the two window items switches the mode. Deselecting one, or any
        // other item, just sets its checked state.
        if (selected && (itemType == 123 || itemType == 14)) {
            this.monitorFragment.selectWindowMode(itemType);
        } else {
            this.monitorFragment.setWndChecked(itemType, selected);
        }
    }

    public void updateButtonState(int itemType, boolean selected) {
        this.monitorFragment.setWndChecked(itemType, selected);
    }

    public void setPanelState(int itemType, boolean selected) {
        this.monitorFragment.setWndChecked(itemType, selected);
    }

    public void switchPanel(int itemType, boolean show) {
        // Besides setting the checked state, hiding an item also closes the live view's bottom
        // panel.
        this.monitorFragment.setWndChecked(itemType, show);
        if (!show) {
            this.monitorFragment.hideBottomPanel();
        }
    }

    public boolean isPanelExpanded() {
        // Unlike isGridShowing, this also counts the live view's PTZ panel.
        return (this.mPopLayout != null && this.mPopLayout.getVisibility() == View.VISIBLE) || isPtzOpen();
    }

    public void setPanelExpanded(boolean expanded) {
        // Only closing is acted on; passing true does nothing.
        if (!expanded) {
            dismissFunctionView();
        }
    }

    public void resetMenu() {
        dismissFunctionView();
    }

    public void resetPanels() {
        dismissFunctionView();
    }

    public void releaseMonitorState() {
        resetMonitorState();
    }

    // The 9-window item is offered only when there are more channels than one page of 4.
    public void setPageSwitchVisible(boolean visible) {
        // Forwards the flag to the live view as it stands.
        this.monitorFragment.setExtraFunctionVisible(visible);
    }

    public void setTypeSupported(boolean supported) {
        this.monitorFragment.setSceneSetVisible(supported);
    }

    public void setPlaybackMode(boolean isPlaybackActive) {
        setPlaybackFlag(isPlaybackActive);
    }

    public void pausePlayback(boolean isToPlayback) {
        resetPlaybackFragment(isToPlayback);
    }

    /** The alarm message tab is the chosen one. */
    public boolean isAlarmChecked() {
        return mAlarmSelected;
    }

    /** The grid of more functions is open. */
    public boolean isGridShowing() {
        return this.mPopLayout != null && this.mPopLayout.getVisibility() == View.VISIBLE;
    }

    /** A talk is going on, so the panel should not be switched under it. */
    public boolean isProcessing() {
        return isTalkOn();
    }

    /** Back from full screen: the talk button and the function list are shown as they stand. */
    public void onExitFullScreen() {
        refreshState();
    }

    /** The live view went to four windows: the four-window item is the chosen one. */
    public void onMultiWindowMode() {
        setButtonState(123, true);
    }
}
