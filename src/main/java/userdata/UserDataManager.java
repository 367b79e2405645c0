package userdata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Data that belongs to the signed-in user for this session (kept by key); released when the user
 * signs out, so the next user starts without it.
 */
public class UserDataManager {

    private static UserDataManager instance;

    private final Context context;
    private final Map<String, Object> data = new HashMap<>();

    private UserDataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataManager(context);
        }
        return instance;
    }

    public synchronized void put(String key, Object value) {
        data.put(key, value);
    }

    public synchronized Object get(String key) {
        return data.get(key);
    }

    public synchronized void release() {
        data.clear();
    }
}
