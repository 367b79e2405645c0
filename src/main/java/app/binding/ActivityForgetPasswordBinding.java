/*
 * Holds typed references to the eight child views of the activity_forget_password layout, whose
 * root is a ScrollView. The inflate overloads inflate that layout and pass the root to bind; bind
 * can also be called on a tree inflated elsewhere. bind either returns a binding with every view
 * present or throws. Every field is final and set once by the constructor, so a binding stays tied
 * to the one view tree it was built from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code activity_forget_password}.
 */
public final class ActivityForgetPasswordBinding implements ViewBinding {
    /**
     * Root element of the layout. bind casts the view it receives to ScrollView, so a different
     * root type makes bind throw ClassCastException.
     */
    public final ScrollView root;

    public final ImageView ivBack;
    public final ConstraintLayout clSelectCountry;
    public final TextView tvCountryName;
    public final TextView tvAreaCode;
    public final EditText etUsername;
    public final ImageView ivClear;
    public final TextView tvErrorMsg;
    public final TextView btnNext;

    /**
     * Stores the views exactly as passed, with no null checks; only bind guarantees that all of
     * them are present.
     */
    public ActivityForgetPasswordBinding(ScrollView root, ImageView ivBack, ConstraintLayout clSelectCountry, TextView tvCountryName, TextView tvAreaCode, EditText etUsername, ImageView ivClear, TextView tvErrorMsg, TextView btnNext) {
        this.root = root;
        this.ivBack = ivBack;
        this.clSelectCountry = clSelectCountry;
        this.tvCountryName = tvCountryName;
        this.tvAreaCode = tvAreaCode;
        this.etUsername = etUsername;
        this.ivClear = ivClear;
        this.tvErrorMsg = tvErrorMsg;
        this.btnNext = btnNext;
    }

    /**
     * Returns the same root the binding was built from, typed as ScrollView rather than plain
     * View.
     */
    @Override
    public ScrollView getRoot() {
        return root;
    }

    /**
     * Builds a detached root: with no parent, nothing resolves the root's XML layout params
     * against a container.
     */
    public static ActivityForgetPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityForgetPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach. When attachToParent is true, addView adds the
        // root afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the views one by one in field order. A missing view leaves the block early, so the
     * order decides which id is reported when several are absent.
     */
    public static ActivityForgetPasswordBinding bind(View rootView) {
        int id;
        missingId:
        {
            // id is assigned before each search so that a break leaves it holding the id of the
            // view that was not found.
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.clSelectCountry;
            ConstraintLayout clSelectCountry = ViewBindings.findChildViewById(rootView, id);
            if (clSelectCountry == null) {
                break missingId;
            }
            id = R.id.tvCountryName;
            TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
            if (tvCountryName == null) {
                break missingId;
            }
            id = R.id.tvAreaCode;
            TextView tvAreaCode = ViewBindings.findChildViewById(rootView, id);
            if (tvAreaCode == null) {
                break missingId;
            }
            id = R.id.etUsername;
            EditText etUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUsername == null) {
                break missingId;
            }
            id = R.id.ivClear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
                break missingId;
            }
            id = R.id.tvErrorMsg;
            TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorMsg == null) {
                break missingId;
            }
            id = R.id.btnNext;
            TextView btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            return new ActivityForgetPasswordBinding((ScrollView) rootView, ivBack, clSelectCountry, tvCountryName, tvAreaCode, etUsername, ivClear, tvErrorMsg, btnNext);
        }
        // Turns the failing id into its resource name for the message. This local shares its name
        // with the label above, which Java allows because labels and variables are separate
        // namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
