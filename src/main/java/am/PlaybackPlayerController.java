package am;

import android.content.Context;
import android.view.ViewGroup;

import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import wc.FishEyeFrameSource;

/**
 * The record player of a cloud recording: it plays a time range (seconds of the day) of the day
 * whose cloud files it holds, and in split playback keeps the other windows' players on the same
 * time.
 */
public class PlaybackPlayerController extends ChannelController {

    private final CloudMediaFilesBean mediaFiles;
    private final String owner;
    private final boolean autoPlay;
    private int startTime;
    private int endTime;
    private ChannelController primarySubPlayer;
    private ChannelController secondarySubPlayer;

    /**
     * owner: the account or device the cloud files belong to; autoPlay: start playing as soon as a
     * range is set.
     */
    public PlaybackPlayerController(Context context, int mode, ViewGroup parent, CloudMediaFilesBean mediaFiles,
                                    String owner, boolean autoPlay) {
        super(context, mode, parent);
        this.mediaFiles = mediaFiles;
        this.owner = owner;
        this.autoPlay = autoPlay;
        setCloudMode(true);
        {
            FishEyeFrameSource source = new FishEyeFrameSource();
            source.deviceId = deviceOf(owner);
            setPlayInfo(source);
        }
    }

    public PlaybackPlayerController(Context context, int mode, ViewGroup parent, CloudMediaFilesBean mediaFiles,
                                    SDBDeviceInfo device, boolean autoPlay) {
        this(context, mode, parent, mediaFiles, device == null ? null : device.getSN(), autoPlay);
    }

    /** decodeMode: the app's decode setting, for the window's stream. */
    public PlaybackPlayerController(Context context, int mode, ViewGroup parent, CloudMediaFilesBean mediaFiles,
                                    int decodeMode, boolean autoPlay) {
        this(context, mode, parent, mediaFiles, (String) null, autoPlay);
    }


    /** Sets the range to play (seconds of the day); the sub-players follow it. */
    public void setPlayTime(int start, int end) {
        this.startTime = Math.max(0, start);
        this.endTime = Math.max(this.startTime, end);
        if (primarySubPlayer instanceof PlaybackPlayerController) {
            ((PlaybackPlayerController) primarySubPlayer).setPlayTime(start, end);
        }
        if (secondarySubPlayer instanceof PlaybackPlayerController) {
            ((PlaybackPlayerController) secondarySubPlayer).setPlayTime(start, end);
        }
        if (autoPlay) {
            playRange(start, end);
        }
    }

    /** Plays this range from its start, the sub-players with it: the current streams stop first. */
    public void playRange(int start, int end) {
        this.startTime = Math.max(0, start);
        this.endTime = Math.max(this.startTime, end);
        stopPlay();
        if (primarySubPlayer != null) {
            primarySubPlayer.stopPlay();
            primarySubPlayer.startPlayback(this.startTime, this.endTime, null);
        }
        if (secondarySubPlayer != null) {
            secondarySubPlayer.stopPlay();
            secondarySubPlayer.startPlayback(this.startTime, this.endTime, null);
        }
        startPlayback(this.startTime, this.endTime, null);
    }

    /**
     * Where another window seeks to show the same moment: its position (seconds of the day) as an
     * offset into this player's range, kept inside the range.
     */
    public int getSeekValue(int position) {
        int offset = position - startTime;
        if (offset < 0) {
            return 0;
        }
        return Math.min(offset, endTime - startTime);
    }

    /** The players of the other split windows, which play the same range. */
    public void setSubPlayers(ChannelController primary, ChannelController secondary) {
        this.primarySubPlayer = primary;
        this.secondarySubPlayer = secondary;
    }
}
