// Stands in for the camera SDK's LinePushSwitchBean: the third-platform push switch.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LinePushSwitchBean {
    @JSONField(name = "BindThirdPlatform")
    private boolean bindThirdPlatform;

    public boolean isBindThirdPlatform() {
        return bindThirdPlatform;
    }

    public void setBindThirdPlatform(boolean bindThirdPlatform) {
        this.bindThirdPlatform = bindThirdPlatform;
    }
}
