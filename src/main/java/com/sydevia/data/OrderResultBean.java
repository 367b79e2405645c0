package com.sydevia.data;

/**
 * The result of an order that a cloud web page reports (notifyOrderResult): the device, the kind
 * of service bought ("classifyId", such as xmc.cloud.disk) and the order's state ("finish" once paid).
 */
public class OrderResultBean {
    private String devId;
    private String classifyId;
    private String orderState;

    public String getDevId() {
        return devId;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public String getOrderState() {
        return orderState;
    }
}
