package adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.sdk.entity.RecelveFile;
import com.see.iot.R;

import java.util.List;

import listener.OnItemActionListener;

/** Rows of the files received from other apps: name, size and a delete button (action 0). */
public class ReceiveFileAdapter extends BaseAdapter {
    private final Context context;
    private final List<RecelveFile> files;
    private OnItemActionListener onItemActionListener;

    public ReceiveFileAdapter(Context context, List<RecelveFile> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public RecelveFile getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_receive_file, parent, false);
        RecelveFile file = getItem(position);
        ((TextView) view.findViewById(R.id.tv_receive_file_name)).setText(file.getFileName());
        ((TextView) view.findViewById(R.id.tv_receive_file_size)).setText(Formatter.formatFileSize(context, file.getFileSize()));
        view.findViewById(R.id.tv_receive_file_delete).setOnClickListener(v -> {
            if (onItemActionListener != null) {
                onItemActionListener.onItemAction(OnItemActionListener.ACTION_DELETE, position);
            }
        });
        return view;
    }
}
