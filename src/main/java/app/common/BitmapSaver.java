package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes bitmaps to files (JPEG, or PNG for .png names) and reads them back. */
public class BitmapSaver {

    /** Saves the bitmap to the path, making its folder; false when it could not be written. */
    public static boolean save(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return save(bitmap, path);
    }

    /** The picture in the file, or null. */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Shows the picture in the file in the view (nothing when it cannot be read). */
    public static void loadImage(Context context, ImageView view, String path) {
        Bitmap bitmap = loadBitmap(path);
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
