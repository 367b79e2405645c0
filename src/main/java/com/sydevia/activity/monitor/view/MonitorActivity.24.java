package com.sydevia.activity.monitor.view;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import controller.ChannelController;
import app.dorlario.ControlsHelper;
import app.common.Logger;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import ib.ScreenUtils;
import window.ChannelWindow;

/**
 * Activity that shows the live monitor view together with two playback controllers. primaryPlayer2
 * is sized from leftWindowLayout2 and secondaryPlayer2 from rightWindowLayout.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener, DeviceHelper.Callback, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {

    public boolean isFullScreen = false;
    public ChannelController primaryPlayer2;
    public ChannelController secondaryPlayer2;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public int windowWidth = 0;
    public boolean isWindowSwapped;
    public RelativeLayout bottomPanel;
    public RelativeLayout layoutFakeBullet;
    public RelativeLayout leftWindowLayout2;
    public RelativeLayout rightWindowLayout;
    public RelativeLayout layoutMain;
    public RelativeLayout bottomLayout;
    public CheckBox checkBox;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public ChannelController currentPlayer2;
    public boolean alarmShowing;
    public PtzLocateView ptzLocateView3;
    public RingProgressView ringProgress3;
    /**
     * Starts in the picture-in-picture layout, with the left window as the small inset.
     */
    public int windowMode = 21;
    /**
     * Stays -1 until full screen picks a split.
     */
    public int splitIndex = -1;
    public ChannelWindow[] channelWindows;
    public MultiWinLayout multiWinLayout;
    public View overlayView;
    public ButtonCheck ptzButton;
    public ButtonCheck btnCheck2;
    public PanoramaView panoramaView;
    public XMScaleSeekBar scaleSeekBar2;
    public PtzView ptzView;

    /**
     * Lays out the two playback windows, the live monitor view, the overlay and the fake-bullet
     * layer. The layout depends on alarmShowing, isFullScreen, windowMode and splitIndex. Most
     * LayoutParams are mutated in place. In full screen the first call may also set splitIndex.
     */
    public final void showFakeBulletPlaybackView() {
        Logger.d("tag1", "showFakeBulletPlaybackView:" + windowMode);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        layoutFakeBullet.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams lpFakeBullet = (RelativeLayout.LayoutParams) layoutFakeBullet.getLayoutParams();
        RelativeLayout.LayoutParams lpBottomPanel = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
        RelativeLayout.LayoutParams lpPlayback1 = (RelativeLayout.LayoutParams) leftWindowLayout2.getLayoutParams();
        RelativeLayout.LayoutParams lpPlayback2 = (RelativeLayout.LayoutParams) rightWindowLayout.getLayoutParams();
        RelativeLayout.LayoutParams lpMonitor = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams lpOverlay = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
        // Height of a 16:9 window at the current width. For example, windowWidth 1080 gives 607,
        // after truncating 607.5.
        int height = (int) (windowWidth / 1.7777778f);
        // A thin bottom padding under each portrait window. setWindowSize subtracts it, so the
        // video ends above it.
        int padding = ScreenUtils.dp2px(this, 0.5f);
        // This check comes before the full-screen check. While an alarm is showing and the current
        // player is not playing, the playback area is collapsed whatever the full-screen state.
        if (alarmShowing && !currentPlayer2.isPlaying()) {
            lpBottomPanel.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Zero height and GONE together take the bottom panel out of the layout. Unlike most
            // params here, these are set back on the view explicitly.
            lpBottomPanel.height = 0;
            bottomPanel.setLayoutParams(lpBottomPanel);
            bottomPanel.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            windowLayoutParams.height = height * 2;
            lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
            lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
            adjustVideoScale();
        } else if (isFullScreen) {
            int width = ScreenUtils.getScreenWidth(MonitorActivity.this);
            int fullHeight = ScreenUtils.getScreenHeight(MonitorActivity.this);
            int halfWidth = width / 2;
            // The same 16:9 rule applied to half the screen width. For example, width 2400 gives
            // halfWidth 1200 and halfHeight 675.
            int halfHeight = (int) (halfWidth / 1.7777778f);
            lpParent.width = width;
            // -1 means no full-screen split has been chosen yet. The default is picked only once;
            // later calls keep whatever value splitIndex already holds.
            if (splitIndex == -1) {
                if (windowMode == 0) {
                    splitIndex = 10;
                } else {
                    splitIndex = 23;
                }
            }
            lpBottomPanel.height = fullHeight;
            // Elevations are read once, before any changes, and the comparisons below use these
            // snapshots.
            float zPlay1 = leftWindowLayout2.getTranslationZ();
            float zPlay2 = rightWindowLayout.getTranslationZ();
            float zMonitor = findViewById(R.id.rl_monitor_view).getTranslationZ();
            float zFakeBullet = layoutFakeBullet.getTranslationZ();
            leftWindowLayout2.setVisibility(View.VISIBLE);
            rightWindowLayout.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            if (windowMode == 0) { // 单窗口
                if (currentPlayer2.isPlaying()) {
                    // The primary playback fills the left half at full height, and the monitor
                    // view is pinned to the right half.
                    if (splitIndex == 10) { //左移
                        if (primaryPlayer2 != null) {
                            primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        }
                        rightWindowLayout.setVisibility(View.GONE);
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                        }
                        lpFakeBullet.width = width;
                        lpBottomPanel.height = fullHeight;
                        lpPlayback1.width = halfWidth;
                        lpPlayback1.height = fullHeight;
                        lpMonitor.removeRule(RelativeLayout.BELOW);
                        lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpMonitor.width = halfWidth;
                        lpMonitor.height = fullHeight;
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                        lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lpOverlay.height = halfHeight;
                        overlayView.setVisibility(View.GONE);
                    } else if (splitIndex == 100) { //放大
                        lpFakeBullet.width = width;
                        lpPlayback1.width = width;
                        lpPlayback1.height = fullHeight;
                        lpPlayback1.setMargins(0, 0, 0, 0);
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        leftWindowLayout2.setVisibility(View.VISIBLE);
                        if (primaryPlayer2 != null) {
                            primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        }
                        rightWindowLayout.setVisibility(View.GONE);
                        overlayView.setVisibility(View.GONE);
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        // Raise the fake-bullet layer above the monitor view so the enlarged
                        // playback window covers the screen.
                        if (zMonitor > zFakeBullet) {
                            layoutFakeBullet.setTranslationZ(zMonitor + 1);
                        }
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                        mVerticalSeekBar.setVisibility(View.GONE);
                    } else if (splitIndex == 101) {       //缩小
                        lpMonitor.removeRule(RelativeLayout.BELOW);
                        lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lpMonitor.width = width;
                        lpMonitor.height = fullHeight;
                        if (primaryPlayer2 != null) {
                            primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                        }
                        rightWindowLayout.setVisibility(View.GONE);
                        // Zero width hides the fake-bullet layer, so the monitor view owns the
                        // whole screen.
                        lpFakeBullet.width = 0;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                        if (zMonitor > zFakeBullet) {
                            layoutFakeBullet.setTranslationZ(zMonitor + 1);
                        }
                        if (isSupportScaleByApp()) {
                            mVerticalSeekBar.setVisibility(View.VISIBLE);
                        }
                    }
                    // Clears position rules left over from portrait or other modes, so the left
                    // window anchors at the parent origin.
                    lpPlayback1.removeRule(RelativeLayout.BELOW);
                    lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    //单窗口播放
                    lpBottomPanel.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpBottomPanel.height = 0;
                    bottomPanel.setLayoutParams(lpBottomPanel);
                    bottomPanel.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    windowLayoutParams.height = height * 2;
                    lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    adjustVideoScale();
                }
            } else {
                if (primaryPlayer2 != null) {
                    primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                }
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
                }
                if (splitIndex == 23) { //画中画
                    int padding1 = ScreenUtils.dp2px(this, 2);
                    // The inset window is a third of the half-screen size plus padding1. padding1
                    // is split evenly on all four sides below, so the video inside is exactly the
                    // third. For example, halfWidth 1200 gives 400 + padding1.
                    lpPlayback1.width = (halfWidth / 3) + padding1;
                    lpPlayback1.height = (halfHeight / 3) + padding1;
                    // The bottom margin lifts the small window to the bottom edge of the
                    // vertically centred half-height band, then adds 10dp. For example, fullHeight
                    // 1080 and halfHeight 675 give 10dp + 202px.
                    lpPlayback1.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10) + (fullHeight - halfHeight) / 2);
                    leftWindowLayout2.setPadding(padding1 / 2, padding1 / 2, padding1 / 2, padding1 / 2);
                    rightWindowLayout.setPadding(0, 0, 0, 0);
                    lpPlayback2.width = width / 2;
                    lpPlayback2.height = fullHeight;
                    lpPlayback2.setMargins(0, 0, 0, 0);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    lpPlayback2.removeRule(RelativeLayout.BELOW);
                    lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Drop the full-size right window below the left one so the small left window
                    // draws over it. If zPlay1 is under 1, the clamp leaves both at the same
                    // elevation, and then child order decides which is on top.
                    if (zPlay2 > zPlay1) {
                        rightWindowLayout.setTranslationZ(Math.max(0, zPlay1 - 1));
                    }
                    // Leaving this layout always ends with the windows unswapped, so the left
                    // window is the small inset one.
                    if (isWindowSwapped) {
                        isWindowSwapped = false;
                    }
                    if (primaryPlayer2 != null) {
                        Logger.d("tag1", "lpPlayback1.height:" + lpPlayback1.height + " height:" + fullHeight);
                        // padding1 is subtracted so the player fills only the area inside the
                        // half-padding on each side, which is the third computed above.
                        primaryPlayer2.setWindowSize(lpPlayback1.width - padding1, lpPlayback1.height - padding1);
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.resizeWindow(secondaryPlayer2.getPlayView(), 1, lpPlayback2.width, lpPlayback2.height);
                    }
                    // Keep the fake-bullet layer under the monitor view so the live half on the
                    // right stays visible.
                    if (zMonitor < zFakeBullet) {
                        layoutFakeBullet.setTranslationZ(Math.max(0, zMonitor - 1));
                    }
                    lpFakeBullet.width = width;
                    lpMonitor.removeRule(RelativeLayout.BELOW);
                    lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpMonitor.width = width / 2;
                    lpMonitor.height = fullHeight;
                    // getSelectedId() must be a valid index into channelWindows, or this throws.
                    currentPlayer2.resizeWindow(channelWindows[multiWinLayout.getSelectedId()].getPlayView(), 1, ScreenUtils.getScreenWidth(MonitorActivity.this) / 2, ScreenUtils.getScreenHeight(MonitorActivity.this));
                    lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                    lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    lpOverlay.height = halfHeight;
                    overlayView.setVisibility(View.VISIBLE);
                    // Runs at least 100 ms later on the main thread, not within this call.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> updateFirstWinBar(), 100);
                    if (isSupportScaleByApp()) {
                        mVerticalSeekBar.setVisibility(View.VISIBLE);
                    }
                } else if (splitIndex == 230) {
                    // In mode 212 the primary player takes the whole screen and the secondary is
                    // hidden. Otherwise the secondary takes the screen and the primary is hidden.
                    if (windowMode == 212) {
                        leftWindowLayout2.setPadding(0, 0, 0, 0);
                        lpPlayback1.width = width;
                        lpPlayback1.height = fullHeight;
                        lpPlayback1.setMargins(0, 0, 0, 0);
                        lpPlayback1.removeRule(RelativeLayout.BELOW);
                        lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Keeps the right window above the left one while in mode 212, matching
                        // the non-full-screen mode 212 stacking.
                        if (zPlay1 >= zPlay2) {
                            rightWindowLayout.setTranslationZ(zPlay1 + 1);
                        }
                        primaryPlayer2.resizeWindow(primaryPlayer2.getPlayView(), 1, lpPlayback1.width, lpPlayback1.height);
                        rightWindowLayout.setVisibility(View.GONE);
                        secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    } else {
                        rightWindowLayout.setPadding(0, 0, 0, 0);
                        lpPlayback2.width = width;
                        lpPlayback2.height = fullHeight;
                        lpPlayback2.setMargins(0, 0, 0, 0);
                        lpPlayback2.removeRule(RelativeLayout.BELOW);
                        lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        if (zPlay2 > zPlay1) {
                            rightWindowLayout.setTranslationZ(Math.max(0, zPlay1 - 1));
                        }
                        if (isWindowSwapped) {
                            isWindowSwapped = false;
                        }
                        if (secondaryPlayer2 != null) {
                            secondaryPlayer2.resizeWindow(secondaryPlayer2.getPlayView(), 1, lpPlayback2.width, lpPlayback2.height);
                        }
                        leftWindowLayout2.setVisibility(View.GONE);
                        primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    }
                    overlayView.setVisibility(View.GONE);
                    lpFakeBullet.width = width;
                    findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                    if (zMonitor > zFakeBullet) {
                        layoutFakeBullet.setTranslationZ(zMonitor + 1);
                    }
                    mVerticalSeekBar.setVisibility(View.GONE);
                } else if (splitIndex == 231) { //不分屏
                    lpMonitor.removeRule(RelativeLayout.BELOW);
                    lpMonitor.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lpMonitor.width = width;
                    lpMonitor.height = fullHeight;
                    overlayView.setVisibility(View.GONE);
                    // Zero width hides the fake-bullet layer, and both playback windows are GONE,
                    // so only the monitor view shows.
                    lpFakeBullet.width = 0;
                    leftWindowLayout2.setVisibility(View.GONE);
                    rightWindowLayout.setVisibility(View.GONE);
                    findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                    if (zMonitor < zFakeBullet) {
                        layoutFakeBullet.setTranslationZ(Math.max(0, zMonitor - 1));
                    }
                    primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                    if (isSupportScaleByApp()) {
                        mVerticalSeekBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Portrait layout: every size is derived from windowWidth, not the screen size.
            lpFakeBullet.width = windowWidth;
            leftWindowLayout2.setVisibility(View.VISIBLE);
            rightWindowLayout.setVisibility(View.VISIBLE);
            if (primaryPlayer2 != null) {
                primaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
            }
            if (secondaryPlayer2 != null) {
                secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
            }
            currentPlayer2.getWinLayout().getItemView(0).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            // Resets the parent width fixed in full screen back to MATCH_PARENT.
            lpParent.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (windowMode == 0) {
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.getWinLayout().getItemView(0).setVisibility(View.GONE);
                }
                rightWindowLayout.setVisibility(View.GONE);
                // In the non-full-screen branches, windowLayoutParams.height is always the bottom
                // panel height plus one height for the monitor view: h + h here, 2h + h for mode
                // 20, and h/2 + h for mode 22.
                lpBottomPanel.height = height;
                windowLayoutParams.height = height * 2;
                lpPlayback1.width = windowWidth;
                lpPlayback1.height = height;
                lpPlayback1.setMargins(0, 0, 0, 0);
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                Logger.d("tag1", "lpParent.height:" + lpBottomPanel.height + " lpPlayback1.height:" + lpPlayback1.height);
                if (primaryPlayer2 != null) {
                    // Height minus padding keeps the player inside the bottom padding set above.
                    primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                }
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                overlayView.setVisibility(View.GONE);
            } else if (windowMode == 20) {//上下分屏
                lpBottomPanel.height = height * 2;
                windowLayoutParams.height = height * 3;
                lpPlayback1.width = windowWidth;
                lpPlayback1.height = height;
                lpPlayback1.setMargins(0, 0, 0, 0);
                lpPlayback2.width = windowWidth;
                lpPlayback2.height = height;
                lpPlayback2.setMargins(0, 0, 0, 0);
                if (primaryPlayer2 != null) {
                    primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                }
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.setWindowSize(lpPlayback2.width, lpPlayback2.height - padding);
                }
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Stacks the secondary window under the primary one for the top-and-bottom split.
                lpPlayback2.addRule(RelativeLayout.BELOW, leftWindowLayout2.getId());
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                rightWindowLayout.setPadding(0, 0, 0, padding);
                overlayView.setVisibility(View.GONE);
            } else if (windowMode == 21 || windowMode == 212) { //画中画
                lpBottomPanel.height = height;
                windowLayoutParams.height = height * 2;
                int padding1 = ScreenUtils.dp2px(this, 2);
                float zPlay1 = leftWindowLayout2.getTranslationZ();
                float zPlay2 = rightWindowLayout.getTranslationZ();
                if (windowMode == 212) {
                    // In mode 212 the right window is the small inset one, so it must sit above
                    // the full-size left window.
                    if (zPlay1 >= zPlay2) {
                        rightWindowLayout.setTranslationZ(zPlay1 + 1);
                    }
                    // Inset size is a third of the portrait window plus padding1. For example,
                    // windowWidth 1080 and height 607 give 360 by 202, plus padding1.
                    lpPlayback2.width = (windowWidth / 3) + padding1;
                    lpPlayback2.height = (height / 3) + padding1;
                    lpPlayback2.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                    rightWindowLayout.setPadding(padding1 / 2, padding1 / 2, padding1 / 2, padding1 / 2);
                    lpPlayback1.width = windowWidth;
                    lpPlayback1.height = height;
                    lpPlayback1.setMargins(0, 0, 0, 0);
                    leftWindowLayout2.setPadding(0, 0, 0, padding);
                    lpPlayback2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpPlayback2.addRule(RelativeLayout.ALIGN_PARENT_START);
                    lpPlayback1.removeRule(RelativeLayout.BELOW);
                    lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.setWindowSize(lpPlayback2.width - padding1, lpPlayback2.height - padding1);
                    }
                } else {
                    // In mode 21 the left window is the inset one, so the right window is pushed
                    // below it.
                    if (zPlay2 >= zPlay1) {
                        rightWindowLayout.setTranslationZ(Math.max(0, zPlay1 - 1));
                    }
                    lpPlayback1.width = (windowWidth / 3) + padding1;
                    lpPlayback1.height = (height / 3) + padding1;
                    lpPlayback1.setMargins(ScreenUtils.dp2px(this, 10), 0, 0, ScreenUtils.dp2px(this, 10));
                    leftWindowLayout2.setPadding(padding1 / 2, padding1 / 2, padding1 / 2, padding1 / 2);
                    lpPlayback2.width = windowWidth;
                    lpPlayback2.height = height;
                    lpPlayback2.setMargins(0, 0, 0, 0);
                    rightWindowLayout.setPadding(0, 0, 0, padding);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lpPlayback1.addRule(RelativeLayout.ALIGN_PARENT_START);
                    lpPlayback2.removeRule(RelativeLayout.BELOW);
                    lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    if (primaryPlayer2 != null) {
                        primaryPlayer2.setWindowSize(lpPlayback1.width - padding1, lpPlayback1.height - padding1);
                    }
                    if (secondaryPlayer2 != null) {
                        secondaryPlayer2.setWindowSize(lpPlayback2.width, lpPlayback2.height - padding);
                    }
                }
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                overlayView.setVisibility(View.GONE);
            } else if (windowMode == 22) { //左右1:1
                // Each window is half the width, so its 16:9 height is half of height. For
                // example, windowWidth 1080 gives 540 wide by 303 high.
                int halfHeight = height / 2;
                lpBottomPanel.height = halfHeight;
                windowLayoutParams.height = height + halfHeight;
                lpPlayback1.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback1.width = windowWidth / 2;
                lpPlayback1.height = halfHeight;
                lpPlayback1.setMargins(0, 0, 0, 0);
                lpPlayback2.width = windowWidth / 2;
                lpPlayback2.height = halfHeight;
                lpPlayback2.setMargins(0, 0, 0, 0);
                lpPlayback2.removeRule(RelativeLayout.BELOW);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lpPlayback2.removeRule(RelativeLayout.ALIGN_PARENT_START);
                // Puts the secondary window on the right half, with the rule pairs cleared first
                // so rules from earlier modes do not conflict.
                lpPlayback2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                lpMonitor.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpMonitor.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpMonitor.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (primaryPlayer2 != null) {
                    primaryPlayer2.setWindowSize(lpPlayback1.width, lpPlayback1.height - padding);
                }
                if (secondaryPlayer2 != null) {
                    secondaryPlayer2.setWindowSize(lpPlayback2.width, lpPlayback2.height - padding);
                }
                leftWindowLayout2.setPadding(0, 0, 0, padding);
                rightWindowLayout.setPadding(0, 0, 0, padding);
                lpOverlay.addRule(RelativeLayout.CENTER_VERTICAL);
                lpOverlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The overlay is sized to the bottom panel height, which is the height of the
                // side-by-side pair.
                lpOverlay.height = lpBottomPanel.height;
                overlayView.setVisibility(View.VISIBLE);
            }
            // Only the portrait path refreshes the bottom panel.
            updateBottomPanel();
        }
    }

    @Override
    public void resetPanorama() {
        panoramaView.setMode(0);
    }
}
