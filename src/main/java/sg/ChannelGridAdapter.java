/*
 * Shows one square numbered mark per entry of a boolean array, numbered from 1. Each true entry is
 * drawn white on blue and each false entry grey on a transparent background. The array both sets
 * how many marks there are and decides how each one looks, so handing a new array to
 * setPageSelected redraws every mark.
 */
package sg;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The page marks under the base station's split picture: one numbered mark per page of
 * channels, the page on screen marked as selected.
 */
public class ChannelGridAdapter extends RecyclerView.Adapter<ChannelGridAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    private boolean[] selected;

    public ChannelGridAdapter(boolean[] selected) {
        // A null array becomes an empty one, so getItemCount and binding never read through null.
        // The caller's array is kept as given, so later writes to it appear at the next rebind.
        this.selected = selected == null ? new boolean[0] : selected;
    }

    /** Which pages are marked; the marks are drawn again. */
    public void setPageSelected(boolean[] selected) {
        this.selected = selected == null ? new boolean[0] : selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // Turns 28 dp into pixels for a square mark; at density 3.0 this gives 84 px per side.
        int size = (int) (28 * parent.getResources().getDisplayMetrics().density);
        text.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        text.setGravity(Gravity.CENTER);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean on = selected[position];
        // Marks are numbered from 1, so position 0 shows "1".
        holder.text.setText(String.valueOf(position + 1));
        // Keeps the view's selected state in step with the colors set below.
        holder.text.setSelected(on);
        holder.text.setTextColor(on ? Color.WHITE : Color.GRAY);
        holder.text.setBackgroundColor(on ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return selected.length;
    }
}
