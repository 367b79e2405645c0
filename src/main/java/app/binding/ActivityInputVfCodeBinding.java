/*
 * Gives typed access to the twelve child views of the activity_input_vf_code layout under a
 * ScrollView root. inflate creates the tree and delegates to bind. bind finds each child by id and
 * builds the binding when all twelve exist; otherwise it throws with the name of the first missing
 * id. Callers then read the public final fields directly instead of repeating view lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import com.sydevia.widget.MyInputView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code activity_input_vf_code}.
 */
public final class ActivityInputVfCodeBinding implements ViewBinding {
    /**
     * Must be the layout's top view, because bind casts the incoming root to ScrollView.
     */
    public final ScrollView root;

    public final ImageView ivBack;
    public final TextView tvSendTip;
    /**
     * Held as MyInputView. bind assigns the generic lookup result to this type, so a view of
     * another class under this id fails with ClassCastException.
     */
    public final MyInputView vfCodeInput;
    public final TextView tvResendCode;
    public final EditText etInputPassword;
    public final ImageView ivShowPassword;
    public final EditText etInputPasswordConfirm;
    public final ImageView ivShowPasswordConfirm;
    public final ImageView ivPasswordRule;
    public final TextView tvPasswordRuleText;
    public final TextView tvErrorMsg;
    public final TextView btnFinish;

    /**
     * Takes the views in the same order bind passes them. Swapping two arguments of equal type,
     * such as the two EditTexts, would compile yet wire the wrong views.
     */
    public ActivityInputVfCodeBinding(ScrollView root, ImageView ivBack, TextView tvSendTip, MyInputView vfCodeInput, TextView tvResendCode, EditText etInputPassword, ImageView ivShowPassword, EditText etInputPasswordConfirm, ImageView ivShowPasswordConfirm, ImageView ivPasswordRule, TextView tvPasswordRuleText, TextView tvErrorMsg, TextView btnFinish) {
        this.root = root;
        this.ivBack = ivBack;
        this.tvSendTip = tvSendTip;
        this.vfCodeInput = vfCodeInput;
        this.tvResendCode = tvResendCode;
        this.etInputPassword = etInputPassword;
        this.ivShowPassword = ivShowPassword;
        this.etInputPasswordConfirm = etInputPasswordConfirm;
        this.ivShowPasswordConfirm = ivShowPasswordConfirm;
        this.ivPasswordRule = ivPasswordRule;
        this.tvPasswordRuleText = tvPasswordRuleText;
        this.tvErrorMsg = tvErrorMsg;
        this.btnFinish = btnFinish;
    }

    @Override
    public ScrollView getRoot() {
        return root;
    }

    /**
     * Same as the three-argument form with a null parent and no attachment.
     */
    public static ActivityInputVfCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent to inflate while forcing attach to false lets the parent supply layout
     * params. The explicit addView then attaches only on request and needs a non-null parent.
     */
    public static ActivityInputVfCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_input_vf_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any root whose descendants carry all twelve ids. The search looks inside the root's
     * children, so the root's own id is never matched.
     */
    public static ActivityInputVfCodeBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Each step records its id first. If tvSendTip is absent, for example, the block exits
            // at the second step with id still holding R.id.tvSendTip.
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.tvSendTip;
            TextView tvSendTip = ViewBindings.findChildViewById(rootView, id);
            if (tvSendTip == null) {
                break missingId;
            }
            id = R.id.vfCodeInput;
            MyInputView vfCodeInput = ViewBindings.findChildViewById(rootView, id);
            if (vfCodeInput == null) {
                break missingId;
            }
            id = R.id.tvResendCode;
            TextView tvResendCode = ViewBindings.findChildViewById(rootView, id);
            if (tvResendCode == null) {
                break missingId;
            }
            id = R.id.etInputPassword;
            EditText etInputPassword = ViewBindings.findChildViewById(rootView, id);
            if (etInputPassword == null) {
                break missingId;
            }
            id = R.id.ivShowPassword;
            ImageView ivShowPassword = ViewBindings.findChildViewById(rootView, id);
            if (ivShowPassword == null) {
                break missingId;
            }
            id = R.id.etInputPasswordConfirm;
            EditText etInputPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (etInputPasswordConfirm == null) {
                break missingId;
            }
            id = R.id.ivShowPasswordConfirm;
            ImageView ivShowPasswordConfirm = ViewBindings.findChildViewById(rootView, id);
            if (ivShowPasswordConfirm == null) {
                break missingId;
            }
            id = R.id.ivPasswordRule;
            ImageView ivPasswordRule = ViewBindings.findChildViewById(rootView, id);
            if (ivPasswordRule == null) {
                break missingId;
            }
            id = R.id.tvPasswordRuleText;
            TextView tvPasswordRuleText = ViewBindings.findChildViewById(rootView, id);
            if (tvPasswordRuleText == null) {
                break missingId;
            }
            id = R.id.tvErrorMsg;
            TextView tvErrorMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorMsg == null) {
                break missingId;
            }
            id = R.id.btnFinish;
            TextView btnFinish = ViewBindings.findChildViewById(rootView, id);
            if (btnFinish == null) {
                break missingId;
            }

            // Reached only if all twelve lookups returned non-null.
            return new ActivityInputVfCodeBinding((ScrollView) rootView, ivBack, tvSendTip, vfCodeInput, tvResendCode, etInputPassword, ivShowPassword, etInputPasswordConfirm, ivShowPasswordConfirm, ivPasswordRule, tvPasswordRuleText, tvErrorMsg, btnFinish);
        }
        // Resolves the id to its resource name so the exception text names the missing view, for
        // instance ending in id/tvSendTip.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
