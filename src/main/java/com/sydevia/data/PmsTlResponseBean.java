package com.sydevia.data;

import java.util.List;
import java.util.Map;

/**
 * The SDK's answer to the alarm translation and icon request: the entries per language ("ifs"),
 * the translation version per language ("tlvs") and the icon version ("icvs").
 */
public class PmsTlResponseBean {

    public Map<String, List<PmsTranslateBean>> ifs;
    public Map<String, String> tlvs;
    public String icvs;

    public Map<String, List<PmsTranslateBean>> getIfs() {
        return ifs;
    }

    public void setIfs(Map<String, List<PmsTranslateBean>> ifs) {
        this.ifs = ifs;
    }

    public Map<String, String> getTlvs() {
        return tlvs;
    }

    public void setTlvs(Map<String, String> tlvs) {
        this.tlvs = tlvs;
    }

    public String getIcvs() {
        return icvs;
    }

    public void setIcvs(String icvs) {
        this.icvs = icvs;
    }
}
