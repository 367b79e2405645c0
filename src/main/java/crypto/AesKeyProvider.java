package crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.mobile.main.MyApplication;

import java.security.SecureRandom;

/**
 * The AES-128 key with which the app encrypts device credentials it hands to its web pages and
 * QR codes: 16 random characters made once per installation and kept in the app's preferences.
 */
public class AesKeyProvider {

    private static final String PREFS = "aes_key";
    private static final char[] CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    private static String key;

    public static synchronized String getKey() {
        if (key != null) {
            return key;
        }
        Context context = MyApplication.getInstance();
        SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs == null ? null : prefs.getString("key", null);
        if (stored == null || stored.length() != 16) {
            SecureRandom random = new SecureRandom();
            char[] out = new char[16];
            for (int i = 0; i < out.length; i++) {
                out[i] = CHARS[random.nextInt(CHARS.length)];
            }
            stored = new String(out);
            if (prefs != null) {
                prefs.edit().putString("key", stored).apply();
            }
        }
        key = stored;
        return key;
    }
}
