/*
 * Backs the alarm list's thumbnails: each row's ImageView is tagged "pic_thumb:<position>" and
 * asks AlarmPicLoader for its bitmap. A bitmap returned at once is shown, and otherwise the pic_bg
 * placeholder is. A bitmap delivered later reaches onThumbLoaded, which finds the view by that
 * same tag in the list's RecyclerView. The tag format must stay identical in both methods, or late
 * results will not find their views.
 */
package app.alarm;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.dorlario.AlarmPicLoader;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.see.iot.R;

import alarmlist.AlarmListView;

import listmodel.ItemData;
import listmodel.ListModel;

import java.util.ArrayList;

/**
 * 报警缩略图列表
 *
 */
public class AlarmThumbnailAdapter extends ListModel implements AlarmPicLoader.PicLoadListener {
    public AlarmPicLoader loader;
    public RecyclerView recyclerView;

    public AlarmListView view;

    public AlarmThumbnailAdapter(String sn, int type, AlarmListView alarmView) {
        super(alarmView.getContext(), new ArrayList<ItemData>(), type);

        this.view = alarmView;
        recyclerView = alarmView.getRecyclerView();

        this.loader = new AlarmPicLoader(alarmView.getContext(), sn);
        loader.setListener(this);
    }

    @Override
    public void loadItemImage(ImageView iv, int position) {
        // A null view or negative position leaves the view untouched.
        if (iv == null || position < 0) return;

        if (items == null || position > items.size()) return;

        ItemData item = items.get(position);
        if (item == null ) return;

        // Items must carry AlarmInfo as their data, or this cast throws a ClassCastException.
        AlarmInfo info = (AlarmInfo)item.getData();
        if (info == null) return;

        iv.setTag("pic_thumb:"+position);
        
        // 加载缩略图
        Bitmap bitmap = loader.loadBitmap(info, 2, 
                                            position, 100, 62);
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and the
        // placeholder is shown.
        if (bitmap == null || bitmap.isRecycled()) {
            iv.setImageResource(R.drawable.pic_bg);
        } else {
            iv.setImageBitmap(bitmap);
        }
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Cancels the loader's outstanding work.
        loader.cancelAll();
    }

    public void reload() {
        loader.load(true);
    }

    /**
     * 刷新列表数据
     */
    public void refresh() {
        notifyDataChanged();
    }

    /**
     * 加载结果通知
     */
    @Override
    public void onThumbLoaded(boolean bOK, String sn, Bitmap bitmap, int typ, int position) {
        // 处理加载缩略图结果
        if (bOK && typ == 2) {
            // If the row was scrolled away or rebound to another position, no view carries this
            // tag and the result is dropped.
            View v = recyclerView.findViewWithTag("pic_thumb:" + position);
            if (v == null) return;
            
            ImageView iv = (ImageView)v;
            if (bitmap != null && !bitmap.isRecycled()) {
                iv.setImageBitmap(bitmap);
            }
        }
    }
}
