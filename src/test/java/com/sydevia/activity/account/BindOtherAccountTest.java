/*
 * Creates a fresh account, opens BindOtherAccount, switches to the bind form and submits the
 * account twice: first with a wrong password, then with the right one. The wrong password must
 * show a toast containing -604000 and leave the page open. The right password must finish the page
 * with RESULT_OK and the result action BindAccountSuccessfully. settle() lets work started by each
 * click post back to the main looper.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.lib.SdkEngine;
import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Binding an existing account to a sign-in through another service. */
@RunWith(RobolectricTestRunner.class)
public class BindOtherAccountTest {

    /**
     * Ten rounds of idling the main looper plus a 30 ms sleep, about 300 ms, with no condition
     * checked.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void bind(BindOtherAccount a, String user, String pwd) throws Exception {
        ((EditText) a.findViewById(R.id.username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(pwd);
        a.findViewById(R.id.confirm).performClick();
        settle();
    }

    @Test
    public void bindsOnlyWithTheAccountsPassword() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // nanoTime gives each run a new name, so no account left by an earlier run is met.
        String user = "bind" + System.nanoTime() + "@example.com";
        SdkEngine.createAccount(user, "Secret123");
        BindOtherAccount a = Robolectric.buildActivity(BindOtherAccount.class).setup().get();
        // Opens the form for binding an existing account before anything is typed.
        a.findViewById(R.id.bind_account).performClick();
        settle();

        bind(a, user, "Wrong999");
        // The toast text doubles as the assert message, so a failure shows what actually appeared.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("-604000"));
        assertTrue(!a.isFinishing());

        bind(a, user, "Secret123");
        ShadowActivity shadow = shadowOf(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent's action is what tells the caller the bind succeeded.
        assertEquals("BindAccountSuccessfully", shadow.getResultIntent().getAction());
    }
}
