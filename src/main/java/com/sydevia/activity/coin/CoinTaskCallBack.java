/*
 * Handles the reply to a coin-task request made for a CoinWebFragment. Both outcomes hide the
 * fragment's loading state. A success that carries data hands it to the fragment's task-finish
 * LiveData.
 */
package com.sydevia.activity.coin;

import android.util.Log;

import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import retrofit2.Response;

class CoinTaskCallBack extends RequestCallBack<BaseResponse<CoinTaskFinishBean>> {
    /**
     * Must be assigned before either callback runs, since both use it without a null check.
     */
    public CoinWebFragment fragment;

    @Override
    public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> modeBaseResponse) {
        Log.d("tag1","request onSuccess");
        fragment.showLoading(false);
        if (null != modeBaseResponse.body().getData()) {
            Log.d("tag1","CoinTaskCheckEvent");
            // postValue rather than setValue, so the fragment's observer runs on the main thread
            // whichever thread delivers this reply.
            CoinWebFragment.getTaskFinishData(fragment).postValue(modeBaseResponse.body().getData());
        }
    }

    @Override
    public void onError(String s) {
        Log.d("tag1","request onError");
        fragment.showLoading(false);
    }
}
