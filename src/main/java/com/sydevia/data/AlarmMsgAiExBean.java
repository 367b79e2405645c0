package com.sydevia.data;

import com.lib.sdk.bean.alarm.AlarmInfo;

/**
 * One AI label of an alarm message as the type row shows it: the label's event name, what the
 * device recognised for it (bird, face), and whether the row is the chosen one.
 */
public class AlarmMsgAiExBean {

    private String event;
    private AlarmInfo.LinkCenterExt linkCenterExt;
    private boolean selected;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public AlarmInfo.LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    public void setLinkCenterExt(AlarmInfo.LinkCenterExt linkCenterExt) {
        this.linkCenterExt = linkCenterExt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
