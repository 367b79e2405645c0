package com.sydevia.data;

import java.util.Objects;

/**
 * A file uploaded to the cloud disk, as the server lists it; its file code names it in requests
 * such as delete. Two records are the same file when their codes are equal.
 */
public class UploadedCloudRecord {
    private String file_code;

    public String getFile_code() {
        return file_code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof UploadedCloudRecord && Objects.equals(file_code, ((UploadedCloudRecord) o).file_code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(file_code);
    }
}
