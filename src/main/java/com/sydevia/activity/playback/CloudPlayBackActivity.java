package com.sydevia.activity.playback;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.ui.controls.XTitleBar;

import java.util.Calendar;

import am.ChannelController;
import am.LocalFileItem;
import am.PlaybackPlayerController;
import gg.ActivityCallback;
import ib.DateFormatter;
import om.PlayerListener;

/**
 * Plays back a device's cloud recordings: a video window on top and the playback list
 * (PlayBackFragment, cloud source) below it, which plays the picked record in the window as the
 * live view's playback tab does. The day comes from the extras "year", "month" (0-based), "day"
 * and, optionally, "hour", "min" and "sec" (the record of that moment plays); the device and
 * channel from "devId" and "chnId"; "isNvr" lets the list switch channels.
 */
public class CloudPlayBackActivity extends BaseActivity implements ActivityCallback {
    public PlayBackFragment playBackFragment;
    /** The record player in the window: of the device's records (LocalFileItem) or the cloud's. */
    public ChannelController player;
    public ViewGroup window;
    public int queryType = -1;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_play_back);
        XTitleBar titleBar = findViewById(R.id.cloud_play_back_title);
        titleBar.setTitleText(FunSDK.TS(titleKey()));
        titleBar.setLeftClick(this::finish);
        window = findViewById(R.id.fl_cloud_play_wnd);
        ViewGroup.LayoutParams lp = window.getLayoutParams();
        lp.height = getResources().getDisplayMetrics().widthPixels * windowHeightRatio()[0] / windowHeightRatio()[1];
        window.setLayoutParams(lp);

        String devId = getDevId();
        int channel = Math.max(getIntent().getIntExtra("chnId", 0), 0);
        DataCenter.getInstance().setCurDevId(devId);
        DataCenter.getInstance().setCurrentChannel(channel);

        if (savedInstanceState == null) {
            playBackFragment = new PlayBackFragment();
            playBackFragment.setArguments(fragmentArguments(devId, channel));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_cloud_playback, playBackFragment)
                    .commitNow();
            // The list loads once it is shown to the user (its view and model exist by then), as
            // the live view's tab: the window gets its record player, then the day's list loads.
            playBackFragment.setUserVisibleHint(true);
            findViewById(R.id.fl_cloud_playback).post(() -> playBackFragment.onTabShown());
        } else {
            playBackFragment = (PlayBackFragment) getSupportFragmentManager().findFragmentById(R.id.fl_cloud_playback);
        }
    }

    /** The title's language key. */
    public String titleKey() {
        return "Cloud_PlayBack";
    }

    /** Whether the list plays the cloud's recordings (true) or the device's own (false). */
    public boolean isCloud() {
        return true;
    }

    /** The video window's height to width: 9 to 16 here. */
    public int[] windowHeightRatio() {
        return new int[]{9, 16};
    }

    public Bundle fragmentArguments(String devId, int channel) {
        Bundle args = new Bundle();
        args.putString("devId", devId);
        args.putInt("chnId", channel);
        args.putBoolean("isNVR", getIntent().getBooleanExtra("isNvr", false));
        args.putBoolean("isCloud", isCloud());
        args.putBoolean("isPlayAsSoon", true);
        args.putBoolean("isOnline", DataCenter.getInstance().isOnline(devId));
        args.putBoolean("isSupportCloud", DataCenter.getInstance().isSupportCloudPlayBack(devId));
        args.putBoolean("isNormalCloud", isCloud());
        args.putBoolean("canBuyCloud", false);
        args.putBoolean("hasPermissionLocalStorage", DataCenter.getInstance().hasPermissionLocalStorage(devId));
        args.putBoolean("hasPermissionViewCloudVideo", DataCenter.getInstance().hasPermissionViewCloudVideo(devId));
        int year = getIntent().getIntExtra("year", 0);
        if (year > 0) {
            Calendar c = Calendar.getInstance();
            c.set(year, getIntent().getIntExtra("month", 0), getIntent().getIntExtra("day", 1),
                    getIntent().getIntExtra("hour", 0), getIntent().getIntExtra("min", 0),
                    getIntent().getIntExtra("sec", 0));
            args.putString("dateTimeStr", DateFormatter.format(c, "yyyy-MM-dd HH:mm:ss"));
            args.putInt("seekTime", (int) (c.getTimeInMillis() / 1000L));
        }
        return args;
    }

    /** Opens the list's date picker. */
    public void showCalendar() {
        View date = playBackFragment == null || playBackFragment.getView() == null ? null
                : playBackFragment.getView().findViewById(R.id.tvDate);
        if (date != null) {
            date.performClick();
        }
    }

    /** The list asks for the records of a source (0 the device, else the cloud): the window gets their player. */
    @Override
    public void startPlayback(H264_DVR_FINDINFO findInfo, int queryType, int channel) {
        if (player != null) {
            player.stopPlay();
            window.removeAllViews();
        }
        this.queryType = queryType;
        player = queryType == 0 ? new LocalFileItem(this, 1, window, findInfo, getDevId())
                : new PlaybackPlayerController(this, 1, window, new CloudMediaFilesBean(Calendar.getInstance()), getDevId(), false);
        // The time played moves the list's time line, as the live view's player does.
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onTimeUpdate(String[] dates, String[] times) {
                playBackFragment.setRecordDates(dates, times, CloudPlayBackActivity.this.queryType);
            }
        });
    }

    /** The list asks for a record: the window plays it anew from that time, which the player then tells. */
    @Override
    public void playRecordRange(int seconds, int absTime, boolean keepPlaying, int channel) {
        player.stopPlay();
        player.seekPlay(seconds, absTime, null);
    }

    /** The list asks for the records (another source or channel): no device to wake here, it loads at once. */
    @Override
    public void onFindInfoSelected(H264_DVR_FINDINFO findInfo, int queryType) {
        if (playBackFragment != null) {
            playBackFragment.resetPlay();
        }
    }

    @Override
    public void applyFilter() {
    }

    @Override
    public void setLoadSuccess(boolean success) {
    }

    /** The record to play is of this source: the list switched source, so does the window's player. */
    @Override
    public void onCurrentTypeChanged(int queryType) {
        if (queryType != this.queryType) {
            startPlayback(playBackFragment.getViewModel().getFindInfo(), queryType, 0);
        }
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.stopPlay();
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
