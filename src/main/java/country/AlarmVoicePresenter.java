/*
 * Shows country calling codes in a RecyclerView, one plain TextView row per entry, built in code
 * with no layout file. The constructor copies the given entries into its own list, so later
 * changes to the caller's list are not seen; entries changed in items appear after refresh. A tap
 * on a row calls the listener twice, in order: first with the picked entry, then to close the
 * window that holds the list.
 */
package country;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.data.PhoneLocalResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The country calling-code list: one row per country ("+code  remark"); a tapped row is handed
 * to the listener, which then closes the list's window.
 */
public class AlarmVoicePresenter extends RecyclerView.Adapter<AlarmVoicePresenter.Holder> {
    public final Context context;
    /**
     * The adapter's own copy; a null list passed in leaves it empty, so the list shows no rows.
     */
    public final List<PhoneLocalResp> items = new ArrayList<>();
    public final WindowIndexListener listener;

    public AlarmVoicePresenter(Context context, List<PhoneLocalResp> items, WindowIndexListener listener) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 12 dp turned into pixels for this screen, so rows keep the same spacing at any density:
        // at density 2.0 this gives 24 px on every side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(0xFF333333);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PhoneLocalResp item = items.get(position);
        String remark = item.getCountryRemark() == null ? "" : item.getCountryRemark();
        // A null remark becomes empty, so code 44 with no remark shows "+44  " rather than "+44
        // null".
        holder.text.setText("+" + item.getCountryNum() + "  " + remark);
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhoneLocalSelected(item);
                listener.onLoginDialogDismissed();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
