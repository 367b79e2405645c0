/*
 * Binds the activity_breath_screen layout. inflate creates the root view, adds it to a parent if
 * asked, and passes it to bind. bind finds the recycler view, the breath-time text and the title
 * bar by id, and throws a NullPointerException naming the first id it can't find. root and
 * contentRoot are the same root view, which must be a ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;
import com.ui.controls.XTitleBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code activity_breath_screen}.
 */
public final class BreathScreenBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ConstraintLayout contentRoot;

    public final RecyclerView recyclerView;

    public final TextView breathTimeText;

    public final XTitleBar titleBar;

    public BreathScreenBinding(ConstraintLayout root, ConstraintLayout contentRoot,
                               RecyclerView recyclerView, TextView breathTimeText,
                               XTitleBar titleBar) {
        this.root = root;
        this.contentRoot = contentRoot;
        this.recyclerView = recyclerView;
        this.breathTimeText = breathTimeText;
        this.titleBar = titleBar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static BreathScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static BreathScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                              boolean attachToParent) {
        // Passing parent with attach false lets the inflater build layout params while the view
        // stays detached. When attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.activity_breath_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BreathScreenBinding bind(View rootView) {
        int id;
        // No break can happen before id is first assigned at the recyclerView lookup, so id is
        // always set when control leaves the block early.
        missingId:
        {
            // A cast, not an id lookup, so it never breaks out. A root that isn't a
            // ConstraintLayout throws a ClassCastException here, before any id is checked.
            ConstraintLayout contentRoot = (ConstraintLayout) rootView;

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvBreathScreenTimeText;
            TextView breathTimeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (breathTimeText == null) {
                break missingId;
            }

            id = R.id.xTitleBar;
            XTitleBar titleBar = (XTitleBar) ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new BreathScreenBinding((ConstraintLayout) rootView, contentRoot, recyclerView,
                    breathTimeText, titleBar);
        }
        // id names the lookup that returned null. For example, a missing xTitleBar gives a message
        // ending in ":id/xTitleBar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
