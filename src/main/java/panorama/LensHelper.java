package panorama;

public class LensHelper {
}
