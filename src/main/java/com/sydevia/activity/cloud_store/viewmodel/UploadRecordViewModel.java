/*
 * Backs the cloud upload screens with three operations. loadLocalRecords reads unfinished upload
 * tasks from the local Room database on its executor and posts them to a LiveData. deleteRecords
 * and queryUploadedRecords send CloudApi requests keyed by the current uid and show a loading
 * dialog, which their callbacks dismiss. Results of the remote calls reach the caller through the
 * given Kotlin functions rather than through LiveData.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.ListData;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.room.LocalUploadRecordDataBase;

import dao.LocalUploadRecordDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;

import api.ApiFactory;
import api.CloudApi;

import loading.LoadingDialogHelper;

import state.UploadState;

/**
 * 功能：云上传
 */
public final class UploadRecordViewModel extends BaseViewModel {

    /**
     * Holds the unfinished tasks; it may be posted null when the DAO is unavailable.
     */
    public final MutableLiveData<List<LocalUploadRecord>> uploadRecords = new MutableLiveData<>();

    /**
     * 本地未完成的上传任务。包含进行中、暂停、失败
     */
    public MutableLiveData<List<LocalUploadRecord>> getUploadRecords() {
        return uploadRecords;
    }

    /**
     * 读取本地未完成的上传任务
     */
    public void loadLocalRecords() {
        // The DAO is resolved on the calling thread and the query runs on the database executor,
        // so Room is never queried on the main thread.
        final LocalUploadRecordDao dao = LocalUploadRecordDataBase
                .getInstance(MyApplication.getInstance())
                .localUploadRecordDao();

        LocalUploadRecordDataBase.executor.execute(() -> {
            try {
                // Selects tasks that are uploading, stopped or failed, which is what "unfinished"
                // means here.
                List<LocalUploadRecord> data = dao == null ? null : dao.queryByStates(UploadState.STATE_UPLOAD.getValue(),
                        UploadState.STATE_STOP.getValue(),
                        UploadState.STATE_ERROR.getValue());
                // postValue is needed because this runs on the executor thread, not the main
                // thread.
                getUploadRecords().postValue(data);
            } catch (Exception e) {
                // A failed query is only logged, and the LiveData keeps its previous value.
                e.printStackTrace();
            }
        });
    }

    /**
     * 删除上传记录
     *
     * @param fragmentActivity
     * @param selectSet        需要删除的记录
     * @param deleteSuccess    删除成功的回调
     */
    public void deleteRecords(FragmentActivity fragmentActivity, HashSet<UploadedCloudRecord> selectSet, Function0<Unit> deleteSuccess) {
        final CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        Map<String, Object> map = new HashMap<>();
        String uid = DataCenter.getUid();
        map.put("uid", uid);
        // Only file codes are sent, one per selected record; an empty set sends an empty list.
        ArrayList<String> fileCodes = new ArrayList<>();

        for (UploadedCloudRecord cloudRecord : selectSet) {
            fileCodes.add(cloudRecord.getFile_code());
        }
        map.put("file_code", fileCodes);
        Call<BaseResponse<?>> call = cloudApi.deleteUploadedRecords(map);
        LoadingDialogHelper.with(fragmentActivity).show();
        // The loading dialog shown above is expected to be closed by this callback.
        call.enqueue(new DeleteRecordCallback(deleteSuccess, fragmentActivity));
    }

    /**
     * 获取上传记录
     *
     * @param fileId 不为空时按该文件id查询
     */
    public void queryUploadedRecords(Activity activity, Lifecycle lifecycle, int page, Long fileId, Function1<? super ListData<UploadedCloudRecord>, Unit> callBack) {
        final CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        Map<String, Object> map = new HashMap<>();
        // Pages are fixed at 10 items, and page is passed through unchanged.
        map.put("page_size", 10);
        map.put("page", page);
        // Without fileId the query covers all of the user's records, and with it only that file.
        if (fileId != null) map.put("file_id", fileId);
        String uid = DataCenter.getUid();
        map.put("uid", uid);
        map.put("imgh", "100");
        map.put("imgw", "100");

        Call<BaseResponse<ListData<UploadedCloudRecord>>> call = cloudApi.queryUploadedRecords(map);

        LoadingDialogHelper.with(activity).show();

        // The separate lifecycle argument, not the activity, controls callback delivery.
        call.enqueue(new UploadedRecordCallback(lifecycle, callBack, activity));
    }
}
