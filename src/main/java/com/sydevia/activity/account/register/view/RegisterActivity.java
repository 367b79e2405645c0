/*
 * Runs the account registration screen. initView wires click, text and focus listeners and
 * subscribes to the view model's LiveData, then initCountrySelector posts the starting country and
 * account type. User input goes to the view model, which validates the account and password and
 * submits the registration. The view model reports back through LiveData flags that toggle the
 * password rule text, the error text, the loading dialog, and navigation to the phone-code or
 * email-link screen. A picked country comes back from SelectCountryActivity through
 * onActivityResult, and onResume rebuilds the clickable agreement text.
 */
package com.sydevia.activity.account.register.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.widget.SimpleTextWatcher;

import java.util.Objects;

import base.BaseBindingActivity;
import app.common.AlarmLightPresenter;
import app.common.AppConfig;
import util.PasswordTextWatcher;
import app.common.PermissionChecker;
import app.common.ViewUtils;
import app.binding.ActivityRegisterBinding;
import app.event.EventCode;
import app.event.EventTracker;
import loading.LoadingDialogHelper;
import app.register.RegisterViewModel;

public final class RegisterActivity extends BaseBindingActivity<ActivityRegisterBinding, RegisterViewModel> implements ButtonCheck.ButtonCheckListener {

    /**
     * onActivityResult matches on this request code to tell the country picker's result apart from
     * others.
     */
    private static final int REQUEST_NEW_COUNTRY = 200;

    // 用户名输入框是否获得焦点
    public boolean accountFocused;

    public RegisterActivity() {
        // The base class gets the singleton inflater for the layout binding and the view model
        // class.
        super(RegisterBindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
        return true;
    }

    @Override
    public boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public void initView() {
        bindListeners();
        initCountrySelector();
    }

    /**
     * A clickable span that forwards taps to the given listener and draws its text in the theme
     * colour without an underline.
     */
    public final class LinkSpan extends ClickableSpan {
        public View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(com.see.iot.R.color.theme_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Builds the text as prefix, service agreement, "and" text and privacy policy, joined by
     * single spaces, and makes the two document names tappable. It runs on every onResume, so the
     * text is rebuilt each time the screen returns.
     */
    public final void setupAgreementLinks() {
        String prefix = FunSDK.TS("CZ_read_and_agree_privacy");
        String spanText = prefix + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy");
        SpannableString spannableString = new SpannableString(spanText);
        // The span starts at prefix.length(), which is the space before the service text. With a
        // 10-char prefix and an 8-char service name, it covers [10, 19).
        spannableString.setSpan(new LinkSpan(this::onServiceAgreementClick), prefix.length(), (prefix + " " + FunSDK.TS("TR_Service_Agreement")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // This span starts just after the space that follows the "and" text. Continuing the
        // example with a 3-char "and", it starts at 10+1+8+1+3+1 = 24 and runs to the end of the
        // string.
        spannableString.setSpan(new LinkSpan(this::onPrivacyPolicyClick), (prefix + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " ").length(), (prefix + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        getBinding().tvAgreePrivacyAgreement.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpans never receive taps.
        getBinding().tvAgreePrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void bindListeners() {
        getBinding().checkAgreePrivacy.setOnButtonClick(this);
        getBinding().ivBack.setOnClickListener(this::onBackClick);
        getBinding().ivClear.setOnClickListener(this::onClearAccountClick);
        // The show-password icon toggles selection and posts the shared visibility flag, which
        // onPasswordVisibilityChanged applies to both password fields.
        getBinding().ivShowPassword.setOnClickListener(this::onAgreeCheckClick);
        getBinding().ivShowPasswordConfirm.setOnClickListener(this::onPrivacyCheckClick);
        getBinding().btnNext.setOnClickListener(this::onNextClick);
        // Every edit of the account re-evaluates the clear icon and the validity colour.
        getBinding().etInputAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                refreshClearIcon();
                refreshAccountTextColor();
            }
        });
        // Each password field gets two watchers: a PasswordTextWatcher and, below, one that asks
        // the view model to recolour that field.
        getBinding().etInputPassword.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPassword));
        getBinding().etInputPasswordConfirm.addTextChangedListener(new PasswordTextWatcher(getBinding().etInputPasswordConfirm));
        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    vm.updatePasswordTextColor(getBinding().etInputPassword);
                }
            }
        });
        // Password format is checked only when the field loses focus; see onPasswordFocusChange.
        getBinding().etInputPassword.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChange(hasFocus));
        getBinding().etInputPasswordConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    vm.updatePasswordTextColor(getBinding().etInputPasswordConfirm);
                }
            }
        });
        getBinding().etInputAccount.setOnFocusChangeListener(this::onAccountFocusChange);
        getBinding().clSelectCountry.setOnClickListener(this::onSelectCountryClick);
        // This button toggles the password rule text through onLoadingCheckClick.
        getBinding().btnPasswordRule.setOnClickListener(this::onLoadingCheckClick);

        // 订阅 VM 的数据
        RegisterViewModel vm = getViewModel();
        // Each LiveData is null-checked before observing, so a view model that lacks one of them
        // just skips that observer.
        if (vm != null) {
            LiveData<Boolean> ruleVisible = vm.getPasswordRuleVisible();
            if (ruleVisible != null) {
                ruleVisible.observe(this, this::onPasswordRuleChanged);
            }
            LiveData<Boolean> ruleError = vm.getPasswordRuleError();
            if (ruleError != null) {
                ruleError.observe(this, this::onPasswordRuleSelected);
            }
            LiveData<Boolean> supportPhone = vm.getHasCountryList();
            if (supportPhone != null) {
                supportPhone.observe(this, this::onEmailHintChanged);
            }
            LiveData<PhoneLocalResp> phoneLocal = vm.getSelectedPhoneResp();
            if (phoneLocal != null) {
                phoneLocal.observe(this, this::onCountryChanged);
            }
            LiveData<String> errorMessage = vm.getErrorMessage();
            if (errorMessage != null) {
                errorMessage.observe(this, this::onErrorMessageChanged);
            }
            LiveData<Boolean> passwordVisible = vm.getPasswordVisible();
            if (passwordVisible != null) {
                passwordVisible.observe(this, this::onPasswordVisibilityChanged);
            }

            // 订阅前先重置为 false
            MutableLiveData<Boolean> loading = vm.getLoading();
            if (loading != null) {
                // Observing hands the current value to the new observer once the activity is
                // active. A TRUE left in the view model would otherwise reopen the loading dialog
                // straight away.
                loading.setValue(Boolean.FALSE);
                loading.observe(this, this::onLoadingChanged);
            }
            // 订阅前先重置为 false
            MutableLiveData<Boolean> toPhoneCode = vm.getPhoneCodeSent();
            if (toPhoneCode != null) {
                // Reset for the same reason, so a stale TRUE does not navigate to the phone-code
                // screen again as soon as this observer attaches.
                toPhoneCode.setValue(Boolean.FALSE);
                toPhoneCode.observe(this, this::onNavigatePhoneCode);
            }
            MutableLiveData<String> linkCode = vm.getUserId();
            if (linkCode != null) {
                // An empty string is ignored by onNavigateEmailLink, so this starting value never
                // triggers navigation.
                linkCode.setValue("");
                linkCode.observe(this, this::onNavigateEmailLink);
            }
            LiveData<CountryItem> selectedCountry = vm.getSelectedCountry();
            if (selectedCountry != null) {
                selectedCountry.observe(this, this::onCountrySelected);
            }
        }
        // 500ms 后处理账号输入框的软键盘
        Looper looper = Looper.myLooper();
        if (looper != null) {
            // The delayed hide runs on the current thread's looper. Looper.myLooper is null only
            // on a thread without a looper, and then no hide is scheduled.
            new Handler(looper).postDelayed(this::hideKeyboard, 500L);
        }
    }

    /**
     * 根据是否支持国际化手机号调整账号输入框，并初始化 VM 数据
     */
    public final void initCountrySelector() {
        // The feature flag decides both whether the country row is shown and which hint the
        // account field starts with.
        if (AppConfig.isFeatureEnabled(this, "SUPPORT_GLOBAL_TEL")) {
            // 是否支持国际化手机号
            ViewUtils.setVisible(getBinding().clSelectCountry, true);
            getBinding().etInputAccount.setHint(FunSDK.TS("TR_REGISTER_Input_Phone_Email"));
        } else {
            ViewUtils.setVisible(getBinding().clSelectCountry, false);
            getBinding().etInputAccount.setHint(FunSDK.TS("TR_Input_Email"));
        }
        RegisterViewModel vm = getViewModel();
        if (vm != null) {
            // After the country list is loaded, account type 0 and the view model's current
            // country are posted. The posted country reaches onCountrySelected, which fills in the
            // name, area code and matched phone region.
            vm.loadCountryList(this);
            MutableLiveData<Integer> countryIndex = vm.getAccountType();
            if (countryIndex != null) {
                countryIndex.postValue(0);
            }
            CountryItem countryItem = vm.getCurrentCountry();
            if (countryItem != null) {
                MutableLiveData<CountryItem> selectedCountry = vm.getSelectedCountry();
                if (selectedCountry != null) {
                    selectedCountry.postValue(countryItem);
                }
            }
        }
    }

    /**
     * 延迟 500ms 处理账号输入框的软键盘
     */
    private void hideKeyboard() {
        // Hides the soft keyboard opened for the account field; scheduled 500 ms after listener
        // binding.
        KeyboardUtils.hideSoftInput(getBinding().etInputAccount);
    }

    /**
     * 隐私协议是否已勾选，未勾选时提示并返回 true
     */
    public final boolean checkPrivacyAgreed() {
        // A button value of 0 means the box is unchecked.
        if (getBinding().checkAgreePrivacy.getBtnValue() == 0) {
            Toast.makeText(this, FunSDK.TS("CZ_please_read_and_agree_privacy") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy"), Toast.LENGTH_SHORT).show();
            // Returning true makes onNextClick skip submitRegister.
            return true;
        }
        return false;
    }

    /**
     * 提交注册
     */
    public final void submitRegister() {
        String username = getBinding().etInputAccount.getText().toString();
        String password = getBinding().etInputPassword.getText().toString();
        String confirmPassword = getBinding().etInputPasswordConfirm.getText().toString();
        // 在发起新一轮注册前，立即清除上次的错误消息
        RegisterViewModel vm = getViewModel();
        MutableLiveData<String> errorMessage = vm == null ? null : vm.getErrorMessage();
        if (errorMessage != null) {
            // setValue runs the error observer at once on the main thread, so the old message is
            // hidden before the new submit starts. onPasswordFocusChange also sees an empty
            // message afterwards.
            errorMessage.setValue("");
        }

        // 调用ViewModel中的register方法
        if (vm != null) {
            vm.submitRegister(this, username, password, confirmPassword);
        }

        // The click event is reported even when there is no view model to submit to.
        new EventTracker(EventCode.CLICK_REGISTER_TO_NEXT).report();
    }

    /**
     * 密码框焦点变化事件
     */
    private void onPasswordFocusChange(boolean hasFocus) {
        // Nothing happens when focus is gained; validation runs only on focus loss.
        if (!hasFocus) {
            RegisterViewModel vm = getViewModel();
            // The password counts as illegal only when a view model exists and rejects the format.
            boolean illegal = vm != null && !vm.isPasswordFormatValid(getBinding().etInputPassword);
            if (illegal) {
                LiveData<String> errorMessage = vm.getErrorMessage();
                String msg = errorMessage == null ? null : errorMessage.getValue();
                // The rule text is switched into its error state only when no other error message
                // is already displayed.
                if (TextUtils.isEmpty(msg)) {
                    MutableLiveData<Boolean> ruleVisible = vm.getPasswordRuleVisible();
                    if (ruleVisible != null) {
                        ruleVisible.setValue(Boolean.TRUE);
                    }
                    MutableLiveData<Boolean> ruleError = vm.getPasswordRuleError();
                    if (ruleError != null) {
                        ruleError.setValue(Boolean.TRUE);
                    }
                }
            } else {
                // The error flag is read before it is reset below. This keeps a rule text that the
                // user opened through the rule button visible, and hides only one that was shown
                // because of an error.
                boolean done = false;
                if (vm != null) {
                    LiveData<Boolean> ruleError = vm.getPasswordRuleError();
                    if (ruleError != null) {
                        done = Boolean.TRUE.equals(ruleError.getValue());
                    }
                }
                if (done) {
                    // vm is non-null here, because done can be true only after the vm check above.
                    MutableLiveData<Boolean> ruleVisible = vm.getPasswordRuleVisible();
                    if (ruleVisible != null) {
                        ruleVisible.setValue(Boolean.FALSE);
                    }
                }
                MutableLiveData<Boolean> ruleError = vm == null ? null : vm.getPasswordRuleError();
                if (ruleError != null) {
                    ruleError.setValue(Boolean.FALSE);
                }
            }
        }
    }

    /**
     * 用户名（账号）输入框焦点变化事件
     */
    private void onAccountFocusChange(View v, boolean hasFocus) {
        // The flag is true only when the focused view is the account field itself.
        accountFocused = v == getBinding().etInputAccount && hasFocus;
        refreshClearIcon();
        if (!hasFocus) {
            RegisterViewModel vm = getViewModel();
            if (vm != null) {
                // The account text goes to the view model for checking each time the field loses
                // focus.
                vm.checkAccountInput(getBinding().etInputAccount.getText().toString());
            }
        }
    }

    /**
     * 清空账号输入框
     */
    private void onClearAccountClick(View v) {
        // Clearing the text fires the account watcher, which hides the clear icon and recolours
        // the field.
        getBinding().etInputAccount.setText("");
    }

    /**
     * 选择国家点击事件
     */
    private void onSelectCountryClick(View v) {
        // The current selection is passed along so the picker can start from it; the choice
        // returns through onActivityResult.
        Intent intent = new Intent(this, SelectCountryActivity.class);
        RegisterViewModel vm = getViewModel();
        if (vm != null) {
            LiveData<CountryItem> selectedCountry = vm.getSelectedCountry();
            if (selectedCountry != null) {
                CountryItem countryItem = selectedCountry.getValue();
                if (countryItem != null) {
                    intent.putExtra("countryItem", countryItem);
                }
            }
        }
        // 有返回值，向国家地区选择页面requestCode为REQUEST_NEW_COUNTRY
        startActivityForResult(intent, REQUEST_NEW_COUNTRY);
        new EventTracker(EventCode.REGISTER_SELECT_COUNTRY).report();
    }

    /**
     * 切换密码规则说明的显示
     */
    private void onLoadingCheckClick(View v) {
        // The button's selected state is the toggle. Posting it drives onPasswordRuleChanged to
        // show or hide the rule text.
        v.setSelected(!v.isSelected());
        RegisterViewModel vm = getViewModel();
        if (vm != null) {
            MutableLiveData<Boolean> ruleVisible = vm.getPasswordRuleVisible();
            if (ruleVisible != null) {
                ruleVisible.postValue(v.isSelected());
            }
        }
    }

    /**
     * 服务协议点击事件
     */
    private void onServiceAgreementClick(View v) {
        // The dialog opens the service agreement URL from PermissionChecker. The highlight is then
        // cleared so the tapped span does not stay tinted.
        new WebViewDlg(PermissionChecker.getServiceAgreementUrl(this),
                FunSDK.TS("TR_Service_Agreement")).show(getSupportFragmentManager(), "Service_Agreement");
        clearLinkHighlight(getBinding().tvAgreePrivacyAgreement);
    }

    /**
     * 隐私政策点击事件
     */
    private void onPrivacyPolicyClick(View v) {
        // Same as the service agreement, using the privacy policy URL and tag.
        new WebViewDlg(PermissionChecker.getPrivacyPolicyUrl(this),
                FunSDK.TS("TR_Privacy_Policy")).show(getSupportFragmentManager(), "Privacy_Policy");
        clearLinkHighlight(getBinding().tvAgreePrivacyAgreement);
    }

    /**
     * 清除textview 文本高亮
     */
    public final void clearLinkHighlight(View textView) {
        // Views that are not TextViews are ignored.
        if (textView instanceof TextView) {
            ((TextView) textView).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * 根据账号是否合法刷新账号输入框的文字颜色
     */
    public final void refreshAccountTextColor() {
        String currentAccount = getBinding().etInputAccount.getText().toString();
        RegisterViewModel vm = getViewModel();
        // When there is no view model, the value stays null and the field is coloured red, just as
        // for an invalid account.
        Boolean isPhone = vm == null ? null : Boolean.valueOf(vm.isAccountValid(currentAccount));
        if (Boolean.TRUE.equals(isPhone)) {
            getBinding().etInputAccount.setTextColor(getResources().getColor(com.see.iot.R.color.color_8A8A8A));
        } else {
            getBinding().etInputAccount.setTextColor(Color.RED);
        }
    }

    /**
     * 根据输入框获取焦点状态刷新右侧的小 ×
     */
    public final void refreshClearIcon() {
        // An empty account hides the icon even when focused, and an unfocused field hides it even
        // when filled.
        ViewUtils.setVisible(getBinding().ivClear,
                !TextUtils.isEmpty(getBinding().etInputAccount.getText().toString()) && accountFocused);
    }

    /**
     * 密码规则说明是否显示
     */
    private void onPasswordRuleChanged(Boolean isRuleShown) {
        ViewUtils.setVisible(getBinding().tvPasswordRuleText, Boolean.TRUE.equals(isRuleShown));
    }

    /**
     * 密码输入规则有变化时的回调
     */
    private void onPasswordRuleSelected(Boolean isRuleMet) {
        // The rule text's selected state follows the view model's password rule error flag, with
        // null treated as false.
        getBinding().tvPasswordRuleText.setSelected(Boolean.TRUE.equals(isRuleMet));
    }

    /**
     * 邮箱输入框的提示词有变化时的回调
     */
    private void onEmailHintChanged(Boolean isSupportMobile) {
        // The argument is not used; updateEmailHint reads the flag again from the view model.
        updateEmailHint();
    }

    /**
     * 观察 SelectedCountry 变化的回调
     */
    private void onCountryChanged(PhoneLocalResp countryItem) {
        // Triggered when onCountrySelected sets the matched phone region, so the hint and colour
        // follow the chosen country.
        updateEmailHint();
        // 刷新用户名文本框的颜色
        refreshAccountTextColor();
    }

    /**
     * 错误信息是否有更新
     */
    private void onErrorMessageChanged(String errorMsg) {
        getBinding().tvErrorMsg.setText(errorMsg);
        // An empty or null message hides the error view, which is how submitRegister clears it.
        ViewUtils.setVisible(getBinding().tvErrorMsg, !TextUtils.isEmpty(errorMsg));
    }

    /**
     * 密码是否可见有更新
     */
    private void onPasswordVisibilityChanged(Boolean isVisible) {
        // One flag drives both fields and both icons, so toggling either icon reveals or hides
        // both passwords.
        ViewUtils.setPasswordVisible(getBinding().etInputPassword, isVisible);
        ViewUtils.setPasswordVisible(getBinding().etInputPasswordConfirm, isVisible);
        getBinding().ivShowPassword.setSelected(isVisible);
        getBinding().ivShowPasswordConfirm.setSelected(isVisible);
    }

    /**
     * 观察 loading 状态变化的回调
     */
    private void onLoadingChanged(Boolean isLoading) {
        // Null is treated like false and dismisses the dialog.
        if (Boolean.TRUE.equals(isLoading)) {
            LoadingDialogHelper.getInstance(this).show();
        } else {
            LoadingDialogHelper.getInstance(this).dismiss();
        }
    }

    /**
     * 为 true 时跳转手机号验证码页面
     */
    private void onNavigatePhoneCode(Boolean nav) {
        // Only TRUE navigates. The account and password are read from the fields at that moment,
        // and areaCode is the selected region's head, which may be null.
        if (Boolean.TRUE.equals(nav)) {
            Intent intent = new Intent(this, RegisterPhoneCodeActivity.class);
            String username = getBinding().etInputAccount.getText().toString();
            String password = getBinding().etInputPassword.getText().toString();
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            String countryCode = null;
            RegisterViewModel vm = getViewModel();
            if (vm != null) {
                LiveData<PhoneLocalResp> phoneLocal = vm.getSelectedPhoneResp();
                if (phoneLocal != null) {
                    PhoneLocalResp resp = phoneLocal.getValue();
                    if (resp != null) {
                        countryCode = resp.getHead();
                    }
                }
            }
            intent.putExtra("areaCode", countryCode);
            startActivity(intent);
        }
    }

    /**
     * 邮箱链接验证页面跳转
     */
    private void onNavigateEmailLink(String passUrl) {
        // A non-empty value carries the link verification code given to RegisterEmailLinkActivity;
        // an empty value does nothing.
        if (!TextUtils.isEmpty(passUrl)) {
            Intent intent = new Intent(this, RegisterEmailLinkActivity.class);
            String username = getBinding().etInputAccount.getText().toString();
            String password = getBinding().etInputPassword.getText().toString();
            intent.putExtra("linkType", 0);
            intent.putExtra("email", username);
            intent.putExtra("password", password);
            intent.putExtra("linkVFCode", passUrl);
            String countryCode = null;
            RegisterViewModel vm = getViewModel();
            if (vm != null) {
                LiveData<PhoneLocalResp> phoneLocal = vm.getSelectedPhoneResp();
                if (phoneLocal != null) {
                    PhoneLocalResp resp = phoneLocal.getValue();
                    if (resp != null) {
                        countryCode = resp.getHead();
                    }
                }
            }
            intent.putExtra("areaCode", countryCode);
            startActivity(intent);
        }
    }

    /**
     * 选中国家变化时，刷新国家名称、区号及对应的手机号区域信息
     */
    private void onCountrySelected(CountryItem item) {
        // A null country leaves the name, area code and phone region unchanged.
        if (item == null) {
            return;
        }
        RegisterViewModel vm = getViewModel();
        PhoneLocalResp matched = null;
        Iterable<PhoneLocalResp> phoneLocalList = vm == null ? null : vm.getCountryPhoneList();
        if (phoneLocalList != null) {
            // The loop does not stop at the first hit, so with duplicate remarks the last match
            // wins. When nothing matches, matched stays null.
            for (PhoneLocalResp resp : phoneLocalList) {
                // Objects.equals lets either the index or the remark be null without throwing.
                if (Objects.equals(item.getIndex(), resp.getRemark())) {
                    matched = resp;
                }
            }
        }
        getBinding().tvCountryName.setText(item.getName());
        String areaCode = item.getAreaCode();
        getBinding().tvAreaCode.setText(areaCode == null ? "" : areaCode);
        MutableLiveData<PhoneLocalResp> phoneLocal = vm == null ? null : vm.getSelectedPhoneResp();
        if (phoneLocal != null) {
            // setValue, even with null, runs onCountryChanged at once, which updates the hint and
            // the account colour.
            phoneLocal.setValue(matched);
        }
    }

    /**
     * 确认密码可见切换
     */
    private void onPrivacyCheckClick(View v) {
        // The confirm-field icon toggles and posts the same shared visibility flag as the password
        // icon.
        getBinding().ivShowPasswordConfirm.setSelected(!getBinding().ivShowPasswordConfirm.isSelected());
        RegisterViewModel vm = getViewModel();
        if (vm != null) {
            MutableLiveData<Boolean> passwordVisible = vm.getPasswordVisible();
            if (passwordVisible != null) {
                passwordVisible.postValue(getBinding().ivShowPasswordConfirm.isSelected());
            }
        }
    }

    /**
     * 密码可见切换
     */
    private void onAgreeCheckClick(View v) {
        getBinding().ivShowPassword.setSelected(!getBinding().ivShowPassword.isSelected());
        RegisterViewModel vm = getViewModel();
        if (vm != null) {
            MutableLiveData<Boolean> passwordVisible = vm.getPasswordVisible();
            if (passwordVisible != null) {
                // Posting the new state makes onPasswordVisibilityChanged sync both fields and
                // both icons.
                passwordVisible.postValue(getBinding().ivShowPassword.isSelected());
            }
        }
    }

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View v) {
        finish();
    }

    /**
     * 根据当前国家更新邮箱输入框的hint提示
     */
    public final void updateEmailHint() {
        // The phone-or-email hint is used only when the view model reports a country list and the
        // selected region has a non-empty head. Every other case, including a missing view model,
        // falls back to the email-only hint.
        RegisterViewModel vm = getViewModel();
        boolean supportPhone = false;
        if (vm != null) {
            LiveData<Boolean> supportPhoneData = vm.getHasCountryList();
            if (supportPhoneData != null) {
                supportPhone = Boolean.TRUE.equals(supportPhoneData.getValue());
            }
        }
        String hint;
        if (supportPhone) {
            String head = null;
            // vm is non-null here, because supportPhone can only become true after the vm check.
            LiveData<PhoneLocalResp> phoneLocal = vm.getSelectedPhoneResp();
            if (phoneLocal != null) {
                PhoneLocalResp resp = phoneLocal.getValue();
                if (resp != null) {
                    head = resp.getHead();
                }
            }
            if (TextUtils.isEmpty(head)) {
                hint = FunSDK.TS("TR_Input_Email");
            } else {
                hint = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
            }
        } else {
            hint = FunSDK.TS("TR_Input_Email");
        }
        getBinding().etInputAccount.setHint(hint);
    }

    /**
     * 下一步按钮点击事件
     */
    private void onNextClick(View v) {
        // 对隐私进行校验
        if (!checkPrivacyAgreed()) {
            // Submission happens only when checkPrivacyAgreed reports the box as checked.
            submitRegister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果是选择国家后的页面跳转，并且不为空
        if (REQUEST_NEW_COUNTRY == requestCode && Activity.RESULT_OK == resultCode) {
            CountryItem country = (CountryItem) (data == null ? null : data.getSerializableExtra("countryItem"));
            if (country != null) {
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    MutableLiveData<CountryItem> selectedCountry = vm.getSelectedCountry();
                    if (selectedCountry != null) {
                        // Posting the country reaches onCountrySelected, and AlarmLightPresenter
                        // stores the pick.
                        selectedCountry.postValue(country);
                    }
                }
                // 记录已选的项目
                AlarmLightPresenter.INSTANCE.saveCountryItem(country);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so the soft-input references tied to this activity are
        // released.
        KeyboardUtils.fixSoftInputLeaks(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The agreement spans are rebuilt on every resume.
        setupAgreementLinks();
    }
}
