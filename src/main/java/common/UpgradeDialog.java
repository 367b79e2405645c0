package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * The device upgrade's dialogs: the question before it starts, and one progress dialog that
 * turns into the failure (with retry) or success message.
 */
public class UpgradeDialog {

    /** Asks title/message with a cancel and a confirm button; confirm calls the listener. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String cancel,
            String confirm, final View.OnClickListener onConfirm) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel, null)
                .setPositiveButton(confirm, (d, which) -> {
                    if (onConfirm != null) {
                        onConfirm.onClick(null);
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** The one progress dialog of the upgrade under way. */
    public static class UpgradeProgress {
        private static UpgradeProgress instance;

        private AlertDialog dialog;
        private ProgressBar progressBar;
        private TextView messageView;
        private TextView actionView;
        private int progress;

        public static synchronized UpgradeProgress getInstance() {
            if (instance == null) {
                instance = new UpgradeProgress();
            }
            return instance;
        }

        /** Shows the dialog at 0 % on the given page (a dialog left on another page is closed). */
        public void show(Activity activity) {
            dismiss();
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            messageView = new TextView(activity);
            layout.addView(messageView);
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            actionView = new TextView(activity);
            actionView.setGravity(Gravity.CENTER);
            actionView.setPadding(pad, pad, pad, 0);
            actionView.setVisibility(View.GONE);
            layout.addView(actionView);
            dialog = new AlertDialog.Builder(activity).setView(layout).setCancelable(false).create();
            dialog.show();
            setProgress(0);
        }

        /** Sets the bar and text to the given percentage (0..100). */
        public void setProgress(int value) {
            progress = Math.max(0, Math.min(100, value));
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                messageView.setText(FunSDK.TS("Upgrading") + " " + progress + "%");
                actionView.setVisibility(View.GONE);
            }
        }

        public int getProgress() {
            return progress;
        }

        /** The upgrade failed: the dialog shows so, with a retry button calling the listener. */
        public void showFailed(View.OnClickListener onRetry) {
            showResult(FunSDK.TS("Upgrade_Failed"), FunSDK.TS("TR_Retry"), onRetry);
        }

        /** The upgrade is done: the dialog shows so, with a button that closes it and calls the listener. */
        public void showSuccess(View.OnClickListener onFinish) {
            showResult(FunSDK.TS("Upgrade_Success"), FunSDK.TS("finish"), onFinish);
        }

        private void showResult(String message, String action, final View.OnClickListener listener) {
            if (dialog == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            messageView.setText(message);
            actionView.setText(action);
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            });
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            progressBar = null;
        }
    }
}
