package qd;

import app.common.Logger;

/**
 * Notes each request to log in to a device again with a new password.
 */
public class PasswordRetryHelper {

    private static final String TAG = "PasswordRetry";

    public static void onRetry(String devId) {
        Logger.d(TAG, "password retry for " + (devId == null || devId.isEmpty() ? "(no device)" : devId));
    }
}
