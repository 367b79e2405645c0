package qf;

/**
 * Answers of {@link rf.RecordHelper}: the device's record mode and storage state were read, or the
 * chosen mode was saved. errorCode is the SDK's result (0 or above on success).
 */
public interface RecordCallback {
    void onRecordStateLoaded(boolean isOK, int errorCode);

    void onRecordSaveResult(boolean isOK, int errorCode);
}
