/*
 * A centred popup offers registration or third-party sign-in over a dimmed host activity. The
 * constructor inflates the layout, builds the PopupWindow and wires the buttons. The host then
 * calls setListener, updateButtonVisibility with the available channel codes, and show. Sign-in
 * buttons report a numeric type to the listener, register calls the listener and closes, and
 * cancel closes. Every dismissal goes through dismissListener, which restores the host window.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.WifiPwdBaseDlg;

import app.common.AppConfig;
import ib.ScreenUtils;

import java.util.List;

public class RegisterGuideDialog extends WifiPwdBaseDlg implements ButtonCheck.ButtonCheckListener {
    public PopupWindow popupWindow;
    public View guideView;
    public Activity activity;

    public ButtonCheck wechatButton;
    public ButtonCheck faceButton;
    public ButtonCheck facebookButton;
    public ButtonCheck lineButton;
    public TextView cancelButton;
    public TextView registerButton;
    public OnGuideActionListener listener;

    public void setListener(OnGuideActionListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: initViews finds the buttons that bindListeners then uses, and fields are
     * null before that.
     */
    public RegisterGuideDialog(Activity activity) {
        this.activity = activity;
        initViews();
        initState();
        bindListeners();
    }

    public final void bindListeners() {
        registerButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        faceButton.setOnButtonClick(this);;
        wechatButton.setOnButtonClick(this);
        facebookButton.setOnButtonClick(this);
        lineButton.setOnButtonClick(this);
    }

    public final void initViews() {
        guideView = LayoutInflater.from(activity).inflate(R.layout.register_guide_dlg, null);
        BaseActivity.setupLayout(findLayoutRoot(guideView));
        applyWindowStyle((ViewGroup) guideView);
        // The popup is 320 dp wide and as tall as its content.
        int width = ScreenUtils.dp2px(activity,320);
        popupWindow = new PopupWindow(guideView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // dismissListener is a field initializer, so it is already set when the constructor calls
        // initViews.
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);

        wechatButton = (ButtonCheck) guideView.findViewById(R.id.wechat_login);
        faceButton = (ButtonCheck) guideView.findViewById(R.id.face_detect);
        facebookButton = (ButtonCheck) guideView.findViewById(R.id.facebook_login);
        lineButton = (ButtonCheck) guideView.findViewById(R.id.line_login);
        cancelButton = (TextView) guideView.findViewById(R.id.btn_cancel);
        registerButton = (TextView) guideView.findViewById(R.id.btn_register);
    }

    public final void initState() {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean bState) {
        switch (buttonCheck.getId()){
            case R.id.wechat_login:
                listener.onLoginTypeSelected(1);
                break;
            case R.id.line_login:
                listener.onLoginTypeSelected(2);
                break;
            case R.id.facebook_login:
                listener.onLoginTypeSelected(3);
                break;
            case R.id.face_detect:
                listener.onLoginTypeSelected(4);
                break;
        }
        return false;
    }

    /**
     * Does nothing once the host activity is destroyed.
     */
    public void updateButtonVisibility(List<String> channels) {
        if(activity.isDestroyed()){
            return;
        }
        // Each button shows only when its code is present. Facebook ("fb") and Line ("ln") also
        // need their AppConfig switch, so ["wx","ln"] with Line disabled shows only WeChat. The
        // face-detection button is left as it is.
        int wxVisible = channels.contains("wx") ? View.VISIBLE : View.GONE;
        wechatButton.setVisibility(wxVisible);
        facebookButton.setVisibility(channels.contains("fb") && AppConfig.isFacebookLoginEnabled(activity)? View.VISIBLE : View.GONE);
        lineButton.setVisibility(channels.contains("ln") && AppConfig.isLineLoginEnabled(activity)? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_register:
                // With no listener set, register neither calls back nor closes the popup.
                if(listener!=null) {
                    listener.onRegister();
                    dismiss();
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public void show() {
        // A repeated call returns early, so the dim is not applied twice.
        if (popupWindow.isShowing()) {
            return;
        }

        // Dim the host window while the popup is shown
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Makes the host window half transparent while the popup is open; dismissListener undoes
        // this.
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);
        // Shown centred over the host window's decor view, which supplies the window token.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Skips the restore when no activity is attached.
            if (RegisterGuideDialog.this.activity == null) {
                return;
            }
            WindowManager.LayoutParams lp = RegisterGuideDialog.this.activity.getWindow().getAttributes();
            // Sets alpha and dim to 1 whatever they were before show.
            lp.alpha = 1f;
            lp.dimAmount = 1f;
            RegisterGuideDialog.this.activity.getWindow().setAttributes(lp);
        }
    };


    /**
     * Implemented by the host to receive register taps and the numeric sign-in type chosen in
     * onButtonClick.
     */
    public interface OnGuideActionListener{
        void onRegister();
        void onLoginTypeSelected(int FunctionType);
    }
}
