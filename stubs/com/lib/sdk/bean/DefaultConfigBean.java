// Stands in for the camera SDK's DefaultConfigBean: the "OPDefaultConfig" command.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DefaultConfigBean {
    @JSONField(name = "AllConfig")
    private int allConfig;

    public int getAllConfig() {
        return allConfig;
    }

    public void setAllConfig(int allConfig) {
        this.allConfig = allConfig;
    }
}
