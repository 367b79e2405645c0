/*
 * A full-screen viewer for one image or a list of image paths from the intent, paged by
 * LooperImageView. readIntentExtras fills imagePaths and currentIndex. The view's select callback
 * then calls showImageAt, which keeps currentIndex, currentImagePath, button visibility and the
 * "n/total" title in step. Saving copies the current file into an album folder, either directly
 * through save_btn or after a permission request from the title bar. Sharing goes through
 * ShareHelper after permission, and deleting removes the file after confirmation. The isUrl,
 * isLocal and isAlarmPicVideo extras choose which buttons show and how the permission-gated save
 * works.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.widget.LooperImageView;

import base.BaseActivity2;

import java.io.File;
import java.util.ArrayList;

import permission.PermissionResult;

import app.common.FileUtils2;
import app.common.MediaScanner;
import app.common.ShareHelper;
import app.storage.StorageManager;

import callback.PermissionCallback;

public class LocalImageShowActivity extends BaseActivity2 {

    public LooperImageView looperImageView;
    public LinearLayout bottomLayout;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;
    /**
     * Position in imagePaths of the image on screen; it is checked against the list size before
     * use.
     */
    public int currentIndex = 0;
    public ProgressBar progressBar;
    /**
     * Set only in showImageAt; share, delete and both save paths read it.
     */
    public String currentImagePath;
    public XTitleBar titleBar;

    public boolean isUrl;
    public ArrayList<String> imagePaths = new ArrayList<String>();
    public boolean isLocal = false;
    public boolean isAlarmPicVideo;

    @Override
    public void onCreateActivity(Bundle bundle) {
        setContentView(R.layout.activity_local_image_view);

        // Views are found before listeners are attached. readIntentExtras comes last because it
        // hides progressBar and hands the list to looperImageView, whose select callback is
        // already set.
        initViews();
        initListeners();
        readIntentExtras();
    }

    // 根据当前索引计算保存的目标完整路径
    public final String getSaveTargetPath() {
        // Maps the app root prefix onto the device album, or the general album when there is no
        // device id. E.g. root "/r" and source "/r/snap/a.jpg" give album path + "/snap/a.jpg". A
        // source outside the root comes back unchanged, so the exists check then reports it as
        // already saved.
        String srcPath = imagePaths.get(currentIndex);
        if (!StringUtils.isStringNULL(getDevId())) {
            return srcPath.replace(MyApplication.appRootPath, MyApplication.getDevAlbumPath(getDevId()));
        }
        return srcPath.replace(MyApplication.appRootPath, MyApplication.getAlbumPath());
    }

    public final void readIntentExtras() {
        Intent intent = this.getIntent();
        // Without an intent there is nothing to show, so the page closes.
        if(intent == null){
            finish();
            return;
        }

        isUrl = intent.getBooleanExtra("isUrl", false);
        isLocal = intent.getBooleanExtra("isLocal", false);
        isAlarmPicVideo = getIntent().getBooleanExtra("isAlarmPicVideo", false);

        // The key must match the sender's spelling "iamgePath" exactly.
        String imagePath = intent.getStringExtra("iamgePath");

        // Single-image mode: a missing file closes the page, and the only image is at index 0.
        if(!TextUtils.isEmpty(imagePath)){ // 只查单张图片时
            if(!FileUtils2.exists(imagePath)){
                finish();
                return;
            }
            imagePaths.add(imagePath);
            currentIndex = 0;
        }
        else{
            // List mode: the start position defaults to 0.
            imagePaths.addAll( intent.getStringArrayListExtra("imageList"));
            currentIndex = intent.getIntExtra("position", 0);
        }

        // An index past the end closes the page; e.g. three paths with position 3 finishes.
        if(imagePaths.size() <= currentIndex){
            finish();
            return;
        }

        progressBar.setVisibility(View.GONE);

        // Creates the general album folder if it is absent.
        File file = new File(MyApplication.getAlbumPath());
        if(!file.exists()){
            file.mkdirs();
        }

        looperImageView.setImageList(imagePaths, currentIndex);
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                LocalImageShowActivity.this.finish();
            }
        });

        // 保存到相册
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                int osAPI_Level = Build.VERSION.SDK_INT;
                String permission ="android.permission.WRITE_EXTERNAL_STORAGE";
                // From API level 33 the media-images read permission is requested instead of the
                // external-storage write permission; a grant lands in onPermissionGranted.
                if(osAPI_Level>=33){
                    permission = "android.permission.READ_MEDIA_IMAGES";
                }
                requestPermissionForSave(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{permission});
            }
        });

        // 分享
        shareButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck ck, boolean isChecked) {
                int osAPI_Level = Build.VERSION.SDK_INT;
                String permission ="android.permission.WRITE_EXTERNAL_STORAGE";
                if(osAPI_Level>=33){
                    permission = "android.permission.READ_MEDIA_IMAGES";
                }
                requestPermissionForCallback(
                        FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                        new PermissionCallback() {
                            @Override
                            public void onResult(PermissionResult result) {
                                // Sharing runs only when a result comes back and reports granted.
                                if(result != null && result.granted){
                                    ShareHelper.from(LocalImageShowActivity.this).shareImage(currentImagePath);
                                }
                            }
                        },
                        new String[]{permission});
                return false;
            }
        });

        // 删除
        deleteButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck ck, boolean isChecked) {
                CommonDialog.showConfirmDismissDialog(LocalImageShowActivity.this,
                        FunSDK.TS("Be_Sure_To_Delete"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Deletes the file and closes the viewer; imagePaths is not
                                // updated.
                                FileUtils2.deleteFile(currentImagePath);
                                LocalImageShowActivity.this.finish();
                            }
                        }, null);
                return false;
            }
        });

        // save_btn is handled in onViewClick.
        findViewById(R.id.save_btn).setOnClickListener(this);

        // 通过 Lambda 更新标题计数并刷新按钮显示
        looperImageView.setSelectCallBack(index -> showImageAt(index));
    }

    private void showImageAt(int index) {
        currentIndex = index;
        // The index must be valid for imagePaths, as get throws otherwise.
        currentImagePath = imagePaths.get(index);

        // Online images hide save, share and delete; local files show share and hide save;
        // app-internal files show save and hide share.
        if(isUrl){ // 在线
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        else if(isLocal) { // 本地
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        }
        else{ // app内部文件
            findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }

        // Shows a one-based count; e.g. index 1 of 3 images gives "2/3".
        titleBar.setTitleText((index + 1) + "/" + imagePaths.size());
    }

    public final void initViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        looperImageView = (LooperImageView) findViewById(R.id.looperImageView);
        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);
        titleBar = (XTitleBar)findViewById(R.id.local_image_title);
        shareButton = (ButtonCheck)findViewById(R.id.btn_share);
        deleteButton = (ButtonCheck)findViewById(R.id.btn_delete);
        bottomLayout.setVisibility(View.VISIBLE);
        // Delete starts hidden; showImageAt never makes it visible again.
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.save_btn) {
            // If the target already exists, a tip is shown. A successful copy is scanned into the
            // media store and closes the page. A failed copy only shows a toast.
            final String targetPath = getSaveTargetPath();
            if (FileUtils2.exists(targetPath)) {
                Toast.makeText(LocalImageShowActivity.this,
                        FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else if (FileUtils2.copyFile(currentImagePath, targetPath)) {
                Toast.makeText(LocalImageShowActivity.this,
                        FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                MediaScanner.getInstance().scanFile(0, targetPath);
                finish();
            } else {
                Toast.makeText(LocalImageShowActivity.this,
                        FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {
        // Alarm images use the same copy-to-album steps as save_btn. Others are copied by
        // StorageManager, and the dialog appears only when a non-empty target path comes back.
        if(isAlarmPicVideo){
            final String targetPath = getSaveTargetPath();
            if (FileUtils2.exists(targetPath)) {
                Toast.makeText(LocalImageShowActivity.this,
                        FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else if (FileUtils2.copyFile(currentImagePath, targetPath)) {
                Toast.makeText(LocalImageShowActivity.this,
                        FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                MediaScanner.getInstance().scanFile(0, targetPath);
                finish();
            } else {
                Toast.makeText(LocalImageShowActivity.this,
                        FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
        else{
            final String targetPath = StorageManager.copyImageToGallery(this, currentImagePath);
            if (!StringUtils.isStringNULL(targetPath)) {
                CommonDialog.showConfirmDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
            }
        }
    }

    /**
     * A denied request is ignored: nothing is saved and no message is shown.
     */
    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionResult(boolean b, PermissionResult permissionResult) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
