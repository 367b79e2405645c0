package com.sydevia.data;

/** A local file waiting for or in upload to cloud storage: its path, progress (0-100) and upload state. */
public class LocalUploadRecord {

    private String path;
    private int progress;
    private int state;

    public LocalUploadRecord() {
    }

    public LocalUploadRecord(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
