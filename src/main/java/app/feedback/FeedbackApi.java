package app.feedback;

import retrofit2.Call;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 意见反馈 HTTP 接口定义。
 *
 * 三个方法分别用于：带文件的反馈提交、纯文本的反馈提交、向指定地址上传请求体。
 */
public interface FeedbackApi {

    /**
     * 提交带附件的反馈。
     *
     * @param os          操作系统标识
     * @param osVer       操作系统版本
     * @param model       设备型号
     * @param appName     应用名称
     * @param bundleId    应用包名
     * @param appVer      应用版本号
     * @param userId      用户 ID
     * @param desc        反馈详情描述
     * @param quesType    问题类别
     * @param file        附件文件（multipart 格式）
     */
    @POST("upload")
    @Multipart
    Call<ResponseBody> submitFeedbackWithFile(
            @Query("os") String os,
            @Query("os_ver") String osVer,
            @Query("model") String model,
            @Query("app_name") String appName,
            @Query("bundle_id") String bundleId,
            @Query("app_ver") String appVer,
            @Query("user_id") String userId,
            @Query("desc") String desc,
            @Query("ques_type") String quesType,
            @Part MultipartBody.Part file
    );

    /**
     * 提交不带附件的文本反馈。
     *
     * @param os         操作系统标识
     * @param osVer      操作系统版本
     * @param model      设备型号
     * @param appName    应用名称
     * @param bundleId   应用包名
     * @param appVer     应用版本号
     * @param userId     用户 ID
     * @param quesType   问题类别
     * @param desc       反馈详情描述
     */
    @POST("upload")
    Call<ResponseBody> submitFeedback(
            @Query("os") String os,
            @Query("os_ver") String osVer,
            @Query("model") String model,
            @Query("app_name") String appName,
            @Query("bundle_id") String bundleId,
            @Query("app_ver") String appVer,
            @Query("user_id") String userId,
            @Query("ques_type") String quesType,
            @Query("desc") String desc
    );

    /**
     * 上传原始请求体到指定 URL。
     *
     * @param url  目标 URL
     * @param body 原始请求体
     */
    @PUT
    Call<ResponseBody> uploadRaw(@Url String url, @Body RequestBody body);
}
