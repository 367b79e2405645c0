// Stands in for the camera SDK's RecelveFile: a file received from a device.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class RecelveFile {
    @JSONField(name = "filePath")
    private String filePath;
    @JSONField(name = "fileName")
    private String fileName;
    @JSONField(name = "fileSize")
    private long fileSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
