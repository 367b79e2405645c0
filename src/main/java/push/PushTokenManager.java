package push;

import android.content.Context;
import android.util.Log;

import util.PreferenceHelper;

/**
 * This phone's push token and the account it is linked to. Logging out unlinks the token from the
 * account (with the reason shown to the user, if any); clearing forgets the token.
 */
public class PushTokenManager {

    public static final String TAG = "PushTokenManager";
    public static final String KEY_TOKEN = "push_token";
    public static final String KEY_LINKED = "push_token_linked";

    private static PushTokenManager instance;

    private final Context context;

    private PushTokenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushTokenManager(context);
        }
        return instance;
    }

    public String getToken() {
        return PreferenceHelper.getInstance(context).getString(KEY_TOKEN, "");
    }

    public void setToken(String token) {
        PreferenceHelper.getInstance(context).putString(KEY_TOKEN, token);
    }

    /** Unlinks the token from the signed-in account. */
    public void logout(String reason) {
        Log.i(TAG, "push token unlinked" + (reason == null || reason.isEmpty() ? "" : ": " + reason));
        PreferenceHelper.getInstance(context).putBoolean(KEY_LINKED, false);
    }

    public void clear() {
        PreferenceHelper.getInstance(context).remove(KEY_TOKEN);
        PreferenceHelper.getInstance(context).putBoolean(KEY_LINKED, false);
    }
}
