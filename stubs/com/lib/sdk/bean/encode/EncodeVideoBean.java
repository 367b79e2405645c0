// Stands in for the camera SDK's EncodeVideoBean: how the app encodes its own camera video in a
// video call.
package com.lib.sdk.bean.encode;

public class EncodeVideoBean {
    private int fps;
    private int qp;
    private String encodetype;
    private int preset;

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getQp() {
        return qp;
    }

    public void setQp(int qp) {
        this.qp = qp;
    }

    public String getEncodetype() {
        return encodetype;
    }

    public void setEncodetype(String encodetype) {
        this.encodetype = encodetype;
    }

    public int getPreset() {
        return preset;
    }

    public void setPreset(int preset) {
        this.preset = preset;
    }
}
