package manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens that show a device's shadow (its last state as the cloud keeps it) register here to be
 * told when it changes; the main screen drops them all when it closes.
 */
public class ShadowUiManager {

    public interface ShadowListener {
        void onShadowChanged(String devId, String shadow);
    }

    private static ShadowUiManager instance;

    private final List<ShadowListener> listeners = new ArrayList<>();

    public static synchronized ShadowUiManager getInstance() {
        if (instance == null) {
            instance = new ShadowUiManager();
        }
        return instance;
    }

    public synchronized void addListener(ShadowListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ShadowListener listener) {
        listeners.remove(listener);
    }

    public synchronized void notifyChanged(String devId, String shadow) {
        for (ShadowListener listener : new ArrayList<>(listeners)) {
            listener.onShadowChanged(devId, shadow);
        }
    }

    public synchronized void release() {
        listeners.clear();
    }
}
