/*
 * Shows the cloud-disk settings screen, whose single switch icon mirrors the view model's
 * switchState LiveData. On start, the screen asks the view model for the current sync state. A
 * click passes the icon's current selection to modifySwitch but does not toggle the icon itself,
 * which changes only when switchState emits.
 */
package com.sydevia.activity.cloud_store;

import android.graphics.Color;

import androidx.lifecycle.LiveData;

import base.BaseBindingActivity;

import com.lib.FunSDK;
import app.binding.CloudMoreSettingBinding;
import com.sydevia.activity.cloud_store.viewmodel.CloudMoreSettingViewModel;

public final class CloudMoreSettingActivity extends BaseBindingActivity<CloudMoreSettingBinding, CloudMoreSettingViewModel> {

    public CloudMoreSettingActivity() {
        super(CloudMoreSettingInflater.INSTANCE, CloudMoreSettingViewModel.class);
    }

    @Override
    public void initView() {
        getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_More_Settings"));
        getBinding().titleBar.setTitleColor(Color.BLACK);
        getBinding().titleBar.setLeftClick(() -> {
            finish();
        });

        CloudMoreSettingViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.requestSyncState(this);
        }

        viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> switchState = viewModel.getSwitchState();
            if (switchState != null) {
                // Observing with the activity as owner stops updates once the activity is
                // destroyed.
                switchState.observe(this, enabled -> {
                    getBinding().switchIcon.setSelected(enabled);
                });
            }
        }

        getBinding().switchIcon.setOnClickListener(v -> {
            CloudMoreSettingViewModel model = getViewModel();
            if (model != null) {
                model.modifySwitch(this, v.isSelected());
            }
        });

    }
}
