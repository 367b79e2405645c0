/*
 * Binds reservation wake-up entries to list rows, showing each entry's name, its scheduled time
 * and which actions it enables. The list is held by reference: setItems swaps it and redraws every
 * row, while removeAt only sends notifications after the owner has already removed the entry. Row
 * clicks and delete-button clicks go to a single ItemActionListener, which may be unset, along
 * with the row's position at the moment of the click.
 */
package com.sydevia.devset.idr.reservation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.ReserveWakeUp;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Reservation/定时适配器.
 */
public class ReservationAdapter extends RecyclerView.Adapter<ReservationAdapter.ViewHolder> {

    /**
     * Set through setListener; while it is null, row clicks and delete clicks do nothing.
     */
    public ItemActionListener listener;
    /**
     * Read on every bind and item count, so it must be non-null before the list is shown; changes
     * the owner makes to it appear only after a notify call.
     */
    public List<ReserveWakeUp.Parameter> items;

    public ReservationAdapter(List<ReserveWakeUp.Parameter> items) {
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.idr_call_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        ReserveWakeUp.Parameter reserveInfo = items.get(position);
        // 时间无效标记
        boolean disable = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // If DateTime cannot be parsed, calendar keeps the current time and disable stays false,
        // so the row shows the current minute with no invalid mark.
        try {
            calendar.setTime(sdf.parse(reserveInfo.DateTime));
            if (calendar.getTimeInMillis() < today.getTimeInMillis()) {
                disable = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A one-off entry whose time is earlier than now keeps its name, with the text for the
        // "Invalid" key added in parentheses.
        if (!reserveInfo.Loop && disable) {
            holder.item.setTitle(reserveInfo.Name + "(" + FunSDK.TS("Invalid") + ")");
        } else {
            holder.item.setTitle(reserveInfo.Name);
        }

        // 如设定为循环,且时间无效,调整为当天
        if (reserveInfo.Loop && disable) {
            // Only the date fields are replaced, so hour and minute stay: a looping 07:30 entry
            // whose date has passed shows today's date with 07:30.
            calendar.set(Calendar.YEAR, today.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
            calendar.set(Calendar.DATE, today.get(Calendar.DATE));
        }

        String time = sdf.format(calendar.getTime());
        StringBuffer tip = new StringBuffer();
        // 根据不同设置显示文本
        if (reserveInfo.DoorBellEnable) {
            tip.append(FunSDK.TS("Bell"));
        }
        if (reserveInfo.SnapEnable) {
            if (tip.length() > 0) {
                tip.append("/");
            }
            tip.append(FunSDK.TS("Capture"));
        }
        if (reserveInfo.PushMsg) {
            if (tip.length() > 0) {
                tip.append("/");
            }
            tip.append(FunSDK.TS("Alarm_message_push"));
        }
        if (reserveInfo.RecordEnable) {
            if (tip.length() > 0) {
                tip.append("/");
            }
            tip.append(FunSDK.TS("Records"));
        }
        // With no action enabled, the tip is the time followed by one trailing space.
        time = time + " " + tip.toString();
        holder.item.setTip(time);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置适配器数据
     *
     * @param items 适配器需要的数据
     */
    public void setItems(List<ReserveWakeUp.Parameter> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * A row was removed at this position. The adapter shows the page's own list (setItems keeps
     * the reference), which the page has already shortened, so only the rows are redrawn.
     */
    public void removeAt(int position) {
        notifyItemRemoved(position);
        // Rebinds from the removed index to the end of the shortened list: with five rows and
        // index 1 removed, the count is 4 and the range is (1, 3).
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
        /**
         * 列表元素点击事件
         *
         * @param v        点击View
         * @param position 元素索引
         */
        void onItemClick(View v, int position);

        /**
         * 列表元素删除事件
         *
         * @param v        点击View
         * @param position 元素索引
         */
        void onDeleteClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ListSelectItem item;
        public TextView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            item = (ListSelectItem) itemView.findViewById(R.id.item);
            deleteButton = (TextView) itemView.findViewById(R.id.delete);

            deleteButton.setText(FunSDK.TS("Delete"));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at click time, so it follows rows shifted by
                        // removals; it can be RecyclerView.NO_POSITION while the layout is
                        // updating.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem listSelectItem, View v) {
                    // A tap on the right-hand part of the row becomes a normal click, so it
                    // reaches the item click listener above.
                    listSelectItem.performClick();
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
