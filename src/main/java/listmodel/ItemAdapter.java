package listmodel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.lib.FunSDK;
import com.see.iot.R;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The media page's grid of the app's own pictures or videos (entries with a file path): each entry
 * shows the file's picture (a video's first frame), and a file already on the cloud disk (its key in
 * MediaFragment.uploadedUuids) says so under it.
 */
public class ItemAdapter extends ListModel {

    public ItemAdapter(Context context, List<ItemData> items, int itemWidth) {
        super(context, items, itemWidth);
    }

    public List<ItemData> getItems() {
        return items;
    }

    /** Shows these entries instead of the current ones. */
    public void setItems(List<ItemData> list) {
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Puts a new entry first (the newest file). */
    public void addItem(ItemData item) {
        if (item == null) {
            return;
        }
        items.add(0, item);
        notifyItemInserted(0);
    }

    public void setListener(ItemListener listener) {
        setItemListener(listener);
    }

    @Override
    public void loadItemImage(ImageView iv, int position) {
        if (iv == null || position < 0 || position >= items.size()) {
            return;
        }
        String path = items.get(position).getPath();
        if (path == null || !new File(path).isFile()) {
            iv.setImageResource(R.drawable.pic_bg);
            return;
        }
        Glide.with(context).load(new File(path)).centerCrop().placeholder(R.drawable.pic_bg).into(iv);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ItemData item = items.get(position);
        if (item.getHash() != null && MediaFragment.uploadedUuids.contains(item.getHash())) {
            holder.title.setText(FunSDK.TS("TR_CLOUD_Uploaded"));
            holder.title.setVisibility(View.VISIBLE);
        }
    }
}
