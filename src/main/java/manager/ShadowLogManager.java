/*
 * log() appends "devId shadow" lines and trims the oldest beyond MAX_KEPT. getLines() hands out a
 * copy, and release() empties the log. Every method locks the one shared instance.
 */
package manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the latest device shadow changes (newest last, at most {@link #MAX_KEPT}) for the logs.
 */
public class ShadowLogManager {

    public static final int MAX_KEPT = 100;

    private static ShadowLogManager instance;

    private final List<String> lines = new ArrayList<>();

    public static synchronized ShadowLogManager getInstance() {
        if (instance == null) {
            instance = new ShadowLogManager();
        }
        return instance;
    }

    public synchronized void log(String devId, String shadow) {
        lines.add(devId + " " + shadow);
        // Drops from the front, so the 101st line pushes out the first.
        while (lines.size() > MAX_KEPT) {
            lines.remove(0);
        }
    }

    public synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public synchronized void release() {
        lines.clear();
    }
}
