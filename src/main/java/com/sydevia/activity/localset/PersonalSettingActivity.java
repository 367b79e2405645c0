/*
 * Shows and stores per-account settings, and starts account cancellation. initViews binds the list
 * items and wires their callbacks, and loadSettingValues must run after it, because it sets each
 * item's image from stored preference values. Toggle handlers write the item's current right value
 * back under a fixed preference key. The hard-decoding toggle also tells the decoder, and the
 * face-detect flag is stored under the user name itself. Cancellation is confirmed in a dialog and
 * sent to FunSDK. Its result comes back through OnFunSDKResult, which either logs the user out,
 * opens CancellationAccountActivity or reports the error.
 */
package com.sydevia.activity.localset;

import app.dorlario.AccountInfoProvider;
import app.common.AppConfig;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.CancellationAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import base.BaseActivity2;
import errors.ErrorReporter;

import util.PreferenceHelper;
import ib.ViewClickHelper;

import java.util.Locale;

import permission.PermissionResult;

import progress.ProgressDialogHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人设置界面
 */
public class PersonalSettingActivity extends BaseActivity2 {

    public XTitleBar titleBar;
    public ListSelectItem modifyPwdItem;
    public ListSelectItem hardDecodingItem;
    public ListSelectItem gSensorItem;
    public ListSelectItem autoPopAppItem;
    public ListSelectItem faceDetectItem;
    public Button cancelAccountButton;
    /**
     * Set by loadSettingValues. username doubles as the preference key for the face-detect flag,
     * so it must be set before the face-detect handlers or onActivityResult use it.
     */
    public int accountType;
    public String username;
    public int regUser;
    public int decodingType;
    public ListSelectItem faceCheckItem;

    @Override
    public void initView(Bundle bundle) {
        setContentView(com.see.iot.R.layout.activity_personal_setting);
        // Binds views first and then loads values; see initViewsAndData.
        initViewsAndData();
    }

    /**
     * Needs initViews to have run, since it calls setRightImage on items bound there. Each stored
     * int defaults to 0 when the key was never written.
     */
    public void loadSettingValues() {
        accountType = DataCenter.getInstance().getAccountType(this);
        // username is assigned only for account type 1 or a WeChat login; otherwise it keeps its
        // previous value, which is null on the first load.
        if (accountType == 1) {
            username = PreferenceHelper.getInstance(this).getString("user_username", "");
        } else if (DataCenter.getInstance().isWechatLogin(this)) {
            username = PreferenceHelper.getInstance(this).getString("user_sys_username_wechat", "");
        }
        // Kept so the cancellation dialog can pass it to SysCancellationAccount.
        regUser = FunSDK.RegUser(this);
        decodingType = PreferenceHelper.getInstance(this).getInt("device_decoding_type", 0);
        hardDecodingItem.setRightImage(decodingType);
        gSensorItem.setRightImage(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));
        autoPopAppItem.setRightImage(PreferenceHelper.getInstance(this).getInt("is_auto_pop_app", 0));
        // Keyed by the user name, so each account keeps its own face-detect flag.
        faceDetectItem.setRightImage(PreferenceHelper.getInstance(this).getInt(username, 0));
        if (DataCenter.getInstance().isLoggedIn(this)) {
            cancelAccountButton.setVisibility(View.VISIBLE);
        } else {
            cancelAccountButton.setVisibility(View.GONE);
        }
        faceCheckItem.setRightImage(PreferenceHelper.getInstance(this).getInt("Dev_Face_Check", 0));
    }

    /**
     * A stored flag of 0 asks for camera permission; any other value resets the flag to 0. The
     * flag becomes 1 only in onActivityResult with RESULT_OK.
     */
    private void onFaceDetectClick(ListSelectItem listSelectItem, View v) {
        if (PreferenceHelper.getInstance(this).getInt(username, 0) == 0) {
            requestPermission(FunSDK.TS("No_Permission_CAMERA"), Manifest.permission.CAMERA);
        } else {
            PreferenceHelper.getInstance(this).putInt(username, 0);
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {
        // The stored flag was not changed on this path, so only the switch image is turned back
        // off.
        faceDetectItem.setRightImage(0);
    }

    @Override
    public void onPermissionRequestResult(boolean isSuccess, PermissionResult permissionResult) {

    }

    private void onGSensorClick(ListSelectItem listSelectItem, View v) {
        PreferenceHelper.getInstance(getApplication()).putInt("gsensor_switch", gSensorItem.getRightValue());
    }

    private void onAutoPopAppClick(ListSelectItem listSelectItem, View v) {
        PreferenceHelper.getInstance(getApplication()).putInt("is_auto_pop_app", autoPopAppItem.getRightValue());
    }

    private void onHardDecodingClick(ListSelectItem listSelectItem, View v) {
        // Hardware decoding is enabled only when the right value is exactly 1. The same value is
        // saved so loadSettingValues restores the image next time.
        DecoderManaer.SetEnableHDec(1 == hardDecodingItem.getRightValue());
        PreferenceHelper.getInstance(this).putInt("device_decoding_type", hardDecodingItem.getRightValue());
    }

    public void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.personal_setting_title);
        titleBar.setLeftClick(() -> closeActivity());

        modifyPwdItem = (ListSelectItem) findViewById(R.id.personal_modify_psd);//修改密码
        // The password item is visible only for account type 1; its click listener is attached
        // either way.
        if (DataCenter.getInstance().getAccountType(this) == 1) {
            setViewVisibility(R.id.personal_modify_psd, View.VISIBLE);
        } else {
            setViewVisibility(R.id.personal_modify_psd, View.GONE);
        }
        modifyPwdItem.setOnClickListener(this);
        hardDecodingItem = findViewById(R.id.personal_open_hard_decoding);
        hardDecodingItem.setOnRightClick((listSelectItem, v) -> {
            onHardDecodingClick(listSelectItem, v);
        });
        gSensorItem = findViewById(R.id.personal_gsensor_switch);
        gSensorItem.setOnRightClick((listSelectItem, v) -> onGSensorClick(listSelectItem, v));

        autoPopAppItem = findViewById(R.id.auto_pop_app_switch);
        autoPopAppItem.setOnRightClick((listSelectItem, v) -> onAutoPopAppClick(listSelectItem, v));

        faceDetectItem = findViewById(R.id.switch_face_detect);
        int accountType = DataCenter.getInstance().getAccountType(this);
        // Visible only when all three hold: account type 5 or 1, a mainland Chinese locale, and
        // the FACE_DETECT_SWITCH feature enabled.
        if ((accountType == 5 || accountType == 1) && isMainlandLocale() && AppConfig.isFeatureEnabled(this, "FACE_DETECT_SWITCH")) {
            faceDetectItem.setVisibility(View.VISIBLE);
        } else {
            faceDetectItem.setVisibility(View.GONE);
        }
        faceDetectItem.setOnRightClick((listSelectItem, v) -> onFaceDetectClick(listSelectItem, v));
        cancelAccountButton = (Button) findViewById(R.id.cancel_account_btn);//注销账号
        cancelAccountButton.setOnClickListener(this);

        faceCheckItem = findViewById(R.id.switch_face_check);
        faceCheckItem.setOnRightClick((listSelectItem, v) -> onFaceCheckClick(listSelectItem, v));
    }

    private void onFaceCheckClick(ListSelectItem listSelectItem, View v) {
        PreferenceHelper.getInstance(this).putInt("Dev_Face_Check", faceCheckItem.getRightValue());
    }

    @Override
    public void onViewClick(int viewId) {
        // A click that ViewClickHelper flags as too fast is dropped, so a double tap does not open
        // two dialogs or two activities.
        if (ViewClickHelper.getInstance().isFastClick(viewId)) {
            return;
        }
        if (viewId == R.id.cancel_account_btn) {
            CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getLoadingDialog().dismiss();
                    // Nothing is returned here; the outcome arrives as message 5075 in
                    // OnFunSDKResult.
                    FunSDK.SysCancellationAccount(regUser, "", 0);
                }
            }, null);
        } else if (viewId == R.id.personal_modify_psd) {
            Intent intent = new Intent(this, ModifyUserPwdActivity.class);
            startActivity(intent);
        }
    }

    private void closeActivity() {
        finish();
    }


    /**
     * Compares case-insensitively. For example, zh_CN gives true, while zh_TW, zh_HK and en_CN
     * give false.
     */
    public final boolean isMainlandLocale() {
        return Locale.getDefault().getLanguage().compareToIgnoreCase("zh") == 0
                && Locale.getDefault().getCountry().compareToIgnoreCase("TW") != 0
                && Locale.getDefault().getCountry().compareToIgnoreCase("HK") != 0;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // result of the account cancellation request
            case 5075:
                ProgressDialogHelper.dismiss();
                // A non-negative arg1 means success. Confirming the dialog clears the stored user
                // names, logs out both the account and the WeChat session, and posts
                // MessageEvent(3).
                if (msg.arg1 >= 0) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("Cancel_Account_Success"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceHelper.getInstance(PersonalSettingActivity.this).putString("user_username", "");
                            AccountInfoProvider.getInstance(PersonalSettingActivity.this).logout(PersonalSettingActivity.this, "");
                            PreferenceHelper.getInstance(PersonalSettingActivity.this).putString("user_username_wechat", null);
                            PreferenceHelper.getInstance(PersonalSettingActivity.this).putString("user_sys_username_wechat", null);
                            AccountInfoProvider.getInstance(PersonalSettingActivity.this).logoutWechat(PersonalSettingActivity.this, "");
                            EventBus.getDefault().post(new MessageEvent(3));
                        }
                    });
                } else if (msg.arg1 == -604302) {
                    // open the cancellation page with the returned code info
                    String codeInfo = msgContent.str;
                    Intent intent = new Intent(this, CancellationAccountActivity.class);
                    intent.putExtra("code_info", codeInfo);
                    startActivity(intent);
                } else {
                    // Any other negative code is passed to ErrorReporter with the message id, the
                    // code and the returned text.
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    public final void initViewsAndData() {
        // The order is required because loadSettingValues dereferences the items that initViews
        // binds.
        initViews();
        loadSettingValues();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked. RESULT_OK marks the face flag as 1 for username,
        // RESULT_CANCELED only resets the image, and any other result code does nothing.
        if (resultCode == Activity.RESULT_OK) {
            PreferenceHelper.getInstance(this).putInt(username, 1);
            Toast.makeText(this, FunSDK.TS("collect_face_information_success"), Toast.LENGTH_SHORT).show();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            faceDetectItem.setRightImage(0);
            Toast.makeText(PersonalSettingActivity.this, FunSDK.TS("collect_face_information_fail"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
