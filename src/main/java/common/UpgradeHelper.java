/*
 * One lazily made Session is shared by every page and holds the upgrade dialog and its views. A
 * page calls show first, then setProgress as the upgrade reports, and finally showSuccess or
 * showFailed. After dismiss all view references are null, so the update calls do nothing until
 * show runs again. The dialog cannot be cancelled until a failure is shown.
 */
package common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * Shows a firmware upgrade as it runs.
 */
public final class UpgradeHelper {

    private UpgradeHelper() {
    }

    /**
     * The one upgrade on screen: its progress (0..100), then success, or failure with a retry
     * button.
     */
    public static final class Session {

        /**
         * Created on the first getInstance and kept for the life of the process; only the dialog
         * and views are rebuilt on each show.
         */
        private static Session instance;

        public AlertDialog dialog;
        public ProgressBar progressBar;
        public TextView stateText;
        public Button actionButton;

        /**
         * Synchronized so that two threads asking at once still get the same Session.
         */
        public static synchronized Session getInstance() {
            if (instance == null) {
                instance = new Session();
            }
            return instance;
        }

        public void show(Activity activity) {
            // A dialog left from an earlier show, possibly on another page, is closed before the
            // new one takes its place.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            stateText = new TextView(activity);
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            actionButton = new Button(activity);
            actionButton.setVisibility(View.GONE);
            layout.addView(stateText);
            layout.addView(progressBar);
            layout.addView(actionButton);
            // Not cancelable, so back and outside taps cannot close it while the upgrade runs;
            // showFailed lifts this.
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(FunSDK.TS("Upgrade"))
                    .setView(layout)
                    .setCancelable(false)
                    .create();
            // The views already exist, so the text reads 0 % before the dialog first appears.
            setProgress(0);
            dialog.show();
        }

        /** Closes the upgrade's dialog (the upgrade is over or the page goes). */
        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the references turns setProgress, showSuccess and showFailed into no-ops
            // and lets go of the old page's views.
            dialog = null;
            progressBar = null;
            stateText = null;
            actionButton = null;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void setProgress(int progress) {
            // Does nothing before show or after dismiss. The value is not clamped here and is
            // written into the text as given.
            if (progressBar != null) {
                progressBar.setProgress(progress);
                stateText.setText(FunSDK.TS("Upgrading") + " " + progress + "%");
            }
        }

        /** Done: the dialog closes, or shows the button when the page wants a tap. */
        public void showSuccess(View.OnClickListener listener) {
            if (dialog == null) {
                return;
            }
            // Fills the bar first, so a success reported below 100 % still ends with a full bar.
            setProgress(100);
            stateText.setText(FunSDK.TS("Upgrade_Success"));
            if (listener == null) {
                // The dialog closes but the fields stay set until dismiss, so isShowing turns
                // false while the views are still held.
                dialog.dismiss();
            } else {
                actionButton.setText(FunSDK.TS("OK"));
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(listener);
            }
        }

        /** Failed: the retry button runs the page's retry; the dialog may now be closed. */
        public void showFailed(View.OnClickListener retry) {
            if (dialog == null) {
                return;
            }
            stateText.setText(FunSDK.TS("Upgrade_Failed"));
            // Only a failure makes the dialog cancelable, so the user can leave without retrying.
            // The retry listener does not close the dialog.
            dialog.setCancelable(true);
            actionButton.setText(FunSDK.TS("Retry"));
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(retry);
        }
    }
}
