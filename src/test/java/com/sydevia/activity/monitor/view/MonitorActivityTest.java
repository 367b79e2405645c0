/*
 * Robolectric tests of the live-view activity, MonitorActivity. Before each test a camera is put
 * into SdkEngine's device list and into DataCenter. The page is then opened with an intent shaped
 * like the device list's, or through DeviceFragment itself, and driven by clicks, touch events,
 * orientation changes and runs of the main looper. The checks read windows, dialogs, toasts,
 * started intents and the device data the engine records. Engine state, DataCenter and preferences
 * persist across tests in the process, so several tests clear them first or restore them in
 * finally. Worker threads and real-time timers are waited for with sleeps or an empty executor
 * task.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lib.SdkEngine;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import androidx.recyclerview.widget.RecyclerView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.fragment.device.DeviceFragmentBaseStationTest;
import qd.DeviceCapabilityHelper;
import com.sydevia.activity.localset.FileManagerActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.devset.cameralink.CameraLinkInitActivity;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.xmgl.vrsoft.VRSoftGLView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.playback.PlaybackViewModel;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import window.ChannelWindow;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ib.ViewClickHelper;
import org.robolectric.util.ReflectionHelpers;

import util.PreferenceHelper;

/** The live view of a camera opened from the device list: its window, control row and controls. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityTest {

    /**
     * Serial of the default camera. setUp adds it and most tests open it.
     */
    private static final String SN = "a1b2c3d4e5f60718";

    @Before
    public void setUp() {
        // Runs before each test. The engine gets the context before any device call, and the
        // default camera is then added and made current.
        SdkEngine.setContext(RuntimeEnvironment.getApplication());
        addCamera(SN, "Garage", 0);
    }

    /** A device as the device list leaves it: in the SDK stand-in's list, known online and current. */
    public static void addCamera(String sn, String name, int type) {
        // The device entry is built as JSON with user admin and an empty password and added to the
        // engine's list. It is then mirrored into DataCenter as an online SDBDeviceInfo, and its
        // serial becomes the current device.
        JSONObject dev = new JSONObject();
        dev.put("sn", sn);
        dev.put("name", name);
        dev.put("user", "admin");
        dev.put("pwd", "");
        dev.put("type", type);
        SdkEngine.deviceList().add(dev);
        SDBDeviceInfo info = new SDBDeviceInfo();
        // The serial's UTF-8 bytes are copied into the MAC field. A 16-character serial takes 16
        // bytes, and arraycopy throws if the field is shorter.
        byte[] bytes = sn.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(bytes, 0, info.st_0_Devmac, 0, bytes.length);
        info.isOnline = true;
        DataCenter.getInstance().addDevice(info);
        DataCenter.getInstance().setCurDevId(sn);
    }

    /**
     * Runs every task already queued on the main looper. Anything the activity posts there becomes
     * visible only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as the device list opens it (four window slots, the camera in the first). */
    private static MonitorActivity open() {
        return openController().get();
    }

    private static ActivityController<MonitorActivity> openController() {
        return openController(SN);
    }

    private static ActivityController<MonitorActivity> openController(String sn) {
        // Four window slots, with the camera in the first and null in the other three. new int[4]
        // gives a type of 0 for each slot.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{sn, null, null, null})
                .putExtra("devTypes", new int[4])
                .putExtra("fromActivity", "MainActivity");
        // setup runs the activity from create through resume and makes it visible. idle then runs
        // what those steps posted.
        ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        idle();
        return c;
    }

    /**
     * The list asks the devices' states; signed in (as an earlier class may leave it), only once the
     * share list it asks for is answered on another thread. A device is tapped once it shows online,
     * as a user does (up to 10 s).
     */
    public static void untilOnline(SDBDeviceInfo device) throws InterruptedException {
        // Polls up to 500 times with 20 ms sleeps, about 10 s in all, running the looper each time
        // so an answer posted there can set isOnline. It returns quietly if the device never comes
        // online.
        for (int i = 0; i < 500 && !device.isOnline; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * The file provider keeps the folders it serves from its first use in this process; each test has
     * its own folders, so they are read again, as on the phone where they don't move.
     */
    public static void forgetFileProviderFolders() throws ReflectiveOperationException {
        // Reads FileProvider's private static sCache map by reflection and empties it. This
        // depends on that field's name in the androidx library.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The live view the device list opens for the device. */
    private static MonitorActivity openFromDeviceList(SDBDeviceInfo device) throws InterruptedException {
        // A plain FragmentActivity hosts DeviceFragment. commitNow attaches the fragment before
        // the wait for the device to come online.
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceFragment fragment = new DeviceFragment();
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        untilOnline(device);
        idle();
        // openDevice starts the live view from the list. The intent is taken from the host and
        // built, so the page gets the list's own extras.
        fragment.openDevice(device);
        MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        return a;
    }

    /** The screen turns as the host turns it: the activity handles the configuration change. */
    private static void turn(ActivityController<MonitorActivity> c, String qualifier) {
        // setQualifiers changes the configuration to landscape or portrait, and
        // configurationChange delivers it to the running activity. Callers keep using the same
        // activity object afterwards.
        RuntimeEnvironment.setQualifiers(qualifier);
        c.configurationChange();
        idle();
    }

    @Test
    public void liveViewShowsTheLiveWindowAndControlRow() {
        MonitorActivity a = open();
        // Live mode: the live window and control row, not the playback or landscape ones.
        assertEquals(View.VISIBLE, a.findViewById(R.id.mywndviews).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitor_controls_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitor_voice).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.playback_controls_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.monitor_controls_layout_scr).getVisibility());
    }

    @Test
    public void aFishEyeCamerasStreamShowsItsModeBarAndPanoramaUnwrapsThePicture() {
        // The seed's fish-eye camera: its stream's frame info tells a 360 lens.
        addCamera("e8e9eaebecedeeef", "Hall", 0);
        // The second camera is opened in the first slot. Its stream's frame info, not its type of
        // 0, is what should make the window fish-eye.
        MonitorActivity a = openController("e8e9eaebecedeeef").get();
        ChannelWindow window = MonitorActivity.getPlayerArray(a)[0];
        assertTrue(window.isFish360());
        assertEquals(View.VISIBLE, a.fishEyeView.getVisibility());
        // The test depends on the mode bar's view order: the second child holds the mode labels,
        // with original at index 0 and panorama at index 1.
        TextView panorama = (TextView) ((ViewGroup) a.fishEyeView.getChildAt(1)).getChildAt(1);
        assertEquals("TR_Fish_Panorama", panorama.getText().toString());
        panorama.performClick();
        // The chosen mode is marked in its own colour.
        TextView original = (TextView) ((ViewGroup) a.fishEyeView.getChildAt(1)).getChildAt(0);
        assertNotEquals(original.getCurrentTextColor(), panorama.getCurrentTextColor());
        // Panorama is also checked on the GL surface of the window's first surface, not only on
        // the label's colour.
        assertEquals(SwitchFishEyeView.SHAPE_PANORAMA, ((VRSoftGLView) window.getVideoWnd().getSurface(0)).getType());
    }

    @Test
    public void aFishEyeCameraWithItsPictureCoveredShowsTheNotPreviewTip() throws Exception {
        // The fish-eye as its first picture leaves it in the list (typed 17), with one-key shading on.
        String fishEye = "e8e9eaebecedeeef";
        // The camera is removed from the engine's list first, so addDevice can put it back as type
        // 17 without a second entry for the same serial.
        SdkEngine.deviceList().removeIf(d -> fishEye.equals(((JSONObject) d).getString("sn")));
        JSONObject mask = new JSONObject();
        mask.put("Enable", true);
        // Enabling OneKeyMaskVideo in the device's config switches one-key shading on. The finally
        // block clears it, because engine configs outlive the test.
        SdkEngine.putConfig(fishEye, "General.OneKeyMaskVideo.[0]", mask);
        try {
            MonitorActivity a = openFromDeviceList(DeviceFragmentBaseStationTest.addDevice(fishEye, 17, null));
            assertEquals(0, MonitorActivity.getPlayerArray(a)[0].getChannel());
            // The expected text is the translated format with Base filled in. Any dialog still
            // showing with a matching tip passes.
            String expected = String.format(com.lib.FunSDK.TS("TR_Android_Not_Preview_Tips"), "Base");
            boolean tip = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView text = d.findViewById(R.id.tv_dialog_tip);
                tip |= d.isShowing() && text != null && expected.contentEquals(text.getText());
            }
            assertTrue(tip);
        } finally {
            SdkEngine.putConfig(fishEye, "General.OneKeyMaskVideo.[0]", null);
        }
    }

    @Test
    public void soundSwitchOfAWindowNotPlayingAsksForVideo() {
        MonitorActivity a = open();
        // The first window's play state is forced to 1 before the sound button is tapped, and the
        // test expects the need-video toast key.
        MonitorActivity.getPlayerArray(a)[0].setPlayState(1);
        a.findViewById(R.id.monitor_voice).performClick();
        idle();
        assertEquals("TR_Need_Video_Play_Can_Operation", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveStreamPlaysAndTheSnapshotAndRecordActOnIt() {
        MonitorActivity a = open();
        ChannelWindow window = MonitorActivity.getPlayerArray(a)[0];
        // The device is awake: the window plays its stream.
        assertNotEquals(0, window.getPlayHandle());
        assertTrue(window.isPlaying());

        // The snapshot's answer is posted, so the looper is run before noticeType and
        // currentDeviceId2 are read. The path must then name a file that exists on disk.
        a.findViewById(R.id.monitor_capture).performClick();
        idle();
        // The device's answer reached the window: the picture is on disk and the page shows it.
        assertEquals(1, a.noticeType);
        assertTrue(new File(a.currentDeviceId2).isFile());

        // The same montage button starts recording. In the next test a later tap on it stops the
        // recording.
        a.findViewById(R.id.monitor_montage).performClick();
        idle();
        assertTrue(window.isRecording());
    }

    @Test
    public void theNoticeOfASnapshotOrAStoppedRecordingOpensItsFile() throws Exception {
        // The cached folders are cleared before the page opens, so the snapshot's folder is one
        // the provider knows when the notice builds its URI.
        forgetFileProviderFolders();
        MonitorActivity a = open();
        a.findViewById(R.id.monitor_capture).performClick();
        idle();
        // The snapshot notice must start a VIEW of an image with the snapshot's file name.
        assertNoticeOpens(a, R.id.fl_show_notice_img, a.currentDeviceId2, "image/*");

        a.findViewById(R.id.monitor_montage).performClick();
        idle();
        // Stopping takes four seconds of recording; the record timer ticks on real time.
        Thread.sleep(4500);
        idle();
        // The second montage tap stops the recording. After that, currentDeviceId2 names the video
        // file, so its notice must open it as video.
        a.findViewById(R.id.monitor_montage).performClick();
        idle();
        assertNoticeOpens(a, R.id.fl_show_notice_img, a.currentDeviceId2, "video/*");
    }

    @Test
    public void theFunctionListsRecordStartsTheRecordingOnceAndStopsIt() throws Exception {
        MonitorActivity a = open();
        ChannelWindow window = MonitorActivity.getPlayerArray(a)[0];
        // startRecord is called twice. The second call, made after more than four seconds of
        // recording, must leave the window recording, and only stopRecord(-1) ends it.
        a.startRecord();
        idle();
        assertTrue(window.isRecording());
        // Stopping takes four seconds of recording; the record timer ticks on real time.
        Thread.sleep(4500);
        idle();
        a.startRecord();
        idle();
        assertTrue(window.isRecording());
        a.stopRecord(-1);
        idle();
        assertFalse(window.isRecording());
    }

    /** Tapping the notice starts a VIEW, of the given type, of the file at the path. */
    public static void assertNoticeOpens(Activity a, int notice, String path, String type) {
        // The intent carries a provider URI rather than the disk path, so only the file name is
        // compared with the URI's last segment.
        String name = new File(path).getName();
        a.findViewById(notice).performClick();
        // getNextStartedActivity returns and removes the oldest intent not yet taken, so a page
        // started earlier would come first.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(type, view.getType());
        assertEquals(name, view.getData().getLastPathSegment());
    }

    @Test
    public void aSnapshotIsListedInTheAboutPagesPictureFolderAndGoesWhereItPicks() throws Exception {
        MonitorActivity a = open();
        a.findViewById(R.id.monitor_capture).performClick();
        idle();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.img_path).performClick();
        // The picker's intent is taken together with its request. receiveResult below delivers the
        // picked folder back through that same intent.
        Intent pick = shadowOf(about).getNextStartedActivityForResult().intent;
        FileManagerActivity files = Robolectric.buildActivity(FileManagerActivity.class, pick).setup().get();
        ListView list = files.getListView();
        // Clicking position 0 opens the first entry, the camera's folder. The title then shows
        // that folder's path, and the list shows the snapshot.
        list.performItemClick(null, 0, 0);
        // The picture folder holds the camera's folder, which holds the snapshot.
        assertEquals(new File(a.currentDeviceId2).getParent(), ((XTitleBar) files.findViewById(R.id.xb_file_manager)).getTitleText());
        assertEquals(new File(a.currentDeviceId2).getName(), ((File) list.getAdapter().getItem(0)).getName());

        // A folder picked there is kept; the next snapshot goes into it.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pics");
        shadowOf(about).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("save_path", picked.getPath()));
        assertEquals(picked.getPath(), about.imgPathItem.getRightText());
        a.findViewById(R.id.monitor_capture).performClick();
        idle();
        // The next snapshot goes into the picked root, in a subfolder named after the serial, as
        // before.
        assertEquals(new File(picked, SN).getPath(), new File(a.currentDeviceId2).getParent());
    }

    @Test
    public void intercomOpensTheTalkPanelAndHoldingTalkTalksToTheCamera() {
        // The record-audio permission is granted first, so the intercom opens the talk panel
        // without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MonitorActivity a = open();
        ChannelWindow window = MonitorActivity.getPlayerArray(a)[0];
        a.findViewById(R.id.monitor_intercom).performClick();
        idle();
        View talk = a.findViewById(R.id.monitor_talk);
        assertNotNull(talk);
        assertTrue(talk.isShown());

        long t = SystemClock.uptimeMillis();
        // Pressing the talk button starts talking and releasing it stops it. Both events use the
        // same down time t, as one real gesture does.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        assertTrue(window.isTalking());
        // The handler ran to its end: the talk button shows talking until released.
        assertEquals(1, ((ButtonCheck) talk).getBtnValue());
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertFalse(window.isTalking());
        assertEquals(0, ((ButtonCheck) talk).getBtnValue());
    }

    @Test
    public void ptzPadMovesTheDeviceAndStopsOnRelease() {
        // not flipped, whatever an earlier test saved on the camera or left in the app's PTZ cache
        SdkEngine.state().getJSONObject("devices").remove(SN);
        // A default UartPTZControlCmd cached for channel 0, together with the removed device
        // state, leaves the directions unflipped.
        app.dorlario.CameraConfigManager.getInstance().updateCache(SN, 0, new com.lib.sdk.bean.UartPTZControlCmd());
        MonitorActivity a = open();
        a.findViewById(R.id.monitor_ptz).performClick();
        idle();
        PtzView pad = a.findViewById(R.id.ptz_view);
        assertEquals(View.VISIBLE, pad.getVisibility());
        // The pad is laid out at 200 by 200, so a press at (100, 10) lands near the top centre and
        // is read as up.
        pad.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        // Pressed at the top: up (0) moves; lifted: it stops.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The engine records the last PTZ call for each device: the press must leave command 0
        // with moving set to true.
        JSONObject ptz = SdkEngine.deviceData(SN).getJSONObject("ptz");
        assertNotNull(ptz);
        assertEquals(0, ptz.getIntValue("command"));
        assertTrue(ptz.getBooleanValue("moving"));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
        // Releasing the pad must leave moving set to false in the engine's record.
        assertEquals(false, SdkEngine.deviceData(SN).getJSONObject("ptz").getBooleanValue("moving"));
    }

    @Test
    public void playbackTabListsTheDaysRecordsAndPlaysOne() throws Exception {
        MonitorActivity a = open();
        // Four seconds of looper time let the page's delayed start-up tasks run before the
        // playback tab is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        a.findViewById(R.id.tv_playback).performClick();
        // The record search is answered on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The list is published from the view model's worker thread: wait for it, then deliver it.
        PlaybackViewModel.executor.submit(() -> { }).get();
        idle();
        // The device's records of the day are listed on the tab.
        PlaybackViewModel vm = a.bottomFragment.playbackFragment.viewModel;
        List<H264_DVR_FILE_DATA> files = vm.fileFindListLiveData.getValue();
        assertNotNull(files);
        assertTrue(files.size() > 0);
        // A record picked on the time line plays in the record player, not the live window.
        vm.seekPlayer(a, files.get(0), null, false);
        idle();
        assertTrue(a.localFileItem.isPlaying());
        assertNotEquals(0, a.localFileItem.getPlayHandle());
        // The playback buttons act on that record: a snapshot is taken, then Pause pauses it.
        a.findViewById(R.id.playback_takephoto).performClick();
        idle();
        // The camera's snapshot folder must hold exactly one file, the playback snapshot. Any file
        // left there by another test would fail this check.
        File[] snaps = new File(com.mobile.main.MyApplication.getSnapshotPath(SN)).listFiles();
        assertTrue(snaps != null && snaps.length == 1);
        a.findViewById(R.id.playback_stop).performClick();
        idle();
        // A nonzero play state after the pause button is tapped is what this test takes as paused.
        assertNotEquals(0, a.localFileItem.getPlayState());
    }

    /** The playback tab shown, the day's records listed; the tab pager settles as the phone draws its frames. */
    private static MonitorActivity openPlaybackTab() throws Exception {
        return openPlaybackTab(openController());
    }

    private static MonitorActivity openPlaybackTab(ActivityController<MonitorActivity> c) throws Exception {
        MonitorActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        a.findViewById(R.id.tv_playback).performClick();
        View screen = a.getWindow().getDecorView();
        // The bitmap matches the decor view's size. Twenty draw-and-idle steps of 200 ms give four
        // seconds of looper time, with a frame drawn at each step.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            screen.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        PlaybackViewModel.executor.submit(() -> { }).get();
        idle();
        return a;
    }

    /** Taps the record of the time line's row (0 the newest); returns the start time the row shows. */
    private static String tapRecord(MonitorActivity a, int row) {
        List<View> records = new java.util.ArrayList<>();
        // Collects every ivVideoRecord view under the file scroll view, depth-first, so list order
        // follows the time line's rows.
        collectRecords(a.findViewById(R.id.fileScrollView), records);
        records.get(row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of looper time for the pick to start playing, the start time is read
        // from the record view's parent row.
        return ((TextView) ((View) records.get(row).getParent()).findViewById(R.id.tvRecordTime)).getText().toString();
    }

    private static void collectRecords(View v, List<View> out) {
        // The view itself is checked first, then each of its children in turn. A view that is not
        // a ViewGroup ends the loop at once.
        if (v.getId() == R.id.ivVideoRecord) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collectRecords(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void aRecordTappedInThePlaybackTabPlaysInTheShownWindow() throws Exception {
        MonitorActivity a = openPlaybackTab();
        tapRecord(a, 0);
        assertTrue(a.localFileItem.isPlaying());
        View window = a.findViewById(R.id.layout_wnd);
        View records = a.findViewById(R.id.playback_wndviews);
        assertEquals(View.VISIBLE, records.getVisibility());
        // The record window fills the monitor view's width.
        assertEquals(a.findViewById(R.id.rl_monitor_view).getWidth(), window.getWidth());
        // A 16:9 frame, as the live window's.
        assertEquals(window.getWidth() * 9 / 16, window.getHeight(), 1);
        // The records' view is exactly as tall as the window.
        assertEquals(window.getHeight(), records.getHeight());
    }

    @Test
    public void aRecordPlayingTurnsToFullScreenAndBack() throws Exception {
        ActivityController<MonitorActivity> c = openController();
        MonitorActivity a = openPlaybackTab(c);
        tapRecord(a, 0);
        // The button asks for full screen. turn then applies the landscape configuration the phone
        // would switch to, and the record must keep playing.
        a.findViewById(R.id.bc_monitor_full_src).performClick();
        turn(c, "+land");
        assertTrue(a.isFullScreen);
        assertTrue(a.localFileItem.isPlaying());
        a.findViewById(R.id.bc_monitor_full_src).performClick();
        turn(c, "+port");
        // Another 200 ms of looper time runs what the return to portrait posts before isFullScreen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(a.isFullScreen);
        assertTrue(a.localFileItem.isPlaying());
    }

    @Test
    public void anotherRecordPickedInFullScreenPlays() throws Exception {
        ActivityController<MonitorActivity> c = openController();
        MonitorActivity a = openPlaybackTab(c);
        tapRecord(a, 0);
        a.findViewById(R.id.bc_monitor_full_src).performClick();
        turn(c, "+land");
        PlaybackViewModel vm = a.bottomFragment.playbackFragment.viewModel;
        // Index 1 is the second listed record, so the day must list at least two records.
        vm.seekPlayer(a, vm.fileFindListLiveData.getValue().get(1), null, false);
        idle();
        assertTrue(a.isFullScreen);
        assertTrue(a.localFileItem.isPlaying());
    }

    @Test
    public void aRecordOfACameraTheAppZoomsTurnsToFullScreenAndBack() throws Exception {
        // This per-serial preference makes the app do the zooming for this camera. The finally
        // block resets it, since preferences outlive the test.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("support_scale_by_app" + SN, true);
        try {
            aRecordPlayingTurnsToFullScreenAndBack();
        } finally {
            PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("support_scale_by_app" + SN, false);
        }
    }

    @Test
    public void pauseChangesThePlaybackButtonsLookAndBack() throws Exception {
        MonitorActivity a = openPlaybackTab();
        tapRecord(a, 0);
        ButtonCheck pause = a.findViewById(R.id.playback_stop);
        // The pause button shows 1 while the record plays and 0 when paused. Each tap switches
        // between the two.
        assertEquals(1, pause.getBtnValue());
        pause.performClick();
        idle();
        assertEquals(0, pause.getBtnValue());
        pause.performClick();
        idle();
        assertEquals(1, pause.getBtnValue());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTimeLabelFollowsTheRecordPlayed() throws Exception {
        MonitorActivity a = openPlaybackTab();
        TextView time = a.findViewById(R.id.tvTime);
        // tapRecord returns the row's start time, and the page's time label must match it after
        // each of the two taps.
        assertEquals(tapRecord(a, 0), time.getText().toString());
        assertEquals(tapRecord(a, 1), time.getText().toString());
    }

    @Test
    public void theUnpaidCloudsMessageStandsAloneAndBackOnTheCardTheDateOpensItsPicker() throws Exception {
        // Removing the abilities leaves the camera without cloud storage. The static
        // ViewClickHelper instance is cleared by reflection, so its state from an earlier test
        // does not carry into these clicks.
        SdkEngine.deviceData(SN).remove("abilities");
        ReflectionHelpers.setStaticField(ViewClickHelper.class, "instance", null);
        MonitorActivity a = openPlaybackTab();
        View message = a.findViewById(R.id.emptyView);
        // The source switch moves to the cloud. Two seconds later the empty view must show the
        // not-bought cloud message key.
        a.findViewById(R.id.ivSwitchSource).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("TR_Common_Not_Bug_Cloud_Storage", ((TextView) message.findViewById(R.id.tvEmptyText)).getText().toString());
        // It hides the card's records listed under it.
        assertEquals(View.VISIBLE, message.getVisibility());
        assertNotNull(message.getBackground());
        // Back on the card, its records list again and the date label opens its picker.
        a.findViewById(R.id.ivSwitchSource).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PlaybackViewModel.executor.submit(() -> { }).get();
        idle();
        assertEquals(View.GONE, message.getVisibility());
        a.findViewById(R.id.tvDate).performClick();
        idle();
        // The date label must open a DatePickerDialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewlyAddedLinkableCameraOffersCameraLinkageAndOkStartsIt() {
        JSONObject abilities = new JSONObject();
        // An ability flag set to 1, together with the is_wifi_added preference for this serial,
        // marks the camera as newly added and able to link. The abilities are removed right after
        // opening, so later tests don't see them.
        abilities.put("OtherFunction/SupportGunBallTwoSensorPtzLocate", 1);
        SdkEngine.deviceData(SN).put("abilities", abilities);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("is_wifi_added" + SN, true);
        MonitorActivity a = open();
        SdkEngine.deviceData(SN).remove("abilities");
        Dialog offer = null;
        // The offer is found among all shown dialogs by its tip key, since other dialogs may also
        // be open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tip = d.findViewById(R.id.tv_dialog_tip);
            if (tip != null && "TR_Camera_linkage_tips".contentEquals(tip.getText())) {
                offer = d;
            }
        }
        assertNotNull(offer);
        offer.findViewById(R.id.rl_dialog_positive).performClick();
        assertEquals(CameraLinkInitActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCameraRefusingTheKeptPasswordAsksForItAndItsOwnerGetsACodeToRetrieveIt() throws Exception {
        com.xm.cloud.CloudDiskServer.start();
        String sn = "c871517ebe1efc34"; // the seed gives it a password of its own
        SdkEngine.state().getJSONObject("devices").remove(sn); // a login kept by another test
        addCamera(sn, "Door", 0);
        // its owner's account (the current one may be none, or another test's)
        SdkEngine.createAccount("gil@example.com", "Secret123").getJSONArray("devices").add(SdkEngine.findDevice(sn));
        com.lib.FunSDK.DevSetLocalPwd(sn, "admin", ""); // the app's default login, not one another test kept
        // With an empty kept password the camera refuses the login. The latest dialog is expected
        // to be the login prompt, with its retrieve-password link.
        MonitorActivity a = openController(sn).get();
        Dialog login = ShadowDialog.getLatestDialog();
        assertNotNull(login.findViewById(R.id.tv_retrieve_password));
        login.findViewById(R.id.tv_retrieve_password).performClick();
        // The retrieve page is started through the application, so its intent is read from the
        // application's shadow rather than the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), next.getComponent().getClassName());

        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class, next).setup().get();
        retrieve.findViewById(R.id.btn_retrieve_send).performClick();
        // Waits up to 250 × 20 ms, about 5 s, for an answer from another thread to fill
        // resultView.
        for (int i = 0; i < 250 && retrieve.resultView.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        // The result reads RegCode_Send_To followed by an address. Stripping that prefix gives the
        // account whose pending code must name this serial.
        String owner = retrieve.resultView.getText().toString().replace("RegCode_Send_To ", "");
        assertTrue("the owner is mailed a code", SdkEngine.pending(owner).getString("purpose").endsWith(sn));
    }

    @Test
    public void aCameraRefusingTheKeptPasswordPlaysOnceItsRightPasswordIsTypedInTheDialogAndAsksAgainForAWrongOne() {
        String sn = "c871517ebe1efc34"; // its own login: admin / Door2468
        SdkEngine.state().getJSONObject("devices").remove(sn); // a login kept by another test
        addCamera(sn, "Door", 0);
        com.lib.FunSDK.DevSetLocalPwd(sn, "admin", ""); // the app's default login, not one another test kept
        MonitorActivity a = openController(sn).get();
        ChannelWindow window = MonitorActivity.getPlayerArray(a)[0];
        assertFalse(window.isPlaying());

        Dialog login = ShadowDialog.getLatestDialog();
        ((TextView) login.findViewById(R.id.et_password)).setText("Door2469");
        // A password that differs from the camera's own is confirmed first, and the window must
        // not play.
        login.findViewById(R.id.btn_confirm).performClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // A fresh login dialog must show rather than the first one reused.
        assertNotEquals(login, again);
        assertTrue("a wrong password asks again", again.isShowing());
        assertFalse(window.isPlaying());

        ((TextView) again.findViewById(R.id.et_password)).setText("Door2468");
        again.findViewById(R.id.btn_confirm).performClick();
        idle();
        assertTrue(window.isPlaying());
        // Once the right password is confirmed, no dialog with a password field may still be
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("no login asked any more", d.isShowing() && d.findViewById(R.id.et_password) != null);
        }
    }

    @Test
    public void manualAlarmButtonSoundsTheAlarmAndTheCameraRaisesOne() {
        SdkEngine.alarms(SN).clear(); // alarms that earlier tests raised outlive them
        MonitorActivity a = open();
        // The stream's start asked the camera's system functions: it offers the manual alarm.
        assertNotNull(a.alarmPlayer);
        a.findViewById(R.id.monitor_manual_scr).performClick();
        idle();
        // A value of 1 on the alarm button marks it sounding. The engine's alarm list for the
        // device must hold LocalAlarm as its first event.
        assertEquals(1, a.alarmButton.getBtnValue());
        assertEquals("LocalAlarm", SdkEngine.deviceData(SN).getJSONArray("alarms").getJSONObject(0).getString("Event"));
    }

    @Test
    public void alarmTabListsTheAlarmTheCameraRaised() {
        // Account login is set so the alarm tab lists messages. It is reset to none before the
        // last check.
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_ACCOUNT);
        MonitorActivity a = open();
        a.findViewById(R.id.monitor_manual_scr).performClick();
        idle();
        a.findViewById(R.id.tv_alarm_msg).performClick();
        // Two seconds of looper time let the tab load the alarm list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = a.bottomFragment.alarmMsgFragment.getView().findViewById(R.id.rl_alarm_msg);
        // The list holds the raised alarm (below the cloud tip header).
        assertEquals("LocalAlarm", ((app.alarm.AlarmMsgAdapter) list.getAdapter()).getData().get(0).alarmPicVideoInfo.getAlarmEvent());
        DataCenter.getInstance().setLoginType(DataCenter.LOGIN_NONE);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void anAlarmOpenedOnTheCamerasSecondChannelHandsThatChannelToTheBottomPanel() {
        // A one-slot intent carrying chnId 1 and isToAlarmMsg, as an alarm opens the page. The
        // bottom panel's arguments must carry the channel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SN})
                .putExtra("devTypes", new int[1])
                .putExtra("chnId", 1)
                .putExtra("isToAlarmMsg", true)
                .putExtra("fromActivity", "MainActivity");
        MonitorActivity a = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        idle();
        assertEquals(1, a.bottomFragment.getArguments().getInt("chnId"));
    }

    @Test
    public void theAutoRotateSettingIsWatchedOnceHoweverOftenTheWindowsAreSplit() {
        MonitorActivity a = open();
        // The windows are split twice, and the page must still hold only one observer on the
        // accelerometer_rotation setting.
        a.findViewById(R.id.bc_monitor_split_src).performClick();
        idle();
        a.findViewById(R.id.bc_monitor_split_src).performClick();
        idle();
        android.net.Uri setting = android.provider.Settings.System.getUriFor("accelerometer_rotation");
        // The content resolver's shadow lists the observers registered for each URI, and exactly
        // one is allowed here.
        assertEquals(1, shadowOf(a.getContentResolver()).getContentObservers(setting).size());
    }

    @Test
    public void aTapOnEitherWindowOfASplitPictureShowsOrHidesTheControls() {
        MonitorActivity a = open();
        // The split picture's two windows get their touch handling as a split sets them up.
        a.setupTouchListeners();
        for (ChannelWindow side : new ChannelWindow[]{a.primaryPlayer, a.secondaryPlayer}) {
            View wnd = side.getVideoWnd();
            // Each window is laid out at 200 by 100, so a tap at (100, 50) hits its centre.
            wnd.layout(0, 0, 200, 100);
            for (int i = 0; i < 2; i++) {
                // Two taps per window. Each tap must flip the controls' shown state from what it
                // was just before, with 400 ms of looper time passing after the tap.
                boolean showing = MonitorActivity.getPlayerManager(a).isShowing();
                long t = SystemClock.uptimeMillis();
                wnd.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
                wnd.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                assertNotEquals(showing, MonitorActivity.getPlayerManager(a).isShowing());
            }
        }
    }

    @Test
    public void aTwoLensCameraZoomedToFourTimesShowsItsSecondLensCover() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        try {
            MonitorActivity a = open();
            // The camera zooms across its two lenses, as its abilities told the app.
            prefs.putBoolean("SupportScaleTwoLens" + SN, true);
            a.scaleSeekBar.setSubCount(7); // the zoom bar of a camera that zooms up to eight times
            ChannelWindow window = MonitorActivity.getPlayerArray(a)[0];
            window.setStream(0, 0);
            // The camera's frame info: its main lens zoomed to four times on the main stream shown.
            wc.FishEyeFrameSource source = new wc.FishEyeFrameSource();
            source.deviceId = SN;
            source.playHandle = window.getPlayerId();
            source.streamType = window.getStreamType();
            com.lib.sdk.struct.MultiLensParam frame = new com.lib.sdk.struct.MultiLensParam();
            frame.st_3_scaleStream = (byte) window.getStreamType();
            frame.st_4_times = 4.0f;
            a.onFishEyeFrame(source, frame);
            idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.view_cover).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.line_vertical).getVisibility());
        } finally {
            prefs.putBoolean("SupportScaleTwoLens" + SN, false);
        }
    }

    @Test
    public void splitIntoFourWindowsAndADoubleTapOnAnEmptyOneSaysItIsUnavailable() {
        MonitorActivity a = open();
        a.findViewById(R.id.bc_monitor_split_src).performClick();
        idle();
        // A single split from one window gives four windows.
        assertEquals(4, a.windowCount);
        MultiWinLayout grid = a.findViewById(R.id.mywndviews);
        // The grid is measured and laid out at 400 by 300. The touch points are then the centres
        // computed from each cell's own bounds.
        grid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 400, 300);
        // Two taps on each empty window (top right, bottom left, bottom right): each is refused
        // and the four windows stay.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        // Windows 1 to 3 are the empty ones. Toasts are reset for each window, so each check sees
        // only that window's toast.
        for (int w = 1; w < 4; w++) {
            View cell = grid.getWindowView(w);
            ShadowToast.reset();
            long t = SystemClock.uptimeMillis();
            for (int i = 0; i < 4; i++) {
                // Down, up, down, up, 60 ms apart at the cell centre, falls well inside Android's
                // double-tap timeout.
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 60, actions[i],
                        (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0));
            }
            idle();
            assertEquals("window " + w, "Current_channel_not_available", ShadowToast.getTextOfLatestToast());
            assertFalse(grid.isSingleWindow());
            // 400 ms of looper time pass before the next window, so its taps are not joined to
            // these.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    @Test
    public void aSplitFromTheDeviceListPlaysItsOtherCamerasEachInItsWindow() throws Exception {
        // The list is cleared and rebuilt in order: the camera, a base station of type TYPE_WBS,
        // then a second camera.
        SdkEngine.deviceList().clear();
        addCamera(SN, "Garage", 0);
        DeviceFragmentBaseStationTest.addDevice("a1b2c3d4e5f60721", DeviceCapabilityHelper.TYPE_WBS, null);
        DeviceFragmentBaseStationTest.addDevice("1122334455667788", 0, null);
        MonitorActivity a = openFromDeviceList(DataCenter.getInstance().getDeviceInfo(SN));
        // A camera without the door-lock ability shows no lock panel.
        assertEquals(null, a.getSupportFragmentManager().findFragmentByTag(DoorLockFragment.class.getName()));
        // The function list leads with its split item while one window shows.
        RecyclerView functions = a.findViewById(R.id.recycle_function);
        // The first function item's button holds its label as its second child, and that label
        // must show the display-mode key.
        assertEquals("TR_Display_Mode", ((TextView) ((ViewGroup) functions.getChildAt(0).findViewById(R.id.btn_item)).getChildAt(1)).getText().toString());
        functions.getChildAt(0).findViewById(R.id.btn_item).performClick();
        idle();
        ChannelWindow[] windows = MonitorActivity.getPlayerArray(a);
        // The base station opens in its own live view: the third window stays empty.
        String[] shown = {SN, "1122334455667788", null};
        // Each window must hold the expected serial, and it plays only when it has one.
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], windows[i].getDevId());
            assertEquals(shown[i] != null, windows[i].isPlaying());
        }
        // Porch's window taken as the one window (a double tap) plays on.
        a.onWindowSwitch(1, true);
        idle();
        assertTrue(windows[1].isPlaying());
    }

    @Test
    public void aDoorLockFromTheDeviceListShowsItsPanelWhichOpensTheTemporaryPassword() throws Exception {
        String lock = "c0c1c2c3c4c5c6c7";
        // The lock is added with the door-lock type and opened from the list. Its panel is then
        // found under its class name as tag and must hold the lock's serial.
        MonitorActivity a = openFromDeviceList(DeviceFragmentBaseStationTest.addDevice(lock, DeviceCapabilityHelper.TYPE_DOOR_LOCK, null));
        DoorLockFragment panel = (DoorLockFragment) a.getSupportFragmentManager().findFragmentByTag(DoorLockFragment.class.getName());
        assertEquals(lock, panel.devId);
        panel.tempPwdButton.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TempPwdActivity.class.getName(), next.getComponent().getClassName());
        // The page reads the lock's temporary passwords (none yet).
        Robolectric.buildActivity(TempPwdActivity.class, next).setup();
        idle();
    }

    @Test
    public void fullScreenShowsTheLandscapeRowsAndLeavingItThePortraitOnes() {
        ActivityController<MonitorActivity> c = openController();
        MonitorActivity a = c.get();
        View left = a.findViewById(R.id.monitor_controls_left_scr);
        View bottom = a.findViewById(R.id.monitor_controls_layout_scr);
        assertEquals(View.GONE, left.getVisibility());
        // monitor_scr asks for full screen, and turn applies landscape. The landscape rows then
        // show and the portrait title hides; the exit button and portrait reverse this.
        a.findViewById(R.id.monitor_scr).performClick();
        turn(c, "+land");
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.monitor_title).getVisibility());
        a.findViewById(R.id.bc_monitor_full_src).performClick();
        turn(c, "+port");
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.monitor_title_scr).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.monitor_title).getVisibility());
    }
    @Test
    public void leavingFullScreenAfterTheManualAlarmOpensTheDaysAlarmsOnce() {
        // The alarm info list is cleared, so only the alarm raised in this test can lead to a
        // page.
        DataCenter.getInstance().setAlarmInfoList(null);
        ActivityController<MonitorActivity> c = openController();
        MonitorActivity a = c.get();
        // Pages opened before (alarms the camera raised earlier today) are not counted.
        while (shadowOf(a).getNextStartedActivity() != null) { }
        a.findViewById(R.id.monitor_scr).performClick();
        turn(c, "+land");
        a.findViewById(R.id.monitor_manual_scr).performClick();
        idle();
        a.findViewById(R.id.bc_monitor_full_src).performClick();
        turn(c, "+port");
        // The page that opens covers the live view: it stops, and comes back.
        c.pause().stop();
        idle();
        c.restart().start().resume();
        idle();
        int pages = 0;
        Intent next;
        // Only MessageNotificationActivity intents are counted, since other pages may be started
        // in between.
        while ((next = shadowOf(a).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith("MessageNotificationActivity")) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }

    @Test
    public void theShareIconOpensThePermissionPageForTheCamera() {
        MonitorActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_bar_second_right_iv).getVisibility());
        a.findViewById(R.id.title_bar_second_right_iv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Intents for other pages are skipped until the permission page's intent, which must carry
        // the camera's serial as devId.
        while (next != null && !ShareDevSetPermissionActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(SN, next.getStringExtra("devId"));
    }

    /** A keyguard lock as the phone keeps it: only the lock that lifted the keyguard puts it back. */
    @Implements(KeyguardManager.KeyguardLock.class)
    public static class ShadowOwnKeyguardLock {
        /**
         * Holds the locks that disabled the keyguard and have not re-enabled it. The set is
         * static, so the test clears it first.
         */
        public static final Set<KeyguardManager.KeyguardLock> LIFTED = new HashSet<>();
        /**
         * Robolectric injects the real lock this shadow belongs to, so each lock is tracked as
         * itself.
         */
        @RealObject
        private KeyguardManager.KeyguardLock lock;

        @Implementation
        protected void disableKeyguard() {
            LIFTED.add(lock);
        }

        @Implementation
        protected void reenableKeyguard() {
            LIFTED.remove(lock);
        }
    }

    @Test
    @Config(shadows = ShadowOwnKeyguardLock.class)
    public void theLiveViewAnAlarmPushOpensPutsTheKeyguardBackWhenItCloses() {
        ShadowOwnKeyguardLock.LIFTED.clear();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), AlarmPushService.class)
                .putExtra("devId", SN).putExtra("devType", 0);
        // create, then startCommand with start id 1, hands the push to the service. It must lift
        // the keyguard with exactly one lock and start the live view.
        Robolectric.buildService(AlarmPushService.class, push).create().startCommand(0, 1);
        assertEquals(1, ShadowOwnKeyguardLock.LIFTED.size());
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, live).setup();
        idle();
        // Destroying the live view must re-enable that same lock, leaving the set empty.
        c.pause().stop().destroy();
        assertTrue(ShadowOwnKeyguardLock.LIFTED.isEmpty());
    }
}
