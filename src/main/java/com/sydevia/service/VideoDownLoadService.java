/*
 * Runs downloads through a single slot. onStartCommand queues or cancels a file, startNext moves
 * the head of the queue into current and starts it, and OnFunSDKResult moves on when the running
 * file finishes or fails. Only answers carrying the running download's sequence number count.
 * Every state change goes through report, and the service stops itself once nothing is queued or
 * running.
 */
package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.sydevia.data.DownloadInfo;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import codec.DataDecoder;

/**
 * Downloads record files from devices, one after another. Each start command carries a
 * DownloadInfo ("download_info"); with "download_stop" it stops or drops that download instead.
 * Every change is broadcast as "com.sydevia.video_download" with the file
 * ("download_fileName"), its state ("download_status": 1 started, 2 downloading, 3 done,
 * 4 stopped, -1 failed) and progress ("download_progress"), and written into the matching entry
 * of DataCenter's download list.
 */
public class VideoDownLoadService extends Service implements IFunSDKResult {

    public static final String ACTION = "com.sydevia.video_download";

    /**
     * Files waiting to download, oldest first; the one in progress is held in current and is no
     * longer in the queue.
     */
    private final Deque<DownloadInfo> queue = new ArrayDeque<>();
    private DownloadInfo current;
    /**
     * Sequence tag of the running download, checked against the seq of each SDK answer.
     */
    private int currentSeq;
    private int downloadHandle;
    /**
     * Starts at 1 and rises with each download, so no two downloads in one service instance share
     * a tag.
     */
    private int nextSeq = 1;
    private int handle;

    @Override
    public void onCreate() {
        super.onCreate();
        handle = FunSDK.GetId(handle, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadInfo info = intent == null ? null : (DownloadInfo) intent.getSerializableExtra("download_info");
        if (info != null && info.getFileName() != null) {
            if (intent.getBooleanExtra("download_stop", false)) {
                stop(info.getFileName());
            } else if (!isQueued(info.getFileName())) {
                queue.addLast(info);
                report(info, 0, 0);
            }
        }
        // Runs after every command, so the first queued file starts at once; when nothing is
        // queued or running, the service stops.
        startNext();
        return START_NOT_STICKY;
    }

    private boolean isQueued(String fileName) {
        if (current != null && fileName.equals(current.getFileName())) {
            return true;
        }
        for (DownloadInfo info : queue) {
            if (fileName.equals(info.getFileName())) {
                return true;
            }
        }
        return false;
    }

    private void stop(String fileName) {
        if (current != null && fileName.equals(current.getFileName())) {
            DownloadInfo stopped = current;
            FunSDK.DevStopDownLoad(downloadHandle);
            // With current cleared and currentSeq at 0, later answers from the stopped download
            // fail the check in OnFunSDKResult; the next file starts from the startNext call in
            // onStartCommand.
            current = null;
            currentSeq = 0;
            report(stopped, 4, stopped.getProgress());
            return;
        }
        for (DownloadInfo info : queue) {
            if (fileName.equals(info.getFileName())) {
                queue.remove(info);
                report(info, 4, info.getProgress());
                return;
            }
        }
    }

    private void startNext() {
        if (current != null) {
            return;
        }
        current = queue.pollFirst();
        if (current == null) {
            stopSelf();
            return;
        }
        // Missing parent folders of the target path are created before the download starts.
        File parent = new File(current.getFileName()).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        currentSeq = nextSeq++;
        report(current, 1, 0);
        downloadHandle = FunSDK.DevDowonLoadByFile(handle, current.getDevId(), DataDecoder.objectToBytes(current.getObj()),
                current.getFileName(), currentSeq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (current == null || ex == null || ex.seq != currentSeq) {
            return 0;
        }
        DownloadInfo info = current;
        // A negative arg1 means failure for any message type. The file is reported as -1 with
        // progress 0, and the queue moves on.
        if (msg.arg1 < 0) {
            current = null;
            report(info, -1, 0);
            startNext();
            return 0;
        }
        switch (msg.what) {
            case 5116:
                // State 2 is reported with the progress value the entry already holds.
                report(info, 2, info.getProgress());
                break;
            case 5117:
                // current is cleared before startNext, because startNext returns at once while a
                // download is still set.
                current = null;
                report(info, 3, 100);
                startNext();
                break;
            default:
                break;
        }
        return 0;
    }

    private void report(DownloadInfo info, int state, int progress) {
        info.setDownloadState(state);
        info.setProgress(progress);
        List<DownloadInfo> list = DataCenter.getInstance().getDownloadList();
        synchronized (list) {
            for (DownloadInfo item : list) {
                // Copies the state onto other entries with the same file name; the passed entry
                // was already updated above, so it is skipped.
                if (item != info && info.getFileName().equals(item.getFileName())) {
                    item.setDownloadState(state);
                    item.setProgress(progress);
                }
            }
        }
        Intent intent = new Intent(ACTION);
        // Restricts the broadcast to this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("download_fileName", info.getFileName());
        intent.putExtra("download_status", state);
        intent.putExtra("download_progress", progress);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(handle);
        super.onDestroy();
    }
}
