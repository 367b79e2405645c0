package utils;

import api.ApiFactory;

/**
 * Addresses of the app's servers. They all follow the API server setting
 * ({@link ApiFactory#BASE_URL_PROPERTY}), which points at this machine.
 */
public class ServerUrls {

    public static final ServerUrls INSTANCE = new ServerUrls();

    /** The capability server, without a trailing slash (callers append "/api/..."). */
    public String getCapsUrl() {
        String url = ApiFactory.getBaseUrl();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
