package app.config;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * Connects to a device again (after it was woken) and tells the page how it went.
 */
public class DeviceConnectHelper implements IFunSDKResult {

    /** The page waiting for the connection. */
    public interface Callback {
        void onConnectResult(String devId, boolean success, int code);

        Context getContext();

        void showWaiting(boolean show);
    }

    /** The SDK's answer to a connect-type query. */
    private static final int MSG_CONNECT_TYPE = 5151;

    private final Callback callback;
    private int userId;
    private boolean registered = true;
    private String devId;

    public DeviceConnectHelper(Callback callback) {
        this.callback = callback;
        this.userId = FunSDK.GetId(0, this);
    }

    /** Asks the device for its connection; showWait shows the page's waiting dialog meanwhile. */
    public void connect(SDBDeviceInfo device, boolean showWait) {
        if (device == null) {
            callback.onConnectResult(null, false, -1);
            return;
        }
        devId = device.getSN();
        if (showWait) {
            callback.showWaiting(true);
        }
        if (!registered) {
            userId = FunSDK.GetId(0, this);
            registered = true;
        }
        FunSDK.DevGetConnectType(userId, devId, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == MSG_CONNECT_TYPE) {
            FunSDK.UnRegUser(userId);
            registered = false;
            callback.showWaiting(false);
            callback.onConnectResult(devId, msg.arg1 >= 0, msg.arg1);
        }
        return 0;
    }
}
