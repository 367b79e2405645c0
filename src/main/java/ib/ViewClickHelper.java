package ib;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts rapid repeated clicks per view, so a double tap does not open a page twice.
 */
public final class ViewClickHelper {

    /** Clicks closer together than this count as one burst. */
    public static final long BURST_MILLIS = 800L;

    private static ViewClickHelper instance;

    private final Map<Object, long[]> bursts = new HashMap<>();

    private ViewClickHelper() {
    }

    public static synchronized ViewClickHelper getInstance() {
        if (instance == null) {
            instance = new ViewClickHelper();
        }
        return instance;
    }

    /** Records a click on the key and returns how many clicks its burst now has (1 for a lone click). */
    public synchronized int countClicks(Object owner, int key) {
        Object id = owner == null ? key : owner.getClass().getName() + "#" + key;
        long now = SystemClock.elapsedRealtime();
        long[] burst = bursts.get(id);
        if (burst == null || now - burst[0] > BURST_MILLIS) {
            burst = new long[]{now, 0};
            bursts.put(id, burst);
        }
        burst[0] = now;
        burst[1]++;
        return (int) burst[1];
    }

    public int getClickCount(Object owner, int key) {
        return countClicks(owner, key);
    }

    /** True for the second and later clicks of a burst on the view. */
    public boolean isFastClick(int viewId) {
        return countClicks(null, viewId) > 1;
    }

    /** True when the owner was clicked again within a burst. */
    public boolean isIntercepted(Object owner) {
        return countClicks(owner, 0) > 1;
    }
}
