package adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.see.iot.R;
import com.sydevia.data.UploadedCloudRecord;

import java.util.ArrayList;
import java.util.HashSet;

import app.common.ViewUtils;
import ib.ScreenUtils;

/**
 * Rows of the files uploaded to the cloud disk. In edit mode each row shows whether it is in the
 * selection set, which the adapter shares with its fragment.
 */
public final class UploadedRecordAdapter extends BaseQuickAdapter<UploadedCloudRecord, BaseViewHolder>
        implements LoadMoreModule {

    private final HashSet<UploadedCloudRecord> selectSet;
    private boolean editMode;

    public UploadedRecordAdapter(ArrayList<UploadedCloudRecord> list,
                                 HashSet<UploadedCloudRecord> selectSet) {
        super(R.layout.item_uploaded_record, list);
        this.selectSet = selectSet;
        // A tap on a row in edit mode adds it to or removes it from the selection.
        setOnItemClickListener((adapter, view, position) -> {
            if (!editMode) {
                return;
            }
            UploadedCloudRecord record = getItem(position);
            if (!this.selectSet.remove(record)) {
                this.selectSet.add(record);
            }
            notifyItemChanged(position + getHeaderLayoutCount());
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Shows or hides the selection marks of all rows. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, UploadedCloudRecord item) {
        holder.setText(R.id.tvTitle, item.getFile_name());
        holder.setText(R.id.tvSize, ScreenUtils.formatFileSize(item.getFile_size()));
        ImageView image = holder.getView(R.id.ivImage);
        ViewUtils.loadImage(image, item.getThumb_url());
        ImageView select = holder.getView(R.id.ivSelect);
        ViewUtils.setVisible(select, editMode);
        select.setSelected(selectSet.contains(item));
    }
}
