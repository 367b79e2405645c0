/*
 * Shows a one-line text prompt under the given title, filled in with the given name. Cancel only
 * closes it. OK passes the field's trimmed text to the listener, which is read at the moment OK is
 * pressed, so it must be set by then.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.lib.FunSDK;

/**
 * Asks for a name under a title, starting from the current one; OK hands the trimmed text to the
 * listener.
 */
public class NameInputDialog {

    public interface OnConfirmListener {
        void onConfirm(String newName);
    }

    public Context context;
    public String name;
    public String title;
    public OnConfirmListener listener;
    public AlertDialog dialog;
    public EditText editText;

    public NameInputDialog(Context context, String name, String title) {
        this.context = context;
        this.name = name;
        this.title = title;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // A null name leaves the field empty, and an unchanged OK hands back the current name
        // trimmed.
        editText.setText(name);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .setPositiveButton(FunSDK.TS("OK"), (d, which) -> {
                    if (listener != null) {
                        // Trimming turns input made only of spaces into an empty string, and that
                        // empty string is still passed on.
                        listener.onConfirm(editText.getText().toString().trim());
                    }
                })
                .create();
        dialog.show();
    }
}
