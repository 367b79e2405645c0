package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;

/**
 * Shows toasts. Calls from any thread are posted to the main thread; the text is shown as given
 * except by {@link #showTranslated(String)}, which looks the key up first.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    private static void post(final Context context, final CharSequence text, final int duration) {
        if (text == null) {
            return;
        }
        final Context ctx = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        if (ctx == null) {
            return;
        }
        Runnable r = () -> Toast.makeText(ctx, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void show(String text) {
        post(null, text, Toast.LENGTH_SHORT);
    }

    /** {@code longTime} shows the toast for the long duration. */
    public static void show(Context context, String text, boolean longTime) {
        post(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        post(context, text, duration);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(Context context, String text, boolean longTime) {
        show(context, text, longTime);
    }

    public static void showShort(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showTranslated(String key) {
        show(FunSDK.TS(key));
    }

    public static void showSuccess(Context context, String text, boolean longTime) {
        show(context, text, longTime);
    }

    public static void showError(Context context, String text, boolean longTime) {
        show(context, text, longTime);
    }

    /** A failed request: the failure text with the server's or SDK's code. */
    public static void showError(int code) {
        show(FunSDK.TS("operator_failed") + "(" + code + ")");
    }

    public static void showErrorCode(int code) {
        showError(code);
    }

    /** Shows the given view as a centred toast for {@code seconds} (1 or more: long, else short). */
    @SuppressWarnings("deprecation")
    public static void showCustomToast(Context context, View view, int seconds) {
        if (context == null || view == null) {
            return;
        }
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(seconds > 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
