// Stands in for the camera SDK's EncyptChipInfoBean: the encryption chip info.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class EncyptChipInfoBean {
    @JSONField(name = "OEMID")
    private int oEMID;

    public int getoEMID() {
        return oEMID;
    }

    public void setoEMID(int oEMID) {
        this.oEMID = oEMID;
    }
}
