package network;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and address with the answer's code and the time it took. The query
 * string is left out of the log, since it can carry tokens.
 */
public final class RequestInterceptor implements Interceptor {
    public static final RequestInterceptor INSTANCE = new RequestInterceptor();

    private static final String TAG = "RequestInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String where = request.url().scheme() + "://" + request.url().host() + request.url().encodedPath();
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            Log.d(TAG, request.method() + " " + where + " -> " + response.code() + " in "
                    + (System.nanoTime() - start) / 1000000L + " ms");
            return response;
        } catch (IOException e) {
            Log.d(TAG, request.method() + " " + where + " failed: " + e.getMessage());
            throw e;
        }
    }
}
