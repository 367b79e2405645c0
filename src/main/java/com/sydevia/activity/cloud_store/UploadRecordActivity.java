/*
 * Hosts a two-page ViewPager2 for the cloud disk, with the upload fragment on page 0 and the
 * upload record list on page 1, changed only through the two tab views. setupViewPager fills the
 * fragments list, and the adapter then serves pages straight from that list. The page callback
 * keeps tab selection, indicator selection and the title in step with the visible page, and
 * reloads the records each time page 1 is selected. The title bar's right icon opens the
 * more-settings screen.
 */
package com.sydevia.activity.cloud_store;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseBindingActivity;

import com.lib.FunSDK;
import app.binding.ActivityUploadRecordBinding;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.activity.cloud_store.fragment.UploadedFragment;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;

import java.util.ArrayList;

public final class UploadRecordActivity extends BaseBindingActivity<ActivityUploadRecordBinding, UploadRecordViewModel> {
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public UploadRecordActivity() {
        super(UploadRecordInflater.INSTANCE, UploadRecordViewModel.class);
    }

    @Override
    public void initView() {
        getBinding().titleBar.setRightIvClick(() -> {
            startActivity(new Intent(this, CloudMoreSettingActivity.class));
        });
        getBinding().titleBar.getLeftBtn().setOnClickListener(v -> {
            finish();
        });
        setupViewPager();
    }

    public final ArrayList<Fragment> getFragments() {
        return fragments;
    }

    public final void setupViewPager() {
        // Pages restored by the adapter after recreation are reused so the held list matches them.
        Fragment restoredUpload = getSupportFragmentManager().findFragmentByTag("f0");
        // FragmentStateAdapter tags each fragment with f plus its item id, which by default is the
        // position, so f0 and f1 match pages 0 and 1.
        Fragment restoredUploaded = getSupportFragmentManager().findFragmentByTag("f1");
        fragments.add(restoredUpload != null ? restoredUpload : new UploadFragment());
        fragments.add(restoredUploaded != null ? restoredUploaded : new UploadedFragment());
        getBinding().viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                return fragments.size();
            }

            @Override
            public Fragment createFragment(int position) {
                // Returns the held instance rather than creating one, so the list and the
                // displayed pages remain the same objects.
                return fragments.get(position);
            }
        });
        // Swiping is disabled, so only the tab clicks change the page.
        getBinding().viewPager.setUserInputEnabled(false);
        getBinding().viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == 0){
                    getBinding().uploadTab.setSelected(true);
                    getBinding().uploadIndicator.setSelected(true);
                    getBinding().uploadedTab.setSelected(false);
                    getBinding().uploadedIndicator.setSelected(false);
                    getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_File_Transfer"));
                } else if (position == 1){
                    getBinding().uploadTab.setSelected(false);
                    getBinding().uploadIndicator.setSelected(false);
                    getBinding().uploadedTab.setSelected(true);
                    getBinding().uploadedIndicator.setSelected(true);
                    getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_Upload_Record"));

                    // Each selection of page 1 clears and reloads the records, so the list is
                    // fresh whenever the user switches to it.
                    if (fragments.size() > 1 && fragments.get(1) instanceof UploadedFragment) {
                        ((UploadedFragment) fragments.get(1)).resetAndReload();
                    }
                }
            }
        });
        getBinding().uploadTab.setOnClickListener(v -> {
            // The tab clicks leave the highlights and title to onPageSelected instead of setting
            // them here.
            getBinding().viewPager.setCurrentItem(0, true);
        });
        getBinding().uploadedTab.setOnClickListener(v -> {
            getBinding().viewPager.setCurrentItem(1, true);
        });
    }
}
