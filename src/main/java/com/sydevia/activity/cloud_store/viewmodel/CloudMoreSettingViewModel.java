/*
 * Keeps the cloud auto-sync switch state for a settings screen in a LiveData and talks to CloudApi
 * to read and change it. requestSyncState queries the current cloud info and posts true only when
 * is_sync is 1. modifySwitch sends 2 when isSync is true and 1 when it is false, and
 * ModifySwitchCallback later posts the opposite of isSync. So in both paths a true switch state
 * lines up with a stored is_sync of 1. Each request shows the activity's loading dialog before
 * enqueueing, and the callback's onFinish dismisses it.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

import api.ApiFactory;
import api.CloudApi;

import loading.LoadingDialogHelper;

public final class CloudMoreSettingViewModel extends BaseViewModel {

    /**
     * Written only through postValue from request callbacks, so observers get values on the main
     * thread.
     */
    public final MutableLiveData<Boolean> switchState = new MutableLiveData<>();

    /**
     * 开关状态
     */
    public MutableLiveData<Boolean> getSwitchState() {
        return switchState;
    }

    /**
     * 用于修改开关状态
     */
    public void modifySwitch(BaseActivity activity, boolean isSync) {
        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        Map<String, Object> map = new HashMap<>();
        String uid = DataCenter.getUid();
        map.put("uid", uid);//用户的id
        // Example: isSync true sends 2, and the callback then posts false, matching
        // requestSyncState reading 2 as false.
        map.put("is_sync", isSync ? 2 : 1);

        Call<BaseResponse<Object>> call = cloudApi.modifySync(map);
        LoadingDialogHelper.with(activity).show();
        Lifecycle lifecycle = activity.getLifecycle();
        // Passing the lifecycle lets RequestCallBack tie delivery to the activity.
        call.enqueue(new ModifySwitchCallback(isSync, this, activity, lifecycle));
    }

    /**
     * 获取自动同步当前状态数据
     */
    public void requestSyncState(BaseActivity activity) {
        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        Map<String, String> map = new HashMap<>();
        String uid = DataCenter.getUid();
        map.put("uid", uid);

        Call<BaseResponse<CloudInfo>> call = cloudApi.queryCloudInfo(map);
        LoadingDialogHelper.with(activity).show();
        Lifecycle lifecycle = activity.getLifecycle();
        call.enqueue(new RequestCallBack<BaseResponse<CloudInfo>>(lifecycle) {
            @Override
            public void onResult(Response<BaseResponse<CloudInfo>> response) {
                // Any null layer in the response, or any is_sync other than 1, yields false rather
                // than leaving the value unset.
                getSwitchState().postValue(response != null
                        && response.body() != null
                        && response.body().getData() != null
                        && 1 == response.body().getData().getIs_sync());
            }

            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onFinish() {
                LoadingDialogHelper.with(activity).dismiss();
            }
        });
    }

}
