/*
 * Checks that a camera permission asked through PermissionRequester from a PersonalToolsActivity
 * still reaches its subscriber when the activity is recreated while the system dialog is showing.
 * The test subscribes, lets the main looper run so the request is made, then recreates the
 * activity. It then feeds the grant into the new instance with the recorded request code and
 * permissions, and expects one granted result followed by completion.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sydevia.activity.localset.PersonalToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions asked through the system dialog: the asker hears the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    @Test
    public void aPermissionGrantedAfterThePhoneIsTurnedDuringItsDialogReachesTheAsker() {
        // setup() takes the activity through create, start and resume, so it is live when the
        // request is made.
        ActivityController<PersonalToolsActivity> page = Robolectric.buildActivity(PersonalToolsActivity.class).setup();
        List<PermissionResult> results = new ArrayList<>();
        // A one-element array lets the completion lambda set a flag, since a local captured by a
        // lambda must be effectively final.
        boolean[] completed = {false};
        new PermissionRequester(page.get()).request(Manifest.permission.CAMERA)
                .subscribe(results::add, Throwable::printStackTrace, () -> completed[0] = true);
        // Runs the queued main-thread work so the request has been made before the shadow is asked
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(page.get()).getLastRequestedPermission();

        // The phone is turned while the system dialog shows; the user then allows the camera.
        page.recreate();
        // After recreate, page.get() is the new activity; the single GRANTED entry matches the one
        // CAMERA permission asked for.
        page.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one result: the grant must be neither lost with the old instance nor delivered
        // twice.
        assertEquals(1, results.size());
        assertTrue(results.get(0).granted);
        assertTrue(completed[0]);
        // Tears down the recreated instance.
        page.pause().stop().destroy();
    }
}
