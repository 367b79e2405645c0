package api;

import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.data.ListData;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.manager.request.BaseResponse;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The cloud server's requests (base address: {@link ApiFactory#getBaseUrl()}). Bodies are sent
 * as JSON; a full URL given as the first argument replaces the base address.
 */
public interface CloudApi {

    /** The user's cloud storage: plan, space used, sync switch. */
    @POST("cloud/info")
    Call<BaseResponse<CloudInfo>> getCloudInfo(@Body Map map);

    @POST("cloud/info")
    Call<BaseResponse<CloudInfo>> requestCloudInfo(@Body Map map);

    @POST("cloud/info")
    Call<BaseResponse<CloudInfo>> queryCloudInfo(@Body Map map);

    /** Turns the automatic sync of alarm clips to cloud storage on or off. */
    @POST("cloud/sync/modify")
    Call<BaseResponse<Object>> modifySync(@Body Map map);

    /** Copies alarm pictures and clips from the alarm cloud into the user's cloud storage. */
    @POST("cloud/disk/upload")
    Call<BaseResponse> cloudToDisk(@Body Map body);

    /** Which of the given files are already in cloud storage (their ids). */
    @POST("cloud/disk/uploaded")
    Call<BaseResponse<List<String>>> getUploadedFiles(@Body Map map);

    @POST("cloud/disk/uploaded")
    Call<BaseResponse<List<String>>> checkUploadedFiles(@Body Map map);

    @POST("cloud/disk/delete")
    Call<BaseResponse> deleteFiles(@Body Map map);

    /** One page of the upload records. */
    @POST("cloud/disk/records")
    Call<BaseResponse<ListData<UploadedCloudRecord>>> queryUploadedRecords(@Body Map map);

    @POST("cloud/disk/records/delete")
    Call<BaseResponse<Object>> deleteRecords(@Body Map map);

    /** Deletes upload records; the answer's data is not read. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default Call<BaseResponse<?>> deleteUploadedRecords(Map map) {
        return (Call) deleteRecords(map);
    }

    /** The user's coin points. */
    @GET("coin/points")
    Call<BaseResponse> getCloudPoints();

    /** Reports a finished coin task (taskCode, tz) and returns the coins it earned. */
    @POST("coin/task/finish")
    Call<BaseResponse<CoinTaskFinishBean>> finishTask(@Body Map map);

    @POST("coin/task/finish")
    Call<BaseResponse<CoinTaskFinishBean>> requestCoinTask(@Body Map map);

    /** The home page campaign (banner) for this app and user. */
    @POST("campaign/query")
    Call<BaseResponse> createCall(@Body Map map);

    /** The app's capabilities for the user's region. */
    @POST
    Call<BaseCapsBean<ResponseLoginCaps>> getAppCaps(@Url String url, @Body Object params);

    /** A product's properties, by its product id. */
    @POST
    Call<BaseResponse> getDeviceTypePropList(@Url String url, @Header("token") String token, @Body Map params);

    @POST
    Call<BaseResponse> getDeviceTypeProps(@Url String url, @Header("Accept-Language") String language, @Body Map cfg);

    /** Marks the face in an alarm picture as someone the user knows. */
    @POST("face/acquaintance")
    Call<BaseResponse<Boolean>> markAcquaintance(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("timestamp") String timestamp, @Header("signature") String signature, @Body Map params);

    /** Marks the face in an alarm picture as a stranger. */
    @POST("face/stranger")
    Call<BaseResponse<Boolean>> markStranger(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("timestamp") String timestamp, @Header("signature") String signature, @Body Map params);

    /** The user's known faces (id and name) for a device's alarm pictures. */
    @POST("face/members")
    Call<BaseResponse<List<RecFaceMemberBean>>> getFaceMembers(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("timestamp") String timestamp, @Header("signature") String signature, @Body Map params);

    /** When the account's free services expire. */
    @GET("account/expire-time")
    Call<ResponseBody> requestExpireTime(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Header("version") String version, @Header("nonce") String nonce, @Header("signature") String signature);
}
