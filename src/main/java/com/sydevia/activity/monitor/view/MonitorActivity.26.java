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
import gg.ActivityCallback;
import gg.ChannelListener;
import app.dialog.ChannelSelectListener;
import com.lib.FunSDK;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import app.dorlario.ControlsHelper;
import qd.DeviceCapabilityHelper;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import panorama.LensController;
import lens.LensPresenter;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import app.common.Logger;
import util.PreferenceHelper;
import ib.ScreenUtils;
import video.ChannelWindow;

public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnDeviceEventListener,
        AdapterView.OnItemSelectedListener, OnFrameListener, DeviceSelectListener, OnRecordListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, FrameListener,
        ModeListener, OnPtzListener, ActivityCallback, View.OnLongClickListener, DeviceFragment.OnDeviceListener, ChannelListener, ControlsHelper.PlaybackListener, ChannelSelectListener {

    public RelativeLayout mainPlayLayout;
    public boolean isPlaybackMode;
    public Map<String, Integer> channelIndexMap;
    public RelativeLayout bottomLayout;
    public RelativeLayout layoutFakeBullet;
    public ChannelWindow primaryPlayer;
    public ChannelWindow secondaryPlayer;
    public ChannelWindow[] channelWindows;
    public MultiWinLayout multiWinLayout;
    public RelativeLayout bottomPanel; // 底部布局
    public RelativeLayout layoutMain;
    public MultiWinLayout leftWindowLayout;
    public MultiWinLayout extraMultiWinLayout;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ButtonCheck btnCheck2;
    public CheckBox mPlaybackMuitiSpeed;
    public RingProgressView mRpvAudio;
    public View overlayView;
    public ButtonCheck btnCheckThird;
    public PtzLocateView ptzLocateView;
    public LensPresenter lensPresenter;
    public PtzLocateView ptzLocateView2;
    public PtzLocateView ptzLocateView3;
    public PtzLocateView ptzLocateBullet2View;
    public int[] channelIds;
    public XMScaleSeekBar mScaleSeekBar;
    public XMScaleVerticalSeekBar mScaleVerticalSeekBar;
    public XMScaleSeekBar mScaleSeekBar2;
    public XMScaleVerticalSeekBar mVerticalSeekBar;
    public MonitorBottomFragment monitorBottomFragment;
    public boolean isAlarm;
    public int playMode;
    public ButtonCheck ptzButton;
    public LensController lensController;
    public boolean isFullScreen = false;
    public final Handler uiHandler = new Handler();
    public int windowWidth = 0;
    public Map<String, DoorLockAdded> mDoorLockMap = new HashMap<>(); // 门锁是否已添加
    /**
     * Allows a single lens sync per activity, triggered from onSensorInfo.
     */
    public boolean firstFrame = true;
    public boolean flagZ3b = false;
    public int windowMode = 21;
    /**
     * -1 means unset. showFakeBulletView picks the first split on entering full screen.
     */
    public int splitMode = -1;
    /**
     * Zoom level count used during playback when the sensor reports none.
     */
    public int maxTime = 8;

    /**
     * Lays out the fake bullet view for three cases. In alarm mode the bottom panel collapses. In
     * full screen, windowMode and splitMode pick the arrangement. Otherwise windowMode picks a
     * portrait stack.
     */
    public final void showFakeBulletView() {

        Logger.d("tag1", "showFakeBulletView" + windowMode);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        layoutFakeBullet.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams rl_play_parent_params = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();
        RelativeLayout.LayoutParams layoutFakeBulletParams = (RelativeLayout.LayoutParams) layoutFakeBullet.getLayoutParams();
        RelativeLayout.LayoutParams mRlSurface3Params = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();

        RelativeLayout.LayoutParams mLeftPlayWnd2Params = (RelativeLayout.LayoutParams) leftWindowLayout.getLayoutParams();
        RelativeLayout.LayoutParams mExtraPlayWnd2Params = (RelativeLayout.LayoutParams) extraMultiWinLayout.getLayoutParams();
        RelativeLayout.LayoutParams mRlMonitorViewParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();
        RelativeLayout.LayoutParams layoutViewParams = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
        RelativeLayout.LayoutParams mainPlayLayoutParams = (RelativeLayout.LayoutParams) mainPlayLayout.getLayoutParams();
        RelativeLayout.LayoutParams ptzLocateView3Params = (RelativeLayout.LayoutParams) ptzLocateView3.getLayoutParams();
        RelativeLayout.LayoutParams  ptzLocateBullet2View3Params = (RelativeLayout.LayoutParams) ptzLocateBullet2View.getLayoutParams();

        // Window height for a 16:9 frame at the portrait width. For example, 1080 / (16/9) =
        // 607.5, truncated to 607.
        int heightWnd = (int) (windowWidth / (16f / 9f));
        // A 0.5dp line is left as bottom padding under each stacked window so a divider shows
        // between them.
        int divideLineWidth = ScreenUtils.dpToPx(this, 0.5f);

        // Alarm mode hides the bottom panel with zero height and leaves the monitor view filling
        // the space below extra_play_wnd. The window area becomes two window heights tall.
        if (isAlarm){

            mRlSurface3Params.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 配置布局参数（宽度 = 屏幕宽度）
            mRlSurface3Params.height = 0;                           // 高度为 0
                // 应用布局参数到底部容器
            bottomPanel.setLayoutParams(mRlSurface3Params);

            //隐藏rl_surface3
            bottomPanel.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);

            windowLayoutParams.height = heightWnd * 2;

                mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                updateWindowLayout();
                updateSplitButtonVisibility();

        }else {
            bottomPanel.setVisibility(View.VISIBLE);
            ptzLocateView.setVisibility(View.GONE);

            monitorBottomFragment.setMonitorRecording(false);
            ptzButton.setVisibility(View.GONE);

            // In full screen each tile is half the screen width at 16:9. On a 2400x1080 screen,
            // fullWidth is 1200 and fullHeight is 675.
            if (isFullScreen) {
                int screenWidth = ScreenUtils.getScreenWidth(this);
                int screenHeight = ScreenUtils.getScreenHeight(this);
                rl_play_parent_params.width = screenWidth;

                int fullWidth = screenWidth / 2;
                int fullHeight = (int) (fullWidth / (16f / 9f));
                // -1 means no full-screen split has been chosen yet. The default is 10 for
                // windowMode 0 and 23 otherwise. Once set it is kept, so later calls reuse the
                // last split.
                if(splitMode == -1){
                    if(windowMode == 0){
                        splitMode = 10;

                    }else {
                        splitMode = 23;
                    }
                }

                // The two translationZ values decide whether the fake bullet layer draws above or
                // below the camera view. Most splits lift it to cameraZ + 1 when it is below.
                // Split 23 instead drops it to cameraZ - 1 so the camera view stays on top.
                float carmaeraZ = findViewById(R.id.rl_monitor_view).getTranslationZ();
                float fakeZ = layoutFakeBullet.getTranslationZ();
                Logger.d("taglmy", "width:" + screenWidth + " mRlSurface3:" + bottomPanel.getWidth() + " mExtraPlayWnd:" + layoutFakeBullet.getWidth());
                if (windowMode == 0) {

                    // If the selected window has nothing playing, windowMode 0 falls back to the
                    // same collapsed layout as alarm mode.
                    if(!channelWindows[multiWinLayout.getSelectedId()].isWindowBusy()){

                        mRlSurface3Params.width = ViewGroup.LayoutParams.MATCH_PARENT;  // 配置布局参数（宽度 = 屏幕宽度）
                        mRlSurface3Params.height = 0;                           // 高度为 0
                        // 应用布局参数到底部容器
                        bottomPanel.setLayoutParams(mRlSurface3Params);

                        //隐藏rl_surface3
                        bottomPanel.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);

                        windowLayoutParams.height = heightWnd * 2;

                        mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                        mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        updateWindowLayout();
                        updateSplitButtonVisibility();


                    }else {

                        // Split 10 puts the left window and the monitor view side by side, each
                        // half the screen width and the full screen height.
                        if (splitMode == 10) {
                            bottomPanel.setVisibility(View.VISIBLE);
                            extraMultiWinLayout.setVisibility(View.GONE);
                            if (secondaryPlayer != null) {
                                secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                            }
                            mRlSurface3Params.height = screenHeight;
                            mLeftPlayWnd2Params.width = screenWidth/2;
                            mLeftPlayWnd2Params.height = screenHeight;
                            layoutFakeBulletParams.width = screenWidth;

                            ptzLocateView3Params.width = fullWidth;
                            ptzLocateView3Params.height = fullHeight;
                            ptzLocateView3Params.addRule(RelativeLayout.CENTER_VERTICAL);
                            ptzLocateView3Params.addRule(RelativeLayout.ALIGN_PARENT_START);

                            mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                            mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            mRlMonitorViewParams.width = screenWidth / 2;
                            mRlMonitorViewParams.height = screenHeight;
                            leftWindowLayout.setPadding(0, 0, 0, 0);
                            Logger.d("taglmy", "scale:" + primaryPlayer.getZoomRatio() + " width:" + mLeftPlayWnd2Params.width + " height:" + mLeftPlayWnd2Params.height);
                            // The zoom is recomputed from the new width and height so the video
                            // matches the resized window.
                            primaryPlayer.updateZoom(primaryPlayer.getZoomRatio(), 1, mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height);

                            if (carmaeraZ > fakeZ) {
                                layoutFakeBullet.setTranslationZ(carmaeraZ + 1);

                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);

                            layoutViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                            layoutViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            layoutViewParams.height = fullHeight;
                            overlayView.setVisibility(View.GONE);

                            if (isSupportScaleByApp() || isSupportScaleMultiLens()) {
                                mScaleVerticalSeekBar.setVisibility(View.VISIBLE);
                            }

                        } else if (splitMode == 100) {
                            layoutFakeBulletParams.width = screenWidth;
                            mLeftPlayWnd2Params.width = screenWidth;
                            mLeftPlayWnd2Params.height = screenHeight;
                            mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);
                            leftWindowLayout.setPadding(0, 0, 0, 0);
                            leftWindowLayout.setVisibility(View.VISIBLE);
                            if(primaryPlayer != null){
                                primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                            }
                            extraMultiWinLayout.setVisibility(View.GONE);
                            overlayView.setVisibility(View.GONE);
                            primaryPlayer.updateZoom(primaryPlayer.getZoomRatio(), 1, mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height);

                            if (carmaeraZ > fakeZ) {
                                layoutFakeBullet.setTranslationZ(carmaeraZ + 1);

                            }
                            findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                            channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.GONE);

                            mScaleVerticalSeekBar.setVisibility(View.GONE);
                        } else if (splitMode == 101) {

                            mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                            mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            mRlMonitorViewParams.width = screenWidth;
                            mRlMonitorViewParams.height = screenHeight;
                            extraMultiWinLayout.setVisibility(View.GONE);
                            layoutFakeBulletParams.width = 0;

                            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                            primaryPlayer.updateZoom(primaryPlayer.getZoomRatio(), 1, mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height);
                            channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                            if (carmaeraZ > fakeZ) {
                                layoutFakeBullet.setTranslationZ(carmaeraZ + 1);

                            }
                            mainPlayLayoutParams.width = screenWidth;
                            mainPlayLayoutParams.height = screenHeight;

                            if (isSupportScaleByApp() || isSupportScaleMultiLens()) {
                                mScaleVerticalSeekBar.setVisibility(View.VISIBLE);
                            }

                        }

                        // 重新布局
                        mLeftPlayWnd2Params.removeRule(RelativeLayout.BELOW);
                        mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }

                } else {
                    // Outside windowMode 0, full screen shows the left window as a small inset at
                    // the bottom left. Its size is a third of one half-screen tile plus padding.
                    // On a 2400x1080 screen that is 1200/3 + pad by 675/3 + pad, i.e. 400 + pad by
                    // 225 + pad.
                    int windowPadding = ScreenUtils.dpToPx(this,2f);
                    mRlSurface3Params.height = screenHeight;

                    mLeftPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_START);

                    mLeftPlayWnd2Params.width = fullWidth / 3 + windowPadding;
                    mLeftPlayWnd2Params.height = fullHeight / 3 + windowPadding;

                    // The bottom margin is 10dp plus (screenHeight - fullHeight) / 2. That lifts
                    // the inset to the bottom edge of the vertically centred 16:9 tile instead of
                    // the screen edge. With 1080 and 675 the offset is 202px.
                    mLeftPlayWnd2Params.setMargins(ScreenUtils.dpToPx(this, 10f), 0, 0,
                            ScreenUtils.dpToPx(this, 10f) + (screenHeight-fullHeight)/2);

                    // Half the padding on each side adds up to windowPadding per axis. So the
                    // video inside stays fullWidth/3 by fullHeight/3, which is also why setLensPos
                    // below subtracts windowPadding.
                    leftWindowLayout.setPadding(windowPadding / 2, windowPadding / 2, windowPadding / 2, windowPadding / 2);
                    leftWindowLayout.setVisibility(View.VISIBLE);
                    overlayView.setVisibility(View.VISIBLE);

                    // Split 23 places the extra window on one half and the monitor view on the
                    // other, with the left window as an inset.
                    if(splitMode == 23){

                        mExtraPlayWnd2Params.width = fullWidth;
                        mExtraPlayWnd2Params.height = screenHeight;
                        mExtraPlayWnd2Params.setMargins(0,0,0,0);
                        extraMultiWinLayout.setPadding(0,0,0,0);

                        layoutFakeBulletParams.width = screenWidth;

                        mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                        mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        mRlMonitorViewParams.width = fullWidth;
                        mRlMonitorViewParams.height = screenHeight;

                        // 显示
                        extraMultiWinLayout.setVisibility(View.VISIBLE);
                        if (secondaryPlayer != null) {
                            secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                        }
                        if (primaryPlayer != null) {
                            primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                        }

                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);

                        if (carmaeraZ < fakeZ) {
                            layoutFakeBullet.setTranslationZ(carmaeraZ - 1);
                        }

                        layoutViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        layoutViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutViewParams.height = fullHeight;
                        overlayView.setVisibility(View.VISIBLE);

                        // The selected channel is fitted at 16:9 into half the screen width at
                        // full height, matching the right-hand tile.
                        channelWindows[multiWinLayout.getSelectedId()].updateZoom(16f/9f, 1, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenHeight(this));
                        mainPlayLayoutParams.width = fullWidth;
                        mainPlayLayoutParams.height = fullHeight;
                        Handler handler = new Handler(Looper.getMainLooper());
                        // updateSecondWinBar runs 100 ms later on the main looper, not inline with
                        // the parameter changes above.
                        handler.postDelayed(() -> updateSecondWinBar(), 100);

                        if(isSupportScaleByApp()){
                            mScaleVerticalSeekBar.setVisibility(View.VISIBLE);
                        }

                    }else if(splitMode == 230){

                        mExtraPlayWnd2Params.width = screenWidth;
                        mExtraPlayWnd2Params.height = screenHeight;
                        mExtraPlayWnd2Params.setMargins(0,0,0,0);
                        extraMultiWinLayout.setPadding(0,0,0,0);
                        extraMultiWinLayout.setVisibility(View.VISIBLE);
                        if (secondaryPlayer != null) {
                            secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                        }
                        leftWindowLayout.setVisibility(View.GONE);
                        if (primaryPlayer != null) {
                            primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                        }
                        overlayView.setVisibility(View.GONE);
                        layoutFakeBulletParams.width = mExtraPlayWnd2Params.width;

                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.GONE);

                        if (carmaeraZ > fakeZ) {
                            layoutFakeBullet.setTranslationZ(carmaeraZ + 1);

                        }

                        mScaleVerticalSeekBar.setVisibility(View.GONE);

                    }else if(splitMode == 231){

                            mRlMonitorViewParams.removeRule(RelativeLayout.BELOW);
                            mRlMonitorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            mRlMonitorViewParams.width = screenWidth;
                            mRlMonitorViewParams.height = screenHeight;
                            extraMultiWinLayout.setVisibility(View.GONE);
                        if (secondaryPlayer != null) {
                            secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                        }
                        if (primaryPlayer != null) {
                            primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                        }
                        layoutFakeBulletParams.width = 0;

                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                            if (carmaeraZ > fakeZ) {
                            layoutFakeBullet.setTranslationZ(carmaeraZ + 1);
                            }
                            mainPlayLayoutParams.width = screenWidth;
                            mainPlayLayoutParams.height = screenHeight;

                        if(isSupportScaleByApp()){
                            mScaleVerticalSeekBar.setVisibility(View.VISIBLE);
                        }


                    }
                    if(primaryPlayer != null) {
                        // Padding is subtracted so the lens position matches the video area inside
                        // the inset, not its outer box.
                        primaryPlayer.setLensPos(mLeftPlayWnd2Params.width - windowPadding, mLeftPlayWnd2Params.height - windowPadding);
                    }
                    secondaryPlayer.updateZoom(secondaryPlayer.getZoomRatio(), 1, mExtraPlayWnd2Params.width, mExtraPlayWnd2Params.height);

                    // 移除多余的布局规则
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.BELOW);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                }


            } else {
                // 需要显示两个布局
                // 设置子布局的位置
                layoutFakeBulletParams.width = windowWidth;
                // Portrait layout. The fake bullet layer spans windowWidth, and every player
                // surface is made visible before windowMode hides any it does not use.
                leftWindowLayout.setVisibility(View.VISIBLE);
                extraMultiWinLayout.setVisibility(View.VISIBLE);
                if (primaryPlayer != null) {
                    primaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                }
                if (secondaryPlayer != null) {
                    secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);
                }
                channelWindows[multiWinLayout.getSelectedId()].getVideoWnd().getChildView(0).setVisibility(View.VISIBLE);

                findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                rl_play_parent_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // windowMode 0 is a single window. The bottom panel is one window tall, the
                // secondary surface is hidden and the window area is two window heights.
                if (windowMode == 0) {

                    if (secondaryPlayer != null) {
                        secondaryPlayer.getVideoWnd().getChildView(0).setVisibility(View.GONE);
                    }

                    mRlSurface3Params.height = heightWnd;
                    windowLayoutParams.height = heightWnd * 2;
                    mLeftPlayWnd2Params.width = windowWidth;
                    mLeftPlayWnd2Params.height = heightWnd;
                    mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);
                    leftWindowLayout.setPadding(0, 0, 0, divideLineWidth);
                    // The lens height excludes the divider padding so it matches the visible
                    // video.
                    primaryPlayer.setLensPos(mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height - divideLineWidth);
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    ptzLocateView3Params.width = windowWidth;
                    ptzLocateView3Params.height = heightWnd;
                    ptzLocateView3Params.setMargins(0, 0, 0, 0);
                    ptzLocateView3Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ptzLocateView3Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    overlayView.setVisibility(View.GONE);

                } else if (windowMode == 20) {

                    // windowMode 20 stacks the left and extra windows vertically. The window area
                    // is three heights: two windows plus the monitor view.
                    mRlSurface3Params.height = heightWnd * 2;
                    windowLayoutParams.height = heightWnd * 3;

                    mLeftPlayWnd2Params.width = windowWidth;
                    mLeftPlayWnd2Params.height = heightWnd;
                    mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);
                    mExtraPlayWnd2Params.width = windowWidth;
                    mExtraPlayWnd2Params.height = heightWnd;
                    mExtraPlayWnd2Params.setMargins(0, 0, 0, 0);
                    leftWindowLayout.setPadding(0, 0, 0, divideLineWidth);
                    extraMultiWinLayout.setPadding(0, 0, 0, divideLineWidth);
                    primaryPlayer.setLensPos(mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height - divideLineWidth);
                    secondaryPlayer.setLensPos(mExtraPlayWnd2Params.width, mExtraPlayWnd2Params.height - divideLineWidth);

                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    // The extra window is placed below the left one, which gives the vertical
                    // stack.
                    mExtraPlayWnd2Params.addRule(RelativeLayout.BELOW, leftWindowLayout.getId());

                    mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    overlayView.setVisibility(View.GONE);

                } else if (windowMode == 22) {

                    // 设置分屏区域高度
                    mRlSurface3Params.height = heightWnd / 2;
                    // windowMode 22 puts the two windows side by side, each half width and half
                    // height. For a width of 1080 that is 540 by 303. The bottom panel is
                    // heightWnd / 2 tall and the window area is 1.5 heights.
                    windowLayoutParams.height = heightWnd + heightWnd / 2;
                    mLeftPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mLeftPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mLeftPlayWnd2Params.width = windowWidth / 2;
                    mLeftPlayWnd2Params.height = heightWnd / 2;
                    mLeftPlayWnd2Params.setMargins(0, 0, 0, 0);

                    mExtraPlayWnd2Params.width = windowWidth / 2;
                    mExtraPlayWnd2Params.height = heightWnd / 2;
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.BELOW);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mExtraPlayWnd2Params.removeRule(RelativeLayout.ALIGN_PARENT_START);
                    mExtraPlayWnd2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    mRlMonitorViewParams.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    mRlMonitorViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRlMonitorViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    mRlMonitorViewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    leftWindowLayout.setPadding(0, 0, 0, divideLineWidth);
                    extraMultiWinLayout.setPadding(0, 0, 0, divideLineWidth);
                    primaryPlayer.setLensPos(mLeftPlayWnd2Params.width, mLeftPlayWnd2Params.height - divideLineWidth);
                    secondaryPlayer.setLensPos(mExtraPlayWnd2Params.width, mExtraPlayWnd2Params.height - divideLineWidth);

                    // 设置PTZ图标位置
                    layoutViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    layoutViewParams.height = heightWnd / 2;
                    overlayView.setVisibility(View.VISIBLE);

                    ptzLocateView3.setPadding(0, 0, 0, divideLineWidth);
                    ptzLocateBullet2View.setPadding(0, 0, 0, divideLineWidth);

                }

                // The bottom layout receives bottomPanel's own params object, so both views share
                // one instance. A later change to either set of params affects both.
                bottomLayout.setLayoutParams(mRlSurface3Params);

                mainPlayLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                mainPlayLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                updateBottomPanel();
            }

            // After any relayout, scale is reset to 0 on the selected window and both side
            // players.
            if (channelWindows[multiWinLayout.getSelectedId()] != null)
                channelWindows[multiWinLayout.getSelectedId()].setScaleAndVideoScale(0.0f);

            if (primaryPlayer != null) {
                primaryPlayer.setScaleAndVideoScale(0.0f);

            }

            if (secondaryPlayer != null) {

                secondaryPlayer.setScaleAndVideoScale(0.0f);

            }

        }

    }

    @Override
    public void onSensorInfo(String devSn, int nChl, SensorInfoBean info) {
        // In playback only, bars change when flagZ3b is set and the activity is not finishing. A
        // missing or non-positive max times keeps the previous maxTime, which starts at 8.
        if (isPlaybackMode) {
            if (flagZ3b && !isFinishing()) {
                if (info != null && info.getMaxTimes() > 0) {
                    maxTime = info.getMaxTimes();
                }
                // The bars get maxTime - 1 segments, so 8 zoom levels give 7.
                mScaleSeekBar2.setSubCount(maxTime - 1);
                mVerticalSeekBar.setSubCount(maxTime - 1);
                // Bars with fewer than 7 segments get 10 small ticks each, longer bars get 5.
                if (mScaleSeekBar2.getSubCount() < 7) {
                    mScaleSeekBar2.setSmallSubCount(10);
                    mVerticalSeekBar.setSmallSubCount(10);
                } else {
                    mScaleSeekBar2.setSmallSubCount(5);
                    mVerticalSeekBar.setSmallSubCount(5);
                }
            }
        } else {
            // In live view, sensor info with no data leaves the bars unchanged.
            if (info == null)
                return;

            // 初始化scaleSeekBar类型
            if (info.getMaxTimes() > 0) {
                if (mScaleSeekBar.getSubCount() != info.getMaxTimes() - 1) {
                    mScaleSeekBar.setSubCount(info.getMaxTimes() - 1);
                }
                if (mScaleVerticalSeekBar.getSubCount() != info.getMaxTimes() - 1) {
                    mScaleVerticalSeekBar.setSubCount(info.getMaxTimes() - 1);
                }
            } else if (lensController.getLensType() == 2) {
                if (mScaleSeekBar.getSubCount() != 7) {
                    mScaleSeekBar.setSubCount(7);
                }
                if (mScaleVerticalSeekBar.getSubCount() != 7) {
                    mScaleVerticalSeekBar.setSubCount(7);
                }
            } else if (lensController.getLensType() == 3) {
                if (mScaleSeekBar.getSubCount() != 19) {
                    mScaleSeekBar.setSubCount(19);
                }
                if (mScaleVerticalSeekBar.getSubCount() != 19) {
                    mScaleVerticalSeekBar.setSubCount(19);
                }
            }

            // The step size follows the horizontal bar's tick choice, 10 for short bars and 5
            // otherwise.
            if (mScaleSeekBar.getSubCount() < 7) {
                mScaleSeekBar.setSmallSubCount(10);
                lensController.setStepSize(10);
            } else {
                mScaleSeekBar.setSmallSubCount(5);
                lensController.setStepSize(5);
            }
            if (mScaleVerticalSeekBar.getSubCount() < 7) {
                mScaleVerticalSeekBar.setSmallSubCount(10);
            } else {
                mScaleVerticalSeekBar.setSmallSubCount(5);
            }

            // 更新sensorMaxTime
            PreferenceHelper.getInstance(MonitorActivity.this).putInt("sensor_max_time" + devSn, mScaleSeekBar.getSubCount() + 1);

            // A device not in channelIndexMap maps to 0. The position > 0 check below then skips
            // sensor syncing for it, the same as for the first slot.
            Integer pos = channelIndexMap.get(devSn);
            int position = pos == null ? 0 : pos;

            // 如果是双光类型 则更新滑动条的状态
            if (position > 0 && position < channelWindows.length) {
                boolean isSupportSensorTwo = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + devSn, false);
                boolean isSupportSensorThree = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + devSn, false);
                if (isSupportSensorTwo || isSupportSensorThree) {
                    int sensorSelect = 0;
                    // Stream type 0 uses the main sensor and 1 the extra one. Any other type
                    // leaves sensorSelect at 0.
                    if (channelWindows[position].getStreamType() == 0) {
                        sensorSelect = info.getSensorMain();
                    } else if (channelWindows[position].getStreamType() == 1) {
                        sensorSelect = info.getSensorExtra();
                    }

                    lensController.setSensorPos(sensorSelect);

                    // The lens position is synced only once, on the first sensor info whose scale
                    // stream differs from the window's stream. firstFrame is cleared here and is
                    // not set back to true in this class.
                    if (firstFrame && channelWindows[position].getStreamType() != info.getScaleStream()) {
                        lensController.syncLensPosition(devSn, channelWindows[position].getStreamType(), lensController.getCurrentPos(), -1, 2);
                        firstFrame = false;
                    }
                }

            }

            // 获取到动态设置后应用设置
            applyScaleSettings(devSn);

        }

    }

    /**
     * Stores the value in playMode, not windowMode, so the layout code is not affected.
     */
    @Override
    public void setWindowMode(int playMode) {
        // 设置新的模式
        this.playMode = playMode;
    }

    public final void checkDoorLockSupport(String devSn, int chnId, SystemFunctionBean bean) {
        // Without the door lock capability the lock UI is turned off and nothing is queried.
        if (bean == null || bean.OtherFunction == null || !bean.OtherFunction.SupportDoorLock) {
            // 不支持门锁功能
            toggleDoorLock(devSn, chnId, false);
            return;
        }
        // The check uses the channel id of the selected window, not the chnId argument. A
        // door-lock device is recorded as added at once, without asking the device.
        if (DeviceCapabilityHelper.isDoorLockDevice(channelIds[multiWinLayout.getSelectedId()])) {
            DoorLockAdded doorLockAdded = new DoorLockAdded();
            doorLockAdded.ADD = true;
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(devSn);
            doorLockAdded.DoorLockID = arrayList;
            mDoorLockMap.put(devSn, doorLockAdded);
            toggleDoorLock(devSn, chnId, true);
        } else if (mDoorLockMap.get(devSn) != null) {
            if (mDoorLockMap.get(devSn).ADD) {
                toggleDoorLock(devSn, chnId, true);
            } else {
                toggleDoorLock(devSn, chnId, false);
            }
        } else {
            // 查询门锁是否已添加
            getProgressDialog().show();
            FunSDK.DevGetConfigByJson(getMsgHandle(), devSn, "Consumer.IsDoorLockAdded",
                    4 * 2048, -1, 8000, 0);
        }
    }
}
