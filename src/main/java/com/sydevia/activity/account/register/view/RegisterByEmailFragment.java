/*
 * Email step of account registration: it inflates its layout, wires the input and buttons, and
 * hands a trimmed, format-checked address to an EmailRegisterPresenter, which answers through
 * onEmailChecked. bindViews must run before bindListeners, because the listeners attach to the
 * views it looks up. A loading dialog is shown before the check and dismissed in the callback.
 * Only a bound result is forwarded to the RegisterListener. The phone link's visibility comes from
 * phoneLinkVisible, which can be set before or after the views exist.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import ib.ScreenUtils;
import contract.EmailRegisterView;
import contract.RegisterListener;
import app.event.EventCode;
import app.event.EventTracker;
import loading.LoadingDialogHelper;
import presenter.EmailRegisterPresenter;

public class RegisterByEmailFragment extends BaseFragment implements EmailRegisterView {

    public TextView toPhoneLink;
    public BtnColorBK registerButton;
    public EditText inputField;
    public ImageView clearButton;
    public RegisterListener listener;
    public EmailRegisterPresenter presenter;
    /**
     * Defaults to false, which hides the phone link until setPhoneLinkVisible(true) is called.
     */
    public boolean phoneLinkVisible;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, and kept in rootView for bindViews to search.
        rootView = inflater.inflate(R.layout.fragment_register_by_email, null);
        bindViews();
        bindListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        presenter = new EmailRegisterPresenter(this);
    }

    @Override
    public void onEmailChecked(final String userId, final boolean isBind) {
        LoadingDialogHelper.getInstance(getContext())
                .dismiss();
        if (isBind) {
            listener.onVerificationRequested(userId);
        }
    }

    public final void bindListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = inputField.getText().toString().trim();
                if (ScreenUtils.isEmail(email)) {
                    LoadingDialogHelper.getInstance(getContext()).show();
                    presenter.checkEmail(email);
                } else {
                    // An invalid address is reported as an event and shown in a feedback dialog.
                    // The presenter is not called and no loading dialog appears.
                    new EventTracker(EventCode.REGISTER_PHONE_VF_CODE_ERROR).addParam("reason", "TR_Input_Correct_Email").report();
                    CommonDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
                }
            }
        });
        toPhoneLink.setOnClickListener(this::onToPhoneClick);
        clearButton.setOnClickListener(this::onClearClick);
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onInputChanged(String res) {
                // The clear icon shows only while the field holds text. For example, it hides
                // again after onClearClick empties the field.
                clearButton.setVisibility(TextUtils.isEmpty(res) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onToPhoneClick(View view) {
        // The host activity performs the switch; under any other host the tap does nothing.
        if (getActivity() instanceof RegisterAccountActivity) {
            ((RegisterAccountActivity) getActivity()).switchToPhone();
        }
    }

    private void onClearClick(View view) {
        inputField.setText("");
    }

    public final void bindViews() {
        registerButton = (BtnColorBK) rootView.findViewById(R.id.register_ok_btn);
        toPhoneLink = rootView.findViewById(R.id.tvToPhone);
        inputField = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);
        inputField.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        toPhoneLink.setVisibility(phoneLinkVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener receives the user id when onEmailChecked reports a bound email.
     */
    public RegisterByEmailFragment(RegisterListener listener) {
        this.listener = listener;
    }

    /**
     * This constructor sets no listener.
     */
    public RegisterByEmailFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in createContentView, so release runs only if a view was made.
        if (presenter != null) {
            presenter.release();
        }
    }

    public void setPhoneLinkVisible(boolean phoneLinkVisible) {
        this.phoneLinkVisible = phoneLinkVisible;
        // Views may not be bound yet; bindViews applies the stored flag later
        if (toPhoneLink != null) {
            toPhoneLink.setVisibility(phoneLinkVisible ? View.VISIBLE : View.GONE);
        }
    }
}
