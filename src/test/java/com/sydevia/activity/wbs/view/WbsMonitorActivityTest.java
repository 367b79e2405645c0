/*
 * Robolectric tests for the base station's live view, WbsMonitorActivity, each reaching it the way
 * a user does. openFromDeviceList is the common entry point. It puts a DeviceFragment in a bare
 * host activity, registers the base station, waits until it is online, calls openDevice, then
 * builds the live view from the intent that call recorded. The tests then click or touch controls,
 * idle the main looper after each step, and read state through the activity's static accessors and
 * FunSDK media queries. Recording and the record search run on real time and other threads, so
 * those tests sleep on the test thread or poll through settle().
 */
package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.sydevia.widget.MultiWinLayout;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.see.iot.R;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.DeviceFragmentBaseStationTest;
import com.sydevia.activity.playback.PlayBackFragment;
import com.sydevia.activity.monitor.view.MonitorActivityTest;
import com.sydevia.service.push.AlarmPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import app.playback.PlaybackViewModel;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import window.ChannelWindow;

@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {

    /**
     * The default base station for the cases that don't pass their own serial to
     * openFromDeviceList.
     */
    private static final String SN = "a1b2c3d4e5f60721";

    /** The live view of a base station with two paired cameras, opened from the device list. */
    private static WbsMonitorActivity openFromDeviceList() {
        return openFromDeviceList(SN, 2);
    }

    /** The live view of a base station with its paired cameras (null: the stand-in's 4), opened from the device list. */
    public static WbsMonitorActivity openFromDeviceList(String sn, Integer channels) {
        // A bare FragmentActivity is enough to host the device list; only its fragment manager and
        // started-activity record are used.
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 305201153 is passed as the device type and is reused unchanged by the alarm-push test;
        // channels sets how many paired cameras the device reports.
        SDBDeviceInfo base = DeviceFragmentBaseStationTest.addDevice(sn, 305201153, channels);
        DeviceFragment fragment = new DeviceFragment();
        // commitNow attaches the fragment at once, so openDevice below runs on a fragment that is
        // already attached.
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The device must be online before openDevice, or the list would not start the live view.
        try {
            com.sydevia.activity.monitor.view.MonitorActivityTest.untilOnline(base);
        } catch (InterruptedException e) {
            // Rethrown as an AssertionError so the helper needs no throws clause and an interrupt
            // still fails the test.
            throw new AssertionError(e);
        }
        // Lets the list finish the work it posted while the device came online before the device
        // is opened.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.openDevice(base);
        shadowOf(Looper.getMainLooper()).idle();
        // The live view is only recorded here, not launched; a null means openDevice started
        // nothing.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertNotNull(started);
        WbsMonitorActivity activity = Robolectric.buildActivity(WbsMonitorActivity.class, started).setup().get();
        // Runs the live view's posted start-up work, such as starting each window's playback,
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anAlarmOpenedOnTheSecondCameraHandsItsChannelToTheBottomPanel() {
        // The base station's live view as the list opens it, opened again from an alarm of its second camera.
        Intent alarm = new Intent(openFromDeviceList().getIntent()).putExtra("chnId", 1).putExtra("isToAlarmMsg", true);
        WbsMonitorActivity activity = Robolectric.buildActivity(WbsMonitorActivity.class, alarm).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The live view passes the alarm's channel on to the bottom panel through the fragment's
        // arguments.
        assertEquals(1, activity.bottomFragment.getArguments().getInt("chnId"));
    }

    @Test
    public void theAutoRotateSettingIsWatchedOnceHoweverOftenThePageComesBack() {
        // setup() already runs create, start and resume once, so the page has started once before
        // the loop.
        org.robolectric.android.controller.ActivityController<WbsMonitorActivity> c =
                Robolectric.buildActivity(WbsMonitorActivity.class, openFromDeviceList().getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Two more stop-and-return cycles: one observer per start would leave three registered,
        // where the test expects one.
        for (int i = 0; i < 2; i++) {
            // Another page covers the live view, and the user comes back.
            c.pause().stop();
            c.restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        android.net.Uri setting = android.provider.Settings.System.getUriFor("accelerometer_rotation");
        // Counts the observers registered on the system's auto-rotate setting through the page's
        // content resolver.
        assertEquals(1, shadowOf(c.get().getContentResolver()).getContentObservers(setting).size());
    }

    @Test
    public void eachCameraPlaysOnOpenAndTheSnapshotIsTakenFromTheSelectedOne() {
        WbsMonitorActivity activity = openFromDeviceList();

        ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(activity);
        // Two windows, one per paired camera passed to openFromDeviceList.
        assertEquals(2, windows.length);
        for (int i = 0; i < windows.length; i++) {
            // Window i plays channel i, with a play state of 0 and a live ("real") media kind on
            // its handle.
            assertEquals(i, windows[i].getChannel());
            assertEquals(0, windows[i].getPlayState());
            assertEquals("real", FunSDK.MediaGetKind(windows[i].getPlayHandle()));
        }

        activity.findViewById(R.id.monitor_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The capture stores its path in lastFileName, and the file must exist on disk.
        assertNotNull(activity.lastFileName);
        assertTrue(new File(activity.lastFileName).isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_show_notice_message).getVisibility());
        // That toast text is the refusal shown when nothing is playing, so it must not be the
        // latest toast after the capture.
        assertNotEquals("TR_Need_Video_Play_Can_Operation", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecordButtonWritesTheSelectedCamerasVideoToAFile() throws Exception {
        WbsMonitorActivity activity = openFromDeviceList();
        ChannelWindow window = WbsMonitorActivity.getChannelWindows(activity)[0];

        // The same button starts and then stops recording on the selected window, which is window
        // 0 right after opening.
        activity.findViewById(R.id.monitor_montage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isRecording());
        // The record timer ticks on real time.
        Thread.sleep(1500);
        // Runs the timer callbacks that fell due during the real-time sleep.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.monitor_montage).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(window.isRecording());
        assertTrue(activity.lastFileName.endsWith(".mp4"));
        // The file name carries the serial and channel, for example "a1b2c3d4e5f60721_0_" for the
        // first camera.
        assertTrue(activity.lastFileName.contains(SN + "_0_"));
        assertTrue(new File(activity.lastFileName).isFile());
    }

    @Test
    public void tappingTheNoticeOfASnapshotOrAStoppedRecordingOpensThatFile() throws Exception {
        // Runs before the page opens, ahead of both notices being checked for the file they open.
        MonitorActivityTest.forgetFileProviderFolders();
        WbsMonitorActivity activity = openFromDeviceList();
        activity.findViewById(R.id.monitor_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snapshot's notice must open the captured file as an image.
        MonitorActivityTest.assertNoticeOpens(activity, R.id.ll_show_notice_message, activity.lastFileName, "image/*");

        activity.findViewById(R.id.monitor_montage).performClick();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.monitor_montage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same notice view now points at the recording, which must open as video.
        MonitorActivityTest.assertNoticeOpens(activity, R.id.ll_show_notice_message, activity.lastFileName, "video/*");
    }

    @Test
    public void theSoundButtonSwitchesTheSelectedCamerasSound() {
        WbsMonitorActivity activity = openFromDeviceList();
        ChannelWindow window = WbsMonitorActivity.getChannelWindows(activity)[0];
        ButtonCheck sound = activity.findViewById(R.id.monitor_voice);
        // The test compares against the starting value rather than assuming sound starts on or
        // off.
        boolean before = window.isSoundOn();

        sound.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, window.isSoundOn());
        // Switching the sound leaves the play state at 0, so playback goes on.
        assertEquals(0, window.getPlayState());

        sound.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, window.isSoundOn());
    }

    @Test
    public void theIntercomButtonOpensTheTalkPanelAndHoldingTalkTalksToTheCamera() {
        // Talking uses the microphone, so the permission is granted before the page is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WbsMonitorActivity activity = openFromDeviceList();
        ChannelWindow window = WbsMonitorActivity.getChannelWindows(activity)[0];

        activity.findViewById(R.id.monitor_intercom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WbsMonitorBottomFragment bottom = WbsMonitorActivity.getBottomFragment(activity);
        // The intercom button shows the bottom fragment's talk layout, and it must be shown on
        // screen, not just marked visible.
        assertEquals(View.VISIBLE, bottom.intercomLayout.getVisibility());
        assertTrue(bottom.intercomLayout.isShown());

        View talk = bottom.intercomLayout.findViewById(R.id.monitor_talk);
        // Holding is sent as raw touch events: a press at time 0, then a release 100 ms later at
        // the same point.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A press alone both starts the talk and connects it to the selected window's camera.
        assertTrue(window.isTalking());
        assertTrue(window.isTalkConnected());

        talk.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Releasing ends the talk and drops the connection.
        assertFalse(window.isTalking());
        assertFalse(window.isTalkConnected());
    }

    @Test
    public void theSplitButtonGoesToOneCameraAndBackToTheFourChannelsEachPlaying() {
        // A four-camera base station under its own serial.
        WbsMonitorActivity activity = openFromDeviceList("a1b2c3d4e5f60730", 4);
        activity.findViewById(R.id.bc_monitor_split_src).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first click leaves one window and the second brings back four.
        assertEquals(1, WbsMonitorActivity.getChannelWindows(activity).length);
        activity.findViewById(R.id.bc_monitor_split_src).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ChannelWindow[] windows = WbsMonitorActivity.getChannelWindows(activity);
        assertEquals(4, windows.length);
        for (int i = 0; i < windows.length; i++) {
            // After the return to four windows, each window again plays its own channel in order.
            assertEquals(i, windows[i].getChannel());
            assertTrue(windows[i].isPlaying());
        }
    }

    @Test
    public void tappingAnotherCameraWindowSelectsItsChannel() {
        String sn = "a1b2c3d4e5f60732";
        WbsMonitorActivity activity = openFromDeviceList(sn, 4);
        MultiWinLayout windows = activity.findViewById(R.id.mywndviews);
        XTitleBar title = activity.findViewById(R.id.monitor_title);
        // The function list's window item, as the user takes it: to one window, then back to four.
        androidx.recyclerview.widget.RecyclerView functions = activity.findViewById(R.id.recycle_function);
        // The function list's first item is the same window toggle as the split button, tested
        // here as the user reaches it.
        functions.getChildAt(0).findViewById(R.id.btn_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, WbsMonitorActivity.getChannelWindows(activity).length);
        functions.getChildAt(0).findViewById(R.id.btn_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, WbsMonitorActivity.getChannelWindows(activity).length);

        // A finger on each window, as the page takes it (the split layout lies over the windows);
        // the title and the snapshot are then that window's channel.
        View page = activity.getWindow().getDecorView();
        // Zero comes last, so each tap moves the selection away from the window tapped before.
        for (int i : new int[]{1, 2, 3, 0}) {
            View window = windows.getWindowView(i);
            int[] at = new int[2];
            window.getLocationInWindow(at);
            // Touches land at the centre of each window in window coordinates; for example a
            // window at (540, 200) that is 540 by 300 is tapped at (810, 350).
            float x = at[0] + window.getWidth() / 2f;
            float y = at[1] + window.getHeight() / 2f;
            // Dispatching to the decor view lets the page route the touch, since the split layout
            // lies over the windows.
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
            // A simulated second lets delayed click handling and selection updates run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertEquals(i, windows.getSelectedId());
            // The title ends with the channel counted from one, for example "TR_CHANNEL 3)" for
            // window 2.
            assertTrue(title.getTitleText(), title.getTitleText().endsWith("TR_CHANNEL " + (i + 1) + ")"));
            activity.findViewById(R.id.monitor_capture).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The snapshot after each tap is named for that window's channel.
            assertTrue(activity.lastFileName, activity.lastFileName.contains(sn + "_" + i + "_"));
        }
    }

    @Test
    public void theFullScreenButtonTurnsThePageToTheFullScreenControlsAndTheExitButtonBack() {
        WbsMonitorActivity activity = openFromDeviceList();

        assertTrue(activity.findViewById(R.id.monitor_scr).isShown());
        activity.findViewById(R.id.monitor_scr).performClick();
        // The click only requests landscape; Robolectric does not rotate, so the next two lines
        // switch the configuration by hand.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        // fullScreen2 marks the landscape layout, with the function list and the portrait
        // full-screen button hidden.
        assertTrue(activity.fullScreen2);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_function).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_monitor_full).getVisibility());

        assertTrue(activity.findViewById(R.id.bc_monitor_full_src).isShown());
        // The landscape row lies over the video at the foot of the screen, whatever the window area's height.
        View row = activity.findViewById(R.id.monitor_controls_layout_scr);
        View page = activity.findViewById(android.R.id.content);
        int[] at = new int[2], pageAt = new int[2];
        row.getLocationInWindow(at);
        page.getLocationInWindow(pageAt);
        assertTrue(row.getHeight() > 0);
        // The row's bottom edge meets the content's bottom edge; for example content at y 0 and
        // 1080 high, with a 120-high row, puts the row's top at 960.
        assertEquals(pageAt[1] + page.getHeight(), at[1] + row.getHeight());
        activity.findViewById(R.id.bc_monitor_full_src).performClick();
        // The exit button requests portrait, and the change is again applied by hand with "+port".
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.fullScreen2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_monitor_full).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_panorama).getVisibility());
        // The landscape exit button no longer shows.
        assertFalse(activity.findViewById(R.id.bc_monitor_full_src).isShown());
        // One title bar, and the live tab's function list with its items.
        assertTrue(activity.findViewById(R.id.monitor_title).isShown());
        assertFalse(activity.findViewById(R.id.monitor_title_scr).isShown());
        androidx.recyclerview.widget.RecyclerView functions = activity.findViewById(R.id.recycle_function);
        assertTrue(functions.isShown());
        assertTrue(functions.getChildCount() > 0);
    }

    @Test
    public void thePlaybackTabShowsTheChannelsRecordsAndAPickedOneTakesTheWindowArea() {
        WbsMonitorActivity activity = openFromDeviceList();
        // Four simulated seconds let the live start-up settle before the tab changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(R.id.tv_playback).performClick();
        settle();
        PlayBackFragment page = WbsMonitorActivity.getBottomFragment(activity).mPlayBackFragment;
        // Yesterday's records.
        page.getView().findViewById(R.id.ivPrevDay).performClick();
        // The search answers on the view model's worker: waited for up to 20 s on a loaded machine.
        List<H264_DVR_FILE_DATA> files = null;
        // Each settle() call sleeps about 2 s of real time, so the 20 s limit allows about ten
        // polls before the check below fails.
        for (long end = System.currentTimeMillis() + 20000; (files == null || files.isEmpty()) && System.currentTimeMillis() < end; ) {
            settle();
            files = page.viewModel.fileFindListLiveData.getValue();
        }
        assertTrue(files != null && files.size() > 0);
        // The page is laid out on the screen, below the tabs.
        View shown = page.getView().findViewById(R.id.timeViewGroup);
        assertTrue(shown.isShown());
        assertTrue(shown.getHeight() > 0);

        // Picking the first record hands the window area to the playback windows and hides the
        // live ones.
        page.viewModel.seekPlayer(activity, files.get(0), null, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playback_wndviews).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mywndviews).getVisibility());
        // The picked record plays on the channel's record player, from the record's start; the
        // progress bar seeks in it and the play button pauses it.
        am.ChannelController player = WbsMonitorActivity.getPlayer(activity);
        H264_DVR_FILE_DATA file = files.get(0);
        assertEquals("record", FunSDK.MediaGetKind(player.getPlayHandle()));
        // Playback starts at the record's start, compared as seconds since midnight.
        assertEquals(file.getLongStartTime(), secondOfDay(FunSDK.MediaGetCurTime(player.getPlayHandle())));
        assertTrue(player.isPlaying());
        SeekBar bar = activity.findViewById(R.id.playback_progress_sb);
        // A user drag to 50 and its release must seek to the record's midpoint; for example a
        // record from 3600 to 7200 lands at 5400, within one second.
        activity.onProgressChanged(bar, 50, true);
        activity.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((file.getLongStartTime() + file.getLongEndTime24Hours()) / 2,
                secondOfDay(FunSDK.MediaGetCurTime(player.getPlayHandle())), 1);
        // ... on the day picked on the playback page.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar played = Calendar.getInstance();
        played.setTimeInMillis(FunSDK.MediaGetCurTime(player.getPlayHandle()) * 1000L);
        // The played time falls on yesterday's calendar day, the day picked with the previous-day
        // button.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), played.get(Calendar.DAY_OF_YEAR));
        // The play button pauses the record player.
        activity.findViewById(R.id.playback_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        // Back on the live tab, the cameras' windows play again.
        activity.findViewById(R.id.tv_monitor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the live tab, every window is a live ("real") stream again.
        for (ChannelWindow window : WbsMonitorActivity.getChannelWindows(activity)) {
            assertEquals("real", FunSDK.MediaGetKind(window.getPlayHandle()));
        }
    }

    @Test
    public void switchingThePlaybackTabToTheCloudOfABaseStationWithNoPlanSaysItIsNotOpened() {
        WbsMonitorActivity activity = openFromDeviceList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(R.id.tv_playback).performClick();
        settle();
        View page = WbsMonitorActivity.getBottomFragment(activity).mPlayBackFragment.getView();
        // Switches the playback page's source to cloud storage.
        page.findViewById(R.id.ivSwitchSource).performClick();
        settle();
        android.widget.TextView empty = page.findViewById(R.id.tvEmptyText);
        assertTrue(empty.isShown());
        // With no cloud plan, the empty text says cloud storage is not opened.
        assertEquals("TR_Common_Not_Bug_Cloud_Storage", empty.getText().toString());
    }

    /** The record search answers from another thread, then on the main looper. */
    private static void settle() {
        // Twenty rounds: each advances the looper by 500 ms simulated and sleeps 100 ms real, so
        // 10 s simulated and about 2 s real in all.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try { Thread.sleep(100); } catch (InterruptedException e) { }
        }
    }

    private static long secondOfDay(int time) {
        Calendar c = Calendar.getInstance();
        // The multiplication is in long, because epoch seconds times 1000 overflow an int.
        c.setTimeInMillis(time * 1000L);
        // Seconds since midnight in the default time zone; for example 13:05:07 gives 13*3600 +
        // 5*60 + 7 = 47107.
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    @Test
    public void onlyTheTitleBarOfTheCurrentOrientationShows() {
        WbsMonitorActivity activity = openFromDeviceList();
        assertTrue(activity.findViewById(R.id.monitor_title).isShown());
        assertFalse(activity.findViewById(R.id.monitor_title_scr).isShown());

        RuntimeEnvironment.setQualifiers("+land");
        // Only the configuration change is simulated, and it must swap the portrait title bar for
        // the full-screen one.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.monitor_title).isShown());
        assertTrue(activity.findViewById(R.id.monitor_title_scr).isShown());
    }

    @Test
    @Config(shadows = MonitorActivityTest.ShadowOwnKeyguardLock.class)
    public void theLiveViewAnAlarmPushOpensPutsTheKeyguardBackWhenItCloses() {
        // LIFTED is static and outlives each test, so it is cleared before counting.
        MonitorActivityTest.ShadowOwnKeyguardLock.LIFTED.clear();
        DeviceFragmentBaseStationTest.addDevice(SN, 305201153, 2);
        // its two cameras, as the device list keeps them once it has asked the base station
        util.PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("device_chn_count" + SN, 2);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AlarmPushService.class)
                .putExtra("devId", SN).putExtra("devType", 305201153);
        // Handling the push lifts the keyguard once and records a live-view start on the
        // application.
        Robolectric.buildService(AlarmPushService.class, push).create().startCommand(0, 1);
        assertEquals(1, MonitorActivityTest.ShadowOwnKeyguardLock.LIFTED.size());
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WbsMonitorActivity.class.getName(), live.getComponent().getClassName());
        ActivityController<WbsMonitorActivity> c = Robolectric.buildActivity(WbsMonitorActivity.class, live).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the page down to destroy must put the keyguard back, leaving LIFTED empty.
        c.pause().stop().destroy();
        assertTrue(MonitorActivityTest.ShadowOwnKeyguardLock.LIFTED.isEmpty());
    }
}
