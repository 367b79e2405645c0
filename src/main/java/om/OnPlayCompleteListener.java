package om;

/**
 * Told when a record has played to its end.
 */
public interface OnPlayCompleteListener {
    void onPlayComplete();
}
