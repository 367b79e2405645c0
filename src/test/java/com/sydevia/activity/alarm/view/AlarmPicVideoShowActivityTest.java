/*
 * Robolectric tests of AlarmPicVideoShowActivity, one camera's alarm messages for a day, and of
 * the pages it opens: the type filter, the edit page's delete and share, the picture view, day
 * navigation and bird alarms. Before each test, setUp points the engine at the test application
 * and clears the camera's alarms. The layout helper gives windows a fixed 1080×1920 size so that
 * list and popup rows exist as child views. withText and tap find controls by their shown text and
 * click the nearest clickable ancestor. The cloud-video test runs a local HTTP server for the
 * duration of the test.
 */
package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.SdkEngine;
import com.see.iot.R;
import com.sydevia.activity.alarm.AlarmMsgEditActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.alarm.AlarmMsgAdapter;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import java.nio.charset.StandardCharsets;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The messages tab's device page: the day's alarm messages, the type filter and the edit page's delete. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowActivityTest {

    private static final String SN = "a1b2c3d4e5f60718";

    @Before
    public void setUp() {
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        SdkEngine.alarms(SN).clear(); // the stand-in's state outlives a test
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An exact measure and layout of the whole window is needed before ListView and RecyclerView
     * create their row views.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** A tap lands on the view, or on the nearest ancestor that takes clicks. */
    private static void tap(View v) {
        // Climbs to the first clickable ancestor. It stops at the root, whose parent is not a
        // View, and clicks whatever view it has reached.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search for the first TextView whose text equals text, returning null when none
     * does.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Counts the adapter's data rather than laid-out children, so the count is right even before
     * any layout.
     */
    private static int rows(RecyclerView list) {
        return ((AlarmMsgAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void showsFiltersAndDeletesTheDevicesAlarms() {
        // The device's manual alarm, switched on as the live view does, raises an alarm message.
        JSONObject ctrl = new JSONObject();
        // A remote-control command that switches on the manual alarm, in the form the live view
        // sends.
        ctrl.put("Type", "ManuIntelAlarm");
        ctrl.put("msg", "0x00000001");
        JSONObject cmd = new JSONObject();
        cmd.put("Name", "OPRemoteCtrl");
        cmd.put("OPRemoteCtrl", ctrl);
        FunSDK.DevCmdGeneral(0, SN, 4000, "OPRemoteCtrl", -1, 4096, cmd.toJSONString().getBytes(), 8000, 0);
        // Together with the manual alarm's LocalAlarm message, this VideoMotion alarm gives the
        // page two rows.
        SdkEngine.raiseAlarm(SN, 0, "VideoMotion");
        idle();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowActivity.class)
                .putExtra("devId", SN).putExtra("channel", -1);
        AlarmPicVideoShowActivity page = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup().get();
        idle();
        RecyclerView list = page.findViewById(R.id.rv_alarm_list);
        assertEquals(2, rows(list));

        // The type filter offers all, LocalAlarm and VideoMotion; VideoMotion leaves one message.
        page.findViewById(R.id.tv_alarm_type).performClick();
        ListView types = page.findViewById(R.id.lv_alarm_type);
        // The filter list has rows only after layout: all, LocalAlarm and VideoMotion, so index 2
        // selects VideoMotion.
        layout(page.getWindow().getDecorView());
        assertEquals(3, types.getChildCount());
        types.getChildAt(2).performClick();
        idle();
        assertEquals(1, rows(list));
        assertEquals("VideoMotion", ((AlarmMsgAdapter) list.getAdapter()).getData().get(0)
                .alarmPicVideoInfo.getAlarmInfo().getEvent());

        // Edit: the message is chosen and deleted on the device.
        tap(withText(page.findViewById(R.id.alarm_pic_video_title), "Edit"));
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertNotNull(edit);
        AlarmMsgEditActivity editor = Robolectric.buildActivity(AlarmMsgEditActivity.class, edit).setup().get();
        idle();
        RecyclerView editList = editor.findViewById(R.id.rl_alarm_msg);
        layout(editor.getWindow().getDecorView());
        // The edit page lists the one filtered message. Choosing it, deleting it and confirming
        // removes it on the device, which leaves only the LocalAlarm.
        editList.getChildAt(0).performClick();
        editor.findViewById(R.id.edit_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.tv_dialog_positive));
        idle();
        assertEquals(1, SdkEngine.alarms(SN).size());
        assertEquals("LocalAlarm", SdkEngine.alarms(SN).getJSONObject(0).getString("Event"));
    }

    /**
     * Opens the page for the camera on channel -1, runs pending messages, then lays out the window
     * so rows can be clicked.
     */
    private static AlarmPicVideoShowActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowActivity.class)
                .putExtra("devId", SN).putExtra("channel", -1);
        AlarmPicVideoShowActivity page = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup().get();
        idle();
        layout(page.getWindow().getDecorView());
        return page;
    }

    @Test
    public void tappedAlarmShowsItsPictureWhichSavesAndOpensItsRecord() throws Exception {
        SDBDeviceInfo info = new SDBDeviceInfo();
        // The serial's UTF-8 bytes are copied into the mac field, and the device is marked online
        // in DataCenter.
        byte[] sn = SN.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(sn, 0, info.st_0_Devmac, 0, sn.length);
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        SdkEngine.raiseAlarm(SN, 0, "LocalAlarm");
        idle();
        AlarmPicVideoShowActivity page = open();
        RecyclerView list = page.findViewById(R.id.rv_alarm_list);
        list.getChildAt(0).performClick();
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(AlarmPicViewActivity.class.getName(), shown.getComponent().getClassName());
        AlarmPicViewActivity pic = Robolectric.buildActivity(AlarmPicViewActivity.class, shown).setup().get();
        // The camera's snapshot, served where the alarm says, is fetched and shown.
        for (int i = 0; i < 100 && pic.findViewById(R.id.pb_qrcode).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        // The title shows the alarm's start time, and the fetched picture is a non-empty local
        // file.
        assertNotNull(withText(pic.findViewById(R.id.alarm_pic_view_title),
                SdkEngine.alarms(SN).getJSONObject(0).getString("StartTime")));
        assertTrue(new java.io.File(pic.localPicPath).length() > 0);
        // Download saves a copy to savePath with a success toast, and the video button opens
        // playback.
        pic.findViewById(R.id.pic_view_download).performClick();
        assertEquals("menu_save_success", ShadowToast.getTextOfLatestToast());
        assertTrue(new java.io.File(pic.savePath).isFile());
        pic.findViewById(R.id.pic_view_video).performClick();
        idle();
        assertEquals(com.sydevia.activity.playback.PlayBackActivity.class.getName(),
                shadowOf(pic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noLaterDayThanTodayAndNoDeleteWithNothingChosen() {
        SdkEngine.raiseAlarm(SN, 0, "LocalAlarm");
        idle();
        AlarmPicVideoShowActivity page = open();
        TextView date = page.findViewById(R.id.tv_alarm_date);
        String today = date.getText().toString();
        // Today is the latest day: next day shows TR_No_More_Alarm_Date and leaves the date
        // unchanged.
        page.findViewById(R.id.iv_next_day).performClick();
        idle();
        assertEquals("TR_No_More_Alarm_Date", ShadowToast.getTextOfLatestToast());
        assertEquals(today, date.getText().toString());

        // The edit page's delete with no message chosen asks nothing and deletes nothing.
        tap(withText(page.findViewById(R.id.alarm_pic_video_title), "Edit"));
        AlarmMsgEditActivity editor = Robolectric.buildActivity(AlarmMsgEditActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        idle();
        editor.findViewById(R.id.edit_delete).performClick();
        idle();
        assertEquals("No_Object_Can_Be_Deleted", ShadowToast.getTextOfLatestToast());
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or one left without a confirm button. Either case passes,
        // but a confirm dialog would not.
        assertNull(d == null ? null : d.findViewById(R.id.tv_dialog_positive));
        assertEquals(1, SdkEngine.alarms(SN).size());

        // The day before holds none of today's messages.
        page.findViewById(R.id.iv_prev_day).performClick();
        idle();
        // The earlier day's text must sort below today's as a string, and that day shows the empty
        // view with no rows.
        assertTrue(date.getText().toString().compareTo(today) < 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_alarm_empty).getVisibility());
        assertEquals(0, rows(page.findViewById(R.id.rv_alarm_list)));
    }

    @Test
    public void anUnrecognizedBirdWithoutBirdInfoShowsAsSuch() {
        JSONObject ext = new JSONObject();
        ext.put("Bird", "no");
        // raiseAlarm returns the alarm's record, so the bird info added afterwards is part of what
        // the page loads.
        SdkEngine.raiseAlarm(SN, 0, "BirdAlarm").put("LinkCenterExt", ext);
        idle();
        AlarmPicVideoShowActivity page = open();
        RecyclerView list = page.findViewById(R.id.rv_alarm_list);
        assertEquals(1, rows(list));
        // Bird set to no makes the row show the unrecognized-birds text.
        assertNotNull(withText(list.getChildAt(0), "TR_Common_Unrecognized_Birds"));
    }

    /** A time-lapse video that the cloud answers with "not found" is told as failed, and no file is kept. */
    @Test
    public void aCloudVideoAnsweredNotFoundIsToldAsFailed() throws Exception {
        // Port 0 picks a free port. Every path gets a 404 response with the body not found.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            JSONObject alarm = SdkEngine.raiseAlarm(SN, 0, "TimeAlbum");
            // ExtInfo is a JSON string whose videoUrl points at the local server.
            alarm.put("ExtInfo", "{\"videoUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4\"}");
            idle();
            AlarmPicVideoShowActivity page = open();
            tap(withText(page.findViewById(R.id.alarm_pic_video_title), "Edit"));
            AlarmMsgEditActivity editor = Robolectric.buildActivity(AlarmMsgEditActivity.class,
                    shadowOf(page).getNextStartedActivity()).setup().get();
            idle();
            layout(editor.getWindow().getDecorView());
            ((RecyclerView) editor.findViewById(R.id.rl_alarm_msg)).getChildAt(0).performClick();
            // Clearing old toasts lets the poll wait for this share's own toast, for up to 250 ×
            // 20 ms = 5 s.
            ShadowToast.reset();
            editor.findViewById(R.id.edit_share).performClick();
            for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals("download_failure", ShadowToast.getTextOfLatestToast());
            // The camera's download directory must be missing (null) or empty, so no partial file
            // is kept.
            java.io.File[] kept = new java.io.File(com.mobile.main.MyApplication.getDownloadDir(SN)).listFiles();
            assertTrue(kept == null || kept.length == 0);
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }
}
