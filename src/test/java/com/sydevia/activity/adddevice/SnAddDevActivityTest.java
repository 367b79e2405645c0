package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Adding by a scanned serial number: a code that is no serial, and a device named with nothing. */
@RunWith(RobolectricTestRunner.class)
public class SnAddDevActivityTest {

    private static SnAddDevActivity scan(String code) {
        SnAddDevActivity activity = Robolectric.setupActivity(SnAddDevActivity.class);
        activity.findViewById(R.id.scan_btn).performClick();
        Intent scanner = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", code));
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void aShortCodeIsRefusedAndAnEmptyNameAddsTheDeviceUnderItsSerial() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.createAccount("erin@example.com", "Secret123");
        SdkEngine.state().put("currentUser", "erin@example.com");
        DataCenter.getInstance().getDeviceList().clear();

        SnAddDevActivity activity = scan("abc123");
        assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = scan("a1b2c3d4e5f60718");
        activity.findViewById(R.id.add_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.devNameDialog.getView().findViewById(R.id.modify_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals("a1b2c3d4e5f60718", DataCenter.getInstance().getDevInfo("a1b2c3d4e5f60718").getDevName());
    }
}
