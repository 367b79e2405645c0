// Stands in for the camera SDK's DevVolumeBean: the "fVideo.Volume" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DevVolumeBean {
    @JSONField(name = "AudioMode")
    private String audioMode;
    @JSONField(name = "LeftVolume")
    private int leftVolume;
    @JSONField(name = "RightVolume")
    private int rightVolume;

    public String getAudioMode() {
        return audioMode;
    }

    public void setAudioMode(String audioMode) {
        this.audioMode = audioMode;
    }

    public int getLeftVolume() {
        return leftVolume;
    }

    public void setLeftVolume(int leftVolume) {
        this.leftVolume = leftVolume;
    }

    public int getRightVolume() {
        return rightVolume;
    }

    public void setRightVolume(int rightVolume) {
        this.rightVolume = rightVolume;
    }
}
