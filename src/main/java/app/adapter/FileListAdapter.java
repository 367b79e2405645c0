package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.see.iot.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The entries of one folder of the phone's storage, folders first, each group by name. Tapping a
 * folder enters it; tapping a file marks it as the chosen one. The adapter never goes above the
 * folder it was made for.
 */
public class FileListAdapter extends BaseAdapter {
    private final Context context;
    private final String rootPath;
    private String currentPath;
    private final List<File> entries = new ArrayList<>();
    private int selected = -1;

    public FileListAdapter(Context context, String path) {
        this.context = context;
        this.rootPath = path;
        this.currentPath = path;
        load();
    }

    private void load() {
        entries.clear();
        selected = -1;
        File[] files = currentPath == null ? null : new File(currentPath).listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().toLowerCase(Locale.ROOT).compareTo(b.getName().toLowerCase(Locale.ROOT));
            });
            for (File f : files) {
                if (!f.isHidden()) {
                    entries.add(f);
                }
            }
        }
        notifyDataSetChanged();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /** The entry's full path, or null outside the list. */
    public String getPath(int position) {
        return position >= 0 && position < entries.size() ? entries.get(position).getAbsolutePath() : null;
    }

    /** Marks the file at the position as chosen. */
    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** Opens the folder at the position; its path, or null when the entry is no folder. */
    public String enterDirectory(int position) {
        String path = getPath(position);
        if (path == null || !new File(path).isDirectory()) {
            return null;
        }
        currentPath = path;
        load();
        return currentPath;
    }

    /** A folder is entered, a file chosen; the entry's path either way (null outside the list). */
    public String selectItem(int position) {
        String path = getPath(position);
        if (path == null) {
            return null;
        }
        if (new File(path).isDirectory()) {
            return enterDirectory(position);
        }
        select(position);
        return path;
    }

    /** Goes up one folder, not above the starting one; the folder now shown. */
    public String backToParent() {
        if (currentPath != null && !currentPath.equals(rootPath)) {
            File parent = new File(currentPath).getParentFile();
            if (parent != null) {
                currentPath = parent.getAbsolutePath();
                load();
            }
        }
        return currentPath;
    }

    public String navigateBack() {
        return backToParent();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public File getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false);
        File file = entries.get(position);
        ImageView icon = view.findViewById(R.id.iv_file_icon);
        icon.setImageResource(file.isDirectory() ? android.R.drawable.ic_menu_more : android.R.drawable.ic_menu_agenda);
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(file.getName());
        view.setBackgroundColor(position == selected ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
        return view;
    }
}
