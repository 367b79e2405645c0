package feedback;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.base.OkHttpManager;

import java.io.File;

import api.ApiFactory;
import app.feedback.FeedbackApi;
import common.CacheDirectories;
import common.CacheFileNames;
import ib.ScreenUtils;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the user's feedback (text, question type and, when agreed, the app's log file) to the
 * feedback server through {@link FeedbackApi}, and uploads the log file to an address a web page
 * gives. Answers come on the main thread.
 */
public class FeedbackSender {

    /** Upload states given to {@link UploadCallback#onUploadStatus}. */
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_NO_LOG = 2;

    public interface OnFeedbackListener {
        void onFeedbackSent(boolean success);
    }

    public interface UploadCallback {
        void onUploadStatus(int status);

        void onUploadComplete(boolean isSuccess);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The app's log file, or null when there is none. */
    public static File getLogFile() {
        Context context = MyApplication.getInstance();
        if (context == null) {
            return null;
        }
        File file = new File(CacheDirectories.getCacheDir(context), CacheFileNames.getLogFileName(context));
        return file.isFile() ? file : null;
    }

    public static void uploadFile(String url, File file, OkHttpManager.OnOkHttpListener listener) {
        OkHttpManager.getInstance().uploadFile(url, file, String.class, listener);
    }

    /** Sends the feedback text; with the log file attached when withLog is set and a log exists. */
    public static void send(Context context, String desc, String quesType, boolean withLog, OnFeedbackListener listener) {
        File log = withLog ? getLogFile() : null;
        Call<ResponseBody> call;
        if (log != null) {
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", log.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), log));
            call = api().submitFeedbackWithFile("android", Build.VERSION.RELEASE, Build.MODEL,
                    ScreenUtils.getAppName(context), ScreenUtils.getPackageName(context),
                    ScreenUtils.getVersionName(context), userId(), desc, quesType, part);
        } else {
            call = api().submitFeedback("android", Build.VERSION.RELEASE, Build.MODEL,
                    ScreenUtils.getAppName(context), ScreenUtils.getPackageName(context),
                    ScreenUtils.getVersionName(context), userId(), quesType, desc);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                answer(listener, response.isSuccessful());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                answer(listener, false);
            }
        });
    }

    /**
     * Sends the log file as feedback with the given text and type. Without a log file the callback
     * hears {@link #STATUS_NO_LOG} and an unsuccessful end.
     */
    public static void uploadLog(Context context, String desc, String quesType, boolean withLog, UploadCallback callback) {
        if (getLogFile() == null) {
            MAIN.post(() -> {
                callback.onUploadStatus(STATUS_NO_LOG);
                callback.onUploadComplete(false);
            });
            return;
        }
        callback.onUploadStatus(STATUS_UPLOADING);
        send(context, desc, quesType, withLog, success -> callback.onUploadComplete(success));
    }

    private static void answer(OnFeedbackListener listener, boolean success) {
        if (listener != null) {
            MAIN.post(() -> listener.onFeedbackSent(success));
        }
    }

    private static String userId() {
        XMUserInfoBean info = DataCenter.getInstance().getUserInfo();
        return info == null ? "" : info.getUserId();
    }

    private static FeedbackApi api() {
        return ApiFactory.create(FeedbackApi.class);
    }
}
