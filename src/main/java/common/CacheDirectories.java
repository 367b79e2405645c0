package common;

import android.content.Context;

import com.mobile.main.MyApplication;

import java.io.File;

/**
 * The folder that holds the app's log and cache files: the application's cache folder, or the
 * context's cache folder while the application has not set up its paths.
 */
public class CacheDirectories {

    public static File getCacheDir(Context context) {
        if (MyApplication.cacheDir != null) {
            File dir = new File(MyApplication.cacheDir);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        return context.getCacheDir();
    }
}
