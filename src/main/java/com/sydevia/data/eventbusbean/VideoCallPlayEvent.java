package com.sydevia.data.eventbusbean;

/** Posted by the video call page: true while an incoming call rings, false once it is answered or closed. */
public class VideoCallPlayEvent {
    public final boolean isPlay;

    public VideoCallPlayEvent(boolean isPlay) {
        this.isPlay = isPlay;
    }
}
