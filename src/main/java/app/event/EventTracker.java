package app.event;

import android.content.Context;

import com.mobile.main.MyApplication;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.common.Logger;

/**
 * Records what the user did: an event name with parameters. Nothing leaves the phone; each event
 * is logged, kept in memory (the latest {@link #MAX_KEPT}) and appended as one JSON line to
 * {@code events.log} in the app's files.
 */
public class EventTracker {

    public static final int MAX_KEPT = 200;
    public static final String LOG_FILE = "events.log";

    private static final List<String> RECENT = Collections.synchronizedList(new ArrayList<>());

    public static final Companion Companion = new Companion();

    private final String eventName;
    private final int eventCode;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public EventTracker(EventCode event) {
        this.eventName = event.getEventName();
        this.eventCode = event.getCode();
    }

    /** An event named by any other constant or text. */
    public EventTracker(Object event) {
        this.eventName = String.valueOf(event);
        this.eventCode = 0;
    }

    public EventTracker put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public EventTracker addParam(String key, Object value) {
        return put(key, value);
    }

    public EventTracker putParam(String key, Object value) {
        return put(key, value);
    }

    /** Records the event. */
    public void report() {
        record(eventName, eventCode, params);
    }

    public void send() {
        report();
    }

    public void track() {
        report();
    }

    public void post() {
        report();
    }


    private static void record(String name, int code, Map<String, Object> params) {
        String line;
        try {
            JSONObject json = new JSONObject();
            json.put("event", name);
            if (code != 0) {
                json.put("code", code);
            }
            json.put("time", System.currentTimeMillis());
            JSONObject p = new JSONObject();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                p.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : String.valueOf(e.getValue()));
            }
            json.put("params", p);
            line = json.toString();
        } catch (Exception e) {
            line = name + " " + params;
        }
        Logger.d("EventTracker", line);
        synchronized (RECENT) {
            RECENT.add(line);
            while (RECENT.size() > MAX_KEPT) {
                RECENT.remove(0);
            }
        }
        Context context = MyApplication.getInstance();
        if (context != null) {
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), LOG_FILE), true)) {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                // recording must never disturb the app
            }
        }
    }

    /** Shortcuts for events that come from web pages: an event id and where the page was opened from. */
    public static final class Companion {

        private Companion() {
        }

        public void track(String eventId, String fromSource) {
            new EventTracker((Object) eventId).put("from", fromSource).report();
        }

        public void logEvent(String eventId, String fromSource) {
            track(eventId, fromSource);
        }
    }
}
