package rf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import app.dorlario.AlarmDeviceManager;
import qf.PushCallback;

/**
 * Alarm push switch of one device for the guide after adding it. The state is the device's push
 * subscription; saving subscribes or unsubscribes it, which needs a sign-in with an account.
 */
public class PushHelper implements IFunSDKResult {
    private final PushCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AlarmDeviceManager pushManager;
    private String devId;
    private boolean pushOpen;

    public PushHelper(PushCallback callback) {
        this.callback = callback;
        this.pushManager = new AlarmDeviceManager(context(), this);
    }

    private Context context() {
        return MyApplication.getInstance();
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public boolean isPushOpen() {
        return pushOpen;
    }

    public void setPushOpen(boolean pushOpen) {
        this.pushOpen = pushOpen;
    }

    /** Reads the switch; the answer comes on the main thread. */
    public void loadPushState() {
        pushOpen = AlarmDeviceManager.isPushEnabled(context(), devId);
        handler.post(() -> {
            if (callback != null) {
                callback.onPushStatusChanged(pushOpen, 0);
            }
        });
    }

    /** Saves the switch: subscribes the device to pushes or ends the subscription. */
    public void savePushState() {
        if (!DataCenter.getInstance().isAccountLogin(context())) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onPushError(pushOpen, -1);
                }
            });
            return;
        }
        if (pushOpen) {
            pushManager.subscribe(devId, DataCenter.getInstance().getDevice(devId) != null
                    ? DataCenter.getInstance().getDevice(devId).getDevName() : devId, 0);
        } else {
            pushManager.unsubscribe(devId, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == AlarmDeviceManager.MSG_SUBSCRIBE || msg.what == AlarmDeviceManager.MSG_UNSUBSCRIBE) {
            if (callback == null) {
                return 0;
            }
            if (msg.arg1 >= 0) {
                callback.onPushSkipped(pushOpen, 0);
            } else {
                callback.onPushError(pushOpen, msg.arg1);
            }
        }
        return 0;
    }
}
