// Stands in for the camera SDK's LP4GLedParameterBean: the 4G camera's LED parameter config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LP4GLedParameterBean {
    @JSONField(name = "Type")
    private int type;
    @JSONField(name = "Brightness")
    private int brightness;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setType(Integer type) {
        this.type = type == null ? 0 : type;
    }
}
