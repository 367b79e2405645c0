/*
 * Exercises the local media pages under Robolectric. save writes small files into one fixed
 * subfolder under the app's photo or video path. row switches the ViewPager to a page and lays out
 * that page's RecyclerView so the first item's view exists. The tests check that CoinMediaActivity
 * opens in picking mode and opens viewers only after cancel, and that a video activity closed
 * early releases its player. They check that GarryActivity lists and opens the saved files, that
 * its delete needs a selection and removes only the chosen file, and that a permission granted
 * beforehand counts as granted.
 */
package com.sydevia.fragment.mediafragment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.activity.coin.CoinMediaActivity;
import com.sydevia.activity.localset.GarryActivity;
import com.sydevia.activity.localset.LocalImageShowActivityOne;
import com.sydevia.activity.localset.LocalVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The phone's saved pictures and videos: the page opens to pick files; out of that mode a tapped file opens in its viewer. */
@RunWith(RobolectricTestRunner.class)
public class MediaFragmentTest {

    private static File save(String root, String name) throws Exception {
        File dir = new File(root, "a1b2c3d4e5f60718");
        dir.mkdirs();
        File f = new File(dir, name);
        // Three bytes are enough: the tests check listing, paths and deletion, not content.
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        return f;
    }

    private static View row(android.app.Activity a, int page) {
        ViewPager pager = a.findViewById(R.id.media_view_pager);
        // false switches pages at once, with no smooth scroll to wait for.
        pager.setCurrentItem(page, false);
        RecyclerView list = (RecyclerView) pager.getChildAt(page).findViewById(R.id.recycler_view);
        // measure(0, 0) passes unspecified specs; the layout that follows creates the children, so
        // the holder at position 0 exists.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void aTappedPictureOrVideoOpensInItsViewerOnceThePickingEnds() throws Exception {
        File pic = save(MyApplication.getPhotoPath(), "snap.jpg");
        File clip = save(MyApplication.getVideoPath(), "clip.mp4");
        CoinMediaActivity a = Robolectric.buildActivity(CoinMediaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Opened to pick files: a tap selects the picture.
        row(a, 0).performClick();
        // While picking, a tap starts nothing and only selects the file.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, a.mediaFragment.getListModel().getSelectedItems().size());

        // Cancel ends picking; the idle lets the edit bar hide before row 0 is tapped again.
        a.findViewById(R.id.edit_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.media_edit_bottom).getVisibility());
        row(a, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalImageShowActivityOne.class.getName(), open.getComponent().getClassName());
        assertEquals(pic.getAbsolutePath(), open.getStringExtra("iamgePath"));
        // Building the viewer from the same intent checks that it takes the path, stays open and
        // shows its share button.
        LocalImageShowActivityOne viewer = Robolectric.buildActivity(LocalImageShowActivityOne.class, open).setup().get();
        assertFalse(viewer.isFinishing());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.btn_share).getVisibility());

        // Page 1 is the video list.
        row(a, 1).performClick();
        open = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), open.getStringExtra("filePath"));
    }

    @Test
    public void aVideoClosedWhileStillLoadingFreesItsPlayer() throws Exception {
        File clip = save(MyApplication.getVideoPath(), "clip.mp4");
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LocalVideoActivity.class)
                .putExtra("filePath", clip.getAbsolutePath());
        // Closed before the main thread hears that loading has finished.
        org.robolectric.android.controller.ActivityController<LocalVideoActivity> c =
                Robolectric.buildActivity(LocalVideoActivity.class, open).create().start().resume();
        LocalVideoActivity a = c.get();
        // Right after resume the player has not reported that loading is done.
        assertFalse(a.playerPrepared);
        // The activity is destroyed before the player was ever prepared.
        c.pause().stop().destroy();
        assertTrue(a.player.isDestroyed());
    }

    @Test
    public void theGalleryListsTheSavedPicturesAndVideoAndATapOpensOne() throws Exception {
        save(MyApplication.getPhotoPath(), "snap1.jpg").setLastModified(0);
        File pic = save(MyApplication.getPhotoPath(), "snap2.jpg");
        File clip = save(MyApplication.getVideoPath(), "clip.mp4");
        GarryActivity a = Robolectric.buildActivity(GarryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = a.findViewById(R.id.media_view_pager);
        // Its tabs name the pages: pictures, then videos.
        ViewGroup tabs = a.findViewById(R.id.indicator_view);
        assertEquals("Pictures", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Videos", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Two pictures on page 0 and one video on page 1.
        assertEquals(2, ((RecyclerView) pager.getChildAt(0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) pager.getChildAt(1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        row(a, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalImageShowActivityOne.class.getName(), open.getComponent().getClassName());
        assertEquals(pic.getAbsolutePath(), open.getStringExtra("iamgePath"));
        row(a, 1).performClick();
        assertEquals(clip.getAbsolutePath(), shadowOf(a).getNextStartedActivity().getStringExtra("filePath"));
    }

    @Test
    public void theEditBarsDeleteRemovesTheChosenPictureAndRefusesNone() throws Exception {
        File older = save(MyApplication.getPhotoPath(), "older.jpg");
        // older gets a time of 0, so newer is row 0 and is the one deleted; older must survive.
        older.setLastModified(0);
        File newer = save(MyApplication.getPhotoPath(), "newer.jpg");
        GarryActivity a = Robolectric.buildActivity(GarryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The title bar's right icon opens the edit bar with its Delete button.
        a.findViewById(R.id.title_bar_right_iv).performClick();
        // The user finds the edit bar's button by its label.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Delete", View.FIND_VIEWS_WITH_TEXT);
        // The match is the label; its parent is the view that takes the click.
        View delete = (View) found.get(0).getParent();
        // With nothing selected, delete is refused with a toast.
        delete.performClick();
        assertEquals(FunSDK.TS("delete_failed_no_item_checked"), ShadowToast.getTextOfLatestToast());

        row(a, 0).performClick();
        delete.performClick();
        // The delete runs only after the confirm dialog's positive button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
    }

    @Test
    public void aPermissionAlreadyGrantedCountsAsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        CoinMediaActivity a = Robolectric.buildActivity(CoinMediaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // All listed permissions are already granted, so the check returns true.
        assertTrue(a.mediaFragment.checkAndRequestPermissions("camera", null, android.Manifest.permission.CAMERA));
    }
}
