package loading;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

import dialog.LoadingDialog;

/**
 * One waiting dialog per page: every call with the same page gets the same dialog, so a
 * {@code show()} in one place is ended by a {@code dismiss()} in another.
 */
public class LoadingDialogHelper extends LoadingDialog {

    private static final Map<Context, LoadingDialogHelper> DIALOGS = new WeakHashMap<>();

    private LoadingDialogHelper(Context context) {
        super(context);
    }

    public static synchronized LoadingDialogHelper getInstance(Context context) {
        DIALOGS.keySet().removeIf(page -> page instanceof Activity && ((Activity) page).isDestroyed());
        LoadingDialogHelper helper = DIALOGS.get(context);
        if (helper == null) {
            helper = new LoadingDialogHelper(context);
            DIALOGS.put(context, helper);
        }
        return helper;
    }

    public static LoadingDialogHelper get(Context context) {
        return getInstance(context);
    }

    public static LoadingDialogHelper with(Context context) {
        return getInstance(context);
    }

    public static LoadingDialogHelper create(Context context) {
        return getInstance(context);
    }

    public static LoadingDialogHelper newInstance(Context context) {
        return getInstance(context);
    }

    /** Whether the page's waiting dialog is up. */
    public static synchronized boolean isShowing(Context context) {
        LoadingDialogHelper helper = DIALOGS.get(context);
        return helper != null && helper.isShowing();
    }
}
