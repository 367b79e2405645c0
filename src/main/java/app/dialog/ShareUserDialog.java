/*
 * Asks for a nickname for a shared-device user and returns it, or a fallback, through a callback
 * together with the user bean. The constructor builds the view, dialog and listeners once; the
 * setters then fill in the title, serial, nickname, bean and callback before showDialog. On
 * dismiss the root view is detached from its container and reattached on the next show, so one
 * instance can be shown repeatedly.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.dialog.WifiPwdBaseDlg;

import ib.ScreenUtils;

public class ShareUserDialog extends WifiPwdBaseDlg {
    private AlertDialog alertDialog;
    private TextView cancelButton, confirmButton, titleView, devSnView;
    private ImageView deleteButton;
    private EditText nickNameEdit;
    private Activity hostActivity;
    private View rootView;
    /**
     * The container the root view was detached from on dismiss; showDialog adds the root view back
     * to it.
     */
    private ViewGroup rootParent;
    private OtherShareDevUserBean shareUser;
    private ShareUserCallback callback;

    public ShareUserDialog(Activity act) {
        hostActivity = act;
        initView();
    }

    /**
     * Called from the constructor, so the views exist and the setters below can be used right
     * after construction.
     */
    public final void initView() {
        rootView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_pop_confirm, null);
        BaseActivity.initLayoutViews(findLayoutRoot(rootView));
        applyWindowStyle((ViewGroup) rootView);

        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity).setView(rootView);
        alertDialog = builder.create();
        // On dismiss the dialog's content container is emptied and remembered, so showDialog can
        // put the root view back.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    rootParent = parent;
                    parent.removeAllViews();
                }
            }
        });

        // Neither the back key nor an outside touch closes the dialog; only the buttons, through
        // dismissDialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        devSnView = (TextView) rootView.findViewById(R.id.tv_dev_sn);
        nickNameEdit = (EditText) rootView.findViewById(R.id.et_nick_name);
        ScreenUtils.initEditText(nickNameEdit);
        deleteButton = (ImageView) rootView.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener((view) -> clearNickName(view));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a callback is set, the buttons do nothing, not even dismiss.
                if (callback != null) {
                    dismissDialog();
                    callback.onCancel(shareUser);
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    dismissDialog();
                    // fall back to the hint, then to the device serial text
                    String nickName = nickNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = nickNameEdit.getHint().toString().trim();
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = devSnView.getText().toString().trim();
                        }
                    }

                    callback.onConfirm(shareUser, nickName);
                }
            }
        });

        nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus can only reveal the clear button; the text watcher below hides it again.
                if (hasFocus) {
                    if (nickNameEdit.getText().toString().length() > 0) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has both text and focus, so clearing
                // the text hides it.
                if (s.length() > 0 && nickNameEdit.hasFocus()) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void clearNickName(View view) {
        nickNameEdit.setText("");
    }

    public void dismissDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Setting text runs the text watcher, so the clear button appears only if the field already
     * has focus.
     */
    public void setNickName(String nickName) {
        nickNameEdit.setText(nickName);
    }

    /**
     * For a serial that StringUtils.isStringNULL rejects, the serial line is hidden and the hint
     * is left as it was; otherwise the serial becomes the hint and is shown with a localized
     * label.
     */
    public void setDevSn(String devSn) {
        if (StringUtils.isStringNULL(devSn)) {
            devSnView.setVisibility(View.GONE);
        } else {
            nickNameEdit.setHint(devSn);
            devSnView.setText(FunSDK.TS("TR_DeviceMac") + ": " + devSn);
            devSnView.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(ShareUserCallback callback) {
        this.callback = callback;
    }

    public void setShareUser(OtherShareDevUserBean shareUser) {
        this.shareUser = shareUser;
    }

    /**
     * A title that StringUtils.isStringNULL rejects hides the title view instead of showing empty
     * text.
     */
    public void setTitleText(String strTitle) {
        if (StringUtils.isStringNULL(strTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(strTitle);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void showDialog() {
        // Reattaches the root view only when a previous dismiss detached it; the first show finds
        // it still in place.
        if (rootView.getParent() == null && rootParent != null) {
            rootParent.addView(rootView);
        }
        alertDialog.show();
    }

    /**
     * SDK results are not handled here; the method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    public interface ShareUserCallback {
        void onCancel(OtherShareDevUserBean shareUser);

        /**
         * cutomNickName is the trimmed input, or the fallback chosen by the confirm button.
         */
        void onConfirm(OtherShareDevUserBean shareUser, String cutomNickName);
    }
}
