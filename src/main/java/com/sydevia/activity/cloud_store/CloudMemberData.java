/*
 * Holds the account's cloud-disk state in a static CloudInfo and answers whether media may be
 * uploaded to it. requestCloudSwitch asks the caps server whether the cloud-disk capability is
 * enabled and stores the answer in the cloud_enable_swtich preference. When the capability is
 * enabled, it chains to requestCloudInfo, which fetches CloudInfo only while the cloud_disk_switch
 * preference is on. The upload checks combine both preferences, the fetched sync and expiry flags
 * and the remaining quota.
 */
package com.sydevia.activity.cloud_store;

import android.text.TextUtils;
import android.util.Log;

import app.common.ApiClient;
import api.ApiService;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.RequestBodyCaps;
import com.sydevia.data.ResponseCaps;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import config.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import util.PreferenceHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CloudMemberData {
    /**
     * Shared by all callers and null until a fetch succeeds; replaced only by a successful
     * requestCloudInfo response, and kept unchanged on failure or an empty body.
     */
    public static CloudInfo cloudInfo;

    /**
     * 云盘是否可以上传视频和图片
     *
     * @param fileName 图片或视频的本地路径
     */
    public static boolean canUpload(String fileName) {
        // The checks stop at the first false, so the quota check, which dereferences cloudInfo,
        // runs only after the null check has passed.
        return cloudInfo != null && cloudInfo.syncIs() && isCloudEnabled() && !cloudInfo.expireIs() && !isFileSizeExceedingQuota(fileName);
    }


    public static boolean isCloudEnabled() {
        if (MyApplication.getInstance() == null) {
            return false;
        }
        // Both preferences must be true: the local disk switch, and the server capability flag
        // written by requestCloudSwitch; a missing preference reads as false.
        return isCloudDiskSwitchOn() && PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("cloud_enable_swtich", false);
    }

    public static boolean isCloudDiskSwitchOn() {
        if (MyApplication.getInstance() == null) {
            return false;
        }
        return PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("cloud_disk_switch", false);
    }

    public static boolean isCloudSyncReady() {
        if (cloudInfo == null || !cloudInfo.syncIs() || !isCloudEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Treats getMemory_size as gibibytes and getMemory_size_used as bytes; the L suffixes keep the
     * product in long arithmetic. With a size of 5 the capacity is 5,368,709,120 bytes, so with
     * 5,368,000,000 used, a needSize of 1,000,000 exceeds the remaining 709,120 and returns true.
     */
    public static boolean isStorageFull(long needSize) {
        // 总空间 - 已用空间 < 需要的空间
        return (cloudInfo.getMemory_size() * 1024L * 1024L * 1024L - cloudInfo.getMemory_size_used()) < needSize;
    }

    /**
     * 文件大小是否超限额，条件1：要上传的文件的大小无法获取；条件2：云盘剩余空间 < 要上传的文件的大小
     */
    public static boolean isFileSizeExceedingQuota(String fileName) {
        long fileLength = 0;
        try {
            File file = new File(fileName);
            // File.length returns 0 for a missing or unreadable path, so an empty file and a
            // nonexistent one are both treated below as exceeding the quota.
            fileLength = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileLength == 0) {
            // 上传的文件的大小无法获取
            return true;
        } else {
            // 总空间 - 已用空间 < 要上传的文件的大小
            return (cloudInfo.getMemory_size() * 1024L * 1024L * 1024L - cloudInfo.getMemory_size_used()) < fileLength;
        }
    }


    public static void requestCloudInfo() {
        String uid = DataCenter.getUserId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Without the local disk switch no request is sent, and any existing cloudInfo is kept.
        if (!isCloudDiskSwitchOn()) {
            return;
        }
        ApiService apiService = ApiClient.create(ApiService.class);
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        FunSDK.Log("CloudDisk requestCloudInfo");
        apiService.getCloudInfo(param).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                if (response.body() != null) {
                    cloudInfo = response.body().getData();
                    FunSDK.Log("CloudDisk success");
                }
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    public static void requestCloudSwitch() {
        String uid = DataCenter.getUserId();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ApiService apiService = ApiClient.create(ApiService.class);

        RequestBodyCaps request = new RequestBodyCaps();
        request.setVer("1.1.8");
        request.setSn(uid);
        ArrayList<String> pd = new ArrayList<>();
        pd.add("xmc.cloud.disk");
        request.setCaps(pd);
        FunSDK.Log("CloudDisk requestCloudSwitch");
        apiService.requestCaps(ServerConfig.INSTANCE.getCapsUrl() + "/api/reqCaps", request).enqueue(new Callback<ResponseCaps>() {
                    @Override
                    public void onResponse(Call<ResponseCaps> call, Response<ResponseCaps> response) {
                        if (response.body() != null) {
                            ResponseCaps data = response.body();
                            // A ret other than 200 or a missing caps object leaves the stored flag
                            // unchanged.
                            if (data.getRet() == 200 && data.getCaps() != null) {
                                boolean enable = data.getCaps().isEnable();
                                PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", enable);
                                FunSDK.Log("CloudDisk enable = " + enable);

                                // The flag is saved first, so isCloudEnabled already reflects it
                                // when the info arrives.
                                if (enable) {
                                    requestCloudInfo();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseCaps> call, Throwable t) {
                        Log.e("tag1", "onFailure");
                    }
                }
        );
    }

}
