/*
 * Drives the device list tab under Robolectric against one device, serial SN named "Shed".
 * showList signs out, registers that device both as an SdkEngine JSON record and as a DataCenter
 * SDBDeviceInfo, then attaches a DeviceFragment and runs the looper for a second. The tests rename
 * the device through its menu, check that blank names are refused, check that both add buttons
 * start the Wi-Fi base station add flow, and drive pull-to-refresh with synthetic touches. The
 * refresh is awaited in real time as well as looper time.
 */
package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import codec.DataDecoder;

/** The device list tab: a device's name as the account keeps it, renamed from its menu. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    private static final String SN = "d1e2f3a4b5c6d7e8";

    /**
     * idleFor moves the looper's clock forward by ms and runs every task due within that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private DeviceFragment showList() {
        // The SDK needs the application context before any account or device call.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        // opened signed out, whatever an earlier test left: no share list is asked over HTTP
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_NONE);
        // An account is created and made the current user before the device record is added.
        SdkEngine.createAccount("dana@example.com", "Secret123");
        SdkEngine.state().put("currentUser", "dana@example.com");
        JSONObject record = new JSONObject();
        record.put("sn", SN);
        record.put("name", "Shed");
        record.put("user", "admin");
        record.put("pwd", "");
        record.put("type", 0);
        SdkEngine.deviceList().add(record);
        SDBDeviceInfo info = new SDBDeviceInfo();
        // copyString fills the info's fixed serial and name fields, so DataCenter's row matches
        // the SDK record.
        DataDecoder.copyString(info.st_0_Devmac, SN);
        DataDecoder.copyString(info.st_1_Devname, "Shed");
        // Devices left by earlier tests are cleared, so row 0 is always this device.
        DataCenter.getInstance().getDeviceList().clear();
        DataCenter.getInstance().addDevice(info);

        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        DeviceFragment fragment = new DeviceFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A full second lets the fragment's queued loading finish before the tests look at rows.
        idle(1000);
        return fragment;
    }

    private static TextView nameOfRow(DeviceFragment fragment) {
        RecyclerView list = fragment.deviceList;
        // A RecyclerView creates no rows until it is measured and laid out; exact 720 by 1280
        // specs give it a screen-sized area, so child 0 is the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0).findViewById(R.id.tv_dev_name);
    }

    @Test
    public void renameFromTheDeviceMenuShowsAndKeepsTheNewName() {
        DeviceFragment fragment = showList();
        assertEquals("Shed", nameOfRow(fragment).getText().toString());

        // Opens row 0's action menu directly, without any touch.
        fragment.showActionMenu(fragment.deviceList, 0);
        assertTrue(fragment.actionMenu.isShowing());
        // The rename item is tapped; the new name is then submitted through saveDeviceName instead
        // of being typed.
        fragment.actionMenu.getContentView().findViewById(R.id.tv_dev_rename).performClick();
        idle(100);
        // The spaces around the name are dropped: " Porch " is saved as "Porch".
        fragment.saveDeviceName(fragment.presenter.getDeviceAt(0), " Porch ");
        idle(1000);

        assertEquals("Porch", nameOfRow(fragment).getText().toString());
        // findDevice reads the SDK's JSON record, which shows the new name was kept beyond the
        // list row.
        assertEquals("Porch", SdkEngine.findDevice(SN).getString("name"));
    }

    @Test
    public void emptyNamesAreRefusedAndBothAddButtonsOfferTheWaysToAdd() {
        DeviceFragment fragment = showList();
        fragment.rootView.findViewById(R.id.iv_add_device).performClick();
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // A name of spaces and an empty pair of quotes counts as empty: a toast beginning with the
        // devname_null string follows, and the record keeps "Shed".
        fragment.saveDeviceName(fragment.presenter.getDeviceAt(0), "  \"\" ");
        idle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("devname_null"));
        assertEquals("Shed", SdkEngine.findDevice(SN).getString("name"));

        // With DataCenter's list emptied, the presenter reloaded and the list redrawn, the empty
        // view shows, and it holds the second add button.
        DataCenter.getInstance().getDeviceList().clear();
        fragment.presenter.reloadDevices();
        fragment.showDevices();
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
        fragment.rootView.findViewById(R.id.btn_no_device_add).performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(), next.getComponent().getClassName());
    }

    private static void pull(DeviceFragment fragment, BooleanSupplier done) {
        // The layout is measured and laid out first so that the touch coordinates below fall
        // inside it.
        ViewGroup pulled = fragment.refreshLayout;
        pulled.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pulled.layout(0, 0, 720, 1280);
        // Fifteen events, one every 50 px: DOWN at screen y 10, MOVEs, then UP at y 710, with each
        // event's time in ms equal to its y.
        for (int y = 0; y <= 700; y += 50) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 700 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pulled.dispatchTouchEvent(MotionEvent.obtain(0, y, action, 360, 10 + y, 0));
        }
        idle(1000);
        // Robolectric runs the spinner's animation but not the end call a drawn frame makes
        View spinner = pulled.getChildAt(pulled.getChildCount() - 1);
        // onAnimationEnd is called on the last child, the spinner, by reflection so the refresh
        // goes on past its animation.
        ReflectionHelpers.callInstanceMethod(View.class, spinner, "onAnimationEnd");
        // a slow machine gets up to 20 s
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
            idle(100);
        }
    }

    @Test
    public void pullingTheListDownReadsTheAccountsDevicesAgainButNotTwiceInFiveSeconds() {
        DeviceFragment fragment = showList();
        // The name changes only in the SDK record; only a reload of the list can show "Barn".
        SdkEngine.findDevice(SN).put("name", "Barn");
        // the list was just read; the throttle reads the wall clock, so a slow machine's pull stays inside it
        fragment.presenter.lastRefreshTime = System.currentTimeMillis() + 60000;
        // The pull waits until the throttle's toast has shown.
        pull(fragment, () -> ShadowToast.showedToast("xlistview_header_pull_prompt_often"));
        assertTrue(ShadowToast.showedToast("xlistview_header_pull_prompt_often"));
        // The row still shows "Shed": the throttled pull read nothing.
        assertEquals("Shed", nameOfRow(fragment).getText().toString());

        // 5001 ms back is just past the five-second limit, so the next pull reads the devices
        // again.
        fragment.presenter.lastRefreshTime = System.currentTimeMillis() - 5001;
        // Signed in with an account for this pull only; the finally block puts back the signed-out
        // state that showList sets, even when the pull throws.
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        try {
            // Done once the row shows the new name and the presenter has stopped refreshing.
            pull(fragment, () -> "Barn".equals(nameOfRow(fragment).getText().toString()) && !fragment.presenter.refreshing);
        } finally {
            DataCenter.getInstance().setLoginType(DataCenter.LOGIN_NONE);
        }
        assertEquals("Barn", nameOfRow(fragment).getText().toString());
        assertFalse(fragment.refreshLayout.isRefreshing());
    }
}
