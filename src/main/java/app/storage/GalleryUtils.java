/*
 * Copies image files from app storage into the shared pictures collection through MediaStore, and
 * checks that a folder path exists and can be written, creating it when missing. Each method
 * reports a failed step by returning false; saveToGallery also removes the gallery row it created
 * if the byte copy throws.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the app's captures into the phone's gallery.
 */
public class GalleryUtils {

    /** The folder exists (it is made when missing) and can be written to. */
    public static boolean isDirAvailable(Context context, String dir) {
        // A null or empty path is refused before any File is built.
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // mkdirs also creates missing parent folders. A path that names an existing plain file
        // passes this step but then fails isDirectory below.
        if (!file.exists() && !file.mkdirs()) {
            return false;
        }
        return file.isDirectory() && file.canWrite();
    }

    /** Copies the image file into the gallery's pictures; false when it could not. */
    public static boolean saveToGallery(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The MIME type comes from the extension, ignoring case: "IMG.PNG" gives image/png, and
        // any other name, including ".jpg" or none, gives image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        // RELATIVE_PATH exists only from Android 10 (API 29), so on older versions the column is
        // left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // The gallery row is created first and its URI returned, or null when the store refuses
        // it; the bytes are written into that entry afterwards.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                return false;
            }
            // Copies in 8 KB chunks; read returns -1 at end of file, which ends the loop.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            // A copy that throws removes the row inserted above, so the gallery keeps no entry
            // with partial or empty content.
            context.getContentResolver().delete(uri, null, null);
            return false;
        }
    }
}
