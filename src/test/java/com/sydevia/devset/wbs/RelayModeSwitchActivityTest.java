/*
 * Checks that a base station's mode page saves the relay choice and shows it again when the page
 * opens anew. The open helper builds the page for the serial in SN and drains the main looper, so
 * anything the page posts while loading has run before its check boxes are read. The single test
 * registers that serial as a base-station device before any page opens.
 */
package com.sydevia.devset.wbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.lib.FunSDK;
import com.see.iot.R;
import com.sydevia.devset.DevPsdManageActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import qd.DeviceCapabilityHelper;

/** A base station's mode: base station or relay, saved to the station and read back. */
@RunWith(RobolectricTestRunner.class)
public class RelayModeSwitchActivityTest {

    static final String SN = "e0e1e2e3e4e5e6e7";

    private RelayModeSwitchActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelayModeSwitchActivity.class).putExtra("devId", SN);
        RelayModeSwitchActivity a = Robolectric.buildActivity(RelayModeSwitchActivity.class, intent).setup().get();
        // Runs the work queued on the main thread while the page loads, so the check boxes hold
        // the loaded mode when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void relayModeIsSavedAndReadBack() {
        DevPsdManageActivityTest.addDevice(SN, DeviceCapabilityHelper.TYPE_WBS);

        RelayModeSwitchActivity a = open();
        CheckBox station = a.findViewById(R.id.cb_base_station_mode);
        CheckBox relay = a.findViewById(R.id.cb_relay_mode);
        // A newly added station starts in base-station mode, so that box is checked and the relay
        // box is not.
        assertTrue(station.isChecked());
        assertFalse(relay.isChecked());

        relay.performClick();
        // Idling lets the save finish and its toast appear. The two boxes act as a pair, so
        // checking relay clears station.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertFalse(station.isChecked());

        // A second, fresh page instance must read relay back from stored state, not from the first
        // page's views.
        RelayModeSwitchActivity again = open();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_relay_mode)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_base_station_mode)).isChecked());
    }
}
