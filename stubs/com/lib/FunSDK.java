// Stands in for the camera SDK's FunSDK: a plain stand-in that lets the app run without devices or
// cloud. Requests answer asynchronously on the main looper to the IFunSDKResult of the handle
// given first (hUser), as a Message whose what is the code the callers switch on and whose obj is
// a MsgContent; arg1 >= 0 is success. Accounts, device lists and device configs are kept by
// SdkEngine in a file in the app's files dir. No network is reached.
package com.lib;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FunSDK {
    private static final Map<Integer, Map<Integer, Integer>> intAttrs = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> funIntAttrs = new ConcurrentHashMap<>();
    private static final Map<Integer, String> recordPaths = new ConcurrentHashMap<>();
    private static final Map<String, String> servers = new ConcurrentHashMap<>();
    private static Map<String, String> language;

    // ---- start-up and handles ----

    public static int Init(int param, byte[] initParam) {
        return 0;
    }

    public static int InitExV2(int param, byte[] initParam, int devMode, String netHost, String devPass, int netPort) {
        return 0;
    }

    public static int MyInitNetSDK() {
        SdkEngine.state();
        return 0;
    }

    public static int MyUnInitNetSDK() {
        return 0;
    }

    public static int SysInitNet(String server, int port) {
        return 0;
    }

    public static int SysInitLocal(Context context) {
        SdkEngine.setContext(context);
        SdkEngine.state().remove("currentUser");
        SdkEngine.save();
        return 0;
    }

    public static int SysInitAsAPModle(Context context) {
        SdkEngine.setContext(context);
        return 0;
    }

    public static int SysSetServerIPPort(String name, String address, int port) {
        servers.put(name, address + ":" + port);
        return 0;
    }

    public static int RegUser(IFunSDKResult callback) {
        return SdkEngine.register(callback);
    }

    public static int GetId(int oldId, IFunSDKResult callback) {
        return SdkEngine.getId(oldId, callback);
    }

    public static void UnRegUser(int hUser) {
        SdkEngine.unregister(hUser);
    }

    public static String TS(String key) {
        if (key == null) {
            return "";
        }
        if (language == null) {
            Map<String, String> table = new ConcurrentHashMap<>();
            JSONObject texts = SdkEngine.seed().getJSONObject("language");
            if (texts != null) {
                for (String k : texts.keySet()) {
                    table.put(k, texts.getString(k));
                }
            }
            language = table;
        }
        String text = language.get(key);
        return text != null ? text : key;
    }

    public static int Log(String text) {
        android.util.Log.d("FunSDK", String.valueOf(text));
        return 0;
    }

    public static int SetFunIntAttr(int attr, int value) {
        funIntAttrs.put(attr, value);
        return 0;
    }

    /** 12: the logged-in user's id; 29: the devices' product ids as {"data":[{"uuid","pid"}]}. */
    public static String GetFunStrAttr(int attr) {
        if (attr == 12) {
            String user = SdkEngine.currentUser();
            return user == null ? "" : user;
        }
        if (attr == 29) {
            JSONArray data = new JSONArray();
            for (Object o : SdkEngine.deviceList()) {
                JSONObject d = (JSONObject) o;
                if (d.getString("pid") != null) {
                    JSONObject item = new JSONObject(true);
                    item.put("uuid", d.getString("sn"));
                    item.put("pid", d.getString("pid"));
                    data.add(item);
                }
            }
            JSONObject result = new JSONObject();
            result.put("data", data);
            return result.toJSONString();
        }
        return "";
    }

    public static int SetIntAttr(int handle, int attr, int value) {
        intAttrs.computeIfAbsent(handle, k -> new ConcurrentHashMap<>()).put(attr, value);
        if (attr == 10020) {
            SdkEngine.bindPlayUser(handle, value);
        }
        return 0;
    }

    public static int GetIntAttr(int handle, int attr) {
        Map<Integer, Integer> attrs = intAttrs.get(handle);
        Integer value = attrs == null ? null : attrs.get(attr);
        return value == null ? 0 : value;
    }

    /** Seconds since 1970 (local time) of {year, month, day, hour, minute, second}. */
    public static int ToTimeType(int[] time) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(time[0], time[1] - 1, time[2], time.length > 3 ? time[3] : 0,
                time.length > 4 ? time[4] : 0, time.length > 5 ? time[5] : 0);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    // ---- accounts ----

    private static String loginInfo(String shown, String user, String pwd) {
        return "name=" + shown + ";uaes=" + user + ";paes=" + pwd + ";sysUserName=" + user;
    }

    private static byte[] deviceListBytes() {
        return SdkEngine.devicesToBytes(SdkEngine.deviceList());
    }

    /** Login (5000): an empty name opens the local device list; else the password must match. */
    public static int SysGetDevList(int hUser, String user, String pwd, int seq) {
        if (user == null || user.isEmpty()) {
            SdkEngine.state().remove("currentUser");
            SdkEngine.save();
            JSONArray list = SdkEngine.deviceList();
            SdkEngine.post(hUser, 5000, list.size(), list.size(), "", deviceListBytes(), seq);
            return 0;
        }
        JSONObject account = SdkEngine.account(user);
        if (account == null || !account.getString("password").equals(pwd == null ? "" : pwd)) {
            SdkEngine.post(hUser, 5000, -604000, 0, "", null, seq);
            return 0;
        }
        SdkEngine.state().put("currentUser", user);
        SdkEngine.save();
        JSONArray list = SdkEngine.deviceList();
        SdkEngine.post(hUser, 5000, list.size(), list.size(), loginInfo(user, user, pwd), deviceListBytes(), seq);
        return 0;
    }

    /** Third-party login (5000): the provider's id names an account, made on first use. */
    public static int SysGetDevListEx(int hUser, String user, String token, int type, int seq) {
        String name = token != null && (token.startsWith("fb_") || token.equals("wx"))
                ? (token.equals("wx") ? "wx_" + user : token) : token + "_" + user;
        JSONObject account = SdkEngine.account(name);
        if (account == null) {
            account = SdkEngine.createAccount(name, UUID.randomUUID().toString().substring(0, 12));
        }
        SdkEngine.state().put("currentUser", name);
        SdkEngine.save();
        JSONArray list = SdkEngine.deviceList();
        SdkEngine.post(hUser, 5000, list.size(), list.size(), loginInfo(user, name, account.getString("password")),
                deviceListBytes(), seq);
        return 0;
    }

    public static String SysGetCurLoginParams() {
        String user = SdkEngine.currentUser();
        JSONObject params = new JSONObject(true);
        params.put("userName", user == null ? "" : user);
        params.put("loginType", user == null ? 0 : 1);
        return params.toJSONString();
    }

    public static int SysLogout(int hUser, int seq) {
        SdkEngine.state().remove("currentUser");
        SdkEngine.save();
        return 0;
    }

    public static int XMVideoLogout(int hUser, int seq) {
        return 0;
    }

    public static int SysBindingAccount(int hUser, String user, String pwd, int seq) {
        if (user != null && !user.isEmpty()) {
            JSONObject account = SdkEngine.account(user);
            if (account == null || !account.getString("password").equals(pwd)) {
                SdkEngine.post(hUser, 8504, -604000, 0, "", null, seq);
                return 0;
            }
        }
        SdkEngine.post(hUser, 8504, 0, 0, user, null, seq);
        return 0;
    }

    /** Sends a six-digit code (written to funsdk-outbox.txt) to a phone or mail name (5016). */
    public static int SysSendGlobalPhoneCode(int hUser, String user, String type, int seq) {
        boolean register = type == null || type.startsWith("re");
        if (register && SdkEngine.account(user) != null) {
            SdkEngine.post(hUser, 5016, -604012, 0, user, null, seq);
            return 0;
        }
        if (!register && SdkEngine.account(user) == null) {
            SdkEngine.post(hUser, 5016, -604000, 0, user, null, seq);
            return 0;
        }
        SdkEngine.newCode(user, register ? "register" : "reset");
        SdkEngine.post(hUser, 5016, 0, 0, user, null, seq);
        return 0;
    }

    /**
     * Registers an account (5011) with the code sent to a phone or mail name: that name is
     * {@code head} when a code went to it (the account is then {@code user}, a name the user
     * picked), else the one whose pending code matches; an empty {@code user} takes that name.
     */
    public static int SysRegUserToXM(int hUser, String user, String head, String code, String pwd, int seq) {
        String sentTo = user;
        if (head != null && SdkEngine.pending(head) != null) {
            sentTo = head;
        } else if (user == null || user.isEmpty()) {
            sentTo = head;
            JSONObject pending = SdkEngine.state().getJSONObject("pending");
            for (String key : pending.keySet()) {
                if (SdkEngine.checkCode(key, code, "register", false)) {
                    sentTo = key;
                    break;
                }
            }
        }
        String name = user == null || user.isEmpty() ? sentTo : user;
        if (sentTo == null || !SdkEngine.checkCode(sentTo, code, "register", true)) {
            SdkEngine.post(hUser, 5011, -604128, 0, name, null, seq);
        } else if (SdkEngine.account(name) != null) {
            SdkEngine.post(hUser, 5011, -604012, 0, name, null, seq);
        } else {
            SdkEngine.createAccount(name, pwd);
            SdkEngine.post(hUser, 5011, 0, 0, name, null, seq);
        }
        return 0;
    }

    /** Checks a reset code (5041); the code stays valid for ResetPwdXM. */
    public static int CheckResetCodeXM(int hUser, String user, String code, int seq) {
        boolean ok = SdkEngine.checkCode(user, code, "reset", false);
        if (ok) {
            SdkEngine.pending(user).put("verified", true);
            SdkEngine.save();
        }
        SdkEngine.post(hUser, 5041, ok ? 0 : -604128, 0, user, null, seq);
        return 0;
    }

    /** Sets a new password (5042) once a reset code or reset link has been verified. */
    public static int ResetPwdXM(int hUser, String user, String pwd, int seq) {
        JSONObject pending = SdkEngine.pending(user);
        JSONObject account = SdkEngine.account(user);
        if (account == null || pending == null || !pending.getBooleanValue("verified")
                || pending.getLongValue("expires") < System.currentTimeMillis()) {
            SdkEngine.post(hUser, 5042, -604128, 0, user, null, seq);
            return 0;
        }
        account.put("password", pwd);
        SdkEngine.state().getJSONObject("pending").remove(user);
        SdkEngine.save();
        SdkEngine.post(hUser, 5042, 0, 0, user, null, seq);
        return 0;
    }

    /** Sends a register link (written to the outbox); answers 5201 with the pending user id. */
    public static int SysSendEmailLinkToRegisterUser(int hUser, String email, String pwd, int seq) {
        if (SdkEngine.account(email) != null) {
            SdkEngine.post(hUser, 5201, -604012, 0, email, null, seq);
            return 0;
        }
        String userId = SdkEngine.newCode(email, "register-link");
        JSONObject pending = SdkEngine.pending(email);
        pending.put("password", pwd);
        pending.put("userId", userId);
        SdkEngine.save();
        SdkEngine.post(hUser, 5201, 0, 0, userId, null, seq);
        return 0;
    }

    /** Sends a reset link (written to the outbox); answers 5097 with {"userId": id}. */
    public static int SysSendEmailLinkToResetPassword(int hUser, String email, int seq) {
        if (SdkEngine.account(email) == null) {
            SdkEngine.post(hUser, 5097, -604000, 0, email, null, seq);
            return 0;
        }
        String userId = SdkEngine.newCode(email, "reset-link");
        SdkEngine.pending(email).put("userId", userId);
        SdkEngine.save();
        JSONObject result = new JSONObject();
        result.put("userId", userId);
        SdkEngine.post(hUser, 5097, 0, 0, result.toJSONString(), null, seq);
        return 0;
    }

    private static String pendingByUserId(String userId, String purpose) {
        JSONObject pending = SdkEngine.state().getJSONObject("pending");
        for (String name : pending.keySet()) {
            JSONObject p = pending.getJSONObject(name);
            if (userId != null && userId.equals(p.getString("userId")) && purpose.equals(p.getString("purpose"))
                    && p.getLongValue("expires") >= System.currentTimeMillis()) {
                return name;
            }
        }
        return null;
    }

    /** The stand-in counts a sent register link as opened: the account is made here (5202). */
    public static int SysCheckUserIsActivated(int hUser, String userId, int seq) {
        String name = pendingByUserId(userId, "register-link");
        if (name == null) {
            SdkEngine.post(hUser, 5202, -1, 0, userId, null, seq);
            return 0;
        }
        String pwd = SdkEngine.pending(name).getString("password");
        SdkEngine.state().getJSONObject("pending").remove(name);
        SdkEngine.createAccount(name, pwd);
        SdkEngine.post(hUser, 5202, 0, 0, name, null, seq);
        return 0;
    }

    /** The stand-in counts a sent reset link as opened: ResetPwdXM may then set the password (5099). */
    public static int SysCheckResetPasswordIsActivated(int hUser, String userId, int seq) {
        String name = pendingByUserId(userId, "reset-link");
        if (name == null) {
            SdkEngine.post(hUser, 5099, -1, 0, userId, null, seq);
            return 0;
        }
        SdkEngine.pending(name).put("verified", true);
        SdkEngine.save();
        SdkEngine.post(hUser, 5099, 0, 0, name, null, seq);
        return 0;
    }

    public static int SysEditPwdXM(int hUser, String user, String oldPwd, String newPwd, int seq) {
        JSONObject account = SdkEngine.account(user);
        if (account == null || !account.getString("password").equals(oldPwd)) {
            SdkEngine.post(hUser, 5013, -604000, 0, user, null, seq);
            return 0;
        }
        account.put("password", newPwd);
        SdkEngine.save();
        SdkEngine.post(hUser, 5013, 0, 0, user, null, seq);
        return 0;
    }

    /**
     * Cancels the logged-in account (5075). Without a code the cloud first sends one to the
     * account (written to the outbox) and answers -604302 with {"account": name}; a wrong or
     * expired code answers -604128.
     */
    public static int SysCancellationAccount(int hUser, String code, int seq) {
        String user = SdkEngine.currentUser();
        if (user == null) {
            SdkEngine.post(hUser, 5075, -604000, 0, "", null, seq);
            return 0;
        }
        if (code == null || code.isEmpty()) {
            SdkEngine.newCode(user, "cancel");
            JSONObject info = new JSONObject();
            info.put("account", user);
            SdkEngine.post(hUser, 5075, -604302, 0, info.toJSONString(), null, seq);
            return 0;
        }
        if (!SdkEngine.checkCode(user, code, "cancel", true)) {
            SdkEngine.post(hUser, 5075, -604128, 0, user, null, seq);
            return 0;
        }
        SdkEngine.accounts().remove(user);
        SdkEngine.state().remove("currentUser");
        SdkEngine.save();
        SdkEngine.post(hUser, 5075, 0, 0, user, null, seq);
        return 0;
    }

    /**
     * The areas whose phone numbers can sign in (5206): the seed's "phoneAreas", each with its
     * area code and number rule, as "phoneRule", and the phone's own country's entry as "def".
     */
    public static int SysGetPhoneSupportAreaCodeAndUrl(int hUser, String param, int seq) {
        JSONArray areas = SdkEngine.seed().getJSONArray("phoneAreas");
        JSONObject answer = new JSONObject();
        answer.put("phoneRule", areas);
        for (Object o : areas) {
            if (((JSONObject) o).getString("remark").equalsIgnoreCase(Locale.getDefault().getCountry())) {
                answer.put("def", new JSONObject((JSONObject) o));
            }
        }
        SdkEngine.post(hUser, 5206, 0, 0, answer.toJSONString(), null, seq);
        return 0;
    }

    /** A device's log query: the stand-in's devices keep no logs, so the page of records is empty. */
    public static int SysGetLogs(int hUser, String request, int timeout, int seq) {
        SdkEngine.post(hUser, 8934, 0, 0, "{\"code\":2000,\"data\":{\"list\":[],\"total\":0}}", null, seq);
        return 0;
    }

    public static int SysAIService(int hUser, String params, int seq) {
        SdkEngine.post(hUser, 8935, -11406, 0, params, null, seq);
        return 0;
    }

    public static String GetVideoPlayStatistics() {
        return "[]";
    }

    public static void DelVideoPlayStatistics() {
    }

    public static int ThePwdDataMigrationV2(String oldKey, String oldLocalKey, boolean force) {
        return 0;
    }

    // ---- device list ----

    public static int SysGetCurrentUserDevList(int hUser, int seq) {
        JSONArray list = SdkEngine.deviceList();
        SdkEngine.post(hUser, 5093, list.size(), list.size(), "", deviceListBytes(), seq);
        return 0;
    }

    /** Adds (or updates) a device given as SDBDeviceInfo bytes (5004, pData = its bytes, str = id). */
    public static int SysAddDevice(int hUser, byte[] devInfo, String ext, String token, int seq) {
        JSONObject d = SdkEngine.deviceFromBytes(devInfo);
        String sn = d.getString("sn");
        if (sn == null || sn.isEmpty()) {
            SdkEngine.post(hUser, 5004, -1, 0, "", null, seq);
            return 0;
        }
        JSONObject existing = SdkEngine.findDevice(sn);
        if (existing == null) {
            d.put("createTime", String.valueOf(System.currentTimeMillis() / 1000));
            SdkEngine.deviceList().add(d);
            existing = d;
        } else {
            existing.putAll(d);
        }
        if (ext != null && ext.contains("pid=")) {
            existing.put("pid", ext.substring(ext.indexOf("pid=") + 4).split("&")[0]);
        }
        if (token != null && !token.isEmpty()) {
            SdkEngine.deviceData(sn).put("token", token);
        }
        SdkEngine.save();
        JSONArray one = new JSONArray();
        one.add(existing);
        SdkEngine.post(hUser, 5004, 0, 0, sn, SdkEngine.devicesToBytes(one), seq);
        return 0;
    }

    public static int SysAddDevByFile(int hUser, String file, int seq) {
        // the local list is kept in the state file: nothing to import
        return 0;
    }

    public static int SysChangeDevInfo(int hUser, byte[] devInfo, String user, String pwd, int seq) {
        JSONObject d = SdkEngine.deviceFromBytes(devInfo);
        JSONObject existing = SdkEngine.findDevice(d.getString("sn"));
        if (existing == null) {
            SdkEngine.post(hUser, 5005, -1, 0, d.getString("sn"), null, seq);
            return 0;
        }
        existing.putAll(d);
        SdkEngine.save();
        SdkEngine.post(hUser, 5005, 0, 0, d.getString("sn"), devInfo, seq);
        return 0;
    }

    public static int SysDeleteDev(int hUser, String sn, String user, String pwd, int seq) {
        JSONObject existing = SdkEngine.findDevice(sn);
        if (existing == null) {
            SdkEngine.post(hUser, 5006, -1, 0, sn, null, seq);
            return 0;
        }
        SdkEngine.deviceList().remove(existing);
        SdkEngine.save();
        SdkEngine.post(hUser, 5006, 0, 0, sn, null, seq);
        return 0;
    }

    public static int SysModifyCacheDevInfo(String sn, long time, int a, int b, String ext) {
        JSONObject d = SdkEngine.findDevice(sn);
        if (d != null) {
            d.put("cacheTime", time);
            SdkEngine.save();
        }
        return 0;
    }

    public static String SysGetDevInfoByField(String sn, String field) {
        JSONObject d = SdkEngine.findDevice(sn);
        String value = d == null ? null : d.getString(field);
        return value == null ? "" : value;
    }

    /** Makes the account the device's master (5069); -1 when the device is not in the list. */
    public static int SysSetDevMasterAccount(int hUser, String sn, String userId, int seq) {
        JSONObject d = SdkEngine.findDevice(sn);
        if (d == null) {
            SdkEngine.post(hUser, 5069, -1, 0, sn, null, seq);
            return 0;
        }
        d.put("master", userId);
        SdkEngine.save();
        SdkEngine.post(hUser, 5069, 0, 0, sn, null, seq);
        return 0;
    }

    /** A stand-in device is reachable as soon as it has an id: one 5009 per id, arg1 1 = online. */
    public static int SysGetDevState(int hUser, String ids, int seq) {
        if (ids == null) {
            return 0;
        }
        for (String id : ids.split(";")) {
            if (!id.isEmpty()) {
                SdkEngine.post(hUser, 5009, 1, 0, id, null, seq);
            }
        }
        return 0;
    }

    public static int SysBatchGetDevsStatus(int hUser, String ids, int type, int seq) {
        return SysGetDevState(hUser, ids, seq);
    }

    public static int GetDevState(String sn, int type) {
        return sn == null || sn.isEmpty() ? 0 : 1;
    }

    public static int SysGetDevEncToken(int hUser, String sn, int seq) {
        JSONObject data = SdkEngine.deviceData(sn);
        if (data.getString("token") == null) {
            data.put("token", UUID.randomUUID().toString().replace("-", ""));
            SdkEngine.save();
        }
        SdkEngine.post(hUser, 5094, 0, 0, data.getString("token"), null, seq);
        return 0;
    }

    public static int SysGetDevServiceInfoByCfg(int hUser, String cfg, int seq) {
        SdkEngine.post(hUser, 8944, 0, 0, "{\"serverType\":[]}", null, seq);
        return 0;
    }

    /** Keeps shared info for ttl ms under a new key (5203, str = {"data":{"key":...}}). */
    public static int SysAppInfoSave(int hUser, String info, int ttl, int seq) {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JSONObject shares = SdkEngine.state().getJSONObject("shares");
        if (shares == null) {
            shares = new JSONObject();
            SdkEngine.state().put("shares", shares);
        }
        JSONObject entry = new JSONObject();
        entry.put("info", info);
        entry.put("expires", System.currentTimeMillis() + ttl);
        shares.put(key, entry);
        SdkEngine.save();
        JSONObject data = new JSONObject();
        data.put("key", key);
        JSONObject result = new JSONObject();
        result.put("data", data);
        SdkEngine.post(hUser, 5203, 0, 0, result.toJSONString(), null, seq);
        return 0;
    }

    /** Answers 5204 with {"data": info} for a live key, else -605017 (code invalid). */
    public static int SysAppInfoQuery(int hUser, String key, int seq) {
        JSONObject shares = SdkEngine.state().getJSONObject("shares");
        JSONObject entry = shares == null ? null : shares.getJSONObject(key);
        if (entry == null || entry.getLongValue("expires") < System.currentTimeMillis()) {
            SdkEngine.post(hUser, 5204, -605017, 0, key, null, seq);
            return 0;
        }
        JSONObject result = new JSONObject();
        result.put("data", entry.getString("info"));
        SdkEngine.post(hUser, 5204, 0, 0, result.toJSONString(), null, seq);
        return 0;
    }

    private static int alarmListen(int hUser, String sn, String kind, Boolean on, int what, int offCode, int seq) {
        JSONObject data = SdkEngine.deviceData(sn);
        if (on != null) {
            data.put(kind, on);
            SdkEngine.save();
            SdkEngine.post(hUser, what, 0, 0, sn, null, seq);
        } else {
            SdkEngine.post(hUser, what, data.getBooleanValue(kind) ? 0 : offCode, 0, sn, null, seq);
        }
        return 0;
    }

    public static int SysOpenWXAlarmListen(int hUser, String sn, int seq) {
        return alarmListen(hUser, sn, "wxAlarm", true, 5064, 0, seq);
    }

    public static int SysCloseWXAlarmListen(int hUser, String sn, int seq) {
        return alarmListen(hUser, sn, "wxAlarm", false, 5065, 0, seq);
    }

    public static int SysWXAlarmStateCheck(int hUser, String sn, int seq) {
        return alarmListen(hUser, sn, "wxAlarm", null, 5066, -604600, seq);
    }

    public static int SysThirdPartyOpenAlarmListen(int hUser, String sn, String kind, int type) {
        return alarmListen(hUser, sn, kind + "Alarm", true, 5083, 0, 0);
    }

    public static int SysThirdPartyCloseAlarmListen(int hUser, String sn, String kind, int type) {
        return alarmListen(hUser, sn, kind + "Alarm", false, 5084, 0, 0);
    }

    public static int SysThirdPartyAlarmStateCheck(int hUser, String sn, String kind, int type) {
        return alarmListen(hUser, sn, kind + "Alarm", null, 5085, -604602, 0);
    }

    public static int AddDevicesToLANIPBlocklist(int hUser, String sn, int seq) {
        return 0;
    }

    public static int RemoveDevicesFromLANIPBlocklist(int hUser, String sn, int seq) {
        return 0;
    }

    // ---- device login data ----

    public static String DevGetLocalUserName(String sn) {
        JSONObject d = SdkEngine.findDevice(sn);
        String user = sn == null ? null : SdkEngine.deviceData(sn).getString("user");
        if (user == null && d != null) {
            user = d.getString("user");
        }
        return user == null || user.isEmpty() ? "admin" : user;
    }

    public static String DevGetLocalPwd(String sn) {
        JSONObject d = SdkEngine.findDevice(sn);
        String pwd = sn == null ? null : SdkEngine.deviceData(sn).getString("pwd");
        if (pwd == null && d != null) {
            pwd = d.getString("pwd");
        }
        return pwd == null ? "" : pwd;
    }

    /**
     * Keeps the user name and password the app logs into the device with: in the device's entry
     * of the list when it is there, and in the device's data, which the reads take first (so a
     * list entry the app changes later, e.g. renamed by SysChangeDevInfo, keeps this login).
     */
    public static int DevSetLocalPwd(String sn, String user, String pwd) {
        if (sn == null) {
            return -1;
        }
        JSONObject d = SdkEngine.findDevice(sn);
        if (d != null) {
            d.put("user", user);
            d.put("pwd", pwd);
        }
        JSONObject data = SdkEngine.deviceData(sn);
        data.put("user", user);
        data.put("pwd", pwd);
        SdkEngine.save();
        return 0;
    }

    public static String DevGetLocalEncToken(String sn) {
        if (sn == null) {
            return "";
        }
        String token = SdkEngine.deviceData(sn).getString("token");
        return token == null ? "" : token;
    }

    public static int DevSetLocalEncToken(String sn, String token) {
        SdkEngine.deviceData(sn).put("token", token);
        SdkEngine.save();
        return 0;
    }

    public static String DevMD5Encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int DevLogout(int hUser, String sn, int seq) {
        return 0;
    }

    public static int DevGetConnectType(int hUser, String sn, int seq) {
        SdkEngine.post(hUser, 5151, 0, 0, sn, null, seq);
        return 0;
    }

    // ---- device configs and commands ----

    /** Answers 5128 with {"Name": n, n: value, "Ret": 100, "SessionID"}; -11406 for unknown names, a refused login's error (SdkEngine.login). */
    public static int DevGetConfigByJson(int hUser, String sn, String name, int len, int channel, int timeout, int seq) {
        String full = SdkEngine.fullName(name, channel);
        Object value = SdkEngine.config(sn, full);
        if (value == null || SdkEngine.login(sn) < 0) {
            SdkEngine.post(hUser, 5128, value == null ? -11406 : SdkEngine.login(sn), channel, name, null, seq);
            return 0;
        }
        if ("SystemInfo".equals(name) && value instanceof JSONObject) {
            JSONObject info = ((JSONObject) value).clone();
            info.put("SerialNo", sn);
            if (SdkEngine.seededDevice(sn) != null && SdkEngine.seededDevice(sn).containsKey("type")) {
                info.put("DeviceType", SdkEngine.seededDevice(sn).getIntValue("type"));
            }
            if (SdkEngine.deviceData(sn).containsKey("firmware")) {
                info.put("SoftWareVersion", SdkEngine.deviceData(sn).getString("firmware"));
            }
            value = info;
        }
        String reply = SdkEngine.configReply(full, value, "0x00000001");
        SdkEngine.post(hUser, 5128, 0, channel, name, reply.getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    /** Stores the value under the JSON's Name (5129); what is set is what the next get returns. */
    public static int DevSetConfigByJson(int hUser, String sn, String name, String json, int channel, int timeout, int seq) {
        String full = SdkEngine.fullName(name, channel);
        Object value;
        try {
            Object parsed = JSON.parse(json);
            if (parsed instanceof JSONObject && ((JSONObject) parsed).containsKey("Name")) {
                String given = ((JSONObject) parsed).getString("Name");
                if (given != null && !given.isEmpty()) {
                    full = given;
                }
                value = ((JSONObject) parsed).get(full);
                if (value == null) {
                    value = ((JSONObject) parsed).get(name);
                }
            } else {
                value = parsed;
            }
        } catch (Exception e) {
            SdkEngine.post(hUser, 5129, -11401, channel, name, null, seq);
            return 0;
        }
        if (value == null || SdkEngine.login(sn) < 0) {
            SdkEngine.post(hUser, 5129, value == null ? -11401 : SdkEngine.login(sn), channel, name, null, seq);
            return 0;
        }
        if ("ModifyPassword".equals(name) && value instanceof JSONObject) {
            // The device keeps the MD5 of its password ("pwdMd5", at first that of the password the
            // app logs in with); a change needs the current one (else -11318, wrong password).
            JSONObject change = (JSONObject) value;
            JSONObject data = SdkEngine.deviceData(sn);
            String current = data.getString("pwdMd5");
            if (current == null) {
                current = DevMD5Encrypt(DevGetLocalPwd(sn));
            }
            if (!current.equalsIgnoreCase(change.getString("PassWord")) || change.getString("NewPassWord") == null) {
                SdkEngine.post(hUser, 5129, -11318, channel, name, null, seq);
                return 0;
            }
            data.put("pwdMd5", change.getString("NewPassWord"));
            SdkEngine.save();
            String reply = "{\"Name\":\"" + name + "\",\"Ret\":100,\"SessionID\":\"0x00000001\"}";
            SdkEngine.post(hUser, 5129, 0, channel, name, reply.getBytes(StandardCharsets.UTF_8), seq);
            return 0;
        }
        if ("OPDefaultConfig".equals(name) && value instanceof JSONObject
                && ((JSONObject) value).getIntValue("AllConfig") == 1) {
            // A factory reset: the device forgets what was set and answers its defaults (the seed's).
            SdkEngine.deviceData(sn).getJSONObject("configs").clear();
            SdkEngine.save();
            SdkEngine.post(hUser, 5129, 0, channel, name, null, seq);
            return 0;
        }
        if (full.startsWith("General.TimingSleep") && value instanceof JSONObject && ((JSONObject) value).containsKey("ManualWakeUp")) {
            // A manual wake-up wakes the sleeping device; taking it back lets it sleep again.
            ((JSONObject) value).put("InSleeping", !((JSONObject) value).getBooleanValue("ManualWakeUp"));
        }
        Object kept = SdkEngine.config(sn, full);
        if (channel >= 0 && !full.endsWith("]") && !(value instanceof JSONArray)
                && kept instanceof JSONArray && channel < ((JSONArray) kept).size()) {
            // A config the device keeps as one entry per channel: one entry set on a channel
            // replaces that channel's.
            JSONArray entries = (JSONArray) ((JSONArray) kept).clone();
            entries.set(channel, value);
            value = entries;
        }
        SdkEngine.putConfig(sn, full, value);
        String reply = "{\"Name\":\"" + full + "\",\"Ret\":100,\"SessionID\":\"0x00000001\"}";
        SdkEngine.post(hUser, 5129, 0, channel, name, reply.getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    /**
     * Answers 5131 with str = the command name, arg1 = the answer's size (-1 when none) and arg3 = the command id. A command carrying a value under its Name stores
     * it; queries and operations (names starting "Get" or "OP") are not kept, and a command
     * without a value answers with what is stored or seeded under its name.
     */
    public static int DevCmdGeneral(int hUser, String sn, int cmdId, String cmdName, int channel, int timeout,
                                    byte[] data, int len, int seq) {
        String name = cmdName == null ? "" : cmdName;
        if (SdkEngine.login(sn) < 0) {
            SdkEngine.post(hUser, 5131, SdkEngine.login(sn), channel, cmdName, null, seq, cmdId, 0);
            return 0;
        }
        if (name.startsWith("bypass@")) {
            name = name.substring("bypass@".length());
        }
        Object body = null;
        if (data != null && data.length > 0) {
            try {
                Object parsed = JSON.parse(SdkEngine.cString(data));
                if (parsed instanceof JSONObject) {
                    JSONObject obj = (JSONObject) parsed;
                    if (obj.getString("Name") != null && !obj.getString("Name").isEmpty()) {
                        name = obj.getString("Name");
                    }
                    body = obj.get(name);
                }
            } catch (Exception ignored) {
                // not JSON: nothing to keep
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("Name", name);
        boolean query = name.startsWith("OP") || name.startsWith("Get");
        if ("OPTimeQuery".equals(name)) {
            reply.put(name, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                    .format(new java.util.Date()));
        } else if ("OPSCalendar".equals(name)) {
            reply.put(name, calendarMonth(body));
        } else if ("GetCloudCryNum".equals(name)) {
            JSONObject device = SdkEngine.deviceData(sn);
            if (device.getString("cloudCryNum") == null) {
                device.put("cloudCryNum", String.format("%08X", new java.security.SecureRandom().nextInt()));
                SdkEngine.save();
            }
            JSONObject value = new JSONObject();
            value.put("CloudCryNum", device.getString("cloudCryNum"));
            reply.put(name, value);
        } else if ("Consumer.ReserveWakeUp".equals(name) && body instanceof JSONObject) {
            reserveWakeUp(sn, (JSONObject) body, reply);
        } else if ("OPRemoteCtrl".equals(name) && body instanceof JSONObject
                && "ManuIntelAlarm".equals(((JSONObject) body).getString("Type"))) {
            // The device's manual alarm: switching it on raises an alarm message on the device.
            String msg = ((JSONObject) body).getString("msg");
            if (msg != null && msg.replaceFirst("^0[xX]", "").matches("0*[1-9a-fA-F][0-9a-fA-F]*")) {
                SdkEngine.raiseAlarm(sn, Math.max(channel, 0), "LocalAlarm");
            }
        } else if ("OPDoorLockUnlock".equals(name)) {
            // The door lock opens and reports it, as a lock does, in its door-lock messages.
            SdkEngine.doorLockOpened(sn);
        } else if ("OPPTZControl".equals(name) && body instanceof JSONObject) {
            ptzControl(sn, Math.max(channel, 0), (JSONObject) body);
        } else if (body != null && !query && !name.isEmpty()) {
            SdkEngine.putConfig(sn, name, body);
        } else if (!name.isEmpty()) {
            Object stored = SdkEngine.config(sn, name);
            if (stored != null) {
                reply.put(name, stored);
            }
        }
        reply.put("Ret", 100);
        reply.put("SessionID", "0x00000001");
        // A snap command answers with the picture the device takes (JPEG bytes).
        byte[] answer = "OPSNAP".equals(name) ? SdkEngine.frameBytes(false) : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        SdkEngine.post(hUser, 5131, answer == null ? -1 : answer.length, channel, cmdName, answer, seq, cmdId, 0);
        return 0;
    }

    /**
     * The PTZ preset and tour commands on the channel's lists in "Uart.PTZPreset" and
     * "Uart.PTZTour" (one list per channel): SetPreset adds or renames a preset, ClearPreset
     * deletes it (and takes it out of the tours), AddTour/DeleteTour put a preset into or out of
     * a tour, ClearTour empties it; GotoPreset and Start/StopTour are kept as the device's "ptz".
     */
    private static void ptzControl(String sn, int channel, JSONObject body) {
        String command = body.getString("Command");
        JSONObject p = body.getJSONObject("Parameter");
        int preset = p == null ? 0 : p.getIntValue("Preset");
        int tour = p == null ? 0 : p.getIntValue("Tour");
        com.alibaba.fastjson.JSONArray presets = channelList(sn, "Uart.PTZPreset", channel);
        com.alibaba.fastjson.JSONArray tours = channelList(sn, "Uart.PTZTour", channel);
        if ("SetPreset".equals(command) || "ClearPreset".equals(command)) {
            JSONObject item = null;
            for (Object o : presets) {
                item = ((JSONObject) o).getIntValue("Id") == preset ? (JSONObject) o : item;
            }
            if ("SetPreset".equals(command)) {
                if (item == null) {
                    item = new JSONObject(true);
                    item.put("Id", preset);
                    presets.add(item);
                }
                // without a name the preset keeps its own (only its place is set again)
                if (p.getString("PresetName") != null || !item.containsKey("PresetName")) {
                    item.put("PresetName", p.getString("PresetName"));
                }
            } else {
                presets.remove(item);
                for (Object t : tours) {
                    ((JSONObject) t).getJSONArray("Tour").removeIf(o -> ((JSONObject) o).getIntValue("Id") == preset);
                }
            }
        } else if (command != null && command.endsWith("Tour") && !command.startsWith("St")) {
            JSONObject found = null;
            for (Object t : tours) {
                if (((JSONObject) t).getIntValue("Id") == tour) {
                    found = (JSONObject) t;
                }
            }
            if (found == null) {
                found = new JSONObject(true);
                found.put("Id", tour);
                found.put("Tour", new com.alibaba.fastjson.JSONArray());
                tours.add(found);
            }
            com.alibaba.fastjson.JSONArray points = found.getJSONArray("Tour");
            points.removeIf(o -> "ClearTour".equals(command) || ((JSONObject) o).getIntValue("Id") == preset);
            if ("AddTour".equals(command)) {
                JSONObject point = new JSONObject(true);
                point.put("Id", preset);
                points.add(Math.min(Math.max(p.getIntValue("PresetIndex"), 0), points.size()), point);
            }
        } else {
            JSONObject ptz = new JSONObject(true);
            ptz.put("channel", channel);
            ptz.put("command", command);
            ptz.put("preset", preset);
            ptz.put("tour", tour);
            if (p != null && p.get("Point") != null) {
                ptz.put("point", p.get("Point"));
            }
            SdkEngine.deviceData(sn).put("ptz", ptz);
        }
        SdkEngine.save();
    }

    /** The channel's list of a per-channel config (kept as the device's own copy). */
    private static com.alibaba.fastjson.JSONArray channelList(String sn, String name, int channel) {
        Object stored = SdkEngine.config(sn, name);
        com.alibaba.fastjson.JSONArray all = stored instanceof com.alibaba.fastjson.JSONArray
                ? (com.alibaba.fastjson.JSONArray) JSON.parse(JSON.toJSONString(stored)) : new com.alibaba.fastjson.JSONArray();
        while (all.size() <= channel) {
            all.add(new com.alibaba.fastjson.JSONArray());
        }
        SdkEngine.putConfig(sn, name, all);
        return all.getJSONArray(channel);
    }

    /**
     * A doorbell's call reservations ("Consumer.ReserveWakeUp"), kept as a list under that name:
     * the body's Action adds, changes (by ID) or deletes (by ID) its Parameter, or gets them all.
     * A new reservation without an ID gets the next free number.
     */
    private static void reserveWakeUp(String sn, JSONObject body, JSONObject reply) {
        String name = "Consumer.ReserveWakeUp";
        Object stored = SdkEngine.config(sn, name);
        com.alibaba.fastjson.JSONArray items = stored instanceof com.alibaba.fastjson.JSONArray
                ? (com.alibaba.fastjson.JSONArray) stored : new com.alibaba.fastjson.JSONArray();
        String action = body.getString("Action");
        JSONObject parameter = body.getJSONObject("Parameter");
        String id = parameter == null ? null : parameter.getString("ID");
        if ("GetAllReserveItem".equals(action)) {
            reply.put(name, items);
            return;
        }
        if (parameter == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < items.size() && id != null; i++) {
            if (id.equals(items.getJSONObject(i).getString("ID"))) {
                index = i;
            }
        }
        if ("AddReserveItem".equals(action)) {
            if (id == null || id.isEmpty()) {
                int next = 1;
                for (int i = 0; i < items.size(); i++) {
                    next = Math.max(next, items.getJSONObject(i).getIntValue("ID") + 1);
                }
                parameter.put("ID", String.valueOf(next));
            }
            items.add(parameter);
        } else if ("ChangeReserveItem".equals(action) && index >= 0) {
            items.set(index, parameter);
        } else if ("DeleteReserveItem".equals(action) && index >= 0) {
            items.remove(index);
        }
        SdkEngine.putConfig(sn, name, items);
    }

    /**
     * The record calendar of the asked month: DevFindFile finds records on every day up to today,
     * so Mask has bit (day - 1) set for each such day.
     */
    private static JSONObject calendarMonth(Object request) {
        JSONObject value = request instanceof JSONObject ? ((JSONObject) request).clone() : new JSONObject();
        Calendar now = Calendar.getInstance();
        int year = value.getIntValue("Year") > 0 ? value.getIntValue("Year") : now.get(Calendar.YEAR);
        int month = value.getIntValue("Month") > 0 ? value.getIntValue("Month") : now.get(Calendar.MONTH) + 1;
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        int asked = year * 12 + month, current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        int last = asked < current ? days : asked == current ? now.get(Calendar.DAY_OF_MONTH) : 0;
        int mask = 0;
        for (int day = 1; day <= last; day++) {
            mask |= 1 << (day - 1);
        }
        value.put("Year", year);
        value.put("Month", month);
        value.put("Mask", mask);
        return value;
    }

    /** Configs asked without a device login (5150). A stand-in device gives no random user. */
    public static int DevConfigJsonNotLogin(int hUser, String sn, String name, String json, int cmdId, int channel,
                                           int a, int timeout, int seq) {
        return notLogin(hUser, sn, name, json, channel, seq);
    }

    public static int DevConfigJsonNotLoginPtl(int hUser, String sn, String name, String json, int cmdId, int channel,
                                              int a, int timeout, int seq, int protocol) {
        return notLogin(hUser, sn, name, json, channel, seq);
    }

    private static int notLogin(int hUser, String sn, String name, String json, int channel, int seq) {
        if (json == null || json.isEmpty()) {
            Object value = "GetRandomUser".equals(name) ? null : SdkEngine.config(sn, name);
            if (value == null) {
                SdkEngine.post(hUser, 5150, -11406, channel, name, null, seq);
            } else {
                SdkEngine.post(hUser, 5150, 0, channel, name,
                        SdkEngine.configReply(name, value, "0x00000001").getBytes(StandardCharsets.UTF_8), seq);
            }
            return 0;
        }
        String reply = "{\"Name\":\"" + name + "\",\"Ret\":100,\"SessionID\":\"0x00000001\"}";
        SdkEngine.post(hUser, 5150, 0, channel, name, reply.getBytes(StandardCharsets.UTF_8), seq);
        return 0;
    }

    /** 1 when the seed or the device's own list names the ability (e.g. "OtherFunction/AovMode"). */
    public static int GetDevAbility(String sn, String path) {
        return SdkEngine.ability(sn, path);
    }

    public static int GetDSSAbility(String sn, int channel) {
        return 0;
    }

    public static int GetDSSMixedChannel(String sn, int channel) {
        return -1;
    }

    /**
     * 5100: the device's channel names, as an SDK_ChannelNameConfigAll in pData, with arg3 = its
     * channel count ({@link SdkEngine#channelCount}); -11406 for a device not in the list.
     */
    public static int DevGetChnName(int hUser, String sn, String user, String pwd, int seq) {
        if (SdkEngine.findDevice(sn) == null) {
            SdkEngine.post(hUser, 5100, ERR_NO_DEVICE, 0, sn, null, seq);
            return 0;
        }
        com.lib.sdk.struct.SDK_ChannelNameConfigAll all = new com.lib.sdk.struct.SDK_ChannelNameConfigAll();
        all.nChnCount = SdkEngine.channelCount(sn);
        SdkEngine.post(hUser, 5100, 0, 0, sn, SdkEngine.toBytes(all), seq, all.nChnCount, 0);
        return 0;
    }

    /**
     * The device's PTZ takes the command (0 up, 1 down, 2 left, 3 right, 8 to 11 zoom and focus,
     * 15 go to preset): kept as its "ptz" {"channel", "command", "moving" (stop 0), "speed"}.
     */
    public static int DevPTZControl(int hUser, String sn, int channel, int command, int stop, int speed, int seq) {
        if (SdkEngine.findDevice(sn) == null) {
            return -1;
        }
        JSONObject ptz = new JSONObject();
        ptz.put("channel", channel);
        ptz.put("command", command);
        ptz.put("moving", stop == 0);
        ptz.put("speed", speed);
        SdkEngine.deviceData(sn).put("ptz", ptz);
        SdkEngine.save();
        return 0;
    }

    // ---- upgrade ----

    /**
     * The cloud's newer firmware for the device (seed "devices": {sn: {"latestFirmware"}}), null
     * when none is known or the device runs it already (its "firmware", else SystemInfo's).
     */
    static String newerFirmware(String sn) {
        JSONObject dev = SdkEngine.seededDevice(sn);
        String latest = dev == null ? null : dev.getString("latestFirmware");
        String own = SdkEngine.deviceData(sn).getString("firmware");
        Object info = SdkEngine.config(sn, "SystemInfo");
        if (own == null && info instanceof JSONObject) {
            own = ((JSONObject) info).getString("SoftWareVersion");
        }
        return latest == null || latest.equals(own) ? null : latest;
    }

    /** 5125: arg1 1 when the cloud knows a newer firmware for the device, else 0 (already latest). */
    public static int DevCheckUpgradeAllNet(int hUser, String sn, int seq) {
        SdkEngine.post(hUser, 5125, newerFirmware(sn) != null ? 1 : 0, 0, sn, null, seq);
        return 0;
    }

    /**
     * Upgrades the device to the newer firmware: 5119, then progress 5120 (arg1 stage 1..3,
     * arg2 percent) and the end (stage 10, arg2 0); the device then runs that version.
     * Without a newer one the start fails (5119, -1).
     */
    public static int DevStartUpgrade(int hUser, String sn, int type, int seq) {
        String latest = newerFirmware(sn);
        if (latest == null) {
            SdkEngine.post(hUser, 5119, -1, 0, sn, null, seq);
            return 0;
        }
        SdkEngine.deviceData(sn).put("firmware", latest);
        SdkEngine.save();
        SdkEngine.post(hUser, 5119, 0, 0, sn, null, seq);
        int[][] steps = {{1, 50}, {2, 50}, {3, 100}, {10, 0}};
        for (int i = 0; i < steps.length; i++) {
            SdkEngine.post(hUser, 5120, steps[i][0], steps[i][1], sn, null, seq, 0, 500L * (i + 1));
        }
        return 0;
    }

    public static int DevStartUpgradeByFile(int hUser, String sn, String file, int seq) {
        SdkEngine.post(hUser, 5119, -1, 0, sn, null, seq);
        return 0;
    }

    // ---- search and network setup: the seed's "nearby" cameras wait in set-up mode ----

    /** Finds the nearby cameras that have joined a Wi-Fi (by DevStartWifiConfig): arg2 = count. */
    public static int DevSearchDevice(int hUser, int timeout, int seq) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int count = 0;
        JSONArray nearby = SdkEngine.seed().getJSONArray("nearby");
        for (int i = 0; nearby != null && i < nearby.size(); i++) {
            JSONObject dev = nearby.getJSONObject(i);
            if (SdkEngine.deviceData(dev.getString("sn")).getJSONObject("configs").get("NetWork.Wifi") == null) {
                continue;
            }
            com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2 conf = new com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2();
            SdkEngine.setCString(conf.st_00_HostName, dev.getString("name"));
            SdkEngine.setCString(conf.st_14_sSn, dev.getString("sn"));
            conf.st_15_DeviceType = dev.getIntValue("type");
            out.write(SdkEngine.toBytes(conf), 0, SdkEngine.toBytes(conf).length);
            count++;
        }
        SdkEngine.post(hUser, 5126, 0, count, "", out.toByteArray(), seq);
        return 0;
    }

    public static int DevIsSearched(String sn, byte[] info) {
        return 0;
    }

    /**
     * The device hears the Wi-Fi name and password and joins that Wi-Fi: a device of the list
     * named by sn (a change of Wi-Fi), else a camera in set-up mode near the phone (the seed's
     * "nearby" list). Answers 5127 (arg1 244: joined) with its net config a few seconds later,
     * or -1 when the seed's "networks" hold no such Wi-Fi with that password.
     */
    public static int DevStartWifiConfig(int hUser, String sn, String ssid, String pwd, int timeout) {
        JSONObject dev = SdkEngine.findDevice(sn);
        byte[] conf = joinWifi(dev != null ? dev.getString("sn") : null, dev != null ? dev.getString("name") : null,
                dev != null ? dev.getIntValue("type") : 0, ssid, pwd);
        if (conf != null) {
            SdkEngine.post(hUser, 5127, conf.length > 0 ? 244 : -1, 0, "", conf.length > 0 ? conf : null, 0, 0, 3000);
        }
        return 0;
    }

    /** Tags quick config's answer, which DevStopAPConfig drops while it has not come. */
    private static final Object AP_CONFIG = new Object();

    /** Quick config (data "S:ssid P:password T:encryption"): the nearby camera joins and answers 5106 (-1: it can't join). */
    public static int DevStartAPConfig(int hUser, int type, String ssid, String data, String info, String gateway,
                                       int encrypt, int a, String mac, int timeout) {
        String pwd = "";
        if (data != null && data.contains("P:")) {
            int t = data.lastIndexOf("T:");
            pwd = data.substring(data.indexOf("P:") + 2, t > data.indexOf("P:") ? t : data.length());
        }
        byte[] conf = joinWifi(null, null, 0, ssid, pwd);
        if (conf != null) {
            SdkEngine.post(AP_CONFIG, hUser, 5106, conf.length > 0 ? 0 : -1, conf.length > 0 ? conf : null, 3000);
        }
        return 0;
    }

    /**
     * The device (or the first nearby camera when sn is null) keeps the Wi-Fi when the seed's
     * "networks" hold it with that password; its net config, empty when it can't join, or null.
     */
    private static byte[] joinWifi(String sn, String name, int type, String ssid, String pwd) {
        if (sn == null) {
            JSONArray nearby = SdkEngine.seed().getJSONArray("nearby");
            if (nearby == null || nearby.isEmpty()) {
                return null;
            }
            JSONObject dev = nearby.getJSONObject(0);
            sn = dev.getString("sn");
            name = dev.getString("name");
            type = dev.getIntValue("type");
        }
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        JSONArray networks = SdkEngine.seed().getJSONArray("networks");
        boolean known = false;
        for (int i = 0; networks != null && i < networks.size(); i++) {
            known |= ssid.equals(networks.getJSONObject(i).getString("ssid")) && networks.getJSONObject(i).getString("password").equals(pwd);
        }
        if (!known) {
            return new byte[0];
        }
        JSONObject wifi = new JSONObject();
        wifi.put("SSID", ssid);
        wifi.put("Keys", pwd);
        wifi.put("Enable", true);
        SdkEngine.putConfig(sn, "NetWork.Wifi", wifi);
        com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2 conf = new com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2();
        SdkEngine.setCString(conf.st_00_HostName, name);
        SdkEngine.setCString(conf.st_14_sSn, sn);
        conf.st_15_DeviceType = type;
        return SdkEngine.toBytes(conf);
    }

    public static int DevStartWifiConfigByAPLogin(int hUser, String address, String ssid, String pwd, int timeout) {
        return 0;
    }


    public static void DevStopWifiConfig() {
    }

    /** The camera stops listening for quick config: an answer not yet sent never comes. */
    public static void DevStopAPConfig() {
        SdkEngine.cancel(AP_CONFIG);
    }

    // ---- records and files ----

    private static Object newStruct(String name) {
        try {
            return Class.forName("com.lib.sdk.struct." + name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static void setTime(Object time, int[] v) throws IllegalAccessException {
        int[] idx = {0, 1, 2, 4, 5, 6};
        for (int i = 0; i < idx.length; i++) {
            Field f = SdkEngine.field(time, idx[i]);
            if (f != null && f.getType() == int.class) {
                f.setInt(time, v[i]);
            }
        }
    }

    /**
     * Answers 5101 with arg1 = count and pData = H264_DVR_FILE_DATA records for the asked day: a few
     * clips whose times come from the device id and the date, so each day has its own. Every other
     * clip is an alarm clip ("[A]" in its name, else "[R]"); so is a minute from each alarm the
     * device raised that day (SdkEngine.alarms). A search whose file type (low byte) is not 0 (all)
     * finds the alarm clips only.
     */
    public static int DevFindFile(int hUser, String sn, byte[] findInfo, int max, int timeout, int seq) {
        Calendar day = Calendar.getInstance();
        Object find = newStruct("H264_DVR_FINDINFO");
        boolean alarmOnly = false;
        try {
            if (find != null && findInfo != null) {
                SdkEngine.fromBytes(find, findInfo, 0);
                alarmOnly = (SdkEngine.field(find, 1).getInt(find) & 0xFF) != 0;
                for (Field f : SdkEngine.structFields(find.getClass())) {
                    Object t = f.get(find);
                    if (t != null && !f.getType().isPrimitive() && !f.getType().isArray()) {
                        int y = SdkEngine.field(t, 0).getInt(t);
                        int m = SdkEngine.field(t, 1).getInt(t);
                        int d = SdkEngine.field(t, 2).getInt(t);
                        if (y > 1970) {
                            day.set(y, m - 1, d);
                        }
                        break;
                    }
                }
            }
        } catch (Exception ignored) {
            // unreadable request: today is searched
        }
        int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
        java.util.Random r = new java.util.Random((String.valueOf(sn) + y * 10000 + m * 100 + d).hashCode());
        int count = 3 + r.nextInt(3);
        java.util.List<String> alarmTimes = new java.util.ArrayList<>();
        for (Object o : SdkEngine.alarms(sn)) {
            String t = ((JSONObject) o).getString("StartTime");
            if (t != null && t.startsWith(String.format(java.util.Locale.US, "%04d-%02d-%02d ", y, m, d))) {
                alarmTimes.add(t);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int written = 0;
        for (int i = 0; i < count + alarmTimes.size() && (max <= 0 || i < max); i++) {
            Object file = newStruct("H264_DVR_FILE_DATA");
            if (file == null) {
                break;
            }
            String alarmTime = i < count ? null : alarmTimes.get(i - count);
            int start = alarmTime == null ? (i * 24 * 60 / count) + r.nextInt(60)
                    : Integer.parseInt(alarmTime.substring(11, 13)) * 60 + Integer.parseInt(alarmTime.substring(14, 16));
            int length = alarmTime == null ? 2 + r.nextInt(10) : 1;
            boolean alarm = alarmTime != null || i % 2 == 1;
            if (alarmOnly && !alarm) {
                continue;
            }
            try {
                for (Field f : SdkEngine.structFields(file.getClass())) {
                    String n = f.getName().toLowerCase();
                    if (f.getType() == byte[].class && n.contains("name")) {
                        SdkEngine.setCString((byte[]) f.get(file), String.format("/rec/%04d-%02d-%02d/%02d.%02d.00-%02d.%02d.00[%s][%d].h264",
                                y, m, d, start / 60, start % 60, (start + length) / 60, (start + length) % 60, alarm ? "A" : "R", i));
                    } else if (f.getType() == int.class && n.contains("size")) {
                        f.setInt(file, length * 60 * 64);
                    }
                }
                Field begin = SdkEngine.field(file, 3), end = SdkEngine.field(file, 4);
                if (begin != null && end != null) {
                    setTime(begin.get(file), new int[]{y, m, d, start / 60, start % 60, 0});
                    setTime(end.get(file), new int[]{y, m, d, (start + length) / 60, (start + length) % 60, 0});
                }
            } catch (Exception ignored) {
                // fields missing from the struct stay empty
            }
            byte[] one = SdkEngine.toBytes(file);
            out.write(one, 0, one.length);
            written++;
        }
        SdkEngine.post(hUser, 5101, written, written, sn, out.toByteArray(), seq);
        return 0;
    }

    public static int StopDevSearchPic(int hUser, String sn, int seq) {
        return 0;
    }

    /** Writes a small frame at path, then 5116 (started) and 5117 (done). */
    public static int DevDowonLoadByFile(int hUser, String sn, byte[] file, String path, int seq) {
        boolean ok = SdkEngine.writeFrame(path);
        SdkEngine.post(hUser, 5116, ok ? 0 : -1, 0, path, null, seq);
        if (ok) {
            SdkEngine.post(hUser, 5117, 0, 0, path, null, seq, 0, 50);
        }
        return 0;
    }

    /** Writes a thumbnail at path; 5535 answers with seq = the file id given last. */
    public static int DownloadRecordBImage(int hUser, String sn, int channel, int beginTime, String path, int type, int fileId) {
        boolean ok = SdkEngine.writeFrame(path);
        SdkEngine.post(hUser, 5535, ok ? 0 : -1, 0, path, null, fileId);
        return 0;
    }

    /** Stops a download that DevDowonLoadByFile started; the stand-in's downloads finish at once. */
    public static int DevStopDownLoad(int hDownload) {
        return 0;
    }

    public static int CancelDownloadRecordImage(String sn, int id) {
        return 0;
    }

    // ---- media ----

    public static int MediaSetPlayView(int handle, Object view, int seq) {
        return 0;
    }

    public static int MediaAddPlayView(int handle, Object view, String attr) {
        return 0;
    }

    public static int MediaRemovePlayView(int handle, Object view) {
        return 0;
    }

    public static int MediaSetPlayViewAttr(int handle, Object view, String attr) {
        return 0;
    }

    /** Pauses (1) or resumes (0) a stream; a resumed stream answers 5514. */
    public static int MediaPause(int handle, int pause, int seq) {
        JSONObject stream = streams.get(handle);
        if (stream != null) {
            stream.put("paused", pause == 1);
            if (pause != 1) {
                SdkEngine.post(SdkEngine.target(handle), 5514, 0, 0, "", null, seq);
            }
        }
        return 0;
    }

    public static int MediaSetSound(int handle, int volume, int seq) {
        return 0;
    }

    public static int MediaStop(int handle) {
        recordPaths.remove(handle);
        streams.remove(handle);
        return 0;
    }

    // ---- live and record streams, talk ----
    // A stream is a play handle with its state (device, channel, kind, time range, position,
    // speed, paused). It carries no pictures. Answers go to the user given when it was opened:
    // 5501 (arg1 0 opened, -11406 the device is not in the current list, -11301/-11302 a refused
    // login (SdkEngine.login), -70127 a live picture
    // the device covers: its one-key mask "General.OneKeyMaskVideo" is on), then 5517 (playing; a live
    // picture once the window it plays in is on screen).

    /** Message of a talk opened (arg1 0) or refused (arg1 < 0); str is the device. */
    public static final int MSG_TALK_START = 5802;
    /** Message of a talk closed. */
    public static final int MSG_TALK_STOP = 5803;
    /** The device is not in the current list. */
    public static final int ERR_NO_DEVICE = -11406;

    private static final Map<Integer, JSONObject> streams = new ConcurrentHashMap<>();
    private static final Map<Integer, JSONObject> talks = new ConcurrentHashMap<>();

    private static int openStream(int hUser, String sn, int channel, String kind, int begin, int end, int seq) {
        return openStream(hUser, sn, channel, kind, begin, end, seq, null);
    }

    /** As above; a live picture (5517) shows once its window (view) is on screen. */
    private static int openStream(int hUser, String sn, int channel, String kind, int begin, int end, int seq, Object view) {
        int handle = SdkEngine.register(null);
        SdkEngine.bindPlayUser(handle, hUser);
        if (SdkEngine.findDevice(sn) == null || SdkEngine.login(sn) < 0) {
            SdkEngine.post(hUser, 5501, SdkEngine.findDevice(sn) == null ? ERR_NO_DEVICE : SdkEngine.login(sn), 0, sn, null, seq);
            return handle;
        }
        Object mask = "real".equals(kind) ? SdkEngine.config(sn, "General.OneKeyMaskVideo.[" + channel + "]") : null;
        if (mask instanceof JSONObject && ((JSONObject) mask).getBooleanValue("Enable")) {
            SdkEngine.postFrom(handle, hUser, 5501, -70127, 0, sn, null, seq, 0, 0);
            return handle;
        }
        JSONObject stream = new JSONObject();
        stream.put("sn", sn);
        stream.put("channel", channel);
        stream.put("kind", kind);
        stream.put("begin", begin);
        stream.put("end", Math.max(begin, end));
        stream.put("position", begin);
        stream.put("speed", 0);
        stream.put("paused", false);
        streams.put(handle, stream);
        // a stream's messages come from its play handle (MsgContent.sender)
        SdkEngine.postFrom(handle, hUser, 5501, 0, 0, sn, null, seq, 0, 0);
        // a fish-eye lens (seed "devices": {sn: {"fishEye": {SDK_FishEyeFrameSW's fields}}}) sends
        // its frame info with the first picture: 5526, arg2 4, an 8-byte header then the struct
        JSONObject lens = SdkEngine.seededDevice(sn, "fishEye");
        if (lens != null && "real".equals(kind)) {
            com.lib.sdk.struct.SDK_FishEyeFrameSW frame = lens.toJavaObject(com.lib.sdk.struct.SDK_FishEyeFrameSW.class);
            byte[] body = SdkEngine.toBytes(frame);
            byte[] data = new byte[8 + body.length];
            System.arraycopy(body, 0, data, 8, body.length);
            SdkEngine.postFrom(handle, hUser, 5526, 0, 4, sn, data, seq, 0, 0);
        }
        Runnable playing = () -> SdkEngine.postFrom(handle, hUser, 5517, 0, 0, sn, null, seq, 0, 0);
        if (view instanceof android.view.View && !((android.view.View) view).isAttachedToWindow()) {
            ((android.view.View) view).post(playing);
        } else {
            playing.run();
        }
        return handle;
    }

    /** Opens the live stream of a channel (streamType 0 main, 1 sub); returns its play handle. */
    public static int MediaRealPlay(int hUser, String sn, int channel, int streamType, Object view, int seq) {
        int handle = openStream(hUser, sn, channel, "real", 0, 0, seq, view);
        JSONObject stream = streams.get(handle);
        if (stream != null) {
            stream.put("streamType", streamType);
        }
        return handle;
    }

    /**
     * Opens a recording of a channel from begin to end (seconds since 1970, local time), kept on
     * the device (cloud false) or in the cloud; returns its play handle.
     */
    public static int MediaRecordPlay(int hUser, String sn, int channel, int begin, int end, boolean cloud,
                                      Object view, int seq) {
        return openStream(hUser, sn, channel, cloud ? "cloud" : "record", begin, end, seq);
    }

    /** The stream's kind ("real", "record", "cloud"), or null when the handle plays nothing. */
    public static String MediaGetKind(int handle) {
        JSONObject stream = streams.get(handle);
        return stream == null ? null : stream.getString("kind");
    }

    /** Switches a live stream to the main (0) or sub (1) stream (5501 and 5517 again). */
    public static int MediaSetStream(int handle, int streamType, int seq) {
        JSONObject stream = streams.get(handle);
        if (stream == null) {
            return -1;
        }
        stream.put("streamType", streamType);
        SdkEngine.postFrom(handle, SdkEngine.target(handle), 5517, 0, 0, stream.getString("sn"), null, seq, 0, 0);
        return 0;
    }

    /**
     * Moves a recording to a time (seconds since 1970, kept inside its range); answers 5508 with
     * str the time as "yyyy-MM-dd HH:mm:ss".
     */
    public static int MediaSeekToTime(int handle, int time, int seq) {
        JSONObject stream = streams.get(handle);
        if (stream == null) {
            return -1;
        }
        int position = Math.max(stream.getIntValue("begin"), Math.min(stream.getIntValue("end"), time));
        stream.put("position", position);
        String text = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH)
                .format(new java.util.Date(position * 1000L));
        SdkEngine.post(SdkEngine.target(handle), 5508, 0, 0, text, null, seq);
        return 0;
    }

    /** The stream's position (seconds since 1970), 0 for a live stream or no stream. */
    public static int MediaGetCurTime(int handle) {
        JSONObject stream = streams.get(handle);
        return stream == null ? 0 : stream.getIntValue("position");
    }

    /** Speed of a recording: 0 normal, n > 0 2^n times faster, n < 0 slower. */
    public static int MediaSetPlaySpeed(int handle, int speed, int seq) {
        JSONObject stream = streams.get(handle);
        if (stream == null) {
            return -1;
        }
        stream.put("speed", speed);
        return 0;
    }

    /** Opens a talk with the device's channel (MSG_TALK_START); returns the talk handle. */
    public static int MediaStartTalk(int hUser, String sn, int channel, int seq) {
        int handle = SdkEngine.register(null);
        SdkEngine.bindPlayUser(handle, hUser);
        if (SdkEngine.findDevice(sn) == null) {
            SdkEngine.post(hUser, MSG_TALK_START, ERR_NO_DEVICE, 0, sn, null, seq);
            return handle;
        }
        JSONObject talk = new JSONObject();
        talk.put("sn", sn);
        talk.put("channel", channel);
        talks.put(handle, talk);
        SdkEngine.post(hUser, MSG_TALK_START, 0, 0, sn, null, seq);
        return handle;
    }

    /** Closes a talk (MSG_TALK_STOP). */
    public static int MediaStopTalk(int handle) {
        JSONObject talk = talks.remove(handle);
        if (talk != null) {
            SdkEngine.post(SdkEngine.target(handle), MSG_TALK_STOP, 0, 0, talk.getString("sn"), null, 0);
        }
        return 0;
    }

    /**
     * Size of the picture a stream sends, as decoder parameters (the shape MediaGetDecParam
     * gives for a file), or null when the handle plays nothing. The stand-in stream's pictures
     * are the frames SdkEngine writes.
     */
    public static String MediaGetVideoInfo(int handle) {
        if (!streams.containsKey(handle)) {
            return null;
        }
        return decoderParam(SdkEngine.FRAME_WIDTH, SdkEngine.FRAME_HEIGHT);
    }

    private static String decoderParam(int width, int height) {
        JSONObject size = new JSONObject();
        size.put("Width", width);
        size.put("Height", height);
        JSONObject param = new JSONObject();
        param.put("Name", "DecoderParam");
        param.put("DecoderParam", size);
        return param.toJSONString();
    }

    /** Whether the talk is open. */
    public static boolean MediaIsTalking(int handle) {
        return talks.containsKey(handle);
    }

    /** Writes a small frame at path (5507, str = path). */
    public static int MediaSnapImage(int handle, String path, int seq) {
        boolean ok = SdkEngine.writeFrame(path);
        SdkEngine.post(SdkEngine.target(handle), 5507, ok ? 0 : -1, 0, path, null, seq);
        return 0;
    }

    public static int MediaStartRecord(int handle, String path, int seq) {
        recordPaths.put(handle, path);
        SdkEngine.post(SdkEngine.target(handle), 5505, 0, 0, path, null, seq);
        return 0;
    }

    /** Closes the record file (5506, str = its path). The stand-in stream carries no frames. */
    public static int MediaStopRecord(int handle, int seq) {
        String path = recordPaths.remove(handle);
        if (path == null) {
            SdkEngine.post(SdkEngine.target(handle), 5506, -1, 0, "", null, seq);
            return 0;
        }
        boolean ok = SdkEngine.writeFile(path, new byte[0]);
        SdkEngine.post(SdkEngine.target(handle), 5506, ok ? 0 : -1, 0, path, null, seq);
        return 0;
    }

    /** Decoder parameters of a local video file, or null when it is none. */
    public static String MediaGetDecParam(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        String p = path.toLowerCase();
        if (!(p.endsWith(".mp4") || p.endsWith(".h264") || p.endsWith(".h265") || p.endsWith(".fvideo"))) {
            return null;
        }
        return decoderParam(SdkEngine.FRAME_WIDTH, SdkEngine.FRAME_HEIGHT);
    }

    // ---- share and QR payloads: URL-safe Base64 of the plain text ----

    private static String enc(String text) {
        return android.util.Base64.encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }

    private static String dec(String text) {
        try {
            return new String(android.util.Base64.decode(text, android.util.Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    public static String EncDevInfo(String sn, String user, String pwd, int type) {
        return enc(sn + "," + user + "," + pwd + "," + type);
    }

    public static String DecDevInfo(String text) {
        return dec(text);
    }

    public static String EncGeneralDevInfo(String text) {
        return enc(text);
    }

    public static String DecGeneralDevInfo(String text) {
        return dec(text);
    }

    public static String DecQRCodeDevInfo(String text) {
        return dec(text);
    }

    /** AES-128/ECB/PKCS5 of text under key (first 16 bytes, zero-padded), as Base64. */
    public static String EncAesEcb128(String text, String key) {
        try {
            byte[] k = new byte[16];
            byte[] src = String.valueOf(key).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, k, 0, Math.min(16, src.length));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
            return android.util.Base64.encodeToString(cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8)),
                    android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
