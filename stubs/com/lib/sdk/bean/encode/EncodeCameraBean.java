// Stands in for the camera SDK's EncodeCameraBean: what the app's own camera sends in a video
// call (mediatype 0 video and audio, 1 audio only).
package com.lib.sdk.bean.encode;

public class EncodeCameraBean {
    public EncodeVideoBean videoinfo;
    public EncodeAudioBean audioinfo;
    public int mediatype;
}
