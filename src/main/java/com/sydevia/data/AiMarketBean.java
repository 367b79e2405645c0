package com.sydevia.data;

/**
 * One AI service of the live view's AI market row: the algorithm's classify id (its type), name,
 * icon and state (1 in use, 2 expired, other values not opened), with the pages and picture the
 * service's web page is opened with and whether the device has it running.
 */
public class AiMarketBean {
    private String aiType;
    private String name;
    private int drawableId;
    private int state;
    private String preUrl;
    private String afterUrl;
    private String picUrl;
    private boolean start;

    public AiMarketBean(String aiType, String name, int drawableId, int state) {
        this.aiType = aiType;
        this.name = name;
        this.drawableId = drawableId;
        this.state = state;
    }

    public String getAiType() {
        return aiType;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getState() {
        return state;
    }

    public String getPreUrl() {
        return preUrl;
    }

    public void setPreUrl(String preUrl) {
        this.preUrl = preUrl;
    }

    public String getAfterUrl() {
        return afterUrl;
    }

    public void setAfterUrl(String afterUrl) {
        this.afterUrl = afterUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }
}
