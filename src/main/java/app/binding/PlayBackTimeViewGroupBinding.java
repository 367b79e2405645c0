/*
 * Binds the view_play_back_time_view_group layout. It exposes the scale-rule container, the file
 * and time views, the scroll view, three icons, a guideline view and a time text as final fields.
 * inflate creates the root, adds it to parent when asked and passes it to bind. bind resolves each
 * id in a fixed order, casts each view to its declared type, and either builds the binding or
 * throws a NullPointerException with the first missing id's resource name. The root must be a
 * ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.see.iot.R;
import com.sydevia.widget.NewNestedScrollView;
import com.sydevia.widget.PlayBackFileView;
import com.sydevia.widget.PlayBackTimeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for {@code view_play_back_time_view_group}.
 */
public final class PlayBackTimeViewGroupBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final ConstraintLayout scaleRuleLayout;

    /**
     * Found under the fileScrollView id. The cast requires the view with that id to be a
     * PlayBackFileView, otherwise bind throws a ClassCastException.
     */
    public final PlayBackFileView fileView;

    /**
     * Kept as a plain View with no cast, so whatever view type carries the guidelineIndex id is
     * accepted.
     */
    public final View indexGuideline;

    public final ImageView editMenuGone;

    public final ImageView scaleAddIcon;

    public final ImageView scaleSmallIcon;

    /**
     * Looked up under playBackTimeView and cast to PlayBackTimeView, so a mismatched type fails
     * with a ClassCastException rather than the missing-id message.
     */
    public final PlayBackTimeView timeView;

    /**
     * Looked up under scrollView and must be a NewNestedScrollView for the cast to succeed.
     */
    public final NewNestedScrollView scrollView;

    public final TextView timeText;

    public PlayBackTimeViewGroupBinding(ConstraintLayout root, ConstraintLayout scaleRuleLayout,
                                        PlayBackFileView fileView, View indexGuideline,
                                        ImageView editMenuGone, ImageView scaleAddIcon,
                                        ImageView scaleSmallIcon, PlayBackTimeView timeView,
                                        NewNestedScrollView scrollView, TextView timeText) {
        this.root = root;
        this.scaleRuleLayout = scaleRuleLayout;
        this.fileView = fileView;
        this.indexGuideline = indexGuideline;
        this.editMenuGone = editMenuGone;
        this.scaleAddIcon = scaleAddIcon;
        this.scaleSmallIcon = scaleSmallIcon;
        this.timeView = timeView;
        this.scrollView = scrollView;
        this.timeText = timeText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static PlayBackTimeViewGroupBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // The parent is only a source of layout params here; addView attaches when attachToParent
        // is true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.view_play_back_time_view_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PlayBackTimeViewGroupBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The first lookup sets id before any break, which the read after the block depends
            // on.
            id = R.id.clScaleRule;
            ConstraintLayout scaleRuleLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (scaleRuleLayout == null) {
                break missingId;
            }

            id = R.id.fileScrollView;
            PlayBackFileView fileView = (PlayBackFileView) ViewBindings.findChildViewById(rootView, id);
            if (fileView == null) {
                break missingId;
            }

            id = R.id.guidelineIndex;
            View indexGuideline = ViewBindings.findChildViewById(rootView, id);
            if (indexGuideline == null) {
                break missingId;
            }

            id = R.id.ivEditMenuGone;
            ImageView editMenuGone = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (editMenuGone == null) {
                break missingId;
            }

            id = R.id.ivScaleAdd;
            ImageView scaleAddIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (scaleAddIcon == null) {
                break missingId;
            }

            id = R.id.ivScaleSmall;
            ImageView scaleSmallIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (scaleSmallIcon == null) {
                break missingId;
            }

            id = R.id.playBackTimeView;
            PlayBackTimeView timeView = (PlayBackTimeView) ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            id = R.id.scrollView;
            NewNestedScrollView scrollView = (NewNestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvTime;
            TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            // The only cast of the root happens here, after all nine lookups succeed. A wrong root
            // type therefore shows as a ClassCastException only when no child is missing.
            return new PlayBackTimeViewGroupBinding((ConstraintLayout) rootView, scaleRuleLayout,
                    fileView, indexGuideline, editMenuGone, scaleAddIcon, scaleSmallIcon, timeView,
                    scrollView, timeText);
        }
        // Reached only by a break, with id naming the failed view. For example, a missing
        // ivScaleAdd gives a message ending in ":id/ivScaleAdd".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
