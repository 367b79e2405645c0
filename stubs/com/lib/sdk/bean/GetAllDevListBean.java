// Stands in for the camera SDK's GetAllDevListBean: one entry of a gateway's sub-device list.
package com.lib.sdk.bean;

public class GetAllDevListBean {
    public String DevID;
    public String DevName;
    public int DevType;
}
