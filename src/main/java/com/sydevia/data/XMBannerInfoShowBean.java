package com.sydevia.data;

/**
 * How often a banner may show: type "numberOfTimes" (at most times a day, -1 for no limit) or
 * "intervalTime" (intervalTime apart).
 */
public class XMBannerInfoShowBean {
    public String id;
    public String type;
    public long intervalTime;
    public int times;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public int getTimes() {
        return times;
    }
}
