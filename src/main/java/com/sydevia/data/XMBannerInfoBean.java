package com.sydevia.data;

/**
 * A campaign banner from the cloud: its picture, where a tap leads, and how often it may show.
 */
public class XMBannerInfoBean {
    public String id;
    public String picUrl;
    public String targetUrl;
    public int businessType;
    public XMBannerInfoShowBean displayFrequencyEntity;

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public int getBusinessType() {
        return businessType;
    }

    public XMBannerInfoShowBean getDisplayFrequencyEntity() {
        return displayFrequencyEntity;
    }
}
