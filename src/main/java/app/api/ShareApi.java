/*
 * Declares Retrofit form posts whose answers come back as a raw ResponseBody, so each caller reads
 * the JSON code and data itself. The eight shared fields come first in every method, in the same
 * order. Each @Field string is the exact form key the server reads: renaming a Java parameter
 * changes nothing on the wire, but changing a key string does. Retrofit leaves a field out of the
 * form when its argument is null, so passing null drops that key instead of sending it empty.
 */
package app.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The account server's device-sharing calls (ShareManager builds it on the account server's
 * address). Every call carries the app's identity, the user's token and a signed nonce, then its
 * own fields, as a form; the answer is JSON {"code": 2000 for success, "data": ...}.
 */
public interface ShareApi {

    /**
     * The only field of its own is devId, so the share is named by its device. The accept, reject,
     * permission and nickname calls name it by shareId instead.
     */
    @FormUrlEncoded
    @POST("share/cancel")
    Call<ResponseBody> cancelShare(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("devId") String devId);

    /**
     * Sends shareId and a single permissions string. The form passes that string through as given,
     * so its format is set entirely by the caller.
     */
    @FormUrlEncoded
    @POST("share/permission")
    Call<ResponseBody> setDeviceSharePermission(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareId") String shareId,
            @Field("permissions") String permissions);

    /**
     * Takes shareId only; no devName key is sent at all.
     */
    @FormUrlEncoded
    @POST("share/accept")
    Call<ResponseBody> acceptShare(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareId") String shareId);

    /**
     * Uses the same path as acceptShare, with devName added after shareId.
     */
    @FormUrlEncoded
    @POST("share/accept")
    Call<ResponseBody> acceptShareWithDeviceName(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareId") String shareId,
            @Field("devName") String devName);

    /**
     * Names the share by shareId, like acceptShare.
     */
    @FormUrlEncoded
    @POST("share/reject")
    Call<ResponseBody> rejectShare(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareId") String shareId);

    /**
     * searchName is a separate key from the shared userName field, so the name being looked up
     * never replaces the caller's own.
     */
    @FormUrlEncoded
    @POST("user/search")
    Call<ResponseBody> searchUser(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("searchName") String searchName);

    /**
     * Names the other account by shareUserName and the device twice, by devId and by devInfo, with
     * alias sent last.
     */
    @FormUrlEncoded
    @POST("share/device")
    Call<ResponseBody> shareDevice(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareUserName") String shareUserName,
            @Field("devId") String devId,
            @Field("devInfo") String devInfo,
            @Field("alias") String alias);

    /**
     * Names the device only by devInfo, with no devId, and sends the other account's name together
     * with shareUserPwd.
     */
    @FormUrlEncoded
    @POST("share/add")
    Call<ResponseBody> addDeviceFromShared(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareUserName") String shareUserName,
            @Field("shareUserPwd") String shareUserPwd,
            @Field("devInfo") String devInfo,
            @Field("alias") String alias);

    /**
     * Uses the same path and fields as addDeviceFromShared, with verifyContext appended after
     * alias.
     */
    @FormUrlEncoded
    @POST("share/add")
    Call<ResponseBody> addDeviceFromSharedWithVerify(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareUserName") String shareUserName,
            @Field("shareUserPwd") String shareUserPwd,
            @Field("devInfo") String devInfo,
            @Field("alias") String alias,
            @Field("verifyContext") String verifyContext);

    /**
     * Sends only the eight shared fields.
     */
    @FormUrlEncoded
    @POST("share/mine")
    Call<ResponseBody> getMyShareDevUserList(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo);

    /**
     * Names the device by devId, as cancelShare does.
     */
    @FormUrlEncoded
    @POST("share/users")
    Call<ResponseBody> getShareDevUsers(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("devId") String devId);

    /**
     * Sends only the eight shared fields, like getMyShareDevUserList, but to a different path.
     */
    @FormUrlEncoded
    @POST("share/others")
    Call<ResponseBody> getOtherShareDevUserList(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo);

    /**
     * Names the share by shareId and sends the new nickname beside it.
     */
    @FormUrlEncoded
    @POST("share/nickname")
    Call<ResponseBody> setShareNickName(
            @Field("uuid") String uuid,
            @Field("appKey") String appKey,
            @Field("accessToken") String accessToken,
            @Field("apiVersion") String apiVersion,
            @Field("nonce") String nonce,
            @Field("signature") String signature,
            @Field("userName") String userName,
            @Field("userInfo") String userInfo,
            @Field("shareId") String shareId,
            @Field("nickname") String nickname);
}
