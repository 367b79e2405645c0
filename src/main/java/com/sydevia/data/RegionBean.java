/*
 * Holds the service URLs, DNS value and country number for one region, filled through plain
 * setters, and maps that region onto a locally known country. toPhoneLocalResp reads the country
 * list from AlarmLightPresenter.instance and looks for the item whose index equals countryNo. It
 * binds this bean to that item and returns it, or returns null when nothing matches.
 */
package com.sydevia.data;

import android.text.TextUtils;

import java.util.List;

import app.common.AlarmLightPresenter;

/**
 * 区域数据的实体类
 */
public class RegionBean {
    private String amsUrl;
    private String bcloudUrl;
    private String bossJFUrl;
    private String bossUrl;
    private String buryUrl;
    private String capsUrl;
    /**
     * The only field read by toPhoneLocalResp; when it is null or empty, no country item can match
     * and the lookup returns null.
     */
    private String countryNo;
    private String dns;
    private String jvssUrl;
    private String openApiUrl;
    private String popoverUrl;
    private String tksUrl;

    public String getAmsUrl() {
        return amsUrl;
    }

    public String getBcloudUrl() {
        return bcloudUrl;
    }

    public String getBossJFUrl() {
        return bossJFUrl;
    }

    public String getBossUrl() {
        return bossUrl;
    }

    public String getBuryUrl() {
        return buryUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public String getCountryNo() {
        return countryNo;
    }

    public String getDns() {
        return dns;
    }

    public String getJvssUrl() {
        return jvssUrl;
    }

    public String getOpenApiUrl() {
        return openApiUrl;
    }

    public String getPopoverUrl() {
        return popoverUrl;
    }

    public String getTksUrl() {
        return tksUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public void setBcloudUrl(String bcloudUrl) {
        this.bcloudUrl = bcloudUrl;
    }

    public void setBossJFUrl(String bossJFUrl) {
        this.bossJFUrl = bossJFUrl;
    }

    public void setBossUrl(String bossUrl) {
        this.bossUrl = bossUrl;
    }

    public void setBuryUrl(String buryUrl) {
        this.buryUrl = buryUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    public void setCountryNo(String countryNo) {
        this.countryNo = countryNo;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setJvssUrl(String jvssUrl) {
        this.jvssUrl = jvssUrl;
    }

    public void setOpenApiUrl(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public void setPopoverUrl(String popoverUrl) {
        this.popoverUrl = popoverUrl;
    }

    public void setTksUrl(String tksUrl) {
        this.tksUrl = tksUrl;
    }

    /**
     * @return 返回国家实体类
     */
    public CountryItem toPhoneLocalResp() {
        /*本地的国家数据*/
        List<CountryItem> countryItems = AlarmLightPresenter.instance.getCountryItems();
        /*返回数据*/
        CountryItem countryItem = null;
        // The loop stops at the first item whose index matches, so if the list holds duplicate
        // indexes, only the earliest one is bound and returned. An empty list skips the loop and
        // gives null.
        for (CountryItem candidate : countryItems) {
            // TextUtils.isEmpty covers both null and "", so a missing country number never reaches
            // equals.
            if (!TextUtils.isEmpty(this.countryNo) && this.countryNo.equals(candidate.getIndex())) {
                // The match is bound to this region before it is returned, so the caller gets an
                // item that already carries these URLs.
                candidate.bindRegion(this);
                countryItem = candidate;
                break;
            }
        }
        // Null here means no item matched, and no item was bound.
        return countryItem;
    }
}
