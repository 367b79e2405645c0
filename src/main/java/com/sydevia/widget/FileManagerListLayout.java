/*
 * Stacks a full-size list and a centred picture in one frame, with the picture hidden at first.
 * Callers reach both views through the getters, and switching the picture's visibility is left to
 * them.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/** One page of the file manager: the folder's list, and a picture shown while the folder is empty. */
public class FileManagerListLayout extends FrameLayout {
    private final ListView listView;
    private final ImageView imageView;

    public FileManagerListLayout(Context context) {
        this(context, null);
    }

    public FileManagerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new ImageView(context);
        imageView.setImageResource(android.R.drawable.ic_menu_gallery);
        imageView.setVisibility(GONE);
        // The picture is added after the list, so when made visible it is drawn on top of it.
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ListView getListView() {
        return listView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
