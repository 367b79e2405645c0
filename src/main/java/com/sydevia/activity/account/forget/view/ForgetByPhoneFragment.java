/*
 * Collects a phone number for password recovery, with a country code picked from a popup list when
 * the presenter reports international mode, and asks ForgetPhonePresenter to send a verification
 * code. initPresenter shows an initializing dialog and creates the presenter, which answers
 * through onCountryCodesLoaded or onCountryCodesFailed; both close that dialog. The chosen list
 * index is passed to the presenter through setCountryIndex and read back through getCountryCode
 * when sending. A successful send goes to the listener's showVerificationStep, while failing code
 * loading can switch the host to the email step.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import df.ForgetPasswordPresenter;
import df.ForgetPhoneView;

import ef.ForgetPhonePresenter;

import app.common.NetworkUtils2;
import app.common.NetworkUtils;

import loading.LoadingDialogHelper;

import app.event.EventCode;
import app.event.EventTracker;

public class ForgetByPhoneFragment extends BaseFragment implements ForgetPhoneView {
    /**
     * Items are indexes into the loaded phone code array; stays null until onCountryCodesLoaded
     * runs.
     */
    public ExtraSpinner<Integer> countrySpinner;
    /**
     * Null until codes load, so tapping the prefix before then does nothing.
     */
    public PhoneCodePopup phoneDialog;
    public TextView phoneStartView;
    public TextView toEmailView;
    public BtnColorBK okButton;
    public EditText inputEdit;
    public ForgetPhonePresenter presenter;
    public ImageView clearButton;
    public ForgetPasswordPresenter listener;

    public ForgetByPhoneFragment() {}

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_by_phone, null);
        findViews();
        setupListeners();
        initPresenter();
        return rootView;
    }

    @Override
    public void onSendCodeResult(String account, boolean success) {
        LoadingDialogHelper.getInstance(getViewContext()).dismiss();
        if (success) {
            listener.showVerificationStep(account);
        }
    }

    @Override
    public void onCountryCodesFailed() {
        LoadingDialogHelper.getInstance(getViewContext()).dismiss();
        // Falls back to the email step with the phone link hidden, unless phone entry is required;
        // in that case the user stays here with no code list.
        if (listener != null && !NetworkUtils.isPhoneRequired(getViewContext())) {
            listener.showEmailStep(false);
        }
    }

    @Override
    public void onCountryCodesLoaded(String[] phoneCodes, String firstCode) {
        LoadingDialogHelper.getInstance(getActivity()).dismiss();
        // For n codes, items becomes [0, 1, ..., n-1], so each spinner value is the position of
        // its code text.
        Integer[] items = new Integer[phoneCodes.length];
        int defaultIdx = 0;
        for (int i = 0; i < phoneCodes.length; i++) {
            items[i] = i;
            // If several codes match firstCode, the last match wins; with no match the first entry
            // stays the default.
            if (StringUtils.contrast(phoneCodes[i], firstCode)) {
                defaultIdx = i;
            }
        }
        // A fresh spinner and popup are built on every load, replacing any earlier ones.
        countrySpinner = new ExtraSpinner<>(getViewContext());
        countrySpinner.setData(phoneCodes, items);
        // On selection the presenter's index is updated, the popup closes and the prefix label
        // shows the chosen code text.
        countrySpinner.setOnExtraSpinnerItemListener((pos, valueText, object) -> {
            presenter.setCountryIndex(pos);
            if (null != phoneDialog) {
                phoneDialog.dismiss();
            }
            phoneStartView.setText(valueText);
        });
        phoneDialog = new PhoneCodePopup.PhoneCodePopupBuilder(getViewContext())
                .setContent(countrySpinner)
                .setOnDismiss(this::deselectPhoneStart)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        // Runs after phoneDialog is assigned, so if preselection fires the item listener, its
        // dismiss call has a popup to act on.
        countrySpinner.setValue(defaultIdx);
    }
    private void deselectPhoneStart() {
        phoneStartView.setSelected(false);
    }

    public final void findViews() {
        phoneStartView = rootView.findViewById(R.id.tvPhoneStart);
        toEmailView = rootView.findViewById(R.id.tvToEmail);
        okButton = rootView.findViewById(R.id.register_ok_btn);
        inputEdit = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);
        inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public final void setupListeners() {
        phoneStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != phoneDialog) {
                    phoneDialog.show(v);
                    // Highlights the prefix while the popup is open; deselectPhoneStart clears it
                    // on dismiss.
                    phoneStartView.setSelected(true);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 means no network connection
                if (NetworkUtils2.getNetworkType(getViewContext()) == 0) {
                    CommonDialogs.showTip(getActivity(), FunSDK.TS("net_disabled"), false);
                    return;
                }
                try {
                    String inputPhone = inputEdit.getText().toString().trim();
                    // Default prefix, kept unless the presenter is international and the country
                    // list has loaded; it is also shown in the international error text.
                    String phoneStart = "+86";
                    if (presenter.isInternational() && countrySpinner != null) {
                        // The selected value is one of the indexes from items, which the presenter
                        // turns back into the code string.
                        phoneStart = presenter.getCountryCode(countrySpinner.getSelectedValue());
                    }

                    // Message choice: international mode formats the prefix into its error,
                    // otherwise a generic message is used, and empty input always gets the generic
                    // message.
                    if (!presenter.isPhoneValid(inputPhone)) {
                        String errMsg;
                        if (presenter.isInternational()) {
                            errMsg = String.format(FunSDK.TS("TR_Phone_Number_Error"), phoneStart);
                        } else {
                            errMsg = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        if(TextUtils.isEmpty(inputPhone)) {
                            errMsg = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        // The reason sent is the localized message text itself, so it varies with
                        // language.
                        new EventTracker(EventCode.FORGET_PHONE_PASSWORD_VF_CODE_ERROR).addParam("reason", errMsg).report();
                        CommonDialogs.showTip(getActivity(), errMsg, false);
                        return;
                    }

                    LoadingDialogHelper.getInstance(getViewContext()).show();
                    if (presenter.isInternational()) {
                        // International numbers are sent as prefix and number joined by a colon,
                        // e.g. "+1" and "5551234" give "+1:5551234"; otherwise only the number is
                        // sent.
                        String input = String.format("%s:%s", phoneStart, inputPhone);
                        presenter.sendVerifyCode(input);
                    } else {
                        presenter.sendVerifyCode(inputPhone);
                    }

                } catch (Exception e) {
                    // Any exception in this handler is printed and swallowed, so the click ends
                    // silently.
                    e.printStackTrace();
                }
            }
        });
        toEmailView.setOnClickListener(this::switchToEmail);
        clearButton.setOnClickListener(this::clearInput);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

    }
    private void switchToEmail(View v) {
        // Calls restartFlow, which hides the later steps and shows the email step with the current
        // phone-link setting.
        if(getActivity() instanceof ForgetPwdActivity) {
            ((ForgetPwdActivity) getActivity()).restartFlow();
        }
    }
    private void clearInput(View v) {
        inputEdit.setText("");
    }


    public final void initPresenter() {
        // This dialog stays up until the presenter reports the country code outcome.
        LoadingDialogHelper.getInstance(getActivity()).showWithText(FunSDK.TS("TR_Initializing"));
        presenter = new ForgetPhonePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    public ForgetByPhoneFragment(ForgetPasswordPresenter listener) {
        this.listener = listener;
    }
}
