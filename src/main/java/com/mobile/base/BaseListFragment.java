/*
 * Builds a list fragment's view through the subclass's createContentView, then styles the status
 * bar and hands a root layout to BaseActivity.applyRootLayout. On Android M and later the bar is
 * made light and transparent, and earlier versions get a black bar; padding is then adjusted on
 * the root view, and any failure there is only logged.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.ListFragment;

import com.see.iot.R;

import app.common.StatusBarUtils;

public abstract class BaseListFragment extends ListFragment{
    public View rootView;

    private void setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(getActivity(), true);
                StatusBarUtils.setStatusBarTransparent(getActivity());
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }

            StatusBarUtils.adjustRootPadding((ViewGroup) rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找用于 padding 调整的根布局
     */
    public ViewGroup findRootLayout(View view) {
        // Prefers the view with id layoutRoot; otherwise it climbs from the focused view to its
        // topmost ViewGroup ancestor, and it returns null when nothing has focus.
        ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.layoutRoot);
        if (rootLayout == null) {
            View currentFocus = getActivity().getCurrentFocus();
            // 查找应用窗口装饰层顶级 ViewGroup 布局
            if (currentFocus != null) {
                ViewParent parent = currentFocus.getParent();
                if (parent != null) {
                    rootLayout = (ViewGroup) parent;
                    while (parent.getParent() instanceof ViewGroup) {
                        parent = parent.getParent();
                        rootLayout = (ViewGroup) parent;
                    }
                } else {
                    rootLayout = (ViewGroup) currentFocus;
                }
            }
        }
        return rootLayout;
    }

    /**
     * 创建界面布局
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ListFragment's own view is built first but is replaced at once by the result of
        // createContentView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView = createContentView(inflater, container, savedInstanceState);
        setupStatusBar();
        BaseActivity.applyRootLayout(findRootLayout(rootView));
        return rootView;
    }

}
