/*
 * Opens the alarm picture of an online door lock, follows its live button to
 * DoorLockMonitorPortraitActivity, and checks that the portrait menu's temporary-password button
 * starts TempPwdActivity. Each step reads the intent the previous activity started from its shadow
 * and builds the next activity from that intent, so the extras carry through unchanged.
 */
package com.sydevia.activity.doorlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.SdkEngine;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.fragment.device.DeviceFragmentBaseStationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qd.DeviceCapabilityHelper;

/** A door lock's live view, as its alarm picture's live button opens it. */
@RunWith(RobolectricTestRunner.class)
public class DoorLockMonitorActivityTest {

    @Test
    public void aLocksAlarmPictureOpensItsLiveViewWhosePanelOpensTheTemporaryPassword() {
        String lock = "c0c1c2c3c4c5c6c7";
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // addDevice gives back the new device's info, so the online flag is set on the same line.
        DeviceFragmentBaseStationTest.addDevice(lock, DeviceCapabilityHelper.TYPE_DOOR_LOCK, null).isOnline = true;
        AlarmInfo alarm = new AlarmInfo();
        // AlarmInfo parses from text, so the alarm raised for the lock is turned into a JSON
        // string first.
        alarm.onParse(SdkEngine.raiseAlarm(lock, 0, "LocalAlarm").toJSONString());
        // As the messages page opens the alarm's picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicViewActivity.class)
                .putExtra("alarm", alarm).putExtra("devId", lock);
        AlarmPicViewActivity pic = Robolectric.buildActivity(AlarmPicViewActivity.class, intent).setup().get();
        // Idling runs the picture page's posted work before its live button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        pic.monitorButton.performClick();
        Intent live = shadowOf(pic).getNextStartedActivity();
        assertEquals(DoorLockMonitorPortraitActivity.class.getName(), live.getComponent().getClassName());
        // The page is held as DoorLockMonitorActivity, where menuFragment is reached; here it is
        // the portrait fragment.
        DoorLockMonitorActivity page = Robolectric.buildActivity(DoorLockMonitorPortraitActivity.class, live).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DoorLockPortraitFragment) page.menuFragment).tempPwdButton.performClick();
        assertEquals(TempPwdActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
