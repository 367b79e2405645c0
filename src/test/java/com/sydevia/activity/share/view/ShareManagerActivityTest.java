/*
 * Runs account sharing end to end between two accounts held by SdkEngine, with ShareServer
 * started, and drives the share manager, permission, shared-users and add-device screens through
 * Robolectric. Before each test the pending account shares are cleared, both accounts are created
 * and Alice is given the Garage camera. loginAs then switches which account the app acts for, and
 * each test calls it before building a screen. Answers from the account server come in
 * asynchronously, so tests poll with await, which idles the main looper between checks. Several
 * tests empty the singleton DataCenter's device list when done.
 */
package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.adddevice.SnAddDevActivityTest;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.EditTextDialog;
import com.xm.share.ShareServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.common.CountryManager;
import app.dorlario.AccountInfoProvider;
import app.share.ShareManager;
import app.share.ShareManagerTest;
import util.PreferenceHelper;

/** Sharing a device by account: the owner offers it, the other user accepts it in the share manager. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerActivityTest {

    private static final String ALICE = "alice@example.com";
    private static final String BOB = "bob@example.com";
    private static final String SN = "a1b2c3d4e5f60718";

    private Context app;

    @Before
    public void accounts() throws Exception {
        ShareManagerTest.noShareManagerLeftListening();
        app = RuntimeEnvironment.getApplication();
        SdkEngine.setContext(app);
        ShareServer.start();
        CountryManager.amsUrlCache = "";
        // Removing the stored shares gives each test an empty share table, which the single-share
        // assertions and the wait in shareGarageWithBob rely on.
        SdkEngine.state().remove("accountShares");
        SdkEngine.createAccount(ALICE, "Secret123");
        SdkEngine.createAccount(BOB, "Secret456");
        JSONObject garage = new JSONObject();
        garage.put("sn", SN);
        garage.put("name", "Garage");
        garage.put("user", "admin");
        garage.put("pwd", "");
        garage.put("type", 0);
        // The camera goes into Alice's device array only, so she owns it and Bob starts without
        // it.
        SdkEngine.account(ALICE).getJSONArray("devices").add(garage);
    }

    /**
     * Points every layer at the named account: SdkEngine's current user, the login type, the saved
     * user name and the password.
     */
    private void loginAs(String name, String password) {
        SdkEngine.state().put("currentUser", name);
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        PreferenceHelper.getInstance(app).putString("user_username", name);
        AccountInfoProvider.getInstance(app).setPassword(app, password);
        // Signed in, the app holds the account's devices (the share manager's "+" shows for one of her own).
        DataCenter.getInstance().setDeviceList(SdkEngine.devicesToBytes(SdkEngine.deviceList()));
    }

    /** Runs the main looper until the answers from the account server have come in. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms, about five seconds; each round idles the main looper
        // so callbacks posted by the server's answers run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a timeout fails here with a message instead of
        // letting later assertions run on stale state.
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /**
     * Scans the account's device array for the serial and returns null when it is absent, which
     * tests use to tell an offer not yet accepted from one taken.
     */
    private static JSONObject device(String account, String sn) {
        for (Object o : SdkEngine.account(account).getJSONArray("devices")) {
            if (sn.equals(((JSONObject) o).getString("sn"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private void shareGarageWithBob() throws Exception {
        // The ShareManager is built only to send the offer; its event bus is unregistered once the
        // share is stored, so it does not stay listening into later steps.
        ShareManager owner = new ShareManager(app, null);
        owner.shareDevice(BOB, SN, "Garage", "", "DP_PTZ,DP_Intercom");
        // Waits until the share table exists and holds an entry, the sign that the server stored
        // the offer.
        await(() -> SdkEngine.state().getJSONObject("accountShares") != null
                && !SdkEngine.state().getJSONObject("accountShares").isEmpty());
        owner.unregisterEventBus();
    }

    /** From the share manager's "+": picks Garage, taps a way to share on the permission page and comes back. */
    private static void choose(ActivityController<ShareManagerActivity> c, int button) {
        // Requires the share manager to be on top with its + icon shown and drawn, which needs the
        // signed-in user to own a device.
        assertEquals("Share manager", c.get().mTitleBar.getTitleText());
        View plus = c.get().findViewById(R.id.title_bar_right_iv);
        assertTrue(plus.isShown() && ((android.widget.ImageView) plus).getDrawable() != null);
        plus.performClick();
        // Item 0 is Garage, the only camera in Alice's list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShareDevSetPermissionActivity page = Robolectric.buildActivity(ShareDevSetPermissionActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        // Stops the share manager while the permission page covers it, then restarts and resumes
        // it after the tap the way returning from that page would.
        c.pause().stop();
        page.permissionGrid.performItemClick(null, 4, 4); // push
        page.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCodeSharedFromTheShareManagerIsScannedIntoBobsDeviceList() throws Exception {
        loginAs(ALICE, "Secret123");
        ActivityController<ShareManagerActivity> c = Robolectric.buildActivity(ShareManagerActivity.class).setup();
        choose(c, R.id.share_code);
        DevQrCodeDlg qr = (DevQrCodeDlg) c.get().getSupportFragmentManager().findFragmentByTag("DevQrCodeDlg");
        // qrDisposable becomes null once drawing ends; only then does qrCodeView hold the bitmap
        // read below.
        await(() -> qr.qrDisposable == null); // the code is drawn off the main thread
        Bitmap b = ((BitmapDrawable) qr.qrCodeView.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Reads the pixels into an int array and decodes them with ZXing to get back the text the
        // dialog encoded.
        String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        c.pause().stop().destroy();

        // Bob scans it and takes the camera under his own name for it.
        loginAs(BOB, "Secret456");
        // Emptied so Bob's list starts without the camera and the wait below sees it arrive.
        DataCenter.getInstance().clearDeviceList();
        SnAddDevActivityTest.scan(code, 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        ((EditText) offer.findViewById(R.id.et_nick_name)).setText("Alice's garage");
        offer.findViewById(R.id.btn_confirm).performClick();
        await(() -> DataCenter.getInstance().getDeviceInfo(SN) != null);
        assertEquals("Alice's garage", DataCenter.getInstance().getDeviceInfo(SN).getDevName());
        assertTrue(DataCenter.getInstance().getDeviceInfo(SN).isSharedDev());
        // The three pre-checked permissions plus the push chosen in choose reach Bob's stored
        // device.
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_AlarmPush", device(BOB, SN).getString("permissions"));
        // DataCenter is shared between tests, so its device list is emptied before the next one.
        DataCenter.getInstance().clearDeviceList();
    }

    @Test
    public void theTabsStillSwitchTheListsAfterThePageIsRecreated() {
        loginAs(ALICE, "Secret123");
        ActivityController<ShareManagerActivity> c = Robolectric.buildActivity(ShareManagerActivity.class).setup();
        // Recreating rebuilds the activity; the tab click must then act on the restored fragments,
        // found here by their class-name tags.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        c.get().findViewById(R.id.tv_share_manager_other_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().getSupportFragmentManager()
                .findFragmentByTag(MyShareDevListFragment.class.getName()).isHidden());
        assertTrue(c.get().getSupportFragmentManager()
                .findFragmentByTag(OtherShareDevListFragment.class.getName()).isVisible());
        c.pause().stop().destroy();
        DataCenter.getInstance().clearDeviceList();
    }

    @Test
    public void sharedToAnAccountOnlyWhenItIsFoundAndNotHerOwn() throws Exception {
        loginAs(ALICE, "Secret123");
        ActivityController<ShareManagerActivity> c = Robolectric.buildActivity(ShareManagerActivity.class).setup();
        // Each pair holds an account to share with and the toast expected: a fresh unused address,
        // Alice herself, then Bob, the only one accepted.
        String[][] tries = {{"nobody" + System.nanoTime() + "@example.com", "TR_User_Not_Exist"}, {ALICE, "CAN_NOT_ADD_DEV_FOR_YOURSELF"}, {BOB, "TR_Share_S"}};
        for (String[] t : tries) {
            // choose runs again for every try, so each share starts from a new permission page.
            choose(c, R.id.share_account);
            EditTextDialog ask = (EditTextDialog) c.get().getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
            ((EditText) ask.getView().findViewById(R.id.edit_text)).setText(t[0]);
            // Clearing toasts first lets the wait below see only the toast raised by this try.
            ShadowToast.reset();
            ask.getView().findViewById(R.id.modify_ok).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        JSONObject share = (JSONObject) SdkEngine.state().getJSONObject("accountShares").values().iterator().next();
        // Only Bob's try is stored, so the share table holds a single entry.
        assertEquals(1, SdkEngine.state().getJSONObject("accountShares").size());
        assertEquals(BOB, share.getString("to"));
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_AlarmPush", share.getString("permissions"));
        c.pause().stop().destroy();
        DataCenter.getInstance().clearDeviceList();
    }

    @Test
    public void sharedByAccountAndAcceptedInTheShareManager() throws Exception {
        // Alice shares her camera with Bob's account; the share waits for Bob.
        loginAs(ALICE, "Secret123");
        shareGarageWithBob();

        // Bob opens the devices shared with him and accepts the offer.
        loginAs(BOB, "Secret456");
        ActivityController<ShareManagerActivity> c = Robolectric.buildActivity(ShareManagerActivity.class).setup();
        ShareManagerActivity a = c.get();
        a.findViewById(R.id.tv_share_manager_other_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OtherShareDevListFragment others = a.mOtherShareDevListFragment;
        await(() -> others.otherShareAdapter.getItemCount() == 1);
        RecyclerView list = others.recyclerView;
        // Measuring and laying out creates the rows, so getChildAt returns a view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView state = list.getChildAt(0).findViewById(R.id.tv_share_item_state);
        assertTrue(state.getText().toString(), state.getText().toString().startsWith(ALICE));
        assertEquals("Shared with me: 1", others.shareNumText.getText().toString());
        // Until Bob accepts, the camera is not in his account.
        assertNull(device(BOB, SN));

        list.getChildAt(0).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(ALICE + " shares a device with you. Accept it?", ((TextView) offer.findViewById(R.id.tv_dialog_tip)).getText().toString());
        offer.findViewById(R.id.rl_dialog_positive).performClick(); // accept
        // Waits for both the device in Bob's account and the adapter's row marked with state 1.
        await(() -> device(BOB, SN) != null && others.otherShareAdapter.getData().get(0).getShareState() == 1);

        // The camera is in Bob's list with the permissions Alice chose.
        JSONObject shared = device(BOB, SN);
        assertEquals("Garage", shared.getString("name"));
        assertEquals(ALICE, shared.getString("sharedBy"));
        // Bob gets exactly the permissions shareGarageWithBob passed, without the push added in
        // the page-based flows.
        assertEquals("DP_PTZ,DP_Intercom", shared.getString("permissions"));
        assertEquals(View.GONE, others.emptyLayout.getVisibility());
        c.pause().stop().destroy();
    }

    @Test
    public void theOwnerChangesASharedUsersPermissionsFromHerShares() throws Exception {
        loginAs(ALICE, "Secret123");
        shareGarageWithBob();

        // Her shares list the camera; a tap opens the users it is shared with.
        ActivityController<ShareManagerActivity> c = Robolectric.buildActivity(ShareManagerActivity.class).setup();
        MyShareDevListFragment mine = c.get().mMyShareDevListFragment;
        // Waits for the shares list to hold the one camera shared with Bob.
        await(() -> mine.sharedUserAdapter.getItemCount() == 1);
        assertEquals("Shared by me: 1", mine.shareNumText.getText().toString());
        // Calls the fragment's item handler directly; it starts SharedUsersActivity, whose intent
        // is taken below.
        mine.onShareItemClick(0, mine.sharedUserAdapter.getData().get(0));
        Intent users = shadowOf(c.get()).getNextStartedActivity();
        ActivityController<SharedUsersActivity> u = Robolectric.buildActivity(SharedUsersActivity.class, users).setup();
        SharedUsersActivity page = u.get();
        await(() -> page.mShareUserAdapter.getItemCount() == 1);
        RecyclerView list = page.rv_users;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(BOB, ((TextView) list.getChildAt(0).findViewById(R.id.tv_share_item_name)).getText().toString());

        // Bob's row: modify permissions opens the permission page with his two checked; push is added.
        list.getChildAt(0).performClick();
        // Tapping Bob's row opens a dialog whose modify button starts the permission page.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_modify_permission).performClick();
        Intent edit = shadowOf(page).getNextStartedActivity();
        ShareDevSetPermissionActivity p = Robolectric.buildActivity(ShareDevSetPermissionActivity.class, edit).setup().get();
        // Bob's permissions arrive pre-checked on the page; position 4, push, is added next.
        assertTrue(p.permissionItems.get(1).checked);
        p.permissionGrid.performItemClick(null, 4, 4);
        p.findViewById(R.id.btn_share_dev).performClick();
        // Waits until the shared-users row shows the old permissions with push appended.
        await(() -> "DP_PTZ,DP_Intercom,DP_AlarmPush".equals(page.mShareUserAdapter.getData().get(0).getDevPermissions()));
        assertEquals("TR_Modify_S", ShadowToast.getTextOfLatestToast());
        u.pause().stop().destroy();
        c.pause().stop().destroy();
    }
}
