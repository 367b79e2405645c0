package helper;

import java.util.HashMap;
import java.util.Map;

/**
 * Tokens of shared-path links (a device shared through a link), per link, while the main screen
 * lives; released when it closes.
 */
public class SharePathTokenManager {

    private static SharePathTokenManager instance;

    private final Map<String, String> tokens = new HashMap<>();

    public static synchronized SharePathTokenManager getInstance() {
        if (instance == null) {
            instance = new SharePathTokenManager();
        }
        return instance;
    }

    public synchronized void putToken(String path, String token) {
        tokens.put(path, token);
    }

    public synchronized String getToken(String path) {
        return tokens.get(path);
    }

    public synchronized void release() {
        tokens.clear();
    }
}
