/*
 * Robolectric tests of the personal settings page. The first test signs an account in through
 * SdkEngine and DataCenter and lets the user-info request settle on the main looper. It then
 * follows the change-password row to the password page and checks that a mismatched confirmation
 * is refused while the stored password stays as it was. The second test checks that a switch
 * tapped on one instance of the page shows checked on a fresh instance, so its state is kept
 * outside the page object.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.devset.idr.IdrSettingsPagesTest;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import account.UserInfoManager;

/** Profile: the password page, opened from the personal settings, knows the signed-in account. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

    @Test
    public void passwordPageNamesTheAccountAndRefusesUnequalNewPasswords() throws Exception {
        // The engine gets the application context before any account call. The account is then
        // created and named as the current user, so the user-info request below can find it.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.createAccount("erin@example.com", "Secret123");
        SdkEngine.state().put("currentUser", "erin@example.com");
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        DataCenter.getInstance().setUserInfo(null); // not the account an earlier test signed in
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).requestUserInfo(); // as the personal tab
        // The user-info answer is posted to the main looper, so it only runs here, before the
        // settings page is built and the password page reads the account name.
        shadowOf(Looper.getMainLooper()).idle();

        PersonalSettingActivity settings = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        settings.findViewById(R.id.personal_modify_psd).performClick();
        // The row's click starts the password page. Its intent is taken and used to build that
        // page, so the page receives whatever extras the settings page put in.
        Intent next = shadowOf(settings).getNextStartedActivity();
        ModifyUserPwdActivity a = Robolectric.buildActivity(ModifyUserPwdActivity.class, next).setup().get();
        assertEquals("erin@example.com", ((XMEditText) a.findViewById(R.id.et_username)).getEditText());

        ((XMPwdEditText) a.findViewById(R.id.et_modify_old_pwd)).getEditView().setText("Secret123");
        ((XMPwdEditText) a.findViewById(R.id.et_modify_new_pwd)).getEditView().setText("Newpass123");
        ((XMPwdEditText) a.findViewById(R.id.et_modify_sure_pwd)).getEditView().setText("Other4567");
        // The old password matches the account, but the new password and its confirmation differ,
        // so the save is expected to stop at the mismatch toast shown below.
        a.findViewById(R.id.modify_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("register_pass_notsame", ShadowToast.getTextOfLatestToast());
        // The account still holds its original password, which shows no change reached the engine
        // after the refusal.
        assertEquals("Secret123", SdkEngine.account("erin@example.com").getString("password"));
    }

    @Test
    public void aTappedSwitchShowsItsStateWhenThePageOpensAgain() {
        // The switch starts visible and unchecked. The page built at the next step is a new
        // instance, so a checked switch there can only come from state the first instance stored.
        PersonalSettingActivity a = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        CompoundButton gsensor = IdrSettingsPagesTest.switchOf(a.findViewById(R.id.personal_gsensor_switch));
        assertEquals(View.VISIBLE, gsensor.getVisibility());
        assertFalse(gsensor.isChecked());
        gsensor.performClick();

        PersonalSettingActivity again = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();
        assertTrue(IdrSettingsPagesTest.switchOf(again.findViewById(R.id.personal_gsensor_switch)).isChecked());
    }
}
