package com.sydevia.data.eventbusbean;

/** Posted when a local file has reached the cloud disk: the file's path on the phone. */
public class CloudDiskUploadSuccessEvent {
    private final String path;

    public CloudDiskUploadSuccessEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
