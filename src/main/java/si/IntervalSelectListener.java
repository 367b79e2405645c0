package si;

/**
 * Told the wake-up interval (in minutes) the user picked.
 */
public interface IntervalSelectListener {

    void onIntervalSelected(int interval);
}
