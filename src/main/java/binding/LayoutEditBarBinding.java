/*
 * Ties the layout_edit_bar layout to typed fields: its root and three ButtonCheck controls for
 * cancel, select and delete. inflate builds the tree and passes it to bind;
 * FragmentUploadedRecordBinding calls bind directly on the bar it includes. Lookups run in the
 * order cancel, select, delete. The first one not found ends binding with a NullPointerException
 * naming its resource.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;
import com.ui.controls.ButtonCheck;

/**
 * ViewBinding for {@code layout_edit_bar}.
 */
public final class LayoutEditBarBinding implements ViewBinding {
    public final RelativeLayout root;

    public final ButtonCheck editCancel;

    public final ButtonCheck editSelect;

    public final ButtonCheck editDelete;

    /**
     * Fields are stored as given, without checks; going through bind is what ensures all three
     * buttons were found.
     */
    public LayoutEditBarBinding(RelativeLayout root, ButtonCheck editCancel, ButtonCheck editSelect,
            ButtonCheck editDelete) {
        this.root = root;
        this.editCancel = editCancel;
        this.editSelect = editSelect;
        this.editDelete = editDelete;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    public static LayoutEditBarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must not be null. The inflater gets parent only to build
     * layout params.
     */
    public static LayoutEditBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_edit_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutEditBarBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.editCancel;
            ButtonCheck editCancel = ViewBindings.findChildViewById(rootView, id);
            if (editCancel == null) {
                break missingId;
            }
            id = R.id.editSelect;
            ButtonCheck editSelect = ViewBindings.findChildViewById(rootView, id);
            if (editSelect == null) {
                break missingId;
            }
            id = R.id.editDelete;
            ButtonCheck editDelete = ViewBindings.findChildViewById(rootView, id);
            if (editDelete == null) {
                break missingId;
            }
            // The root view must be a RelativeLayout, or this cast throws.
            return new LayoutEditBarBinding((RelativeLayout) rootView, editCancel, editSelect,
                    editDelete);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
