package lh;

import com.lib.sdk.bean.AlarmLocalTipSwitch;

/**
 * Event telling that a device's local alarm tips (voice and light) config changed.
 */
public class LocalTipSwitchChangeEvent {

    private final String devId;
    private final AlarmLocalTipSwitch localTipSwitch;

    public LocalTipSwitchChangeEvent(String devId, AlarmLocalTipSwitch localTipSwitch) {
        this.devId = devId;
        this.localTipSwitch = localTipSwitch;
    }

    public String getDevId() {
        return devId;
    }

    public AlarmLocalTipSwitch getLocalTipSwitch() {
        return localTipSwitch;
    }
}
