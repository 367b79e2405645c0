// Stand-in for the maker's device library event com.xm.device.idr.entity.IDRStateResult: a
// low-power device's sleep/wake state, posted on the event bus.
package com.xm.device.idr.entity;

public class IDRStateResult {

    private final String devId;
    private final int state;

    public IDRStateResult(String devId, int state) {
        this.devId = devId;
        this.state = state;
    }

    public String getDevId() {
        return devId;
    }

    public int getState() {
        return state;
    }
}
