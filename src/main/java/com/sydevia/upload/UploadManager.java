package com.sydevia.upload;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.H5DownloadFileBean;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import api.ApiFactory;
import callback.ConfigResultHandler;
import download.UploadListener;
import download.UploadManager2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import state.UploadState;

/**
 * Uploads local pictures and videos to the user's cloud disk. Each file is one record (path,
 * progress, state); records are queued, sent one by one as a multipart POST to the cloud server of
 * {@link ApiFactory} (its address is a setting) and can be paused, resumed, stopped or deleted.
 * Listeners hear the progress of the running uploads and each failed or cancelled one.
 * Each record's state is kept in {@link LocalUploadRecordDataBase}, the table the upload tab reads.
 */
public class UploadManager {

    /** The path of the upload request on the cloud server. */
    public static final String UPLOAD_PATH = "cloud/disk/file/upload";

    public static final UploadManager INSTANCE = new UploadManager();
    public static final UploadManager instance = INSTANCE;
    public static final Companion Companion = new Companion();

    private final Map<String, LocalUploadRecord> records = new LinkedHashMap<>();
    private final Map<String, Boolean> videoFlags = new ConcurrentHashMap<>();
    private final Map<String, Call> running = new ConcurrentHashMap<>();
    private final CopyOnWriteArraySet<String> paused = new CopyOnWriteArraySet<>();
    private final ConcurrentHashMap<String, Integer> progress = new ConcurrentHashMap<>();
    private final CopyOnWriteArraySet<UploadListener> listeners = new CopyOnWriteArraySet<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    public void addListener(UploadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /** The records not yet uploaded (waiting, running, paused or failed). */
    public synchronized List<LocalUploadRecord> getRecords() {
        return new ArrayList<>(records.values());
    }

    /** Queues one file; a file already queued is not queued twice. */
    public void uploadFile(Context context, boolean isVideo, File file) {
        if (file == null || !file.exists()) {
            return;
        }
        startTask(addRecord(file, isVideo));
    }

    /**
     * Queues the files (all pictures or all videos) after the cloud disk's expiry and free-space
     * checks, then tells the handler, on the main thread, how many files were queued.
     * With {@code reupload} false a file already in the queue is skipped.
     */
    public void startUpload(boolean reupload, Activity activity, List<File> files, boolean isVideo,
                            ConfigResultHandler handler) {
        if (files == null || files.isEmpty()) {
            return;
        }
        if (CloudMemberData.cloudInfo != null && CloudMemberData.cloudInfo.expireIs()) {
            Companion.showExpiredDialog(activity, false);
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (CloudMemberData.isStorageFull(size)) {
            Companion.showStorageFullDialog(activity, false);
            return;
        }
        int queued = 0;
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            LocalUploadRecord record;
            synchronized (this) {
                record = records.get(file.getAbsolutePath());
            }
            if (record != null && !reupload) {
                continue;
            }
            startTask(addRecord(file, isVideo));
            queued++;
        }
        final String json = "{\"count\":" + queued + "}";
        if (handler != null) {
            // told once the records are in the table (its writes run in order on its executor)
            LocalUploadRecordDataBase.executor.execute(() -> mainHandler.post(() -> handler.onResult(json)));
        }
    }

    /** The same as {@link #startUpload}. */
    public void addUploadTasks(boolean reupload, Activity activity, List<File> files, boolean isVideo,
                               ConfigResultHandler handler) {
        startUpload(reupload, activity, files, isVideo, handler);
    }

    private synchronized LocalUploadRecord addRecord(File file, boolean isVideo) {
        String path = file.getAbsolutePath();
        LocalUploadRecord record = records.get(path);
        if (record == null) {
            record = new LocalUploadRecord(path);
            records.put(path, record);
        }
        videoFlags.put(path, isVideo);
        record.setState(UploadState.STATE_UPLOAD.getValue());
        store(record, false);
        return record;
    }

    /** Writes the record's row (or removes it) on the table's executor. */
    private void store(LocalUploadRecord record, boolean remove) {
        final LocalUploadRecord copy = new LocalUploadRecord(record.getPath());
        copy.setProgress(record.getProgress());
        copy.setState(record.getState());
        LocalUploadRecordDataBase.executor.execute(() -> {
            LocalUploadRecordDataBase db = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance());
            if (remove) {
                db.localUploadRecordDao().delete(copy);
            } else {
                db.localUploadRecordDao().insert(copy);
            }
        });
    }

    /** Starts (or restarts) the upload of this record unless it is already running. */
    public void startTask(LocalUploadRecord record) {
        if (record == null || record.getPath() == null) {
            return;
        }
        synchronized (this) {
            if (!records.containsKey(record.getPath())) {
                records.put(record.getPath(), record);
            }
        }
        paused.remove(record.getPath());
        if (running.containsKey(record.getPath())) {
            return;
        }
        record.setState(UploadState.STATE_UPLOAD.getValue());
        store(record, false);
        progress.put(record.getPath(), record.getProgress());
        executor.execute(() -> upload(record));
    }

    /** Stops this record's upload; the record stays in the queue. */
    public void pauseTask(LocalUploadRecord record) {
        if (record != null && record.getPath() != null) {
            paused.add(record.getPath());
            cancel(record.getPath());
        }
    }

    /** Stops this record's upload and removes the record. */
    public void deleteRecord(LocalUploadRecord record) {
        if (record == null) {
            return;
        }
        synchronized (this) {
            records.remove(record.getPath());
        }
        cancel(record.getPath());
        store(record, true);
        videoFlags.remove(record.getPath());
        progress.remove(record.getPath());
    }

    /** Stops every upload; the records stay in the queue. */
    public void stopAll() {
        for (LocalUploadRecord record : getRecords()) {
            if (record.getPath() != null) {
                paused.add(record.getPath());
            }
        }
        for (String path : new ArrayList<>(running.keySet())) {
            cancel(path);
        }
    }

    /** Restarts every queued record, then runs {@code onResumed} on the main thread. */
    public void resumeAll(Function0<Unit> onResumed) {
        for (LocalUploadRecord record : getRecords()) {
            startTask(record);
        }
        if (onResumed != null) {
            mainHandler.post(onResumed::invoke);
        }
    }

    private void cancel(String path) {
        if (path == null) {
            return;
        }
        Call call = running.remove(path);
        if (call != null) {
            call.cancel();
        }
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = ApiFactory.createHttpClient();
        }
        return client;
    }

    private void upload(LocalUploadRecord record) {
        final String path = record.getPath();
        synchronized (this) {
            if (!records.containsKey(path)) {
                return;
            }
        }
        File file = new File(path);
        if (!file.exists()) {
            notifyError(record);
            return;
        }
        boolean isVideo = Boolean.TRUE.equals(videoFlags.get(path));
        RequestBody fileBody = RequestBody.create(
                MediaType.parse(isVideo ? "video/mp4" : "image/jpeg"), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", String.valueOf(com.mobile.main.DataCenter.getUserId()))
                .addFormDataPart("file_uuid", String.valueOf(utils.FileHashUtils.toKey(path)))
                .addFormDataPart("fileType", isVideo ? "video" : "image")
                .addFormDataPart("file", file.getName(), new ProgressBody(fileBody, record))
                .build();
        Request request = new Request.Builder()
                .url(ApiFactory.getBaseUrl() + UPLOAD_PATH)
                .post(body)
                .build();
        Call call = client().newCall(request);
        running.put(path, call);
        if (paused.contains(path)) {
            call.cancel();
        }
        try (Response response = call.execute()) {
            running.remove(path);
            if (response.isSuccessful()) {
                record.setProgress(100);
                record.setState(UploadState.STATE_SUCCESS.getValue());
                store(record, true);
                synchronized (this) {
                    records.remove(path);
                }
                videoFlags.remove(path);
                progress.put(path, 100);
                notifyProgress();
                progress.remove(path);
            } else {
                notifyError(record);
            }
        } catch (IOException e) {
            running.remove(path);
            boolean kept;
            synchronized (this) {
                kept = records.containsKey(path);
            }
            if (call.isCanceled() && kept) {
                // paused: the record stays, stopped
                progress.remove(path);
                record.setState(UploadState.STATE_STOP.getValue());
                store(record, false);
            } else if (call.isCanceled()) {
                notifyCancelled(record);
            } else {
                notifyError(record);
            }
        }
    }

    private void notifyProgress() {
        final ConcurrentHashMap<String, Integer> copy = new ConcurrentHashMap<>(progress);
        mainHandler.post(() -> {
            for (UploadListener listener : listeners) {
                listener.onProgressUpdated(copy);
            }
        });
    }

    private void notifyError(LocalUploadRecord record) {
        progress.remove(record.getPath());
        record.setState(UploadState.STATE_ERROR.getValue());
        store(record, false);
        mainHandler.post(() -> {
            for (UploadListener listener : listeners) {
                listener.onTaskError(record);
            }
        });
    }

    private void notifyCancelled(LocalUploadRecord record) {
        progress.remove(record.getPath());
        mainHandler.post(() -> {
            for (UploadListener listener : listeners) {
                listener.onTaskCancelled(record);
            }
        });
    }

    /** A request body that reports how much of the file has been sent. */
    private final class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final LocalUploadRecord record;

        ProgressBody(RequestBody body, LocalUploadRecord record) {
            this.body = body;
            this.record = record;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long sent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    sent += byteCount;
                    int percent = total > 0 ? (int) (sent * 100 / total) : 0;
                    if (percent != record.getProgress()) {
                        record.setProgress(percent);
                        progress.put(record.getPath(), percent);
                        notifyProgress();
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }

    /** The calls pages make on the class itself. */
    public static final class Companion {

        /** Queues a captured picture or recording for the cloud disk. */
        public void upload(Context context, boolean isVideo, File file) {
            INSTANCE.uploadFile(context, isVideo, file);
        }

        public void uploadFile(Context context, boolean isVideo, File file) {
            INSTANCE.uploadFile(context, isVideo, file);
        }

        /** The cloud disk's service has expired: nothing can be uploaded. */
        public void showExpiredDialog(Activity activity, boolean finishOnDismiss) {
            if (activity != null && !activity.isFinishing()) {
                CommonDialogs.showTipDialog(activity, FunSDK.TS("TR_CLOUD_DISK_Expired"), finishOnDismiss);
            }
        }

        /** The cloud disk has no room for the files. */
        public void showStorageFullDialog(Activity activity, boolean finishOnDismiss) {
            if (activity != null && !activity.isFinishing()) {
                CommonDialogs.showTipDialog(activity, FunSDK.TS("TR_CLOUD_DISK_Storage_Full"), finishOnDismiss);
            }
        }

        /** Saves a cloud file to the phone (pictures and videos go to the album). */
        public void downloadFile(H5DownloadFileBean fileBean) {
            if (fileBean == null) {
                return;
            }
            File dir = MyApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = MyApplication.getInstance().getFilesDir();
            }
            String type = fileBean.getFileType();
            boolean isSnap = type != null && (type.contains("image") || type.contains("jpg") || type.contains("png"));
            UploadManager2.INSTANCE.startDownload(fileBean.getFileCode(), type, fileBean.getFileName(),
                    dir.getAbsolutePath(), 0, fileBean.getDownloadUrl(), isSnap, null);
        }
    }
}
