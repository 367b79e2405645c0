package monitor;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import app.common.CapabilityChecker;
import app.config.AbilityChecker;

/**
 * The device and channel a live view panel works on, what that channel can do (PTZ, zoom, focus,
 * light, presets, tours) and the PTZ moves sent to it.
 */
public class MonitorController {

    /** Step size of a PTZ move sent from the panel. */
    public static final int PTZ_SPEED = 4;

    protected String devId;
    protected int chnId;
    protected int sdkHandle;
    protected AbilityChecker abilityChecker = AbilityChecker.getInstance();

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setAbilityChecker(AbilityChecker abilityChecker) {
        if (abilityChecker != null) {
            this.abilityChecker = abilityChecker;
        }
    }

    public boolean isPtzSupported() {
        return devId != null && DataCenter.getInstance().hasPtzPermission(devId)
                && CapabilityChecker.isPtzSupported(devId, chnId);
    }

    /** Zoom and focus both need the telescopic lens. */
    public boolean isZoomSupported() {
        return devId != null && DataCenter.getInstance().hasPtzPermission(devId)
                && FunSDK.GetDevAbility(devId, "OtherFunction/SupportBallTelescopic") > 0;
    }

    public boolean isFocusSupported() {
        return isZoomSupported();
    }

    public boolean isLightSupported() {
        return devId != null && DataCenter.getInstance().hasConfigPermission(devId)
                && (FunSDK.GetDevAbility(devId, "OtherFunction/SupportCameraWhiteLight") > 0
                || FunSDK.GetDevAbility(devId, "OtherFunction/SupportDoubleLightBoxCamera") > 0);
    }

    public boolean isPresetSupported() {
        return isPtzSupported() && DataCenter.getInstance().hasConfigPermission(devId)
                && FunSDK.GetDevAbility(devId, "OtherFunction/SupportSetPTZPresetAttribute") > 0;
    }

    public boolean isTourSupported() {
        return isPtzSupported() && DataCenter.getInstance().hasConfigPermission(devId)
                && FunSDK.GetDevAbility(devId, "OtherFunction/SupportPTZTour") > 0;
    }

    /**
     * Sends one PTZ command to the channel; {@code stop} is true when the press ends, as the PTZ
     * control reports it.
     */
    public void sendPtz(int command, boolean stop) {
        if (devId == null) {
            return;
        }
        FunSDK.DevPTZControl(sdkHandle, devId, chnId, command, stop ? 1 : 0, PTZ_SPEED, 0);
    }
}
