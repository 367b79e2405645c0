package com.sydevia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The live square tab: public live streams. When it is the visible tab it takes every back press
 * (the main screen hands them to {@link #onBackKey()}): back leaves the square for the device list
 * through the host's back stack.
 */
public class SquareLiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Back pressed while this tab shows: it is closed, and the tab below it shows again. */
    public void onBackKey() {
        if (isAdded() && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }
}
