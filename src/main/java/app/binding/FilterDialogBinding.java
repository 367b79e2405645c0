/*
 * Wraps the filter_dialog layout: inflate builds the view tree from the layout resource and passes
 * it to bind, which finds seven child views by id and stores them, with the root, in public final
 * fields. A caller that already has the tree can call bind directly and skip inflate. Every lookup
 * has to succeed before the constructor runs, so an instance either holds references to all eight
 * views or is never created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.see.iot.R;

/**
 * ViewBinding for {@code filter_dialog}.
 */
public final class FilterDialogBinding implements ViewBinding {
    /**
     * The same object getRoot returns; each of the other seven fields refers to a view inside this
     * tree.
     */
    public final ConstraintLayout root;
    public final ImageView ivClose;
    public final TextView tvCard;
    public final ImageView ivCardRight;
    public final TextView tvTime;
    public final ImageView ivTimeRight;
    public final RecyclerView rvFilter;
    public final TextView tvConfirm;

    /**
     * Stores the references as given, with no null checks; bind is the path that ensures none of
     * them is null.
     */
    public FilterDialogBinding(ConstraintLayout root, ImageView ivClose, TextView tvCard, ImageView ivCardRight, TextView tvTime, ImageView ivTimeRight, RecyclerView rvFilter, TextView tvConfirm) {
        this.root = root;
        this.ivClose = ivClose;
        this.tvCard = tvCard;
        this.ivCardRight = ivCardRight;
        this.tvTime = tvTime;
        this.ivTimeRight = ivTimeRight;
        this.rvFilter = rvFilter;
        this.tvConfirm = tvConfirm;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static FilterDialogBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and is added to
        // nothing.
        return inflate(inflater, null, false);
    }

    public static FilterDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent but false lets the inflater use the parent to build the root's layout
        // params without adding it; the add, when asked for, follows as a separate step. With
        // attachToParent true the parent must not be null, since addView is called on it.
        View root = inflater.inflate(R.layout.filter_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so a missing id throws while the root is already
        // inside the parent.
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the layout lacks. */
    public static FilterDialogBinding bind(View rootView) {
        // findChildViewById searches the views below rootView, not rootView itself; the checks run
        // in field order, so when several ids are absent the message names the earliest one in
        // this sequence.
        ImageView ivClose = ViewBindings.findChildViewById(rootView, R.id.ivClose);
        if (ivClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivClose));
        }
        TextView tvCard = ViewBindings.findChildViewById(rootView, R.id.tvCard);
        if (tvCard == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvCard));
        }
        ImageView ivCardRight = ViewBindings.findChildViewById(rootView, R.id.ivCardRight);
        if (ivCardRight == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivCardRight));
        }
        TextView tvTime = ViewBindings.findChildViewById(rootView, R.id.tvTime);
        if (tvTime == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvTime));
        }
        ImageView ivTimeRight = ViewBindings.findChildViewById(rootView, R.id.ivTimeRight);
        if (ivTimeRight == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivTimeRight));
        }
        // The generic result is assigned to a RecyclerView, so a view with this id but of another
        // class throws ClassCastException here rather than yielding null.
        RecyclerView rvFilter = ViewBindings.findChildViewById(rootView, R.id.rvFilter);
        if (rvFilter == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rvFilter));
        }
        TextView tvConfirm = ViewBindings.findChildViewById(rootView, R.id.tvConfirm);
        if (tvConfirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvConfirm));
        }
        // The root cast runs only after all seven lookups pass; a layout whose top element is not
        // a ConstraintLayout then fails with ClassCastException.
        return new FilterDialogBinding((ConstraintLayout) rootView, ivClose, tvCard, ivCardRight, tvTime, ivTimeRight, rvFilter, tvConfirm);
    }
}
