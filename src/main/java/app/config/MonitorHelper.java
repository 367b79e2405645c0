package app.config;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps a multi-channel device's channel states current while its live view shows: reads every
 * channel's state now and again every {@link #INTERVAL_MS} ms (through
 * {@link ChannelStateProvider}, whose listeners hear each change) until stopped.
 */
public class MonitorHelper {

    public static final long INTERVAL_MS = 10000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String devId;
    private int channelCount;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String id = devId;
            if (id == null) {
                return;
            }
            for (int channel = 0; channel < channelCount; channel++) {
                ChannelStateProvider.getInstance().requestChannelState(id, channel);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    /** Watches this device's channels (0 to channelCount - 1) from now on. */
    public void update(String devId, int channelCount) {
        handler.removeCallbacks(poll);
        this.devId = devId;
        this.channelCount = Math.max(channelCount, 0);
        handler.post(poll);
    }

    /** Stops watching. */
    public void stop() {
        handler.removeCallbacks(poll);
        devId = null;
    }
}
