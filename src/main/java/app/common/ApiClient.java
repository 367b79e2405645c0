/*
 * Builds one Retrofit instance from the base URL supplied by api.ApiFactory and hands out service
 * proxies for interface types. The HTTP client has fixed timeouts and the shared
 * RequestInterceptor. Callers use the static create, which reaches the lazily built singleton and
 * then getService. getService caches proxies per interface class under a class-level lock.
 */
package app.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import network.RequestInterceptor;

public class ApiClient {

    public Retrofit retrofit;
    /**
     * Keyed by service interface. Insertion order lets getService evict the oldest entry when the
     * cache is full.
     */
    public LinkedHashMap<Class, Object> serviceCache = new LinkedHashMap<>();

    // 构造函数中初始化Retrofit
    public ApiClient() {
        String apiUrl = api.ApiFactory.getBaseUrl();
        retrofit = new Retrofit.Builder().baseUrl(apiUrl).client(createHttpClient()).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * 静态内部类单例模式（线程安全）
     */
    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, so the Retrofit setup in the constructor
         * runs on the first getInstance or create call.
         */
        public static final ApiClient INSTANCE = new ApiClient();

        public static ApiClient getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取单例实例
     */
    public static ApiClient getInstance() {
        return InstanceHolder.getInstance();
    }

    public static <T> T create(Class<T> clz) {
        return getInstance().getService(clz);
    }

    /**
     * 创建OkHttpClient并配置超时时间
     */
    public final OkHttpClient createHttpClient() {
        // Connecting may take 15 seconds; reads and writes may each take 150 seconds.
        return new OkHttpClient.Builder().connectTimeout(15000, TimeUnit.MILLISECONDS).readTimeout(150000, TimeUnit.MILLISECONDS).writeTimeout(150000, TimeUnit.MILLISECONDS)
                // 直接添加拦截器实例
                .addInterceptor(RequestInterceptor.INSTANCE).build();
    }

    /**
     * 获取指定类型的服务接口
     *
     * @param clz 服务接口的Class类型
     * @return 对应的服务接口实例
     */
    public <T> T getService(Class<T> clz) {

        // 1.判断缓存中有没有对应的service实例，没有则去创建相应service实例
        Object service;
        synchronized (ApiClient.class) {
            service = serviceCache.get(clz);
        }
        if (service == null) {
            synchronized (ApiClient.class) {
                if (service == null) {
                    service = retrofit.create(clz);
                }

                // 防止超出最大值
                if (serviceCache.size() > 15) {
                    Iterator<Class> iterator = serviceCache.keySet().iterator();
                    Class next = iterator.next();
                    serviceCache.remove(next);
                }

                serviceCache.put(clz, service);
            }
        }
        return (T) service;
    }

}
