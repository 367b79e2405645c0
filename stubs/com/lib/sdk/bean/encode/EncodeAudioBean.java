// Stands in for the camera SDK's EncodeAudioBean: how the app encodes its own audio in a video
// call.
package com.lib.sdk.bean.encode;

public class EncodeAudioBean {
    private int sampleRate;

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
