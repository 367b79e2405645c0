package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.dorlario.ControlsHelper;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import com.mobile.base.BaseActivity;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import ib.ScreenUtils;
import java.util.List;
import app.common.Logger;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import org.greenrobot.eventbus.ThreadMode;
import qd.DevTypeHelper;
import qd.PasswordRetryHelper;
import qi.DeviceHelper;
import rd.PlayTask;
import org.greenrobot.eventbus.Subscribe;
import ui.video.RetryPassEvent;
import zl.ChannelWindow;

public class MonitorActivity extends BaseActivity implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener,
        OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener,
        OnPtzListener, ChannelListener, View.OnLongClickListener, DeviceFragment.Callback, ChannelSelectListener,
        ControlsHelper.PlaybackListener, ActivityCallback {

    public RelativeLayout mainPlayLayout;
    public boolean isPlaybackMode;
    public BubbleSeekBar bubbleSeekBar;
    public ButtonCheck btnCheck;
    public ArcProgressBar arcPb;
    public RelativeLayout bottomLayout;
    public boolean isToPlayBack;
    public RelativeLayout layoutFakeBullet;
    public boolean isToAlarmMsg;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    public ChannelWindow[] channelViews;
    public PlayTask[] channelWindows;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout bottomPanel;
    public MultiWinLayout leftWindowLayout;
    public MultiWinLayout extraMultiWinLayout;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public MultiChnSplitWindows splitWindowsConfig;
    public View overlayView;
    public PtzLocateView ptzLocateView;
    public PtzLocateView ptzLocateBulletView;
    public String[] deviceIds;
    public int[] channelIds;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar scaleSeekBar;
    public boolean extraFlag;
    public MonitorBottomFragment bottomFragment;
    public int playMode;
    public Button actionButton;
    public boolean isFullScreen = false;
    public int windowWidth = 0;
    public int windowMode = 21;
    public int splitIndex = -1;
    public boolean firstPlayPending = true;

    /**
     * Sizes and places the two player windows, their PTZ locate overlays, the bullet layout and
     * the bottom panel for the current mode. It does nothing until splitWindowsConfig is set. Full
     * screen uses splitIndex; portrait uses windowMode.
     */
    public final void showBulletView() {
        Logger.d("tag1", "showBulletView" + windowMode);

        if (splitWindowsConfig == null)
            return;

        bottomPanel.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        final FrameLayout.LayoutParams lpMonitor = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();

        final RelativeLayout.LayoutParams lpFakeBullet = (RelativeLayout.LayoutParams) layoutFakeBullet.getLayoutParams();
        final RelativeLayout.LayoutParams lpBtm = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
        final RelativeLayout.LayoutParams lpMultiWin1 = (RelativeLayout.LayoutParams) leftWindowLayout.getLayoutParams();
        final RelativeLayout.LayoutParams lpMultiWin2 = (RelativeLayout.LayoutParams) extraMultiWinLayout.getLayoutParams();
        final RelativeLayout.LayoutParams lpRlMonitor = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        final RelativeLayout.LayoutParams lpOverlay = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
        final RelativeLayout.LayoutParams lpMainPlay = (RelativeLayout.LayoutParams) mainPlayLayout.getLayoutParams();
        final RelativeLayout.LayoutParams lpEmptyView1 = (RelativeLayout.LayoutParams) ptzLocateView.getLayoutParams();
        // These are the views' live LayoutParams objects, changed in place, so rules added in one
        // mode stay until another branch removes them. Each branch therefore clears the BELOW,
        // ALIGN_PARENT_* and CENTER_* rules that another mode may have left behind.
        final RelativeLayout.LayoutParams lpEmptyView2 = (RelativeLayout.LayoutParams) ptzLocateBulletView.getLayoutParams();

        // Every window height derives from a 16:9 frame. A 1080 px windowWidth gives onePlayHeight
        // 607 (1080 / 1.7777778 = 607.5, truncated).
        int onePlayHeight = (int) (windowWidth / 1.7777778f);
        int splitSize = ScreenUtils.dp2px(this, 0.5f);
        if (isFullScreen) {   // 全屏分割
            final int screenWidth = ScreenUtils.getScreenWidth(this);
            final int screenHeight = ScreenUtils.getScreenHeight(this);

            lpMonitor.width = screenWidth;
            int halfWidth = screenWidth / 2;
            int halfHeight = (int) (halfWidth / 1.7777778f);

            List<MultiChnSplitWindows.SplitWindows> full = splitWindowsConfig.getFull();
            if (full != null && full.size() > 0 && full.get(0) != null) {

                // -1 means no full-screen split has been chosen yet. Only then is the first
                // configured entry's index adopted, so later calls keep the split the user
                // switched to.
                if (splitIndex == -1) {    // 目前已在全屏分割模式，（为全屏分割模式初始化赋值）
                    splitIndex = full.get(0).getSplitIndex();
                }

                final float z = findViewById(R.id.rl_monitor_view).getTranslationZ();
                final float bulletZ = layoutFakeBullet.getTranslationZ();

                // The outer test reads the first configured entry, but the sub-layout is picked by
                // the current splitIndex. With 23 configured, splitIndex may be 23, 230 or 231.
                if (full.get(0).getSplitIndex() == 23) {   // 全屏，画中画
                    final int borderWidth = ScreenUtils.dp2px(this, 2f);
                    // bottomPanel
                    lpBtm.height = screenHeight;
                    // multi1
                    lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    // The inset window is a third of the half-screen frame plus the border, and
                    // the border is split into padding on all four sides. With halfWidth 1200 and
                    // a 6 px border, the width is 406 and the padding is 3 on each side.
                    lpMultiWin1.width = halfWidth / 3 + borderWidth;
                    lpMultiWin1.height = halfHeight / 3 + borderWidth;
                    // The bottom margin lifts the inset off the letterbox so it sits 10dp above
                    // the bottom edge of the vertically centred 16:9 frame. With screenHeight 1080
                    // and halfHeight 675, the margin is 202 px plus 10dp.
                    lpMultiWin1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f) + (screenHeight - halfHeight) / 2);
                    leftWindowLayout.setPadding((borderWidth) / 2, (borderWidth) / 2,
                            (borderWidth) / 2, (borderWidth) / 2);
                    leftWindowLayout.setVisibility(View.VISIBLE);
                    // empty view1
                    lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    // The PTZ locate view copies the inset's size and margins so it overlays
                    // exactly the same area.
                    lpEmptyView1.width = lpMultiWin1.width;
                    lpEmptyView1.height = lpMultiWin1.height;
                    lpEmptyView1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f) + (screenHeight - halfHeight) / 2);
                    overlayView.setVisibility(View.VISIBLE);
                    if (splitIndex == 23) {
                        // multi2
                        lpMultiWin2.width = halfWidth;
                        lpMultiWin2.height = screenHeight;
                        lpMultiWin2.setMargins(0, 0, 0, 0);
                        extraMultiWinLayout.setPadding(0, 0, 0, 0);
                        // empty view2
                        lpEmptyView2.width = halfWidth;
                        lpEmptyView2.height = halfHeight;
                        lpEmptyView2.setMargins(0, 0, 0, 0);
                        lpEmptyView2.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        lpEmptyView2.addRule(RelativeLayout.CENTER_VERTICAL);
                        lpEmptyView2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // fakeBullet
                        lpFakeBullet.width = screenWidth;

                        lpRlMonitor.removeRule(RelativeLayout.BELOW);
                        lpRlMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpRlMonitor.width = halfWidth;
                        lpRlMonitor.height = screenHeight;

                        extraMultiWinLayout.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);

                        // The bullet layout is pushed behind the monitor view only when it is
                        // currently in front; an existing correct order is left unchanged.
                        if (z < bulletZ)
                            layoutFakeBullet.setTranslationZ(z - 1.0f);

                        lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                        lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lpOverlay.height = halfHeight;
                        overlayView.setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].updateWindowSize(channelViews[multiWinLayout.getSelectedId()].getAspectRatio(), 1,
                                ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                        lpMainPlay.width = halfWidth;
                        lpMainPlay.height = halfHeight;
                        if (isSupportScaleByApp() || isSupportScaleMultiLens())
                            scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                    } else if (splitIndex == 230) {
                        // multi2
                        lpMultiWin2.width = screenWidth;
                        lpMultiWin2.height = screenHeight;
                        lpMultiWin2.setMargins(0, 0, 0, 0);
                        extraMultiWinLayout.setPadding(0, 0, 0, 0);

                        extraMultiWinLayout.setVisibility(View.VISIBLE);

                        // empty view2
                        lpEmptyView2.width = (int) (screenHeight * secondaryPlayer.getAspectRatio());
                        lpEmptyView2.height = screenHeight;
                        lpEmptyView2.setMargins(0, 0, 0, 0);
                        lpEmptyView2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        // multi1
                        leftWindowLayout.setVisibility(View.GONE);
                        overlayView.setVisibility(View.GONE);

                        lpFakeBullet.width = lpMultiWin2.width;

                        // Here the monitor view is hidden, so both the primary window and channel
                        // window 0 are told they are no longer shown.
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);

                        if (z > bulletZ)
                            layoutFakeBullet.setTranslationZ(z + 1.0f);

                        if (primaryPlayer != null)
                            primaryPlayer.onWindowHidden();

                        if (channelViews[0] != null)
                            channelViews[0].onWindowHidden();

                    } else if (splitIndex == 231) {
                        lpRlMonitor.removeRule(RelativeLayout.BELOW);
                        lpRlMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpRlMonitor.width = screenWidth;
                        lpRlMonitor.height = screenHeight;
                        // multi2
                        extraMultiWinLayout.setVisibility(View.GONE);
                        lpFakeBullet.width = 0;

                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);

                        // When the monitor view is in front, the bullet layout is raised one step
                        // above it.
                        if (z > bulletZ)
                            layoutFakeBullet.setTranslationZ(z + 1.0f);

                        lpMainPlay.width = screenWidth;
                        lpMainPlay.height = screenHeight;
                    }

                    if (primaryPlayer != null) {
                        // The border is subtracted so the video fits inside the padding set on
                        // leftWindowLayout.
                        primaryPlayer.setViewSize(lpMultiWin1.width - borderWidth, lpMultiWin1.height - borderWidth);
                    }
                    secondaryPlayer.updateWindowSize(secondaryPlayer.getAspectRatio(), 1, lpMultiWin2.width, lpMultiWin2.height);
                    // The half/full-screen placement was set above, so leftover portrait rules on
                    // the second window and its overlay are dropped here.
                    lpMultiWin2.removeRule(RelativeLayout.BELOW);
                    lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpEmptyView2.removeRule(RelativeLayout.BELOW);
                    lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    switchPlayView();
                    if (isSupportScaleByApp() || isSupportScaleMultiLens())
                        scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                } else if (splitIndex == 10) {
                    boolean isFishEye = isFishEyeEnabled();

                    extraMultiWinLayout.setVisibility(View.GONE);
                    lpFakeBullet.width = screenWidth;

                    // bottomPanel
                    lpBtm.height = screenHeight;
                    // multi1
                    lpMultiWin1.width = halfWidth;
                    lpMultiWin1.height = screenHeight;
                    // emptyView
                    lpEmptyView1.width = halfWidth;
                    lpEmptyView1.height = screenHeight;
                    lpEmptyView1.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // rlMonitor
                    if (isFishEye) {
                        lpFakeBullet.width = halfWidth;
                        lpFakeBullet.removeRule(RelativeLayout.BELOW);
                        lpFakeBullet.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        lpRlMonitor.removeRule(RelativeLayout.BELOW);

                    } else {
                        lpRlMonitor.removeRule(RelativeLayout.BELOW);
                        lpRlMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }

                    lpRlMonitor.width = halfWidth;
                    lpRlMonitor.height = screenHeight;
                    leftWindowLayout.setPadding(0, 0, 0, 0);
                    primaryPlayer.updateWindowSize(primaryPlayer.getAspectRatio(), 1, lpMultiWin1.width, lpMultiWin1.height);

                    lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpOverlay.height = halfHeight;
                    overlayView.setVisibility(View.GONE);

                    if (isSupportScaleByApp() || isSupportScaleMultiLens())
                        scaleVerticalSeekBar.setVisibility(View.VISIBLE);
                }
            }
        } else {    // 竖屏

            lpFakeBullet.width = windowWidth;

            leftWindowLayout.setVisibility(View.VISIBLE);
            extraMultiWinLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);

            lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;

            // One player above the bottom area. The whole window is two 16:9 heights, for example
            // 607 + 607 = 1214 px.
            if (windowMode == 11) {
                boolean isFishEye = isFishEyeEnabled();

                extraMultiWinLayout.setVisibility(View.GONE);

                lpBtm.height = onePlayHeight;
                windowLayoutParams.height = onePlayHeight * 2;

                lpMultiWin1.width = windowWidth;
                lpMultiWin1.height = onePlayHeight;

                lpEmptyView1.width = lpMultiWin1.width;
                lpEmptyView1.height = onePlayHeight;

                // rlMonitor
                if (isFishEye) {
                    lpFakeBullet.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpFakeBullet.addRule(RelativeLayout.BELOW, R.id.rl_monitor_view);
                    lpFakeBullet.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    lpRlMonitor.removeRule(RelativeLayout.BELOW);
                    lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    lpRlMonitor.width = windowWidth;
                    lpRlMonitor.height = onePlayHeight;
                    leftWindowLayout.setPadding(0, splitSize, 0, 0);

                } else {
                    lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    leftWindowLayout.setPadding(0, 0, 0, splitSize);
                }

                // splitSize is taken off the height because leftWindowLayout reserves it as
                // padding for the divider line.
                primaryPlayer.setViewSize(lpMultiWin1.width, lpMultiWin1.height - splitSize);
                overlayView.setVisibility(View.GONE);
            } else if (windowMode == 20) {   // 2分屏
                restorePlayViewDelayed();

                lpBtm.height = onePlayHeight * 2;
                windowLayoutParams.height = onePlayHeight * 3;

                lpMultiWin1.width = windowWidth;
                lpMultiWin1.height = onePlayHeight;
                lpMultiWin1.setMargins(0, 0, 0, 0);

                lpMultiWin2.width = windowWidth;
                lpMultiWin2.height = onePlayHeight;
                lpMultiWin2.setMargins(0, 0, 0, 0);

                leftWindowLayout.setPadding(0, 0, 0, splitSize);
                extraMultiWinLayout.setPadding(0, 0, 0, splitSize);

                primaryPlayer.setViewSize(lpMultiWin1.width, lpMultiWin1.height - splitSize);
                secondaryPlayer.setViewSize(lpMultiWin2.width, lpMultiWin2.height - splitSize);

                lpMultiWin1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMultiWin2.addRule(RelativeLayout.BELOW, leftWindowLayout.getId());

                lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;

                overlayView.setVisibility(View.GONE);

                lpEmptyView1.width = windowWidth;
                lpEmptyView1.height = onePlayHeight;
                lpEmptyView1.setMargins(0, 0, 0, 0);
                lpEmptyView2.width = windowWidth;
                lpEmptyView2.height = onePlayHeight;
                lpEmptyView2.setMargins(0, 0, 0, 0);
                ptzLocateView.setPadding(0, 0, 0, splitSize);
                ptzLocateBulletView.setPadding(0, 0, 0, splitSize);

                lpEmptyView1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                lpEmptyView2.addRule(RelativeLayout.BELOW, leftWindowLayout.getId());
            } else if (windowMode == 22) {
                restorePlayViewDelayed();
                // Two players side by side. Each has half the width and half the 16:9 height, so
                // both keep 16:9; for 1080 px each is 540 x 303.
                int oneWndHeight = onePlayHeight / 2;

                lpBtm.height = oneWndHeight;
                windowLayoutParams.height = onePlayHeight + oneWndHeight;

                lpMultiWin1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin1.width = windowWidth / 2;
                lpMultiWin1.height = oneWndHeight;
                lpMultiWin1.setMargins(0, 0, 0, 0);

                lpMultiWin2.width = windowWidth / 2;
                lpMultiWin2.height = oneWndHeight;
                lpMultiWin2.removeRule(RelativeLayout.BELOW);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                lpMultiWin2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;

                leftWindowLayout.setPadding(0, 0, 0, splitSize);
                extraMultiWinLayout.setPadding(0, 0, 0, splitSize);

                primaryPlayer.setViewSize(lpMultiWin1.width, lpMultiWin1.height - splitSize);
                secondaryPlayer.setViewSize(lpMultiWin2.width, lpMultiWin2.height - splitSize);

                lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lpOverlay.height = oneWndHeight;
                overlayView.setVisibility(View.VISIBLE);

                lpEmptyView1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView1.width = windowWidth / 2;
                lpEmptyView1.height = oneWndHeight;
                lpEmptyView1.setMargins(0, 0, 0, 0);
                lpEmptyView2.width = windowWidth / 2;
                lpEmptyView2.height = oneWndHeight;

                lpEmptyView2.removeRule(RelativeLayout.BELOW);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                lpEmptyView2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                ptzLocateView.setPadding(0, 0, 0, splitSize);
                ptzLocateBulletView.setPadding(0, 0, 0, splitSize);
            } else if (windowMode == 21 || windowMode == 212) {
                lpBtm.height = onePlayHeight;
                windowLayoutParams.height = onePlayHeight * 2;

                int splitSize4 = ScreenUtils.dp2px(this, 2f);
                lpMultiWin1.width = windowWidth / 3 + splitSize4;
                lpMultiWin1.height = onePlayHeight / 3 + splitSize4;
                lpMultiWin1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f));

                leftWindowLayout.setPadding((splitSize4) / 2, (splitSize4) / 2,
                        (splitSize4) / 2, (splitSize4) / 2);

                extraMultiWinLayout.setPadding(0, 0, 0, splitSize);
                lpMultiWin2.width = windowWidth;
                lpMultiWin2.height = onePlayHeight;
                lpMultiWin2.setMargins(0, 0, 0, 0);

                lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpMultiWin1.addRule(RelativeLayout.ALIGN_PARENT_START);

                lpMultiWin2.removeRule(RelativeLayout.BELOW);
                lpMultiWin2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                primaryPlayer.setViewSize(lpMultiWin1.width - splitSize4, lpMultiWin1.height - splitSize4);
                secondaryPlayer.setViewSize(lpMultiWin2.width, lpMultiWin2.height - splitSize);

                // Called after both players have their new sizes.
                switchPlayView();
                lpRlMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpRlMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpRlMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpRlMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;

                overlayView.setVisibility(View.GONE);

                lpEmptyView1.width = windowWidth / 3 + splitSize4;
                lpEmptyView1.height = lpMultiWin1.height;
                lpEmptyView1.setMargins(ScreenUtils.dp2px(this, 10f), 0, 0, ScreenUtils.dp2px(this, 10f));
                ptzLocateView.setPadding((splitSize4) / 2, (splitSize4) / 2,
                        (splitSize4) / 2, (splitSize4) / 2);
                ptzLocateBulletView.setPadding(0, 0, 0, splitSize);
                lpEmptyView2.width = windowWidth;
                lpEmptyView2.height = onePlayHeight;
                lpEmptyView2.setMargins(0, 0, 0, 0);

                lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpEmptyView1.addRule(RelativeLayout.ALIGN_PARENT_START);

                lpEmptyView2.removeRule(RelativeLayout.BELOW);
                lpEmptyView2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // bottomPanel's params object is assigned to bottomLayout as well, so the two views
            // hold the same instance afterwards.
            bottomLayout.setLayoutParams(lpBtm);

            lpMainPlay.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpMainPlay.height = ViewGroup.LayoutParams.MATCH_PARENT;
            updateBottomPanel();
        }

        // The layout sizes changed, so every player's zoom is reset to 0.
        if (channelViews[multiWinLayout.getSelectedId()] != null) {
            channelViews[multiWinLayout.getSelectedId()].setZoomScale(0.0f);
        }

        if (primaryPlayer != null) {
            primaryPlayer.setZoomScale(0.0f);
        }

        if (secondaryPlayer != null) {
            secondaryPlayer.setZoomScale(0.0f);
        }

        // Run last so the PTZ locate views use the sizes set above.
        refreshPtzLocate();
    }

    @Override
    public void updateBubbleVisibility(boolean visibility) {
        // Java evaluates && before ||. The bar is hidden whenever isPlaybackMode is false, and in
        // playback mode it is hidden only when visibility is false and the activity is not in live
        // mode.
        bubbleSeekBar.setVisibility(!visibility && !isLiveMode() || !isPlaybackMode ? View.GONE : View.VISIBLE);
    }

    /**
     * The AppBindFlag config is requested only when the device reports support and DeviceHelper
     * says a bind check is due. A null bean skips the request.
     */
    public final void checkAppBindFlag(String deviceId, SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null
                && systemFunctionBean.OtherFunction.SupportAppBindFlag
                && DeviceHelper.isBindCheckNeeded(this, deviceId)) {
            FunSDK.DevGetConfigByJson(getUserId(), deviceId, "General.AppBindFlag", 1024, -1, 8000, 0);
        }
    }

    /**
     * Needs at least one entry in deviceIds, because the first one is the device passed to the
     * fragment and set as current in DataCenter. The same fragment instance is reused across
     * calls.
     */
    public final void showBottomFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = manager.beginTransaction();
        beginTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (bottomFragment == null) {
            bottomFragment = new MonitorBottomFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceIds[0]);
        DataCenter.getInstance().setCurrentDevId(deviceIds[0]);

        // 判断是否有带其他Flag跳转过来，进行标记后通知到播放子Fragment进行处理。
        Intent intent = getIntent();
        // The jump flags are read again from the launch intent on every call, so they follow
        // whichever intent the activity currently holds.
        isToPlayBack = intent.getBooleanExtra("isToPlayBack", false);
        isToAlarmMsg = intent.getBooleanExtra("isToAlarmMsg", false);
        if (isToPlayBack) {
            bundle.putBoolean("isToPlayBack", true);
            bundle.putInt("chnId", intent.getIntExtra("chnId", 0));
            bundle.putString("dateTimeStr", intent.getStringExtra("dateTimeStr"));
            bundle.putBoolean("isCloud", intent.getBooleanExtra("isCloud", false));
            bundle.putBoolean("isPlayAsSoon", intent.getBooleanExtra("isPlayAsSoon", false));
            // If both flags are set, the alarm branch runs second. playMode ends as 0x02 and chnId
            // is overwritten.
            playMode = 0x01;
        }
        if (isToAlarmMsg) {
            bundle.putBoolean("isToAlarmMsg", true);
            bundle.putInt("chnId", intent.getIntExtra("DATE_TIME_STR", 0));
            bundle.putString("alarmTime", intent.getStringExtra("alarmTime"));
            bundle.putString("couldState", intent.getStringExtra("couldState"));
            playMode = 0x02;
        }

        // The bundle and listeners are set again each time, including on a reused fragment.
        bottomFragment.setArguments(bundle);
        bottomFragment.c5(false);
        bottomFragment.setTalkTouchListener(talkTouchListener);
        bottomFragment.setDeviceId(deviceIds[0]);
        bottomFragment.setOnPlayerReadyListener((flag) -> onPlayerReady(flag));

        // The fragment is added once under its class-name tag. After that, the transaction is
        // committed only when isHidden() returns true; otherwise it is never committed and has no
        // effect.
        if (manager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            beginTransaction
                    .add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName())
                    .commit();
        } else if (bottomFragment.isHidden()) {
            beginTransaction
                    .show(bottomFragment)
                    .commit();
        }
    }

    /**
     * Delivered on the main thread, so it can touch the play windows directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverRetryPass(RetryPassEvent event) {
        // The helper is told about every event before any filtering, including events with an
        // empty device id.
        PasswordRetryHelper.onRetry(event.getDevId());
        if (TextUtils.isEmpty(event.getDevId())) {
            return;
        }
        if (deviceIds == null || deviceIds.length <= 0) {
            return;
        }
        if (channelWindows == null || channelWindows.length <= 0 || channelWindows[0] == null) {
            return;
        }
        // Only the first device's window 0 is retried, and only when the event names that device
        // and its first channel supports retry.
        if (!event.getDevId().equals(deviceIds[0])) {
            return;
        }
        if (!DevTypeHelper.isSupportRetry(channelIds[0])) {
            return;
        }
        channelWindows[0].retryLogin(splitCallback);
    }
}
