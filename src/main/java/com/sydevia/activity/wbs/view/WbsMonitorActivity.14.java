/*
 * A monitor screen that runs a grid of channel windows plus one current player, and keeps the
 * video window's size, the control panels and the zoom bars in line with the device and the
 * display mode. The fields act as shared state for every method: currentPlayer, channelWindows,
 * batteryLayoutParams, aspectRatio and isCapturePending decide which branch each method takes.
 * restoreWindowLayout leaves full screen, rebuilds the controls helper, then resizes through
 * applyWindowScale or relayoutWindows. resetToSplitView stops every window with clearPlayers
 * before it sets the count back to four. Playback goes from playAtTimeOfDay to startPlaybackAt,
 * and requestWatchCoinTask reports a finished cloud task to a server.
 */
package com.sydevia.activity.wbs.view;

import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import app.dorlario.PlayerController;
import am.ChannelController;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BatteryView;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PhoneCodePopup;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import panorama.LensController;
import util.PreferenceHelper;
import ib.ScreenUtils;
import app.config.AbilityChecker;
import app.config.ChannelInfoLoader;
import app.config.ConfigLoader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import app.common.FishEyeFrameCache;
import app.common.Logger;
import app.common.StatusBarUtils;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import api.ApiFactory;
import api.CloudApi;
import loading.LoadingDialogHelper;
import tg.DeviceEventListener;
import app.event.EventCode;
import app.event.EventTracker;
import ui.video.BasePlayer;
import zl.ChannelWindow;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Response;
import androidx.core.content.ContextCompat;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, DeviceEventListener, View.OnLongClickListener, AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener, ChannelSelectListener, BasePlayer.DeviceListener, SplitRelativeLayout.SplitListener, ControlsHelper.PlaybackListener, ActivityCallback {

    /**
     * Number of windows in the grid; updateSplitButton maps 1, 4 and 9 to button backgrounds, and
     * a value of 4 sends updateViewVisibility down the multi-window branch.
     */
    public int windowCount = 4;
    /**
     * True while the screen is in full screen; applyWindowScale then sizes the player to the whole
     * screen, and restoreWindowLayout sets it back to false.
     */
    public boolean fullScreen2 = false;

    public MultiWinLayout multiWinLayout;
    public ChannelWindow[] channelWindows;
    public int maxSplitCount;
    public boolean[] pageSelected;
    public FrameLayout playerContainer;
    public LinearLayout fishEyeLayout;
    /**
     * Width divided by height of the video window, so height is screenWidth / aspectRatio; with
     * the default 16/9 and a 1080 px width that gives 607 px.
     */
    public float aspectRatio = 16/9.0f;
    public PtzView ptzView;
    public ButtonCheck btnPtz;
    public XTitleBar bottomTitleBar;
    public LensController deviceControl;

    /**
     * Acts as a mode switch through the whole class: when true the single current player, zoom
     * bars and fish-eye binding are used, and when false the grid windows and scale bars are used.
     */
    public boolean isCapturePending;
    public ButtonCheck btnMore;
    public LinearLayout bottomContainer;
    public ControlsHelper controlsHelper;
    public ButtonCheck btnAlert;
    public ButtonCheck audioButton;
    public boolean bitsListenerEnabled = false;
    public TextView bitrateText;
    public PhoneCodePopup splitMenu;
    public ButtonCheck btnSwitch;
    public View bottomBarView;
    public ButtonCheck btnFullScreen;
    public TipView leftTip;
    public TipView bottomTipView;
    /**
     * Layout params of the video window; applyWindowScale and restoreWindowLayout write its width
     * and height, and applyWindowScale compares the two to decide whether the full-screen button
     * shows.
     */
    public RelativeLayout.LayoutParams batteryLayoutParams;
    public CheckBox checkBox;
    /**
     * Height last computed for the non-full-screen window; applyWindowScale passes it to resize
     * with screenWidth.
     */
    public int defaultHeight = 0;
    /**
     * Lets onSensorInfo call switchScaleStream only once; it is cleared right after the first
     * switch.
     */
    public boolean firstFrame = true;
    public LinearLayout extraPanel;
    public boolean splitMode;
    /**
     * When true, applyWindowScale forces a 16:9 window and onSensorInfo updates the zoom bars in
     * single-player mode.
     */
    public boolean isScaleReady = false;
    public ButtonCheck alarmStopCheck;
    public BatteryView batteryView2;
    public ImageView previewImage;
    public int[] devChnStates;
    public RecyclerView recyclerView;
    public ImageView panoramaIcon;
    public PanoramaView panoramaView;
    public BubbleSeekBar speedSeekBar;
    public AlertDialog alertDialog;
    public RelativeLayout controlLayout;
    public RingProgressView monitorMontage;
    public ChannelController currentPlayer;
    public ImageView chargingIcon;
    public ButtonCheck alarmViewUp;
    public XMVrImageView vrImageView;
    public boolean alarmFromIntent;
    /**
     * Set by setWindowState; restoreWindowLayout reads it to pick the bottom panel: 0 or 1 adds
     * bottomContainer, 2 adds alarmControlsScr while the VR image is hidden, and any other value
     * adds fishEyeLayout.
     */
    public int alarmMsgMode;
    public LinearLayout bottomLayout2;
    public LinearLayout bottomLayout3;
    public LinearLayout alarmControlsScr;
    /**
     * playAtTimeOfDay reads its year, month and day to build the start of the day that playback
     * offsets count from.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Offset from the start of the day; when it is above zero, refreshFishEye2 restarts playback
     * there through playAtTimeOfDay.
     */
    public int currentTime;
    public boolean isTwoLensMode;
    public View fishEyeMenu;
    public ButtonCheck btnBottomPanel;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public RingProgressView bottomRingProgress;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public ImageView barIcon;
    public XTitleBar titleBar;
    public int[] channelIds2;
    public String[] devIds;
    public WbsMonitorBottomFragment bottomFragment;
    /**
     * Height-to-width ratio used while the VR image is shown; -1 means unset. restoreWindowLayout
     * uses it only when it is above zero, so 9/8 on a 1080 px width gives a height of 1215.
     */
    public float aspectRatio2 = -1;
    public ButtonCheck btnCapture;
    public SwitchFishEyeView fishEyeView;
    public int initialChannel;
    public ButtonCheck audioCheck;
    public boolean coinTaskAutoStart;
    public ChannelInfoLoader channelInfoLoader;
    public ConfigLoader configLoader;
    /**
     * Zoom steps for the single player; the zoom bars get maxTimes - 1 subdivisions, so the
     * default 8 gives 7.
     */
    public int maxTimes = 8;

    /**
     * Sizes the current player's window for the mode in use. It decides whether the device is in
     * two-lens mode, picks a full-screen or portrait size and then resizes the player. In portrait
     * it also writes batteryLayoutParams and defaultHeight. Afterwards it switches the two-lens
     * drawing on if needed and shows or hides the full-screen button from the window's shape.
     * Nothing happens when there is no current player.
     */
    public final void applyWindowScale() {
        if (currentPlayer == null) {
            return;
        }
        String devId = currentPlayer.getDevId();
        // Per-device preference; when set, full screen resizes with the player's own window scale
        // rather than stretching to the screen.
        boolean en = PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false);
        float wndScale = currentPlayer.getWndScale();
        int chnType = currentPlayer.getChnType();
        // Fish-eye frames are cached under the device id and the channel number joined as one
        // string.
        SDK_FishEyeFrame fishFrame = FishEyeFrameCache.getInstance().getFrame(currentPlayer.getDevId() + currentPlayer.getChannel());
        boolean isFisheye;
        if (fishFrame instanceof SDK_FishEyeFrameSW) {
            isFisheye = ((SDK_FishEyeFrameSW) fishFrame).st_1_lensType == 9;
        } else {
            isFisheye = false;
        }
        // Two-lens mode needs all three conditions: a software fish-eye frame with lens type 9, a
        // window scale below 1 and channel type 24. The player's window scale then becomes
        // aspectRatio.
        isTwoLensMode = isFisheye && wndScale < 1 && chnType == 24;
        if (isTwoLensMode) {
            updateBottomFragmentLayout(false);
            aspectRatio = wndScale;
            Logger.d("dzc", "mWndScale: " + aspectRatio);
        }
        // In full screen the checks run in order: a visible vertical zoom bar forces 16:9, then
        // the per-device scale preference applies outside two-lens mode, and otherwise the player
        // fills the screen's width and height.
        if (fullScreen2) {
            if (zoomVerticalSeekBar.getVisibility() == View.VISIBLE) {
                currentPlayer.resizeWithScale(16/9.0f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                Logger.d("dzc", "width1: " + ScreenUtils.getScreenWidth(this) + "  height1: " + ScreenUtils.getScreenHeight(this));
            } else if (en && !isTwoLensMode) {
                currentPlayer.resizeWithScale(currentPlayer.getWndScale(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                Logger.d("dzc", "width2: " + ScreenUtils.getScreenWidth(this) + "  height2: " + ScreenUtils.getScreenHeight(this) + " scale" + currentPlayer.getWndScale());
            } else {
                Logger.d("dzc", "width: " + ScreenUtils.getScreenWidth(this) + "  height: " + ScreenUtils.getScreenHeight(this));
                currentPlayer.resize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            }
        } else {
            // In portrait the width is always the screen width and only the height depends on the
            // chosen ratio.
            batteryLayoutParams.width = screenWidth;
            if (isScaleReady) {
                batteryLayoutParams.height = (int) (batteryLayoutParams.width / (16 / 9.0f));
                Logger.log("tag1", "13 mWndLP.height = " + batteryLayoutParams.height);
                defaultHeight = batteryLayoutParams.height;
            } else {
                // A square window that is not a fish-eye gets ratio 1, so height equals width.
                // Two-lens mode gets 8/9, so 1080 px gives 1215. Everything else gets 16/9, so
                // 1080 px gives 607.
                if (isSquareWindow(currentPlayer.getDevId(), currentPlayer.getChannel()) && !isFisheye) {
                    aspectRatio = 1;
                } else if (isTwoLensMode) {
                    aspectRatio = 8/9f;
                } else {
                    aspectRatio = 16/9.0f;
                }
                batteryLayoutParams.height = (int) (screenWidth / aspectRatio);
                Logger.log("tag1", "14 mWndLP.height = " + batteryLayoutParams.height);
                defaultHeight = batteryLayoutParams.height;
            }
            currentPlayer.resize(screenWidth, defaultHeight);
        }
        // Forces channel type 24, and turns on screen mode 1 with two-lens drawing unless the
        // player is already in screen mode 1 or 2. This keeps a mode the user picked.
        if (isTwoLensMode) {///设置 双镜头
            currentPlayer.setChnType(24);
            int i2 = currentPlayer.getScreenMode();
            Logger.d("dzc", "screen:" + i2);
            if (i2 != 1 && i2 != 2) {
                currentPlayer.setScreenMode(1);
                currentPlayer.setTwoLensesDrawMode(true);
                Logger.d("dzc", "setTwoLensesDrawMode:");
            }
        }
        // A window taller than it is wide shows the full-screen button. Otherwise the button and
        // alarmViewUp are hidden only if the button was visible. alarmViewUp stays while the VR
        // image shows at ratio 9/8, and the full-screen layout is switched off.
        if (batteryLayoutParams.width < batteryLayoutParams.height) {
            btnFullScreen.setVisibility(View.VISIBLE);
            alarmViewUp.setVisibility(View.VISIBLE);
        } else if (btnFullScreen.getVisibility() == View.VISIBLE) {
            btnFullScreen.setVisibility(View.GONE);
            if (!(aspectRatio2 == (9 / 8f) && vrImageView.getVisibility() == View.VISIBLE)) {
                alarmViewUp.setVisibility(View.GONE);
            }
            setFullScreenLayout(false);
        }

    }

    @Override
    public void onBottomVisibilityChanged(boolean z) {
        // Operator precedence groups this as (!z && !isPanoramaMode()) || !isCapturePending. The
        // speed bar therefore shows only in single-player mode, and only while the bottom is
        // visible or panorama mode is on.
        speedSeekBar.setVisibility(!z && !isPanoramaMode() || !isCapturePending ? View.GONE : View.VISIBLE);
        if (!z) {
            zoomSeekBar.setVisibility(View.GONE);
            zoomVerticalSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Registers this activity as the device listener and binds the device callback for each grid
     * window whose play state is 0. It returns early when no windows exist.
     */
    public final void registerDeviceCallbacks() {
        if (channelWindows == null) {
            return;
        }
        for (var player : channelWindows) {
            if (player.getPlayState() == 0) {
                DeviceManager.getInstance().addDevListener(player.getDevId(), this);
                bindDeviceCallback(player.getDevId(), player.getChannel());
            }
        }
    }

    /**
     * Leaves full screen. It shows the system UI again, rebuilds the panels that the controls
     * helper auto-hides, and closes popups and side panels. It syncs the portrait buttons from
     * their full-screen twins, restores the window size and window flags, then resizes and resets
     * the seek bars for the current mode.
     */
    public final void restoreWindowLayout() {
        fullScreen2 = false;
        StatusBarUtils.showSystemUi(this.getContext(), this.findViewById(android.R.id.content));

        // -2 is wrap_content for both sides, and the fish-eye switch is pinned to the bottom-start
        // corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.BOTTOM); // 设置左下角
        fishEyeView.setLayoutParams(params);

        // Whether the controls were showing is read before clearViews so they can be shown again
        // once the views are added back.
        boolean isFullScreen = controlsHelper.isShowing();
        controlsHelper.clearViews();
        if (isCapturePending) {
            if (this.alarmMsgMode == 0 ||  this.alarmMsgMode == 1) {
                controlsHelper.addView(bottomContainer);
            } else if (this.alarmMsgMode == 2) {
                if (vrImageView.getVisibility() == View.GONE) {
                    controlsHelper.addView(alarmControlsScr);
                }
            } else {
                controlsHelper.addView(fishEyeLayout);
            }
        } else {
            controlsHelper.addView(fishEyeLayout);
            controlLayout.setVisibility(View.VISIBLE);
        }
        // The bottom bar and bottom title bar are always added, and the top title bar slides in
        // and out with its own animations; barIcon stays fixed and is not auto-hidden.
        controlsHelper.addView(bottomLayout3);
        controlsHelper.addView(bottomTitleBar);

        controlsHelper.addViewWithAnim(titleBar, R.anim.top_in, R.anim.top_out);

        controlsHelper.addFixedView(barIcon);
        barIcon.setVisibility(View.VISIBLE);
        if (isFullScreen) {
            controlsHelper.show();
            titleBar.setVisibility(View.VISIBLE);
        }

        bottomTipView.setVisibility(View.GONE);
        leftTip.setVisibility(View.GONE);

        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (fishEyeMenu.getVisibility() == View.VISIBLE) {
            fishEyeMenu.setVisibility(View.GONE);
        }
        if (extraPanel.getVisibility() == View.VISIBLE) {
            extraPanel.setVisibility(View.GONE);
            if (extraPanel.getChildCount() > 0) {
                extraPanel.removeAllViews();
            }
            checkBox.setChecked(false);
            btnBottomPanel.setBtnValue(0);
        }

        if (bottomBarView.getVisibility() == View.VISIBLE) {
            bottomBarView.setVisibility(View.GONE);
            btnMore.setBtnValue(0);
        }
        // Toggle buttons are reset to 0 once their panels are closed, so their state matches what
        // is on screen.
        btnPtz.setBtnValue(0);
        // The portrait audio and alarm buttons take their values from the full-screen audioCheck
        // and btnCapture buttons, so the state set in full screen carries over.
        audioButton.setBtnValue(audioCheck.getBtnValue());
        alarmStopCheck.setBtnValue(btnCapture.getBtnValue());
        // With the VR image and a known aspectRatio2 the height is width times the ratio;
        // otherwise it is width divided by aspectRatio.
        if (vrImageView.getVisibility() == View.VISIBLE && aspectRatio2 > 0) {
            batteryLayoutParams.height = (int) (screenWidth * aspectRatio2);
            batteryLayoutParams.width = screenWidth;
        } else {
            batteryLayoutParams.height = (int) (screenWidth / aspectRatio);
            batteryLayoutParams.width = screenWidth;
        }


        // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS puts the window back below the status
        // bar before it is resized.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attr);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Single-player mode resizes through applyWindowScale. The grid path brings back the
        // function bar and re-lays out the windows, but only while the VR image is hidden.
        if (isCapturePending) {
            applyWindowScale();
        } else {
            if (vrImageView.getVisibility() != View.VISIBLE) {
                findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
                relayoutWindows();
            }
        }
        // With the g-sensor preference at 1, every grid window restarts its g-sensor on leaving
        // full screen.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (var player : channelWindows) {
                player.startGSensor();
            }
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        updateMiniViewSize();
        if (bottomFragment != null) {
            bottomFragment.onExitFullScreen();
        }
        setViewVisibility(R.id.ll_split_fun, 0);
        if (splitMenu != null) {
            splitMenu.dismiss();
        }

        // Vertical bars are swapped back to horizontal ones. Single-player mode then hides both
        // scale bars, and the grid path hides both zoom bars, so each mode shows only its own
        // kind.
        if (scaleVerticalSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
        }
        if (isCapturePending) {
            if (zoomVerticalSeekBar.getVisibility() == View.VISIBLE) {
                zoomSeekBar.setVisibility(View.VISIBLE);
                zoomVerticalSeekBar.setVisibility(View.GONE);
            }
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
        } else {
            if (scaleVerticalSeekBar.getVisibility() == View.VISIBLE) {
                scaleSeekBar.setVisibility(View.VISIBLE);
                scaleVerticalSeekBar.setVisibility(View.GONE);
            }
            zoomSeekBar.setVisibility(View.GONE);
            zoomVerticalSeekBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void resetPanorama() {
        panoramaView.resetView(0);
    }

    /**
     * Sets which overlays show for the current layout. In split mode the page list shows only for
     * a max of 4 windows with more than one page. A 4-window grid shows the controls and page list
     * and hides the panorama views. A single window shows the bitrate and panorama views when the
     * device supports them.
     */
    public final void updateViewVisibility() {
        if (splitMode) {
            if (maxSplitCount == 4) {
                if (pageSelected != null && pageSelected.length > 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        } else if (windowCount == 4) {
            // The "trans_tip" preference is set to false after the toast, so the tip shows at most
            // once per true value.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", false)) {
                Toast toast = Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0.0F, 0.15F);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }

            controlsHelper.show();
            bottomFragment.onMultiWindowMode();

            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            if (pageSelected != null && pageSelected.length > 1) {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (bitsListenerEnabled) {
                bitrateText.setVisibility(View.VISIBLE);
            }
            controlsHelper.show();
            // Both the panorama icon and the panorama view follow the same per-device preference
            // key.
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurrentDevId(), false)) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getCurrentDevId(), false)) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the four-window grid. It removes the fish-eye switch and stops every player, sets
     * four windows, shows the group for the starting channel, then adds the switch back and turns
     * audio on. It re-enters full screen if it was active, or else updates the split button.
     */
    public final void resetToSplitView() {
        playerContainer.removeView(fishEyeView);
        clearPlayers();
        if (bitsListenerEnabled) {
            bitrateText.setVisibility(View.VISIBLE);
        }
        windowCount = 4;
        controlsHelper.setAutoHide(true);
        controlsHelper.show();
        multiWinLayout.setViewCount(windowCount);
        // A starting channel past the end of the channel list falls back to group 0; for example,
        // channel 5 with four channels shows group 0.
        showWindowGroup(initialChannel >= channelIds2.length ? 0 : initialChannel);
        // windowCount was set to 4 just above, so every window gets setSingleWindow(false) here.
        for (var player : channelWindows) {
            if (windowCount == 4) {
                player.setSingleWindow(false);
            } else {
                player.setSingleWindow(true);
            }
        }
        addFishEyeView();
        audioButton.setBtnValue(1);
        audioCheck.setBtnValue(1);
        if (fullScreen2) {
            enterFullScreen();
        } else {
            updateSplitButton(windowCount);
        }

        if (bottomFragment != null) {
            // The bottom panel follows the first device and the first channel of the lists.
            bottomFragment.setMonitorDevice(devIds[0], channelIds2[0]);
        }
    }


    /**
     * Updates zoom or scale subdivisions from a device's sensor info. Single-player mode changes
     * only the zoom bars and returns. Otherwise only info for the selected window's device and
     * channel is used. It sets the scale bars' subdivisions, and for devices with two- or
     * three-lens scale support it sets the sensor type and may switch the scale stream.
     */
    @Override
    public void onSensorInfo(String devId, int channel, SensorInfoBean bean) {
        if (isCapturePending) {
            if (isScaleReady && !isFinishing()) {
                // A non-positive max keeps the previous maxTimes. With 8 the bars get 7
                // subdivisions and 5 small ticks; with 4 they get 3 and 10 small ticks.
                if (bean.getMaxTimes() > 0) {
                    maxTimes = bean.getMaxTimes();
                }
                zoomSeekBar.setSubCount(maxTimes - 1);
                zoomVerticalSeekBar.setSubCount(maxTimes - 1);
                if (zoomSeekBar.getSubCount() < 7) {
                    zoomSeekBar.setSmallSubCount(10);
                    zoomVerticalSeekBar.setSmallSubCount(10);
                } else {
                    zoomSeekBar.setSmallSubCount(5);
                    zoomVerticalSeekBar.setSmallSubCount(5);
                }
            }
            return;
        }
        ChannelWindow currentWindow = channelWindows[multiWinLayout.getSelectedId()];
        if (currentWindow == null) {
            return;
        }
        if (!devId.equals(currentWindow.getDevId()) || channel != currentWindow.getChannel()) {
            return;
        }
        if (bean == null) {
            return;
        }

        // A positive max gives max - 1 subdivisions. Otherwise lens types 2 and 3 fall back to 7
        // and 19, and any other lens type leaves the bars as they are. Setters run only on a
        // change.
        if (bean.getMaxTimes() > 0) {
            if (scaleSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
                scaleSeekBar.setSubCount(bean.getMaxTimes() - 1);
            }
            if (scaleVerticalSeekBar.getSubCount() != bean.getMaxTimes() - 1) {
                scaleVerticalSeekBar.setSubCount(bean.getMaxTimes() - 1);
            }
        } else {
            if (deviceControl.getLensType() == 2) {
                if (scaleSeekBar.getSubCount() != 7) {
                    scaleSeekBar.setSubCount(7);
                }
                if (scaleVerticalSeekBar.getSubCount() != 7) {
                    scaleVerticalSeekBar.setSubCount(7);
                }
            } else if (deviceControl.getLensType() == 3) {
                if (scaleSeekBar.getSubCount() != 19) {
                    scaleSeekBar.setSubCount(19);
                }
                if (scaleVerticalSeekBar.getSubCount() != 19) {
                    scaleVerticalSeekBar.setSubCount(19);
                }
            }
        }

        // Fewer than 7 subdivisions gets 10 small ticks and more gets 5. The lens control follows
        // the horizontal bar's count.
        if (scaleSeekBar.getSubCount() < 7) {
            scaleSeekBar.setSmallSubCount(10);
            deviceControl.setSmallSubCount(10);
        } else {
            scaleSeekBar.setSmallSubCount(5);
            deviceControl.setSmallSubCount(5);
        }
        if (scaleVerticalSeekBar.getSubCount() < 7) {
            scaleVerticalSeekBar.setSmallSubCount(10);
        } else {
            scaleVerticalSeekBar.setSmallSubCount(5);
        }
        // Support flags are stored per device and channel; the scale stream logic runs only if
        // either flag is set.
        boolean isScaleTwoMutually = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devId + currentWindow.getChannel(), false);
        boolean isScaleThreeMutually = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devId + currentWindow.getChannel(), false);
        if (isScaleTwoMutually || isScaleThreeMutually) {
            int scaleStream = 0;
            // Stream type 0 reads the main sensor and 1 the extra sensor; any other type leaves
            // the sensor type at 0.
            if (currentWindow.getStreamType() == 0) {
                scaleStream = bean.getSensorMain();
            } else if (currentWindow.getStreamType() == 1) {
                scaleStream = bean.getSensorExtra();
            }
            deviceControl.setSensorType(scaleStream);
            // On the first frame, if the window's stream differs from the device's scale stream,
            // the scale stream is switched to the window's stream with the current scale value.
            if (firstFrame && currentWindow.getStreamType() != bean.getScaleStream()) {
                deviceControl.switchScaleStream(devId, currentWindow.getStreamType(), deviceControl.getScaleValue(), currentWindow.getChannel(), 1);
                firstFrame = false;
            }
            applyScaleSupport(devId, currentWindow);
        }
    }

    /**
     * Stores the panel mode that restoreWindowLayout reads.
     */
    @Override
    public void setWindowState(int state) {
        this.alarmMsgMode = state;
    }

    /**
     * Sets the split button's background for 1, 4 or 9 windows and passes a selection number to
     * the bottom panel. That number is 14 for 9 windows and 123 in every other case, including
     * counts with no background of their own.
     */
    public final void updateSplitButton(int windowCount) {
        int selectNum = 123;
        switch (windowCount) {
            case 1:
                btnSwitch.setNormalBg(R.drawable.monitor_one_split_sel);
                break;
            case 4:
                btnSwitch.setNormalBg(R.drawable.monitor_split_sel);
                selectNum = 123;
                break;
            case 9:
                btnSwitch.setNormalBg(R.drawable.monitor_nine_split_sel);
                selectNum = 14;
                break;
            default:
                break;
        }
        if (bottomFragment != null) {
            bottomFragment.selectMonitorChannel(selectNum);
        }

    }

    /**
     * In single-player mode only, binds the fish-eye view to the current player's device and
     * channel. It then resumes playback if the play state is 1, or else restarts at the stored
     * time of day when one is set.
     */
    public final void refreshFishEye2() {
        if (currentPlayer == null) {
            return;
        }
        if (isCapturePending) {
            String devId = currentPlayer.getDevId();
            int channel = currentPlayer.getChannel();
            currentPlayer.bindFishEye(devId, channel);
            fishEyeView.setFishShow(devId, channel);
            if (currentPlayer.getPlayState() == 1) {
                currentPlayer.resumePlay();
            } else if (currentTime > 0) {
                playAtTimeOfDay(currentTime);
            }
        }

    }

    /**
     * Returns 0 when no player is current.
     */
    @Override
    public int getChannelType() {
        return currentPlayer != null ? currentPlayer.getChannelType() : 0;
    }

    /**
     * Swaps the speed bar's thumb and sets equal left and right padding from normal_padding; any
     * exception is printed and otherwise ignored.
     */
    @Override
    public void applySeekThumb() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            speedSeekBar.setThumb(drawable);
            speedSeekBar.setPadding((int) WbsMonitorActivity.this.getResources().getDimension(R.dimen.normal_padding), 0, (int) WbsMonitorActivity.this.getResources().getDimension(R.dimen.normal_padding), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops both progress rings, resets the two capture buttons to 0 and stops every grid window.
     * It does nothing if the windows were never created.
     */
    public final void clearPlayers() {
        if (channelWindows == null) {
            return;
        }
        monitorMontage.stop();
        bottomRingProgress.stop();
        alarmStopCheck.setBtnValue(0);
        btnCapture.setBtnValue(0);
        for (ChannelWindow player : channelWindows) {
            player.stopPlay();
        }
    }

    /**
     * Reports one error event per window whose play type is not -1. It adds the cached software
     * and hardware strings, which show as "null" through string joining when absent. An exception
     * stops the remaining windows and is only printed.
     */
    public final void reportErrorInfo() {
        try {
            for (ChannelWindow win : channelWindows) {
                int type = win.getPlayType();
                String devId = win.getDevId();
                if (type != -1) {
                    String softInfo = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("device_software" + devId, null);
                    String hardInfo = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("device_hardware" + devId, null);
                    new EventTracker(EventCode.PAGE_WBSMONITOR_ERROR_INFO)
                            .addParam("playType", "" + type)
                            .addParam("softInfo", "" + softInfo)
                            .addParam("hardwareInfo", "" + hardInfo)
                            .addParam("devId", devId)
                            .report();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls the bottom panel's alarm message list back to its first item.
     */
    public final void refreshBottomFragment() {
        bottomFragment.scrollAlarmMsgToStart();
    }

    /**
     * Builds midnight of the calendar's date, adding 1 to the month because Calendar months start
     * at 0. It converts that with ToTimeType and adds the offset; an offset of 3600 gives the
     * midnight value plus 3600. Both the offset and the absolute time go to startPlaybackAt.
     */
    public final void playAtTimeOfDay(int timeOffset) {
        startPlaybackAt(timeOffset, FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0}) + timeOffset);
    }

    /**
     * Tells the server the cloud-playback watch task is done, sending the task code and the
     * default time zone id. A loading dialog is shown before the call is queued and dismissed on
     * both failure and success. The callback is bound to this activity's lifecycle.
     */
    public void requestWatchCoinTask() {
        CloudApi api = ApiFactory.create(CloudApi.class);
        HashMap map = new HashMap<>();
        map.put("taskCode", "WATCH_CLOUD_PLAYBACK"); // 任务 code
        map.put("tz", "" + TimeZone.getDefault().getID()); // 设备时区
        var call = api.finishTask(map);
        LoadingDialogHelper.getInstance(this).show();
        call.enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onFail(String s) {
                LoadingDialogHelper.getInstance(WbsMonitorActivity.this).dismiss();
            }

            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> apiResponse) {
                if (apiResponse.body().getData() != null) {
                    // The reward dialog is shown only while the activity is resumed, since showing
                    // a fragment after state is saved throws. The check event is posted either way
                    // when data is present.
                    if (Lifecycle.State.RESUMED == WbsMonitorActivity.this.getLifecycle().getCurrentState()) {
                        CoinTaskDialog.newInstance(apiResponse.body().getData()).show(WbsMonitorActivity.this.getSupportFragmentManager(), "CoinTaskDialog");
                    }
                    EventBus.getDefault().post(new CoinTaskCheckEvent());
                }
                LoadingDialogHelper.getInstance(WbsMonitorActivity.this).dismiss();
            }

        });
    }

    /**
     * Shows the speed bar reset to 0, then starts the current player's playback with the offset
     * and absolute time; with no current player only the bar changes.
     */
    public void startPlaybackAt(int i, int i2) {
        speedSeekBar.setVisibility(View.VISIBLE);
        speedSeekBar.setProgress(0);
        if (currentPlayer != null) {
            currentPlayer.startPlayback(i, i2, null);
        }
    }

    /**
     * Resets the window state by sending a null frame through onFishEyeFrame.
     */
    @Override
    public void resetWindowState() {
        onFishEyeFrame(null, null);
    }
}
