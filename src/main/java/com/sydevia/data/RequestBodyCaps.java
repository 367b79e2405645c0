package com.sydevia.data;

import java.util.List;

/** A request to the caps server: protocol version, the serial number asked about and the capabilities wanted. */
public class RequestBodyCaps {
    private String ver;
    private String sn;
    private List<String> caps;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public List<String> getCaps() {
        return caps;
    }

    public void setCaps(List<String> caps) {
        this.caps = caps;
    }
}
