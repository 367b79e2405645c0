/*
 * Checks the forgot-password screen when the user leaves in the middle of a request. The screen
 * steps from an e-mail or phone step to a code step and then to a password step, and once it is
 * closed it must open no later step and show no message, while the request itself still completes
 * in SdkEngine. codeAskedFor creates the account and submits its address from the e-mail step.
 * Each test presses back, drives the controller to destroy and settles, then checks that the next
 * fragment field is still null or that no toast was shown. Codes are read from the SDK outbox
 * through RegisterAccountActivityTest.codeSentTo.
 */
package com.sydevia.activity.account.forget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.account.register.view.RegisterAccountActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** A forgotten password by e-mail or phone number: a code goes there, the user types it on the code step. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /**
     * About 0.3 s of idling and sleeping. Tests call it after destroy, so late SDK answers reach a
     * destroyed screen.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Opens the screen for a new account of this address and asks for a code on its e-mail step. */
    private static ActivityController<ForgetPwdActivity> codeAskedFor(String email) throws InterruptedException {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.createAccount(email, "Secret123");
        ActivityController<ForgetPwdActivity> page = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        settle();
        // emailFragment is the step shown first; its view holds the input and the button.
        View emailPage = page.get().emailFragment.getView();
        ((EditText) emailPage.findViewById(R.id.etInput)).setText(email);
        // There is no settle here, so each caller chooses whether the answer arrives before or
        // after the user leaves.
        emailPage.findViewById(R.id.forget_ok_btn).performClick();
        return page;
    }

    @Test
    public void aCodeStepLeftBeforeTheCodeIsCheckedOpensNoPasswordStep() throws Exception {
        // Taking nanoTime mod 10^9 keeps the address short but different for each test.
        String email = "fp" + (System.nanoTime() % 1000000000L) + "@example.com";
        ActivityController<ForgetPwdActivity> page = codeAskedFor(email);
        ForgetPwdActivity a = page.get();
        // This settle lets the send finish, so the code step exists before its view is read.
        settle();

        String code = RegisterAccountActivityTest.codeSentTo(email);
        assertNotNull("a code went to the address", code);
        View codePage = a.verificationFragment.getView();
        ((EditText) codePage.findViewById(R.id.code_view)).setText(code);
        // Tapped without settling, so the code check is still pending when the user leaves.
        codePage.findViewById(R.id.btn_sure_enter_code).performClick();
        // the user leaves the screen before the code is checked
        a.onBackPressed();
        // Two back presses are needed here before the screen is finishing; the e-mail-step test
        // below needs only one.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The controller takes the activity to destroyed, so answers handled during settle meet a
        // destroyed screen.
        page.pause().stop().destroy();
        settle();

        // The pending code check left passwordFragment null.
        assertNull("the closed screen opens no password step", a.passwordFragment);
    }

    @Test
    public void anEmailStepLeftBeforeTheCodeIsSentOpensNoCodeStep() throws Exception {
        String email = "fl" + (System.nanoTime() % 1000000000L) + "@example.com";
        ActivityController<ForgetPwdActivity> page = codeAskedFor(email);
        ForgetPwdActivity a = page.get();
        // the user leaves the screen before the code is reported sent
        a.onBackPressed();
        // A single back press closes the screen when only the e-mail step is shown.
        assertTrue(a.isFinishing());
        page.pause().stop().destroy();
        settle();

        // The outbox holds the code, so the send went ahead; only the screen's reaction to it was
        // dropped.
        assertNotNull("the code still went out", RegisterAccountActivityTest.codeSentTo(email));
        assertNull("the closed screen opens no code step", a.verificationFragment);
    }

    @Test
    public void aPhoneStepLeftBeforeTheCodeIsSentOpensNoCodeStep() throws Exception {
        // a phone number of the phone's own country, China
        Locale saved = Locale.getDefault();
        // Set inside try, so the finally block restores the original default for the tests that
        // run after this one.
        Locale.setDefault(Locale.CHINA);
        try {
            SdkEngine.setContext(RuntimeEnvironment.getApplication());
            // 135 plus eight digits from nanoTime gives an 11-digit number. For example, 987654321
            // mod 10^8 = 87654321, which gives 13587654321.
            String phone = "135" + String.format("%08d", System.nanoTime() % 100000000L);
            // Stored under country code 86, the same prefix the outbox is searched with below.
            SdkEngine.createAccount("86:" + phone, "Secret123");
            ActivityController<ForgetPwdActivity> page = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
            ForgetPwdActivity a = page.get();
            settle();
            View phonePage = a.phoneFragment.getView();
            ((EditText) phonePage.findViewById(R.id.etInput)).setText(phone);
            // The phone step's button is register_ok_btn, while the e-mail step uses
            // forget_ok_btn.
            phonePage.findViewById(R.id.register_ok_btn).performClick();
            // the user leaves the screen before the code is reported sent
            a.onBackPressed();
            assertTrue(a.isFinishing());
            page.pause().stop().destroy();
            settle();

            assertNotNull("the code still went out", RegisterAccountActivityTest.codeSentTo("86:" + phone));
            assertNull("the closed screen opens no code step", a.verificationFragment);
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void aPasswordStepLeftBeforeTheResetIsReportedNeitherCrashesNorShowsAMessage() throws Exception {
        String email = "fr" + (System.nanoTime() % 1000000000L) + "@example.com";
        ActivityController<ForgetPwdActivity> page = codeAskedFor(email);
        ForgetPwdActivity a = page.get();
        settle();
        View codePage = a.verificationFragment.getView();
        ((EditText) codePage.findViewById(R.id.code_view)).setText(RegisterAccountActivityTest.codeSentTo(email));
        codePage.findViewById(R.id.btn_sure_enter_code).performClick();
        settle();
        View passwordPage = a.passwordFragment.getView();
        ((EditText) passwordPage.findViewById(R.id.etInputPassword)).setText("Newpass456");
        ((EditText) passwordPage.findViewById(R.id.etInputPasswordConfirm)).setText("Newpass456");
        // The password step's confirm button has the same id as the code step's button.
        passwordPage.findViewById(R.id.btn_sure_enter_code).performClick();
        // the user leaves the screen before the new password is reported set
        a.onBackPressed();
        a.onBackPressed();
        // From the password step, three back presses are needed before the screen is finishing.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        page.pause().stop().destroy();
        settle();

        // The reset still reaches the store after the screen is gone.
        assertEquals("the password is still reset", "Newpass456", SdkEngine.account(email).getString("password"));
        // getLatestToast is null only if no toast at all was shown during this test, earlier steps
        // included.
        assertNull("the closed screen shows no reset message", ShadowToast.getLatestToast());
    }
}
