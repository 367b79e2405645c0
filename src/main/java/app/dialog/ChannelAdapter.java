/*
 * Binds one row per channel value in the channel picker: each row gets a cached thumbnail for that
 * device and channel, a check mark on the preselected channel, and a localized channel label. The
 * device id and the all-channels flag are read back from the owning ChannelSelectDialog at bind
 * time, so rows follow that dialog's current state.
 */
package app.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import adapter.ItemListAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.see.iot.R;

import app.common.ViewUtils;

import java.io.File;
import java.util.ArrayList;

final class ChannelAdapter extends ItemListAdapter {

    private final ArrayList<Integer> channels;
    private final ChannelSelectDialog selectDialog;
    private final Integer selectedChannel;

    public ChannelAdapter(ArrayList<Integer> channels, ChannelSelectDialog selectDialog, Integer selectedChannel) {
        super(R.layout.item_select_channel, channels);
        this.channels = channels;
        this.selectDialog = selectDialog;
        this.selectedChannel = selectedChannel;
    }

    /**
     * Here position is the item's channel value, not the row index; convert passes it in. Labels
     * are one-based, so channel 0 shows as the channel text followed by 1. The thumbnail path is
     * the thumbnail directory plus devId, "_", the channel and ".jpg", e.g. devId_2.jpg for
     * channel 2.
     */
    public void bindView(BaseViewHolder holder, int position) {
        TextView tvChannelName = holder.getView(R.id.tvChannelName);
        ImageView ivSelect = holder.getView(R.id.ivSelect);
        ImageView ivImage = holder.getView(R.id.ivImage);

        String filePath = MyApplication.thumbnailPath + File.separator + selectDialog.getDevId() + "_" + position + ".jpg";
        ViewUtils.loadImage(ivImage, filePath, 10, false, R.drawable.pl_img_blank, 4, null);
        // The check mark shows only when a preselected channel was given and equals this row's
        // value.
        ViewUtils.setVisible(ivSelect, selectedChannel != null && position == selectedChannel);
        if (Boolean.TRUE.equals(selectDialog.getAllChannels())) {
            // Value -1 exists only in the all-channels list, where it gets the all-channels label
            // instead of a number.
            if (position == -1) {
                tvChannelName.setText(FunSDK.TS("TR_ALL_CHANNEL"));
            } else {
                tvChannelName.setText(FunSDK.TS("TR_CHANNEL") + (position + 1));
            }
        } else {
            tvChannelName.setText(FunSDK.TS("TR_CHANNEL") + (position + 1));
        }
    }

    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // Items are boxed Integer channel values from the dialog's list; the Number cast reads the
        // value out.
        bindView(holder, ((Number) item).intValue());
    }
}
