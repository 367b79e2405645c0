/*
 * Ties the fragment_uploaded_record layout to typed fields. inflate builds the tree and passes it
 * to bind, which finds the recyclerView list and the editBar view under the root. That view is
 * then bound in turn as a LayoutEditBarBinding, so its cancel, select and delete buttons are
 * reached through editBar. A view not found stops binding with a NullPointerException naming its
 * resource.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code fragment_uploaded_record}.
 */
public final class FragmentUploadedRecordBinding implements ViewBinding {
    public final RelativeLayout root;

    public final RecyclerView recyclerView;

    public final LayoutEditBarBinding editBar;

    public FragmentUploadedRecordBinding(RelativeLayout root, RecyclerView recyclerView,
            LayoutEditBarBinding editBar) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.editBar = editBar;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    public static FragmentUploadedRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentUploadedRecordBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; addView below attaches the root when
        // attachToParent is set.
        View root = inflater.inflate(R.layout.fragment_uploaded_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentUploadedRecordBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.editBar;
            // Found as a plain View because it is the root of the included edit bar layout, which
            // is bound on its own below.
            View editBar = ViewBindings.findChildViewById(rootView, id);
            if (editBar == null) {
                break missingId;
            }
            // This throws from inside if one of the bar's buttons is missing, and the message then
            // names that button, not editBar.
            LayoutEditBarBinding bindingEditBar = LayoutEditBarBinding.bind(editBar);
            // The root view must be a RelativeLayout, or this cast throws.
            return new FragmentUploadedRecordBinding((RelativeLayout) rootView, recyclerView,
                    bindingEditBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
