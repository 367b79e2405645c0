package com.sydevia.data;

/**
 * The servers the app's web pages and device set-up use for the chosen region: account,
 * capability, billing (two), storage, documents and pop-over pages, event reports, open API, and
 * the DNS server handed to devices during network set-up.
 */
public class H5IPConfigBean {
    private String amsUrl;
    private String capsUrl;
    private String bossUrl;
    private String bossJFUrl;
    private String jvssUrl;
    private String docmentUrl;
    private String popoverUrl;
    private String buryUrl;
    private String openApiUrl;
    private String dns;

    public H5IPConfigBean(String amsUrl, String capsUrl, String bossUrl, String bossJFUrl, String jvssUrl,
                          String docmentUrl, String popoverUrl) {
        this.amsUrl = amsUrl;
        this.capsUrl = capsUrl;
        this.bossUrl = bossUrl;
        this.bossJFUrl = bossJFUrl;
        this.jvssUrl = jvssUrl;
        this.docmentUrl = docmentUrl;
        this.popoverUrl = popoverUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    public void setBossUrl(String bossUrl) {
        this.bossUrl = bossUrl;
    }

    public void setBossJFUrl(String bossJFUrl) {
        this.bossJFUrl = bossJFUrl;
    }

    public String getJvssUrl() {
        return jvssUrl;
    }

    public void setJvssUrl(String jvssUrl) {
        this.jvssUrl = jvssUrl;
    }

    public void setPopoverUrl(String popoverUrl) {
        this.popoverUrl = popoverUrl;
    }

    public void setBuryUrl(String buryUrl) {
        this.buryUrl = buryUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }
}
