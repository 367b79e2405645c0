/*
 * Manages reserve wake-up items on a device through BaseSdkHandler. Each public request stores its
 * callback in an inherited map keyed by the action name, then calls sendReserveCommand, which
 * wraps the action and parameter in a ReserveWakeUp and sends it with DevCmdGeneral.
 * OnFunSDKResult handles code 5131 replies by the action name in ex.str. The query action uses
 * queryCallbacks and parses its payload itself. Add, delete and change use commandCallbacks and go
 * to the inherited handleResult.
 */
package app.reserve;

import codec.DataDecoder;

import android.os.Message;

import app.common.LogUtil;
import app.common.Logger;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.ReserveWakeUp;

import java.util.List;

import handler.BaseSdkHandler;
import mvp.ResultCallback;

public class ReserveWakeUpHandler extends BaseSdkHandler {

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every result is logged, and the payload is decoded for the log only when it is not null.
        LogUtil.debug("dev", "来电预约，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = "
                + msg.arg1 + ";ex.pdata = " + (ex.pData == null ? "null" : DataDecoder.decode(ex.pData)));
        if (msg.what == 5131) {
            switch (ex.str) {
                case "GetAllReserveItem":
                    ResultCallback callback = this.queryCallbacks.get(ex.str);
                    // A negative arg1 fails the query with the SDK message. A null payload fails
                    // it with the localized "get_config_f" text. A payload that does not parse
                    // still counts as success, with null data.
                    if (msg.arg1 < 0) {
                        notifyFailed(callback, msg, ex, null);
                        // These early returns skip the super.OnFunSDKResult call at the end.
                        return 0;
                    }
                    if (ex.pData == null) {
                        notifyFailed(callback, null, null, FunSDK.TS("get_config_f"));
                        return 0;
                    }
                    if (configData.getDataObj(DataDecoder.decode(ex.pData),
                            ReserveWakeUp.Parameter.class)) {
                        notifySuccess(callback,
                                (List<ReserveWakeUp.Parameter>) configData
                                        .getObj());
                    } else {
                        notifySuccess(callback, null);
                    }
                    break;
                case "AddReserveItem":
                case "DeleteReserveItem":
                case "ChangeReserveItem":
                    // All three command actions share one path, and handleResult from the base
                    // class reports success or failure.
                    ResultCallback callback1 = this.commandCallbacks.get(ex.str);
                    handleResult(callback1, msg, ex);
                    break;
            }
        }
        // Every message reaches the base class here, including ones already handled above, except
        // when the query branch returned early.
        return super.OnFunSDKResult(msg, ex);
    }

    public <T> void addReserveItem(String devId, ReserveWakeUp.Parameter parameter,
                                       ResultCallback<T> callback) {
        // One callback is kept per action, so a second add sent before the first reply replaces
        // the first callback.
        this.commandCallbacks.put("AddReserveItem", callback);
        sendReserveCommand(devId, "AddReserveItem", parameter);
    }

    public <T> void deleteReserveItem(String devId, ReserveWakeUp.Parameter parameter,
                                          ResultCallback<T> callback) {
        this.commandCallbacks.put("DeleteReserveItem", callback);
        sendReserveCommand(devId, "DeleteReserveItem", parameter);
    }

    public void getAllReserveItems(String devId, ResultCallback<List<ReserveWakeUp.Parameter>> callback) {
        this.queryCallbacks.put("GetAllReserveItem", callback);
        // The query sends a null Parameter, so only Action is filled in.
        sendReserveCommand(devId, "GetAllReserveItem", null);
    }

    public <T> void changeReserveItem(String devId, ReserveWakeUp.Parameter parameter,
                                          ResultCallback<T> callback) {
        this.commandCallbacks.put("ChangeReserveItem", callback);
        sendReserveCommand(devId, "ChangeReserveItem", parameter);
    }

    public final void sendReserveCommand(String devId, String command, ReserveWakeUp.Parameter parameter) {
        ReserveWakeUp reserveWakeUp = new ReserveWakeUp();
        reserveWakeUp.Action = command;
        reserveWakeUp.Parameter = parameter;
        // The channel is fixed at 0. The action string is passed as the command argument, and
        // ex.str in OnFunSDKResult is used to find the callback.
        FunSDK.DevCmdGeneral(userId, devId, 3018,
                command, 0, 8000,
                HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01", reserveWakeUp).getBytes(), -1, 0);
        // getSendData is called a second time just to build the logged text.
        Logger.info("dev", "来电预约，send = " + HandleConfigData.getSendData("Consumer.ReserveWakeUp", "0x01", reserveWakeUp));
    }
}
