/*
 * Turns the tracker's running flag into a two-value FollowState and passes it on to this class's
 * own listeners. The single instance registers itself with VrMotionTracker once, on the first
 * getInstance, so every tracker start or stop reaches its listeners. isFollowing reads the tracker
 * each time and keeps no copy of the state.
 */
package vrfollow;

import java.util.ArrayList;
import java.util.List;

import vr.VrMotionTracker;

/**
 * The VR-follow state as the PTZ panel shows it: whether the picture follows motion
 * ({@link VrMotionTracker} runs). Listeners hear each change and each requested refresh.
 */
public class VrFollowManager implements VrMotionTracker.StateListener {

    public enum FollowState {
        FOLLOWING,
        STOPPED
    }

    public interface Listener {
        void onFollowStateChanged(FollowState followState);
    }

    private static VrFollowManager instance;

    private final List<Listener> listeners = new ArrayList<>();

    public static synchronized VrFollowManager getInstance() {
        if (instance == null) {
            instance = new VrFollowManager();
            VrMotionTracker.getInstance().addStateListener(instance);
        }
        return instance;
    }

    public boolean isFollowing() {
        return VrMotionTracker.getInstance().isRunning();
    }

    public FollowState getState() {
        return isFollowing() ? FollowState.FOLLOWING : FollowState.STOPPED;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener the current state. */
    public void requestState() {
        // Sends the current state to all listeners even when nothing changed.
        notifyListeners(getState());
    }

    @Override
    public void onTrackingChanged(boolean tracking) {
        notifyListeners(tracking ? FollowState.FOLLOWING : FollowState.STOPPED);
    }

    private void notifyListeners(FollowState state) {
        List<Listener> copy;
        synchronized (this) {
            // Listeners are copied under the lock and called outside it, so a listener may add or
            // remove listeners from inside its callback.
            copy = new ArrayList<>(listeners);
        }
        for (Listener l : copy) {
            l.onFollowStateChanged(state);
        }
    }
}
