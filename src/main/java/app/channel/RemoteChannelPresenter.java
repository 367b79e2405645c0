/*
 * Drives a device's remote-control switch and its per-channel titles through FunSDK commands, and
 * reports the results to a ChannelView. Commands go out through DevCmdGeneral under the id from
 * getHandleId. Replies come back through OnFunSDKResult, which routes them by the string in
 * MsgContent and the command number in arg3. The title list fetched by requestChannelTitles is
 * cached in channelTitles and edited in place by setChannelTitle. The constructor adds this
 * presenter as a listener on the ChannelStateProvider singleton, so release must be called to
 * remove it and unregister the handle.
 */
package app.channel;

import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import errors.ErrorReporter;

import app.config.ChannelStateProvider;

import codec.DataDecoder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract.ChannelController;
import app.contract.ChannelView;

public class RemoteChannelPresenter implements ChannelController, ChannelStateProvider.DeviceEventListener {
    public ChannelView view;

    public RemoteChannelPresenter(ChannelView view, String id) {
        this.view = view;
        this.devId = id;
        ChannelStateProvider stateProvider = ChannelStateProvider.getInstance();
        this.deviceManager = stateProvider;
        stateProvider.addListener(this);
    }


    @Override // app.contract.ChannelController
    public void setRemoteControl(boolean bRemote) {
        // Stored before the command is sent because OnFunSDKResult reads this flag to decide
        // whether a successful reply means pairing started or stopped.
        this.remoteControlOn = bRemote;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SessionId", "0x000001");

            JSONObject jsonRemoteCtrl = new JSONObject();
            jsonRemoteCtrl.put("Type", "Net.WIFI");

            if (this.remoteControlOn) {
                jsonRemoteCtrl.put("msg", "0x1");
            } else {
                jsonRemoteCtrl.put("msg", "0x0");
            }

            jsonRemoteCtrl.put("P1", "0x0");
            jsonRemoteCtrl.put("P2", "0x0");
            jsonObject.put("OPRemoteCtrl", jsonRemoteCtrl);

            FunSDK.DevCmdGeneral(getHandleId(), devId, 4000, "", -1, 1024 * 4, jsonObject.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and the view gets no callback, although
            // remoteControlOn already holds the new value.
            e.printStackTrace();
        }
    }

    @Override // app.contract.ChannelController
    public List<String> getChannelTitles() {
        // Null until a fetch reply has been parsed successfully.
        return channelTitles;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Only messages whose what is 5131 are handled; every other message returns 0 untouched.
        if (message.what != 5131) {
            return 0;
        }

        String commandField = msgContent.str;
        // An empty or null str marks the remote-control reply. A non-negative arg1 counts as
        // success and tells the view the state held in remoteControlOn; a negative arg1 goes to
        // ErrorReporter.
        if (commandField == null || "".equals(commandField)) {
            if (message.arg1 >= 0) {

                if (this.remoteControlOn) {
                    this.view.onPairingStarted();
                } else {
                    this.view.onPairingStopped();
                }
            } else {
                ErrorReporter.getInstance().showError(message.what, message.arg1, msgContent.str, true);
            }
        } else if ("ChannelTitle".equals(msgContent.str)) {
            int i = msgContent.arg3;
            // arg3 carries the command number of the request: 1048 is the fetch sent by
            // requestChannelTitles and 1046 is the save sent by setChannelTitle.
            if (i == 1048) {
                HandleConfigData channelTitlesBean = new HandleConfigData();

                // The reply bytes are turned into text and parsed as a list of strings; if parsing
                // fails, the old list stays and a toast is shown.
                if (channelTitlesBean.getDataObj(DataDecoder.bytesToString(msgContent.pData), String.class)) {
                    channelTitles = (List) channelTitlesBean.getObj();
                } else {
                    Toast.makeText(this.view.getContext(), FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                }
            } else if (i == 1046) {
                // A non-negative arg1 means the save succeeded; the local list was already changed
                // before sending.
                this.view.onSaveChannelTitleResult(message.arg1 >= 0);
            }
        }
        return 0;
    }

    @Override // app.contract.ChannelController
    public boolean setChannelTitle(int channelId, String name) {
        // Refuses when titles have not been fetched or the index is past the end. For a list of 4
        // titles, channelId 4 returns false and channelId 2 is accepted.
        if (channelTitles == null || channelTitles.size() <= channelId) {
            return false;
        } else {
            // The cached list changes before the send, and the whole list goes to the device, not
            // just one title; the outcome arrives later through onSaveChannelTitleResult.
            channelTitles.set(channelId, name);

            FunSDK.DevCmdGeneral(getHandleId(), devId, 1046, "ChannelTitle", -1, 8000,
                    HandleConfigData.getSendData("ChannelTitle", "0x01", channelTitles).getBytes(), -1, 0);
            return true;
        }
    }

    /**
     * Last id returned by FunSDK.GetId; getHandleId overwrites it on every call.
     */
    public int handleId = 0xff00ff;  // 「11111111 00000000 11111111」
    public String devId;
    public ChannelStateProvider deviceManager;
    public boolean remoteControlOn;
    public List<String> channelTitles;

    /**
     * Synchronized so that concurrent callers don't interleave the read and write of handleId.
     * Each call passes the current id and this presenter as the result receiver.
     */
    public synchronized int getHandleId() {
        handleId = FunSDK.GetId(handleId, this);
        return handleId;
    }

    public void unregisterDeviceManager() {
        if (this.deviceManager != null) {
            this.deviceManager.removeListener(this);
        }
    }

    @Override // app.contract.ChannelController
    public boolean isRemoteControlOn() {
        return remoteControlOn;
    }

    @Override // app.contract.ChannelController
    public void requestChannelTitles() {
        if (this.deviceManager != null) {
            // Asks the state provider for the device state; its answers reach onDeviceEvent.
            this.deviceManager.requestDeviceState(this.view.getContext(), this.devId);
        }

        // The payload is null, so only the ChannelTitle name is sent; the reply is parsed in
        // OnFunSDKResult under arg3 1048.
        FunSDK.DevCmdGeneral(getHandleId(), devId, 1048, "ChannelTitle", -1, 8000, null, -1, 0);
    }

    @Override // app.contract.ChannelController
    public void release() {
        // The listener is removed first, then the handle is unregistered.
        unregisterDeviceManager();
        FunSDK.UnRegUser(getHandleId());
    }

    @Override // app.config.ChannelStateProvider.DeviceEventListener
    public void onDeviceEvent(String devId, int channelSerialNum, int event, boolean on) {
        if (StringUtils.contrast(devId, this.devId)) {  // Should be equal to this device.
            // The on flag is not forwarded; only the channel number and the event code reach the
            // view.
            this.view.onChannelStateChanged(channelSerialNum, event);
        }
    }
}
