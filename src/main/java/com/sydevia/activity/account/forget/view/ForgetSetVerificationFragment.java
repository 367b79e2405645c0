/*
 * Shows a code-entry screen in a forgotten-password flow. It starts a 120 second countdown, sends
 * the entered code to a VerifyCodePresenter, and passes the account and the returned token to the
 * ForgetPasswordPresenter listener when verification succeeds. startCountDown both recreates the
 * presenter and restarts the timer; it runs from createContentView and from setAccountInfo once
 * the fragment is added. The resetPassword flag decides between verifyResetCode and verifyCode.
 * When the countdown ends, or when the resend text is tapped, control returns through the
 * listener's goBack.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.MyInputView;

import df.ForgetPasswordPresenter;
import contract.VerificationView;

import presenter.VerifyCodePresenter;

import app.common.AccountUtils;

import loading.LoadingDialogHelper;

public class ForgetSetVerificationFragment extends BaseFragment implements VerificationView {

    public TextView resendView;
    public TextView sendToTipView;
    public Button submitButton;
    public MyInputView codeInput;
    public VerifyCodePresenter presenter;
    public CountDownTimer countDownTimer;
    public String account;
    public boolean resetPassword;
    /**
     * Receives showPasswordStep on success, and goBack from the resend text and from the
     * not-received dialog.
     */
    public ForgetPasswordPresenter listener;

    public ForgetSetVerificationFragment() {
    }

    public ForgetSetVerificationFragment(ForgetPasswordPresenter listener) {
        this.listener = listener;
    }


    @Override
    public void onCodeResult(String token, boolean success) {
        LoadingDialogHelper.getInstance(getContext()).dismiss();
        if (success) {
            // Sends the account stored by setAccountInfo with the token from the presenter. On
            // failure only the loading dialog is closed.
            listener.showPasswordStep(account, token);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forget_set_verification, null);
        findViews();
        bindListeners();
        // Runs after findViews because it writes to sendToTipView, resendView, submitButton and
        // codeInput. It also creates the first presenter.
        startCountDown();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and cleared so that no later tick or onFinish updates views or
        // shows the dialog after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (presenter != null) {
            presenter.release();
        }
    }

    public final void startCountDown() {
        // A new presenter is created on each call, as is a new timer; the previous one is released.
        if (presenter != null) {
            presenter.release();
        }
        presenter = new VerifyCodePresenter(this);
        sendToTipView.setText(FunSDK.TS("RegCode_Send_To") + AccountUtils.formatAccount(account));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs 120000 ms with a 1000 ms interval. Each tick formats the remaining whole seconds
        // into the try-again text: with 59500 ms left it shows 59.
        countDownTimer = new CountDownTimer(1000 * 120, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.format(FunSDK.TS("TR_After_Time_Try_Again"), millisUntilFinished / 1000);
                getResendView().setText(time);
            }

            @Override
            public void onFinish() {
                // On finish the resend text becomes enabled, but its click handler calls goBack
                // instead of sending a new code; the dialog's confirm button does the same.
                getResendView().setText(FunSDK.TS("TR_Send_Verification_Again"));
                getResendView().setEnabled(true);
                CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Not_Received_Code_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListener().goBack();
                    }
                }, null);
            }
        };
        countDownTimer.start();
        // Submit starts disabled until the code input reports a complete code. The input is
        // cleared so an earlier code is not reused.
        getSubmitButton().setEnabled(false);
        getResendView().setVisibility(View.VISIBLE);
        getResendView().setEnabled(false);
        getCodeInput().requestFocus();
        codeInput.setText("");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
    }

    public final void bindListeners() {
        codeInput.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onInputComplete(String s) {
                // A complete code enables submit and clicks it 300 ms later, so the code is sent
                // without the user pressing the button.
                getSubmitButton().setEnabled(true);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSubmitButton().performClick();
                    }
                }, 300);
            }

            @Override
            public void onInputChange(String src, boolean isCompleted) {
                // Submit stays enabled only while the input is complete, so removing a digit
                // disables it again.
                getSubmitButton().setEnabled(isCompleted);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = getCodeInput().getPassword();
                // For an empty code, a toast is shown and no request is sent.
                if (StringUtils.isStringNULL(code)) {
                    Toast.makeText(getContext(), FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog stays up until onCodeResult dismisses it.
                    LoadingDialogHelper.getInstance(getContext()).show();
                    if (isResetPassword()) {
                        getPresenter().verifyResetCode(getAccount(), code);
                    } else {
                        getPresenter().verifyCode(getAccount(), code);
                    }
                }
            }
        });

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListener().goBack();
            }
        });
    }

    public final void findViews() {
        resendView = rootView.findViewById(R.id.tv_after_try_again);
        sendToTipView = rootView.findViewById(R.id.tv_send_to_tip);
        submitButton = rootView.findViewById(R.id.btn_sure_enter_code);
        codeInput = rootView.findViewById(R.id.code_view);
    }


    private String getAccount() {
        return account;
    }

    private boolean isResetPassword() {
        return resetPassword;
    }

    private VerifyCodePresenter getPresenter() {
        return presenter;
    }

    private ForgetPasswordPresenter getListener() {
        return listener;
    }

    private Button getSubmitButton() {
        return submitButton;
    }

    private TextView getResendView() {
        return resendView;
    }

    private MyInputView getCodeInput() {
        return codeInput;
    }

    public void setAccountInfo(String key, boolean resetPassword) {
        // An empty key, as judged by isStringNULL, leaves both the account and the reset flag
        // unchanged.
        if (!StringUtils.isStringNULL(key)) {
            this.resetPassword = resetPassword;
            this.account = key;
            // If isAdded() is false, the values are only stored, and no countdown starts here.
            if (isAdded()) {
                startCountDown();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // Fragment.onHiddenChanged passes true when the fragment becomes hidden, so despite the
        // parameter name this branch runs on hiding: the countdown stops and the resend text is
        // removed.
        if (isVisibleToUser) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            getResendView().setVisibility(View.GONE);
        }
    }
}
