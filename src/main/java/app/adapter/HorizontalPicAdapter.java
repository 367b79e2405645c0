/*
 * Shows a horizontal strip of alarm picture or video items, each with a thumbnail, the alarm time
 * and a play or pause icon that marks the selected item. onBindViewHolder asks AlarmPicLoader for
 * the thumbnail and scrolls to the selected row. A tap on a row stores its index in selectedIndex,
 * tells PlaybackListener and rebinds every row, so only the new selection shows the pause icon.
 */
package app.adapter;

import app.dorlario.AlarmPicLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import listener.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPicAdapter extends RecyclerView.Adapter<HorizontalPicAdapter.HorizontalPicViewHolder> implements AlarmPicLoader.PicLoadListener {



    public Context context;

    /**
     * The empty list is replaced by the constructor argument, which may be null; getItemCount then
     * reports zero.
     */
    public List<AlarmPicVideoInfo> infos = new ArrayList<>();

    public AlarmPicLoader picLoader;

    /**
     * Starts at 0, so the first item is shown as selected until a row is tapped.
     */
    public int selectedIndex;

    public PlaybackListener playListener;

    public RecyclerView recyclerView;


    public HorizontalPicAdapter(Context context, List<AlarmPicVideoInfo> infos,RecyclerView recyclerView) {
        this.context = context;
        this.infos = infos;
        this.recyclerView = recyclerView;
        // Each adapter owns its loader and registers itself for load results.
        picLoader = new AlarmPicLoader(context);
        picLoader.setOnPicLoadListener(this);
    }


    public void setDeviceId(String key) {
        if (picLoader != null) {
            picLoader.setDeviceId(key);
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.playListener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }


    @Override
    public HorizontalPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_rv,parent,false);
        BaseActivity.initViewGroup((ViewGroup) view);
        return new HorizontalPicViewHolder(view);
    }

    @Override
    public void onPicLoaded(boolean success, String sn, Bitmap bitmap, int result, int index) {
    }

    @Override
    public void onBindViewHolder(HorizontalPicViewHolder holder, int position) {
        if (position < 0 || position >= infos.size()) {
            return;
        }
        AlarmPicVideoInfo info = infos.get(position);
        if (info == null){
            return;
        }

        final Bitmap alarmbmp = picLoader.loadAlarmBitmap(info.getAlarmInfo(), 1, position, 96, 54, true);
        holder.timeText.setText(info.getAlarmTime());
        // A null or recycled bitmap falls back to the monitor_bg placeholder, which also clears a
        // picture left by a recycled row.
        if (alarmbmp!=null && !alarmbmp.isRecycled()){
            holder.thumbView.setImageBitmap(alarmbmp);
        }else{
            holder.thumbView.setImageResource(R.drawable.monitor_bg);
        }

        if (selectedIndex == position) {
            holder.playButton.setImageResource(R.drawable.horizontal_item_pause);
            // Every bind of the selected row scrolls to it, and a tap rebinds all rows, so each
            // change of selection scrolls the strip to the new item.
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView,new RecyclerView.State(), position);
        } else {
            holder.playButton.setImageResource(R.drawable.hori_item_play);
        }


    }

    @Override
    public int getItemCount() {
        return infos == null ? 0 : infos.size();
    }

    public class HorizontalPicViewHolder extends RecyclerView.ViewHolder{

        public ImageView thumbView;
        public ImageView playButton;
        public ImageView plusButton;
        public ImageView addButton;
        public TextView timeText;
        public RelativeLayout rootLayout;

        public HorizontalPicViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.iv_thumb);
            playButton = itemView.findViewById(R.id.iv_play);
            plusButton = itemView.findViewById(R.id.iv_plus);
            addButton = itemView.findViewById(R.id.iv_add);
            timeText = itemView.findViewById(R.id.tv_time);
            rootLayout = itemView.findViewById(R.id.rl_layout_root);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition can be NO_POSITION (-1) while the list is changing, and
                    // the range check skips such taps.
                    if (position >= 0 && position < infos.size()){
                        selectedIndex = position;
                        playListener.onItemClick(v,1,selectedIndex);
                        // Rebinding all rows lets the old selection go back to the play icon.
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }
}
