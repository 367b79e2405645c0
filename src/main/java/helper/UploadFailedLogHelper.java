package helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs whose upload failed, kept to be sent again while the main screen lives; released when it
 * closes.
 */
public class UploadFailedLogHelper {

    private static UploadFailedLogHelper instance;

    private final List<String> failed = new ArrayList<>();

    public static synchronized UploadFailedLogHelper getInstance() {
        if (instance == null) {
            instance = new UploadFailedLogHelper();
        }
        return instance;
    }

    public synchronized void add(String logPath) {
        if (logPath != null && !failed.contains(logPath)) {
            failed.add(logPath);
        }
    }

    public synchronized List<String> takeAll() {
        List<String> list = new ArrayList<>(failed);
        failed.clear();
        return list;
    }

    public synchronized void release() {
        failed.clear();
    }
}
