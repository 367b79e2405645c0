/*
 * Runs AlarmThumbnailAdapter in a three-column grid RecyclerView that is set as the content of a
 * real Robolectric activity, with three motion alarms as items. Outside edit mode, a tap reaches
 * the item listener as an unselected click and selects nothing. In edit mode, taps toggle
 * selection, removeItems deletes the selected entries, and leaving edit mode clears even a full
 * selection. After every change the list is laid out again so that getChildAt returns freshly
 * bound rows before the next tap.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.alarm.AlarmInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import alarmlist.AlarmListView;
import listmodel.ItemData;
import listmodel.ItemModel;
import listmodel.ListModel;

@RunWith(RobolectricTestRunner.class)
public class AlarmThumbnailAdapterTest {

    /**
     * Only the ID differs between items, because the event and start time are the same fixed
     * values for every alarm.
     */
    private static AlarmInfo alarm(String id) {
        AlarmInfo info = new AlarmInfo();
        info.onParse("{\"ID\":\"" + id + "\",\"Event\":\"VideoMotion\",\"StartTime\":\"2026-12-16 08:00:00\"}");
        return info;
    }

    /**
     * Runs pending main-looper work, then measures and lays out the list at a fixed 1080×1920.
     * Without this, the RecyclerView's children could be missing or still show an older bind.
     */
    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void picturesTappedInEditModeAreSelectedAndRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        activity.setContentView(list);
        // The view passed in only supplies the activity as its context and the list itself, and
        // the other two arguments go straight to the constructor.
        AlarmThumbnailAdapter adapter = new AlarmThumbnailAdapter("SN-PIC", 200, new AlarmListView() {
            @Override
            public Context getContext() {
                return activity;
            }

            @Override
            public RecyclerView getRecyclerView() {
                return list;
            }
        });
        list.setAdapter(adapter);
        for (String id : new String[]{"a1", "a2", "a3"}) {
            // Items go straight into the public items list, so refresh is called afterwards for
            // the adapter to show them.
            adapter.items.add(new ItemModel(alarm(id)));
        }
        adapter.refresh();
        List<Integer> opened = new ArrayList<>();
        adapter.setItemListener(new ListModel.ItemListener() {
            @Override
            public void onItemLongClick(View v, ItemData data, int position, boolean select) {
            }

            @Override
            public void onItemClick(View v, List<ItemData> items, int position, boolean select) {
                // Only clicks with select false are recorded, so opened counts the taps that
                // opened a picture.
                if (!select) {
                    opened.add(position);
                }
            }
        });
        layOut(list);

        // Outside the edit mode a tap opens the picture and selects nothing.
        list.getChildAt(0).performClick();
        assertEquals(1, opened.size());
        assertTrue(adapter.getSelectedItems().isEmpty());

        adapter.setEditMode(true);
        layOut(list);
        // Child 1 (a2) is tapped once and child 2 (a3) twice, so a3 toggles back off and a2 is
        // left as the only selected item.
        list.getChildAt(1).performClick();
        layOut(list);
        list.getChildAt(2).performClick();
        layOut(list);
        list.getChildAt(2).performClick();
        layOut(list);
        List<ItemData> selected = adapter.getSelectedItems();
        assertEquals(1, selected.size());
        assertEquals("a2", ((AlarmInfo) selected.get(0).getData()).getId());

        // Once a2 is removed, a1 and a3 remain, which puts a3 at index 1.
        adapter.removeItems(selected);
        assertEquals(2, adapter.getItemCount());
        assertEquals("a3", ((AlarmInfo) adapter.items.get(1).getData()).getId());

        // Leaving the edit mode drops the selection.
        adapter.setAllSelected(true);
        // Everything is selected just before leaving edit mode, so the empty result shows that
        // setEditMode(false) clears a selection rather than there having been none.
        adapter.setEditMode(false);
        assertTrue(adapter.getSelectedItems().isEmpty());
    }
}
