package app.dorlario;

import android.content.Context;
import android.content.SharedPreferences;

import com.lib.FunSDK;

import util.PreferenceHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * What the app remembers of the user's sign-ins, in its private preferences: the account
 * password, the WeChat password, the accounts used before (newest first), and the password of
 * each Wi-Fi network the user typed in when adding devices.
 */
public class AccountInfoProvider {

    private static final String PREFS = "account_info";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_WECHAT_PASSWORD = "wechat_password";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_WIFI = "wifi_";
    /** The sign-in screens keep the account names under these keys of the app's preferences. */
    private static final String KEY_USER = "user_username";
    private static final String KEY_WECHAT_USER = "user_username_wechat";
    private static final int MAX_HISTORY = 10;

    private static AccountInfoProvider instance;
    private final SharedPreferences prefs;

    private AccountInfoProvider(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized AccountInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AccountInfoProvider(context);
        }
        return instance;
    }

    // ---- account ----

    public String getPassword(Context context) {
        return prefs.getString(KEY_PASSWORD, "");
    }

    public void setPassword(Context context, String password) {
        prefs.edit().putString(KEY_PASSWORD, password == null ? "" : password).apply();
    }

    /** The account's new password after the user changed it. */
    public void savePassword(Context context, String password) {
        setPassword(context, password);
    }

    /** Remembers the account (and its password) as the newest one used. */
    public void saveAccount(Context context, String username, String password) {
        if (username == null || username.isEmpty()) {
            return;
        }
        LinkedHashSet<String> accounts = new LinkedHashSet<>();
        accounts.add(username);
        for (String name : getHistoryUsers(context)) {
            if (accounts.size() >= MAX_HISTORY) {
                break;
            }
            accounts.add(name);
        }
        prefs.edit().putString(KEY_ACCOUNTS, String.join("\n", accounts))
                .putString(KEY_PASSWORD, password == null ? "" : password)
                .apply();
    }

    /** The accounts signed in with before, newest first. */
    public String[] getHistoryUsers(Context context) {
        String stored = prefs.getString(KEY_ACCOUNTS, "");
        List<String> list = new ArrayList<>();
        for (String name : stored.split("\n")) {
            if (!name.isEmpty()) {
                list.add(name);
            }
        }
        return list.toArray(new String[0]);
    }

    /** The account as typed, or the remembered account it abbreviates (same start, ignoring case). */
    public String resolveAccount(Context context, String account) {
        if (account == null) {
            return null;
        }
        String typed = account.trim();
        for (String name : getHistoryUsers(context)) {
            if (name.equalsIgnoreCase(typed)) {
                return name;
            }
        }
        for (String name : getHistoryUsers(context)) {
            if (!typed.isEmpty() && name.regionMatches(true, 0, typed, 0, typed.length())) {
                return name;
            }
        }
        return typed;
    }

    /** Forgets the account's password after the user signed out (or closed the account). */
    public void logout(Context context, String password) {
        setPassword(context, password);
    }

    public String getWechatPassword(Context context) {
        return prefs.getString(KEY_WECHAT_PASSWORD, "");
    }

    public void setWechatPassword(Context context, String password) {
        prefs.edit().putString(KEY_WECHAT_PASSWORD, password == null ? "" : password).apply();
    }

    public void logoutWechat(Context context, String password) {
        setWechatPassword(context, password);
    }

    /** "ue=USER;pwd=PASSWORD;" of the account, as the share server takes it. */
    public String getUserInfo(Context context) {
        String user = PreferenceHelper.getInstance(context).getString(KEY_USER, "");
        return "ue=" + user + ";pwd=" + getPassword(context) + ";";
    }

    /** The same for a third-party sign-in, encoded the way the SDK encodes shared info. */
    public String getThirdPartyUserInfo(Context context) {
        String user = PreferenceHelper.getInstance(context).getString(KEY_WECHAT_USER, "");
        return FunSDK.EncGeneralDevInfo("ue=" + user + ";pwd=" + getWechatPassword(context) + ";");
    }

    // ---- Wi-Fi ----

    public String getPassword(Context context, String ssid) {
        return ssid == null ? "" : prefs.getString(KEY_WIFI + ssid, "");
    }

    public String findPassword(Context context, String ssid) {
        return getPassword(context, ssid);
    }

    public void savePassword(Context context, String password, String ssid) {
        if (ssid != null && !ssid.isEmpty()) {
            prefs.edit().putString(KEY_WIFI + ssid, password == null ? "" : password).apply();
        }
    }
}
