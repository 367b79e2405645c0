// Stands in for the camera SDK's IntelliAlertAlarmBean: the "Alarm.IntellAlertAlarm" config.
package com.lib.sdk.bean;

public class IntelliAlertAlarmBean {
    public boolean Enable;
    public int Duration;
    public EventHandler EventHandler = new EventHandler();
}
