// Stands in for the camera SDK's NetworkPmsBean: the "NetWork.PMS" config.
package com.lib.sdk.bean;

public class NetworkPmsBean {
    public boolean Enable;
    public int PushInterval;
}
