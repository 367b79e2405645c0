// Stands in for the camera SDK's AlarmPicVideoInfo: an alarm message as the alarm list shows it.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.annotation.JSONField;

public class AlarmPicVideoInfo {
    @JSONField(name = "alarmInfo")
    private AlarmInfo alarmInfo;
    @JSONField(name = "alarmTime")
    private String alarmTime;
    @JSONField(name = "alarmEvent")
    private String alarmEvent;
    @JSONField(name = "alarmDate")
    private String alarmDate;
    @JSONField(name = "havePic")
    private boolean havePic;
    @JSONField(name = "haveVideo")
    private boolean haveVideo;
    @JSONField(name = "showTopFlag")
    private boolean showTopFlag;
    @JSONField(name = "showBottomFlag")
    private boolean showBottomFlag;

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public String getAlarmEvent() {
        return alarmEvent;
    }

    public void setAlarmEvent(String alarmEvent) {
        this.alarmEvent = alarmEvent;
    }

    public String getAlarmDate() {
        return alarmDate;
    }

    public void setAlarmDate(String alarmDate) {
        this.alarmDate = alarmDate;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public void setHavePic(boolean havePic) {
        this.havePic = havePic;
    }

    public boolean isHaveVideo() {
        return haveVideo;
    }

    public void setHaveVideo(boolean haveVideo) {
        this.haveVideo = haveVideo;
    }

    public boolean isShowTopFlag() {
        return showTopFlag;
    }

    public void setShowTopFlag(boolean showTopFlag) {
        this.showTopFlag = showTopFlag;
    }

    public boolean isShowBottomFlag() {
        return showBottomFlag;
    }

    public void setShowBottomFlag(boolean showBottomFlag) {
        this.showBottomFlag = showBottomFlag;
    }
}
