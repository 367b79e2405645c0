/*
 * Shows a dialog with one single-line text field that starts with the stored text. On confirm, the
 * field's text goes to the confirm listener first and then to the input listener; cancel sends
 * nothing. A new field is made on each show, so the dialog opens with the stored text again unless
 * setText changed it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.lib.FunSDK;

/**
 * Asks for one line of text (a name), starting from the given text. "OK" hands the text to the
 * listeners.
 */
public class InputDialog {

    public interface OnConfirmListener {
        void onConfirm(String value);
    }

    public interface OnInputListener {
        void onInput(String text);
    }

    private final Context context;
    private final String title;
    private String text;
    private OnConfirmListener confirmListener;
    private OnInputListener inputListener;

    public InputDialog(Context context, String text) {
        this(context, text, null);
    }

    public InputDialog(Context context, String text, String title) {
        this.context = context;
        this.text = text;
        this.title = title;
    }

    /** The text the field starts with. */
    public void setText(String text) {
        this.text = text;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    public void show() {
        final EditText field = new EditText(context);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        field.setText(text == null ? "" : text);
        // The cursor is placed after the text, so typing adds to the name rather than going before
        // it.
        field.setSelection(field.getText().length());
        AlertDialog.Builder b = new AlertDialog.Builder(context).setView(field)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("confirm"), (d, w) -> {
                    // The text is sent as typed, including empty or blank text; checking it is up
                    // to the listeners.
                    String value = field.getText().toString();
                    if (confirmListener != null) {
                        confirmListener.onConfirm(value);
                    }
                    if (inputListener != null) {
                        inputListener.onInput(value);
                    }
                });
        // With no title the dialog shows only the field and its two buttons.
        if (title != null) {
            b.setTitle(title);
        }
        b.show();
    }
}
