package app.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import util.PreferenceHelper;

/**
 * Links devices with voice assistants (Alexa, Google Home). No device is linked to an assistant
 * here (the assistants' skill service is not reachable), so telling them about a device change
 * has nothing to do and ends at once.
 */
public final class AlexaHelper {

    /** The Alexa app's package. */
    public static final String ALEXA_PACKAGE = "com.amazon.dee.app";

    /** Told the outcome of a device sync. */
    public interface Callback {
        default void onSuccess() {
        }

        default void onFailed() {
        }
    }

    /** Told the steps of a device notification. */
    public interface AlexaListener {
        default void onStart() {
        }

        default void onFinish() {
        }

        default void onCancel() {
        }
    }

    public interface AlexaCallback extends Callback {
    }

    /** A dialog the linking flow shows. */
    public interface CommonDialog {
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AlexaHelper() {
    }

    /** Whether the Alexa app is on the phone. */
    public static boolean isAlexaSupported(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALEXA_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Notes that the user started linking with Google Home. */
    public static void prepareGoogleHome(Context context) {
        PreferenceHelper.getInstance(context).putBoolean("google_home_link_started", true);
    }

    /**
     * Tells the assistants that the device changed (e.g. "update" after a password change); with
     * no linked assistant this succeeds at once. The answer comes on the main thread.
     */
    public static void sync(String devId, String action, Context context, String status, Callback callback) {
        if (callback != null) {
            MAIN.post(callback::onSuccess);
        }
    }

    /** As {@link #sync}, reporting start and finish. */
    public static void notifyDevice(String devId, String action, Context context, String userId, AlexaListener listener) {
        if (listener != null) {
            MAIN.post(() -> {
                listener.onStart();
                listener.onFinish();
            });
        }
    }
}
