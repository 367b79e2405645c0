/*
 * Builds a menu dialog anchored to the bottom of the screen. Its rows are TextViews stacked in one
 * vertical layout, with an optional cancel row kept last. The add methods create or replace rows
 * and return the menu for chaining. The cancel setter wraps its listener so the menu closes after
 * the listener runs. Window position, width and background are set in show, so rows can be added
 * before the dialog is first shown.
 */
package com.sydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A menu sheet at the bottom of the screen: a column of items, each a text with its action, and a cancel item last. */
public class ActionMenu {

    private final Context context;
    private final Dialog dialog;
    /**
     * Holds every row, including the cancel row. addItem casts each child to TextView, which holds
     * because every row is made by makeItem.
     */
    private final LinearLayout items;
    private TextView cancelItem;

    public ActionMenu(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        root.addView(items, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
    }

    private TextView makeItem(String text, int color, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(color);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER);
        // The padding is 14 dp turned into pixels, so on a density of 2 it is 28 px on each side.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(listener);
        return item;
    }

    public ActionMenu addItem(String text, View.OnClickListener listener) {
        return addItem(text, Color.BLACK, listener);
    }

    /** An item whose text the menu already shows takes the place of that one (a menu built again for another row). */
    public ActionMenu addItem(String text, int color, View.OnClickListener listener) {
        // Looks for a row with the same text, so a menu built again updates that row in place
        // instead of adding a second copy.
        for (int i = 0; i < items.getChildCount(); i++) {
            View old = items.getChildAt(i);
            if (old != cancelItem && String.valueOf(text).contentEquals(((TextView) old).getText())) {
                // The old row is removed and a new one is put at the same index. This replaces
                // both its colour and its listener and keeps the order of the rows.
                items.removeViewAt(i);
                items.addView(makeItem(text, color, listener), i);
                return this;
            }
        }
        // New rows go just above the cancel row. With two rows and a cancel row, the child count
        // is 3, so the new row is inserted at index 2.
        items.addView(makeItem(text, color, listener), items.getChildCount() - (cancelItem != null ? 1 : 0));
        return this;
    }

    public ActionMenu addColorItem(String text, int color, View.OnClickListener listener) {
        return addItem(text, color, listener);
    }

    public ActionMenu addColoredItem(String text, int color, View.OnClickListener listener) {
        return addItem(text, color, listener);
    }

    public ActionMenu addThemeItem(String text, int color, View.OnClickListener listener) {
        return addItem(text, color, listener);
    }

    /** The item at the bottom that closes the menu (with the listener's action). */
    public ActionMenu setCancelItem(String text, int color, View.OnClickListener listener) {
        // Only one cancel row can exist, so a second call drops the old row before making the new
        // one.
        if (cancelItem != null) {
            items.removeView(cancelItem);
        }
        final View.OnClickListener action = listener;
        cancelItem = makeItem(text, color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, the row still closes the menu.
                if (action != null) {
                    action.onClick(v);
                }
                ActionMenu.this.dismiss();
            }
        });
        // The cancel row is added at the end, and later addItem calls insert above it.
        items.addView(cancelItem);
        return this;
    }

    public ActionMenu setCancelItem(String text, View.OnClickListener listener) {
        return setCancelItem(text, Color.GRAY, listener);
    }

    public ActionMenu addCancelItem(String text, int color, View.OnClickListener listener) {
        return setCancelItem(text, color, listener);
    }

    public void show() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    public void dismiss() {
        // The check means a call on a menu that is already closed does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
