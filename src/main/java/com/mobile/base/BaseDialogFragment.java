/*
 * Gives dialog fragments a base that a WebView page can call through JavaScript bridge methods,
 * plus status-bar setup and locale checks. Most bridge methods are empty or return "", null or 0,
 * so subclasses override only what their page uses; closeWindow dismisses the dialog and
 * getDeviceBySn returns stored device credentials as JSON. onCreateView inflates nothing and
 * returns the rootView field after laying it out and fitting the status bar.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.common.StatusBarUtils;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.see.iot.R;

import java.util.Locale;

import crypto.AesKeyProvider;

public abstract class BaseDialogFragment extends DialogFragment implements BaseJsInterface {

    /**
     * Must hold a ViewGroup before onCreateView runs, since that method casts it and returns it as
     * the dialog's content.
     */
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @JavascriptInterface
    @Override
    public void accessTokenError(int error_code) {
    }

    @JavascriptInterface
    @Override
    public void payPalCard(int itemIndex) {
    }

    @JavascriptInterface
    @Override
    public String getAppBaseMessage() {
        // Returns the empty string, not null, when a subclass supplies no base message.
        return "";
    }

    @JavascriptInterface
    @Override
    public String getSupportCloudServerDevList() {
        return null;
    }

    @JavascriptInterface
    @Override
    public void openCloudPlayBack(String param) {

    }

    @JavascriptInterface
    @Override
    public String getAlarmPushInfo(String isEncrypted) {
        return null;
    }

    @JavascriptInterface
    @Override
    public int checkDevLogin(String devId) {
        return 0;
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    @Override
    public void closeWindow() {
        // Dismisses only this dialog; the host activity stays open.
        dismiss();
    }

    @JavascriptInterface
    @Override
    public void back() {

    }

    @JavascriptInterface
    @Override
    public String getDeviceBySn(String sn) {
        // Builds an object with "u" and "p", both AES-ECB-128 encrypted with the provider's key,
        // and "adminToken" only when a token is stored for this serial number.
        JSONObject jsonObject = new JSONObject();
        String userName = FunSDK.DevGetLocalUserName(sn);
        // With no stored user name for this serial number, "admin" is encrypted in its place.
        if (TextUtils.isEmpty(userName)) {
            userName = "admin";
        }
        jsonObject.put("u", FunSDK.EncAesEcb128(userName, AesKeyProvider.getKey()));
        String pwd = FunSDK.DevGetLocalPwd(sn);
        jsonObject.put("p", FunSDK.EncAesEcb128(pwd, AesKeyProvider.getKey()));
        String adminToken = FunSDK.DevGetLocalEncToken(sn);
        if (!TextUtils.isEmpty(adminToken)) {
            jsonObject.put("adminToken", adminToken);
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getLoginUid() {
        return null;
    }

    @JavascriptInterface
    @Override
    public void openCloudMessage(String userId) {

    }

    @JavascriptInterface
    @Override
    public String getDevInfo(String sn) {
        return null;
    }

    @JavascriptInterface
    @Override
    public void openQRScan() {

    }

    @JavascriptInterface
    @Override
    public void playTimeAlbumVideo(String mark) {

    }


    @JavascriptInterface
    @Override
    public void setEnableRefresh(boolean enabledRefresh) {

    }

    @JavascriptInterface
    @Override
    public void setTopBottomBar(String jsonInfo) {

    }

    @JavascriptInterface
    @Override
    public void notifyOrderResult(String result) {

    }

    @JavascriptInterface
    @Override
    public void openPhoneSysSettings(String action) {

    }

    @JavascriptInterface
    @Override
    public void openDetectionArea(String detectType) {

    }

    @JavascriptInterface
    @Override
    public void openAlarmSettings(String cmdInfo) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // The cast requires rootView to be a ViewGroup; layout setup and status-bar fitting run on
        // it each time the view is created.
        BaseActivity.initLayout((ViewGroup) rootView);
        setupStatusBar((ViewGroup) rootView);
        return rootView;
    }

    public void setupStatusBar(ViewGroup rootView) {
        try {
            // Android 6.0 and later get a transparent bar with light mode set; older versions get
            // a black bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setDialogLightMode(getDialog(), true);
                StatusBarUtils.setDialogTransparent(getDialog());
            } else {
                StatusBarUtils.setDialogColor(getDialog(), R.color.black);
            }
            StatusBarUtils.fitStatusBar(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps show(), which adds this fragment to the given manager under the given tag.
     */
    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public boolean isJapanese() {
        // Compares the default locale's language code ignoring case; a ja_JP locale gives "ja" and
        // returns true.
        return Locale.getDefault().getLanguage().compareToIgnoreCase("ja") == 0;
    }

    public boolean isVietnamese() {
        return Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0;
    }

    /** Whether the dialog is on screen. */
    public boolean isShowing() {
        // False before the dialog is created or after it is gone, when getDialog() returns null.
        return getDialog() != null && getDialog().isShowing();
    }
}
