/*
 * Tests DevPsdManageActivity's password change. It also provides fixtures that the other setting
 * tests share: the SN constant and addDevice, which registers a device in DataCenter and makes it
 * current. submit fills the old, new and confirmation fields, clicks OK and idles the looper. Each
 * assertion therefore sees the toast and the stored local password that the device's reply
 * produced. Tests that change a password use serials of their own, so SN keeps its empty login for
 * the other classes.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import codec.DataDecoder;

/** The device password page: the new password twice, sent to the device with the current one. */
@RunWith(RobolectricTestRunner.class)
public class DevPsdManageActivityTest {

    /**
     * Serial shared by many test classes through addDevice and their own open helpers.
     */
    static final String SN = "a1b2c3d4e5f60718";

    /**
     * Builds an SDBDeviceInfo with the serial as its MAC, a fixed name, the login name admin, the
     * given type and online set. It adds the device to DataCenter and makes it current. Camera
     * tests pass type 0, and the door tests pass DeviceCapabilityHelper type constants.
     */
    public static void addDevice(String sn, int type) {
        SDBDeviceInfo d = new SDBDeviceInfo();
        DataDecoder.copyString(d.st_0_Devmac, sn);
        DataDecoder.copyString(d.st_1_Devname, "Garage");
        DataDecoder.copyString(d.st_4_loginName, "admin");
        d.st_7_nType = type;
        d.isOnline = true;
        DataCenter.getInstance().addDevice(d);
        // Pages built without a devId extra, as in the AI alarm tests, work on this current
        // device.
        DataCenter.getInstance().setCurDevId(sn);
    }

    private DevPsdManageActivity open() {
        return open(SN);
    }

    /**
     * The devId extra selects the device whose password the page changes.
     */
    private DevPsdManageActivity open(String sn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevPsdManageActivity.class).putExtra("devId", sn);
        DevPsdManageActivity a = Robolectric.buildActivity(DevPsdManageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Writes the three fields through their inner edit views, then clicks OK and drains the looper
     * so the device's answer has been handled.
     */
    private static void submit(DevPsdManageActivity a, String old, String pwd, String again) {
        ((XMPwdEditText) a.findViewById(R.id.et_modify_old_pwd)).getEditView().setText(old);
        ((XMPwdEditText) a.findViewById(R.id.et_modify_new_pwd)).getEditView().setText(pwd);
        ((XMPwdEditText) a.findViewById(R.id.et_modify_sure_pwd)).getEditView().setText(again);
        a.findViewById(R.id.modify_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMistypedConfirmationIsRefusedAndAMatchingOneChangesThePassword() {
        addDevice(SN, 0);
        DevPsdManageActivity a = open();

        // A mismatched confirmation is refused locally with New_Psd_Same, and the page stays open.
        submit(a, "", "Cam12345x", "Cam12399x");
        assertEquals(FunSDK.TS("New_Psd_Same"), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // An empty old password matches the fresh device's empty login, so the change is accepted
        // and the new password is stored locally.
        submit(a, "", "Cam12345x", "Cam12345x");
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());
        // the app logs into the device with the new password from now on
        assertEquals("Cam12345x", FunSDK.DevGetLocalPwd(SN));
    }

    @Test
    public void theDeviceRefusesAChangeWithoutItsCurrentPassword() {
        String sn = "a1b2c3d4e5f60799";
        addDevice(sn, 0);
        DevPsdManageActivity a = open(sn);
        // The first change again succeeds with an empty current password.
        submit(a, "", "First123x", "First123x");
        assertEquals(FunSDK.TS("Modify_pwd_success"), ShadowToast.getTextOfLatestToast());

        // the old password no longer opens the device: nothing is saved
        DevPsdManageActivity b = open(sn);
        // Clearing toasts first keeps the earlier success toast from passing the check below.
        ShadowToast.reset();
        // With the old field left empty after a change, the device refuses: the stored password
        // stays First123x and no success toast appears.
        submit(b, "", "Second12x", "Second12x");
        assertEquals("First123x", FunSDK.DevGetLocalPwd(sn));
        assertTrue(ShadowToast.getTextOfLatestToast() == null
                || !FunSDK.TS("Modify_pwd_success").equals(ShadowToast.getTextOfLatestToast()));

        // with it, the change goes through
        submit(b, "First123x", "Second12x", "Second12x");
        assertEquals("Second12x", FunSDK.DevGetLocalPwd(sn));
    }

    @Test
    public void aWrongCurrentPasswordOrAnEmptyNewOneIsToldAndNothingChanges() {
        String sn = "a1b2c3d4e5f60798";
        addDevice(sn, 0);
        DevPsdManageActivity a = open(sn);
        // All fields empty is rejected locally with edit_pwd_error6.
        submit(a, "", "", "");
        assertEquals(FunSDK.TS("edit_pwd_error6"), ShadowToast.getTextOfLatestToast());
        // A wrong current password is shown as ErrorReporter's text for code -11318.
        submit(a, "Wrong123x", "Cam12345x", "Cam12345x");
        assertEquals(errors.ErrorReporter.getInstance().getErrorText(-11318), ShadowToast.getTextOfLatestToast());
        // The loading dialog is dismissed on the failure, and the local password stays empty.
        assertFalse(a.getLoadingDialog().isShowing());
        assertEquals("", FunSDK.DevGetLocalPwd(sn));
    }
}
