/*
 * Reads and writes the LPDev.WorkMode config through FunSDK and hands each result to the callback
 * registered for that config name. Each request stores its callback before calling FunSDK.
 * OnFunSDKResult later picks the callback by name from the get or set table, where handleGetResult
 * parses into WorkModeBean, and then passes every result on to the base handler.
 */
package workmode;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.WorkModeBean;

import handler.BaseSdkHandler;
import mvp.ResultCallback;

public class WorkModeModel extends BaseSdkHandler {

    /**
     * The callback is registered even when workMode is null, but in that case nothing is sent.
     */
    public <T> void setWorkMode(String sn, int channel, WorkModeBean workMode, ResultCallback<T> callback) {
        setConfigCallbacks.put("LPDev.WorkMode", callback);
        if (workMode != null) {
            String strWorkMode = HandleConfigData.getSendData("LPDev.WorkMode", "0x00000008", workMode);
            FunSDK.DevSetConfigByJson(userId, sn, "LPDev.WorkMode", strWorkMode, channel, 8000, 0);
        }
    }

    public <T> void getWorkMode(String sn, ResultCallback<T> callback) {
        getConfigCallbacks.put("LPDev.WorkMode", callback);
        FunSDK.DevGetConfigByJson(userId, sn, "LPDev.WorkMode", 1024, -1, 8000, 0);
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128: {
                if (StringUtils.contrast(ex.str, "LPDev.WorkMode")) {
                    handleGetResult(getConfigCallbacks.get("LPDev.WorkMode"), msg, ex, WorkModeBean.class);
                }
                break;
            }
            case 5129: {
                if (StringUtils.contrast(ex.str, "LPDev.WorkMode")) {
                    handleSetResult(setConfigCallbacks.get("LPDev.WorkMode"), msg, ex);
                }
                break;
            }
            default:
                break;
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
