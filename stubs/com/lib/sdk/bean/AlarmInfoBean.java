// Stands in for the camera SDK's AlarmInfoBean: an alarm config such as "Detect.MotionDetect".
package com.lib.sdk.bean;

public class AlarmInfoBean {
    public boolean Enable;
    public int Level;
    public EventHandler EventHandler = new EventHandler();
}
