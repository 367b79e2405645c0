/*
 * Picks a ring on a door lock's notice page and expects the ring row to show the picked ring's
 * name afterwards. Before the page opens, the phone's sounds are supplied by a content provider
 * created under the media authority. The ring picker is found as the fragment in the activity's
 * content container.
 */
package com.sydevia.devset.doorlock.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.see.iot.R;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.fragment.IDRSelectRingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A door lock's notice page, opened from its settings menu. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockNoticeActivityTest {

    @Test
    public void theRingPickedForTheLockShowsOnItsNoticePage() {
        // the phone's notification sounds, as the start host gives them
        Robolectric.buildContentProvider(host.StartApp.PhoneSounds.class).create("media");
        String lock = "c0c1c2c3c4c5c6c9";
        DoorLockNoticeActivity page = DevSettingActivityTest.fromLockMenu(lock, DoorLockNoticeActivity.class);

        // The ring row puts the picker fragment over the page; the looper is drained so it is
        // attached before the lookup.
        page.findViewById(R.id.notice_ring).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        IDRSelectRingFragment picker = (IDRSelectRingFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Exactly three rings must be listed, and position 2 is the one expected to show as Knock.
        assertEquals(3, picker.getListView().getCount());
        picker.adapter.getView(2, null, picker.getListView()).performClick();
        // Back pops the picker and returns to the notice page, whose ring row must then carry the
        // picked name as its right text.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Knock", page.ringItem.getRightText());
    }
}
