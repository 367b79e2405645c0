/*
 * Builds and shows a dialog of two tappable text rows: one opens PersonalSettingActivity and one
 * closes the dialog. Any closing of the dialog, by a row or otherwise, reports to the
 * PickerCallback given at construction. isShowing and dismiss act on the dialog made by the latest
 * show call.
 */
package cf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.activity.localset.PersonalSettingActivity;

/**
 * The menu that tapping the account's avatar or name opens: the account's personal settings, or
 * cancel. The page hears through {@link PickerCallback#onPickerClosed} when it closes.
 */
public class HeadImagePicker {

    public interface PickerCallback {
        void onPickerClosed();
    }

    private final Activity activity;
    private final PickerCallback callback;
    private Dialog dialog;

    public HeadImagePicker(Activity activity, PickerCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void show() {
        // No dialog is made for a missing or finishing activity, so the callback never fires in
        // that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(item(FunSDK.TS("TR_Personal_Information"), () -> {
            activity.startActivity(new Intent(activity, PersonalSettingActivity.class));
            // Dismissing also fires the dismiss listener, so the callback runs after the new page
            // has been started.
            dismiss();
        }));
        layout.addView(item(FunSDK.TS("Cancel"), this::dismiss));
        dialog.setContentView(layout);
        // Runs for every dismissal, including one from a back press, not only for the two rows.
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onPickerClosed();
            }
        });
        dialog.show();
    }

    private TextView item(String text, Runnable action) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        // Converts 14 dp to pixels: at density 2.0 this gives 28 px of padding on each side.
        int pad = Math.round(14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> action.run());
        return view;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Does nothing before show has run or once the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
