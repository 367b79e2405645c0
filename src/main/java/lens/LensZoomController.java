package lens;

public class LensZoomController {
}
