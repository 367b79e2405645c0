package window;

import android.content.Context;
import android.view.View;

import app.devset.light.DeviceCallback;
import basewin.BaseWindow;
import callback.PlayerCallback;
import com.lib.FunSDK;
import light.LightBoxCallback;
import light.LightController;
import monitor.MonitorController;
import ui.video.BasePlayer;
import wc.FishEyeFrameSource;

/**
 * A live play window of one device channel, with the light and device callbacks the live view
 * hangs on it.
 */
public class ChannelWindow extends BasePlayer<FishEyeFrameSource> implements BaseWindow {

    /** The id BasePlayer reports for live windows. */
    public static final int PLAYER_ID = 6;

    /** Position of this window in the split view. */
    public final int index;

    private LightController lightController;
    private LightBoxCallback lightBox;
    private DeviceCallback deviceCallback;
    private PlayerCallback playerCallback;

    public ChannelWindow(Context context, int mode, String devId, int channel, int index) {
        this(context, mode, devId, channel, index, 0);
    }

    public ChannelWindow(Context context, int mode, String devId, int channel, int index, int channelType) {
        super(context, mode);
        this.index = index;
        FishEyeFrameSource info = new FishEyeFrameSource();
        info.deviceId = devId;
        info.channel = channel;
        info.channelType = channelType;
        bind(info);
    }

    @Override
    public int getPlayerId() {
        return PLAYER_ID;
    }

    /** The window's position in the split view. */
    public int getWindowId() {
        return index;
    }

    /**
     * Zoom and focus of this window's channel while a button is held: each setter takes stop,
     * false when the button is pressed and true when it is released.
     */
    public class PtzControl {
        public void setZoomIn(boolean stop) {
            send(9, stop);
        }

        public void setZoomOut(boolean stop) {
            send(8, stop);
        }

        public void setFocusNear(boolean stop) {
            send(11, stop);
        }

        public void setFocusFar(boolean stop) {
            send(10, stop);
        }

        private void send(int command, boolean stop) {
            if (playInfo == null || playInfo.deviceId == null) {
                return;
            }
            playInfo.userHandle = FunSDK.GetId(playInfo.userHandle, ChannelWindow.this);
            FunSDK.DevPTZControl(playInfo.userHandle, playInfo.deviceId, playInfo.channel, command,
                    stop ? 1 : 0, MonitorController.PTZ_SPEED, 0);
        }
    }

    private final PtzControl ptzControl = new PtzControl();

    public PtzControl getPtzControl() {
        return ptzControl;
    }

    public LightController getLightController() {
        return lightController;
    }

    public void setLightController(LightController lightController) {
        this.lightController = lightController;
    }

    public LightBoxCallback getLightBox() {
        return lightBox;
    }

    public void setLightBox(LightBoxCallback lightBox) {
        this.lightBox = lightBox;
    }

    public DeviceCallback getDeviceCallback() {
        return deviceCallback;
    }

    public void setDeviceCallback(DeviceCallback deviceCallback) {
        this.deviceCallback = deviceCallback;
    }

    public PlayerCallback getPlayerCallback() {
        return playerCallback;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    public LayerContainer getWinLayout() {
        return getContainer();
    }

    /** Layer index of the window (0 is the picture). */
    public View getPlayView(int index) {
        return getContainer().getLayer(index);
    }

    @Override
    public LayerContainer getContainer() {
        return i -> i >= 0 && i < videoWnd.getChildCount() ? videoWnd.getChildAt(i) : null;
    }
}
