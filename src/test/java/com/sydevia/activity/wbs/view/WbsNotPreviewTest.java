package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.NotPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        JSONObject d = new JSONObject();
        d.put("sn", SN);
        d.put("name", "Base");
        d.put("type", 305201153);
        SdkEngine.deviceList().add(d);
        SdkEngine.deviceData(SN).put("chnCount", 1);
        DataCenter.getInstance().setDeviceList(SdkEngine.devicesToBytes(SdkEngine.deviceList()));
        SdkEngine.putConfig(SN, "General.OneKeyMaskVideo.[0]", JSON.parseObject("{\"Enable\":true}"));
        // As the device list opens a base station (launchWbsMonitor).
        Intent live = new Intent(RuntimeEnvironment.getApplication(), WbsMonitorActivity.class)
                .putExtra("devIds", new String[]{SN}).putExtra("devTypes", new int[]{305201153})
                .putExtra("devChnStates", new int[]{4}).putExtra("devChnIds", new int[]{0});
        WbsMonitorActivity m = Robolectric.buildActivity(WbsMonitorActivity.class, live).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(14, WbsMonitorActivity.getChannelWindows(m)[0].getPlayState());
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(NotPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("devId"));
    }
}
