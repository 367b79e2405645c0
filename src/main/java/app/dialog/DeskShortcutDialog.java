/*
 * Confirms that a home screen shortcut was added. showDialog shows a centered explanation dialog
 * with a don't-remind toggle, unless the user already opted out, in which case showSnackbar shows
 * a short confirmation instead. Both paths can open a localized help page in a web dialog through
 * openGuide, which also closes the explanation dialog if one was shown.
 */
package app.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import binding.DeskShortcutBinding;
import app.common.NetworkUtils;

import com.google.android.material.snackbar.Snackbar;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.dialog.WebViewDlg;

import util.PreferenceHelper;

public final class DeskShortcutDialog {

    private DeskShortcutBinding binding;
    private AlertDialog dialog;

    /**
     * Does nothing when the activity or view is null; the view is used only as the snackbar
     * anchor.
     */
    public void showDialog(BaseActivity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // once the user opted out, only a snackbar is shown
        if (PreferenceHelper.getInstance(activity).getBoolean("DESK_NO_HINT", false)) {
            showSnackbar(activity, view);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        binding = DeskShortcutBinding.inflate(LayoutInflater.from(activity));
        builder.setView(binding == null ? null : binding.getRoot());
        BaseActivity.initLayoutViews(binding == null ? null : binding.getRoot());
        dialog = builder.create();
        if (dialog != null) {
            dialog.setCancelable(true);
        }
        if (dialog != null) {
            dialog.show();
        }
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        if (binding != null && binding.tvContent != null) {
            // The localized message is a format string that gets the app's name filled in.
            String contentFormat = FunSDK.TS("TR_CLOUD_add_Desk_Content");
            String appName = activity.getResources().getString(R.string.app_name);
            binding.tvContent.setText(String.format(contentFormat, appName));
        }
        if (binding != null && binding.tvConfirm != null) {
            // The opt-out is saved only on confirm; closing the dialog any other way leaves the
            // preference unchanged.
            binding.tvConfirm.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Stores the toggle's selected state, so when it was selected the next call goes
                // straight to the snackbar.
                PreferenceHelper.getInstance(activity)
                        .putBoolean("DESK_NO_HINT", binding != null && binding.tvNoHint != null && true == binding.tvNoHint.isSelected());
            });
        }
        if (binding != null && binding.tvDetail != null) {
            // The details link closes this dialog and opens the help page.
            binding.tvDetail.setOnClickListener(v -> openGuide(activity));
        }
        if (binding != null && binding.tvNoHint != null) {
            // Each tap flips the toggle's selected state, and that state is the opt-out value
            // saved on confirm.
            binding.tvNoHint.setOnClickListener(v -> v.setSelected(!v.isSelected()));
        }
    }

    public void showSnackbar(BaseActivity activity, View view) {
        Snackbar.make(view, FunSDK.TS("add_success"), Snackbar.LENGTH_SHORT)
                .setAction(FunSDK.TS("TR_CLOUD_Get_Detail"), v -> openGuide(activity)).show();
    }

    /**
     * The help page gets a language suffix: zh_CN with the Chinese title when NetworkUtils reports
     * a Chinese locale, else en with the English title.
     */
    public void openGuide(BaseActivity activity) {
        if (dialog != null) {
            dialog.dismiss();
        }
        String url = "https://help.example/developers/textInformationConfig/pre/6.html?language=";
        String title = "为什么添加到桌面后桌面上找不到设备图标";
        if (NetworkUtils.isChineseLanguage(activity)) {
            url += "zh_CN";
        } else {
            url += "en";
            title = "Why you can't find the device icon after created Home screen shortcuts";
        }
        // Shown through the activity's dialog fragment manager under the tag "Desk_Top".
        new WebViewDlg(url, title).showDialog(activity.getDialogFragmentManager(), "Desk_Top");
    }
}
