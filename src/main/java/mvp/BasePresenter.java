package mvp;

/**
 * A page presenter of the MVP screens: it holds requests and listeners until the page lets it go.
 */
public interface BasePresenter {

    /** Lets go of requests and listeners; called when the page closes. */
    void release();
}
