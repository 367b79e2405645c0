// Stands in for the camera SDK's TimeZoneBean: the "System.TimeZone" config.
package com.lib.sdk.bean;

public class TimeZoneBean {
    public int timeMin;
}
