package app.dorlario;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows and hides the control bars over a video together, each with its own in and out
 * animation, and hides them again after a few seconds when auto-hide is on. Fixed views are
 * enabled and muted with the others but never hidden.
 */
public class ControlsHelper {

    /** Told when the controls appear or go. */
    public interface PlaybackListener {
        default void onControlsVisibilityChanged(boolean visible) {
        }
    }

    public interface Listener extends PlaybackListener {
    }

    public interface ConfigChangeListener extends PlaybackListener {
    }

    public interface OnControlsListener extends PlaybackListener {
    }

    private static final int NO_ANIM = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Each view with its in and out animation resources (0 for none). */
    private final Map<View, int[]> views = new LinkedHashMap<>();
    private final List<View> fixed = new ArrayList<>();
    private boolean showing = true;
    private boolean autoHide;
    private int hideDelaySeconds = 5;
    private boolean skipAnimation;
    private boolean ready = true;
    private PlaybackListener listener;
    private final Runnable autoHideTask = this::hide;

    // ------------------------------------------------------------ views

    public void addView(View view) {
        addView(view, NO_ANIM, NO_ANIM);
    }

    public void addView(View view, int inAnim, int outAnim) {
        if (view != null) {
            views.put(view, new int[]{inAnim, outAnim});
        }
    }

    public void addAnimView(View view, int inAnim, int outAnim) {
        addView(view, inAnim, outAnim);
    }

    public void addViewWithAnim(View view, int inAnim, int outAnim) {
        addView(view, inAnim, outAnim);
    }

    /** A bar of the other orientation: taken off the controls and hidden. */
    public void addTarget(View view) {
        removeView(view);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void addFixedView(View view) {
        if (view != null) {
            fixed.add(view);
        }
    }

    public void removeView(View view) {
        views.remove(view);
        fixed.remove(view);
    }

    public void clearViews() {
        views.clear();
        fixed.clear();
    }

    // ------------------------------------------------------------ showing and hiding

    private void apply(View view, int[] anims, boolean visible) {
        if (view == null || (view.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        int anim = anims == null ? NO_ANIM : anims[visible ? 0 : 1];
        if (!skipAnimation && anim != NO_ANIM) {
            try {
                Animation a = AnimationUtils.loadAnimation(view.getContext(), anim);
                view.startAnimation(a);
            } catch (Exception ignored) {
                // an unknown animation resource: change without it
            }
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setAll(boolean visible) {
        if (!ready) {
            return;
        }
        showing = visible;
        for (Map.Entry<View, int[]> e : views.entrySet()) {
            apply(e.getKey(), e.getValue(), visible);
        }
        if (listener != null) {
            listener.onControlsVisibilityChanged(visible);
        }
        handler.removeCallbacks(autoHideTask);
        if (visible && autoHide) {
            handler.postDelayed(autoHideTask, hideDelaySeconds * 1000L);
        }
    }

    public void show() {
        setAll(true);
    }

    public void showAll() {
        show();
    }

    public void showLayout() {
        show();
    }

    public void hide() {
        setAll(false);
    }

    public void hideLayout() {
        hide();
    }

    public void setVisible(boolean visible) {
        setAll(visible);
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isVisible() {
        return showing;
    }

    public boolean isHidden() {
        return !showing;
    }

    /** Takes one view out of the set (a later show leaves it alone) and hides it with its out animation. */
    public void hideView(View view) {
        apply(view, views.remove(view), false);
    }

    /** Shows a hidden view with the in animation, or hides a shown one with the out animation. */
    public void animateView(View view, int inAnim, int outAnim) {
        if (view != null) {
            apply(view, new int[]{inAnim, outAnim}, view.getVisibility() != View.VISIBLE);
        }
    }

    public void animate(View view, int inAnim, int outAnim) {
        animateView(view, inAnim, outAnim);
    }

    /** Gives one view the current state. */
    public void refreshLayout(View view) {
        apply(view, views.get(view), showing);
    }

    /** Gives every view the current state again and restarts the hide timer. */
    public void refresh() {
        setAll(showing);
    }

    /** Shows everything and stops the hide timer. */
    public void reset() {
        handler.removeCallbacks(autoHideTask);
        boolean auto = autoHide;
        autoHide = false;
        setAll(true);
        autoHide = auto;
    }

    /** Keeps the controls up (for the speed choice) until the next show or hide. */
    public void showSpeedPanel() {
        reset();
    }

    // ------------------------------------------------------------ timer and state

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
        handler.removeCallbacks(autoHideTask);
        if (autoHide && showing) {
            handler.postDelayed(autoHideTask, hideDelaySeconds * 1000L);
        }
    }

    public void setHideDelay(int seconds) {
        hideDelaySeconds = Math.max(1, seconds);
    }

    public void startAutoHide() {
        setAutoHide(true);
    }

    public void resetHideTimer() {
        setAutoHide(autoHide);
    }

    public void restartHideTimer() {
        resetHideTimer();
    }

    public void setSkipAnimation(boolean skip) {
        skipAnimation = skip;
    }

    /** Until ready, show and hide requests are ignored. */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** While a video plays the controls hide by themselves; when it stops they stay. */
    public void setPlayState(boolean playing) {
        setAutoHide(playing);
    }

    public void setControlsEnabled(boolean enabled) {
        for (View v : views.keySet()) {
            v.setEnabled(enabled);
        }
        for (View v : fixed) {
            v.setEnabled(enabled);
        }
    }

    /** Turns the click sounds of the controls on or off. */
    public void setSoundEnabled(boolean enabled) {
        for (View v : views.keySet()) {
            v.setSoundEffectsEnabled(enabled);
        }
        for (View v : fixed) {
            v.setSoundEffectsEnabled(enabled);
        }
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** The screen that plays a recording takes the controls' visibility changes. */
    public void attach(PlaybackListener listener) {
        setPlaybackListener(listener);
    }

    /** A recording plays (the controls hide by themselves) or stopped (they stay). */
    public void setPlaybackState(boolean playing) {
        setPlayState(playing);
    }
}
