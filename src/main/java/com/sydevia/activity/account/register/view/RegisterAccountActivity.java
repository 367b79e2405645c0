/*
 * Hosts account registration as fragments swapped inside fl_register_content: an email entry page,
 * a phone entry page and a code verification page. RegisterPresenter reports progress through the
 * RegisterFlowListener callbacks, which hide and show these fragments, while pageIndex and
 * isPhoneRegister record the current page and entry mode so goBack can step back. The wait dialog
 * opened when the presenter is created closes when the agreement callback arrives, and a verified
 * code hands off to RegisterSetPwdActivity.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.NetworkUtils;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import contract.RegisterFlowListener;

import presenter.RegisterPresenter;

/**
 * 注册界面引导页
 */
public class RegisterAccountActivity extends BaseActivity implements RegisterFlowListener {
    /**
     * Each fragment is created on its first show and then reused; the fragment manager looks it up
     * by its class name tag.
     */
    public RegisterByPhoneFragment phoneFragment;
    public RegisterByEmailFragment emailFragment;
    public RegisterSetVerificationFragment verificationFragment;
    public XTitleBar titleBar;
    public RegisterPresenter presenter;
    public int pageIndex; // 0: register page, 1: verification page, 2: confirm page
    public boolean isPhoneRegister;
    public boolean agreementAccepted;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_register);
        findTitleBar();
        initTitleBar();
        initPresenter();
    }

    public final void initTitleBar() {
        titleBar.setLeftTvClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                RegisterAccountActivity.onTitleBackClick(RegisterAccountActivity.this);
            }
        });
    }

    public static void onTitleBackClick(RegisterAccountActivity activity) {
        activity.goBack();
    }

    public final void findTitleBar() {
        titleBar = findViewById(R.id.register_page_title);
    }

    /**
     * Runs after findTitleBar, since every show method the callbacks reach writes to titleBar. The
     * wait dialog stays up until onAgreementChecked dismisses it.
     */
    public final void initPresenter() {
        getWaitDialog().show();
        presenter = new RegisterPresenter(this);
    }

    /**
     * Adds the email fragment under its class name tag the first time, and afterwards only shows
     * it if hidden, so repeated calls do not stack copies. Commits allow state loss, so a call
     * after the state is saved still runs but the change may not survive recreation. Also passes
     * agreementAccepted to the fragment and records page 0 in email mode.
     */
    public final void showEmailFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (emailFragment == null) {
            emailFragment = new RegisterByEmailFragment(this);
        }
        if (fm.findFragmentByTag(RegisterByEmailFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content, emailFragment, RegisterByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else if (emailFragment.isHidden()) {
            transaction.show(emailFragment).commitAllowingStateLoss();
        }
        emailFragment.setPhoneLinkVisible(agreementAccepted);
        pageIndex = 0;
        isPhoneRegister = false;
        titleBar.setLeftTitleText("");
    }

    /**
     * Same add-or-show pattern for the phone page, recording page 0 in phone mode. It does not
     * hide the email page itself, so callers hide it first, as switchToPhone does.
     */
    public final void showPhoneFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (phoneFragment == null) {
            phoneFragment = new RegisterByPhoneFragment(this);
        }
        if (fm.findFragmentByTag(RegisterByPhoneFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content, phoneFragment, RegisterByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else if (phoneFragment.isHidden()) {
            transaction.show(phoneFragment).commitAllowingStateLoss();
        }
        pageIndex = 0;
        isPhoneRegister = true;
        titleBar.setLeftTitleText("");
    }

    /**
     * Add-or-show for the verification page, then hands it the account and records page 1;
     * isPhoneRegister is left as it was, so back returns to the entry page that was used.
     */
    public final void showVerificationFragment(String account) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (verificationFragment == null) {
            verificationFragment = new RegisterSetVerificationFragment(this);
        }
        if (fm.findFragmentByTag(RegisterSetVerificationFragment.class.getName()) == null) {
            transaction.add(R.id.fl_register_content, verificationFragment, RegisterSetVerificationFragment.class.getName())
                    .commitAllowingStateLoss();
        } else if (verificationFragment.isHidden()) {
            transaction.show(verificationFragment).commitAllowingStateLoss();
        }
        verificationFragment.setAccount(account);
        pageIndex = 1;
        titleBar.setLeftTitleText("");
    }

    /**
     * Page 1 hides verification and reopens the phone or email page chosen by isPhoneRegister.
     * Page 2 reopens verification with a null account. Page 0 and any other index close the
     * activity.
     */
    public final void goBack() {
        if (pageIndex == 0) {// register page,return
            finish();
        } else if (pageIndex == 1) {// verification page, return to register page
            hideVerificationFragment();
            if (isPhoneRegister) {
                showPhoneFragment();
            } else {
                showEmailFragment();
            }
        } else if (pageIndex == 2) {// confirm page return to
                                    // verification page
            showVerificationFragment(null);
        } else {
            finish();
        }
    }

    /**
     * Does nothing if the fragment was never created; otherwise it hides it in its own
     * transaction, committed only when the fragment is visible.
     */
    public final void hidePhoneFragment() {
        if (phoneFragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        if (!phoneFragment.isHidden()) {
            transaction.hide(phoneFragment).commitAllowingStateLoss();
        }
    }

    public final void hideEmailFragment() {
        if (emailFragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (!emailFragment.isHidden()) {
            transaction.hide(emailFragment).commitAllowingStateLoss();
        }
    }

    public final void hideVerificationFragment() {
        if (verificationFragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (!verificationFragment.isHidden()) {
            transaction.hide(verificationFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Agreement plus phone registration allowed by NetworkUtils opens the phone page; in every
     * other case the email page is shown, with the agreement flag passed along.
     */
    @Override
    public void onAgreementChecked(boolean agreed) {
        getWaitDialog().dismiss();
        agreementAccepted = agreed;
        if (agreed) {
            if (NetworkUtils.canRegisterByPhone(this)) {
                switchToPhone();
            } else {
                onAgreementResult(true);
            }
        } else {
            onAgreementResult(false);
        }
    }

    @Override
    public void onSdkError(int errorCode) {
    }

    public void switchToPhone() {
        hideEmailFragment();
        showPhoneFragment();
    }

    /**
     * Stores the flag, then forces the email page, hiding the phone page first.
     */
    @Override
    public void onAgreementResult(boolean agreed) {
        this.agreementAccepted = agreed;
        hidePhoneFragment();
        showEmailFragment();
    }

    /**
     * Hides both entry pages before showing verification, so only one page is visible in the
     * container.
     */
    @Override
    public void onVerificationRequested(String account) {
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(account);
    }

    /**
     * Clears the code input, then starts RegisterSetPwdActivity with the account, the code and the
     * entry mode. This activity is not finished, so coming back from that screen shows the
     * verification page again.
     */
    @Override
    public void onCodeVerified(String account, String code) {
        if (verificationFragment != null) {
            verificationFragment.clearInput();
        }
        Intent intent = new Intent(this, RegisterSetPwdActivity.class);
        intent.putExtra("accountName", account);
        intent.putExtra("code", code);
        intent.putExtra("isRegisterByPhoneNum", isPhoneRegister);
        startActivity(intent);
    }

    @Override
    public void onBackRequested() {
        goBack();
    }

    /**
     * Re-shows the email page with the stored agreement flag.
     */
    public void retryAgreement() {
        onAgreementResult(agreementAccepted);
    }

    /**
     * Back is routed to goBack without calling super, so the system back key steps through the
     * pages the same way the title bar button does.
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getActivityContext() {
        return this;
    }
}
