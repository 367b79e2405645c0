/*
 * Keeps a single progress dialog in static fields, so any code on the page can update or close it
 * without holding a reference. showProgress closes the previous dialog before it builds a new one.
 * setMax, setProgress and setMessage do nothing once the dialog is gone, and dismiss clears the
 * fields.
 */
package widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one progress dialog a page shows while it works through a batch (downloads): a title, a
 * text, a bar and a cancel button. Only one is shown at a time.
 */
public final class CommonDialog {

    private static AlertDialog dialog;
    private static TextView messageView;
    private static ProgressBar progressBar;

    private CommonDialog() {
    }

    public static void showProgress(Activity activity, String title, String message, String progressText,
                                    String cancelText, View.OnClickListener cancel,
                                    DialogInterface.OnDismissListener dismiss) {
        dismiss();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(activity);
        text.setText(message);
        box.addView(text);
        messageView = new TextView(activity);
        messageView.setText(progressText);
        box.addView(messageView);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        box.addView(progressBar);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(box)
                .setCancelable(false)
                .setNegativeButton(cancelText, null)
                .create();
        // The identity check matters when showProgress replaces a dialog: the old dialog's dismiss
        // callback must not clear the fields of the new one.
        dialog.setOnDismissListener(d -> {
            if (dismiss != null) {
                dismiss.onDismiss(d);
            }
            if (dialog == d) {
                dialog = null;
                messageView = null;
                progressBar = null;
            }
        });
        // The button's listener is set after show(), because AlertDialog creates its buttons only
        // then; replacing the listener also stops the button from closing the dialog by itself.
        dialog.show();
        // The cancel button hands its click to the page; the page closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            if (cancel != null) {
                cancel.onClick(v);
            } else {
                // Without a cancel handler, the button closes the dialog itself.
                dismiss();
            }
        });
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public static void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public static void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            AlertDialog d = dialog;
            // The field is cleared before dismissing, so the dismiss callback sees a different
            // dialog and leaves the fields alone; they are cleared below instead.
            dialog = null;
            d.dismiss();
        }
        messageView = null;
        progressBar = null;
    }
}
