package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.see.iot.R;

/**
 * A dialog in the app's plain custom-dialog style, kept by CommonDialog so that all of them can be
 * closed at once.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context, R.style.custom_dialog);
    }
}
