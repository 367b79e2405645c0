/*
 * Turns banner and activity links into navigation. Links with the H5 prefix open in an H5 page
 * after resolveJftechUrl fills in placeholders with the login token, app key, language, scheme and
 * app version. Links with the route prefix name an Activity class, which routeToActivity starts by
 * reflection. openByType first dispatches on the business type: codes 1 and 2 open the given URL,
 * codes 3 and 4 open fixed pages, and only other codes look at the link prefix.
 */
package app.common;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.XMBannerInfoBean;

import java.util.HashMap;

import ib.ScreenUtils;

public class LinkRouter {


    public static final String JFTECH_ROUTE = "jftech:route://";//应用内路由
    public static final String JFTECH_LINK = "jftech:http://";//活动H5


    /**
     * Only the prefix is checked; null or empty input gives false.
     */
    public static boolean isHttpLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith(JFTECH_LINK);
        }
        return false;
    }

    public static boolean isRouteLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith(JFTECH_ROUTE);
        }

        return false;
    }


    public static String resolveJftechUrl(String act_urls) {


        if (TextUtils.isEmpty(act_urls)) {
            return "";
        }


        if (act_urls.startsWith(JFTECH_LINK)) {
            // replace removes every occurrence of the prefix, not only the leading one.
            String replace = act_urls.replace(JFTECH_LINK, "");
            LogUtil.log("tag1", "replace = " + replace);
            DataCenter instance = DataCenter.getInstance();
            String userInfo = instance.getLoginParams();


            HashMap<String, String> map = new HashMap<>();
            // Login params are read as key=value pairs joined by &&, and the access token is taken
            // from them.
            parseParams(userInfo, map);


            String accessToken = map.get("accessToken");
            String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");

            // A missing token becomes an empty string, so the URL still resolves without one.
            String end = replace.replace("{{token}}", accessToken != null ? accessToken : "")
                    .replace("{{appKey}}", appKey)
                    .replace("{{lang}}", ScreenUtils.getLanguage())
                    .replace("{{appScheme}}", "scheme.vendor.example")
                    .replace("{{appVer}}", ScreenUtils.getVersionName(MyApplication.getInstance()));

            // 日志中不输出 token
            LogUtil.log("tag1", "replace end = "
                    + (TextUtils.isEmpty(accessToken) ? end : end.replace(accessToken, "***")));

            return end;
        } else if (act_urls.startsWith(JFTECH_ROUTE)) {
            return act_urls.replace(JFTECH_ROUTE, "");
        } else {
            return "";
        }
    }


    public static void parseParams(String info, HashMap<String, String> map) {
        try {
            if (info == null) {
                return;
            }
            if (map == null) {
                return;
            }

            // Pairs that don't split into exactly two parts are dropped. For example,
            // "a=1&&b=x=y&&c=" yields only a→1.
            String[] infos = info.split("&&");
            for (String pair : infos) {
                if (StringUtils.isStringNULL(pair)) {
                    continue;
                }

                String[] result = pair.split("=");
                if (result.length == 2) {
                    map.put(result[0], result[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBanner(FragmentActivity activity, XMBannerInfoBean bean) {
        if (bean == null) {
            return;
        }
        openByType(activity, bean.getTargetUrl(), bean.getBusinessType());
    }

    public static void openByType(FragmentActivity activity, String url, int businessType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (activity == null || activity.isDestroyed()) {
            return;
        }


        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The business type decides first; the link prefix matters only for codes other than 1 to
        // 4.
        if (BusinessType.getCode(BusinessType.CLOUD_STATE) == businessType) {
            //云存储
            BaseH5Activity.startH5Simple(activity, url, "", null);
        } else if (BusinessType.getCode(BusinessType.CLOUD_CALL) == businessType) {
            //云电话
            BaseH5Activity.startH5Simple(activity, url, "", null);
            FunSDK.Log("push msg step2");
        } else if (BusinessType.getCode(BusinessType.CLOUD_DISK) == businessType) {
            //云盘
            BaseH5Activity.startH5WithRouting(activity, BaseH5Activity.DEFAULT_URL,
                    "", "cloudStorage",
                    H5CloudStoreFragment.class);
        } else if (BusinessType.getCode(BusinessType.CLOUD_WELFARE_CENTER) == businessType) {
            //福利中心
            BaseH5Activity.startH5WithRouting(activity, "https://points.vendor.example/#/",
                    FunSDK.TS("TR_Cloud_Welfare"), "index",
                    CoinWebFragment.class);
        } else {
            if (isHttpLink(url)) {
                BaseH5Activity.startH5Simple(activity, url, "", null);
            } else if (isRouteLink(url)) {// 路由跳转
                routeToActivity(activity, url);
            }
        }
    }


    /**
     * 跳转到 Activity
     *
     * @param url      路由信息（如：jftech:route://android{component=com.xxx.yyy}）
     */
    public static void routeToActivity(FragmentActivity activity, String url) {
        try {
            url = url.replace(JFTECH_ROUTE, "");
            String[] split = url.split(";");


            String component = "";
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("android")) {
                    component = split[i];
                    break;
                }
            }

            if (!TextUtils.isEmpty(component)) {
                //去除android{component=}
                component = component.replace("android{component=", "");
                component = component.replace("}", "");

                // An unknown class name or a failed start is caught and only printed.
                Class<?> cls = Class.forName(component);
                Intent intent = new Intent(activity, cls);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public enum BusinessType {
        CLOUD_STATE(1, "云存储"),
        CLOUD_CALL(2, "云电话"),
        CLOUD_DISK(3, "云盘"),
        CLOUD_WELFARE_CENTER(4, "福利中心"),
        OTHER(5, "其他");


        public int code;
        public String label;

        BusinessType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        /**
         * Gives the numeric code that openByType compares with the incoming businessType.
         */
        public static int getCode(BusinessType type) {
            return type.code;
        }
    }
}
