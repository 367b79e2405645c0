/*
 * Keeps a weak reference to the page in front, updated by lifecycle callbacks registered on the
 * application the first time a page is attached. The static show, dismiss and option calls all go
 * through that page's loading dialog. When no page is held, each dialog call does nothing, and
 * toasts use the application instead.
 */
package progress;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import app.common.ToastUtils;
import loading.LoadingDialogHelper;

/**
 * Knows the page in front and shows the waiting dialog on it. {@link #init} (or the first
 * {@link #attach}) starts following the app's pages.
 */
public final class ProgressDialogHelper {

    /**
     * Weak, so holding the front page does not keep a finished page in memory.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static Application application;
    /**
     * Remembered so each later show applies it, even to a dialog made after the setting.
     */
    private static boolean cancelable = true;

    private static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Created and resumed pages both become the front page, so returning to an older page
            // makes it current again.
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed page is the one held. A background page ending
            // leaves the front page in place.
            if (current.get() == activity) {
                current = new WeakReference<>(null);
            }
        }
    };

    private ProgressDialogHelper() {
    }

    /** Starts following the app's pages from the given one. */
    public static synchronized void init(Activity activity) {
        attach(activity);
    }

    /** Makes the page the one in front. */
    public static synchronized void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        current = new WeakReference<>(activity);
        // Callbacks are registered once per process. If getApplication gives null, application
        // stays null and the next attach tries again.
        if (application == null) {
            application = activity.getApplication();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(TRACKER);
            }
        }
    }

    public static Activity currentActivity() {
        return current.get();
    }

    public static Activity getActivity() {
        return current.get();
    }

    public static Activity getCurrentActivity() {
        return current.get();
    }

    public static Activity getTopActivity() {
        return current.get();
    }

    /** The page in front; null when there is none. */
    public static Activity getContext() {
        return current.get();
    }

    /** The class name of the page in front ("" when there is none). */
    public static String getContextName() {
        Activity activity = current.get();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    private static LoadingDialogHelper dialog() {
        Activity activity = current.get();
        // With no front page there is no dialog, and the callers below skip their work.
        return activity == null ? null : LoadingDialogHelper.getInstance(activity);
    }

    public static void show() {
        LoadingDialogHelper d = dialog();
        if (d != null) {
            d.setCancelable(cancelable);
            d.show();
        }
    }

    public static void show(String message) {
        LoadingDialogHelper d = dialog();
        if (d != null) {
            d.setCancelable(cancelable);
            d.show(message);
        }
    }

    public static void showLoadingMessage(String message) {
        show(message);
    }

    public static void showLoading(Activity activity) {
        attach(activity);
        show();
    }

    public static void dismiss() {
        LoadingDialogHelper d = dialog();
        if (d != null) {
            d.dismiss();
        }
    }

    public static void setCancelable(boolean value) {
        cancelable = value;
        LoadingDialogHelper d = dialog();
        if (d != null) {
            d.setCancelable(value);
        }
    }

    public static void setIndicatorVisible(boolean visible) {
        LoadingDialogHelper d = dialog();
        if (d != null) {
            d.setIndicatorVisible(visible);
        }
    }

    public static void showToast(String text) {
        // With no front page the toast is shown on the application context.
        ToastUtils.show(current.get() != null ? current.get() : application, text, false);
    }

    public static void showMessage(String text) {
        showToast(text);
    }
}
