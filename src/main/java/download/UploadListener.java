package download;

import com.sydevia.data.LocalUploadRecord;

import java.util.concurrent.ConcurrentHashMap;

/** Hears the cloud uploads of {@link com.sydevia.upload.UploadManager}. */
public interface UploadListener {

    /** Progress (0-100) of each running upload, keyed by the record's file path. */
    void onProgressUpdated(ConcurrentHashMap<String, Integer> map);

    /** The upload of this record failed. */
    void onTaskError(LocalUploadRecord localUploadRecord);

    /** The upload of this record was cancelled (paused, stopped or deleted). */
    void onTaskCancelled(LocalUploadRecord localUploadRecord);
}
