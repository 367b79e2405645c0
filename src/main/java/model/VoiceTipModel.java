package model;

import com.lib.sdk.bean.VoiceTipBean;

import java.util.List;

import listener.AlarmBellListener;

/** The voice tips (alarm bells) a device offers, for the page that lets the user pick one. */
public class VoiceTipModel {

    private final AlarmBellListener listener;
    private final String devId;
    private List<VoiceTipBean> voiceTips;

    public VoiceTipModel(AlarmBellListener listener, String devId) {
        this.listener = listener;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public List<VoiceTipBean> getVoiceTips() {
        return voiceTips;
    }

    public void setVoiceTips(List<VoiceTipBean> voiceTips) {
        this.voiceTips = voiceTips;
    }
}
