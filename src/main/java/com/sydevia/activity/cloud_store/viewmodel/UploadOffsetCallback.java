/*
 * Returns the offset of the last upload through a Kotlin function and dismisses the loading dialog
 * when the request ends. Both public fields are used by the callbacks, so they must be assigned
 * before the call is enqueued.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Response;

import loading.LoadingDialogHelper;

/**
 * 上次上传的偏移
 */
public final class UploadOffsetCallback extends RequestCallBack<BaseResponse<Long>> {

    @Override
    public void onError(String errMsg) {
        // A failed request reports offset 0.
        offsetCallback.invoke(0L);
    }

    @Override
    public void onResult(Response<BaseResponse<Long>> response) {
        // If the response, body or data is missing, nothing is reported, so the caller gets no
        // offset at all in that case.
        if (response == null) return;
        BaseResponse<Long> baseResponse = response.body();
        if (baseResponse == null) return;
        Long offset = baseResponse.getData();
        if (offset == null) return;
        offsetCallback.invoke(offset);
    }

    public Function1<Long, Unit> offsetCallback;

    @Override
    public void onFinish() {
        LoadingDialogHelper.with(activity).dismiss();
    }

    public Activity activity;
}
