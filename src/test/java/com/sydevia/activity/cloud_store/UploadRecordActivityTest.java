/*
 * Queues pictures through UploadManager while ApiFactory's base URL property points at a port
 * where nothing answers, then checks them through UploadRecordActivity's first tab. One test polls
 * until the picture's record reaches state 3, then checks its row shows the name and some progress
 * text. The other blocks the manager's executor on a latch so two uploads wait, pauses all from
 * the tab, and checks both records hold state 2. Each test sets the property first and clears it
 * at the end.
 */
package com.sydevia.activity.cloud_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import api.ApiFactory;

/** A picture the live view queues for the cloud disk shows on the upload records' upload tab. */
@RunWith(RobolectricTestRunner.class)
public class UploadRecordActivityTest {

    @Test
    public void queuedPictureFailsAndShowsOnTheUploadTab() throws Exception {
        System.setProperty(ApiFactory.BASE_URL_PROPERTY, "http://127.0.0.1:1/"); // nothing listens
        File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "snap_1.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // The 2048 zero bytes only make the file non-empty; the content is never checked.
            out.write(new byte[2048]);
        }
        UploadManager.Companion.uploadFile(RuntimeEnvironment.getApplication(), false, pic);

        UploadRecordActivity a = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        UploadFragment tab = (UploadFragment) a.fragments.get(0);
        // A record built from the same path serves as the lookup key, so contains and indexOf find
        // the tab's row for this picture.
        LocalUploadRecord mine = new LocalUploadRecord(pic.getAbsolutePath());
        // Up to 250 rounds of 20 ms, about 5 seconds, until the record is listed and in state 3.
        // Each round idles the main looper so the updates posted to the tab are applied.
        for (int i = 0; i < 250 && (!tab.records.contains(mine) || row(tab, mine).getState() != 3); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // On rounds 24, 49, 74 and so on, the records are read again, so a row that was missed
            // gets picked up.
            if (i % 25 == 24) {
                tab.refreshRecords(); // the tab reads the table again, as on reopening
            }
        }
        int at = tab.records.indexOf(mine); // other runs' pictures may share the table
        assertEquals(3, tab.records.get(at).getState()); // failed: no cloud server answered
        RecyclerView list = tab.getBinding().recyclerView;
        list.measure(0, 0);
        // The 4000 pixel height gives enough rows a view that the row at index at exists as a
        // child.
        list.layout(0, 0, 1000, 4000);
        TextView name = list.getChildAt(at).findViewById(R.id.tvTitle);
        assertEquals("snap_1.jpg", name.getText().toString());
        // The progress view must show some text even though the upload failed.
        assertTrue(((TextView) list.getChildAt(at).findViewById(R.id.tvProgress)).getText().length() > 0);
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
    }

    @Test
    public void pausingAllKeepsTheWaitingPicturesFromBeingSent() throws Exception {
        System.setProperty(ApiFactory.BASE_URL_PROPERTY, "http://127.0.0.1:1/"); // nothing listens
        // the uploads wait behind a task still running on the manager's worker
        java.util.concurrent.ExecutorService worker = org.robolectric.util.ReflectionHelpers.getField(UploadManager.INSTANCE, "executor");
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // The task blocks on the latch, holding up the uploads queued after it until countDown.
        worker.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        java.util.List<String> paths = new java.util.ArrayList<>();
        for (String name : new String[] {"snap_w1.jpg", "snap_w2.jpg"}) {
            File pic = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(pic)) {
                out.write(new byte[2048]);
            }
            UploadManager.Companion.uploadFile(RuntimeEnvironment.getApplication(), false, pic);
            paths.add(pic.getAbsolutePath());
        }

        UploadRecordActivity a = Robolectric.buildActivity(UploadRecordActivity.class).setup().get();
        ((UploadFragment) a.fragments.get(0)).getBinding().tvSwitchAll.performClick(); // pause all
        // The latch is released only after the pause, so the waiting uploads run after the pause
        // has been applied.
        busy.countDown();
        // Waiting on an empty task queued after the uploads means that, on an executor that runs
        // tasks in order, the uploads have been handled before the states are read.
        worker.submit(() -> { }).get();
        int paused = 0;
        for (LocalUploadRecord r : UploadManager.INSTANCE.getRecords()) {
            if (paths.contains(r.getPath())) {
                assertEquals(r.getPath(), 2, r.getState()); // paused, not sent (and failed)
                paused++;
                UploadManager.INSTANCE.deleteRecord(r); // left for no later test
            }
        }
        // Exactly two of the manager's records match the two queued paths.
        assertEquals(2, paused);
        System.clearProperty(ApiFactory.BASE_URL_PROPERTY);
    }

    /**
     * Gives back the tab's own record, whose state gets updated, rather than the key built from
     * the path.
     */
    private static LocalUploadRecord row(UploadFragment tab, LocalUploadRecord r) {
        return tab.records.get(tab.records.indexOf(r));
    }
}
