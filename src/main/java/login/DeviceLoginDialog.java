/*
 * The dialog is built from dlg_device_login, and its views are public fields set once in the
 * constructor. The setters hide a row when its text or listener is empty. The buttons do nothing
 * until the caller attaches listeners. Closing reaches the dismiss listener by two paths: a cancel
 * (back key) reports keepActivity false, and dismiss(keepActivity) reports the value it is given.
 * A plain dialog.dismiss() through the public field reports nothing.
 */
package login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.see.iot.R;

/**
 * Asks for a device's login name and password after the device refused the saved ones. The
 * caller sets the buttons' listeners; dismiss(keepActivity) closes the dialog and tells the
 * dismiss listener whether the screen behind it should stay open. Closing by the back key counts
 * as leaving the screen.
 */
public class DeviceLoginDialog {
    public final Dialog dialog;
    public final TextView titleText;
    public final TextView devIdText;
    public final TextView tipText;
    public final EditText userNameEdit;
    public final EditText passwordEdit;
    public final TextView retrievePasswordText;
    public final TextView cancelButton;
    public final TextView confirmButton;
    /**
     * Null means nobody hears of either close path; set it before show() so a cancel is not lost.
     */
    public OnLoginDialogCancelListener dismissListener;
    /** 2 for a wrong password, any other value for a wrong login name. */
    public int errorType;

    public interface OnLoginDialogCancelListener {
        void onCancel(DialogInterface dialog, boolean keepActivity);
    }

    public DeviceLoginDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.custom_dialog);
        View root = LayoutInflater.from(activity).inflate(R.layout.dlg_device_login, null);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A colour of 0 is fully transparent, so only the layout's own background is drawn,
            // not the window's default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        titleText = root.findViewById(R.id.tv_title);
        devIdText = root.findViewById(R.id.tv_dev_id);
        tipText = root.findViewById(R.id.tv_tip);
        userNameEdit = root.findViewById(R.id.et_user_name);
        passwordEdit = root.findViewById(R.id.et_password);
        retrievePasswordText = root.findViewById(R.id.tv_retrieve_password);
        cancelButton = root.findViewById(R.id.btn_cancel);
        confirmButton = root.findViewById(R.id.btn_confirm);
        // Runs on cancel only, not on dismiss(keepActivity), which calls the listener itself, so
        // each close reaches the listener once.
        dialog.setOnCancelListener(d -> {
            if (dismissListener != null) {
                dismissListener.onCancel(d, false);
            }
        });
    }

    /** An empty title hides the title row. */
    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setDevId(String devId) {
        devIdText.setText(devId);
        devIdText.setVisibility(TextUtils.isEmpty(devId) ? View.GONE : View.VISIBLE);
    }

    public void setTip(String tip) {
        tipText.setText(tip);
        tipText.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
    }

    /** Without a listener the entry is not offered. */
    public void setRetrievePasswordButton(View.OnClickListener listener, String text) {
        retrievePasswordText.setText(text);
        retrievePasswordText.setOnClickListener(listener);
        // The text is set even when the row is hidden, so passing a listener later shows it with
        // that text.
        retrievePasswordText.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /** The field the user has to correct gets the focus. */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
        // Any value other than 2, including 0, is treated as a wrong login name.
        if (errorType == 2) {
            passwordEdit.requestFocus();
        } else {
            userNameEdit.requestFocus();
        }
    }

    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
        // Disabling also hides the button, so the row keeps no dead control.
        cancelButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setUserName(String userName) {
        userNameEdit.setText(userName);
    }

    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    public String getUserName() {
        // The user name is trimmed but the password is not, so leading or trailing spaces in a
        // password are sent as typed.
        return userNameEdit.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnDialogDismissListener(OnLoginDialogCancelListener listener) {
        this.dismissListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        // With false the back key no longer cancels, so the cancel listener above never fires and
        // dismiss(keepActivity) is the only close path.
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss(boolean keepActivity) {
        // The dialog is already closed when the listener runs, so the listener may close the
        // screen behind it.
        dialog.dismiss();
        if (dismissListener != null) {
            dismissListener.onCancel(dialog, keepActivity);
        }
    }
}
