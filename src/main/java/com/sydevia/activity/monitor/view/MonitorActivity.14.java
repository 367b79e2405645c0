/*
 * Drives a video monitor screen for one or more device channels. It switches between a portrait
 * layout and a full-screen layout, swaps the primary and secondary player views, turns taps into
 * pan-tilt locate commands, post-processes saved snapshots, and reacts to panorama and
 * extension-view callbacks. Most methods act on the window picked by
 * windows[multiWinLayout.getSelectedId()], or on currentPlayer2 in playback mode. They share the
 * flags isFullScreen, isPlaybackMode, windowMode and isSwapped. Per-device settings go through
 * PreferenceHelper under keys that end in a device id, so each device keeps its own values.
 */
package com.sydevia.activity.monitor.view;

import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import app.dorlario.OrientationHelper;
import am.ChannelController;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import androidx.core.content.ContextCompat;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFunctionDialog;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import panorama.MonitorPresenter;
import util.PreferenceHelper;
import ib.ScreenUtils;
import java.io.File;
import app.common.BitmapSaver;
import app.common.DevTypeUtils;
import app.common.Logger;
import app.storage.GalleryUtils;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import org.apache.commons.lang3.StringUtils;
import loading.LoadingDialogHelper;
import ui.video.BasePlayer;
import zl.ChannelWindow;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener,
        FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener,
        OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener,
        DeviceFunctionDialog.OnFunctionListener, ChannelSelectListener,
        ControlsHelper.PlaybackListener, ActivityCallback {
    public static final String TAG = MonitorActivity.class.getSimpleName();

    /**
     * Chooses between currentPlayer2 and the windows array in the layout and snapshot code.
     */
    public boolean isPlaybackMode;
    public ButtonCheck pipButton;
    public ImageView extraImageView;
    public BubbleSeekBar bubbleSeekBar;
    public RingProgressView ringProgress;
    public View coverMaskView;
    public ImageView coverImageView;
    public ButtonCheck btnCheckSecond;
    public ArcProgressBar arcProgressBar;
    public boolean isPipShowing;
    public boolean isWindowReset;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    /**
     * Player windows indexed by multiWinLayout.getSelectedId(). Every lookup below assumes that id
     * is a valid index.
     */
    public ChannelWindow[] windows;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout bottomPanel;
    public RelativeLayout layoutMain;
    public XMVrImageView vrImageView;
    public boolean batteryV2Enabled;
    /**
     * Set to MATCH_PARENT in both dimensions on entering full screen. setFullScreen compares its
     * height with the free space below the video.
     */
    public RelativeLayout.LayoutParams windowLayoutParams;
    public RelativeLayout wndLayout;
    /**
     * Toggled by each switchPlayView call that passes its guard. It decides, together with
     * windowMode, whether the next swap is allowed.
     */
    public boolean isSwapped;
    public ButtonCheck ptzButton;
    /**
     * When true, switchPlayView swaps even if the windowMode/isSwapped pair would not allow it. It
     * also picks which player gets which region in swapWindowAnimations.
     */
    public boolean isSwitchingWindow;
    public ButtonCheck btnFullscreen;
    public ButtonCheck alarmViewUpButton;
    public GLSurfaceView20 glPlayView;
    public CheckBox checkBox;
    public ImageView bottomIcon;
    public TipView tipView;
    public Spinner channelSpinner;
    public ButtonCheck audioButton;
    public TipView tipView2;
    public RingProgressView ringProgress2;
    public RelativeLayout alarmLayout;
    public ImageView panoramaButton;
    public XTitleBar titleBar;
    public ButtonCheck btnCheck2;
    public XTitleBar landscapeTitleBar;
    public PanoramaView panoramaView;
    public ButtonCheck audioButton3;
    public ButtonCheck btnPtz;
    public String snapshotPath;
    public ButtonCheck btnAudio2;
    /**
     * Device ids indexed the same way as windows. updateDeviceTitle only reads entry 0.
     */
    public String[] deviceIds;
    public LinearLayout bottomPanel2;
    public ButtonCheck btnWiper;
    public LinearLayout bottomPanelA;
    public XMScaleSeekBar videoScaleSeekBar;
    public LinearLayout bottomPanel3;
    public XMScaleVerticalSeekBar videoScaleVerticalSeekBar;
    public LinearLayout toolbarLayout;
    public XMScaleSeekBar playbackScaleSeekBar;
    public ControlsHelper animationHelper;
    public XMScaleVerticalSeekBar playbackScaleVerticalSeekBar;
    public View contentView;
    public MonitorBottomFragment bottomFragment;
    public ImageView btnSettings;
    public SwitchFishEyeView fishEyeView;
    public OrientationHelper orientationHelper;
    public ButtonCheck scaleButton;
    public DeviceController deviceController;
    /**
     * Active player in playback mode. It may be null, and onMediaSave then only dismisses the
     * loading dialog.
     */
    public ChannelController currentPlayer2;
    public int playMode;
    public MonitorPresenter presenter;
    public boolean isFullScreen = false;
    /**
     * Set to 1 once a snapshot has been saved and announced.
     */
    public int snapshotState = 0;
    /**
     * Portrait size of the video area. It is recorded only while not yet full screen, so entering
     * full screen twice keeps the first measurement.
     */
    public int windowWidth = 0;
    public int windowHeight = 0;
    public int splitIndex = 0;
    public boolean isWindowChanging = false;
    /**
     * Starts at 21. switchPlayView swaps for 21 only when already swapped, and for 212 only when
     * not swapped.
     */
    public int windowMode = 21;
    /**
     * -1 means no selection. applyPlaybackLayout resets it whenever the bottom panel is visible.
     */
    public int lastSelectIndex = -1;
    public float lastScale = 0.0F;
    /**
     * Mirrors the last argument given to setFullScreen.
     */
    public boolean hasWinChanged = false;

    // 闪烁动画：开始时显示，结束后隐藏
    public Animation createFadeAnimation(View view) {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        // The view is made GONE at the end, so the half-transparent end state never stays on
        // screen. Callers only need to start the animation.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation anim) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        return animation;
    }

    public final void applyOrientation() {
        // Does nothing until full screen has been entered and the bottom fragment exists.
        if (bottomFragment != null && isFullScreen) {
            orientationHelper.update(this, true);
        }
    }

    @Override
    public int getWindowMode() {
        return windowMode;
    }

    public final void setFullScreen(boolean fullScreen) {
        // true pins wndLayout to the bottom of the parent. false places it below the video or
        // squeezes it, depending on how much room is left.
        hasWinChanged = fullScreen;
        RelativeLayout.LayoutParams params;
        int bottomHeight;
        if (fullScreen) {
            params = (RelativeLayout.LayoutParams) wndLayout.getLayoutParams();
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Height is half the screen plus 80 dp. For example, a 2400 px screen at 3x density
            // gives 1200 + 240 = 1440 px.
            bottomHeight = ScreenUtils.getScreenHeight(this) / 2;
            params.height = bottomHeight + ScreenUtils.dp2px(this, 80.0F);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Free height = display height − max(50 dp, controls bar height) − alarm bar height.
            // For example, 2000 − max(150, 300) − 200 = 1500.
            int displayHeight = ScreenUtils.getDisplayHeight(this);
            int controlsHeight = findViewById(R.id.ll_monitor_controls_layout).getHeight();
            int minHeight = Math.max(ScreenUtils.dp2px(this, 50.0F), controlsHeight);
            bottomHeight = displayHeight - minHeight - alarmLayout.getHeight();
            // If that free space is smaller than the video window height (say 1500 < 1600), the
            // layout is bottom-aligned at just the controls height (300). Otherwise it sits below
            // layout_wnd with MATCH_PARENT height.
            if (bottomHeight < windowLayoutParams.height) {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.height = minHeight;
                params.removeRule(RelativeLayout.BELOW);
            } else {
                params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.BELOW, R.id.layout_wnd);
                wndLayout.setLayoutParams(params);
            }

            // Leaving this state with battery V2, windowMode 20 and live mode stops any playback
            // recording running in the bottom fragment.
            if (batteryV2Enabled && windowMode == 20 && isLiveMode()) {
                if (bottomFragment != null && bottomFragment.isPlaybackRecording()) {
                    bottomFragment.stopPlaybackFragment();
                }
            }
        }
        // The three buttons are checked exactly when fullScreen is true. applyPlaybackLayout later
        // reads btnWiper to tell whether this layout is active.
        wndLayout.setLayoutParams(params);
        refreshBottomBar(fullScreen);
        btnWiper.setBtnChecked(fullScreen);
        btnCheckSecond.setBtnChecked(fullScreen);
        alarmViewUpButton.setBtnChecked(fullScreen);
    }

    public final String getBatterCapturePath() {
        // Returns "" when the key is unset. onMediaSave expects the value in the form
        // width*height.
        return PreferenceHelper.getInstance(this).getString("dev_support_capter_batter" + getDeviceId(), "");
    }

    public final void applyPlaybackLayout() {
        // Switches the screen into the full-screen layout in both live and playback modes. It
        // clears the content padding first.
        findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
        if (splitIndex == 2) {
            onPtzReady();
        }

        if (!isFullScreen) {
            // In playback mode a 0 size falls back to screen width and a 16:9 height. For example,
            // width 1080 gives (int)(1080 / 1.7777778) = 607.
            if (isPlaybackMode) {
                windowHeight = layoutMain.getHeight();
                windowWidth = layoutMain.getWidth();
                if (windowWidth == 0) {
                    windowWidth = ScreenUtils.getScreenWidth(this);
                }
                if (windowHeight == 0) {
                    windowHeight = (int) (windowWidth / 1.7777778F);
                }
            } else {
                // In live mode the size comes from the multi-window layout, which may still be 0
                // if it has not been laid out yet.
                windowHeight = multiWinLayout.getHeight();
                windowWidth = multiWinLayout.getWidth();
            }
        }
        // Set only after the size capture above, so that guard still sees the previous state.
        isFullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        fishEyeView.setLayoutParams(params);

        if (isPlaybackMode) {
            // Bottom panel choice: playMode 0 or 1 uses bottomPanelA. playMode 2 uses
            // bottomPanel3, but only while the VR view is hidden. Any other value uses
            // bottomPanel2.
            switch (this.playMode) {
                case 0:
                case 1:
                    animationHelper.addView(bottomPanelA, R.anim.bottom_in, R.anim.bottom_out);
                    break;
                case 2:
                    if (vrImageView.getVisibility() == View.GONE) {
                        animationHelper.addView(bottomPanel3, R.anim.bottom_in, R.anim.bottom_out);
                    }
                    break;
                default:
                    animationHelper.addView(bottomPanel2, R.anim.bottom_in, R.anim.bottom_out);
                    break;
            }
        } else {
            if (vrImageView.getVisibility() == View.GONE) {
                animationHelper.addView(bottomPanel2, R.anim.bottom_in, R.anim.bottom_out);
            }
        }

        // Views registered here slide in and out with their paired animations. showAll then
        // reveals every registered view at once.
        animationHelper.addView(landscapeTitleBar, R.anim.top_in, R.anim.top_out);
        //横屏时设置底部按钮栏可见
        animationHelper.addView(findViewById(R.id.rl_wnd_bottom_layout), R.anim.bottom_in, R.anim.bottom_out);
        //竖屏的title隐藏
        animationHelper.removeView(titleBar);
        findViewById(R.id.ll_function).setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        tipView2.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        animationHelper.addView(toolbarLayout, R.anim.push_left_in, R.anim.push_left_out);
        animationHelper.showAll();

        // Carries the portrait button states over to their full-screen counterparts before they
        // are shown.
        audioButton3.setBtnValue(ptzButton.getBtnValue());
        btnPtz.setBtnValue(btnFullscreen.getBtnValue());

        btnSettings.setVisibility(View.GONE);

        // btnWiper is checked only after setFullScreen(true). The enlarged bottom layout is
        // collapsed here before going full screen.
        if (btnWiper.isBtnChecked()) {
            setFullScreen(false);
        }
        // The scale button appears only for a plain view: no VR image, and a selected device that
        // is not two-lens, fish-switch or multi-lens, in a window that is not fish-eye.
        if (vrImageView.getVisibility() != View.VISIBLE
                && !isTwoLensView(windows[multiWinLayout.getSelectedId()].getDevId())
                && !isFishSwitchEnabled(windows[multiWinLayout.getSelectedId()].getDevId(),
                        windows[multiWinLayout.getSelectedId()].getChannel())
                && !DevTypeUtils.isMultiLensDevice(this, windows[multiWinLayout.getSelectedId()].getDevId())
                && !windows[multiWinLayout.getSelectedId()].isFishEye()) {
            scaleButton.setVisibility(View.VISIBLE);
        } else {
            scaleButton.setVisibility(View.GONE);
        }

        if (bottomPanel.getVisibility() == View.VISIBLE) {
            lastSelectIndex = -1;
            // Playback in live mode or playMode 2 decides the bullet view from currentPlayer2.
            // Every other case uses the selected window's fish-eye flag.
            if (isPlaybackMode && (isLiveMode() || this.playMode == 2)) {
                if (currentPlayer2 != null && currentPlayer2.isFishEye()) {
                    showFakeBulletPlaybackView();
                } else {
                    showBulletPlaybackView();
                }
            } else {
                if (windows[multiWinLayout.getSelectedId()].isFishEye()) {
                    showFakeBulletView();
                } else {
                    showBulletView();
                }
            }
        }
        windowLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        Logger.info("tag1", "8 mWndLP.height = " + windowLayoutParams.height);
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // FLAG_FULLSCREEN hides the status bar while the video fills the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        btnAudio2.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
        // Live mode resets every window's zoom to 1.0 and then relays out and refreshes the PTZ
        // locate marker. Playback applies its own zoom instead.
        if (!isPlaybackMode) {
            for (ChannelWindow wnd : windows) {
                wnd.setScale(1.0f);
            }
            updateWindowLayout();
            refreshPtzLocate();
        } else {
            applySubSeekZoom();
        }
        //重力感应开启时全部窗口响应
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelWindow wnd : windows) {
                wnd.startSensor();
            }
        }
        // Single-PIP devices, keyed by device id plus channel, leave full screen with PIP off, the
        // PIP controls hidden and monitor channel 16 turned off.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip"
                + windows[multiWinLayout.getSelectedId()].getDevId()
                + windows[multiWinLayout.getSelectedId()].getChannel(), false)) {
            windows[multiWinLayout.getSelectedId()].setPipMode(0);
            pipButton.setVisibility(View.GONE);
            isPipShowing = false;
            bottomIcon.setImageResource(R.drawable.ic_show_pip);
            arcProgressBar.setVisibility(View.GONE);
            if (bottomFragment != null) {
                bottomFragment.setMonitorChannel(16, false);
            }
        }

        updateExtraLayoutSize();
        // Resets the bottom fragment, ends any two-way talk or visible intercom, and then hides
        // all its panels.
        bottomFragment.resetMonitor();
        if (windows[multiWinLayout.getSelectedId()].isTalking() || bottomFragment.isIntercomVisible()) {
            stopTwoWayTalk();
        }

        bottomFragment.hideAllPanels();

        if (isPlaybackMode) {
            // The horizontal zoom bar is swapped for the vertical one only if it was visible. The
            // posted refresh runs after this call returns, once the vertical bar is shown.
            if (playbackScaleSeekBar.getVisibility() == View.VISIBLE) {
                playbackScaleSeekBar.setVisibility(View.GONE);
                playbackScaleVerticalSeekBar.setVisibility(View.VISIBLE);
                if (PreferenceHelper.getInstance(this).getBoolean(
                        "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false)) {
                    //延时处理
                    new Handler(Looper.getMainLooper()).postDelayed(this::refreshPlaybackSeekZoom, 150L);
                }
            }
            // In playback mode both live zoom bars are hidden. In live mode both playback bars are
            // hidden.
            videoScaleSeekBar.setVisibility(View.GONE);
            Logger.debug("tag1", "9 sbVideoScale.setVisibility(GONE);");
            videoScaleVerticalSeekBar.setVisibility(View.GONE);
        } else {
            if (videoScaleSeekBar.getVisibility() == View.VISIBLE) {
                videoScaleSeekBar.setVisibility(View.GONE);
                Logger.debug("tag1", "8 sbVideoScale.setVisibility(GONE);");
                videoScaleVerticalSeekBar.setVisibility(View.VISIBLE);
                if (PreferenceHelper.getInstance(this).getBoolean(
                        "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false)) {
                    //延时处理
                    new Handler(Looper.getMainLooper()).postDelayed(this::refreshSeekProgress, 150L);
                }
            }
            playbackScaleSeekBar.setVisibility(View.GONE);
            playbackScaleVerticalSeekBar.setVisibility(View.GONE);
        }
        if (bottomFragment != null) {
            bottomFragment.resetAlarmMsg();
        }
        // Margins are updated last, after every bar's visibility has been decided.
        updateSeekBarMargins();
    }

    @Override
    public void updateSeekBarThumb() {
        // Any exception, including one from the LinearLayout params cast, is caught and printed.
        // The thumb may then be set without the padding change.
        try {
            Drawable thumb = ContextCompat.getDrawable(this, R.drawable.point);
            bubbleSeekBar.setThumb(thumb);

            if (isFullScreen) {
                // Horizontal padding of normal_padding is used only in full screen. Otherwise the
                // bar has no padding.
                bubbleSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0,
                        (int) getResources().getDimension(R.dimen.normal_padding), 0);
            } else {
                bubbleSeekBar.setPadding(0, 0, 0, 0);
            }
            ((LinearLayout.LayoutParams) bubbleSeekBar.getLayoutParams()).setMargins(0, 0, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void swapWindowAnimations() {
        // Both players get the same last two arguments and differ only in the first pair.
        // isSwitchingWindow gives the secondary player (0, 0.6666667) and the primary (0.33333334,
        // 1). The false branch reverses this.
        if (isSwitchingWindow) {
            secondaryPlayer.setDisplayRegion(0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
            primaryPlayer.setDisplayRegion(0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
        } else {
            primaryPlayer.setDisplayRegion(0.0F, 0.6666667F, 0.4166667F, 0.083333336F, true);
            secondaryPlayer.setDisplayRegion(0.33333334F, 1.0F, 0.4166667F, 0.083333336F, true);
        }
    }

    public final String getCaptureSdPath() {
        // Used for snapshots whose play type is not 0. Returns "" when unset.
        return PreferenceHelper.getInstance(this).getString("dev_support_capture_batter_sd" + getDeviceId(), "");
    }

    // 将点击坐标映射为 [-4096, 4096] 范围内的云台定位偏移
    public final void sendPtzLocate(float x, float y, int width, int height) {
        // Maps the tap linearly onto −4096..4096. For example, x = 250 in a 1000-wide view gives
        // 2048 − 4096 = −2048.
        int xOffset = (int) (x * 8192.0F / width - 4096.0F);
        // y is negated so that taps above the center are positive. For example, y = 100 in a
        // 500-high view gives (int)(1638.4 − 4096) = −2457, which becomes 2457.
        int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
        // A tap outside the view gives an offset outside the range, and nothing is sent or saved.
        if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
            JSONObject object = new JSONObject();
            object.put("Name", "OPPtzLocate");
            JSONObject offset = new JSONObject();
            offset.put("xoffset", Integer.valueOf(xOffset));
            offset.put("yoffset", Integer.valueOf(yOffset));
            JSONArray array = new JSONArray();
            array.add(offset);
            object.put("OPPtzLocate", array);
            Logger.debug("dbg", "json:" + object.toString());
            // Sends {"Name":"OPPtzLocate","OPPtzLocate":[{xoffset,yoffset}]} to the selected
            // window's device as command 3032.
            FunSDK.DevCmdGeneral(getUserId(), windows[multiWinLayout.getSelectedId()].getDevId(), 3032,
                    "OPPtzLocate", 0, 8000, object.toString().getBytes(), -1, 0);
            Logger.debug("tag1", "OPPtzLocate 2 xOffset:" + xOffset + "  yOffset:" + yOffset);
            // The last offsets are stored per device id so they can be read back later.
            PreferenceHelper.getInstance(this).putInt(
                    "ptz_locate_x" + windows[multiWinLayout.getSelectedId()].getDevId(), xOffset);
            PreferenceHelper.getInstance(this).putInt(
                    "ptz_locate_y" + windows[multiWinLayout.getSelectedId()].getDevId(), yOffset);
        }
    }

    @Override
    public void onPanoramicPtzResult(boolean supported, Bitmap bitmap, int width, int height) {
        // The button is visible only when the result is supported and DataCenter also reports
        // panorama support. The supported flag is saved either way.
        panoramaButton.setVisibility(
                supported && DataCenter.getInstance().isSupportPanorama(getDeviceId()) ? View.VISIBLE : View.GONE);
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDeviceId(), supported);
        // If either check fails, the "show panorama" flag is left as it was.
        if (supported && DataCenter.getInstance().isSupportPanorama(getDeviceId())) {
            if (bitmap != null) {
                // The cache file name uses the selected device id from deviceIds, while the
                // preference keys use getDeviceId().
                String filePath = MyApplication.cachePath + File.separator + deviceIds[multiWinLayout.getSelectedId()]
                        + "_Panoramic_0.jpg";
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDeviceId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                // The bitmap is set and the view refreshed only after initView has been given the
                // size.
                panoramaView.initView(9, width, height);
                panoramaView.setBitmap(bitmap);
                panoramaView.setPosition(0);
                panoramaView.setFilePath(filePath);
                panoramaView.refresh();
                panoramaView.setShowTouchFlag(true);
            } else {
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDeviceId(), false);
            }
        }
    }

    @Override
    public void onMediaSave(int result, String path, int playerHandle) {
        // The playback branch processes currentPlayer2's snapshot. The live branch finds the
        // window that owns playerHandle. Both run the same resize, fish-eye and gallery steps.
        if (isPlaybackMode) {
            if (currentPlayer2 != null) {
                // First pass: play type 0 on devices that need it is redecoded at 2880x1616 and
                // written back to the same path.
                if (currentPlayer2.getPlayType() == 0
                        && DataCenter.getInstance().needResizeCapture(this, currentPlayer2.getDevId())) {
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, 2880, 1616);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                // 截图尺寸配置，格式为 宽*高，多通道时以 _ 分隔
                String captureSize;
                if (currentPlayer2.getPlayType() == 0) {
                    captureSize = getBatterCapturePath();
                } else {
                    captureSize = getCaptureSdPath();
                }
                // With battery V2, the V2 keys replace the earlier value completely.
                if (batteryV2Enabled) {
                    if (currentPlayer2.getPlayType() == 0) {
                        captureSize = getBatterCaptureV2Path();
                    } else {
                        captureSize = getCaptureSdV2Path();
                    }
                    // A multi-channel value picks the entry for the channel. For example,
                    // "1920*1080_1280*720" on channel 1 gives "1280*720". A value with "*" but no
                    // "_" is used as it is.
                    if (!StringUtils.isEmpty(captureSize) && captureSize.contains("*") && captureSize.contains("_")) {
                        String[] sizes = captureSize.split("_");
                        // When the channel is past the last entry, no size is used and no resize follows.
                        if (sizes.length > currentPlayer2.getChannel()) {
                            Logger.debug("dbgcap", "getCaptureBatterV2 4 chn:" + currentPlayer2.getChannel());
                            captureSize = sizes[currentPlayer2.getChannel()];
                        } else {
                            captureSize = "";
                        }
                    }
                }
                // Second pass: both parts must be decimal integers for parseInt. The decoded
                // bitmap overwrites the file.
                if (!StringUtils.isEmpty(captureSize) && captureSize.contains("*") && isCaptureResizeSupported()) {
                    String[] size = captureSize.split("\\*");
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, Integer.parseInt(size[0]),
                            Integer.parseInt(size[1]));
                    Logger.debug("dbgcap",
                            "onMediaSave 4: " + Integer.parseInt(size[0]) + " " + Integer.parseInt(size[1]));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ScreenUtils.saveBitmap(bitmap, path);
                    }
                }
                // Third pass: fish-eye captures outside windowMode 0 are replaced by the
                // loadFishEyeBitmap result.
                if (currentPlayer2.isFishEye() && windowMode != 0) {
                    Bitmap bitmap = loadFishEyeBitmap(path);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                LoadingDialogHelper.getInstance(this).dismiss();
                snapshotPath = path;
                // Only a non-empty path with a non-negative result counts as success, shows the
                // notice and sets snapshotState.
                if (StringUtils.isNotEmpty(path) && result >= 0) {
                    showMediaNotice(false, snapshotPath, "snapshot_notice");
                    snapshotState = 1;
                    // Copying to the gallery needs both media-read permissions on API 33 and
                    // above, or write-storage below it, plus an available media directory.
                    if ((Build.VERSION.SDK_INT >= 33
                            ? PermissionUtils.isGranted("android.permission.READ_MEDIA_IMAGES")
                            && PermissionUtils.isGranted("android.permission.READ_MEDIA_VIDEO")
                            : PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                            && GalleryUtils.isDirAvailable(this, ScreenUtils.getMediaDir(this))) {
                        GalleryUtils.saveToGallery(this, snapshotPath);
                    }
                }
            } else {
                LoadingDialogHelper.getInstance(this).dismiss();
            }
        } else {
            BasePlayer player = null;
            // If several windows share the handle, the last match in array order is used.
            for (ChannelWindow wnd : windows) {
                if (wnd.getPlayerHandle() == playerHandle) {
                    player = wnd;
                }
            }
            // When no window matches, only the wait dialog is hidden and the file is left
            // untouched.
            if (player != null) {
                if (player.getPlayType() == 0 && DataCenter.getInstance().needResizeCapture(this, player.getDevId())) {
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, 2880, 1616);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                String captureSize;
                if (player.getPlayType() == 0) {
                    captureSize = getBatterCapturePath();
                } else {
                    captureSize = getCaptureSdPath();
                }
                Log.i("dbg=== ", "onMediaSave: " + captureSize);
                if (batteryV2Enabled) {
                    if (player.getPlayType() == 0) {
                        captureSize = getBatterCaptureV2Path();
                    } else {
                        captureSize = getCaptureSdV2Path();
                    }
                    if (!StringUtils.isEmpty(captureSize) && captureSize.contains("*") && captureSize.contains("_")) {
                        String[] sizes = captureSize.split("_");
                        if (sizes.length > player.getChannel()) {
                            Logger.debug("dbgcap", "getCaptureBatterV2 3 chn:" + player.getChannel());
                            captureSize = sizes[player.getChannel()];
                        } else {
                            captureSize = "";
                        }
                    }
                }
                if (!StringUtils.isEmpty(captureSize) && captureSize.contains("*") && isCaptureResizeSupported()) {
                    String[] size = captureSize.split("\\*");
                    Bitmap bitmap = ScreenUtils.decodeBitmap(path, Integer.parseInt(size[0]),
                            Integer.parseInt(size[1]));
                    Logger.debug("dbgcap",
                            "onMediaSave 3 : " + Integer.parseInt(size[0]) + " " + Integer.parseInt(size[1]));
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ScreenUtils.saveBitmap(bitmap, path);
                    }
                }
                if (player.isFishEye() && windowMode != 0) {
                    Bitmap bitmap = loadFishEyeBitmap(path);
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, path);
                    }
                }
                hideWaitDialog();
                snapshotPath = path;
                if (StringUtils.isNotEmpty(path) && result >= 0) {
                    showMediaNotice(false, snapshotPath, "snapshot_notice");
                    snapshotState = 1;
                    if ((Build.VERSION.SDK_INT >= 33
                            ? PermissionUtils.isGranted("android.permission.READ_MEDIA_IMAGES")
                            && PermissionUtils.isGranted("android.permission.READ_MEDIA_VIDEO")
                            : PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE"))
                            && GalleryUtils.isDirAvailable(this, ScreenUtils.getMediaDir(this))
                            && GalleryUtils.isDirAvailable(this, ScreenUtils.getMediaDir(this))) {
                        GalleryUtils.saveToGallery(this, snapshotPath);
                    }
                }
            } else {
                hideWaitDialog();
            }
        }
    }

    @Override
    public void onCoverDismissed() {
        // Hides both cover views and the view_cover layer before the presenter is told about the
        // selected device and channel.
        coverMaskView.setVisibility(View.GONE);
        coverImageView.setVisibility(View.GONE);
        setViewVisibility(R.id.view_cover, View.GONE);
        presenter.refreshState(deviceIds[multiWinLayout.getSelectedId()], presenter.getChannel(), 1, -1);
        updatePlayState();
    }

    public final void switchPlayView() {
        // Proceeds for windowMode 212 when not swapped, for 21 when swapped, or when a switch is
        // pending. Otherwise the call does nothing.
        if ((windowMode == 212 && !isSwapped) || (windowMode == 21 && isSwapped) || isSwitchingWindow) {
            isSwitchingWindow = false;
            // Handles are read before the delay, so the delayed call uses the players as they were
            // when this call was made.
            int primaryId = primaryPlayer.getPlayerHandle();
            int secondaryId = secondaryPlayer.getPlayerHandle();

            if (!isSwapped) {
                isSwapped = true;
            } else {
                isSwapped = false;
            }

            // The secondary player is moved onto glPlayView at once. setPlayerWindows runs 300 ms
            // later on the main thread.
            FunSDK.MediaSetPlayView(secondaryId, glPlayView, 0);
            // 延时切换主副窗口
            new Handler(Looper.getMainLooper()).postDelayed(() -> setPlayerWindows(primaryId, secondaryId), 300L);
        }
    }

    public final String getBatterCaptureV2Path() {
        // V2 capture size for play type 0. Its value may hold one width*height entry per channel,
        // separated by "_".
        return PreferenceHelper.getInstance(this).getString("dev_support_capture_batter_v2" + getDeviceId(), "");
    }

    public void updateDeviceTitle(int index) {
        // The title always comes from the first entry of deviceIds. Without device info, both
        // title bars keep their text.
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(deviceIds[0]);
        if (info != null) {
            titleBar.setTitleText(info.getDevName());
            landscapeTitleBar.setTitleText(info.getDevName());
        }
    }

    @Override
    public void onExtensionViewToggled(ViewGroup extensionView, boolean isSelected) {
        // The checkbox follows isSelected even when there is no extension helper.
        checkBox.setChecked(isSelected);
        if (extensionView != null && isSelected) {
            // This activity is registered as the result and state listener before show, and the
            // extension view is then made read-only.
            if (windows[multiWinLayout.getSelectedId()].getExtensionHelper() != null) {
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().setOnResultListener(this);
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().setOnStateListener(this);
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().show(extensionView, null);
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().setEditable(false);
            } else {
                Logger.info(TAG, "当前设备没有拓展功能");
            }
        } else {
            // Deselecting, or passing a null view, dismisses the helper if one exists.
            if (windows[multiWinLayout.getSelectedId()].getExtensionHelper() != null) {
                windows[multiWinLayout.getSelectedId()].getExtensionHelper().dismiss();
            }
        }

    }
}
