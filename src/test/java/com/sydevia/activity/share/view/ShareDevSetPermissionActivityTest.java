/*
 * Opens the permission page with a device id, a comma-separated permission list and a share type
 * in its intent, then drives its grid and buttons. It checks the ShareDevPermission events the
 * page posts on the default EventBus and that the page finishes. The test object subscribes itself
 * before each test and unsubscribes after, so posted holds only that test's events. The first test
 * also redeems the posted share key through FunSDK and decodes the returned device record.
 */
package com.sydevia.activity.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.see.iot.R;
import com.sydevia.data.ShareDevPermission;
import com.ui.controls.ListSelectItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sharing a device: choosing what the other user may do, and handing out a share code. */
@RunWith(RobolectricTestRunner.class)
public class ShareDevSetPermissionActivityTest {

    /**
     * Filled by onShare; JUnit builds a new instance per test, so it starts empty each time.
     */
    private final List<ShareDevPermission> posted = new ArrayList<>();

    /**
     * The Subscribe annotation is what EventBus looks for when this object registers; with no
     * subscriber method, register throws.
     */
    @Subscribe
    public void onShare(ShareDevPermission p) {
        posted.add(p);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Unregisters so the default bus stops delivering to this test's object after it ends.
        EventBus.getDefault().unregister(this);
    }

    private ShareDevSetPermissionActivity open(String permissions, int shareType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareDevSetPermissionActivity.class)
                .putExtra("devId", "a1b2c3d4e5f60718")
                .putExtra("permissions", permissions)
                .putExtra("shareType", shareType)
                .putExtra("showShareManager", true);
        // setup runs create, start and resume, so the returned page is fully shown.
        return Robolectric.buildActivity(ShareDevSetPermissionActivity.class, intent).setup().get();
    }

    @Test
    public void shareCodeCarriesTheChosenPermissionsAndCanBeRedeemed() {
        ShareDevSetPermissionActivity a = open("DP_PTZ,DP_Intercom,DP_LocalStorage", 2);
        // Push is added to the three pre-checked permissions.
        a.permissionGrid.performItemClick(null, 4, 4);
        a.findViewById(R.id.share_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(a.isFinishing());
        assertEquals(1, posted.size());
        ShareDevPermission share = posted.get(0);
        // The code share posts type 1, although the page was opened with type 2.
        assertEquals(1, share.getShareType());
        assertEquals("a1b2c3d4e5f60718", share.getDevId());
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_AlarmPush", share.getPermission());
        assertNotNull(share.getShareKey());

        // The receiver redeems the key for the device's share record.
        final String[] answer = new String[1];
        int handle = FunSDK.GetId(0, new IFunSDKResult() {
            @Override
            public int OnFunSDKResult(android.os.Message msg, MsgContent ex) {
                // A negative arg1 leaves the answer null, and the assertion below then reports a
                // failed query.
                answer[0] = msg.arg1 >= 0 ? ex.str : null;
                return 0;
            }
        });
        FunSDK.SysAppInfoQuery(handle, share.getShareKey(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer[0]);
        // The answer's data field is encoded; DecGeneralDevInfo turns it into JSON that holds the
        // device id and the permission list.
        JSONObject info = JSON.parseObject(FunSDK.DecGeneralDevInfo(JSON.parseObject(answer[0]).getString("data")));
        assertEquals("a1b2c3d4e5f60718", info.getString("devId"));
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_AlarmPush", info.getString("permissions"));
    }

    @Test
    public void permissionKeysMustMatchExactlyAndSelectAllFollowsThem() {
        // " DP_Intercom" (with a space) checks nothing; not all checked, so select-all is off.
        ShareDevSetPermissionActivity a = open("DP_PTZ, DP_Intercom", 2);
        assertTrue(a.permissionItems.get(0).checked);
        assertFalse(a.permissionItems.get(1).checked);
        ListSelectItem all = a.findViewById(R.id.lsi_select_all);
        // A switch state of 0 means select-all is off.
        assertEquals(0, all.getSwitchState());
        // Only the modify mode (type 3) shows the modify button; others share by code or account.
        assertEquals(View.GONE, a.findViewById(R.id.btn_share_dev).getVisibility());

        // Select-all checks every permission; the modify page posts them for type 3 and closes.
        ShareDevSetPermissionActivity edit = open("", 3);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_share_dev).getVisibility());
        // Calls the click handler directly with the select-all id instead of tapping the view.
        edit.onViewClick(R.id.lsi_select_all);
        edit.findViewById(R.id.btn_share_dev).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(1, posted.size());
        assertEquals(3, posted.get(0).getShareType());
        // All six permissions are posted once select-all has checked every item.
        assertEquals(6, posted.get(0).getPermission().split(",").length);
    }
}
