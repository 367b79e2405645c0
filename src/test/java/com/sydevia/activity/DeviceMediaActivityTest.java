/*
 * Covers DeviceMediaActivity's picture list, DeviceMediaViewActivity started without input, and
 * ReceiveFileActivity taking a file from another app's intent. The list tests read the activity's
 * fileList and adapter directly, tap the first row to check the intent that opens a picture, and
 * pick a day three days back through the title bar's date dialog. One test closes the page while
 * that day's pictures load and checks that the adapter is not notified afterwards. The receive
 * tests wrap a VIEW or SEND intent in the receive_file_intent extra and find the dialog's text
 * with findText.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.see.iot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A device's pictures, and a file handed to the app by another one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMediaActivityTest {

    @Test
    public void theDevicesPicturesListAndATappedOneOpens() {
        DeviceMediaActivity activity = Robolectric.buildActivity(DeviceMediaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.devPicture);
        // The first load must give at least one file, or getChildAt(0) below has no row.
        assertTrue(activity.fileList.size() > 0);
        View row = list.getChildAt(0);
        assertNotNull(row);
        H264_DVR_FILE_DATA first = activity.fileList.get(0);
        // The row's time text must equal the first file's begin time as returned by getTime().
        assertEquals(first.st_3_beginTime.getTime(),
                ((TextView) row.findViewById(R.id.tv_device_media_time)).getText().toString());

        // Tapping row 0 must open the picture screen with 0 as "item" and the file as "fileData".
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceMediaViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("item", -1));
        assertNotNull(open.getSerializableExtra("fileData"));

        // The title bar's right button picks another day: its pictures replace the list.
        assertTrue(activity.titleBar.getRightBtn().isShown());
        activity.titleBar.getRightBtn().performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Calendar carries the month and year over, so on the 2nd of a month this lands on a day
        // in the month before.
        day.add(java.util.Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first file's day of month is compared with the picked day.
        assertEquals(day.get(java.util.Calendar.DAY_OF_MONTH), activity.fileList.get(0).st_3_beginTime.st_2_day);
    }

    @Test
    public void aPicturesPageClosedWhileItsPicturesComeTakesNoMoreAnswers() {
        org.robolectric.android.controller.ActivityController<DeviceMediaActivity> page =
                Robolectric.buildActivity(DeviceMediaActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceMediaActivity activity = page.get();
        // Another day is picked: its rows are shown and the first one's picture asked of the
        // device; the user closes the page before it comes.
        activity.titleBar.getRightBtn().performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs one main-looper task at a time instead of idle(), stopping as soon as the new day's
        // first file is listed and its local file exists. Any tasks queued after that point are
        // still pending when the page is destroyed.
        while (activity.fileList.get(0).st_3_beginTime.st_2_day != day.get(java.util.Calendar.DAY_OF_MONTH)
                || !activity.adapter.localFile(activity.fileList.get(0)).exists()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int[] redrawn = {0};
        // Registered only after loading, so redraws from the load itself are not counted.
        activity.adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        });
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Zero means the tasks that ran after destroy never notified the adapter.
        assertEquals(0, redrawn[0]);
    }

    @Test
    public void aPictureScreenOpenedWithoutItsFileClosesItself() {
        DeviceMediaViewActivity a = Robolectric.buildActivity(DeviceMediaViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Started with no extras, the picture screen finishes itself during setup.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFileOpenedByPathIsRefusedWithATip() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/clip.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveFileActivity.class)
                .putExtra("receive_file_intent", view);
        Robolectric.buildActivity(ReceiveFileActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        // Searches the dialog's whole view tree for a TextView showing exactly FunSDK.TS of the
        // tip key.
        TextView text = findText(tip.getWindow().getDecorView(), FunSDK.TS("TR_Receive_File_No_Permission_Tip"));
        assertNotNull(text);
    }

    @Test
    public void aSharedFileIsKeptAndListed() throws Exception {
        java.io.File shared = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "front-door.png");
        java.nio.file.Files.write(shared.toPath(), new byte[] {1, 2, 3});
        // The test provider is given the file to serve and then created under its authority, so
        // the content URI below resolves to it.
        host.StartApp.SharedFile.file = shared;
        Robolectric.buildContentProvider(host.StartApp.SharedFile.class).create(host.StartApp.SharedFile.AUTHORITY);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://" + host.StartApp.SharedFile.AUTHORITY + "/front-door.png"));
        ReceiveFileActivity a = Robolectric.buildActivity(ReceiveFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiveFileActivity.class).putExtra("receive_file_intent", send)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The success tip must be in the latest dialog.
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), FunSDK.TS("TR_Receive_File_Success_Tip")));
        ListView list = a.findViewById(R.id.lv_receive_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("front-door.png", a.files.get(0).getFileName());
        // The kept copy must have the 3 bytes written above.
        assertEquals(3, new java.io.File(a.files.get(0).getFilePath()).length());
    }

    /**
     * Depth-first search that checks a view before its children, and the children in index order.
     * It returns the first match, or null when nothing matches.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
