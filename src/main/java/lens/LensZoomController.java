package lens;

/**
 * The zoom of a multi-lens camera's picture, as the page last set it (0 for no zoom).
 */
public class LensZoomController {

    private float zoomScale;

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }
}
