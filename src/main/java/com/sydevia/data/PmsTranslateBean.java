package com.sydevia.data;

/**
 * An alarm event type (et), its translated name (tl) and the address of its icon (url), as the
 * server gives them; del and icDel say the server withdrew the name or the icon.
 */
public class PmsTranslateBean {

    private String et;
    private String tl;
    private String url;
    private boolean del;
    private boolean icDel;

    public String getEt() {
        return et;
    }

    public String getTl() {
        return tl;
    }

    public void setTl(String tl) {
        this.tl = tl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDel() {
        return del;
    }

    public boolean isIcDel() {
        return icDel;
    }
}
