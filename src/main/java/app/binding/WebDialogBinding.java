/*
 * Binds the web_dialog layout: inflate builds the tree under a ConstraintLayout root, and bind
 * finds a close image, an inner ConstraintLayout and a WebView by id. An instance is returned only
 * when all three exist; otherwise bind throws, naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code web_dialog}.
 */
public final class WebDialogBinding implements ViewBinding {
    public final ConstraintLayout root;

    /**
     * Filled from the view with id ivClose; the field name differs from the id.
     */
    public final ImageView closeButton;

    /**
     * Filled from the view with id clContainer, a ConstraintLayout nested inside the root.
     */
    public final ConstraintLayout container;

    public final WebView webView;

    public WebDialogBinding(ConstraintLayout root, ImageView closeButton, ConstraintLayout container, WebView webView) {
        this.root = root;
        this.closeButton = closeButton;
        this.container = container;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static WebDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static WebDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; when attachToParent is true it must be non-null
        // for the addView call.
        View root = inflater.inflate(R.layout.web_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebDialogBinding bind(View rootView) {
        // id holds the id being looked up, so a break out of the block leaves it on the view that
        // was absent; the code after the block reports that id.
        int id;
        missingId:
        {
            id = R.id.ivClose;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.clContainer;
            ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // All three lookups succeeded; the root is cast to ConstraintLayout only at this
            // point.
            return new WebDialogBinding((ConstraintLayout) rootView, closeButton, container, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
