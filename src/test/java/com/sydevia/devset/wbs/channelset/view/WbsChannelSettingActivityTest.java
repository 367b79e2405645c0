/*
 * Checks a base station camera's settings page, reached the way a user gets there. The path runs
 * from the device list's live view, through its title-bar button, to the camera row in the
 * settings menu. channelPage performs that walk and returns the opened page. The first test covers
 * the rename dialog's length check, the saved name and the About page. The second covers the
 * smart-alert page's detection switch being saved and read back.
 */
package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivityTest;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A base station camera's settings, opened from the base station's live view and its settings menu. */
@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    /** The settings of the base station's camera in view, opened from its live view and settings menu. */
    private static WbsChannelSettingActivity channelPage(String sn) {
        WbsMonitorActivity live = WbsMonitorActivityTest.openFromDeviceList(sn, 2);
        live.onTitleRightClick();
        // Each launched call turns the screen started by the previous step into the next running
        // screen.
        WbsDevSettingActivity menu = DevSettingActivityTest.launched(live, WbsDevSettingActivity.class);
        DevSettingActivityTest.row(menu, WbsChannelSettingActivity.class).performClick();
        return DevSettingActivityTest.launched(menu, WbsChannelSettingActivity.class);
    }

    @Test
    public void theRowsAnswerTheNameIsCheckedAndSavedAndAboutOpens() {
        String sn = "a1b2c3d4e5f60723";
        WbsChannelSettingActivity page = channelPage(sn);
        // a base station without the intelligent alert offers its camera no smart alert
        assertEquals(View.GONE, page.findViewById(R.id.dync_alarm).getVisibility());

        page.findViewById(R.id.lsi_chn_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Calling the confirm listener directly skips the edit field and feeds a 44-character name
        // straight to the page's check.
        page.nameEditDialog.listener.onConfirm("Y".repeat(44));
        // The length toast formats the limit 32 into the devname_null text, so 44 characters are
        // rejected.
        assertEquals(String.format(FunSDK.TS("devname_null"), 32), ShadowToast.getTextOfLatestToast());
        // A valid name then goes the normal way: typed into the field and confirmed with the OK
        // view.
        page.nameEditDialog.editText.setText("Yard");
        page.nameEditDialog.okView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The name lands in ChannelTitle of the first VideoWidget entry in the device's stored
        // config.
        JSONObject saved = (JSONObject) SdkEngine.config(sn, "AVEnc.VideoWidget.[0]");
        assertEquals("Yard", saved.getJSONObject("ChannelTitle").getString("Name"));

        page.findViewById(R.id.general).performClick();
        DevAboutChannelSettingActivity about = DevSettingActivityTest.launched(page, DevAboutChannelSettingActivity.class);
        // About shows the device serial as the right text of its serial row.
        assertEquals(sn, ((ListSelectItem) about.findViewById(R.id.about_sn)).getRightText());
    }

    @Test
    public void theSmartAlertOfACameraWithTheIntelligentAlertKeepsItsDetectionSwitch() {
        String sn = "e0e1e2e3e4e5e6e7"; // the seed's base station, with the intelligent alert
        // Set before the device data is read, so the engine works against this test's application.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.deviceData(sn).getJSONObject("configs").clear(); // as seeded: detection off
        WbsChannelSettingActivity page = channelPage(sn);
        // With the intelligent alert the smart-alert row is shown, unlike the station in the first
        // test.
        assertEquals(View.VISIBLE, page.findViewById(R.id.dync_alarm).getVisibility());
        page.findViewById(R.id.dync_alarm).performClick();
        IntelligentVigilanceActivity alert = DevSettingActivityTest.launched(page, IntelligentVigilanceActivity.class);
        ListSelectItem detection = alert.findViewById(R.id.lsi_human_detection);
        // 0 is the off state, matching the cleared configs. One click switches it on and saves.
        assertEquals(0, detection.getSwitchState());
        detection.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // Opening the alert page again builds a new instance, so a switch state of 1 proves the
        // saved value was read back.
        page.findViewById(R.id.dync_alarm).performClick();
        IntelligentVigilanceActivity again = DevSettingActivityTest.launched(page, IntelligentVigilanceActivity.class);
        assertEquals(1, ((ListSelectItem) again.findViewById(R.id.lsi_human_detection)).getSwitchState());
    }
}
