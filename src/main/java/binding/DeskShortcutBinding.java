/*
 * Holds typed references to the root and the four text views of the desk_shortcut layout. inflate
 * creates the layout and hands it to bind, which finds each text view by id in turn, and the
 * binding is built only when all four are found. A missing view stops the lookups and throws a
 * NullPointerException naming that view's id.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code desk_shortcut}.
 */
public final class DeskShortcutBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextView tvConfirm;

    public final TextView tvContent;

    public final TextView tvDetail;

    public final TextView tvNoHint;

    public DeskShortcutBinding(ConstraintLayout root, TextView tvConfirm, TextView tvContent, TextView tvDetail, TextView tvNoHint) {
        this.root = root;
        this.tvConfirm = tvConfirm;
        this.tvContent = tvContent;
        this.tvDetail = tvDetail;
        this.tvNoHint = tvNoHint;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static DeskShortcutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DeskShortcutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets it supply layout params; the view is
        // added afterwards only when asked, so parent must not be null in that case.
        View root = inflater.inflate(R.layout.desk_shortcut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeskShortcutBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Lookups run in field order and stop at the first null: if tvConfirm and tvDetail are
            // both absent, only tvConfirm's id is reported.
            id = R.id.tvConfirm;
            TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirm == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvDetail;
            TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvDetail == null) {
                break missingId;
            }

            id = R.id.tvNoHint;
            TextView tvNoHint = ViewBindings.findChildViewById(rootView, id);
            if (tvNoHint == null) {
                break missingId;
            }

            // The root is cast without a check; a layout whose root is not a ConstraintLayout
            // fails here with a ClassCastException.
            return new DeskShortcutBinding((ConstraintLayout) rootView, tvConfirm, tvContent, tvDetail, tvNoHint);
        }
        // Only reached by a break, so id still holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
