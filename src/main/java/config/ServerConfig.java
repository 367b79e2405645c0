package config;

import android.text.TextUtils;

import com.mobile.main.MyApplication;

import app.common.AppConfig;
import util.PreferenceHelper;

/**
 * Addresses of the app's servers: the capability (caps) server is the one of the user's region
 * (saved as "area_capsUrl" when the region is chosen), else the app server of the setting
 * APP_SERVER, by default the cloud server's ({@link utils.ServerUrls}).
 */
public class ServerConfig {

    public static final ServerConfig INSTANCE = new ServerConfig();

    public String getCapsUrl() {
        MyApplication app = MyApplication.getInstance();
        if (app == null) {
            return utils.ServerUrls.INSTANCE.getCapsUrl();
        }
        String saved = PreferenceHelper.getInstance(app).getString("area_capsUrl", "");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        String server = AppConfig.getValue(app, "APP_SERVER");
        return TextUtils.isEmpty(server) ? utils.ServerUrls.INSTANCE.getCapsUrl() : server;
    }
}
