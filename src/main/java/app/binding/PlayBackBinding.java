/*
 * Binds the play_back layout: inflate builds the tree under a ConstraintLayout root, and bind
 * finds seventeen views by id, then hands them all to the constructor. The views include custom
 * widget classes as well as two nested ConstraintLayouts, and each is found by searching from the
 * root. If any lookup fails, an exception is thrown and no binding is created, so every field of
 * an existing instance refers to a view from the same tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.see.iot.R;
import com.sydevia.widget.MyEmptyView;
import com.sydevia.widget.PlayBackTimeViewGroup;
import com.sydevia.widget.SortPlaybackRecyclerView;

/**
 * ViewBinding for {@code play_back}.
 */
public final class PlayBackBinding implements ViewBinding {
    /**
     * The view passed to bind, cast; getRoot returns this same object.
     */
    public final ConstraintLayout root;
    public final ImageView ivPrevDay;
    public final TextView tvDate;
    public final ImageView ivNextDay;
    public final ImageView ivChannel;
    public final ImageView ivSwitchSource;
    public final ImageView ivFilter;
    /**
     * These three fields use widget classes from com.sydevia.widget; the view under each id in the
     * layout must be of that class, or bind fails with ClassCastException.
     */
    public final PlayBackTimeViewGroup timeViewGroup;
    public final SortPlaybackRecyclerView sortRecyclerView;
    public final MyEmptyView emptyView;
    public final ImageView ivEdit;
    /**
     * editLayout and guideLayout are containers held as their own fields; their contents are not
     * reached through them, because bind searches the whole tree from the root for every id.
     */
    public final ConstraintLayout editLayout;
    /**
     * These four are found from rootView like every other field, so their fields do not depend on
     * which container in the tree holds them.
     */
    public final TextView tvSelectAll;
    public final TextView tvDownload;
    public final TextView tvDelete;
    public final TextView tvCancel;
    public final ConstraintLayout guideLayout;
    public final ImageView ivGuideClose;

    /**
     * Stores the eighteen references without checks; bind performs the non-null checks before
     * calling it.
     */
    public PlayBackBinding(ConstraintLayout root, ImageView ivPrevDay, TextView tvDate, ImageView ivNextDay, ImageView ivChannel, ImageView ivSwitchSource, ImageView ivFilter, PlayBackTimeViewGroup timeViewGroup, SortPlaybackRecyclerView sortRecyclerView, MyEmptyView emptyView, ImageView ivEdit, ConstraintLayout editLayout, TextView tvSelectAll, TextView tvDownload, TextView tvDelete, TextView tvCancel, ConstraintLayout guideLayout, ImageView ivGuideClose) {
        this.root = root;
        this.ivPrevDay = ivPrevDay;
        this.tvDate = tvDate;
        this.ivNextDay = ivNextDay;
        this.ivChannel = ivChannel;
        this.ivSwitchSource = ivSwitchSource;
        this.ivFilter = ivFilter;
        this.timeViewGroup = timeViewGroup;
        this.sortRecyclerView = sortRecyclerView;
        this.emptyView = emptyView;
        this.ivEdit = ivEdit;
        this.editLayout = editLayout;
        this.tvSelectAll = tvSelectAll;
        this.tvDownload = tvDownload;
        this.tvDelete = tvDelete;
        this.tvCancel = tvCancel;
        this.guideLayout = guideLayout;
        this.ivGuideClose = ivGuideClose;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static PlayBackBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so no layout params from a parent are applied and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static PlayBackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With a parent given and false passed, the inflater builds the root's layout params from
        // the parent without adding it; when attachToParent is true the parent must not be null.
        View root = inflater.inflate(R.layout.play_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so a missing id throws with the root already
        // attached to the parent.
        return bind(root);
    }

    /** Throws NullPointerException naming the first id the layout lacks. */
    public static PlayBackBinding bind(View rootView) {
        // Lookups run in field order, and the first null throws at once, so when several ids are
        // missing only the earliest in this sequence is reported and the rest are never searched.
        ImageView ivPrevDay = ViewBindings.findChildViewById(rootView, R.id.ivPrevDay);
        if (ivPrevDay == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivPrevDay));
        }
        TextView tvDate = ViewBindings.findChildViewById(rootView, R.id.tvDate);
        if (tvDate == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDate));
        }
        ImageView ivNextDay = ViewBindings.findChildViewById(rootView, R.id.ivNextDay);
        if (ivNextDay == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivNextDay));
        }
        ImageView ivChannel = ViewBindings.findChildViewById(rootView, R.id.ivChannel);
        if (ivChannel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivChannel));
        }
        ImageView ivSwitchSource = ViewBindings.findChildViewById(rootView, R.id.ivSwitchSource);
        if (ivSwitchSource == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivSwitchSource));
        }
        ImageView ivFilter = ViewBindings.findChildViewById(rootView, R.id.ivFilter);
        if (ivFilter == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivFilter));
        }
        // The generic lookup's result is assigned to PlayBackTimeViewGroup, so a view under this
        // id of another class throws ClassCastException rather than yielding null.
        PlayBackTimeViewGroup timeViewGroup = ViewBindings.findChildViewById(rootView, R.id.timeViewGroup);
        if (timeViewGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.timeViewGroup));
        }
        SortPlaybackRecyclerView sortRecyclerView = ViewBindings.findChildViewById(rootView, R.id.sortRecyclerView);
        if (sortRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.sortRecyclerView));
        }
        MyEmptyView emptyView = ViewBindings.findChildViewById(rootView, R.id.emptyView);
        if (emptyView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.emptyView));
        }
        ImageView ivEdit = ViewBindings.findChildViewById(rootView, R.id.ivEdit);
        if (ivEdit == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivEdit));
        }
        // Finding the container does not limit the next lookups; tvSelectAll and the three after
        // it are searched from rootView again.
        ConstraintLayout editLayout = ViewBindings.findChildViewById(rootView, R.id.editLayout);
        if (editLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.editLayout));
        }
        TextView tvSelectAll = ViewBindings.findChildViewById(rootView, R.id.tvSelectAll);
        if (tvSelectAll == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvSelectAll));
        }
        TextView tvDownload = ViewBindings.findChildViewById(rootView, R.id.tvDownload);
        if (tvDownload == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDownload));
        }
        TextView tvDelete = ViewBindings.findChildViewById(rootView, R.id.tvDelete);
        if (tvDelete == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDelete));
        }
        TextView tvCancel = ViewBindings.findChildViewById(rootView, R.id.tvCancel);
        if (tvCancel == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvCancel));
        }
        // guideLayout is checked like any other view, so a layout without it cannot be bound even
        // if ivGuideClose is present.
        ConstraintLayout guideLayout = ViewBindings.findChildViewById(rootView, R.id.guideLayout);
        if (guideLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.guideLayout));
        }
        ImageView ivGuideClose = ViewBindings.findChildViewById(rootView, R.id.ivGuideClose);
        if (ivGuideClose == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ivGuideClose));
        }
        // The cast to ConstraintLayout runs only after all seventeen lookups succeed; a root of
        // another type fails here with ClassCastException.
        return new PlayBackBinding((ConstraintLayout) rootView, ivPrevDay, tvDate, ivNextDay, ivChannel, ivSwitchSource, ivFilter, timeViewGroup, sortRecyclerView, emptyView, ivEdit, editLayout, tvSelectAll, tvDownload, tvDelete, tvCancel, guideLayout, ivGuideClose);
    }
}
