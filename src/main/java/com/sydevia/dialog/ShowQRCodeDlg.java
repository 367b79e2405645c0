/*
 * Shows a set-up QR code built from text the caller prepares with setWifiData or set4GData, along
 * with a countdown and two buttons, and reports the dialog's life to a WifiConfigController. The
 * view is built in code. refreshQrCode and updateCounter write to it only once it exists; until
 * then their data waits in fields that onCreateView applies. Opening fires onQrCodeShown and a
 * true state change, and every dismissal fires a false one. The buttons add onStartConfig or
 * onQrCodeCanceled.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.data.ApnSettingBean;

import om.WifiConfigController;

/**
 * The set-up QR code a device scans to join the network: the Wi-Fi (or, for a 4G device, the
 * access point) with the set-up id, the seconds left, and buttons to start the set-up or give up.
 */
public class ShowQRCodeDlg extends DialogFragment {
    /**
     * The pixel size asked of the QR bitmap; the view shows it in a 240dp square, so the bitmap is
     * scaled to fit.
     */
    private static final int QR_SIZE = 600;

    private WifiConfigController listener;
    private String qrText = "";
    private ImageView qrImage;
    private TextView counterText;
    /**
     * -1 means no countdown has been given yet, and onCreateView then leaves the countdown text
     * blank.
     */
    private int counter = -1;

    public void setListener(WifiConfigController listener) {
        this.listener = listener;
    }

    /** The code's text for a Wi-Fi set-up: one "key:value" line per field. */
    public void setWifiData(String ssid, String password, int encryptType, String phoneMac, String hostIp, String uuid) {
        // Null fields are written as nothing after their key, never as the word null; the
        // encryption type is always written as a number.
        qrText = "S:" + nz(ssid) + "\nP:" + nz(password) + "\nE:" + encryptType + "\nM:" + nz(phoneMac)
                + "\nI:" + nz(hostIp) + "\nU:" + nz(uuid);
    }

    /** The code's text for a 4G set-up: the set-up id and the access point, when one is given. */
    public void set4GData(String uuid, ApnSettingBean apn) {
        StringBuilder sb = new StringBuilder("U:").append(nz(uuid));
        // Without an access point, only the U line is encoded.
        if (apn != null) {
            sb.append("\nA:").append(nz(apn.getApn()))
                    .append("\nN:").append(nz(apn.getUserName()))
                    .append("\nW:").append(nz(apn.getPassword()))
                    .append("\nT:").append(apn.getAuthType());
        }
        qrText = sb.toString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Draws the code again (after its data changed). */
    public void refreshQrCode() {
        // Before the view exists this does nothing; onCreateView calls it as its last step, so
        // text set earlier is still drawn.
        if (qrImage != null) {
            Bitmap bitmap = BaseActivity.createQrBitmap(qrText, QR_SIZE, null);
            qrImage.setImageBitmap(bitmap);
        }
    }

    /** Shows the seconds left of the set-up. */
    public void updateCounter(int seconds) {
        counter = seconds;
        if (counterText != null) {
            // The apostrophe marks seconds, so 90 shows as 90'.
            counterText.setText(seconds + "'");
        }
    }

    /** Opens the dialog unless it is already open. */
    public void showDialog(FragmentManager manager, String tag) {
        // Skips when the fragment is already attached, when there is no manager, or after the
        // manager has saved its state, where show would throw.
        if (isAdded() || manager == null || manager.isStateSaved()) {
            return;
        }
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // Converts dp to pixels: at density 2.0 the padding is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView tip = new TextView(requireContext());
        tip.setText(FunSDK.TS("TR_Scan_QR_Code_Config_Tip"));
        root.addView(tip);

        qrImage = new ImageView(requireContext());
        int side = (int) (240 * getResources().getDisplayMetrics().density);
        root.addView(qrImage, new LinearLayout.LayoutParams(side, side));

        counterText = new TextView(requireContext());
        root.addView(counterText);
        if (counter >= 0) {
            counterText.setText(counter + "'");
        }

        Button start = new Button(requireContext());
        start.setText(FunSDK.TS("TR_Heard_Prompt"));
        // Both buttons close the dialog first and then notify; with no listener set, they only
        // close it.
        start.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onStartConfig();
            }
        });
        root.addView(start);

        Button cancel = new Button(requireContext());
        cancel.setText(FunSDK.TS("cancel"));
        cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onQrCodeCanceled();
            }
        });
        root.addView(cancel);

        refreshQrCode();
        return root;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside do not close the dialog, but back still can, and then only
        // onDialogStateChanged(false) is reported, not onQrCodeCanceled.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        // onStart also runs when the app returns to the foreground, so these callbacks can fire
        // more than once for one showing.
        super.onStart();
        if (listener != null) {
            listener.onQrCodeShown();
            listener.onDialogStateChanged(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogStateChanged(false);
        }
    }
}
