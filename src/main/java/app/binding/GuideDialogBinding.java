/*
 * Binds the guide_dialog layout: inflate creates the tree under a ConstraintLayout root and bind
 * finds btnNext, tvTip and viewPager by id. An instance exists only when all three are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.see.iot.R;

/**
 * ViewBinding for {@code guide_dialog}.
 */
public final class GuideDialogBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final Button btnNext;

    public final TextView tvTip;

    public final ViewPager viewPager;

    public GuideDialogBinding(ConstraintLayout root, Button btnNext, TextView tvTip, ViewPager viewPager) {
        this.root = root;
        this.btnNext = btnNext;
        this.tvTip = tvTip;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static GuideDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GuideDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; it is added to separately, and must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.guide_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GuideDialogBinding bind(View rootView) {
        // id holds the id of the lookup in progress. Each failure breaks out of the labeled block
        // with id still set, so the single throw below reports that view; for example, with
        // btnNext and tvTip present and viewPager absent, id equals R.id.viewPager when the block
        // exits.
        int id;
        missingId:
        {
            id = R.id.btnNext;
            Button btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            id = R.id.tvTip;
            TextView tvTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Returning from inside the block is the only way past it without throwing; the cast
            // to ConstraintLayout happens here, after every lookup.
            return new GuideDialogBinding((ConstraintLayout) rootView, btnNext, tvTip, viewPager);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
