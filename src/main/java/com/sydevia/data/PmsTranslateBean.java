package com.sydevia.data;

/** An alarm event type (et) and the address of the icon the server gives for it. */
public class PmsTranslateBean {

    private String et;
    private String url;

    public String getEt() {
        return et;
    }

    public String getUrl() {
        return url;
    }
}
