// Stands in for the camera SDK's EventHandler: an alarm config's "EventHandler" part.
package com.lib.sdk.bean;

public class EventHandler {
    public boolean MessageEnable;
    public boolean RecordEnable;
    public boolean SnapEnable;
    public boolean VoiceEnable;
    public boolean AlarmOutEnable;
    public int AlarmOutLatch;
    public int VoiceType;
    public int VoiceTipInterval;
    public String[][] TimeSection;
    public Object[][] PtzLink;
}
