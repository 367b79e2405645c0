package com.sydevia.data;

/** An analysis algorithm offered in the live view's market: its id, name, icon and the pages before and after buying. */
public class BossPreviewAlgorithmSupermarketBean {

    private String classifyId;
    private String name;
    private String icon;
    private String preUrl;
    private String afterUrl;
    /** 2 on sale; other states are not listed. */
    private int status;
    private int apiVersion;

    public String getClassifyId() {
        return classifyId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    public int getStatus() {
        return status;
    }

    public int getApiVersion() {
        return apiVersion;
    }
}
