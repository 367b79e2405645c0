package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Reads a picture file at about the size it is shown, so thumbnails cost little memory. */
public final class ThumbnailDecoder {
    private ThumbnailDecoder() {
    }

    /**
     * The picture at path, sampled down (by powers of two) until it is no larger than about
     * width x height; null when the file is missing or no picture. cacheDir is where the app keeps
     * such pictures; a relative path is taken inside it.
     */
    public static Bitmap decode(String cacheDir, String path, int width, int height) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isAbsolute() && cacheDir != null) {
            file = new File(cacheDir, path);
        }
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (sample * 2 <= bounds.outWidth && sample * 2 <= bounds.outHeight
                && bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
