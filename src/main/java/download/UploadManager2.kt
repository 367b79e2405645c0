/*
 * Downloads files over HTTP with resume support on a pool of five threads, keeps the device awake
 * while work is pending, and reports results through toasts, EventBus DownloadEvents and a loading
 * dialog. startDownload turns away empty or in-flight file codes and files already on disk, marks
 * the code in downloadingCodes, takes the wake lock and queues downloadFile. downloadFile appends
 * the response to the target file from its current length and may copy the file to the gallery.
 * Its finally block frees the code, releases the wake lock once no uploads or downloads remain,
 * and posts UI work to the main thread.
 */
package download

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.mobile.main.MyApplication
import com.sydevia.data.LocalUploadRecord
import loading.LoadingDialogHelper
import event.DownloadEvent
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.storage.StorageManager
import app.common.AlarmLightPresenter
import app.common.LogUtil
import app.common.Logger
import app.common.ToastUtils
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object UploadManager2 : IFunSDKResult {

    /**
     * Holds the id that FunSDK.GetId returns in init.
     */
    private var sdkId = 0

    /**
     * Last toast message and the time it was shown; showToast uses it to drop repeats within a
     * second.
     */
    private var lastToast = Pair("", 0L)

    /**
     * Lets pool threads post dialog, toast and event work to the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val executor = Executors.newFixedThreadPool(5)

    /**
     * Runs downloadFile tasks; at most five run at once and the rest wait in its queue.
     */
    private val downloadPool = Executors.newFixedThreadPool(5)

    /**
     * File codes with a queued or running download; a concurrent map because pool threads remove
     * entries while callers add them.
     */
    private val downloadingCodes = ConcurrentHashMap<String, Boolean>()

    /**
     * Set by acquireWakeLock and cleared by releaseWakeLock once nothing is pending; null while
     * not held.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    private val listeners = HashSet<AlarmLightPresenter>()

    /**
     * Only its size is read here: releaseWakeLock keeps the lock while it has entries.
     */
    private val uploadCalls = ConcurrentHashMap<LocalUploadRecord?, Call?>()

    private val records = HashSet<LocalUploadRecord?>()

    /**
     * 60 * 10 gives 600 seconds, ten minutes, for each of the read, connect and write timeouts.
     */
    private val httpClient = OkHttpClient.Builder()
        .readTimeout(60 * 10, TimeUnit.SECONDS)
        .connectTimeout(60 * 10, TimeUnit.SECONDS)
        .writeTimeout(60 * 10, TimeUnit.SECONDS)
        .build()

    init {
        sdkId = FunSDK.GetId(sdkId, this)
    }

    override fun OnFunSDKResult(pParam: Message?, msgContent: MsgContent?): Int {
        TODO("Not yet implemented")
    }

    fun startDownload(
        fileCode: String,
        fileType: String,
        fileName: String,
        filePath: String,
        seq: Int,
        downloadUrl: String?,
        isSnap: Boolean,
        activity: Activity?
    ) {
        // A request for an empty code, or for a code still downloading, returns at once.
        if (TextUtils.isEmpty(fileCode)
            || downloadingCodes[fileCode] == true
        ) {
            return
        }
        val file: File?
        if (!TextUtils.isEmpty(fileName) && File(filePath, fileName).exists()) {
            file = File(filePath)
            //    当前文件已下载
            LoadingDialogHelper.get(activity).dismiss()
            return
        } else {
            file = File(filePath, fileName)
        }

        // The code is marked before queuing, so repeat calls are turned away while the task waits
        // for a thread.
        downloadingCodes[fileCode] = true

        // Taken before the task runs; the finally block in downloadFile gives it back.
        acquireWakeLock()

        downloadPool.execute {
            downloadFile(downloadUrl, file, activity, isSnap, fileType, fileCode, fileName)
        }
    }

    private fun downloadFile(
        downloadUrl: String?,
        targetFile: File,
        activity: Activity?,
        isSnap: Boolean,
        fileType: String,
        fileCode: String,
        fileName: String
    ) {
        var inputStream: InputStream? = null
        var randomAccessFile: RandomAccessFile? = null
        var response: Response? = null
        var downloadSuccess = false
        try {
            if (downloadUrl.isNullOrEmpty()) {
                throw RuntimeException("downloadUrl is null")
            }
            // Bytes already on disk; a missing file gives 0, so the range then starts at the first
            // byte.
            val localFileSize = targetFile.length()

            // resume from the bytes already on disk
            val request = Request.Builder().header(
                "RANGE", "bytes=$localFileSize-"
            ).url(downloadUrl).build()
            var totalSize: Long = 0
            var size = 0L
            LogUtil.i("UploadManager", "start Download...$downloadUrl")
            // Blocks this pool thread; any unsuccessful status becomes an exception that the catch
            // below handles.
            response = httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                throw RuntimeException("download failed: " + response.code())
            }
            // Mode rwd writes each change of content straight to storage; seeking to the old
            // length makes new bytes follow those already there.
            randomAccessFile = RandomAccessFile(
                targetFile, "rwd"
            )
            randomAccessFile.seek(localFileSize)
            val responseBody = response.body()
            inputStream = responseBody?.byteStream()
            if (inputStream != null) {
                // The total is the remaining length plus the local bytes; e.g. 4000 on disk and a
                // content length of 6000 give 10000. A remaining length of 0 makes the total equal
                // the local size, and the file counts as complete.
                totalSize = response.body()!!.contentLength() + localFileSize
                LogUtil.i("UploadManager", "totalSize = $totalSize")
                if (totalSize == localFileSize) {
                    LoadingDialogHelper.get(activity).dismiss()
                    LogUtil.i("UploadManager", "已经下载完毕 无需下载")
                    downloadSuccess = true
                } else {
                    LogUtil.i("UploadManager", "localFileSize = $localFileSize")
                    var len = 0
                    val bytes = ByteArray(1024 * 8)
                    // Copies in 8 KB chunks until read returns -1.
                    while (inputStream.read(bytes).also { len = it } >= 0) {
                        randomAccessFile.write(bytes, 0, len)
                        size += len.toLong()
                        LogUtil.i("UploadManager", "progress = " + size * 100 / totalSize)
                    }
                    downloadSuccess = true
                    // Only non-snap downloads go to the gallery, and only after the whole stream
                    // has been written.
                    if (!isSnap) {
                        saveToAlbum(fileType, targetFile)
                    }
                    LogUtil.i("UploadManager", "size = $size")
                }
            }
        } catch (e: Exception) {
            // Any failure here, including a missing URL or a bad status, hands error handling to
            // the main thread.
            downloadSuccess = false
            e.printStackTrace()
            mainHandler.post {
                handleDownloadError(
                    e,
                    activity,
                    fileName
                )
            }
        } finally {
            // Runs after success and failure alike, so the dialog is always dismissed and the code
            // freed.
            LogUtil.i("UploadManager", "下载任务结束")
            mainHandler.post {
                dismissDialog(
                    activity
                )
            }
            // Removed before releaseWakeLock so that this download no longer counts as pending.
            downloadingCodes.remove(fileCode)
            releaseWakeLock()
            if (downloadSuccess && !isSnap) {
                notifyDownloaded(fileName)
            }
            // Each close has its own try, so one failing close does not skip the others.
            try {
                inputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                response?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                randomAccessFile?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun handleDownloadError(e: Exception, activity: Activity?, fileName: String) {
        // Both branches dismiss the dialog, post DownloadEvent with code 7 and show the
        // download_failure text.
        if ("downloadUrl is null" == e.message) {
            LoadingDialogHelper.get(activity).dismiss()
            EventBus.getDefault().post(
                DownloadEvent(
                    fileName, 7, 0
                )
            )
            showToast(FunSDK.TS("download_failure"))
        } else {
            LoadingDialogHelper.get(activity).dismiss()
            EventBus.getDefault().post(
                DownloadEvent(
                    fileName, 7, 0
                )
            )
            showToast(FunSDK.TS("download_failure"))
        }
    }

    private fun dismissDialog(activity: Activity?) {
        LoadingDialogHelper.get(activity).dismiss()
    }

    /**
     * Posts DownloadEvent with code 3 and shows the already-downloaded text; notifyDownloaded is
     * the only caller here.
     */
    private fun notifyAlreadyDownloaded(fileName: String) {
        EventBus.getDefault().post(
            DownloadEvent(
                fileName, 3, 0
            )
        )
        showToast(
            FunSDK.TS("TR_File_Is_Already_Download")
        )
    }

    /**
     * Shares the object's monitor with acquireWakeLock, so checks and changes of wakeLock do not
     * interleave.
     */
    @Synchronized
    fun releaseWakeLock() {
        if (wakeLock == null) {
            return
        }
        // The lock is kept while any upload call or download code is still registered, so the last
        // task to finish releases it.
        if (uploadCalls.size == 0 && downloadingCodes.size == 0) {
            LogUtil.i("UploadManager", "释放电源")
            wakeLock!!.release()
            wakeLock = null
        }
    }

    private fun saveToAlbum(fileType: String?, file: File) {
        // The types image and img go to the image gallery; every other type, null included, is
        // saved as a video.
        if ("image" == fileType || "img" == fileType) {
            //是图像文件
            StorageManager.copyImageToGallery(
                MyApplication.getInstance().applicationContext, file.absolutePath
            )
        } else {
            StorageManager.saveVideo(
                MyApplication.getInstance().applicationContext, file.absolutePath
            )
        }
    }

    // the same non-empty message is not shown again within a second
    private fun showToast(message: String?) {
        // A message is dropped only if it is non-empty, equals the last one and came under 1000 ms
        // ago; e.g. the same text at 0 ms and 600 ms shows once.
        if (!TextUtils.isEmpty(message)
            && message == lastToast.first
            && System.currentTimeMillis() - lastToast.second < 1000
        ) {
            return
        }
        // A null message is still passed to ToastUtils but does not update lastToast.
        if (message != null) {
            lastToast = Pair(message, System.currentTimeMillis())
        }
        ToastUtils.show(message)
    }

    private fun notifyDownloaded(fileName: String) {
        // Completion is announced only while no download codes remain; with several downloads
        // running, only a task that finishes with none pending posts it.
        if (downloadingCodes.size == 0) {
            mainHandler.post { notifyAlreadyDownloaded(fileName) }
        }
    }

    @Synchronized
    @SuppressLint("InvalidWakeLockTag")
    fun acquireWakeLock() {
        // A lock already held is reused, so all downloads share one wake lock.
        if (wakeLock != null) {
            return
        }
        Logger.d("jdoe", "mWakeLock")
        val mgr = MyApplication.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
        // Keeps the screen on at full brightness; ON_AFTER_RELEASE keeps it on a little longer
        // after release.
        wakeLock = mgr.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
            "DownloadTaskActivity"
        )
        // Acquired without a timeout, so it is held until releaseWakeLock.
        wakeLock?.acquire()
        LogUtil.i("UploadManager", "获取电源")
    }

}
