package qf;

/**
 * Answers of {@link rf.PushHelper}. onPushStatusChanged: the push state was read;
 * onPushError: it could not be read or saved (-1: not signed in with an account);
 * onPushSkipped: the save is done and the guide may end.
 */
public interface PushCallback {
    void onPushStatusChanged(boolean enable, int error);

    void onPushError(boolean enable, int error);

    void onPushSkipped(boolean enable, int error);
}
