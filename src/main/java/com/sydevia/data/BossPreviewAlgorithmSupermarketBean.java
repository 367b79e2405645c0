package com.sydevia.data;

/** An analysis algorithm offered in the live view's market: its id, name, icon and the pages before and after buying. */
public class BossPreviewAlgorithmSupermarketBean {

    private String classifyId;
    private String name;
    private String icon;
    private String preUrl;
    private String afterUrl;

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
}
