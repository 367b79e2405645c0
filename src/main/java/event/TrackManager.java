/*
 * Mirrors whether VrMotionTracker is running as TRACKING or STOPPED and passes each change on to
 * registered listeners. The singleton registers itself with the tracker on its first getInstance
 * call, so listeners hear nothing before then. isTracking and stopTrack go straight to the
 * tracker.
 */
package event;

import java.util.ArrayList;
import java.util.List;

import vr.VrMotionTracker;

/**
 * The live view's motion tracking as its function buttons show it: whether the picture follows
 * motion ({@link VrMotionTracker} runs), and stopping it. Listeners hear each change.
 */
public class TrackManager implements VrMotionTracker.StateListener {

    public enum TrackState {
        TRACKING,
        STOPPED
    }

    public interface TrackListener {
        void onTrackStateChanged(TrackState state);
    }

    private static TrackManager instance;

    private final List<TrackListener> listeners = new ArrayList<>();

    public static synchronized TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
            // This runs only when the instance is created, so the tracker holds this listener once
            // and each change arrives once.
            VrMotionTracker.getInstance().addStateListener(instance);
        }
        return instance;
    }

    public boolean isTracking() {
        return VrMotionTracker.getInstance().isRunning();
    }

    public void stopTrack() {
        VrMotionTracker.getInstance().stop();
    }

    public synchronized void addListener(TrackListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(TrackListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onTrackingChanged(boolean tracking) {
        List<TrackListener> copy;
        // The list is copied under the lock so that a listener can add or remove listeners during
        // the loop without breaking it.
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        TrackState state = tracking ? TrackState.TRACKING : TrackState.STOPPED;
        for (TrackListener l : copy) {
            l.onTrackStateChanged(state);
        }
    }
}
