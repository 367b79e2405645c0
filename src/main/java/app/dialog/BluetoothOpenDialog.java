/*
 * Shows a bottom popup that reports whether Bluetooth is switched on and whether the app holds the
 * Bluetooth permission, with one button for each. The constructor builds the whole view through
 * setupView, which reads the current permission and adapter state once and styles the two buttons
 * through updateSettingsButton and updateOpenButton. Clicks on those two buttons are only passed
 * on to the OpenListener; the popup takes no action of its own. show dims the host activity's
 * window, and the dismiss listener set on the popup brings it back, so the two stay paired.
 */
package app.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.WifiPwdBaseDlg;
import com.blankj.utilcode.util.PermissionUtils;

public class BluetoothOpenDialog extends WifiPwdBaseDlg {
    public TextView permissionText;
    public TextView statusText;
    public TextView settingsButton;
    public TextView openButton;
    public ButtonCheck cancelButton;

    public View rootView;
    public PopupWindow popupWindow;
    /**
     * Receives the open and settings clicks; stays null until setListener is called, and while it
     * is null those clicks do nothing.
     */
    public OpenListener listener;

    public Activity activity;

    public BluetoothOpenDialog(Activity activity) {
        // The activity must be stored before setupView runs, since setupView inflates the layout
        // and loads colors and drawables from it.
        this.activity = activity;
        setupView();
    }

    /**
     * Picks the permission by platform level: BLUETOOTH_SCAN on Android 12 (API 31, S) and later,
     * BLUETOOTH_ADMIN before that. It can be called again to restyle the settings button after the
     * grant has changed.
     */
    public final void checkBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                updateSettingsButton(true);
            } else {
                updateSettingsButton(false);
            }
        } else {
            if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_ADMIN)) {
                updateSettingsButton(true);
            } else {
                updateSettingsButton(false);
            }
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setupView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_blue_tooth_open, null);
        BaseActivity.initViewGroup(findLayoutRoot(rootView));
        applyWindowStyle((ViewGroup) rootView);

        openButton = rootView.findViewById(R.id.tv_open);
        openButton.setOnClickListener(this);
        permissionText = rootView.findViewById(R.id.tv_blue_tooth_permission);
        statusText = rootView.findViewById(R.id.tv_blue_tooth_status);
        settingsButton = rootView.findViewById(R.id.tv_set);
        settingsButton.setOnClickListener(this);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        // Full screen width and as tall as its content. The ColorDrawable background, together
        // with focusable and outside-touchable, lets a tap outside the popup or the back key close
        // it.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        // dismissListener is set by a field initializer, which runs before the constructor body,
        // so it is already assigned when this line runs.
        popupWindow.setOnDismissListener(dismissListener);
        // Cancel closes the popup, and that also runs dismissListener, which restores the activity
        // window.
        cancelButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean bState) {
                popupWindow.dismiss();
                return false;
            }
        });
        // The permission hint uses a different string key on Android 12 and later, matching the
        // permission that checkBluetoothPermission checks there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission2"));
        } else {
            permissionText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission"));
        }
        checkBluetoothPermission();
        // A null adapter means the device has no Bluetooth; it is shown the same way as Bluetooth
        // switched off, with the open button enabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            updateOpenButton(false);
        } else {
            updateOpenButton(true);
        }
    }

    /**
     * true shows the done state: "already open" text, tips color, check icon and a disabled
     * button, so it can't be clicked again. false shows the "go open" text, theme color, arrow
     * icon and an enabled button. The call does nothing if the button has not been bound yet.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateOpenButton(boolean hasOpen) {
        if (openButton == null) return;
        if (hasOpen) {
            openButton.setText(FunSDK.TS("Already_Open"));
            openButton.setTextColor(activity.getResources().getColor(R.color.tips_color));
            openButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.ic_drawable_check), null);
            openButton.setEnabled(false);
        } else {
            openButton.setText(FunSDK.TS("TR_Common_Go_Open"));
            openButton.setTextColor(activity.getResources().getColor(R.color.theme_color));
            openButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.ic_theme_color_navigator), null);
            openButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_open) {
            if (listener != null) {
                listener.onOpenClick();
            }
        } else if (id == R.id.tv_set) {
            if (listener != null) {
                listener.onSettingsClick();
            }
        }
    }

    public void setListener(OpenListener listener) {
        this.listener = listener;
    }

    /**
     * Styles the settings button exactly as updateOpenButton styles the open button; true means
     * the permission is granted.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateSettingsButton(boolean hasPermission) {
        if (settingsButton == null) return;
        if (hasPermission) {
            settingsButton.setText(FunSDK.TS("Already_Open"));
            settingsButton.setTextColor(activity.getResources().getColor(R.color.tips_color));
            settingsButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.ic_drawable_check), null);
            settingsButton.setEnabled(false);
        } else {
            settingsButton.setText(FunSDK.TS("TR_Common_Go_Open"));
            settingsButton.setTextColor(activity.getResources().getColor(R.color.theme_color));
            settingsButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    activity.getResources().getDrawable(R.drawable.ic_theme_color_navigator), null);
            settingsButton.setEnabled(true);
        }
    }

    /**
     * Returns early while the popup is already showing, so the window is not dimmed a second time.
     * Otherwise it sets the activity window's alpha and dim amount to 0.5 before showing the popup
     * at the bottom.
     */
    public void show() {
        if (popupWindow.isShowing()) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams windowLp = window.getAttributes();
        windowLp.alpha = 0.5f;
        windowLp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(windowLp);

        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Sets alpha and dim amount back to 1.0, undoing show; it is skipped when no activity is held.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (activity == null) return;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            lp.dimAmount = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
    };

    public interface OpenListener {
        void onOpenClick();

        void onSettingsClick();
    }
}
