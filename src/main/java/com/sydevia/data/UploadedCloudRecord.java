package com.sydevia.data;

/**
 * A file uploaded to the cloud disk, as the server lists it; its file code names it in requests
 * such as delete.
 */
public class UploadedCloudRecord {
    private String file_code;

    public String getFile_code() {
        return file_code;
    }
}
