// Stand-in for the maker's device library bean com.xm.device.idr.entity.OpSpecifyAudioBean: the
// request sent to ask a device for its quick voice replies.
package com.xm.device.idr.entity;

public class OpSpecifyAudioBean {

    private String cmd;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
