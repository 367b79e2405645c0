package com.sydevia.widget;

public class SplitRelativeLayout {

    public interface OnSplitChangeListener {
    }
}
