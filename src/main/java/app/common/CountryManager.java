/*
 * Chooses the user's country and points the FunSDK MI_SERVER and CAPS_SERVER entries at that
 * country's URLs on port 443. A country is picked either by matching a phone lookup result against
 * AlarmLightPresenter's country list or by converting a selected region. Both paths then save the
 * choice through applyServerUrls. syncRegionUrls compares the saved country with a fresh region
 * list and reapplies it when its URLs changed or its entry disappeared. getAmsUrl and getCapsUrl
 * load the saved country lazily into two static caches, which a full applyServerUrls empties.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import util.PreferenceHelper;

public final class CountryManager {
    public static final CountryManager INSTANCE = new CountryManager();

    /**
     * Empty means not yet loaded. getAmsUrl and getCapsUrl fill these; a full applyServerUrls
     * empties them so the next read picks up the newly saved country.
     */
    public static String capsUrlCache = "",amsUrlCache = "";

    /**
     * 根据手机号匹配国家，匹配成功后应用该国家的配置。
     */
    public final CountryItem matchCountry(Context context, PhoneLocalResp local, List<RegionBean> regions) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The lookup's remark is compared with each country's index, so an empty remark can never
        // match.
        if (local == null || regions == null || TextUtils.isEmpty(local.getRemark())) {
            return null;
        }
        CountryItem matched = null;
        List<CountryItem> items = AlarmLightPresenter.INSTANCE.getCountryItems();
        // The first country whose index equals the remark wins and gets the lookup's area code and
        // rule set on it. The item from getCountryItems is changed in place.
        for (CountryItem item : items) {
            if (Intrinsics.areEqual(local.getRemark(), item.getIndex())) {
                item.setAreaCode(local.getHead());
                item.setRule(local.getRule());
                matched = item;
                break;
            }
        }
        if (matched != null && !TextUtils.isEmpty(matched.getIndex())) {
            // There is no break here: each region with the matching country number is passed to
            // bindRegion, in list order.
            for (RegionBean region : regions) {
                if (Intrinsics.areEqual(matched.getIndex(), region.getCountryNo())) {
                    matched.bindRegion(region);
                }
            }
        }
        if (matched != null) {
            // Mask 4 forces cacheOnly to false, so the match is saved to preferences and the URL
            // caches are emptied.
            applyServerUrlsWithDefaults(this, context, matched, false, 4, null);
        }
        return matched;
    }

    /**
     * 将选中的地区转换为 CountryItem，并应用该国家的配置。
     */
    public final CountryItem countryFromRegion(Context context, RegionBean region) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (region == null || TextUtils.isEmpty(region.getCountryNo())) {
            return null;
        }
        CountryItem target = region.toPhoneLocalResp();
        if (target != null) {
            applyServerUrlsWithDefaults(this, context, target, false, 4, null);
        }
        return target;
    }

    /**
     * 应用当前国家配置（可选仅应用缓存 URL）。
     */
    public final void applyServerUrls(Context context, CountryItem item, boolean cacheOnly) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (item == null) {
            return;
        }
        Logger.d("tag1", Intrinsics.stringPlus("加载IP", item));
        // Only a full apply saves the item as JSON and its CAPS URL, and empties both caches so
        // the getters reread the saved item. A cache-only apply just pushes the URLs to FunSDK.
        if (!cacheOnly) {
            PreferenceHelper.getInstance(context).putString("NewRegisterCountryItem", new Gson().toJson(item));
            amsUrlCache = "";
            capsUrlCache = "";
            PreferenceHelper.getInstance(context).putString("area_capsUrl", item.getCapsUrl());
        }
        // A null or empty URL falls back to the fixed default host for that server.
        if (!TextUtils.isEmpty(item.getAmsUrl())) {
            FunSDK.SysSetServerIPPort("MI_SERVER",  item.getAmsUrl(), 443);

        } else {
            FunSDK.SysSetServerIPPort("MI_SERVER", "https://accounts.vendor.example", 443);
        }
        if (!TextUtils.isEmpty(item.getCapsUrl())) {
            FunSDK.SysSetServerIPPort("CAPS_SERVER",  item.getCapsUrl(), 443);
        } else {
            FunSDK.SysSetServerIPPort("CAPS_SERVER", "https://config.vendor.example", 443);
        }
    }

    /**
     * 同步 regionUrl，保持与本地国家配置一致。
     */
    public final void syncRegionUrls(PhoneRuleAndRegionBean phoneRuleAndRegionBean) {
        Intrinsics.checkNotNullParameter(phoneRuleAndRegionBean, "phoneRuleAndRegionBean");
        MyApplication application = MyApplication.getInstance();
        if (application == null) {
            return;
        }
        CountryItem countryItem = AlarmLightPresenter.INSTANCE.getSavedCountryItem(application);
        // Without a saved country index there is nothing to compare, so the region list is not
        // used.
        if (countryItem == null || TextUtils.isEmpty(countryItem.getIndex())) {
            return;
        }
        List<String> countryNoList = new ArrayList<>();
        List<RegionBean> urlList = phoneRuleAndRegionBean.getRegionUrl();
        if (urlList != null) {
            // Each country number is collected for the removal check below. On the first entry for
            // the saved country whose AMS or CAPS URL differs, the item is updated and saved with
            // a full apply. The method then returns and skips the removal check.
            for (RegionBean url : urlList) {
                countryNoList.add(url.getCountryNo());
                if (countryItem.getIndex().equals(url.getCountryNo())) {
                    if (!Intrinsics.areEqual(url.getAmsUrl(), countryItem.getAmsUrl())
                            || !Intrinsics.areEqual(url.getCapsUrl(), countryItem.getCapsUrl())) {
                        countryItem.setAmsUrl(url.getAmsUrl());
                        countryItem.setCapsUrl(url.getCapsUrl());
                        INSTANCE.applyServerUrls(application, countryItem, false);
                        Logger.d("tag1", "检测到本地amsUrl 和服务器amsUrl 不同");
                        return;
                    }
                }
            }
        }
        // Reached when no entry for the saved country differed. If its number is missing from the
        // list and it has a non-empty AMS URL, both URLs are reset to the default hosts and saved
        // with a full apply.
        if (!countryNoList.contains(countryItem.getIndex())
                && !TextUtils.isEmpty(countryItem.getAmsUrl())) {
            countryItem.setAmsUrl("https://accounts.vendor.example");
            countryItem.setCapsUrl("https://config.vendor.example");
            applyServerUrls(application, countryItem, false);
            Logger.d("tag1", "检测到选择的地区在regionUrl被删除");
        }
    }

    /**
     * 获取 AMS 地址（带缓存）。
     */
    public final String getAmsUrl() {
        // A null saved URL falls back to the setting. An empty saved URL is cached as empty and is
        // reread on every call.
        if (!TextUtils.isEmpty(amsUrlCache)) {
            return amsUrlCache;
        }
        MyApplication application = MyApplication.getInstance();
        // Without a saved URL: the account server of the setting seeiot.ams.url, by default this machine.
        String amsIp = System.getProperty("seeiot.ams.url", "http://127.0.0.1:8080");
        if (application != null) {
            CountryItem countryItem = AlarmLightPresenter.INSTANCE.getSavedCountryItem(application);
            if (countryItem != null) {
                String value = countryItem.getAmsUrl();
                if (value != null) {
                    amsIp = value;
                }
            }
        }
        amsUrlCache = amsIp;
        Logger.d("tag1", Intrinsics.stringPlus("获取AMS_IP", amsIp));
        return amsIp;
    }

    /**
     * 获取 CAPS 地址（带缓存）。
     */
    public final String getCapsUrl() {
        // Same caching rule as getAmsUrl. Without a saved item, or with a null CAPS URL, it falls
        // back to the fixed default config host.
        if (!TextUtils.isEmpty(capsUrlCache)) {
            return capsUrlCache;
        }
        MyApplication application = MyApplication.getInstance();
        String capsIp = "https://config.vendor.example";
        if (application != null) {
            CountryItem countryItem = AlarmLightPresenter.INSTANCE.getSavedCountryItem(application);
            if (countryItem != null) {
                String value = countryItem.getCapsUrl();
                if (value != null) {
                    capsIp = value;
                }
            }
        }
        capsUrlCache = capsIp;
        Logger.d("tag1", Intrinsics.stringPlus("获取CAPS_IP", capsIp));
        return capsIp;
    }

    /**
     * 应用缓存的国家配置。
     */
    public final void applyCachedServerUrls(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Cache-only: pushes the saved country's URLs to FunSDK without rewriting preferences or
        // emptying the URL caches.
        CountryItem countryItem = AlarmLightPresenter.INSTANCE.getSavedCountryItem(context);
        if (countryItem != null) {
            INSTANCE.applyServerUrls(context, countryItem, true);
        }
    }

    public static void applyServerUrlsWithDefaults(CountryManager countryManager, Context context, CountryItem countryItem, boolean cacheOnly, int mask, Object marker) {
        // Default-argument helper: bit 4 in mask forces cacheOnly to false, and marker is ignored. For example,
        // mask = 4 means cacheOnly false.
        if ((mask & 4) != 0) {
            cacheOnly = false;
        }
        countryManager.applyServerUrls(context, countryItem, cacheOnly);
    }
}
