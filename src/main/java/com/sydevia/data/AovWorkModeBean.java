package com.sydevia.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * The device's "Dev.AovWorkMode" config: the always-on-video work mode (for example "Balance"),
 * read with fastjson and written back with Gson under the same key.
 */
public class AovWorkModeBean {
    @JSONField(name = "Mode")
    @SerializedName("Mode")
    private String mode;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /** Reads the config object's JSON text; null when it is empty. */
    public static AovWorkModeBean ParseAvoWorkModeByJson(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return JSON.parseObject(json, AovWorkModeBean.class);
    }
}
