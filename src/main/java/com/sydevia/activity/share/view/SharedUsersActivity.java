/*
 * Lists the users one device is shared with, using the id from the `devId` extra, and lets the
 * user cancel a share or change its permissions. Requests go through `ShareManager`, and results
 * come back to `onShareEvent` by action; each result refreshes the list or shows a toast. A
 * permission edit returns from the permission page as a `ShareDevPermission` event.
 * `shareDevSetPermission` applies it to `editedShareUser`, and the outcome then arrives as a share
 * event. The loading view is shown before a request and dismissed when a list arrives or a request
 * fails.
 */
package com.sydevia.activity.share.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.dialog.CommonDialogs;

import java.util.List;

import adapter.ShareUserAdapter;
import app.event.ShareEvent;
import app.share.ShareManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 共享给用户 -- 页面
 */
public class SharedUsersActivity extends BaseActivity implements ShareManager.ShareListener,
        ShareUserAdapter.OnItemClickListener{

    public RecyclerView rv_users;
    public ShareManager mShareManager;
    public ShareUserAdapter mShareUserAdapter;
    public List<MyShareUserInfoBean> listData;

    /**
     * Set when the modify button is pressed and read when the permission event arrives. It is
     * never cleared, so it keeps the last user picked.
     */
    public MyShareUserInfoBean editedShareUser;

    public String strDevId;// 当前页面显示设备的ID

    @Override
    public void initLayout(Bundle bundle){
        setContentView(R.layout.activity_shared_users);
        // `initViews` must come first, because `initData` attaches the adapter to `rv_users`.
        initViews();
        initData();
        // Paired with the EventBus.getDefault().unregister(this) call in onDestroy; both receive this activity, so a
        // removal there must keep the matching call here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(int index, MyShareUserInfoBean shareUser) {
        if(null != shareUser){
            View view = LayoutInflater.from(this).inflate(R.layout.layout_choose_action, null);
            adjustLayoutForStatusBar((ViewGroup) view);
            // 关闭弹窗
            ImageView ivClose = view.findViewById(R.id.iv_close);
            BtnColorBK btnModifyPermission = view.findViewById(R.id.btn_modify_permission);
            BtnColorBK btnCancelShare = view.findViewById(R.id.btn_cancel_share);
            // 分享状态为2时不显示修改权限按钮
            if(shareUser.getShareState() == 2){
                btnModifyPermission.setVisibility(View.GONE);
            }

            // The dialog takes 80% of the screen width; for example, 1080 px gives 864.
            int width = (int) (screenWidth * 0.8);
            Dialog dialog = CommonDialogs.showCustomDialog(this, view, false, width, ViewGroup.LayoutParams.WRAP_CONTENT, null);

            ivClose.setOnClickListener(vClose -> {
                if(dialog != null){
                    dialog.dismiss();
                }
            });

            btnModifyPermission.setOnClickListener(vModify -> {
                // Recorded before the page opens, so the returning event knows which share id to
                // update.
                editedShareUser = shareUser;
                // Share type 3 is the value `shareDevSetPermission` requires before it applies the
                // edit.
                ShareDevSetPermissionActivity.start(this, strDevId, shareUser.getDevPermissions(), 3, false);

                if(dialog != null){
                    dialog.dismiss();
                }
            });

            // 取消分享
            btnCancelShare.setOnClickListener(vCancelShare -> {
                if(shareUser == null){
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
                    getLoadingView().dismiss();
                    return;
                }

                //拒绝或取消分享---提示
                if(dialog != null){
                    dialog.dismiss();
                }

                // After confirmation the loading view stays up until the `CANCEL_SHARE` event
                // arrives.
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), tmpV ->
                        {
                            getLoadingView().show();
                            mShareManager.cancelShare(shareUser.getShareId());
                        }, null
                );
            });
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // nothing todo
        return 0;
    }

    @Override
    public void onClick(int id) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the manager's own subscription along with this activity's.
        if (mShareManager != null) {
            mShareManager.unregisterEventBus();
        }

        EventBus.getDefault().unregister(this);
    }

    public final void initViews(){
        XTitleBar xTitleBar = findViewById(R.id.xb_shared_users_title);

        xTitleBar.setLeftClick(this::finish);
        rv_users = findViewById(R.id.rv_shared_user_list);
    }

    public final void initData(){
        Intent intent = getIntent();
        // Without an intent there is no device id, so the page closes.
        if(null == intent){
            finish();
            return;
        }

        strDevId =  intent.getStringExtra("devId");
        // Dismissed in the `GET_MY_SHARE_DEV_USER_LIST` branch of `onShareEvent`.
        getLoadingView().show();
        mShareManager = new ShareManager(this, this);
        mShareManager.getShareDevUsers(strDevId);
        mShareUserAdapter = new ShareUserAdapter(this);
        rv_users.setLayoutManager(new LinearLayoutManager(this));
        rv_users.setAdapter(mShareUserAdapter);
    }

    @Override
    public void onShareEvent(ShareEvent shareEvent) {
        if(shareEvent == null){
            return;
        }

        if (shareEvent.getAction() == ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
            // 获取指定分享设备的用户列表
            getLoadingView().dismiss();
            // A null payload leaves `listData` unchanged, so the previous list stays on screen.
            if(shareEvent.getData() != null){
                listData = JSON.parseArray(shareEvent.getData(), MyShareUserInfoBean.class);
            }

            // Both a null list and an empty list show the empty image.
            if(listData == null || listData.isEmpty()){
                setViewVisibility(R.id.iv_shared_user_list_empty, View.VISIBLE);
            }else{
                setViewVisibility(R.id.iv_shared_user_list_empty, View.GONE);
            }

            if(mShareUserAdapter != null){
                mShareUserAdapter.setData(listData);
                mShareUserAdapter.notifyDataSetChanged();

            }

        } else if (shareEvent.getAction() == ShareManager.ShareAction.CANCEL_SHARE) {
            // 拒绝或取消分享---成功/失败
            if(mShareUserAdapter != null){
                // On success the list is fetched again and the loading view stays until it
                // arrives. On failure it is dismissed here.
                if(shareEvent.isSuccess()){
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
                    mShareManager.getShareDevUsers(strDevId);
                }else{
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
                    getLoadingView().dismiss();
                }

                // Runs in both cases, before any refreshed list has arrived.
                mShareUserAdapter.notifyDataSetChanged();
            }

        } else if (shareEvent.getAction() == ShareManager.ShareAction.SET_DEVICE_SHARE_PERMISSION) {
            // 修改指定用户的分享权限
            if (shareEvent.isSuccess()) {
                Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();
                mShareManager.getShareDevUsers(strDevId);
            } else {
                getLoadingView().dismiss();
                Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    // 修改权限
    @Subscribe
    public void shareDevSetPermission(ShareDevPermission shareDevPermission){
        if(shareDevPermission == null){
            return;
        }

        // All three must hold. An event for another device, one with no user picked, or one with
        // type 4 from `ShareManagerActivity` is ignored.
        boolean isSameDev = strDevId.equals(shareDevPermission.getDevId());
        boolean isHasData = editedShareUser != null;
        boolean isModify = shareDevPermission.getShareType() == 3;

        if(isSameDev && isHasData && isModify){
            // The result arrives later as a `SET_DEVICE_SHARE_PERMISSION` event.
            mShareManager.setDeviceSharePermission(editedShareUser.getShareId(), shareDevPermission.getPermission());
        }
    }
}
