/*
 * Tests the login screen against SdkEngine's local account store, using a fresh, uniquely named
 * account and reset sign-in preferences for each test. The helpers start, login and settle are not
 * private: they build the screen, fill in and submit the form, and run the main looper until the
 * SDK's asynchronous answers have been handled. mainStarted drains the queue of started
 * activities, looking for MainActivity. The tests cover a login kept for the next start with auto
 * login, empty and wrong input, the WeChat sign-in, phone registration under a country rule, and
 * the back key inside the privacy dialog.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.RegisterAccountActivityTest;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.ui.controls.ButtonCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.common.AlarmLightPresenter;
import app.dorlario.AccountInfoProvider;
import app.common.PermissionChecker;
import util.PreferenceHelper;

/** Logging in with an account and password, kept for the next start; wrong input; other sign-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {

    /**
     * Made unique with System.nanoTime(), so accounts created by earlier tests never clash with
     * this one.
     */
    private String user;

    @Before
    public void setUp() {
        // Every SdkEngine call below runs against this application context.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        PermissionChecker.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        user = "login" + System.nanoTime() + "@example.com";
        SdkEngine.createAccount(user, "Secret123");
        // With no current user, currentUser() is null until this test signs in, so the checks on
        // it see only this test's login.
        SdkEngine.state().remove("currentUser");
        // a fresh install: no sign-in kept from an earlier one
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("user_is_auto_login", false);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("user_username", "");
        // Clears the singleton by reflection so that an instance cached by an earlier test is not
        // reused here.
        ReflectionHelpers.setStaticField(AccountInfoProvider.class, "instance", null);
    }

    static LoginPageActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPageActivity.class)
                .putExtra("fromActivity", WelcomePageActivity.class.getSimpleName());
        LoginPageActivity a = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        // Idled once so that tasks posted during creation have run before the caller reads the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Runs the main looper until the SDK's answers and the login's background step are through. */
    static void settle() throws InterruptedException {
        // Twenty rounds of idle plus a 50 ms sleep, about one second, give background threads time
        // to post back. The final idle runs whatever arrived during the last sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void login(LoginPageActivity a, String name, String pwd) throws InterruptedException {
        ((EditText) a.findViewById(R.id.login_page_username)).setText(name);
        ((EditText) a.findViewById(R.id.password)).setText(pwd);
        ButtonCheck agree = a.findViewById(R.id.bc_agree_privacy_agreement);
        // A value of 0 means the box is unticked. Clicking only in that case keeps a second call
        // to login from unticking it again.
        if (agree.getBtnValue() == 0) {
            agree.performClick();
        }
        a.findViewById(R.id.login_page_btn_login).performClick();
        settle();
    }

    private static Intent mainStarted(LoginPageActivity a) {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so this loop consumes the queue.
        // A later call sees only activities started after that.
        while ((next = shadowOf(a).getNextStartedActivity()) != null) {
            if (MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // Returns null when the queue runs out without a MainActivity intent.
        return null;
    }

    @Test
    public void logsInAndIsRememberedOnTheNextStart() throws Exception {
        LoginPageActivity first = start();
        login(first, user, "Secret123");
        assertNotNull("the device list opens", mainStarted(first));
        assertEquals(user, SdkEngine.currentUser());

        // The app starts again: the name and password are filled in, and auto login (on by
        // default) signs in without a tap.
        SdkEngine.state().remove("currentUser");
        // Only the current user is dropped; the name and password saved by the first login stay in
        // place, and this start reads them.
        LoginPageActivity second = start();
        // start() idles only once, and the automatic sign-in needs the longer settle.
        settle();
        assertEquals(user, ((EditText) second.findViewById(R.id.login_page_username)).getText().toString());
        assertEquals("Secret123", ((EditText) second.findViewById(R.id.password)).getText().toString());
        assertNotNull("signed in again without a tap", mainStarted(second));
        assertEquals(user, SdkEngine.currentUser());
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheUserOnTheLoginPage() throws Exception {
        LoginPageActivity a = start();
        login(a, "", "Secret123");
        assertEquals("noempty_username", ShadowToast.getTextOfLatestToast());
        login(a, user, "");
        assertEquals("password_error2", ShadowToast.getTextOfLatestToast());

        login(a, user, "Wrong999");
        // A wrong password gets past the local checks, and the toast carries the SDK's error code.
        // The toast text is the assertion message, so a failure shows it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("-604000"));
        assertNull(mainStarted(a));
        assertNull(SdkEngine.currentUser());
    }

    @Test
    public void otherSignInsAnswerUnavailable() throws Exception {
        LoginPageActivity a = start();
        ((ButtonCheck) a.findViewById(R.id.bc_agree_privacy_agreement)).performClick();
        a.findViewById(R.id.wechat_login).performClick();
        settle();
        // No WeChat app is installed in the Robolectric environment, so the tap ends in the
        // install toast and nobody is signed in.
        assertEquals("Install_WeChat_Application", ShadowToast.getTextOfLatestToast());
        assertNull(mainStarted(a));
        assertNull(SdkEngine.currentUser());
    }

    @Test
    public void registersByPhoneInThePickedCountryAndLogsInWithTheNumber() throws Exception {
        // A leading 9 is followed by ten digits from nanoTime. For example, 12345678901234 mod
        // 10^10 = 5678901234, which gives 95678901234.
        String phone = "9" + String.format("%010d", System.nanoTime() % 10000000000L);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        settle();
        reg.findViewById(R.id.clSelectCountry).performClick();
        // The country tap starts the picker for a result. That intent builds the picker here, and
        // the picker's result is fed back through receiveResult, as the system would do.
        Intent pick = shadowOf(reg).getNextStartedActivity();
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, pick).setup().get();
        // Picks the entry whose index is AR; get() throws if the list has no such entry.
        select.onCountryPicked(AlarmLightPresenter.INSTANCE.getCountryItems().stream().filter(c -> "AR".equals(c.getIndex())).findFirst().get());
        shadowOf(reg).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        settle();

        // Argentina's rule: a mobile number starts with 9
        ((EditText) reg.findViewById(R.id.etInputAccount)).setText("1" + phone.substring(1));
        ((EditText) reg.findViewById(R.id.etInputPassword)).setText("Secret123");
        ((EditText) reg.findViewById(R.id.etInputPasswordConfirm)).setText("Secret123");
        reg.findViewById(R.id.checkAgreePrivacy).performClick();
        // The number typed above has its leading 9 replaced by 1, so this tap must show the phone
        // error and start nothing.
        reg.findViewById(R.id.btnNext).performClick();
        settle();
        assertEquals("TR_Phone_Number_Error", ((TextView) reg.findViewById(R.id.tvErrorMsg)).getText().toString());
        assertNull(shadowOf(reg).getNextStartedActivity());

        ((EditText) reg.findViewById(R.id.etInputAccount)).setText(phone);
        // This time the valid number is used, and the next started activity is the code step.
        reg.findViewById(R.id.btnNext).performClick();
        settle();
        RegisterPhoneCodeActivity code = Robolectric.buildActivity(RegisterPhoneCodeActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        ((EditText) code.findViewById(R.id.inputCode)).setText(RegisterAccountActivityTest.codeSentTo("54:" + phone));
        // The code is looked up in the outbox under 54: plus the number. Typing it and settling is
        // enough to store the account, with no further tap.
        settle();
        assertEquals("Secret123", SdkEngine.account("54:" + phone).getString("password"));

        LoginPageActivity a = start();
        settle();
        login(a, phone, "Secret123");
        assertNotNull("the device list opens", mainStarted(a));
        // The login used the bare number, but the current user is the name with the 54: prefix.
        assertEquals("54:" + phone, SdkEngine.currentUser());
    }

    @Test
    public void backOnThePrivacyPageStepsBackOnePage() {
        LoginPageActivity a = start();
        android.text.Spanned text = (android.text.Spanned) a.privacyTextView.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // The last clickable span in the privacy text opens the dialog tagged Privacy_Policy.
        links[links.length - 1].onClick(a.privacyTextView);
        shadowOf(Looper.getMainLooper()).idle();
        com.sydevia.dialog.WebViewDlg dlg = (com.sydevia.dialog.WebViewDlg) a.getSupportFragmentManager().findFragmentByTag("Privacy_Policy");
        // the user has followed a link on the page
        shadowOf(dlg.webView).setCanGoBack(true);

        dlg.getDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        dlg.getDialog().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        // Both the down and the up event are sent, as in a real key press, but goBack must be
        // counted once for the whole press.
        assertEquals(1, shadowOf(dlg.webView).getGoBackInvocations());
    }
}
