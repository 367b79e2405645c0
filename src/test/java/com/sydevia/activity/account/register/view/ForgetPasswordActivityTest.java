package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password by e-mail: a reset link goes out; once used, back to the login. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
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
}
