/*
 * Collects and confirms a new password in a forgotten-password flow, checks it locally, then hands
 * it to a SetPasswordPresenter and reacts to the result through onResetResult. createContentView
 * wires views, listeners and data in that order. setAccountInfo may arrive before or after that,
 * and bindData covers both cases. The submit click chooses between a reset and a plain password
 * submission from the resetPassword flag. After a successful result, a short countdown disables
 * submission and then finishes the host activity; onDestroy cancels that timer and releases the
 * presenter.
 */
package com.sydevia.activity.account.forget.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.sydevia.widget.PasswordLevelView;
import com.sydevia.widget.SimpleTextWatcher;

import df.ForgetPasswordPresenter;
import contract.ForgetPasswordView;

import app.common.AccountUtils;
import app.common.AccountValidator;

import presenter.SetPasswordPresenter;

import loading.LoadingDialogHelper;

public class ForgetSetPasswordFragment extends BaseFragment implements ForgetPasswordView {
    public EditText passwordInput;
    public EditText confirmInput;
    public Button submitButton;
    public SetPasswordPresenter presenter;
    /**
     * Set only by startCountDown and null until a successful result, which is why onDestroy checks
     * it before cancelling.
     */
    public CountDownTimer countDownTimer;
    public TextView countDownView;
    public TextView userNameView;
    public ImageView passwordVisibleIcon;
    public ImageView confirmVisibleIcon;
    public TextView errorMsgView;
    public PasswordLevelView passwordLevelView;
    public String account;
    public String userName;
    /**
     * Decides between submitResetPassword and submitPassword on submit; set only through
     * setAccountInfo.
     */
    public boolean resetPassword;
    public ForgetPasswordPresenter listener;

    public ForgetSetPasswordFragment() {
    }

    public ForgetSetPasswordFragment(ForgetPasswordPresenter listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before bindListeners and bindData, because both use the view fields
        // without null checks.
        rootView = inflater.inflate(R.layout.fragment_forget_set_password, null);
        findViews();
        bindListeners();
        bindData();
        return rootView;
    }


    @Override
    public void onDestroy() {
        // Cancelling here stops a pending onFinish from finishing the activity after this fragment
        // is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
    }

    /**
     * 切换密码可见
     */
    private void togglePasswordVisible(View v) {
        v.setSelected(!v.isSelected());
        setPasswordVisible(v.isSelected());
    }

    /**
     * Does the same as togglePasswordVisible: either icon flips visibility for both inputs
     * together, so the two fields and both icons stay in the same state.
     */
    private void toggleConfirmVisible(View v) {
        v.setSelected(!v.isSelected());
        setPasswordVisible(v.isSelected());
    }

    public final void setPasswordVisible(boolean visible) {
        applyTransformation(visible, passwordInput);
        applyTransformation(visible, confirmInput);
        passwordVisibleIcon.setSelected(visible);
        confirmVisibleIcon.setSelected(visible);
    }

    public final void applyTransformation(boolean visible, EditText editText) {
        if (editText == null)
            return;
        // Masking is applied only when no transformation is set; if one is already set and visible
        // is false, the field is left as it is. In both branches the cursor is placed after the
        // last character, so typing continues at the end.
        if (editText.getTransformationMethod() == null && !visible) {
            editText.setTransformationMethod(new PasswordTransformationMethod());
            editText.setSelection(editText.getText().toString().length());
        } else if (visible) {
            editText.setTransformationMethod(null);
            editText.setSelection(editText.getText().toString().length());
        }
    }

    /**
     * A new presenter is made (the previous one released) and both inputs are wiped on every call,
     * so calling setAccountInfo after the view exists discards typed text.
     */
    public final void bindData() {
        if (presenter != null) {
            presenter.release();
        }
        presenter = new SetPasswordPresenter(this);
        confirmInput.setText("");
        passwordInput.setText("");
        userNameView.setText(AccountUtils.formatAccount(account));
    }

    public void setAccountInfo(String userName, String account, boolean isResetPwd) {
        this.account = account;
        this.userName = userName;
        resetPassword = isResetPwd;
        // If isAdded() is false, only the fields are stored here; createContentView later calls
        // bindData, which shows the stored account.
        if (isAdded()) {
            bindData();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so leading or trailing spaces never reach the submitted
                // password. The checks run in order and stop at the first failure.
                String password = passwordInput.getText().toString().trim();
                String confirm = confirmInput.getText().toString().trim();
                if (StringUtils.isStringNULL(password)) {
                    showErrorMsg(FunSDK.TS("password_error2"));
                    return;
                }
                // On a mismatch, and when the password equals the user name below, both fields are
                // revealed so the user can compare what was typed.
                if (!StringUtils.contrast(password, confirm)) {
                    showErrorMsg(FunSDK.TS("pass_notsame"));
                    setPasswordVisible(true);
                    return;
                }

                // A non-empty string from the validator is its error message; an empty or null
                // result means the password passed.
                String error = AccountValidator.checkPassword(getActivity(), password, true);
                if (!TextUtils.isEmpty(error)) {
                    showErrorMsg(error);
                    return;
                }

                // Skipped when setAccountInfo supplied no user name.
                if (!TextUtils.isEmpty(userName) && StringUtils.contrast(userName, password)) {
                    showErrorMsg(FunSDK.TS("pwd_same_username"));
                    setPasswordVisible(true);
                    return;
                }


                // Clears the previous error. The loading dialog stays up until onResetResult
                // dismisses it.
                showErrorMsg("");
                LoadingDialogHelper.getInstance(getContext()).show();
                if (isResetPassword()) {
                    getPresenter().submitResetPassword(getAccount(), password);
                } else {
                    getPresenter().submitPassword(getAccount(), password);
                }
            }
        });

        //密码可见
        passwordVisibleIcon.setOnClickListener(v -> togglePasswordVisible(v));
        //密码可见
        confirmVisibleIcon.setOnClickListener(v -> toggleConfirmVisible(v));
        passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                // Strength is recomputed on each edit of the first field only; the confirm field
                // does not affect it.
                getPasswordLevelView().updateLevel(s);
            }
        });
    }


    public final void startCountDown() {
        //显示倒计时，结束后关闭页面
        countDownView.setVisibility(View.VISIBLE);
        // Disabling submit keeps a second request from being sent while the page counts down to
        // closing.
        submitButton.setEnabled(false);
        // Runs for 5 * 600 = 3000 ms with a tick every 1000 ms. onTick shows the remaining whole
        // seconds: with 2999 ms left, integer division shows 2.
        countDownTimer = new CountDownTimer(5 * 600, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The text update and animation are posted to the main looper's queue instead of
                // running directly inside onTick.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        getCountDownView().setText(millisUntilFinished / 1000 + "");
                        getCountDownView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.countdown_anim));
                    }
                });
            }

            @Override
            public void onFinish() {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        }.start();
    }

    public final void findViews() {
        passwordInput = rootView.findViewById(R.id.etInputPassword);
        confirmInput = rootView.findViewById(R.id.etInputPasswordConfirm);
        submitButton = rootView.findViewById(R.id.btn_sure_enter_code);
        countDownView = rootView.findViewById(R.id.tv_count_down);
        userNameView = rootView.findViewById(R.id.tvUserName);
        passwordVisibleIcon = rootView.findViewById(R.id.ivPasswordVisible);
        confirmVisibleIcon = rootView.findViewById(R.id.ivPasswordConfirmVisible);
        errorMsgView = rootView.findViewById(R.id.tvErrorMsg);
        passwordLevelView = rootView.findViewById(R.id.passwordLevelView);
        // Both inputs share one maximum length from the user_pwd_max_length integer resource;
        // characters past that length are dropped as they are typed.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
        confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.user_pwd_max_length))});
    }

    public final void showErrorMsg(String msg) {
        errorMsgView.setText(msg);
    }

    @Override
    public void onResetResult(boolean success) {
        // The loading dialog closes for either outcome. On failure nothing else changes here, so
        // the user can edit the fields and submit again.
        LoadingDialogHelper.getInstance(getContext()).dismiss();
        if (success) {
            Toast.makeText(getContext(), FunSDK.TS("Forget_input_pwd_alarm"), Toast.LENGTH_LONG).show();
            startCountDown();
        }
    }


    private String getAccount() {
        return account;
    }

    private boolean isResetPassword() {
        return resetPassword;
    }

    private SetPasswordPresenter getPresenter() {
        return presenter;
    }

    private PasswordLevelView getPasswordLevelView() {
        return passwordLevelView;
    }

    private TextView getCountDownView() {
        return countDownView;
    }
}
