// Stands in for the camera SDK's PushMsgBean: an alarm push message.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PushMsgBean implements java.io.Serializable {
    @JSONField(name = "sn")
    private String sn;
    @JSONField(name = "alarmID")
    private String alarmID;
    @JSONField(name = "alarmEvent")
    private String alarmEvent;
    @JSONField(name = "alarmTime")
    private String alarmTime;
    @JSONField(name = "channel")
    private int channel;
    @JSONField(name = "type")
    private int type;
    @JSONField(name = "url")
    private String url;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
