/*
 * Edits one preset's name, preview image and optional sensor link, then hands the result back to
 * the screen that opened it. start passes the bean, smart type and rename flag as extras for
 * request 240, and initActivity reads them, picks a presenter by smart type, binds the views and
 * starts the presenter when smart type is not negative. Edits change the shared presetBean in
 * place, and the title bar's right button passes it to the presenter. The presenter answers
 * through onPresetSaved (result 242) or onPresetDeleted (result 241), and both finish the
 * activity.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.common.DensityUtils;
import common.ImagePicker;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import presetadapter.SensorListAdapter;
import app.preset.PresetActionCallback;
import app.preset.TourCallback;
import presetpresenter.PresetPresenter;
import presetpresenter.SensorPresetPresenter;
import progress.ProgressDialogHelper;

/**
 * 预置点编辑单元窗口
 * <p>
 * 预置点传感器关联
 */
public class PresetEditActivity extends BaseActivity implements TourCallback {

    /**
     * Chosen in initActivity: smart type 0 gives a PresetPresenter and 1 a SensorPresetPresenter.
     * For any other value it stays null, which onRestart, onResume and onDestroy check for.
     */
    public PresetActionCallback presenter;

    public XTitleBar titleBar;
    public ListSelectItem nameItem;
    public ListSelectItem imageItem;
    public ListSelectItem linkItem;
    public RecyclerView sensorList;
    public BtnColorBK deleteButton;

    /**
     * Holds the path returned by cacheImage. That path is fixed before the image is decoded, so it
     * can name a file that was never written.
     */
    public String savedImagePath;
    public PresetBean presetBean;

    /**
     * Defaults to -1 when the extra is absent. toggleSensorList does nothing for negative values.
     */
    public int smartType;
    public boolean supportSetName;

    /**
     * True between onResume and onPause, and reported by isEnabled.
     */
    public boolean resumed;

    public RequestOptions displayOptions;

    /**
     * 开启本模块窗口
     *
     * @param context 跳转的上下文
     * @param bean    预置点信息
     */
    public static void start(Activity context, PresetBean bean, int smartType, boolean supportSetName) {
        // The opener receives result code 242 with "UPDATE_PRESET_BEAN" after a save, or 241 with
        // "DELETE_PRESET_ID" after a delete.
        Intent intent = new Intent(context, PresetEditActivity.class);
        intent.putExtra("PRESET_BEAN", bean);
        intent.putExtra("SMART_TYPE", smartType);
        intent.putExtra("SUPPORT_SET_NAME", supportSetName);
        context.startActivityForResult(intent, 240);
    }

    /**
     * 处理用户设置的预置点名称
     * <p>
     * 为空则使用原名称，最多保留16个字符
     */
    public final String trimName(String newName) {
        // Example: empty input keeps the current name, and a 20-character name is cut to its first
        // 16 characters.
        if (TextUtils.isEmpty(newName)) {
            newName = presetBean.name;
        }
        if (newName.length() > 16) {
            newName = newName.substring(0, 16);
        }
        return newName;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_preset);

        // Every later step reads presetBean, so the caller must put a PresetBean under
        // "PRESET_BEAN".
        this.presetBean = (PresetBean) getIntent().getSerializableExtra("PRESET_BEAN");
        this.smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        this.supportSetName = getIntent().getBooleanExtra("SUPPORT_SET_NAME", false);

        if (smartType == 0) {
            presenter = new PresetPresenter(this, this, getDevId());
        } else if (smartType == 1) {
            presenter = new SensorPresetPresenter(this, this, getDevId());
        }

        initImageOptions();

        bindViews();

        // The sensor list starts expanded, and toggleSensorList collapses it from there.
        if (smartType >= 0) {
            sensorList.setVisibility(View.VISIBLE);
            presenter.onStart();
        }
    }

    /**
     * On confirm, the preset id goes to the presenter. The outcome comes back through
     * onPresetDeleted, or onFailed if it fails.
     */
    public void confirmDelete() {
        CommonDialogs.showConfirmDismissDialog(PresetEditActivity.this,
                FunSDK.TS("make_sure_delet_preset"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 删除预置点
                        presenter.onPresetChanged(presetBean.presetId);
                    }
                }, null);
    }

    public void editName() {
        CommonDialogs.showSimpleEditDialog(PresetEditActivity.this,
                FunSDK.TS("preset_name"), "", presetBean.name, 16, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Blank input leaves the name unchanged. A new name is only kept locally
                        // until the title bar's right button saves the bean.
                        if (StringUtils.isStringNULL(content)) {
                            return;
                        }
                        // 用户自定义预置点名称处理
                        content = trimName(content);
                        presetBean.name = content;
                        titleBar.setTitleText(presetBean.name);
                        nameItem.setRightText(presetBean.name);
                    }
                }, true);
    }

    public void pickImage() {
        openImagePicker();
    }

    public void toggleSensorList() {
        if (smartType < 0) {
            return;
        }
        // The right image is set to 1 when the list is collapsed and to 0 when it is expanded.
        if (sensorList.getVisibility() == View.VISIBLE) {
            sensorList.setVisibility(View.GONE);
            linkItem.setRightImage(1);
        } else {
            sensorList.setVisibility(View.VISIBLE);
            linkItem.setRightImage(0);
        }
    }

    public final void bindViews() {
        titleBar = (XTitleBar) findViewById(R.id.xtb_edit_preset);
        nameItem = (ListSelectItem) findViewById(R.id.lsi_preset_name);
        imageItem = (ListSelectItem) findViewById(R.id.lsi_preset_img);
        linkItem = (ListSelectItem) findViewById(R.id.lsi_preset_link);
        sensorList = (RecyclerView) findViewById(R.id.rv_sensors);
        deleteButton = (BtnColorBK) findViewById(R.id.delete_preset);
        // The rows and the delete button register this activity as their click listener.
        // onViewClick then switches on these same view IDs.
        nameItem.setOnClickListener(this);
        imageItem.setOnClickListener(this);
        linkItem.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Saves the whole bean as edited here: name, image path and linked sensor. A
                // successful save comes back through onPresetSaved.
                presenter.onPresetAction(presetBean, supportSetName);
            }
        });
        // The name row is only made visible when renaming is supported. Otherwise it keeps the
        // visibility it has in the layout.
        if (supportSetName) {
            nameItem.setVisibility(View.VISIBLE);
        }
        titleBar.setTitleText(presetBean.name);
        nameItem.setRightText(presetBean.name);

        imageItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                pickImage();
            }
        });

        linkItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                toggleSensorList();
            }
        });
        // Shows the stored preview, or the placeholder when there is no stored file.
        loadPreview(presetBean.imgPath);
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. monitor_bg serves as both the
     * placeholder and the error image.
     */
    public final void initImageOptions() {
        this.displayOptions = new RequestOptions()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.monitor_bg)
                .error(R.drawable.monitor_bg);
    }


    public final void openImagePicker() {
        ImagePicker.startPicker(this, 244);
    }

    public final void saveBitmap(Bitmap bitmap, String imgPath) {
        // Any existing file at the path is removed before writing. The bitmap is written as JPEG
        // at quality 60. IO errors are printed and the partial file is removed, so the caller can
        // check whether the file exists.
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (FileNotFoundException e) {
            // When the file cannot be opened, nothing was written, so there is nothing to delete.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /**
     * The name is a 14-digit second-precision timestamp followed by the epoch milliseconds, so two
     * picks in the same second still get different names.
     */
    public final String newImagePath() {
        String path = MyApplication.imageDir;
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date()) + System.currentTimeMillis();
        return path + File.separator + timeStamp + ".jpg";
    }

    /**
     * Returns the target path at once, while Glide decodes the picked file in the background at a
     * 160x90 dp target. The bean's imgPath and the preview change only after the bitmap has been
     * written. If the load fails, neither changes.
     */
    public final String cacheImage(String src) {
        //保存图片路径
        final String path = newImagePath();
        Glide.with(this).asBitmap().load(new File(src)).apply(displayOptions)
                .into(new CustomTarget<Bitmap>(DensityUtils.dpToPx(PresetEditActivity.this, 160),
                        DensityUtils.dpToPx(PresetEditActivity.this, 90)) {
                    @Override
                    public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                        saveBitmap(loadedImage, path);
                        // saveBitmap deletes the file when compression fails, so an existing file
                        // means the save succeeded.
                        if (!new File(path).exists()) {
                            return;
                        }
                        loadPreview(path);
                        presetBean.imgPath = path;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
        return path;
    }

    public final void loadPreview(String path) {
        Object source;
        // A null, empty or missing path falls back to the placeholder drawable.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            // 无图片时显示默认预览图
            source = R.drawable.monitor_bg;
        } else {
            source = new File(path);
        }
        // The 48x27 dp thumbnail keeps the same 16:9 ratio as the 160x90 dp cached image.
        Glide.with(this).asBitmap().load(source).apply(displayOptions)
                .into(new CustomTarget<Bitmap>(DensityUtils.dpToPx(PresetEditActivity.this, 48),
                        DensityUtils.dpToPx(PresetEditActivity.this, 27)) {
                    @Override
                    public void onResourceReady(Bitmap loadedImage, Transition<? super Bitmap> transition) {
                        if (loadedImage != null) {
                            imageItem.setRightImage(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reattaches the presenter when the activity comes back from the stopped state, for
        // example after the image picker closes.
        if (presenter != null) {
            presenter.onAttach(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 244 is the request code used by openImagePicker. A cancelled pick returns a different
        // result code and is ignored.
        if (requestCode == 244 && resultCode == RESULT_OK) {
            String imagePath = ImagePicker.getPickedPath(PresetEditActivity.this, data);
            if (imagePath != null) {
                savedImagePath = cacheImage(imagePath);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onPresetSaved(PresetBean bean) {
        // A null bean means nothing was saved. The screen stays open and returns false.
        if (bean == null) {
            return false;
        }
        Intent respond = new Intent();
        respond.putExtra("UPDATE_PRESET_BEAN", bean);
        setResult(242, respond);
        finish();
        return true;
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.delete_preset:
                confirmDelete();
                break;
            case R.id.lsi_preset_name:
                editName();
                break;
            case R.id.lsi_preset_img:
                pickImage();
                break;
            case R.id.lsi_preset_link:
                toggleSensorList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed() {
        ProgressDialogHelper.showToast(FunSDK.TS("operator_failed"));
    }

    @Override
    public boolean onPresetDeleted(int index) {
        // Ids of 0 or below count as a failed delete, and the screen stays open.
        if (index <= 0) {
            return false;
        }
        Intent respond = new Intent();
        respond.putExtra("DELETE_PRESET_ID", index);
        setResult(241, respond);
        finish();
        return true;
    }

    /**
     * The tour callbacks from TourCallback do nothing on this screen.
     */
    @Override
    public void onTourResult(Message msg, MsgContent msgContent, String response) {
    }

    @Override
    public void onTourIndex(int index) {
    }

    @Override
    public void onTourSaved(boolean success, String message) {
    }

    @Override
    public void onTourReset() {
    }

    @Override
    public void onTourLoaded(PTZTourBean tourBean) {
    }

    @Override
    public boolean onSensorListLoaded(List<SensorDevCfgList> sensorList) {
        // A null list returns true without showing the link row or setting an adapter.
        if (sensorList == null) {
            return true;
        }
        linkItem.setVisibility(View.VISIBLE);
        for (int i = 0; i < sensorList.size(); i++) {
            // A sensor is linked when the first PTZ link entry is "Preset" with this preset's id.
            // When several sensors match, the last one in the list wins.
            Object[][] ptzEvent = sensorList.get(i).ConsSensorAlarm.EventHandler.PtzLink;
            if (ptzEvent[0][0].equals("Preset")
                    && ptzEvent[0][1].equals(presetBean.presetId)) {
                presetBean.linkedSensor = sensorList.get(i).DevID;
            }
        }
        final SensorListAdapter sensorListAdapter = new SensorListAdapter(this, presetBean, sensorList);
        sensorListAdapter.setOnSensorClickListener(new SensorListAdapter.OnSensorClickListener() {
            @Override
            public void onSensorClick(int position, SensorDevCfgList item) {
                // Tapping the linked sensor clears the link to an empty string, and tapping
                // another sensor moves the link to it. At most one sensor is linked at a time.
                if (presetBean.linkedSensor.equals(item.DevID)) {
                    presetBean.linkedSensor = "";
                } else {
                    presetBean.linkedSensor = item.DevID;
                }
                sensorListAdapter.refresh();
            }
        });
        this.sensorList.setLayoutManager(new LinearLayoutManager(this));
        this.sensorList.setAdapter(sensorListAdapter);
        return true;
    }

    @Override
    public boolean isEnabled() {
        return resumed;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (presenter != null) {
            presenter.onAttach(this);
        }
    }

}
