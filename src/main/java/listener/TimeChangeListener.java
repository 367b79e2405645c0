package listener;

/** The time line of a playback screen moved: which part moved it, and the time in seconds of the day. */
public interface TimeChangeListener {
    void onTimeChanged(Class<?> source, int seconds);
}
