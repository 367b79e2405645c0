package play;

/**
 * Receives the lens-frame data that comes with a stream (fish-eye and multi-lens parameters):
 * the raw buffer and its frame type.
 */
public interface FrameSourceListener {
    void onFrameData(byte[] buf, int type);
}
