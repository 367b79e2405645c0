/*
 * Robolectric tests of the IoT scene list of a device chosen through DataCenter's current device
 * id, and of the page that edits one scene's name. A click on a list item starts the edit page,
 * which is built from the started intent. Saving checks the name, shows a toast and writes the
 * device's "IOT.GateWay" array. The second test changes the device's local login around the save
 * click to make the read of the scenes fail, and checks that the stored list is not cut down; it
 * then restores the login because the engine's state lasts across tests.
 */
package com.sydevia.devset.iot.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The base station's scenes, opened from its live view: its paired IoT device named and saved on it. */
@RunWith(RobolectricTestRunner.class)
public class IOTSceneSetActivityTest {

    private static final String STATION = "e0e1e2e3e4e5e6e7";

    @Test
    public void theStationsIotDeviceIsNamedAndTheNameSavedOnTheStation() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // The list page takes its device from DataCenter and not from an intent extra.
        DataCenter.getInstance().setCurDevId(STATION);
        IOTSceneSetActivity list = Robolectric.setupActivity(IOTSceneSetActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView scenes = list.findViewById(R.id.lv_iot_scenes);
        assertEquals(1, scenes.getAdapter().getCount());
        assertEquals("6a3f9e21", scenes.getAdapter().getItem(0));

        // Fires the item listener directly for position 0; no row view is needed.
        scenes.performItemClick(null, 0, 0);
        // getNextStartedActivity removes the intent from the queue, and its extras tell the edit
        // page which scene to edit.
        Intent open = shadowOf(list).getNextStartedActivity();
        IOTAddSceneActivity scene = Robolectric.buildActivity(IOTAddSceneActivity.class, open).setup().get();
        EditText name = scene.findViewById(R.id.et_iot_scene_name);
        // A name made only of a space is treated as empty, as the toast below shows.
        name.setText(" ");
        scene.findViewById(R.id.btn_iot_scene_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TR_Name_cannot_be_empty", ShadowToast.getTextOfLatestToast());
        // Reads the raw configs map, so a null here shows that nothing was written at all.
        assertNull(SdkEngine.deviceData(STATION).getJSONObject("configs").get("IOT.GateWay"));

        name.setText("Porch");
        scene.findViewById(R.id.btn_iot_scene_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // A round trip through a JSON string yields a JSONArray, whatever type the engine stored.
        JSONObject saved = JSON.parseArray(JSON.toJSONString(SdkEngine.config(STATION, "IOT.GateWay"))).getJSONObject(0);
        assertEquals("6a3f9e21", saved.getString("DevID"));
        assertEquals("Porch", saved.getString("Name"));
    }

    @Test
    public void aRenameWhoseReadOfTheScenesFailsKeepsTheOtherScenesOnTheDevice() {
        String sn = "c8c9cacbcccdcecf"; // its own login: admin / Door2468
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // Two scenes are seeded so that a save which replaced the whole list with only the edited
        // entry would show up as a count of 1.
        SdkEngine.putConfig(sn, "IOT.GateWay", JSON.parseArray("[{\"DevID\": \"6a3f9e21\", \"Name\": \"Porch\"}, {\"DevID\": \"7b4e0f32\", \"Name\": \"Hall\"}]"));
        FunSDK.DevSetLocalPwd(sn, "admin", "Door2468");
        DataCenter.getInstance().setCurDevId(sn);
        IOTSceneSetActivity list = Robolectric.setupActivity(IOTSceneSetActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView scenes = list.findViewById(R.id.lv_iot_scenes);
        assertEquals(2, scenes.getAdapter().getCount());
        // Position 1 is the second seeded scene, "7b4e0f32".
        scenes.performItemClick(null, 1, 1);
        IOTAddSceneActivity scene = Robolectric.buildActivity(IOTAddSceneActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) scene.findViewById(R.id.et_iot_scene_name)).setText("Garden");

        // The device refuses the read of its scenes (a login it refuses for a moment, as a read
        // that times out) and takes the write that follows.
        FunSDK.DevSetLocalPwd(sn, "admin", "Wrong123");
        scene.findViewById(R.id.btn_iot_scene_save).performClick();
        // The login is restored before the looper idles, so the steps run inside the click see the
        // refused login and those run on idle see the accepted one, matching the read-then-write
        // order described above.
        FunSDK.DevSetLocalPwd(sn, "admin", "Door2468");
        shadowOf(Looper.getMainLooper()).idle();
        // Still two entries, so the other scene was kept on the device despite the failed read.
        assertEquals(2, JSON.parseArray(JSON.toJSONString(SdkEngine.config(sn, "IOT.GateWay"))).size());
        assertEquals("TR_Data_Request_Fail", ShadowToast.getTextOfLatestToast());
        FunSDK.DevSetLocalPwd(sn, "admin", ""); // the app's default login, as other tests expect
    }
}
