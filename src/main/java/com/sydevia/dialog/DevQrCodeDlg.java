/*
 * Shows one device's formatted serial number and name in a dialog, with a share QR code rendered
 * for it. onCreateView inflates the layout, binds the views and click handlers, then calls
 * bindDeviceInfo. bindDeviceInfo looks the device up in DataCenter and, if it is found, starts
 * loadQrCode. loadQrCode builds the encoded payload and bitmap on an RxJava io thread and delivers
 * the bitmap to the main thread, where it is set on qrCodeView. The payload format depends on
 * whether the session is account-based. Tapping the serial text copies the raw devId to the
 * clipboard.
 */
package com.sydevia.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;

import java.util.Hashtable;

import ib.ScreenUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;

/**
 * Shows a device's serial number and name, plus a QR code built from the device's locally stored
 * login data. Call setDevId before the view is built, because onCreateView binds the device info straight
 * away.
 */
public class DevQrCodeDlg extends BaseDialogFragment {
    public View contentView;
    public ImageView qrCodeView;
    public TextView devSnView;
    public TextView devNameView;
    public ImageView closeView;
    /**
     * Key for every lookup here: DataCenter info and type, the FunSDK local credentials, and the
     * clipboard text.
     */
    public String devId;
    /**
     * Read when the emitter runs, not when loadQrCode is called. It is added to the account-mode
     * payload only when StringUtils.isStringNULL reports it as set.
     */
    public String permissions;
    /**
     * Subscription from loadQrCode. The subscriber disposes and clears it as soon as the single
     * item arrives.
     */
    public Disposable qrDisposable;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setPermissions(String singlePermissionsCode) {
        this.permissions = singlePermissionsCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.dlg_dev_qr_code, null);
        // The order matters because the listener and binding steps dereference the view fields
        // that initViews fills in.
        initViews();
        bindClickListeners();
        bindDeviceInfo();
        return contentView;
    }



    /**
     * When DataCenter has no entry for devId this returns silently, leaving the texts blank and no
     * QR code loaded. Any exception is printed and swallowed, so the dialog still opens.
     */
    public final void bindDeviceInfo() {
        try {
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDevInfo(devId);
            if (null == devInfo) {
                return;
            }
            devSnView.setText(ScreenUtils.formatDevSn(devId));
            // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
            // switched back on in the next step.
            devSnView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            devSnView.getPaint().setAntiAlias(true);
            devNameView.setText(devInfo.getDevName());
            loadQrCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadQrCode() {

        // The payload and bitmap are built inside the emitter lambda, and the result goes to the
        // subscriber below. The subscription is kept in qrDisposable. The emitter runs off the
        // main thread, so it uses the context taken here, which a later dismiss does not clear.
        final Context context = getActivity();
        qrDisposable = Observable.create(
                emitter -> {
                    String pwd = FunSDK.DevGetLocalPwd(devId);
                    String userName = FunSDK.DevGetLocalUserName(devId);
                    int type = DataCenter.getInstance().getDevType(devId);
                    String encDevInfo;
                    // With an account login the payload is a JSON share record, encoded by FunSDK
                    // and appended as a query parameter to a fixed share address. Otherwise the
                    // device id, credentials and type are encoded directly.
                    if (DataCenter.getInstance().isLoginByAccount(context)) {
                        String userId = FunSDK.GetFunStrAttr(12);
                        DevShareQrCodeInfo devShareQrCodeInfo = new DevShareQrCodeInfo();
                        devShareQrCodeInfo.setDevType(type);
                        devShareQrCodeInfo.setUserId(userId);
                        devShareQrCodeInfo.setLoginName(TextUtils.isEmpty(userName) ? "admin" : userName);
                        devShareQrCodeInfo.setPwd(pwd);
                        devShareQrCodeInfo.setDevId(devId);
                        // Share time in whole seconds; for example, 12_345 ms becomes 12.
                        devShareQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000);
                        if (!StringUtils.isStringNULL(permissions)) {
                            devShareQrCodeInfo.setPermissions(permissions);
                        }
                        String encToken = FunSDK.DevGetLocalEncToken(devId);
                        if (!TextUtils.isEmpty(encToken)) {
                            devShareQrCodeInfo.setDt(encToken);
                        }
                        String encGeneralDevInfo = FunSDK.EncGeneralDevInfo(JSON.toJSONString(devShareQrCodeInfo));
                        encDevInfo = "https://d.example/com.see.iot?shareInfo=" + encGeneralDevInfo;
                    } else
                        encDevInfo = FunSDK.EncDevInfo(devId, userName, pwd, type);
                    Bitmap bmpLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
                    // The side length is 80% of the screen width, truncated, so a 1080-pixel-wide
                    // screen gives 864.
                    int qrCodeDimension = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
                    try {
                        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
                        // The UTF-8 character set lets non-ASCII payload characters encode, and
                        // margin 1 keeps the quiet zone to one module.
                        hst.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
                        hst.put(EncodeHintType.MARGIN, 1);
                        Bitmap qrCodeBitmap = ScreenUtils.createQrCodeWithLogo(encDevInfo, bmpLogo, BarcodeFormat.QR_CODE, qrCodeDimension, hst);
                        emitter.onNext(qrCodeBitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                        // An Integer is emitted instead of a bitmap. The subscriber's instanceof
                        // check ignores it, so the image stays as it was.
                        emitter.onNext(-1);
                    }
                    emitter.onComplete();
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                o -> {
                    // Delivery is posted to the main thread, so qrDisposable has already been
                    // assigned by the time this runs.
                    if (qrDisposable != null) {
                        qrDisposable.dispose();
                        qrDisposable = null;
                    }
                    if (o instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) o;
                        if (bitmap == null) {
                            qrCodeView.setImageBitmap(null);
                        } else if (!bitmap.isRecycled()) {
                            qrCodeView.setImageBitmap(bitmap);
                        }
                    }
                }, Throwable::printStackTrace);


    }

    public final void initViews() {
        qrCodeView = contentView.findViewById(R.id.iv_dev_sn_qr_code);
        closeView = contentView.findViewById(R.id.iv_close);
        devNameView = contentView.findViewById(R.id.tv_dev_name);
        devSnView = contentView.findViewById(R.id.tv_dev_sn);
    }

    public final void bindClickListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        devSnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw devId is copied, not the formatted text shown in devSnView.
                ClipboardManager systemService = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (systemService != null) {
                    systemService.setText(devId);
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
