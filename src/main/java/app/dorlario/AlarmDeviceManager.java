package app.dorlario;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import java.util.List;

import app.common.ToastUtils;
import cloud.CloudManager;
import util.PreferenceHelper;

/**
 * Alarm pushes of devices: subscribing a device to pushes and the names of alarm events.
 * <p>
 * A subscription is kept in the settings ("device_subscribe_status_" + id: 2 subscribed,
 * 1 not; "device_push_" + id: the switch). {@link #subscribe} answers the listener with
 * message 6000 and {@link #unsubscribe} with 6001 (arg1 0), as the push service does.
 */
public class AlarmDeviceManager {

    public static final int MSG_SUBSCRIBE = 6000;
    public static final int MSG_UNSUBSCRIBE = 6001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private IFunSDKResult listener;

    public AlarmDeviceManager(Context context, IFunSDKResult listener) {
        this.context = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        this.listener = listener;
    }

    /** A page (which is both context and listener) or a plain listener. */
    public AlarmDeviceManager(IFunSDKResult listener) {
        this(listener instanceof Context ? (Context) listener : MyApplication.getInstance(), listener);
    }

    private static PreferenceHelper prefs(Context context) {
        return PreferenceHelper.getInstance(context != null ? context : MyApplication.getInstance());
    }

    private void answer(int what, String devId, int seq) {
        final IFunSDKResult l = listener;
        if (l == null) {
            return;
        }
        MAIN.post(() -> {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = 0;
            MsgContent content = new MsgContent(0, seq, devId, null, 0);
            msg.obj = content;
            l.OnFunSDKResult(msg, content);
        });
    }

    /** Subscribes the device to alarm pushes under the given name. */
    public void subscribe(String devId, String devName, int seq) {
        prefs(context).putInt("device_subscribe_status_" + devId, 2);
        prefs(context).putBoolean("device_push_" + devId, true);
        prefs(context).putString("device_push_name_" + devId, devName == null ? "" : devName);
        keepLink(devId, true);
        answer(MSG_SUBSCRIBE, devId, seq);
    }

    /** The device's push link (this phone's token, push type, linked or not, when), as the push log lists it. */
    private void keepLink(String devId, boolean linked) {
        AlarmPushLinkInfo link = new AlarmPushLinkInfo();
        link.setDevId(devId);
        link.setTokenId(push.PushTokenManager.getInstance(context).getToken());
        link.setPushType(com.mobile.main.DataCenter.getInstance().getPushType());
        link.setIsLink(linked);
        link.setTimes(System.currentTimeMillis());
        PushLinkStore.getInstance().saveLinkInfo(context, link);
    }

    public void subscribePush(String devId, String devName, int seq) {
        subscribe(devId, devName, seq);
    }

    public void enablePush(String devId, String devName, int seq) {
        subscribe(devId, devName, seq);
    }

    public void unsubscribe(String devId, int seq) {
        prefs(context).putInt("device_subscribe_status_" + devId, 1);
        prefs(context).putBoolean("device_push_" + devId, false);
        keepLink(devId, false);
        answer(MSG_UNSUBSCRIBE, devId, seq);
    }

    public void disablePush(String devId, int seq) {
        unsubscribe(devId, seq);
    }

    /** Stops answering; later answers are dropped. */
    public void release() {
        listener = null;
    }

    // ------------------------------------------------------------ state

    public static boolean isSubscribed(String devId) {
        return prefs(null).getInt("device_subscribe_status_" + devId, 0) == 2;
    }

    public static boolean isPushEnabled(String devId) {
        return prefs(null).getBoolean("device_push_" + devId, false);
    }

    public static boolean isPushEnabled(Context context, String devId) {
        return prefs(context).getBoolean("device_push_" + devId, false);
    }

    public static void setPushEnabled(Context context, String devId, boolean enabled) {
        prefs(context).putBoolean("device_push_" + devId, enabled);
    }

    /** Whether the phone lets the app show notifications at all. */
    public static boolean isPushEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Whether alarm pushes may go through the cloud (cloud features of this build). */
    public static boolean isCloudEnabled(Activity activity) {
        return CloudManager.enabled;
    }

    public static void setHasNewAlarm(Context context, String devId, boolean hasNew) {
        prefs(context).putBoolean("has_new_alarm_" + devId, hasNew);
    }

    public static void setNewAlarmFlag(Context context, String devId, boolean hasNew) {
        setHasNewAlarm(context, devId, hasNew);
    }

    /** The push links the phone keeps (device, token). */
    public static List<AlarmPushLinkInfo> getAlarmPushLinks(Context context) {
        return PushLinkStore.getInstance().getAllLinkInfo(context);
    }

    /** Marks the push service of the signed-in user as running. */
    public static void startService(Context context, Intent intent) {
        prefs(context).putBoolean("push_service_running", true);
    }

    public static void stopService(Context context) {
        prefs(context).putBoolean("push_service_running", false);
    }

    /** A failed push request: the account's push node could not be reached. */
    public static void handleError(Context context) {
        ToastUtils.show(context, FunSDK.TS("EE_ACCOUNT_NODE_ERROR"), true);
    }

    public static void handleSubscribeError(Context context) {
        handleError(context);
    }

    // ------------------------------------------------------------ event names

    /** The shown name of an alarm event (the event key through the language table). */
    public static String getEventName(String event) {
        return TextUtils.isEmpty(event) ? "" : FunSDK.TS(event);
    }

    public static String getEventLabel(String event) {
        return getEventName(event);
    }

    public static String getEventText(String event, Object alarmInfo) {
        return getEventName(event);
    }

    public static String getAlarmText(String event, Object alarmInfo) {
        return getEventName(event);
    }

    /** The name of an alarm: a message with its own text shows that, else the event's name. */
    public static String getAlarmEventName(Context context, String event, String msg, String msgType, String originJson) {
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msgType)) {
            return msg;
        }
        return getEventName(event);
    }
}
