package app.common;

import android.content.Context;

import java.io.File;

/**
 * The log of Bluetooth device set-up, kept per signed-in session in the app's files
 * ("ble-log"); {@link #init} starts it after a sign-in.
 */
public final class BleLog {
    private static File logDir;

    private BleLog() {
    }

    public static synchronized void init(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "ble-log");
        if (dir.isDirectory() || dir.mkdirs()) {
            logDir = dir;
        }
    }
}
