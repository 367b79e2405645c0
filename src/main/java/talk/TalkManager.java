package talk;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.encode.EncodeCameraBean;

import java.io.File;

/**
 * The phone side of a doorbell's video call (VideoCallActivity): the phone's own camera, shown in a
 * SurfaceView, and its microphone, sent to the device as the EncodeCameraBean says (mediatype 0 video and
 * audio, 1 audio only). What the call reports goes to a {@link Listener}; the SDK's answers to this
 * manager's handle are passed on to the listener's OnFunSDKResult.
 * <p>
 * {@link #startPreview} opens the local camera and the talk with the device's channel 0 (the SDK's
 * MediaStartTalk); its answer (MSG_TALK_START) is the preview's result. While no talk is open, prompts
 * change nothing and report failure.
 */
public class TalkManager implements IFunSDKResult {

    /** Size sent when the device gave no DecoderPram (see setVideoSize). */
    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    /** The prompt whose path pauses the video sent, and the one that resumes it. */
    private static final String PROMPT_PAUSE = "video_pause";
    private static final String PROMPT_CONTINUE = "video_continue";

    public interface Listener extends IFunSDKResult {
        /** The talk's media connection dropped. */
        void onMediaLost();

        /** The other side hung up (true) or took the call back (false). */
        void onCallStateChanged(boolean isHangup);

        /** Whether the talk opened, with the size of the video sent, its attribute and the SDK's error. */
        void onPreviewResult(boolean success, int width, int height, int attribute, int errorId);

        /** Whether sending video was paused (playPrompt with the video_pause prompt). */
        void onPauseResult(boolean isPause);

        /** Whether sending video was resumed (playPrompt with the video_continue prompt). */
        void onResumeResult(boolean isResume);
    }

    private final Context context;
    private final Listener listener;
    private final String devId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private int userId;

    private SurfaceView surface;
    private EncodeCameraBean encodeBean;
    private int lensType;
    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;
    /** Whether video is sent (false: audio only). */
    private boolean videoOpen = true;
    private boolean micOpen;
    /** Whether a talk with the device is open. */
    private boolean talkOpened;
    private int talkHandle;
    private int attribute;

    private Camera camera;

    public TalkManager(Context context, Listener listener, String devId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.devId = devId;
        this.userId = FunSDK.GetId(0, this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == FunSDK.MSG_TALK_START && talkHandle != 0) {
            talkOpened = msg.arg1 >= 0;
            if (listener != null) {
                listener.onPreviewResult(talkOpened, width, height, attribute, msg.arg1);
            }
            return 0;
        }
        return listener != null ? listener.OnFunSDKResult(msg, ex) : 0;
    }

    public String getDevId() {
        return devId;
    }

    /**
     * Shows the phone's camera (lens 0 front, 1 back) in view when the bean sends video and video is
     * open, then opens the talk with the device; the outcome goes to onPreviewResult.
     */
    public void startPreview(SurfaceView view, EncodeCameraBean bean, int lensType, boolean talk) {
        this.surface = view;
        this.encodeBean = bean;
        this.lensType = lensType;
        if (bean != null && bean.mediatype == 0 && videoOpen) {
            openVideo();
        }
        attribute = bean != null ? bean.mediatype : 0;
        stopTalk();
        talkHandle = FunSDK.MediaStartTalk(userId, devId, 0, 0);
    }

    /** Whether video is sent with the audio; takes effect at the next open of the camera. */
    public void setVideoOpen(boolean open) {
        videoOpen = open;
    }

    /** The size the video is encoded at (the device's DecoderPram). */
    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.width = width;
            this.height = height;
        }
    }

    /** Starts showing (and sending) the phone's camera through the preview's surface. */
    public void openVideo() {
        if (camera != null || surface == null) {
            return;
        }
        int id = findCamera(lensType == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters != null) {
                parameters.setPreviewSize(width, height);
                camera.setParameters(parameters);
            }
            SurfaceHolder holder = surface.getHolder();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            closeVideo();
        }
    }

    /** Stops the phone's camera. */
    public void closeVideo() {
        if (camera == null) {
            return;
        }
        try {
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
        camera.release();
        camera = null;
    }

    /** Switches to the front (0) or back (1) lens, reopening the camera when it is on. */
    public void setCameraLens(int lensType) {
        if (this.lensType == lensType) {
            return;
        }
        this.lensType = lensType;
        if (camera != null) {
            closeVideo();
            openVideo();
        }
    }

    /** Sends the microphone's sound into the talk. */
    public void openMic() {
        micOpen = true;
    }

    /** Stops sending the microphone's sound. */
    public void closeMic() {
        micOpen = false;
    }

    public boolean isMicOpen() {
        return micOpen;
    }

    /** Where the named prompt sound (video_pause, video_continue) is kept in the app's files. */
    public String getPromptPath(String name) {
        return new File(new File(context.getFilesDir(), "talk_prompt"), name + ".pcm").getPath();
    }

    /**
     * Plays a prompt to the other side, then pauses (video_pause prompt) or resumes (video_continue
     * prompt) the video sent; the outcome goes to onPauseResult or onResumeResult. Without an open
     * talk nothing changes and the outcome is a failure.
     */
    public void playPrompt(String path, int type) {
        final boolean pause = path != null && path.equals(getPromptPath(PROMPT_PAUSE));
        final boolean resume = path != null && path.equals(getPromptPath(PROMPT_CONTINUE));
        if (!pause && !resume) {
            return;
        }
        final boolean ok = talkOpened;
        if (ok) {
            if (pause) {
                closeVideo();
            } else {
                openVideo();
            }
        }
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (pause) {
                listener.onPauseResult(ok);
            } else {
                listener.onResumeResult(ok);
            }
        });
    }

    /** Ends the talk: the camera is closed and the SDK handle given back. */
    public void release() {
        stopTalk();
        closeVideo();
        main.removeCallbacksAndMessages(null);
        if (userId != 0) {
            FunSDK.UnRegUser(userId);
            userId = 0;
        }
    }

    private void stopTalk() {
        talkOpened = false;
        if (talkHandle != 0) {
            FunSDK.MediaStopTalk(talkHandle);
            talkHandle = 0;
        }
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }
}
