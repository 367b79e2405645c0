package session;

import app.common.Logger;

/**
 * Notes the account a sign-in was tried with, for the session's log.
 */
public final class SessionRecorder {
    private static volatile String account;

    private SessionRecorder() {
    }

    public static void record(String account) {
        SessionRecorder.account = account;
        Logger.d("session", "sign-in: " + account);
    }
}
