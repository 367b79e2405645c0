/*
 * Binds three child views of the activity_regsiter_email_link layout under a ScrollView root.
 * inflate builds the tree and calls bind, which returns a binding only if all three ids are found
 * and throws otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code activity_regsiter_email_link}.
 */
public final class ActivityRegsiterEmailLinkBinding implements ViewBinding {
    /**
     * bind casts its argument to ScrollView, so the layout root must be one.
     */
    public final ScrollView root;

    public final ImageView btnBack;
    public final TextView tvResendText;
    public final TextView btnResend;

    public ActivityRegsiterEmailLinkBinding(ScrollView root, ImageView btnBack, TextView tvResendText, TextView btnResend) {
        this.root = root;
        this.btnBack = btnBack;
        this.tvResendText = tvResendText;
        this.btnResend = btnResend;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static ActivityRegsiterEmailLinkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attachment is done by hand after inflation so that parent can still supply layout params. A
     * true flag with a null parent fails at addView.
     */
    public static ActivityRegsiterEmailLinkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_regsiter_email_link, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityRegsiterEmailLinkBinding bind(View rootView) {
        int id;
        missingId:
        {
            // The three checks run in the order btnBack, tvResendText, btnResend; the first
            // missing one decides which id appears in the message.
            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.tvResendText;
            TextView tvResendText = ViewBindings.findChildViewById(rootView, id);
            if (tvResendText == null) {
                break missingId;
            }
            id = R.id.btnResend;
            TextView btnResend = ViewBindings.findChildViewById(rootView, id);
            if (btnResend == null) {
                break missingId;
            }

            return new ActivityRegsiterEmailLinkBinding((ScrollView) rootView, btnBack, tvResendText, btnResend);
        }
        // Only reached after a break, with id set to the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
