package app.common;

import android.content.Context;

import com.mobile.main.DataCenter;

/**
 * Names of the cached objects. getKey: the devices of the signed-in user that still wait to be
 * added to the account (added while the account could not be reached).
 */
public class CacheKeys {

    public static String getKey(Context context) {
        String user = DataCenter.getInstance().getUserName();
        return "devices_to_add_" + (user == null ? "" : user);
    }
}
