/*
 * Robolectric tests open the SD-card playback page and its cloud variant for one registered
 * camera, then check the day's file list, what the record player plays, the type filter, downloads
 * and late SDK answers. Each test opens a page with date extras through open() and calls settle()
 * after every action. settle() drains the main looper, waits for the view model's executor, and
 * then lets delayed posts run. Lists are read from the PlayBackFileView, and playing() turns the
 * player's start seconds into a date-time string for comparison. @Before adds the camera and
 * @After removes it, because the state SdkEngine and CloudManager hold is static and carries into
 * the next test.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.widget.PlayBackFileView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Playing back a device's SD-card recordings of a day, by file and by type, and downloading them. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    private static final String SN = "SNPLAYBACK03";

    @Before
    public void addDevice() {
        // The context must be set before addCamera, which registers the device with SdkEngine.
        com.lib.SdkEngine.setContext(RuntimeEnvironment.getApplication());
        com.sydevia.activity.monitor.view.MonitorActivityTest.addCamera(SN, "Porch", 0);
    }

    /** The stand-in's state outlives a test: the camera, its plan and its alarms go. */
    @org.junit.After
    public void removeDevice() {
        // This removes every listed device whose sn matches, so the next test's addCamera does not
        // find a duplicate. The list holds plain objects, hence the cast.
        com.lib.SdkEngine.deviceList().removeIf(d -> SN.equals(((com.alibaba.fastjson.JSONObject) d).getString("sn")));
        com.lib.SdkEngine.deviceData(SN).remove("abilities");
        com.lib.SdkEngine.deviceData(SN).remove("alarms");
        // This drops the cloud info cached for the device, so a paid plan set by one test is not
        // seen by the next.
        cloud.CloudManager.getInstance().clearDeviceInfo(SN);
    }

    private PlayBackActivity open(Calendar day) {
        return open(PlayBackActivity.class, day);
    }

    /** Opened as an alarm's picture page opens it, at the alarm's day and time. */
    private static <T extends CloudPlayBackActivity> T open(Class<T> page, Calendar day) {
        // The month goes in as Calendar's zero-based field, unconverted, and seconds are passed as
        // well, so the page can seek within the minute.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("devId", SN).putExtra("chnId", 0)
                .putExtra("year", day.get(Calendar.YEAR)).putExtra("month", day.get(Calendar.MONTH))
                .putExtra("day", day.get(Calendar.DAY_OF_MONTH)).putExtra("hour", day.get(Calendar.HOUR_OF_DAY))
                .putExtra("min", day.get(Calendar.MINUTE)).putExtra("sec", day.get(Calendar.SECOND));
        // setup() runs the page to resumed, which starts its record query; settle() then lets the
        // answers and the sorting finish.
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the SDK's answers, then the list's sorting on the view model's worker, then what it posts. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // Waiting on the future of an empty task blocks until the executor has reached it,
            // behind the sorting queued before it. Any failure or interrupt fails the test.
            app.playback.PlaybackViewModel.executor.submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The second of clock time lets list updates that the worker posted with a delay reach the
        // view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static Calendar yesterday() {
        // The current time minus one day keeps the hour and minute, so the page opens yesterday at
        // the current time of day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c;
    }

    private static List<H264_DVR_FILE_DATA> shown(CloudPlayBackActivity activity) {
        return ((PlayBackFileView) activity.findViewById(R.id.fileScrollView)).getListFile();
    }

    /** The day and time the window's record player plays from. */
    private static String playing(CloudPlayBackActivity a) {
        assertTrue(a.player.isPlaying());
        // The player's start time is in seconds, hence the factor of 1000 for Date. The string
        // uses the same yyyy-MM-dd HH:mm:ss shape that the assertions build.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new java.util.Date(a.player.getStartTime() * 1000L));
    }

    private static String day(Calendar c) {
        // Calendar.MONTH counts from 0, so 1 is added; a month field of 0 prints as 01, matching
        // getStartDate.
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void theDaysRecordsListAndATappedFilePlays() {
        Calendar yesterday = yesterday();
        PlayBackActivity activity = open(yesterday);

        List<H264_DVR_FILE_DATA> files = shown(activity);
        // At least three files are needed, so another row besides the playing one exists to be
        // tapped.
        assertTrue(files.size() >= 3);
        for (H264_DVR_FILE_DATA f : files) {
            assertEquals(day(yesterday), f.getStartDate());
        }
        // The header is compared with the SDK's translated text for yesterday, not with a fixed
        // string.
        assertEquals(FunSdkText.yesterday(), ((TextView) activity.findViewById(R.id.tvDate)).getText().toString());

        // A row's picture other than the one playing is tapped: the window plays that file from its start.
        String playing = playing(activity);
        assertTrue(playing, playing.startsWith(day(yesterday)));
        android.view.ViewGroup list = activity.findViewById(R.id.fileScrollView);
        View tapped = null;
        String time = null;
        // The loop stops at the first row whose time is not the ending of the playing string. Rows
        // without a time view are skipped.
        for (int i = 0; i < list.getChildCount() && tapped == null; i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvRecordTime);
            if (t != null && !playing.endsWith(t.getText().toString())) {
                tapped = list.getChildAt(i).findViewById(R.id.ivVideoRecord);
                time = t.getText().toString();
            }
        }
        assertNotNull(tapped);
        tapped.performClick();
        settle();
        // A tapped file plays from its own start, so the player's start equals the day joined to
        // the row's time.
        assertEquals(day(yesterday) + " " + time, playing(activity));
        assertEquals(time, ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());

        // The day before is asked with the arrow: its own records replace the list.
        activity.findViewById(R.id.ivPrevDay).performClick();
        settle();
        // The local calendar steps back one day to follow the page that the arrow moved back.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertFalse(shown(activity).isEmpty());
        for (H264_DVR_FILE_DATA f : shown(activity)) {
            assertEquals(day(yesterday), f.getStartDate());
        }
    }

    @Test
    public void thePreviousDaysRecordsShowDownToItsFirstMinutes() {
        // Yesterday the camera recorded an alarm a minute after midnight, its oldest record.
        Calendar yesterday = yesterday();
        com.alibaba.fastjson.JSONObject alarm = new com.alibaba.fastjson.JSONObject();
        alarm.put("StartTime", day(yesterday) + " 00:01:00");
        com.lib.SdkEngine.alarms(SN).add(alarm);
        // The page opens today at 23:59, so the arrow lands on yesterday, where the added alarm at
        // 00:01 is the oldest record.
        Calendar late = Calendar.getInstance();
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 59);
        CloudPlayBackActivity activity = open(late);

        // The arrow plays the day's oldest record: the list shows it under the time line's marker.
        activity.findViewById(R.id.ivPrevDay).performClick();
        settle();
        android.view.ViewGroup list = activity.findViewById(R.id.fileScrollView);
        View top = null;
        for (int i = 0; i < list.getChildCount() && top == null; i++) {
            View row = list.getChildAt(i);
            // This picks the first laid-out row whose bottom is below the list's top and whose
            // itemRoot exists and is visible, which is the topmost file row on screen.
            if (row.getBottom() > 0 && row.findViewById(R.id.itemRoot) != null
                    && row.findViewById(R.id.itemRoot).getVisibility() == View.VISIBLE) {
                top = row;
            }
        }
        assertNotNull(top);
        assertEquals("00:01:00", ((TextView) top.findViewById(R.id.tvRecordTime)).getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.viewPlayingBg).getVisibility());
        assertEquals(day(yesterday) + " 00:01:00", playing(activity));
    }

    @Test
    public void openedAtAnAlarmsTimeItPlaysTheRecordOfThatMoment() throws Exception {
        // The camera recorded the alarm it raised: the page plays that record, from its minute.
        String time = com.lib.SdkEngine.raiseAlarm(SN, 0, "LocalAlarm").getString("StartTime");
        Calendar alarm = Calendar.getInstance();
        alarm.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time));
        // The first 17 characters hold the date, the hour and the minute with its colon, so a time
        // of 12:34:56 is expected to play as 12:34:00.
        assertEquals(time.substring(0, 17) + "00", playing(open(alarm)));
    }

    @Test
    public void cloudPlaybackIsNotOpenedUnpaidAndAPaidDevicesClipsListAndPlay() {
        // Before a plan is set, the device has no paid ability, so the page shows the not-bought
        // text and lists no clips.
        CloudPlayBackActivity unpaid = open(CloudPlayBackActivity.class, yesterday());
        assertEquals(com.lib.FunSDK.TS("TR_Common_Not_Bug_Cloud_Storage"),
                ((TextView) unpaid.findViewById(R.id.tvEmptyText)).getText().toString());
        assertTrue(shown(unpaid).isEmpty());

        // Nothing is bought here: the test alone sets the device's plan paid.
        com.lib.SdkEngine.deviceData(SN).put("abilities", com.alibaba.fastjson.JSON.parseObject("{\"xmc.service.paid\": 1}"));
        // The cache is cleared after the ability is stored, so the next page reads the paid plan
        // and not the unpaid answer cached by the first page.
        cloud.CloudManager.getInstance().clearDeviceInfo(SN);
        Calendar yesterday = yesterday();
        CloudPlayBackActivity paid = open(CloudPlayBackActivity.class, yesterday);
        List<H264_DVR_FILE_DATA> clips = shown(paid);
        assertFalse(clips.isEmpty());
        List<String> starts = new ArrayList<>();
        for (H264_DVR_FILE_DATA f : clips) {
            assertEquals(day(yesterday), f.getStartDate());
            // Each clip's start time string is collected, so the player's start can be matched
            // against one of them.
            starts.add(f.st_3_beginTime.getTime());
        }
        assertTrue(paid.player.isCloudMode());
        assertTrue(starts.contains(playing(paid)));
    }

    @Test
    public void theAlarmFilterKeepsOnlyAlarmRecordsAndAllBringsThemBack() {
        PlayBackActivity activity = open(yesterday());
        PlayBackFragment fragment = activity.playBackFragment;
        int all = shown(activity).size();

        // Type 2 is what the test uses as its alarm filter. The query reuses the date already
        // selected, so only the type changes between the two queries.
        fragment.getViewModel().setFileType(2);
        fragment.getViewModel().startQuery(fragment.getViewModel().getSelectedDateLiveData().getValue(), false, null, null);
        settle();
        List<H264_DVR_FILE_DATA> alarms = new ArrayList<>(shown(activity));
        assertFalse(alarms.isEmpty());
        assertTrue(alarms.size() < all);
        for (H264_DVR_FILE_DATA f : alarms) {
            // Every kept file name must carry the [A] mark, and the file name doubles as the
            // failure message.
            assertTrue(f.getFileName(), f.getFileName().contains("[A]"));
        }

        // Type 0 brings back every record, so the count must equal the count first shown.
        fragment.getViewModel().setFileType(0);
        fragment.getViewModel().startQuery(fragment.getViewModel().getSelectedDateLiveData().getValue(), false, null, null);
        settle();
        assertEquals(all, shown(activity).size());
    }

    @Test
    public void selectedRecordsDownloadAndTheListShowsThemDone() {
        PlayBackActivity activity = open(yesterday());
        H264_DVR_FILE_DATA file = shown(activity).get(0);
        // The list is emptied first, so the first entry afterwards is this test's download.
        DataCenter.getInstance().getDownloadList().clear();

        HashSet<H264_DVR_FILE_DATA> selected = new HashSet<>();
        selected.add(file);
        activity.playBackFragment.getViewModel().downloadSelected(activity, selected);

        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadTaskActivity.class.getName(), list.getComponent().getClassName());
        // Robolectric records a started service without running it, so the service is built and
        // started below from the captured intent.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(download);
        assertEquals(VideoDownLoadService.class.getName(), download.getComponent().getClassName());

        DownloadTaskActivity downloads = Robolectric.buildActivity(DownloadTaskActivity.class, list).setup().get();
        // The service is created and given one start command with id 1. settle() then runs the
        // download's posted work.
        Robolectric.buildService(VideoDownLoadService.class, download).create().startCommand(0, 1);
        settle();

        DownloadInfo info = DataCenter.getInstance().getDownloadList().get(0);
        assertTrue(new File(info.getFileName()).length() > 0);
        // The download has written a file of nonzero size, and its state is compared with 3.
        assertEquals(3, info.getDownloadState());
        View progress = downloads.findViewById(R.id.pb_download_task);
        // The progress bar passes if it is absent or not visible.
        assertTrue(progress == null || progress.getVisibility() != View.VISIBLE);
        assertEquals(file.getStartDate(), ((TextView) downloads.findViewById(R.id.tv_date)).getText().toString());
        // The row's date and its time and size stand beside its picture, not over it.
        int picture = downloads.findViewById(R.id.iv_file_list_image).getRight();
        assertTrue(downloads.findViewById(R.id.tv_date).getLeft() >= picture);
        assertTrue(downloads.findViewById(R.id.tv_time_size).getLeft() >= picture);
    }

    @Test
    public void tappingAnHourRowOfTheCardListSelectsNoFile() {
        PlayBackActivity activity = open(yesterday());
        com.sydevia.widget.SortPlaybackRecyclerView cards = activity.findViewById(R.id.sortRecyclerView);
        // The card list is filled with the shown files, put in select mode, then measured and laid
        // out at 1080 by 1600 so that child rows exist to click.
        cards.setData(shown(activity));
        cards.enterSelectMode();
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1600);
        cards.getChildAt(0).performClick(); // the first hour's row
        assertTrue(cards.getSelectFiles().isEmpty());
    }

    @Test
    public void aClosedPagesListTakesNoLateAnswerOfTheSdk() {
        Calendar day = yesterday();
        // Unlike open(), no time extras are passed, only the day.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class)
                .putExtra("devId", SN).putExtra("chnId", 0)
                .putExtra("year", day.get(Calendar.YEAR)).putExtra("month", day.get(Calendar.MONTH))
                .putExtra("day", day.get(Calendar.DAY_OF_MONTH));
        org.robolectric.android.controller.ActivityController<PlayBackActivity> page =
                Robolectric.buildActivity(PlayBackActivity.class, intent).setup();
        settle();
        app.playback.PlaybackViewModel model = page.get().playBackFragment.getViewModel();
        // The model is kept from before the page is closed, so an answer can still be posted to
        // its SDK handle after destroy.
        page.pause().stop().destroy();

        // A delete's answer (a failure) comes after the user closed the page: nothing tells of it.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // The toast count taken just before serves as the baseline. The answer is posted to the
        // model's own handle with result -1.
        com.lib.SdkEngine.post(model.sdkHandle, 6012, -1, 0, "", null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    /** The date header's texts, as the fragment gets them from the SDK's language table. */
    private static final class FunSdkText {
        /**
         * The text is looked up the same way the fragment does, so the test follows whatever
         * language table is loaded.
         */
        static String yesterday() {
            return com.lib.FunSDK.TS("TR_Yesterday");
        }
    }
}
