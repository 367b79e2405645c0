// Stands in for the camera SDK's SensorDevCfgList: one sensor of the sensor list of a gateway.
package com.lib.sdk.bean;

public class SensorDevCfgList {
    public String DevID;
    public ConsSensorAlarm ConsSensorAlarm = new ConsSensorAlarm();

    public static class ConsSensorAlarm {
        public EventHandler EventHandler = new EventHandler();
    }
}
