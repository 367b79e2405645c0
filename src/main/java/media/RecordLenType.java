package media;

/** How long a recording a download fetches: a short alarm clip. */
public enum RecordLenType {
    RECORD_LEN_SHORT
}
