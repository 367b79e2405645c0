package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The live view's own event hub: its panels register here and hear what one of them announces
 * (for now, that the user moved the PTZ), on the main thread.
 */
public class EventCenter {

    /** A PTZ move was started from a panel. */
    public static final int EVENT_PTZ_CONTROL = 1;

    public static class EventMessage {
        public final int type;
        public final Object data;

        public EventMessage(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A panel overrides the name it uses; the hub calls onEvent. */
    public interface EventListener {
        default void onEvent(EventMessage message) {
            onEventReceived(message);
        }

        default void onEventReceived(EventMessage message) {
        }
    }

    private static EventCenter instance;

    private final List<EventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public synchronized void register(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addListener(EventListener listener) {
        register(listener);
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void removeListener(EventListener listener) {
        unregister(listener);
    }

    public void post(final EventMessage message) {
        final List<EventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        Runnable deliver = () -> {
            for (EventListener l : copy) {
                l.onEvent(message);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            handler.post(deliver);
        }
    }

    /** Tells every panel that a PTZ move was started. */
    public void notifyPtzControl() {
        post(new EventMessage(EVENT_PTZ_CONTROL, null));
    }
}
