package app.devset.light;

/**
 * Failure notifications; a timeout is reported separately from onError.
 */
public interface ErrorCallback {

    void onTimeout();

    void onError();
}
