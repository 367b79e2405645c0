package frame;

/**
 * What a rendered video frame is: its type (1 for a frame that carries lens data).
 */
public class RenderInfo {

    private final int frameType;

    public RenderInfo(int frameType) {
        this.frameType = frameType;
    }

    public int getFrameType() {
        return frameType;
    }
}
