package click;

import android.os.SystemClock;
import android.view.View;

/** Tells a repeated tap on the same view within half a second (a tap to ignore). */
public class ClickGuard {
    private static final long INTERVAL_MS = 500;
    private static ClickGuard instance;

    private int lastId = View.NO_ID;
    private long lastTime;

    public static synchronized ClickGuard getInstance() {
        if (instance == null) {
            instance = new ClickGuard();
        }
        return instance;
    }

    /** True when the same view was tapped less than half a second ago. */
    public synchronized boolean isFast(View view) {
        int id = view == null ? View.NO_ID : view.getId();
        long now = SystemClock.elapsedRealtime();
        boolean fast = id == lastId && now - lastTime < INTERVAL_MS;
        lastId = id;
        lastTime = now;
        return fast;
    }
}
