package lens;

/**
 * The lenses of a multi-lens camera in the live view.
 */
public class LensManager {
}
