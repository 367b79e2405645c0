/*
 * Writes a 3 KB file into the app's temporary images folder, opens the personal tools page and
 * waits for the cache row to show "3KB". Tapping the row and confirming the dialog must bring the
 * row to "0B" and delete the file. until() polls the row's right-hand text up to 300 times,
 * sleeping 10 ms and idling the main looper each round.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.see.iot.R;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The tools page shows how much the app's temporary files take, and clearing the cache empties them. */
@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {

    /**
     * Stops early once the text matches. After about 3 seconds the final assert reports the last
     * text it saw.
     */
    private static void until(ListSelectItem row, String text) throws Exception {
        for (int i = 0; i < 300 && !text.equals(row.getRightText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, row.getRightText());
    }

    @Test
    public void theCacheRowShowsTheTemporaryFilesAndClearingEmptiesThem() throws Exception {
        StorageManager sm = StorageManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        File temp = new File(sm.getTempImagesPath(), "qr.png");
        temp.getParentFile().mkdirs();
        // 3 * 1024 = 3072 bytes, which the row is expected to show as "3KB".
        Files.write(temp.toPath(), new byte[3 * 1024]);

        com.mobile.main.DataCenter.getInstance().setUserName("alice@example.com");
        PersonalToolsActivity a = Robolectric.buildActivity(PersonalToolsActivity.class).setup().get();
        // This row both shows the cache size and starts the clearing.
        ListSelectItem row = a.findViewById(R.id.personal_clear_cache);
        until(row, "3KB");

        row.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirms the clear through the positive button of the dialog the row just opened.
        confirm.findViewById(R.id.rl_dialog_positive).performClick();
        until(row, "0B");
        assertFalse(temp.exists());
    }
}
