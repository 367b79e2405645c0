/*
 * Callback for a delete-record request. A successful result runs the onSuccess function it was
 * given, a server error code is shown as a toast, and at finish it dismisses the activity's
 * loading dialog.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.fragment.app.FragmentActivity;

import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import retrofit2.Response;

import loading.LoadingDialogHelper;

import app.common.ToastUtils;

/**
 * 删除上传记录回调
 */
public final class DeleteRecordCallback extends RequestCallBack<BaseResponse<?>> {
    /**
     * Run on onResult only, never on either error path.
     */
    public final Function0<Unit> onSuccess;

    public DeleteRecordCallback(Function0<Unit> onSuccess, FragmentActivity fragmentActivity) {
        this.onSuccess = onSuccess;
        // onFinish uses this activity to find the loading dialog to dismiss.
        this.activity = fragmentActivity;
    }

    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void onCodeError(String msg, int code) {
        // Server error codes are shown to the user. onError stays silent.
        ToastUtils.showError(code);
    }

    @Override
    public void onResult(Response<BaseResponse<?>> response) {
        // 服务器删除成功
        onSuccess.invoke();
    }

    @Override
    public void onFinish() {
        // Closing the dialog here, rather than in each outcome, means success and both error paths
        // share one place.
        LoadingDialogHelper.with(activity).dismiss();
    }

    public final FragmentActivity activity;
}
