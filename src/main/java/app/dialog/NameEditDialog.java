/*
 * Each show builds a new text field and dialog prefilled with name; OK passes the trimmed text to
 * the listener, and Cancel only closes.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.lib.FunSDK;

/**
 * Edits a device's name: a text field with the current name; OK hands the new, trimmed name to
 * the listener.
 */
public class NameEditDialog {

    public interface OnNameConfirmListener {
        void onNameConfirmed(String newName);
    }

    public Context context;
    public String name;
    public OnNameConfirmListener listener;
    public AlertDialog dialog;
    public EditText editText;

    public NameEditDialog(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setListener(OnNameConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        // A new field on every call means text typed into an earlier, closed dialog is not kept;
        // name still holds the value given to the constructor.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setText(name);
        dialog = new AlertDialog.Builder(context)
                .setTitle(FunSDK.TS("Device_Name"))
                .setView(editText)
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .setPositiveButton(FunSDK.TS("OK"), (d, which) -> {
                    if (listener != null) {
                        // Trimming turns "  Cam  " into "Cam", and an entry of only spaces arrives
                        // as an empty string; with no listener set, OK just closes the dialog.
                        listener.onNameConfirmed(editText.getText().toString().trim());
                    }
                })
                .create();
        dialog.show();
    }
}
