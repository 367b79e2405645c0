/*
 * Binds the view_my_toolbar layout to final fields for a back icon, a right-side container and a
 * title text. Only the three-argument inflate is provided; it inflates the root, adds it to parent
 * when asked and passes it to bind. bind resolves the three ids in order and throws a
 * NullPointerException naming the first missing one. The root must be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.see.iot.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code view_my_toolbar}.
 */
public final class ToolbarBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView backButton;

    public final LinearLayout rightContainer;

    public final TextView titleText;

    public ToolbarBinding(ConstraintLayout root, ImageView backButton,
                          LinearLayout rightContainer, TextView titleText) {
        this.root = root;
        this.backButton = backButton;
        this.rightContainer = rightContainer;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // Parent only supplies layout params during inflation. addView does the attach when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.view_my_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarBinding bind(View rootView) {
        int id;
        missingId:
        {
            // id is assigned before the first possible break, so the read after the block always
            // has a value.
            id = R.id.ivBack;
            ImageView backButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.llRight;
            LinearLayout rightContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast only after the three lookups, so a wrong root type surfaces only
            // when all children exist.
            return new ToolbarBinding((ConstraintLayout) rootView, backButton, rightContainer,
                    titleText);
        }
        // id is the lookup that returned null. For example, a missing llRight yields a message
        // ending in ":id/llRight".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
