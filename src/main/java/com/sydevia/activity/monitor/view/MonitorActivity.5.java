package com.sydevia.activity.monitor.view;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.fragment.device.DeviceCallbacks;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import controller.ChannelController;
import listener.DeviceListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.PtzControlListener;
import listener.RecordListener;
import app.common.Logger;
import ui.video.PlaybackHelper;
import panorama.PanoramaPresenter;
import spinner.SpinnerItemListeners;
import util.PreferenceHelper;
import ib.ScreenUtils;
import window.ChannelWindow;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.WindowSelectListener, FrameListener, AdapterView.OnItemSelectedListener, DeviceListener,
        ModeListener, OnFrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback,
        ProgressCallback, RecordListener, OnDeviceEventListener, PtzControlListener, ChannelListener,
        View.OnLongClickListener, DeviceCallbacks.DeviceFragmentListener, ChannelSelectListener,
        PlaybackHelper.PlaybackListener, ActivityCallback {

    /**
     * Width-to-height ratio of a play window; the height is derived as width / mWndScale.
     */
    public float mWndScale = 16 * 1.0F / 9;
    public int mWndWidth = 0;
    public int mWndHeight = 0;
    public ImageView imageChannelIcon;

    public LinearLayout mLlToolbar;
    public ButtonCheck outputHDAudioCheckbox;
    public ButtonCheck btnAudio;
    public RelativeLayout extraLayout;
    public View bottomBarView;
    public ArrowView mPlayBackFishAv;
    public ImageView arrowView;
    public ButtonCheck ptzToggleButton;
    public PtzView ptzView;
    public LinearLayout controlLayout;
    public ArcProgressBar arcProgressBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleSeekBar mScaleBar;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public ButtonCheck planningBar;
    public ImageView mIvCloseExtra;
    public ExtraSpinner<Integer> mSpSelectExtraSensor;
    public MultiWinLayout multiWinLayout;
    public MonitorBottomFragment bottomFragment;
    public ChannelController primaryPlayer2;
    public ChannelController secondaryPlayer2;
    public int playMode;
    public PanoramaPresenter devicePresenter;
    public Map<String, Boolean> streamStateMap;
    public ChannelController currentPlayer2;
    public int mSelectedWnd = 0;
    public TextView statusText;
    public String[] deviceIds;
    public ChannelWindow[] playerArray;
    public boolean audioOn;
    public Calendar calendar = Calendar.getInstance();
    public AlertDialog alertDialog;
    public int windowMode = 21;
    public MultiChnSplitWindows splitWindowsConfig;
    public MultiChnPtzLocate ptzLocateConfig;
    public ButtonCheck btnFullscreen;
    public ButtonCheck btnPtz;
    public Button actionButton;
    public ImageView bottomIcon;
    public PtzLocateView ptzLocateView3;

    public final void initWndScale() {
        if (deviceIds != null && deviceIds.length > 0) {
            if (isFishSwitchEnabled(deviceIds[0], 0)) {
                // A fisheye device with the switch enabled gets a square window. The portrait
                // check below may still change this.
                mWndScale = 1;
                Logger.log("tag1", "1 mWndScale = " + mWndScale);
            }
        }
        //适配竖屏设置窗口时超出屏幕
        int screenHeight = ScreenUtils.getScreenHeight(this);
        if (screenHeight > 0) {
            float titleHeiht = getResources().getDimension(com.see.iot.R.dimen.title_height);
            // Checks whether the video window would leave less than 40% of the screen below it. If
            // so, the window is limited to 60% of the screen height minus the title bar. For
            // example, with a 1920 px screen height, 1080 px width, a 144 px title and scale 1,
            // the space left is 1920-144-1080 = 696, which is under 768. The scale becomes
            // 1080/(1152-144) ≈ 1.07, so the height is 1008.
            if ((int) (screenHeight - titleHeiht - screenWidth / mWndScale) < screenHeight * 0.4f) {
                mWndScale = (screenWidth * 1.0f / (screenHeight * 0.6f - titleHeiht));
                Logger.log("tag1", "2 mWndScale = " + mWndScale);
            }
        }
        mWndWidth = screenWidth;
        mWndHeight = (int) (screenWidth / mWndScale);
    }

    public final void initViews() {
        scaleSeekBar = findViewById(com.see.iot.R.id.sb_video_scale);
        mScaleBar = findViewById(com.see.iot.R.id.sb_video_scale_playBack);
        scaleVerticalSeekBar = findViewById(com.see.iot.R.id.sb_video_scale_vertical);
        mVerticalSeekBar = findViewById(com.see.iot.R.id.sb_video_scale_vertical_play_back);
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                // Only user-made changes go on; progress set from code returns here. The paired
                // horizontal and vertical bars mirror each other through setProgress.
                if (!manual) {
                    return;
                }
                // Stores the zoom as a multiple of the bar's sub-step count, per device. For
                // example, val 15 with 10 sub-steps is saved as 1.5.
                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("last_change_scale_times"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                        val * (1.0f / getScaleSeekBar(MonitorActivity.this).getSmallSubCount()));
                getZoomController(MonitorActivity.this).changeScale(
                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()],
                        val, -1, isWindowReady(MonitorActivity.this) ? 2 : 1);
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), false);
                if (supportScale) {
                    getVerticalSeekBarLeft(MonitorActivity.this).setProgress(val);
                }
            }
        });
        mScaleBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                if (!manual) {
                    return;
                }
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getRecordHelper(MonitorActivity.this).getDevId(), false);
                // Playback uses app-side scaling only when the device supports it and PTZ locating
                // is off. Otherwise it zooms through the record helper.
                if (!isPtzLocatingOn(MonitorActivity.this) && supportScale) {
                    getZoomController(MonitorActivity.this).changeScale(getRecordHelper(MonitorActivity.this), val, -1, 1);
                } else {
                    setZoomStartY(MonitorActivity.this, val);
                    // The start value is 1 plus the fraction of sub-steps. For example, val 5 with
                    // 10 sub-steps gives 1.5, so progress 0 means no zoom.
                    setZoomStartX(MonitorActivity.this, 1 + val * (1.0f / getSeekBarZoom(MonitorActivity.this).getSmallSubCount()));

                    if (getRecordHelper(MonitorActivity.this) != null) {
                        getRecordHelper(MonitorActivity.this).zoom(1, getMaxZoomLevel(MonitorActivity.this), getZoomScale(MonitorActivity.this),
                                getZoomStartX(MonitorActivity.this));
                    }
                }
                // Copies the progress to the vertical playback bar so both bars stay in step.
                getVerticalSeekBarRight(MonitorActivity.this).setProgress(getSeekBarZoom(MonitorActivity.this).getProgress());
            }
        });
        scaleVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                if (!manual) {
                    return;
                }
                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("last_change_scale_times"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                        val * (1.0f / getVerticalSeekBarLeft(MonitorActivity.this).getSmallSubCount()));
                getZoomController(MonitorActivity.this).changeScale(
                        getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()],
                        val, -1, isWindowReady(MonitorActivity.this) ? 2 : 1);
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(), false);
                if (supportScale) {
                    getScaleSeekBar(MonitorActivity.this).setProgress(val);
                }
            }
        });
        mVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int val, boolean manual) {
                if (!manual) {
                    return;
                }
                boolean supportScale = PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app"
                        + getRecordHelper(MonitorActivity.this).getDevId(), false);
                if (!isPtzLocatingOn(MonitorActivity.this) && supportScale) {
                    getZoomController(MonitorActivity.this).changeScale(getRecordHelper(MonitorActivity.this), val, -1, 1);
                } else {
                    setZoomStartY(MonitorActivity.this, val);
                    setZoomStartX(MonitorActivity.this, 1 + val * (1.0f / getVerticalSeekBarRight(MonitorActivity.this).getSmallSubCount()));

                    if (getRecordHelper(MonitorActivity.this) != null) {
                        getRecordHelper(MonitorActivity.this).zoom(1, getMaxZoomLevel(MonitorActivity.this), getZoomScale(MonitorActivity.this),
                                getZoomStartX(MonitorActivity.this));
                    }
                }
                // Copies the progress back to the horizontal playback bar, the reverse of the
                // listener above.
                getSeekBarZoom(MonitorActivity.this).setProgress(getVerticalSeekBarRight(MonitorActivity.this).getProgress());
            }
        });
        bottomIcon = findViewById(com.see.iot.R.id.iv_show_pip);
        bottomIcon.setOnClickListener(e -> onPipClick(e));
        mSpSelectExtraSensor = findViewById(com.see.iot.R.id.sp_select_extra_sensor);
        mSpSelectExtraSensor.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {

            @Override
            public void onExtraSpinnerItem(int flag, String title, Integer value) {
                onPtzIndexChanged(value);
            }
        });
        bottomBarView = findViewById(com.see.iot.R.id.view_select_area);
        mIvCloseExtra = findViewById(com.see.iot.R.id.iv_close_extra_view);
        mIvCloseExtra.setOnClickListener(e -> resetOverlay(e));
        arcProgressBar = findViewById(com.see.iot.R.id.arc_progress_bar);
        //点击事件
        View e = findViewById(com.see.iot.R.id.view_cover);
        e.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_UP) {
                    boolean supportPTZLocate = DataCenter.getInstance().isSupportPtzLocate(
                            getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId());
                    if (supportPTZLocate) {
                        // map the touch point to the device's -4096..4096 coordinate range
                        int xoffset = (int) ((4096.0f * e.getX() * 2.0f / v.getWidth()) - 4096f);
                        // Y is negated so the top edge maps to +4096 and the bottom to -4096; a
                        // tap at the vertical centre gives 0.
                        int yoffset = -(int) ((4096.0f * e.getY() * 2.0f / v.getHeight()) - 4096f);
                        Log.e("dev_log", "View width:" + v.getWidth()
                                + " height:" + v.getHeight()
                                + " x:" + e.getX()
                                + " y:" + e.getY()
                                + " xOffset:" + xoffset
                                + " yOffset:" + yoffset);
                        // An ACTION_UP released outside the view can give offsets beyond ±4096, so
                        // only points inside the range are sent.
                        if (xoffset >= -4096 && xoffset <= 4096 && yoffset >= -4096 && yoffset <= 4096) {
                            JSONObject OPLocal = new JSONObject();
                            OPLocal.put("Name", "OPPtzLocate");
                            JSONObject OPLocalPoint = new JSONObject();
                            OPLocalPoint.put("xoffset", Integer.valueOf(xoffset));
                            OPLocalPoint.put("yoffset", Integer.valueOf(yoffset));
                            OPLocalPoint.put("zoomScale", Integer.valueOf(0));
                            JSONArray OPLocate_struct = new JSONArray();
                            OPLocate_struct.add(OPLocalPoint);
                            OPLocal.put("OPPtzLocate", OPLocate_struct);
                            Logger.d("dev_log", "json:" + OPLocal.toString());
                            FunSDK.DevCmdGeneral(getMsgHandle(),
                                    getPlayers(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].getDevId(),
                                    3032, "OPPtzLocate", 0, 8000, OPLocal.toString().getBytes(), -1, 0);
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so other handlers still receive it
                // after a locate command is sent.
                return false;
            }
        });
    }

    public final void sendManualIntelAlarm(boolean open) {
        org.json.JSONObject OPRemoteCtrl = new org.json.JSONObject();
        try {
            OPRemoteCtrl.put("SessionId", "0x000001");
            org.json.JSONObject OPRemoteCtrl_ = new org.json.JSONObject();
            OPRemoteCtrl_.put("Type", "ManuIntelAlarm");
            // The device receives "0x00000001" to start the manual alarm and "0x00000000" to stop
            // it.
            if (open)
                OPRemoteCtrl_.put("msg", "0x00000001");
            else
                OPRemoteCtrl_.put("msg", "0x00000000");
            OPRemoteCtrl_.put("P1", "0x0");
            OPRemoteCtrl_.put("P2", "0x0");
            OPRemoteCtrl.put("OPRemoteCtrl", OPRemoteCtrl_);
            OPRemoteCtrl.put("Name", "OPRemoteCtrl");
            FunSDK.DevCmdGeneral(getMsgHandle(), getDevId(), 4000, "OPRemoteCtrl",
                    -1, 4096, OPRemoteCtrl.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaySpeedChanged(int speed) {
        //切换速度。
        if (currentPlayer2 != null) {
            currentPlayer2.setPlaySpeed(speed);
            // In play mode 0 the speed is also applied to the primary and secondary players,
            // skipping any whose window is busy.
            if (playMode == 0) {
                if (primaryPlayer2 != null && !primaryPlayer2.isWindowBusy()) {
                    primaryPlayer2.setPlaySpeed(speed);
                }
                if (secondaryPlayer2 != null && !secondaryPlayer2.isWindowBusy()) {
                    secondaryPlayer2.setPlaySpeed(speed);
                }
            }
            // mSelectedWnd receives the speed value here.
            mSelectedWnd = speed;
            // Speed 0 is normal playback, so the label is hidden.
            if (speed == 0) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
                if (speed < 0) {
                    // The label shows twice the speed with its sign. For example, speed 2 shows
                    // "4x" and speed -1 shows "-2x".
                    statusText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
                } else {
                    statusText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
                }
            }
        }
    }

    public final void selectChannel(int index) {
        String devId = playerArray[index].getDevId();
        bottomFragment.setDeviceId(devId);
        applyAbilityBackground(devId, 0);

        ChannelWindow player = playerArray[index];
        // Stream type 1 sets both buttons to 0; any other type sets them to 1, as in
        // updateChannelState.
        if (player.getStreamType() == 1) {
            btnFullscreen.setBtnValue(0);
            btnPtz.setBtnValue(0);
        } else {
            btnFullscreen.setBtnValue(1);
            btnPtz.setBtnValue(1);
        }
        // Connect state 0 runs the offline handling for this device.
        if (playerArray[index].getConnectState() == 0) {
            onDeviceOffline(devId);
        }

        // An icon resource of 0 means the channel has no icon, so the icon view is hidden.
        if (playerArray[index].getChannelIconRes() != 0) {
            imageChannelIcon.setImageResource(playerArray[index].getChannelIconRes());
            imageChannelIcon.setVisibility(View.VISIBLE);
        } else {
            imageChannelIcon.setVisibility(View.GONE);
        }
        updateVideoScale(index);
        refreshPermissionUi(index);
        refreshLightState(index);
        bottomFragment.restartMonitor();
        bottomFragment.updateTalkButton();
    }

    /**
     * Returns null unless exactly one window is shown and the selected device is flagged for
     * multi-channel splitting.
     */
    public final MultiChnSplitWindows.SplitWindows getSplitWindows() {
        if (multiWinLayout.isSingleWnd()) {
            if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" +
                    playerArray[multiWinLayout.getSelectedId()].getDevId(), false)) {
                String splitJson = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" +
                        playerArray[multiWinLayout.getSelectedId()].getDevId(), "");

                // Parsed only while the cached config is null. After a successful parse, the
                // cached object is reused for whichever device is selected later. A parse failure
                // leaves it null, so a later call tries again.
                if (splitWindowsConfig == null && !TextUtils.isEmpty(splitJson)) {
                    try {//防止因为配置问题导致崩溃.
                        Gson gson = new Gson();
                        splitWindowsConfig = gson.fromJson(splitJson, MultiChnSplitWindows.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String ptzJson = PreferenceHelper.getInstance(this).getString("multiChnPtzLocate_data_json" +
                        getDevId(), "");
                if (ptzLocateConfig == null && !TextUtils.isEmpty(ptzJson)) {
                    try {//防止因为配置问题导致崩溃.
                        Gson gson = new Gson();
                        ptzLocateConfig = gson.fromJson(ptzJson, MultiChnPtzLocate.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Without a portrait layout list there is nothing to split, so null is returned
                // and callers keep the normal layout.
                if (splitWindowsConfig == null || splitWindowsConfig.getPortrait() == null) {
                    return null;
                }
                windowMode = PreferenceHelper.getInstance(this)
                        .getInt("last_multi_chn_split_wnd_type" +
                                playerArray[multiWinLayout.getSelectedId()].getDevId(), 21);
                MultiChnSplitWindows.SplitWindows splitWindows = null;
                // split type 212 uses the layout of split type 21
                for (MultiChnSplitWindows.SplitWindows windows : splitWindowsConfig.getPortrait()) {
                    // Split type 212 has no layout of its own and matches the entry with index 21.
                    if (windowMode == 212 ? windows.getSplitIndex() == 21 : windows.getSplitIndex() == windowMode) {
                        splitWindows = windows;
                        break;
                    }
                }
                // When the saved type matches no entry, the first portrait layout is used.
                if (splitWindows == null && splitWindowsConfig.getPortrait().size() > 0) {
                    splitWindows = (MultiChnSplitWindows.SplitWindows) splitWindowsConfig.getPortrait().get(0);
                }
                if (splitWindows != null) {
                    // 212 is kept as it is, so it still differs from 21; any other mode takes the
                    // index of the layout actually chosen.
                    if (windowMode != 212) {
                        windowMode = splitWindows.getSplitIndex();
                    }
                    // Choosing a split layout always turns audio on and clears the monitor
                    // recording flag.
                    audioOn = true;
                    if (bottomFragment != null) {
                        bottomFragment.setMonitorRecording(false);
                    }
                    return splitWindows;
                }
                return null;
            }
        }
        return null;
    }

    public final void updateChannelState(ChannelWindow player) {
        if (player == null) {
            return;
        }
        String devId = player.getDevId();
        int channel = player.getChannel();
        // Toolbar buttons are updated only when this player's device is the one in the selected
        // window. Other windows change only their stream type.
        boolean isCurrentSelected = com.lib.sdk.bean.StringUtils.contrast(deviceIds[multiWinLayout.getSelectedId()], devId);

        // With no per-device stream map, the last saved stream type decides. Type 0 is kept only
        // in single-window mode; multi-window always forces type 1.
        if (streamStateMap == null) {
            if (getLastStreamType(devId, channel, player.getDefaultStreamType()) == 0) {
                if (multiWinLayout.isSingleWnd()) {
                    if (isCurrentSelected) {
                        btnFullscreen.setBtnValue(1);
                        btnPtz.setBtnValue(1);
                    }
                    player.setStreamType(0);
                } else {
                    if (isCurrentSelected) {
                        btnFullscreen.setBtnValue(0);
                        btnPtz.setBtnValue(0);
                    }
                    player.setStreamType(1);
                }
            } else {
                if (isCurrentSelected) {
                    btnFullscreen.setBtnValue(0);
                    btnPtz.setBtnValue(0);
                }
                player.setStreamType(1);
            }
        } else {
            // A device missing from the map counts as false and gets stream type 1.
            Boolean isSub = streamStateMap.get(devId);
            if (isSub == null) {
                isSub = false;
            }
            // Stream type 0 is used only when the map entry is true and a single window is shown.
            if (isSub && multiWinLayout.isSingleWnd()) {

                if (isCurrentSelected) {
                    btnFullscreen.setBtnValue(1);
                    btnPtz.setBtnValue(1);
                }
                player.setStreamType(0);
            } else {
                if (isCurrentSelected) {
                    btnFullscreen.setBtnValue(0);
                    btnPtz.setBtnValue(0);
                }
                player.setStreamType(1);
            }
        }
    }

    @Override
    public void onPtzSupportChanged(boolean show) {
        ptzToggleButton.setVisibility(show ? View.VISIBLE : View.GONE);
        // When PTZ is unsupported the PTZ panel is hidden as well as its toggle. The direction is
        // set up only when PTZ is supported.
        if (!show) {
            if (ptzView.getVisibility() == View.VISIBLE) {
                ptzView.setVisibility(View.GONE);
            }
        }
        if (show) {
            configurePtzDirection();
        }
    }

    @Override
    public boolean isExtraViewShowing() {
        // A null layout counts as not showing.
        return extraLayout != null && extraLayout.getVisibility() == View.VISIBLE;
    }

    public final void setChannelImage(int channel, ChannelWindow player) {
        // Out-of-range channels and a null player are ignored. This keeps the channelIconRes
        // lookup inside its bounds.
        if (channel < 0 || channel >= channelIconRes.length || player == null) {
            return;
        }
        player.setChannelIconRes(channelIconRes[channel]);
        // Only the selected window shows the icon right away. For other players it is stored, and
        // selectChannel applies it when that window is selected.
        if (player == playerArray[multiWinLayout.getSelectedId()]) {
            imageChannelIcon.setImageResource(channelIconRes[channel]);
            imageChannelIcon.setVisibility(View.VISIBLE);
        }
    }
}
