package errors;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lib.FunSDK;
import com.sydevia.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import app.common.Logger;
import app.common.ToastUtils;
import progress.ProgressDialogHelper;

/**
 * Handles the failures the camera SDK reports (a message id, a negative result code and the
 * config or device it concerns): each is logged and kept (the latest {@link #MAX_KEPT}, nothing is
 * sent anywhere) and, when asked, shown to the user as a toast or a dialog.
 */
public class ErrorReporter {

    public static final int MAX_KEPT = 100;

    private static ErrorReporter instance;

    private final List<String> recent = new ArrayList<>();

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /** The text shown for a failure code. */
    public String getErrorText(int code) {
        return FunSDK.TS("operator_failed") + "(" + code + ")";
    }

    private void record(int msgId, int code, String what) {
        String line = "msg=" + msgId + " code=" + code + " str=" + what;
        Logger.e("ErrorReporter", line);
        synchronized (recent) {
            recent.add(line);
            while (recent.size() > MAX_KEPT) {
                recent.remove(0);
            }
        }
    }

    /** Records the failure and, when {@code show} is set, tells the user in a toast. */
    public void report(int msgId, int code, String what, boolean show) {
        record(msgId, code, what);
        if (show) {
            ToastUtils.show(getErrorText(code));
        }
    }

    /** As {@link #report(int, int, String, boolean)}; the toast is shown on the given page. */
    public void report(int msgId, int code, String what, boolean show, Context context) {
        record(msgId, code, what);
        if (show) {
            ToastUtils.show(context, getErrorText(code), false);
        }
    }

    public void reportError(int msgId, int code, String what, boolean show) {
        report(msgId, code, what, show);
    }

    /** As {@link #showError(int, int, String, boolean)}: always tells the user (the bind page passes false). */
    public void handleError(int msgId, int code, String what, boolean longToast) {
        showError(msgId, code, what, longToast);
    }

    /**
     * Records the failure and tells the user in a toast, always: the login, register and password
     * pages that report their failures here pass false, so the flag is the toast's length.
     */
    public void showError(int msgId, int code, String what, boolean longToast) {
        showError(msgId, code, what, true, longToast);
    }

    public void showErrorMessage(int msgId, int code, String what, boolean show) {
        report(msgId, code, what, show);
    }

    public void showError(int msgId, int code, String what, boolean show, Activity activity) {
        report(msgId, code, what, show, activity);
    }

    /** {@code longToast} keeps the message up for the long duration. */
    public void showError(int msgId, int code, String what, boolean show, boolean longToast) {
        record(msgId, code, what);
        if (show) {
            ToastUtils.show(null, getErrorText(code), longToast);
        }
    }

    /**
     * Records the failure and, when {@code show} is set, shows it in a dialog on the page in front;
     * its button runs {@code okListener} (may be null).
     */
    public void showErrorDialog(int msgId, int code, String what, boolean show, View.OnClickListener okListener) {
        record(msgId, code, what);
        if (show) {
            Context context = ProgressDialogHelper.getContext();
            if (context instanceof Activity) {
                CommonDialog.showOkDialog(context, getErrorText(code), okListener, true);
            } else {
                ToastUtils.show(getErrorText(code));
            }
        }
    }
}
