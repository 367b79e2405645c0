package com.sydevia.data;

/**
 * A file uploaded to the cloud disk, as the server lists it; its file code names it in requests
 * such as delete.
 */
public class UploadedCloudRecord {
    private String file_code;
    private long file_id;
    private String file_name;
    private long file_size;
    private String thumb_url;

    public String getFile_code() {
        return file_code;
    }

    /** The server's id of the file; pages of the list are asked for after the last id held. */
    public long getFile_id() {
        return file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    /** The size in bytes. */
    public long getFile_size() {
        return file_size;
    }

    /** The address of the file's thumbnail. */
    public String getThumb_url() {
        return thumb_url;
    }
}
