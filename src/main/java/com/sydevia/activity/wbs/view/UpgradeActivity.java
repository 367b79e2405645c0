/*
 * Runs a device firmware upgrade. The screen shows the current and new versions from the intent's
 * UpgradeBean and asks for confirmation at once; startUpgrade then asks FunSDK to upgrade and
 * opens the shared progress dialog. OnFunSDKResult takes the SDK's start and progress messages,
 * maps each stage onto the dialog's bar and refreshes lastProgressTime, while timeoutChecker polls
 * that timestamp on the main-looper handler. A failure from either source stops the poller and
 * offers a retry that restarts the sequence. Completion stops the poller, resets the stored
 * upgrade state, deletes the upgrade file and shows success.
 */
package com.sydevia.activity.wbs.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.UpgradeBean;

import java.io.File;

import app.common.FileUtils2;
import app.common.Logger;
import common.UpgradeDialog;
import com.blankj.utilcode.util.ClickUtils;

/**
 * 设备升级界面和逻辑代码
 */
public class UpgradeActivity extends BaseActivity {

    public XTitleBar titleBar;
    public ListSelectItem currentVersionItem;
    public ListSelectItem newVersionItem;

    public UpgradeDialog.UpgradeProgress upgradeController;
    /**
     * Time of the last accepted progress message in epoch milliseconds; startUpgrade seeds it so
     * the two-minute window counts from the start request.
     */
    public long lastProgressTime;
    /**
     * Bound to the main looper, so timeoutChecker runs on the UI thread and can touch the dialog
     * directly.
     */
    public Handler handler = new Handler(MyApplication.getInstance().getMainLooper());
    // 超过两分钟没有进度更新则视为升级失败
    public Runnable timeoutChecker = new Runnable() {
        @Override
        public void run() {
            // Polled every 2 s: with the last update at 0 ms, a poll at 121000 ms fails the
            // upgrade, while one at 119000 ms reposts the checker.
            if (System.currentTimeMillis() - lastProgressTime > 120 * 1000) {
                onUpgradeFailed();
            } else {
                handler.postDelayed(timeoutChecker, 2000);
            }
        }
    };

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upgrade);

        titleBar = findViewById(R.id.xtb_title);
        titleBar.setLeftClick(this::goBack);

        currentVersionItem = findViewById(R.id.tv_current_title);

        newVersionItem = findViewById(R.id.tv_new_title);
        newVersionItem.setOnClickListener(this);

        // The intent must carry an UpgradeBean under "upgradeBean", since it is dereferenced
        // without a null check.
        UpgradeBean upgradeBean = (UpgradeBean) getIntent().getSerializableExtra("upgradeBean");
        currentVersionItem.setRightText(upgradeBean.getCurVersion());
        newVersionItem.setRightText(upgradeBean.getFileName());

        TextView tvNew = (TextView) newVersionItem.getRightView();
        Drawable img = getResources().getDrawable(R.drawable.right_top_red);
        // setCompoundDrawablesRelative draws with the drawable's current bounds, so they are set
        // to its minimum size before the badge is placed at the start of the new-version text.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tvNew.setCompoundDrawablesRelative(img, null, null, null);

        // The confirm prompt appears as soon as the screen opens, and onItemClick shows it again
        // for the new-version row.
        showUpgradeConfirm();
    }

    private void goBack() {
        onBackPressed();
    }

    public final void showUpgradeConfirm() {
        UpgradeDialog.showConfirmDialog(this, FunSDK.TS("tips"), FunSDK.TS("sure_to_upgrade"), FunSDK.TS("cancel"),
                FunSDK.TS("TR_Upgrade"), this::onConfirmUpgrade);
    }

    private void onConfirmUpgrade(View v) {
        startUpgrade();
    }

    public final void startUpgrade() {
        lastProgressTime = System.currentTimeMillis();
        FunSDK.DevStartUpgrade(getUserId(), getDevId(), 1, 0);
        upgradeController = UpgradeDialog.UpgradeProgress.getInstance();
        upgradeController.show(this);
        handler.postDelayed(timeoutChecker, 2000);
    }

    public final void onUpgradeFailed() {
        handler.removeCallbacks(timeoutChecker);
        // The retry button leads through onRetryClick back to startUpgrade, which reseeds the
        // timestamp and reposts the poller.
        upgradeController.showFailed(this::onRetryUpgrade);
    }

    private void onRetryUpgrade(View v) {
        onRetryClick(v);
    }

    private void onRetryClick(View v) {
        startUpgrade();
    }

    @Override
    public void onItemClick(int id) {
        if (id == R.id.tv_new_title) {
            showUpgradeConfirm();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5119: {// 开始升级结果回调
                // A negative arg1 means the start request failed. Otherwise a voice tip plays,
                // with its clip chosen by isVitaVariant, then isJapanese, else the default, and
                // the same English text in every case.
                if (msg.arg1 < 0) {
                    onUpgradeFailed();
                } else {

                    if (isVitaVariant()) {
                        playVoiceTip(R.raw.update_vita, FunSDK.TS("update_en")
                                , "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (isJapanese()) {
                        playVoiceTip(R.raw.update_ja, FunSDK.TS("update_en")
                                , "The firmware is upgrading, please keep the device network normal, do not power off");

                    } else {
                        playVoiceTip(R.raw.update, FunSDK.TS("update_en")
                                , "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                }
            }
            break;
            case 5120: {// 设备升级进度回调
                switch (msg.arg1) {
                    case 1:
                        Logger.e("XCTest", "UpgradeActivity.OnFunSDKResult.download: " + msg.arg2);
                        // Each stage reports 0–100 in arg2 and fills a third of the bar: at 60,
                        // stage 1 gives 60/3 = 20, stage 2 gives 20 + 33 = 53 and stage 3 gives 20
                        // + 66 = 86. Values outside 0–100 fail the upgrade, and exactly 100
                        // neither moves the bar nor refreshes lastProgressTime.
                        if (msg.arg2 < 0 || msg.arg2 > 100) {
                            onUpgradeFailed();
                        } else if (msg.arg2 != 100) {
                            upgradeController.setProgress(msg.arg2 / 3);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    case 2:
                        Logger.e("XCTest", "UpgradeActivity.OnFunSDKResult.install: " + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100)
                            onUpgradeFailed();
                        else if (msg.arg2 != 100) {
                            upgradeController.setProgress(msg.arg2 / 3 + 33);
                            lastProgressTime = System.currentTimeMillis();
                        }
                        break;
                    case 3:
                        Logger.e("XCTest", "UpgradeActivity.OnFunSDKResult: " + "EUPGRADE_STEP_UPGRADE" + msg.arg2);
                        if (msg.arg2 < 0 || msg.arg2 > 100)
                            onUpgradeFailed();
                        else if (msg.arg2 != 100) {
                            upgradeController.setProgress(msg.arg2 / 3 + 66);
                            lastProgressTime = System.currentTimeMillis();
                        }

                        break;
                    case 10:
                        Logger.e("XCTest", "UpgradeActivity.OnFunSDKResult.complete: " + msg.arg2);
                        // Only a negative arg2 fails here; any other value is treated as success.
                        if (msg.arg2 < 0)
                            onUpgradeFailed();
                        else {
                            // The poller is stopped first so a late timeout cannot show failure
                            // over the success dialog.
                            handler.removeCallbacks(timeoutChecker);
                            // Sets the stored upgrade state for getUserId() to 0 and deletes the
                            // file at MyApplication.upgradeFilePath; the success dialog's button
                            // then closes the screen through onFinishClick.
                            DataCenter.getInstance().setUpgradeState(getUserId(), 0);

                            FileUtils2.delete(new File(MyApplication.upgradeFilePath));
                            upgradeController.showSuccess(this::onFinishClick);
                        }
                        break;
                }

            }
            break;
        }
        // The same -1 is returned for every message, handled or not.
        return -1;
    }

    private void onFinishClick(View v) {
        onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Removing the poller before teardown keeps it from calling onUpgradeFailed on a destroyed
        // activity.
        handler.removeCallbacks(timeoutChecker);
        super.onDestroy();
    }
}
