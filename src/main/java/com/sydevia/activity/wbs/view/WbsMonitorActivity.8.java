package com.sydevia.activity.wbs.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import com.lib.DevSDK;
import com.lib.FunSDK;
import com.lib.sdk.bean.GeneralLocationBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.multi.AVEncMultiChannelEncode;
import com.lib.sdk.bean.multi.MultiChannel;
import com.lib.sdk.entity.ResolutionInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SplitRelativeLayout;
import com.sydevia.widget.SwitchFishEyeView;
import app.config.AbilityChecker;
import app.config.ConfigLoader;
import app.dorlario.ControlsHelper;
import com.manager.device.DeviceManager;
import tg.DeviceEventListener;
import java.util.HashMap;
import java.util.Map;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import ui.video.BasePlayer;
import spinner.ExtraSpinnerAdapter;
import app.common.FileUtils2;
import window.ChannelWindow;

public class WbsMonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener,
        MultiWinLayout.OnWindowSelectListener, DeviceSelectListener, FrameListener, ModeListener,
        OnDeviceEventListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
        OnRecordListener, OnPtzListener, OnFrameListener, DeviceEventListener, View.OnLongClickListener,
        AbilityChecker.AbilitySupportListener, ConfigLoader.ChannelMonitorListener,
        DeviceManager.RemoteAbilityListener, ChannelSelectListener, BasePlayer.PlayerListener,
        SplitRelativeLayout.OnSplitChangeListener, ControlsHelper.ConfigChangeListener, ActivityCallback {
    public boolean checked;
    public View mainView;
    public FrameLayout frameLayout;
    public int alarmMsgMode;

    public String[] devIds;
    public MultiWinLayout multiWinLayout;
    public ChannelWindow[] channelViews;
    public Map<String, Boolean> channelStateMap;
    public PanoramaView panoramaView;
    public SwitchFishEyeView fishEyeView;
    public WbsMonitorBottomFragment bottomFragment;

    public ButtonCheck btn_Alert;
    public boolean isPanelHidden = false;
    public boolean pending;

    public LinearLayout bottomLayout2;
    public TextView noticeMessageText;
    public ImageView chargingIcon;

    public MultiChannel multiChannel;
    public AVEncMultiChannelEncode multiChannelEncode;
    public GeneralLocationBean locationBean;

    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar scaleVerticalSeekBar;
    public XMScaleSeekBar zoomSeekBar;
    public XMScaleVerticalSeekBar zoomVerticalSeekBar;
    public ExtraSpinner<Integer> channelSpinner;

    public boolean splitMode;

    // 判断切换分辨率
    public final boolean switchResolution() {
        if (splitMode) {
            if (multiChannelEncode != null && multiChannel != null) {
                // Only an exact "D1" goes to 720P. Any other resolution, including 720P or an
                // unknown value, goes to D1.
                if ("D1".equals(multiChannelEncode.getVideo().getResolution())) {
                    //720P resolution, get the index of 720p
                    int nCompressionIdx = "H.265".equals(multiChannelEncode.getVideo().getCompression()) ? 7 : 8;
                    // The bit rate is recomputed for the target resolution before the resolution
                    // is set, so the config sent at 121 carries a matching pair. A null location
                    // bean gets the same video format flag (0) as PAL.
                    int bitRate = DevSDK.GetDefaultBitRate(nCompressionIdx, ResolutionInfo.GetIndex("720P"),
                            multiChannelEncode.getVideo().getQuality(), multiChannelEncode.getVideo().getGOP()
                            , multiChannelEncode.getVideo().getFPS(),
                            (null == locationBean || "PAL".equals(locationBean.VideoFormat)) ? 0 : 1,
                            DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId()).st_7_nType);
                    multiChannelEncode.getVideo().setBitRate(bitRate);
                    multiChannelEncode.getVideo().setResolution("720P");
                } else {
                    //D1 resolution, get the index of D1
                    int nCompressionIdx = "H.265".equals(multiChannelEncode.getVideo().getCompression()) ? 7 : 8;
                    int bitRate = DevSDK.GetDefaultBitRate(nCompressionIdx, ResolutionInfo.GetIndex("D1"),
                            multiChannelEncode.getVideo().getQuality(), multiChannelEncode.getVideo().getGOP()
                            , multiChannelEncode.getVideo().getFPS(),
                            (null == locationBean || "PAL".equals(locationBean.VideoFormat)) ? 0 : 1,
                            DataCenter.getInstance().getDevInfo(DataCenter.getInstance().getCurDevId()).st_7_nType);
                    multiChannelEncode.getVideo().setBitRate(bitRate);
                    multiChannelEncode.getVideo().setResolution("D1");
                }
                // The whole encode object is sent back, not just the two changed fields.
                String sendData = HandleConfigData.getSendData("AVEnc.MultiChannelEncode", "0x00000002", multiChannelEncode);
                FunSDK.DevSetConfigByJson(getMsgHandle(), DataCenter.getInstance().getCurDevId(),
                        "AVEnc.MultiChannelEncode", sendData, -1, 5000, 0);
            } else {
                // Configs are fetched one per call: the encode config first, then the
                // multi-channel config once the encode config is present. No switch happens on
                // this call, yet the method still returns true.
                if (null == multiChannelEncode) {
                    FunSDK.DevGetConfigByJson(getMsgHandle(), DataCenter.getInstance().getCurDevId(), "AVEnc.MultiChannelEncode", 4 * 1024, -1, 5000,
                            100);
                } else if (null == multiChannel) {
                    FunSDK.DevCmdGeneral(getMsgHandle(), DataCenter.getInstance().getCurDevId(), 1360,
                            "MultiChannel", 4 * 1024, 5000,
                            null, 0, 0);
                }
            }
        } else {
            if (StringUtils.isStringNULL(devIds[0]))
                return false;
            if (!channelViews[multiWinLayout.getSelectedId()].canOperate()) {
                Toast.makeText(this, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
                return false;
            }

            // In multi-window mode a window already on stream type 1 cannot be toggled. Only
            // single mode allows leaving it.
            if (!multiWinLayout.isSingleMode() && channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"),
                        Toast.LENGTH_SHORT).show();
                return false;
            }

            // Both branches turn auto switching off before setting the type, so the manual choice
            // is what gets played.
            if (channelViews[multiWinLayout.getSelectedId()].getStreamType() == 1) {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitchStream(false);
                channelViews[multiWinLayout.getSelectedId()].setStreamType(0);
            } else {
                channelViews[multiWinLayout.getSelectedId()].setAutoSwitchStream(false);
                channelViews[multiWinLayout.getSelectedId()].setStreamType(1);
            }

            if (channelStateMap == null) {
                channelStateMap = new HashMap<>();
            }

            // Every window is recorded, not only the selected one. The key is the device id with
            // the channel appended, e.g. "dev1" and channel 2 give "dev12". The value is true for
            // stream type 0.
            for (BasePlayer playerWnd : channelViews) {
                boolean isMain = playerWnd.getStreamType() == 0;
                String id = playerWnd.getDeviceId() + playerWnd.getChannel();
                channelStateMap.put(id, isMain);
            }

            // Playback restarts so the new stream type takes effect.
            startPlayback();
        }
        return true;
    }

    /**
     * Binds the lens zoom bars, the playback scale bars, the split toggle and the sensor spinner.
     * All of them act on the window currently selected in the multi-window layout.
     */
    public final void initScaleSeekBars() {
        scaleSeekBar = findViewById(R.id.sb_video_scale);
        zoomSeekBar = findViewById(R.id.sb_video_scale_playBack);
        scaleVerticalSeekBar = findViewById(R.id.sb_video_scale_vertical);
        zoomVerticalSeekBar = findViewById(R.id.sb_video_scale_vertical_play_back);
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                // Only user drags act, so progress set from code does not send another zoom.
                if (fromUser) {
                    getLensController(WbsMonitorActivity.this).zoom(getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()],
                            change, getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(),
                            1);
                }
            }
        });
        zoomSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                if (fromUser) {
                    setScaleValue(WbsMonitorActivity.this, (float) change);
                    // The scale base is 1 plus the change divided by the horizontal scale bar's
                    // sub count. For example, change 5 with 10 sub steps gives 1.5.
                    setScaleBase(WbsMonitorActivity.this, 1.0f + (float) change * (1.0f / (float) (getScaleSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    // The controller can be null. The scale value and base are still stored for
                    // later use.
                    if (getChannelController(WbsMonitorActivity.this) != null) {
                        getChannelController(WbsMonitorActivity.this)
                                .setScale(1.0, getLogicX(WbsMonitorActivity.this), getLogicY(WbsMonitorActivity.this), WbsMonitorActivity.this.getScaleBase(WbsMonitorActivity.this));
                    }
                    // Copies the horizontal scale bar's progress onto the vertical one so both
                    // orientations show the same value.
                    getScaleVerticalSeekBar(WbsMonitorActivity.this).setProgress(getScaleSeekBar(WbsMonitorActivity.this).getProgress());
                }
            }
        });
        scaleVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                if (fromUser) {
                    getLensController(WbsMonitorActivity.this).zoom(getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()], change
                            , getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel(), 1);
                }
            }
        });
        zoomVerticalSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onScaleChanged(int change, boolean fromUser) {
                if (fromUser) {
                    setScaleValue(WbsMonitorActivity.this, (float) change);
                    // The same formula as at 191, but it uses the vertical scale bar's sub count.
                    setScaleBase(WbsMonitorActivity.this, 1.0f + (float) change * (1.0f / (float) (getScaleVerticalSeekBar(WbsMonitorActivity.this).getSmallSubCount())));
                    if (getChannelController(WbsMonitorActivity.this) != null) {
                        getChannelController(WbsMonitorActivity.this)
                                .setScale(1.0, getLogicX(WbsMonitorActivity.this), getLogicY(WbsMonitorActivity.this), WbsMonitorActivity.this.getScaleBase(WbsMonitorActivity.this));
                    }
                    getScaleSeekBar(WbsMonitorActivity.this).setProgress(getScaleVerticalSeekBar(WbsMonitorActivity.this).getProgress());
                }
            }
        });
        // The split view is toggled and channels refreshed first. Then the current sensor is sent
        // again for the selected channel, so it applies to the new layout. This needs at least one
        // channel name.
        findViewById(R.id.iv_show_pip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSplitView(WbsMonitorActivity.this);
                refreshChannels(WbsMonitorActivity.this);
                getLensController(WbsMonitorActivity.this).switchSensor(getChannelNames(WbsMonitorActivity.this)[0],
                        getLensController(WbsMonitorActivity.this).getCurrentSensor(), 1, getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
            }
        });
        channelSpinner = findViewById(R.id.sp_select_extra_sensor);
        channelSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onExtraItemSelected(int position, String text, Integer value) {
                // -1 marks the settings entry rather than a sensor. Picking a real sensor switches
                // it and hides the spinner.
                if (value == -1) {
                    openSensorSettings(WbsMonitorActivity.this);
                } else {
                    getLensController(WbsMonitorActivity.this).switchSensor(getChannelNames(WbsMonitorActivity.this)[0], value, 1, getChannelViews(WbsMonitorActivity.this)[getMultiWinLayout(WbsMonitorActivity.this).getSelectedId()].getChannel());
                    getSensorSpinner(WbsMonitorActivity.this).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showPanoramaImage(String aFilePath) {
        // A missing file is ignored and the panorama keeps its previous image.
        if (FileUtils2.exists(aFilePath)) {
            panoramaView.loadImage(aFilePath);
        }
    }

    @Override
    public void onFindInfoSelected(H264_DVR_FINDINFO h264DVRFINDINFO, int messageString) {
        // The mode is kept even when the config is not loaded below.
        this.alarmMsgMode = messageString;
        // Mode 0, or a device with the checked ability, reloads the device config first. The
        // bottom fragment is updated only if the load succeeds, with a progress dialog shown
        // meanwhile. Otherwise the fragment is updated at once from isPanelHidden.
        if (messageString == 0
                || DataCenter.getInstance().checkDevAbility(this, getDeviceId())
        ) {
            new ConfigLoader(new ConfigLoader.ChannelMonitorListener() {
                @Override
                public void onConfigResult(String configName, boolean success, int result) {
                    if (success) {
                        if (isPlayBack(WbsMonitorActivity.this)) {
                            getBottomFragment(WbsMonitorActivity.this).pausePlayback(!isAlarmEnabled(WbsMonitorActivity.this));
                        } else {
                            getBottomFragment(WbsMonitorActivity.this).applyAlarmTime(!isAlarmEnabled(WbsMonitorActivity.this));
                        }
                    }
                }

                @Override
                public Context getContext() {
                    return WbsMonitorActivity.this;
                }

                @Override
                public void onLoading(boolean show) {
                    if (show) {
                        getProgressDialog().show();
                    } else {
                        getProgressDialog().dismiss();
                    }
                }
            }).load(getDeviceId(), true);
        } else {
            if (isPlaybackPage()) {
                bottomFragment.pausePlayback(!isPanelHidden);
            } else {
                bottomFragment.applyAlarmTime(!isPanelHidden);
            }
        }
    }

    /**
     * Toggles pause for the selected window. Returns false when there is no first device or the
     * window's play state is not 0, and in playback mode while recording.
     */
    public final boolean togglePlayPause() {
        if (StringUtils.isStringNULL(devIds[0]))
            return false;
        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (this.isLiveMode()) {
            if (channelViews[multiWinLayout.getSelectedId()].isPaused()) {
                channelViews[multiWinLayout.getSelectedId()].setPaused(false);
                // While recording, the stream was never stopped, so resuming only clears the
                // paused flag.
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].startPlay();
                }
            } else {
                // A recording window keeps its stream running, but it is still marked paused at
                // 311.
                if (!channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                    channelViews[multiWinLayout.getSelectedId()].stopPlay(false);
                }
                channelViews[multiWinLayout.getSelectedId()].setPaused(true);
            }
        } else {
            if (channelViews[multiWinLayout.getSelectedId()].isRecording()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                // The toast is centred, with a 0.15 vertical margin.
                toast.setMargin(0, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            if (channelViews[multiWinLayout.getSelectedId()].isPaused()) {
                channelViews[multiWinLayout.getSelectedId()].resumePlay();
                // The play state is refreshed after resuming so the window reflects the running
                // state.
                channelViews[multiWinLayout.getSelectedId()].updatePlayState();
            } else {
                channelViews[multiWinLayout.getSelectedId()].pausePlay();
            }
        }
        return true;
    }

}
