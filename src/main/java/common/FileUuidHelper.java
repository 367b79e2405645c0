package common;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The id a local file is known by on the cloud disk: a name-based UUID of its absolute path, so
 * the same file always gets the same id.
 */
public final class FileUuidHelper {
    private FileUuidHelper() {
    }

    public static String getFileUuid(String absolutePath) {
        if (absolutePath == null) {
            return null;
        }
        return UUID.nameUUIDFromBytes(absolutePath.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
