package lens;

/**
 * Presents a multi-lens camera's lenses in the live view.
 */
public class LensPresenter {
}
