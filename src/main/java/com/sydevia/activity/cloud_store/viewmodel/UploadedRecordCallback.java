/*
 * Handles the uploaded-records page request by passing a non-null ListData to the caller's Kotlin
 * function and dismissing the loading dialog in onFinish. Network and code errors are silently
 * ignored, so the caller's function runs only on a usable result.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.sydevia.data.ListData;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Response;

import loading.LoadingDialogHelper;

/**
 * 已上传记录回调
 */
public final class UploadedRecordCallback extends RequestCallBack<BaseResponse<ListData<UploadedCloudRecord>>> {
    public final Lifecycle lifecycle;
    public final Function1<ListData<UploadedCloudRecord>, Unit> callBack;

    public UploadedRecordCallback(Lifecycle lifecycle, Function1<? super ListData<UploadedCloudRecord>, Unit> callBack, Activity activity) {
        super(lifecycle);
        this.lifecycle = lifecycle;
        // The unchecked cast narrows the wildcard type. It holds because the function is only ever
        // invoked with a ListData of UploadedCloudRecord, which any ? super type accepts.
        this.callBack = (Function1<ListData<UploadedCloudRecord>, Unit>) (Function1) callBack;
        this.activity = activity;
    }

    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void onCodeError(String msg, int code) {

    }

    @Override
    public void onResult(Response<BaseResponse<ListData<UploadedCloudRecord>>> response) {
        // If the response, body or data is null, callBack is skipped, and the caller is not told
        // that the page failed.
        if (response != null
                && response.body() != null) {
            ListData<UploadedCloudRecord> data = response.body().getData();
            if (data != null) {
                callBack.invoke(data);
            }
        }
    }

    @Override
    public void onFinish() {
        // Runs whatever the outcome, so the dialog opened by queryUploadedRecords is always closed
        // here.
        LoadingDialogHelper.with(activity).dismiss();
    }

    public final Activity activity;
}
