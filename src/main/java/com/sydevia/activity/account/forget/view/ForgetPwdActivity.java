/*
 * Runs the forgotten-password flow in one container, moving between account entry (email or
 * phone), verification code, and new password by hiding and showing fragments rather than
 * replacing them. Startup shows a loading dialog and creates ForgetPwdPresenter, whose
 * onPhoneSupportChecked callback picks the first screen. The fragments drive later moves through
 * the ForgetPasswordPresenter methods on this class. step and phoneMode record the visible screen
 * and which entry screen was used, and handleBack uses them to go back one screen at a time.
 */
package com.sydevia.activity.account.forget.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import df.ForgetPasswordPresenter;

import ef.ForgetPwdPresenter;

import app.common.NetworkUtils;

public class ForgetPwdActivity extends BaseActivity implements ForgetPasswordPresenter {
    /**
     * Each fragment is created on first show and kept, so hiding and reshowing it keeps its
     * entered text.
     */
    public ForgetSetVerificationFragment verificationFragment;
    public ForgetSetPasswordFragment passwordFragment;
    public ForgetByPhoneFragment phoneFragment;
    public ForgetByEmailFragment emailFragment;
    // 0: account input, 1: verification code, 2: new password
    public int step;
    /**
     * Set by showPhoneFragment and showEmailFragment; chooses which entry screen back returns to
     * and is passed on to the later fragments.
     */
    public boolean phoneMode;
    /**
     * Whether the email screen shows its link to phone entry; set from the phone support check or
     * showEmailStep.
     */
    public boolean phoneLinkVisible;
    public XTitleBar titleBar;
    public ForgetPwdPresenter presenter;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_forget);
        findViews();
        setupTitleBar();
        initPresenter();
    }

    public final void initPresenter() {
        // Dismissed in onPhoneSupportChecked once the presenter answers.
        getLoadingDialog().show();
        presenter = new ForgetPwdPresenter(this);

    }

    public final void setupTitleBar() {
        titleBar.setLeftTvClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                handleBack();
            }
        });
    }

    public final void findViews() {
        titleBar = findViewById(R.id.forget_page_title);

    }


    public final void handleBack() {
        // Step 0 closes the activity, 1 returns to the phone or email entry screen according to
        // phoneMode, 2 returns to verification; any other value also closes.
        switch (step) {
            case 0:
                finish();
                break;
            case 1:
                hideVerificationFragment();
                if(phoneMode) showPhoneFragment(); else showEmailFragment();
                break;
            case 2:
                hidePasswordFragment();
                // The account is not kept in this activity, so null is passed when returning here.
                showVerificationFragment(null);
                break;
            default:
                finish();
                break;
        }
    }


    public final void showEmailFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if(emailFragment == null) {
            emailFragment = new ForgetByEmailFragment(this);
        }
        // The tag lookup chooses between adding and reshowing; if the fragment is already added
        // and visible, nothing is committed. commitAllowingStateLoss lets the change commit even
        // after state has been saved.
        if(fm.findFragmentByTag(ForgetByEmailFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, emailFragment, ForgetByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else if(emailFragment.isHidden()) {
            ft.show(emailFragment).commitAllowingStateLoss();
        }
        // Applied on every show because phoneLinkVisible can change between visits.
        emailFragment.setPhoneLinkVisible(phoneLinkVisible);
        step = 0;
        phoneMode = false;
        titleBar.setLeftTitleText("");
    }

    public final void hideEmailFragment() {
        if(emailFragment == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Only hides a visible fragment; if it was never created the method returns early.
        if(!emailFragment.isHidden()) {
            ft.hide(emailFragment).commitAllowingStateLoss();
        }
    }

    public final void showPhoneFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if(phoneFragment == null) {
            phoneFragment = new ForgetByPhoneFragment(this);
        }
        if(fm.findFragmentByTag(ForgetByPhoneFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, phoneFragment, ForgetByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else if(phoneFragment.isHidden()) {
            ft.show(phoneFragment).commitAllowingStateLoss();
        }
        step = 0;
        phoneMode = true;
        titleBar.setLeftTitleText("");
    }

    public final void hidePhoneFragment() {
        if(phoneFragment == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        if(!phoneFragment.isHidden()) {
            ft.hide(phoneFragment).commitAllowingStateLoss();
        }
    }

    public final void showVerificationFragment(String account) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if(verificationFragment == null) {
            verificationFragment = new ForgetSetVerificationFragment(this);
        }
        if(fm.findFragmentByTag(ForgetSetVerificationFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, verificationFragment, ForgetSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        } else if(verificationFragment.isHidden()) {
            ft.show(verificationFragment).commitAllowingStateLoss();
        }
        // Passes on the account sent from the entry step, together with the entry mode.
        verificationFragment.setAccountInfo(account, phoneMode);
        step = 1;
        titleBar.setLeftTitleText("");
    }
    public final void hideVerificationFragment() {
        if(verificationFragment == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if(!verificationFragment.isHidden()) {
            ft.hide(verificationFragment).commitAllowingStateLoss();
        }
    }

    public final void showPasswordFragment(String account, String token) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if(passwordFragment == null) {
            passwordFragment = new ForgetSetPasswordFragment(this);
        }
        if(fm.findFragmentByTag(ForgetSetPasswordFragment.class.getName()) == null) {
            ft.add(R.id.fl_forget_content, passwordFragment, ForgetSetPasswordFragment.class.getName()).commitAllowingStateLoss();
        } else if(passwordFragment.isHidden()) {
            ft.show(passwordFragment).commitAllowingStateLoss();
        }
        // account and token come from the verification step through showPasswordStep.
        passwordFragment.setAccountInfo(account, token, phoneMode);
        step = 2;
        titleBar.setLeftTitleText("");
    }
    public final void hidePasswordFragment() {
        if(passwordFragment == null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if(!passwordFragment.isHidden()) {
            ft.hide(passwordFragment).commitAllowingStateLoss();
        }
    }


    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void showEmailStep(boolean hasPhone) {
        // Stored first because showEmailFragment reads it when configuring the email screen.
        phoneLinkVisible = hasPhone;
        hidePhoneFragment();
        showEmailFragment();
    }

    @Override
    public void onPhoneSupportChecked(boolean phoneLinked) {
        getLoadingDialog().dismiss();

        phoneLinkVisible = phoneLinked;
        // Linked and phone preferred gives the phone screen; linked but not preferred gives email
        // with the phone link; not linked gives email without it.
        if(phoneLinked) {
            if(NetworkUtils.isPhonePreferred(this)) {
                showPhoneFromEmail();
            } else {
                showEmailStep(true);
            }
        } else {
            showEmailStep(false);
        }
    }

    /**
     * Also called from the email fragment's link to phone entry.
     */
    public void showPhoneFromEmail() {
        hideEmailFragment();
        showPhoneFragment();
    }

    @Override
    public void showVerificationStep(String account) {
        // Both entry screens are hidden because either may be the one showing.
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(account);
    }

    @Override
    public void showPasswordStep(String account, String token) {
        hideVerificationFragment();
        showPasswordFragment(account, token);
    }

    @Override
    public void goBack() {
        handleBack();
    }

    @Override
    public void onClicked(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * Called from the phone screen's email link; hides the later steps and shows the email step
     * with the current link setting.
     */
    public void restartFlow() {
        hideVerificationFragment();
        hidePasswordFragment();
        showEmailStep(phoneLinkVisible);
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
