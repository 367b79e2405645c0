package am;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.media.VideoWndCtrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import listener.DeviceSelectListener;
import listener.ModeListener;
import om.OnPlayCompleteListener;
import om.OnPlayCompletedListener;
import om.PlayerListener;
import wc.FishEyeFrameSource;

/**
 * A record player window of the live view: it plays a time range of one channel's recordings
 * (on the device, or in the cloud in cloud mode) in the given parent, and knows whether that is
 * a normal recording or a short alarm clip. The range is a part of one day; seekPlay and
 * startPlayback take seconds of that day.
 */
public class ChannelController extends PlayController {

    /** Midnight (local time) of the day played. */
    protected Calendar day = startOfDay(Calendar.getInstance());
    /** The range played, in seconds since 1970. */
    protected int beginTime;
    protected int endTime;
    private boolean cloudMode;
    private boolean subView;
    private boolean twoLenses;
    private int playIndex;
    private int playSpeed;
    private String playUrl;
    private OnPlayCompletedListener completedListener;
    private OnPlayCompleteListener completeListener;
    private PlayerListener playTimeListener;
    private ModeListener modeListener;

    public ChannelController(Context context, int mode, ViewGroup parent) {
        super(context, mode, parent);
        beginTime = seconds(day);
        endTime = beginTime + 24 * 3600 - 1;
    }

    protected static Calendar startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }

    /** The device of an owner: the owner when it is a device of the list, else the current device. */
    protected static String deviceOf(String owner) {
        if (owner != null && DataCenter.getInstance().getDeviceInfo(owner) != null) {
            return owner;
        }
        return DataCenter.getInstance().getCurrentDevId();
    }

    protected static int seconds(Calendar c) {
        return (int) (c.getTimeInMillis() / 1000L);
    }

    protected static int seconds(H264_DVR_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.st_0_dwYear, t.st_1_dwMonth - 1, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond);
        return seconds(c);
    }

    /** Split view of a fisheye recording: 0 is the whole picture, 1 and 2 the left and right half. */
    public void setSplitMode(int mode) {
        setSplitMode(mode != 0, mode);
    }

    public int getSplitMode() {
        return forceScaled ? splitIndex : 0;
    }

    @Override
    public int getPlayerId() {
        return getPlayHandle();
    }

    /** Sets what the window plays (device, channel, handles). */
    public void setPlayInfo(FishEyeFrameSource playInfo) {
        bind(playInfo);
    }

    public FishEyeFrameSource getPlayInfo() {
        return playInfo;
    }

    /** Binds the window to a channel of a device (the stream type is kept). */
    public void bindFishEye(String devId, int channel) {
        FishEyeFrameSource source = new FishEyeFrameSource();
        source.deviceId = devId;
        source.channel = channel;
        source.streamType = playInfo != null ? playInfo.streamType : 0;
        setPlayInfo(source);
    }

    // ---- the range played ----

    @Override
    protected int openStream() {
        return FunSDK.MediaRecordPlay(playInfo.userHandle, playInfo.deviceId, playInfo.channel, beginTime, endTime,
                cloudMode, videoWnd.getSurface(0x0), getSeq());
    }

    @Override
    protected int getStartSecond() {
        return beginTime;
    }

    /** Recordings of the cloud (true) or of the device. */
    public void setCloudMode(boolean cloud) {
        this.cloudMode = cloud;
    }

    public boolean isCloudMode() {
        return cloudMode;
    }

    /** Plays from start (seconds of the day), or from time (seconds since 1970) when given, as seekPlay. */
    public void startPlayback(int start, int time, Object extra) {
        seekPlay(start, time, extra);
    }

    /**
     * Plays from start (seconds of the day), or from time (seconds since 1970) when given; a
     * playing stream moves there, else it opens there and runs to the end of the day.
     */
    @Override
    public void seekPlay(int start, int time, Object extra) {
        int at = time > 0 ? time : beginOfDay() + Math.max(0, start);
        int handle = getPlayHandle();
        if (handle != 0x0 && at >= beginTime && at <= endTime) {
            FunSDK.MediaSeekToTime(handle, at, getSeq());
            return;
        }
        setRange(at, Math.max(at, beginOfDay() + 24 * 3600 - 1));
        startPlay();
    }

    protected void setRange(int begin, int end) {
        beginTime = begin;
        endTime = Math.max(begin, end);
    }

    private int beginOfDay() {
        return seconds(day);
    }

    /** Start of the range (seconds since 1970). */
    public long getStartTime() {
        return beginTime;
    }

    /** Length of the range in seconds. */
    public int getVideoDuration() {
        return endTime - beginTime;
    }

    /** 0 not started, 1 started. */
    public int getStartState() {
        return getPlayHandle() == 0x0 ? 0x0 : 0x1;
    }

    /** The record of the list to play (a player of one range has one, 0). */
    public void setPlayIndex(int index) {
        this.playIndex = index;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public void setPosition(int index) {
        setPlayIndex(index);
    }

    /** Plays record index of the list. */
    public void startPlay(int index) {
        setPlayIndex(index);
        startPlay();
    }

    /** Speed: 0 normal, n > 0 2^n times faster, n < 0 slower. */
    public void setPlaySpeed(int speed) {
        this.playSpeed = speed;
        int handle = getPlayHandle();
        if (handle != 0x0) {
            FunSDK.MediaSetPlaySpeed(handle, speed, getSeq());
        }
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    /** A mode in which pictures can't be taken (fast or slow play), or null. */
    public String getSpecialMode() {
        return playSpeed != 0 ? "speed" + playSpeed : null;
    }

    /** The URL the window plays a file from, or null when it plays the device's or cloud's range. */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    /** Plays the same range on another device. */
    public void switchDevice(String devId) {
        if (playInfo == null) {
            return;
        }
        boolean playing = getPlayHandle() != 0x0;
        stopPlay();
        playInfo.deviceId = devId;
        if (playing) {
            startPlay();
        }
    }

    /** Channels of the device. */
    public int getChannelCount() {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(getDeviceId());
        return info != null ? Math.max(1, info.getChnCount()) : 1;
    }

    // ---- lenses and layout ----

    /** The window shows a lens of another window's stream. */
    public void setSubView(boolean subView) {
        this.subView = subView;
    }

    public boolean isSubView() {
        return subView;
    }

    /** Follows another window's stream (a sub view) instead of its own. */
    public boolean isLinked() {
        return subView;
    }

    public void setTwoLensesFlag(boolean twoLenses) {
        this.twoLenses = twoLenses;
        setLensMode(twoLenses ? 1 : 0);
    }

    public boolean isTwoLenses() {
        return twoLenses;
    }

    public void setTwoLensesDrawMode(boolean on) {
        setTwoLensesDrawMode(on ? 1 : 0);
    }

    public void setChnType(int type) {
        setChannelType(type);
    }

    public int getChnType() {
        return getChannelType();
    }

    public void setScreenMode(int mode) {
        setTwoLensesScreen(mode);
    }

    public int getScreenMode() {
        return getTwoLensesScreen();
    }

    public boolean isCeilingMode() {
        return isCeilingMount();
    }

    /** Width to height of the window. */
    public float getWndScale() {
        return getAspectRatio();
    }

    public void resize(int width, int height) {
        setWindowSize(width, height);
    }

    public void resizeWithScale(float scale, int mode, int width, int height) {
        setAspectRatio(scale);
        updateWindowSize(scale, mode, width, height);
    }

    /** Zoom of the picture from scale up to maxZoom (see BasePlayer.setZoom). */
    public void zoom(double scale, double maxZoom, double zoomRatio, double zoom) {
        setZoom(scale, (int) Math.round(maxZoom), (float) zoomRatio, (float) zoom);
    }

    /** The whole picture again. */
    public void resetWnd() {
        clearZoom();
        resetView();
    }

    // ---- listeners ----

    public void setCompletionListener(OnPlayCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        this.completeListener = listener;
    }

    public void setOnPlayStartListener(DeviceSelectListener listener) {
        setRecordListener(listener);
    }

    /** Told the date and time of the records played. */
    public void setOnPlayTimeListener(PlayerListener listener) {
        this.playTimeListener = listener;
    }

    public void setPlayerListener(PlayerListener listener) {
        setOnPlayTimeListener(listener);
    }

    /** Told the play type (see getPlayType) when a recording opens. */
    public void setModeListener(ModeListener listener) {
        this.modeListener = listener;
    }

    public void setOnGestureListener(VideoWndCtrl.OnGestureListener listener) {
        setSimpleGestureListener(listener);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        int result = super.OnFunSDKResult(msg, msgContent);
        if (msg.what == 5501 && msg.arg1 >= 0) {
            if (modeListener != null) {
                modeListener.onModeChanged(getPlayType());
            }
            if (playTimeListener != null) {
                // The play time as its listeners read it: {year, month, day} and {hour, minute, second}.
                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                Date begin = new Date(beginTime * 1000L);
                playTimeListener.onTimeUpdate(date.format(begin).split("-"), time.format(begin).split(":"));
            }
        } else if (msg.what == 5509) {
            if (completedListener != null) {
                completedListener.onPlayCompleted();
            }
            if (completeListener != null) {
                completeListener.onPlayComplete();
            }
        }
        return result;
    }
}
