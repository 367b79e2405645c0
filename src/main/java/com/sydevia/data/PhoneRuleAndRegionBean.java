package com.sydevia.data;

import java.util.List;

/** The server's phone rules of each country, the entry of the phone's own country, and each region's servers with the default region. */
public class PhoneRuleAndRegionBean {

    private List<PhoneLocalResp> phoneRule;
    private PhoneLocalResp def;
    private List<RegionBean> regionUrl;
    private RegionBean defaultCountry;

    public List<PhoneLocalResp> getPhoneRule() {
        return phoneRule;
    }

    public PhoneLocalResp getDef() {
        return def;
    }

    public List<RegionBean> getRegionUrl() {
        return regionUrl;
    }

    public RegionBean getDefaultCountry() {
        return defaultCountry;
    }
}
