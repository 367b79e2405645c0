/*
 * Lays out recording time cells in a RecyclerView, each cell a fixed 1/columns share of itemWidth.
 * Entries that are not padding draw their char[][] record data and time label in an XMRecordView,
 * whose time unit is set from unitMinutes. Clicks on a cell go from the holder to this adapter's
 * AdapterView listener methods and then on to the listeners set from outside.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;
import com.ui.controls.XMRecordView;

import java.util.List;
import java.util.Map;

public class RecordTimeAdapter extends RecyclerView.Adapter<RecordTimeAdapter.RecordTimeViewHolder> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public Context context;

    public int itemWidth;
    public int columns;
    /**
     * Minutes per time unit; XMRecordView takes the value in seconds, so 10 becomes 600.
     */
    public int unitMinutes;
    /**
     * Drawn entries need a "data" key holding char[][] and a "time" key holding a String; padding
     * entries are not read.
     */
    public List<Map<String, Object>> data;
    public LayoutInflater inflater;
    public AdapterView.OnItemClickListener clickListener;
    public AdapterView.OnItemLongClickListener longClickListener;


    public RecordTimeAdapter(Context context, List<Map<String, Object>> data, int width, int column, int unitMinutes) {
        this.context = context;
        this.data = data;
        this.itemWidth = width;
        // A column count of 0 or less falls back to 4, which also keeps the width division from
        // dividing by zero.
        if (column > 0)
            this.columns = column;
        else
            this.columns = 4;
        this.unitMinutes = unitMinutes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecordTimeViewHolder viewHolder, final int position) {
        // the first and last columns / 2 items are empty padding
        int paddingCount = columns / 2;
        // Set on each bind because updateData can change columns for holders that already exist.
        viewHolder.itemLayout.getLayoutParams().width = itemWidth / columns;
        // With 10 entries and 4 columns, positions 0, 1, 8 and 9 are blank and 2 to 7 are drawn;
        // with 5 columns the padding is still 5 / 2 = 2.
        if (position < paddingCount
                || position >= getItemCount() - columns / 2) {
            viewHolder.recordView.setShow(false);
            viewHolder.recordView.requestLayout();
        } else {
            // Compares in seconds and sets the unit only when it differs from what the recycled
            // view holds.
            if (viewHolder.recordView.getTimeUnit() != unitMinutes * 60) {
                viewHolder.recordView.setTimeUnit(unitMinutes * 60);
            }
            viewHolder.recordView.setData((char[][]) data.get(position).get("data"));
            viewHolder.recordView.setShowTime((String) data.get(position).get("time"));
            viewHolder.recordView.requestLayout();
            viewHolder.recordView.setShow(true);
            // True only for the last drawn entry: with 10 entries and 4 columns that is position
            // 7, since 7 + 1 == 10 - 2.
            viewHolder.recordView.setLastTime(position + 1 == getItemCount() - columns / 2);
        }
    }

    @Override
    public RecordTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.match_league_round_item, parent, false);
        // The adapter serves as both listeners, so clicks reach whatever listeners are set on it
        // at click time, even ones set after the holder was made.
        RecordTimeViewHolder holder = new RecordTimeViewHolder(view, this, this);
        holder.itemLayout = view.findViewById(R.id.match_league_roung_item_ll);
        holder.recordView = view.findViewById(R.id.imageView);
        holder.label = view.findViewById(R.id.textView);
        // Integer division: 1080 / 4 gives 270, while 1000 / 3 gives 333 and drops the remainder.
        // Width is set when a holder is created and again on every bind.
        holder.itemLayout.getLayoutParams().width = itemWidth / columns;
        return holder;
    }

    /**
     * Uses the same column fallback as the constructor, then rebinds everything; itemWidth stays
     * as it was.
     */
    public void updateData(List<Map<String, Object>> data, int column, int unitMinutes) {
        if (column > 0)
            this.columns = column;
        else
            this.columns = 4;
        this.unitMinutes = unitMinutes;
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (clickListener != null) {
            clickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (longClickListener != null) {
            return longClickListener.onItemLongClick(parent, view, position, id);
        }
        // Returns false when no listener is set, so the long press is not consumed.
        return false;
    }

    /**
     * Static, so it reaches the adapter only through the two listeners passed in.
     */
    public static class RecordTimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public LinearLayout itemLayout;
        public TextView label;
        public XMRecordView recordView;
        public AdapterView.OnItemClickListener clickListener;
        public AdapterView.OnItemLongClickListener longClickListener;

        public RecordTimeViewHolder(View itemView, AdapterView.OnItemClickListener listener, AdapterView.OnItemLongClickListener longListener) {
            super(itemView);
            clickListener = listener;
            longClickListener = longListener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Passes the layout position and the holder's item id, with no AdapterView as
                // parent.
                clickListener.onItemClick(null, view, getPosition(), getItemId());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                return longClickListener.onItemLongClick(null, v, getPosition(), getItemId());
            }
            return false;
        }
    }
}
