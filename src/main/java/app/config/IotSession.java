/*
 * Polls a gateway for newly paired IoT sensors and passes each report to the listeners. The
 * singleton takes one SDK handle when it is built; every poll command is sent on it and every
 * answer comes back through OnFunSDKResult. startMonitor stores the gateway and starts a
 * main-thread loop that re-posts itself every POLL_MS. Add listeners before calling startMonitor,
 * because the loop stops without re-posting once no listener remains. Answers are parsed from
 * JSON, and the fields of the object under the command name go to each listener.
 */
package app.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import codec.DataDecoder;

/**
 * Watches a gateway device for the IoT sensors it pairs: while monitoring, asks the device every
 * two seconds for its pairing result ("OPRemoteCtrl", IOTCtrl.PairResult) and tells the listeners
 * of each sensor it reports (its id, maker, main type, sensor type, model and connection type).
 */
public class IotSession implements IFunSDKResult {
    private static final String CMD = "OPRemoteCtrl";
    private static final long POLL_MS = 2000;

    public interface IotSessionListener {
        void onIotDeviceReport(String devId, String iotDevId, String brand, String deviceType, String sensor,
                               String model, int connType);
    }

    private static IotSession instance;

    private final List<IotSessionListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int handle;
    private String devId;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Returning here does not re-post the poll, so the loop ends until startMonitor is
            // called again.
            if (devId == null || listeners.isEmpty()) {
                return;
            }
            JSONObject ctrl = new JSONObject();
            ctrl.put("Type", "IOTCtrl.PairResult");
            JSONObject obj = new JSONObject();
            obj.put("Name", CMD);
            obj.put(CMD, ctrl);
            // The answer is matched in OnFunSDKResult by the command name the SDK returns in
            // ex.str.
            FunSDK.DevCmdGeneral(handle, devId, 4000, CMD, -1, 8000, obj.toJSONString().getBytes(), 0, 0);
            // Only one poll is ever pending, because each run re-posts itself only after sending
            // its command.
            handler.postDelayed(this, POLL_MS);
        }
    };

    private IotSession() {
        handle = FunSDK.GetId(0, this);
    }

    public static synchronized IotSession getInstance() {
        if (instance == null) {
            instance = new IotSession();
        }
        return instance;
    }

    public void addListener(IotSessionListener listener) {
        // Duplicates are ignored so that a listener hears each report only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The last listener gone ends the monitoring. */
    public void removeListener(IotSessionListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            handler.removeCallbacks(poll);
            devId = null;
        }
    }

    public void startMonitor(String devId) {
        this.devId = devId;
        // Removing the pending poll first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Other messages, failed answers, other commands and empty payloads are ignored.
        if (msg.what != 5131 || msg.arg1 < 0 || !CMD.equals(ex.str) || ex.pData == null) {
            return 0;
        }
        try {
            JSONObject root = JSON.parseObject(DataDecoder.bytesToString(ex.pData));
            JSONObject result = root == null ? null : root.getJSONObject(CMD);
            if (result == null || result.getString("DevID") == null) {
                return 0;
            }
            // The currently monitored gateway is passed on, which is null after the last listener
            // was removed.
            String sn = devId;
            for (IotSessionListener l : listeners) {
                l.onIotDeviceReport(sn, result.getString("DevID"), result.getString("Manu"),
                        result.getString("MainType"), result.getString("SubType"), result.getString("Model"),
                        result.getIntValue("ConType"));
            }
        } catch (RuntimeException e) {
            // An unreadable answer is logged and dropped, and the callback still returns 0.
            e.printStackTrace();
        }
        return 0;
    }
}
