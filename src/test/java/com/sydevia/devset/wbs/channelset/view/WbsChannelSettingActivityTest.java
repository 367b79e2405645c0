package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivityTest;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevSettingActivityTest;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A base station camera's settings, opened from the base station's live view and its settings menu. */
@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {

    @Test
    public void theRowsAnswerTheNameIsCheckedAndSavedAndAboutOpens() {
        String sn = "a1b2c3d4e5f60723";
        WbsMonitorActivity live = WbsMonitorActivityTest.openFromDeviceList(sn, 2);
        live.onTitleRightClick();
        WbsDevSettingActivity menu = DevSettingActivityTest.launched(live, WbsDevSettingActivity.class);
        DevSettingActivityTest.row(menu, WbsChannelSettingActivity.class).performClick();
        WbsChannelSettingActivity page = DevSettingActivityTest.launched(menu, WbsChannelSettingActivity.class);

        page.findViewById(R.id.lsi_chn_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.nameEditDialog.listener.onConfirm("Y".repeat(44));
        assertEquals(String.format(FunSDK.TS("devname_null"), 32), ShadowToast.getTextOfLatestToast());
        page.nameEditDialog.editText.setText("Yard");
        page.nameEditDialog.okView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        JSONObject saved = (JSONObject) SdkEngine.config(sn, "AVEnc.VideoWidget.[0]");
        assertEquals("Yard", saved.getJSONObject("ChannelTitle").getString("Name"));

        page.findViewById(R.id.general).performClick();
        DevAboutChannelSettingActivity about = DevSettingActivityTest.launched(page, DevAboutChannelSettingActivity.class);
        assertEquals(sn, ((ListSelectItem) about.findViewById(R.id.about_sn)).getRightText());
    }
}
