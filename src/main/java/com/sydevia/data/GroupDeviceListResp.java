package com.sydevia.data;

/** A product group's entry: its model name and how it connects ("4" in connectType: 4G). */
public class GroupDeviceListResp {

    public String model;
    public String connectType;
}
