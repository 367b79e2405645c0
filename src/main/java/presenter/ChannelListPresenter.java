package presenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ui.controls.ButtonCheck;
import com.sydevia.activity.localset.LocalImageShowActivityOne;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.widget.LocalMediaChooseView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.view.ChannelListScreen;
import app.view.ChannelListView;
import listmodel.ItemData;
import listmodel.ItemModel;
import listmodel.ListModel;

/**
 * The media page's presenter: lists the app's own pictures (type 2) and videos (type 1) from the
 * album folders, newest first, filtered by the device the page's chooser names; adds the files the
 * app saves as they come (MediaScanner); opens a tapped file (a picture in the picture viewer, a
 * video in the local player), and passes the edit bar's buttons to the screen.
 */
public class ChannelListPresenter implements ChannelListView {

    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PICTURE = 2;

    private final ChannelListScreen view;

    public ChannelListPresenter(ChannelListScreen view) {
        this.view = view;
    }

    /**
     * An entry for the file at path (device devId, shown with title), or null when there is no such
     * file; type 1 video, 2 picture.
     */
    @Override
    public ItemModel createItem(String path, String devId, String title, int type) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ItemModel item = new ItemModel(devId);
        item.setPath(path);
        item.title = title;
        return item;
    }

    /** Lists every picture and video again. */
    @Override
    public void refresh() {
        view.updateItems(list(TYPE_PICTURE, null), list(TYPE_VIDEO, null));
    }

    /**
     * The chooser picked a filter for one kind of file (type 2 pictures, 1 videos): that page lists
     * only the chosen device's files (all when the map names none).
     */
    @Override
    public void onRecordsLoaded(HashMap<String, String> idValueMap, long recordSize, int recordIds) {
        String devId = idValueMap == null ? null : idValueMap.get(LocalMediaChooseView.KEY_DEV_ID);
        List<ItemData> items = list(recordIds, devId);
        if (recordIds == TYPE_VIDEO) {
            view.updateItems(null, items);
        } else {
            view.updateItems(items, null);
        }
    }

    /** The files of one kind (of one device, or all when devId is null), newest first. */
    private List<ItemData> list(int type, String devId) {
        List<File> files = new ArrayList<>();
        for (File root : LocalMediaChooseView.mediaRoots(type)) {
            File[] dirs = root.listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                if (!dir.isDirectory() || (devId != null && !devId.equals(dir.getName()))) {
                    continue;
                }
                File[] found = dir.listFiles();
                if (found == null) {
                    continue;
                }
                for (File file : found) {
                    if (file.isFile() && isType(file.getName(), type)) {
                        files.add(file);
                    }
                }
            }
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<ItemData> items = new ArrayList<>();
        for (File file : files) {
            ItemModel item = createItem(file.getAbsolutePath(), file.getParentFile().getName(), null, type);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private static boolean isType(String name, int type) {
        String n = name.toLowerCase();
        if (type == TYPE_VIDEO) {
            return n.endsWith(".mp4") || n.endsWith(".fvideo") || n.endsWith(".h264") || n.endsWith(".h265");
        }
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png");
    }

    @Override
    public void onItemClick(View v, List<ItemData> list, int position, boolean select) {
        // In the edit mode a tap only (un)selects the entry, which the list has done.
        if (select || list == null || position < 0 || position >= list.size()) {
            return;
        }
        String path = list.get(position).getPath();
        if (path == null || !new File(path).isFile()) {
            return;
        }
        Intent intent;
        if (isType(new File(path).getName(), TYPE_VIDEO)) {
            intent = new Intent(view.getContext(), LocalVideoActivity.class);
            intent.putExtra("filePath", path);
        } else {
            intent = new Intent(view.getContext(), LocalImageShowActivityOne.class);
            intent.putExtra("iamgePath", path);
            intent.putExtra("isShowSave", false);
        }
        view.getContext().startActivity(intent);
    }

    /** A long press starts the edit mode with the pressed entry selected. */
    @Override
    public void onItemLongClick(View v, ItemData data, int position, boolean select) {
        if (select) {
            return;
        }
        ListModel model = view.getListModel();
        view.applyListModel(model, true);
        if (data instanceof ItemModel && model != null) {
            ((ItemModel) data).selected = true;
            model.updateItem(position);
        }
    }

    /** The app saved a file (type 0 picture, 1 video): it goes first in its page. */
    @Override
    public void onMediaAdded(int type, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        String devId = file.getParentFile() == null ? null : file.getParentFile().getName();
        if (type == 1) {
            view.showToast(path, devId, null);
        } else {
            view.showAlert(path, devId, null);
        }
    }

    /** The phone's media library has the file; the page already listed it in onMediaAdded. */
    @Override
    public void onMediaScanned(String path, Uri uri) {
    }

    /** The edit bar's buttons act on the screen's current page. */
    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
        return view.onButtonClick(buttonCheck, checked);
    }
}
