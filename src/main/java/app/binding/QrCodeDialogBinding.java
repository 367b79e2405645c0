/*
 * Binds the qr_code_dialog layout: inflate builds the tree under a ConstraintLayout root, and bind
 * finds two buttons, an image view and four text views by id. A binding is returned only when all
 * seven are present; otherwise a NullPointerException names the first id missing in the lookup
 * order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code qr_code_dialog}.
 */
public final class QrCodeDialogBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final Button btnClose;

    public final Button btnSave;

    public final ImageView ivQrCode;

    public final TextView tvDevName;

    public final TextView tvDevNameLabel;

    public final TextView tvSn;

    public final TextView tvSnLabel;

    public QrCodeDialogBinding(ConstraintLayout root, Button btnClose, Button btnSave, ImageView ivQrCode, TextView tvDevName, TextView tvDevNameLabel, TextView tvSn, TextView tvSnLabel) {
        this.root = root;
        this.btnClose = btnClose;
        this.btnSave = btnSave;
        this.ivQrCode = ivQrCode;
        this.tvDevName = tvDevName;
        this.tvDevNameLabel = tvDevNameLabel;
        this.tvSn = tvSn;
        this.tvSnLabel = tvSnLabel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static QrCodeDialogBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent: the root gets no parent layout params and is attached to
        // nothing.
        return inflate(inflater, null, false);
    }

    public static QrCodeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only provides layout params here; the addView below needs it non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.qr_code_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QrCodeDialogBinding bind(View rootView) {
        // id is updated before each lookup so that, on a break, it holds the id that was not
        // found; the message after the block is built from it.
        int id;
        missingId:
        {
            // The order of these blocks decides which id is reported: if btnSave and tvSn are both
            // absent, the exception names btnSave because its lookup runs first.
            id = R.id.btnClose;
            Button btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.ivQrCode;
            // The result is assigned to ImageView through a generic return, so a view of another
            // class under this id throws ClassCastException instead of breaking out.
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            id = R.id.tvDevName;
            TextView tvDevName = ViewBindings.findChildViewById(rootView, id);
            if (tvDevName == null) {
                break missingId;
            }

            id = R.id.tvDevNameLabel;
            TextView tvDevNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDevNameLabel == null) {
                break missingId;
            }

            id = R.id.tvSn;
            TextView tvSn = ViewBindings.findChildViewById(rootView, id);
            if (tvSn == null) {
                break missingId;
            }

            id = R.id.tvSnLabel;
            TextView tvSnLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvSnLabel == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned views; the root cast to
            // ConstraintLayout runs here.
            return new QrCodeDialogBinding((ConstraintLayout) rootView, btnClose, btnSave, ivQrCode, tvDevName, tvDevNameLabel, tvSn, tvSnLabel);
        }
        // getResourceName turns the numeric id into the package:type/name string used in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
