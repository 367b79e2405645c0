package surface;

/**
 * A window that shows one lens of a video.
 */
public interface SurfaceWindow {
    /** 1 for a lens whose frames carry the sensor in use. */
    int getLensType();
}
