package wc;

/**
 * What a player window plays: device, channel, stream and SDK handles, and the play state the
 * player keeps on it. Fish-eye frames of the stream are reported with it as their source.
 */
public class FishEyeFrameSource {

    public String deviceId;
    public int channel;
    /** 0 main stream, 1 sub stream. */
    public int streamType;
    public int channelType;
    public int playHandle;
    public int userHandle;
    public int sensorIndex;
    /** 1 paused, 0 playing. */
    public int pauseState;
    public boolean soundOn;
    public boolean recording;
    public String recordPath;
    public boolean vrFollow;
    /** The software fish-eye lens sees all around (360°) or half (180°). */
    public boolean fish360;
    public boolean fish180;
    /** The frame's width over its height; the stand-in's streams are 16:9. */
    public float zoomRatio = 16f / 9f;
    public float detectScale;
    private int playState;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
