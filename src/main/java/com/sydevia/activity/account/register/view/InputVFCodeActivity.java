/*
 * Drives the phone verification step of a password reset: it reads the account from the launching
 * intent, shows where the code was sent and starts the resend countdown, then collects the code
 * and the new password twice. Nearly every action goes through RegisterViewModel LiveData: click
 * handlers and text watchers write values or call view model methods, and observers registered in
 * initListeners redraw the countdown, error text, password visibility, rule hint and loading
 * dialog. A true completion value from the view model submits the reset, and a true success value
 * opens the login screen with the username and new password and closes this one. initView runs
 * initData before initListeners, so userName and areaCode are set before any handler builds the
 * account key from them.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import base.BaseBindingActivity;

import app.binding.ActivityInputVfCodeBinding;

import util.PasswordTextWatcher;
import app.common.ViewUtils;

import app.event.EventCode;
import app.event.EventTracker;

import app.register.RegisterViewModel;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.MyInputView;
import com.sydevia.widget.SimpleTextWatcher;

import ib.ScreenUtils;

import loading.LoadingDialogHelper;

public final class InputVFCodeActivity extends BaseBindingActivity<ActivityInputVfCodeBinding, RegisterViewModel> {
    /**
     * Phone number and area code from the intent extras "username" and "areaCode"; resend uses
     * them as they are, and the verify and submit calls join them as "areaCode:userName".
     */
    public String userName;
    public String areaCode;

    public InputVFCodeActivity() {
        super(InputVfCodeBindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void initView() {
        initData();
        initListeners();
        // Opens the keyboard on the code input 500 ms after setup, posted to the current thread's
        // looper; if the thread has no looper, nothing is posted and the keyboard stays closed.
        final Looper looper = Looper.myLooper();
        if (looper != null) {
            new Handler(looper).postDelayed(() -> KeyboardUtils.showSoftInput(getBinding().vfCodeInput), 500L);
        }
    }

    /**
     * Builds the header as the translated send tip followed by the area code, a colon and the
     * number, e.g. "86:123456" for areaCode "86" and userName "123456", then starts the first
     * resend countdown in the view model.
     */
    public final void initData() {
        userName = getIntent().getStringExtra("username");
        areaCode = getIntent().getStringExtra("areaCode");
        getBinding().tvSendTip.setText("" + FunSDK.TS("TR_REGISTER_VF_Code_Send") + areaCode + ":" + userName);
        final RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.startCountdown();
        }
    }

    /**
     * Wires every view to the view model. Each LiveData reached through the view model is
     * null-checked before use, and a missing view model simply leaves that piece unwired.
     */
    public final void initListeners() {
        getBinding().ivBack.setOnClickListener(InputVFCodeActivity.this::onCloseClick);
        final RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Long> countdownLive = viewModel.getCountdownSeconds();
            if (countdownLive != null) {
                countdownLive.observe(this, this::updateCountdown);
            }
        }
        getBinding().tvResendCode.setOnClickListener(this::onResendClick);

        // Both eye icons write the same passwordVisible value, so toggling either one shows or
        // hides both fields together.
        getBinding().ivShowPassword.setOnClickListener(this::togglePasswordVisibility);
        getBinding().ivShowPasswordConfirm.setOnClickListener(this::toggleConfirmVisibility);
        RegisterViewModel viewModel1 = getViewModel();
        if (viewModel1 != null) {
            LiveData<Boolean> visibleLive = viewModel1.getPasswordVisible();
            if (visibleLive != null) {
                visibleLive.observe(this, this::updatePasswordVisibility);
            }
        }
        // Recolors the password text through the view model on each change; a PasswordTextWatcher
        // added right after also acts on the same field.
        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    EditText etPwd = getBinding().etInputPassword;
                    vm.updatePasswordTextColor(etPwd);
                }
            }
        });
        getBinding().etInputPassword.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPassword));
        getBinding().etInputPasswordConfirm.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPasswordConfirm));
        getBinding().etInputPassword.setOnFocusChangeListener(this::onPasswordFocusChanged);
        getBinding().etInputPasswordConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    EditText etPwd = getBinding().etInputPasswordConfirm;
                    vm.updatePasswordTextColor(etPwd);
                }
            }
        });
        getBinding().ivPasswordRule.setOnClickListener(this::onRuleToggleClick);
        RegisterViewModel viewModel2 = getViewModel();
        if (viewModel2 != null) {
            LiveData<Boolean> ruleLive = viewModel2.getPasswordRuleVisible();
            if (ruleLive != null) {
                ruleLive.observe(this, this::updatePasswordRuleVisibility);
            }
        }

        getBinding().vfCodeInput.setPasswordListener(new PasswordListener());

        RegisterViewModel viewModel3 = getViewModel();
        if (viewModel3 != null) {
            final LiveData<Boolean> finishedLive = viewModel3.getCodeInputFinished();
            if (finishedLive != null) {
                // A value already stored when the screen is created is a past emission and is
                // skipped. submitRegister starts a reset attempt only for true.
                final boolean[] skipStored = { finishedLive.getValue() != null };
                finishedLive.observe(this, completed -> {
                    if (skipStored[0]) {
                        skipStored[0] = false;
                        return;
                    }
                    submitRegister(completed);
                });
            }
        }
        RegisterViewModel viewModel4 = getViewModel();
        if (viewModel4 != null) {
            LiveData<String> errorLive = viewModel4.getErrorMessage();
            if (errorLive != null) {
                errorLive.observe(this, this::showErrorMessage);
            }
        }
        // Loading is reset to false before it is observed, so the first call to updateLoading
        // dismisses the dialog instead of showing one.
        RegisterViewModel viewModel5 = getViewModel();
        if (viewModel5 != null) {
            final MutableLiveData<Boolean> loadingLive = viewModel5.getLoading();
            if (loadingLive != null) {
                loadingLive.setValue(false);
            }
        }
        RegisterViewModel viewModel6 = getViewModel();
        if (viewModel6 != null) {
            LiveData<Boolean> loadingLive = viewModel6.getLoading();
            if (loadingLive != null) {
                loadingLive.observe(this, this::updateLoading);
            }
        }
        // The finish button is marked selected once here and nothing in this class unselects it;
        // its click always goes to onFinishClick.
        getBinding().btnFinish.setSelected(true);
        getBinding().btnFinish.setOnClickListener(this::onFinishClick);
        // Clearing registerSuccess before observing keeps onResetSuccess from navigating to login
        // when the observer attaches to a value already left true.
        RegisterViewModel viewModel7 = getViewModel();
        if (viewModel7 != null) {
            final MutableLiveData<Boolean> phoneLive = viewModel7.getRegisterSuccess();
            if (phoneLive != null) {
                phoneLive.setValue(false);
            }
        }
        RegisterViewModel viewModel8 = getViewModel();
        if (viewModel8 != null) {
            final LiveData<Boolean> phoneFinished = viewModel8.getRegisterSuccess();
            if (phoneFinished != null) {
                phoneFinished.observe(this, this::onResetSuccess);
            }
        }
        // Cleared before observing so startCountdown gets false on attach and does not restart the
        // countdown; each later true restarts it.
        RegisterViewModel viewModel9 = getViewModel();
        if (viewModel9 != null) {
            final MutableLiveData<Boolean> codeSentLive = viewModel9.getPhoneCodeSent();
            if (codeSentLive != null) {
                codeSentLive.setValue(false);
            }
        }
        RegisterViewModel viewModel10 = getViewModel();
        if (viewModel10 != null) {
            final LiveData<Boolean> codeSent = viewModel10.getPhoneCodeSent();
            if (codeSent != null) {
                codeSent.observe(this, this::startCountdown);
            }
        }
        // The rule error flag marks the rule text selected while it is true;
        // onPasswordFocusChanged is what sets and clears it.
        RegisterViewModel viewModel12 = getViewModel();
        if (viewModel12 != null) {
            LiveData<Boolean> ruleError = viewModel12.getPasswordRuleError();
            if (ruleError != null) {
                ruleError.observe(this, this::updateSelectedState);
            }
        }
    }

    /**
     * Renders the resend label from the remaining seconds. At 0 the label reads only the resend
     * text and is selected, which is what lets onResendClick act; at 42 it reads "42" plus the
     * translated "s" unit, a space and the resend text, and is unselected.
     */
    private void updateCountdown(Long seconds) {
        if (seconds != null && seconds == 0) {
            getBinding().tvResendCode.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
            getBinding().tvResendCode.setSelected(true);
        } else {
            getBinding().tvResendCode.setSelected(false);
            getBinding().tvResendCode.setText(seconds + FunSDK.TS("s") + " " + FunSDK.TS("TR_REGISTER_Resend_Code"));
        }
    }

    private void onCloseClick(View v) {
        finish();
    }

    /**
     * Acts only while the label is selected, i.e. after the countdown has reached 0; taps that
     * ScreenUtils.isFastClick(1500) flags are dropped. The "fp" argument is passed through to
     * sendPhoneCode as given.
     */
    private void onResendClick(final View v) {
        if (v.isSelected()) {
            if (ScreenUtils.isFastClick(1500)) {
                return;
            }
            RegisterViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.sendPhoneCode(userName, areaCode, "fp");
            }
        }
    }

    /**
     * Flips the tapped icon's selected state and posts it; postValue delivers later on the main
     * thread, and updatePasswordVisibility then sets both icons to that same value.
     */
    private void togglePasswordVisibility(View v) {
        v.setSelected(!v.isSelected());
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> visibilityLive = viewModel.getPasswordVisible();
            if (visibilityLive != null) {
                visibilityLive.postValue(v.isSelected());
            }
        }
    }

    private void toggleConfirmVisibility(View v) {
        v.setSelected(!v.isSelected());
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> visibilityLive = viewModel.getPasswordVisible();
            if (visibilityLive != null) {
                visibilityLive.postValue(v.isSelected());
            }
        }
    }

    /**
     * Applies one visibility value to both fields and both icons, keeping the pair in step
     * whichever icon was tapped.
     */
    private void updatePasswordVisibility(Boolean visible) {
        ViewUtils.setPasswordVisible(getBinding().etInputPassword, visible);
        ViewUtils.setPasswordVisible(getBinding().etInputPasswordConfirm, visible);
        getBinding().ivShowPassword.setSelected(visible);
        getBinding().ivShowPasswordConfirm.setSelected(visible);
    }

    /**
     * Runs only when focus leaves the password field. An invalid password opens the rule text and
     * flags it as an error, but only while no error message is held, so the hint is not shown on
     * top of an existing message. A valid password always clears the error flag, and hides the
     * rule text only if that flag had been set, so a hint opened by tapping the rule icon stays
     * open.
     */
    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Without a view model the password counts as valid
            boolean valid = true;
            RegisterViewModel vm = getViewModel();
            if (vm != null) {
                EditText etPwd = getBinding().etInputPassword;
                valid = vm.isPasswordFormatValid(etPwd);
            }
            if (!valid) {
                RegisterViewModel vm2 = getViewModel();
                String pwdError = null;
                if (vm2 != null) {
                    LiveData<String> pwdErrorLive = vm2.getErrorMessage();
                    if (pwdErrorLive != null) {
                        pwdError = pwdErrorLive.getValue();
                    }
                }
                if (TextUtils.isEmpty(pwdError)) {
                    RegisterViewModel vm3 = getViewModel();
                    if (vm3 != null) {
                        MutableLiveData<Boolean> live = vm3.getPasswordRuleVisible();
                        if (live != null) {
                            live.setValue(true);
                        }
                    }
                    RegisterViewModel vm4 = getViewModel();
                    if (vm4 != null) {
                        MutableLiveData<Boolean> pwdFocusLive = vm4.getPasswordRuleError();
                        if (pwdFocusLive != null) {
                            pwdFocusLive.setValue(true);
                        }
                    }
                }
            } else {
                boolean showing = false;
                RegisterViewModel vm2 = getViewModel();
                if (vm2 != null) {
                    LiveData<Boolean> showLive = vm2.getPasswordRuleError();
                    if (showLive != null) {
                        showing = Boolean.TRUE.equals(showLive.getValue());
                    }
                }
                if (showing) {
                    RegisterViewModel vm3 = getViewModel();
                    if (vm3 != null) {
                        MutableLiveData<Boolean> live = vm3.getPasswordRuleVisible();
                        if (live != null) {
                            live.setValue(false);
                        }
                    }
                }
                RegisterViewModel vm4 = getViewModel();
                if (vm4 != null) {
                    MutableLiveData<Boolean> live = vm4.getPasswordRuleError();
                    if (live != null) {
                        live.setValue(false);
                    }
                }
            }
        }
    }

    /**
     * Same toggle pattern as the eye icons: the icon's new selected state becomes the posted
     * ruleVisible value.
     */
    private void onRuleToggleClick(View v) {
        v.setSelected(!v.isSelected());
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            MutableLiveData<Boolean> ruleLive = viewModel.getPasswordRuleVisible();
            if (ruleLive != null) {
                ruleLive.postValue(v.isSelected());
            }
        }
    }

    private void updatePasswordRuleVisibility(Boolean visible) {
        ViewUtils.setVisible(getBinding().tvPasswordRuleText, Boolean.TRUE.equals(visible));
    }

    /**
     * Reports the click event, then asks the view model to verify the code from vfCodeInput under
     * the key areaCode:userName, e.g. "86:123456". No password text is sent from here;
     * submitRegister sends both fields once codeInputFinished turns true.
     */
    private void onFinishClick(View v) {
        new EventTracker(EventCode.CLICK_FORGET_PASSWORD_PHONE_FINISH).report();
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            String userKey = String.format("%s:%s", new Object[] { areaCode, userName });
            viewModel.verifyResetCode(userKey, getBinding().vfCodeInput.getPassword());
        }
    }

    /**
     * On true, opens the login page prefilled with the username and the text of the first password
     * field, reports success and closes this screen; false does nothing.
     */
    private void onResetSuccess(Boolean success) {
        if (success) {
            Intent intent = new Intent(this, LoginPageActivity.class);
            intent.putExtra("username", userName);
            intent.putExtra("password", getBinding().etInputPassword.getText().toString());
            new EventTracker(EventCode.CLICK_FORGET_PASSWORD_PHONE_SUCCESS).report();
            startActivity(intent);
            finish();
        }
    }

    /**
     * Restarts the view model countdown for each true phoneCodeSent value; false does nothing.
     */
    private void startCountdown(Boolean allowed) {
        if (allowed) {
            RegisterViewModel viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.startCountdown();
            }
        }
    }

    private void updateSelectedState(Boolean selected) {
        getBinding().tvPasswordRuleText.setSelected(Boolean.TRUE.equals(selected));
    }

    /**
     * Ignores anything but true. It clears the error message first, which through showErrorMessage
     * hides the error label before the new attempt, then passes the key, the code from vfCodeInput
     * and both password texts to submitResetPassword.
     */
    private void submitRegister(Boolean completed) {
        if (!Boolean.TRUE.equals(completed)) {
            return;
        }
        RegisterViewModel vm = getViewModel();
        MutableLiveData<String> errorLive = null;
        if (vm != null) {
            errorLive = vm.getErrorMessage();
        }
        if (errorLive != null) {
            errorLive.setValue("");
        }
        RegisterViewModel viewModelRegister = getViewModel();
        if (viewModelRegister != null) {
            String key = String.format("%s:%s", new Object[] { areaCode, userName });
            viewModelRegister.submitResetPassword(this, key,
                getBinding().vfCodeInput.getPassword(),
                getBinding().etInputPassword.getText().toString(),
                getBinding().etInputPasswordConfirm.getText().toString());
        }
    }

    /**
     * A null or empty message hides the label; any other text is shown.
     */
    private void showErrorMessage(String errorMessage) {
        getBinding().tvErrorMsg.setText(errorMessage);
        ViewUtils.setVisible(getBinding().tvErrorMsg, !TextUtils.isEmpty(errorMessage));
    }

    /**
     * True shows the loading dialog obtained for this activity, false dismisses it.
     */
    private void updateLoading(Boolean loading) {
        if (loading) {
            LoadingDialogHelper.getInstance(this).show();
        } else {
            LoadingDialogHelper.getInstance(this).dismiss();
        }
    }

    /**
     * Hides the keyboard when the screen is destroyed, since the delayed call in initView may have
     * opened it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(this);
    }

    private static final class PasswordListener implements MyInputView.PasswordListener {
        @Override
        public void onInputComplete(String pwd) {
        }
    }
}
