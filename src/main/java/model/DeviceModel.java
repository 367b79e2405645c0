package model;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

import app.ptz.PtzTourController;
import contract.MonitorView;
import monitor.MonitorController;
import ptzcontract.PtzControl2;

/**
 * The device model behind the single-device live view's function panel: the channel's abilities
 * and PTZ moves, and its tour as last read from the device.
 */
public class DeviceModel extends MonitorController implements IFunSDKResult {

    private final PtzTourController tourController = new PtzTourController();
    private PTZTourBean tourConfig;

    public DeviceModel(MonitorView view) {
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
    }

    /**
     * A channel without a PTZ of its own is moved by the live view itself (the picture is panned),
     * so its moves go to the screen instead of the device.
     */
    public boolean isHandledByMonitor() {
        return !isPtzSupported();
    }

    /** The tour last read from the device, or null before the first answer. */
    public PTZTourBean getTourConfig() {
        return tourConfig;
    }

    /** Reads the channel's tour ("Uart.PTZTour"); the first tour is kept. */
    public void queryTourInfo() {
        if (devId == null) {
            return;
        }
        tourController.requestTour(devId, chnId, new PtzControl2.PtzCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof List && !((List<?>) data).isEmpty()
                        && ((List<?>) data).get(0) instanceof PTZTourBean) {
                    tourConfig = (PTZTourBean) ((List<?>) data).get(0);
                }
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String message) {
            }
        });
    }

    /** Follows the channel's running tour: when the device reports its end, the tour is read anew. */
    public void queryTourStatus() {
        tourController.setTourEndListener(new PtzControl2.PtzCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                queryTourInfo();
            }

            @Override
            public void onFailed(Message msg, MsgContent ex, String message) {
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
