package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import listener.DeviceSelectListener;
import listener.OnFrameListener;
import listener.OnRecordListener;
import om.PlayerListener;
import ui.video.BasePlayer;
import wc.FishEyeFrameSource;

/**
 * Plays one video file of the app's (a local recording, or a cloud file's URL, HLS for m3u8) in a
 * player window, with Android's MediaPlayer drawing on the window's surface. Times are in seconds:
 * duration, position and seek; once a second while playing the player listener gets the date
 * and time of the point reached (start of playing + position). State changes go to the frame
 * listener as the window's states: 0 playing, 1 paused, 4 stopped or played to the end. Once the
 * picture's size is known the message listener is told, so the page can size the window.
 */
public class VideoPlayer extends BasePlayer<FishEyeFrameSource> {

    public static final int PLAYER_ID = 9;

    /** Told each fish-eye frame description of what plays. */
    public interface FishEyeFrameListener {
        void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame frame);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private PlayerListener playerListener;
    private String path;
    /** Seconds (since 1970) of the moment position 0 stands for. */
    private long startTime;
    private int videoWidth;
    private int videoHeight;
    private int lensType;
    private int scaleMode;

    private final Runnable timeTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            reportTime();
            if (isPlaying()) {
                main.postDelayed(this, 1000);
            }
        }
    };

    public VideoPlayer(Context context, int mode) {
        super(context, mode);
        bind(new FishEyeFrameSource());
    }

    @Override
    public int getPlayerId() {
        return PLAYER_ID;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
    }

    /** The window's states (0 playing, 1 paused, 4 stopped) go to this listener. */
    public void setFrameListener(OnFrameListener listener) {
        setStatusListener(listener);
    }

    /** Told (onSelect) when the picture's size is known. */
    public void setMessageListener(DeviceSelectListener listener) {
        setRecordListener(listener);
    }

    public void setFishEyeFrameListener(FishEyeFrameListener listener) {
        setFrameListener(listener == null ? null : new OnRecordListener() {
            @Override
            public void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame frame) {
                listener.onFishEyeFrame(source, frame);
            }
        });
    }

    /**
     * Opens the file or URL (may block: call it off the main thread). A local file's folder names its
     * device. When the source cannot be opened, the window goes to state 4 and start does nothing.
     */
    public void prepare(String path, boolean cloud, boolean m3u8) {
        this.path = path;
        if (!cloud && path != null) {
            File parent = new File(path).getParentFile();
            playInfo.deviceId = parent == null ? null : parent.getName();
        }
        if (mediaPlayer != null) {
            prepared = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MediaPlayer player = new MediaPlayer();
        player.setOnVideoSizeChangedListener((mp, width, height) -> main.post(() -> onVideoSize(width, height)));
        player.setOnCompletionListener(mp -> main.post(this::onCompleted));
        player.setOnErrorListener((mp, what, extra) -> {
            lastError = what;
            main.post(this::onCompleted);
            return true;
        });
        try {
            player.setDataSource(path);
            SurfaceView surface = videoWnd == null ? null : videoWnd.getSurfaceView(0);
            if (surface != null) {
                player.setDisplay(surface.getHolder());
            }
            player.prepare();
            mediaPlayer = player;
            prepared = true;
            startTime = System.currentTimeMillis() / 1000;
            if (player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
                int w = player.getVideoWidth(), h = player.getVideoHeight();
                main.post(() -> onVideoSize(w, h));
            }
        } catch (Exception e) {
            e.printStackTrace();
            lastError = -1;
            player.release();
            prepared = false;
            main.post(() -> setState(0x4));
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Plays from where it is (the window goes to state 0). */
    public void start() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        playInfo.pauseState = 0;
        setState(0x0);
        main.removeCallbacks(timeTask);
        main.post(timeTask);
    }

    /** Goes on after a pause. */
    public void resume() {
        start();
    }

    @Override
    public void pause() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        if (isPlaying()) {
            mediaPlayer.pause();
        }
        playInfo.pauseState = 1;
        main.removeCallbacks(timeTask);
        setState(0x1);
    }

    @Override
    public void stopPlay() {
        main.removeCallbacks(timeTask);
        if (mediaPlayer != null && prepared) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // A stopped MediaPlayer must be prepared again before it plays.
            prepared = false;
        }
        setState(0x4);
    }

    /** Frees the MediaPlayer; the player cannot play again. */
    public void destroy() {
        main.removeCallbacks(timeTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /** Jumps to second seconds. */
    public void seekTo(int seconds) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(Math.max(seconds, 0) * 1000);
            reportTime();
        }
    }

    /** Length in seconds (0 while unknown). */
    public int getDuration() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        return Math.max(mediaPlayer.getDuration(), 0) / 1000;
    }

    /** Position in seconds. */
    public int getPlayPosition() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        return Math.max(mediaPlayer.getCurrentPosition(), 0) / 1000;
    }

    /** Seconds (since 1970) that position 0 stands for in the time updates. */
    public long getStartTime() {
        return startTime;
    }

    public String getPath() {
        return path;
    }

    /** Width to height of the picture, 0 while unknown. */
    public float getVideoRatio() {
        return videoWidth > 0 && videoHeight > 0 ? videoWidth * 1f / videoHeight : 0f;
    }

    /** Sizes the window (width × height px) for a picture of this width-to-height ratio. */
    public void resizeVideo(float ratio, int mode, int width, int height) {
        setWindowSize(width, height);
    }

    public int getLensType() {
        return lensType;
    }

    /** How a fish-eye picture is drawn (the window's shape). */
    public void setLensType(int lensType) {
        this.lensType = lensType;
        if (videoWnd != null) {
            videoWnd.setShape(0, lensType);
        }
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
        if (videoWnd != null) {
            videoWnd.setScaleLevel(scaleMode);
        }
    }

    private void onVideoSize(int width, int height) {
        if (width <= 0 || height <= 0 || (width == videoWidth && height == videoHeight)) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        if (recordListener != null) {
            recordListener.onSelect(new MsgContent());
        }
    }

    private void onCompleted() {
        main.removeCallbacks(timeTask);
        reportTime();
        setState(0x4);
    }

    /** Tells the player listener the date {yyyy, MM, dd} and time {HH, mm, ss} reached. */
    private void reportTime() {
        if (playerListener == null) {
            return;
        }
        Date at = new Date((startTime + getPlayPosition()) * 1000L);
        String[] date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at).split("-");
        String[] time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(at).split(":");
        playerListener.onTimeUpdate(date, time);
    }
}
