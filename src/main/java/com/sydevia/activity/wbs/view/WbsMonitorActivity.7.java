package com.sydevia.activity.wbs.view;

import app.dorlario.ControlsHelper;
import app.dorlario.DeviceListenerManager;
import app.dorlario.PlayerController;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import util.PreferenceHelper;
import app.config.AbilityChecker;
import app.config.ConfigLoader;
import app.common.DeviceTypeUtils;
import app.common.ToastUtils;
import listener.DeviceSelectListener;
import om.DeviceStateListener;
import listener.FrameListener;
import listener.ModeListener;
import om.MonitorPlayListener;
import listener.OnFrameListener;
import om.PlayStateListener;
import org.apache.commons.lang3.StringUtils;
import sg.ChannelGridAdapter;
import tg.DeviceEventListener;
import app.event.EventCode;
import app.event.EventTracker;
import ui.video.BasePlayer;
import zl.ChannelWindow;

/**
 * Live-view screen for one device's channels. It holds both the portrait and the landscape sets of
 * controls and receives their events, along with player, device and layout callbacks, through the
 * interfaces below.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, OnFrameListener, DeviceSelectListener, ModeListener, FrameListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, MonitorPlayListener,
        PlayStateListener, DeviceStateListener, DeviceEventListener, View.OnLongClickListener,
        AbilityChecker.DeviceMonitorListener, ConfigLoader.ChannelMonitorListener, PlayerController.ResultListener,
        ChannelSelectListener, BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitListener,
        ControlsHelper.PlaybackListener, ActivityCallback {
    public ButtonCheck btnLandPreset;
    public ButtonCheck btnLandLight;
    /**
     * One entry per channel, reset to all false by releaseAllWindows.
     */
    public boolean[] recordingStates;
    public ButtonCheck btnLandAlarm;
    public Button lowLuxButton;
    public RingProgressView landRecordProgress;
    public ButtonCheck btnLandPlayback;
    public ButtonCheck btnLandSplit;
    public ButtonCheck btnLandQuality;
    public ChannelGridAdapter channelGridAdapter;
    public ButtonCheck btnLandZoom;
    public boolean[] channelChecked;
    public ButtonCheck btnLandFocus;
    public ButtonCheck btnLandMirror;
    public RingProgressView landSnapshotProgress;
    public ButtonCheck btnLandSiren;
    public RadioButton radioFirst;
    public RadioButton radioSecond;
    public RadioButton radioThird;
    /**
     * When true, showWindowGroup shows one window for the channel at groupIndex instead of a full
     * group.
     */
    public boolean splitMode;
    public RadioButton radioFourth;
    public ChannelWindow[] channelViews;
    public RadioButton radioFifth;
    public FrameLayout playerContainer;
    public NumberPickDialog numberPickDialog;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck btnCruise;
    public ButtonCheck btnTrack;
    public XMVrImageView vrImageView;
    public ButtonCheck btnFlip;
    public TipView streamTipView;
    public ButtonCheck btnWiper;
    public TipView presetTipView;
    public ButtonCheck btnLock;
    public ImageView panoramaIcon;
    public ButtonCheck btnSpeed;
    public ButtonCheck btnFullScreen;
    public ButtonCheck btnScreenOff;
    public ButtonCheck btnStream;
    public XTitleBar titleBar;
    public CheckBox checkBox;
    public XTitleBar landTitleBar;
    public CheckBox checkBoxSecond;
    public RingProgressView recordProgress;
    public ButtonCheck btnRecord;
    public RecyclerView recyclerView;
    public ImageView settingIcon;
    public TextView displayModeText;
    public ImageView menuImageView;
    public ButtonCheck btnLight;
    public ButtonCheck btnSnapshot;
    public ImageView barIcon;
    public LinearLayout channelLayout;
    public ButtonCheck btnAlarm;
    public ButtonCheck btnPlayback;
    public ButtonCheck btnPtz;
    public ButtonCheck btnPreset;
    public RingProgressView snapshotProgress;
    public ButtonCheck btnSound;
    public WbsMonitorBottomFragment bottomFragment;
    public ButtonCheck btnLandSound;
    public String[] devIds;
    public ButtonCheck btnTalk;
    public int[] channelIds;
    public ButtonCheck btnLandTalk;
    public int[] channelTypes;
    public ButtonCheck btnLandSnapshot;
    public int[] channelStates;
    public ButtonCheck btnLandRecord;
    public ButtonCheck btnLandStream;
    public ButtonCheck btnLandPtz;
    public PtzView ptzView;
    public SwitchFishEyeView fishEyeView;
    /**
     * Windows per group; channels are paged in groups of this size.
     */
    public int windowCount = 4;
    /**
     * 16:9, i.e. 16 / 9 = 1.7777778.
     */
    public float aspectRatio = 1.7777778F;

    public final void initListeners() {
        channelLayout.setOnClickListener(this);
        btnSound.setOnButtonClick(this);
        // Talk uses a touch listener on the button's layout rather than a click; the button is
        // left unbound when it has no layout.
        if (btnTalk.getLayout() != null) {
            btnTalk.getLayout().setOnTouchListener(talkTouchListener);
        }
        btnSnapshot.setOnButtonClick(this);
        btnFullScreen.setOnButtonClick(this);
        btnStream.setOnButtonClick(this);
        recordProgress.setOnClickListener(this);
        btnRecord.setOnButtonClick(this);
        btnPtz.setOnButtonClick(this);
        btnPreset.setOnButtonClick(this);
        snapshotProgress.setOnClickListener(this);
        btnLight.setOnButtonClick(this);
        btnAlarm.setOnButtonClick(this);
        btnPlayback.setOnButtonClick(this);
        btnLandSound.setOnButtonClick(this);
        btnLandTalk.setOnButtonClick(this);
        btnLandSnapshot.setOnButtonClick(this);
        btnLandRecord.setOnButtonClick(this);
        btnLandStream.setOnButtonClick(this);
        btnLandPtz.setOnButtonClick(this);
        btnLandPreset.setOnButtonClick(this);
        btnLandLight.setOnButtonClick(this);
        btnLandAlarm.setOnButtonClick(this);
        landRecordProgress.setOnClickListener(this);
        btnLandPlayback.setOnButtonClick(this);
        btnLandSplit.setOnButtonClick(this);
        btnLandQuality.setOnButtonClick(this);
        btnLandZoom.setOnButtonClick(this);
        btnLandFocus.setOnButtonClick(this);
        btnLandMirror.setOnButtonClick(this);
        landSnapshotProgress.setOnClickListener(this);
        btnLandSiren.setOnButtonClick(this);
        radioFirst.setOnCheckedChangeListener(this);
        radioSecond.setOnCheckedChangeListener(this);
        radioThird.setOnCheckedChangeListener(this);
        radioFourth.setOnCheckedChangeListener(this);
        radioFifth.setOnCheckedChangeListener(this);
        btnCruise.setOnButtonClick(this);
        btnTrack.setOnButtonClick(this);
        btnFlip.setOnButtonClick(this);
        btnLock.setOnButtonClick(this);
        btnSpeed.setOnButtonClick(this);
        btnScreenOff.setOnButtonClick(this);
        btnWiper.setOnButtonClick(this);
        panoramaIcon.setOnClickListener(this);
        panoramaIcon.setOnLongClickListener(this);
        numberPickDialog.setOnNumberPickListener(this);
        lowLuxButton.setOnClickListener(this);
        playerContainer.setOnClickListener(this);
        streamTipView.setOnClickListener(this);
        presetTipView.setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        checkBoxSecond.setOnCheckedChangeListener(this);
        menuImageView.setOnClickListener(view -> onMenuClick(view));
        findViewById(R.id.btn_zoom_in).setOnTouchListener(this);
        findViewById(R.id.btn_zoom_out).setOnTouchListener(this);
        findViewById(R.id.btn_focus_far).setOnTouchListener(this);
        findViewById(R.id.btn_focus_near).setOnTouchListener(this);
        // Keep the tip arrows pointing at the centre of their buttons
        btnStream.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                WbsMonitorActivity.getStreamButton(WbsMonitorActivity.this).getLocationInWindow(location);
                int width = WbsMonitorActivity.getStreamButton(WbsMonitorActivity.this).getWidth();
                // Arrow x is the button's left edge plus half its width, e.g. left 100 and width
                // 80 give 140; y is the button's top.
                WbsMonitorActivity.getStreamTipView(WbsMonitorActivity.this)
                        .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
            }
        });
        btnPreset.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only a visible preset button moves its arrow, so a hidden one leaves the arrow
                // where it was.
                if (WbsMonitorActivity.getPresetButton(WbsMonitorActivity.this).getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    WbsMonitorActivity.getPresetButton(WbsMonitorActivity.this).getLocationInWindow(location);
                    int width = WbsMonitorActivity.getPresetButton(WbsMonitorActivity.this).getWidth();
                    WbsMonitorActivity.getPresetTipView(WbsMonitorActivity.this)
                            .setTriangleTopPositionInWindow(location[0] + width / 2, location[1]);
                }
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // True only when the stored source name is contained in "SearchDevApActivity"; a
                // null source gives false. Coming from that screen, the main screen is opened on
                // tab 1; this screen finishes either way.
                if (StringUtils.contains(SearchDevApActivity.class.getSimpleName(),
                        WbsMonitorActivity.getFromActivity(WbsMonitorActivity.this))) {
                    DataCenter.getInstance().setMainTabIndex(1);
                    WbsMonitorActivity.this.startActivity(new Intent(WbsMonitorActivity.this, MainActivity.class));
                }
                WbsMonitorActivity.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                WbsMonitorActivity.this.onTitleRightClick();
            }
        });
        titleBar.setSecondRightTvClick(() -> onTitleSecondRightClick());
        landTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // In landscape, back returns to portrait instead of closing the screen; in
                // portrait it does nothing.
                if (WbsMonitorActivity.this.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    WbsMonitorActivity.getOrientationHelper(WbsMonitorActivity.this)
                            .switchOrientation(WbsMonitorActivity.this, true);
                }
            }
        });
        settingIcon = findViewById(R.id.iv_monitor_title_bar_set);
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event reports screen_orientation as true.
                new EventTracker(EventCode.CLICK_MONITOR_SETTING).addParam("screen_orientation", Boolean.TRUE).report();
                WbsMonitorActivity.hidePopups(WbsMonitorActivity.this);
                // Current device and channel are set before the settings screen opens.
                DataCenter.getInstance().setCurDevId(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0]);
                DataCenter.getInstance()
                        .setCurChnId(WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this)[WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].getChannel()]);
                SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(WbsMonitorActivity.getDevIds(WbsMonitorActivity.this)[0]);
                // A device with no stored info counts as online.
                boolean online = info != null ? info.isOnline : true;
                // Nothing happens until the selected window is ready; an offline device gets a
                // toast instead of settings.
                if (WbsMonitorActivity.getChannelViews(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                        .getSelectedId()].isReady()) {
                    if (online) {
                        WbsMonitorActivity.openActivity(WbsMonitorActivity.this, WbsDevSettingActivity.class);
                    } else {
                        ToastUtils.show(FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"));
                    }
                }
            }
        });
        displayModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean videoScaleMode = WbsMonitorActivity.isVideoScaleMode(WbsMonitorActivity.this);
                int displayMode = 0;
                if (!videoScaleMode) {
                    WbsMonitorActivity.hidePopups(WbsMonitorActivity.this);
                    // Outside scale mode the stored "full_screen_display_mode" flips between 0 and
                    // 1, and the label names the mode just chosen.
                    if (PreferenceHelper.getInstance(WbsMonitorActivity.this).getInt("full_screen_display_mode", 0) == 0) {
                        displayMode = 1;
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    } else {
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    }
                    PreferenceHelper.getInstance(WbsMonitorActivity.this).putInt("full_screen_display_mode", displayMode);
                    WbsMonitorActivity.refreshDisplayMode(WbsMonitorActivity.this);
                } else if (WbsMonitorActivity.getMonitorPlayer(WbsMonitorActivity.this) != null) {
                    // In scale mode the label follows the stored per-device "video_scale" flag,
                    // and that flag is then always written false before the view is refreshed.
                    if (!PreferenceHelper.getInstance(WbsMonitorActivity.this)
                            .getBoolean("video_scale" + WbsMonitorActivity.getMonitorPlayer(WbsMonitorActivity.this).getDevId(), false)) {
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Adaptation_Display"));
                    } else {
                        WbsMonitorActivity.getDisplayModeText(WbsMonitorActivity.this).setText(FunSDK.TS("TR_Full_Screen_Display"));
                    }
                    PreferenceHelper.getInstance(WbsMonitorActivity.this)
                            .putBoolean("video_scale" + WbsMonitorActivity.getMonitorPlayer(WbsMonitorActivity.this).getDevId(), false);
                    WbsMonitorActivity.refreshVideoScale(WbsMonitorActivity.this);
                }
            }
        });
        // channelChecked must already be set here; the grid adapter is built from it.
        channelGridAdapter = new ChannelGridAdapter(channelChecked);
        recyclerView.setAdapter(channelGridAdapter);
        recordProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // Cut times from the portrait ring go to the current player; with no player they
                // are dropped.
                BasePlayer player = WbsMonitorActivity.this.getPlayer();
                if (player != null) {
                    player.setCutTimes(WbsMonitorActivity.getRecordProgress(WbsMonitorActivity.this).getCutTimes());
                }
            }
        });
        landRecordProgress.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {
            @Override
            public void onUpdateView() {
                // Same as the portrait ring, for the landscape record ring.
                BasePlayer player = WbsMonitorActivity.this.getPlayer();
                if (player != null) {
                    player.setCutTimes(WbsMonitorActivity.getLandRecordProgress(WbsMonitorActivity.this).getCutTimes());
                }
            }
        });
        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(View view, MotionEvent event) {
                // Toggle the playback controls on tap
                if (WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).isShowing()) {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).hide();
                } else {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).show();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent event) {}

            @Override
            public boolean onDown(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onScroll(View view, MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(View view, MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
                return false;
            }
        });
        // PTZ direction and stop events go to onPtzControl.
        ptzView.setOnPtzViewListener((direction, stop) -> onPtzControl(direction, stop));
    }

    /**
     * Accepts null. After the window is released and stopped, its device listener is removed so
     * that device's callbacks no longer reach this activity.
     */
    public final void releaseChannel(ChannelWindow wnd) {
        if (wnd != null) {
            wnd.release();
            wnd.stopPlay();
            DeviceListenerManager.getInstance().removeListener(wnd.getDeviceId(), this);
        }
    }

    @Override
    public void onResult(int hour, int min, boolean investigation) {
        // Showing the dialog while it is already added would throw IllegalStateException, so
        // repeat results are ignored until it closes; the selection is set after show.
        if (!numberPickDialog.isAdded()) {
            numberPickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            numberPickDialog.setSelection(hour, min, investigation);
        }
    }

    public final void switchToSingleWindow() {
        // windowCount must be 1 before refreshFishEyeAndBottom and updateSplitButton, which read
        // it.
        windowCount = 1;
        refreshFishEyeAndBottom();
        DataCenter.getInstance().setCurDevId(devIds[0]);
        DataCenter.getInstance().setCurChnId(channelIds[channelViews[multiWinLayout.getSelectedId()].getChannel()]);
        // Panorama support is stored per device under "is_support_panoramicPTZ" plus the device
        // id; a missing entry hides the icon.
        boolean supportsPTZ = PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false);
        if (supportsPTZ) {
            panoramaIcon.setVisibility(View.VISIBLE);
        } else {
            panoramaIcon.setVisibility(View.GONE);
        }
        updateSplitButton(windowCount);
        recyclerView.setVisibility(View.GONE);
        // Every window except the selected one stops playing, so only one stream stays active.
        for (int i = 0; i < channelViews.length; i++) {
            if (i != multiWinLayout.getSelectedId()) {
                channelViews[i].stopPlay();
            }
        }
    }

    public final void showWindowGroup(int groupIndex) {
        if (groupIndex < 0) groupIndex = 0;
        // Rounds groupIndex down to the first channel of its group, e.g. windowCount 4 and
        // groupIndex 6 give startIndex 4; windows then takes what remains, so 6 channels give
        // min(6 - 4, 4) = 2.
        int startIndex = groupIndex / windowCount * windowCount;
        int windows = Math.min(channelIds.length - startIndex, windowCount);
        // Split mode ignores the group arithmetic and builds a single window for the channel at
        // groupIndex itself.
        if (splitMode) {
            multiWinLayout.setViewCount(1);
            multiWinLayout.setIsSupportSingleWndFling(true);
            startIndex = groupIndex;
            windows = 1;
        } else {
            multiWinLayout.setViewCount(windowCount);
            multiWinLayout.setIsSupportSingleWndFling(false);
        }
        channelViews = new ChannelWindow[windows];
        for (int i = 0; i < windows && i < channelIds.length; i++) {
            channelViews[i] = createChannelWindow(devIds[0], channelTypes[startIndex + i], startIndex + i, -1);
            if (channelIds != null) {
                channelViews[i].setChannel(channelIds[startIndex + i]);
                channelViews[i].getCheckButton().setNormalBg(R.drawable.ic_chn_state_sleep);
                channelViews[i].getCheckButton().setBottomText(FunSDK.TS("TR_Sleep"));
            }
            // channelStates may be null or shorter than channelIds; windows past its end keep
            // their default state.
            if (channelStates != null && startIndex + i < channelStates.length) {
                channelViews[i].setChannelState(channelStates[startIndex + i]);
                updateChannelState(startIndex + i, channelStates[startIndex + i]);
            }
        }
        multiWinLayout.setWindows(channelViews);
        multiWinLayout.setOnMultiWndListener(this);
        multiWinLayout.setOnLoadNextGroupListener(loadNextGroupListener);
        // The selected slot is the position inside the group, e.g. groupIndex 6 with windowCount 4
        // selects slot 2.
        multiWinLayout.setSelected(groupIndex % windowCount);
        DataCenter.getInstance().setCurDevId(devIds[0]);
        DataCenter.getInstance().setCurChnId(channelIds[channelViews[multiWinLayout.getSelectedId()].getChannel()]);
        updateViewVisibility();
        if (splitMode) {
            setSplitCount(4);
            updateSplitButton(4);
        } else {
            updateSplitGridSelection();
            updateSplitButton(windowCount);
        }

        // Window counts 1 and 4 both set button 123; 9 sets button 14; any other count leaves the
        // fragment's buttons unchanged.
        if (bottomFragment != null) {
            if (windowCount == 1) {
                bottomFragment.setButtonState(123, true);
            } else if (windowCount == 4) {
                bottomFragment.setButtonState(123, true);
            } else if (windowCount == 9) {
                bottomFragment.setButtonState(14, true);
            }
            // Paging between groups is only offered when there are more than 4 channels.
            bottomFragment.setPageSwitchVisible(channelIds.length > 4);
            bottomFragment.setTypeSupported(DeviceTypeUtils.isSupportType(channelTypes[0]));
        }
        initFishEyeView();
    }

    public final void releaseAllWindows() {
        // Only indexes 0 to 3 are visited; the length check skips slots when fewer than 4 windows
        // exist.
        for (int i = 0; i < 4; i++) {
            if (i < channelViews.length) {
                channelViews[i].release();
                channelViews[i].stopPlay();
                DeviceListenerManager.getInstance().removeListener(channelViews[i].getDeviceId(), this);
            }
        }
        // Recording flags are rebuilt as one false entry per channel.
        recordingStates = new boolean[channelIds.length];
    }

    @Override
    public void onSplitCountChanged(int count) {
        // In split mode the new count is applied around the first window's channel; otherwise it
        // becomes the window count.
        if (splitMode) {
            applySplitLayout(count, 1, channelViews[0].getChannel());
        } else {
            setWindowCount(count);
        }
    }
}
