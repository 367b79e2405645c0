package com.sydevia.data;

import java.io.Serializable;

/**
 * A file of the cloud disk as its web page hands it to the app: its name, code (the id the disk
 * knows it by), the address it plays or downloads from, and whether that address is an HLS (m3u8)
 * stream.
 */
public class H5DownloadFileBean implements Serializable {
    private String fileName;
    private String fileCode;
    private String playUrl;
    private String downloadUrl;
    private String fileType;
    private long fileSize;
    private boolean m3u8;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileCode() {
        return fileCode;
    }

    public void setFileCode(String fileCode) {
        this.fileCode = fileCode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isM3u8() {
        return m3u8;
    }

    public void setM3u8(boolean m3u8) {
        this.m3u8 = m3u8;
    }
}
