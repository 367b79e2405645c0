/*
 * Shows a list of alarm records in a RecyclerView, one swipe-menu row per AlarmInfo, with the
 * time, event text, an event icon, a picture button and a delete button. onCreateViewHolder builds
 * each row from the item layout and copies the open and close interpolators from the
 * SwipeMenuRecyclerView onto it. onBindViewHolder then fills the row from the record at that
 * position. Taps on the row content or on the picture button go to AlarmItemListener.onItemClick,
 * and taps on delete go to onDeleteClick, each with the holder's current adapter position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dorlario.AlarmDeviceManager;
import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.see.iot.R;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.widget.SwipeMenuRecyclerView;

import java.util.List;

public class AlarmInfoAdapter extends RecyclerView.Adapter<AlarmInfoAdapter.AlarmViewHolder> {
    /**
     * Used only to copy its open and close interpolators onto each new row, so rows swipe the same
     * way as the list.
     */
    public SwipeMenuRecyclerView recyclerView;
    /**
     * Held as passed in; a null list gives a count of zero, and changes to it show only after the
     * caller notifies the adapter.
     */
    public List<AlarmInfo> alarmInfos;
    public LayoutInflater inflater;
    public boolean enabled = true;
    public Context context;
    public AlarmItemListener listener;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAlarmItemListener(AlarmItemListener listener){
        this.listener = listener;
    }

    /**
     * Implemented by the screen that owns the list; while no listener is set, all three click
     * handlers do nothing.
     */
    public interface AlarmItemListener{
        public void onItemClick(int position);
        public void onDeleteClick(int position);
    }

    public AlarmInfoAdapter(SwipeMenuRecyclerView recyclerView, List<AlarmInfo> alarmInfos, Context context) {
        this.recyclerView = recyclerView;
        this.alarmInfos = alarmInfos;
        this.context = context;
        // With a null context no inflater is made, and onCreateViewHolder needs it to build rows.
        if (context != null) {
            this.inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder viewHolder, int position) {
        AlarmInfo info = alarmInfos.get(position);
        // A null entry returns early and leaves whatever the recycled row showed before.
        if (info == null)
            return;

        // Keeps the start time from index 10 on; a value shorter than ten characters makes
        // substring throw StringIndexOutOfBoundsException.
        viewHolder.timeText.setText(info.getStartTime().substring(10));
        viewHolder.eventText.setText(AlarmDeviceManager.getEventText(info.getEvent(), info));
        viewHolder.previewButton.setText(FunSDK.TS("View_Picture"));
        viewHolder.previewButton.setTag(position);
        String eventText = AlarmDeviceManager.getEventText(info.getEvent(), info);
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a picture
        // line up the same.
        if (info.isHavePic()) {
            viewHolder.previewButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.previewButton.setVisibility(View.INVISIBLE);
        }
        // Picks the icon and text colour by event name; for example "LocalAlarm" gets the
        // missed-call icon and #da4a4a text. An event not listed here keeps the icon and colour
        // the recycled row had, and gets only the text set above.
        switch (info.getEvent()) {
            case "IntervalWakeAlarm":
                viewHolder.eventText.setText(eventText);
                viewHolder.icon.setImageResource(R.drawable.intercal_ico);
                viewHolder.eventText.setTextColor(Color.parseColor("#000000"));
                break;
            case "TYPE_RECEIVED_CALL":
                viewHolder.eventText.setText(eventText);
                viewHolder.icon.setImageResource(R.drawable.received_call_ico);
                viewHolder.eventText.setTextColor(Color.parseColor("#0db007"));
                break;
            case "LocalAlarm":
                viewHolder.eventText.setText(eventText);
                viewHolder.icon.setImageResource(R.drawable.missed_call_ico);
                viewHolder.eventText.setTextColor(Color.parseColor("#da4a4a"));
                break;
            case "ForceDismantleAlarm":
                viewHolder.eventText.setText(eventText);
                viewHolder.icon.setImageResource(R.drawable.ic_devremove);
                viewHolder.eventText.setTextColor(Color.parseColor("#000000"));
                break;
            case "PIRAlarm":
                viewHolder.eventText.setText(eventText);
                viewHolder.icon.setImageResource(R.drawable.loop_detection_ico);
                viewHolder.eventText.setTextColor(Color.parseColor("#000000"));
                break;
            case "LowBatteryAlarm":
                viewHolder.eventText.setText(eventText);
                viewHolder.icon.setImageResource(R.drawable.low_electricity_ico);
                viewHolder.eventText.setTextColor(Color.parseColor("#000000"));
                break;
            case "ReserveWakeAlarm":
                viewHolder.eventText.setText(eventText);
                viewHolder.icon.setImageResource(R.drawable.reserve_wake_ico);
                viewHolder.eventText.setTextColor(Color.parseColor("#000000"));
                break;
        }
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_alarm_info_list, parent, false);
        AlarmViewHolder holder = new AlarmViewHolder(view);
        // The layout's root must be a SwipeMenuLayout, or this cast throws ClassCastException.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        swipeMenuLayout.setOpenInterpolator(recyclerView.getOpenInterpolator());
        swipeMenuLayout.setCloseInterpolator(recyclerView.getCloseInterpolator());
        // Swiping is switched on for every row built here.
        swipeMenuLayout.setSwipeEnable(true);
        return holder;
    }

    @Override
    public int getItemCount() {
        return null == alarmInfos ? 0 : alarmInfos.size();
    }

    /**
     * An inner class, so each click handler reads the adapter's listener at click time, and a
     * listener set after rows exist still gets the events.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public TextView eventText;
        public TextView timeText;
        public ImageView icon;
        public TextView previewButton;
        public TextView deleteButton;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while an item is being
            // removed, and that value is passed on as is. The listener sits on the row's content,
            // which SwipeMenuLayout makes clickable, so a tap on the row reaches it.
            ((ViewGroup) itemView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            eventText = itemView.findViewById(R.id.event_type);
            timeText = itemView.findViewById(R.id.push_time);
            icon = itemView.findViewById(R.id.event_ico);
            previewButton = itemView.findViewById(R.id.preview_back_play);
            // The picture button reports the same onItemClick as a tap on the row, so the listener
            // cannot tell the two apart by callback.
            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            deleteButton = itemView.findViewById(R.id.btDelete);
            deleteButton.setText(FunSDK.TS("Delete"));
            // The delete label is translated once when the holder is made, not on each bind.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
