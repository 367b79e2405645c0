/*
 * Completes a modifySwitch request by updating the shared CloudMemberData.cloudInfo copy and
 * posting the new switch state to the view model, then dismissing the loading dialog in onFinish.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.lifecycle.Lifecycle;

import com.mobile.base.BaseActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import retrofit2.Response;

import loading.LoadingDialogHelper;

/**
 * 自动同步
 *
 * 用于更新开关状态
 */
public final class ModifySwitchCallback extends RequestCallBack<BaseResponse<Object>> {
    public final BaseActivity activity;
    /**
     * The value the user asked for; onResult turns it into both the stored code and the posted
     * state.
     */
    public final boolean isSync;

    public ModifySwitchCallback(boolean isSync, CloudMoreSettingViewModel viewModel, BaseActivity activity, Lifecycle lifecycle) {
        super(lifecycle);
        this.isSync = isSync;
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void onResult(Response<BaseResponse<Object>> response) {
        // The shared cache is only updated when it already exists, and a null cache is skipped.
        CloudInfo cloudInfo = CloudMemberData.cloudInfo;
        if (cloudInfo != null) {
            cloudInfo.setIs_sync(isSync ? 2 : 1);
        }
        // Posts the inverse, so isSync true gives false, as in requestSyncState where only code 1
        // reads as true.
        viewModel.getSwitchState().postValue(!isSync);
    }

    public final CloudMoreSettingViewModel viewModel;

    @Override
    public void onFinish() {
        LoadingDialogHelper.with(activity).dismiss();
    }

    @Override
    public void onCodeError(String msg, int code) {

    }
}
