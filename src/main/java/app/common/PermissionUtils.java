/*
 * Checks a set of permissions against the app's grants, stopping at the first one not granted.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * True when every given permission is already granted to the app.
     */
    public static boolean isAllGranted(Context context, String... permissions) {
        // A null or empty list counts as all granted.
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
