package com.sydevia.data.h5;

/** The coin tasks the coin web page can start, by the task number the page sends. */
public enum TaskEnum {
    viewRewardedAd(1),
    shareCloudVideo(2),
    playBackCloudVideo(3),
    buyCloudService(4);

    private final int type;

    TaskEnum(int type) {
        this.type = type;
    }

    public int type() {
        return type;
    }
}
