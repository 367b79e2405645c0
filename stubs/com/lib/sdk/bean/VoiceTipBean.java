// Stands in for the camera SDK's VoiceTipBean: one voice tip of a device.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VoiceTipBean implements java.io.Serializable {
    @JSONField(name = "VoiceEnum")
    private int voiceEnum;
    @JSONField(name = "VoiceText")
    private String voiceText;

    public int getVoiceEnum() {
        return voiceEnum;
    }

    public void setVoiceEnum(int voiceEnum) {
        this.voiceEnum = voiceEnum;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public void setVoiceText(String voiceText) {
        this.voiceText = voiceText;
    }
}
