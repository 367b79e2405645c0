package window;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xm.device.idr.entity.CallBack;

import am.RecordTypes;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import app.dorlario.PlayerEventHub;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import player.PlayRequest;
import util.PreferenceHelper;

import app.devset.light.DeviceCallback;
import basewin.BaseWindow;
import callback.PlayerCallback;
import com.lib.FunSDK;
import light.LightBoxCallback;
import light.LightController;
import monitor.MonitorController;
import ui.video.BasePlayer;
import wc.FishEyeFrameSource;

/**
 * A live play window of one device channel, with the light and device callbacks the live view
 * hangs on it. It is also the common type of the live view's windows: the record players
 * (am.PlayController, am.ChannelController and theirs) extend it, so the page holds any window
 * it shows as a ChannelWindow.
 */
public class ChannelWindow extends BasePlayer<FishEyeFrameSource> implements BaseWindow {

    /** Position of this window in the split view. */
    public final int index;

    private LightController lightController;
    private LightBoxCallback lightBox;
    private DeviceCallback deviceCallback;
    private PlayerCallback playerCallback;

    /**
     * A window on the device's channel 0; devType is the device's type (the pages pass their
     * "devTypes"), not a channel: a page sets another channel with setChannel.
     */
    public ChannelWindow(Context context, int mode, String devId, int devType, int index) {
        this(context, mode, devId, devType, index, 0);
    }

    public ChannelWindow(Context context, int mode, String devId, int devType, int index, int channelType) {
        super(context, mode);
        this.index = index;
        FishEyeFrameSource info = new FishEyeFrameSource();
        info.deviceId = devId;
        info.channelType = channelType;
        bind(info);
    }

    /** A window added to the parent; what it plays is bound later (or by a subclass). */
    public ChannelWindow(Context context, int mode, ViewGroup parent) {
        super(context, mode, parent);
        this.index = 0;
    }

    /** A window added to the parent that plays channel 0 of the device. */
    public ChannelWindow(Context context, int mode, ViewGroup parent, String devId) {
        this(context, mode, parent);
        FishEyeFrameSource info = new FishEyeFrameSource();
        info.deviceId = devId;
        bind(info);
    }

    /**
     * The device the window plays (its channel kept); binds channel 0 of the device when nothing
     * is bound yet.
     */
    public void setDevId(String devId) {
        if (playInfo == null) {
            FishEyeFrameSource info = new FishEyeFrameSource();
            info.deviceId = devId;
            bind(info);
        } else {
            playInfo.deviceId = devId;
        }
    }

    /** The play handle the SDK's media calls (snapshot, record) address; 0 while nothing plays. */
    @Override
    public int getPlayerId() {
        return getPlayHandle();
    }

    /** The window's position in the split view. */
    public int getWindowId() {
        return index;
    }

    /**
     * Zoom and focus of this window's channel while a button is held: each setter takes stop,
     * false when the button is pressed and true when it is released.
     */
    public class PtzControl {
        public void setZoomIn(boolean stop) {
            send(9, stop);
        }

        public void setZoomOut(boolean stop) {
            send(8, stop);
        }

        public void setFocusNear(boolean stop) {
            send(11, stop);
        }

        public void setFocusFar(boolean stop) {
            send(10, stop);
        }

        /**
         * A value picked for the PTZ (a preset number): progress of size steps; sent as a go-to
         * preset command (command 15, the preset as speed) once picking ends.
         */
        public void setPickedValue(int progress, int size, boolean dragging) {
            pickedValue = progress;
            if (!dragging && playInfo != null && playInfo.deviceId != null) {
                playInfo.userHandle = FunSDK.GetId(playInfo.userHandle, ChannelWindow.this);
                FunSDK.DevPTZControl(playInfo.userHandle, playInfo.deviceId, playInfo.channel, 15, 0, progress, 0);
            }
        }

        public int getPickedValue() {
            return pickedValue;
        }

        private int pickedValue;

        private void send(int command, boolean stop) {
            if (playInfo == null || playInfo.deviceId == null) {
                return;
            }
            playInfo.userHandle = FunSDK.GetId(playInfo.userHandle, ChannelWindow.this);
            FunSDK.DevPTZControl(playInfo.userHandle, playInfo.deviceId, playInfo.channel, command,
                    stop ? 1 : 0, MonitorController.PTZ_SPEED, 0);
        }
    }

    private final PtzControl ptzControl = new PtzControl();

    public PtzControl getPtzControl() {
        return ptzControl;
    }

    public PtzControl getPtzController() {
        return ptzControl;
    }

    public LightController getLightController() {
        return lightController;
    }

    public void setLightController(LightController lightController) {
        this.lightController = lightController;
    }

    public LightBoxCallback getLightBox() {
        return lightBox;
    }

    public void setLightBox(LightBoxCallback lightBox) {
        this.lightBox = lightBox;
    }

    public DeviceCallback getDeviceCallback() {
        return deviceCallback;
    }

    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    public PlayerCallback getPlayerCallback() {
        return playerCallback;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public LayerContainer getWinLayout() {
        return getContainer();
    }

    /** Layer index of the window (0 is the picture). */
    public View getPlayView(int index) {
        return getContainer().getLayer(index);
    }

    @Override
    public LayerContainer getContainer() {
        return i -> i >= 0 && i < videoWnd.getChildCount() ? videoWnd.getChildAt(i) : null;
    }

    // ---- the page's listeners (each kept in BasePlayer's matching listener where it has one) ----

    /** Told each SDK message the window gets (e.g. a PIP window's page). */
    public interface OnMsgListener {
        void onMsg(MsgContent content);
    }

    private OnMsgListener msgListener;
    private ErrorCallback errorListener;
    private ProgressCallback progressListener;
    private PlayerEventHub.TalkEventListener talkEventListener;
    private ErrorCallback talkCallback;
    private OnPtzListener soundListener;

    public void setOnMsgListener(OnMsgListener listener) {
        this.msgListener = listener;
    }

    /** Told of capture and record results (BasePlayer's play listener). */
    public void setDeviceEventListener(OnDeviceEventListener listener) {
        setPlayListener(listener);
    }

    public void setOnPlayActionListener(OnDeviceEventListener listener) {
        setPlayListener(listener);
    }

    /** Told of the window's state changes (BasePlayer's status listener). */
    public void setOnFrameListener(OnFrameListener listener) {
        setStatusListener(listener);
    }

    /** Told when the stream starts playing (BasePlayer's record listener, message 5517). */
    public void setOnPlayerListener(DeviceSelectListener listener) {
        setRecordListener(listener);
    }

    public void setOnSmartPlayListener(DeviceSelectListener listener) {
        setRecordListener(listener);
    }

    /** Told of fish-eye frames of the stream (BasePlayer's frame listener). */
    public void setOnFileDataListener(OnRecordListener listener) {
        setFrameListener(listener);
    }

    public void setOnFishEyeFrameListener(OnRecordListener listener) {
        setFrameListener(listener);
    }

    /** Told when the device is lost or changed (BasePlayer's device listener). */
    public void setOnWindowEventListener(DeviceListener listener) {
        setDeviceListener(listener);
    }

    /** Touches on the picture. */
    public void setOnMonitorTouchListener(View.OnTouchListener listener) {
        setOnTouchListener(listener);
    }

    public void setTouchListener(View.OnTouchListener listener) {
        setOnTouchListener(listener);
    }

    /** Asked whether the login dialog logs in by itself, when the device refuses the login. */
    public void setPlayStateListener(FrameListener listener) {
        playerState = listener;
    }

    /** Told when the stream fails to open. */
    public void setErrorListener(ErrorCallback listener) {
        this.errorListener = listener;
    }

    /** Told of values picked for the window's extension panel. */
    public void setProgressListener(ProgressCallback listener) {
        this.progressListener = listener;
    }

    /** Told when the window's PTZ is ready (BasePlayer's render listener). */
    public void setPtzListener(OnPtzListener listener) {
        setRenderListener(listener);
    }

    /** Told how a talk goes: 17 connected, 18 failed. */
    public void setTalkEventListener(PlayerEventHub.TalkEventListener listener) {
        this.talkEventListener = listener;
    }

    public void setTalkListener(PlayerEventHub.TalkListener listener) {
        this.talkEventListener = listener;
    }

    /** Told when a talk can't be opened (onError) or gets no answer (onTimeout). */
    public void setOnTalkCallback(ErrorCallback callback) {
        this.talkCallback = callback;
    }

    /** Told when the window's sound was switched on or off (onPtzUpdate). */
    public void setOnSoundListener(OnPtzListener listener) {
        this.soundListener = listener;
    }

    // ---- playing the live stream ----

    private boolean autoPlay;
    private boolean keepAlive;
    private boolean autoStream = true;
    private boolean userPaused;
    private boolean connecting;
    private boolean prepared;
    private int seq;
    private PlayRequest playRequest;

    /** Start playing as soon as the window is laid out (see startPlay). */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /** Keep the stream when the page goes to the background. */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /** Let the window switch main and sub stream by itself (e.g. in the grid). */
    public void setAutoStream(boolean autoStream) {
        this.autoStream = autoStream;
    }

    public void setAutoSwitchStream(boolean autoStream) {
        setAutoStream(autoStream);
    }

    public boolean isAutoStream() {
        return autoStream;
    }

    /** The user paused the window: it is not started again by itself. */
    public void setPaused(boolean paused) {
        this.userPaused = paused;
    }

    /** The seq the window's requests carry (answers with another seq are not the window's). */
    public int getSeq() {
        return seq;
    }

    /** What the next start plays. */
    public void setPlayRequest(PlayRequest request) {
        this.playRequest = request;
        if (request != null) {
            switchToGeneralVideo();
            if (getPlayHandle() != 0) {
                restart();
            }
        }
    }

    public PlayRequest getPlayRequest() {
        return playRequest;
    }

    /** Opens the stream on the SDK and returns its play handle (live here; records in subclasses). */
    protected int openStream() {
        return FunSDK.MediaRealPlay(playInfo.userHandle, playInfo.deviceId, playInfo.channel, getStreamType(),
                videoWnd.getSurface(0x0), seq);
    }

    /** Plays the bound channel; null when nothing is bound. */
    public String startPlay() {
        return startPlay(getDeviceId());
    }

    /**
     * Plays the bound channel of the device (which replaces the bound one); returns the device,
     * or null when nothing is bound.
     */
    public String startPlay(String devId) {
        if (playInfo == null || devId == null) {
            return null;
        }
        if (getPlayHandle() != 0x0) {
            stopPlay();
        }
        playInfo.deviceId = devId;
        playInfo.userHandle = FunSDK.GetId(playInfo.userHandle, this);
        connecting = true;
        prepared = false;
        videoInfo = null;
        userPaused = false;
        int handle = openStream();
        bindPlayHandle(handle);
        playInfo.pauseState = 0x0;
        FunSDK.MediaSetSound(handle, playInfo.soundOn ? 0x64 : 0x0, 0x0);
        return devId;
    }

    public void start() {
        startPlay();
    }

    /** Stops the stream and opens it again. */
    public void restart() {
        stopPlay();
        startPlay();
    }

    public void rePlay() {
        restart();
    }

    public void replay() {
        restart();
    }

    private CallBack<Boolean> playCallback;

    /** Told whether the stream opens: onSuccess(true) when it plays, onFail(code) when it can't. */
    public void setCallback(CallBack<Boolean> callback) {
        this.playCallback = callback;
    }

    /** Opens the stream again (e.g. after the login was refused); the callback hears how it went. */
    public void retryLogin(CallBack<Boolean> callback) {
        if (callback != null) {
            this.playCallback = callback;
        }
        exitDialogShown = false;
        restart();
    }

    /** Opens the stream again after it was lost, while reconnecting is allowed. */
    public void reconnect() {
        if (!reconnectAllowed) {
            return;
        }
        reconnectCount++;
        restart();
    }

    /** Plays again when the window plays nothing; otherwise binds the picture again. */
    public void refresh() {
        if (getPlayHandle() == 0x0) {
            startPlay();
        } else {
            refreshPlayView();
        }
    }

    /** Plays the window's channel again (after its channel or state changed). */
    public void refreshChannel() {
        restart();
    }

    /** The page comes back: a window that was playing (and not paused by the user) plays again. */
    public void resume() {
        if (!userPaused && !keepAlive && playInfo != null && getPlayHandle() == 0x0 && autoPlay) {
            startPlay();
        } else if (!userPaused && isPaused()) {
            resumePlay();
        }
    }

    /** The page goes to the background: the stream pauses unless it is kept alive. */
    public void onPause() {
        if (!keepAlive) {
            pausePlay();
        }
    }

    /** The page is in front again: see resume. */
    public void onResume() {
        resume();
    }

    /** The page comes back after it was stopped: an open stream is bound to the picture again. */
    public void onRestart() {
        if (getPlayHandle() != 0x0) {
            refreshPlayView();
        }
    }

    /** showStopped: the window shows the stopped state afterwards. */
    public void stopPlay(boolean showStopped) {
        stopPlay();
        if (showStopped) {
            setPlayStoppedState();
        }
    }

    /** Shows on the window whether its stream plays, is paused or stopped. */
    public void updatePlayState() {
        if (getPlayHandle() == 0x0) {
            setState(0x4);
        } else {
            setState(isPaused() ? 0x1 : 0x0);
        }
    }

    /** Plays or pauses. */
    @Override
    public void togglePlayState() {
        if (getPlayHandle() == 0x0) {
            startPlay();
        } else {
            togglePause();
        }
    }

    /** Shows the window buffering (state 2), or, when it was buffering, its play state again. */
    public void setBuffering(boolean buffering) {
        if (buffering) {
            setState(0x2);
        } else if (getPlayState() == 0x2) {
            updatePlayState();
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The stream plays (its first picture was announced). */
    public boolean isPrepared() {
        return prepared;
    }

    public boolean isReady() {
        return isPrepared();
    }

    /** Size in pixels of the picture the stream sends. */
    public static class VideoInfo {
        public final int width;
        public final int height;

        public VideoInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private VideoInfo videoInfo;

    /** The size of the stream's picture, known once it plays (null before). */
    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /** Reads the picture size of the open stream from the SDK (its decoder parameters). */
    private VideoInfo readVideoInfo() {
        String text = FunSDK.MediaGetVideoInfo(getPlayHandle());
        if (text == null) {
            return null;
        }
        try {
            JSONObject param = JSON.parseObject(text).getJSONObject("DecoderParam");
            if (param == null) {
                return null;
            }
            return new VideoInfo(param.getIntValue("Width"), param.getIntValue("Height"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What plays: the bound channel while a stream is open, else null. */
    public FishEyeFrameSource getStreamInfo() {
        return getPlayHandle() != 0x0 ? playInfo : null;
    }

    public boolean isRealPlay() {
        return getPlayType() == 0x0;
    }

    /** 0 not connected (the live view takes it as offline), 1 connecting, 2 connected (playing). */
    public int getConnectState() {
        if (getPlayHandle() == 0x0) {
            return 0x0;
        }
        return connecting ? 0x1 : 0x2;
    }

    /** The play state (see BasePlayer.setState). */
    public int getState() {
        return getPlayState();
    }

    public int getStatus() {
        return getPlayState();
    }

    /** The stream's position (seconds since 1970 for a recording, 0 live). */
    public int getPlayPosition() {
        return FunSDK.MediaGetCurTime(getPlayHandle());
    }

    /** Moves a recording to the offset (seconds) from its start. */
    public void setSeekValue(int offset) {
        int handle = getPlayHandle();
        if (handle != 0x0) {
            FunSDK.MediaSeekToTime(handle, getStartSecond() + Math.max(0, offset), seq);
        }
    }

    /**
     * Plays from start (seconds of the day) or time (seconds since 1970): a live stream can't
     * move, so it only opens when it is not open; record players move (see ChannelController).
     */
    public void seekPlay(int start, int time, Object extra) {
        if (getPlayHandle() == 0x0) {
            startPlay();
        }
    }

    /** Start of what the window plays (seconds since 1970; 0 live). */
    protected int getStartSecond() {
        return 0;
    }

    /** The window plays another channel of its device. */
    public void switchChannel(int channel) {
        setChannel(channel);
        restart();
    }

    public void setChannelId(int channel) {
        setChannel(channel);
    }

    public void setCurrentChannel(int channel) {
        setChannel(channel);
    }

    public void setChannelType(int channelType) {
        if (playInfo != null) {
            playInfo.channelType = channelType;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5501:
                connecting = false;
                if (msg.arg1 < 0x0 && errorListener != null) {
                    errorListener.onError();
                }
                if (msg.arg1 < 0x0 && playCallback != null) {
                    playCallback.onError(msg, msgContent);
                    playCallback.onFail(msg.arg1);
                }
                break;
            case 5517:
                connecting = false;
                prepared = true;
                videoInfo = readVideoInfo();
                reconnectCount = 0x0;
                if (playCallback != null) {
                    playCallback.onSuccess(true);
                }
                break;
            case 5509:
                prepared = false;
                videoInfo = null;
                break;
            case FunSDK.MSG_TALK_START:
                onTalkAnswer(msg.arg1 >= 0x0);
                break;
            case FunSDK.MSG_TALK_STOP:
                if (talkEventListener != null) {
                    talkEventListener.onTalkStop(talkHandle);
                }
                break;
            default:
                break;
        }
        if (msgListener != null && msgContent != null) {
            msgListener.onMsg(msgContent);
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    // ---- stream type ----

    /**
     * Sets the stream (0 main, 1 sub) of the sub window wnd (windows have one, 0); a playing
     * window switches at once.
     */
    public void setStream(int wnd, int streamType) {
        setStreamType(streamType);
        int handle = getPlayHandle();
        if (handle != 0x0) {
            FunSDK.MediaSetStream(handle, streamType, seq);
        }
    }

    public void setStreamInfo(int wnd, int streamType) {
        setStreamType(streamType);
    }

    public void setPlayParams(int wnd, int streamType) {
        setStreamType(streamType);
    }

    public void setStreamType(int wnd, int streamType) {
        setStreamType(streamType);
    }

    /** Switches between main and sub stream, as the user's choice for the next windows too. */
    public void changeStream() {
        int next = getStreamType() == 0x0 ? 0x1 : 0x0;
        PreferenceHelper.getInstance(context).putInt("last_time_change_stream", next);
        setStream(0, next);
    }

    /** The stream a window starts with: main when alone, sub in the grid. */
    public int getDefaultStreamType() {
        return singleWindow ? 0x0 : 0x1;
    }

    /** Ultra HD main stream (device ability). */
    public boolean supportsUhd() {
        return getDeviceId() != null && FunSDK.GetDevAbility(getDeviceId(), "EncodeFunction/SupportUHD") > 0;
    }

    public boolean isUhd() {
        return supportsUhd() && getStreamType() == 0x0;
    }

    /** The device's type, as the device list keeps it. */
    public int getDeviceType() {
        SDBDeviceInfo info = com.mobile.main.DataCenter.getInstance().getDeviceInfo(getDeviceId());
        return info != null ? info.st_7_nType : 0x0;
    }

    // ---- sound and talk ----

    private boolean soundBeforeTalk;
    private boolean talkEnabled = true;
    private boolean voiceEnabled = true;
    private boolean intercomOpen;
    private boolean talkConnected;
    private int talkHandle;
    private int talkChannel = -1;
    private int sampleRate = 8000;
    private int sampleBits = 16;

    public void openVoice() {
        if (voiceEnabled) {
            unmuteSound();
            notifySound();
        }
    }

    public void closeVoice() {
        muteSound();
        notifySound();
    }

    public void stopVoice() {
        closeVoice();
    }

    private void notifySound() {
        if (soundListener != null) {
            soundListener.onPtzUpdate();
        }
    }

    /** The sound as it was before a talk took the speaker. */
    public void restoreSound() {
        if (soundBeforeTalk) {
            unmuteSound();
        } else {
            muteSound();
        }
        notifySound();
    }

    public void resumeSound() {
        restoreSound();
    }

    /** Forgets the sound kept for after a talk (the user switched it). */
    public void resetSound() {
        soundBeforeTalk = isSoundOn();
    }

    /** A one-way talk holds the speaker, so the sound can't be switched meanwhile. */
    public boolean isSoundSwitchUnsupported() {
        return talking && !doubleTalk;
    }

    public void setVoiceEnabled(boolean enabled) {
        this.voiceEnabled = enabled;
        if (!enabled) {
            muteSound();
        }
    }

    public void setVoiceActive(boolean active) {
        setSoundEnabled(active);
    }

    public void setTalkEnabled(boolean enabled) {
        this.talkEnabled = enabled;
    }

    /** A talk can be opened: enabled, playing and no talk open yet. */
    public boolean canTalk() {
        return talkEnabled && getPlayHandle() != 0x0 && talkHandle == 0x0;
    }

    /** The channel to talk on for the device (the window's), or null when the device is unknown. */
    public Integer getTalkChannel(SDBDeviceInfo device) {
        if (device == null || playInfo == null) {
            return null;
        }
        return talkChannel >= 0 ? talkChannel : getChannel();
    }

    /** Sample rate and bits of the talk's audio. */
    public void setAudioParams(int sampleRate, int sampleBits) {
        this.sampleRate = sampleRate;
        this.sampleBits = sampleBits;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleBits() {
        return sampleBits;
    }

    @Override
    public void startTalk() {
        openTalk();
        super.startTalk();
    }

    @Override
    public void stopTalk() {
        closeTalk();
        super.stopTalk();
    }

    @Override
    public void startDoubleTalk(boolean soundOn) {
        openTalk();
        super.startDoubleTalk(soundOn);
    }

    /** One-way talk on a channel of the device. */
    public void startSingleTalk(int channel) {
        talkChannel = channel;
        startSingleTalk();
    }

    private void openTalk() {
        if (playInfo == null || playInfo.deviceId == null || talkHandle != 0x0) {
            return;
        }
        soundBeforeTalk = isSoundOn();
        playInfo.userHandle = FunSDK.GetId(playInfo.userHandle, this);
        talkHandle = FunSDK.MediaStartTalk(playInfo.userHandle, playInfo.deviceId,
                talkChannel >= 0 ? talkChannel : playInfo.channel, seq);
    }

    private void closeTalk() {
        if (talkHandle != 0x0) {
            FunSDK.MediaStopTalk(talkHandle);
            talkHandle = 0x0;
        }
        talkConnected = false;
        intercomOpen = false;
    }

    private void onTalkAnswer(boolean ok) {
        talkConnected = ok;
        if (talkEventListener != null) {
            if (ok) {
                talkEventListener.onTalkStateChanged(1, 17);
            }
            talkEventListener.onTalkResult(ok ? 17 : 18);
        }
        if (!ok) {
            talkHandle = 0x0;
            talking = false;
            doubleTalk = false;
            if (talkCallback != null) {
                talkCallback.onError();
            }
        }
    }

    public void setTalkConnected(boolean connected) {
        this.talkConnected = connected;
    }

    public boolean isTalkConnected() {
        return talkConnected;
    }

    public void setIntercomOpen(boolean open) {
        this.intercomOpen = open;
    }

    public boolean isIntercomOpen() {
        return intercomOpen;
    }

    public boolean isTwoWayTalkOpen() {
        return isDoubleTalkOpened();
    }

    // ---- record ----

    private RecordTypes.RecordLength recordLength = RecordTypes.RecordLength.RECORD_LEN_NORMAL;
    private boolean delayRecord;

    /** A normal recording, or a short clip around one alarm (live windows: normal). */
    public RecordTypes.RecordLength getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(RecordTypes.RecordLength recordLength) {
        this.recordLength = recordLength;
    }

    /** A recording is held open a moment after the user stopped it (the device writes its end). */
    public void setDelayRecord(boolean delay) {
        this.delayRecord = delay;
    }

    public boolean isRecordDelaying() {
        return delayRecord && isRecording();
    }

    /** The path of the recording being written, empty when none. */
    public String getPendingPath() {
        return isRecording() && getRecordPath() != null ? getRecordPath() : pendingPath;
    }

    // ---- window layout, mode and channel state ----

    private int displayMode;
    private int playMode;
    private boolean singleMode = true;
    private boolean primaryWindow;
    private boolean splitWindowMode;
    private boolean fakeSplitMode;
    private boolean multiChannel;
    private int currentWindow;
    private int[] splitChannels;
    private int pipIndex;
    private int pipMode;
    private int scaleMode;
    private float scaleRatio;
    private float zoomLevel;
    private float aspectRatio = 16f / 9f;
    private int channelState;
    private int channelIconRes;
    private final boolean[] channelFlags = new boolean[64];
    private boolean gestureEnabled = true;
    private boolean gestureZoomEnabled = true;
    private boolean touchEnabled = true;
    private boolean fullScreen;
    private boolean hiddenWindow;
    private final double[] zoomRegion = new double[4];

    /** How the picture is drawn (e.g. 7 a fish-eye stream shown flat); kept and given to the window. */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
        setDrawMode(mode);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    /** 0 live, 1 playback, 2 alarm clips (what the page uses the window for). */
    public void setPlayMode(int mode) {
        this.playMode = mode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setSingleMode(boolean single) {
        this.singleMode = single;
        setSingleWindow(single);
    }

    public boolean isMultiWindowMode() {
        return !singleMode;
    }

    /** The main (not PIP) window of the page. */
    public void setPrimaryWindow(boolean primary) {
        this.primaryWindow = primary;
    }

    public boolean isPrimaryWindow() {
        return primaryWindow;
    }

    /** The picture is split into the lenses' windows. */
    public void setSplitWindowMode(boolean split) {
        this.splitWindowMode = split;
    }

    public boolean isSplitScreen() {
        return splitWindowMode || forceScaled;
    }

    /** Three windows cut from one picture (a device that sends its lenses in one stream). */
    public void setFakeSplitMode(boolean fake) {
        this.fakeSplitMode = fake;
        setFakeThreeScreen(fake);
    }

    public boolean isFakeSplitMode() {
        return fakeSplitMode;
    }

    /** The stream carries several channels; current: the window of them shown. */
    public void setMultiChannel(boolean multi, int current) {
        this.multiChannel = multi;
        this.currentWindow = current;
    }

    public boolean isMultiChannel() {
        return multiChannel;
    }

    public void setSplitChannels(int[] channels) {
        this.splitChannels = channels == null ? null : channels.clone();
    }

    public int[] getSplitChannels() {
        return splitChannels == null ? null : splitChannels.clone();
    }

    /** The window's PIP place (1 first, 2 second). */
    public void setPipIndex(int index) {
        this.pipIndex = index;
    }

    public int getPipIndex() {
        return pipIndex;
    }

    public void setPipMode(int mode) {
        this.pipMode = mode;
    }

    public int getPipMode() {
        return pipMode;
    }

    /** Scale of the PIP picture: the window's zoom. */
    public float getPipScale() {
        return getVideoScale();
    }

    public void setScaleMode(int mode) {
        this.scaleMode = mode;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleRatio(float ratio) {
        this.scaleRatio = ratio;
        setZoom(ratio);
    }

    public float getScaleRatio() {
        return scaleRatio;
    }

    /** Zoom of the picture (1 whole picture). */
    public void setScale(float scale) {
        setVideoScale(scale <= 0 ? 1f : scale);
    }

    public void resetScale() {
        clearZoom();
    }

    /** The zoom the device's lens is at, shown on the window. */
    public void setZoomLevel(float level) {
        this.zoomLevel = level;
        setZoomValue(level);
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /** The lens's zoom, shown on the picture. */
    public void setLensScale(float scale) {
        setZoomRatio(scale);
    }

    public void setZoomRatio(float ratio) {
        if (playInfo != null) {
            playInfo.zoomRatio = ratio;
        }
        setVideoScale(ratio);
    }

    /** Zooms to the part (left, top, right, bottom in fractions of the picture). */
    public void setZoomRegion(double left, double top, double right, double bottom) {
        zoomRegion[0] = left;
        zoomRegion[1] = top;
        zoomRegion[2] = right;
        zoomRegion[3] = bottom;
        setZoomArea(left, top, right, bottom);
    }

    /** Copies the zoomed part into region (left, top, right, bottom; all 0 when not zoomed). */
    public void getZoomRegion(double[] region) {
        if (region != null) {
            System.arraycopy(zoomRegion, 0, region, 0, Math.min(region.length, zoomRegion.length));
        }
    }

    /** Width to height of the picture. */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float ratio) {
        if (ratio > 0) {
            this.aspectRatio = ratio;
        }
    }

    /** Sizes the window for the ratio inside width x height (mode 1 fits it in, else fills). */
    public void updateWindowSize(float ratio, int mode, int width, int height) {
        if (ratio <= 0 || width <= 0 || height <= 0) {
            setWindowSize(width, height);
            return;
        }
        int w = width;
        int h = Math.round(width / ratio);
        if ((mode == 1 && h > height) || (mode != 1 && h < height)) {
            h = height;
            w = Math.round(height * ratio);
        }
        setWindowSize(w, h);
    }

    /** Sizes the view (the picture) like updateWindowSize, with the window's ratio. */
    public void resizeWindow(View view, int mode, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int w = width;
        int h = Math.round(width / aspectRatio);
        if ((mode == 1 && h > height) || (mode != 1 && h < height)) {
            h = height;
            w = Math.round(height * aspectRatio);
        }
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        } else {
            params.width = w;
            params.height = h;
        }
        view.setLayoutParams(params);
    }

    /** The picture view. */
    public View getPlayView() {
        return getPlayView(0);
    }

    /** The base station's state of the channel (online, sleeping ...). */
    public void setChannelState(int state) {
        this.channelState = state;
    }

    public int getChannelState() {
        return channelState;
    }

    /** The base station's sleep state of the channel (0 awake), shown like its channel state. */
    public void setSleepState(int state) {
        this.sleepState = state;
    }

    public int getSleepState() {
        return sleepState;
    }

    private int sleepState;

    public void setChannelIconRes(int res) {
        this.channelIconRes = res;
    }

    public int getChannelIconRes() {
        return channelIconRes;
    }

    /** A flag of one of the stream's channels (e.g. which split channels are shown). */
    public void setChannelFlag(int channel, boolean flag) {
        if (channel >= 0 && channel < channelFlags.length) {
            channelFlags[channel] = flag;
        }
    }

    public boolean getChannelFlag(int channel) {
        return channel >= 0 && channel < channelFlags.length && channelFlags[channel];
    }

    /** The window number (its place in the split view). */
    public int getWindowType() {
        return getWindowId();
    }

    public void setWifiSignalRes(int res) {
        setWifiSignal(res);
    }

    /** Battery on the window: charging, percent and minutes left. */
    public void updateOverlay(boolean charging, int percent, int remaining) {
        setBatteryInfo(charging, percent, remaining);
    }

    public void setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
        setStopZoom(!enabled || !gestureZoomEnabled);
    }

    public void setGestureZoomEnabled(boolean enabled) {
        this.gestureZoomEnabled = enabled;
        setStopZoom(!enabled || !gestureEnabled);
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        if (videoWnd != null) {
            videoWnd.setEnabled(enabled);
        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setFullScreen(boolean full) {
        this.fullScreen = full;
        if (playListener != null) {
            playListener.onScreenStateChanged(full);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /** The window was hidden: its sensor stops and its zoom is reset. */
    public void onWindowHidden() {
        hiddenWindow = true;
        unregisterSensor();
        clearZoom();
    }

    /** The window shows nothing current (hidden, or its stream is gone) and has to be played again. */
    public boolean needsRefresh() {
        return hiddenWindow || getPlayHandle() == 0x0;
    }

    /** Shows the window selected again. */
    public void refreshSelection() {
        hiddenWindow = false;
        if (videoWnd != null) {
            videoWnd.setSelect(0);
        }
    }

    /** Hides the PTZ layer drawn on the window (layer 1). */
    public void hidePtzView() {
        View layer = getPlayView(1);
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    /** Hides the state button on the window. */
    public void hideStatusView() {
        if (getStateView() != null) {
            getStateView().setVisibility(View.GONE);
        }
    }

    /** Clears the picture and takes the window out of its parent. */
    public void destroyVideoView() {
        if (videoWnd != null) {
            videoWnd.clear(0x0);
            if (videoWnd.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoWnd.getParent()).removeView(videoWnd);
            }
        }
    }

    // ---- fish-eye and lenses ----

    private int lensIndex;
    private int lensMode;
    private int lensPosition;
    private int lensViewType;
    private float lensWidthRatio = 1f;
    private float lensHeightRatio = 1f;
    private byte sensor;
    private int bindPlayHandle;
    private boolean correctionEnabled = true;
    private boolean gSensorOn;
    private final boolean[] windowOptions = new boolean[16];

    public boolean isFish180() {
        return isFishLens180();
    }

    public boolean isFish360() {
        return isFishLens360();
    }

    /** A fish-eye picture the window corrects. */
    public boolean isFishEyeVideo() {
        return isFishEye() || needFishCorrection();
    }

    /** A panorama (wide, 180°) picture. */
    public boolean isPanoramaVideo() {
        return isFishLens180();
    }

    public boolean isPanoramic() {
        return isPanoramaVideo();
    }

    /** 1 a 180° panorama, 2 a 360° one, 0 none. */
    public int getPanoramicType() {
        return isFishLens180() ? 0x1 : isFishLens360() ? 0x2 : 0x0;
    }

    /** Two lenses in one picture (the device said so in a frame). */
    public boolean isDualLens() {
        return playInfo != null && PreferenceHelper.getInstance(context)
                .getBoolean("is_two_lens_view" + playInfo.deviceId + playInfo.channel, false);
    }

    /** The camera hangs from the ceiling (mount 1), as set on the picture. */
    public boolean isCeilingMount() {
        return cameraMount == 0x1;
    }

    private int cameraMount;

    @Override
    public void setCameraMount(int cameraMount) {
        this.cameraMount = cameraMount;
        super.setCameraMount(cameraMount);
    }

    public int getLensIndex() {
        return lensIndex;
    }

    /** The lens (sensor) the window shows. */
    public void setSensor(byte sensor) {
        this.sensor = sensor;
        this.lensIndex = sensor;
        if (playInfo != null) {
            playInfo.sensorIndex = sensor;
        }
    }

    public int getSensorIndex() {
        return playInfo != null ? playInfo.sensorIndex : sensor;
    }

    /** 0 one lens, else the lenses' layout. */
    public int getLensMode() {
        return lensMode;
    }

    public void setLensMode(int mode) {
        this.lensMode = mode;
    }

    /** Which lens picture is large: 0 first, 1 second, 2 both. */
    public void setLensPosition(int position) {
        this.lensPosition = position;
        setTwoLensesScreen(position);
    }

    public int getLensPosition() {
        return lensPosition;
    }

    /** 0 the lenses apart, 1 together. */
    public void setLensViewType(int type) {
        this.lensViewType = type;
    }

    public int getLensViewType() {
        return lensViewType;
    }

    /** The picture's way of showing the lenses (the two-lenses screen). */
    public int getShowMode() {
        return getTwoLensesScreen();
    }

    public void setLensWidthRatio(float ratio) {
        this.lensWidthRatio = ratio;
    }

    public void setLensHeightRatio(float ratio) {
        this.lensHeightRatio = ratio;
    }

    public float getLensWidthRatio() {
        return lensWidthRatio;
    }

    public float getLensHeightRatio() {
        return lensHeightRatio;
    }

    /** The stream this lens window shows (another window's play handle). */
    public void setBindPlayHandle(int handle) {
        this.bindPlayHandle = handle;
        if (handle != 0x0) {
            addPlayViewWithHandle(handle, 0f, 1f, 0f, 1f, false);
        }
    }

    /** The play handle of the lens's stream: the bound one, else the window's own. */
    public int getLensPlayHandle() {
        return bindPlayHandle != 0x0 ? bindPlayHandle : getPlayHandle();
    }

    /** Fish-eye correction of the picture. */
    public void setCorrectionEnabled(boolean enabled) {
        this.correctionEnabled = enabled;
        setFrameEnabled(enabled);
    }

    /** Hides the fish-eye mode switch for the display mode (the picture is shown flat). */
    public void hideFishSwitchView(int mode) {
        setDisplayMode(mode);
    }

    /** An option of the window (index) on or off. */
    public void setWindowOption(int option, boolean on) {
        if (option >= 0 && option < windowOptions.length) {
            windowOptions[option] = on;
        }
    }

    public boolean getWindowOption(int option) {
        return option >= 0 && option < windowOptions.length && windowOptions[option];
    }

    /** The picture follows the phone's movement (VR). */
    public void openGSensor() {
        registerSensor();
        gSensorOn = true;
    }

    public void startGSensor() {
        openGSensor();
    }

    public void startSensor() {
        openGSensor();
    }

    public void closeGSensor() {
        unregisterSensor();
        gSensorOn = false;
    }

    public boolean isGSensorOn() {
        return gSensorOn;
    }


    // ---- the extension panel (the device's extra controls, e.g. its light) ----

    private ExtensionPanel extensionPanel;

    /** The panel of the device's extra controls, or null when the device has none (no light). */
    public ExtensionPanel getExtensionHelper() {
        if (lightController == null) {
            return null;
        }
        if (extensionPanel == null) {
            extensionPanel = new ExtensionPanel(context, this::getChannel, () -> getPlayHandle() != 0x0);
        }
        if (progressListener != null && extensionPanel.getProgressListener() == null) {
            extensionPanel.setProgressListener(progressListener);
        }
        return extensionPanel;
    }

    public ExtensionPanel getExtendController() {
        return getExtensionHelper();
    }

    public ExtensionPanel getPlayWindow() {
        return getExtensionHelper();
    }
}
