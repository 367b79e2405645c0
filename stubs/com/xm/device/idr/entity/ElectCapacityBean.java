// Stand-in for the maker's device library bean com.xm.device.idr.entity.ElectCapacityBean: a
// battery device's charge: percent, level and charging state ("electable").
package com.xm.device.idr.entity;

public class ElectCapacityBean {

    private int percent;
    private int level;
    private int electable;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getElectable() {
        return electable;
    }

    public void setElectable(int electable) {
        this.electable = electable;
    }
}
