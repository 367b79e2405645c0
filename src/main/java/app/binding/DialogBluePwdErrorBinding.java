/*
 * Binds the six child views of the dialog_blue_pwd_error layout under a ConstraintLayout root: two
 * ImageViews, three TextViews and an EditText. inflate builds the tree and hands it to bind, which
 * returns a binding only when every id is found and otherwise throws, naming the first missing
 * one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code dialog_blue_pwd_error}.
 */
public final class DialogBluePwdErrorBinding implements ViewBinding {
    /**
     * bind casts its argument to ConstraintLayout, so the dialog layout's root element must be
     * one.
     */
    public final ConstraintLayout root;

    public final ImageView clearPassword;

    public final ImageView ivEyePassword;

    public final TextView tvCancel;

    public final TextView tvConfirm;

    public final TextView tvWifiName;

    public final EditText wifiPwd;

    /**
     * Public and unchecked: a caller using it directly does not get bind's guarantee that no field
     * is null.
     */
    public DialogBluePwdErrorBinding(ConstraintLayout root, ImageView clearPassword, ImageView ivEyePassword, TextView tvCancel, TextView tvConfirm, TextView tvWifiName, EditText wifiPwd) {
        this.root = root;
        this.clearPassword = clearPassword;
        this.ivEyePassword = ivEyePassword;
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvWifiName = tvWifiName;
        this.wifiPwd = wifiPwd;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Equivalent to inflate(inflater, null, false): the tree has no parent, so its root's layout
     * params are not resolved against one.
     */
    public static DialogBluePwdErrorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A true attachToParent with a null parent throws NullPointerException at addView, after
     * inflation has already happened.
     */
    public static DialogBluePwdErrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_blue_pwd_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The checks run in the order clearPassword, ivEyePassword, tvCancel, tvConfirm, tvWifiName,
     * wifiPwd. The first absent id ends the block with id still set to it.
     */
    public static DialogBluePwdErrorBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.clearPassword;
            ImageView clearPassword = ViewBindings.findChildViewById(rootView, id);
            if (clearPassword == null) {
                break missingId;
            }

            id = R.id.ivEyePassword;
            ImageView ivEyePassword = ViewBindings.findChildViewById(rootView, id);
            if (ivEyePassword == null) {
                break missingId;
            }

            id = R.id.tvCancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tvConfirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tvWifiName;
            TextView tvWifiName = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiName == null) {
                break missingId;
            }

            id = R.id.wifiPwd;
            // Typed EditText, so a plain TextView under this id would fail with
            // ClassCastException.
            EditText wifiPwd = ViewBindings.findChildViewById(rootView, id);
            if (wifiPwd == null) {
                break missingId;
            }

            return new DialogBluePwdErrorBinding((ConstraintLayout) rootView, clearPassword, ivEyePassword, tvCancel, tvConfirm, tvWifiName, wifiPwd);
        }
        // Reached only after a break. The resource name makes the message readable instead of a
        // raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
