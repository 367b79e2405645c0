package helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The connection of this phone to the alarm push service for the signed-in account. No push
 * service can be reached here: starting marks the connection as made for the account, stopping
 * ends it, and a log-out that waits for the stop then goes on (event 4).
 */
public class PushServiceHelper {

    public static final String TAG = "PushServiceHelper";

    private static boolean connected;

    public static synchronized boolean isPushConnected(Context context) {
        return connected;
    }

    /** Connects for the account that is signed in; without one nothing happens. */
    public static synchronized void startPush(Context context, Intent intent) {
        String user = DataCenter.getInstance().getUserName();
        if (!DataCenter.getInstance().isAccountLogin(context) || user == null || user.isEmpty()) {
            Log.i(TAG, "no account signed in, push not started");
            return;
        }
        connected = true;
        Log.i(TAG, "push started for " + user);
    }

    public static synchronized void stopPush(Context context) {
        connected = false;
        Log.i(TAG, "push stopped");
        if (MyApplication.getInstance().isReconnect()) {
            MyApplication.getInstance().setReconnect(false);
            EventBus.getDefault().post(new MessageEvent(4));
        }
    }
}
