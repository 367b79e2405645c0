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

    /** One record per file: records of the same path are equal (the table's rows and the queue's). */
    @Override
    public boolean equals(Object o) {
        return o instanceof LocalUploadRecord && java.util.Objects.equals(path, ((LocalUploadRecord) o).path);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(path);
    }
}
