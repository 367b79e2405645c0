// Stand-in for the maker's device library bean com.xm.device.idr.entity.CallRecordNew: a stored
// doorbell call record, tied to the alarm that started it.
package com.xm.device.idr.entity;

public class CallRecordNew {

    private long alarmID;

    public long getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(long alarmID) {
        this.alarmID = alarmID;
    }
}
