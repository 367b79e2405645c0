package app.common;

import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads key-value pairs out of a token or link: a JSON object (the login params with their
 * accessToken), or the query of a link or a plain "a=1&b=2" text (scanned QR codes).
 * Gives an empty map for empty or unreadable text.
 */
public class TokenParser {

    public static HashMap<String, String> parse(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null || text.trim().isEmpty()) {
            return map;
        }
        String s = text.trim();
        if (s.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(s);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, json.optString(key));
                }
            } catch (Exception e) {
                // not JSON after all: nothing to read
            }
            return map;
        }
        int q = s.indexOf('?');
        String query = q >= 0 ? s.substring(q + 1) : s;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            map.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
        }
        return map;
    }
}
