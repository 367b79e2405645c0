package config;

import android.content.Context;

import com.mobile.main.MyApplication;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the latest snapshot taken of a device (in the device's photo folder) and tells the pages
 * that listen.
 */
public class ChannelSnapshotManager {

    /** Told the device's latest snapshot file, or null when there is none. */
    public interface Listener {
        void onSnapshot(String devId, String path);
    }

    private static final ChannelSnapshotManager INSTANCE = new ChannelSnapshotManager();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static ChannelSnapshotManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void request(Context context, String devId) {
        String latest = null;
        File dir = new File(MyApplication.getSnapshotPath(devId));
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.toLowerCase().endsWith(".jpg"));
        if (files != null) {
            long newest = Long.MIN_VALUE;
            for (File f : files) {
                if (f.lastModified() > newest) {
                    newest = f.lastModified();
                    latest = f.getAbsolutePath();
                }
            }
        }
        for (Listener listener : listeners) {
            listener.onSnapshot(devId, latest);
        }
    }
}
