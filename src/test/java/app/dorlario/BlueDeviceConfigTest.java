package app.dorlario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.os.Looper;
import android.widget.EditText;

import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SetDevNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Quick config's Bluetooth set-up: the camera found nearby hears the Wi-Fi over Bluetooth (again, after a wrong password) and is added. */
@RunWith(RobolectricTestRunner.class)
public class BlueDeviceConfigTest {

    /** Lets the scan and connect threads and the main looper run until done (at most 20 s of the clock). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Quick config with the Wi-Fi password; the user adds the camera the Bluetooth scan finds. */
    private static QuickConfigResultActivity configure(String password) throws InterruptedException {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("wifiDhcp", dhcp).putExtra("password", password).putExtra("WifiName", "HomeNet")
                .putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        QuickConfigResultActivity a = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        ((AlertDialog) shown(d -> d instanceof AlertDialog)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return a;
    }

    private static Dialog shown(Predicate<Dialog> which) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = d.isShowing() && which.test(d) ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aWrongPasswordIsAskedAgainAndTheCameraJoinsWithTheRightOne() throws InterruptedException {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        String sn = SdkEngine.seed().getJSONArray("nearby").getJSONObject(0).getString("sn");
        // the camera is out of its box (as it is left for the other tests); Bluetooth is on and allowed
        forget(sn);
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);

        try {
            // the camera takes a second password: the centre dialog asks for it, and with the right one it joins
            QuickConfigResultActivity a = configure("wrong999");
            Dialog pwd = shown(d -> d.findViewById(R.id.wifiPwd) != null);
            assertNotNull("the wrong password is told and another asked for", pwd);
            assertNull(SdkEngine.findDevice(sn));
            ((EditText) pwd.findViewById(R.id.wifiPwd)).setText("pass1234");
            pwd.findViewById(R.id.tvConfirm).performClick();
            until(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertNotNull("the camera is added", next);
            assertEquals(SetDevNameActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(sn, next.getStringExtra("devId"));
            assertNotNull(SdkEngine.findDevice(sn));
            assertEquals("HomeNet", SdkEngine.deviceData(sn).getJSONObject("configs").getJSONObject("NetWork.Wifi").getString("SSID"));
        } finally {
            forget(sn);
        }
    }

    /** Runs the threads, the reconnect timer (real time) and the main looper until done, or for at most about 30 s. */
    private static void untilSlow(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void theWifiIsSentAgainWhenTheCameraDidNotTakeItTheFirstTime() throws InterruptedException {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        com.alibaba.fastjson.JSONObject cam = SdkEngine.seed().getJSONArray("nearby").getJSONObject(0);
        String sn = cam.getString("sn");
        forget(sn);
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        try {
            QuickConfigResultActivity a = configure("pass1234");
            // connected, the Wi-Fi goes out; the link drops before the camera answers
            for (int i = 0; i < 400 && (a.bleConfigHelper == null || a.bleConfigHelper.reconnectTimer == null); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            }
            assertNotNull(a.bleConfigHelper.reconnectTimer);
            ble.BleSdkManager.getInstance().disconnect(cam.getString("mac"));
            // the reconnect comes 15 s later; the camera takes the Wi-Fi sent then and is added
            untilSlow(() -> shadowOf(a).peekNextStartedActivity() != null);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertNotNull("the camera is added", next);
            assertEquals(SetDevNameActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(sn, next.getStringExtra("devId"));
        } finally {
            forget(sn);
        }
    }

    /** The Bluetooth page as its intent hands it the camera (a serializable one, as the page reads it). */
    static class Pojo extends com.sydevia.data.DevicePojo implements java.io.Serializable {
        Pojo(String name, String mac, String pid) {
            super("", name, mac, pid, 0);
        }
    }

    @Test
    public void theBluetoothPageSendsTheWifiAgainWhenTheCameraDidNotTakeItTheFirstTime() throws InterruptedException {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        com.alibaba.fastjson.JSONObject cam = SdkEngine.seed().getJSONArray("nearby").getJSONObject(0);
        String sn = cam.getString("sn"), mac = cam.getString("mac");
        forget(sn);
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.sydevia.activity.adddevice.AddDeviceByBlueToothActivity.class)
                .putExtra("password", "pass1234").putExtra("WifiName", "HomeNet")
                .putExtra("devicePojo", new Pojo(cam.getString("name"), mac, cam.getString("pid")));
        org.robolectric.android.controller.ActivityController<com.sydevia.activity.adddevice.AddDeviceByBlueToothActivity> c =
                Robolectric.buildActivity(com.sydevia.activity.adddevice.AddDeviceByBlueToothActivity.class, intent).setup();
        com.sydevia.activity.adddevice.AddDeviceByBlueToothActivity a = c.get();
        try {
            // connected, the page sends the Wi-Fi; the link drops before the camera answers
            for (int i = 0; i < 400 && a.reconnectTimer == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            }
            assertNotNull(a.reconnectTimer);
            ble.BleSdkManager.getInstance().disconnect(mac);
            // the page's reconnect comes 5 s later; the camera takes the Wi-Fi sent then
            untilSlow(() -> a.bleCmdSent);
            assertEquals(true, a.bleCmdSent);
            assertNull(a.reconnectTimer);
        } finally {
            c.pause().stop().destroy();
            forget(sn);
        }
    }

    private static void forget(String sn) {
        SdkEngine.state().getJSONObject("devices").remove(sn);
        SdkEngine.deviceList().removeIf(d -> sn.equals(((com.alibaba.fastjson.JSONObject) d).getString("sn")));
        DataCenter.getInstance().setDeviceList(SdkEngine.devicesToBytes(SdkEngine.deviceList()));
    }
}
