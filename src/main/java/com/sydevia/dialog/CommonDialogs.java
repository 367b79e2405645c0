/*
 * Gives the app's pages several names for the same dialogs of CommonDialog. Each static method
 * forwards its arguments, sometimes with one value fixed, to a single CommonDialog method.
 * Single-button forms go to showOkDialog. Two-button forms go to the confirm, spannable or titled
 * methods, and the view, input and login forms go to their own builders. Only showEditTextDialog
 * adds a step of its own, setting the input's maximum length.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lib.sdk.struct.SDBDeviceInfo;

import app.dorlario.DeviceLoginCallback;

/**
 * The app's common dialogs under the names the pages call them by: everything of
 * {@link CommonDialog} plus the shorter forms below, each showing one of its dialogs.
 */
public class CommonDialogs extends CommonDialog {

    /** A message with one button; {@code cancelable} lets back close it. */
    public static void showAlert(Context context, String message, View.OnClickListener okListener, boolean cancelable) {
        // Same dialog as showSingleButtonDialog and the four-argument showConfirm.
        showOkDialog(context, message, okListener, cancelable);
    }

    public static void showAlertDialog(Context context, String message, View.OnClickListener okListener) {
        // Cancelable is fixed to true here, as in showMessage, showMessageDialog and the listener
        // forms of showTip and showTipDialog.
        showOkDialog(context, message, okListener, true);
    }

    public static void showMessage(Context context, String message, View.OnClickListener okListener) {
        showOkDialog(context, message, okListener, true);
    }

    public static void showMessageDialog(Context context, String message, View.OnClickListener okListener) {
        showOkDialog(context, message, okListener, true);
    }

    /**
     * The caller chooses whether back closes it.
     */
    public static void showSingleButtonDialog(Context context, String message, View.OnClickListener okListener, boolean cancelable) {
        showOkDialog(context, message, okListener, cancelable);
    }

    public static void showTip(Context context, String message, View.OnClickListener okListener) {
        showOkDialog(context, message, okListener, true);
    }

    public static void showTipDialog(Context context, String message, View.OnClickListener okListener) {
        showOkDialog(context, message, okListener, true);
    }

    /** A message that may close the page when dismissed ({@link #showFeedbackDialog}). */
    public static void showTip(Activity activity, String message, boolean finishOnDismiss) {
        // This overload is chosen by an Activity and a boolean; a Context with a listener picks
        // the one-button form instead.
        showFeedbackDialog(activity, message, finishOnDismiss);
    }

    /**
     * Same as showTip with a finish flag.
     */
    public static void showTipDialog(Activity activity, String message, boolean finishOnDismiss) {
        showFeedbackDialog(activity, message, finishOnDismiss);
    }

    /**
     * Shows one button only, the same dialog as showAlert.
     */
    public static void showConfirm(Context context, String message, View.OnClickListener okListener, boolean cancelable) {
        showOkDialog(context, message, okListener, cancelable);
    }

    /**
     * Confirm listener first, cancel listener second.
     */
    public static void showConfirm(Context context, String message, View.OnClickListener confirmListener,
                                   View.OnClickListener cancelListener) {
        showConfirmDismissDialog(context, message, confirmListener, cancelListener);
    }

    /**
     * This overload and the next differ by their last argument: a listener picks this one, a
     * boolean the next; a literal null can only be a listener.
     */
    public static void showConfirmDialog(Context context, String message, View.OnClickListener confirmListener,
                                         View.OnClickListener cancelListener) {
        showConfirmDismissDialog(context, message, confirmListener, cancelListener);
    }

    public static void showConfirmDialog(Context context, String message, View.OnClickListener confirmListener,
                                         boolean cancelable) {
        // No cancel listener is passed; the flag alone decides whether back closes it.
        showConfirmCancelDialogCancelable(context, message, confirmListener, null, cancelable);
    }

    /**
     * Negative text and listener come before the positive ones.
     */
    public static void showConfirmDialog(Context context, SpannableString message, String negativeText, String positiveText,
                                         View.OnClickListener negativeListener, View.OnClickListener positiveListener,
                                         boolean cancelable) {
        showSpannableDialog(context, message, negativeText, positiveText, negativeListener, positiveListener, cancelable);
    }

    /**
     * Same dialog as the spannable showConfirmDialog.
     */
    public static void showTipDialog(Context context, SpannableString message, String negativeText, String positiveText,
                                     View.OnClickListener negativeListener, View.OnClickListener positiveListener,
                                     boolean cancelable) {
        showSpannableDialog(context, message, negativeText, positiveText, negativeListener, positiveListener, cancelable);
    }

    /**
     * Negative text and listener come before the positive ones, as in the spannable forms.
     */
    public static void showConfirmDialog(Context context, String title, String message, String negativeText,
                                         String positiveText, View.OnClickListener negativeListener,
                                         View.OnClickListener positiveListener, boolean cancelable) {
        showTitledDialogCancelable(context, title, message, negativeText, positiveText, negativeListener,
                positiveListener, cancelable);
    }

    public static void showTitleAlert(Context context, String title, String message, View.OnClickListener okListener,
                                      boolean cancelable) {
        // A title with one button; showTitleConfirm shows the same dialog.
        showTitledConfirmDialog(context, title, message, okListener, cancelable);
    }

    public static void showTitleConfirm(Context context, String title, String message, View.OnClickListener okListener,
                                        boolean cancelable) {
        showTitledConfirmDialog(context, title, message, okListener, cancelable);
    }

    public static void showTwoButtonDialog(Context context, String message, View.OnClickListener confirmListener,
                                           View.OnClickListener cancelListener, boolean cancelable) {
        // Confirm listener first, cancel second, plus a cancelable flag.
        showConfirmCancelDialogCancelable(context, message, confirmListener, cancelListener, cancelable);
    }

    /**
     * Unlike the titled showConfirmDialog, positive text and listener come before the negative
     * ones; mixing up the two call orders swaps the buttons.
     */
    public static void showTwoButtonDialog(Context context, String title, String message, String positiveText,
                                           String negativeText, View.OnClickListener positiveListener,
                                           View.OnClickListener negativeListener) {
        showTitledDialog(context, title, message, positiveText, negativeText, positiveListener, negativeListener);
    }

    public static android.app.Dialog showViewDialog(Context context, View view, boolean canceledOnTouchOutside,
                                                    int width, int height,
                                                    DialogInterface.OnDismissListener dismissListener) {
        // Returns the shown dialog so the caller can dismiss it; width and height are passed on
        // unchanged.
        return showCustomDialog(context, view, canceledOnTouchOutside, width, height, dismissListener);
    }

    /** An input dialog whose text may be at most {@code maxLength} long. */
    public static EditTextDialog showEditTextDialog(FragmentActivity activity, String title, String content,
                                                    String inputText, String hint, int maxLength,
                                                    EditTextDialog.OnConfirmListener listener, TextWatcher watcher) {
        // The input type is fixed to plain text.
        EditTextDialog dialog = createEditTextDialog(activity, title, content, inputText, hint,
                android.text.InputType.TYPE_CLASS_TEXT, listener, watcher);
        // The builder may return null, which is handed back without a length limit.
        if (dialog != null) {
            dialog.setMaxLength(maxLength);
        }
        return dialog;
    }

    /** The device login dialog under its other name. */
    public static void showLoginDialog(Activity activity, SDBDeviceInfo deviceInfo, int channel, String tip,
                                       int errorType, boolean canCancel, DeviceLoginCallback callback,
                                       boolean keepDialog) {
        // All arguments are passed on in the same order, keepDialog included.
        showDeviceLoginDialog(activity, deviceInfo, channel, tip, errorType, canCancel, callback, keepDialog);
    }
}
