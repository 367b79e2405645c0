package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The about page: syncing the device's time, and a factory reset after its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    private static void tap(android.app.Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timeSyncIsConfirmedAndAResetGivesTheDeviceItsDefaultsBackOnlyWhenConfirmed() {
        String sn = DevPsdManageActivityTest.SN;
        DevPsdManageActivityTest.addDevice(sn, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class).putExtra("devId", sn);
        DevAboutSettingActivity a = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.auto_synctime).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.rl_dialog_positive);
        assertEquals(FunSDK.TS("Time_Syn_Success"), ShadowToast.getTextOfLatestToast());
        assertNotNull(SdkEngine.config(sn, "OPTimeSetting"));

        // cancelled, the reset keeps what was set
        a.findViewById(R.id.about_tip).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.rl_dialog_negative);
        assertNotNull(SdkEngine.config(sn, "OPTimeSetting"));

        a.findViewById(R.id.about_tip).performClick();
        tap(ShadowDialog.getLatestDialog(), R.id.rl_dialog_positive);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(FunSDK.TS("factory_settings_success")));
        assertNull(SdkEngine.config(sn, "OPTimeSetting"));
        assertEquals("com.sydevia.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
