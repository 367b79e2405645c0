package render;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import frame.RenderInfo;

/**
 * A video renderer, as the pages that watch its frames see it.
 */
public class BaseRender {

    /** Told each rendered frame with the lens data that came with it. */
    public interface FrameCallback {
        void onFrame(RenderInfo renderInfo, SDK_FishEyeFrame sensorData);
    }
}
