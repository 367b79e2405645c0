/*
 * Drives a base station's advanced-settings page and its wired-network subpage with Robolectric.
 * It checks the rows shown, the address read from the device, the refusal of malformed addresses
 * and the saved fixed address. The save helper finds the wired page's Save text in its title bar
 * and idles the looper, so the result toast and config write are in place for the asserts that
 * follow. The test seeds an online device, clears its stored configs and makes it the current
 * device before opening the page.
 */
package com.sydevia.devset.wbs.advance.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.fragment.device.DeviceFragmentBaseStationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import loading.LoadingDialogHelper;

/** A base station's advanced settings: its wireless-channel and wired-network pages. */
@RunWith(RobolectricTestRunner.class)
public class WbsAdvanceSettingActivityTest {

    /** Taps the wired page's Save (its title bar's right text). */
    private static void save(DevWiredNetWorkSettingActivity wired) {
        ViewGroup bar = wired.titleBar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Matches on the shown text rather than an id. Every child reading Save is clicked,
            // and nothing happens if none matches.
            if (bar.getChildAt(i) instanceof TextView && "Save".contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        // Idles after the click so the validation toast or the config write posted by the save has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWiredNetworkPageShowsTheAddressRefusesABadOneAndSavesAFixedOne() {
        String sn = "a0a1a2a3a4a5a6a7";
        DeviceFragmentBaseStationTest.addDevice(sn, 305201153, null).isOnline = true; // shows its flip and mirror
        // Leaves no config from an earlier test in the device's stored data, so the reads below
        // see the seeded values.
        SdkEngine.deviceData(sn).getJSONObject("configs").clear(); // as seeded
        // The serial is also made the current device, so anything reading the current device sees
        // the same serial as the devId extra.
        com.mobile.main.DataCenter.getInstance().setCurDevId(sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsAdvanceSettingActivity.class).putExtra("devId", sn);
        WbsAdvanceSettingActivity page = Robolectric.buildActivity(WbsAdvanceSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the flip and mirror have been read: the waiting dialog is gone
        assertEquals(View.VISIBLE, page.findViewById(R.id.lsi_flip).getVisibility());
        assertFalse(LoadingDialogHelper.isShowing(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lsi_wireless_chn_manager).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_empty).getVisibility());
        page.findViewById(R.id.lsi_network_set).performClick();
        // launched returns the wired page that the network row's click started.
        DevWiredNetWorkSettingActivity wired = DevSettingActivityTest.launched(page, DevWiredNetWorkSettingActivity.class);
        assertEquals("192.168.1.10", wired.ipAddressEdit.getEditText());
        // Clicking the DHCP row turns DHCP off, so the address field is saved as a fixed address.
        // The last assert checks that Enable is false.
        wired.dhcpEnableItem.performClick();
        // One address has only three parts and the other has a part above 255. Each must be
        // refused with the invalid-input toast, keep the page open and leave HostIP unchanged.
        for (String bad : new String[]{"300.1.2", "300.1.2.3"}) {
            wired.ipAddressEdit.setEditText(bad);
            save(wired);
            assertEquals(FunSDK.TS("TR_Invalid_input_try_again"), ShadowToast.getTextOfLatestToast());
            assertFalse(wired.isFinishing());
            assertEquals("0x0A01A8C0", ((JSONObject) SdkEngine.config(sn, "NetWork.NetCommon")).getString("HostIP"));
        }
        wired.ipAddressEdit.setEditText("192.168.1.20");
        save(wired);
        assertEquals("0x1401A8C0", ((JSONObject) SdkEngine.config(sn, "NetWork.NetCommon")).getString("HostIP"));
        assertFalse(((JSONArray) SdkEngine.config(sn, "NetWork.NetDHCP")).getJSONObject(0).getBooleanValue("Enable"));
    }
}
