/*
 * Builds the About screen: the version line, the picture and video save folders, links to policy,
 * agreement and personal-information pages, and the upgrade status. initView finds and wires the
 * views, then refreshVersionInfo fills the texts and starts an asynchronous upgrade check whose
 * callback styles the upgrade row. Tapping a folder row starts FileManagerActivity for a result,
 * and onActivityResult stores the chosen folder and refreshes both rows. Tapping the logo four
 * times inside a five-second window opens LoggingActivity.
 */
package com.sydevia.activity.localset;

import upgrade.AppUpgradeChecker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ParseVersionUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.log.LoggingActivity;

import ib.ScreenUtils;

import app.common.AppConfig;
import app.common.NetworkUtils;
import app.common.PermissionChecker;

import app.dialog.WebDialog;

import app.storage.StorageManager;

public class AboutAppActivity extends BaseActivity {

    public XTitleBar titleBar;
    public ListSelectItem personalCollectItem;
    public ListSelectItem personalShareItem;
    public ListSelectItem privacyPolicyItem;
    public ListSelectItem userAgreementItem;
    public ListSelectItem upgradeItem;


    // 连续点击logo进入日志页面的计时和点击次数
    public long lastLogoClickTime = 0;
    public int logoClickCount = 0;

    public ListSelectItem imgPathItem;
    public ListSelectItem videoPathItem;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);
        findViewById(R.id.xm_logo).setOnClickListener(this);
        findViewById(R.id.layout).setVisibility(View.GONE);
        imgPathItem = findViewById(R.id.img_path);
        videoPathItem = findViewById(R.id.video_path);
        imgPathItem.setOnClickListener(this);
        videoPathItem.setOnClickListener(this);

        personalCollectItem = (ListSelectItem) findViewById(R.id.lsi_personal_collect);
        personalShareItem = (ListSelectItem) findViewById(R.id.lsi_personal_share);
        personalCollectItem.setOnClickListener(this);
        personalShareItem.setOnClickListener(this);

        // Checked only once, in initView, so a later change in connectivity does not show or hide
        // these rows.
        boolean isVisible = !AppConfig.isSupport(this,"SUPPORT_GOOGLE_AD") && NetworkUtils.isConnected(this);

        personalCollectItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        personalShareItem.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        findViewById(R.id.xm_logo).setOnClickListener(this);
        titleBar = findViewById(R.id.about_app_title);
        titleBar.setLeftClick(() -> {
            closeActivity();
        });
        privacyPolicyItem = (ListSelectItem) findViewById(R.id.lsi_privacy_policy);
        privacyPolicyItem.setOnClickListener(this);
        userAgreementItem = (ListSelectItem) findViewById(R.id.lsi_user_agreement);
        userAgreementItem.setOnClickListener(this);

        upgradeItem = findViewById(R.id.lsi_app_upgrade);

        // Must run after the path rows are found, because refreshVersionInfo writes into them.
        refreshVersionInfo();
    }


    @SuppressLint("DefaultLocale")
    public void refreshVersionInfo() {
        // The result is the translated label, then "V", the version name, and the version code in
        // brackets.
        setTextById(R.id.version, String.format("%sV%s(%s)", FunSDK.TS("Version_With_Num"), ParseVersionUtils.getVersion(this), ParseVersionUtils.getVersionCode(this)));

        imgPathItem.setRightText(StorageManager.getInstance(this).getImgSavePath(this));
        videoPathItem.setRightText(StorageManager.getInstance(this).getVideoSavePath(this));

        checkVersionUpgrade();
    }

    public final void checkVersionUpgrade() {
        // The checker reports whether the row should appear and whether a newer version exists.
        new AppUpgradeChecker().check(this, (show, hasUpdate) -> {
            updateUpgradeItem(show, hasUpdate);
        });
    }

    @SuppressLint("StringFormatMatches")
    private void updateUpgradeItem(boolean show, boolean hasUpdate) {
        // When show is false the row is hidden and hasUpdate is ignored.
        if (show) {
            upgradeItem.setVisibility(View.VISIBLE);
            TextView tvVersionStatus = (TextView) upgradeItem.getRightView();
            if (hasUpdate) {
                tvVersionStatus.setText(FunSDK.TS("update"));
                tvVersionStatus.setTextColor(Color.WHITE);
                tvVersionStatus.setBackgroundResource(R.drawable.corner_theme_bg_selector);
                tvVersionStatus.setPadding(ScreenUtils.dp2px(this, 15), ScreenUtils.dp2px(this, 5), ScreenUtils.dp2px(this, 15), ScreenUtils.dp2px(this, 5));
                // Only in the update state does the status text become a button that opens the app
                // market.
                tvVersionStatus.setOnClickListener(this::openAppMarket);
            } else {
                tvVersionStatus.setText(FunSDK.TS("already_latest"));
                tvVersionStatus.setTextColor(getResources().getColor(R.color.item_right_cap_text_color));
                // Padding and background are cleared so the row looks plain even if the update
                // style was applied before.
                tvVersionStatus.setPadding(0, 0, 0, 0);
                tvVersionStatus.setBackground(null);
            }
        } else {
            upgradeItem.setVisibility(View.GONE);
        }
    }

    private void openAppMarket(View view) {
        // Opens the store listing for this app's own package name.
        ScreenUtils.openMarket(this, getPackageName());
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The folder picked in FileManagerActivity (request 2 pictures, 1 videos) is kept where
        // StorageManager reads it; new snapshots and recordings go there.
        if (resultCode == RESULT_OK && data != null && (requestCode == 1 || requestCode == 2)) {
            getSharedPreferences("my_pref", 0).edit().putString(requestCode == 2 ? "img_save_path" : "video_save_path", data.getStringExtra("save_path")).apply();
            imgPathItem.setRightText(StorageManager.getInstance(this).getImgSavePath(this));
            videoPathItem.setRightText(StorageManager.getInstance(this).getVideoSavePath(this));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK messages are handled here.
        return 0;
    }


    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.lsi_privacy_policy:
                new WebDialog().show(this, PermissionChecker.getPrivacyPolicyUrl(this));
                break;
            case R.id.lsi_user_agreement:
                new WebDialog().show(this, PermissionChecker.getUserAgreementUrl(this));
                break;
            case R.id.lsi_personal_collect:
                new WebDialog().show(this, PermissionChecker.getPersonalInfoUrl(this, "collection"));
                break;
            case R.id.lsi_personal_share:
                new WebDialog().show(this, PermissionChecker.getPersonalInfoUrl(this, "share"));
                break;
            case R.id.xm_logo:
                // The window is measured from the first tap of a run, because lastLogoClickTime
                // changes only on reset. For example, taps at 0, 1, 2 and 3 seconds give counts 1
                // to 4 and open the log page. A tap at 4 seconds is still inside the window, so it
                // counts as 1 again.
                if (System.currentTimeMillis() - lastLogoClickTime > 5000) {
                    lastLogoClickTime = System.currentTimeMillis();
                    logoClickCount = 1; // 重置点击次数
                } else {
                    logoClickCount++;
                    if (logoClickCount == 4) {
                        // 跳转
                        Intent intent = new Intent();
                        intent.setClass(this, LoggingActivity.class);
                        startActivity(intent);
                        // Reset to 0 so that a fifth quick tap does not open the page a second
                        // time.
                        logoClickCount = 0;
                    }
                }
                break;
            case R.id.img_path:
                Intent intent = new Intent(this,FileManagerActivity.class);
                // Request code 2 tells onActivityResult that the result is the picture folder.
                intent.putExtra("cur_path",imgPathItem.getRightText().trim());
                startActivityForResult(intent,2);
                break;
            case R.id.video_path:
                Intent videoIntent = new Intent(this,FileManagerActivity.class);
                videoIntent.putExtra("cur_path",videoPathItem.getRightText().trim());
                // Request code 1 marks the video folder.
                startActivityForResult(videoIntent,1);
                break;

        }
    }
}
