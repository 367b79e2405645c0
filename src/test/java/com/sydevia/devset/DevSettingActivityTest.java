/*
 * Tests that a doorbell and a door lock each get their own settings menu and pages. The file also
 * hosts navigation helpers reused across the settings tests. Menu rows carry the target activity's
 * class name as their view tag: pages collects those tags, and row finds the matching row.
 * launched takes the next intent an activity started, checks its target class and builds that
 * activity with it, so a row click followed by launched follows the app's own navigation.
 * fromLockMenu chains addDevice, the lock menu launch and a row click into one call.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import qd.DeviceCapabilityHelper;

/** A doorbell's and a door lock's settings menus, opened the way the live view opens them. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest {

    /**
     * Collects each row's tag in list order; a row without a tag adds null.
     */
    private static List<String> pages(DevSettingActivity a) {
        List<String> pages = new ArrayList<>();
        LinearLayout list = a.list;
        for (int i = 0; i < list.getChildCount(); i++) {
            pages.add((String) list.getChildAt(i).getTag());
        }
        return pages;
    }

    /** The menu's row that opens the page. */
    public static View row(DevSettingActivity a, Class<?> page) {
        for (int i = 0; i < a.list.getChildCount(); i++) {
            if (page.getName().equals(a.list.getChildAt(i).getTag())) {
                return a.list.getChildAt(i);
            }
        }
        // Throwing here, rather than returning null, makes a missing menu entry fail with the
        // class named.
        throw new AssertionError("no row for " + page);
    }

    /** The page the activity started last, built and shown. */
    public static <T extends android.app.Activity> T launched(android.app.Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started page can be
        // launched once. The alarm tests peek first when they also need the intent for
        // receiveResult.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Building with the captured intent passes its extras, such as devId, to the new page.
        T a = Robolectric.buildActivity(cls, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A door lock's settings page, opened by its row of the lock's settings menu. */
    public static <T extends android.app.Activity> T fromLockMenu(String lock, Class<T> page) {
        // The lock is registered with the door-lock type so the lock menu shows its own rows.
        DevPsdManageActivityTest.addDevice(lock, DeviceCapabilityHelper.TYPE_DOOR_LOCK);
        android.app.Activity live = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DoorLockMainSetActivity.launch(live, lock, false);
        DoorLockMainSetActivity menu = launched(live, DoorLockMainSetActivity.class);
        row(menu, page).performClick();
        return launched(menu, page);
    }

    @Test
    public void aDoorbellOpensItsOwnPagesAndADoorLockItsOwn() {
        com.mobile.main.DataCenter.getInstance().setLoginType(com.mobile.main.DataCenter.LOGIN_ACCOUNT);
        String bell = "b0b1b2b3b4b5b6b7";
        DevPsdManageActivityTest.addDevice(bell, DeviceCapabilityHelper.TYPE_IDR);
        // the live view that opens the menus
        android.app.Activity live = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IDRMainSetActivity.launch(live, bell, false);
        IDRMainSetActivity bellMenu = launched(live, IDRMainSetActivity.class);
        // The doorbell menu has a key manager row and no door-lock message row; the lock menu
        // below is the reverse.
        assertTrue(pages(bellMenu).contains(KeyManagerActivity.class.getName()));
        assertFalse(pages(bellMenu).contains(DoorLockMsgActivity.class.getName()));
        row(bellMenu, KeyManagerActivity.class).performClick();
        Intent keys = shadowOf(bellMenu).getNextStartedActivity();
        // The key page is started with the doorbell's serial as devId.
        assertEquals(bell, keys.getStringExtra("devId"));

        String lock = "c0c1c2c3c4c5c6c7";
        DevPsdManageActivityTest.addDevice(lock, DeviceCapabilityHelper.TYPE_DOOR_LOCK);
        // the live view opens a door lock's settings from inside the door range
        assertTrue(DeviceCapabilityHelper.isIdrDevice(DeviceCapabilityHelper.TYPE_DOOR_LOCK));
        DoorLockMainSetActivity.launch(live, lock, false);
        DoorLockMainSetActivity lockMenu = launched(live, DoorLockMainSetActivity.class);
        assertTrue(pages(lockMenu).contains(DoorLockMsgActivity.class.getName()));
        assertFalse(pages(lockMenu).contains(KeyManagerActivity.class.getName()));

        // the lock is opened twice from the app (its live view's unlock)
        com.sydevia.devset.doorlock.DoorlockUnlockDialog unlock = new com.sydevia.devset.doorlock.DoorlockUnlockDialog();
        // The lock's info is set before unlocking.
        unlock.setDoorlockInfo(lock, "1");
        unlock.unlock("2580");
        unlock.unlock("1470");
        // Two unlocks with different codes are sent, and idling delivers their results before the
        // message page reads them.
        shadowOf(Looper.getMainLooper()).idle();

        // the door lock's message page lists each unlock and its open count, which opens the statistics
        row(lockMenu, DoorLockMsgActivity.class).performClick();
        DoorLockMsgActivity page = launched(lockMenu, DoorLockMsgActivity.class);
        assertFalse(page.isFinishing());
        // Four messages are expected, each of type Passwd or DoorLockOpenCount.
        assertEquals(4, page.alarmList.size());
        int count = -1;
        for (int i = 0; i < 4; i++) {
            String type = page.alarmList.get(i).getLinkCenterExt().getMsgType();
            assertTrue(type.equals("Passwd") || type.equals("DoorLockOpenCount"));
            // count keeps the index of the last open-count message and stays -1 if there is none.
            count = type.equals("DoorLockOpenCount") ? i : count;
        }
        // onItemClick is called directly with null views and the open-count index as both position
        // and id.
        page.onItemClick(null, null, count, count);
        com.sydevia.devset.doorlock.messagestatistics.DoorMsgStatisticsActivity stats =
                launched(page, com.sydevia.devset.doorlock.messagestatistics.DoorMsgStatisticsActivity.class);
        // The statistics page's open-count data names its first user Family.
        assertEquals("Family", stats.openCountBean.getAllMsgUserInfo().get(0).NickName);
    }
}
