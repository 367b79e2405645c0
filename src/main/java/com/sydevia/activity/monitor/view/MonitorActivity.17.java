/*
 * Drives the live-view and recorded-playback screen for one or more device channel windows. It
 * routes gestures on the primary and secondary players into layout state changes, registers for
 * device events, and loads audio parameters and user info from the device and account services.
 * Playback start callbacks pick a tab and reset the zoom bars, then branch on playMode to restart,
 * continue or sync the players. Most window operations index channelWindows and channelIds with
 * multiWinLayout.getSelectedId(), so those arrays must cover every window id the layout can
 * report.
 */
package com.sydevia.activity.monitor.view;

import com.manager.device.DeviceManager;
import am.ChannelController;
import am.LocalFileItem;
import am.PlaybackPlayerController;
import am.RecordTypes;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.decode.DecoderPramBean;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.TipView;
import ib.DateFormatter;
import util.PreferenceHelper;
import ib.ScreenUtils;
import java.util.ArrayList;
import app.common.Logger;
import listener.DeviceSelectListener;
import qd.DeviceCapabilityHelper;
import app.dorlario.ConfigManager;
import xa.ConfigRequest;
import account.UserInfoManager;
import zl.ChannelWindow;

/**
 * Registered as the listener for many UI, device and playback events at once, so one instance
 * handles callbacks from the layout, the device list fragment and the player controllers.
 */
public class MonitorActivity extends base.BaseActivity2
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnWindowSelectListener, om.OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, om.ModeListener, om.FrameListener,
        CompoundButton.OnCheckedChangeListener, app.devset.light.ErrorCallback, app.devset.light.ProgressCallback,
        om.OnRecordListener, om.OnDeviceEventListener, om.OnPtzListener, gg.ChannelListener, View.OnLongClickListener,
        DeviceFragment.Listener, gg.ChannelSelectListener, app.dorlario.ControlsHelper.PlaybackListener,
        gg.ActivityCallback {

    public static final String TAG = MonitorActivity.class.getSimpleName();
    /**
     * The primary player must be set before setupTouchListeners runs, because that method attaches
     * a listener to it with no null check.
     */
    public ChannelController primaryPlayer;
    /**
     * Optional second player; it gets gesture handling only when non-null, and linked playback
     * syncs it alongside the primary.
     */
    public ChannelController secondaryPlayer;
    /**
     * The player that playback-start callbacks act on; its runtime type (LocalFileItem or
     * PlaybackPlayerController) picks the tab and three-screen handling.
     */
    public ChannelController currentPlayer;
    public BatteryView batteryView;
    /**
     * Number of split windows; isSingleSplit reports true only when this is exactly 1.
     */
    public int windowCount = 1;
    public int selectedIndex = 0;
    /**
     * When true, registerDeviceListener does nothing at all, whatever deviceListenerRegistered
     * holds.
     */
    public boolean listenerRegistrationDisabled;
    public boolean recordPlayStarted;
    /**
     * Indexed by the layout's selected id; every talk and shape operation below reads the entry at
     * that index.
     */
    public ChannelWindow[] channelWindows;
    public String currentDeviceId;
    /**
     * Parallel to channelWindows: the selected id picks the channel number checked for talk
     * support.
     */
    public int[] channelIds;
    public MultiWinLayout multiWinLayout;
    /**
     * Set once registration succeeds, so later calls skip the unregister and register pair;
     * nothing in this class clears it.
     */
    public boolean deviceListenerRegistered;
    /**
     * Only the first entry is used, as the device whose events this activity subscribes to.
     */
    public String[] deviceIds;
    /**
     * Cleared at the start of every onRecordPlayStart, before any early return.
     */
    public boolean recordPlayPending = false;
    public boolean slaveRecord = false;
    public int mSelectedWnd = 0;
    /**
     * Both scale values are reset to 0 when playback starts in a mode other than 0 or 1.
     */
    public float baseScaleTimes = 0.0F;
    public float initialScale = 0.0F;
    public ButtonCheck sideButton;
    public View overlayView;
    public XMVrImageView vrImageView;
    public TextView statusText;
    public boolean linkedPlayback;
    public ButtonCheck menuButton;
    public TipView tipView;
    public LinearLayout recordTimeLayout;
    public ImageView recordTimeImage;
    public ImageView iconView;
    public TextView recordTimeText;
    public ButtonCheck actionButton;
    public PtzLocateView ptzLocateView;
    public boolean optionEnabled;
    public ButtonCheck btnFlip;
    public LinearLayout toolLayout;
    public XMScaleSeekBar scaleSeekBar;
    public boolean panelShown;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public MonitorBottomFragment bottomFragment;
    public DeviceFragment deviceFragment;
    /**
     * Selects the playback branch: 0 stops and replays, 1 replays without stopping, any other
     * value seeks by time; 2 also hides the status text.
     */
    public int playMode;
    /**
     * Shared handler whose queued callbacks stopTwoWayTalk clears in full with
     * removeCallbacksAndMessages(null).
     */
    public Handler delayHandler = new Handler();
    public boolean defaultScaleVisible = true;
    /**
     * Starts at 21, a value outside the toggle cycle, so the first toggle moves it to 22.
     */
    public int mSplitWndTypeFake = 21;

    /**
     * Attaches the same two-handler behavior to both players; the secondary copy mirrors several
     * of the panel width comparisons, so the two must be edited as a pair.
     */
    public final void setupTouchListeners() {
        // Every override in this listener returns false; only two of them carry behavior.
        primaryPlayer.setSimpleGestureListener(new VideoWndCtrl.c_2() {
            @Override
            public boolean t(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                return false;
            }

            @Override
            public boolean B(View view, MotionEvent event) {
                return false;
            }

            @Override
            public void j(View view, MotionEvent event) {
            }

            @Override
            public boolean y(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                return false;
            }

            @Override
            public boolean s(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean v(View view, MotionEvent event) {
                // Toggles the player manager overlay; showing it also collapses the root view and
                // resets the record button to 0, so the two panels are not shown together.
                if (getPlayerManager(MonitorActivity.this).isShowing()) {
                    getPlayerManager(MonitorActivity.this).hide();
                } else {
                    getPlayerManager(MonitorActivity.this).show();
                    if (getRootView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                        getRootView(MonitorActivity.this).setVisibility(View.GONE);
                        getRecordButton(MonitorActivity.this).setBtnValue(0);
                    }
                }
                return false;
            }

            @Override
            public boolean x(View view, MotionEvent event) {
                return false;
            }

            @Override
            public boolean n(View view, MotionEvent event) {
                // Ignores a repeat within 500 ms so that two taps in a row do not toggle the state
                // twice and cancel out.
                if (ScreenUtils.isFastClick(500L)) {
                    return false;
                }
                if (isFlagFullScreen(MonitorActivity.this)) {
                    if (isAudioOn(MonitorActivity.this)) {
                        // Equal panel widths match neither branch, so nothing changes. Each value
                        // pair toggles (23 and 230, 21 and 212); any other value is kept, yet the
                        // reset calls still run. For example, status 5 stays 5 while
                        // doResetWindowState and resetViews still execute.
                        if (getBottomPanel(MonitorActivity.this).getWidth() > getSidePanel(MonitorActivity.this).getWidth()) {
                            if (getRecordStatus(MonitorActivity.this) == 23) {
                                setRecordStatus(MonitorActivity.this, 230);
                            } else if (getRecordStatus(MonitorActivity.this) == 230) {
                                setRecordStatus(MonitorActivity.this, 23);
                            }
                            doResetWindowState(MonitorActivity.this);
                            resetViews(MonitorActivity.this);
                        } else if (getBottomPanel(MonitorActivity.this).getWidth() < getSidePanel(MonitorActivity.this).getWidth()) {
                            if (getRecordMode(MonitorActivity.this) == 21) {
                                setRecordMode(MonitorActivity.this, 212);
                            } else if (getRecordMode(MonitorActivity.this) == 212) {
                                setRecordMode(MonitorActivity.this, 21);
                            }
                            doResetWindowState(MonitorActivity.this);
                            resetViews(MonitorActivity.this);
                        }
                    } else {
                        // Without audio, changes happen only while the record helper reports a
                        // busy window; record mode 0 toggles status between 10 and 100.
                        if (getRecordHelper(MonitorActivity.this).isWindowBusy()) {
                            Logger.d("tag1", "onDoubleTap mRecordPlayerBullet1 mSplitWndType:" + getRecordMode(MonitorActivity.this) + " mFullSplitWndType:" + getRecordStatus(MonitorActivity.this));
                            if (getRecordMode(MonitorActivity.this) == 0) {
                                if (getRecordStatus(MonitorActivity.this) == 10) {
                                    setRecordStatus(MonitorActivity.this, 100);
                                } else if (getRecordStatus(MonitorActivity.this) == 100) {
                                    setRecordStatus(MonitorActivity.this, 10);
                                }
                            } else {
                                // When the bottom panel is not wider than the side panel, this
                                // path flips the sound flag, refreshes and returns early, skipping
                                // doRestoreLayout and resetViews.
                                if (getBottomPanel(MonitorActivity.this).getWidth() <= getSidePanel(MonitorActivity.this).getWidth()) {
                                    if (isSoundEnabled(MonitorActivity.this)) {
                                        setSoundEnabled(MonitorActivity.this, false);
                                    } else {
                                        setSoundEnabled(MonitorActivity.this, true);
                                    }
                                    refreshView(MonitorActivity.this);
                                    return false;
                                }
                                if (getRecordStatus(MonitorActivity.this) == 23) {
                                    setRecordStatus(MonitorActivity.this, 230);
                                } else if (getRecordStatus(MonitorActivity.this) == 230) {
                                    setRecordStatus(MonitorActivity.this, 23);
                                }
                            }
                            // This path restores the layout rather than resetting the window
                            // state, unlike the audio branches.
                            doRestoreLayout(MonitorActivity.this);
                            resetViews(MonitorActivity.this);
                        }
                    }
                } else if (isAudioOn(MonitorActivity.this)) {
                    if (getBottomPanel(MonitorActivity.this).getWidth() < getSidePanel(MonitorActivity.this).getWidth()) {
                        if (getRecordMode(MonitorActivity.this) == 21) {
                            setRecordMode(MonitorActivity.this, 212);
                        } else if (getRecordMode(MonitorActivity.this) == 212) {
                            setRecordMode(MonitorActivity.this, 21);
                        }
                        doResetWindowState(MonitorActivity.this);
                        resetViews(MonitorActivity.this);
                    }
                }
                return false;
            }
        });
        // The secondary player gets a listener only when it exists.
        if (secondaryPlayer != null)
            secondaryPlayer.setSimpleGestureListener(new VideoWndCtrl.c_2() {
                @Override
                public boolean t(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                    return false;
                }

                @Override
                public boolean B(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public void j(View view, MotionEvent event) {
                }

                @Override
                public boolean y(View view, MotionEvent event, MotionEvent event2, float valueX, float valueY) {
                    return false;
                }

                @Override
                public boolean s(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean v(View view, MotionEvent event) {
                    // Same overlay toggle as the primary listener's.
                    if (getPlayerManager(MonitorActivity.this).isShowing()) {
                        getPlayerManager(MonitorActivity.this).hide();
                    } else {
                        getPlayerManager(MonitorActivity.this).show();
                        if (getRootView(MonitorActivity.this).getVisibility() == View.VISIBLE) {
                            getRootView(MonitorActivity.this).setVisibility(View.GONE);
                            getRecordButton(MonitorActivity.this).setBtnValue(0);
                        }
                    }
                    return false;
                }

                @Override
                public boolean x(View view, MotionEvent event) {
                    return false;
                }

                @Override
                public boolean n(View view, MotionEvent event) {
                    if (ScreenUtils.isFastClick(500L)) {
                        return false;
                    }
                    if (isFlagFullScreen(MonitorActivity.this)) {
                        Logger.d("tag1", "onDoubleTap mRecordPlayer mSplitWndType:" + getRecordMode(MonitorActivity.this));
                        if (isAudioOn(MonitorActivity.this)) {
                            // Mirrored comparisons: here a narrower bottom panel toggles the
                            // status pair and a wider one toggles the mode pair, the reverse of
                            // the primary listener.
                            if (getBottomPanel(MonitorActivity.this).getWidth() < getSidePanel(MonitorActivity.this).getWidth()) {
                                if (getRecordStatus(MonitorActivity.this) == 23) {
                                    setRecordStatus(MonitorActivity.this, 230);
                                } else if (getRecordStatus(MonitorActivity.this) == 230) {
                                    setRecordStatus(MonitorActivity.this, 23);
                                }
                                doResetWindowState(MonitorActivity.this);
                                resetViews(MonitorActivity.this);
                            } else if (getBottomPanel(MonitorActivity.this).getWidth() > getSidePanel(MonitorActivity.this).getWidth()) {
                                if (getRecordMode(MonitorActivity.this) == 21) {
                                    setRecordMode(MonitorActivity.this, 212);
                                } else if (getRecordMode(MonitorActivity.this) == 212) {
                                    setRecordMode(MonitorActivity.this, 21);
                                }
                                doResetWindowState(MonitorActivity.this);
                                resetViews(MonitorActivity.this);
                            }
                        } else {
                            if (getRecordHelper(MonitorActivity.this).isWindowBusy()) {
                                Logger.d("tag1", "onDoubleTap mRecordPlayerBullet2 mSplitWndType:" + getRecordMode(MonitorActivity.this));
                                if (getRecordMode(MonitorActivity.this) == 0) {
                                    if (getRecordStatus(MonitorActivity.this) == 10) {
                                        setRecordStatus(MonitorActivity.this, 100);
                                    } else if (getRecordStatus(MonitorActivity.this) == 100) {
                                        setRecordStatus(MonitorActivity.this, 10);
                                    }
                                } else {
                                    // When the side panel is not wider, this handler returns
                                    // without any change, whereas the primary listener flips the
                                    // sound flag in that case.
                                    if (getSidePanel(MonitorActivity.this).getWidth() <= getBottomPanel(MonitorActivity.this).getWidth()) {
                                        return false;
                                    }
                                    if (getRecordStatus(MonitorActivity.this) == 23) {
                                        setRecordStatus(MonitorActivity.this, 230);
                                    } else if (getRecordStatus(MonitorActivity.this) == 230) {
                                        setRecordStatus(MonitorActivity.this, 23);
                                    }
                                }
                                doRestoreLayout(MonitorActivity.this);
                                resetViews(MonitorActivity.this);
                            }
                        }
                    } else if (isAudioOn(MonitorActivity.this)) {
                        // Non-full-screen audio case reacts only when the bottom panel is wider,
                        // again the reverse of the primary listener.
                        if (getBottomPanel(MonitorActivity.this).getWidth() > getSidePanel(MonitorActivity.this).getWidth()) {
                            if (getRecordMode(MonitorActivity.this) == 21) {
                                setRecordMode(MonitorActivity.this, 212);
                            } else if (getRecordMode(MonitorActivity.this) == 212) {
                                setRecordMode(MonitorActivity.this, 21);
                            }
                            doResetWindowState(MonitorActivity.this);
                            resetViews(MonitorActivity.this);
                        }
                    }
                    return false;
                }
            });
    }

    @Override
    public void resetSelectedWnd() {
        // Resets the shape of the selected window to 0; the selected id must be a valid index into
        // channelWindows.
        channelWindows[multiWinLayout.getSelectedId()].setShape(0);
    }

    @Override
    public void toggleFakeSplitWndType() {
        // Cycles 22 to 20 to 0 and back to 22; any value outside the cycle, such as the initial
        // 21, moves to 22. The new value is applied at once.
        if (mSplitWndTypeFake == 20) {
            mSplitWndTypeFake = 0;
        } else if (mSplitWndTypeFake == 22) {
            mSplitWndTypeFake = 20;
        } else {
            mSplitWndTypeFake = 22;
        }
        Logger.d("fakeThreeScreen", "changeFakeSplitWndType dealWithFakeSplitWndType");
        applySplitWndType();
    }

    @Override
    public boolean isSingleSplit() {
        return windowCount == 1;
    }

    public final void registerDeviceListener() {
        // Unregistering first means a listener left over from an earlier registration cannot stay
        // attached twice.
        if (listenerRegistrationDisabled) return;
        if (!deviceListenerRegistered) {
            DeviceManager.getInstance().unregister(deviceIds[0], this);
            DeviceManager.getInstance().register(deviceIds[0], this);
            deviceListenerRegistered = true;
        }
    }

    public final void requestExUserMap(String devId) {
        // Asks the SDK for the device's System.ExUserMap config with the device id's hash as the
        // last argument; a null devId throws NullPointerException from hashCode.
        FunSDK.DevGetConfigByJson(getMsgHandle(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    public void setBottomBarVisible(boolean flag) {
        // Showing the bar restarts the animation and zeroes the displayed time; hiding only stops
        // the animation and leaves the last text.
        if (flag) {
            recordTimeLayout.setVisibility(View.VISIBLE);
            setAnimationRunning(recordTimeImage, true);
            setRecordTime(0);
        } else {
            recordTimeLayout.setVisibility(View.GONE);
            setAnimationRunning(recordTimeImage, false);
        }
    }

    /**
     * Selects the device in the list fragment and shows the icon for its position in the window.
     * Returns true only when the fragment exists and the position is strictly between 0 and
     * signalIcons.length, so position 0 gives false even though its image is still set.
     */
    public final boolean selectDeviceChannel(String devId, ChannelWindow wnd) {
        boolean flag = false;
        if (deviceFragment != null) {
            deviceFragment.selectDevice(devId, false);
            int chn = deviceFragment.getDevicePosition(devId);
            setChannelImage(chn, wnd);
            if (chn > 0 && chn < signalIcons.length) {
                flag = true;
            }
        }
        return flag;
    }

    // 加载用户信息
    public final void loadUserInfo() {
        UserInfoManager instance = UserInfoManager.getInstance(this);
        // The listener is set before the request so the reply cannot arrive unhandled; a null user
        // info is ignored.
        instance.setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfoLoaded(XMUserInfoBean userInfo) {
                if (userInfo != null) {
                    setCurrentRouting(MonitorActivity.this, userInfo.getUserId());
                }
            }
        });
        instance.requestUserInfo();
    }


    public void setRecordTime(int time) {
        recordTimeText.setText(DateFormatter.formatTime(time));
    }

    @Override
    public boolean isMultiWinLayoutShown() {
        // Null-safe: reports false until the layout exists.
        return multiWinLayout != null && multiWinLayout.isExpanded();
    }

    @Override
    public void onDeviceParamChanged(String devId, ArrayList<Float> parms) {
        // The parameter list is ignored; only the device id matters, and the scale settings for it
        // are reapplied.
        applyScaleSettings(devId);
    }

    /**
     * Toggles talk on the selected window rather than only stopping it: a talking window is
     * disabled, otherwise talk starts. Both branches then run the same cleanup, which clears every
     * delayed callback, resets the intercom UI and flip button, and marks voice inactive.
     */
    public final void stopTwoWayTalk() {
        // Talk is allowed when the selected channel is a talk channel or the device reports the
        // two-way voice ability above 0; that result is passed to checkTalkAbility as the third
        // argument.
        boolean supportTwoWayTalk = DeviceCapabilityHelper.checkTalkAbility(this, getDevId(),
                DeviceCapabilityHelper.isTalkChannel(channelIds[multiWinLayout.getSelectedId()])
                        || FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportTwoWayVoiceTalk") > 0);
        if (supportTwoWayTalk) {
            if (channelWindows[multiWinLayout.getSelectedId()].canTalk()) {
                if (channelWindows[multiWinLayout.getSelectedId()].isTalking()) {
                    channelWindows[multiWinLayout.getSelectedId()].setTalkEnabled(false);
                } else {
                    channelWindows[multiWinLayout.getSelectedId()].startTalk();
                }
                delayHandler.removeCallbacksAndMessages(null);
                Logger.info(TAG, "双向对讲关闭");
                bottomFragment.resetIntercom();
                btnFlip.setBtnValue(0);
                channelWindows[multiWinLayout.getSelectedId()].setVoiceActive(false);
            }
        }
    }

    public final int getVideoScaleMode(String devId) {
        // A stored true gives mode 0, and a missing or false entry gives mode 1.
        return PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false) ? 0 : 1;
    }

    // 加载音频设置(SamplingRate,AudioFormat)
    public void loadSampleRate(ChannelWindow wnd) {
        // Cached values apply at once only when both are above 0; the default 0 means nothing is
        // cached yet, so the window waits for the device reply.
        if (wnd != null) {
            String devId = wnd.getDeviceId();
            int SAMPLE_RATE_TALK = PreferenceHelper.getInstance(this).getInt("sampleRate_" + devId, 0);
            int SAMPLE_RATE_BIT = PreferenceHelper.getInstance(this).getInt("sampleBit_" + devId, 0);
            if (SAMPLE_RATE_TALK > 0 && SAMPLE_RATE_BIT > 0) {
                wnd.setAudioParams(SAMPLE_RATE_TALK, SAMPLE_RATE_BIT);
            }
        }
        ConfigRequest sampleRateConfig = ConfigRequest.create(new ConfigManager.Callback<String>() {
            @Override
            public void onFailed(String devId, int loginID, String errStr, int loginFail) {
                // Failure is only logged; any cached parameters already applied stay in place.
                FunSDK.Log("setTalkSampleRateInHz => onFailed");
            }

            @Override
            public void onSuccess(String devId, int loginID, String jStr) {
                HandleConfigData config = new HandleConfigData();
                // Parsing failure skips everything, so the cache and the window are left
                // unchanged.
                if (config.getDataObj(jStr, DecoderPramBean.class)) {
                    DecoderPramBean bean = (DecoderPramBean) config.getObj();
                    int sampleRateInHz = 8000;// 采样率
                    int sampleBit = 16;// 采样位数
                    try {
                        try {
                            // 采样率
                            if (bean != null) {
                                // Takes the largest advertised rate but never less than 8000:
                                // rates [8000, 16000] give 16000, while [4000] gives 8000.
                                for (Integer item : bean.Audio.get(0).SR) {
                                    sampleRateInHz = Math.max(item, sampleRateInHz);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 采样位数
                        try {
                            if (bean != null) {
                                // Uses the first advertised bit depth; an empty or missing list
                                // throws, is caught, and the default 16 remains. The two separate
                                // try blocks let the bit depth still load when the rate lookup
                                // fails.
                                sampleBit = bean.Audio.get(0).SB.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Results are stored and applied only when a window was passed; with no
                        // window the reply is discarded.
                        if (wnd != null) {
                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sampleRate_" + devId, sampleRateInHz);
                            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sampleBit_" + devId, sampleBit);
                            wnd.setAudioParams(sampleRateInHz, sampleBit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        sampleRateConfig.setCmdId(1360);
        sampleRateConfig.setJsonName("DecoderPram");
        // The request goes to the window's device, or to the DataCenter's current device when
        // there is no window. The reply is cached under the devId passed to the callback.
        ConfigManager.getInstance().forDevice(wnd != null ? wnd.getDeviceId() : DataCenter.getInstance().getCurrentDevId()).send(sampleRateConfig);
    }

    @Override
    public void onRecordPlayStart(int startTime, int endTime, boolean isSlaveRecord, int recChn) {
        recordPlayPending = false;
        if (bottomFragment == null) return;
        setScaleControlsVisible(true);
        Logger.d("tag1", "startTime = " + startTime + " endTime = " + endTime);
        slaveRecord = isSlaveRecord;
        if (currentPlayer == null) {
            bottomFragment.onTabToggled(playMode == 2);
        } else {
            // A local item outside modes 1 and 2 is still checked as a playback controller
            if (currentPlayer instanceof LocalFileItem && (playMode == 2 || playMode == 1)) {
                bottomFragment.onTabToggled(playMode == 2);
            } else if (currentPlayer instanceof PlaybackPlayerController) {
                boolean mode = false;
                RecordTypes.Length len = currentPlayer.getRecordLength();
                if (len != null && len == RecordTypes.Length.RECORD_LEN_SHORT) {
                    mode = true;
                }
                // With no record path the tab toggle is skipped in two cases: mode 1 with a
                // non-short record, and mode 2 with a short record. For example, mode 1 with a
                // short record still toggles, passing false.
                if (TextUtils.isEmpty(currentPlayer.getRecordPath())) {
                    if (playMode != 1 || mode) {
                        if (playMode != 2 || !mode) {
                            bottomFragment.onTabToggled(playMode == 2);
                        }
                    }
                } else {
                    bottomFragment.onTabToggled(playMode == 2);
                }
            }
        }
        // Fake three-screen is restored only for a local item whose selected window is busy or has
        // three-screen enabled; the saved split type defaults to 0 when no entry exists for the
        // device.
        if (currentPlayer instanceof LocalFileItem && (channelWindows[multiWinLayout.getSelectedId()].isWindowBusy() || isThreeScreenEnabled(channelWindows[multiWinLayout.getSelectedId()].getDeviceId()))) {
            mSplitWndTypeFake = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getDevId(), 0);
            currentPlayer.setFakeThreeScreen(true);
        } else if (currentPlayer != null) {
            currentPlayer.setFakeThreeScreen(false);
        }
        // Lens views are released only while the multi-window layout is visible; the VR and
        // battery views are hidden in every case.
        if (multiWinLayout.getVisibility() == View.VISIBLE) {
            releaseLensViews();
        }
        vrImageView.setVisibility(View.GONE);
        batteryView.setVisibility(View.GONE);
        refreshPlaybackViews();
        refreshLayoutVisibility();
        // Past this point a current player is required; the views above are refreshed even when
        // there is none.
        if (currentPlayer == null) return;
        // A short record whose status is 0 is stopped before the mode branches.
        if (currentPlayer.getStatus() == 0 && currentPlayer.getRecordLength() == RecordTypes.Length.RECORD_LEN_SHORT) {
            currentPlayer.stopPlay();
        }
        // A negative recording channel leaves the player's channel unchanged.
        if (recChn >= 0) {
            currentPlayer.setChannel(recChn);
        }
        // Mode 0 stops the current player and, when linked, both players before replaying the
        // range, so no stream keeps running from the old position.
        if (playMode == 0) {
            currentPlayer.stopPlay();
            if (linkedPlayback) {
                if (primaryPlayer != null) {
                    primaryPlayer.stopPlay();
                }
                if (secondaryPlayer != null) {
                    secondaryPlayer.stopPlay();
                }
            }
            playAtTime(startTime, endTime);
        } else if (playMode == 1) {
            scaleSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);
            playAtTime(startTime, endTime);
        } else {
            scaleSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);

            // This branch assumes the current player is a PlaybackPlayerController; any other type
            // fails the casts below with ClassCastException.
            defaultScaleVisible = true;
            baseScaleTimes = 0.0F;
            initialScale = 0.0F;
            ((PlaybackPlayerController) currentPlayer).setPlayTime(startTime, endTime);

            recordPlayStarted = true;
            // Linked playback moves each existing player to the seek value that the current player
            // computes for that player's own position before setting state 7. Unlinked playback
            // sets state 7 without seeking, and only while the current window is busy.
            if (linkedPlayback) {
                if (primaryPlayer != null) {
                    primaryPlayer.setSeekValue(((PlaybackPlayerController) currentPlayer).getSeekValue(primaryPlayer.getPlayPosition()));
                    primaryPlayer.setState(7);
                }
                if (secondaryPlayer != null) {
                    secondaryPlayer.setSeekValue(((PlaybackPlayerController) currentPlayer).getSeekValue(secondaryPlayer.getPlayPosition()));
                    secondaryPlayer.setState(7);
                }
            } else {
                if (currentPlayer.isWindowBusy()) {
                    if (primaryPlayer != null) {
                        primaryPlayer.setState(7);
                    }
                    if (secondaryPlayer != null) {
                        secondaryPlayer.setState(7);
                    }
                }
            }
        }
        // Modes other than 2 re-run the page-scroll handling for the stored selected window; mode
        // 2 hides the status text instead.
        if (playMode != 2) {
            onPageScrollStateChanged(mSelectedWnd);
        } else {
            statusText.setVisibility(View.GONE);
        }
        if (bottomFragment != null) {
            bottomFragment.onPageChanged(playMode);
        }
    }

}
