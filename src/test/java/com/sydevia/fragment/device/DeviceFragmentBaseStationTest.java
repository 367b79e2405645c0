/*
 * Checks, under Robolectric, how the device list tab opens a base station. addDevice registers a
 * JSON device record with SdkEngine and can set its channel count, then rebuilds DataCenter's
 * device list from all records and returns the decoded SDBDeviceInfo. showList attaches a fresh
 * DeviceFragment and drains the main looper so its list has loaded. Each test calls openDevice,
 * idles the looper again because the answer is queued work, and inspects the next started activity
 * and the channel count kept in preferences.
 */
package com.sydevia.fragment.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentBaseStationTest {

    /** A device of the account's list named "Base", with its paired cameras (chnCount; null: the stand-in's 4). */
    public static SDBDeviceInfo addDevice(String sn, int type, Integer chnCount) {
        JSONObject d = new JSONObject();
        d.put("sn", sn);
        d.put("name", "Base");
        d.put("type", type);
        SdkEngine.deviceList().add(d);
        // Only a non-null count is written into the SDK's per-device data; with null that data
        // keeps whatever count it already holds.
        if (chnCount != null) {
            SdkEngine.deviceData(sn).put("chnCount", chnCount);
        }
        // DataCenter sees devices only through this byte encoding of the whole list, so the list
        // is re-encoded after each add; the returned info comes from that decoded list, not from
        // the JSON record.
        DataCenter.getInstance().setDeviceList(SdkEngine.devicesToBytes(SdkEngine.deviceList()));
        return DataCenter.getInstance().getDeviceInfo(sn);
    }

    private static DeviceFragment showList(FragmentActivity activity) {
        DeviceFragment fragment = new DeviceFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the looper is
        // run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void baseStationOpensItsLiveViewWithOneWindowPerPairedCamera() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Three paired cameras, so three live windows are expected below.
        SDBDeviceInfo base = addDevice("a1b2c3d4e5f60719", 305201153, 3);
        DeviceFragment fragment = showList(activity);

        fragment.openDevice(base);
        // openDevice answers through the main looper, so nothing is started until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WbsMonitorActivity.class.getName(), started.getComponent().getClassName());
        // Channel ids run from 0 to chnCount - 1: a count of 3 gives {0, 1, 2}.
        assertArrayEquals(new int[]{0, 1, 2}, started.getIntArrayExtra("devChnIds"));
        // One state entry per channel id, each 4.
        assertArrayEquals(new int[]{4, 4, 4}, started.getIntArrayExtra("devChnStates"));
        // The count is kept under the key prefix followed by the serial, and is also written back
        // into the same info object, as the next line checks.
        assertEquals(3, PreferenceHelper.getInstance(activity).getInt("device_chn_count" + "a1b2c3d4e5f60719", 0));
        assertEquals(3, base.getChnCount());
    }

    @Test
    public void baseStationWithoutCamerasOrUnknownToTheCloudOpensNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A base station with zero paired cameras.
        SDBDeviceInfo empty = addDevice("a1b2c3d4e5f60720", 305201155, 0);
        DeviceFragment fragment = showList(activity);

        fragment.openDevice(empty);
        shadowOf(Looper.getMainLooper()).idle();
        // Not asked again later either: nothing was stored.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Reading back the default 0 shows no count was kept for this serial.
        assertEquals(0, PreferenceHelper.getInstance(activity).getInt("device_chn_count" + "a1b2c3d4e5f60720", 0));

        // A base station the SDK doesn't list answers the channel names with an error.
        SDBDeviceInfo gone = empty.clone();
        SdkEngine.deviceList().clear();
        fragment.openDevice(gone);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
