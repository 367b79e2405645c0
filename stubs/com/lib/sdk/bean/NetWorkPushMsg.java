// Stands in for the camera SDK's NetWorkPushMsg: the "NetWork.PushMsg" config.
package com.lib.sdk.bean;

public class NetWorkPushMsg {
    public Item BatteryLow = new Item();

    public static class Item {
        public boolean Enable;
    }
}
