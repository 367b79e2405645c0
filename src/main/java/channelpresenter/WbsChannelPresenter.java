package channelpresenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VideoWidgetBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AbilityChecker;
import app.config.ChannelStateProvider;
import channelcontract.WbsChannelView;
import codec.DataDecoder;

/**
 * Works the settings of one channel (a camera) of a base station for its page: watches the
 * channel's state until its camera is logged in, then reads the channel's picture config
 * (AVEnc.VideoWidget, which holds the channel's name), which rows the camera's abilities offer and
 * whether newer firmware exists; saves the name, restarts or resets the camera and runs its
 * firmware upgrade. Every answer of the SDK comes back through {@link #OnFunSDKResult}.
 */
public class WbsChannelPresenter implements IFunSDKResult, ChannelStateProvider.DeviceEventListener {

    private static final String VIDEO_WIDGET = "AVEnc.VideoWidget";
    private static final int MSG_GET_CONFIG = 5128;
    private static final int MSG_SET_CONFIG = 5129;
    private static final int MSG_CMD = 5131;
    private static final int MSG_START_UPGRADE = 5119;
    private static final int MSG_UPGRADE_PROGRESS = 5120;
    private static final int MSG_CHECK_UPGRADE = 5125;
    private static final int CMD_OPERATE = 1450;

    public final WbsChannelView view;
    private final String devId;
    private final ChannelStateProvider stateProvider = ChannelStateProvider.getInstance();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int handle;
    private int channel;
    private VideoWidgetBean channelConfig;
    /** The firmware the check found: above 0 a newer version waits on the cloud. */
    private int upgradeType = -1;
    private String pendingCommand;

    /**
     * Starts watching the base station's channels. The first state is read once the page has
     * finished creating itself, so the answer finds its views.
     */
    public WbsChannelPresenter(WbsChannelView view) {
        this.view = view;
        this.devId = view.deviceSerial();
        this.channel = view.channelIndex();
        this.handle = FunSDK.GetId(handle, this);
        stateProvider.addListener(this);
        mainHandler.post(() -> {
            int state = stateProvider.requestChannelState(devId, channel);
            this.view.onChannelStateChanged(devId, channel, state, state == ChannelStateProvider.STATE_ONLINE);
        });
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * The channel's camera is logged in and the page shows its rows: offers the rows the camera's
     * abilities allow, and reads its name and whether newer firmware exists.
     */
    public void attachView(WbsChannelView view) {
        AbilityChecker abilities = AbilityChecker.getInstance();
        if (abilities.isSupported(devId, channel, "IntellAlertAlarm", false)) {
            view.showDyncAlarm();
        }
        if (abilities.isSupported(devId, channel, "PEAInHumanPed", false)) {
            view.showHumanDetection();
        }
        view.showIpcOperations(isSupportIpcOperations());
        FunSDK.DevGetConfigByJson(handle, devId, VIDEO_WIDGET, 1024, channel, 8000, 0);
        FunSDK.DevCheckUpgradeAllNet(handle, devId, 0);
    }

    /** The general (about the camera) row: for a camera the base station can manage. */
    public boolean isShowGeneral() {
        return isSupportIpcOperations();
    }

    private boolean isSupportIpcOperations() {
        return AbilityChecker.getInstance().isSupported(devId, channel, "SupportIPCOperation", false);
    }

    /** The channel's picture config as last read (its ChannelTitle is the name); null before. */
    public VideoWidgetBean getChannelConfig() {
        return channelConfig;
    }

    /** Writes the channel's picture config (with the name the page put in it) to the device. */
    public void saveConfig() {
        if (channelConfig == null) {
            view.onSaveResult(false);
            return;
        }
        String json = HandleConfigData.getSendData(HandleConfigData.getFullName(VIDEO_WIDGET, channel), "0x08", channelConfig);
        FunSDK.DevSetConfigByJson(handle, devId, VIDEO_WIDGET, json, channel, 8000, 0);
    }

    /** "RebootDev" restarts the channel's camera; "ResetConfig" puts its settings back to default. */
    public void sendDevCommand(String command) {
        JSONObject data = new JSONObject();
        String name;
        try {
            if ("RebootDev".equals(command)) {
                name = "OPMachine";
                data.put("Action", "Reboot");
            } else if ("ResetConfig".equals(command)) {
                name = "OPDefaultConfig";
                for (String part : new String[]{"General", "Encode", "Record", "CommPtz", "NetServer",
                        "NetCommon", "Alarm", "Account", "Preview", "CameraPARAM"}) {
                    data.put(part, true);
                }
            } else {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        pendingCommand = command;
        String sendData = HandleConfigData.getSendData(name, "0x08", data);
        FunSDK.DevCmdGeneral(handle, devId, CMD_OPERATE, name, channel, 8000, sendData.getBytes(), -1, 0);
    }

    /** Starts the camera's upgrade to the firmware the check found. */
    public void startUpgrade() {
        FunSDK.DevStartUpgrade(handle, devId, upgradeType > 0 ? upgradeType : 1, 0);
    }

    /** The page closes: stops watching the channels and lets go of the SDK handle. */
    public void release() {
        stateProvider.removeListener(this);
        mainHandler.removeCallbacksAndMessages(null);
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
    }

    @Override
    public void onDeviceEvent(String devId, int channelSerialNum, int event, boolean on) {
        if (StringUtils.contrast(devId, this.devId)) {
            view.onChannelStateChanged(devId, channelSerialNum, event, on);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case MSG_GET_CONFIG:
                if (ex != null && VIDEO_WIDGET.equals(ex.str) && msg.arg1 >= 0) {
                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(DataDecoder.decode(ex.pData), VideoWidgetBean.class)) {
                        channelConfig = (VideoWidgetBean) data.getObj();
                        if (channelConfig != null && channelConfig.getChannelTitle() == null) {
                            channelConfig.setChannelTitle(new VideoWidgetBean.ChannelTitle());
                        }
                        if (channelConfig != null) {
                            view.showChannelName(channelConfig.getChannelTitle().getName());
                        }
                    }
                }
                break;
            case MSG_SET_CONFIG:
                if (ex != null && VIDEO_WIDGET.equals(ex.str)) {
                    view.onSaveResult(msg.arg1 >= 0);
                } else {
                    view.onSetResult(msg.arg1 >= 0);
                }
                break;
            case MSG_CMD:
                if (pendingCommand != null) {
                    String command = pendingCommand;
                    pendingCommand = null;
                    if (msg.arg1 >= 0) {
                        view.onDevOperationSuccess(command);
                    } else {
                        view.onSetResult(false);
                    }
                }
                break;
            case MSG_CHECK_UPGRADE:
                if (msg.arg1 >= 0) {
                    upgradeType = msg.arg1;
                    view.onUpdateCheckResult(false, msg.arg1 == 0);
                } else {
                    // a failed check offers nothing to upgrade to
                    view.onUpdateCheckResult(false, true);
                }
                break;
            case MSG_START_UPGRADE:
                if (msg.arg1 < 0) {
                    view.onUpgradeFailed(msg.arg1);
                }
                break;
            case MSG_UPGRADE_PROGRESS:
                view.onUpgradeProgress(msg.arg1, msg.arg2);
                if (msg.arg1 == 10) {
                    view.onUpgradeEnd();
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
