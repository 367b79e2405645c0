package app.common;

import android.text.TextUtils;

/**
 * How an account name is shown: a phone account sent as "code:number" reads "code number";
 * any other name is shown as it is.
 */
public final class AccountUtils {

    private AccountUtils() {
    }

    public static String formatAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int colon = account.indexOf(':');
        if (colon > 0 && colon < account.length() - 1) {
            return account.substring(0, colon) + " " + account.substring(colon + 1);
        }
        return account;
    }
}
