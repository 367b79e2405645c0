/*
 * Provides a base fragment that caches its activity and screen size on attach, builds its view
 * through the createContentView hook, and reports page entry and exit to EventTracker.
 * onCreateView applies the status bar unless the container is a MyViewPager, initializes layout
 * from a found root, and sets the fragment as the root view's touch listener, consuming touches
 * that reach it. Several checks report whether the fragment or its activity has been destroyed.
 */
package com.mobile.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;

import app.common.StatusBarUtils;

import app.event.EventCode;
import app.event.EventTracker;

import com.see.iot.R;
import com.sydevia.widget.MyViewPager;

public abstract class BaseFragment extends androidx.fragment.app.Fragment implements View.OnTouchListener {

    /**
     * Cached in onAttach and never reset in this class, so it outlives detachment; findLayoutRoot
     * relies on it being set.
     */
    public Activity activity;
    public View rootView;
    /**
     * Display size in pixels, read once in onAttach and not refreshed later.
     */
    public int screenWidth, screenHeight;
    public boolean statusBarEnabled = true;

    private void applyStatusBar() {
        // setStatusBarEnabled(false) only takes effect if called before onCreateView.
        if (!statusBarEnabled) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightMode(getActivity(), true);
                StatusBarUtils.setTransparent(getActivity());
            } else {
                StatusBarUtils.setColor(getActivity(), R.color.black);
            }
            StatusBarUtils.fitStatusBar((ViewGroup) rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reports an "into" PAGE event named after the runtime subclass, paired with the "exit"
        // event in onDestroyView.
        new EventTracker(EventCode.PAGE)
                .put("pageName", getClass().getSimpleName())
                .put("action", "into")
                .report();
    }

    /**
     * Uses the view with id layoutRoot if present; otherwise climbs from the activity's focused
     * view to its outermost ViewGroup ancestor. A focused view with no parent is cast and used
     * itself, and with nothing focused the result is null.
     */
    public ViewGroup findLayoutRoot(View view) {
        ViewGroup viewGroup = view.findViewById(R.id.layoutRoot);
        if (viewGroup == null) {
            View f = activity.getCurrentFocus();
            if (f != null) {
                ViewParent parent = f.getParent();
                if (parent != null) {
                    viewGroup = (ViewGroup) parent;
                    // Keeps the last ViewGroup seen, so parents that are not ViewGroups, such as
                    // the window's view root, are skipped.
                    while (null != (parent = parent.getParent())) {
                        if (parent instanceof ViewGroup) {
                            viewGroup = (ViewGroup) parent;
                        }
                    }
                } else {
                    viewGroup = (ViewGroup) f;
                }
            }
        }
        return viewGroup;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 判断Activity是否Destroy
     */
    public Activity getHostActivity() {
        // Returns the activity cached in onAttach, falling back to getActivity() when none was
        // cached.
        return activity != null ? activity : getActivity();
    }

    public boolean isLifecycleDestroyed() {
        // A missing activity also counts as destroyed, so this is true before attach and after
        // detach.
        if (Lifecycle.State.DESTROYED == getLifecycle().getCurrentState() || getActivity() == null) {
            return true;
        }
        return false;
    }

    public boolean isActivityDestroyed() {
        // On Android 4.2 and later the activity is asked directly; on any version a detached
        // fragment counts as destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                getActivity() != null && getActivity().isDestroyed()) {
            return true;
        } else if (isDetached()) {
            return true;
        }
        return false;
    }

    /** The hosting page when it is one of the app's pages, else null. */
    public BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    /** True once the fragment's lifecycle or its activity has ended. */
    public boolean isFragmentDestroyed() {
        return isLifecycleDestroyed() || isActivityDestroyed();
    }

    public void startIntent(Intent intent) {
        // Without a context the fragment is not attached and startActivity would throw, so the
        // intent is silently dropped.
        if (getContext() != null) {
            startActivity(intent);
        }
    }

    public void setStatusBarEnabled(boolean statusBarEnabled) {
        this.statusBarEnabled = statusBarEnabled;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        rootView = createContentView(inflater, container, savedInstanceState);
        // A null container is not a MyViewPager, so the status bar is still applied unless
        // disabled.
        if (!(container instanceof MyViewPager)) {
            applyStatusBar();
        }

        BaseActivity.initLayout(findLayoutRoot(rootView));
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Subclasses override this to supply the view; onCreateView stores what it returns as
     * rootView.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that child views leave unhandled, so it does not
        // reach views beneath this fragment.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sent whenever the view is torn down, which can happen without the fragment itself being
        // destroyed, as when it is replaced onto the back stack.
        new EventTracker(EventCode.PAGE)
                .put("pageName", getClass().getSimpleName())
                .put("action", "exit")
                .report();
    }
}
