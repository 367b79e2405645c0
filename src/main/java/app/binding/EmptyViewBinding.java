/*
 * Binds the view_my_empty_view layout, giving final references to an image, a progress bar, an
 * action text and a message text. Unlike the activity bindings, only the three-argument inflate
 * exists, so callers always choose a parent and whether to attach. bind resolves the four ids in
 * order and throws a NullPointerException with the resource name of the first one it can't find.
 * The root must be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.see.iot.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code view_my_empty_view}.
 */
public final class EmptyViewBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ImageView emptyImage;

    public final ProgressBar progressBar;

    public final TextView emptyButton;

    public final TextView emptyText;

    public EmptyViewBinding(ConstraintLayout root,
                            ImageView emptyImage,
                            ProgressBar progressBar,
                            TextView emptyButton,
                            TextView emptyText) {
        this.root = root;
        this.emptyImage = emptyImage;
        this.progressBar = progressBar;
        this.emptyButton = emptyButton;
        this.emptyText = emptyText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static EmptyViewBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent,
                                           boolean attachToParent) {
        // Inflation itself never attaches. Passing a parent only shapes the layout params, and
        // addView performs the attach when attachToParent is true, which then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.view_my_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmptyViewBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.ivEmptyImage;
            ImageView emptyImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (emptyImage == null) {
                break missingId;
            }

            id = R.id.progressEmpty;
            // The cast means a view with the progressEmpty id that is not a ProgressBar throws a
            // ClassCastException instead of the missing-view exception.
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tvEmptyBtn;
            TextView emptyButton = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyButton == null) {
                break missingId;
            }

            id = R.id.tvEmptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // The root is cast only here, after all four lookups, so a wrong root type surfaces
            // only when every child exists.
            return new EmptyViewBinding((ConstraintLayout) rootView, emptyImage, progressBar,
                    emptyButton, emptyText);
        }
        // Only reached through a break, so id is the failed lookup. For example, a missing
        // tvEmptyBtn produces a message ending in ":id/tvEmptyBtn".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
