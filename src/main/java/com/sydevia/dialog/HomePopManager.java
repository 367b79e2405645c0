/*
 * Fetches a home-page campaign banner from the cloud API and, if the daily display count allows,
 * shows it in a centered popup dialog. requestBanner sends the request, guarded by the static
 * isRequesting flag so that only one request is in flight at a time. On success, the first item of
 * the response list goes through dispatchBanner to checkDisplayFrequency, which keeps a per-day
 * counter in SPUtils and then calls showDialog. showDialog inflates the binding, makes a banner
 * click open the banner link and close the popup, and records show and click statistics.
 */
package com.sydevia.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.data.XMBannerInfoShowBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.AppConfig;
import app.common.LinkRouter;
import app.common.ViewUtils;
import retrofit2.Call;
import retrofit2.Response;
import app.binding.HomePopBinding;
import api.ApiFactory;
import api.CloudApi;
import pm.StatisticsUploader;
import app.event.EventCode;
import app.event.EventTracker;
import zc.DateUtil;
import debug.DebugLog;

public final class HomePopManager {
    /**
     * Replaced on every showDialog call, so it always refers to the most recently shown popup.
     */
    public HomePopBinding binding;

    /**
     * The dialog is not cancelable, so it closes only through the banner click or the close icon.
     * A null bean still shows the dialog, and null is passed for the picture and ids.
     */
    public final void showDialog(XMBannerInfoBean xmBannerInfoBean, BaseActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        binding = HomePopBinding.inflate(LayoutInflater.from(activity));
        builder.setView(binding.getRoot());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        //设置对话框显示在屏幕中间
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
        }
        // 设置窗口宽度为屏幕宽度，高度为内容高度
        if (window != null) {
            // Applied after show() so the dialog's own sizing when it is shown does not replace
            // the full-width layout.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //设置图片
        if (binding != null && binding.ivBanner != null) {
            ViewUtils.loadImage(binding.ivBanner,xmBannerInfoBean==null?null:xmBannerInfoBean.getPicUrl());
        }

        //上报广告展示
        StatisticsUploader.uploadEvent("banner_show", "" + (xmBannerInfoBean==null?null:xmBannerInfoBean.getId()));
        //点击跳转
        if (binding != null && binding.ivBanner != null) {
            binding.ivBanner.setOnClickListener(v -> {
                //上报点击事件
                StatisticsUploader.uploadEvent("banner_click", "" + (xmBannerInfoBean==null?null:xmBannerInfoBean.getId()));
                LinkRouter.openBanner(activity,xmBannerInfoBean);
                // Dismissed after routing, so the popup does not stay on screen once the banner
                // target is opened.
                dialog.dismiss();
                new EventTracker(EventCode.CLICK_HOME_DIALOG)
                        .put("banner_id", xmBannerInfoBean==null?null:xmBannerInfoBean.getId())
                        .put("businessType", xmBannerInfoBean==null?null:xmBannerInfoBean.getBusinessType())
                        .track();
            });
        }

        //关闭
        if (binding != null && binding.ivClose != null) {
            binding.ivClose.setOnClickListener(v -> dialog.dismiss());
        }


        new EventTracker(EventCode.SHOW_HOME_DIALOG)
                .put("banner_id", xmBannerInfoBean==null?null:xmBannerInfoBean.getId())
                .track();
    }

    /**
     * Static, so it is shared by every instance: a call from any manager is blocked until
     * onFailure or onSuccess of the pending request clears it.
     */
    public static boolean isRequesting = false;
    public static final HomePopManager.Companion companion = new HomePopManager.Companion();
    public final void requestBanner(BaseActivity activity){
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        CloudApi cloudApi = ApiFactory.create(CloudApi.class);

        String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
        // With no app key, no request is sent, and the flag is reset so that a later call can try
        // again.
        if (TextUtils.isEmpty(appKey)) {
            isRequesting = false;
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("appkey", appKey);
        map.put("campaignType", 2);
        String versionName = AppUtils.getAppVersionName();
        map.put("versionName", versionName);
        String userName = DataCenter.getInstance().getUserName();
        // The username is added only when it is non-empty, so requests without a logged-in name
        // omit the field.
        if (!TextUtils.isEmpty(userName)) {
            map.put("username", "" + userName);
        }

        Call call = cloudApi.createCall(map);
        StatisticsUploader.uploadChannelEvent("event_bannerad_start", "JF");
        // The activity's lifecycle is passed to RequestCallBack; a null activity passes null.
        call.enqueue(new RequestCallBack(activity==null?null:activity.getLifecycle()) {

            @Override
            public void onFailure(String t) {
                isRequesting = false;
                DebugLog.d("tag1", Thread.currentThread().getName() + "--" + t);
            }

            @Override
            public void onSuccess(Response response) {
                // Cleared before parsing, so a new requestBanner is allowed even if the code below
                // throws.
                isRequesting = false;
                try {
                    List list = null;
                    if (response != null && response.body() != null) {
                        BaseResponse booleanBaseResponse = (BaseResponse) response.body();
                        list = (List) booleanBaseResponse.getData();
                    }
                    // A missing body or an empty list shows nothing.
                    if (list == null || list.isEmpty()) {
                        return;
                    }

                    // Only the first banner is used, and it is skipped if the activity was
                    // destroyed while the request was running.
                    if (activity != null && !activity.isDestroyed()) {
                        HomePopManager.dispatchBanner(HomePopManager.this, activity, (XMBannerInfoBean) list.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Static entry point that forwards to checkDisplayFrequency on the given manager.
     */
    public static final void dispatchBanner(HomePopManager manager, BaseActivity activity, XMBannerInfoBean bannerInfoBean) {
        manager.checkDisplayFrequency(activity,bannerInfoBean);
    }

    /**
     * Only the type "numberOfTimes" leads to a dialog; any other type, or a missing frequency
     * entity, shows nothing.
     */
    public final void checkDisplayFrequency(BaseActivity activity, XMBannerInfoBean bannerInfoBean) {
        XMBannerInfoShowBean displayFrequencyEntity = bannerInfoBean==null?null:bannerInfoBean.getDisplayFrequencyEntity();
        String type = displayFrequencyEntity==null?null:displayFrequencyEntity.getType();
        long intervalTime = displayFrequencyEntity==null?0:displayFrequencyEntity.getIntervalTime();
        int times = displayFrequencyEntity==null?0:displayFrequencyEntity.getTimes();
        if ("numberOfTimes".equals(type)) {
          //相同的广告需要记录
            String date = DateUtil.format(System.currentTimeMillis());
            // The key joins the formatted current date with the entity id, so the count starts
            // from zero whenever DateUtil.format yields a new value.
            int shownCount = SPUtils.getInstance().getInt("home_dialog_" + date + "_" + displayFrequencyEntity.getId(), 0);
            // Example with times = 2: the first call reads 0, stores 1 and shows; the second reads
            // 1, stores 2 and shows; the third reads 2, which is >= 2, and returns. A times value
            // of -1 never blocks, but the count still grows.
            if (times != -1 && shownCount >= times) {
                return;
            } else {
                // The count is stored before the dialog is shown.
                SPUtils.getInstance().put("home_dialog_" + date + "_" + displayFrequencyEntity.getId(),shownCount + 1);
            }
            showDialog(bannerInfoBean,activity);
        } else if ("intervalTime".equals(type)) {
            // 按时间间隔展示的方式未处理
        }
    }


    public final static class Companion {



    }


}
