/*
 * Reports whether a package is installed by asking PackageManager for its info; a null context or
 * name, or NameNotFoundException, gives false.
 */
package apps;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether another app is installed on the phone.
 */
public class AppInstallChecker {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
