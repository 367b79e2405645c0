package upgrade;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xm.base.OkHttpManager;

import app.common.AppConfig;
import ib.ScreenUtils;

/**
 * Asks the app server (setting APP_SERVER, by default this machine) for the latest version of
 * this app: {"versionCode": n}. The answer tells whether to show the upgrade row (the server
 * answered) and whether a newer version than the installed one exists.
 */
public class AppUpgradeChecker {

    public interface Callback {
        void onResult(boolean show, boolean hasUpdate);
    }

    public static String getVersionUrl(Context context) {
        String server = AppConfig.getValue(context, "APP_SERVER");
        return (TextUtils.isEmpty(server) ? "http://localhost:8080" : server)
                + "/app/version?package=" + context.getPackageName();
    }

    public void check(Context context, Callback callback) {
        int installed = ScreenUtils.getVersionCode(context);
        OkHttpManager.getInstance().get(getVersionUrl(context), String.class, new OkHttpManager.OnOkHttpListener<String>() {
            @Override
            public void onSuccess(String originalJsonData, String data) {
                try {
                    JSONObject json = JSON.parseObject(originalJsonData);
                    int latest = json == null ? 0 : json.getIntValue("versionCode");
                    callback.onResult(true, latest > installed);
                } catch (Exception e) {
                    callback.onResult(false, false);
                }
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                callback.onResult(false, false);
            }
        });
    }
}
