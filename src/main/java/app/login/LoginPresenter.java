/*
 * Drives a login screen through FunSDK. When built it restores saved credentials and the SDK
 * handle, and init then starts the network and the country list. From there a caller starts one of
 * several paths: account and password, a third-party login, automatic re-login, or startLogin,
 * which picks an SDK start mode from isApConnected. Replies arrive through OnFunSDKResult, which
 * dispatches on the message code to retry, report an error, add a found device or finish the
 * login. Fields such as thirdPartyLogin, loginType, thirdPartyUser and deviceInfo carry state from
 * a request to its reply, so a retry can rebuild the same request from them.
 */
package app.login;

import app.dorlario.AccountInfoProvider;
import app.dorlario.AlarmDeviceManager;
import app.dorlario.DeviceController;
import app.common.AccountHelper;
import app.common.AppConfig;
import executor.BackgroundExecutor;
import app.common.BleLog;
import app.common.CountryManager;
import app.common.CountryStore;
import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import app.common.Logger;
import app.common.ToastUtils;
import app.event.EventCode;
import app.event.EventTracker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.disposables.Disposable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import io.reactivex.functions.Consumer;

import quarimex.QuariMexCache;

import errors.ErrorReporter;

import contract.LoginView;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.io.File;
import java.util.List;

import codec.DataDecoder;
import session.SessionRecorder;
import ad.AdLoader;
import qd.DeviceCapabilityHelper;
import loading.LoadingDialogHelper;
import account.UserInfoManager;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginPresenter implements IFunSDKResult {
    /**
     * Loaded from the user_username preference in restoreState and written back by setUsername;
     * the account branch of onLoginSuccess persists this field, not loginAccount.
     */
    public String username = "";  // 上次登录的用户名
    /**
     * Loaded from AccountInfoProvider in restoreState and replaced by setPassword;
     * getSavedPassword turns a null here into an empty string.
     */
    public String password = "";  // 上次登录的密码
    /**
     * Raw arguments of the latest loginWithAccount call, kept so OnFunSDKResult can resend them on
     * a retry; the account is stored before any country prefix is added.
     */
    public String loginAccount;
    public String loginPassword;
    /**
     * Read from the user_is_auto_login preference in init; tryAutoLogin does nothing while this is
     * false.
     */
    public boolean autoLogin;    // 是否自动登录
    /**
     * Device being added in the search flow: each 5126 reply replaces it, the 5150 reply fills in
     * its login name and password, and addDeviceToList then registers it.
     */
    public SDBDeviceInfo deviceInfo;
    /**
     * Set by FunSDK.GetId in restoreState with this object as the result receiver; every FunSDK
     * request here passes it.
     */
    public int msgHandle;
    public boolean netInitialized;  // NetSDK is initialized
    /**
     * Stays null until loadCountries runs, which is why loginWithAccount and isRegionReady test it
     * before use.
     */
    public QuariMexCache regionLoader;
    public String[] historyUsers;
    public LoginView view;
    /**
     * Chooses the branch taken by retries in OnFunSDKResult and by onLoginSuccess. Each
     * third-party request and tryAutoLogin set it true; loginWithAccount and the local branch of
     * initSdkAsync clear it.
     */
    public boolean thirdPartyLogin = false;    // 第三方登录
    /**
     * Created in restoreState; its isApConnected result decides which SDK start mode initSdkAsync
     * uses.
     */
    public DeviceController startupChecker;
    /**
     * Subscription made by startLogin; its own consumer disposes it after the first value.
     */
    public Disposable loginDisposable;
    /**
     * Taken from startupChecker; its name becomes the added device's name and, when the search
     * result gives type 0, the source of the device type.
     */
    public AccountHelper accountInfo;
    /**
     * Arguments of the last third-party call, replayed on a retry; only loginWithFacebook sets the
     * token.
     */
    public String thirdPartyUser;
    public String thirdPartyToken;
    /**
     * Never reset by account login, so it keeps the last third-party type; the retry path tries
     * tryAutoLogin first only when this is nonzero.
     */
    public int loginType = 0;  //  登录类型，0 ：普通帐号密码（默认） 5:微信登录 7:facebook登录 8:line登录
    /**
     * Country whose number prefixes phone-style accounts in loginWithAccount; resolveCountry or
     * setSelectedCountry sets it.
     */
    public PhoneLocalResp selectedCountry;

    /**
     * The view is stored first because restoreState reads its context; if that context is null,
     * restoreState leaves every handle and helper unset.
     */
    public LoginPresenter(LoginView view) {
        this.view = view;
        restoreState();
    }

    /**
     * Callback for requestRegionInfo. A stored country wins. Otherwise, unless
     * DeviceSecurityUtil.isEnabled, the country is derived from currentCountry, or failing that
     * from regionBean. Last-resort fallbacks apply if nothing matched. The result is saved and
     * passed to the view.
     */
    private void resolveCountry(Context ctx, List<PhoneLocalResp> countryList, PhoneLocalResp currentCountry, List<RegionBean> commonCountries, RegionBean regionBean) {
        CountryItem selected = getCurrentCountry();

        // Derivation is skipped when a country is already stored, so a user's earlier choice is
        // not overwritten by the detected region.
        if (selected == null && !DeviceSecurityUtil.isEnabled(ctx)) {
            if (currentCountry != null) {
                selected = CountryManager.INSTANCE.matchCountry(ctx, currentCountry, commonCountries);
            } else if (regionBean != null) {
                selected = CountryManager.INSTANCE.countryFromRegion(ctx, regionBean);
            }
        }

        LoadingDialogHelper.getInstance(ctx).dismiss();
        view.onPhoneLocalListLoaded(countryList, currentCountry);
        // Cleared before each resolution so a stale entry from an earlier list cannot survive when
        // no match is found below.
        selectedCountry = null;
        // Fallback when no country was stored or matched: currentCountry is used as is; with only
        // regionBean, a country is built from it but selectedCountry stays null, so no phone
        // prefix applies.
        if (selected == null) {
            if (currentCountry != null) {
                selectedCountry = currentCountry;
                selected = CountryStore.INSTANCE.fromLocalResp(currentCountry);
            } else if (regionBean != null) {
                selected = regionBean.toPhoneLocalResp();
            }
        } else if (countryList != null) {
            // Pairs the chosen country with its list entry by comparing the entry's remark to the
            // item's index; when nothing matches, selectedCountry stays null.
            for (PhoneLocalResp c : countryList) {
                if (c.getCountryRemark().equals(selected.getIndex())) {
                    selectedCountry = c;
                    break;
                }
            }
        }

        CountryStore.INSTANCE.save(selected);
        view.onCountrySelected(selected);
    }

    /**
     * Runs on a new thread from startLogin. The AP branch closes all activities, records login
     * type 3, resets DataCenter, starts the SDK in AP mode and emits 0. The other branch records
     * login type 2 with a fixed user name, starts the SDK locally and emits 1. An exception is
     * only printed, so nothing is emitted and the subscriber never runs.
     */
    private void initSdkAsync(ObservableEmitter<Integer> emitter) throws Exception {
        try {
            if (startupChecker.isApConnected()) {
                BaseActivity.finishAll();
                AlarmDeviceManager.stopService(view.getActivityContext());
                DataCenter.getInstance().setLoginType(3);
                DataCenter.getInstance().reset();
                FunSDK.SysInitAsAPModle(MyApplication.instance);
                emitter.onNext(0);
            } else {
                thirdPartyLogin = false;
                DataCenter.getInstance().setLoginType(2);
                DataCenter.getInstance().setUserName("local_login_user");
                LoadingDialogHelper.getInstance(view.getActivityContext()).show();
                AlarmDeviceManager.stopService(view.getActivityContext());
                FunSDK.SysInitLocal(MyApplication.instance);
                emitter.onNext(1);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * True exactly when startupChecker reports an AP connection, the same test that sends
     * startLogin down its AP branch.
     */
    public boolean isOnlineMode() {
        return startupChecker.isApConnected();
    }

    public CountryItem getCurrentCountry() {
        return CountryStore.INSTANCE.getCurrent(view.getActivityContext());
    }

    /**
     * facebook 第三方登录
     */
    public void loginWithFacebook(String nickName, String id, int seq) {
        thirdPartyUser = nickName;
        thirdPartyToken = id;
        loginType = 7;
        new EventTracker(EventCode.LOGIN_THIRD_LOGIN)
                .put("login_type", "fb")
                .send();
        FunSDK.SysGetDevListEx(msgHandle, nickName, "fb_" + id, 4, seq);//4  Facebook
        thirdPartyLogin = true;
    }

    /**
     * line 第三方登录
     */
    public void loginWithLine(String id, int seq) {
        // Sends the id as user with a fixed second value and mode 1; the Facebook token field is
        // left as it was.
        thirdPartyUser = id;
        loginType = 8;
        new EventTracker(EventCode.LOGIN_THIRD_LOGIN)
                .put("login_type", "line")
                .send();
        // The same seq is passed through, so OnFunSDKResult can count retries from it.
        FunSDK.SysGetDevListEx(msgHandle, id, "line_icsee", 1, seq);
        thirdPartyLogin = true;
    }

    /**
     * Starts the SDK off the main thread, then acts on the main thread: value 0 starts a device
     * search, whose reply is message 5126; value 1 requests the device list with empty
     * credentials. Nothing runs if the activity is finishing.
     */
    public void startLogin() {
        loginDisposable = Observable.<Integer>create(
                emitter -> initSdkAsync(emitter)
        ).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer i) throws Exception {
                        if (view.isActivityFinishing()) {
                            return;
                        }

                        // Only one value is expected, so the subscription is dropped on the first
                        // one and the field cleared.
                        if (loginDisposable != null && !loginDisposable.isDisposed()) {
                            loginDisposable.dispose();
                            loginDisposable = null;
                        }

                        if (i == 0) {
                            FunSDK.DevSearchDevice(msgHandle, 0, 0);
                        } else if (i == 1) {
                            FunSDK.SysGetDevList(msgHandle, "", "", 0);
                        }
                    }
                });
    }

    /**
     * Re-sends a saved third-party login when auto login is on and DataCenter reports a
     * third-party login. Returns true only when a request was actually sent. For example, with
     * auto login on but no saved user_username_wechat, it returns false and the caller falls back
     * to the type-specific retry.
     */
    public boolean tryAutoLogin(int nSeq) {
        Context context = this.view.getActivityContext();
        if (context == null) return false;

        // Last type written by onLoginSuccess; it is restored into DataCenter once the request is
        // sent.
        int type = PreferenceHelper.getInstance(context).getInt("last_login_type", 0);
        boolean handled = false;
        if (autoLogin && DataCenter.getInstance().isThirdPartyLogin(context)) {
            String username = PreferenceHelper.getInstance(context).getString("user_username_wechat", "");
            String pwd = AccountInfoProvider.getInstance(context).getWechatPassword(context);
            if (!StringUtils.isStringNULL(username)) {
                thirdPartyLogin = true;
                LoadingDialogHelper.getInstance(context).show();
                LoadingDialogHelper.getInstance(context).setCancelable(false);
                FunSDK.SysGetDevList(msgHandle, username, pwd, nSeq);
                DataCenter.getInstance().setLoginType(type);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 微信第三方登录
     */
    public void loginWithWechat(String accessToken, int seq) {
        thirdPartyUser = accessToken;
        loginType = 5;
        new EventTracker(EventCode.LOGIN_THIRD_LOGIN)
                .put("login_type", "wx")
                .send();
        FunSDK.SysGetDevListEx(msgHandle, accessToken, "wx", 1, seq);
        thirdPartyLogin = true;
    }

    /**
     * 账号登录
     */
    public void loginWithAccount(String account, String pwdValue, int seq) {
        loginAccount = account;
        loginPassword = pwdValue;

        Context ctx = view.getActivityContext();
        if (ctx == null || TextUtils.isEmpty(loginAccount)) return;

        // The prefix is added only when all hold: the region loader has a phone rule, a country
        // with a non-empty head is selected, and the account matches that country's rule. For
        // example, country number "44" and account "7700" give "44:7700"; otherwise the country
        // code is cleared.
        if (regionLoader != null && regionLoader.hasPhoneRule()
                && selectedCountry != null && !TextUtils.isEmpty(selectedCountry.getHead())
                && ScreenUtils.matchesPhoneRule(account, selectedCountry.getPhoneNumberRule())) {
            account = String.format("%s:%s", selectedCountry.getCountryNum(), account);
            DataCenter.getInstance().setCountryCode(selectedCountry.getCountryNum());
        } else {
            DataCenter.getInstance().setCountryCode(null);
        }

        thirdPartyLogin = false;
        LoadingDialogHelper.getInstance(ctx).show();
        LoadingDialogHelper.getInstance(ctx).setCancelable(false);

        Logger.d("tag1", account);

        SessionRecorder.record(account);
        new EventTracker(EventCode.LOGIN_LOGIN_CLICK)
                .put("username", account)
                .send();

        CountryItem ip = CountryStore.INSTANCE.getLoginIp(ctx);
        if (ip != null) {
            FunSDK.Log("登录IP" + ip);
        }
        // The request uses the normalized account, while LOGIN_USERNAME stores the prefixed but
        // unnormalized form; login type 1 is recorded after the request is queued.
        FunSDK.SysGetDevList(msgHandle, DataDecoder.normalizeAccount(account), pwdValue, seq);
        PreferenceHelper.getInstance(ctx).putString("LOGIN_USERNAME", account);
        DataCenter.getInstance().setLoginType(1);
    }

    public void setSelectedCountry(PhoneLocalResp selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    /**
     * Updates both the field and the persisted password; the account branch of onLoginSuccess
     * saves this field again after a successful login.
     */
    public void setPassword(String password) {
        this.password = password;
        AccountInfoProvider.getInstance(view.getActivityContext()).setPassword(view.getActivityContext(), password);
    }

    public void setUsername(String username) {
        this.username = username;
        PreferenceHelper.getInstance(view.getActivityContext()).putString("user_username", username);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        Context context = view.getActivityContext();
        if (context == null) {
            return 0;
        }

        if (msg.arg1 == -213630) { // Cloud authentication failed
            LoadingDialogHelper.getInstance(context).dismiss();
            Toast.makeText(context, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
            return 0;
        }

        if (msg.arg1 < 0) {
            new EventTracker(EventCode.LOGIN_SUBMIT_ERROR)
                    .put("error_code", msg.arg1 + "")
                    .put("request_code", msg.what + "")
                    .send();
            // When the 5150 request fails, the device is still added, using "admin" and an empty
            // saved password.
            if (msg.what == 5150) {
                // 获取随机用户失败,使用默认用户名添加设备
                DataDecoder.setValue(deviceInfo.st_4_loginName, "admin");
                ScreenUtils.saveDevicePassword(deviceInfo.getSN(), "admin", "");
                addDeviceToList();
                return 0;
            } else if (msg.what == 5000) { // 根据账号密码返回的结果
                if (msg.arg1 == -604025) {
                    LoadingDialogHelper.getInstance(context).dismiss();
                    view.onShowRegisterGuide();
                    return 0;
                } else if ((msg.arg1 == -99988 || msg.arg1 == -99993
                        || msg.arg1 == -99987) && ex.seq < 3) {    // 重试登录
                    if (!thirdPartyLogin) {
                        loginWithAccount(this.loginAccount, loginPassword, ex.seq + 1);
                        return 0;
                    } else {
                        // A third-party retry first tries the saved auto login, then the
                        // type-specific call; with any other loginType it falls through to the
                        // error report.
                        if (loginType != 0) {
                            boolean handled = tryAutoLogin(ex.seq + 1);
                            if (handled) return 0;
                        }

                        if (loginType == 5) {
                            loginWithWechat(thirdPartyUser, ex.seq + 1);
                            return 0;
                        } else if (loginType == 7) {
                            loginWithFacebook(thirdPartyUser, thirdPartyToken, ex.seq + 1);
                            return 0;
                        } else if (loginType == 8) {
                            loginWithLine(thirdPartyUser, ex.seq + 1);
                            return 0;
                        }
                    }
                }
            }
            // ErrorReporter is used only when the view's onLoginError returns false.
            if (!view.onLoginError(msg.arg1)) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            }
            return 0;
        }

        switch (msg.what) {
            case 5060: {
                // Acts only on a positive result: it closes all activities, stores the device
                // data, reports success, checks the start ad and deletes the local database file.
                if (msg.arg1 > 0) {
                    Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
                    BaseActivity.finishAll();
                    DataCenter.getInstance().setLocalDevices(ex.pData);
                    view.onLoginSuccess();
                    checkStartAd(context);
                    cleanLocalDb(context);
                }
            }
            break;
            case 8504: {
                view.onThirdPartyStatus(DataCenter.getInstance().getLoginType(context));
            }
            break;
            // 获取用户名密码
            case 5150: {
                // Expects a GetRandomUser object with an Info string, which is decrypted with the
                // device serial and decoded into a user and password. Any exception during parsing
                // leaves both null.
                String jsonData = DataDecoder.bytesToString(ex.pData);
                String username = null;
                String pwdValue = null;
                if (!ScreenUtils.isStringEmpty(jsonData)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(jsonData);
                        if (jsonObject != null) {
                            JSONObject user = jsonObject.getJSONObject("GetRandomUser");
                            if (user != null) {
                                String info = user.getString("Info");
                                info = ScreenUtils.decryptInfo(deviceInfo.getSN(), info);
                                if (!ScreenUtils.isStringEmpty(info)) {
                                    PasswordBean pwd = PasswordBean.decEncode(info);
                                    if (pwd != null) {
                                        username = pwd.getUser();
                                        pwdValue = pwd.getPwd();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both values must be non-empty to be used; otherwise the name falls back to
                // "admin" with an empty saved password.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwdValue)) {
                    DataDecoder.setValue(deviceInfo.st_4_loginName, username);
                    DataDecoder.setValue(deviceInfo.st_5_loginPsw, pwdValue);
                    ScreenUtils.saveDevicePassword(deviceInfo.getSN(), username, pwdValue);
                } else {
                    DataDecoder.setValue(deviceInfo.st_4_loginName, "admin");
                    ScreenUtils.saveDevicePassword(deviceInfo.getSN(), "admin", "");
                }
                addDeviceToList();
            }
            break;
            case 5000: // 根据账号密码返回结果
                onLoginSuccess(ex.str, ex.pData);
                break;
            case 5126: { // 设备搜索结果
                deviceInfo = new SDBDeviceInfo();
                // arg2 gives the number of found devices; only the first parsed entry is used.
                int num = msg.arg2;
                if (num > 0) {
                    SDK_CONFIG_NET_COMMON_V2[] deviceArray = new SDK_CONFIG_NET_COMMON_V2[num];
                    for (int i = 0; i < num; i++) {
                        deviceArray[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }

                    DataDecoder.parseStructArray(deviceArray, ex.pData);
                    DataDecoder.setBytes(deviceInfo.st_0_Devmac, deviceArray[0].st_14_sSn);
                    deviceInfo.st_7_nType = deviceArray[0].st_15_DeviceType;
                    // A type of 0 from the search result is replaced by one derived from the
                    // account name.
                    if (deviceInfo.st_7_nType == 0) {
                        deviceInfo.st_7_nType = AccountHelper.getDeviceType(accountInfo.getName());
                    }

                    // Requests GetRandomUser from the found device without logging in; its reply
                    // arrives as message 5150 and leads to addDeviceToList.
                    FunSDK.DevConfigJsonNotLogin(msgHandle, deviceInfo.getSN(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    // With no device found, a fixed address and the "admin" name are used and the
                    // device is added at once.
                    DataDecoder.setValue(deviceInfo.st_0_Devmac, "192.168.10.1:34567");
                    DataDecoder.setValue(deviceInfo.st_4_loginName, "admin");
                    addDeviceToList();
                }
                break;
            }
            case 5004: { // 添加网络设备
                view.onLoginSuccess();
                break;
            }
        }
        return 0;
    }

    /**
     * Names the pending device after the account, adds it to DataCenter and sends it to the SDK,
     * whose reply ends in view.onLoginSuccess. With no pending device, success is reported
     * directly.
     */
    public final void addDeviceToList() {
        if (deviceInfo != null) {
            DataDecoder.setValue(deviceInfo.st_1_Devname, accountInfo.getName());
            DataCenter.getInstance().addDevice(deviceInfo);
            FunSDK.SysAddDevice(msgHandle, DataDecoder.toBytes(deviceInfo), "", "", 0);
        } else {
            view.onLoginSuccess();
        }
    }

    public void bindAccount() {
        FunSDK.SysBindingAccount(msgHandle, "", "", 0);
    }

    /**
     * 初始化网络
     */
    public void initNetwork() {
        startupChecker.init(view.getActivityContext(), new DeviceController.InitListener() {
            @Override
            public void onInitResult(int deviceType, boolean isOnline) {
                if (!isOnline) {
                    ToastUtils.show(FunSDK.TS("TR_Have_No_Internet_Init_More_Time"));
                }
            }
        });
    }

    /**
     * Reads the same CSFile.db path that cleanLocalDb deletes. The success steps run only when
     * SysAddDevByFile returns zero or less; a positive result does nothing here.
     */
    public final void addDeviceFromFile(final Context ctx, byte[] pData) {
        String cfgFile = ScreenUtils.getFilesPath(ctx) + File.separator + "CSFile.db";
        if (FunSDK.SysAddDevByFile(msgHandle, cfgFile, 0) <= 0) {
            Toast.makeText(ctx, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
            BaseActivity.finishAll();
            DataCenter.getInstance().setDeviceList(pData);
            view.onLoginSuccess();
            checkStartAd(ctx);
        }
    }

    /**
     * Finishes a login. The online path saves credentials (parsed from accountInfo for third-party
     * logins, from the username and password fields otherwise), stores the device list, restarts
     * the alarm service and saves login preferences. The view hears of success only after the
     * login params are fetched in the background. An offline login acts only for login type 2.
     */
    public final void onLoginSuccess(String accountInfo, byte[] pData) {
        Context ctx = view.getActivityContext();
        if (ctx == null) return;

        if (DataCenter.getInstance().isOnlineLogin(ctx)) {
            if (thirdPartyLogin) {
                // A third-party success without account data shows an error and stops before any
                // state is saved.
                if (accountInfo == null) {
                    Toast.makeText(ctx, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }

                new EventTracker(EventCode.LOGIN_THIRD_SUCCESS)
                        .send();

                String uaes = "";
                String paes = "";
                String name = "";
                String sysUserName = "";
                // Account-login credentials are blanked first so a later account auto login does
                // not reuse them.
                PreferenceHelper.getInstance(ctx).putString("user_username", "");
                AccountInfoProvider.getInstance(ctx).setPassword(ctx, "");
                // accountInfo is split on ';' into key=value parts, and keys are matched by substring.
                // Example: "name=Bob;uaes=u1;paes=p1;sysUserName=s1" gives name "Bob", uaes "u1",
                // paes "p1" and sysUserName "s1". A part without '=' is taken whole, because
                // indexOf returns -1.
                String[] arr = accountInfo.split("\\;");
                for (int i = 0; i < arr.length; i++) {
                    // The contains tests are case-sensitive and run in order, so "sysUserName"
                    // does not match the "name" test, but any key containing "name" is taken as
                    // the nickname.
                    if (arr[i] != null && arr[i].contains("name")) {
                        name = arr[i].substring(arr[i].indexOf("=") + 1,
                                arr[i].length());
                        continue;
                    }
                    if (arr[i] != null && arr[i].contains("uaes")) {
                        uaes = arr[i].substring(arr[i].indexOf("=") + 1,
                                arr[i].length() - 0);
                        continue;
                    }
                    if (arr[i] != null && arr[i].contains("paes")) {
                        paes = arr[i].substring(arr[i].indexOf("=") + 1,
                                arr[i].length() - 0);
                        continue;
                    }
                    if (arr[i] != null && arr[i].contains("sysUserName")) {
                        sysUserName = arr[i].substring(arr[i].indexOf("=") + 1,
                                arr[i].length() - 0);
                        continue;
                    }
                }
                DeviceCapabilityHelper.saveUser(ctx, uaes, "");
                PreferenceHelper.getInstance(ctx).putString("user_username_wechat", uaes);
                AccountInfoProvider.getInstance(ctx).setWechatPassword(ctx, paes);
                PreferenceHelper.getInstance(ctx).putString("nick_name", name);
                DataCenter.getInstance().setUserName(uaes);
                DataCenter.getInstance().setPassword(paes);
                // Example: a 200-character sysUserName equal to uaes leaves
                // user_sys_username_wechat unchanged; any other value, even an empty one, is
                // stored.
                if(sysUserName.equals(uaes)&&sysUserName.length()>128){ //保护微信长度

                }else {
                    PreferenceHelper.getInstance(ctx).putString("user_sys_username_wechat", sysUserName);
                }
            } else {
                new EventTracker(EventCode.LOGIN_ACCOUNT_SUCCESS)
                        .send();
                DeviceCapabilityHelper.saveUser(ctx, username, "");
                PreferenceHelper.getInstance(ctx).putString("user_username", username);
                AccountInfoProvider.getInstance(ctx).setPassword(ctx, password);
                AccountInfoProvider.getInstance(ctx).saveAccount(ctx, username, password);
                DataCenter.getInstance().setUserName(username);
                DataCenter.getInstance().setPassword(password);
            }
            // Save online login status
            DataCenter.getInstance().setDeviceList(pData);
            // Stopped and then started, so the alarm service restarts with the new account.
            AlarmDeviceManager.stopService(ctx);
            AlarmDeviceManager.startService(ctx, new Intent());
            BleLog.init(ctx);
            // Save the login params
            PreferenceHelper.getInstance(ctx).putBoolean("user_is_auto_login", view.isAutoLoginChecked());
            // This value is what tryAutoLogin later restores into DataCenter.
            PreferenceHelper.getInstance(ctx).putInt("last_login_type", DataCenter.getInstance().getLoginType(ctx));
            PreferenceHelper.getInstance(ctx).putBoolean("LOGIN_OUT_FLAG", false);// 在线登录标识
            // Pull the login info in background
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String info = FunSDK.SysGetCurLoginParams();
                    DataCenter.getInstance().setLoginParams(info);// 获得登录信息
                    // Posts the view callback to the main looper so it runs on the UI thread once
                    // the login params are stored.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.onLoginSuccess();
                        }
                    });
                }
            });
            PreferenceHelper.getInstance(ctx).putBoolean("alexa_is_binding", true);
            PreferenceHelper.getInstance(ctx).putBoolean("switch_account_need_reload_cloud_url", true);
            PreferenceHelper.getInstance(ctx).putBoolean("switch_account_need_update_share_token", true);
        } else {
            // Type 2 is the one set by the local branch of initSdkAsync; other offline types do
            // nothing here.
            if (DataCenter.getInstance().getLoginType(ctx) == 2) {
                addDeviceFromFile(ctx, pData);
            }
        }
    }

    /**
     * Refreshes user info, then loads the start ad only when StringUtils.contrast returns false
     * for the stored and current version names, and records the current one so the next check
     * compares equal names.
     */
    public final void checkStartAd(Context ctx) {
        UserInfoManager.refresh(view.getActivityContext(), false);

        String version = PreferenceHelper.getInstance(ctx).getString("is_show_start_ad_app_version", "");
        String curVersion = ScreenUtils.getVersionName(ctx);
        if (!StringUtils.contrast(version, curVersion)) {
            // Init start ad info
            AdLoader.load(ctx);
            PreferenceHelper.getInstance(ctx).putString("is_show_start_ad_app_version", curVersion);
        }
    }

    /**
     * Deletes CSFile.db on a new thread so file I/O stays off the caller's thread; it runs after a
     * local login succeeds.
     */
    public final void cleanLocalDb(final Context ctx) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Delete the local databases
                String cfgFile = ScreenUtils.getFilesPath(ctx) + File.separator + "CSFile.db";
                FileUtils2.deleteFile(cfgFile);
            }
        }).start();
    }

    public void unregisterUser() {
        FunSDK.UnRegUser(msgHandle);
    }

    public String getAccountName() {
        return accountInfo.getName();
    }

    public String getSavedPassword() {
        return password == null ? "" : password;
    }

    public String transformAccount(String account) {
        return AccountInfoProvider.getInstance(view.getActivityContext()).resolveAccount(view.getActivityContext(), account);
    }

    public String[] getHistoryUsers() {
        return historyUsers;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Order: network start, the auto-login flag, countries, then device initialization. Without a
     * context none of it runs.
     */
    public void init(boolean svrMenuEnabled) {
        Context ctx = view.getActivityContext();
        if (ctx == null) return;

        FunSDK.SysInitNet("", 0);
        netInitialized = true;
        autoLogin = PreferenceHelper.getInstance(ctx).getBoolean("user_is_auto_login", false);
        loadCountries(svrMenuEnabled, ctx);
        initNetwork();
    }

    /**
     * Without SUPPORT_GLOBAL_TEL the view gets an empty list at once. Otherwise a loading dialog
     * is shown, and resolveCountry dismisses it when region data arrives; with svrMenuEnabled it
     * is dismissed straight away.
     */
    public void loadCountries(boolean svrMenuEnabled, Context ctx) {
        regionLoader = QuariMexCache.getInstance(ctx);

        if (AppConfig.isSupported(ctx, "SUPPORT_GLOBAL_TEL")) {
            LoadingDialogHelper.getInstance(ctx).show(FunSDK.TS("TR_Initializing"));
            regionLoader.requestRegionInfo((countryList, currentCountry, commonCountries, regionBean) -> {
                resolveCountry(ctx, countryList, currentCountry, commonCountries, regionBean);
            });

            if (svrMenuEnabled) {
                LoadingDialogHelper.getInstance(ctx).dismiss();
            }
        } else {
            view.onPhoneLocalListLoaded(null, null);
        }
    }

    /**
     * startupChecker must be created before accountInfo is read from it. The current msgHandle, 0
     * on first use, is passed to GetId and replaced by the returned handle.
     */
    public final void restoreState() {
        Context ctx = view.getActivityContext();
        if (ctx == null) return;

        this.startupChecker = new DeviceController(ctx);
        this.accountInfo = startupChecker.getAccountHelper();
        this.msgHandle = FunSDK.GetId(msgHandle, this);
        this.historyUsers = AccountInfoProvider.getInstance(ctx).getHistoryUsers(ctx);

        this.password = AccountInfoProvider.getInstance(ctx).getPassword(ctx);
        this.username = PreferenceHelper.getInstance(ctx).getString("user_username", "");
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public boolean isRegionReady() {
        return regionLoader != null && regionLoader.hasPhoneRule();
    }

    /**
     * Always true.
     */
    public boolean allowsThirdPartyLogin() {
        return true;
    }

    /**
     * Always true.
     */
    public boolean allowsCloudLogin() {
        return true;
    }
}
