package manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the push messages received while the app runs (newest last, at most
 * {@link #MAX_KEPT}) for the push log.
 */
public class PushLogManager {

    public static final int MAX_KEPT = 100;

    private static PushLogManager instance;

    private final List<String> entries = new ArrayList<>();

    public static synchronized PushLogManager getInstance() {
        if (instance == null) {
            instance = new PushLogManager();
        }
        return instance;
    }

    public synchronized void add(String entry) {
        entries.add(entry);
        while (entries.size() > MAX_KEPT) {
            entries.remove(0);
        }
    }

    public synchronized List<String> getEntries() {
        return new ArrayList<>(entries);
    }

    public synchronized void release() {
        entries.clear();
    }
}
