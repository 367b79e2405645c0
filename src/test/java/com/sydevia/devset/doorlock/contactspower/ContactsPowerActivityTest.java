/*
 * Opens a door lock's users and permissions page through DevSettingActivityTest.fromLockMenu.
 * Tapping the lock password row attaches a fragment whose list must show every user the page holds
 * in lockPwdUsers. Renaming the first user in its dialog and saving with the fragment's title bar
 * icon must keep the new name when the row is opened again. The two tests use different lock
 * serials, so the rename in one cannot change the users seen by the other.
 */
package com.sydevia.devset.doorlock.contactspower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;
import com.sydevia.devset.DevSettingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** A door lock's users and permissions, opened from its settings menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPowerActivityTest {

    private static ContactsPowerActivity open(String lock) {
        return DevSettingActivityTest.fromLockMenu(lock, ContactsPowerActivity.class);
    }

    @Test
    public void theLockPasswordsRowOpensTheLocksPasswordUsers() {
        ContactsPowerActivity page = open("c0c1c2c3c4c5c6c8");
        page.findViewById(R.id.lock_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment must be attached, hold at least one user, and have an adapter count equal
        // to the page's user count.
        assertTrue(page.lockPwdFragment.isAdded());
        RecyclerView list = page.lockPwdFragment.getView().findViewById(R.id.cp_list);
        assertTrue(page.lockPwdUsers.size() > 0);
        assertEquals(page.lockPwdUsers.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void aRenamedPasswordUserIsSavedAndShownWhenThePasswordsOpenAgain() {
        ContactsPowerActivity page = open("c0c1c2c3c4c5c6ca");
        page.findViewById(R.id.lock_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's item listener is called directly for position 0 with a null view. This
        // opens the rename dialog, which the next line takes as the latest dialog.
        page.lockPwdFragment.itemListener.onItemClick(null, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("Grandpa");
        // The dialog's own view is the EditText, so its text is replaced before the positive
        // button confirms the name.
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's title bar right icon saves the renamed user; the looper is then drained
        // so the save finishes.
        page.lockPwdFragment.getView().findViewById(R.id.title_bar_right_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the row again reloads the fragment's users, so index 0 is read from freshly
        // loaded data.
        page.findViewById(R.id.lock_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Grandpa", page.lockPwdFragment.users.get(0).NickName);
    }
}
