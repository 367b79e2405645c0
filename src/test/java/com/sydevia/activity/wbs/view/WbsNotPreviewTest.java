/*
 * Checks that a base station whose only camera is covered sends the user to the no-preview page.
 * Covering is enabled in the SDK config for channel 0 before the live view opens, and the window
 * then reports play state 14. Confirming the dialog starts NotPreviewActivity with the base
 * station's serial.
 */
package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.NotPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A base station's covered camera tips to its no-preview page (whose uncovering NotPreviewActivityTest covers). */
@RunWith(RobolectricTestRunner.class)
public class WbsNotPreviewTest {

    private static final String SN = "e0e1e2e3e4e5e651";

    @Test
    public void coveredChannelTipsToItsNoPreviewPage() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // Set before openFromDeviceList, because the live view reads it as it opens the channel.
        SdkEngine.putConfig(SN, "General.OneKeyMaskVideo.[0]", JSON.parseObject("{\"Enable\":true}"));
        WbsMonitorActivity m = WbsMonitorActivityTest.openFromDeviceList(SN, 1);
        assertEquals(14, WbsMonitorActivity.getChannelWindows(m)[0].getPlayState());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(NotPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("devId"));
    }
}
