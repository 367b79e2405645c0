package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import dialog.InputDialog;

/**
 * The drop-down list of a device's alarm modes: shown or hidden under the page title; a tap picks
 * a mode, a long press renames it.
 */
public class DeviceAdapter extends BaseAdapter {

    public interface OnDeviceItemListener {
        void onItemClick(View view, int position);

        void onNameChanged(String modeName, int position);
    }

    public boolean isHidden = true;
    private final Context context;
    private final List<String> modes;
    private ListView listView;
    private OnDeviceItemListener listener;

    public DeviceAdapter(Context context, List<String> modes) {
        this.context = context;
        this.modes = modes;
    }

    public void setOnDeviceItemListener(OnDeviceItemListener listener) {
        this.listener = listener;
    }

    /** The list this adapter fills, which show and hide open and close. */
    public void bindListView(ListView listView) {
        this.listView = listView;
    }

    public void show() {
        isHidden = false;
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        isHidden = true;
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        return modes == null ? 0 : modes.size();
    }

    @Override
    public Object getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setText(modes.get(position));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        });
        view.setOnLongClickListener(v -> {
            InputDialog dialog = new InputDialog(context, modes.get(position));
            dialog.setOnInputListener(text -> {
                if (listener != null) {
                    listener.onNameChanged(text, position);
                }
            });
            dialog.show();
            return true;
        });
        return view;
    }
}
