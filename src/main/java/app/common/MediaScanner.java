/*
 * Tells listeners about saved media files at two moments. ClickCallback listeners hear as soon as
 * the file is found to exist. ValueCallback2 listeners hear once MediaScannerConnection reports
 * the file indexed, with its content URI. Every notification is posted to the main looper. The
 * lists are copy-on-write, so registering or removing during a notification is allowed.
 */
package app.common;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.mobile.main.MyApplication;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adds pictures and videos the app saved to the phone's media library, then tells the
 * registered listeners (on the main thread). Type 0 is a picture, 1 a video.
 */
public class MediaScanner {

    /** Told each file once the media library has it. */
    public interface ValueCallback2 {
        void onMediaScanned(String path, Uri uri);
    }

    /** Told each file the app saved, with its type, as soon as it is handed to the scanner. */
    public interface ClickCallback {
        void onMediaAdded(int type, String path);
    }

    private static MediaScanner instance;

    private final List<ValueCallback2> listeners = new CopyOnWriteArrayList<>();
    private final List<ClickCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on first call; synchronized so two threads racing here get the same object.
     */
    public static synchronized MediaScanner getInstance() {
        if (instance == null) {
            instance = new MediaScanner();
        }
        return instance;
    }

    public void registerListener(ValueCallback2 listener) {
        // A second registration of the same listener is a no-op, so it is told once per file.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(ValueCallback2 listener) {
        listeners.remove(listener);
    }

    public void registerCallback(ClickCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(ClickCallback callback) {
        callbacks.remove(callback);
    }

    public void scanFile(int type, String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        for (ClickCallback callback : callbacks) {
            mainHandler.post(() -> {
                // Checked again when the posted task runs, so a callback unregistered between
                // posting and running is skipped.
                if (callbacks.contains(callback)) {
                    callback.onMediaAdded(type, path);
                }
            });
        }
        Context context = MyApplication.getInstance();
        if (context == null) {
            return;
        }
        // Type 1 is scanned as video/mp4; any other value, not only 0, is scanned as image/jpeg.
        String mime = type == 1 ? "video/mp4" : "image/jpeg";
        // Listeners are reached through mainHandler, so they run on the main thread whatever
        // thread delivers the scan result.
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime}, (scannedPath, uri) -> {
            for (ValueCallback2 listener : listeners) {
                mainHandler.post(() -> {
                    if (listeners.contains(listener)) {
                        listener.onMediaScanned(scannedPath, uri);
                    }
                });
            }
        });
    }

    public void scan(int type, String path) {
        scanFile(type, path);
    }

    public void scanMedia(int type, String path) {
        scanFile(type, path);
    }

    public void scanImage(int type, String path) {
        // The type argument is ignored here: scanImage always scans as a picture and scanVideo as
        // a video.
        scanFile(0, path);
    }

    public void scanVideo(int type, String path) {
        scanFile(1, path);
    }
}
