/*
 * Handles the name and remote-device configuration of one device, identified by getDevId and
 * userId from BaseDevicePresenter. Requests go out through FunSDK, and OnFunSDKResult routes
 * replies: 5005 results become onChangeDevInfoResult calls, and 5131 results for
 * NetWork.RemoteDeviceV3 are split by arg3 into a write result for the listener or a read result
 * kept in remoteDevices. isLpipcDecoder answers only from that stored read, and the read path does
 * not notify the listener.
 */
package remotedevice;

import codec.DataDecoder;

import android.os.Message;

import base.BaseDevicePresenter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.Decoder;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkRemoteDeviceV3;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.MessageEvent;

import errors.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import listener.RemoteDeviceListener;

public class RemoteDeviceManager extends BaseDevicePresenter {
    /**
     * Null until a read succeeds; replaced only when the decoded object is an ArrayList, otherwise
     * the previous list stays.
     */
    public List<NetWorkRemoteDeviceV3> remoteDevices;
    public RemoteDeviceListener listener;

    public RemoteDeviceManager(RemoteDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5005:
                // On failure the error goes to ErrorReporter before the listener hears false; on
                // success a MessageEvent with type 2 and this device id is posted on the default
                // EventBus before the listener hears true.
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    if (listener != null) {
                        listener.onChangeDevInfoResult(false);
                    }
                } else {
                    EventBus.getDefault().post(new MessageEvent(2, getDevId()));

                    if (listener != null) {
                        listener.onChangeDevInfoResult(true);
                    }
                }
                break;
            case 5131:
                if (StringUtils.contrast(msgContent.str, "NetWork.RemoteDeviceV3")) {
                    // 1040 writes the config, 1042 reads it
                    if (msgContent.arg3 == 1040) {
                        if (listener != null) {
                            // Any non-negative arg1 counts as success.
                            listener.onSetRemoteDeviceResult(msg.arg1 >= 0);
                        }
                    } else if (msgContent.arg3 == 1042) {
                        try {
                            HandleConfigData handleConfigData = new HandleConfigData();
                            // The pData bytes become a string before decoding into
                            // NetWorkRemoteDeviceV3; decode errors are caught and leave
                            // remoteDevices unchanged.
                            if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), NetWorkRemoteDeviceV3.class)) {
                                if (handleConfigData.getObj() instanceof ArrayList) {
                                    remoteDevices = (List<NetWorkRemoteDeviceV3>) handleConfigData.getObj();
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                break;
        }
        return 0;
    }

    public void requestRemoteDevices() {
        // Reads the NetWork.RemoteDeviceV3 config with command 1042 and no payload; the reply is
        // handled by the 1042 branch.
        FunSDK.DevCmdGeneral(userId, getDevId(), 1042,
                "NetWork.RemoteDeviceV3", 0, 1000 * 60,
                null, -1, 0);
    }

    /**
     * Returns an empty string when there is no device id or the data center has no info for it.
     */
    public String getDeviceName() {
        if (!StringUtils.isStringNULL(getDevId())) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(getDevId());

            if (deviceInfo == null) {
                return "";
            }
            return deviceInfo.getDevName();
        }
        return "";
    }

    public boolean isLpipcDecoder(int index) {
        // Indexes past the end return false; with two devices, index 2 fails 1 >= 2. Only the
        // first decoder's type decides the result.
        if (remoteDevices != null && remoteDevices.size() - 1 >= index) {
            NetWorkRemoteDeviceV3 remoteDevice = remoteDevices.get(index);
            if (remoteDevice.getDecoderList() != null) {
                List<Decoder> list = remoteDevice.getDecoderList();
                return list != null && list.size() > 0 && "LPIPC".equals(list.get(0).getDevType());
            }
        }
        return false;
    }

    public void setDeviceName(String deviceName) {
        if (StringUtils.isStringNULL(getDevId())) {
            return;
        }
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfo(getDevId());
        if (deviceInfo == null) {
            return;
        }
        SDBDeviceInfo copy = (SDBDeviceInfo) deviceInfo.clone();
        byte[] mac = copy.st_0_Devmac;
        int p = copy.st_6_nDMZTcpPort;
        deviceInfo.st_0_Devmac = mac;
        deviceInfo.st_6_nDMZTcpPort = p;
        // The name is written into the data center's own info object, then the whole struct is
        // serialized and sent; nothing is sent when the id or info is missing.
        DataDecoder.copyString(deviceInfo.st_1_Devname, deviceName);
        FunSDK.SysChangeDevInfo(userId,
                DataDecoder.objectToBytes(deviceInfo),
                "", "", 0);
    }

    public void requestChannelConfig(int ch) {
        // Sends command 1040 with a payload built for the channel-qualified config name, passing
        // ch again as the last argument.
        FunSDK.DevCmdGeneral(userId, getDevId(), 1040,
                "NetWork.RemoteDeviceV3", 0, 1000 * 60,
                HandleConfigData.getSendData(
                        HandleConfigData.getFullName(
                                "NetWork.RemoteDeviceV3", ch), "0x08", null).getBytes(),
                -1, ch);
    }
}
