package utils;

import android.os.SystemClock;

/** Tells a repeated tap on the same view id within half a second (a tap to ignore). */
public class ClickFilter {
    private static final long INTERVAL_MS = 500;
    private static ClickFilter instance;

    private int lastId;
    private long lastTime;

    public static synchronized ClickFilter getInstance() {
        if (instance == null) {
            instance = new ClickFilter();
        }
        return instance;
    }

    public synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastId && now - lastTime < INTERVAL_MS;
        lastId = viewId;
        lastTime = now;
        return fast;
    }
}
