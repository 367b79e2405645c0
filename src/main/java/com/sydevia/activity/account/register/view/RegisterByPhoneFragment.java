/*
 * Phone step of account registration, built like the email step but with an area code picker.
 * Creating the presenter shows an initializing message. The presenter later calls
 * onAreaCodesLoaded, which builds the country spinner and its popup and dismisses the message, or
 * onAreaCodesLoadFailed. On register, the fragment checks for a network, takes the trimmed number
 * and the area code chosen through the presenter, validates the number with the presenter and
 * calls checkPhone. onPhoneChecked then closes the loading dialog and passes a bound user id to
 * the listener. countrySpinner and pickerDialog stay null until the codes load, so the handlers
 * test them before use.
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
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.PhoneCodePopup;
import com.sydevia.widget.SimpleTextWatcher;

import contract.PhoneRegisterView;
import contract.RegisterListener;
import app.event.EventCode;
import app.event.EventTracker;
import loading.LoadingDialogHelper;
import presenter.PhoneRegisterPresenter;
import spinner.SpinnerItemListeners;
import app.common.NetworkUtils;
import app.common.NetworkUtils2;

public class RegisterByPhoneFragment extends BaseFragment implements PhoneRegisterView {

    public TextView phoneStartText;
    public TextView toEmailLink;
    public BtnColorBK registerButton;
    public EditText phoneInput;
    public ImageView clearButton;
    public RegisterListener listener;
    public PhoneRegisterPresenter presenter;
    /**
     * Created in onAreaCodesLoaded. Its values are the list indexes 0 to n-1 of the shown codes,
     * not the codes themselves.
     */
    public ExtraSpinner<Integer> countrySpinner;
    /**
     * Popup that hosts countrySpinner. While it is null, tapping the phone prefix does nothing.
     */
    public PhoneCodePopup pickerDialog;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_by_phone, null);
        bindViews();
        bindListeners();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        // The message stays up until onAreaCodesLoaded or onAreaCodesLoadFailed dismisses it.
        LoadingDialogHelper.getInstance(getActivity()).showMessage(FunSDK.TS("TR_Initializing"));
        presenter = new PhoneRegisterPresenter(this);
    }

    public final void bindListeners() {
        phoneStartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickerDialog != null) {
                    pickerDialog.showAt(v);
                    // The prefix stays marked as selected while the popup is open;
                    // resetPhoneStartSelected clears the mark when the popup closes.
                    phoneStartText.setSelected(true);
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getNetworkType returns 0, the net_disabled message is shown, an event is
                // reported, and nothing is validated or sent.
                if (NetworkUtils2.getNetworkType(getContext()) == 0) {
                    CommonDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("net_disabled"), false);
                    new EventTracker(EventCode.REGISTER_PHONE_VF_CODE_ERROR).addParam("reason", "net_disabled").report();
                    return;
                }
                try {
                    String phoneNumber = phoneInput.getText().toString().trim();
                    // Used when no area code list is in use
                    String areaCode = "+86";
                    // The spinner's value is the index of the chosen entry, which the presenter
                    // maps to its area code string.
                    if (presenter.hasAreaCode() && countrySpinner != null) {
                        areaCode = presenter.getAreaCode((Integer) countrySpinner.getSelectedValue());
                    }
                    if (!presenter.isPhoneValid(phoneNumber)) {
                        // With an area code list, the message is a format filled with areaCode. An
                        // empty number falls back to the plain message, so an input of "" gives
                        // TR_Input_Correct_Phone_Num even when codes are in use.
                        String errorMessage = presenter.hasAreaCode() ? String.format(FunSDK.TS("TR_Phone_Number_Error"), areaCode) : FunSDK.TS("TR_Input_Correct_Phone_Num");
                        if (TextUtils.isEmpty(phoneNumber)) {
                            errorMessage = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        new EventTracker(EventCode.REGISTER_PHONE_VF_CODE_ERROR).addParam("reason", errorMessage + "").report();
                        CommonDialogs.showFeedbackDialog(getActivity(), errorMessage, false);
                        return;
                    }
                    // The dialog shown here is dismissed by onPhoneChecked.
                    LoadingDialogHelper.getInstance(getContext()).show();
                    if (presenter.hasAreaCode()) {
                        // With area codes the presenter receives "code:number". For example, "+1"
                        // and "5551234" become "+1:5551234". Without codes it receives the bare
                        // number.
                        String fullPhone = String.format("%s:%s", areaCode, phoneNumber);
                        presenter.checkPhone(fullPhone);
                    } else {
                        presenter.checkPhone(phoneNumber);
                    }
                } catch (Exception e) {
                    // Any exception thrown in this handler is printed and not rethrown.
                    e.printStackTrace();
                }
            }
        });
        toEmailLink.setOnClickListener(this::onToEmailClick);
        clearButton.setOnClickListener(this::onClearClick);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onInputChanged(String res) {
                clearButton.setVisibility(TextUtils.isEmpty(res) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Going to email passes through retryAgreement. It does nothing unless getActivity() is a
     * RegisterAccountActivity.
     */
    private void onToEmailClick(View view) {
        if (getActivity() instanceof RegisterAccountActivity) {
            ((RegisterAccountActivity) getActivity()).retryAgreement();
        }
    }

    private void onClearClick(View view) {
        phoneInput.setText("");
    }

    @Override
    public void onAreaCodesLoaded(final String[] showCodes, String selectedCode) {
        LoadingDialogHelper.getInstance(getActivity()).dismiss();
        final Integer[] values = new Integer[showCodes.length];
        int count = 0;
        int defaultSelection = 0;
        while (count < showCodes.length) {
            values[count] = count;
            if (StringUtils.contrast(showCodes[count], selectedCode)) {
                defaultSelection = count;
            }
            count++;
        }
        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.setData(showCodes, values);
        countrySpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener() {
            @Override
            public void onItemSelected(final int position, final String text, final Object obj) {
                // The presenter is told the index, the popup closes, and the entry text becomes
                // the shown phone prefix.
                presenter.selectAreaCode(position);
                if (pickerDialog != null) {
                    pickerDialog.hide();
                }
                phoneStartText.setText(text);
            }
        });
        pickerDialog = new PhoneCodePopup.PhoneCodePopupBuilder(getContext())
                .setContentView(countrySpinner)
                .setOnDismissListener(this::resetPhoneStartSelected)
                .setSize(-1, -2)
                .build();
        // The default is applied after the listener and popup exist.
        countrySpinner.setValue(defaultSelection);
    }

    private void resetPhoneStartSelected() {
        phoneStartText.setSelected(false);
    }

    @Override
    public void onPhoneChecked(final String userId, final boolean isBind) {
        LoadingDialogHelper.getInstance(getContext())
                .dismiss();
        if (isBind) {
            if (listener != null) {
                listener.onVerificationRequested(userId);
            }
        }
    }

    @Override
    public void onAreaCodesLoadFailed() {
        LoadingDialogHelper.getInstance(getContext())
                .dismiss();
        if (listener != null) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                listener.onAgreementResult(false);
            }
        }
    }

    public final void bindViews() {
        phoneStartText = rootView.findViewById(R.id.tvPhoneStart);
        toEmailLink = rootView.findViewById(R.id.tvToEmail);
        registerButton = (BtnColorBK) rootView.findViewById(R.id.register_ok_btn);
        phoneInput = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);
        // Restricts the number field to the phone input class.
        phoneInput.setInputType(EditorInfo.TYPE_CLASS_PHONE);
    }

    public RegisterByPhoneFragment(RegisterListener listener) {
        this.listener = listener;
    }

    public RegisterByPhoneFragment() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases only if initPresenter ran, which happens in createContentView.
        if (presenter != null) {
            presenter.release();
        }
    }
}
