package app.feedback;

import mp.b_2;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pp.a_2;
import pp.l_2;
import pp.o_2;
import pp.p_2;
import pp.q_2;
import pp.t_2;
import pp.y_2;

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
    @o_2("upload")
    @l_2
    b_2<ResponseBody> submitFeedbackWithFile(
            @t_2("os") String os,
            @t_2("os_ver") String osVer,
            @t_2("model") String model,
            @t_2("app_name") String appName,
            @t_2("bundle_id") String bundleId,
            @t_2("app_ver") String appVer,
            @t_2("user_id") String userId,
            @t_2("desc") String desc,
            @t_2("ques_type") String quesType,
            @q_2 MultipartBody.Part file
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
    @o_2("upload")
    b_2<ResponseBody> submitFeedback(
            @t_2("os") String os,
            @t_2("os_ver") String osVer,
            @t_2("model") String model,
            @t_2("app_name") String appName,
            @t_2("bundle_id") String bundleId,
            @t_2("app_ver") String appVer,
            @t_2("user_id") String userId,
            @t_2("ques_type") String quesType,
            @t_2("desc") String desc
    );

    /**
     * 上传原始请求体到指定 URL。
     *
     * @param url  目标 URL
     * @param body 原始请求体
     */
    @p_2
    b_2<ResponseBody> uploadRaw(@y_2 String url, @a_2 RequestBody body);
}
