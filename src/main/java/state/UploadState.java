package state;

/**
 * The state of a local upload record ({@link com.sydevia.data.LocalUploadRecord#getState()}),
 * stored as its int value.
 */
public enum UploadState {
    /** Queued, not yet started. */
    STATE_WAIT(0),
    /** Uploading. */
    STATE_UPLOAD(1),
    /** Paused or stopped by the user. */
    STATE_STOP(2),
    /** The upload failed. */
    STATE_ERROR(3),
    /** Uploaded. */
    STATE_SUCCESS(4);

    private final int value;

    UploadState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The state stored as {@code value}, or null for an unknown value. */
    public static UploadState of(int value) {
        for (UploadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return null;
    }
}
