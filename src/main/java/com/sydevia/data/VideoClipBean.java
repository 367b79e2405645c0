package com.sydevia.data;

import java.util.List;

/** The alarm server's answer to a clip search: the clips found ("vidlist"). */
public class VideoClipBean {

    private String sn;
    private List<VidBean> vidlist;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public List<VidBean> getVidlist() {
        return vidlist;
    }

    public void setVidlist(List<VidBean> vidlist) {
        this.vidlist = vidlist;
    }
}
