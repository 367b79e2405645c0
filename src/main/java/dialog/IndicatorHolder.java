package dialog;

/**
 * Holds the view that a loading dialog shows as its busy indicator, and starts and stops it.
 */
public interface IndicatorHolder<T> {
    void bind(T view);

    void start();

    void stop();

    T getView();
}
