/*
 * Shows one permission status row whose right-hand label is always the same translated "check
 * through" text: plain when every required check passes, and painted red otherwise.
 * updatePermissionHint runs from onResume, so the label is recomputed each time the screen returns
 * to the foreground, for example after the user comes back from the detail list or from system
 * settings. Tapping the row opens PermissionListActivity and tags the intent with this class's
 * simple name, so that screen can tell where it was opened from. The title bar's back button just
 * finishes this screen.
 */
package com.sydevia.activity.permissionalarm;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import base.BaseActivity2;

import permission.PermissionResult;

import app.common.PermissionChecker;
import app.common.PermissionUtil;

public class PermissionAlarmActivity extends BaseActivity2 {
    public XTitleBar titleBar;
    public ListSelectItem permissionItem;

    /**
     * 更新检测权限提示内容
     */
    public void updatePermissionHint() {
        // Legacy set of permissions. It is also used on Q through S_V2, because the READ_MEDIA_*
        // and POST_NOTIFICATIONS permissions in tiramisuPermissions only exist from TIRAMISU.
        String[] legacyPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // From Q on, the label is plain only if the permissions are granted, both pop-up checks
        // pass and notifications are enabled; below Q, only the legacy permissions and the
        // notification state count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // isGranted is given the whole array, so every entry must be granted for the check to
            // pass; one missing permission, such as NEARBY_WIFI_DEVICES, turns the label red.
            String[] tiramisuPermissions = new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES,
            };
            boolean isStorage;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                isStorage = PermissionUtils.isGranted(tiramisuPermissions);
            } else {
                isStorage = PermissionUtils.isGranted(legacyPermissions);
            }
            // All four conditions must hold, and isStorage here covers the whole permission array,
            // not only storage.
            if (PermissionChecker.isPopUpWindowAllowed(this) && isStorage &&
                    PermissionChecker.isBackgroundPopAllowed(this) &&
                    PermissionUtil.areNotificationsEnabled(this)) {
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            } else {
                // The red span runs from 0 to the translated text's length, so it covers the whole
                // label; for a 10-character translation the span is [0,10).
                SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                        FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(spannableString);
            }
        } else {
            // Below Q there is no pop-up window or background pop check, so only the four legacy
            // permissions and notifications decide the colour.
            if (PermissionUtils.isGranted(legacyPermissions) && PermissionUtil.areNotificationsEnabled(this)) {
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            } else {
                SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                        FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(spannableString);
            }
        }

    }

    public final void setListeners() {

        permissionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PermissionAlarmActivity.this, PermissionListActivity.class);
                // PermissionListActivity.navigateBack compares this extra with
                // PermissionAlarmActivity's simple name and, on a match, starts MainActivity
                // instead of finishing.
                intent.putExtra("fromActivity", PermissionAlarmActivity.this.getClass().getSimpleName());
                startActivity(intent);
            }
        });

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * initViews must run before setListeners, because setListeners dereferences titleBar and
     * permissionItem, which are null until findViewById fills them.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission_alarm);
        initViews();
        initData();
        setListeners();
    }

    /**
     * No SDK messages are handled here; 0 is returned for every message.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onEmptyIntCallback(int i) {

    }

    public final void initViews() {
        titleBar = findViewById(R.id.xtb_permission_alarm);
        permissionItem = findViewById(R.id.lsi_permission);
    }

    public final void initData() {

    }


    @Override
    public void onResume() {
        // Recomputes the label on every resume, so permission changes made elsewhere show up as
        // soon as the user returns.
        updatePermissionHint();
        super.onResume();
    }

    /**
     * The permission callbacks are left empty; this screen only reads permission state and never
     * calls requestPermission itself.
     */
    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionRefused(boolean setAi, PermissionResult result) {

    }
}
