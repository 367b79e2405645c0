package com.sydevia.devset.doorlock.contactspower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qd.DeviceCapabilityHelper;

/** A door lock's users and permissions, opened from its settings menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsPowerActivityTest {

    @Test
    public void theLockPasswordsRowOpensTheLocksPasswordUsers() {
        String lock = "c0c1c2c3c4c5c6c8";
        DevPsdManageActivityTest.addDevice(lock, DeviceCapabilityHelper.TYPE_DOOR_LOCK);
        Activity live = Robolectric.buildActivity(Activity.class).setup().get();
        DoorLockMainSetActivity.launch(live, lock, false);
        DoorLockMainSetActivity menu = DevSettingActivityTest.launched(live, DoorLockMainSetActivity.class);
        DevSettingActivityTest.row(menu, ContactsPowerActivity.class).performClick();
        ContactsPowerActivity page = DevSettingActivityTest.launched(menu, ContactsPowerActivity.class);

        page.findViewById(R.id.lock_pwd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.lockPwdFragment.isAdded());
        RecyclerView list = page.lockPwdFragment.getView().findViewById(R.id.cp_list);
        assertTrue(page.lockPwdUsers.size() > 0);
        assertEquals(page.lockPwdUsers.size(), list.getAdapter().getItemCount());
    }
}
