/*
 * Screen shown after an email link is sent, either for registration or for a password reset, and
 * driven by a RegisterViewModel through LiveData. initView reads the intent extras, then writes
 * the default text, then subscribes to the view model. Because LiveData hands its latest value to
 * new observers, values set while loading the extras still reach the handlers. An empty email
 * extra finishes the activity. Each view model stream has one static handler: the user id starts
 * the countdown, the countdown drives the resend button, loading toggles the dialog, success
 * navigates to the login page, and quota rewrites the message. checkActivation runs at start and
 * again on every restart.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;

import base.BaseBindingActivity;
import util.PreferenceHelper;
import ib.ScreenUtils;
import app.binding.ActivityRegsiterEmailLinkBinding;
import app.event.EventCode;
import app.event.EventTracker;
import loading.LoadingDialogHelper;
import app.common.ViewUtils;
import app.register.RegisterViewModel;

import java.util.Arrays;

import kotlin.text.StringsKt;

public final class RegisterEmailLinkActivity extends BaseBindingActivity<ActivityRegsiterEmailLinkBinding, RegisterViewModel> {

    public String email;
    /**
     * Passed to the login page after registration. For resend requests, a null value is replaced
     * by an empty string.
     */
    public String password;
    public String areaCode;
    public String linkVFCode;
    /**
     * Read from the linkType extra, defaulting to 0. A value of 1 takes the password reset path in
     * onVerifyResult, and any other value takes the registration path.
     */
    public int linkType;

    public RegisterEmailLinkActivity() {
        // The base class receives the inflater singleton and the view model class, and from them
        // builds the binding and the view model.
        super(RegisterEmailLinkBindingInflater.instance, RegisterViewModel.class);
    }

    public static final void onCloseClick(RegisterEmailLinkActivity activity, View view) {
        activity.finish();
    }

    public static final void onCountdownChanged(RegisterEmailLinkActivity activity, Long seconds) {
        // A null or non-zero value shows the label with the remaining seconds and leaves the
        // button unselected, which onResendClick treats as disabled. For example, 12 shows the
        // label, then 12, then the seconds suffix. At exactly 0 the plain label returns and the
        // button is selected, so resend works again.
        if (seconds == null || seconds.longValue() != 0L) {
            ((ActivityRegsiterEmailLinkBinding) activity.getBinding()).btnResend.setSelected(false);
            ((ActivityRegsiterEmailLinkBinding) activity.getBinding()).btnResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code") + "  " + seconds + FunSDK.TS("s"));
            return;
        }
        ((ActivityRegsiterEmailLinkBinding) activity.getBinding()).btnResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
        ((ActivityRegsiterEmailLinkBinding) activity.getBinding()).btnResend.setSelected(true);
    }

    /**
     * The countdown starts only for non-empty text. The text comes from getUserId, which
     * loadIntentData fills with linkVFCode.
     */
    public static final void onTextChanged(RegisterEmailLinkActivity activity, String text) {
        if (!TextUtils.isEmpty(text)) {
            RegisterViewModel viewModel = activity.getViewModel();
            if (viewModel != null) {
                viewModel.startCountdown();
            }
        }
    }

    public static final void onLoadingChanged(RegisterEmailLinkActivity activity, Boolean isLoading) {
        // Unboxed directly, so the loading stream must carry non-null values.
        if (isLoading.booleanValue()) {
            LoadingDialogHelper.getInstance(activity).show();
        } else {
            LoadingDialogHelper.getInstance(activity).dismiss();
        }
    }

    public static final void onVerifyResult(RegisterEmailLinkActivity activity, Boolean isSuccess) {
        // Only true acts. The false written in bindObservers before observing is ignored.
        if (isSuccess.booleanValue()) {
            // Link type 1 is the forgotten password flow
            if (1 == activity.linkType) {
                new EventTracker(EventCode.CLICK_FORGET_PASSWORD_EMAIL_SUCCESS).report();
                Intent intent = new Intent(activity, LoginPageActivity.class);
                // It returns to an existing login page and drops the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // Registration path, taken for every link type other than 1.
                new EventTracker(EventCode.EMAIL_REGISTER_SUCCESS).report();
                Toast.makeText(activity, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
                // When the stored is_register_from_wechat flag is true, the new email account is
                // also bound through FunSDK before leaving.
                if (PreferenceHelper.getInstance(activity).getBoolean("is_register_from_wechat", false)) {
                    FunSDK.SysBindingAccount(activity.getHandleId(), activity.email, activity.password, 0);
                }
                Intent intent = new Intent(activity, LoginPageActivity.class);
                // The credentials travel as extras to the login page, and every other activity is
                // then finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("username", activity.email);
                intent.putExtra("password", activity.password);
                activity.startActivity(intent);
                MyApplication.getInstance().finishAllExcept(LoginPageActivity.class.getSimpleName());
                activity.finish();
            }
        }
    }

    public static final void onResendClick(RegisterEmailLinkActivity activity, View view) {
        // Resend runs only after the countdown has selected the button, and only when
        // ScreenUtils.isFastClick(1500L) returns false.
        if (view.isSelected() && !ScreenUtils.isFastClick(1500L)) {
            RegisterViewModel errorOwner = activity.getViewModel();
            MutableLiveData<String> errorMessage;
            if (errorOwner == null) {
                errorMessage = null;
            } else {
                errorMessage = errorOwner.getErrorMessage();
            }
            if (errorMessage != null) {
                // Clears any earlier error text before a new send.
                errorMessage.setValue("");
            }
            RegisterViewModel viewModel = activity.getViewModel();
            if (viewModel != null) {
                String str = activity.email;
                String str2 = activity.password;
                if (str2 == null) {
                    str2 = "";
                }
                // The email is sent as it is; only a null password is replaced.
                viewModel.sendEmailVerification(str, str2);
            }
        }
    }

    public static final void onCountdownTick(RegisterEmailLinkActivity activity, Integer count) {
        // Counts of 0 or less leave the text unchanged. A positive count replaces the number in
        // the message, so 5 shows 5 where the default showed 30.
        if (count.intValue() > 0) {
            activity.setResendText(String.valueOf(count));
        }
    }

    @Override
    public void initView() {
        // The extras must be loaded before the text is built, because setResendText reads the
        // email field.
        loadIntentData();
        showDefaultResendText();
        bindObservers();
    }

    public final void loadIntentData() {
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        areaCode = getIntent().getStringExtra("areaCode");
        linkVFCode = getIntent().getStringExtra("linkVFCode");
        linkType = getIntent().getIntExtra("linkType", 0);
        RegisterViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            MutableLiveData<Integer> accountType;
            accountType = viewModel.getAccountType();
            if (accountType != null) {
                // postValue applies later on the main thread, while the setValue calls below take
                // effect at once.
                accountType.postValue(linkType);
            }
        }
        // Without an email there is nothing to verify, so the activity finishes, and the user id,
        // activation and quota steps below are skipped.
        if (TextUtils.isEmpty(email)) {
            finish();
            return;
        }
        RegisterViewModel viewModel2 = this.getViewModel();
        if (viewModel2 != null) {
            MutableLiveData<String> userId;
            userId = viewModel2.getUserId();
            if (userId != null) {
                // The countdown starts through onTextChanged once the observer is active. A null
                // or empty code starts nothing.
                userId.setValue(linkVFCode);
            }
        }
        RegisterViewModel viewModel3 = this.getViewModel();
        if (viewModel3 != null) {
            viewModel3.checkActivation();
        }
        RegisterViewModel viewModel4 = this.getViewModel();
        if (viewModel4 != null) {
            // The quota that arrives from this call drives onCountdownTick.
            viewModel4.fetchQuota();
        }
    }

    public final void bindObservers() {
        ((ActivityRegsiterEmailLinkBinding) this.getBinding()).btnBack.setOnClickListener(view -> onCloseClick(this, view));
        RegisterViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            LiveData sentCountdown;
            sentCountdown = viewModel.getCountdownSeconds();
            if (sentCountdown != null) {
                sentCountdown.observe(this, (Observer<Long>) seconds -> onCountdownChanged(this, seconds));
            }
        }
        RegisterViewModel viewModel2 = this.getViewModel();
        if (viewModel2 != null) {
            LiveData userId;
            userId = viewModel2.getUserId();
            if (userId != null) {
                userId.observe(this, (Observer<String>) text -> onTextChanged(this, text));
            }
        }
        RegisterViewModel viewModel3 = this.getViewModel();
        if (viewModel3 != null) {
            MutableLiveData<Boolean> loading;
            loading = viewModel3.getLoading();
            if (loading != null) {
                // Reset to false before observing, so the first value the observer receives does
                // not show the dialog.
                loading.setValue(Boolean.FALSE);
            }
        }
        RegisterViewModel viewModel4 = this.getViewModel();
        if (viewModel4 != null) {
            LiveData loading2;
            loading2 = viewModel4.getLoading();
            if (loading2 != null) {
                loading2.observe(this, (Observer<Boolean>) isLoading -> onLoadingChanged(this, isLoading));
            }
        }
        RegisterViewModel viewModel5 = this.getViewModel();
        if (viewModel5 != null) {
            MutableLiveData<Boolean> isSuccess;
            isSuccess = viewModel5.getRegisterSuccess();
            if (isSuccess != null) {
                // Reset to false before observing, so the first value onVerifyResult receives
                // cannot navigate away.
                isSuccess.setValue(Boolean.FALSE);
            }
        }
        RegisterViewModel viewModel6 = this.getViewModel();
        if (viewModel6 != null) {
            LiveData isSuccess2;
            isSuccess2 = viewModel6.getRegisterSuccess();
            if (isSuccess2 != null) {
                isSuccess2.observe(this, (Observer<Boolean>) success -> onVerifyResult(this, success));
            }
        }
        ((ActivityRegsiterEmailLinkBinding) this.getBinding()).btnResend.setOnClickListener(view -> onResendClick(this, view));
        RegisterViewModel viewModel7 = this.getViewModel();
        if (viewModel7 != null) {
            LiveData quota;
            quota = viewModel7.getQuota();
            if (quota != null) {
                quota.observe(this, (Observer<Integer>) count -> onCountdownTick(this, count));
            }
        }
    }

    public final void showDefaultResendText() {
        // 30 is the number shown before any quota arrives.
        setResendText("30");
    }

    public final void setResendText(String second) {
        String format;
        String strEmailClickLink = FunSDK.TS("TR_REGISTER_Email_Click_Link") + " ";
        String strReSend = FunSDK.TS("TR_REGISTER_Resend_Code");
        String str = this.email;
        // The translated template gets two arguments in order, the email and then the seconds
        // text. copyOf only builds that two-element varargs array.
        format = String.format(strEmailClickLink, Arrays.copyOf(new Object[]{str, second}, 2));
        String text = format + strReSend;
        String red = strReSend;
        // Highlight the resend part of the text
        int start = StringsKt.indexOf(text, red, 0, false);
        TextView textView = ((ActivityRegsiterEmailLinkBinding) this.getBinding()).tvResendText;
        // The span covers the resend label: from start to start plus its length.
        ViewUtils.setColorSpan(textView, text, Color.BLACK, start, red.length() + start);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        RegisterViewModel viewModel = this.getViewModel();
        if (viewModel != null) {
            // Checks activation again each time the activity comes back from the stopped state.
            viewModel.checkActivation();
        }
    }

    @Override
    public boolean isFullScreen() {
        // Tells the base activity to run this screen full screen.
        return true;
    }
}
