package com.sydevia.activity.monitor.view;

import app.dorlario.ControlsHelper;
import am.ChannelController;
import android.app.AlertDialog;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.BubbleSeekBar;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragmentHelper;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;

import base.BaseActivity2;

import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import util.PreferenceHelper;
import ib.ScreenUtils;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import app.common.FileUtils2;
import app.common.Logger;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;

import loading.LoadingDialogHelper;
import zl.ChannelWindow;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener,
        OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener, DeviceFragmentHelper.Callback, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {
    public RelativeLayout mainPlayLayout;
    public boolean isPlaybackMode;
    public ButtonCheck pipButton;
    public BubbleSeekBar bubbleSeekBar;
    public TextView bitrateText;
    public Map<String, Boolean> sdStreamMap;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    public ChannelWindow[] channelWindowArr;
    public ChannelController primaryPlayer2;
    public ChannelController secondaryPlayer2;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout bottomPanel;
    public boolean audioOn;
    public boolean isSwapped;//pip窗口是否交换
    public ButtonCheck btnFlip;
    public boolean subWindowsSwapped;
    public ImageView bottomIcon;
    public ImageView panoramaButton;
    public PtzLocateView ptzLocateView;
    public ButtonCheck btnFocus;
    public AlertDialog alertDialog;
    public String[] deviceIds;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public LinearLayout toolbarLayout;
    public XMScaleSeekBar scaleSeekBar2;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public ChannelController currentPlayer2;
    public boolean isFullScreen = false;
    public boolean showBitrate = false;
    public int windowHeight = 0;
    public int lastProgress = -1;
    public float baseScaleTimes = 0.0F;//缩放基于的倍数
    public float initialScale = 0.0F;//缩放初始值
    public int controlsVisibility = 8;

    @Override
    public void onTimeout() {
        LoadingDialogHelper.getInstance(this).dismiss();
    }

    @Override
    public boolean supportsThreeScreen() {
        // Three-screen mode needs all three conditions: the stored flag, audio off, and a positive
        // gun-ball two-sensor ability.
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getDevId(), false) && !audioOn &&
                FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorCamera") > 0;
    }

    public void setScaleControlsVisible(boolean monitorMode) {
        isPlaybackMode = monitorMode;
        if (monitorMode) {
            initialScale = scaleSeekBar.getProgress();
            // Example: progress 5 with 10 small subdivisions gives a base of 5 * 0.1 + 1 = 1.5
            // times.
            baseScaleTimes = initialScale * (1f / scaleSeekBar.getSmallSubCount()) + 1;
            scaleVerticalSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            Logger.d("tag1","5 sbVideoScale.setVisibility(GONE);");
        } else {
            scaleSeekBar2.setVisibility(View.GONE);
            scaleSeekBar2.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);
            bubbleSeekBar.setVisibility(View.GONE);
        }
    }

    public final String getBatterySdCapability() {
        return PreferenceHelper.getInstance(this).getString("dev_support_capture_batter_sd_v2" + getDevId(), "");
    }

    public final void sendPtzLocate(float x, float y, int width, int height,
                               ChannelWindow window) {
        // Map the touch point to the device's -4096..4096 coordinate range
        int offsetX = (int) (((float) (x * 8192) / (float) width) - 4096);
        // Y is negated so the top edge maps to +4096 and the bottom edge to -4096.
        int offsetY = -(int) (((float) (y * 8192) / (float) height) - 4096);
        // Touches outside the view's bounds are dropped without sending anything. Points exactly
        // on an edge are still sent.
        if (offsetX < -4096 || offsetX > 4096 || offsetY < -4096 || offsetY > 4096) {
            return;
        }
        JSONObject object = new JSONObject();
        object.put("Name", "OPPtzLocate");
        JSONObject json = new JSONObject();
        json.put("xoffset", offsetX);
        json.put("yoffset", offsetY);
        json.put("chn", window.getChannel());
        JSONArray array = new JSONArray();
        array.add(json);
        object.put("OPPtzLocate", array);
        Logger.d("lmy", "json:"+object.toString());
        FunSDK.DevCmdGeneral(getUserId(), window.getDeviceId(), 3032, "OPPtzLocate", 0,
                8000, object.toString().getBytes(),
                -1, 0);
        // The last sent offsets are stored per device id, not per channel.
        PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + window.getDeviceId(), offsetX);
        PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + window.getDeviceId(), offsetY);
    }

    public final void updateVideoLayout() {
        // The layout is only adjusted for a single window with audio off.
        if (!multiWinLayout.isSingleWindow() || audioOn) {
            return;
        }
        int channelId = channelWindowArr[multiWinLayout.getSelectedId()].getWindowType();
        RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) mainPlayLayout.getLayoutParams();
        if (isFullScreen) {
            playParams.removeRule(12);
            // In full screen, window type 0 uses half the screen width at 16:9. For example, 1080
            // gives 540 x 303.
            if (channelId == 0) {
                playParams.width = ScreenUtils.getScreenWidth(this) / 2;
                playParams.height = (playParams.width * 9) / 16;
                playParams.addRule(11);
            } else {
                playParams.width = ScreenUtils.getScreenWidth(this);
                playParams.height = ScreenUtils.getScreenHeight(this);
                playParams.removeRule(11);
            }
        } else {
            playParams.width = screenWidth;
            // Outside full screen the player takes half of the stored window height.
            playParams.height = windowHeight / 2;
            playParams.removeRule(11);
            playParams.addRule(12);
        }
        mainPlayLayout.setLayoutParams(playParams);
    }

    /**
     * 获取上次切换码流模式
     *
     * @return 1:高清, 0:标清
     */
    public final int getLastStreamType(String id, int channel, int index) {
        // The id, channel and index are ignored, so one global value is shared by all devices. It
        // defaults to 1 when nothing is stored.
        return PreferenceHelper.getInstance(this).getInt("last_time_change_stream", 1);
    }

    public final void setupPipGesture(ChannelWindow window) {
        window.setGestureListener(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("is_single_pip" + window.getDeviceId()
                        + window.getChannel(), false)) {
                    float v = window.getPipScale();
                    if(!Float.isNaN(v)) {
                        // Maps the PIP scale to the arc bar, so scale 0 gives 100 and scale 0.5
                        // gives 150. A NaN scale resets the bar to 100 and hides it.
                        int progress = (int) (v*100 + 100);
                        if(progress != MonitorActivity.getArcProgressBar(MonitorActivity.this).getProgress()) {
                            MonitorActivity.getArcProgressBar(MonitorActivity.this).setProgress(progress);
                        }
                        // The arc bar is only shown outside both full-screen states.
                        if(!MonitorActivity.isFlagFullScreen(MonitorActivity.this)&&!MonitorActivity.isFullScreenOn(MonitorActivity.this)) {
                            MonitorActivity.getArcProgressBar(MonitorActivity.this).setVisibility(View.VISIBLE);
                        }
                    } else {
                        MonitorActivity.getArcProgressBar(MonitorActivity.this).setProgress(100);
                        MonitorActivity.getArcProgressBar(MonitorActivity.this).setVisibility(View.GONE);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public void handleBitrateMessage(Message msg, MsgContent msgContent) {
        if (showBitrate) {
            for (ChannelWindow channel : channelWindowArr){
                if (msgContent.sender == channel.getPlayerHandle()) {
                    // Only the selected window's bitrate is shown, even when several windows
                    // report one.
                    if (channelWindowArr[multiWinLayout.getSelectedId()] == channel) {
                        String str = msgContent.str;
                        String[] st = str.split(";");
                        for (int i = 0; i < st.length; i++) {
                            if (st[i].contains("bits")) {
                                // Each ';'-separated field containing "bits" is read after its
                                // first '=', so "bits=2048" shows 2048 formatted plus "/S". A
                                // non-numeric value makes Long.parseLong throw.
                                String bit = st[i].substring(st[i].indexOf("=") + 1, st[i].length());
                                bitrateText.setText(FileUtils2.formatFileSize(Long.parseLong(bit))+"/S");
                            }
                        }
                    }
                }
            }
        }

        // While the selected window plays live, both PIP players follow its channel type.
        if (channelWindowArr[multiWinLayout.getSelectedId()].isRealPlay()) {
            if (primaryPlayer != null && primaryPlayer.getChannelType() != channelWindowArr[multiWinLayout.getSelectedId()].getChannelType())
            {
                primaryPlayer.setChannelType(channelWindowArr[multiWinLayout.getSelectedId()].getChannelType());
            }
            if (secondaryPlayer != null && secondaryPlayer.getChannelType() != channelWindowArr[multiWinLayout.getSelectedId()].getChannelType())
            {
                secondaryPlayer.setChannelType(channelWindowArr[multiWinLayout.getSelectedId()].getChannelType());
            }
        }
    }

    public final void updatePipAnimation() {
        // Swapping exchanges the two display areas between the players. Nothing is moved unless
        // both players exist.
        if (subWindowsSwapped) {
            if (primaryPlayer2 == null || secondaryPlayer2 == null) {
                return;
            }
            secondaryPlayer2.setDisplayArea(0f, 2f / 3, 5f / 12, 1f / 12, true);
            primaryPlayer2.setDisplayArea(1f / 3, 1f, 5f / 12, 1f / 12, true);

        } else {
            if (primaryPlayer2 != null && secondaryPlayer2 != null) {
                primaryPlayer2.setDisplayArea(0f, 2f / 3, 5f / 12, 1f / 12, true);
                secondaryPlayer2.setDisplayArea(1f / 3, 1f, 5f / 12, 1f / 12, true);
            }
        }
    }

    public int parseBatteryLevel(String battery) {
        try {
            JSONObject obj = JSON.parseObject(battery);
            if (obj == null) {
                return -1;
            }
            Integer i = obj.getInteger("Electricity");
            // Returns -1 when the JSON is missing, has no Electricity value, is outside 0..100, or
            // fails to parse.
            if (i == null || i > 100 || i < 0) {
                return -1;
            }
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public final void updateTimeProgress(String[] dateSplit, String[] timeSplit) {
        int year = Integer.parseInt(dateSplit[0]);
        int month = Integer.parseInt(dateSplit[1]);
        int day = Integer.parseInt(dateSplit[2]);
        int hour = Integer.parseInt(timeSplit[0]);
        int minute = Integer.parseInt(timeSplit[1]);
        // Only the first two characters of the seconds field are used, so trailing fractions are
        // ignored. The field must have at least two characters.
        int second = Integer.parseInt(timeSplit[2].substring(0, 2));
        // The Date constructor takes years since 1900 and zero-based months, and the result is
        // local time. Dividing by 1000 gives seconds, which then count from the player's start
        // time.
        long current = new Date(year - 1900, month - 1, day, hour, minute, second).getTime() / 1000
                - currentPlayer2.getStartTime();
        int targetProgress = (int) current;
        // The seek bar only moves forward. The -1 start lets progress 0 through once.
        if (targetProgress > lastProgress) {
            bubbleSeekBar.setProgress(targetProgress);
            lastProgress = targetProgress;
        }
    }

    @Override
    public boolean isCurrentChannelMain() {
        // Checks the bounds before indexing, so a selected id past the array returns false instead
        // of throwing.
        if (channelWindowArr != null && multiWinLayout.getSelectedId() < channelWindowArr.length && channelWindowArr[multiWinLayout.getSelectedId()].getChannelType() == 0) {
            return true;
        }
        return false;
    }

    //开启或关闭 高清标清
    public final boolean toggleHdStream() {
        // An empty device id for the selected window makes the toggle a no-op that returns false.
        if (!StringUtils.isStringNULL(deviceIds[multiWinLayout.getSelectedId()])){
        } else {
            return false;
        }
        // In multi-window mode a window already on stream type 1 is refused with a toast.
        if (multiWinLayout.isSingleWindow() || channelWindowArr[multiWinLayout.getSelectedId()].getStreamType() != 1) {
        } else {
            Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // Switches between stream types 1 and 0, turns auto stream off, and saves the choice for
        // getLastStreamType.
        if (channelWindowArr[multiWinLayout.getSelectedId()].getStreamType() == 1) {
            channelWindowArr[multiWinLayout.getSelectedId()].setAutoStream(false);

            channelWindowArr[multiWinLayout.getSelectedId()].setStreamType(0);

            PreferenceHelper.getInstance(MonitorActivity.this).putInt("last_time_change_stream", 0);
        } else {
            channelWindowArr[multiWinLayout.getSelectedId()].setAutoStream(false);
            channelWindowArr[multiWinLayout.getSelectedId()].setStreamType(1);


            PreferenceHelper.getInstance(MonitorActivity.this).putInt("last_time_change_stream", 1);
        }

        // With audio on and the bottom panel visible, both PIP players are stopped and rebuilt
        // with the new stream type. The secondary player only takes the type in special window
        // mode.
        if (audioOn && bottomPanel.getVisibility() == View.VISIBLE) {
            primaryPlayer.stopPlay();
            primaryPlayer.setStreamType(channelWindowArr[multiWinLayout.getSelectedId()].getStreamType());
            secondaryPlayer.stopPlay();
            if (isSpecialWindowMode()) {
                secondaryPlayer.setStreamType(channelWindowArr[multiWinLayout.getSelectedId()].getStreamType());
            }
            isSwapped = false;
            switchPlayView();
        }
        // Replays so the new stream type takes effect.
        channelWindowArr[multiWinLayout.getSelectedId()].rePlay();

        if (sdStreamMap == null) {
            sdStreamMap = new HashMap<>();
        }
        // Keyed by device id, so when several windows share a device the last one in the array
        // wins.
        for (ChannelWindow w: channelWindowArr){
            sdStreamMap.put(w.getDeviceId(), w.getStreamType() == 0);}

        if ((bottomIcon.getVisibility() == View.VISIBLE || pipButton.getVisibility() == View.VISIBLE) && !PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelWindowArr[multiWinLayout.getSelectedId()].getDeviceId()
                + channelWindowArr[multiWinLayout.getSelectedId()].getChannel(), false)) {
            if (multiWinLayout.isSingleWindow()) {
                bottomIcon.setVisibility(View.GONE);
                pipButton.setVisibility(View.GONE);
            }
        }

        // Example: app-side scale 2.0 becomes zoom 1.0. A scale of 1.0 or less, or a device
        // without app scaling, resets the zoom to 0.
        if (PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()], false)
                && channelWindowArr[multiWinLayout.getSelectedId()].getScale() > 1.0f) {
            channelWindowArr[multiWinLayout.getSelectedId()].setZoom(channelWindowArr[multiWinLayout.getSelectedId()].getScale() - 1.0f);
        } else {
            channelWindowArr[multiWinLayout.getSelectedId()].setZoom(0.0f);
        }

        // The PIP players are always reset to no zoom after a stream change.
        if (primaryPlayer != null)
            primaryPlayer.setZoom(0.0f);
        if (secondaryPlayer != null)
            secondaryPlayer.setZoom(0.0f);
        return true;
    }

}
