package com.sydevia.activity.monitor.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;

import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import app.dorlario.ControlsHelper;
import app.common.CountryManager;
import channel.ChannelController;
import base.BaseActivity2;
import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import gg.ChannelListener;
import util.PreferenceHelper;
import listener.FrameListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import listener.ModeListener;
import listener.DeviceSelectListener;
import ui.video.BasePlayer;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MonitorActivity extends BaseActivity2 implements
        ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener,
        DeviceSelectListener,
        ModeListener,
        FrameListener,
        CompoundButton.OnCheckedChangeListener,
        ErrorCallback,
        ProgressCallback,
        OnRecordListener,
        OnDeviceEventListener,
        OnPtzListener,
        ChannelListener,
        View.OnLongClickListener, com.sydevia.fragment.device.DeviceEventHelper.Listener,
        ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {
    // Queries the server for the device's chip and manufacturer OEM ids and stores them.
    public final void loadDeviceOemInfo(final String sn) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(CountryManager.INSTANCE.getCapsUrl() + "/api/queryDevice?sn=" + sn)
                .build();

        // enqueue returns at once and the callback runs later on an OkHttp worker thread, so the
        // ids are not stored yet when this method returns.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                if (response != null) {
                    // The body can be read only once, so it is copied into a string before
                    // parsing.
                    final String resp = response.body().string();
                    try {
                        JSONObject jsonObject = JSON.parseObject(resp);
                        // A reply without a "device" object stores nothing. Each id below is
                        // checked on its own, so a missing chip id does not skip the manufacturer
                        // id.
                        if (jsonObject != null && jsonObject.containsKey("device")) {
                            JSONObject deviceObject = jsonObject.getJSONObject("device");
                            if (deviceObject != null && deviceObject.containsKey("chipOemId")) {
                                String oemId = deviceObject.getString("chipOemId");
                                if (!StringUtils.isStringNULL(oemId)) {
                                    // DataCenter is written from the main thread, not from the
                                    // network callback thread.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int iChipOemId = Integer.parseInt(oemId);
                                            DataCenter.getInstance().setChipOemId(sn, iChipOemId);
                                        }
                                    });
                                }
                            }

                            // The manufacturer id is kept as a string, while the chip id above is
                            // parsed to an int.
                            if (deviceObject != null && deviceObject.containsKey("mfrsOemId")) {
                                String oemId = deviceObject.getString("mfrsOemId");
                                if (!StringUtils.isStringNULL(oemId)) {
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DataCenter.getInstance().setMfrsOemId(sn, oemId);
                                            // Also saved in preferences under "DEV_MFRS_OEM_ID"
                                            // followed by the serial, one entry per device.
                                            PreferenceHelper.getInstance(MonitorActivity.this).putString("DEV_MFRS_OEM_ID" + sn, oemId);
                                        }
                                    });
                                }
                            }


                        }


                    } catch (Exception e) {
                        // A parse error is only logged, and nothing is stored for this response.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public boolean isPlaybackMode;
    public boolean audioOn;
    public int playMode;
    public ChannelController currentPlayer2;
    public MultiWinLayout multiWinLayout;
    public MultiWinLayout leftWindowLayout;
    public MultiWinLayout extraMultiWinLayout;
    public LinearLayout controlLayout;
    public RelativeLayout alarmLayout;
    public ButtonCheck recordButton;
    public RelativeLayout extraLayout;
    public PtzLocateView ptzLocateView;
    public PtzLocateView ptzLocateView2;
    public PtzLocateView ptzLocateView3;
    public ButtonCheck btnCheckThird;
    public XMVrImageView vrImageView;
    public ImageView panoramaButton;
    public String[] deviceIds;
    public RelativeLayout leftWindowLayout2;
    public RelativeLayout bottomPanel;
    public ButtonCheck btnFullScreen;
    public View playbackSpeedLayout;
    public RelativeLayout bottomLayout;
    public LinearLayout toolbarLayout;
    public ButtonCheck btnFlip;
    public RelativeLayout layoutMain;
    public PtzLocateView ptzLocateBullet2View;
    public RelativeLayout rightWindowLayout;
    public ArcProgressBar arcProgressBar;
    public boolean layoutStateFlag;

    /**
     * Resets the monitor screen to its main layout. Bottom panels stay visible only when audio is
     * on or the player window is busy, and the VR view is not showing.
     */
    public void refreshLayoutVisibility() {
        boolean isSpecialMode = getViewVisibility(R.id.fl_extra_layout) == View.VISIBLE;
        if (isSpecialMode) {
            exitPip();
        }
        // This check runs after exitPip(), so it sees the visibility that call leaves behind.
        if (extraLayout.getVisibility() == View.VISIBLE) {
            onPtzReady();
            // Resets the saved multi-lens view type to 0 for the selected device. The selected
            // window id must be a valid index into deviceIds.
            PreferenceHelper.getInstance(this).putInt("last_multi_lens_view_type" + deviceIds[multiWinLayout.getSelectedId()], 0);
        }
        if (audioOn && vrImageView.getVisibility() != View.VISIBLE) {
            bottomPanel.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            if (isPlaybackMode) {
                extraMultiWinLayout.setVisibility(View.GONE);
                leftWindowLayout.setVisibility(View.GONE);
                leftWindowLayout2.setVisibility(View.VISIBLE);
                if (isSpecialWindowMode()) {
                    rightWindowLayout.setVisibility(View.VISIBLE);
                }
                showBulletPlaybackView();
            }
        } else {
            BasePlayer player = currentPlayer2;
            // A player in use keeps the bottom panels open even when audio is off.
            if (player != null && player.isWindowBusy() && vrImageView.getVisibility() != View.VISIBLE) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                extraMultiWinLayout.setVisibility(View.GONE);
                leftWindowLayout.setVisibility(View.GONE);
                leftWindowLayout2.setVisibility(View.VISIBLE);
                showFakeBulletPlaybackView();
            } else {
                // The whole group is hidden only if the bottom panel is showing, so an already
                // collapsed layout is left alone.
                if (bottomPanel.getVisibility() == View.VISIBLE) {
                    bottomPanel.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    extraMultiWinLayout.setVisibility(View.GONE);
                    leftWindowLayout.setVisibility(View.GONE);
                    leftWindowLayout2.setVisibility(View.GONE);
                    rightWindowLayout.setVisibility(View.GONE);
                }

            }
        }

        multiWinLayout.setVisibility(View.GONE);
        layoutMain.setVisibility(View.VISIBLE);
        findViewById(R.id.monitor_controls_layout).setVisibility(View.GONE);
        findViewById(R.id.playback_controls_layout).setVisibility(isLiveMode() ? View.VISIBLE : View.GONE);
        // Alarm message controls are shown only when playMode is 2.
        findViewById(R.id.alarm_msg_controls_layout).setVisibility(playMode == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_function).setVisibility(View.GONE);

        controlLayout.setVisibility(View.GONE);
        btnCheckThird.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        // Audio controls are enabled only when the VR view is GONE. INVISIBLE still disables them.
        setAudioControlsEnabled(vrImageView.getVisibility() == View.GONE);
        if (playbackSpeedLayout.getVisibility() == View.VISIBLE) {
            playbackSpeedLayout.setVisibility(View.GONE);
            // Closing the speed layout also puts the full-screen button back to value 0.
            btnFullScreen.setBtnValue(0);
        }
        if (arcProgressBar.getVisibility() == View.VISIBLE) {
            arcProgressBar.setVisibility(View.GONE);
        }
        ptzLocateView.setVisibility(View.GONE);
        ptzLocateView2.setVisibility(View.GONE);
        ptzLocateView3.setVisibility(View.GONE);
        ptzLocateBullet2View.setVisibility(View.GONE);
    }

    public final void setAnimationRunning(ImageView iv, boolean run) {
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animDraw = (AnimationDrawable) iv.getDrawable();
        // Start and stop are called only when the state actually changes, so repeated calls with
        // the same flag do nothing.
        if (run && !animDraw.isRunning()) {
            animDraw.start();
        } else if (!run && animDraw.isRunning()) {
            animDraw.stop();
        }
    }

}
