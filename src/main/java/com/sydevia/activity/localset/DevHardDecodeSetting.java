/*
 * Lets the user pick automatic, hardware or software video decoding. The choice is kept under
 * "device_decoding" as -1 (auto), 1 (hard) or 0 (soft) and passed to
 * DecoderManaer.SetEnableSDKInHardDec. initView finds the views, checks the saved option, and only
 * then attaches the change listener.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.widget.RadioGroup;

import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import util.PreferenceHelper;

/**
 * 解码设置
 */
public class DevHardDecodeSetting extends BaseActivity {

    public XTitleBar titleBar;
    public RadioGroup decodeRadioGroup;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hard_decode_setting);
        initViews();
        restoreDecodeSelection();
        // The listener is attached after the restore, so restoring the saved option does not run
        // the handler.
        setupListeners();
    }

    @Override
    public void onViewClick(int viewId) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void initViews() {
        decodeRadioGroup = findViewById(R.id.rg_hard_selected);
        titleBar = findViewById(R.id.dev_hard_set_title);
    }

    public final void restoreDecodeSelection() {
        // A missing key reads as -1 and selects auto; a stored value other than -1, 0 or 1 leaves
        // no option checked.
        int decoding = PreferenceHelper.getInstance(this).getInt("device_decoding", -1);
        if (decoding != -1) {
            switch (decoding) {
                case 0:
                    decodeRadioGroup.check(R.id.soft_decode);
                    break;
                case 1:
                    decodeRadioGroup.check(R.id.hard_decode);
                    break;
            }
        } else {
            decodeRadioGroup.check(R.id.auto_decode);
        }
    }


    public final void setupListeners() {
        decodeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.auto_decode) {
                    // Each branch sends the same code to the decoder and to the preference, so the
                    // next restore checks the same button.
                    DecoderManaer.SetEnableSDKInHardDec(-1);
                    PreferenceHelper.getInstance(DevHardDecodeSetting.this).putInt("device_decoding", -1);
                } else if (checkedId == R.id.hard_decode) {
                    DecoderManaer.SetEnableSDKInHardDec(1);
                    PreferenceHelper.getInstance(DevHardDecodeSetting.this).putInt("device_decoding", 1);
                } else if (checkedId == R.id.soft_decode) {
                    DecoderManaer.SetEnableSDKInHardDec(0);
                    PreferenceHelper.getInstance(DevHardDecodeSetting.this).putInt("device_decoding", 0);
                }
            }
        });
        titleBar.setLeftClick(() -> {
            closeActivity();
        });
    }

    private void closeActivity() {
        finish();
    }
}
