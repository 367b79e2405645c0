package com.sydevia.data;

import java.io.File;
import java.io.Serializable;

/**
 * One file in the download list: what it was made from (a record file or an alarm), where it is
 * saved, and how far it got. States: -1 failed, 0 waiting, 1 started, 2 downloading, 3 done,
 * 4 stopped, 6 to be downloaded again.
 */
public class DownloadInfo<T> implements Serializable {

    private final int index;
    private final String devId;
    private final T obj;
    private int chnId;
    private boolean checkUserId;
    private String fileName;
    private String tempFileName;
    private int downloadState;
    private int progress;
    private boolean waitUpload;
    private boolean uploadSuccess;

    public DownloadInfo(int index, String devId, T obj) {
        this.index = index;
        this.devId = devId;
        this.obj = obj;
    }

    public String getDevId() {
        return devId;
    }

    public T getObj() {
        return obj;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setCheckUserId(boolean checkUserId) {
        this.checkUserId = checkUserId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isWaitUpload() {
        return waitUpload;
    }

    public void setWaitUpload(boolean waitUpload) {
        this.waitUpload = waitUpload;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    /** A finished download whose file is still there may go to cloud storage. */
    public boolean canUpload() {
        return downloadState == 3 && fileName != null && new File(fileName).isFile();
    }
}
