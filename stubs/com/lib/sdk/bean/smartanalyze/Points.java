// Stands in for the camera SDK's Points: one point of a smart-analysis rule (an alert line or
// area).
package com.lib.sdk.bean.smartanalyze;

import java.io.Serializable;

public class Points implements Serializable {

    /** Coordinates on the device's 0..8191 grid over the picture. */
    @com.alibaba.fastjson.annotation.JSONField(name = "X")
    private int x;
    @com.alibaba.fastjson.annotation.JSONField(name = "Y")
    private int y;

    public Points() {
    }

    public Points(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
