package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Resetting a forgotten password by e-mail: a reset link goes out; once used, back to the login.
 * By phone: the code sent there, typed with the new password, resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Runs the main looper's tasks one at a time until the condition holds (a bounded number of them). */
    private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        return done.getAsBoolean();
    }

    @Test
    public void aWrongPhoneCodeIsRefusedOnceAndTheRightOneResetsThePassword() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        String number = "911" + String.format("%08d", System.nanoTime() % 100000000L);
        SdkEngine.createAccount("54:" + number, "Secret123");
        String code = SdkEngine.newCode("54:" + number, "reset"); // the code the forget page had sent
        Intent page = new Intent().putExtra("username", number).putExtra("areaCode", "54"); // as the forget page hands it
        InputVFCodeActivity a = Robolectric.buildActivity(InputVFCodeActivity.class, page).setup().get();
        ((EditText) a.findViewById(R.id.etInputPassword)).setText("NewPass456");
        ((EditText) a.findViewById(R.id.etInputPasswordConfirm)).setText("NewPass456");

        int toasts = ShadowToast.shownToastCount();
        ((EditText) a.findViewById(R.id.vfCodeInput)).setText("000000");
        a.findViewById(R.id.btnFinish).performClick();
        // refused once: one error, then the page waits for another code (no reset is tried)
        assertTrue("the page settles", runUntil(() -> ShadowToast.shownToastCount() > toasts && shadowOf(Looper.getMainLooper()).isIdle()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("-604128"));
        assertFalse(a.isFinishing());
        assertEquals("Secret123", SdkEngine.account("54:" + number).getString("password"));

        ((EditText) a.findViewById(R.id.vfCodeInput)).setText(code);
        a.findViewById(R.id.btnFinish).performClick();
        assertTrue("the login page opens", runUntil(a::isFinishing));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("NewPass456", login.getStringExtra("password"));
        assertEquals("NewPass456", SdkEngine.account("54:" + number).getString("password"));
    }

    @Test
    public void sendsTheResetLinkOnlyToAnExistingAccount() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        String user = "forgot" + System.nanoTime() + "@example.com";
        SdkEngine.createAccount(user, "Secret123");
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();

        ((EditText) a.findViewById(R.id.etUsername)).setText("nobody" + System.nanoTime() + "@example.com");
        a.findViewById(R.id.btnNext).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("-604000"));
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) a.findViewById(R.id.etUsername)).setText(user);
        a.findViewById(R.id.btnNext).performClick();
        settle();
        Intent link = shadowOf(a).getNextStartedActivity();
        assertNotNull("the link page opens", link);
        assertEquals(RegisterEmailLinkActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(user, link.getStringExtra("email"));
        assertEquals("reset-link", SdkEngine.pending(user).getString("purpose"));

        // The stand-in counts the sent link as opened: the page returns to the login.
        RegisterEmailLinkActivity linkPage = Robolectric.buildActivity(RegisterEmailLinkActivity.class, link).setup().get();
        settle();
        Intent login = shadowOf(linkPage).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Reset_S", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedLinkPageNoLongerAsksWhetherTheLinkWasOpened() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        String user = "closed" + System.nanoTime() + "@example.com";
        SdkEngine.createAccount(user, "Secret123");
        String linkId = "L" + System.nanoTime();
        // The link page asks whether the link was opened (not yet), and again when the user comes back to
        // it; the user closes it before that answer.
        Intent link = new Intent().putExtra("email", user).putExtra("linkVFCode", linkId).putExtra("linkType", 1);
        org.robolectric.android.controller.ActivityController<RegisterEmailLinkActivity> page =
                Robolectric.buildActivity(RegisterEmailLinkActivity.class, link).setup();
        settle();
        page.pause().stop().restart().start().resume();
        page.pause().stop().destroy();
        settle();

        // Later the user opens that link: the closed page does not report it.
        SdkEngine.newCode(user, "reset-link");
        SdkEngine.pending(user).put("userId", linkId);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(SdkEngine.pending(user).get("verified"));
    }
}
