/*
 * Exercises the flow for changing a device's Wi-Fi. The advanced-settings row opens the Wi-Fi
 * form, and the form refuses a 5 GHz network. On 2.4 GHz it starts a result screen that waits for
 * the device to join. onHomeNetAt5GHz prepares the phone's shadowed Wi-Fi connection and
 * permissions and returns the WifiInfo, so a test can later change the frequency on that same
 * object. idle advances the main looper's clock, which lets delayed posts run without real time
 * passing.
 */
package com.sydevia.devset.wificonnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAdvancedSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;

/** Changing a device's Wi-Fi from its advanced settings. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigTest {

    private static void idle(long ms) {
        // idleFor moves the shadow clock forward by ms and runs every task due by then, so timed
        // callbacks fire.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Puts the phone on the 5 GHz Wi-Fi "HomeNet", its location and nearby-devices permissions granted. */
    private static WifiInfo onHomeNetAt5GHz() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        // the phone's Wi-Fi helper is kept once made: make it again on this test's application
        org.robolectric.util.ReflectionHelpers.setStaticField(app.common.AccountHelper.class, "instance", null);
        // The shadowed WifiManager hands back this WifiInfo as its connection info, so the form
        // sees HomeNet at 5180 MHz, a 5 GHz channel.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setFrequency(5180);
        shadowOf(wifi).setConnectionInfo(info);
        return info;
    }

    @Test
    public void aRefused5GHzWifiLeavesNoWaitingDialog() {
        onHomeNetAt5GHz();

        WifiConfigActivity config = Robolectric.setupActivity(WifiConfigActivity.class);
        config.findViewById(R.id.btn_route_set).performClick();
        idle(100);
        // The 5 GHz refusal shows up as the Frequency_support toast.
        assertEquals("Frequency_support", ShadowToast.getTextOfLatestToast());
        // The refusal must also close the waiting dialog, not only show a toast.
        assertFalse("the form can be used again", loading.LoadingDialogHelper.isShowing(config));
    }

    @Test
    public void theAdvancedSettingsRowSendsTheNewWifiToTheDevice() {
        WifiInfo info = onHomeNetAt5GHz();
        // Uses the first nearby device from the engine's seed data, so its stored NetWork.Wifi can
        // be compared later.
        String sn = SdkEngine.seed().getJSONArray("nearby").getJSONObject(0).getString("sn");
        DataCenter.getInstance().setCurDevId(sn);

        DevAdvancedSettingActivity settings = Robolectric.setupActivity(DevAdvancedSettingActivity.class);
        settings.findViewById(R.id.lis_wifi_connection).performClick();
        Intent form = shadowOf(settings).getNextStartedActivity();
        // The form intent names the Wi-Fi form and carries the current device's serial as
        // current_sn.
        assertEquals(WifiConfigActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(sn, form.getStringExtra("current_sn"));

        // Building the form from that intent gives it the same extras the settings page sent.
        WifiConfigActivity config = Robolectric.buildActivity(WifiConfigActivity.class, form).setup().get();
        ((EditText) config.findViewById(R.id.wifi_psd)).setText("pass1235");
        config.findViewById(R.id.btn_route_set).performClick();
        idle(100);
        assertEquals("a 5 GHz Wi-Fi is refused", "Frequency_support", ShadowToast.getTextOfLatestToast());
        // No activity starts while the network is refused.
        assertNull(shadowOf(config).getNextStartedActivity());

        // Moving the same WifiInfo to 2437 MHz, a 2.4 GHz channel, lets the retry pass the
        // frequency check without rebuilding the form.
        shadowOf(info).setFrequency(2437);
        config.findViewById(R.id.btn_route_set).performClick();
        idle(100);
        Intent result = shadowOf(config).getNextStartedActivity();
        assertNotNull("the result screen follows", result);
        assertEquals(WifiConfigResultActivity.class.getName(), result.getComponent().getClassName());

        // A snapshot of the stored Wi-Fi config taken before the wrong-password attempt, to show
        // that the attempt leaves it unchanged.
        Object before = SdkEngine.deviceData(sn).getJSONObject("configs").get("NetWork.Wifi");
        Activity waiting = Robolectric.buildActivity(WifiConfigResultActivity.class, result).setup().get();
        // Six seconds of shadow time lets the result screen's wait run to its end.
        idle(6000);
        // pass1235 fails, and the toast is the error text for code -1.
        assertEquals("a wrong password joins nothing", errors.ErrorReporter.getInstance().getErrorText(-1), ShadowToast.getTextOfLatestToast());
        assertEquals(before, SdkEngine.deviceData(sn).getJSONObject("configs").get("NetWork.Wifi"));
        assertNull(shadowOf(waiting).getNextStartedActivity());

        // A fresh form built from the same intent retries with pass1234.
        config = Robolectric.buildActivity(WifiConfigActivity.class, form).setup().get();
        ((EditText) config.findViewById(R.id.wifi_psd)).setText("pass1234");
        config.findViewById(R.id.btn_route_set).performClick();
        idle(100);
        waiting = Robolectric.buildActivity(WifiConfigResultActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();
        idle(6000);
        // On success the device's NetWork.Wifi holds the phone's SSID under SSID and the typed
        // password under Keys.
        assertEquals("HomeNet", SdkEngine.deviceData(sn).getJSONObject("configs").getJSONObject("NetWork.Wifi").getString("SSID"));
        assertEquals("pass1234", SdkEngine.deviceData(sn).getJSONObject("configs").getJSONObject("NetWork.Wifi").getString("Keys"));
        // After a join, the result screen moves on to MainActivity.
        Intent back = shadowOf(waiting).getNextStartedActivity();
        assertNotNull("the device list follows", back);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }
}
