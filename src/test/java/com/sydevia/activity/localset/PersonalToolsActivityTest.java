/*
 * Robolectric tests of the tools page. The first test drives the decoding choice through the tools
 * row, the decode-setting page it starts and the return to the tools page, with lifecycle steps in
 * the order a user's navigation would give. The second test seeds the stored push-service flag,
 * signs in through DataCenter and checks that the push switch and the stored flag change only on
 * the dialog's positive button. DataCenter is a process-wide instance, so the login type is put
 * back at the end.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.devset.idr.IdrSettingsPagesTest;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.PreferenceHelper;

/**
 * Tools page: the decoding choice made on its own screen shows on the tools row when the user comes back;
 * the push switch changes only when its confirm is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalToolsActivityTest {

    @Test
    public void decodingChoiceShowsOnTheToolsRowOnReturn() {
        // The controller is kept so the tools page can be paused, stopped and later restarted
        // around the decode page, as when the user leaves and comes back.
        ActivityController<PersonalToolsActivity> tools = Robolectric.buildActivity(PersonalToolsActivity.class).setup();
        ListSelectItem row = tools.get().findViewById(R.id.personal_open_hard_decoding);
        // Before any choice is made, the row's right text reads AutoAdapt.
        assertEquals("AutoAdapt", row.getRightText());

        row.performClick();
        Intent next = shadowOf(tools.get()).getNextStartedActivity();
        assertEquals(DevHardDecodeSetting.class.getName(), next.getComponent().getClassName());
        // The tools page is paused and stopped before the decode page opens, so the restart below
        // runs its return path.
        tools.pause().stop();

        ActivityController<DevHardDecodeSetting> decode = Robolectric.buildActivity(DevHardDecodeSetting.class, next).setup();
        // The choice is made by checking the radio group directly. The page is then destroyed, so
        // whatever the tools row shows afterwards must come from what the decode page stored.
        decode.get().decodeRadioGroup.check(R.id.soft_decode);
        decode.pause().stop().destroy();

        // Restart then resume runs the tools page's return path, and the row's text must now show
        // the soft-decoding key.
        tools.restart().resume();
        assertEquals("TR_Soft_Coding", row.getRightText());

        // Opening the setting again shows the saved choice checked.
        DevHardDecodeSetting again = Robolectric.buildActivity(DevHardDecodeSetting.class).setup().get();
        assertEquals(R.id.soft_decode, again.decodeRadioGroup.getCheckedRadioButtonId());
    }

    @Test
    public void pushSwitchShowsTheKeptStateAfterItsConfirmIsCancelled() {
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT); // the push rows show signed in
        // The stored flag starts true, so the push switch opens checked.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("push_service_background_switch", true);
        PersonalToolsActivity a = Robolectric.buildActivity(PersonalToolsActivity.class).setup().get();
        CompoundButton push = IdrSettingsPagesTest.switchOf(a.findViewById(R.id.personal_push_service_background));
        assertTrue(push.isChecked());

        // Clicking the switch shows a confirm dialog. Here its negative button is clicked, and the
        // looper is then run so the dialog's handling completes before the checks.
        push.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("cancelled: still on", push.isChecked());
        assertTrue(PreferenceHelper.getInstance(a).getBoolean("push_service_background_switch", false));

        // The second click goes through the positive button instead, and both the switch and the
        // stored flag must turn off.
        push.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("confirmed: off", push.isChecked());
        assertFalse(PreferenceHelper.getInstance(a).getBoolean("push_service_background_switch", true));
        // The login type is reset because DataCenter outlives this test and other tests read it.
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_NONE);
    }
}
