/*
 * Each send queues the request and asks the SDK for the config by JSON name. Answers arriving in
 * OnFunSDKResult are matched back to the first queued request with the same name; that request is
 * removed and its callback is told the result.
 */
package config;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;

import java.util.ArrayList;
import java.util.List;

import codec.DataDecoder;

/**
 * Reads configs of one device and hands each answer (its JSON text) to the request's callback;
 * a failed read goes to the callback's onError with the SDK's error code.
 */
public class ConfigSender implements IFunSDKResult {

    public final String devId;
    public int userId;
    public final List<DevConfigInfo> waiting = new ArrayList<>();

    public ConfigSender(String devId) {
        this.devId = devId;
        // Registers this object with the SDK so results come back to OnFunSDKResult; the returned
        // id is used for every request.
        userId = FunSDK.GetId(userId, this);
    }

    public void send(DevConfigInfo info) {
        waiting.add(info);
        // msgId is passed as the channel (-1 for the whole device), and the queue size at this
        // moment is used as the sequence.
        FunSDK.DevGetConfigByJson(userId, devId, info.getJsonName(), 4096, info.getMsgId(), 8000, waiting.size());
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only message 5128 results that carry content are handled.
        if (msg.what != 5128 || ex == null) {
            return 0;
        }
        for (int i = 0; i < waiting.size(); i++) {
            DevConfigInfo info = waiting.get(i);
            // Matching is by name, so with two requests for the same config pending, the earlier
            // one gets the first answer.
            if (StringUtils.contrast(info.getJsonName(), ex.str)) {
                waiting.remove(i);
                if (info.getCallback() != null) {
                    // A negative arg1 is the SDK's error code. Otherwise the payload is decoded to
                    // text for onData.
                    if (msg.arg1 < 0) {
                        info.getCallback().onError(devId, ex.seq, ex.str, msg.arg1);
                    } else {
                        info.getCallback().onData(devId, ex.seq, DataDecoder.decode(ex.pData));
                    }
                }
                // Stops at the first match so that one answer serves only one request.
                break;
            }
        }
        return 0;
    }
}
