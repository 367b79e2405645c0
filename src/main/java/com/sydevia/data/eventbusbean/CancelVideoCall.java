package com.sydevia.data.eventbusbean;

/** Posted when the device that rang hangs up before the call was answered: the call page of that device closes. */
public class CancelVideoCall {
    public String devId;

    public CancelVideoCall(String devId) {
        this.devId = devId;
    }
}
