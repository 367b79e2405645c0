/*
 * Copies a picture file into the shared Pictures collection so the gallery lists it. From Android
 * 10 on, it inserts a MediaStore row and streams the bytes through the content resolver. On older
 * versions it copies the file into the public Pictures folder with FileUtils2, then asks the media
 * scanner to index the copy. Each getInstance or with call builds a new helper.
 */
package app.common;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the app's pictures into the phone's gallery.
 */
public class MediaFileHelper {

    private final Context context;

    private MediaFileHelper(Context context) {
        // Keeps the application context, so the helper holds no reference to an Activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static MediaFileHelper getInstance(Context context) {
        return new MediaFileHelper(context);
    }

    public static MediaFileHelper with(Context context) {
        return new MediaFileHelper(context);
    }

    /**
     * Copies the picture into the gallery's Pictures folder and returns where it now is (a
     * content URI from Android 10 on, else a file path); null when it can't be saved.
     */
    public String saveImage(String path) {
        File src = path == null ? null : new File(path);
        if (src == null || !src.isFile()) {
            return null;
        }
        // The type comes only from the extension: "photo.PNG" gives image/png, and any other name,
        // including a .webp file, is recorded as image/jpeg.
        String mime = path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, src.getName());
                values.put(MediaStore.Images.Media.MIME_TYPE, mime);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // insert returns null when the resolver refuses the row; no bytes have been
                // written then.
                if (uri == null) {
                    return null;
                }
                try (InputStream in = new FileInputStream(src);
                     OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    copy(in, out);
                }
                return uri.toString();
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            File dst = new File(dir, src.getName());
            // The copy keeps the source's name, so a picture of the same name already in Pictures
            // is overwritten.
            if (!FileUtils2.copyFile(src.getPath(), dst.getPath())) {
                return null;
            }
            scanFile(dst.getPath());
            return dst.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    public String addToGallery(String path) {
        return saveImage(path);
    }

    /** Tells the media scanner about a new file so the gallery shows it. */
    public void scanFile(String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
