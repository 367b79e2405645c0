/*
 * Robolectric tests of MessageNotificationActivity, the day's alarm list for one camera. The first
 * test seeds the engine and DataCenter, raises an alarm and opens the live view, which starts this
 * page; it then deletes the only message. The second test gives DataCenter an alarm list directly
 * and taps the rows. The third calls the page's wake-up callback with an error to reach the login
 * dialog. The list is measured and laid out by hand so its rows exist as child views.
 */
package com.sydevia.activity.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import codec.DataDecoder;

/** A camera that alarmed today: its live view opens the day's alarm messages, where one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotificationActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";
    /** A camera no other test plays: the login it is given reaches no live view left by another. */
    private static final String WAKING_SN = "b2c3d4e5f6071829";

    /**
     * Runs the messages already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveViewOpensTodaysAlarmsAndADeletedOneLeavesTheCamera() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        JSONObject dev = new JSONObject();
        dev.put("sn", SN);
        dev.put("name", "Garage");
        dev.put("type", 0);
        // The camera is entered twice: in the engine's device list as a JSON record, and in
        // DataCenter as an online SDBDeviceInfo whose mac field holds the serial.
        SdkEngine.deviceList().add(dev);
        SDBDeviceInfo info = new SDBDeviceInfo();
        DataDecoder.copyString(info.st_0_Devmac, SN);
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurDevId(SN);
        // Alarms are cleared before one LocalAlarm is raised, so the page shows exactly one row.
        SdkEngine.alarms(SN).clear();
        SdkEngine.raiseAlarm(SN, 0, "LocalAlarm");

        // The live view takes four slots: only the first holds the camera, and the four types are
        // zero.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN, null, null, null}).putExtra("devTypes", new int[4]);
        Robolectric.buildActivity(MonitorActivity.class, live).setup();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The live view may start other screens first; these are skipped until the message page is
        // reached.
        while (started != null && !MessageNotificationActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(SN, started.getStringExtra("devId"));
        MessageNotificationActivity page = Robolectric.buildActivity(MessageNotificationActivity.class, started).setup().get();
        idle();
        // Measuring with unspecified size and laying out at 720×1000 attaches the adapter's rows
        // as children, so getChildAt can reach them.
        page.mRecyclerView.measure(0, 0);
        page.mRecyclerView.layout(0, 0, 720, 1000);
        assertEquals(1, page.adapter.getItemCount());

        // Deleting the only message empties the engine's alarms. The page then finishes with
        // isDeleteAllMsg set in its result.
        page.mRecyclerView.getChildAt(0).findViewById(R.id.btDelete).performClick();
        idle();
        assertTrue(SdkEngine.alarms(SN).isEmpty());
        assertTrue(page.isFinishing());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("isDeleteAllMsg", false));
    }

    /** A finger's tap on the row's content, as the screen delivers it. */
    private static void tap(View row) {
        // A down event and an up event 50 ms later at (20, 20) go through dispatchTouchEvent, so
        // the row's own touch handling runs instead of a bare performClick.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        idle();
    }

    @Test
    public void tappedAlarmOpensItsPictureOrSaysItHasNone() {
        // Two alarms with the same fields: the first has a picture URL and the second an empty
        // Pic.
        List<AlarmInfo> alarms = new ArrayList<>();
        for (String pic : new String[]{"http://localhost/a.jpg", ""}) {
            AlarmInfo ai = new AlarmInfo();
            ai.onParse("{\"ID\":\"7\",\"Event\":\"LocalAlarm\",\"StartTime\":\"2026-01-02 08:15:30\",\"Pic\":\"" + pic + "\"}");
            alarms.add(ai);
        }
        // The page reads its alarms from DataCenter, so the list must be set before the page
        // opens.
        DataCenter.getInstance().setAlarmInfoList(alarms);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageNotificationActivity.class)
                .putExtra("time", "2026-01-02").putExtra("devId", SN);
        MessageNotificationActivity page = Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup().get();
        idle();
        page.mRecyclerView.measure(0, 0);
        page.mRecyclerView.layout(0, 0, 720, 1000);

        tap(page.mRecyclerView.getChildAt(0));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AlarmPicViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SN, started.getStringExtra("devId"));

        // The row without a picture starts nothing and shows the No_Push_Pic text instead.
        tap(page.mRecyclerView.getChildAt(1));
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        assertEquals(FunSDK.TS("No_Push_Pic"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDevicePasswordAskedForOnWakingIsTakenAndTheWakeUpGoesOn() {
        // The camera is added online with an empty alarm list, so only the wake-up path acts on
        // the page.
        SDBDeviceInfo info = new SDBDeviceInfo();
        DataDecoder.copyString(info.st_0_Devmac, WAKING_SN);
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setAlarmInfoList(new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageNotificationActivity.class)
                .putExtra("time", "2026-01-02").putExtra("devId", WAKING_SN);
        MessageNotificationActivity page = Robolectric.buildActivity(MessageNotificationActivity.class, intent).setup().get();
        idle();

        // The device answers the wake-up that it needs its password: the login dialog opens.
        android.os.Message asked = android.os.Message.obtain(null, 5128, -11301, 0);
        page.searchWakeUpCallback.onError(asked, new com.lib.MsgContent());
        // The newest dialog is the login dialog the error opened. Its password is filled in and
        // confirmed.
        android.app.Dialog login = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText("Secret123");
        login.findViewById(R.id.btn_confirm).performClick();
        idle();
        // A camera that never sleeps is awake at once: the page waits for its search.
        assertTrue(!login.isShowing());
        assertTrue(loading.LoadingDialogHelper.isShowing(page));
        assertTrue(!page.isFinishing());
    }
}
