/*
 * Robolectric tests click rows of PermissionListActivity and read back the permission requests
 * that the activity's shadow records. Robolectric only records a request and does not answer it.
 * The camera test therefore grants the permission on the shadow and delivers the result callback
 * itself. The storage test checks only which permissions the request names and in what order.
 */
package com.sydevia.activity.permissionalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.see.iot.R;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The permission list: a camera permission not yet given is asked for, and once given its row says so. */
@RunWith(RobolectricTestRunner.class)
public class PermissionListActivityTest {

    @Test
    public void cameraPermissionIsAskedForAndShownOpen() {
        // setup() runs the activity to resumed, so the rows already show their text for a
        // permission not yet granted.
        PermissionListActivity page = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        ListSelectItem camera = page.findViewById(R.id.lsi_camera_permission);
        assertEquals("Go_To_Setting", camera.getRightText());
        camera.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Granting on the shadow makes later permission checks pass. The callback is then called
        // by hand with the recorded request code and names, because nothing else answers the
        // request.
        shadowOf(page).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // This runs any row refresh the callback posted before the row's text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Already_Open", camera.getRightText());
    }

    /** On this phone (Android 13 and newer) the storage row asks for the media permissions it checks. */
    @Test
    public void storageRowAsksForTheMediaPermissions() {
        PermissionListActivity page = Robolectric.buildActivity(PermissionListActivity.class).setup().get();
        page.findViewById(R.id.lsi_storage_permission).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // The request lists images first and then video, and both indexes are checked.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked.requestedPermissions[0]);
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, asked.requestedPermissions[1]);
    }
}
