/*
 * Binds the activity_register_phone_code layout, whose root is a ScrollView: inflate builds the
 * tree and bind finds btnBack, tvCodeSentTip, inputCode and tvResendCode by id. A binding exists
 * only when all four are found; otherwise bind throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sydevia.widget.MyInputView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code activity_register_phone_code}.
 */
public final class RegisterPhoneCodeBinding implements ViewBinding {
    /**
     * The root is a ScrollView, not a ConstraintLayout, and getRoot returns it with that type.
     */
    public final ScrollView root;

    /**
     * btnBack is typed as an ImageView, so the view under its id in the layout must be an
     * ImageView.
     */
    public final ImageView btnBack;
    public final TextView tvCodeSentTip;
    public final MyInputView inputCode;
    public final TextView tvResendCode;

    public RegisterPhoneCodeBinding(ScrollView root, ImageView btnBack, TextView tvCodeSentTip, MyInputView inputCode, TextView tvResendCode) {
        this.root = root;
        this.btnBack = btnBack;
        this.tvCodeSentTip = tvCodeSentTip;
        this.inputCode = inputCode;
        this.tvResendCode = tvResendCode;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    public static RegisterPhoneCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is needed when attachToParent is true; the inflater is passed false and
     * the add is done separately.
     */
    public static RegisterPhoneCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_register_phone_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RegisterPhoneCodeBinding bind(View rootView) {
        // id records the lookup in progress; a break leaves it pointing at the missing view, e.g.
        // R.id.inputCode when only that one is absent.
        int id;
        missingId:
        {
            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.tvCodeSentTip;
            TextView tvCodeSentTip = ViewBindings.findChildViewById(rootView, id);
            if (tvCodeSentTip == null) {
                break missingId;
            }
            id = R.id.inputCode;
            // The generic result is assigned to MyInputView, so a view of another class under this
            // id throws ClassCastException.
            MyInputView inputCode = ViewBindings.findChildViewById(rootView, id);
            if (inputCode == null) {
                break missingId;
            }
            id = R.id.tvResendCode;
            TextView tvResendCode = ViewBindings.findChildViewById(rootView, id);
            if (tvResendCode == null) {
                break missingId;
            }

            // The cast to ScrollView runs only after all four lookups succeed; a root of another
            // type fails here.
            return new RegisterPhoneCodeBinding((ScrollView) rootView, btnBack, tvCodeSentTip, inputCode, tvResendCode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
