// Stands in for the camera SDK's BirdAlarmInfo: the bird part of an alarm message.
package com.lib.sdk.entity;

import com.lib.sdk.bean.alarm.AlarmInfo;

public class BirdAlarmInfo {
    private String bird;
    private AlarmInfo.LinkCenterExt.BirdInfo birdInfo;

    public String getBird() {
        return bird;
    }

    public void setBird(String bird) {
        this.bird = bird;
    }

    public AlarmInfo.LinkCenterExt.BirdInfo getBirdInfo() {
        return birdInfo;
    }

    public void setBirdInfo(AlarmInfo.LinkCenterExt.BirdInfo birdInfo) {
        this.birdInfo = birdInfo;
    }
}
