package om;

/**
 * Told when a local file has played to its end.
 */
public interface OnPlayCompletedListener {
    void onPlayCompleted();
}
