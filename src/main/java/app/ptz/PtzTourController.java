/*
 * Sends PTZ tour and preset requests through FunSDK and routes the replies back to per-request
 * callbacks. The constructor registers this object with FunSDK, and the returned id goes with
 * every request. Each request method first stores its callback in the shared callbacks map under a
 * string key, then sends the request. OnFunSDKResult branches on msg.what and then on
 * msgContent.str, looks up the callback stored under that string, and calls onSuccess or onFailed.
 * The tour-end listener sits in the same map under a fixed key and fires on a separate reply code.
 */
package app.ptz;

import codec.DataDecoder;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.tour.OPPTZControlBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ptzcontract.PtzControl2;

public class PtzTourController implements PtzControl2 ,IFunSDKResult{

    /**
     * Keys are the config name, the command string, or "TOUR_END_RESPONSE_STR". Storing a second
     * callback under the same key replaces the first, so only the latest caller for that key is
     * notified.
     */
    public Map<String, PtzCallback> callbacks = new HashMap<>();
    /**
     * Shared parser. getDataObj fills it, and getObj reads the parsed list straight afterwards.
     * Both config branches reuse this one instance.
     */
    public HandleConfigData m_datas = new HandleConfigData<>();
    public int sdkUserId ;

    public PtzTourController(){
        // The returned id links SDK replies to this instance's OnFunSDKResult and is passed to
        // every FunSDK request below.
        sdkUserId = FunSDK.RegUser(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Replies to DevGetConfigByJson land here, and msgContent.str carries the requested
            // config name.
            case 5128:
                List<PTZTourBean> datas;
                switch (msgContent.str) {
                    case "Uart.PTZTour":
                    	if (msg.arg1 < 0) {
                    		// A negative arg1 of -11406 is reported as success with null data. Any
                    		// other negative code goes to notifyError, which finds the callback by
                    		// msgContent.str.
                    		if (msg.arg1 == -11406) {
                    			if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onSuccess(null);
                                }
                    		} else{
                    			notifyError(msg, msgContent);
                    		}
                            break;
                        }
                        try {
                            // The decoded payload is parsed as a PTZTourBean list. If parsing
                            // returns false, the callback still gets onSuccess, but with null.
                            if (m_datas.getDataObj(DataDecoder.decode(msgContent.pData), PTZTourBean.class)) {
                                datas = (List<PTZTourBean>)m_datas.getObj();
                                if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onSuccess(datas);
                                }
                            } else {
                                if (callbacks.get("Uart.PTZTour") != null) {
                                    callbacks.get("Uart.PTZTour").onSuccess(null);
                                }
                            }
                        } catch (Exception e) {
                            if (callbacks.get("Uart.PTZTour") != null) {
                                callbacks.get("Uart.PTZTour").onFailed(null, null, FunSDK.TS("request_data_error"));
                            }
                        }
                        break;
                    case "Uart.PTZPreset":
                    	// There is no special error code in this branch, so every negative arg1 is
                    	// reported as a failure.
                    	if (msg.arg1 < 0) {
                    		notifyError(msg, msgContent);
                            break;
                        }
                        try {
                            // If parsing into ConfigGetPreset returns false, no callback is made
                            // at all.
                            if (m_datas.getDataObj(DataDecoder.decode(msgContent.pData), ConfigGetPreset.class)) {
                            	List presets = (List)m_datas.getObj();
                                if (callbacks.get("Uart.PTZPreset") != null) {
                                    callbacks.get("Uart.PTZPreset").onSuccess(presets);
                                }
                            }
                        } catch (Exception e) {
                            if (callbacks.get("Uart.PTZPreset") != null) {
                                callbacks.get("Uart.PTZPreset").onFailed(null, null, FunSDK.TS("request_data_error"));
                            }
                        }
                        break;
                }
                break;

            case 5131:
                // any failed command is reported to the callback registered for it
                if (msg.arg1 < 0) {
                    notifyError(msg, msgContent);
                    break;
                }
                // The command name in msgContent.str selects the case. Commands not listed here
                // get no callback, even though sendTourCommand stored one for them.
                switch (msgContent.str) {
                    case "ClearTour":
                    case "AddTour":
                    case "DeleteTour":
                        notifySuccess(msg, msgContent);
                        break;

                    case "SetPreset":
                    case "GotoPreset":
                    case "ClearPreset":
                    case "StartTour":
                    case "StopTour":
                        notifySuccess(msg, msgContent);

                        break;
                }
                break;
            case 5105:
                // Only arg1 2141 fires the tour-end listener, and other arg1 values under this
                // code are ignored.
                if (msg.arg1 == 2141) {
                    if (callbacks.get("TOUR_END_RESPONSE_STR") != null) {
                        callbacks.get("TOUR_END_RESPONSE_STR").onSuccess(null);
                    }
                }
                break;

        }
        // Returns 0 for every message.
        return 0;
    }

    @Override
    public void requestTour(String devSn, int channel, PtzCallback callback) {
        // The callback is stored before the request is sent, so the reply handler can find it
        // under "Uart.PTZTour".
        callbacks.put("Uart.PTZTour", callback);
        FunSDK.DevGetConfigByJson(sdkUserId, devSn, "Uart.PTZTour", 1024 * 2, channel, 8000, 0);
    }

    @Override
    public void clearCallbacks() {
        // Once cleared, later replies find no callback, and that includes the tour-end listener.
        callbacks.clear();
    }

    @Override
    public void sendTourCommand(String devSn, int channel,String command, 
    		final int preset, final int tour, PtzCallback callback) {
    	// The command string is used both as the map key and as the string argument to
    	// DevCmdGeneral. OnFunSDKResult then looks the callback up by msgContent.str.
    	callbacks.put(command, callback);
    	OPPTZControlBean ptzControlBean = new OPPTZControlBean();
        ptzControlBean.Command = command;
        ptzControlBean.Parameter.Preset = preset;
        ptzControlBean.Parameter.Tour = tour;
        // Step and TourTimes are fixed at 3 and 1 for every command, while preset and tour are
        // passed through unchanged.
        ptzControlBean.Parameter.Step = 3;
        ptzControlBean.Parameter.TourTimes = 1;
        // The bean is serialized by getSendData under the name "OPPTZControl" and sent as bytes.
        FunSDK.DevCmdGeneral(sdkUserId, devSn, 1400, command,
                channel, 8000, HandleConfigData.getSendData("OPPTZControl", "0x08", ptzControlBean).getBytes(), -1, 0);
    }
    
	@Override
	public void sendPresetCommand(String devSn, int channel,String command, 
			final int preset, final int tour, final int presetIndex, PtzCallback callback) {
		callbacks.put(command, callback);
		OPPTZControlBean ptzControlBean = new OPPTZControlBean();
        ptzControlBean.Command = command;
        ptzControlBean.Parameter.Preset = preset;
        ptzControlBean.Parameter.Tour = tour;
        // Same request as sendTourCommand, except that PresetIndex is also set.
        ptzControlBean.Parameter.PresetIndex = presetIndex;
        ptzControlBean.Parameter.Step = 3;
        ptzControlBean.Parameter.TourTimes = 1;
        FunSDK.DevCmdGeneral(sdkUserId, devSn, 1400, command,
                channel, 8000, HandleConfigData.getSendData("OPPTZControl", "0x08", ptzControlBean).getBytes(), -1, 0);
	}

    @Override
    public void setTourEndListener(PtzCallback callback) {
        // The listener stays registered until it is replaced or clearCallbacks runs, because the
        // 5105 branch never removes it.
        callbacks.put("TOUR_END_RESPONSE_STR",callback);
    }

    public final void notifyError(Message msg, MsgContent msgContent) {
        if (callbacks.get(msgContent.str) != null) {
            // Failures here pass the original msg and content with empty text. Parse failures
            // above instead pass nulls with localized text.
            callbacks.get(msgContent.str).onFailed(msg, msgContent, "");
        }
    }

    public final void notifySuccess(Message msg, MsgContent msgContent) {
        if (callbacks.get(msgContent.str) != null) {
            // Command success always delivers null data.
            callbacks.get(msgContent.str).onSuccess(null);
        }
    }

}
