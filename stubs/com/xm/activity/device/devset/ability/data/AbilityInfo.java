// Stand-in for the maker's library bean com.xm.activity.device.devset.ability.data.AbilityInfo: one
// ability flag of a device (group name, ability name, on/off).
package com.xm.activity.device.devset.ability.data;

public class AbilityInfo {

    private String parentName;
    private String childName;
    private boolean enable;

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
