package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.see.iot.R;

/**
 * A plain dialog that a subclass fills in attach: it builds the content, sets it and shows it.
 * onInit runs once attach is done. Clicks go to one listener for all of the content's clickable
 * views, which tells them apart by id.
 */
public class BaseDialog {
    public Dialog dialog;
    public View contentView;

    public BaseDialog(Activity activity) {
        attach(activity);
        onInit();
    }

    /**
     * Creates the dialog over the activity, with a transparent window so only the content's own
     * background shows.
     */
    public void attach(Activity activity) {
        dialog = new Dialog(activity, R.style.custom_dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void onInit() {
    }

    /**
     * The view whose children the app adapts to the screen: the layoutRoot child if there is one,
     * else the content itself.
     */
    public ViewGroup initRoot(View root) {
        View layoutRoot = root.findViewById(R.id.layoutRoot);
        if (layoutRoot instanceof ViewGroup) {
            return (ViewGroup) layoutRoot;
        }
        return root instanceof ViewGroup ? (ViewGroup) root : null;
    }

    public void setContentView(View view) {
        contentView = view;
        dialog.setContentView(view);
    }

    public void setButtonText(int id, String text) {
        View button = contentView == null ? null : contentView.findViewById(id);
        if (button instanceof TextView) {
            ((TextView) button).setText(text);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        setClickListener(contentView, listener);
    }

    private static void setClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        if (view.isClickable()) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setClickListener(group.getChildAt(i), listener);
            }
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
