package com.sydevia.data.eventbusbean;

/**
 * Posted by the video call page: false when the call ended (hung up, refused, page closed), true
 * once the call's video started playing.
 */
public class VideoCallFinishEvent {
    public final boolean isPlaying;

    public VideoCallFinishEvent() {
        this(false);
    }

    public VideoCallFinishEvent(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
