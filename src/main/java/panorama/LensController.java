package panorama;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;

import java.nio.charset.StandardCharsets;

import ui.video.BasePlayer;

/**
 * The zoom of a multi-lens camera (two or three sensors behind one picture): the zoom seek bar's
 * progress (steps of 1/smallSubCount times), the zoom times, which lens (sensor) serves that zoom,
 * and what the device reported with its frames (sensor, times). Zoom and lens changes go to the
 * device as one command ({@link #OP_NAME}: lens, zoom progress, channel, stream, type); the SDK
 * keeps what is set, so the device reports it back.
 * (The callers don't name the device's command; {@link #OP_NAME} and its fields are this class's.)
 */
public class LensController {

    public static final String OP_NAME = "OPMultiLensZoom";
    public static final int CMD_ID = 1040;

    /** The device's lens info as its frames last reported it. */
    public static final class LensInfo {
        public int sensor;
        public float times;
    }

    private final Context context;
    private final int hUser;
    private String devId;
    private int streamType;
    private int channel = -1;

    private int lensCount = 1;
    private int selectedLens;
    private int lastLens = -1;
    private int totalSteps = 18;
    private int stepSize = 5;
    private int smallSubCount = 5;
    private int maxScale = 18;
    private float maxScaleRatio;
    private float defaultProgress;
    private boolean lensSwitchEnabled = true;
    private boolean scaleEnabled = true;

    private float scale = 1.0f;
    private int progress;
    private boolean userScaled;
    private int sensor;
    private int sensorType;
    private int currentPos;
    private int defaultSensor = -1;
    private int sensorFlag = -1;
    private LensInfo lensInfo;

    public LensController(Context context) {
        this.context = context;
        this.hUser = FunSDK.GetId(0, (msg, ex) -> 0);
    }

    // ---- the device and its lenses ----

    /** The device (stream, channel) this controller zooms. */
    public void bind(String devId, int streamType, int channel) {
        this.devId = devId;
        this.streamType = streamType;
        this.channel = channel;
    }

    public void setLensCount(int count) {
        this.lensCount = Math.max(1, count);
    }

    public int getLensCount() {
        return lensCount;
    }

    /** 0 single lens, 1 two lenses, 2 three lenses. */
    public int getLensType() {
        return Math.min(lensCount, 3) - 1;
    }

    public boolean isSingleLens() {
        return lensCount <= 1;
    }

    /** The number of zoom streams the device offers beyond the main one (0 for a single lens). */
    public int getSupportCount() {
        return lensCount > 1 ? lensCount : 0;
    }

    public int getSelectedLens() {
        return selectedLens;
    }

    /** The lens selected before the current one, or -1. */
    public int getLastLens() {
        return lastLens;
    }

    public void setLensSwitchEnabled(boolean enabled) {
        this.lensSwitchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    private void selectLens(int lens) {
        if (lens < 0 || lens >= lensCount || lens == selectedLens) {
            return;
        }
        lastLens = selectedLens;
        selectedLens = lens;
    }

    // ---- the zoom seek bar ----

    public void setTotalSteps(int steps) {
        this.totalSteps = Math.max(1, steps);
    }

    public void setStepSize(int size) {
        this.stepSize = Math.max(1, size);
    }

    /** Seek-bar steps per 1x of zoom. */
    public void setSmallSubCount(int count) {
        this.smallSubCount = Math.max(1, count);
    }

    public void setMaxScale(int max) {
        this.maxScale = Math.max(1, max);
    }

    public int getMaxScale() {
        return maxScale;
    }

    public void setMaxScaleRatio(float ratio) {
        this.maxScaleRatio = ratio;
    }

    /** Where the seek bar starts, as a share (0-1) of its length. */
    public void setDefaultProgress(float share) {
        this.defaultProgress = share;
        this.progress = Math.round(share * totalSteps);
    }

    public int getProgress() {
        return progress;
    }

    public int getScaleValue() {
        return progress;
    }

    private int progressOf(float times) {
        return Math.max(0, Math.min(totalSteps, Math.round((times - 1.0f) * smallSubCount)));
    }

    private float timesOf(int value) {
        return 1.0f + (float) value / smallSubCount;
    }

    /** The zoom times (1 = the whole picture). */
    public void setScale(float times) {
        this.scale = Math.max(1.0f, times);
        this.progress = progressOf(scale);
    }

    public float getScale() {
        return scale;
    }

    /** The zoom above 1x, at most maxScale - 1. */
    public float getScale(int max) {
        return Math.min(scale, max) - 1.0f;
    }

    /** The zoom step (0 to max - 1). */
    public int getScaleLevel(int max) {
        return Math.max(0, Math.min(max - 1, progress));
    }

    public float getZoomValue() {
        return scale;
    }

    public boolean isUserScaled() {
        return userScaled;
    }

    /** The zoom the device reported; it doesn't count as the user's. */
    public void setScaleTimes(float times) {
        if (!userScaled) {
            setScale(times);
        }
    }

    public void setZoomTimes(float times) {
        setScaleTimes(times);
    }

    // ---- sensors (lenses) as the device's frames report them ----

    public void setSensor(int sensor) {
        this.sensor = sensor;
        if (lensInfo == null) {
            lensInfo = new LensInfo();
        }
        lensInfo.sensor = sensor;
        lensInfo.times = scale;
        selectLens(sensor);
    }

    public int getCurrentSensor() {
        return sensor;
    }

    public LensInfo getLensInfo() {
        return lensInfo;
    }

    public LensInfo getScaleInfo() {
        return lensInfo;
    }

    public void setSensorPos(int pos) {
        this.currentPos = pos;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setSensorType(int type) {
        this.sensorType = type;
    }

    public int getDefaultSensor() {
        return defaultSensor;
    }

    public void setDefaultSensor(int sensor) {
        this.defaultSensor = sensor;
    }

    /** The first sensor reported, -1 before. */
    public int getSensorFlag() {
        return sensorFlag;
    }

    public void initSensor(int sensor) {
        this.sensorFlag = sensor;
    }

    /** Each lens serves an equal share of the zoom range: the highest zoom above 1x of this one. */
    public float getMaxZoom(int sensor) {
        return (float) maxScale * (Math.max(0, sensor) + 1) / lensCount - 1.0f;
    }

    /** The zoom above 1x that this lens shows now. */
    public float getZoomTimes(int sensor) {
        return Math.max(0.0f, scale - 1.0f);
    }

    /** The lens's picture against the main lens's: 1 for the main lens, 1/(n+1) for lens n. */
    public float getLensWidthRatio(String devId, int sensor) {
        return 1.0f / (Math.max(0, sensor) + 1);
    }

    public float getLensHeightRatio(String devId, int sensor) {
        return 1.0f / (Math.max(0, sensor) + 1);
    }

    /** The lens's picture is centred on the main lens's. */
    public float getOffsetX(String devId, int sensor) {
        return 0.0f;
    }

    public float getOffsetY(String devId, int sensor) {
        return 0.0f;
    }

    /** Width ratio, height ratio, x and y offset of the current lens. */
    public float[] getLensParams() {
        return new float[]{getLensWidthRatio(devId, sensor), getLensHeightRatio(devId, sensor),
                getOffsetX(devId, sensor), getOffsetY(devId, sensor)};
    }

    // ---- commands to the device ----

    private void send(String devId, int lens, int value, int channel, int stream, int type) {
        if (devId == null || !scaleEnabled) {
            return;
        }
        JSONObject op = new JSONObject();
        op.put("Lens", lens);
        op.put("Zoom", value);
        op.put("Channel", channel);
        op.put("Stream", stream);
        op.put("Type", type);
        JSONObject json = new JSONObject();
        json.put("Name", OP_NAME);
        json.put(OP_NAME, op);
        byte[] data = json.toJSONString().getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(hUser, devId, CMD_ID, OP_NAME, channel, 8000, data, data.length, 0);
    }

    /** Selects a lens (lens -1: the next lens when action is 1, the previous one when 0). */
    public void changeLens(String devId, int lens, int action, int channel) {
        if (!lensSwitchEnabled) {
            return;
        }
        int target = lens >= 0 ? lens : selectedLens + (action == 1 ? 1 : -1);
        target = Math.max(0, Math.min(lensCount - 1, target));
        selectLens(target);
        send(devId, selectedLens, progress, channel, streamType, action);
    }

    public void switchLens(String devId, int lens, int action, int channel) {
        changeLens(devId, lens, action, channel);
    }

    /** Selects the lens and zooms it to this seek-bar progress. */
    public void switchLens(String devId, int lens, int value, int channel, int type) {
        changeLensScale(devId, lens, value, channel, type);
    }

    public void changeLensScale(String devId, int lens, int value, int channel, int type) {
        selectLens(lens);
        userScaled = true;
        progress = Math.max(0, Math.min(totalSteps, value));
        scale = timesOf(progress);
        send(devId, selectedLens, progress, channel, streamType, type);
    }

    public void applyLensSettings(String devId, int lens, int value, int channel, int type) {
        changeLensScale(devId, lens, value, channel, type);
    }

    /** Sets the lens's mode (action) without changing the zoom. */
    public void applyLensMode(String devId, int lens, int action, int channel) {
        selectLens(lens);
        send(devId, selectedLens, progress, channel, streamType, action);
    }

    /** Sends the lens position the page shows, so the device's picture matches it. */
    public void syncLensPosition(String devId, int stream, int pos, int channel, int type) {
        currentPos = pos;
        send(devId, pos, progress, channel, stream, type);
    }

    public void switchLensStream(String devId, int lens, int value, int channel, int type) {
        changeLensScale(devId, lens, value, channel, type);
    }

    public void switchScaleStream(String devId, int stream, int value, int channel, int type) {
        sensorType = stream;
        progress = Math.max(0, Math.min(totalSteps, value));
        scale = timesOf(progress);
        send(devId, selectedLens, progress, channel, stream, type);
    }

    public void switchStream(String devId, int lens, int stream, int channel) {
        selectLens(lens);
        send(devId, selectedLens, progress, channel, stream, 0);
    }

    public void changeZoom(String devId, int stream, int value, int channel, int type) {
        switchScaleStream(devId, stream, value, channel, type);
    }

    public void requestScale(String devId, int sensor, int value, int channel, int type) {
        changeLensScale(devId, sensor, value, channel, type);
    }

    /** Back to the whole picture on the main lens. */
    public void resetZoom(int channel, int value, int action, int type) {
        userScaled = false;
        selectLens(0);
        progress = Math.max(0, value);
        scale = timesOf(progress);
        send(devId, 0, progress, channel, streamType, type);
    }

    /** Asks the device for its lens info (the reply comes with its frames). */
    public void requestLensInfo(String devId, int current, int channel) {
        this.devId = devId;
        this.channel = channel;
        selectLens(current);
        send(devId, current, progress, channel, streamType, 0);
    }

    public void switchSensor(String devId, int sensor, int type, int channel) {
        selectLens(sensor);
        send(devId, selectedLens, progress, channel, streamType, type);
    }

    /** The seek bar moved to this progress on this window. */
    public void zoom(BasePlayer<?> window, int value, int channel, int type) {
        changeLensScale(window.getDeviceId(), selectedLens, value, channel, type);
    }

    public void changeScale(BasePlayer<?> window, int value, int channel, int type) {
        if (window != null) {
            zoom(window, value, channel, type);
        }
    }

    /** Zooms the window to these times above 1x and returns the lens that serves them. */
    public int applyScale(BasePlayer<?> window, float timesAbove1, int channel, int type, boolean byUser) {
        userScaled = byUser;
        setScale(timesAbove1 + 1.0f);
        int lens = 0;
        while (lens < lensCount - 1 && timesAbove1 > getMaxZoom(lens)) {
            lens++;
        }
        selectLens(lens);
        if (window != null) {
            send(window.getDeviceId(), selectedLens, progress, channel, streamType, type);
        }
        return selectedLens;
    }

    /** The seek-bar progress for this zoom above 1x; the window is zoomed to it. */
    public int computeZoom(BasePlayer<?> window, float timesAbove1, int channel, int type) {
        applyScale(window, timesAbove1, channel, type, true);
        return progress;
    }
}
