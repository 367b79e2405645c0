/*
 * Builds the cloud tab with a camera and a base station, lays out its list and clicks each row,
 * reading the next started activity from the host's shadow. The station's row opens
 * CloudServiceChannelListActivity, which is built from that intent and checked for one row per
 * channel. The camera's row opens CloudWebActivity. SdkEngine's device list, DataCenter and
 * CloudManager are shared singletons, so they are cleared at the start and again at the end.
 */
package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.fragment.device.DeviceFragmentBaseStationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.CloudManager;
import util.PreferenceHelper;

/** The cloud tab: a base station's row lists its channels' cloud plans; a camera's opens the cloud page. */
@RunWith(RobolectricTestRunner.class)
public class LocalCloudServerFragmentTest {

    @Test
    public void aBaseStationsRowOpensItsChannelListAndACamerasTheCloudPage() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.deviceList().clear();
        CloudManager.getInstance().clearCache();
        DeviceFragmentBaseStationTest.addDevice("a1b2c3d4e5f60718", 7, null);
        // The station is added with 3 as the helper's last argument, and the channel list below
        // expects three rows.
        DeviceFragmentBaseStationTest.addDevice("e0e1e2e3e4e5e6e7", 305201153, 3);
        // Its live view has not been opened: the cloud row asks the station how many cameras it has.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).remove("device_chn_count" + "e0e1e2e3e4e5e6e7");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocalCloudServerFragment tab = new LocalCloudServerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Idling the main looper runs the work the fragment posted while loading its rows.
        shadowOf(Looper.getMainLooper()).idle();
        // The devices are marked online after the tab has loaded, so the click handlers see them
        // as online.
        DataCenter.getInstance().getDeviceList().forEach(d -> d.isOnline = true);
        RecyclerView rows = tab.getView().findViewById(R.id.rv_cloud_dev_list);
        // A RecyclerView creates its row views only when laid out, so it needs a measure and a
        // 1000 by 1000 layout before getChildCount can see the two rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(2, rows.getChildCount());

        // Row 1 is the base station, added second; row 0 is the camera.
        rows.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudServiceChannelListActivity.class.getName(), next.getComponent().getClassName());
        ListView channels = Robolectric.buildActivity(CloudServiceChannelListActivity.class, next).setup().get()
                .findViewById(R.id.lv_cloud_channels);
        // Three channels give three rows; the third row names channel 3 and its not-opened cloud
        // state.
        assertEquals(3, channels.getCount());
        assertEquals("TR_Channel 3  TR_Cloud_Not_Opened", channels.getItemAtPosition(2));

        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CloudWebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Shared device and cache state is cleared so later tests start empty.
        DataCenter.getInstance().clearDeviceList();
        SdkEngine.deviceList().clear();
        CloudManager.getInstance().clearCache();
    }
}
