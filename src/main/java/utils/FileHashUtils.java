package utils;

import common.FileUuidHelper;

/** The key a local file is matched by against the cloud disk's uploaded files (see FileUuidHelper). */
public final class FileHashUtils {
    private FileHashUtils() {
    }

    public static String toKey(String path) {
        return path == null ? null : FileUuidHelper.getFileUuid(new java.io.File(path).getAbsolutePath());
    }
}
