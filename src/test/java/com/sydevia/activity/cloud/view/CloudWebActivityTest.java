/*
 * Opens CloudWebActivity with the extras the cloud tab passes and checks the title, the URL its
 * WebView loads and the JSON device list the page's script asks for. A third test asks
 * H5CloudServerFragment for the same list. The device tests first register one online device in
 * DataCenter and clear CloudManager's cache, so the answer is built from that device alone.
 */
package com.sydevia.activity.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.see.iot.R;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud tab's "cloud storage" link: the cloud service page for that device. */
@RunWith(RobolectricTestRunner.class)
public class CloudWebActivityTest {

    @Test
    public void cloudStorageLinkOpensTheServicePageForTheDevice() {
        // The extras LocalCloudServerFragment.openCloudWebService puts for an online device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudWebActivity.class)
                .putExtra("devId", "a1b2c3d4e5f60718")
                .putExtra("goodsType", "xmc.css")
                .putExtra("is_activity_destroy_sleep_dev", true);
        // setup runs the activity through create, start and resume, so the WebView has been told
        // its URL by the time the checks run.
        CloudWebActivity page = Robolectric.buildActivity(CloudWebActivity.class, intent).setup().get();

        XTitleBar title = page.findViewById(R.id.xb_cloud_web_title);
        assertEquals("TR_Cloud_Service", title.getTitleText());
        WebView web = page.findViewById(R.id.wv_cloud_web);
        // The Robolectric shadow records the last URL given to the WebView, so the test reads what
        // the page opened without any network.
        String url = shadowOf(web).getLastLoadedUrl();
        // The address starts at the localhost:8080 cloud/goods path with lang first; devId, chnId
        // and goodsType follow as query parameters, so devId "a1b2c3d4e5f60718" appears as
        // "&devId=a1b2c3d4e5f60718&chnId=".
        assertTrue(url, url.startsWith("http://localhost:8080/cloud/goods?lang="));
        assertTrue(url, url.contains("&devId=a1b2c3d4e5f60718&chnId="));
        assertTrue(url, url.contains("&goodsType=xmc.css"));
    }

    @Test
    public void thePageAskingForItsCloudDeviceGetsIt() {
        com.lib.sdk.struct.SDBDeviceInfo info = new com.lib.sdk.struct.SDBDeviceInfo();
        // The serial is written into the device info's st_0_Devmac field through copyString, and
        // the device is marked online before it is added.
        codec.DataDecoder.copyString(info.st_0_Devmac, "a1b2c3d4e5f60718");
        info.isOnline = true;
        com.mobile.main.DataCenter.getInstance().addDevice(info);
        // Clearing the cache makes the list come from DataCenter's devices now rather than from a
        // list an earlier test left behind.
        cloud.CloudManager.getInstance().clearCache();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudWebActivity.class)
                .putExtra("devId", "a1b2c3d4e5f60718")
                .putExtra("goodsType", "xmc.css");
        CloudWebActivity page = Robolectric.buildActivity(CloudWebActivity.class, intent).setup().get();

        // The page's script reads the answer as the call returns.
        com.alibaba.fastjson.JSONArray devs = com.alibaba.fastjson.JSON.parseObject(page.getSupportCloudServerDevList()).getJSONArray("devList");
        assertEquals(1, devs.size());
        assertEquals("a1b2c3d4e5f60718", devs.getJSONObject(0).getString("devId"));
    }

    @Test
    public void theCloudTabsPageAskingForTheCloudDevicesGetsThem() {
        com.lib.sdk.struct.SDBDeviceInfo info = new com.lib.sdk.struct.SDBDeviceInfo();
        codec.DataDecoder.copyString(info.st_0_Devmac, "a1b2c3d4e5f60718");
        info.isOnline = true;
        // The device list is emptied before the add, so exactly one device can be expected even if
        // earlier tests registered others.
        com.mobile.main.DataCenter.getInstance().getDeviceList().clear();
        com.mobile.main.DataCenter.getInstance().addDevice(info);
        cloud.CloudManager.getInstance().clearCache();
        // A plain FragmentActivity hosts the tab; commitNow attaches the fragment before
        // returning, so its methods can be called on the next line.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        H5CloudServerFragment tab = new H5CloudServerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // The fragment answers in the same {"devList":[{"devId":...}]} shape as the activity.
        com.alibaba.fastjson.JSONArray devs = com.alibaba.fastjson.JSON.parseObject(tab.getSupportCloudServerDevList()).getJSONArray("devList");
        assertEquals(1, devs.size());
        assertEquals("a1b2c3d4e5f60718", devs.getJSONObject(0).getString("devId"));
    }
}
