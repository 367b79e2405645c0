/*
 * Binds each LocalUploadRecord to an item_upload_record row. The thumbnail and title come from the
 * file at the record's path. The size line and progress bar come from the stored progress
 * percentage, and the percent text and switch selection come from the upload state.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.see.iot.R;
import com.sydevia.data.LocalUploadRecord;

import app.common.ViewUtils;

import ib.ScreenUtils;

import state.UploadState;

import java.io.File;
import java.util.ArrayList;

public final class UploadRecordAdapter extends BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> {
    public UploadRecordAdapter(ArrayList<LocalUploadRecord> list) {
        super(R.layout.item_upload_record, list);
    }

    @Override
    public void convert(BaseViewHolder holder, LocalUploadRecord item) {
        TextView textTitle = holder.getView(R.id.tvTitle);
        TextView textProgress = holder.getView(R.id.tvSizeProgress);
        TextView textProgressPercent = holder.getView(R.id.tvProgress);
        ProgressBar progressBar = holder.getView(R.id.progress);
        ImageView imageView = holder.getView(R.id.ivUploadSwitch);
        ImageView thumbnail = holder.getView(R.id.ivImage);
        File file = new File(item.getPath());
        ViewUtils.loadImage(thumbnail, item.getPath(), 0, false, null, 14, null);
        textTitle.setText(file.getName());
        // Uploaded bytes are estimated as file length times percent over 100. For example, a
        // 2,000,000-byte file at 25 percent shows 500,000 bytes, formatted, against the full size.
        // File.length returns 0 for a missing file, so both sides then show zero.
        if (item.getProgress() == 0) {
            textProgress.setText("0kb / " + ScreenUtils.formatFileSize(file.length()));
        } else {
            textProgress.setText(ScreenUtils.formatFileSize((file.length() * item.getProgress()) / 100)
                    + " / " + ScreenUtils.formatFileSize(file.length()));
        }

        // Only STATE_UPLOAD shows the numeric percent with an unselected switch. STATE_STOP,
        // STATE_ERROR and any other value show the paused text with the switch selected.
        if (item.getState() == UploadState.STATE_UPLOAD.getValue()) {
            textProgressPercent.setText(item.getProgress() + "%");
            imageView.setSelected(false);
        } else {
            textProgressPercent.setText(FunSDK.TS("TR_CLOUD_Paused"));
            imageView.setSelected(true);
        }
        progressBar.setProgress(item.getProgress());
    }
}
