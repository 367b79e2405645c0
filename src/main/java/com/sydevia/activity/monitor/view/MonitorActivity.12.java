package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import base.BaseActivity2;
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import cloud.CloudDataCallback;
import cloud.CloudManager;
import util.PreferenceHelper;
import ib.ScreenUtils;
import controller.ChannelController;
import app.dorlario.ControlsHelper;
import app.dorlario.OrientationHelper;
import controls.PanelHelper;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import panorama.LensController;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import task.PlayTask;
import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import app.common.FishEyeFrameCache;
import app.common.Logger;
import app.common.StatusBarUtils;
import window.ChannelWindow;
import java.util.Map;

public class MonitorActivity extends BaseActivity2 implements
        ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener,
        OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener,
        ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener,
        ErrorCallback, ProgressCallback, OnRecordListener,
        OnDeviceEventListener, OnPtzListener, ChannelListener,
        View.OnLongClickListener, DeviceFragment.DeviceListener, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {

    public ButtonCheck audioButton;
    public boolean isPlaybackMode;
    public ButtonCheck pipButton;
    public ImageView iconImageView;
    public RingProgressView ringProgress;
    public ButtonCheck btnCheckSecond;
    public ArcProgressBar arcProgressBar;
    public ChannelWindow currentPlayer;
    public boolean isPipShown;
    public RelativeLayout extraLayout;
    public RelativeLayout bottomLayout;
    public boolean layoutChanged;
    public ButtonCheck playbackSpeedButton;
    public View playbackSpeedLayout;
    public ChannelWindow[] windows;
    public PlayTask[] playTasks;
    public FrameLayout windowContainer;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout bottomPanel;
    public XMVrImageView vrImageView;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ButtonCheck ptzButton;
    public MultiChnPtzLocate ptzLocateConfig;
    public boolean needPipUpdate;
    public ButtonCheck btnFullscreen;
    public ButtonCheck alarmViewUpButton;
    public CheckBox checkBox;
    public ImageView bottomIcon;
    public TipView tipView;
    public TipView tipView2;
    public RelativeLayout alarmLayout;
    public ImageView tipImageView;
    public XTitleBar titleBar;
    public LinearLayout secondPanel;
    public ButtonCheck optionButton;
    public XTitleBar landscapeTitleBar; // 横屏顶部标题栏
    public PanoramaView panoramaView;
    public PtzLocateView ptzLocateView;
    public AlertDialog alertDialog;
    public ButtonCheck audioButton3;
    public ButtonCheck btnPtz;
    public String[] deviceIds;
    public int[] channelIds;
    public LinearLayout bottomPanel2;
    public LinearLayout bottomPanelA;
    public XMScaleSeekBar scaleSeekBar;
    public ButtonCheck ptzToggleButton;
    public LinearLayout bottomPanelB;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public PtzView ptzView;
    public LinearLayout toolbarLayout;
    public XMScaleSeekBar scaleSeekBar2;
    public LinearLayout popupLayout;
    public ControlsHelper animationHelper;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public View contentView;
    public MonitorBottomFragment bottomFragment;
    public boolean alarmShowing;
    public ImageView btnSettings;
    public SwitchFishEyeView fishEyeView;
    public OrientationHelper orientationHelper;
    public ButtonCheck scaleButton;
    public PanelHelper panelHelper;
    public ChannelController currentPlayer2;
    public int playMode;
    public LensController lensController;
    public boolean isFullScreen = false;
    /**
     * 16/9 by default. Heights are computed as width divided by this value.
     */
    public float aspectRatio2 = 1.7777778F;
    public int windowWidth = 0;
    public int windowHeight = 0;
    public int changeCount = 0;
    public boolean useDefaultRatio = false;
    /**
     * -1 means unset. Only positive values are applied when fullscreen is left.
     */
    public float aspectRatio = -1.0F;
    /**
     * -1 means no split. adjustVideoScale checks for 101 and 231.
     */
    public int splitIndex = -1;

    /**
     * Sizes the selected player's render area for fullscreen or windowed layout. Does nothing when
     * currentPlayer2 is null.
     */
    public final void adjustVideoScale() {

        if (null == currentPlayer2) {
            return;
        }
        String videoScaleKey = "video_scale" + currentPlayer2.getDeviceId();
        boolean isVideoScale = PreferenceHelper.getInstance(this).getBoolean(videoScaleKey, false);
        float zoomScale = currentPlayer2.getZoomRatio();
        int vrShape = currentPlayer2.getVRSoftShapeType();
        // 判断鱼眼类型是否为平铺
        SDK_FishEyeFrame fishEyeFrame = FishEyeFrameCache.getInstance().getFrame(currentPlayer2.getDeviceId() + currentPlayer2.getChannel());
        // instanceof is false for a null frame, so a missing cache entry or any other frame type
        // gives false.
        boolean isExpandLen = fishEyeFrame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) fishEyeFrame).st_1_lensType == 0x9;
        // All three conditions must hold. A zoom ratio below 1 means a frame taller than it is
        // wide.
        boolean needAdjustScale = isExpandLen && zoomScale < 1.0f && vrShape == 24;
        // restoreWindowLayout reads this flag and keeps scaleButton hidden while it is set.
        alarmShowing = needAdjustScale;
        if (needAdjustScale) {
            refreshBottomBar(false);
            // restoreWindowLayout later divides cellWidth by this value. A ratio of 0.5 with
            // cellWidth 1080 gives a height of 2160.
            aspectRatio2 = zoomScale;
            Logger.d("scale_log", "mWndScale: " + aspectRatio2);
        }
        //处于全屏状态
        if (isFullScreen) {
            boolean isScaleByApp = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + currentPlayer2.getDeviceId(), false);
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                if (currentPlayer2.isWindowBusy()) {
                    // While the window is busy, split 101 and 231 get the full screen width and
                    // every other split gets half. While it is idle, only 231 gets the full width.
                    if (splitIndex == 101 || splitIndex == 231) {
                        currentPlayer2.updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                    } else {
                        currentPlayer2.updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                    }
                } else {
                    if (splitIndex == 231) {
                        currentPlayer2.updateZoom(windows[multiWinLayout.getSelectedId()].getZoomRatio(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                    } else {
                        currentPlayer2.updateZoom(windows[multiWinLayout.getSelectedId()].getZoomRatio(), 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                    }
                }
            } else if (mVerticalSeekBar.getVisibility() == View.VISIBLE && !isScaleByApp) {
                currentPlayer2.updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                Logger.d("scale_log", "width1: " + ScreenUtils.getScreenWidth(this) + "  height1: " + ScreenUtils.getScreenHeight(this));
            } else {
                if (isVideoScale && !needAdjustScale) {
                    currentPlayer2.updateZoom(currentPlayer2.getZoomRatio(), 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                    Logger.d("scale_log", "width2: " + ScreenUtils.getScreenWidth(this) + "  height2: " + ScreenUtils.getScreenHeight(this)+" scale"+currentPlayer2.getZoomRatio());
                } else {
                    Logger.d("scale_log", "width: " + ScreenUtils.getScreenWidth(this) + "  height: " + ScreenUtils.getScreenHeight(this));
                    currentPlayer2.setLensPos(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
                }
            }
        } else {
            // The width is fixed before the branches so that every height below is derived from
            // cellWidth.
            windowLayoutParams.width = cellWidth;
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                int width = windowLayoutParams.width = cellWidth;
                windowHeight = windowLayoutParams.height;

                // The lens gets a 16:9 height: width 1080 gives 1080 / 1.7777778 = 607. The layout
                // height is left as it is here.
                int height = (int) (width / (16f / 9f));
                currentPlayer2.setLensPos(windowWidth, height);

            } else if (useDefaultRatio) {
                windowLayoutParams.height = (int) (cellWidth / (16f / 9f));
                Logger.trace("tag1", "13 mWndLP.height = " + windowLayoutParams.height);
                windowHeight = windowLayoutParams.height;
                currentPlayer2.setLensPos(cellWidth, windowLayoutParams.height);
            } else {
                float scale;
                // A 360 or 180 fisheye without the expanded lens is drawn at ratio 1, so its
                // height equals its width.
                if (isFish360Or180(currentPlayer2.getDeviceId(), currentPlayer2.getChannel()) && !isExpandLen) {
                    scale = 1.0f;
                } else {
                    scale = currentPlayer2.getZoomRatio();
                }

                aspectRatio2 = scale;

                // When the expanded lens has a ratio above 1, the previous height is kept.
                // Otherwise 1080 / 1.7777778 gives 607.
                if (!(aspectRatio2 > 1 && isExpandLen)) {
                    windowLayoutParams.height = (int) (cellWidth / aspectRatio2);
                }

                Logger.trace("tag1", "14 mWndLP.height = " + windowLayoutParams.height);

                windowHeight = windowLayoutParams.height;

                currentPlayer2.setLensPos(cellWidth, windowLayoutParams.height);
            }

        }
        // Runs after sizing on every path, fullscreen or not.
        if (needAdjustScale) {
            currentPlayer2.setVRShapeType(24);
            int screen = currentPlayer2.getTwoLensesScreen();
            Logger.d("scale_log", "screen:" + screen);
            if (screen == 3) {
                currentPlayer2.setTwoLensesDrawMode(1);
                currentPlayer2.setTwoLensesFlag(true);
                Logger.d("scale_log", "setTwoLensesDrawMode:");
            }
        }
        // A window taller than it is wide counts as expanded.
        if (windowLayoutParams.width < windowLayoutParams.height) { //展开状态
            btnCheckSecond.setVisibility(View.VISIBLE);
            alarmViewUpButton.setVisibility(View.VISIBLE);
            Logger.d("tag2", "展开");
        } else {    //未展开状态
            btnCheckSecond.setVisibility(View.GONE);
            // 9.0 / 8.0 is exactly 1.125 as a float too, so the comparison can match. The alarm-up
            // button stays visible only when aspectRatio is 1.125 and vrImageView is visible.
            if (aspectRatio != 9.0 / 8.0 || vrImageView.getVisibility() != View.VISIBLE)
                alarmViewUpButton.setVisibility(View.GONE);
            setFullScreen(false);
        }
        updateSeekBarMargins();
    }

    @Override
    public void onModeChanged(int mode) {
        if (extraLayout.getVisibility() == View.VISIBLE) {
            onPtzReady();
        }
        switchWindowMode();
        if (!isMultiWinLayoutShown()) {
            scaleSeekBar.setVisibility(View.GONE);
            scaleVerticalSeekBar.setVisibility(View.GONE);
            bottomIcon.setVisibility(View.GONE);
            pipButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlaybackStarted() {
        // The lens setup runs only when lenses exist. changeCount and the channel update below
        // always run.
        if (lensController.getLensCount() > 0) {
            if (getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE){
                // PiP is exited before the new lens settings are applied.
                exitPip();
            }
            // The selected index must be within the range of deviceIds.
            lensController.applyLensSettings(deviceIds[multiWinLayout.getSelectedId()], 0, scaleSeekBar.getProgress(), -1, 2);
            lensController.applyLensMode(deviceIds[multiWinLayout.getSelectedId()], 0, 1, -1);
            orientationHelper.setAutoRotate(this, false);
            multiWinLayout.setSupportPTZ(false);
            multiWinLayout.setSupportDoubleClick(false);
            extraLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            initSingleWindow();
            currentPlayer.setPlayStoppedState();
            windows[multiWinLayout.getSelectedId()].updateZoom(16f / 9f, 1, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            // The height is truncated before doubling, so two stacked 16:9 views of width 1080
            // give (int) 607.5 * 2 = 1214, not 1215. restoreWindowLayout uses the same formula for
            // this layout.
            windowLayoutParams.height = (int) (windowWidth / (16.0f / 9.0f)) * 2;
            updateWindowLayout();
            btnFullscreen.setVisibility(View.GONE);
            btnPtz.setVisibility(View.GONE);
            btnSettings.setVisibility(View.GONE);
        }
        changeCount = 2;
        bottomFragment.setMonitorChannel(15, true);
        refreshPtzLocate();
    }

    public final void checkCellularTraffic(String devId, Context appContext) {
        // Queries cloud info for devId and shows at most one dialog, chosen in the order of the
        // checks below.
        CloudManager.getInstance().queryDeviceInfo(appContext, devId, new CloudDataCallback<Map<String, Object>>() {
            // Both helpers clear the device's cloud info, pick the new or old cloud web page by
            // flag, and pass goodsType "net.cellular".
            private void openExpiredCloudWeb(String deviceId, Context context, View view) {
                CloudManager.getInstance().clearDeviceInfo(deviceId);
                Intent intent;
                if (ScreenUtils.isNewCloudWebEnabled()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                context.startActivity(intent);
            }

            private void openCloudWeb(String deviceId, Context context, View view) {
                CloudManager.getInstance().clearDeviceInfo(deviceId);
                Intent intent;
                if (ScreenUtils.isNewCloudWebEnabled()) {
                    intent = new Intent(MonitorActivity.this, CloudWebActivity.class);
                } else {
                    intent = new Intent(MonitorActivity.this, OldCloudWebActivity.class);
                }
                intent.putExtra("devId", deviceId);
                intent.putExtra("goodsType", "net.cellular");
                context.startActivity(intent);
            }

            @Override
            public void onDataReceived(Map<String, Object> data) {
                // Null data shows no dialog at all.
                if (data == null) {
                    return;
                }
                if (data.containsKey("caps.allowed")) {
                    Object obj0 = data.get("caps.allowed");
                    // Only an explicit Boolean false blocks here. A missing key, true, or a
                    // non-Boolean value falls through. Unlike the other reboot dialogs, this one
                    // leaves the activity open after sending the command.
                    if (obj0 instanceof Boolean && !((Boolean) obj0)) {//禁止流量
                        CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject json = new JSONObject();
                                json.put("Action", "Reboot");
                                // The reboot targets the device id held by DataCenter, not devId.
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                }
                // Each check below returns after showing its dialog, so later checks run only when
                // the earlier ones pass.
                if (data.containsKey("net.cellular.support") && !((Boolean) data.get("net.cellular.support"))) {
                    CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                            Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }
                // A missing or false enable flag skips straight to the "not open" dialog at the
                // end.
                boolean hasFlow = data.containsKey("net.cellular.enable") && (Boolean) data.get("net.cellular.enable");
                if (hasFlow) {
                    try {
                        // Zero or a missing key means no expiry check. An expiry equal to the
                        // current second already counts as expired.
                        long expireSecond = 0;
                        if (data.containsKey("net.cellular.expirationtime")) {
                            String timeStr = data.get("net.cellular.expirationtime").toString();
                            expireSecond = Long.parseLong(timeStr);
                        }
                        if (expireSecond > 0) {
                            if ((expireSecond - (System.currentTimeMillis() / 1000)) <= 0) {
                                CommonDialogs.showConfirmDismissDialog(appContext, FunSDK.TS("TR_Traffic_Expired"), view -> {
                                    openExpiredCloudWeb(devId, appContext, view);
                                }, null);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("EE_DVR_FORBID_4G_REMOTE_VIDEO"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("Action", "Reboot");
                                FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                                Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                        return;
                    }
                    // The comparison is strict: used 1024 of total 1024 counts as run out.
                    boolean hasCloudFlow = SysDevAbilityInfoBean.getUsedFlow(data) < SysDevAbilityInfoBean.getTotalFlow(data);
                    if (!hasCloudFlow) {
                        CommonDialogs.showConfirmDismissDialog(appContext, FunSDK.TS("TR_Traffic_Run_Out"), view -> {
                            openCloudWeb(devId, appContext, view);
                        }, null);
                        return;
                    }
                    // The first time through, setPlaying2 marks the flag before the timed dialog,
                    // so a later callback that reaches this point shows the reboot dialog below
                    // instead.
                    if (!isPlayingOn(MonitorActivity.this)) {
                        setPlaying2(MonitorActivity.this, true);
                        CommonDialogs.showTimedDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), 30L, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshWindows(MonitorActivity.this);
                            }
                        });
                        return;
                    }
                    CommonDialogs.showTwoButtonDialog(MonitorActivity.this, FunSDK.TS("TR_Traffic_Opening"), FunSDK.TS("cancel"), FunSDK.TS("TR_Reboot_Now"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(0, DataCenter.getInstance().getDevId(), 1450, "OPMachine", 1024, 5000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                            Toast.makeText(MonitorActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }
                // Reached when net.cellular.enable is missing or false.
                CommonDialogs.showConfirmDismissDialog(appContext, FunSDK.TS("TR_Traffic_Not_Open"), view -> {
                    openCloudWeb(devId, appContext, view);
                }, null);
            }
        }, "xmc.service");
    }

    /**
     * Returns false when the config or its array is null or chl is past the end. Only an entry
     * equal to 1 counts.
     */
    public final boolean isPointLinkGoto(int chl) {
        if (ptzLocateConfig != null && ptzLocateConfig.getPointLinkGoto() != null
                && chl < ptzLocateConfig.getPointLinkGoto().length
                && ptzLocateConfig.getPointLinkGoto()[chl] == 1) {
            return true;
        }
        return false;
    }

    public final void restoreWindowLayout() {
        // This is cleared first so that adjustVideoScale, called further down in playback mode,
        // takes its non-fullscreen branch.
        isFullScreen = false;
        StatusBarUtils.applyStatusBar(getContext(), findViewById(android.R.id.content));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM

        );
        fishEyeView.setLayoutParams(layoutParams);
        // Visibility is captured before reset so the panels can be shown again once the targets
        // are rebuilt.
        boolean visible = animationHelper.isVisible();

        animationHelper.reset();
        if (isPlaybackMode) {
            // Playback modes 0 and 1 animate panel A. Mode 2 animates panel B only while the VR
            // image is gone. Any other mode uses the shared bottom panel.
            switch (playMode) {
                case 0:
                case 1:
                    animationHelper.addTarget(bottomPanelA);
                    break;
                case 2:
                    if (vrImageView.getVisibility() == View.GONE)
                        animationHelper.addTarget(bottomPanelB);
                    break;
                default:
                    animationHelper.addTarget(bottomPanel2);
            }
        } else {
            animationHelper.addTarget(bottomPanel2);
            alarmLayout.setVisibility(View.VISIBLE);
        }
        btnSettings.setVisibility(View.VISIBLE);
        animationHelper.animate(titleBar, R.anim.top_in, R.anim.top_out);
        animationHelper.addTarget(toolbarLayout);
        animationHelper.addTarget(landscapeTitleBar);
        animationHelper.addTarget(findViewById(R.id.rl_wnd_bottom_layout));
        if (visible) {
            animationHelper.show();
            titleBar.setVisibility(View.VISIBLE);
        }
        animationHelper.setSkipAnimation(true);
        findViewById(R.id.rl_wnd_bottom_layout).setVisibility(View.VISIBLE);
        tipView2.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
        if (popupLayout.getVisibility() == View.VISIBLE) {
            popupLayout.setVisibility(View.GONE);
            if (popupLayout.getChildCount() > 0) {
                popupLayout.removeAllViews();
            }
            // Closing the popup also unchecks the box and resets the audio button.
            checkBox.setChecked(false);
            audioButton.setBtnValue(0);
        }
        if (playbackSpeedLayout.getVisibility() == View.VISIBLE) {
            playbackSpeedLayout.setVisibility(View.GONE);
            playbackSpeedButton.setBtnValue(0);
        }
        ptzToggleButton.setBtnValue(0);

        // Copies the state of the counterpart buttons so both sets show the same value.
        btnFullscreen.setBtnValue(btnPtz.getBtnValue());
        ptzButton.setBtnValue(audioButton3.getBtnValue());

        if (bottomPanel.getVisibility() == View.VISIBLE) {
            // Reset to -1 so a later adjustVideoScale no longer takes the full-width paths kept
            // for split indexes 101 and 231.
            splitIndex = -1;

            if (isPlaybackMode && (isLiveMode() || playMode == 2)) {
                if (currentPlayer2 != null && currentPlayer2.isWindowBusy()) {
                    if (needPipUpdate) {
                        needPipUpdate = false;
                        updatePipAnimation();
                    }
                    showFakeBulletPlaybackView();
                } else {
                    showBulletPlaybackView();
                }
            } else {
                if (windows[multiWinLayout.getSelectedId()].isWindowBusy()) {
                    showFakeBulletView();
                } else {
                    showBulletView();
                }
            }
        } else {
            // aspectRatio is applied as height over width, while aspectRatio2 is width over
            // height. With cellWidth 1080, an aspectRatio of 0.5 gives 540 and an aspectRatio2 of
            // 1.7777778 gives 607. aspectRatio starts at -1, so it only applies once it has been
            // set to a positive value.
            if (extraLayout.getVisibility() == View.VISIBLE) {
                windowLayoutParams.height = (int) (windowWidth / (16.0f / 9.0f)) * 2;
                Logger.trace("tag1", "9 mWndLP.height = " + windowLayoutParams.height);
            } else {
                //退出全屏状态*全景照片
                if (vrImageView.getVisibility() == View.VISIBLE && aspectRatio > 0)
                    windowLayoutParams.height = (int) (cellWidth * aspectRatio);
                else {
                    windowLayoutParams.height = (int) (cellWidth / aspectRatio2);
                    Logger.trace("tag1", "10 mWndLP.height = " + windowLayoutParams.height);
                }
            }
            windowLayoutParams.width = cellWidth;
        }
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Only the fullscreen bit is cleared; the other window flags are kept.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // In playback the player is resized through adjustVideoScale. In live view every window's
        // scale goes back to 1.0 instead.
        if (isPlaybackMode) {
            adjustVideoScale();
        } else if (vrImageView.getVisibility() != View.VISIBLE) {
            findViewById(R.id.ll_function).setVisibility(View.VISIBLE);
            for (ChannelWindow window : windows) {
                window.setVideoScale(1.0f);
            }
            updateWindowLayout();
            refreshPtzLocate();
        }
        // All five conditions must hold. This code only ever shows the button, never hides it.
        if (vrImageView.getVisibility() != View.VISIBLE && !alarmShowing && !isFishSwitchEnabled(windows[multiWinLayout.getSelectedId()].getDeviceId(), windows[multiWinLayout.getSelectedId()].getChannel()) && !DeviceSecurityUtil.isSecured(this, windows[multiWinLayout.getSelectedId()].getDeviceId()) && !windows[multiWinLayout.getSelectedId()].isWindowBusy()) {
            scaleButton.setVisibility(View.VISIBLE);
        }
        // With the g-sensor switch at 1, every window's sensor is unregistered when leaving
        // fullscreen.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (ChannelWindow window : windows)
                window.unregisterSensor();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // The single-PiP preference is keyed per device id plus channel.
        if (!isPlaybackMode && vrImageView.getVisibility() != View.VISIBLE
                && PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + windows[multiWinLayout.getSelectedId()].getDeviceId() + windows[multiWinLayout.getSelectedId()].getChannel(), false)) {
            isPipShown = false;
            bottomIcon.setImageResource(R.drawable.ic_show_pip);
            // The arc bar and draw mode 0 are applied only when the X offset is a number, not NaN.
            if (!Float.isNaN((windows[multiWinLayout.getSelectedId()].getRelativeXOffset()))) {
                arcProgressBar.setVisibility(View.VISIBLE);
                windows[multiWinLayout.getSelectedId()].setDrawMode(0);
            }
            if (null != bottomFragment)
                bottomFragment.setMonitorChannel(16, false);
        }
        updateExtraLayoutSize();
        bottomFragment.refreshMonitor();
        // Two-way talk stops when the window needs a refresh or the intercom is visible.
        if (windows[multiWinLayout.getSelectedId()].needsRefresh() || bottomFragment.isIntercomVisible()) {
            stopTwoWayTalk();
        }
        // Playback keeps the scaleSeekBar2 and mVerticalSeekBar pair, and live view keeps the
        // other pair. A visible vertical bar is swapped for its horizontal counterpart.
        if (isPlaybackMode) {
            if (mVerticalSeekBar.getVisibility() == View.VISIBLE
                    || (isSupportScaleByApp() && currentPlayer2.isWindowBusy())) {
                scaleSeekBar2.setVisibility(View.VISIBLE);
                mVerticalSeekBar.setVisibility(View.GONE);
                String videoScaleKey = "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()];
                boolean isScaleByApp = PreferenceHelper.getInstance(this).getBoolean(videoScaleKey, false);
                if (isScaleByApp) {
                    Handler handler = new Handler(Looper.getMainLooper()); // 主线程 Handler
                    // Runs on the main looper 150 ms after this method returns, not inline.
                    handler.postDelayed(() -> {
                        applySubSeekProgress();
                    }, 150);
                }
            }
            scaleSeekBar.setVisibility(View.GONE);
            Logger.d("tag1", "7 sbVideoScale.setVisibility(GONE);");
            scaleVerticalSeekBar.setVisibility(View.GONE);

        } else {
            if (scaleVerticalSeekBar.getVisibility() == View.VISIBLE || isSupportScaleByApp()) {
                scaleSeekBar.setVisibility(View.VISIBLE);
                Logger.d("tag1", "6 sbVideoScale.setVisibility(VISIBLE);");
                scaleVerticalSeekBar.setVisibility(View.GONE);

                String videoScaleKey = "support_scale_by_app" + deviceIds[multiWinLayout.getSelectedId()];
                boolean isScaleByApp = PreferenceHelper.getInstance(this).getBoolean(videoScaleKey, false);
                if (isScaleByApp) {
                    Handler handler = new Handler(Looper.getMainLooper()); // 主线程 Handler
                    handler.postDelayed(() -> {
                        applyMainSeekProgress();
                    }, 150);
                }
            }
            // Live view hides the playback bars and resets their progress to 0.
            scaleSeekBar2.setVisibility(View.GONE);
            scaleSeekBar2.setProgress(0);
            mVerticalSeekBar.setVisibility(View.GONE);
            mVerticalSeekBar.setProgress(0);
        }
        // Runs last, after every visibility change above.
        updateSeekBarMargins();
    }

    @Override
    public void onFilePathReady(final String filePath) {
        // Only a valid file path is loaded into the panorama.
        if (FileUtils2.isFileValid(filePath)) {
            panoramaView.loadPanorama(filePath);
        }
    }
}
