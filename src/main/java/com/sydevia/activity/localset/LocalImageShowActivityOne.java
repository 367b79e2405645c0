/*
 * Shows one local image file named in the launching intent with zoom gestures, and lets the user
 * copy it into the app's photo folder, export it to the phone gallery or share it. onCreateContent
 * finds the views, wires the listeners and only then reads the intent, because loadIntentData uses
 * the views found first. loadIntentData sets imagePath and savePath, which the click handlers and
 * permission callbacks read later. The title bar's right icon asks for media or storage
 * permission, and onPermissionGranted then copies the image to the gallery.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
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
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.DisplayImageView;

import base.BaseActivity2;

import java.io.File;

import permission.PermissionResult;

import app.common.FileUtils2;
import app.common.MediaScanner;
import app.common.ShareHelper;

import app.storage.StorageManager;

import callback.PermissionCallback;

import uk.co.senab.photoview.PhotoViewAttacher;

import ib.ScreenUtils;

public class LocalImageShowActivityOne extends BaseActivity2 {

    /**
     * imagePath is the file on screen; savePath is where the save button copies it.
     */
    public String imagePath, savePath;
    public DisplayImageView imageView;
    public PhotoViewAttacher photoViewAttacher;
    public ProgressBar progressBar;
    public XTitleBar titleBar;
    public LinearLayout bottomLayout;
    public ButtonCheck shareButton, deleteButton;


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_image_view_one);
        initViews();
        bindListeners();
        loadIntentData();
    }

    public final void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // The extra key is read exactly as written; a caller using any other key, or a path to a
        // missing file, gets the activity closed at once.
        String imagePath = intent.getStringExtra("iamgePath");
        if (!FileUtils2.isFileExists(imagePath)) {
            finish();
            return;
        }

        // Creates the photo folder before any save copies a file into it.
        File file = new File(MyApplication.getPhotoPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        boolean isShowSave = intent.getBooleanExtra("isShowSave", true);

        findViewById(R.id.save_btn).setVisibility(isShowSave ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(isShowSave ? View.GONE : View.VISIBLE);

        this.imagePath = imagePath;
        if (!StringUtils.isStringNULL(getDevId())) {
            // Swaps the temp-folder part of the path for the device's photo folder, or for the
            // general one when there is no device id, e.g. tempPath + "/a.jpg" becomes photoPath +
            // "/a.jpg". If the path does not contain tempPath, savePath equals imagePath.
            savePath = imagePath.replace(MyApplication.tempPath, MyApplication.getDevicePhotoPath(getDevId()));
        } else {
            savePath = imagePath.replace(MyApplication.tempPath, MyApplication.getPhotoPath());
        }

        progressBar.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams param = imageView.getLayoutParams();
        // Makes the image view a square as wide as the screen, e.g. 1080 by 1080 on a
        // 1080-pixel-wide screen.
        param.width = param.height = ScreenUtils.getScreenWidth(this);
        imageView.setLayoutParams(param);

        loadImage(imagePath);

        // This check runs after the isShowSave one, so the save button's final state depends only
        // on whether a copy already exists at savePath.
        findViewById(R.id.save_btn).setVisibility(FileUtils2.isFileExists(savePath) ? View.GONE : View.VISIBLE);
    }

    /**
     * Bind listeners
     */
    public final void bindListeners() {

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightClick() {
                // Android 13 and later need READ_MEDIA_IMAGES, older versions
                // WRITE_EXTERNAL_STORAGE; a grant arrives in onPermissionGranted, which does the
                // gallery copy.
                requestPermissionForSave(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        });

        shareButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                requestStoragePermissionThen(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        // Sharing happens only for a non-null, granted result; a denial does
                        // nothing.
                        if (result != null && result.granted) {
                            ShareHelper.getInstance(LocalImageShowActivityOne.this).shareFile(imagePath);
                        }
                    }
                }, new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return false;
            }
        });

        deleteButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // The file is deleted and the screen closed only after the user confirms; there is
                // no cancel handler.
                CommonDialogs.showConfirmDismissDialog(LocalImageShowActivityOne.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileUtils2.deleteFile(imagePath);
                        finish();
                    }
                }, null);
                return false;
            }
        });

        // Both views use the activity as click listener; onClickId below acts only on save_btn.
        imageView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

    }

    /**
     * Initialize views
     */
    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);
        imageView = (DisplayImageView) findViewById(R.id.iv_qrcode);
        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);
        titleBar = (XTitleBar) findViewById(R.id.local_image_title);
        shareButton = (ButtonCheck) findViewById(R.id.btn_share);
        deleteButton = (ButtonCheck) findViewById(R.id.btn_delete);

        // The delete button stays hidden whatever isShowSave says, so the bottom bar offers only
        // sharing.
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Load image from a local file
     *
     * @param imagePath path of the image file
     */
    public final boolean loadImage(String imagePath) {
        // Returns true only for a valid path to an existing file. The progress bar is hidden only
        // on success, so a failed load leaves it spinning.
        if (ScreenUtils.isValidPath(imagePath)) {

            if (new File(imagePath).exists()) {
                progressBar.setVisibility(View.GONE);
                imageView.setImagePath(imagePath);
                imageView.setHasGestureOperate(true);

                // The zoom attacher is built once and reused if loadImage runs again.
                if (photoViewAttacher == null)
                    photoViewAttacher = new PhotoViewAttacher(imageView.getGeneralImageView());

                return true;
            }

        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {


        return 0;
    }

    @Override
    public void onPermissionResult(boolean hasPermission, PermissionResult result) {
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        String path = StorageManager.copyImageToGallery(this, imagePath);

        // A non-empty returned path means the gallery copy worked; otherwise nothing is shown.
        if (!StringUtils.isStringNULL(path)) {
            CommonDialogs.showConfirmDialog(LocalImageShowActivityOne.this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
        }
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {


    }

    @Override
    public void onClickId(int i) {
        if (i == R.id.save_btn) {
            // Warns and stops if a copy already exists; after a successful copy it asks the media
            // scanner to index the file so galleries can list it, then closes.
            if (FileUtils2.isFileExists(savePath)) {
                Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();

            } else if (FileUtils2.copyFile(imagePath, savePath)) {
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                MediaScanner.getInstance().scanFile(0, savePath);
                finish();
            } else {
                Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();

            }
        }
    }

}
