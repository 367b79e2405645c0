/*
 * Holds typed references to the views of the channel_select layout. inflate builds the layout and
 * hands it to bind, which looks up the required child by id and throws with that id's resource
 * name when it is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code channel_select}.
 */
public final class ChannelSelectBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ConstraintLayout layoutBackground;

    public final RecyclerView rvChannels;

    public ChannelSelectBinding(ConstraintLayout root, ConstraintLayout layoutBackground, RecyclerView rvChannels) {
        this.root = root;
        this.layoutBackground = layoutBackground;
        this.rvChannels = rvChannels;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ChannelSelectBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChannelSelectBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is given parent but told not to attach, so parent only supplies layout
        // params; the view is then added by hand, and parent must be non-null when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.channel_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChannelSelectBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The background field is the root itself, cast, so the layout's root must be a
            // ConstraintLayout or a ClassCastException is thrown here.
            ConstraintLayout layoutBackground = (ConstraintLayout) rootView;

            // id is set before each lookup so the code after the labelled block knows which view
            // was missing.
            id = R.id.rvChannels;
            RecyclerView rvChannels = ViewBindings.findChildViewById(rootView, id);
            if (rvChannels == null) {
                break missingId;
            }

            return new ChannelSelectBinding((ConstraintLayout) rootView, layoutBackground, rvChannels);
        }
        // Reached only through break missingId; getResourceName turns the numeric id into its
        // "package:id/name" form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
