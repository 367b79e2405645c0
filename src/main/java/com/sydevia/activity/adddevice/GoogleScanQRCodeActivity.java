/*
 * Reads a code typed into a field and trims it. On confirm it returns the code as RESULT_OK
 * together with the Add_Dev_Type the caller passed in (0 when none was passed). An empty entry
 * shows an error on the field and keeps the screen open.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

/**
 * The QR-code scanner. There is no camera here, so the code is typed into the field; the screen
 * returns it as its result (RESULT_OK, extra "Scan_QrCode_Result"). Back returns nothing.
 */
public class GoogleScanQRCodeActivity extends BaseActivity {

    public static final String EXTRA_RESULT = "Scan_QrCode_Result";

    public EditText codeEdit;
    public int addDevType;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_google_scan_qrcode);
        // This value is used only to hand it back unchanged in the result.
        addDevType = getIntent().getIntExtra("Add_Dev_Type", 0);
        XTitleBar titleBar = findViewById(R.id.xb_scan_title);
        titleBar.setTitleText(FunSDK.TS("Scan_QR_Code"));
        titleBar.setLeftClick(this::finish);
        codeEdit = findViewById(R.id.et_scan_code);
        // Trimming makes a blank entry count as empty: "  " becomes "" and triggers the error.
        findViewById(R.id.btn_scan_ok).setOnClickListener(v -> onScanned(codeEdit.getText().toString().trim()));
    }

    public void onScanned(String code) {
        if (TextUtils.isEmpty(code)) {
            codeEdit.setError(FunSDK.TS("TR_Input_Can_Not_Empty"));
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        // The caller gets back the same type it sent, next to the code.
        data.putExtra("Add_Dev_Type", addDevType);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public int OnFunSDKResult(android.os.Message msg, com.lib.MsgContent ex) {
        // No SDK requests are sent from this screen, so every result is ignored.
        return 0;
    }
}
