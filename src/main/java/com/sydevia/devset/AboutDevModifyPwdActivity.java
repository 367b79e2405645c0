/*
 * Changes the login username and password of the current device through a chain of FunSDK requests
 * whose replies all arrive in OnFunSDKResult. On open, initData shows the masked local credentials
 * and sends GetAllUser; its reply stores the first device user in userJson and userName. The
 * confirm button validates the input and sends ModifyPassword. That reply saves the new login,
 * requests System.ExUserMap, whose reply writes the local user into the map and then sends
 * ModifyUser. The ModifyUser reply saves the new name, logs the device out and requests
 * SystemInfo, whose reply closes the screen. The fields newPwd, newUserName, userJson and userName
 * carry the state between these steps, so they must be set before the step that reads them.
 */
package com.sydevia.devset;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import app.common.AccountValidator;
import codec.DataDecoder;
import errors.ErrorReporter;
import ib.ScreenUtils;
import loading.LoadingDialogHelper;
import org.greenrobot.eventbus.EventBus;

public class AboutDevModifyPwdActivity extends BaseActivity {


    public BtnColorBK btnSureEnter;
    /**
     * Name of the first device user from the GetAllUser reply; modifyUser sends it as the user
     * being modified.
     */
    public String userName;
    public boolean pwdVisible;  //设备密码显示/隐藏
    public boolean userNameVisible;  //设备用户名显示/隐藏
    public TextView dev_login_user_pwd;
    public TextView dev_login_user_name;
    public TextView dev_user_name, dev_pwd;
    /**
     * First entry of the device's Users array. modifyUser renames it in place and sends it back,
     * and skips the request entirely while this is still null.
     */
    public JSONObject userJson;
    public XMPwdEditText et_modify_new_username, et_modify_new_pwd;
    /**
     * Kept for the ModifyPassword reply, which saves it as the login password once the device
     * accepts it.
     */
    public String newPwd;  //用户重置密码
    /**
     * Kept for the ModifyUser reply, which saves it as the stored login name.
     */
    public String newUserName;   //用户新用户名
    public XTitleBar xTitleBar;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_dev_modify_pwd);

        // Views must be bound before initData writes into them and before setListeners attaches to
        // them.
        initViews();
        initData();
        setListeners();

    }

    public final void setListeners() {
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        btnSureEnter.setOnClickListener(this);
    }

    public final void initViews() {
        xTitleBar = findViewById(R.id.dev_modify_pwd_title);
        dev_login_user_name = findViewById(R.id.dev_login_user_name);
        dev_login_user_pwd = findViewById(R.id.dev_login_user_pwd);
        btnSureEnter = findViewById(R.id.btn_sure_enter);
        et_modify_new_username = findViewById(R.id.et_modify_new_username);
        et_modify_new_pwd = findViewById(R.id.et_modify_new_pwd);
        et_modify_new_pwd.setHintVisible(false);
        et_modify_new_username.setHintVisible(false);

        dev_user_name = findViewById(R.id.dev_user_name);
        dev_user_name.setText(FunSDK.TS("TR_Dev_Login_UserName") + ":");

        dev_pwd = findViewById(R.id.dev_pwd);
        dev_pwd.setText(FunSDK.TS("TR_Dev_Device_Password") + ":");
    }

    public final void initData() {

        // An empty local password is shown as "admin", masked by hideText like the username.
        String tmpPWD = FunSDK.DevGetLocalPwd(
                DataCenter.getInstance().getCurDevId());
        if (TextUtils.isEmpty(tmpPWD)) {
            tmpPWD = "admin";
        }
        dev_login_user_pwd.setText(ScreenUtils.hideText(tmpPWD));
        dev_login_user_name.setText(ScreenUtils.hideText(FunSDK.DevGetLocalUserName(
                DataCenter.getInstance().getCurDevId())));
        // The reply to this request fills userJson, which modifyUser needs later in the chain.
        requestAllUsers(DataCenter.getInstance().getCurDevId());

        //显示或隐藏密码
        dev_login_user_pwd.setOnClickListener(this::onPwdClick);
        dev_login_user_name.setOnClickListener(this::onUserNameClick);
    }

    public final void showErrorDialog(String msg) {
        CommonDialogs.showTip(this,
                msg,
                null);
    }


    @Override
    public void onChannelChanged(int id) {
        // Only the confirm button's id is handled; any other id is ignored.
        if (id == R.id.btn_sure_enter) {

            newUserName = et_modify_new_username.getEditText();
            newPwd = et_modify_new_pwd.getEditText();
            // The username is validated first; on failure this method stops without showing its
            // own dialog. For the password, a non-empty result is a string key that is translated
            // and shown.
            if (!AccountValidator.checkUserName(this,
                    newUserName)) {
                return;
            }

            String errorKey = AccountValidator.checkPassword(this,
                    newPwd, true);
            if (!TextUtils.isEmpty(errorKey)) {
                showErrorDialog(FunSDK.TS(errorKey));
                return;
            }

            // Starts the chain. Later steps read newPwd and newUserName, which are assigned just
            // above.
            modifyPassword(DataCenter.getInstance().getCurDevId(), newPwd);
            LoadingDialogHelper.getInstance(this).show();
        }

    }


    /**
     * FunSDK回调函数
     *
     * @param msg 信息
     * @param msgContent 信息内容
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Each branch dismisses the loading dialog first, then looks at msgContent.str to see
        // which command this reply belongs to.
        switch (msg.what) {
            case 5131: //设备云控命令返回 「获取全部设备用户」 会进入
                LoadingDialogHelper.getInstance(this).dismiss();
                if (msgContent.str.equals("GetAllUser")) {
                    if (msgContent.pData != null) {
                        // Any parsing failure closes the screen with a toast: missing Users, an
                        // empty array or a non-object entry. When pData is null, nothing happens.
                        try {
                            String result = DataDecoder.bytesToString(msgContent.pData);
                            JSONObject json = JSON.parseObject(result);
                            JSONArray jsArray = (JSONArray) json.get("Users");
                            userJson = (JSONObject) jsArray.get(0);
                            userName = userJson.getString("Name");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this,
                                    FunSDK.TS("get_config_f"),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            finish();
                        }
                    }
                }

                //设备云控命令：修改设备用户名/管理设备用户名
                if (msgContent.str.equals("ModifyUser")) {

                    // A negative arg1 is treated as an error: it is reported and the rest of the
                    // chain stops here.
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance()
                                .showError(msg.what,
                                        msg.arg1,
                                        msgContent.str,
                                        true);
                        return 0;
                    }

                    // Pairs newUserName with whatever password DevGetLocalPwd returns for the
                    // serial, then logs the device out. Next it posts MessageEvent 2 with the
                    // serial and requests SystemInfo; the 5128 reply to that request ends the
                    // activity.
                    SDBDeviceInfo info = DataCenter.getInstance()
                            .getDevInfo(
                                    DataCenter.getInstance().getCurDevId());
                    if (null != info) {
                        String pwd = FunSDK.DevGetLocalPwd(
                                info.getSN());
                        ScreenUtils.saveLoginInfo(info.getSN(),
                                newUserName,
                                pwd);
                        FunSDK.DevLogout(getUserId(),
                                info.getSN(),
                                0);
                        EventBus.getDefault().post(
                                new MessageEvent(2,
                                        info.getSN()));
                        FunSDK.DevGetConfigByJson(getUserId(),
                                info.getSN(),
                                "SystemInfo",
                                1024,
                                -1,
                                8000,
                                0);
                    }

                }
                break;
            case 5129: //修改/设置 设备配置信息 会进入
                LoadingDialogHelper.getInstance(this).dismiss();
                if (msgContent.str.equals("ModifyPassword")) {
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance()
                                .showError(msg.what,
                                        msg.arg1,
                                        msgContent.str,
                                        true);
                        return 0;
                    }

                    // The device is found by the reply's seq; modifyPassword sends sn.hashCode()
                    // as that seq.
                    SDBDeviceInfo info = DataCenter.getInstance()
                            .getDevInfoBySeq(msgContent.seq);
                    if (null != info) {
                        String userName = FunSDK.DevGetLocalUserName(
                                info.getSN());

                        // Uses the same "admin" default as modifyPassword, so the saved login
                        // matches the name the request was sent with.
                        if (TextUtils.isEmpty(userName)) {
                            userName = "admin";
                        }
                        ScreenUtils.saveLoginInfo(info.getSN(),
                                userName,
                                newPwd);
                        EventBus.getDefault().post(
                                new MessageEvent(2,
                                        info.getSN()));

                        // Continues the chain: the user map reply triggers the username change.
                        requestUserMap(info.getSN());
                    }
                }
                break;
            case 5128: //获取设备配置信息 会进入

                LoadingDialogHelper.getInstance(this).dismiss();
                //设备配置信息命令：获取系统信息 会返回
                if (msgContent.str.equals("SystemInfo")) {
                    // The SystemInfo reply is the last step of the chain, after the username
                    // change.
                    finish();
                }
                //设备配置信息命令：获取系统用户列表 会返回
                else if (StringUtils.contrast(msgContent.str,
                        "System.ExUserMap")) {
                    // The map is parsed and updated only when arg1 is positive. modifyUser runs
                    // either way, using the text currently in the new username field.
                    if (msg.arg1 > 0) {
                        String str = DataDecoder.bytesToString(msgContent.pData);
                        JSONObject json = JSON.parseObject(str);
                        updateUserMap(json);
                    }
                    modifyUser(getDevId(), et_modify_new_username.getEditText());

                }
                break;
        }
        return 0;
    }

    /**
     * 修改密码
     *
     * @param sn 设备唯一标识
     *
     * @param newPwd 新密码
     */
    public final void modifyPassword(String sn, String newPwd) {
        // Both the new password and the locally stored current password are MD5-hashed through
        // FunSDK. The request names the local username, or "admin" when that is empty.
        String newPwd_MD5 = FunSDK.DevMD5Encrypt(newPwd);
        String pwd_MD5 = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(sn));
        String userName = FunSDK.DevGetLocalUserName(sn);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("EncryptType",
                    "MD5");
            jsonObject.put("NewPassWord",
                    newPwd_MD5);
            jsonObject.put("PassWord",
                    pwd_MD5);
            jsonObject.put("SessionID",
                    "0x1");
            jsonObject.put("UserName",
                    TextUtils.isEmpty(userName) ? "admin" : userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        getLoadingDialog().show();
        // Passing sn.hashCode() as the last argument lets the 5129 handler find the device again
        // through getDevInfoBySeq.
        FunSDK.DevSetConfigByJson(getUserId(),
                sn,
                "ModifyPassword",
                jsonObject.toString(),
                -1,
                5000,
                sn.hashCode());
    }

    //更新设备用户列表
    public final void updateUserMap(JSONObject config) {
        // Looks for the entry whose Name equals the local username. A match gets its Password
        // replaced with the encoded local password; otherwise a new entry is appended. Either way
        // the whole config is written back. Missing keys or a wrong type end in an exception that
        // is printed, and then nothing is sent.
        try {
            JSONObject userMap = config.getJSONObject("System.ExUserMap");
            JSONArray users = userMap.getJSONArray("User");

            int index;
            for (index = 0; index < users.size(); ++index) {
                JSONObject user = (JSONObject) users.get(index);
                //若本地存有该用户信息，则更新
                if (StringUtils.contrast(user.getString("Name"),
                        FunSDK.DevGetLocalUserName(getDevId()))) {
                    user.put("Password",
                            ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(getUserId(),
                            getDevId(),
                            "System.ExUserMap",
                            config.toString(),
                            -1,
                            10000,
                            0);
                    // Returning here stops the loop, so only the first matching entry is updated
                    // and no new entry is appended.
                    return;
                }
            }

            //若备本地不存该用户信息，则新插入
            JSONObject newUser = new JSONObject();
            newUser.put("Name",
                    FunSDK.DevGetLocalUserName(getDevId()));
            newUser.put("Password",
                    ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            users.add(newUser);
            // Reuses index to hold the device's UserNum. For a map with UserNum 2 and no match, a
            // third entry is appended and UserNum becomes 3.
            index = userMap.getIntValue("UserNum");
            userMap.put("UserNum",
                    index + 1);
            FunSDK.DevSetConfigByJson(getUserId(),
                    getDevId(),
                    "System.ExUserMap",
                    config.toString(),
                    -1,
                    10000,
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改设备用户名
     *
     * @param sn 设备序列号
     * @param newName 新用户名
     */
    public final void modifyUser(String sn, String newName) {
        JSONObject jsonObject = new JSONObject();
        FunSDK.DevGetLocalUserName(sn);
        // Without a GetAllUser reply there is no user object to rename, so no request is sent.
        if (userJson != null) {
            userJson.put("Name",
                    newName);
            try {
                jsonObject.put("Name",
                        "ModifyUser");
                // The old name, taken from the GetAllUser reply, goes in UserName. The renamed
                // object goes in User.
                jsonObject.put("UserName",
                        this.userName);
                jsonObject.put("User",
                        userJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getLoadingDialog().show();
            FunSDK.DevCmdGeneral(getUserId(),
                    sn,
                    1484,
                    "ModifyUser",
                    0,
                    8000,
                    jsonObject.toJSONString()
                            .getBytes(),
                    -1,
                    0);
        }

    }

    // 请求设备所有用户
    public final void requestAllUsers(String ids) {
        // Sends no payload; the reply comes back under 5131 with str "GetAllUser".
        FunSDK.DevCmdGeneral(getUserId(),
                ids,
                1472,
                "GetAllUser",
                -1,
                8000,
                null,
                -1,
                0);
    }

    //获取设备已存用户名数据
    public final void requestUserMap(String sn) {

        // Uses the same seq as modifyPassword; the reply arrives under 5128 as System.ExUserMap.
        FunSDK.DevGetConfigByJson(getUserId(),
                sn,
                "System.ExUserMap",
                1024,
                -1,
                5000,
                sn.hashCode());
    }

    // 密码显示标识
    private void onPwdClick(View v) {
        togglePwdVisible();
    }

    // 用户名隐藏/显示
    private void onUserNameClick(View v) {
        toggleUserNameVisible();
    }

    //设备用户名显示/隐藏
    public final void toggleUserNameVisible() {
        // Shows the plain username with the selected icon, or the masked one with the normal icon.
        // setBounds is required because setCompoundDrawables draws a drawable only at the bounds
        // it already has.
        userNameVisible = !userNameVisible;

        if (userNameVisible) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_sel);
            drawable.setBounds(0,
                    0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            dev_login_user_name.setText(FunSDK.DevGetLocalUserName(
                    DataCenter.getInstance().getCurDevId()));
            dev_login_user_name.setCompoundDrawables(null,
                    null,
                    drawable,
                    null);

        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_nor);
            drawable.setBounds(0,
                    0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            dev_login_user_name.setText(ScreenUtils.hideText(FunSDK.DevGetLocalUserName(
                    DataCenter.getInstance().getCurDevId())));
            dev_login_user_name.setCompoundDrawables(null,
                    null,
                    drawable,
                    null);

        }
    }

    //设备密码显示/隐藏
    public final void togglePwdVisible() {
        // The stored password is read again on every toggle rather than cached. When it is
        // visible, an empty value is shown as "admin", the same default used on open.
        pwdVisible = !pwdVisible;
        String password = FunSDK.DevGetLocalPwd(
                DataCenter.getInstance().getCurDevId());

        if (pwdVisible) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_sel);
            drawable.setBounds(0,
                    0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            dev_login_user_pwd.setText(TextUtils.isEmpty(password) ? "admin" : password);
            dev_login_user_pwd.setCompoundDrawables(null,
                    null,
                    drawable,
                    null);

        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_nor);
            drawable.setBounds(0,
                    0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            dev_login_user_pwd.setText(ScreenUtils.hideText(password));
            dev_login_user_pwd.setCompoundDrawables(null,
                    null,
                    drawable,
                    null);

        }
    }

}
