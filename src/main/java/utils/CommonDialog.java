package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Storage roots and the locale check the app's storage manager builds its folders on. The internal
 * root is the app's own folder on the shared storage (no permission needed); the external root and
 * the public storage path are the shared storage itself, where older versions kept their files.
 */
public final class CommonDialog {
    private CommonDialog() {
    }

    public static String getInternalRootPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static String getExternalRootPath(Context context) {
        return getPublicStoragePath(context);
    }

    public static String getPublicStoragePath(Context context) {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null ? dir.getAbsolutePath() : getInternalRootPath(context);
    }

    /** Whether the app's language is Chinese (simplified or traditional). */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return "zh".equals(locale.getLanguage());
    }
}
