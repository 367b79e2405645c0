// Stands in for the camera SDK's XMBleInfo: a device found over Bluetooth.
package com.lib.sdk.bean.bluetooth;

import com.alibaba.fastjson.annotation.JSONField;

public class XMBleInfo {
    @JSONField(name = "mac")
    private String mac;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "productId")
    private String productId;
    @JSONField(name = "active")
    private boolean active;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
