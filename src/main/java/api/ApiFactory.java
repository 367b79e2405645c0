package api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit services. Requests with a relative path go to the cloud server whose
 * address is the system property {@code seeiot.api.url}; without it, a server on this machine
 * ({@link #DEFAULT_BASE_URL}). Requests that carry a full URL go there.
 */
public class ApiFactory {

    public static final String BASE_URL_PROPERTY = "seeiot.api.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /** The cloud server's address, ending in '/'. */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(createHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers on the main thread, as Retrofit gives them on Android
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }

    /** The service for this interface, one per interface. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T create(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            instance = retrofit().create(service);
            services.put(service, instance);
        }
        return (T) instance;
    }
}
