/*
 * Shows the stitched panorama built from the image paths passed in the launching intent, and
 * offers two actions. One flips the stitching direction, kept in a preference so it persists; the
 * other checks the device and opens the live monitor. initLayout wires the views and then calls
 * initData. initData loads the paths, applies the saved direction and creates the presenter, which
 * follows the activity's pause, resume and destroy. onPanoramaCreated writes a finished panorama
 * bitmap to the photo folder.
 */
package com.sydevia.devset.panoramic.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.PanoramaView;
import com.sydevia.activity.monitor.view.MonitorActivity;
import app.common.BitmapSaver;
import app.common.FileUtils2;
import app.common.MediaFileHelper;
import com.manager.device.DeviceManager;
import panoramicpresenter.ShowPanoramicPresenter;
import util.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;

/***
 * 全景图展示界面
 *
 */
public class ShowPanormicActivity extends BaseActivity implements PanoramaView.OnPanoramaViewListener {
    public PanoramaView panoramaView;
    public Button previewButton;
    public Button directionButton;
    public ShowPanoramicPresenter presenter;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_show_panoramic);
        panoramaView = findViewById(R.id.panoramaView);
        panoramaView.setOnPanormaViewListener(this);
        previewButton = findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String devId = getDevId();
                DeviceManager.getInstance().checkDevice(devId, ShowPanormicActivity.this, new DeviceManager.OnCheckListener() {
                    @Override
                    public void onResult(boolean recover, boolean isNeedCheckRecoverStatus) {
                        // When the check fails nothing is opened, but the screen still finishes
                        // below.
                        if (recover) {
                            Intent intent = new Intent(ShowPanormicActivity.this,
                                    MonitorActivity.class);
                            String[] devIds = DataCenter.getInstance().getMonitorDevIds();
                            // A stored monitor list is only reused when it holds exactly four
                            // entries. Device types below follow the same four-entry rule and
                            // otherwise fall back to this device's type alone.
                            if (devIds != null && devIds.length == 4) {
                                // 如果已有4通道的设备列表，则直接打开
                                intent.putExtra("devIds", devIds);
                            } else {
                                // 如果没有，则打开通道数为1的监控界面
                                intent.putExtra("devIds", new String[]{devId});
                            }
                            int[] devTypes = DataCenter.getInstance().getMonitorDevTypes();
                            if (devTypes != null && devTypes.length == 4) {
                                intent.putExtra("devTypes", devTypes);

                            } else {
                                intent.putExtra("devTypes", new int[]{DataCenter.getInstance().getDevType(devId)});
                            }
                            intent.putExtra("fromActivity", ShowPanormicActivity.class.getSimpleName());
                            startActivity(intent);
                        }
                        finish();
                    }
                });
            }
        });
        directionButton = findViewById(R.id.direction_btn);
        directionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key defaults to true, so the first tap turns positive stitching off and
                // stores false; each later tap flips it again.
                boolean isPositive = PreferenceHelper.getInstance(ShowPanormicActivity.this)
                        .getBoolean("isPositiveSitching", true);
                panoramaView.setPositiveStitching(!isPositive);
                PreferenceHelper.getInstance(ShowPanormicActivity.this)
                        .putBoolean("isPositiveSitching", !isPositive);
            }
        });
        initData();
    }

    @Override
    public void onToolbarClick(int id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only set in initData, which returns early without an intent, so each
        // lifecycle hook checks for null.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    public final void initData() {
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the screen closes before any presenter
        // exists.
        if (intent == null) {
            finish();
            return;
        }
        ArrayList<String> imgList = intent.getStringArrayListExtra("imgList");
        // With no list, the view gets no paths and no direction, but the presenter is still
        // created.
        if (imgList != null) {
            boolean isPositive = PreferenceHelper.getInstance(this)
                    .getBoolean("isPositiveSitching", true);
            panoramaView.setImagePath(imgList);
            panoramaView.setPositiveStitching(isPositive);
        }
        presenter = new ShowPanoramicPresenter(this, getDevId());
        // A spot picked on the panorama turns the camera there.
        panoramaView.setOnPanormaViewListener(presenter);
    }

    @Override
    public void onPanoramaCreated(Bitmap bitmap) {
        final String devId = getDevId();
        // A null bitmap saves nothing and leaves any earlier file untouched.
        if (bitmap != null) {
            // For device "abc" the file is photoPath/abc_Panoramic.jpg. Any earlier file with that
            // name is deleted first, so each device keeps one saved panorama.
            String bmpFileName = MyApplication.photoPath
                    + File.separator
                    + devId
                    + "_Panoramic.jpg";
            if (FileUtils2.isFileExists(bmpFileName)) {
                FileUtils2.deleteFile(bmpFileName);
            }
            BitmapSaver.saveBitmap(bitmap, bmpFileName);
            MediaFileHelper.getInstance(ShowPanormicActivity.this).scanFile(bmpFileName);
        }
    }
    @Override
    public void onLoadStart() {
        // do nothing
    }

    @Override
    public void onLoadProgress(int i) {
        // do nothing
    }

    @Override
    public void onLoadFinish() {
        // do nothing
    }
}
