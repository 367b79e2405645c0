package app.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept between runs: each key is a file of one serialized object in the app's files.
 */
public class CacheHelper {
    private static final String DIR = "object_cache";

    private static File file(Context context, String key) {
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key.replaceAll("[^0-9A-Za-z._-]", "_"));
    }

    public static boolean contains(Context context, String key) {
        return key != null && file(context, key).isFile();
    }

    /** The object under the key, or null when there is none or it cannot be read. */
    public static Object load(Context context, String key) {
        if (!contains(context, key)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file(context, key)))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Keeps the object under the key; a null object removes the key. */
    public static boolean save(Context context, Serializable object, String key) {
        if (key == null) {
            return false;
        }
        File f = file(context, key);
        if (object == null) {
            return !f.exists() || f.delete();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
