/*
 * Base for the Wi-Fi password dialogs. It holds the host activity, view and dialog, derives
 * encryption and authentication labels from a scan security string, finds the layout root, toggles
 * password masking and styles the dialog window and status bar. encryptType and authType are
 * static, so every instance sees the values from the last parse.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.os.Build;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.lib.IFunSDKResult;
import com.see.iot.R;

import app.common.StatusBarUtils;

/**
 * 对话框基类
 */
public abstract class WifiPwdBaseDlg implements View.OnClickListener, IFunSDKResult {

    public FragmentActivity activity;
    public View view;
    public Dialog dialog;
    public static String encryptType = "";
    public static String authType = "";

    /**
     * 解析 Security
     * @param security Security
     */
    public static void parseSecurity(String security){
        // The WPA2 tests come first because any WPA2 string also contains WPA. CCMP is tested
        // before TKIP for WPA2, and TKIP before CCMP for WPA. For example, [WPA2-PSK-TKIP+CCMP]
        // gives AES and WPA2, while [WPA-PSK-TKIP+CCMP] gives TKIP and WPA. A string with WEP and
        // no WPA leaves both fields unchanged.
        if(security.contains("WPA2") && security.contains("CCMP")){
            encryptType = "AES";
            authType = "WPA2";
        }else if(security.contains("WPA2") && security.contains("TKIP")){
            encryptType = "TKIP";
            authType = "WPA2";
        }else if(security.contains("WPA") && security.contains("TKIP")){
            encryptType = "TKIP";
            authType = "WPA";
        }else if(security.contains("WPA") && security.contains("CCMP")){
            encryptType = "AES";
            authType =  "WPA";
        }else if(!security.contains("WEP")){
            encryptType = "NONE";
            authType = "OPEN";
        }
    }


    /**
     * 查找根布局
     * @param view 子View
     * @return 根布局
     */
    public ViewGroup findLayoutRoot(View view) {
        // When layoutRoot is absent, falls back to the topmost ViewGroup above the focused view.
        // Returns null with no activity or no focus.
        ViewGroup layout = view.findViewById(R.id.layoutRoot);
        if (layout == null) {
            if (activity != null) {
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    layout = (ViewGroup) focus.getParent();
                    if (layout != null) {
                        ViewParent parent = layout;
                        while ((parent = parent.getParent()) instanceof ViewGroup) {
                            layout = (ViewGroup) parent;
                        }
                    } else {
                        layout = (ViewGroup) focus;
                    }
                }
            }
        }

        return layout;
    }

    public void togglePasswordVisible(View view, int id) {
        EditText et = (EditText) view.findViewById(id);
        // A null transformation means the text is visible, so it gets masked; otherwise masking is
        // removed.
        if (et.getTransformationMethod() == null) {
            et.setTransformationMethod(new PasswordTransformationMethod());
        } else {
            et.setTransformationMethod(null);
        }
        // 切换后将EditText光标置于末尾
        et.setSelection(et.getText().toString().length());
    }

    /**
     * 设置对话框样式
     * @param layout 设置窗口样式
     */
    public void applyWindowStyle(ViewGroup layout) {
       // Does nothing without a dialog. Errors from the status-bar helpers are printed and
       // ignored, which also skips adjustLayout when an earlier step throws.
       if(dialog == null)
           return;
       try {
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               StatusBarUtils.setStatusBarDarkFont(dialog, true);


                StatusBarUtils.applyStatusBar(dialog);
           } else {
                StatusBarUtils.setDialogColor(dialog, R.color.black);
           }
           StatusBarUtils.adjustLayout(layout);
       }catch (Exception e){
            e.printStackTrace();
       }
    }

}
