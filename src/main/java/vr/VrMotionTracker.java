package vr;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows motion in a fish-eye (VR) video window: while it runs, the window it is attached to is
 * the one whose picture follows what moves. The live view's VR-follow switch and tracking panels
 * read its state through {@link vrfollow.VrFollowManager} and {@link event.TrackManager}.
 */
public class VrMotionTracker {

    /** Told when tracking starts or stops. */
    public interface StateListener {
        void onTrackingChanged(boolean tracking);
    }

    private static VrMotionTracker instance;

    private boolean running;
    private Object window;
    private final List<StateListener> listeners = new ArrayList<>();

    public static synchronized VrMotionTracker getInstance() {
        if (instance == null) {
            instance = new VrMotionTracker();
        }
        return instance;
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            notifyListeners();
        }
    }

    public synchronized void stop() {
        if (running) {
            running = false;
            window = null;
            notifyListeners();
        }
    }

    /** The video window whose picture follows the motion. */
    public synchronized void attach(Object videoWindow) {
        this.window = videoWindow;
    }

    public synchronized Object getAttachedWindow() {
        return window;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void addStateListener(StateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeStateListener(StateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (StateListener l : new ArrayList<>(listeners)) {
            l.onTrackingChanged(running);
        }
    }
}
