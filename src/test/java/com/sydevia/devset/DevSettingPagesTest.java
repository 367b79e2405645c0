/*
 * Tests that a camera's advanced, encoding and developer pages save a change and show it when
 * reopened. Each page is reached by a row click on DevSettingActivity. open registers one fixed
 * serial and walks from the menu row to the launched page every time, so each reopen reads what
 * the earlier save stored for that serial. save finds the visible Save text in a page's title bar
 * and clicks it. The digital-channel test rewrites the serial's SystemInfo and
 * NetUse.DigitalEncode configs in SdkEngine before its page is built.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.devset.codesetting.EncodeConfigureActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A camera's advanced, encoding and developer pages, opened from its settings menu, save and read back. */
@RunWith(RobolectricTestRunner.class)
public class DevSettingPagesTest {

    /**
     * Always uses the same serial, so the reopen in each test reads what that test's save stored.
     */
    private static <T extends Activity> T open(Class<T> page) {
        DevPsdManageActivityTest.addDevice("a1b2c3d4e5f60724", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class)
                .putExtra("devId", "a1b2c3d4e5f60724");
        DevSettingActivity menu = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        DevSettingActivityTest.row(menu, page).performClick();
        return DevSettingActivityTest.launched(menu, page);
    }

    /** Taps the title bar's right text, where these pages set Save. */
    private static void save(Activity a, int titleBar) {
        ViewGroup bar = a.findViewById(titleBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            // Only a shown TextView whose text is exactly Save is clicked, so the title bar's
            // child order does not matter.
            if (v instanceof TextView && "Save".contentEquals(((TextView) v).getText()) && v.isShown()) {
                v.performClick();
            }
        }
        // Idling after the loop lets the save's reply arrive before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAdvancedPageListsTheResolutionsThatFitAndKeepsThePickedOne() {
        DevAdvancedSettingActivity a = open(DevAdvancedSettingActivity.class);
        // Clicking the resolution row fills resolutionSpinner with the resolutions that fit, and
        // three are expected.
        a.findViewById(R.id.lis_ad_resolution).performClick();
        ViewGroup list = a.resolutionSpinner;
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            // The 720P entry is picked by its text, not its position.
            if ("720P".contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Picking an item saves at once; this page has no Save button step.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        DevAdvancedSettingActivity again = open(DevAdvancedSettingActivity.class);
        // A new page instance shows the saved resolution as the row's right text.
        assertEquals("720P", ((ListSelectItem) again.findViewById(R.id.lis_ad_resolution)).getRightText());
    }

    @Test
    public void theAdvancedPageSavesThePickedQuality() {
        DevAdvancedSettingActivity a = open(DevAdvancedSettingActivity.class);
        a.findViewById(R.id.lis_ad_quality).performClick();
        ViewGroup list = a.qualitySpinner;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Entries are matched against the localized text, because the list shows translated
            // labels.
            if (FunSDK.TS("Best").contentEquals(((TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        DevAdvancedSettingActivity again = open(DevAdvancedSettingActivity.class);
        // The reopened row shows the localized Best label, read back from the stored quality.
        assertEquals(FunSDK.TS("Best"), ((ListSelectItem) again.findViewById(R.id.lis_ad_quality)).getRightText());
    }

    @Test
    public void encodingSavesFromItsTitleBarAndSubAudioStaysOffWithoutSubVideo() {
        EncodeConfigureActivity a = open(EncodeConfigureActivity.class);
        // The click leaves main audio off, as the reopen checks.
        a.findViewById(R.id.ck_main_voice).performClick();
        ((Spinner) a.findViewById(R.id.sp_main_definition)).setSelection(5);
        // Sub video is clicked off, as the reopen shows, and the sub audio click that follows
        // leaves its box unchecked.
        a.findViewById(R.id.ck_sub_video).performClick();
        a.findViewById(R.id.ck_sub_voice).performClick();
        assertFalse(((CheckBox) a.findViewById(R.id.ck_sub_voice)).isChecked());
        // The page has no separate save row; its Save sits in the encode_title bar.
        save(a, R.id.encode_title);
        // A successful title-bar save closes the page.
        assertTrue(a.isFinishing());

        EncodeConfigureActivity again = open(EncodeConfigureActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.ck_main_voice)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.ck_sub_video)).isChecked());
        // Spinner position 5 reads back as control value 6, so the stored quality is the position
        // plus one.
        assertEquals(6, again.getControlValue(R.id.sp_main_definition));
    }

    @Test
    public void aDigitalChannelSavesItsEncoding() {
        // A recorder's channel 0 that is digital (no analog inputs), whose stream formats it keeps per channel.
        String sn = "a1b2c3d4e5f60726";
        DevPsdManageActivityTest.addDevice(sn, 0);
        // SystemInfo is cloned and put back, so the store gets a new object instead of an edit of
        // the one it holds.
        JSONObject info = (JSONObject) ((JSONObject) SdkEngine.config(sn, "SystemInfo")).clone();
        info.put("VideoInChannel", 0);
        SdkEngine.putConfig(sn, "SystemInfo", info);
        String stream = "{'AudioEnable':true,'VideoEnable':true,'Audio':{'BitRate':32,'MaxVolume':10,'SampleRate':8},"
                + "'Video':{'Compression':'H.264','Resolution':'D1','Quality':3,'FPS':15}}";
        // The digital encode config is an array with one entry, whose main and extra formats are
        // both at quality 3.
        SdkEngine.putConfig(sn, "NetUse.DigitalEncode.[0]",
                JSON.parseArray("[{'MainFormat':" + stream + ",'ExtraFormat':" + stream + "}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", sn);
        // This page is built by hand, because open always uses the fixed serial.
        DevSettingActivity menu = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        DevSettingActivityTest.row(menu, EncodeConfigureActivity.class).performClick();
        EncodeConfigureActivity a = DevSettingActivityTest.launched(menu, EncodeConfigureActivity.class);

        ((Spinner) a.findViewById(R.id.sp_main_definition)).setSelection(5);
        save(a, R.id.encode_title);
        assertTrue(a.isFinishing());
        JSONArray saved = (JSONArray) SdkEngine.config(sn, "NetUse.DigitalEncode.[0]");
        // Position 5 again becomes Quality 6, here in the main format's Video object of the
        // digital channel's config.
        assertEquals(6, saved.getJSONObject(0).getJSONObject("MainFormat").getJSONObject("Video").getIntValue("Quality"));
    }

    @Test
    public void developerOptionsSaveFromTheTitleBar() {
        DeveloperActivity a = open(DeveloperActivity.class);
        // One click turns the breath option on; after saving, a reopened page shows it checked.
        a.findViewById(R.id.checkBoxOpenBreath).performClick();
        save(a, R.id.developer_title);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        DeveloperActivity again = open(DeveloperActivity.class);
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxOpenBreath)).isChecked());
    }
}
