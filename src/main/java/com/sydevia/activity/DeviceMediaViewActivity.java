/*
 * Shows one device picture at full screen width and lets the user save it to the device's album.
 * The file record arrives as the fileData extra. If a cached or album copy exists, it is shown;
 * otherwise the file is downloaded into the cache path and shown when OnFunSDKResult reports
 * completion. Saving copies the cached file to the album path, or decodes and re-encodes it first
 * when DataCenter asks for decoding, and then passes the file to the media scanner. filePath and
 * savePath are set once in onCreateContent and used by every later step.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.DisplayImageView;

import errors.ErrorReporter;

import ib.ScreenUtils;

import codec.DataDecoder;

import java.io.File;

import app.common.BitmapSaver;
import common.FileNameHelper;
import app.common.FileUtils2;
import app.common.MediaScanner;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DeviceMediaViewActivity extends BaseActivity {
    public H264_DVR_FILE_DATA fileData;
    public DisplayImageView imageView;
    public PhotoViewAttacher photoViewAttacher;
    public String savePath;
    public TextView describeView;

    public ProgressBar progressBar;
    public XTitleBar titleBar;
    public String filePath;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_media_view);

        Intent intent = getIntent();
        fileData = (H264_DVR_FILE_DATA) intent.getSerializableExtra("fileData");
        // Without a record there is nothing to show or download, so the screen closes before any
        // view is touched.
        if (fileData == null) {
            this.finish();
            return;
        }

        imageView = (DisplayImageView) findViewById(R.id.iv_qrcode);
        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode);

        titleBar = (XTitleBar) findViewById(R.id.device_media_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        describeView = (TextView) findViewById(R.id.photo_describe);

        File file = new File(MyApplication.getCachePath());
        // Creates the cache directory so the download has somewhere to write.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The cache path and the album path use this same file name.
        String fileName = FileNameHelper.getFileName(fileData, 1, false);
        describeView.setText(fileName + FunSDK.TS("Size") + fileData.st_1_size + FunSDK.TS("KB"));

        filePath = MyApplication.cachePath + File.separator + fileName;
        savePath = MyApplication.getDeviceAlbumPath(getDevId()) + File.separator + fileName;

        progressBar.setVisibility(View.VISIBLE);
        // The cache is checked first, then the album, and a download starts only when neither
        // exists. Saving stays disabled until the download finishes. If only the album copy
        // exists, filePath is missing, so saving stays disabled.
        if (!showLocalImage(filePath) && !showLocalImage(savePath)) {
            FunSDK.DevDowonLoadByFile(getUserId(), getDevId(), DataDecoder.objectToBytes(fileData), filePath, 0);
            findViewById(R.id.save_btn).setEnabled(false);
        } else {
            findViewById(R.id.save_btn).setEnabled(new File(filePath).exists());
        }

        imageView.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Makes the image area square by setting both width and height to the screen width.
        params.width = params.height = ScreenUtils.getScreenWidth(this);
        imageView.setLayoutParams(params);

    }

    @Override
    public void onClick(int id) {
        if (id == R.id.save_btn) {
            // For devices that need decoding, the cached file is decoded with limits of 2880 and
            // 1616 and written out by BitmapSaver; other devices get a plain byte copy. If
            // decoding returns null, no message appears and the screen stays open.
            if (DataCenter.getInstance().needDecodeImage(this, getDevId())) {
                Bitmap newBitmap = ScreenUtils.decodeBitmap(filePath, 2880, 1616);
                if (newBitmap != null) {
                    if (BitmapSaver.save(newBitmap, savePath)) {
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        MediaScanner.getInstance().scanFile(0, savePath);
                        finish();
                    } else {
                        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                if (FileUtils2.copyFile(filePath, savePath)) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    MediaScanner.getInstance().scanFile(0, savePath);
                    finish();
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            // Any error is reported through ErrorReporter and disables saving.
            ErrorReporter.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            findViewById(R.id.save_btn).setEnabled(false);
        } else {
            switch (msg.what) {
                // 5116 keeps the progress bar visible, and 5117 tries to show the downloaded cache
                // file.
                case 5116:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 5117:
                    if (showLocalImage(filePath)) {
                        findViewById(R.id.save_btn).setEnabled(true);
                    } else {
                        // When the cache file is still absent after the download, any leftover is
                        // deleted, the user is told and the screen closes.
                        FileUtils2.deleteFile(filePath);
                        Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                        this.finish();
                    }
                    break;
            }
        }
        return 0;
    }
    /**
     * Returns false and leaves the UI alone for an empty path or a missing file. Otherwise it
     * hides the progress bar, shows the image with gestures enabled and creates the zoom attacher
     * the first time only.
     */
    public final boolean showLocalImage(String path) {
        if (ScreenUtils.isNotEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                progressBar.setVisibility(View.GONE);
                imageView.setImagePath(path);
                imageView.setHasGestureOperate(true);
                if (photoViewAttacher == null) {
                    photoViewAttacher = new PhotoViewAttacher(imageView.getGeneralImageView());
                }
                return true;
            }
        }
        return false;
    }
}
