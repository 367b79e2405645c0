package sleep;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a doorbell's sleep commands one after another: opening or closing its wake line (GPIO)
 * through "OPMachine". When the last queued command has been answered, the sleep service is told
 * (EventBus "IDRSleepService_QUEUE_EMPTY") so it can stop.
 */
public class SleepManager implements IFunSDKResult {

    public static final String QUEUE_EMPTY = "IDRSleepService_QUEUE_EMPTY";

    public int userId;
    public int pending;

    public SleepManager() {
        userId = FunSDK.GetId(userId, this);
    }

    public void openGpio(String sn) {
        send(sn, "OpenGpio");
    }

    public void closeGpio(String sn) {
        send(sn, "CloseGpio");
    }

    /** Asks the device for its room number (the answer is not kept here). */
    public static void getRoomNum(String sn) {
        FunSDK.DevCmdGeneral(0, sn, 1020, "GetRoomNum", 0, 5000, null, -1, 0);
    }

    private void send(String sn, String action) {
        pending++;
        JSONObject json = new JSONObject(true);
        json.put("Action", action);
        String sendData = HandleConfigData.getSendData("OPMachine", "0x01", json);
        FunSDK.DevCmdGeneral(userId, sn, 1450, "OPMachine", 1024, 5000, sendData.getBytes(), -1, 0);
    }

    public void release() {
        FunSDK.UnRegUser(userId);
        userId = 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5131 && pending > 0) {
            pending--;
            if (pending == 0) {
                EventBus.getDefault().post(QUEUE_EMPTY);
            }
        }
        return 0;
    }
}
