package render;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import surface.SurfaceWindow;

/**
 * Draws a lens view's frames, as the pages that watch them see it.
 */
public class RenderController {

    /** Told each frame a lens window shows, with the lens data that came with it. */
    public interface OnFrameInfoListener {
        void onFrameInfo(SurfaceWindow surfaceWindow, SDK_FishEyeFrame frame);
    }
}
