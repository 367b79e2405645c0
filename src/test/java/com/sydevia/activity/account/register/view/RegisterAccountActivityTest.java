/*
 * Tests phone and e-mail registration through RegisterAccountActivity and RegisterSetPwdActivity
 * against SdkEngine, with a China default locale so that bare 11-digit numbers take the 86 prefix.
 * Each test fills in a fragment's input, taps, settles and reads the sent code from the SDK's
 * outbox file through codeSentTo, which the other test classes here call as well. A code step
 * leads on to the password page. With the right code, its submit stores the account and starts the
 * login page. A bad number, a wrong code or leaving early creates no account or no code step.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/** Registering by phone number: a code goes to the phone, the user types it, picks a name and a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountActivityTest {

    /**
     * The default locale at the start of the test, kept so tearDown can restore it.
     */
    private Locale saved;

    @Before
    public void setUp() {
        // a phone number of the phone's own country, China
        saved = Locale.getDefault();
        // Locale.setDefault affects the whole JVM, which is why tearDown restores the saved
        // locale.
        Locale.setDefault(Locale.CHINA);
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** The last code the outbox holds for a name, as the user reads it there. */
    public static String codeSentTo(String name) throws Exception {
        // The outbox is a UTF-8 text file in SdkEngine's files directory. readAllLines throws if
        // the file has not been written yet.
        List<String> lines = Files.readAllLines(new File(SdkEngine.filesDir(), "funsdk-outbox.txt").toPath(), StandardCharsets.UTF_8);
        // Scanning from the end returns the newest code when one name has been sent several codes.
        for (int i = lines.size() - 1; i >= 0; i--) {
            // The match includes " to ", the name and ": ", so one name never matches the lines of
            // a longer name that starts with it. For example, 86:139 does not match 86:1391.
            if (lines.get(i).contains(" to " + name + ": ")) {
                String line = lines.get(i);
                // The code is the last space-separated token on the line; for example, a line
                // ending "to 86:13900000000: 123456" gives 123456.
                return line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        // Returns null when no line names the recipient; the callers' assertNotNull checks report
        // that case.
        return null;
    }

    private static RegisterSetPwdActivity setPasswordPage(RegisterAccountActivity a) {
        // The code step has queued the password page as its next activity, and the page is built
        // here from that intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("the password page opens", next);
        return Robolectric.buildActivity(RegisterSetPwdActivity.class, next).setup().get();
    }

    @Test
    public void registersByPhoneWithTheCodeSentThere() throws Exception {
        // 139 plus eight digits from nanoTime gives an 11-digit number that differs from run to
        // run.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        String name = "ph" + (System.nanoTime() % 1000000000L);
        RegisterAccountActivity a = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        settle();
        View phonePage = a.phoneFragment.getView();
        ((EditText) phonePage.findViewById(R.id.etInput)).setText(phone);
        phonePage.findViewById(R.id.register_ok_btn).performClick();
        settle();

        // The outbox key is the number with the 86 prefix that comes from the China locale.
        String code = codeSentTo("86:" + phone);
        assertNotNull("a code went to the phone", code);
        View codePage = a.verificationFragment.getView();
        assertTrue(((TextView) codePage.findViewById(R.id.tv_send_to_tip)).getText().toString().contains(phone));
        ((EditText) codePage.findViewById(R.id.code_view)).setText(code);
        // No settle is needed: the password page's intent is already queued when setPasswordPage
        // reads it.
        codePage.findViewById(R.id.btn_sure_enter_code).performClick();

        RegisterSetPwdActivity p = setPasswordPage(a);
        ((EditText) p.findViewById(R.id.etInputUsername)).setText(name);
        ((EditText) p.findViewById(R.id.etInputPassword)).setText("Secret123");
        ((EditText) p.findViewById(R.id.etInputPasswordConfirm)).setText("Secret123");
        p.findViewById(R.id.btn_sure_enter_code).performClick();
        settle();

        // The account is looked up by the name chosen on the password page, not by the phone
        // number.
        JSONObject account = SdkEngine.account(name);
        assertNotNull("the account is made", account);
        assertEquals("Secret123", account.getString("password"));
        Intent login = shadowOf(p).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void badNumberOrWrongCodeRegistersNothing() throws Exception {
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        String name = "pw" + (System.nanoTime() % 1000000000L);
        RegisterAccountActivity a = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        settle();
        View phonePage = a.phoneFragment.getView();
        ((EditText) phonePage.findViewById(R.id.etInput)).setText("1234");
        // 1234 is refused: a dialog shows and verificationFragment stays null.
        phonePage.findViewById(R.id.register_ok_btn).performClick();
        settle();
        assertNull("no code page for a bad number", a.verificationFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) phonePage.findViewById(R.id.etInput)).setText(phone);
        phonePage.findViewById(R.id.register_ok_btn).performClick();
        settle();
        String code = codeSentTo("86:" + phone);
        // Any code but the one that was sent: 000000, or 111111 if 000000 happens to be the code
        // sent.
        String wrong = code.equals("000000") ? "111111" : "000000";
        View codePage = a.verificationFragment.getView();
        ((EditText) codePage.findViewById(R.id.code_view)).setText(wrong);
        codePage.findViewById(R.id.btn_sure_enter_code).performClick();

        // The wrong code still leads to the password page; no account is stored once the password
        // is submitted.
        RegisterSetPwdActivity p = setPasswordPage(a);
        ((EditText) p.findViewById(R.id.etInputUsername)).setText(name);
        ((EditText) p.findViewById(R.id.etInputPassword)).setText("Secret123");
        ((EditText) p.findViewById(R.id.etInputPasswordConfirm)).setText("Secret124");
        p.findViewById(R.id.btn_sure_enter_code).performClick();
        settle();
        // A mismatched confirmation is shown as pass_notsame in tvErrorMsg, and the page starts
        // nothing.
        assertEquals("pass_notsame", ((TextView) p.findViewById(R.id.tvErrorMsg)).getText().toString());

        ((EditText) p.findViewById(R.id.etInputPasswordConfirm)).setText("Secret123");
        p.findViewById(R.id.btn_sure_enter_code).performClick();
        settle();
        // The passwords now match, yet no account is stored under the chosen name after the wrong
        // code, and no login page is started.
        assertNull("a wrong code makes no account", SdkEngine.account(name));
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void anEmailPageClosedBeforeTheCodeIsSentOpensNoCodeStep() throws Exception {
        String email = "late" + (System.nanoTime() % 1000000000L) + "@example.com";
        ActivityController<RegisterAccountActivity> page = Robolectric.buildActivity(RegisterAccountActivity.class).setup();
        RegisterAccountActivity a = page.get();
        settle();
        // tvToEmail switches from the phone step to the e-mail step; emailFragment is read only
        // after this.
        a.phoneFragment.getView().findViewById(R.id.tvToEmail).performClick();
        settle();
        View emailPage = a.emailFragment.getView();
        ((EditText) emailPage.findViewById(R.id.etInput)).setText(email);
        // Tapped without settling, so the send is still unanswered when back is pressed.
        emailPage.findViewById(R.id.register_ok_btn).performClick();
        // the user leaves the page before the code is reported sent
        a.onBackPressed();
        assertTrue(a.isFinishing());
        page.pause().stop().destroy();
        settle();

        // The code is in the outbox even though the page was destroyed before the answer came.
        assertNotNull("the code still went out", codeSentTo(email));
        assertNull("the closed page opens no code step", a.verificationFragment);
    }

    @Test
    public void aPhonePageClosedBeforeTheCodeIsSentOpensNoCodeStep() throws Exception {
        String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
        ActivityController<RegisterAccountActivity> page = Robolectric.buildActivity(RegisterAccountActivity.class).setup();
        RegisterAccountActivity a = page.get();
        settle();
        View phonePage = a.phoneFragment.getView();
        ((EditText) phonePage.findViewById(R.id.etInput)).setText(phone);
        phonePage.findViewById(R.id.register_ok_btn).performClick();
        // the user leaves the page before the code is reported sent
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // The controller destroys the page before settle lets the send's answer run.
        page.pause().stop().destroy();
        settle();

        // The send completed, but the destroyed page left verificationFragment null.
        assertNotNull("the code still went out", codeSentTo("86:" + phone));
        assertNull("the closed page opens no code step", a.verificationFragment);
    }
}
