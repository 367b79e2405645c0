package com.sydevia.data;

/**
 * Posted on the EventBus when the app is asked (from a desktop shortcut) to open a device while
 * the main screen is already running.
 */
public class EventDeskDeviceId {

    public String deviceId;

    public EventDeskDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
