/*
 * Opens FileManagerActivity on a temporary folder, passing the start path and a suffix, and clicks
 * list rows to enter folders, pick files and confirm. The title shows the current folder. OK is
 * enabled only while a file with the asked suffix is picked, and confirming returns its path under
 * "save_path" with RESULT_OK. updateTitleAndConfirm steps up one folder but stops at the start
 * folder.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.see.iot.R;
import com.ui.controls.XTitleBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Picking a file of the asked kind from the phone's folders. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    /**
     * TemporaryFolder gives each test a new folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileManagerActivity open(File root, String suffix) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtra("cur_path", root.getAbsolutePath())
                .putExtra("file_suffix", suffix);
        // setup runs the activity through resume, so the list shows the start folder's entries.
        ActivityController<FileManagerActivity> c = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
        return c.get();
    }

    /**
     * Lays out the list, then passes a new row view for the position to performItemClick, which
     * calls the item click listener the way a tap would.
     */
    private static void click(FileManagerActivity a, int position) {
        ListView list = a.getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void entersFoldersAndReturnsAMatchingFile() throws Exception {
        File root = tmp.newFolder("root");
        File videos = new File(root, "videos");
        assertTrue(videos.mkdir());
        File clip = new File(videos, "clip.bin");
        assertTrue(clip.createNewFile());
        assertTrue(new File(videos, "notes.txt").createNewFile());

        FileManagerActivity a = open(root, ".bin");
        Button ok = a.findViewById(R.id.xm_ui_lib_ok);
        XTitleBar title = a.findViewById(R.id.xb_file_manager);
        assertFalse(ok.isEnabled());
        // The start folder holds only the videos folder, so there is one row.
        assertEquals(1, a.getListView().getAdapter().getCount());

        // The folder opens; its files are listed by name.
        click(a, 0);
        assertEquals(videos.getAbsolutePath(), title.getTitleText());
        // clip.bin sorts before notes.txt, so clip.bin is row 0 and notes.txt row 1.
        assertEquals(2, a.getListView().getAdapter().getCount());
        assertFalse(ok.isEnabled());

        // A file of another kind can't be confirmed, the asked kind can.
        click(a, 1);
        assertFalse(ok.isEnabled());
        click(a, 0);
        assertTrue(ok.isEnabled());

        ok.performClick();
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(clip.getAbsolutePath(), shadow.getResultIntent().getStringExtra("save_path"));
    }

    @Test
    public void backStepsUpButNotAboveTheStartFolder() throws Exception {
        File root = tmp.newFolder("start");
        assertTrue(new File(root, "sub").mkdir());
        // A null suffix is passed, since only folder moves are checked here.
        FileManagerActivity a = open(root, null);
        XTitleBar title = a.findViewById(R.id.xb_file_manager);

        click(a, 0);
        assertEquals(new File(root, "sub").getAbsolutePath(), title.getTitleText());
        // Called as the back step: from sub it returns to the start folder, and a second call
        // stays there.
        a.updateTitleAndConfirm();
        assertEquals(root.getAbsolutePath(), title.getTitleText());
        a.updateTitleAndConfirm();
        assertEquals(root.getAbsolutePath(), title.getTitleText());
    }
}
