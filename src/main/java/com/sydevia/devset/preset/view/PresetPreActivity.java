/*
 * Screen whose confirm button, handled both by its click listener and by onViewClick, opens
 * PresetActivity with the SMART_TYPE value it was started with; the title bar's left button closes
 * it.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public class PresetPreActivity extends BaseActivity {

    public XTitleBar title_bar;
    public BtnColorBK confirm;
    public int smartType;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pre_preset);
        // Defaults to -1 when the launching intent has no SMART_TYPE extra, and is passed on
        // unchanged to PresetActivity.
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);

        title_bar = (XTitleBar) findViewById(R.id.pre_preset_title);
        confirm = (BtnColorBK) findViewById(R.id.confirm);

        title_bar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPresetList();
            }
        });
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.confirm:
                openPresetList();
                break;
        }
    }

    public void openPresetList() {
        PresetActivity.start(this, smartType);
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent msgContent) {
        return 0;
    }

}
