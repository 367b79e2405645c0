/*
 * Binds the home_pop layout: inflate builds the tree under a ConstraintLayout root, and bind finds
 * the two image views ivBanner and ivClose by id. A binding exists only when both are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code home_pop}.
 */
public final class HomePopBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView ivBanner;

    public final ImageView ivClose;

    public HomePopBinding(ConstraintLayout root, ImageView ivBanner, ImageView ivClose) {
        this.root = root;
        this.ivBanner = ivBanner;
        this.ivClose = ivClose;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static HomePopBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static HomePopBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // A non-null parent is needed when attachToParent is true, since addView is called on it
        // after inflating.
        View root = inflater.inflate(R.layout.home_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HomePopBinding bind(View rootView) {
        // Carries the id being looked up out of the labeled block, so the error names the view
        // that failed: if ivBanner is found but ivClose is not, id is R.id.ivClose at the throw.
        int id;
        missingId:
        {
            id = R.id.ivBanner;
            ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
            if (ivBanner == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            // The root is cast only after both lookups succeed.
            return new HomePopBinding((ConstraintLayout) rootView, ivBanner, ivClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
