/*
 * Runs the change-password screen against SdkEngine's account store: three refused submissions,
 * one accepted submission, and then the log-out the screen offers. The sign-in state is set up by
 * writing the saved login name and DataCenter's user and login type. MainActivity is built and
 * cycled through a restart before the password screen opens, so the log-out has a device list to
 * close. submit fills in the four fields, taps OK and settles, and each check reads the latest
 * toast or the stored password.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.MainActivity;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.PreferenceHelper;

/** Changing the password of the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserPwdActivityTest {

    /**
     * Ten rounds of idle and a 30 ms sleep, about 0.3 s, let SDK replies posted from other threads
     * run on the main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    private static void submit(ModifyUserPwdActivity a, String user, String old, String pwd, String confirm) throws Exception {
        ((XMEditText) a.findViewById(R.id.et_username)).setEditText(user);
        ((XMPwdEditText) a.findViewById(R.id.et_modify_old_pwd)).getEditView().setText(old);
        ((XMPwdEditText) a.findViewById(R.id.et_modify_new_pwd)).getEditView().setText(pwd);
        ((XMPwdEditText) a.findViewById(R.id.et_modify_sure_pwd)).getEditView().setText(confirm);
        a.findViewById(R.id.modify_ok_btn).performClick();
        settle();
    }

    @Test
    public void changesThePasswordOnlyWithTheOldOneAndMatchingNewOnesThenLogsOut() throws Exception {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        String user = "pwd" + System.nanoTime() + "@example.com";
        SdkEngine.createAccount(user, "Secret123");
        // signed in: the login stores the name it used
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("LOGIN_USERNAME", user);
        DataCenter.getInstance().setUserName(user);
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        // the device list is left and shown again: its restart connects push
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is driven from pause through to resume instead of being left at setup, so
        // its restart path runs.
        main.pause().stop().restart().start().resume();
        ModifyUserPwdActivity a = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();

        // The new password and its confirmation differ by one character, which is refused with
        // register_pass_notsame.
        submit(a, user, "Secret123", "NewPass456", "NewPass457");
        assertEquals("register_pass_notsame", ShadowToast.getTextOfLatestToast());
        // A new password equal to the old one is refused with its own message.
        submit(a, user, "Secret123", "Secret123", "Secret123");
        assertEquals("edit_pwd_error6", ShadowToast.getTextOfLatestToast());
        // A wrong old password gets past the local checks but is refused by the SDK, and the
        // stored password stays unchanged, as the next line checks.
        submit(a, user, "Wrong000", "NewPass456", "NewPass456");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("-604000"));
        assertEquals("Secret123", SdkEngine.account(user).getString("password"));

        submit(a, user, "Secret123", "NewPass456", "NewPass456");
        assertEquals("NewPass456", SdkEngine.account(user).getString("password"));
        assertEquals("Modify_pwd_success", ShadowToast.getTextOfLatestToast());
        // After a successful change, a dialog tells the user to sign in again.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip);
        assertEquals("TR_Modify_Account_Pwd_S_And_Login", tip.getText().toString());

        // the log-out stops push and ends on the login page
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        // The dialog's positive button has been clicked; settle lets the log-out run to its end.
        settle();
        assertTrue("the device list closes", main.get().isFinishing());
        // The login page is started from the device list, so the intent is read from
        // MainActivity's queue, not from this screen's.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
    }
}
