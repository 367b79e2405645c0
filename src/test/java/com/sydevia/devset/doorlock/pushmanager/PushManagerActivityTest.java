/*
 * Opens a door lock's push manager from its settings menu and edits the first user. It switches
 * that user's message push off and saves from the title bar. The config saved in SdkEngine under
 * Consumer.DoorLockAuthManage must then have MessagePushEnable false for the first lock's first
 * password user.
 */
package com.sydevia.devset.doorlock.pushmanager;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.idr.IdrSettingsPagesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;


/** A door lock's push manager, opened from its settings menu. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerActivityTest {

    @Test
    public void aUsersPushSwitchedOffIsSavedForTheLock() {
        String lock = "c0c1c2c3c4c5c6cb";
        PushManagerActivity list = DevSettingActivityTest.fromLockMenu(lock, PushManagerActivity.class);
        // Clicking position 0 with null parent and view launches the edit page for the first user,
        // which the next line captures.
        list.onItemClick(null, null, 0, 0);
        PushManagerEditActivity edit = DevSettingActivityTest.launched(list, PushManagerEditActivity.class);

        // switchOf returns the first CompoundButton inside the push row; a single tap is expected
        // to leave push saved as off.
        IdrSettingsPagesTest.switchOf(edit.msgPushSwitch).performClick();
        ArrayList<View> save = new ArrayList<>();
        // findViewsWithText matches case-insensitively on substrings, and the first match found
        // under the title bar is clicked as Save.
        edit.findViewById(R.id.doorlock_push_manager_edit_title).findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray locks = (JSONArray) SdkEngine.config(lock, "Consumer.DoorLockAuthManage");
        assertFalse(locks.getJSONObject(0).getJSONObject("UserList").getJSONArray("Passwd").getJSONObject(0).getBooleanValue("MessagePushEnable"));
    }
}
