/*
 * Lists the individual permissions the app relies on, one row each, and lets the user grant or
 * manage each of them. refreshPermissionStates runs on every resume and after a non-null grant. It
 * labels each row either with the plain "Already_Open" text or with a red "Go_To_Setting" text.
 * When a row is tapped, that label decides between requesting the permission and opening the app's
 * system detail page. The background pop-up and Bluetooth rows are hidden below Q and S
 * respectively. Leaving through the title bar or the back key goes through navigateBack, which
 * opens MainActivity instead of finishing when the "fromActivity" extra names
 * PermissionAlarmActivity.
 */
package com.sydevia.activity.permissionalarm;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

import base.BaseActivity2;

import permission.PermissionResult;

import app.common.NotificationSettingsOpener;
import app.common.PermissionChecker;
import app.common.PermissionUtil;

import util.PreferenceHelper;

public class PermissionListActivity extends BaseActivity2 {

    //标题栏
    public XTitleBar titleBar;
    //定位
    public ListSelectItem locationItem;
    //存储
    public ListSelectItem storageItem;
    //摄像头
    public ListSelectItem cameraItem;
    //麦克风
    public ListSelectItem microphoneItem;
    //后台弹窗(android10以上显示)
    public ListSelectItem backgroundPopItem;
    //通知
    public ListSelectItem notificationItem;
    //蓝牙(12以上需要检测权限)
    public ListSelectItem bluetoothItem;


    /**
     * A null result is ignored; otherwise every row is relabelled, not only the one whose
     * permission was granted.
     */
    @Override
    public void onPermissionGranted(PermissionResult status) {
        if (status != null) {
            refreshPermissionStates();
        }
    }

    /**
     * 刷新权限状态
     */
    public final void refreshPermissionStates() {
        //定位权限
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            //定位信息未开启
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            // Each block below follows the same pattern: a granted permission gets the plain
            // Already_Open label, which onEmptyIntCallback later compares against, while a missing
            // one gets a red span over the whole Go_To_Setting text.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            locationItem.setRightText(spannableString);
        } else {
            locationItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //检查存储权限
        boolean isStorage;
        // From TIRAMISU on, storage counts as granted only when both READ_MEDIA_IMAGES and
        // READ_MEDIA_VIDEO are granted; earlier versions check WRITE_EXTERNAL_STORAGE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            isStorage = PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_IMAGES) &&
                    PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            isStorage = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!isStorage) {
            //储存权限未开启
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            storageItem.setRightText(spannableString);
        } else {
            storageItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //麦克风
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            //麦克风权限未开启
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            microphoneItem.setRightText(spannableString);
        } else {
            microphoneItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //摄像头
        if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            //摄像头权限未开启
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cameraItem.setRightText(spannableString);
        } else {
            cameraItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //通知
        if (!PermissionUtil.areNotificationsEnabled(this)) {
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notificationItem.setRightText(spannableString);
        } else {
            notificationItem.setRightText(FunSDK.TS("Already_Open"));
        }

        //后台弹窗
        if (PermissionChecker.isBackgroundPopAllowed(this) && PermissionChecker.isPopUpWindowAllowed(this)) {
            //弹窗权限已开启
            backgroundPopItem.setRightText(FunSDK.TS("Already_Open"));
        } else {
            //弹窗权限未开启
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            // The plain label needs both the background pop check and the pop-up window check to
            // pass; if either fails, the row turns red.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            backgroundPopItem.setRightText(spannableString);
        }

        //蓝牙(12以上需要检测权限)
        if (PermissionChecker.isBluetoothGranted()) {
            // The Bluetooth row is relabelled on every version, even where updateItemVisibility
            // hides it below S.
            bluetoothItem.setRightText(FunSDK.TS("Already_Open"));
        } else {
            //蓝牙权限未开启
            SpannableString spannableString = new SpannableString(FunSDK.TS("Go_To_Setting"));
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bluetoothItem.setRightText(spannableString);
        }
    }


    @Override
    public void initActivity(Bundle savedInstanceState) {
        // initViews must run first, because updateItemVisibility and setListeners both dereference
        // the row fields it fills; the labels are set later, by refreshPermissionStates in
        // onResume.
        setContentView(R.layout.activity_permission_list);
        initViews();
        updateItemVisibility();
        setListeners();
    }


    /**
     * Visibility depends only on the running version: backgroundPopItem shows from Q and
     * bluetoothItem from S, while the other rows keep the visibility set in the layout.
     */
    public final void updateItemVisibility() {
        //后台弹窗仅android10以上显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backgroundPopItem.setVisibility(View.VISIBLE);
        } else {
            backgroundPopItem.setVisibility(View.GONE);
        }

        //蓝牙
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothItem.setVisibility(View.VISIBLE);
        } else {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    public final void setListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                navigateBack();
            }
        });

        // All seven rows share this activity as their click listener; the ids of these same rows
        // are the cases handled in onEmptyIntCallback.
        locationItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        microphoneItem.setOnClickListener(this);
        backgroundPopItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        bluetoothItem.setOnClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // No SDK messages are handled; 0 is returned for every message.
        return 0;
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // Each field must match an id in activity_permission_list, because findViewById returns
        // null for a missing id and the later setVisibility or setOnClickListener calls would then
        // throw.
        titleBar = findViewById(R.id.xtb_permission_list);
        locationItem = findViewById(R.id.lsi_location_permission);
        storageItem = findViewById(R.id.lsi_storage_permission);
        cameraItem = findViewById(R.id.lsi_camera_permission);
        microphoneItem = findViewById(R.id.lsi_microphone_permission);
        backgroundPopItem = findViewById(R.id.lsi_backstagepop_permission);
        notificationItem = findViewById(R.id.lsi_notification_permission);
        bluetoothItem = findViewById(R.id.lsi_blueTooth_permission);
    }

    public final void navigateBack() {

        // Example: when opened from PermissionAlarmActivity, the extra is
        // "PermissionAlarmActivity", so MainActivity is started; with no extra, this screen is
        // finished.
        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra yields null when the extra is absent, and equals(null) is false, so
            // such launches take the finish branch.
            String fromActivity = intent.getStringExtra("fromActivity");
            if (PermissionAlarmActivity.class.getSimpleName().equals(fromActivity)) {
                //来自权限提醒页
                Intent mainIntent = new Intent(this, MainActivity.class);
                // finish is not called on this path, and no intent flags are added.
                startActivity(mainIntent);
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onEmptyIntCallback(int i) {
        // i is used as a view id: the matching row is looked up first, then the switch picks the
        // action for that id. For every row except background pop and notifications, a right text
        // equal to the translated Already_Open label opens the app detail page. Any other label,
        // or a null lookup, calls requestPermission instead.
        ListSelectItem listSelectItem = findViewById(i);
        switch(i) {
            case R.id.lsi_backstagepop_permission:
                // The stored flag "local_support_bg_pop_windows", which reads as false when
                // absent, only chooses which tip text the confirm dialog shows; confirming opens
                // the app detail settings in both branches.
                if (PreferenceHelper.getInstance(getApplicationContext())
                        .getBoolean("local_support_bg_pop_windows", false)) {
                    CommonDialogs.showConfirmDialog(this,
                            FunSDK.TS("TR_Permission_Bg_pop_up_tips"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(PermissionListActivity.this);
                                }
                            });
                } else {
                    CommonDialogs.showConfirmDialog(this,
                            FunSDK.TS("TR_Permission_Display_Pop_Up_tips"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openAppSettings(PermissionListActivity.this);
                                }
                            });
                }
                break;
            case R.id.lsi_storage_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // The requested permissions mirror the storage check in
                    // refreshPermissionStates: both media permissions from TIRAMISU on, and
                    // WRITE_EXTERNAL_STORAGE before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO);
                    } else {
                        requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }

                break;
            case R.id.lsi_notification_permission:
                // No runtime request is made for notifications; the row always opens notification
                // settings, whatever its label.
                NotificationSettingsOpener.open(this);

                break;
            case R.id.lsi_camera_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    requestPermission(FunSDK.TS("No_Permission_CAMERA"),
                            Manifest.permission.CAMERA);
                }
                break;
            case R.id.lsi_microphone_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    requestPermission(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                            Manifest.permission.RECORD_AUDIO);
                }
                break;
            case R.id.lsi_blueTooth_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    // Below S a tap on a row that is not granted does nothing, and
                    // updateItemVisibility hides the row there anyway.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        requestPermission(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"),
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN);
                    }
                }
                break;
            case R.id.lsi_location_permission:
                if (listSelectItem != null && FunSDK.TS("Already_Open").equals(listSelectItem.getRightText())) {
                    openAppDetailSettings();
                } else {
                    requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                            Manifest.permission.ACCESS_FINE_LOCATION);

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so navigateBack decides between starting
        // MainActivity and finishing; all other keys fall through to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // Relabels all rows on every resume, which picks up changes made in the system settings
        // pages opened from this screen.
        refreshPermissionStates();
        super.onResume();
    }

    /**
     * 跳转应用设置页面
     * @param activity
     */
    public static void openAppSettings(PermissionListActivity activity) {
        // A static wrapper used by the confirm-dialog listeners; it calls the instance method on
        // the activity it is given.
        activity.openAppDetailSettings();
    }

    /**
     * 退出到调用页面
     * @param activity
     */
    public static void exitToCaller(PermissionListActivity activity) {
        // Delegates to navigateBack, so the same fromActivity rule applies as for the title bar
        // and the back key.
        activity.navigateBack();
    }

    /**
     * 打开应用信息详情
     */
    public final void openAppDetailSettings() {
        Intent intent = new Intent();
        // This is the platform's application-details settings action; the "package:" URI built
        // from getPackageName() narrows it to this app's own page.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Denials and refusals are not handled here; row labels are recomputed only by onResume or by
     * a non-null grant.
     */
    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionRefused(boolean setAi, PermissionResult result) {

    }
}
