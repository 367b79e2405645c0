/*
 * Shows one toggle row for one-key shading of the current device and keeps it in sync with a
 * presenter. The presenter reports the current state through updateShelterState, and a tap flips
 * the row locally and sends the new state back. Views are looked up first, then the click listener
 * is attached, then the presenter is built and started.
 */
package com.sydevia.devset.onekeyshading.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import shadingpresenter.OneKeyShadingPresenter;
import shadingview.OneKeyShadingView;

/**
 * 一键遮盖设置
 */
public class OneKeyShadingActivity extends BaseActivity implements OneKeyShadingView {

    public OneKeyShadingPresenter presenter;

    public XTitleBar titleBar;
    public ListSelectItem shelterItem;

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.devset_one_key_shading);
        initViews();
        initListeners();
        initPresenter();
    }

    @Override
    public void onToolbarClick(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void updateShelterState(boolean isOpen) {
        // The row's right image doubles as its on/off value: 1 means shading on, 0 means off.
        shelterItem.setRightImage(isOpen ? 1 : 0);
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public final void initPresenter() {
        presenter = new OneKeyShadingPresenter(getDevId(), this);
        presenter.init();
    }

    public final void initListeners() {
        shelterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is flipped first so that getRightValue below reads the new value; with
                // the two steps swapped, the presenter would receive the old state.
                shelterItem.setRightImage((shelterItem.getRightValue() == 1 ? 0 : 1));
                presenter.setShelterEnable(shelterItem.getRightValue() == 1);
            }
        });
    }

    public final void initViews() {
        shelterItem = findViewById(R.id.open_shelter);
        titleBar = findViewById(R.id.one_key_shading_title);
        titleBar.setLeftClick(this::closePage);
    }

    private void closePage() {
        finish();
    }
}
