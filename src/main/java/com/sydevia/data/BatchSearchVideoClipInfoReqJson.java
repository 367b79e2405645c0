package com.sydevia.data;

import java.util.List;

/**
 * The alarm server request that asks for the short video clips of a device's alarms: the kind of
 * clip ("msg"), the device serial and the start time of each alarm.
 */
public class BatchSearchVideoClipInfoReqJson {

    private String msg;
    private String sn;
    private List<String> time;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }
}
