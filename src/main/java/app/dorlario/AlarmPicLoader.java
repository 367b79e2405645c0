/*
 * Downloads alarm pictures on a shared two-thread pool into a per-device folder in the app cache,
 * decodes them scaled near the asked size, and posts each outcome to the main thread. loadPic
 * records a PicTask in tasks and starts it unless the loader is paused; load(true) starts every
 * task still recorded, and the started flag keeps each one from running twice. getThumb answers
 * from the memory cache, then from a file already on disk, and otherwise starts a fetch for the
 * loader's listener. After release, no further answers reach a listener.
 */
package app.dorlario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.lib.sdk.bean.alarm.AlarmInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the pictures of alarm messages: the picture address the alarm carries (its picture, or
 * the thumbnail of its linked event) is downloaded once into the app's cache and decoded at the
 * asked size. Answers go to the listener on the main thread as (success, file path, bitmap, type,
 * position).
 */
public class AlarmPicLoader {

    /** Told each picture's outcome; implement either method. */
    public interface PicLoadListener {
        default void onPicLoaded(boolean success, String path, Bitmap bitmap, int type, int position) {
        }

        /**
         * answer calls only this method; by default it forwards to onPicLoaded, so a listener that
         * overrides just onPicLoaded still hears each outcome.
         */
        default void onThumbLoaded(boolean success, String path, Bitmap bitmap, int type, int position) {
            onPicLoaded(success, path, bitmap, type, position);
        }
    }

    /** One picture being fetched. */
    public static class PicTask {
        private final AlarmInfo alarmInfo;
        private final int type;
        private final int position;
        private final int width;
        private final int height;
        private final PicLoadListener listener;
        /**
         * Read and set only under the loader's lock in run, so a task started by loadPic and again
         * by load(true) is fetched once.
         */
        private boolean started;

        PicTask(AlarmInfo alarmInfo, int type, int position, int width, int height, PicLoadListener listener) {
            this.alarmInfo = alarmInfo;
            this.type = type;
            this.position = position;
            this.width = width;
            this.height = height;
            this.listener = listener;
        }

        public AlarmInfo getAlarmInfo() {
            return alarmInfo;
        }
    }

    /**
     * Static, so it is shared by every loader: at most two downloads or decodes run at once across
     * all of them.
     */
    private static final ExecutorService IO = Executors.newFixedThreadPool(2);

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PicTask> tasks = new ArrayList<>();
    /** Decoded pictures, up to a third of the heap (in KiB); the least recently used go first. */
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 3)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counted in KiB to match the limit's unit; a 1000x800 ARGB_8888 bitmap has 4000-byte
            // rows, so it counts 4000*800/1024 = 3125.
            return value.getRowBytes() * value.getHeight() / 1024;
        }
    };
    private final OkHttpClient http = new OkHttpClient();
    private String devId;
    private PicLoadListener listener;
    private boolean paused;
    private boolean released;

    public AlarmPicLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public AlarmPicLoader(Context context, String devId) {
        this(context);
        this.devId = devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setDeviceId(String devId) {
        setDevId(devId);
    }

    public void setListener(PicLoadListener listener) {
        this.listener = listener;
    }

    public void setLoadListener(PicLoadListener listener) {
        setListener(listener);
    }

    public void setOnPicLoadListener(PicLoadListener listener) {
        setListener(listener);
    }

    public synchronized List<PicTask> getTasks() {
        return new ArrayList<>(tasks);
    }

    /**
     * Prefers the alarm's own picture and uses the linked event's thumbnail only when the picture
     * is null or empty; null when there is neither.
     */
    private static String url(AlarmInfo info) {
        if (info == null) {
            return null;
        }
        if (!TextUtils.isEmpty(info.getPic())) {
            return info.getPic();
        }
        AlarmInfo.LinkCenterExt ext = info.getLinkCenterExt();
        return ext == null ? null : ext.getThumbnail();
    }

    private File file(AlarmInfo info, int type) {
        File dir = new File(context.getCacheDir(), "alarm_pics" + File.separator + (devId == null ? "dev" : devId));
        dir.mkdirs();
        // Falls back to the hash of the address when the alarm has no id, which needs url(info) to
        // be non-null; both callers check that first.
        String id = info.getId() == null ? String.valueOf(url(info).hashCode()) : info.getId();
        // Characters outside letters, digits, '_' and '-' become '_', and the type suffix gives
        // each type of one alarm its own file, e.g. id "a:1" with type 2 gives "a_1_2.jpg".
        return new File(dir, id.replaceAll("[^0-9A-Za-z_-]", "_") + "_" + type + ".jpg");
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            int sample = 1;
            // Doubles the sample while the halved picture still covers both sizes: 4000x3000 asked
            // at 800x600 stops at 4 and decodes 1000x750, because 8 would give 500 wide.
            while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            // New options, because inJustDecodeBounds left true would make the second decode
            // return no bitmap.
            o = new BitmapFactory.Options();
            o.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, o);
    }

    /** Fetches the alarm's picture and tells the given listener (or the loader's). */
    public void loadPic(AlarmInfo info, int type, int width, int height, int position, PicLoadListener l) {
        final PicLoadListener target = l != null ? l : listener;
        // No task is recorded for an alarm without a picture address; the failure is answered at
        // once.
        if (info == null || TextUtils.isEmpty(url(info))) {
            answer(target, false, null, null, type, position);
            return;
        }
        PicTask task = new PicTask(info, type, position, width, height, target);
        synchronized (this) {
            tasks.add(task);
        }
        // While paused the task only waits in tasks until load(true) starts it.
        if (!paused) {
            run(task);
        }
    }

    public void loadAlarmPic(AlarmInfo info, int type, int width, int height, int position, PicLoadListener l) {
        loadPic(info, type, width, height, position, l);
    }

    /** The picture if it is already fetched; else null, and it is fetched for the loader's listener. */
    public Bitmap getThumb(AlarmInfo info, int type, int position, int width, int height, boolean refresh) {
        if (info == null) {
            return null;
        }
        // The size is part of the key, so the same picture asked at two sizes is kept twice.
        String key = (info.getId() == null ? url(info) : info.getId()) + "_" + type + "_" + width + "x" + height;
        Bitmap cached;
        synchronized (this) {
            cached = memory.get(key);
        }
        // refresh skips both the memory and the disk copy and forces a new download.
        if (cached != null && !cached.isRecycled() && !refresh) {
            return cached;
        }
        if (!TextUtils.isEmpty(url(info))) {
            File f = file(info, type);
            if (f.isFile() && !refresh) {
                Bitmap b = decode(f.getPath(), width, height);
                if (b != null) {
                    synchronized (this) {
                        memory.put(key, b);
                    }
                    return b;
                }
            }
        }
        // Passes no listener, so the fetched picture goes to the loader's own listener; this call
        // returns null meanwhile.
        loadPic(info, type, width, height, position, null);
        return null;
    }

    public Bitmap loadBitmap(AlarmInfo info, int type, int position, int width, int height) {
        return getThumb(info, type, position, width, height, false);
    }

    public Bitmap loadAlarmBitmap(AlarmInfo info, int type, int position, int width, int height, boolean refresh) {
        return getThumb(info, type, position, width, height, refresh);
    }

    private void run(final PicTask task) {
        synchronized (this) {
            if (task.started) {
                return;
            }
            task.started = true;
        }
        IO.execute(() -> {
            File f = file(task.alarmInfo, task.type);
            // A non-empty file from an earlier download is reused without going to the network.
            boolean ok = f.isFile() && f.length() > 0;
            if (!ok) {
                File tmp = null;
                Request request = new Request.Builder().url(url(task.alarmInfo)).build();
                try (Response response = http.newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Writes into a temporary file in the same folder and renames it at the
                        // end, so a broken download never leaves a file that the check above would
                        // take as complete.
                        tmp = File.createTempFile(f.getName(), ".part", f.getParentFile());
                        try (InputStream in = response.body().byteStream();
                             FileOutputStream out = new FileOutputStream(tmp)) {
                            byte[] buf = new byte[16 * 1024];
                            int n;
                            while ((n = in.read(buf)) > 0) {
                                out.write(buf, 0, n);
                            }
                        }
                        ok = tmp.renameTo(f);
                    }
                } catch (Exception e) {
                    ok = false;
                }
                if (!ok && tmp != null) {
                    tmp.delete();
                }
            }
            // The bitmap can still be null when decoding fails; then the answer reports failure
            // but still carries the path of the downloaded file.
            Bitmap bitmap = ok ? decode(f.getPath(), task.width, task.height) : null;
            synchronized (AlarmPicLoader.this) {
                // Removing is harmless when cancelAll or release already cleared the list.
                tasks.remove(task);
            }
            answer(task.listener, bitmap != null, ok ? f.getPath() : null, bitmap, task.type, task.position);
        });
    }

    private void answer(PicLoadListener l, boolean ok, String path, Bitmap bitmap, int type, int position) {
        if (l == null) {
            return;
        }
        main.post(() -> {
            // Checked when the post runs rather than when it was queued, so answers waiting in the
            // queue at release are dropped as well.
            if (!released) {
                l.onThumbLoaded(ok, path, bitmap, type, position);
            }
        });
    }

    /** Drops the pictures waiting to be fetched. */
    public synchronized void cancelAll() {
        // Running downloads still finish and answer; only tasks not yet started, those held back
        // while paused, are lost.
        tasks.clear();
    }

    /** Resumes fetching ({@code resume} true) or holds new requests back. */
    public void load(boolean resume) {
        // Only affects later loadPic calls; downloads already on the pool go on.
        paused = !resume;
        if (resume) {
            for (PicTask t : getTasks()) {
                run(t);
            }
        }
    }

    public void release() {
        release(true);
    }

    /** Stops all answers; {@code clearMemory} also drops the decoded pictures. */
    public synchronized void release(boolean clearMemory) {
        // Downloads already handed to the pool still run, but their answers are dropped by the
        // check in answer.
        released = true;
        tasks.clear();
        if (clearMemory) {
            memory.evictAll();
        }
    }
}
