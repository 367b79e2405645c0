/*
 * Binds the view_password_level layout: a level text plus three bar views looked up as plain
 * Views. inflate creates the root, attaches it to parent on request and calls bind. bind finds
 * each child by id in order and throws a NullPointerException naming the first id not present.
 * root and contentRoot are the same root object, which must be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code view_password_level}.
 */
public final class PasswordLevelBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ConstraintLayout contentRoot;

    public final TextView passwordLevelText;

    /**
     * levelBar1 to levelBar3 come from ids view1, view2 and view3 with no cast. Any widget type is
     * accepted for them, and the caller has only View methods to work with.
     */
    public final View levelBar1;

    public final View levelBar2;

    public final View levelBar3;

    public PasswordLevelBinding(ConstraintLayout root, ConstraintLayout contentRoot,
                                TextView passwordLevelText, View levelBar1, View levelBar2,
                                View levelBar3) {
        this.root = root;
        this.contentRoot = contentRoot;
        this.passwordLevelText = passwordLevelText;
        this.levelBar1 = levelBar1;
        this.levelBar2 = levelBar2;
        this.levelBar3 = levelBar3;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static PasswordLevelBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                               boolean attachToParent) {
        // Parent is used only for layout params during inflation; addView does the attach when
        // attachToParent is true, so parent must then be non-null.
        View root = inflater.inflate(R.layout.view_password_level, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PasswordLevelBinding bind(View rootView) {
        int id;
        missingId:
        {
            // A cast of the root rather than a lookup, so it can't break out of the block. A wrong
            // root type throws a ClassCastException before any id is resolved.
            ConstraintLayout contentRoot = (ConstraintLayout) rootView;

            id = R.id.tvPasswordLevel;
            TextView passwordLevelText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (passwordLevelText == null) {
                break missingId;
            }

            id = R.id.view1;
            View levelBar1 = ViewBindings.findChildViewById(rootView, id);
            if (levelBar1 == null) {
                break missingId;
            }

            id = R.id.view2;
            View levelBar2 = ViewBindings.findChildViewById(rootView, id);
            if (levelBar2 == null) {
                break missingId;
            }

            id = R.id.view3;
            View levelBar3 = ViewBindings.findChildViewById(rootView, id);
            if (levelBar3 == null) {
                break missingId;
            }

            // rootView is cast again for root, so root and contentRoot are the same reference.
            return new PasswordLevelBinding((ConstraintLayout) rootView, contentRoot,
                    passwordLevelText, levelBar1, levelBar2, levelBar3);
        }
        // id holds the lookup that returned null. For example, if view2 is absent the message ends
        // in ":id/view2".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
