package com.sydevia.data;

import android.graphics.drawable.Drawable;

/**
 * One choice of the playback filter sheet: its shown title, the source label it filters cloud
 * recordings by ("" for none), an optional icon and whether it is chosen.
 */
public class PlayBackFilterBean {
    private final String title;
    private final String label;
    private final Drawable playBackTypeLeftDrawable;
    private boolean select;

    public PlayBackFilterBean(String title, String label, Drawable playBackTypeLeftDrawable, boolean select) {
        this.title = title;
        this.label = label;
        this.playBackTypeLeftDrawable = playBackTypeLeftDrawable;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getPlayBackTypeLeftDrawable() {
        return playBackTypeLeftDrawable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
