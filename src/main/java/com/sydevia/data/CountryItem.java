package com.sydevia.data;

import java.io.Serializable;

/**
 * A country the user can pick: its index (the country number), name, phone area code and
 * number rule, and the servers (accounts, capabilities) of its region.
 */
public class CountryItem implements Serializable {

    private String index;
    private String name;
    private String areaCode;
    private String rule;
    private String amsUrl;
    private String capsUrl;

    public CountryItem(String index, String name) {
        this.index = index;
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getAmsUrl() {
        return amsUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this.amsUrl = amsUrl;
    }

    public String getCapsUrl() {
        return capsUrl;
    }

    public void setCapsUrl(String capsUrl) {
        this.capsUrl = capsUrl;
    }

    /** Takes the region's server addresses that it has. */
    public void bindRegion(RegionBean region) {
        if (region == null) {
            return;
        }
        if (region.getAmsUrl() != null && !region.getAmsUrl().isEmpty()) {
            amsUrl = region.getAmsUrl();
        }
        if (region.getCapsUrl() != null && !region.getCapsUrl().isEmpty()) {
            capsUrl = region.getCapsUrl();
        }
    }
}
