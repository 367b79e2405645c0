package com.sydevia.data;

/** One short video clip the alarm server made for an alarm: its id, address, size and time. */
public class VidBean {

    private String vid;
    private String url;
    private long size;
    private String time;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
