/*
 * Shows a grid of ButtonCheck toggle buttons in a RecyclerView, one per ButtonItem.
 * onBindViewHolder reads the item at a position, bindButton picks the icons and the FunSDK.TS
 * label from the numeric itemId (and, for two ids, from windowMode or displayMode), then the
 * checked state is set from selected and a tap is forwarded as the item's id to the
 * ItemClickListener. The items list is shared by reference with callers: setItems replaces it,
 * findItem and removeItem search it by itemId, and setItems and removeItem redraw the whole list.
 * SpacingItemDecoration adds top spacing to every grid row except the first.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;

import ib.ScreenUtils;

import java.util.List;

public class ButtonCheckAdapter extends RecyclerView.Adapter<ButtonCheckAdapter.ButtonViewHolder> {
    /**
     * Held by reference, not copied, so callers that change it directly must notify the adapter
     * themselves; only setItems and removeItem call notifyDataSetChanged. getItemCount
     * dereferences it without a null check, so it must be non-null whenever the RecyclerView asks
     * for a count, even though findItem and removeItem tolerate null.
     */
    public List<ButtonItem> items;

    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        public ButtonCheck button;

        public ButtonViewHolder(View itemView){
            super(itemView);
            // The buttoncheck_item layout must contain a ButtonCheck with id btn_item, otherwise
            // button is null and bindButton throws on its first call.
            button = itemView.findViewById(R.id.btn_item);
        }

        public ButtonCheck getButton() {
            return button;
        }
    }

    /**
     * Receives the tapped item's itemId rather than its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(int itemId);
    }


    public Context context;
    public ItemClickListener listener;

    /**
     * No listener is set here, so taps are ignored until setListener is called.
     */
    public ButtonCheckAdapter(Context context,List<ButtonItem> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.buttoncheck_item, parent, false);
        return new ButtonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        // Captured in a local so the click callback reports the id this row had when it was bound;
        // each bind installs a new callback, replacing the old one.
        int itemId = items.get(position).itemId;
        int windowMode = items.get(position).windowMode;
        ButtonItem buttonItem = items.get(position);
        bindButton(holder.getButton(), itemId, buttonItem,windowMode);
        // Set on every bind because a recycled holder otherwise keeps the checked state of the row
        // it showed before.
        holder.getButton().setChecked(items.get(position).selected);
        holder.getButton().setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // Only the id is passed on; the isChecked value is ignored and ButtonItem.selected
                // is not updated here, so the caller must change selected and notify to keep the
                // state after a rebind.
                if(listener != null){
                    listener.onItemClick(itemId);
                }
                return false;
            }
        });


    }

    /**
     * Maps each known itemId to a normal icon, a selected icon and a bottom label; ids without a
     * case leave the button with whatever a recycled view last showed. Example: itemId 123 with
     * windowMode 1 gets the one-window icons and the "TR_Common_Monitor_One_Wnd" label, while any
     * other windowMode gets the four-window ones.
     */
    public final void bindButton(ButtonCheck button, int itemId, ButtonItem buttonItem, int windowMode) {
        switch (itemId) {
            case 15:
                button.setNormalBg(R.drawable.often_icon_split);
                button.setSelectedBg(R.drawable.often_icon_split_pre);
                button.setBottomText(FunSDK.TS("TR_Common_Split_Wnd_Show"));
                break;
            // Ids 3 and 16 share the same icons and label.
            case 3:
            case 16:
                button.setNormalBg(R.drawable.often_icon_pip);
                button.setSelectedBg(R.drawable.often_icon_pip_pre);
                button.setBottomText(FunSDK.TS("TR_Common_Pip_Wnd_Show"));
                break;
            case 2:
                button.setNormalBg(R.drawable.often_icon_ptz);
                button.setSelectedBg(R.drawable.often_icon_ptz);
                button.setBottomText(FunSDK.TS("TR_Monitor_Fun_Ptz"));
                break;
            // windowMode defaults to 0 unless the three-argument ButtonItem constructor is used,
            // so by default this id takes the four-window branch.
            case 123:
                if(windowMode == 1){
                    button.setNormalBg(R.drawable.ic_one_wnd_nor);
                    button.setSelectedBg(R.drawable.ic_one_wnd_sel);
                    button.setBottomText(FunSDK.TS("TR_Common_Monitor_One_Wnd"));
                }else{
                    button.setNormalBg(R.drawable.ic_four_wnd_nor);
                    button.setSelectedBg(R.drawable.ic_four_wnd_sel);
                    button.setBottomText(FunSDK.TS("TR_Common_Monitor_Four_Wnd"));
                }
                break;
            case 6:
                button.setNormalBg(R.drawable.often_icon_position);
                button.setSelectedBg(R.drawable.often_icon_position);
                button.setBottomText(FunSDK.TS("TR_Look_Often"));
                break;
            case 7:
                button.setNormalBg(R.drawable.often_icon_cruise);
                button.setSelectedBg(R.drawable.often_icon_cruise);
                button.setBottomText(FunSDK.TS("TR_Cruise_Ctrl"));
                break;
            case 8:
                button.setNormalBg(R.drawable.ic_ptz_reversal);
                button.setSelectedBg(R.drawable.ic_ptz_reversal);
                button.setBottomText(FunSDK.TS("TR_Device_PTZ_Reverse"));
                break;
            case 5:
                button.setNormalBg(R.drawable.often_icon_people_no);
                button.setSelectedBg(R.drawable.often_icon_people);
                button.setBottomText(FunSDK.TS("Detect_Track"));
                break;
            case 1:
                button.setNormalBg(R.drawable.ic_light_alarm);
                button.setSelectedBg(R.drawable.ic_light_alarm);
                button.setBottomText(FunSDK.TS("TR_Alarm_By_Voice_Light"));
                break;
            // Ids 5 and 4 share the "Detect_Track" label but use different icons.
            case 4:
                button.setNormalBg(R.drawable.often_icon_move);
                button.setSelectedBg(R.drawable.often_icon_move);
                button.setBottomText(FunSDK.TS("Detect_Track"));
                break;
            case 14:
                button.setNormalBg(R.drawable.ic_nine_wnd_nor);
                button.setSelectedBg(R.drawable.ic_nine_wnd_sel);
                button.setBottomText(FunSDK.TS("TR_Common_Monitor_Nine_Wnd"));
                break;
            // displayMode is read from the item rather than passed in; no constructor sets it, so
            // it stays 0 unless a caller assigns it. Example: 20 gives display_1, 22 gives
            // display_2, and 0 or anything else falls to the split icon.
            case 29:
                int displayMode = buttonItem.displayMode;
                if (displayMode == 20) {
                    button.setNormalBg(R.drawable.often_icon_display_1);
                    button.setSelectedBg(R.drawable.often_icon_display_1);
                } else if (displayMode == 22) {
                    button.setNormalBg(R.drawable.often_icon_display_2);
                    button.setSelectedBg(R.drawable.often_icon_display_2);
                } else {
                    button.setNormalBg(R.drawable.often_icon_split);
                    button.setSelectedBg(R.drawable.often_icon_split);
                }
                button.setBottomText(FunSDK.TS("TR_Display_Mode"));
                break;

            // The only label passed as a literal string instead of through FunSDK.TS.
            case 0:
                button.setNormalBg(R.drawable.ic_auto_nor);
                button.setSelectedBg(R.drawable.ic_auto_sel);
                button.setBottomText("AUTO");
                break;
            case 28:
                button.setNormalBg(R.drawable.often_icon_linkage_no);
                button.setSelectedBg(R.drawable.often_icon_linkage);
                button.setBottomText(FunSDK.TS("TR_Live_Linkage"));
                break;
            case 21:
                button.setNormalBg(R.drawable.often_icon_videocall);
                button.setSelectedBg(R.drawable.often_icon_videocall);
                button.setBottomText(FunSDK.TS("TR_VideoCall"));
                break;
            case 19:
                button.setNormalBg(R.drawable.icon_monitor_setting);
                button.setSelectedBg(R.drawable.icon_monitor_setting);
                button.setBottomText(FunSDK.TS("Not_Preview_Set"));
                break;
            case 17:
                button.setNormalBg(R.drawable.often_icon_iot);
                button.setSelectedBg(R.drawable.often_icon_iot);
                button.setBottomText(FunSDK.TS("TR_Scenes"));
                break;
            case 18:
                button.setNormalBg(R.drawable.often_icon_pic);
                button.setSelectedBg(R.drawable.often_icon_pic);
                button.setBottomText(FunSDK.TS("photo_equipment"));
                break;
            // Uses the same icon as id 1 but a different label.
            case 20:
                button.setNormalBg(R.drawable.ic_light_alarm);
                button.setSelectedBg(R.drawable.ic_light_alarm);
                button.setBottomText(FunSDK.TS("TR_Light_Settings"));
                break;
            case 25:
                button.setBottomText(FunSDK.TS("TR_AI"));
                button.setNormalBg(R.drawable.often_icon_ai);
                button.setSelectedBg(R.drawable.often_icon_ai);
                break;
            case 9:
                button.setNormalBg(R.drawable.ic_smart_detect_track_nor);
                button.setSelectedBg(R.drawable.ic_smart_detect_track_sel);
                button.setBottomText(FunSDK.TS("TR_Smart_Detect_Track"));
                break;
            case 10:
                button.setNormalBg(R.drawable.ic_one_key_sleep_nor);
                button.setSelectedBg(R.drawable.ic_one_key_sleep_sel);
                button.setBottomText(FunSDK.TS("Open_Timing_Sleep"));
                break;
            case 11:
                button.setNormalBg(R.drawable.ic_one_key_mask_nor);
                button.setSelectedBg(R.drawable.ic_one_key_mask_sel);
                button.setBottomText(FunSDK.TS("One_Key_Mask_Video"));
                break;

        }
    }

    /**
     * Stores the given list without copying it and redraws every row, since no per-item change
     * information is available.
     */
    public void setItems(List<ButtonItem> buttons){
        items = buttons;
        notifyDataSetChanged();
    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Throws if items is null.
        return items.size();
    }

    /**
     * Mutable holder read at bind time; changing its fields shows on screen only after the adapter
     * is notified.
     */
    public static class ButtonItem{
        public int itemId;
        public boolean selected;
        public int displayMode;
        public int windowMode;

        /**
         * selected defaults to false, and windowMode and displayMode to 0.
         */
        public ButtonItem(int itemId){
            this.itemId = itemId;
        }
        public ButtonItem(int itemId, boolean selected){
            this.itemId = itemId;
            this.selected = selected;
        }
        public ButtonItem(int itemId, boolean selected,int windowMode){
            this.itemId = itemId;
            this.selected = selected;
            this.windowMode = windowMode;
        }
    }
    /**
     * Linear search that returns the first item with this id, or null when the list is null or
     * nothing matches; later items with the same id are never returned.
     */
    public ButtonItem findItem(int id){
        if(items == null) {
            return null;
        }
        for(ButtonItem buttonItem: items){
            if(buttonItem.itemId == id){
                return buttonItem;
            }
        }
        return  null;
    }

    /**
     * Removes only the first matching item; the break right after remove is needed because
     * continuing a for-each loop after removing from a fail-fast list such as ArrayList throws
     * ConcurrentModificationException.
     */
    public void removeItem(int id){
        if(items == null) {
            return ;
        }
        for(ButtonItem buttonItem: items){
            if(buttonItem.itemId == id){
                items.remove(buttonItem);
                break;
            }
        }
        // Redraws even when no item matched.
        notifyDataSetChanged();
    }

    /**
     * Adds vertical space between grid rows only; no horizontal spacing is applied, and the first
     * row gets no top space.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        /**
         * spacingDp is converted to pixels once, using the given context's density.
         */
        public SpacingItemDecoration(int spacingDp,Context context) {
            this.spacing = ScreenUtils.dp2px(context, spacingDp);
        }

        /**
         * The parent must use a GridLayoutManager or the cast throws. Example: with 4 columns,
         * positions 0 to 3 get no top offset and positions 4 and above get spacing.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 获取列数
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            // 设置非第一行的子 View 的顶部边距
            if (parent.getChildAdapterPosition(view) >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
