package com.sydevia.data;

/**
 * A country's phone settings: the area code (head), the country number, the rule a phone
 * number must match, and the country's remark (its index in the country list).
 */
public class PhoneLocalResp {

    private String head;
    private String countryNum;
    private String rule;
    private String phoneNumberRule;
    private String remark;
    private String countryRemark;

    public String getHead() {
        return head;
    }

    public String getCountryNum() {
        return countryNum;
    }

    public String getRule() {
        return rule;
    }

    public String getPhoneNumberRule() {
        return phoneNumberRule != null ? phoneNumberRule : rule;
    }

    public String getRemark() {
        return remark;
    }

    public String getCountryRemark() {
        return countryRemark != null ? countryRemark : remark;
    }
}
