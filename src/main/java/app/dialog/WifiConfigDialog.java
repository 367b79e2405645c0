/*
 * Asks for the password of one Wi-Fi network and sends that network's settings to a device through
 * FunSDK. The constructor builds the dialog and then its listeners, filling the field with the
 * password saved for the SSID. A confirm click looks up the scan result and rejects a network with
 * no scan result or one in the 4900 to 5900 MHz range. It then saves the typed password and calls
 * applyConfig, which fills the wifi bean and sends it as NetWork.Wifi. The reply arrives in
 * OnFunSDKResult, and userRegistered keeps the SDK user handle registered and unregistered in step
 * with show and dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.MainActivity;
import com.sydevia.dialog.WifiPwdBaseDlg;

import app.dorlario.AccountInfoProvider;
import errors.ErrorReporter;
import ib.ScreenUtils;
import app.common.AccountHelper;
import progress.ProgressDialogHelper;

public class WifiConfigDialog extends WifiPwdBaseDlg {
    public AccountHelper accountHelper;
    public int userHandle;
    public View rootView;
    public Activity activity;
    public BtnColorBK confirmButton;
    public EditText passwordEdit;
    public TextView ssidView;
    public ButtonCheck showPasswordCheck;
    public String ssid, devId, password;
    public int keyType;
    public NetWorkWiFiBean wifiBean;
    public ScanResult scanResult;
    public WifiInfo wifiInfo;
    public DhcpInfo dhcpInfo;

    public HandleConfigData<Object> configData;
    /**
     * True while userHandle is registered with FunSDK; it keeps RegUser and UnRegUser paired when
     * the dialog is dismissed and shown again.
     */
    private boolean userRegistered;

    public WifiConfigDialog(Activity activity, AccountHelper accountHelper, String ssid, String devId) {
        this.activity = activity;
        this.accountHelper = accountHelper;
        this.ssid = ssid;
        this.devId = devId;
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5129) {
            // wifi配置
            ProgressDialogHelper.dismiss();
            if (msg.arg1 >= 0) {
                Toast.makeText(
                        activity,
                        FunSDK.TS("search_config_success"),
                        Toast.LENGTH_SHORT
                ).show();
                dismissDialog();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            } else {
                ErrorReporter.getInstance().reportError(msg.what, msg.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    /**
     * Views are looked up before initListeners runs, because it writes into ssidView and
     * passwordEdit and attaches the click handlers.
     */
    public final void initViews() {
        dialog = new Dialog(activity, R.style.SimpleDialog);
        rootView = LayoutInflater.from(activity).inflate(R.layout.dlg_wifi_config, null);
        BaseActivity.adjustInsets(findLayoutRoot(rootView));
        dialog.setContentView(rootView);
        applyWindowStyle(((ViewGroup) rootView));

        confirmButton = ((BtnColorBK) rootView.findViewById(R.id.wifi_config));
        ssidView = ((TextView) rootView.findViewById(R.id.wifi));
        passwordEdit = ((EditText) rootView.findViewById(R.id.wifi_psd));
        showPasswordCheck = ((ButtonCheck) rootView.findViewById(R.id.psd_show));

        initListeners();
    }

    public final void initListeners() {
        configData = new HandleConfigData<>();
        // Registering here means the handle exists before any confirm click can send a request
        // with it.
        userHandle = FunSDK.RegUser(this);
        userRegistered = true;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (userRegistered) {
                    FunSDK.UnRegUser(userHandle);
                    userRegistered = false;
                }
            }
        });
        password = AccountInfoProvider.getInstance(activity).getPassword(activity, ssid);
        ssidView.setText(ssid);
        passwordEdit.setText(password);
        confirmButton.setOnClickListener(this);
        showPasswordCheck.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                togglePasswordVisible(rootView, R.id.wifi_psd);
                return true;
            }
        });
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Registers again only if a dismiss had unregistered the handle, so a dialog shown again can
     * still receive results.
     */
    public void show() {
        if (!userRegistered) {
            userHandle = FunSDK.RegUser(this);
            userRegistered = true;
        }
        dialog.show();
    }

    /**
     * Requires scanResult, which onClick sets just before this call; the capabilities of that scan
     * decide keyType and what parseSecurity prepares.
     */
    public final void applyConfig() {

        keyType = ScreenUtils.getSecurityType(scanResult.capabilities);

        if (keyType == 3) {
            // 密码长度为10或者26位时转换密钥
            if (password.length() == 10 || password.length() == 26) {
                password = ScreenUtils.convertKey(password);
            }
        }

        // Runs before the bean is filled, since the bean then reads the inherited authType and
        // encryptType.
        parseSecurity(scanResult.capabilities);

        wifiBean = DataCenter.getInstance().getWifiBean();
        wifiBean.setAuth(authType);
        wifiBean.setEncrypType(encryptType);
        wifiBean.setKeys(password);
        wifiBean.setSsid(ssid);
        wifiBean.setKeyType(keyType);


        // The progress dialog stays up until OnFunSDKResult dismisses it.
        ProgressDialogHelper.show();
        FunSDK.DevSetConfigByJson(
                userHandle,
                devId,
                "NetWork.Wifi",
                configData.getSendData("NetWork.Wifi", wifiBean),
                -1,
                8000,
                0
        );
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.wifi_config) {
            scanResult = accountHelper.findScanResult(ssid);

            // 判断是否支持该wifi网络制式
            if (scanResult != null) {
                // ScanResult.frequency is in MHz, so a 5180 MHz network stops here with a toast,
                // while a 2437 MHz one goes on.
                if ((scanResult.frequency > 4900 && scanResult.frequency < 5900) ) {
                    Toast.makeText(activity, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // 未找到该wifi时提示开启GPS
            if (scanResult == null) {
                Toast.makeText(activity, FunSDK.TS("open_gps"), Toast.LENGTH_LONG).show();
                return;
            }

            dhcpInfo = accountHelper.getDhcpInfo();

            wifiInfo = accountHelper.getWifiInfo();

            // The typed text is saved as entered; key conversion in applyConfig happens after the
            // save, so the stored password is the unconverted text.
            password = passwordEdit.getText().toString();

            // save
            AccountInfoProvider.getInstance(activity).savePassword(activity, password, ssid);
            applyConfig();
        }
    }
}
