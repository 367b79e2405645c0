/*
 * Supplies phone rules, region lists and per-region service URLs, keeping parsed region data in a
 * static in-memory cache and its raw JSON in preferences. requestRegionInfo answers from that
 * cache, or asks FunSDK when the SUPPORT_GLOBAL_TEL flag is on. Replies reach OnFunSDKResult, and
 * applyRegionJson then caches, persists, syncs to CountryManager and calls the callback. Failures
 * fall back to notifyDefaultRegion. getH5IpConfig reads the same cache, or the stored JSON, to
 * override default URLs for the selected country.
 */
package quarimex;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import callback.RegionCallback;

import app.common.AppConfig;
import app.common.AlarmLightPresenter;
import app.common.CountryManager;
import app.common.Logger;
import app.event.EventCode;
import app.event.EventTracker;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.data.RegionBean;

import util.PreferenceHelper;

import java.util.List;

public class QuariMexCache implements IFunSDKResult {
    /**
     * Receiver of the current request, replaced by each requestRegionInfo call; applyRegionJson
     * and notifyDefaultRegion skip it when null.
     */
    public RegionCallback callback = null;
    /**
     * SDK handle used for the region request and later unregistered by release.
     */
    public int sdkId = 0;
    /**
     * Static, so all instances share one parsed copy; it stays null until a reply parses, a reply
     * that parses to null clears it, and release clears it.
     */
    public static PhoneRuleAndRegionBean regionCache = null;

    public QuariMexCache() {
        // Passes this object to FunSDK.GetId and keeps the returned id for requests and UnRegUser.
        sdkId = FunSDK.GetId(sdkId, this);
    }

    public static QuariMexCache getInstance(Context context) {
        // Builds a new, separately registered instance on every call without using context; only
        // regionCache is shared.
        return new QuariMexCache();
    }

    /**
     * Rebuilds region data from the JSON saved by applyRegionJson; gives null when nothing is
     * stored, since Gson returns null for an empty string, and null on any read or parse
     * exception.
     */
    public static PhoneRuleAndRegionBean loadCachedRegionBean() {
        PhoneRuleAndRegionBean cacheBean = null;
        String cacheJson = "";
        try {
            Logger.d("tag1", "获取区号缓存");
            cacheJson = PreferenceHelper.getInstance(MyApplication.getContext())
                    .getString("SUPPORT_PHONE_COUNTRY", "");
            cacheBean = new Gson().fromJson(cacheJson, PhoneRuleAndRegionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheBean;
    }


    public static H5IPConfigBean getH5IpConfig() {
        // Null here, whether no country is chosen or the lookup threw, selects the default country
        // below.
        CountryItem countryItem = null;
        try {
            countryItem = AlarmLightPresenter.INSTANCE.getCountryItem(MyApplication.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneRuleAndRegionBean countryList = regionCache;
        String defAmsUrl = "https://account.service.example";
        String defCapsUrl = "https://capability.service.example";
        String defDocmentUrl = "https://docs.service.example";
        String defPromotionUrl = "https://popover.service.example";

        String defBossUrl = "https://billing.service.example";
        String defBossJFUrl = "https://billing.service.example";
        String defJvssUrl = "https://storage.service.example";

        // These defaults fill seven fields; a region replaces a field only when its own value is
        // non-empty, so blank region entries keep the default.
        H5IPConfigBean mIpConfigBean = new H5IPConfigBean(defAmsUrl, defCapsUrl, defBossUrl, defBossJFUrl,
                defJvssUrl, defDocmentUrl, defPromotionUrl);

        // Falls back to the stored JSON without writing it into regionCache, so each call parses
        // it again while the memory cache is empty.
        if (null == countryList) {
            countryList = loadCachedRegionBean();
        }

        if (null != countryList) {
            // A country item without an index is treated the same as no selection.
            if (null == countryItem || TextUtils.isEmpty(countryItem.getIndex())) {
                RegionBean region = countryList.getDefaultCountry();
                if (null != region) {
                    if (!TextUtils.isEmpty(region.getAmsUrl())) {
                        mIpConfigBean.setAmsUrl(region.getAmsUrl());
                    }

                    if (!TextUtils.isEmpty(region.getCapsUrl())) {
                        mIpConfigBean.setCapsUrl(region.getCapsUrl());
                    }

                    if (!TextUtils.isEmpty(region.getBossUrl())) {
                        mIpConfigBean.setBossUrl(region.getBossUrl());
                    }

                    if (!TextUtils.isEmpty(region.getBossJFUrl())) {
                        mIpConfigBean.setBossJFUrl(region.getBossJFUrl());
                    }

                    if (!TextUtils.isEmpty(region.getJvssUrl())) {
                        mIpConfigBean.setJvssUrl(region.getJvssUrl());
                    }

                    if (!TextUtils.isEmpty(region.getPopoverUrl())) {
                        mIpConfigBean.setPopoverUrl(region.getPopoverUrl());
                    }

                    if (!TextUtils.isEmpty(region.getBuryUrl())) {
                        mIpConfigBean.setBuryUrl(region.getBuryUrl());
                    }

                    if (!TextUtils.isEmpty(region.getOpenApiUrl())) {
                        mIpConfigBean.setOpenApiUrl(region.getOpenApiUrl());
                    }

                    if (!TextUtils.isEmpty(region.getDns())) {
                        mIpConfigBean.setDns(region.getDns());
                    }
                }

            } else {
                List<RegionBean> regionUrls = countryList.getRegionUrl();
                if (null != regionUrls) {
                    // Every entry whose countryNo equals the index is applied in list order, so a
                    // later duplicate overwrites non-empty fields set by an earlier one; with no
                    // match the defaults stand. Example: index B and entry B with an account URL
                    // but an empty capability URL give the region's account URL and the default
                    // capability URL.
                    for (RegionBean region : regionUrls) {
                        if (countryItem.getIndex().equals(region.getCountryNo())) {
                            if (!TextUtils.isEmpty(region.getAmsUrl())) {
                                mIpConfigBean.setAmsUrl(region.getAmsUrl());
                            }

                            if (!TextUtils.isEmpty(region.getCapsUrl())) {
                                mIpConfigBean.setCapsUrl(region.getCapsUrl());
                            }

                            if (!TextUtils.isEmpty(region.getBossUrl())) {
                                mIpConfigBean.setBossUrl(region.getBossUrl());
                            }

                            if (!TextUtils.isEmpty(region.getBossJFUrl())) {
                                mIpConfigBean.setBossJFUrl(region.getBossJFUrl());
                            }

                            if (!TextUtils.isEmpty(region.getJvssUrl())) {
                                mIpConfigBean.setJvssUrl(region.getJvssUrl());
                            }

                            if (!TextUtils.isEmpty(region.getPopoverUrl())) {
                                mIpConfigBean.setPopoverUrl(region.getPopoverUrl());
                            }

                            if (!TextUtils.isEmpty(region.getBuryUrl())) {
                                mIpConfigBean.setBuryUrl(region.getBuryUrl());
                            }

                            if (!TextUtils.isEmpty(region.getOpenApiUrl())) {
                                mIpConfigBean.setOpenApiUrl(region.getOpenApiUrl());
                            }

                            if (!TextUtils.isEmpty(region.getDns())) {
                                mIpConfigBean.setDns(region.getDns());
                            }
                        }
                    }
                }
            }
        }


        return mIpConfigBean;
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5206: {
                // A negative arg1 is a failure: the callback still gets the fallback answer, and
                // the code is reported as a string, so -1 becomes "-1".
                if (msg.arg1 < 0) {
                    notifyDefaultRegion();
                    new EventTracker(EventCode.LOGIN_GET_AREA_CODE_ERROR).put("error_code_str", "" + msg.arg1).report();
                    return 0;
                }

                String jsonInfo = msgContent.str;
                applyRegionJson(jsonInfo);
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * The cache is assigned before the null check, so a null parse empties regionCache before the
     * fallback runs. On success it syncs URLs to CountryManager, saves the raw JSON for
     * loadCachedRegionBean, then calls back.
     */
    public final void applyRegionJson(String jsonInfo) {
        try {
            regionCache = new Gson().fromJson(jsonInfo, PhoneRuleAndRegionBean.class);
            if (null != regionCache) {
                Logger.d("tag1", "更新区号缓存");
                CountryManager.INSTANCE.syncRegionUrls(regionCache);
                PreferenceHelper.getInstance(MyApplication.getContext())
                        .putString("SUPPORT_PHONE_COUNTRY", jsonInfo);

                if (callback != null) {
                    callback.onRegionInfo(regionCache.getPhoneRule(),
                            regionCache.getDef(),
                            regionCache.getRegionUrl(),
                            regionCache.getDefaultCountry());
                }
            } else {
                notifyDefaultRegion();
            }
        } catch (Exception e) {
            // Malformed JSON throws before regionCache is reassigned, so its earlier value stays
            // and the fallback uses it for the default country.
            e.printStackTrace();
            notifyDefaultRegion();
        }
    }

    /**
     * With SUPPORT_GLOBAL_TEL on, answers at once from the in-memory cache, or with a callback
     * starts an SDK request and returns without answering, leaving the reply to OnFunSDKResult. A
     * disabled flag or an exception ends in notifyDefaultRegion.
     */
    public void requestRegionInfo(RegionCallback callback) {
        try {
            this.callback = callback;
            if (AppConfig.isEnabled(MyApplication.getContext(), "SUPPORT_GLOBAL_TEL")) {
                if (null != regionCache) {
                    this.callback.onRegionInfo(regionCache.getPhoneRule(),
                            regionCache.getDef(),
                            regionCache.getRegionUrl(),
                            regionCache.getDefaultCountry());
                    return;
                }

                if (callback != null) {
                    FunSDK.SysGetPhoneSupportAreaCodeAndUrl(sdkId, "", 0);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyDefaultRegion();
    }

    /**
     * Checks only the in-memory cache, not the stored JSON, so it is false until a reply has been
     * parsed or after release.
     */
    public boolean hasPhoneRule() {
        if (AppConfig.isEnabled(MyApplication.getContext(), "SUPPORT_GLOBAL_TEL") && null != regionCache && regionCache.getPhoneRule() != null) {
            return true;
        }
        return false;
    }

    /**
     * Fallback answer after an SDK error, a failed parse, a disabled flag or an exception; does
     * nothing when no callback is set.
     */
    public final void notifyDefaultRegion() {
        if (callback != null) {
            // The rule and lists come from the stored JSON; the default country comes from the
            // in-memory cache, or from the stored JSON when that cache is empty. If either is
            // missing, the callback gets nulls except for that default country.
            PhoneRuleAndRegionBean regionCache = loadCachedRegionBean();
            RegionBean defaultCountry = QuariMexCache.regionCache != null ?
                    QuariMexCache.regionCache.getDefaultCountry()
                    : (regionCache != null ? regionCache.getDefaultCountry() : null);
            if (regionCache != null && defaultCountry != null) {
                callback.onRegionInfo(regionCache.getPhoneRule(),
                        regionCache.getDef(),
                        regionCache.getRegionUrl(),
                        defaultCountry);
            } else {
                callback.onRegionInfo(null, null, null, defaultCountry);
            }
        }
    }

    public void release() {
        // Clears the cache shared by every instance and unregisters this instance's SDK handler;
        // the stored JSON is kept.
        regionCache = null;
        FunSDK.UnRegUser(sdkId);
    }
}
