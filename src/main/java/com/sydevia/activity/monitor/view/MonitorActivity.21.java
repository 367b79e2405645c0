package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import app.dorlario.ControlsHelper;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import am.ChannelController;
import am.PlaybackPlayerController;
import am.RecordTypes;
import rd.PlayTask;
import zl.ChannelWindow;
import qd.DeviceCapabilityHelper;
import util.PreferenceHelper;
import ib.ScreenUtils;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

/**
 * Holds both live-view and playback state; isPlaybackMode decides which set of players onStop and
 * refreshPtzLocate act on.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener,
        DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
        OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener, DeviceFragmentHelper.DeviceFragmentListener, ChannelSelectListener,
        ControlsHelper.PlaybackListener, ActivityCallback {

    /**
     * Percentage of the current record's span, read when seek tracking stops.
     */
    public int currentProgress;
    public boolean isPlaybackMode;
    public boolean isSeeking;
    public PlayTask[] channelWindows;
    public ChannelWindow[] windows;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout bottomPanel;
    public PlayTask currentPlayTask;
    public PtzLocateView ptzLocateView, ptzLocateView2, ptzLocateView3, ptzLocateBullet2View;
    public boolean isFullScreen = false;
    public View overlayView;
    public String[] deviceIds;
    public int[] channelIds;
    public Handler delayHandler = new Handler();
    public boolean splitPressed = true;
    public boolean seekByProgress = false;
    public WindowManager.LayoutParams windowParams;
    public LinearLayout controlLayout;
    public MonitorBottomFragment bottomFragment;
    public AlertDialog alertDialog;
    public int changeCount = 0;
    public XMVrImageView vrImageView;
    public boolean audioOn;
    /**
     * -1 means no seek bar is being tracked.
     */
    public int trackingIndex = -1;
    public int windowMode = 21, splitIndex = -1;
    public boolean isSwapped, hasWinChanged = false;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ChannelController currentPlayer2, primaryPlayer2, secondaryPlayer2;
    public ChannelWindow secondaryPlayer, primaryPlayer;
    public ControlsHelper animationHelper;


    @Override
    public void onStop() {
        // -1 is WindowManager's "no override" value, returning brightness to the system setting
        // when the screen leaves the foreground.
        windowParams.screenBrightness = -1;
        this.getWindow().setAttributes(windowParams);
        if (currentPlayTask != null) {
            currentPlayTask.stop();
        }
        if (isPlaybackMode) {
            if (currentPlayer2 != null) {
                currentPlayer2.stopPlay();
            }
            // Players whose window is still busy are left running; only idle ones are stopped.
            if (primaryPlayer2 != null && !primaryPlayer2.isWindowBusy()) {
                primaryPlayer2.stopPlay();
            }
            if (secondaryPlayer2 != null && !secondaryPlayer2.isWindowBusy()) {
                secondaryPlayer2.stopPlay();
            }
        } else {
            // Pending delayed tasks are dropped before the lens views and intercom are torn down,
            // so none of them runs against released views.
            delayHandler.removeCallbacksAndMessages(null);
            releaseLensViews();
            bottomFragment.resetIntercom();
            bottomFragment.showIntercomPanel(false);
            // Assumes the selected id is a valid index into windows.
            windows[multiWinLayout.getSelectedId()].setActive(false);
            if (channelWindows != null) {
                for (PlayTask channel : channelWindows) {
                    if (channel != null) {
                        channel.stop();
                    }
                }
            }
            // Only the first channel is checked, so channelIds must hold at least one entry here.
            if (DeviceCapabilityHelper.isActive(channelIds[0])) {
                DeviceCapabilityHelper.release();
            }
            exitPip();
            CommonDialogs.dismissAllDialogs();
            ptzLocateView.setVisibility(View.GONE);
            ptzLocateView2.setVisibility(View.GONE);
            ptzLocateView3.setVisibility(View.GONE);
            ptzLocateBullet2View.setVisibility(View.GONE);
        }
        // The superclass stop runs last, after every player and dialog has been shut down.
        super.onStop();
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        trackingIndex = -1;
        if (seekBar.getId() == R.id.playback_progress_sb) {
            H264_DVR_FILE_DATA recordFile = bottomFragment.findRecordFile(currentPlayer2);
            if (recordFile != null) {
                // currentProgress is a percentage (0–100) of the record's span, mapped back to an
                // offset from the record start; for example, with start 3600, end 7200 and 50%,
                // the result is 1800 + 3600 = 5400. The math is done in long and the multiply
                // comes before the divide, so the result is not truncated to whole percent steps
                // before scaling.
                long progress = (recordFile.getLongEndTime24Hours() - recordFile.getLongStartTime()) * currentProgress / 100L + recordFile.getLongStartTime();
                // Short records on a playback controller need both the offset and an absolute
                // time: the record's date at midnight from ToTimeType, plus the same offset.
                if (currentPlayer2 instanceof PlaybackPlayerController && currentPlayer2.getRecordLength() == RecordTypes.RecordLength.RECORD_LEN_SHORT) {
                    // Offset from the start of the record's day
                    playAtTime((int) progress, FunSDK.ToTimeType(new int[]{recordFile.st_3_beginTime.st_0_year, recordFile.st_3_beginTime.st_1_month,
                            recordFile.st_3_beginTime.st_2_day, 0, 0, 0}) + (int) progress);
                } else {
                    playFromDayStart((int) progress);
                }
                animationHelper.setAutoHide(true);
                animationHelper.startAutoHide();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
            // This runs whether or not a record file was found. It passes the raw bar position as
            // the offset, without the percentage mapping above.
            if (seekByProgress) {
                playFromDayStart(seekBar.getProgress());
                animationHelper.setAutoHide(true);
                animationHelper.startAutoHide();
                ((BubbleSeekBar) seekBar).hideBubble();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    // A press passes false and a release passes true to the same setter; the two
                    // calls must stay paired per button.
                    case R.id.btn_zoom_in:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(false);
                        break;
                    case R.id.btn_zoom_out:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(false);
                        break;
                    case R.id.btn_focus_far:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(false);
                        break;
                    case R.id.btn_focus_near:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(false);
                        break;

                    case R.id.monitor_split:
                        splitPressed = true;
                        if (windows[multiWinLayout.getSelectedId()].isTalking()) {
                            Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"),
                                    Toast.LENGTH_SHORT).show();
                            // Consuming the event stops further split handling while talking, but
                            // splitPressed has already been set to true.
                            return true;
                        }
                        break;
                }
                break;
            // CANCEL is handled with UP so that a gesture taken away from the button still sends
            // the release call; otherwise the lens would keep its pressed state.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    case R.id.btn_zoom_in:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomIn(true);
                        break;
                    case R.id.btn_zoom_out:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setZoomOut(true);
                        break;
                    case R.id.btn_focus_far:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusFar(true);
                        break;
                    case R.id.btn_focus_near:
                        windows[multiWinLayout.getSelectedId()].getPtzControl().setFocusNear(true);
                        break;
                }
                break;
        }
        // Returning false lets click and long-click listeners still see the event.
        return false;
    }


    public final void refreshPtzLocate() {
        // All conditions must hold for any locate view to show; otherwise the final else hides all
        // four.
        if (!isPlaybackMode && vrImageView.getVisibility() != View.VISIBLE && PreferenceHelper.getInstance(this).getBoolean("is_open_ptz_locate" + deviceIds[multiWinLayout.getSelectedId()], false)
                && isMultiWinLayoutShown()
                && DataCenter.getInstance().isDeviceOnline(deviceIds[multiWinLayout.getSelectedId()])) {
            if (audioOn && bottomPanel.getVisibility() == View.VISIBLE) {
                // Stored positions are ints keyed by device id, with 966 used when nothing is
                // stored. This branch keys on the primary player's device, not the selected
                // window's.
                float locateX = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + primaryPlayer.getDevId(), 966);
                float locateY = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + primaryPlayer.getDevId(), 966);
                ptzLocateView3.setPtzLocate(locateX, locateY);
                ptzLocateBullet2View.setPtzLocate(locateX, locateY);
                if (isFullScreen) {
                    if (splitIndex == 23) {
                        ptzLocateView3.setVisibility(View.GONE);
                        ptzLocateBullet2View.setVisibility(View.VISIBLE);
                    } else if (splitIndex == 231 || splitIndex == 230) {
                        ptzLocateView3.setVisibility(View.GONE);
                        ptzLocateBullet2View.setVisibility(View.GONE);
                    } else {
                        ptzLocateView3.setVisibility(View.VISIBLE);
                        ptzLocateBullet2View.setVisibility(View.GONE);
                    }
                } else {
                    // When swapped, the primary channel's linkage drives the bullet view and the
                    // secondary's drives view3, which is the reverse of the unswapped case.
                    if (isSwapped) {
                        if (isPointLinkGoto(primaryPlayer.getChannel())) {
                            ptzLocateBullet2View.setVisibility(View.VISIBLE);
                        } else {
                            ptzLocateBullet2View.setVisibility(View.GONE);
                        }
                        if (isPointLinkGoto(secondaryPlayer.getChannel())) {
                            ptzLocateView3.setVisibility(View.VISIBLE);
                        } else {
                            ptzLocateView3.setVisibility(View.GONE);
                        }
                    } else {
                        if (isPointLinkGoto(primaryPlayer.getChannel())) {
                            if (windowMode == 11 || windowMode == 20
                                    || windowMode == 22) {
                                ptzLocateView3.setVisibility(View.VISIBLE);
                            } else {
                                ptzLocateView3.setVisibility(View.GONE);
                            }
                        } else {
                            ptzLocateView3.setVisibility(View.GONE);
                        }
                        if (isPointLinkGoto(secondaryPlayer.getChannel())) {
                            if (windowMode == 20 || windowMode == 21 || windowMode == 22) {
                                ptzLocateBullet2View.setVisibility(View.VISIBLE);
                            } else {
                                ptzLocateBullet2View.setVisibility(View.GONE);
                            }
                        } else {
                            ptzLocateBullet2View.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // The two-sensor ability is checked first, so a device reporting both abilities
                // never reaches the multi-lens branch.
                if (FunSDK.GetDevAbility(deviceIds[multiWinLayout.getSelectedId()], "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    float locateX = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    float locateY = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    if (windows[multiWinLayout.getSelectedId()].isSplitScreen()) {
                        ptzLocateView.setVisibility(View.GONE);
                        if (isFullScreen) {
                            ptzLocateView3.setVisibility(splitIndex == 10 ? View.VISIBLE : View.GONE);
                        } else {
                            ptzLocateView3.setVisibility(windowMode == 0 ? View.VISIBLE : View.GONE);
                        }
                        ptzLocateView3.setPtzLocate(locateX, locateY);
                    } else {
                        if (isFullScreen) {
                            int lensIndex = windows[multiWinLayout.getSelectedId()].getLensIndex();
                            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ptzLocateView.getLayoutParams();
                            if (lensIndex == 0) {
                                ptzLocateView.setVisibility(View.VISIBLE);
                                // The locate view takes the left half of the screen at 16:9; for
                                // example, a width of 1920 gives 960 × 540.
                                params.width = ScreenUtils.getScreenWidth(this) / 2;
                                params.height = params.width * 9 / 16;
                                // CENTER_HORIZONTAL is removed before LEFT_OF is added so the view
                                // is anchored left of the baseline instead of centred.
                                params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                                params.addRule(RelativeLayout.LEFT_OF, R.id.invisible_base_line);
                                params.addRule(RelativeLayout.CENTER_VERTICAL);
                            } else {
                                ptzLocateView.setVisibility(View.GONE);
                            }
                        } else {
                            ptzLocateView.setVisibility(View.VISIBLE);
                        }
                        ptzLocateView.setPtzLocate(locateX, locateY);
                    }
                } else if (FunSDK.GetDevAbility(deviceIds[multiWinLayout.getSelectedId()], "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                    float locateX = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    float locateY = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + deviceIds[multiWinLayout.getSelectedId()], 966);
                    ptzLocateView.setPtzLocate(locateX, locateY);
                    ptzLocateView2.setPtzLocate(locateX, locateY);
                    // With changeCount at 2 only the second view shows; any other count shows the
                    // first.
                    if (changeCount == 2) {
                        ptzLocateView.setVisibility(View.GONE);
                        ptzLocateView2.setVisibility(View.VISIBLE);
                    } else {
                        ptzLocateView.setVisibility(View.VISIBLE);
                        ptzLocateView2.setVisibility(View.GONE);
                    }
                } else {
                    // Devices with neither ability show no locate view at all.
                    ptzLocateView.setVisibility(View.GONE);
                    ptzLocateView2.setVisibility(View.GONE);
                    ptzLocateView3.setVisibility(View.GONE);
                    ptzLocateBullet2View.setVisibility(View.GONE);
                }
            }
        } else {
            ptzLocateView.setVisibility(View.GONE);
            ptzLocateView2.setVisibility(View.GONE);
            ptzLocateView3.setVisibility(View.GONE);
            ptzLocateBullet2View.setVisibility(View.GONE);
        }
    }

    public void refreshBottomBar(boolean isStopFrame) {
        if (bottomFragment != null) {
            // Sound is updated only when the window layout is taller than it is wide; with no
            // fragment this does nothing.
            if (windowLayoutParams.width < windowLayoutParams.height) {
                this.bottomFragment.setPlaybackSound(hasWinChanged);
            }
        }
    }

}
