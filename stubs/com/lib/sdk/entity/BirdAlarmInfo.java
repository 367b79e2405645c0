// Stands in for the camera SDK's BirdAlarmInfo: the bird part of an alarm message.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class BirdAlarmInfo {
    @JSONField(name = "Bird")
    private String bird;
    @JSONField(name = "BirdInfo")
    private BirdInfo birdInfo;

    public String getBird() {
        return bird;
    }

    public void setBird(String bird) {
        this.bird = bird;
    }

    public BirdInfo getBirdInfo() {
        return birdInfo;
    }

    public void setBirdInfo(BirdInfo birdInfo) {
        this.birdInfo = birdInfo;
    }

    public static class BirdInfo {
        @JSONField(name = "First")
        private String first;
        @JSONField(name = "BirdName")
        private String birdName;

        public String getFirst() {
            return first;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public String getBirdName() {
            return birdName;
        }

        public void setBirdName(String birdName) {
            this.birdName = birdName;
        }
    }
}
