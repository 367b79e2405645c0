/*
 * Lets the user change a device's login password, then brings the stored password and the device's
 * user table in line with it. The OK button runs submitModifyPassword, which validates the
 * entries, MD5-encrypts the old and new passwords with FunSDK and sends a ModifyPassword config.
 * On success the new password is saved locally and an update is passed to AlexaHelper with the
 * user id fetched at view setup. System.ExUserMap is then requested, and updateUserMap writes the
 * local user name and encoded password into that table and sends it back. Any error reply only
 * dismisses the dialog and is reported.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.see.iot.R;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;

import ib.ScreenUtils;

import app.common.AccountValidator;
import app.common.AlexaHelper;

import codec.DataDecoder;

import org.json.JSONException;

import account.UserInfoManager;

public class DevPsdManageActivity extends DevWakeBaseActivity {

    public XMPwdEditText oldPwdEdit;
    public XMPwdEditText newPwdEdit;
    public XMPwdEditText surePwdEdit;

    public Button okButton;
    public String oldPwdMd5;
    public String newPwdMd5;
    public XTitleBar titleBar;
    /**
     * Empty until the user info callback supplies an id; a change finished before that passes the
     * empty string to AlexaHelper.
     */
    public String userId="";

    // 将本地保存的密码写入设备的用户名表
    public final void updateUserMap(JSONObject ids) {
        // Looks for the entry whose Name matches the local user name and replaces its Password. If
        // there is none, a new entry is appended and UserNum is raised by one (2 becomes 3).
        // Either way the whole object is sent back, and any parse or missing-key exception is only
        // printed, so nothing is sent.
        try {
            JSONObject userMap = ids.getJSONObject("System.ExUserMap");
            JSONArray userArray = userMap.getJSONArray("User");
            for (int i = 0; i < userArray.size(); i++) {
                JSONObject jsonObject = (JSONObject) userArray.get(i);
                if (StringUtils.contrast(jsonObject.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    jsonObject.put("Password",ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    // ids is the full reply object edited in place, so the sent JSON keeps every
                    // other user and field.
                    FunSDK.DevSetConfigByJson(getMsgHandle(), getDevId(), "System.ExUserMap", ids.toString(), -1, 10000, 0);
                    return;
                }
            }
            // 复制当前用户信息到设备
            JSONObject user = new JSONObject();
            user.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            user.put("Password", ScreenUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            userArray.add(user);
            int userNum = userMap.getIntValue("UserNum");
            userMap.put("UserNum", ++userNum);
            FunSDK.DevSetConfigByJson(getMsgHandle(), getDevId(), "System.ExUserMap", ids.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void requestUserMap(String devSn) {
        // Uses the given serial as device id and its hashCode as the last argument, unlike the
        // other calls here, which use getDevId.
        FunSDK.DevGetConfigByJson(getMsgHandle(), devSn, "System.ExUserMap", 1024, -1, 5000, devSn.hashCode());
    }
    public final void requestUserInfo() {
        UserInfoManager manager = UserInfoManager.getInstance(this);
        manager.setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfoEx) {
                // A null result leaves userId as it was.
                if(userInfoEx!=null){
                    userId=userInfoEx.getUserId();
                }
            }
        });
        manager.requestUserInfo();
    }

    @Override
    public void setDeviceReady(boolean isReady) {}

    public final void findViews() {
        titleBar=findViewById(R.id.dev_psd_title);
        oldPwdEdit = (XMPwdEditText) findViewById(R.id.et_modify_old_pwd);
        newPwdEdit = (XMPwdEditText) findViewById(R.id.et_modify_new_pwd);
        surePwdEdit = (XMPwdEditText) findViewById(R.id.et_modify_sure_pwd);
        okButton = (Button) findViewById(R.id.modify_ok_btn);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton.setOnClickListener(this);

        newPwdEdit.linkEditText(surePwdEdit);
        surePwdEdit.linkEditText(newPwdEdit);

        TextView tvLevel = findViewById(R.id.tv_pwd_level);

        AccountValidator.bindPwdLevel(DevPsdManageActivity.this, newPwdEdit.getEditView(), tvLevel);

        //请求当前用户信息
        requestUserInfo();
    }

    public final void submitModifyPassword() {

        // Checks run in order and stop at the first failure: format, same as old, the
        // AccountValidator rules (which show their own tip), then confirmation mismatch; the
        // others show a toast.
        if (ScreenUtils.isInvalidPassword(newPwdEdit.getEditText())) {
            Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("password_error2"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // 检测当前密码和新密码是否相同
        if (StringUtils.contrast(newPwdEdit.getEditText(),
                oldPwdEdit.getEditText())) {
            Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("edit_pwd_error6"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (!AccountValidator.checkPasswordWithTip(this, newPwdEdit.getEditText(), true)) {
            return;
        }

        if (!StringUtils.contrast(newPwdEdit.getEditText(),
                surePwdEdit.getEditText())) {
            Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("New_Psd_Same"),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Both entries are hashed with FunSDK before going into the request, which also declares
        // EncryptType MD5.
        oldPwdMd5 = FunSDK.DevMD5Encrypt(oldPwdEdit.getEditText());
        newPwdMd5 = FunSDK.DevMD5Encrypt(newPwdEdit.getEditText());

        String userName = FunSDK.DevGetLocalUserName(getDevId());

        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("EncryptType", "MD5");
            jsonObject.put("NewPassWord", newPwdMd5);
            jsonObject.put("PassWord", oldPwdMd5);
            jsonObject.put("SessionID", "0x6E472E78");
            // Falls back to admin when no local user name is stored; the success handler uses the
            // same fallback, so the saved password belongs to the account that was changed.
            jsonObject.put("UserName", TextUtils.isEmpty(userName) ? "admin" : userName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog cannot be cancelled, so it stays until OnFunSDKResult dismisses it on the
        // reply.
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
        FunSDK.DevSetConfigByJson(getMsgHandle(), getDevId(), "ModifyPassword", jsonObject.toString(),
                -1, 8000, 0);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.devset_psd);
        findViews();
    }

    @Override
    public void onViewClick(int vid) {
        if (vid == R.id.modify_ok_btn) {
            submitModifyPassword();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dismissed on every reply, including the user map reply, which had no dialog shown for
        // it.
        getLoadingDialog().dismiss();
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5129: {// 设备修改密码
                if (StringUtils.contrast("ModifyPassword", msgContent.str)) {
                    String userName = FunSDK.DevGetLocalUserName(getDevId());
                    // The plain new text, not its MD5 hash, is what gets saved locally.
                    ScreenUtils.saveDevPassword(getDevId(),TextUtils.isEmpty(userName) ? "admin" : userName, newPwdEdit.getEditText());
                    // The activity closes only from AlexaHelper's onFinish; onStart and onCancel
                    // do nothing.
                    AlexaHelper.notifyDevice(getDevId(), "update",this, userId, new AlexaHelper.AlexaListener() {
                        @Override
                        public void onStart() {

                        }
                        @Override
                        public void onFinish() {
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    Toast.makeText(DevPsdManageActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                    // Fetching the user map after success lets updateUserMap copy the locally
                    // stored password into the device's table.
                    requestUserMap(getDevId());
                }
                break;
            }
            case 5128: {
                if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // Only a positive arg1 is decoded; a zero result is ignored, and negative
                    // results already returned above.
                    if (msg.arg1 > 0) {
                        updateUserMap(JSON.parseObject(DataDecoder.bytesToString(msgContent.pData)));
                    }
                }
                break;
            }
            default:
                break;
        }

        return 0;
    }
}
