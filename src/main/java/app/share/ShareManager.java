/*
 * Calls a sharing HTTP service for the signed-in account through Retrofit and reports each outcome
 * as a ShareEvent on the default EventBus. Each request method creates a fresh nonce, signs it
 * with the app credentials read from the manifest, and enqueues the call with a callback from
 * createResponseCallback, which parses the JSON reply into a result, a data string or a failure.
 * Each instance also subscribes to ShareEvent and forwards what it receives to its ShareListener
 * on the main thread, so every registered instance sees events from all instances. initApi fills
 * the credentials and base URL, refreshTokenIfNeeded reruns it after an account switch, and
 * subscribeDevices adds a separate FunSDK firmware check. unregisterEventBus must be called when
 * the instance is done.
 */
package app.share;

import app.dorlario.AccountInfoProvider;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import ib.DateFormatter;
import utils.HashUtils;
import util.PreferenceHelper;
import ib.ScreenUtils;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.common.AppConfig;
import app.common.CountryManager;
import app.common.NonceGenerator;
import app.common.TokenParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.event.ShareEvent;
import app.api.ShareApi;

public class ShareManager {
    /**
     * Sent as the version parameter of every request.
     */
    public String apiVersion = "v1";

    /**
     * Set by initApi and sent with every request as the signed-in account name and its user info.
     */
    public String userName;
    public String userInfo;

    /**
     * Read from manifest metadata in the constructor and fed into every signature.
     */
    public String appUuid;
    public String appKey;
    public String appSecret;
    /**
     * Taken from the login token info by initApi; stays null if that info has no accessToken
     * entry.
     */
    public String accessToken;

    public static String INTERCOM_FEATURE = "DP_Intercom";
    public static String PTZ_FEATURE = "DP_PTZ";
    public static String LOCAL_STORAGE_FEATURE = "DP_LocalStorage";
    public static String MODIFY_CONFIG_FEATURE = "DP_ModifyConfig";
    public static String ALARM_PUSH_FEATURE = "DP_AlarmPush";
    public static String VIEW_CLOUD_VIDEO_FEATURE = "DP_ViewCloudVideo";


    /**
     * Parsed from APP_MOVECARD and mixed into every signature. It stays 0 when the value is not
     * numeric: "12" gives 12 and "abc" gives 0.
     */
    public int moveCard;
    /**
     * Login type from DataCenter; initApi uses it to choose the third-party path segment.
     */
    public int loginType;

    /**
     * Null when the constructor returned early for a signed-out user. Some request methods return
     * at once on null; the others throw inside their try and post a failure event.
     */
    public ShareApi api;

    /**
     * Receives each ShareEvent on the main thread through receiveEventBusPushInfo.
     */
    public interface ShareListener {
        void onShareEvent(ShareEvent event);
    }

    public ShareListener listener;

    public ShareManager(Context context, ShareListener listener) {

        // Registration happens before the sign-in check, so even a signed-out instance is
        // subscribed and must still be released with unregisterEventBus.
        EventBus.getDefault().register(this);

        // For a signed-out user, listener, credentials and api stay unset, so events reaching this
        // instance are dropped.
        if (!DataCenter.getInstance().isLoggedIn(context)) {
            return;
        }

        this.listener = listener;


        loginType = DataCenter.getInstance().getLoginType(context);
        appUuid = AppConfig.getMetaValue(context, "APP_UUID");
        appKey = AppConfig.getMetaValue(context, "APP_KEY");
        appSecret = AppConfig.getMetaValue(context, "APP_SECRET");

        String moveCardString = AppConfig.getMetaValue(context, "APP_MOVECARD");
        try {
            // Only numeric text is parsed; the catch also covers numbers too large for an int,
            // which leaves moveCard at 0.
            if (ScreenUtils.isNumeric(moveCardString)) {
                moveCard = Integer.parseInt(moveCardString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last because initApi reads loginType, which is set above.
        initApi(context);
    }

    /**
     * 取消分享
     */
    public void cancelShare(String deviceId) {
        // There is no api null check here: a null api throws inside the try, and the catch posts a
        // failed CANCEL_SHARE event. A new nonce per request gives a new signature each time.
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.cancelShare(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo,
                    deviceId
            ).enqueue(createResponseCallback(ShareAction.CANCEL_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.CANCEL_SHARE));
        }
    }

    /**
     * 设置设备共享权限
     */
    public void setDeviceSharePermission(String shareId, String permissions) {
        // Returns silently when api is null, so no event is posted for this request.
        if (api == null) {
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.setDeviceSharePermission(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo,
                    shareId,
                    permissions
            ).enqueue(createResponseCallback(ShareAction.SET_DEVICE_SHARE_PERMISSION));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.SET_DEVICE_SHARE_PERMISSION));
        }
    }

    /**
     * 接受所有者分享
     */
    public void acceptShare(OtherShareDevUserBean userInfoBean, String deviceName) {
        if (api == null) {
            return;
        }
        // A null bean also returns without posting any event.
        if (userInfoBean == null) {
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);

            Call<ResponseBody> call;
            // Without a device name the plain accept endpoint is used; with one, the name is sent
            // to the endpoint that takes it.
            if (deviceName == null) {

                call = api.acceptShare(
                        appUuid,
                        appKey,
                        accessToken,
                        apiVersion,
                        nonce,
                        token,
                        userName,
                        userInfo,
                        userInfoBean.getShareId()
                );
            } else {
                call = api.acceptShareWithDeviceName(
                        appUuid,
                        appKey,
                        accessToken,
                        apiVersion,
                        nonce,
                        token,
                        userName,
                        userInfo,
                        userInfoBean.getShareId(),
                        deviceName
                );
            }

            call.enqueue(createResponseCallback(ShareAction.ACCPET_SHARE));

        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.ACCPET_SHARE));
        }
    }

    /**
     * 拒绝所有者分享
     */
    public void rejectShare(OtherShareDevUserBean userInfoBean) {
        if (api == null) {
            return;
        }
        if (userInfoBean == null) {
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.rejectShare(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo,
                    userInfoBean.getShareId()
            ).enqueue(createResponseCallback(ShareAction.REJECT_SHARE));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.REJECT_SHARE));
        }
    }

    /**
     * Builds the shared handler that turns each HTTP reply for the given action into a ShareEvent
     * tagged with that action.
     */
    public final Callback<ResponseBody> createResponseCallback(ShareAction action) {
        return new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx replies, so those fall through to the
                // failure post at the end of this method.
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body text is URL-decoded as UTF-8 before parsing, which also
                            // turns any '+' into a space.
                            String result = URLDecoder.decode(body.string(), "utf-8");

                            FunSDK.Log("Http-request:[" + DateFormatter.formatTime(System.currentTimeMillis()) + "]" + action + "----->" + call.request().url());
                            FunSDK.Log("Http-response:[" + DateFormatter.formatTime(System.currentTimeMillis()) + "]" + action + "----->" + result);

                            if (result != null) {
                                JSONObject json = JSON.parseObject(result);

                                if (json != null && json.containsKey("code")) {
                                    int code = json.getIntValue("code");
                                    // Code 2000 counts as success. A Boolean data value becomes
                                    // the event's result, so {"code":2000,"data":false} still
                                    // reports failure, while other data is passed on as a string.
                                    // Missing or null data drops to the failure post at the end.
                                    if (code == 2000) {
                                        if (json.containsKey("data")) {

                                            if (json.get("data") instanceof Boolean) {
                                                boolean data = json.getBoolean("data");
                                                EventBus.getDefault().post(new ShareEvent(data, null, action));
                                                return;
                                            } else {
                                                // getString turns an object or array into its JSON
                                                // text, so list replies reach the listener as a
                                                // string it must parse.
                                                String dataString = json.getString("data");
                                                if (dataString != null) {
                                                    EventBus.getDefault().post(new ShareEvent(true, dataString, action));
                                                    return;
                                                }
                                            }
                                        }
                                    } else {
                                        // Any non-2000 code ends the handler here: 4124 maps to
                                        // DELETE_FROM_SHARED and any unlisted code to a plain
                                        // failure.
                                        if (code == 4101) {//不能给自己分享
                                            EventBus.getDefault().post(new ShareEvent(ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF, null, action));
                                        } else if (code==4124) {
                                            EventBus.getDefault().post(new ShareEvent(ShareError.DELETE_FROM_SHARED, null, action));
                                        }else {
                                            EventBus.getDefault().post(new ShareEvent(false, null, action));
                                        }
                                        System.out.println("error:" + code);
                                        return;
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // A decode or parse error is only logged; the failure post below still
                            // runs.
                            e.printStackTrace();
                        }

                    }
                }
                // Reached for a null response or body, a thrown exception, or a success code
                // without usable data.
                EventBus.getDefault().post(new ShareEvent(false, null, action));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

                FunSDK.Log("Http-request:[" + DateFormatter.formatTime(System.currentTimeMillis()) + "]" + action + "----->" + call.request().url());
                FunSDK.Log("Http-response:[" + DateFormatter.formatTime(System.currentTimeMillis()) + "]" + action + "----->onFailure:" + throwable.getMessage());


                // Only an unknown host is reported as NETWORK; timeouts from the 30-second limits
                // and all other errors post a plain failure.
                if (throwable instanceof UnknownHostException) {
                    EventBus.getDefault().post(new ShareEvent(ShareError.NETWORK, null, action));
                } else {
                    EventBus.getDefault().post(new ShareEvent(false, null, action));
                }
            }
        };
    }

    /**
     * 搜索用户
     */
    public void searchUser(String name) {

        // Like cancelShare, this method has no api null check; a null api ends in a failed
        // SEARCH_USER event from the catch.
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.searchUser(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo,
                    name
            ).enqueue(createResponseCallback(ShareAction.SEARCH_USER));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.SEARCH_USER));
        }
    }

    /**
     * 分享给其他用户
     * 分享设备
     *
     * @param userName :         用户名 / 邮箱
     * @param deviceId：设备ID
     * @param deviceName：设备名称
     * @param devicePwd：设备密码
     * @param alias：别名（选填 请传空字符串）
     */
    public void shareDevice(
            String userName,
            String deviceId,
            String deviceName,
            String devicePwd,
            String alias
    ) {
        // The userName parameter names the recipient and shadows the field; this.userName below is
        // the signed-in sender.
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            // The recipient name, device name and password are encoded by FunSDK and wrapped as
            // {"devInfo": ...} for the request.
            String devInfo = FunSDK.EncDevInfo(userName, deviceName, devicePwd, 0);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("devInfo", devInfo);
            String devJson = jsonObject.toJSONString();

            api.shareDevice(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    this.userName,
                    userInfo,
                    userName,
                    deviceId,
                    devJson,
                    StringUtils.isStringNULL(alias) ? "" : alias
            ).enqueue(createResponseCallback(ShareAction.SHARE_DEV));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.SHARE_DEV));
        }

    }

    /**
     * 从分享中添加设备
     *  @param userName：用户名
     * @param userPwd：密码
     * @param alias：别名
     */
    public void addDeviceFromShared(
            String userName,
            String userPwd,
            String deviceId,
            String deviceName,
            int keyType,
            String alias,
            String verifyContext
    ) {
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            // Here the encoded info is built from the user name, device id, device name and
            // keyType; deviceId reaches the server only inside devJson.
            String devInfo = FunSDK.EncDevInfo(userName, deviceId, deviceName, keyType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("devInfo", devInfo);
            String devJson = jsonObject.toJSONString();

            Call<ResponseBody> call;
            // A non-null verifyContext switches to the endpoint that carries it.
            if (verifyContext == null) {

                call = api.addDeviceFromShared(
                        appUuid,
                        appKey,
                        accessToken,
                        apiVersion,
                        nonce,
                        token,
                        this.userName,
                        userInfo,
                        userName,
                        userPwd,
                        devJson,
                        (alias == null) ? "" : alias
                );
            } else {
                call = api.addDeviceFromSharedWithVerify(
                        appUuid,
                        appKey,
                        accessToken,
                        apiVersion,
                        nonce,
                        token,
                        this.userName,
                        userInfo,
                        userName,
                        userPwd,
                        devJson,
                        (alias == null) ? "" : alias,
                        verifyContext
                );
            }

            call.enqueue(createResponseCallback(ShareAction.ADD_DEVICE_FROM_SHARED));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.ADD_DEVICE_FROM_SHARED));
        }
    }

    /**
     * 获取我的分享用户列表（or 设备用户列表）
     */
    public void getMyShareDevUserList() {
        if (api == null) {
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.getMyShareDevUserList(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo
            ).enqueue(createResponseCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * Lists the users of one device but reports under GET_MY_SHARE_DEV_USER_LIST, so listeners
     * can't tell its events from those of getMyShareDevUserList by action.
     */
    public void getShareDevUsers(String devId) {
        if (api == null) {
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.getShareDevUsers(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo,
                    devId
            ).enqueue(createResponseCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * 获取其他分享用户列表
     * 查询其他用户分享过来的设备
     */
    public void getOtherShareDevUserList() {
        if (api == null) {
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.getOtherShareDevUserList(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo
            ).enqueue(createResponseCallback(ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * 修改分享用户昵称
     */
    public void setShareNickName(String shareId, String nickname) {
        // The only request that checks the account-switch flag first; if the flag is set,
        // credentials and api are rebuilt before the api null check.
        refreshTokenIfNeeded();

        if (api == null) {
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            String token = HashUtils.createSignature(appUuid, appKey, appSecret, nonce, moveCard);
            api.setShareNickName(
                    appUuid,
                    appKey,
                    accessToken,
                    apiVersion,
                    nonce,
                    token,
                    userName,
                    userInfo,
                    shareId,
                    nickname
            ).enqueue(createResponseCallback(ShareAction.SET_SHARE_NICK_NAME));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ShareEvent(false, null, ShareAction.SET_SHARE_NICK_NAME));
        }
    }


    /**
     * Specific reasons a ShareEvent can carry in place of a plain false result.
     */
    public enum ShareError {
        SHARED_DEV_REACH_MAX,
        SHARED_DEV_REACH_MAX_TO_OTHER,
        REQUEST_TIME_OUT,
        NETWORK,
        CAN_NOT_ADD_DEV_FOR_YOURSELF,
        DELETE_FROM_SHARED,
        REQUEST_USER_SELF;
    }

    /**
     * Tags each ShareEvent with the request that produced it.
     */
    public enum ShareAction {
        SEARCH_USER,
        SHARE_DEV,
        CANCEL_SHARE,
        /**
         * 获取我的设备用户（列表）
         */
        GET_MY_SHARE_DEV_USER_LIST,
        GET_OTHER_SHARE_DEV_USER_LIST,
        ACCPET_SHARE,
        REJECT_SHARE,
        ADD_DEVICE_FROM_SHARED,
        SET_DEVICE_SHARE_PERMISSION,
        SET_SHARE_NICK_NAME
    }

    /**
     * Loads credentials and builds the Retrofit client. It clears the account-switch flag first,
     * so refreshTokenIfNeeded won't rebuild again until the flag is set anew. A rerun replaces api
     * and the account fields.
     */
    public final void initApi(Context context) {
        // 清除需要更新token的标记
        PreferenceHelper.getInstance(context).putBoolean("switch_account_need_update_share_token", false);
        // accessToken is replaced only when the parsed info has that key; otherwise the previous
        // value stays.
        HashMap<String, String> tokens = TokenParser.parse(DataCenter.getInstance().getLoginTokenInfo());
        if (tokens.containsKey("accessToken")) {
            accessToken = tokens.get("accessToken");
        }
        // Retrofit needs a base URL that ends in '/', hence the slash. Third-party logins append a
        // path: loginType 7 gives "fb/", 5 gives "wx/", 8 gives "line/", and any other type adds
        // nothing.
        String baseUrl = CountryManager.INSTANCE.getAmsUrl() + "/";
        if (DataCenter.getInstance().isThirdPartyLogin(context)) {
            if (loginType == 7) {
                baseUrl = baseUrl + "fb/";
            } else if (loginType == 5) {
                baseUrl = baseUrl + "wx/";
            } else if (loginType == 8) {
                baseUrl = baseUrl + "line/";
            }
            // The stored name is encoded; after decoding, the text between "ue=" and the next ';'
            // becomes userName. For example, "x;ue=abc;y" gives "abc".
            String saveEncodeWxUserName = PreferenceHelper.getInstance(context).getString("user_username_wechat", "");
            userInfo = AccountInfoProvider.getInstance(context).getThirdPartyUserInfo(context);
            if (!StringUtils.isStringNULL(saveEncodeWxUserName)) {
                String decodedWxUserName = FunSDK.DecGeneralDevInfo(saveEncodeWxUserName);
                if (!StringUtils.isStringNULL(decodedWxUserName)) {
                    try {
                        // A missing ';' after the marker makes end -1, so substring throws; the
                        // catch keeps the previous userName.
                        int start = decodedWxUserName.indexOf("ue=");
                        int end = decodedWxUserName.indexOf(";", start);
                        userName = decodedWxUserName.substring(start + "ue=".length(), end);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // For third-party logins the stored user info is decoded before use; a normal login
            // uses it as returned.
            userInfo = FunSDK.DecGeneralDevInfo(userInfo);
        } else {
            userName = PreferenceHelper.getInstance(context).getString("user_username", "");
            userInfo = AccountInfoProvider.getInstance(context).getUserInfo(context);
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // No converter is added, so every ShareApi call yields a raw ResponseBody that
        // createResponseCallback parses itself.
        api = new Retrofit.Builder().baseUrl(baseUrl).client(client).build()
                .create(ShareApi.class);
    }

    /**
     * 切换账号后如果需要更新token，则重新初始化接口
     */
    public final void refreshTokenIfNeeded() {
        // Does nothing if the application instance is null.
        MyApplication app = MyApplication.getInstance();
        if (app != null) {
            boolean needUpdate = PreferenceHelper.getInstance(app).getBoolean("switch_account_need_update_share_token", false);
            FunSDK.Log("ShareManager needUpdateToken:" + needUpdate);
            if (needUpdate) {
                initApi(app);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusPushInfo(ShareEvent event) {
        if (event != null) {
            if (listener != null) {
                listener.onShareEvent(event);
            }
        }
    }


    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
        // Resetting upgradeHandle to 0 lets a later subscribeDevices register a fresh handler.
        if (upgradeHandle != 0) {
            FunSDK.UnRegUser(upgradeHandle);
            upgradeHandle = 0;
        }
    }

    /**
     * Told the firmware state of each device given to subscribeDevices: a bean when the server
     * knows newer firmware for it, null when not.
     */
    public interface ResultListener {
        void onFirmwareInfo(String devId, DevFirmwareInfoBean bean);
    }

    public ResultListener resultListener;
    /**
     * 0 means no firmware handler is registered yet.
     */
    public int upgradeHandle;

    /** A manager for the signed-in user that reports firmware states to the listener. */
    public static ShareManager create(ResultListener resultListener) {
        // Built with a null ShareListener, so share events are ignored; resultListener is set even
        // when the user is signed out.
        ShareManager manager = new ShareManager(MyApplication.getInstance(), null);
        manager.resultListener = resultListener;
        return manager;
    }

    /** Asks the server about newer firmware for each device; the answers go to resultListener. */
    public void subscribeDevices(String[] devIds) {
        if (upgradeHandle == 0) {
            // The handler is registered once and reused by later calls.
            upgradeHandle = FunSDK.GetId(0, new IFunSDKResult() {
                @Override
                public int OnFunSDKResult(Message msg, MsgContent ex) {
                    if (msg.what == 5125 && resultListener != null) {
                        // ex.str is taken as the device id. An arg1 above 0 yields a
                        // default-constructed bean, not one filled from the reply; otherwise the
                        // listener gets null.
                        resultListener.onFirmwareInfo(ex.str, msg.arg1 > 0 ? new DevFirmwareInfoBean() : null);
                    }
                    return 0;
                }
            });
        }
        for (String devId : devIds) {
            // One check request is sent per id on the shared handle.
            FunSDK.DevCheckUpgradeAllNet(upgradeHandle, devId, 0);
        }
    }
}
