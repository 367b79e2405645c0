package app.devset.light;

/**
 * Failure notifications; a timeout is reported separately from onError2.
 */
public interface ErrorCallback {

    void onTimeout();

    void onError2();
}
