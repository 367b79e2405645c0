/*
 * A singleton whose methods work with the context passed to each call. hasFilesToMove walks the
 * old folder for any regular file. moveFiles copies the tree on a named thread, counting moved and
 * failed files, and posts the counts to the main thread. Each file is moved by rename, or by copy
 * and delete when rename fails.
 */
package media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves the photos and videos that older versions kept in a shared folder of the phone's storage
 * (named after the package) into the app's own folder (MyApplication.appRootPath), keeping their
 * sub-folders.
 */
public class MediaPathMigration {

    /** Told on the main thread how many files were moved and how many could not be. */
    public interface MoveListener {
        void onMoved(int moved, int failed);
    }

    private static MediaPathMigration instance;

    private final Context context;

    private MediaPathMigration(Context context) {
        // The application context is held so that the static instance does not keep a page alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaPathMigration getInstance(Context context) {
        if (instance == null) {
            instance = new MediaPathMigration(context);
        }
        return instance;
    }

    public File getOldRoot(Context context) {
        return new File(Environment.getExternalStorageDirectory(), context.getPackageName());
    }

    public File getNewRoot(Context context) {
        String root = MyApplication.appRootPath;
        // Falls back to the app's internal files folder while appRootPath is still null.
        return root != null ? new File(root) : context.getFilesDir();
    }

    public boolean hasFilesToMove(Context context) {
        return hasFiles(getOldRoot(context));
    }

    private static boolean hasFiles(File dir) {
        // listFiles returns null for a missing, unreadable or non-directory path, which counts as
        // nothing to move.
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Stops at the first regular file found, however deep; folders that hold only empty
            // folders count as nothing.
            if (file.isFile() || hasFiles(file)) {
                return true;
            }
        }
        return false;
    }

    /** Moves the files on a worker thread; the listener (may be null) hears of the result. */
    public void moveFiles(Context context, MoveListener listener) {
        File from = getOldRoot(context);
        File to = getNewRoot(context);
        new Thread(() -> {
            // Slot 0 counts moved files and slot 1 failed ones; an array lets the recursive calls
            // add to the same totals.
            int[] counts = new int[2];
            move(from, to, counts);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onMoved(counts[0], counts[1]));
            }
        }, "media-path-migration").start();
    }

    private static void move(File from, File to, int[] counts) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                move(file, target, counts);
                // Deleting a folder only succeeds when it is empty, so a folder still holding a
                // failed file stays in the old place.
                file.delete();
            } else if (moveFile(file, target)) {
                counts[0]++;
            } else {
                counts[1]++;
            }
        }
    }

    private static boolean moveFile(File from, File to) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing target is never overwritten; it counts as a failure and the source stays
        // where it was.
        if (to.exists()) {
            return false;
        }
        // Rename works within one file system; across storage volumes it fails and the copy below
        // is used instead.
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // A partly written copy is removed so that a later run does not see the target as
            // already existing.
            to.delete();
            return false;
        }
        // The move succeeds only if the source is deleted; if that delete fails, the file counts
        // as failed even though the copy is complete.
        return from.delete();
    }
}
