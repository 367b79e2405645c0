// Stand-in for the maker's library HTTP helper com.xm.base.OkHttpManager: a small wrapper over
// OkHttp 3 that GETs, POSTs JSON or a form, or uploads a file, and answers on the main thread with
// the raw body and the body parsed (fastjson) into the asked type, or with an error code.
package com.xm.base;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpManager {

    /** Errors: -1 the request could not be made, otherwise the HTTP status. */
    public interface OnOkHttpListener<T> {
        void onSuccess(String originalJsonData, T data);

        void onFailed(int errorId, String errorMsg);
    }

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static volatile OkHttpManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OkHttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public <T> void get(String url, Class<T> type, OnOkHttpListener<T> listener) {
        enqueue(new Request.Builder().url(url).get().build(), type, listener);
    }

    public <T> void postJson(String url, String json, Class<T> type, OnOkHttpListener<T> listener) {
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build(), type, listener);
    }

    public <T> void postForm(String url, Map<String, String> params, Class<T> type, OnOkHttpListener<T> listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), type, listener);
    }

    /** Uploads the file as the multipart field "file". */
    public <T> void uploadFile(String url, File file, Class<T> type, OnOkHttpListener<T> listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        enqueue(new Request.Builder().url(url).post(body).build(), type, listener);
    }

    private <T> void enqueue(Request request, final Class<T> type, final OnOkHttpListener<T> listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> {
                    if (listener != null) {
                        listener.onFailed(-1, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (code < 200 || code >= 300) {
                        listener.onFailed(code, body);
                        return;
                    }
                    T data;
                    try {
                        data = parse(body, type);
                    } catch (RuntimeException e) {
                        listener.onFailed(-1, e.getMessage());
                        return;
                    }
                    listener.onSuccess(body, data);
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(String body, Class<T> type) {
        if (type == null || body == null || body.isEmpty()) {
            return null;
        }
        if (type == String.class) {
            return (T) body;
        }
        return JSON.parseObject(body, type);
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
