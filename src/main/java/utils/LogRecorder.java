package utils;

import android.util.Log;

import com.mobile.main.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a record of notable moments (e.g. a sign-out) for a later look: each line is logged and
 * appended to log.txt in the app's log folder as an entry the log page lists (">>" and its time,
 * GBK as the page reads it).
 */
public class LogRecorder {

    public static final String TAG = "LogRecorder";
    public static final String FILE_NAME = "log.txt";

    public static synchronized void record(String msg) {
        Log.i(TAG, msg);
        String dir = MyApplication.logDir;
        if (dir == null) {
            return;
        }
        String line = ">>" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + " " + msg + "\n";
        try (FileOutputStream out = new FileOutputStream(new File(dir, FILE_NAME), true)) {
            out.write(line.getBytes("GBK"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
