/*
 * Runs account cancellation end to end. A fresh user is made current, and the cancel button in
 * personal settings plus its confirm dialog must open CancellationAccountActivity, whose tip names
 * the account. The code is read from the outbox file SdkEngine writes to its files folder. A
 * different code must be rejected with -604128 and leave the account in place; the real code must
 * delete the account and show the success tip.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.localset.PersonalSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Cancelling the account from the personal settings, with the code the cloud sends. */
@RunWith(RobolectricTestRunner.class)
public class CancellationAccountActivityTest {

    /**
     * Ten rounds of idling the main looper plus a 30 ms sleep, about 300 ms, so answers produced
     * off the main thread reach the UI.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static String codeSentTo(String name) throws Exception {
        List<String> lines = Files.readAllLines(new File(SdkEngine.filesDir(), "funsdk-outbox.txt").toPath(), StandardCharsets.UTF_8);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).contains(" to " + name + ": ")) {
                return lines.get(i).substring(lines.get(i).lastIndexOf(' ') + 1);
            }
        }
        return null;
    }

    @Test
    public void cancelsTheAccountOnlyWithTheCodeSentToIt() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        String user = "cancel" + System.nanoTime() + "@example.com";
        SdkEngine.createAccount(user, "Secret123");
        // The settings page acts for whoever is stored as currentUser.
        SdkEngine.state().put("currentUser", user);

        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        settings.findViewById(R.id.cancel_account_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        settle();
        // Only the intent is captured here. The cancellation page is built from it next, so it
        // gets the same extras.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull("the cancellation page opens", next);
        assertEquals(CancellationAccountActivity.class.getName(), next.getComponent().getClassName());

        CancellationAccountActivity a = Robolectric.buildActivity(CancellationAccountActivity.class, next).setup().get();
        // The tip must name the account the code was sent to.
        assertTrue(((TextView) a.findViewById(R.id.tv_cancel_code_tip)).getText().toString().contains(user));
        String code = codeSentTo(user);
        assertNotNull("a code went to the account", code);

        ((EditText) a.findViewById(R.id.et_cancel_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code typed just before is 111111 when the real one is 000000 and 000000 otherwise,
        // so it never matches the real code.
        a.findViewById(R.id.btn_cancel_account_confirm).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("-604128"));
        // The wrong code leaves the account in the engine.
        assertNotNull("a wrong code keeps the account", SdkEngine.account(user));

        ((EditText) a.findViewById(R.id.et_cancel_code)).setText(code);
        a.findViewById(R.id.btn_cancel_account_confirm).performClick();
        settle();
        // SdkEngine.account returns null once the account has been deleted.
        assertNull("the account is gone", SdkEngine.account(user));
        // The success tip is read from the latest dialog after the right code is submitted.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip);
        assertEquals("Cancel_Account_Success", tip.getText().toString());
    }
}
