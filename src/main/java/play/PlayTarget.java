package play;

import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.vatics.dewarp.GL2JNIView;
import com.xmgl.vrsoft.VRSoftGLView;

/**
 * What a player's window is to render: a kind of picture and, for a fish-eye picture, the lens
 * frame that corrects it. A hardware-corrected frame needs a dewarp view, other fish-eye frames a
 * VR view, a plain picture any other surface.
 */
public class PlayTarget {
    private final VideoType type;
    private final SDK_FishEyeFrame frame;

    public PlayTarget(VideoType type) {
        this.type = type;
        this.frame = null;
    }

    public PlayTarget(SDK_FishEyeFrame frame) {
        this.frame = frame;
        if (frame == null) {
            this.type = VideoType.GENERAL_VIDEO;
        } else if (frame instanceof SDK_FishEyeFrameHW) {
            this.type = VideoType.HW_FISHEYE;
        } else {
            this.type = VideoType.SW_FISHEYE;
        }
    }

    public VideoType getType() {
        return type;
    }

    public SDK_FishEyeFrame getFrame() {
        return frame;
    }

    /** Whether the surface can render this target as it is (no new surface needed). */
    public boolean matches(SurfaceView surface) {
        if (surface == null) {
            return false;
        }
        switch (type) {
            case HW_FISHEYE:
                return surface instanceof GL2JNIView;
            case SW_FISHEYE:
                return surface instanceof VRSoftGLView;
            default:
                return !(surface instanceof GL2JNIView) && !(surface instanceof VRSoftGLView);
        }
    }
}
