/*
 * Shows a dialog the user cannot cancel, with a QR image built from the constructor's qrData and
 * the device's name and formatted serial number, and closes it on its own after a ten-second
 * countdown. show() stores the activity and device info, builds the view, wires the close and save
 * buttons and starts the timer. The save path asks for a storage permission through
 * DeniedPermissionFinder, writes qrBitmap to a temp file named from the device's serial and
 * channel, copies it into the gallery and closes the dialog on success. Both button handlers and
 * the timer close through the shared dialog field.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.see.iot.R;

import ib.ScreenUtils;
import permission.PermissionRequester;
import app.common.BitmapSaver;
import app.common.DeniedPermissionFinder;
import app.common.ToastUtils;
import app.binding.QrCodeDialogBinding;
import app.storage.StorageManager;

import java.io.File;

public final class QrCodeDialog {
    public Activity activity;
    public DeniedPermissionFinder deniedPermissionFinder;
    public PermissionRequester permissionRequester;
    public SDBDeviceInfo deviceInfo;
    public final String qrData;
    public QrCodeDialogBinding binding;
    public AlertDialog dialog;
    public CountDownTimer countDownTimer;
    /**
     * Created in show() and read later by the save callback, so saving does anything only after
     * show() produced a non-null bitmap.
     */
    public Bitmap qrBitmap;

    public QrCodeDialog(String qrData) {
        this.qrData = qrData;
    }

    public static final void onCloseClick(QrCodeDialog qrDialog, View view) {
        AppCompatDialog dlg = qrDialog.dialog;
        if (dlg != null) {
            dlg.dismiss();
        }
    }

    /**
     * Each save click replaces the previous finder and callback, then requests the permission with
     * a localized rationale string.
     */
    public static final void onSaveClick(final QrCodeDialog qrDialog, FragmentActivity fragmentActivity, View view) {
        qrDialog.deniedPermissionFinder = new DeniedPermissionFinder(new DeniedPermissionFinder.Callback() {
            @Override
            public void onGranted() {
                // Path example: serial ABC and channel 0 give the temp capture directory plus
                // ABC_0_qrcode.png; with no device info, string concatenation turns both parts
                // into the text null.
                String tempCapturePath = StorageManager.getInstance(qrDialog.getActivity()).getTempCapturePath() + File.separator + (qrDialog.getDeviceInfo() == null ? null : qrDialog.getDeviceInfo().getSN()) + '_' + (qrDialog.getDeviceInfo() == null ? null : qrDialog.getDeviceInfo().getChannel()) + "_qrcode.png";
                if (qrDialog.getQrBitmap() != null) {
                    // A recycled bitmap is skipped, since it can no longer be written.
                    if (qrDialog.getQrBitmap() == null || !qrDialog.getQrBitmap().isRecycled()) {
                        boolean ok = BitmapSaver.saveBitmap(qrDialog.getQrBitmap(), tempCapturePath);
                        // The dialog closes only when both the file write and the gallery copy
                        // succeed; otherwise this code shows no message and the dialog stays open
                        // until the countdown ends.
                        if (ok) {
                            String path = StorageManager.copyImageToGallery(qrDialog.getActivity(), tempCapturePath);
                            if (!StringUtils.isStringNULL(path)) {
                                ToastUtils.show(FunSDK.TS("Save_Success"));
                                AppCompatDialog dlg = qrDialog.getDialog();
                                if (dlg != null) {
                                    dlg.dismiss();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onDenied() {
                // Denying the permission also closes the dialog, without saving.
                AppCompatDialog dlg = qrDialog.getDialog();
                if (dlg != null) {
                    dlg.dismiss();
                }
            }
        });
        // From API level 33 the request asks for READ_MEDIA_IMAGES, below it for
        // WRITE_EXTERNAL_STORAGE; the same rationale text is used for both.
        qrDialog.deniedPermissionFinder.requestPermission(fragmentActivity, FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public final QrCodeDialogBinding getBinding() {
        return binding;
    }

    public final AlertDialog getDialog() {
        return dialog;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final Bitmap getQrBitmap() {
        return qrBitmap;
    }

    public final SDBDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * A null activity returns at once. The dialog is shown before its window is styled and sized;
     * setLayout then gives it the full width and a height that follows its content.
     */
    public final void show(FragmentActivity fragmentActivity, SDBDeviceInfo deviceInfo) {
        if (fragmentActivity == null) {
            return;
        }
        this.activity = fragmentActivity;
        this.deviceInfo = deviceInfo;
        permissionRequester = new PermissionRequester(fragmentActivity);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
        this.binding = QrCodeDialogBinding.inflate(LayoutInflater.from(fragmentActivity));
        builder.setView(binding == null ? null : binding.getRoot());
        BaseActivity.adjustInsets(binding == null ? null : binding.getRoot());
        this.dialog = builder.create();
        if (dialog != null) {
            dialog.setCancelable(false);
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
            window.setBackgroundDrawable(fragmentActivity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView snText = null;
        TextView devNameText = binding == null ? null : binding.tvDevName;
        if (devNameText != null) {
            // When StringUtils.contrast returns true for the serial and name, the name line shows
            // the formatted serial; otherwise it shows the device name as given.
            devNameText.setText(StringUtils.contrast(deviceInfo == null ? null : deviceInfo.getSN(), deviceInfo == null ? null : deviceInfo.getDevName()) ? ScreenUtils.formatSn(deviceInfo == null ? null : deviceInfo.getSN()) : deviceInfo == null ? null : deviceInfo.getDevName());
        }
        TextView devNameLabel = binding == null ? null : binding.tvDevNameLabel;
        if (devNameLabel != null) {
            devNameLabel.setText(FunSDK.TS("set_dev_name") + ":");
        }
        TextView snLabel = binding == null ? null : binding.tvSnLabel;
        if (snLabel != null) {
            snLabel.setText(FunSDK.TS("about_sn") + ":");
        }
        if (binding != null) {
            snText = binding.tvSn;
        }
        if (snText != null) {
            snText.setText(ScreenUtils.formatSn(deviceInfo == null ? null : deviceInfo.getSN()));
        }

        Button closeButton = binding == null ? null : binding.btnClose;
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> {
                QrCodeDialog.onCloseClick(QrCodeDialog.this, view);
            });
        }

        Button saveButton = binding == null ? null : binding.btnSave;
        if (saveButton != null) {
            saveButton.setOnClickListener(view -> {
                QrCodeDialog.onSaveClick(QrCodeDialog.this, fragmentActivity, view);
            });
        }
        // Built after the buttons are wired; a null or recycled bitmap leaves the image view
        // unset.
        qrBitmap = BaseActivity.createQrBitmap(this.qrData, 200, null);
        if (qrBitmap != null) {
            if (qrBitmap == null || !qrBitmap.isRecycled()) {
                ImageView imageView = binding != null ? binding.ivQrCode : null;
                if (imageView != null) {
                    imageView.setImageBitmap(qrBitmap);
                }
            }
        }
        // Started on each show() call and not stopped by any button, so the dialog closes after
        // ten seconds even if the user does nothing.
        startCountdown();
    }

    // Shows the remaining seconds on the save button and closes the dialog after ten seconds.
    public final void startCountdown() {
        countDownTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 4999 ms left shows 4s.
                long seconds = millisUntilFinished / 1000;
                QrCodeDialogBinding binding = getBinding();
                Button button = binding == null ? null : binding.btnSave;
                if (button == null) {
                    return;
                }
                button.setText(FunSDK.TS("set_all") + "(" + seconds + "s)");
            }

            @Override
            public void onFinish() {
                // The plain label is restored before the dialog is dismissed.
                QrCodeDialogBinding binding = getBinding();
                Button button = binding == null ? null : binding.btnSave;
                if (button != null) {
                    button.setText(FunSDK.TS("set_all"));
                }
                AppCompatDialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }.start();
    }
}
