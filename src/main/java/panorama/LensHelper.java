package panorama;

/**
 * The lens views of a panoramic camera in the live view.
 */
public class LensHelper {
}
