// Stands in for the camera SDK's MultiChnPtzLocate: per channel, whether tapping a point turns
// the PTZ lens to it (1) or not.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class MultiChnPtzLocate {
    @JSONField(name = "PointLinkGoto")
    private int[] pointLinkGoto;

    public int[] getPointLinkGoto() {
        return pointLinkGoto;
    }

    public void setPointLinkGoto(int[] pointLinkGoto) {
        this.pointLinkGoto = pointLinkGoto;
    }
}
