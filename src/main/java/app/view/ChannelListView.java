/*
 * Channel list contract that joins the list item, media scanner and button check listeners with
 * item creation, refreshing and delivery of loaded records.
 */
package app.view;

import app.common.MediaScanner;

import com.ui.controls.ButtonCheck;

import java.util.HashMap;

import listmodel.ItemModel;
import listmodel.ListModel;

public interface ChannelListView  extends ListModel.ItemListener, MediaScanner.ValueCallback2,
    MediaScanner.ClickCallback, ButtonCheck.ButtonCheckListener {

    ItemModel createItem(String name, String sn, String channel, int menuResId);

    void refresh();

    void onRecordsLoaded(HashMap<String, String> idValueMap, long recordSize, int recordIds);
}
