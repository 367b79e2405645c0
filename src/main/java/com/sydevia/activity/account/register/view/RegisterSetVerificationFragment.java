/*
 * Shows the registration code-entry page. createContentView connects the code input, the next
 * button and the resend link, then calls showAccount, which fills the "sent to" tip, clears the
 * input and starts a 120-second countdown. The next button is enabled or disabled to match the
 * input's completeness. A click on it passes the account and the code to the RegisterFlowListener.
 * The resend link is disabled while the countdown runs and is enabled in onFinish; it asks the
 * listener to go back. setAccount re-runs showAccount only once the view exists, and onDestroy
 * stops the timer.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.sydevia.widget.MyInputView;

import app.common.AccountUtils;
import contract.RegisterFlowListener;

/**
 * The verification step of account registration: the code sent to the phone number or e-mail
 * address is typed here and handed on with the account (the registration checks it). After 120 s
 * the user may go back and have a new code sent.
 */
public class RegisterSetVerificationFragment extends BaseFragment {
    /**
     * The countdown length in milliseconds. With the 1000 ms tick, the label starts at 119 or 120
     * seconds and counts down.
     */
    public static final long WAIT_MS = 120_000L;

    /**
     * This stays null when the no-argument constructor is used, so every call into it is
     * null-checked.
     */
    public RegisterFlowListener listener;
    /**
     * This is used for the tip through AccountUtils.formatAccount and is passed to onCodeVerified.
     * It changes only when setAccount gets a non-null value.
     */
    public String account;
    public TextView sendToTipView;
    public MyInputView codeInput;
    public TextView resendView;
    public Button nextButton;
    /**
     * Only one timer runs at a time: startCountDown cancels the previous one before replacing it,
     * and onDestroy cancels and clears it.
     */
    public CountDownTimer countDownTimer;

    public RegisterSetVerificationFragment() {
    }

    public RegisterSetVerificationFragment(RegisterFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_set_verification, null);
        sendToTipView = rootView.findViewById(R.id.tv_send_to_tip);
        codeInput = rootView.findViewById(R.id.code_view);
        resendView = rootView.findViewById(R.id.tv_after_try_again);
        nextButton = rootView.findViewById(R.id.btn_sure_enter_code);
        // The button starts disabled; the input listener below enables it only when the input
        // reports a complete code.
        nextButton.setEnabled(false);
        codeInput.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onInputComplete(String code) {
                nextButton.setEnabled(true);
            }

            @Override
            public void onInputChange(String code, boolean isCompleted) {
                nextButton.setEnabled(isCompleted);
            }
        });
        nextButton.setOnClickListener(v -> onNextClick());
        // The resend link does not request a code here; it asks the flow to go back to the earlier
        // step.
        resendView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackRequested();
            }
        });
        // The first countdown starts when the view is built, even if account is still null at that
        // point.
        showAccount();
        return rootView;
    }

    /** The account the code was sent to (null keeps the one shown: coming back from later). */
    public void setAccount(String account) {
        if (account != null) {
            this.account = account;
            // Before createContentView the views are null, so only the account is stored.
            // showAccount picks it up when the view is inflated.
            if (rootView != null) {
                showAccount();
            }
        }
    }

    public void clearInput() {
        if (codeInput != null) {
            codeInput.setText("");
        }
    }

    private void showAccount() {
        sendToTipView.setText(FunSDK.TS("RegCode_Send_To") + " " + AccountUtils.formatAccount(account));
        // The input is cleared so that a code typed for a previous account does not stay on the
        // page when the account changes.
        clearInput();
        startCountDown();
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The link stays disabled until onFinish, so it cannot be used during the wait.
        resendView.setEnabled(false);
        countDownTimer = new CountDownTimer(WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The integer division truncates: 119500 ms is shown as 119.
                resendView.setText(String.format(FunSDK.TS("TR_After_Time_Try_Again"), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                resendView.setText(FunSDK.TS("TR_Send_Verification_Again"));
                resendView.setEnabled(true);
            }
        }.start();
    }

    private void onNextClick() {
        String code = codeInput.getPassword();
        // The length is checked again at click time. A code shorter than MyInputView.CODE_LENGTH
        // shows a toast and is not passed on.
        if (code.length() < MyInputView.CODE_LENGTH) {
            Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onCodeVerified(account, code);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that onTick and onFinish do not write to this fragment's views
        // after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
