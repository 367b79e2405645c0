/*
 * Collects an email address for password recovery, checks its format, and asks
 * ForgetEmailPresenter to send a verification code to it. A successful send is handed to the
 * hosting ForgetPasswordPresenter listener, which moves the flow to the verification step.
 * createContentView builds the view, binds listeners, then creates the presenter. phoneMode
 * remembers whether the link to phone entry should show, so the host can set it before or after
 * the views exist. The presenter is released in onDestroy.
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
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;

import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import df.ForgetEmailView;
import df.ForgetPasswordPresenter;

import ef.ForgetEmailPresenter;

import ib.ScreenUtils;

import loading.LoadingDialogHelper;

import app.event.EventCode;
import app.event.EventTracker;

public class ForgetByEmailFragment extends BaseFragment implements ForgetEmailView {
    public TextView toPhoneView;
    public ForgetPasswordPresenter listener;
    public EditText inputEdit;
    public ImageView clearButton;
    public ForgetEmailPresenter presenter;
    public BtnColorBK okButton;
    /**
     * Holds the last value given to setPhoneLinkVisible so findViews can apply it when the view is
     * built later.
     */
    public boolean phoneMode;

    public ForgetByEmailFragment() {}

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_by_email, null);
        // Views must be bound before setupListeners attaches handlers to them; the presenter is
        // only read at click time, so creating it last is enough.
        findViews();
        setupListeners();
        initPresenter();
        return rootView;
    }

    @Override
    public void onSendCodeResult(String account, boolean success) {
        // Closes the loading dialog opened by the OK click on both outcomes; on failure the user
        // stays on this screen with the input intact.
        LoadingDialogHelper.getInstance(getViewContext()).dismiss();
        if (success) {
            // listener is set only by the one-argument constructor; the no-argument constructor
            // leaves it null.
            listener.showVerificationStep(account);
        }
    }
    public final void findViews() {
        okButton = rootView.findViewById(R.id.forget_ok_btn);
        toPhoneView = rootView.findViewById(R.id.tvToPhone);
        inputEdit = rootView.findViewById(R.id.etInput);
        clearButton = rootView.findViewById(R.id.ivClear);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        toPhoneView.setVisibility(phoneMode ? View.VISIBLE : View.GONE);
    }

        public final void setupListeners() {
        okButton.setOnClickListener(
                new View.OnClickListener() { public void onClick(View v) {
                    String email = inputEdit.getText().toString().trim();
                    if((ScreenUtils.isEmail(email))) {
                        LoadingDialogHelper.getInstance(getViewContext()).show();
                        // The outcome comes back through onSendCodeResult, which closes the dialog
                        // shown just above.
                        presenter.sendVerifyCode(email);
                    } else {
                        // Invalid input is reported with the tip's text key as the reason, a tip
                        // is shown, and no request is sent.
                        new EventTracker(EventCode.FORGET_EMAIL_PASSWORD_VF_CODE_ERROR).addParam("reason", "TR_Input_Correct_Email").report();
                        CommonDialogs.showTip(getActivity(), FunSDK.TS("TR_Input_Correct_Email"), false);
                    }
                }});
        toPhoneView.setOnClickListener(this::switchToPhone);
        clearButton.setOnClickListener(this::clearInput);
        inputEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                // The clear icon shows only while there is text; clearInput empties the field,
                // which fires this watcher and hides the icon again.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

    }
    private void switchToPhone(View v) {
        // Does nothing unless the host activity is ForgetPwdActivity.
        if(getActivity() instanceof ForgetPwdActivity) {
            ((ForgetPwdActivity) getActivity()).showPhoneFromEmail();
        }
    }

    private void clearInput(View v) {
        inputEdit.setText("");
    }
    public final void initPresenter() {
        presenter = new ForgetEmailPresenter(this);
    }
    /**
     * May run before createContentView, when toPhoneView is still null; the value is then applied
     * by findViews.
     */
    public void setPhoneLinkVisible(boolean visible) {
        phoneMode = visible;
        if (toPhoneView != null) {
            toPhoneView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    public ForgetByEmailFragment(ForgetPasswordPresenter listener) {
        this.listener = listener;
    }
}
