package manager;

import android.os.Handler;
import android.os.Looper;

/**
 * Asks for the devices' shadows again at a fixed period while the main screen lives.
 */
public class ShadowTickManager {

    public static final long PERIOD_MS = 30_000L;

    private static ShadowTickManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    public static synchronized ShadowTickManager getInstance() {
        if (instance == null) {
            instance = new ShadowTickManager();
        }
        return instance;
    }

    /** Runs the task now and then every {@link #PERIOD_MS}, replacing any task started before. */
    public synchronized void start(Runnable task) {
        release();
        tick = new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, PERIOD_MS);
            }
        };
        handler.post(tick);
    }

    public synchronized void release() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
