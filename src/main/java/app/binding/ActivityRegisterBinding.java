/*
 * Binds the sixteen child views of the activity_register layout, rooted at a ScrollView, to public
 * final fields. An instance comes from inflate, which inflates the layout and then calls bind, or
 * from bind called on an existing tree. bind checks each id in turn and throws on the first one it
 * cannot find, so a binding it returns holds no null view. The fields include the custom
 * ButtonCheck control alongside standard widgets and a ConstraintLayout.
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
import com.ui.controls.ButtonCheck;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.see.iot.R;

/**
 * ViewBinding for {@code activity_register}.
 */
public final class ActivityRegisterBinding implements ViewBinding {
    /**
     * Top view of the layout, cast from the root passed to bind, so the XML root must be a
     * ScrollView.
     */
    public final ScrollView root;

    public final ImageView ivBack;
    public final EditText etInputAccount;
    public final ImageView ivClear;
    public final ConstraintLayout clSelectCountry;
    public final TextView tvCountryName;
    public final TextView tvAreaCode;
    public final EditText etInputPassword;
    public final ImageView ivShowPassword;
    public final EditText etInputPasswordConfirm;
    public final ImageView ivShowPasswordConfirm;
    /**
     * Declared as ImageView, so the view under this id must be an ImageView or bind fails with
     * ClassCastException.
     */
    public final ImageView btnPasswordRule;
    public final TextView tvPasswordRuleText;
    public final TextView tvErrorMsg;
    /**
     * Custom control type; bind only requires that the view with this id be a ButtonCheck.
     */
    public final ButtonCheck checkAgreePrivacy;
    public final TextView tvAgreePrivacyAgreement;
    public final TextView btnNext;

    /**
     * Parameter order mirrors the call in bind. Several neighbouring parameters share a type
     * (EditText, ImageView, TextView), so a reordering would still compile but bind views to the
     * wrong fields.
     */
    public ActivityRegisterBinding(ScrollView root, ImageView ivBack, EditText etInputAccount, ImageView ivClear, ConstraintLayout clSelectCountry, TextView tvCountryName, TextView tvAreaCode, EditText etInputPassword, ImageView ivShowPassword, EditText etInputPasswordConfirm, ImageView ivShowPasswordConfirm, ImageView btnPasswordRule, TextView tvPasswordRuleText, TextView tvErrorMsg, ButtonCheck checkAgreePrivacy, TextView tvAgreePrivacyAgreement, TextView btnNext) {
        this.root = root;
        this.ivBack = ivBack;
        this.etInputAccount = etInputAccount;
        this.ivClear = ivClear;
        this.clSelectCountry = clSelectCountry;
        this.tvCountryName = tvCountryName;
        this.tvAreaCode = tvAreaCode;
        this.etInputPassword = etInputPassword;
        this.ivShowPassword = ivShowPassword;
        this.etInputPasswordConfirm = etInputPasswordConfirm;
        this.ivShowPasswordConfirm = ivShowPasswordConfirm;
        this.btnPasswordRule = btnPasswordRule;
        this.tvPasswordRuleText = tvPasswordRuleText;
        this.tvErrorMsg = tvErrorMsg;
        this.checkAgreePrivacy = checkAgreePrivacy;
        this.tvAgreePrivacyAgreement = tvAgreePrivacyAgreement;
        this.btnNext = btnNext;
    }

    /**
     * Narrows ViewBinding's View return type to ScrollView, giving callers the scroll container
     * without a cast.
     */
    @Override
    public ScrollView getRoot() {
        return root;
    }

    /**
     * Builds a tree with no parent, so the returned root is not attached to anything.
     */
    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent for layout params but never attaches inside the inflater.
     * Attachment, if requested, is a separate addView call, which throws NullPointerException when
     * parent is null.
     */
    public static ActivityRegisterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_register, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves all sixteen ids under rootView inside a labelled block. A failed lookup breaks out
     * with id set to that view, skips the return and falls through to the throw.
     */
    public static ActivityRegisterBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Order matters only for reporting. If both etInputAccount and btnNext were missing,
            // the message would name etInputAccount because it is checked second.
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.etInputAccount;
            EditText etInputAccount = ViewBindings.findChildViewById(rootView, id);
            if (etInputAccount == null) {
                break missingId;
            }
            id = R.id.ivClear;
            ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
            if (ivClear == null) {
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
            id = R.id.btnPasswordRule;
            ImageView btnPasswordRule = ViewBindings.findChildViewById(rootView, id);
            if (btnPasswordRule == null) {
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
            // The helper's generic result is cast to ButtonCheck by this assignment, so a view of
            // another class here throws ClassCastException.
            id = R.id.checkAgreePrivacy;
            ButtonCheck checkAgreePrivacy = ViewBindings.findChildViewById(rootView, id);
            if (checkAgreePrivacy == null) {
                break missingId;
            }
            id = R.id.tvAgreePrivacyAgreement;
            TextView tvAgreePrivacyAgreement = ViewBindings.findChildViewById(rootView, id);
            if (tvAgreePrivacyAgreement == null) {
                break missingId;
            }
            id = R.id.btnNext;
            TextView btnNext = ViewBindings.findChildViewById(rootView, id);
            if (btnNext == null) {
                break missingId;
            }

            return new ActivityRegisterBinding((ScrollView) rootView, ivBack, etInputAccount, ivClear, clSelectCountry, tvCountryName, tvAreaCode, etInputPassword, ivShowPassword, etInputPasswordConfirm, ivShowPasswordConfirm, btnPasswordRule, tvPasswordRuleText, tvErrorMsg, checkAgreePrivacy, tvAgreePrivacyAgreement, btnNext);
        }
        // getResourceName turns the int id into a name ending in, for example, id/btnNext, which
        // completes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
