package common;

import android.app.Activity;

import app.common.DeniedPermissionFinder;
import permission.PermissionRationaleDialog;

/**
 * Asks for permissions a page needs: what is still denied is first explained (of the given kind),
 * then requested; the callback hears whether all were granted.
 */
public class PermissionDialog {

    public void show(Activity activity, String reason, DeniedPermissionFinder.Callback callback,
            PermissionRationaleDialog.Type type, String... permissions) {
        new DeniedPermissionFinder(callback).checkWithRationale(activity, reason, type, permissions);
    }
}
