/*
 * Ties the fragment_upload_record layout to typed fields. inflate builds the view tree and hands
 * it to bind. bind looks up the tvSwitchAll text and the recyclerView list under the root and
 * wraps them, with the root, in one object. If a view is not found, binding stops with a
 * NullPointerException that names its resource.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code fragment_upload_record}.
 */
public final class FragmentUploadRecordBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView tvSwitchAll;

    public final RecyclerView recyclerView;

    public FragmentUploadRecordBinding(LinearLayout root, TextView tvSwitchAll,
            RecyclerView recyclerView) {
        this.root = root;
        this.tvSwitchAll = tvSwitchAll;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static FragmentUploadRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentUploadRecordBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root gets layout params that fit it; attaching is left
        // to the addView below, which runs only when asked.
        View root = inflater.inflate(R.layout.fragment_upload_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentUploadRecordBinding bind(View rootView) {
        int id;
        // Each lookup first stores its resource id in id, so breaking out of this block leaves id
        // at the first view not found, and the message after the block names it.
        missingId:
        {
            id = R.id.tvSwitchAll;
            TextView tvSwitchAll = ViewBindings.findChildViewById(rootView, id);
            if (tvSwitchAll == null) {
                break missingId;
            }
            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            // The root view must be a LinearLayout, or this cast throws.
            return new FragmentUploadRecordBinding((LinearLayout) rootView, tvSwitchAll,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
