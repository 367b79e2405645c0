package lh;

import com.lib.sdk.bean.AlarmInfoBean;

/** A device's alarm settings changed (posted on the EventBus with the new settings). */
public class AlarmInfoChangeEvent {

    private final String devId;
    private final AlarmInfoBean alarmInfo;

    public AlarmInfoChangeEvent(String devId, AlarmInfoBean alarmInfo) {
        this.devId = devId;
        this.alarmInfo = alarmInfo;
    }

    public String getDevId() {
        return devId;
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }
}
