/*
 * Runs the account login screen: it wires the views, fetches which third-party logins to offer
 * (first from a preference cache, then from the caps endpoint), and lets a LoginPresenter carry
 * out account, WeChat, Facebook and Line logins, which report back through the LoginView and
 * SocialLoginHelper callbacks. Privacy consent gates handleIntent, which runs at most once because
 * of initDone. handleIntent picks offline or online mode and creates the SocialLoginHelper, so
 * social buttons do nothing before it runs. The country list loads asynchronously, and its
 * callback ends in restoreLoginInfo, which fills saved credentials and may auto-login. Register
 * (1001), country picker (200) and account binding (1004) return through onActivityResult.
 */
package com.sydevia.activity.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dorlario.DeviceController;

import app.common.AlarmLightPresenter;
import app.common.AppConfig;
import app.common.CountryManager;
import app.common.LogUtil;
import app.common.PermissionChecker;
import app.common.ToastUtils;
import app.event.EventCode;
import app.event.EventTracker;
import app.login.LoginPresenter;
import app.login2.SocialLoginHelper;

import ad.AdLoader;
import io.reactivex.disposables.Disposable;

import country.AlarmVoicePresenter;
import country.WindowIndexListener;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.dialog.WebViewDlg;

import base.BaseActivity2;
import contract.LoginView;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permission.PermissionResult;
import loading.LoadingDialogHelper;

import retrofit2.Response;

import org.greenrobot.eventbus.ThreadMode;

import api.ApiFactory;
import api.CloudApi;

import app.common.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import retrofit2.Call;
import retrofit2.Callback;

// Login screen — handles local, WeChat, Facebook and Line login flows.
public class LoginPageActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, SocialLoginHelper.LoginCallback, WindowIndexListener, LoginView, RegisterGuideDialog.OnGuideActionListener {

    /**
     * View fields are assigned in initViews, so any code that touches them must run after
     * initActivity has called it.
     */
    public ButtonCheck wechatLoginCheck;
    public ButtonCheck faceDetectCheck;
    public ButtonCheck facebookLoginCheck;
    public AutoCompleteTextView usernameInput;
    public UserPassEditText passwordInput;
    public ButtonCheck rememberPwdCheck;
    public ButtonCheck lineLoginCheck;
    public ButtonCheck autoLoginCheck;
    public BtnColorBK loginButton;
    public ButtonCheck passwordShowCheck;
    /**
     * Null until applyLoginMode runs, which handleIntent calls in offline mode or when the online
     * dialog is declined; every social login path checks for null.
     */
    public SocialLoginHelper loginHelper;
    public LoginPresenter loginModel;
    public TextView forgetPasswordView;
    public ButtonCheck privacyAgreeCheck;
    public TextView privacyTextView;
    public TextView countryNameView;
    public TextView areaCodeView;
    public ConstraintLayout selectCountryLayout;
    public RecyclerView countryListView;
    /**
     * Adapter for the country RecyclerView, rebuilt each time onPhoneLocalListLoaded receives a
     * list together with a current entry.
     */
    public AlarmVoicePresenter countryAdapter;
    /**
     * Filled only by onPhoneLocalListLoaded and searched by applySelectedCountry; while empty,
     * onRestart asks the presenter to load countries again.
     */
    public List<PhoneLocalResp> phoneLocalList = new ArrayList<>();
    /**
     * Set at the end of handleIntent so later calls, such as the one from the privacy dialog's
     * Agree button, return at once.
     */
    public boolean initDone;
    public Disposable loadingHelper;
    public ButtonCheck clearButton;
    public LinearLayout loginContentLayout;
    public View contentView;
    /**
     * Last keyboard state seen by updateLayoutForKeyboard; the content is re-laid out only when
     * the newly measured state differs from it.
     */
    public boolean keyboardShown;
    public LinearLayout otherWayLayout;
    /**
     * Taken from the "fromActivity" extra; restoreLoginInfo compares it with activity simple names
     * to choose whether to only fill fields or also try auto login.
     */
    public String sourceActivity;
    /**
     * Last country applied; sent to SelectCountryActivity under "countryItem".
     */
    public CountryItem selectedCountry;
    /**
     * Guide dialog whose listener is this activity; it receives the third-party list in
     * showThirdPartyLogins and calls back onRegister and onLoginTypeSelected.
     */
    public RegisterGuideDialog authPresenter;
    /**
     * Reset to 0 before each login attempt started from a button.
     */
    public int retryCount = 0;
    /**
     * Request code for the country picker; onActivityResult checks the same value as the literal
     * 200.
     */
    public final int requestCountry = 200;
    /**
     * Clears the password when the username is edited anywhere after its first character, and
     * shows the clear button only while the field has text and focus.
     */
    public TextWatcher usernameWatcher = new TextWatcher() {
        private boolean editAfterStart;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Example: typing the first letter into an empty field starts at 0, so the password
            // stays; typing a second letter starts at 1, so it is cleared. setText replaces the
            // whole text from 0, so filling the username in code never clears a password set just
            // before it.
            editAfterStart = start != 0;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editAfterStart) {
                // 只设置密码框为空，不修改记住密码状态
                passwordInput.setText("");
            }
            // 判断输入框是否有获取到焦点
            if (!TextUtils.isEmpty(s.toString()) && usernameInput.isFocused()) {
                // The clear button is visible only when the field has text and focus, as in the
                // focus listener.
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Order matters: views must exist before listeners are bound, and loginModel must exist before
     * handleIntent and refreshSelectedCountry, which both use it.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_page);
        // Registering delivers any sticky AddressChangeEvent right away, before initViews; the
        // null checks in showThirdPartyLogins make that early call return without touching views.
        EventBus.getDefault().register(this);
        initViews();
        bindClickListeners();
        loadThirdPartyLoginConfig();
        loginModel = new LoginPresenter(this);
        // Without consent, handleIntent is deferred until the dialog's Agree button runs it.
        if (PermissionChecker.isPrivacyAgreed(this)) {
            handleIntent();
        } else {
            showPrivacyDialog(null);
        }
        refreshSelectedCountry();
        AlarmLightPresenter.INSTANCE.load();

        // 不需保存上次输入的用户名
        PreferenceHelper.getInstance(this).putString("LOGIN_USERNAME", "");

        // Runs once per process through the application's network-checked flag and only outside
        // online mode; a false result from AdLoader shows the network-abnormal dialog.
        if (!MyApplication.getInstance().isNetworkChecked() && !loginModel.isOnlineMode()) {
            MyApplication.getInstance().setNetworkChecked(true);
            new AdLoader(this).load(new AdLoader.AdLoadListener() {
                @Override
                public void onResult(boolean result) {
                    if (!result) {
                        CommonDialog.showTitledConfirmDialogDefault(LoginPageActivity.this, FunSDK.TS("TR_Tip_Network_Abnormal_Title"), FunSDK.TS("TR_Tip_Network_Abnormal_Action"), null);
                    }
                }
            });
        }


    }

    /**
     * Sets up the RecyclerView of the inflated country layout passed in, not of the activity
     * layout, with a vertical LinearLayoutManager.
     */
    public final void initCountryList(View view) {
        countryListView = (RecyclerView) view.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryListView.setLayoutManager(layoutManager);
    }

    /**
     * Every ButtonCheck routes to onButtonClick, while the login button and forgot-password text
     * go through the activity's click listener, whose ids onViewClick switches on.
     */
    public final void bindClickListeners() {
        wechatLoginCheck.setOnButtonClick(this);
        facebookLoginCheck.setOnButtonClick(this);
        faceDetectCheck.setOnButtonClick(this);
        rememberPwdCheck.setOnButtonClick(this);
        autoLoginCheck.setOnButtonClick(this);
        lineLoginCheck.setOnButtonClick(this);
        ((ButtonCheck) findViewById(R.id.local_login)).setOnButtonClick(this);
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this::onSelectCountryClick);
        usernameInput.setOnFocusChangeListener(this::onUsernameFocusChange);
        usernameInput.addTextChangedListener(usernameWatcher);
        // When the password becomes empty the show/hide toggle returns; restoreLoginInfo and
        // onUsernameItemSelected hide it when they fill in a saved password.
        passwordInput.setUserPassTextWatcher(new UserPassEditText.TextChangeListener() {
            @Override
            public void afterTextChanged(Editable s) {
                if (passwordInput.getText().length() == 0) {
                    passwordShowCheck.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        passwordShowCheck.setOnButtonClick(this::onPasswordShowToggle);
        // Needs contentView, which initViews assigns.
        setupKeyboardListener();
        privacyAgreeCheck.setOnButtonClick(this);
    }

    /**
     * Shows third-party options in two steps: the list cached under "third_party_login" is applied
     * at once, then the caps request replaces it and refreshes the cache. With no cache, Gson
     * returns null for the empty string and nothing is shown; malformed JSON is caught.
     */
    public final void loadThirdPartyLoginConfig() {
        List<String> cachedThirdPartyList = null;
        try {
            String cachedThirdParty = PreferenceHelper.getInstance(this).getString("third_party_login", "");
            cachedThirdPartyList = new Gson().fromJson(cachedThirdParty, new TypeToken<List<String>>() {
            }.getType());
            if (null != cachedThirdPartyList) {
                showThirdPartyLogins(cachedThirdPartyList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL is the CountryManager caps URL plus "/api/appCaps", so an address change (see
        // eventAddressChange) points later requests elsewhere.
        ApiFactory.create(CloudApi.class).getAppCaps(CountryManager.INSTANCE.getCapsUrl() + "/api/appCaps", ScreenUtils.getRequestParams(this)).enqueue(new Callback<BaseCapsBean<ResponseLoginCaps>>() {
            @Override
            public void onResponse(Call<BaseCapsBean<ResponseLoginCaps>> call, Response<BaseCapsBean<ResponseLoginCaps>> response) {
                try {
                    // Only a ret of 200 with a non-null third-party list updates the cache; a
                    // missing body throws inside the try and is swallowed, leaving the cached list
                    // on screen.
                    if (response.body().getRet() == 200) {
                        ResponseLoginCaps data = response.body().getStat();
                        List<String> enabledThirdParties = data.getThd();
                        if (null != enabledThirdParties) {
                            PreferenceHelper.getInstance(LoginPageActivity.this).putString("third_party_login", new Gson().toJson(enabledThirdParties));
                            showThirdPartyLogins(enabledThirdParties);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseCapsBean<ResponseLoginCaps>> call, Throwable throwable) {
                // Network failure only logs, so whatever the cache showed stays visible.
                LogUtil.debug("tag1", "onFailure");
            }
        });
    }

    /**
     * The callback can arrive after destruction or before views exist, hence the two early
     * returns. Codes are "wx", "fb" and "ln"; Facebook and Line also need their AppConfig flag.
     * Example: ["wx", "ln"] with Line unsupported shows only WeChat.
     */
    public final void showThirdPartyLogins(List<String> supportedLogins) {
        if (isDestroyed()) return;
        if (null != authPresenter) authPresenter.updateButtonVisibility(supportedLogins);
        if (null == wechatLoginCheck) return;
        if (supportedLogins.contains("wx")) {
            wechatLoginCheck.setVisibility(View.VISIBLE);
        } else {
            wechatLoginCheck.setVisibility(View.GONE);
        }
        if (!supportedLogins.contains("fb") || !AppConfig.isFacebookSupported(this)) {
            facebookLoginCheck.setVisibility(View.GONE);
        } else {
            facebookLoginCheck.setVisibility(View.VISIBLE);
        }
        if (!supportedLogins.contains("ln") || !AppConfig.isLineSupported(this)) {
            lineLoginCheck.setVisibility(View.GONE);
        } else {
            lineLoginCheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the country the presenter holds as current, so it picks up a choice saved by another
     * screen.
     */
    public final void refreshSelectedCountry() {
        // 加载上次保存的国际手机区号
        applySelectedCountry(loginModel.getCurrentCountry());
    }

    /**
     * A null country changes nothing. The matching PhoneLocalResp is the entry whose countryRemark
     * equals the country's index; when the list is empty or has no match, the presenter receives
     * null. An empty area code blanks the label.
     */
    public final void applySelectedCountry(CountryItem country) {
        if (country == null) {
            return;
        }
        selectedCountry = country;
        PhoneLocalResp phoneCountry = null;
        for (PhoneLocalResp item : phoneLocalList) {
            if (country.getIndex().equals(item.getCountryRemark())) {
                phoneCountry = item;
                break;
            }
        }
        loginModel.setSelectedCountry(phoneCountry);
        countryNameView.setText(country.getName());
        if (!TextUtils.isEmpty(country.getAreaCode())) {
            areaCodeView.setText(country.getAreaCode());
        } else {
            areaCodeView.setText("");
        }
    }

    @Override
    public void onCountrySelected(CountryItem item) {
        applySelectedCountry(item);
    }

    /**
     * The listener is never removed, so every layout pass schedules another keyboard check.
     */
    public final void setupKeyboardListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutForKeyboard();
            }
        });
    }

    /**
     * Each call posts a check 500 ms later on the main looper; comparing with keyboardShown turns
     * the many layout passes into one change per keyboard show or hide. Shown: content pinned to
     * the top and the register/forget row hidden; hidden: content centred and the row shown.
     */
    public final void updateLayoutForKeyboard() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isShown = isKeyboardShowing(contentView);
                if (keyboardShown == isShown) return;

                keyboardShown = isShown;
                if (keyboardShown) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    setViewVisibility(R.id.rl_register_forget, View.GONE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginContentLayout.getLayoutParams();
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    setViewVisibility(R.id.rl_register_forget, View.VISIBLE);
                }
                // The layout params were changed in place, so a new layout pass has to be
                // requested for them to apply.
                loginContentLayout.requestLayout();
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Treats the keyboard as open when the visible frame ends more than 100 dp above the root's
     * bottom. Example at density 3: the threshold is 300 px; a root bottom of 2000 and a visible
     * bottom of 1200 give 800, so it is open, while a 144 px bar gives false.
     */
    public final boolean isKeyboardShowing(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        return (rootView.getBottom() - r.bottom) > (dm.density * 100);
    }

    /**
     * Offsets come from the lengths of the same concatenated pieces, so each span covers exactly
     * one link name. Example with pieces "A", "BB", "and", "CC": the text is "A BB and CC ..." and
     * the spans are 2 to 4 and 9 to 11. okListener runs after Agree, whether consent was given
     * just now or earlier.
     */
    public final void showPrivacyDialog(View.OnClickListener okListener) {
        // 使用SpannableString定义文本和超链接
        SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Privacy_Tips_One") + " " +
                FunSDK.TS("TR_Service_Agreement") + " " +
                FunSDK.TS("TR_And") + " " +
                FunSDK.TS("TR_Privacy_Policy") + " " +
                FunSDK.TS("TR_Privacy_Tips_Two"));

        // 设置链接样式
        spannableString.setSpan(new ClickableLinkSpan(
                        LoginPageActivity.this::onServiceAgreementClick
                ),
                (FunSDK.TS("TR_Privacy_Tips_One") + " ").length(),
                (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement")).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableLinkSpan(
                        LoginPageActivity.this::onPrivacyPolicyClick
                ),
                (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement") + " " +
                        FunSDK.TS("TR_And") + " ").length(),
                (FunSDK.TS("TR_Privacy_Tips_One") + " " + FunSDK.TS("TR_Service_Agreement") + " " +
                        FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        CommonDialog.showSpannableDialogCancelable(
                LoginPageActivity.this,
                spannableString,
                FunSDK.TS("Disagree"),
                FunSDK.TS("Agree"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disagree only stores false; the dialog reappears on the next launch
                        // because isPrivacyAgreed stays false.
                        PermissionChecker.setPrivacyAgreed(LoginPageActivity.this, false);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // First-time Agree initialises the app and the SDK and runs handleIntent
                        // before storing consent; if MyApplication has no instance, none of this
                        // happens and consent stays unsaved.
                        if (!PermissionChecker.isPrivacyAgreed(LoginPageActivity.this)) {
                            if (MyApplication.getInstance() != null) {
                                MyApplication.getInstance().initAfterAgree();
                                FunSDK.MyInitNetSDK();
                                handleIntent();
                                PermissionChecker.setPrivacyAgreed(LoginPageActivity.this, true);
                            }
                        }

                        if (okListener != null) {
                            okListener.onClick(view);
                        }
                    }
                },
                false
        );
    }

    /**
     * Link target for the inline agreement text; clearing the highlight colour stops the tapped
     * link from keeping a selection background.
     */
    private void onPrivacyClick(View view) {
        new WebViewDlg(PermissionChecker.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"))
                .show(LoginPageActivity.this.getSupportFragmentManager(), "Privacy_Policy");
        disableTextHighlight(privacyTextView);
    }

    private void onServiceAgreementLinkClick(View view) {
        new WebViewDlg(PermissionChecker.getServiceAgreementUrl(this), FunSDK.TS("TR_Service_Agreement")).show(getSupportFragmentManager(), "Service_Agreement");
        disableTextHighlight(privacyTextView);
    }

    /**
     * A null list keeps the previous one. When a current entry comes with the list, the adapter is
     * rebuilt and that entry becomes the presenter's selection, and an entry matching the
     * presenter's current country then overrides it. Exceptions from the matching are caught so
     * that restoreLoginInfo still runs.
     */
    @Override
    public void onPhoneLocalListLoaded(List<PhoneLocalResp> country, PhoneLocalResp currentPhoneLocalRet) {
        if (country != null) {
            phoneLocalList.clear();
            phoneLocalList.addAll(country);
        }
        if (country != null && currentPhoneLocalRet != null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
            initCountryList(contentView);
            countryAdapter = new AlarmVoicePresenter(getBaseContext(), country, this);
            countryAdapter.refresh();
            countryListView.setAdapter(countryAdapter);

            // 定位到当前国家
            onPhoneLocalSelected(currentPhoneLocalRet);
        }
        try {
            if (loginModel != null) {
                CountryItem currentCountry = loginModel.getCurrentCountry();
                if (currentCountry != null && country != null) {
                    for (PhoneLocalResp item : country) {
                        if (item.getCountryRemark().equals(currentCountry.getIndex())) {
                            loginModel.setSelectedCountry(item);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Saved credentials and auto login are restored only after the country list arrives.
        restoreLoginInfo();
    }

    /**
     * Returns true only in online mode, after showing the connect-to-AP tip whose confirm button
     * starts the login with a loading dialog.
     */
    public final boolean shouldShowConnectApTip() {
        if (loginModel.isOnlineMode()) {
            CommonDialog.showConfirmDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginModel.getAccountName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginPageActivity.this.getLoadingDialog().showLoading();
                            loginModel.startLogin();
                        }
                    }, null);
            return true;
        }
        return false;
    }

    /**
     * A new SocialLoginHelper is created on each call, with this activity as its listener.
     */
    public final void applyLoginMode(boolean setOnline) {
        loginModel.init(setOnline);
        loginHelper = new SocialLoginHelper(this);
        loginHelper.setLoginListener(this);
    }

    /**
     * Returns true when the privacy box is unchecked, after a toast that asks for agreement, so
     * callers return early on true.
     */
    public final boolean checkPrivacyNotAgreed() {
        if (privacyAgreeCheck.getBtnValue() == 0) {
            Toast.makeText(this, FunSDK.TS("CZ_please_read_and_agree_privacy") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy"), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * In online mode the dialog decides: confirm starts the presenter's login, while the other
     * button shows a no-internet toast and still tries the account login. Otherwise the account
     * login starts directly.
     */
    public final void loginWithCredentials(String username, String password) {
        if (null == loginModel) return;
        if (loginModel.isOnlineMode()) {
            CommonDialog.showConfirmDismissDialog(this, String.format(
                            FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginModel.getAccountName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginPageActivity.this.getLoadingDialog().showLoading();
                            loginModel.startLogin();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastUtils.show(FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"));
                            loginModel.loginWithAccount(username, password, 0);
                        }
                    }
            );
            return;
        }
        loginModel.loginWithAccount(username, password, 0);
    }

    public final void disableTextHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Coming back to this screen repeats the online-mode tip and the keyboard check, then loads
     * countries if none arrived, or else reapplies the presenter's current country.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        shouldShowConnectApTip();
        updateLayoutForKeyboard();
        if (phoneLocalList.size() == 0) {
            loginModel.loadCountries(loginModel.isOnlineMode(), this);
        } else {
            refreshSelectedCountry();
        }
    }


    /**
     * Only in offline mode. The presenter's allowsThirdPartyLogin decides the remember-password
     * box and whether the saved password is filled in, and allowsCloudLogin decides the auto-login
     * box.
     */
    public final void restoreLoginInfo() {
        if (!loginModel.isOnlineMode()) {
            if (loginModel.allowsThirdPartyLogin()) {
                if (loginModel.getSavedPassword().length() > 0) {
                    passwordShowCheck.setVisibility(View.GONE);
                }
                rememberPwdCheck.setBtnValue(1);
            } else {
                rememberPwdCheck.setBtnValue(0);
            }
            autoLoginCheck.setBtnValue(loginModel.allowsCloudLogin() ? 1 : 0);
            // Coming from MainActivity only fills the fields; auto login is not tried.
            if (StringUtils.contrast(MainActivity.class.getSimpleName(), sourceActivity)) {
                if (loginModel.allowsThirdPartyLogin()) {
                    passwordInput.setText(loginModel.getSavedPassword());
                } else {
                    passwordInput.setText("");
                }
                usernameInput.setText(loginModel.getUsername());
            } else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), sourceActivity) || TextUtils.equals(ThirdServiceActivity.class.getSimpleName(), sourceActivity)) {
                // The face-detect check reads the username stored for the last login type (1 reads
                // "user_username", anything else the WeChat key), then the int preference under
                // that name. If it is 1 and auto login is set, a camera permission request
                // replaces the rest of this method, including the autocomplete setup below.
                if (isChineseLocale() && AppConfig.isEnabled(this, "FACE_DETECT_SWITCH")) {
                    String faceDetectMessage = "";
                    int getType = PreferenceHelper.getInstance(this).getInt("last_login_type", 0);
                    if (getType == 1) {
                        faceDetectMessage = PreferenceHelper.getInstance(getApplication()).getString("user_username", "");
                    } else {
                        faceDetectMessage = PreferenceHelper.getInstance(getApplication()).getString("user_sys_username_wechat", "");
                    }
                    if (PreferenceHelper.getInstance(this).getInt(faceDetectMessage, 0) == 1 && loginModel.isAutoLogin()) {
                        requestPermission(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                        return;
                    }
                }

                // 自动登录
                if (!loginModel.tryAutoLogin(0)) {
                    if (loginModel.allowsThirdPartyLogin()) {
                        passwordInput.setText(loginModel.getSavedPassword());
                    } else {
                        passwordInput.setText("");
                    }
                    usernameInput.setText(loginModel.getUsername());
                    String username = usernameInput.getText().toString().trim();
                    String pwd = passwordInput.getText().toString().trim();
                    if (loginModel.isAutoLogin()) {
                        if (ScreenUtils.isEmpty(username)) {
                            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                        } else if (ScreenUtils.isEmpty(pwd)) {
                            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                        } else if (PreferenceHelper.getInstance(this).getInt("last_login_type", 0) == 1) {
                            loginModel.loginWithAccount(username, pwd, 0);
                        }
                    }
                }
            }
        }

        // History usernames feed the dropdown; picking one fills the password through
        // onUsernameItemSelected.
        initAutoComplete(R.id.login_page_username, loginModel.getHistoryUsers()).setOnItemClickListener(this::onUsernameItemSelected);
    }

    /**
     * True only for the zh language outside TW and HK. Examples: zh_CN gives true, zh_TW false,
     * en_CN false; zh with an empty country gives true.
     */
    public final boolean isChineseLocale() {
        if (Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0) {
            String lang = Locale.getDefault().getCountry();
            return lang.compareToIgnoreCase("TW") != 0 && lang.compareToIgnoreCase("HK") != 0;
        }
        return false;
    }

    /**
     * Must run before bindClickListeners and setupKeyboardListener, which use the fields set here,
     * including privacyAgreeCheck and contentView.
     */
    public final void initViews() {
        final View layoutRoot = findViewById(R.id.layoutRoot);
        TextView usernameTitle = (TextView) findViewById(R.id.username);
        TextView passwordTitle = (TextView) findViewById(R.id.psd);
        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnButtonClick(this);
        loginContentLayout = findViewById(R.id.login_page_content);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        ConstraintLayout layout = findViewById(R.id.clTitle);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // The title bar gets a top margin of the status bar height plus 20 pixels.
        layoutParams.setMargins(0, StatusBarUtils.getStatusBarHeight(MyApplication.getInstance()) + 20, 0, 0);
        ((TextView) findViewById(R.id.tvRegisterTitle)).setOnClickListener(this::onRegisterClick);
        // One-shot listener: it removes itself at once, then widens the narrower field label to
        // the wider one's width. Example: username 120 px and password 90 px set the password
        // label to 120 px. It reads the check fields assigned further down, which works because it
        // runs on the first layout after this method returns.
        layoutRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                layoutRoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int usernameWidth = usernameTitle.getMeasuredWidth();
                int passwordWidth = passwordTitle.getMeasuredWidth();
                if (usernameWidth > passwordWidth) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) passwordTitle.getLayoutParams();
                    params.width = usernameWidth;
                    passwordTitle.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) usernameTitle.getLayoutParams();
                    params.width = passwordWidth;
                    usernameTitle.setLayoutParams(params);
                }
                // When either checkbox label is over 20 characters, auto login is placed to the
                // right of remember-password.
                if (rememberPwdCheck.getRightText().length() > 20 || autoLoginCheck.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoLoginCheck.getLayoutParams();
                    params.addRule(RelativeLayout.RIGHT_OF, rememberPwdCheck.getId());
                    autoLoginCheck.setLayoutParams(params);
                    autoLoginCheck.getParent().requestLayout();
                }
                usernameTitle.requestLayout();
                passwordTitle.requestLayout();
            }
        });

        this.usernameInput = (AutoCompleteTextView) findViewById(R.id.login_page_username);
        this.passwordInput = (UserPassEditText) findViewById(R.id.password);
        this.passwordShowCheck = (ButtonCheck) findViewById(R.id.psd_show);
        this.rememberPwdCheck = (ButtonCheck) findViewById(R.id.login_page_rem_psd);
        this.autoLoginCheck = (ButtonCheck) findViewById(R.id.login_page_auto_login);
        this.wechatLoginCheck = (ButtonCheck) findViewById(R.id.wechat_login);
        this.faceDetectCheck = (ButtonCheck) findViewById(R.id.face_detect);
        this.facebookLoginCheck = (ButtonCheck) findViewById(R.id.facebook_login);
        countryNameView = (TextView) findViewById(R.id.tvCountryName);
        areaCodeView = (TextView) findViewById(R.id.tvAreaCode);
        selectCountryLayout = (ConstraintLayout) findViewById(R.id.clSelectCountry);

        this.lineLoginCheck = (ButtonCheck) findViewById(R.id.line_login);
        this.loginButton = (BtnColorBK) findViewById(R.id.login_page_btn_login);
        this.forgetPasswordView = (TextView) findViewById(R.id.login_page_tv_forget);
        otherWayLayout = findViewById(R.id.login_other_way_content);
        forgetPasswordView.setText(FunSDK.TS("forget_psd"));
        // Suggestions appear after one typed character.
        this.usernameInput.setThreshold(1);
        usernameInput.requestFocus();
        // Both boxes start checked; restoreLoginInfo overwrites them in offline mode.
        this.rememberPwdCheck.setBtnValue(1);
        this.autoLoginCheck.setBtnValue(1);
        if (isChineseLocale() && AppConfig.isEnabled(LoginPageActivity.this, "FACE_DETECT_SWITCH")) {
            faceDetectCheck.setVisibility(View.VISIBLE);
        }
        // With SUPPORT_GLOBAL_TEL off, the country selector is hidden and the hint drops phone
        // numbers.
        if (!AppConfig.isEnabled(this, "SUPPORT_GLOBAL_TEL")) {
            selectCountryLayout.setVisibility(View.GONE);
            usernameInput.setHint(FunSDK.TS("TR_UserName_Email"));
        } else {
            selectCountryLayout.setVisibility(View.VISIBLE);
            usernameInput.setHint(FunSDK.TS("UserName_PhoneNumber_Email"));
        }

        authPresenter = new RegisterGuideDialog(this);
        authPresenter.setListener(this);

        privacyAgreeCheck = (ButtonCheck) findViewById(R.id.bc_agree_privacy_agreement);
        privacyTextView = (TextView) findViewById(R.id.tv_agree_privacy_agreement);
    }

    /**
     * The register screen can hand credentials back under request 1001, which onActivityResult
     * puts into the fields.
     */
    private void onRegisterClick(View view) {
        KeyboardUtils.hideSoftInput(this);
        startActivityForResult(new Intent(this, RegisterActivity.class), 1001);
        new EventTracker(EventCode.CLICK_LOGIN_REGISTER).report();
    }

    /**
     * Same as onRegisterClick but from the guide dialog, without hiding the keyboard.
     */
    @Override
    public void onRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivityForResult(intent, 1001);
        new EventTracker(EventCode.CLICK_LOGIN_REGISTER).report();
    }

    @Override
    public void onShowRegisterGuide() {
        if (authPresenter != null) {
            authPresenter.show();
        }
    }

    /**
     * The trimmed values go to the presenter before the network and empty checks, so it holds them
     * even when the login is refused. Network type 0 counts as no network.
     */
    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.login_page_btn_login:
                if (checkPrivacyNotAgreed()) {
                    return;
                }
                new EventTracker(EventCode.CLICK_LOGIN_BTN).report();
                retryCount = 0;
                String usernameStr = usernameInput.getText().toString().trim();
                String passwordStr = passwordInput.getText().toString().trim();
                loginModel.setUsername(usernameStr);
                loginModel.setPassword(passwordStr);
                if (DeviceController.getNetworkType(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (ScreenUtils.isEmpty(usernameStr)) {
                    Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                    return;
                } else if (ScreenUtils.isEmpty(passwordStr)) {
                    Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                    return;
                }
                loginWithCredentials(usernameStr, passwordStr);
                break;
            case R.id.login_page_tv_forget:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                new EventTracker(EventCode.CLICK_LOGIN_FORGET_PASSWORD).report();
                break;
        }
    }

    /**
     * Sticky and on the main thread, so an address change posted earlier is also handled on
     * registration; it refetches the caps from the new address.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventAddressChange(AddressChangeEvent event) {
        loadThirdPartyLoginConfig();
    }

    /**
     * The history dropdown opens on focus only when allowsCloudLogin is false; the clear button
     * follows the same text-and-focus rule as usernameWatcher.
     */
    private void onUsernameFocusChange(View view, boolean hasFocus) {
        AutoCompleteTextView textView = (AutoCompleteTextView) view;
        if (hasFocus && !loginModel.allowsCloudLogin()) {
            textView.showDropDown();
        }
        clearButton.setVisibility((hasFocus && !TextUtils.isEmpty(usernameInput.getText().toString())) ? View.VISIBLE : View.GONE);
    }

    private boolean onPasswordShowToggle(ButtonCheck check, boolean isChecked) {
        togglePasswordVisible(R.id.password);
        return true;
    }

    /**
     * With remember-password checked, the password is filled from the presenter's transformAccount
     * for the chosen username and shown masked; an empty result leaves the show toggle visible.
     * Unchecked, the password is cleared.
     */
    private void onUsernameItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (rememberPwdCheck.getBtnValue() == 1) {
            String noInputUsername = usernameInput.getText().toString().trim();
            passwordInput.setText(loginModel.transformAccount(noInputUsername));
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            if (passwordInput.getText().toString().trim().length() > 0) {
                passwordShowCheck.setVisibility(View.GONE);
            }
        } else {
            passwordInput.setText("");
        }
    }

    /**
     * Each login path first checks privacy consent and returns true when it is missing.
     */
    @Override
    public boolean onButtonClick(ButtonCheck check, boolean wasChecked) {
        switch (check.getId()) {
            case R.id.local_login:
                if (checkPrivacyNotAgreed()) {
                    return true;
                }
                dismissLoading();
                loginModel.startLogin();
                break;
            case R.id.facebook_login:
                if (checkPrivacyNotAgreed()) {
                    return true;
                }
                retryCount = 0;
                loginFacebook();
                break;
            case R.id.line_login:
                if (checkPrivacyNotAgreed()) {
                    return true;
                }
                retryCount = 0;
                loginLine();
                break;
            case R.id.wechat_login:
                if (checkPrivacyNotAgreed()) {
                    return true;
                }
                retryCount = 0;
                loginWechat();
                break;
            // Clearing the username starts at 0, so the watcher leaves the password alone; it is
            // cleared here explicitly.
            case R.id.btn_clear:
                usernameInput.setText("");
                passwordInput.setText("");
                break;
            case R.id.face_detect:
                if (checkPrivacyNotAgreed()) {
                    return true;
                }
                requestPermission(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
                break;
            case R.id.login_page_rem_psd:
                // The value stored for either option is the inverse of wasChecked. Changing
                // remember-password in either direction turns auto login off if it is on.
                if (autoLoginCheck.getBtnValue() == 1) {
                    PreferenceHelper.getInstance(this).putBoolean("user_is_checked_auto_login", false);
                    autoLoginCheck.setBtnValue(0);
                }
                PreferenceHelper.getInstance(this).putBoolean("user_is_remember_pwd", !wasChecked);
                return true;
            case R.id.login_page_auto_login:
                // When wasChecked is false, auto login is stored as on, and remember-password is forced on
                // if it was off.
                if (!wasChecked && rememberPwdCheck.getBtnValue() == 0) {
                    PreferenceHelper.getInstance(this).putBoolean("user_is_remember_pwd", true);
                    rememberPwdCheck.setBtnValue(1);
                }
                PreferenceHelper.getInstance(this).putBoolean("user_is_checked_auto_login", !wasChecked);
                return true;
            // The box value is only read later by checkPrivacyNotAgreed; nothing is stored here.
            case R.id.bc_agree_privacy_agreement:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Link target inside the privacy dialog; unlike onServiceAgreementLinkClick it leaves the
     * highlight colour unchanged.
     */
    private void onServiceAgreementClick(View view) {
        new WebViewDlg(PermissionChecker.getServiceAgreementUrl(this), FunSDK.TS("TR_Service_Agreement"))
                .show(LoginPageActivity.this.getSupportFragmentManager(), "Service_Agreement");
    }

    private void onPrivacyPolicyClick(View view) {
        new WebViewDlg(PermissionChecker.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"))
                .show(LoginPageActivity.this.getSupportFragmentManager(), "Privacy_Policy");
    }

    /**
     * Login type 5 is recorded in DataCenter, and onActivityResult and onThirdPartyStatus read it
     * to restart the WeChat flow after binding.
     */
    public final void loginWechat() {
        dismissLoading();
        DataCenter.getInstance().setLoginType(5);
        if (this.loginHelper != null) {
            this.loginHelper.startWeChatLogin();
        }
    }

    /**
     * Records login type 7; the helper's noOpStop and noOpStart are called in that order.
     */
    public final void loginFacebook() {
        DataCenter.getInstance().setLoginType(7);
        if (this.loginHelper != null) {
            this.loginHelper.noOpStop();
            this.loginHelper.noOpStart();
        }
    }

    /**
     * Records login type 8 for the same post-binding restart.
     */
    public final void loginLine() {
        DataCenter.getInstance().setLoginType(8);
        if (this.loginHelper != null) {
            this.loginHelper.startLineLogin();
        }
    }

    /**
     * The guide dialog uses its own numbering: 1 WeChat, 2 Line, 3 Facebook, 4 camera permission
     * once the privacy dialog is accepted.
     */
    @Override
    public void onLoginTypeSelected(int type) {
        switch (type) {
            case 1:
                loginWechat();
                break;
            case 2:
                loginLine();
                break;
            case 3:
                loginFacebook();
                break;
            case 4:
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{Manifest.permission.CAMERA});
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
    }

    /**
     * A denied or refused permission is passed to the application either way.
     */
    @Override
    public void onPermissionDenied(PermissionResult result) {
        MyApplication.getInstance().onPermissionResult();
    }

    @Override
    public void onPermissionRefused(boolean denied, PermissionResult result) {
        MyApplication.getInstance().onPermissionResult();
    }

    /**
     * Status values match the DataCenter login types: 5 restarts WeChat, 7 calls noOpStart, 8
     * restarts Line; any other value does nothing.
     */
    @Override
    public void onThirdPartyStatus(int status) {
        dismissLoading();
        if (status == 5) {
            this.loginHelper.startWeChatLogin();
        } else if (status == 7) {
            this.loginHelper.noOpStart();
        } else if (status == 8) {
            this.loginHelper.startLineLogin();
        }
    }


    @Override
    public boolean isAutoLoginChecked() {
        return autoLoginCheck.getBtnValue() == 1;
    }

    /**
     * Finishing the activity keeps Back from returning to the login screen.
     */
    @Override
    public void onLoginSuccess() {
        LoginPageActivity.this.getLoadingDialog().dismissLoading();
        Intent intent = new Intent(LoginPageActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginDialogDismissed() {
    }

    @Override
    public void onLoginFailed() {
        LoginPageActivity.this.getLoadingDialog().dismissLoading();
    }

    /**
     * The helper's numbering differs from DataCenter's: 1 WeChat, 4 Facebook with its token, 5
     * Line. The fields are cleared afterwards, whatever the type.
     */
    @Override
    public void onLoginSuccess(int loginType, String username, String token) {
        switch (loginType) {
            case 1:
                loginModel.loginWithWechat(username, 0);
                new EventTracker(EventCode.LOGIN_LOGIN_WECHAT).report();
                break;
            case 4:
                loginModel.loginWithFacebook(username, token, 0);
                new EventTracker(EventCode.LOGIN_LOGIN_FACEBOOK).report();
                break;
            case 5:
                loginModel.loginWithLine(username, 0);
                new EventTracker(EventCode.LOGIN_LOGIN_LINE).report();
                break;

            default:
                break;
        }
        dismissLoading();
        usernameInput.setText("");
        passwordInput.setText("");
    }

    @Override
    public void onPhoneLocalSelected(PhoneLocalResp currentPhoneLocal) {
        // 将选中的国家信息保存
        if (currentPhoneLocal == null)
            return;
        loginModel.setSelectedCountry(currentPhoneLocal);
    }

    // 选择国家/地区
    private void onSelectCountryClick(View view) {
        // The current country is sent so the picker receives it; its result returns under
        // requestCountry.
        Intent intent = new Intent(this, SelectCountryActivity.class);
        if (selectedCountry != null) {
            intent.putExtra("countryItem", selectedCountry);
        }
        startActivityForResult(intent, requestCountry);
        new EventTracker(EventCode.LOGIN_SELECT_COUNTRY).report();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED.
        if (resultCode == -1) {
            if (requestCode == 200) {
                if (data != null) {
                    CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                    if (countryItem != null) {
                        // The picked country is applied on screen and saved through
                        // AlarmLightPresenter, so later reloads start from it.
                        applySelectedCountry(countryItem);
                        AlarmLightPresenter.INSTANCE.save(countryItem);
                    }
                }
            } else if (requestCode == 1001) {
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                usernameInput.setText(username);
                passwordInput.setText(password);
            } else if (requestCode == 1004 && data != null) {
                // Binding results arrive as intent actions: skipping binding asks the presenter to
                // bind, and a successful binding restarts the social flow matching the stored
                // login type (5, 7 or 8).
                if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) {
                    dismissLoading();
                    loginModel.bindAccount();
                } else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {
                    Toast.makeText(this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                    dismissLoading();
                    if (loginHelper != null && DataCenter.getInstance().getLoginType(this) == 5) {
                        loginHelper.startWeChatLogin();
                    } else if (loginHelper != null && DataCenter.getInstance().getLoginType(this) == 7) {
                        loginHelper.noOpStart();
                    } else if (loginHelper != null && DataCenter.getInstance().getLoginType(this) == 8) {
                        loginHelper.startLineLogin();
                    }
                }

            }
        } else if (resultCode == 0 && requestCode == 1004) {
            Toast.makeText(this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
        }
        // Each result, including ones handled above, is passed to the helper as well.
        if (null != loginHelper) loginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner span so it can read the activity's resources; the link is drawn in the theme colour
     * without an underline, and a null listener makes the click do nothing.
     */
    public class ClickableLinkSpan extends ClickableSpan {

        public View.OnClickListener listener;

        public ClickableLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.theme_color));
            ds.setUnderlineText(false);
        }
    }

    public void dismissLoading() {
        getLoadingDialog().showLoading();
        getLoadingDialog().setLoadingCancelable(false);
    }

    /**
     * Runs once, guarded by initDone. In online mode, the confirm button logs in directly without
     * applyLoginMode, so loginHelper stays null; declining switches to online login mode and
     * creates the helper. initDone is set before the dialog is answered.
     */
    public final void handleIntent() {
        if (this.initDone) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        sourceActivity = intent.getStringExtra("fromActivity");
        // isTurnToRegister opens registration at once, under request 1001.
        if (intent.getBooleanExtra("isTurnToRegister", false)) {
            Intent registerIntent = new Intent(this, RegisterActivity.class);
            startActivityForResult(registerIntent, 1001);
            new EventTracker(EventCode.CLICK_LOGIN_REGISTER).report();
        }
        if (!loginModel.isOnlineMode()) {
            applyLoginMode(false);
        } else {
            CommonDialog.showConfirmDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), loginModel.getAccountName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginPageActivity.this.getLoadingDialog().showLoading();
                            loginModel.startLogin();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            applyLoginMode(true);
                        }
                    });
        }
        initDone = true;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Fields are replaced only when both username and password are present.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String username = intent.getStringExtra("username");
            String password = intent.getStringExtra("password");
            if (!StringUtils.isStringNULL(username) && !StringUtils.isStringNULL(password)) {
                usernameInput.setText(username);
                passwordInput.setText(password);
            }
        }
    }

    /**
     * Releases the helper and presenter registration and unregisters from EventBus, matching the
     * registration made in initActivity.
     */
    @Override
    public void onDestroy() {
        if (this.loginHelper != null) {
            this.loginHelper.release();
        }
        if (this.loginModel != null) {
            this.loginModel.unregisterUser();
        }
        if (this.loadingHelper != null && !this.loadingHelper.isDisposed()) {
            this.loadingHelper.dispose();
            this.loadingHelper = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The SDK is initialised only after consent. The stored "auto_dl_upgrade_type" (default 1)
        // is copied into SDK attribute 5 for the current user id, and the privacy text is rebuilt
        // on every resume.
        if (PermissionChecker.isPrivacyAgreed(this)) {
            FunSDK.MyInitNetSDK();
        }
        FunSDK.SetIntAttr(getUserId(), 5, PreferenceHelper.getInstance(this).getInt("auto_dl_upgrade_type", 1));
        setupPrivacyText();
        super.onResume();
    }

    /**
     * Unlike the dialog, the first span starts right after the prefix, so it includes the space
     * before the agreement name. Example with "Read", "Terms", "and", "Policy": the text is "Read
     * Terms and Policy" and the spans are 4 to 10 and 15 to 21.
     */
    public final void setupPrivacyText() {
        SpannableString spannableString = new SpannableString(FunSDK.TS("CZ_read_and_agree_privacy") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy"));
        spannableString.setSpan(new ClickableLinkSpan(
                        LoginPageActivity.this::onServiceAgreementLinkClick
                ),
                FunSDK.TS("CZ_read_and_agree_privacy").length(),
                (FunSDK.TS("CZ_read_and_agree_privacy") + " " + FunSDK.TS("TR_Service_Agreement")).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableLinkSpan(
                        LoginPageActivity.this::onPrivacyClick
                ),
                (FunSDK.TS("CZ_read_and_agree_privacy") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " ").length(),
                (FunSDK.TS("CZ_read_and_agree_privacy") + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyTextView.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpans react to taps.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            super.onBackPressed();
        }
        // Back exits the whole app through MyApplication, not only this screen.
        if (null != MyApplication.getInstance()) MyApplication.getInstance().exitApp();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A loading dialog still open when the screen stops is closed.
        if (LoadingDialogHelper.isShowing(this)) {
            LoginPageActivity.this.getLoadingDialog().dismissLoading();
        }
    }

    /**
     * Four error codes open BindOtherAccount under request 1004 with Login_type 5, 6, 7 or 8.
     * -604000 shows the phone-or-password dialog only when the region is ready and
     * ScreenUtils.isPhoneNumber accepts the history users. It returns true for these cases and
     * false for every other error.
     */
    @Override
    public boolean onLoginError(int error) {
        LoginPageActivity.this.getLoadingDialog().dismissLoading();
        if (error == -604034) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, 1004);
            return true;
        } else if (error == -604044) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, 1004);
            return true;
        } else if (error == -604042) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, 1004);
            return true;
        } else if (error == -604046) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, 1004);
            return true;
        } else if (error != -604000 || !loginModel.isRegionReady() || !ScreenUtils.isPhoneNumber(loginModel.getHistoryUsers())) {
            return false;
        } else {
            CommonDialog.showConfirmDialog(this, FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            return true;
        }

    }


}
