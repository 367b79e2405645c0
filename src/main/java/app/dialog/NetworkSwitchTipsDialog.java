/*
 * Shows a tip dialog with a title, a tip text, and confirm and cancel buttons whose click
 * listeners the caller supplies. The constructor shows the dialog first, then sets its layout and
 * binds the views, so the dialog appears as soon as it is constructed. It can't be cancelled, and
 * the buttons don't close it by themselves, so their listeners must call dismiss.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.sydevia.dialog.WifiPwdBaseDlg;

public class NetworkSwitchTipsDialog extends WifiPwdBaseDlg implements DialogInterface.OnShowListener {
    public TextView tipText;
    public TextView titleText;
    public BtnColorBK confirmButton;
    public BtnColorBK cancelButton;

    public Context context;

    public NetworkSwitchTipsDialog(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dlg_network_switch_tips);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard interact with this window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        bindViews(window);
        // initViewGroup runs only after setContentView, since it looks up layoutRoot in the new
        // layout.
        BaseActivity.initViewGroup((ViewGroup) window.findViewById(R.id.layoutRoot));
        // The back key and taps outside the dialog no longer close it; only dismiss() does.
        dialog.setCancelable(false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View v) {
    }

    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void onShow(DialogInterface dialog) {
    }

    //绑定窗口
    public final void bindViews(Window window) {
        tipText = (TextView) window.findViewById(R.id.tv_dialog_tip);
        titleText = (TextView) window.findViewById(R.id.tv_title);
        confirmButton = (BtnColorBK) window.findViewById(R.id.btn_confirm);
        cancelButton = (BtnColorBK) window.findViewById(R.id.btn_cancel);
    }

    /**
     * A null listener is ignored, so any listener set before it stays in place.
     */
    public NetworkSwitchTipsDialog setCancelListener(final View.OnClickListener listener) {
        if (listener != null) {
            cancelButton.setOnClickListener(listener);
        }
        return this;
    }

    public NetworkSwitchTipsDialog setConfirmListener(final View.OnClickListener listener) {
        if (listener != null) {
            confirmButton.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Shows the same dialog again after a dismiss, without building it anew.
     */
    public void show() {
        if (!dialog.isShowing())
            dialog.show();
    }
}
