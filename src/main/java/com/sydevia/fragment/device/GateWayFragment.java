package com.sydevia.fragment.device;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.iot.IOTGateWay;

import java.util.ArrayList;
import java.util.List;

import codec.DataDecoder;

/**
 * The IoT scenes ("IOT.GateWay") of a gateway device, shared by the screens that list and rename
 * them: one SDK handle for the app, answers to the listener that asked.
 */
public class GateWayFragment implements IFunSDKResult {
    private static final String GATEWAY = "IOT.GateWay";
    private static final int SEQ_QUERY = 1;
    private static final int SEQ_MODIFY = 2;

    public interface GateWayListener {
        void onGateWayList(List<IOTGateWay> list);

        void onModifyResult(boolean success);

        void onOperationResult(boolean success);
    }

    private static GateWayFragment instance;

    private int handle;
    private GateWayListener listener;
    private List<IOTGateWay> gateWays = new ArrayList<>();

    public static synchronized GateWayFragment getInstance() {
        if (instance == null) {
            instance = new GateWayFragment();
        }
        return instance;
    }

    private int handle() {
        if (handle == 0) {
            handle = FunSDK.GetId(0, this);
        }
        return handle;
    }

    /** Asks the device for its scenes; the list goes to listener.onGateWayList, a failed read to onOperationResult(false). */
    public void requestGateWays(String devId, GateWayListener listener) {
        this.listener = listener;
        FunSDK.DevCmdGeneral(handle(), devId, 1042, GATEWAY, -1, 8000, null, 0, SEQ_QUERY);
    }

    /** Replaces the scene at position and writes the list back; the result goes to onModifyResult. */
    public void modifyGateWay(String devId, IOTGateWay gateWay, int position, GateWayListener listener) {
        this.listener = listener;
        if (position >= 0 && position < gateWays.size()) {
            gateWays.set(position, gateWay);
        } else {
            gateWays.add(gateWay);
        }
        byte[] data = HandleConfigData.getSendData(GATEWAY, gateWays).getBytes();
        FunSDK.DevCmdGeneral(handle(), devId, 1040, GATEWAY, -1, 8000, data, -1, SEQ_MODIFY);
    }

    public void removeListener(GateWayListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Gives up the SDK handle and the listener (the app's main screen is closing). */
    public void release() {
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
        listener = null;
        gateWays = new ArrayList<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5131 || !GATEWAY.equals(ex.str)) {
            return 0;
        }
        GateWayListener l = listener;
        if (ex.seq == SEQ_QUERY && msg.arg1 < 0) {
            // The scenes could not be read: the kept list stays, and no empty list goes out to be written back.
            if (l != null) {
                l.onOperationResult(false);
            }
        } else if (ex.seq == SEQ_QUERY) {
            List<IOTGateWay> list = new ArrayList<>();
            HandleConfigData<List<IOTGateWay>> data = new HandleConfigData<>();
            if (data.getDataObj(DataDecoder.bytesToString(ex.pData), IOTGateWay.class) && data.getObj() != null) {
                list.addAll(data.getObj());
            }
            gateWays = new ArrayList<>(list);
            if (l != null) {
                l.onGateWayList(list);
            }
        } else if (ex.seq == SEQ_MODIFY) {
            if (l != null) {
                l.onModifyResult(msg.arg1 >= 0);
            }
        }
        return 0;
    }
}
