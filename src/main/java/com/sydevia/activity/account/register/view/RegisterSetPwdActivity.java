/*
 * Collects a username, a password and its confirmation to finish registering an account whose
 * phone number or email and verification code arrive in the intent. The sure button checks the
 * input in a fixed order and shows the first failure in one error text view. When all checks pass,
 * it shows a loading dialog and asks RegisterSetPwdPresenter to register by phone or by email. The
 * result comes back through onRegisterResult, which dismisses the dialog and then goes to the
 * login page or shows an error. Both eye icons share one visibility state, so the two password
 * fields are always masked or shown together.
 */
package com.sydevia.activity.account.register.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.widget.PasswordLevelView;
import com.sydevia.widget.SimpleTextWatcher;

import contract.RegisterResultListener;

import util.PreferenceHelper;

import jf.RegisterSetPwdPresenter;

import app.common.AccountValidator;

import loading.LoadingDialogHelper;

public class RegisterSetPwdActivity extends BaseActivity implements RegisterResultListener {
    public XTitleBar titleBar;
    public Button btnSure;
    public ScrollView svContent;
    public EditText etUsername;
    public EditText etPassword;
    public EditText etConfirm;
    public ImageView ivUsernameClear;
    public ImageView ivPasswordVisible;
    public ImageView ivConfirmVisible;
    public TextView errorMsg;
    public PasswordLevelView passwordLevelView;
    public RegisterSetPwdPresenter presenter;

    /**
     * accountName and code come from the intent; isRegisterByPhoneNum decides whether they go to
     * registerByPhone or registerByEmail.
     */
    public String accountName;
    public String code;
    public boolean isRegisterByPhoneNum;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_set_password);

        initViews();

        bindListeners();

        initPageData();
    }

    /**
     * Flips the clicked icon's selection, then setPasswordVisible copies that state to both icons
     * and both fields. Either icon therefore toggles both passwords.
     */
    private void onPasswordVisibleClick(View view) {
        view.setSelected(!view.isSelected());
        setPasswordVisible(view.isSelected());
    }

    private void onConfirmVisibleClick(View view) {
        view.setSelected(!view.isSelected());
        setPasswordVisible(view.isSelected());
    }

    /**
     * Keeps the two fields and the two icons in one shared state, so they cannot get out of step.
     */
    public final void setPasswordVisible(boolean visible) {
        applyTransformation(visible, etPassword);
        applyTransformation(visible, etConfirm);
        ivPasswordVisible.setSelected(visible);
        ivConfirmVisible.setSelected(visible);
    }

    public final void applyTransformation(boolean visible, EditText textView) {
        if (null == textView) {
            return;
        }
        // Masks a field only when it has no transformation yet and visible is false, and clears
        // the transformation when visible is true. A field that is already masked is left alone
        // when asked to hide. The cursor is moved to the end after each change.
        if (textView.getTransformationMethod() == null && !visible) {
            textView.setTransformationMethod(new PasswordTransformationMethod());
            textView.setSelection(textView.getText().toString().length());
        } else if (visible) {
            textView.setTransformationMethod(null);
            textView.setSelection(textView.getText().toString().length());
        }
    }

    public final void initPageData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        accountName = intent.getStringExtra("accountName");
        code = intent.getStringExtra("code");
        isRegisterByPhoneNum = intent.getBooleanExtra("isRegisterByPhoneNum", false);
        // The activity passes itself as the RegisterResultListener that receives onRegisterResult.
        presenter = new RegisterSetPwdPresenter(this);

        // All three inputs and the title bar's left text start empty.
        etUsername.setText("");
        etPassword.setText("");
        etConfirm.setText("");
        titleBar.setLeftTitleText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        titleBar.setLeftTvClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three inputs are trimmed. The checks run in this order: empty username,
                // illegal username, empty password, mismatch with the confirmation,
                // AccountValidator.checkPassword, and password equal to username. The first
                // failure shows its message and stops.
                String name = etUsername.getText().toString().trim();
                String pwd = etPassword.getText().toString().trim();
                String comfimInput = etConfirm.getText().toString().trim();

                if (StringUtils.isStringNULL(name)) {
                    showError(FunSDK.TS("noempty_username"));
                    return;
                }
                if (!AccountValidator.isLegalUsername(name)) {
                    showError(FunSDK.TS("illegal_username"));
                    return;
                }
                if (StringUtils.isStringNULL(pwd)) {
                    showError(FunSDK.TS("password_error2"));
                    return;
                }
                if (!StringUtils.contrast(pwd, comfimInput)) {
                    showError(FunSDK.TS("pass_notsame"));
                    // Both failures that involve comparing strings reveal the passwords, so the
                    // user can see what differs.
                    setPasswordVisible(true);
                    return;
                }

                String pswMsg = AccountValidator.checkPassword(RegisterSetPwdActivity.this, pwd, true);
                if (!TextUtils.isEmpty(pswMsg)) {
                    showError(pswMsg);
                    return;
                }
                if (StringUtils.contrast(name, pwd)) {
                    showError(FunSDK.TS("pwd_same_username"));
                    setPasswordVisible(true);
                    return;
                }
                // Clears any earlier error before the request. The loading dialog shown here is
                // dismissed only in onRegisterResult.
                showError("");
                LoadingDialogHelper.getInstance(RegisterSetPwdActivity.this).show();
                if (isRegisterByPhoneNum) {
                    presenter.registerByPhone(accountName, code, name, pwd);
                } else {
                    presenter.registerByEmail(accountName, code, name, pwd);
                }
            }
        });
        ivPasswordVisible.setOnClickListener(this::onPasswordVisibleClick);
        ivConfirmVisible.setOnClickListener(this::onConfirmVisibleClick);
        ivUsernameClear.setOnClickListener(this::onUsernameClearClick);
        etUsername.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                // The clear icon is shown only while the username field has text.
                ivUsernameClear.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });
        etPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                passwordLevelView.updateLevel(text);
            }
        });
    }

    private void onUsernameClearClick(View view) {
        etUsername.setText("");
    }

    public final void initViews() {
        titleBar = findViewById(R.id.register_page_title);
        btnSure = findViewById(R.id.btn_sure_enter_code);
        svContent = findViewById(R.id.sv_register_set_password);
        etUsername = findViewById(R.id.etInputUsername);
        etPassword = findViewById(R.id.etInputPassword);
        etConfirm = findViewById(R.id.etInputPasswordConfirm);
        ivUsernameClear = findViewById(R.id.ivUsernameClear);
        ivPasswordVisible = findViewById(R.id.ivPasswordVisible);
        ivConfirmVisible = findViewById(R.id.ivPasswordConfirmVisible);
        errorMsg = findViewById(R.id.tvErrorMsg);
        passwordLevelView = findViewById(R.id.passwordLevelView);
        // Both password fields are capped at the user_pwd_max_length integer resource; setFilters
        // replaces any filters they had before.
        etPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.user_pwd_max_length))});
        etConfirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.user_pwd_max_length))});
    }

    public final void showError(String msg) {
        errorMsg.setText(msg);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRegisterResult(boolean success, int errorCode) {
        // The dialog is dismissed for every result, success or failure.
        LoadingDialogHelper.getInstance(this).dismiss();
        if (success) {
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
            // Name and password are read again from the fields, trimmed, and then passed to the
            // login page and to account binding when the WeChat flag is set.
            String name = etUsername.getText().toString().trim();
            String pwd = etPassword.getText().toString().trim();
            boolean fromWeChat = PreferenceHelper.getInstance(this)
                    .getBoolean("is_register_from_wechat", false);
            if (fromWeChat) {
                FunSDK.SysBindingAccount(getHandleId(), name, pwd, 0);
            }
            Intent intent = new Intent(this, LoginPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("username", name);
            intent.putExtra("password", pwd);
            startActivity(intent);
            // Closes every other activity except the login page, then this one.
            MyApplication.getInstance().finishAllActivitiesExcept(LoginPageActivity.class.getSimpleName());
            finish();
        } else if (errorCode == -604012) {
            showError(FunSDK.TS("TR_UserName_Is_Registered_Need_Modify"));
        }
    }

    @Override
    public void onSdkError(int error) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        return 0;
    }
}
