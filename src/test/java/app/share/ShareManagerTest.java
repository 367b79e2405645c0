/*
 * Drives ShareManager against the local share server with two accounts, where only carol owns the
 * camera SN. Each call's ShareEvent reaches the shared events list through the callback that
 * loginAs passes in. Each test logs in as one user, makes calls and waits for answers with next()
 * or await(), then unregisters that manager before switching user. Two tests put DeviceFragment in
 * an activity to answer an offer or to delete a shared device from dave's list.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.mobile.main.DataCenter;
import com.xm.share.ShareServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.common.CountryManager;
import app.dorlario.AccountInfoProvider;
import app.event.ShareEvent;
import util.PreferenceHelper;

/** How the account server's answers to share calls reach the screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {

    private static final String SN = "a1b2c3d4e5f60718";

    private Context app;
    /**
     * Collects every ShareEvent from every manager that loginAs creates, in arrival order. next()
     * takes from the front, and some tests clear the list between phases.
     */
    private final List<ShareEvent> events = new ArrayList<>();

    /**
     * Every share manager hears every share answer: one an earlier test left listening (a device
     * list still open) would answer an accepted share with a list fetch of its own.
     */
    public static void noShareManagerLeftListening() {
        // Reads EventBus's private subscriber map by reflection. The key set is copied before the
        // loop because unregistering removes entries from that map.
        java.util.Map<Object, ?> subscribers = org.robolectric.util.ReflectionHelpers.getField(org.greenrobot.eventbus.EventBus.getDefault(), "typesBySubscriber");
        for (Object s : new ArrayList<>(subscribers.keySet())) {
            if (s instanceof ShareManager) {
                ((ShareManager) s).unregisterEventBus();
            }
        }
    }

    @Before
    public void accounts() throws Exception {
        // Runs before any manager is created here, so only managers from this test receive share
        // answers.
        noShareManagerLeftListening();
        app = RuntimeEnvironment.getApplication();
        SdkEngine.setContext(app);
        ShareServer.start();
        CountryManager.amsUrlCache = "";
        // Removes the stored accountShares so each test starts with no shares. The refusal test
        // later checks that this entry is empty.
        SdkEngine.state().remove("accountShares");
        SdkEngine.createAccount("carol@example.com", "Secret123");
        SdkEngine.createAccount("dave@example.com", "Secret456");
        JSONObject cam = new JSONObject();
        cam.put("sn", SN);
        cam.put("name", "Porch");
        cam.put("user", "admin");
        cam.put("pwd", "");
        cam.put("type", 0);
        // Only carol's account gets the camera. Dave's device list is expected to start empty,
        // which the later counts of 1 and 0 rely on.
        SdkEngine.account("carol@example.com").getJSONArray("devices").add(cam);
    }

    /**
     * Sets the current user, the login type, the saved username and the saved password, then
     * returns a new ShareManager whose events go to the events list. The saved password can differ
     * from the account's real one, as in the stale case.
     */
    private ShareManager loginAs(String name, String password) {
        SdkEngine.state().put("currentUser", name);
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        PreferenceHelper.getInstance(app).putString("user_username", name);
        AccountInfoProvider.getInstance(app).setPassword(app, password);
        return new ShareManager(app, events::add);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and idling the main looper each time, so it waits
     * about 5 seconds at most. It then removes and returns the oldest event.
     */
    private ShareEvent next() throws InterruptedException {
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no answer in time", events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void refusedCallsTellWhyAndChangeNothing() throws Exception {
        ShareManager carol = loginAs("carol@example.com", "Secret123");
        // Sharing with oneself is refused with its own error.
        carol.shareDevice("carol@example.com", SN, "Porch", "", "DP_PTZ");
        // The first answer in the queue belongs to the self-share call.
        ShareEvent self = next();
        assertEquals(ShareManager.ShareAction.SHARE_DEV, self.getAction());
        assertFalse(self.isSuccess());
        assertEquals(ShareManager.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF, self.getError());
        // A device that isn't hers can't be shared: a plain failure.
        carol.shareDevice("dave@example.com", "ffffffffffffffff", "Other", "", "DP_PTZ");
        ShareEvent notMine = next();
        assertFalse(notMine.isSuccess());
        // A failure with no specific ShareError code comes back with a null error.
        assertNull(notMine.getError());
        carol.unregisterEventBus();

        // A stored password that no longer matches the account: the list call fails, no data.
        ShareManager stale = loginAs("dave@example.com", "OldPassword");
        stale.getOtherShareDevUserList();
        ShareEvent list = next();
        assertEquals(ShareManager.ShareAction.GET_OTHER_SHARE_DEV_USER_LIST, list.getAction());
        assertFalse(list.isSuccess());
        assertNull(list.getData());
        stale.unregisterEventBus();
        // None of the refused calls left a share record behind.
        assertTrue(SdkEngine.state().getJSONObject("accountShares").isEmpty());
    }

    @Test
    public void givingBackAnAcceptedShareTakesTheDeviceAwayAndTheOwnerSeesNoShare() throws Exception {
        ShareManager carol = loginAs("carol@example.com", "Secret123");
        carol.shareDevice("dave@example.com", SN, "Porch", "", "DP_PTZ");
        assertTrue(next().isSuccess());
        // Carol's manager stops listening before dave logs in. Otherwise it would also hear the
        // answers to his calls and could add events of its own.
        carol.unregisterEventBus();

        ShareManager dave = loginAs("dave@example.com", "Secret456");
        dave.getOtherShareDevUserList();
        // The list answer's data is a JSON array string. Its first entry is the offer carol just
        // made.
        String offered = next().getData();
        com.lib.sdk.bean.share.OtherShareDevUserBean bean = com.alibaba.fastjson.JSON
                .parseArray(offered, com.lib.sdk.bean.share.OtherShareDevUserBean.class).get(0);
        // The offer keeps share state 0 here, and it carries the permission string that was passed
        // to shareDevice.
        assertEquals(0, bean.getShareState());
        assertEquals("DP_PTZ", bean.getDevPermissions());
        // Accepting with a null name takes the owner's name for the device.
        dave.acceptShare(bean, null);
        assertTrue(next().isSuccess());
        assertEquals(1, SdkEngine.account("dave@example.com").getJSONArray("devices").size());
        assertEquals("Porch", SdkEngine.account("dave@example.com").getJSONArray("devices").getJSONObject(0).getString("name"));
        // Giving it back (reject after accepting) removes it from his list.
        dave.rejectShare(bean);
        ShareEvent back = next();
        assertEquals(ShareManager.ShareAction.REJECT_SHARE, back.getAction());
        assertTrue(back.isSuccess());
        assertTrue(SdkEngine.account("dave@example.com").getJSONArray("devices").isEmpty());
        dave.unregisterEventBus();

        ShareManager owner = loginAs("carol@example.com", "Secret123");
        owner.getMyShareDevUserList();
        ShareEvent mine = next();
        assertTrue(mine.isSuccess());
        // Once the share is given back, the owner's list data is the literal empty JSON array.
        assertEquals("[]", mine.getData());
        owner.unregisterEventBus();
    }

    @Test
    public void anOfferWaitingInTheDeviceListIsAnsweredInTheShareDialog() throws Exception {
        // Runs the whole flow twice: first rejecting, then accepting, with a fresh share from
        // carol each round. Each round ends by destroying the activity and clearing events so the
        // next round starts clean.
        for (String answer : new String[]{"reject", "accept"}) {
            ShareManager carol = loginAs("carol@example.com", "Secret123");
            carol.shareDevice("dave@example.com", SN, "Porch", "", "DP_PTZ");
            assertTrue(next().isSuccess());
            carol.unregisterEventBus();

            // Dave opens his device list: the offer waits there as the share dialog.
            ShareManager dave = loginAs("dave@example.com", "Secret456");
            // Cleared so that containsDevice(SN) reflects only what this round adds.
            DataCenter.getInstance().getDeviceList().clear();
            org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> c =
                    org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
            progress.ProgressDialogHelper.attach(c.get());
            com.sydevia.fragment.device.DeviceFragment list = new com.sydevia.fragment.device.DeviceFragment();
            c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
            android.app.Dialog[] offer = {null};
            // Waits until the latest dialog has a confirm button and treats it as the offer. The
            // one-element array lets the lambda pass the dialog out.
            await(() -> (offer[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && offer[0].findViewById(com.see.iot.R.id.btn_confirm) != null);
            offer[0].findViewById(answer.equals("accept") ? com.see.iot.R.id.btn_confirm : com.see.iot.R.id.btn_cancel).performClick();
            ShareManager.ShareAction action = answer.equals("accept") ? ShareManager.ShareAction.ACCPET_SHARE : ShareManager.ShareAction.REJECT_SHARE;
            // The answer fetches the list anew at once: accepted, the camera is in it. Waiting for
            // that fetch's share list leaves nothing on its way to the next test.
            await(() -> {
                // Finds this round's answer event, then needs a GET_OTHER_SHARE_DEV_USER_LIST
                // event at or after it, and the device present in DataCenter only when accepting.
                // Example: events [GET_OTHER…, ACCPET_SHARE, GET_OTHER…] give index 1, and the
                // fetch at index 2 satisfies the check; the fetch at index 0 does not count.
                int answered = events.stream().map(ShareEvent::getAction).collect(java.util.stream.Collectors.toList()).indexOf(action);
                return answered >= 0 && events.subList(answered, events.size()).stream().anyMatch(e -> e.getAction() == ShareManager.ShareAction.GET_OTHER_SHARE_DEV_USER_LIST)
                        && DataCenter.getInstance().containsDevice(SN) == answer.equals("accept");
            });
            // A last idle runs anything still queued before the dialog and the lists are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(offer[0].isShowing());
            // Accepting leaves dave with 1 device and rejecting leaves him with 0, both on the
            // server and in DataCenter.
            assertEquals(answer.equals("accept") ? 1 : 0, SdkEngine.account("dave@example.com").getJSONArray("devices").size());
            assertEquals(answer.equals("accept"), DataCenter.getInstance().containsDevice(SN));
            c.pause().stop().destroy();
            dave.unregisterEventBus();
            events.clear();
        }
    }

    @Test
    public void deletingASharedDeviceFromTheDeviceListGivesTheShareBack() throws Exception {
        ShareManager carol = loginAs("carol@example.com", "Secret123");
        carol.shareDevice("dave@example.com", SN, "Porch", "", "DP_PTZ");
        assertTrue(next().isSuccess());
        carol.unregisterEventBus();
        ShareManager dave = loginAs("dave@example.com", "Secret456");
        dave.getOtherShareDevUserList();
        // Takes the first offer from the list answer and accepts it with a null name, which keeps
        // the owner's name.
        dave.acceptShare(com.alibaba.fastjson.JSON.parseArray(next().getData(), com.lib.sdk.bean.share.OtherShareDevUserBean.class).get(0), null);
        assertTrue(next().isSuccess());

        // Dave's device list shows the shared camera; he deletes it there.
        DataCenter.getInstance().getDeviceList().clear();
        org.robolectric.android.controller.ActivityController<androidx.appcompat.app.AppCompatActivity> c =
                org.robolectric.Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup();
        progress.ProgressDialogHelper.attach(c.get());
        com.sydevia.fragment.device.DeviceFragment list = new com.sydevia.fragment.device.DeviceFragment();
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // Waits until the fragment's first row exists and carries share info, meaning the accepted
        // camera is listed as shared.
        await(() -> list.presenter.getDeviceAt(0) != null && list.presenter.getDeviceAt(0).getOtherShareDevUserBean() != null);
        // Cleared so the wait below sees only events that come after the delete.
        events.clear();
        list.presenter.deleteDeviceAt(0);
        // Done once a share list fetch has arrived and SN has left DataCenter.
        await(() -> events.stream().anyMatch(e -> e.getAction() == ShareManager.ShareAction.GET_OTHER_SHARE_DEV_USER_LIST)
                && !DataCenter.getInstance().containsDevice(SN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkEngine.account("dave@example.com").getJSONArray("devices").isEmpty());
        // No loading dialog remains on the activity once the delete has finished.
        assertFalse(loading.LoadingDialogHelper.isShowing(c.get()));
        c.pause().stop().destroy();
        dave.unregisterEventBus();
    }

    /**
     * Uses the same budget as next(), 250 rounds of 20 ms plus an idle, but polls a condition
     * instead of the events list. If the condition never holds it fails with the same message.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
