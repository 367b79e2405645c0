package am;

/**
 * Kinds of recording a playback player plays.
 */
public final class RecordTypes {

    /** A normal recording, or a short clip around one alarm. */
    public enum RecordLength {
        RECORD_LEN_NORMAL,
        RECORD_LEN_SHORT
    }

    private RecordTypes() {
    }
}
