/*
 * Builds small JSON bodies and posts them asynchronously with OkHttp to paths under the ApiFactory
 * base URL, sharing one client made on first use. Each public method fills a JSONObject and hands
 * it to post, which queues the call and runs the optional callback only when the server answers
 * with a success status. Network errors, error statuses and exceptions while building a body all
 * end silently, so a caller learns of success only through the callback of upload.
 */
package pm;

import org.json.JSONObject;

import java.io.IOException;

import api.ApiFactory;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends usage statistics to the cloud server (ApiFactory's address): the video play statistics
 * the SDK gathered, and app events (banner shown or clicked, ...). Failures are dropped.
 */
public class StatisticsUploader {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls create just one client; every later call reuses
     * it.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = ApiFactory.createHttpClient();
        }
        return client;
    }

    private static void post(String path, JSONObject body, Runnable onSuccess) {
        Request request = new Request.Builder()
                .url(ApiFactory.getBaseUrl() + path)
                .post(RequestBody.create(JSON_TYPE, body.toString()))
                .build();
        // enqueue returns at once and runs the call on OkHttp's dispatcher threads, so onSuccess
        // runs on a background thread rather than the caller's.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status is read before close; closing frees the connection for reuse, and the
                // response body is never read.
                boolean ok = response.isSuccessful();
                response.close();
                if (ok && onSuccess != null) {
                    onSuccess.run();
                }
            }
        });
    }

    /** The SDK's play statistics, signed; onUploaded runs once the server took them. */
    public static void upload(String sign, long timeMillis, String key, String statistics, Runnable onUploaded) {
        // Any exception while building or posting the body drops the upload, and onUploaded then
        // never runs.
        try {
            JSONObject body = new JSONObject();
            body.put("sign", sign);
            body.put("timeMillis", timeMillis);
            body.put("key", key);
            body.put("statistics", statistics);
            post("statistics/play", body, onUploaded);
        } catch (Exception e) {
            // nothing sent
        }
    }

    public static void uploadEvent(String event, String value) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", event);
            body.put("value", value);
            // The event time is the phone's clock at the moment of the call, in milliseconds.
            body.put("time", System.currentTimeMillis());
            post("statistics/event", body, null);
        } catch (Exception e) {
            // nothing sent
        }
    }

    public static void uploadChannelEvent(String event, String channel) {
        try {
            JSONObject body = new JSONObject();
            body.put("event", event);
            body.put("channel", channel);
            body.put("time", System.currentTimeMillis());
            post("statistics/event", body, null);
        } catch (Exception e) {
            // nothing sent
        }
    }
}
