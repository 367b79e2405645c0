package com.sydevia.data;

/** Extra info of an alarm: how its clips were joined (normal, pet_diary, elder_care, child_care), its thumbnail and video. */
public class AlarmExinfoBean {

    private String concatType;
    private String thumbnail;
    private String videoUrl;
    private int videoDuration;

    public String getConcatType() {
        return concatType;
    }

    public void setConcatType(String concatType) {
        this.concatType = concatType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
