package com.sydevia.activity.wbs.view;

import app.dorlario.ControlsHelper;
import app.dorlario.DeviceController;
import app.dorlario.PlayerController;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.lib.FunSDK;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SplitRelativeLayout;
import eb.VideoScaleController;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import base.BaseActivity2;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import app.config.AbilityChecker;
import app.config.ConfigLoader;
import java.util.Calendar;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import qd.DeviceCapabilityHelper;
import tg.DeviceEventListener;
import app.dialog.AlarmPlayer;
import ui.video.BasePlayer;
import zl.ChannelWindow;

/**
 * Multi-window live view for one device. It shows a page of ChannelWindow players in a
 * MultiWinLayout, turns between pages of channels, and runs press-to-talk. It also receives
 * callbacks from every listener interface listed here.
 */
public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener,
        OnFrameListener, DeviceSelectListener, ModeListener,
        FrameListener, CompoundButton.OnCheckedChangeListener,
        ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener,
        OnPtzListener, DeviceEventListener, View.OnLongClickListener, AbilityChecker.DeviceMonitorListener,
        ConfigLoader.ChannelMonitorListener, PlayerController.PlayerListener, ChannelSelectListener,
        BasePlayer.DeviceListener, SplitRelativeLayout.OnSplitListener, ControlsHelper.PlaybackListener, ActivityCallback {
    public RingProgressView landscapeRingProgressView;
    public ButtonCheck fullScreenButton;
    public IntelliAlertAlarmBean alarmBean;
    public ButtonCheck splitButton;
    public VideoScaleController videoScaleController;
    public SplitRelativeLayout splitLayout;
    public boolean splitMode;
    public ChannelWindow[] channelWindows;
    public int splitIndex;
    public FrameLayout videoContainer;
    public int splitCount;
    public XMVrImageView vrImageView;
    public CheckBox channelCheckBox;
    public AlarmPlayer alarmPlayer;
    public RingProgressView ringProgressView;
    public RecyclerView recyclerView;
    public BatteryView batteryView;
    public ImageView statusImageView;
    public LinearLayout tipLayout;
    public boolean resumed;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public String devId;
    public WbsMonitorBottomFragment bottomFragment;
    public String[] channelNames;
    public DeviceController deviceController;
    public int[] channelIds;
    public ButtonCheck menuButton;
    public int[] channelStates;
    public AbilityChecker abilityChecker;
    public ButtonCheck ptzButton;
    public LinearLayout controlLayout;
    public ControlsHelper controlsHelper;
    public int viewCount = 4;
    public boolean isFullScreen = false;
    public boolean isRecording = false;
    public int lastChannel = -1;
    public int splitChannel = -1;
    // Press and hold starts talking, release stops it (one-way), press toggles it (two-way)
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // In channel mode, talking needs the selected window's play state to be 0. Otherwise
            // the talk buttons are reset and the touch is not consumed.
            if (WbsMonitorActivity.this.isChannelMode()
                    && WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                    .getSelectedId()].getPlayState() != 0) {
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(WbsMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), 0).show();
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                return false;
            }
            // Without the RECORD_AUDIO permission, both talk buttons go back to 0 and the touch is
            // not consumed, so no talk starts.
            if (!WbsMonitorActivity.invokeCheckPermissions(WbsMonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                return false;
            }
            try {
                // Action 0 is MotionEvent.ACTION_DOWN. Every press mutes the controls' sound
                // first, whichever talk mode follows.
                if (event.getAction() == 0) {
                    WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).setSoundEnabled(false);
                    BaseActivity baseActivity = WbsMonitorActivity.this;
                    // In two-way mode each press toggles talking. Release does not stop it, so it
                    // stays on until the next press.
                    if (DeviceCapabilityHelper.supportsTwoWayTalk(baseActivity, baseActivity.getCurrentDevId(), false)) {
                        if (!WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].isTwoWayTalking()) {
                            Log.d(WbsMonitorActivity.getTag(), "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                            WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                            // Both sound buttons are set to 1 before the two-way talk starts,
                            // because the speaker stays in use while talking.
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].startTwoWayTalk(true);
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalking(true);
                        } else {
                            // An open two-way session is closed with stopTwoWayTalk(false). Any
                            // other talk state is ended with stopTalk().
                            if (WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].isTwoWayTalkOpen()) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].stopTwoWayTalk(false);
                            } else {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                        .getSelectedId()].stopTalk();
                            }
                            // A null token makes Handler remove every pending callback and
                            // message. No queued talk work can then run after the talk is closed.
                            WbsMonitorActivity.getTalkHandler(WbsMonitorActivity.this).removeCallbacksAndMessages(null);
                            Log.d(WbsMonitorActivity.getTag(), "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                            WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).resetTalkButton();
                            WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].setTalking(false);
                        }
                    } else {
                        // In channel mode the window's own channel is passed to startSingleTalk.
                        // Otherwise the no-argument form is used.
                        if (WbsMonitorActivity.this.isChannelMode()) {
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()]
                                    .startSingleTalk(WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].getChannel());
                        } else {
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                    .getSelectedId()].startSingleTalk();
                        }
                        Log.d(WbsMonitorActivity.getTag(), "\u5355\u5411\u5bf9\u8bb2\u5f00\u542f");
                        // One-way talk shows both sound buttons as off while the button is held.
                        // Release sets them back to 1.
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(0);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(1);
                    }
                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).setTalkPressed(true);
                    // Outside full screen the normal tip is shown. In full screen the full-screen
                    // tip is shown only when the orientation is not 2
                    // (Configuration.ORIENTATION_LANDSCAPE). Full-screen landscape gets no tip.
                    if (!WbsMonitorActivity.isFullScreen(WbsMonitorActivity.this)) {
                        WbsMonitorActivity.getTalkTipHelper(WbsMonitorActivity.this).showTalkTip(WbsMonitorActivity.this, true);
                    } else if (WbsMonitorActivity.this.getResources().getConfiguration().orientation != 2) {
                        WbsMonitorActivity.getTalkTipHelper(WbsMonitorActivity.this).showFullScreenTalkTip(WbsMonitorActivity.this, true);
                    }
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    BaseActivity baseActivity = WbsMonitorActivity.this;
                    // Only one-way talk is stopped on release. Here the sound is re-enabled and
                    // the window's sound is resumed, undoing the mute from the press.
                    if (!DeviceCapabilityHelper.supportsTwoWayTalk(baseActivity, baseActivity.getCurrentDevId(), false)) {
                        Log.d(WbsMonitorActivity.getTag(), "\u5355\u5411\u5bf9\u8bb2\u5173\u95ed");
                        WbsMonitorActivity.getControlsHelper(WbsMonitorActivity.this).setSoundEnabled(true);
                        WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].stopSingleTalk();
                        WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].setTalking(false);
                        WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                                .getSelectedId()].resumeSound();
                        WbsMonitorActivity.getSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getLandscapeSoundButton(WbsMonitorActivity.this).setBtnValue(1);
                        WbsMonitorActivity.getTalkButton(WbsMonitorActivity.this).setBtnValue(0);
                    }
                    // The pressed state and the tip are cleared on every release, in both talk
                    // modes.
                    WbsMonitorActivity.getBottomFragment(WbsMonitorActivity.this).setTalkPressed(false);
                    WbsMonitorActivity.getTalkTipHelper(WbsMonitorActivity.this).hideTalkTip(WbsMonitorActivity.this);
                }
            } catch (Exception e) {
                // Any failure in the talk calls is logged and dropped. The touch is still reported
                // as handled below.
                e.printStackTrace();
            }
            // Returning true consumes the press, so this listener also receives the matching up or
            // cancel event.
            return true;
        }
    };
    public String title = "";
    public boolean loaded = false;
    public boolean firstLoad = true;
    public Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            // 8 is View.GONE.
            WbsMonitorActivity.getTipLayout(WbsMonitorActivity.this).setVisibility(8);
        }
    };
    public View.OnTouchListener zoomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A fixed scale of 1.0 is passed through for every touch. Returning false leaves the
            // event to the view's own handling.
            WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).dispatchScaleTouch(1.0F, 1.0F, view, event);
            return false;
        }
    };
    // Direction 0 turns to the previous page of channels, 1 to the next one
    public MultiWinLayout.OnWindowChangeListener pageChangeListener = new MultiWinLayout.OnWindowChangeListener() {
        @Override
        public void onPageChanged(BasePlayer player, int direction, int count) {
            // The channel count is the length of the sleep-state array. Pages are built from
            // channelIds indices, starting from the given player's channel index.
            int startIndex = player.getChannelIndex();
            int length = WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this).length;
            if (direction != 0) {
                if (direction == 1) {
                    // In split mode, paging is handed to onSplitPageTurn with the first split
                    // channel, and no windows are rebuilt here.
                    if (WbsMonitorActivity.isSplitMode(WbsMonitorActivity.this)
                            && WbsMonitorActivity.getMultiChannelSplit(WbsMonitorActivity.this) != null) {
                        WbsMonitorActivity activity = WbsMonitorActivity.this;
                        activity.onSplitPageTurn(1, WbsMonitorActivity.getMultiChannelSplit(activity).getSplitChannel()[0]);
                        return;
                    }
                    // There is nothing after the last channel, so a next-page turn there is
                    // ignored.
                    if (startIndex >= length - 1) {
                        return;
                    }
                    // The current players are stopped before the window array is replaced. The
                    // speed text is zeroed because no stream runs until the new page starts.
                    WbsMonitorActivity.invokeStopAllPlayers(WbsMonitorActivity.this);
                    WbsMonitorActivity.getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                            .setViewCount(WbsMonitorActivity.getViewCount(WbsMonitorActivity.this));
                    // The next page takes the channels after startIndex, at most count of them.
                    // Example: 10 channels, startIndex 3, count 4 gives min(6, 4) = 4 windows for
                    // channels 4 to 7. With startIndex 7 it gives min(2, 4) = 2 windows for
                    // channels 8 and 9.
                    int min = Math.min(length - (startIndex + 1), count);
                    WbsMonitorActivity.setChannelWindows(WbsMonitorActivity.this, new ChannelWindow[min]);
                    for (int index = 0; index < min; index++) {
                        ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
                        WbsMonitorActivity activity = WbsMonitorActivity.this;
                        // Every window is created with the first channel name, not a per-channel
                        // name.
                        String name = WbsMonitorActivity.getChannelNames(activity)[0];
                        int[] ids = WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this);
                        int channelIndex = startIndex + index + 1;
                        windows[index] = WbsMonitorActivity.invokeCreateChannelWindow(activity, name, ids[channelIndex], index, -1);
                        // When sleep states are present, each window gets its channel's sleep
                        // state, and its state view gets the sleep background and text.
                        if (WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this) != null) {
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                    .setSleepState(WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this)[channelIndex]);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                    .setNormalBg(com.see.iot.R.drawable.ic_chn_state_sleep);
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView().setBottomText(FunSDK.TS("TR_Sleep"));
                        }
                        if (WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this) != null
                                && index < WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this).length) {
                            // The stream type for the window's channel is applied to the window
                            // and to the activity's stream-type record.
                            WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                    .setStreamType(WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this)[channelIndex]);
                            WbsMonitorActivity target = WbsMonitorActivity.this;
                            WbsMonitorActivity.invokeUpdateStreamType(target, channelIndex, WbsMonitorActivity.getStreamTypes(target)[channelIndex]);
                        }
                    }
                    // Order matters here. The layout gets the new windows first, the first window
                    // is selected, the selection is updated with -1, and only then do the players
                    // start.
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setWindows(WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this));
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                    WbsMonitorActivity.invokeUpdateSelectedChannel(WbsMonitorActivity.this, -1);
                    WbsMonitorActivity.invokeStartAllPlayers(WbsMonitorActivity.this);
                }
            } else {
                if (WbsMonitorActivity.isSplitMode(WbsMonitorActivity.this)
                        && WbsMonitorActivity.getMultiChannelSplit(WbsMonitorActivity.this) != null) {
                    WbsMonitorActivity activity = WbsMonitorActivity.this;
                    activity.onSplitPageTurn(0, WbsMonitorActivity.getMultiChannelSplit(activity).getSplitChannel()[0]);
                    return;
                }
                // A previous-page turn from channel 0 is ignored.
                if (startIndex > 0) {
                    WbsMonitorActivity.invokeStopAllPlayers(WbsMonitorActivity.this);
                    WbsMonitorActivity.getSpeedText(WbsMonitorActivity.this).setText("0.0KB/S");
                    // The window count is limited by both the channel count and the page size.
                    int min = Math.min(length, count);
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this)
                            .setViewCount(WbsMonitorActivity.getViewCount(WbsMonitorActivity.this));
                    WbsMonitorActivity.setChannelWindows(WbsMonitorActivity.this, new ChannelWindow[min]);
                    // If stepping back count channels would go below channel 0, the page is pinned
                    // to channels 0 through min-1. Example: count 4, startIndex 2 gives 3 <= 4, so
                    // the page shows channels 0 to 3.
                    if (startIndex + 1 <= count) {
                        for (int index = 0; index < min; index++) {
                            ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
                            WbsMonitorActivity activity = WbsMonitorActivity.this;
                            windows[index] = WbsMonitorActivity.invokeCreateChannelWindow(activity, WbsMonitorActivity.getChannelNames(activity)[0],
                                    WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this)[index], index, -1);
                            if (WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this) != null) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setSleepState(WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this)[index]);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setNormalBg(com.see.iot.R.drawable.ic_chn_state_sleep);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this) != null
                                    && index < WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this).length) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setStreamType(WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this)[index]);
                                WbsMonitorActivity target = WbsMonitorActivity.this;
                                WbsMonitorActivity.invokeUpdateStreamType(target, index, WbsMonitorActivity.getStreamTypes(target)[index]);
                            }
                        }
                    } else {
                        for (int index = 0; index < min; index++) {
                            ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this);
                            WbsMonitorActivity activity = WbsMonitorActivity.this;
                            String name = WbsMonitorActivity.getChannelNames(activity)[0];
                            int[] ids = WbsMonitorActivity.getChannelIds(WbsMonitorActivity.this);
                            // Otherwise the page ends just before startIndex. Example: 10
                            // channels, count 4, startIndex 8 gives min 4, so channelIndex runs 4
                            // to 7.
                            int channelIndex = startIndex - min + index;
                            windows[index] = WbsMonitorActivity.invokeCreateChannelWindow(activity, name, ids[channelIndex], index, -1);
                            if (WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this) != null) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setSleepState(WbsMonitorActivity.getSleepStates(WbsMonitorActivity.this)[channelIndex]);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setNormalBg(com.see.iot.R.drawable.ic_chn_state_sleep);
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index].getStateView()
                                        .setBottomText(FunSDK.TS("TR_Sleep"));
                            }
                            if (WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this) != null
                                    && index < WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this).length) {
                                WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this)[index]
                                        .setStreamType(WbsMonitorActivity.getStreamTypes(WbsMonitorActivity.this)[channelIndex]);
                                WbsMonitorActivity target = WbsMonitorActivity.this;
                                WbsMonitorActivity.invokeUpdateStreamType(target, channelIndex, WbsMonitorActivity.getStreamTypes(target)[channelIndex]);
                            }
                        }
                    }
                    // Same order as for the next page: windows, selection, selected-channel
                    // update, then players start.
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setWindows(WbsMonitorActivity.getChannelWindows(WbsMonitorActivity.this));
                    WbsMonitorActivity.getMultiWinLayout(WbsMonitorActivity.this).setSelected(0);
                    WbsMonitorActivity.invokeUpdateSelectedChannel(WbsMonitorActivity.this, -1);
                    WbsMonitorActivity.invokeStartAllPlayers(WbsMonitorActivity.this);
                }
            }
        }
    };

    /**
     * These static accessors give the anonymous listeners above access to instance fields and
     * methods.
     */
    public static RingProgressView getRingProgressView(WbsMonitorActivity activity) {
        return activity.ringProgressView;
    }

    public static int getSplitChannel(WbsMonitorActivity activity) {
        return activity.splitChannel;
    }

    public static RingProgressView getLandscapeRingProgressView(WbsMonitorActivity activity) {
        return activity.landscapeRingProgressView;
    }

    public static SplitRelativeLayout getSplitLayout(WbsMonitorActivity activity) {
        return activity.splitLayout;
    }

    public static BatteryView getBatteryView(WbsMonitorActivity activity) {
        return activity.batteryView;
    }

    public static void invokeUpdateLayoutState(WbsMonitorActivity activity, boolean enabled) {
        activity.updateLayoutState(enabled);
    }

    public static ControlsHelper getControlsHelper(WbsMonitorActivity activity) {
        return activity.controlsHelper;
    }

    public static AlarmPlayer getAlarmPlayer(WbsMonitorActivity activity) {
        return activity.alarmPlayer;
    }

    public static boolean isSplitMode(WbsMonitorActivity activity) {
        return activity.splitMode;
    }

    public static CheckBox getChannelCheckBox(WbsMonitorActivity activity) {
        return activity.channelCheckBox;
    }

    public static WbsMonitorBottomFragment getBottomFragment(WbsMonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static ButtonCheck getPtzButton(WbsMonitorActivity activity) {
        return activity.ptzButton;
    }

    public static void invokeStopAllPlayers(WbsMonitorActivity activity) {
        activity.stopAllPlayers();
    }

    public static LinearLayout getTipLayout(WbsMonitorActivity activity) {
        return activity.tipLayout;
    }

    public static int getViewCount(WbsMonitorActivity activity) {
        return activity.viewCount;
    }

    public static void invokeOnWindowSelected(WbsMonitorActivity activity, ChannelWindow window) {
        activity.onWindowSelected(window);
    }

    public static int[] getChannelIds(WbsMonitorActivity activity) {
        return activity.channelIds;
    }

    public static LinearLayout getControlLayout(WbsMonitorActivity activity) {
        return activity.controlLayout;
    }

    public static ChannelWindow invokeCreateChannelWindow(WbsMonitorActivity activity, String name, int channelId, int index, int state) {
        return activity.createChannelWindow(name, channelId, index, state);
    }

    public static ImageView getStatusImageView(WbsMonitorActivity activity) {
        return activity.statusImageView;
    }

    public static void invokeUpdateSelectedChannel(WbsMonitorActivity activity, int channel) {
        activity.updateSelectedChannel(channel);
    }

    public static void invokeStartAllPlayers(WbsMonitorActivity activity) {
        activity.startAllPlayers();
    }

    public static ChannelWindow[] getChannelWindows(WbsMonitorActivity activity) {
        return activity.channelWindows;
    }

    public static boolean isFullScreen(WbsMonitorActivity activity) {
        return activity.isFullScreen;
    }

    /**
     * This setter returns the array it stored, so it can be used inside an expression.
     */
    public static ChannelWindow[] setChannelWindows(WbsMonitorActivity activity, ChannelWindow[] windows) {
        activity.channelWindows = windows;
        return windows;
    }

    /**
     * This setter returns the flag it stored.
     */
    public static boolean setFullScreen(WbsMonitorActivity activity, boolean isFullScreen) {
        activity.isFullScreen = isFullScreen;
        return isFullScreen;
    }

    public static String[] getChannelNames(WbsMonitorActivity activity) {
        return activity.channelNames;
    }

    public static void invokeOnWindowStateChanged(WbsMonitorActivity activity, int state, ChannelWindow window) {
        activity.onWindowStateChanged(state, window);
    }

    public static AbilityChecker getAbilityChecker(WbsMonitorActivity activity) {
        return activity.abilityChecker;
    }

    public static String getDevId(WbsMonitorActivity activity) {
        return activity.devId;
    }

    public static XMScaleSeekBar getScaleSeekBar(WbsMonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    public static XMVrImageView getVrImageView(WbsMonitorActivity activity) {
        return activity.vrImageView;
    }

    /**
     * This overload forwards to the full launch with null for the two trailing arguments.
     */
    public static void launch(Activity activity, Calendar calendar, String devId, int channel, boolean flag, Integer extra,
            boolean option) {
        launch(activity, calendar, devId, channel, flag, extra, option, null, null);
    }

    /**
     * This setter returns the channel it stored.
     */
    public static int setLastChannel(WbsMonitorActivity activity, int lastChannel) {
        activity.lastChannel = lastChannel;
        return lastChannel;
    }
}
