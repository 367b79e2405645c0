/*
 * Shows two device lists in one shared container and switches between them, disabling the button
 * of the list on screen and enabling the other. `initLayout` sets the layout, finds the views and
 * shows the first list, then binds listeners and creates the presenter. That order matters because
 * the later steps use the fields the earlier ones assign. The title bar's right icon opens the
 * presenter, and a code chosen there opens the permission page.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.List;

/**
 * 设备分享列表---我分享的设备和共享给我的设备列表
 */

public class ShareManagerActivity extends BaseActivity{

    //fragment--我分享的设备
    public MyShareDevListFragment mMyShareDevListFragment;
    //fragment--共享给我的设备
    public OtherShareDevListFragment mOtherShareDevListFragment;

    //顶部菜单栏---我分享的设备按钮
    public TextView tvMyShare;
    //顶部菜单栏---共享给我的设备按钮
    public TextView tvOtherShare;

    public XTitleBar mTitleBar;

    public SharePresenter mSharePresenter;

    @Override
    public void initLayout(Bundle bundle) {
        // The layout must be set before `initViews`, because every `findViewById` there reads from
        // it.
        setContentView(R.layout.activity_share_mananger);

        // Must run before `bindListeners`, which calls methods on `mTitleBar`, `tvMyShare` and
        // `tvOtherShare` that are assigned here.
        initViews();
        bindListeners();
        createPresenter();
    }

    public final void initViews(){
        mTitleBar = findViewById(R.id.xb_share_manager);

        tvMyShare = findViewById(R.id.tv_share_manager_my_share);
        tvOtherShare = findViewById(R.id.tv_share_manager_other_share);

        // Must follow the lookups above, since `showMyShareList` disables `tvMyShare`.
        showMyShareList();

        // 判断是否隐藏了右上角加号图片
        Intent intent = getIntent();
        // With no intent or no extra, the flag is false and the icon is not forced hidden.
        boolean isHideShareImage = intent != null ? intent.getBooleanExtra("hideShareImg", false) : false;
        boolean isHasChannel = false;

        // If every device is shared, or the list is empty, `isHasChannel` stays false and the icon
        // is hidden.
        List<SDBDeviceInfo> list = DataCenter.getInstance().getDeviceList();
        for (SDBDeviceInfo sdbDeviceInfo:list){
            if(!sdbDeviceInfo.isSharedDev()){
                isHasChannel = true;
                break;// 找到非共享设备--->不满足隐藏条件--->跳出循环
            }
        }

        // For example, with the extra false and at least one unshared device the icon is
        // `VISIBLE`; with the extra true, or with only shared devices, it is `GONE`.
        mTitleBar.setRightVisible(isHideShareImage || !isHasChannel ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks the fragment up by tag so a fragment already registered with the manager is reused
     * instead of added twice. A transaction is committed only when something changes: an add, or a
     * show of a hidden fragment.
     */
    public final void showMyShareList(){
        FragmentManager fragmentManger = getSupportFragmentManager();
        FragmentTransaction transactionSwitch = fragmentManger.beginTransaction();
        transactionSwitch.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (null == mMyShareDevListFragment) {
            mMyShareDevListFragment = new MyShareDevListFragment();
        }

        // The class name is the tag used by every show and hide method, so all of them find the
        // same instance.
        Fragment mFragment = fragmentManger.findFragmentByTag(MyShareDevListFragment.class
                .getName());

        if (null == mFragment) {
            transactionSwitch.add(R.id.fl_share_manager_dev_list,
                    mMyShareDevListFragment,
                    MyShareDevListFragment.class.getName()).commit();
        } else {
            // Replaces the field with the registered instance, so later hides and `onRestart`'s
            // `loadData` act on the fragment actually in the container.
            mMyShareDevListFragment = (MyShareDevListFragment) mFragment;
            if (mMyShareDevListFragment.isHidden()) {
                transactionSwitch.show(mMyShareDevListFragment).commit();
            }
        }
        // A disabled button marks the list now on screen.
        tvMyShare.setEnabled(false);

    }

    /**
     * Mirrors `showMyShareList` for the other list, using its own tag and button.
     */
    public final void showOtherShareList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionSwitch = fragmentManager.beginTransaction();
        transactionSwitch.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if(null == mOtherShareDevListFragment){
            mOtherShareDevListFragment = new OtherShareDevListFragment();
        }
        Fragment mFragment = fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName());

        if(mFragment == null){
            transactionSwitch.add(R.id.fl_share_manager_dev_list, mOtherShareDevListFragment,
                    OtherShareDevListFragment.class.getName()).commit();
        }else{
            mOtherShareDevListFragment = (OtherShareDevListFragment) mFragment;
            if(mOtherShareDevListFragment.isHidden()){
                transactionSwitch.show(mOtherShareDevListFragment).commit();
            }
        }
        tvOtherShare.setEnabled(false);
    }

    /**
     * Hides the fragment when it is registered and visible. When nothing is registered under the
     * tag, it adds the fragment instead.
     */
    public final void hideMyShareList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionSwitch = fragmentManager.beginTransaction();
        transactionSwitch.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (null == mMyShareDevListFragment) {
            mMyShareDevListFragment = new MyShareDevListFragment();
        }
        Fragment mFragment = fragmentManager.findFragmentByTag(MyShareDevListFragment.class.getName());

        if (null == mFragment) {
            transactionSwitch.add(R.id.fl_share_manager_dev_list, mMyShareDevListFragment,
                    MyShareDevListFragment.class.getName()).commit();
        } else {
            mMyShareDevListFragment = (MyShareDevListFragment) mFragment;
            if (!mMyShareDevListFragment.isHidden()) {
                transactionSwitch.hide(mMyShareDevListFragment).commit();
            }
        }
        // Re-enables the button so the user can switch back to this list.
        tvMyShare.setEnabled(true);
    }

    public final void hideOtherShareList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactionSwitch = fragmentManager.beginTransaction();
        transactionSwitch.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (null == mOtherShareDevListFragment) {
            mOtherShareDevListFragment = new OtherShareDevListFragment();
        }
        Fragment mFragment = fragmentManager.findFragmentByTag(OtherShareDevListFragment.class.getName());

        if (null == mFragment) {
            transactionSwitch.add(R.id.fl_share_manager_dev_list, mOtherShareDevListFragment,
                    OtherShareDevListFragment.class.getName()).commit();
        } else {
            mOtherShareDevListFragment = (OtherShareDevListFragment) mFragment;
            if (!mOtherShareDevListFragment.isHidden()) {
                transactionSwitch.hide(mOtherShareDevListFragment).commit();
            }
        }
        tvOtherShare.setEnabled(true);
    }

    public final void bindListeners(){
        mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // `mSharePresenter` is created after this binding, so the null check in `clickScanQrCode`
        // covers a tap before it exists.
        mTitleBar.setRightIvClick(() -> clickScanQrCode());

        tvMyShare.setOnClickListener(this);
        tvOtherShare.setOnClickListener(this);
    }

    public final void createPresenter(){
        this.mSharePresenter = new SharePresenter(this);
        // 选中设备后跳转分享权限设置页面
        this.mSharePresenter.setOnCodeSelected((code) -> handleSettingPage(code));

    }

    private void clickScanQrCode(){
        if (this.mSharePresenter != null) {
            this.mSharePresenter.show();
        }
    }

    /**
     * Opens the permission page with a fixed permission string and type 4, which
     * `SharedUsersActivity` does not treat as a modify (it acts only on 3). It then closes the
     * presenter.
     */
    private void handleSettingPage(String code){
        ShareDevSetPermissionActivity.start(this, code, "DP_PTZ,DP_Intercom,DP_LocalStorage", 4, false);
        mSharePresenter.dismiss();
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        // nothing todo
        return 0;
    }

    @Override
    public void onClick(int id) {
        // Each branch shows the chosen list before hiding the other, each in its own committed
        // transaction, and the enabled states of the two buttons swap.
        switch (id) {
            // 显示我分享的设备列表
            case R.id.tv_share_manager_my_share:
                showMyShareList();
                hideOtherShareList();
                break;

            // 显示共享给我的设备列表
            case R.id.tv_share_manager_other_share:
                showOtherShareList();
                hideMyShareList();
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the first list on return to this activity. The field is already set because
        // `initViews` calls `showMyShareList` during `initLayout`.
        mMyShareDevListFragment.loadData();
    }

}
