/*
 * Lays out a horizontal row in which the first visible child is the content, sized to this
 * layout's width, and the later children form a menu that is revealed by scrolling the whole
 * layout sideways. onMeasure sums the menu children's widths into menuWidth and sets
 * menuThreshold. onLayout places the menu to the right of the content, or to the left when
 * rightSide is false. dispatchTouchEvent drags the scroll offset within the menu's range and, on
 * release, chooses openMenu or closeMenu from the fling velocity or the threshold;
 * onInterceptTouchEvent keeps drags and taps on an open row away from the children. The static
 * viewCache and touching fields are shared by every instance, so at most one menu is recorded as
 * open and a new gesture is refused while another instance holds one.
 */
package com.ui.swipemenulib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.callback.ReadyState;

import com.see.iot.R;

public class SwipeMenuLayout extends ViewGroup {
    /**
     * Raw screen position of the previous event; each move scrolls by the distance from this
     * point, so it must be updated after every move.
     */
    public PointF lastPoint = new PointF();
    // 当前处于展开状态的菜单
    public static SwipeMenuLayout viewCache;
    /**
     * Only one of the two animators is meant to run at a time; cancelAnimators stops whichever is
     * running before openMenu or closeMenu starts a new one.
     */
    public ValueAnimator openAnimator;
    public ValueAnimator closeAnimator;
    public android.view.animation.Interpolator openInterpolator;
    public android.view.animation.Interpolator closeInterpolator;
    public VelocityTracker velocityTracker;
    /**
     * Total measured width of the visible children after the first, recomputed on every measure;
     * it bounds the scroll offset and is the open target.
     */
    public int menuWidth;
    /**
     * Release position beyond which a slow release opens the menu, 40% of menuWidth.
     */
    public int menuThreshold;
    public int maxChildHeight;
    /**
     * Id of the first pointer at the down event, used to read that pointer's x-velocity on
     * release.
     */
    public int pointerId;
    public int touchSlop;
    public int maxFlingVelocity;
    /**
     * Stays true unless a single move step exceeds touchSlop; onInterceptTouchEvent closes an open
     * menu on a tap only while it is true.
     */
    public boolean clickable = true;
    /**
     * Set on up or cancel when the total horizontal travel since the down exceeds touchSlop;
     * dispatchTouchEvent sets it before super dispatch calls onInterceptTouchEvent, which then
     * keeps the release from the children.
     */
    public boolean hasMoved;
    // 同一时间只允许一个菜单处理触摸
    public static boolean touching;
    public PointF downPoint = new PointF();
    /**
     * First visible child, recorded during measure; long-click is disabled on it while the menu is
     * open.
     */
    public View contentView;
    /**
     * Changes only when an open or close animation ends, so it lags the scroll position during the
     * 200 ms animation.
     */
    public boolean isOpen;
    /**
     * Set for a gesture that began by closing another instance's menu while mutexEnabled is true;
     * that gesture neither drags nor settles this row, and all its events are intercepted.
     */
    public boolean blockSwipe;
    public boolean swipeEnabled;
    public boolean rightSide;
    public boolean mutexEnabled;


    /**
     * Each flag defaults to true; the loop visits only the attributes actually present, so any
     * attribute left out keeps its default.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        swipeEnabled = true;
        mutexEnabled = true;
        rightSide = true;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.SwipeMenuLayout_swipeEnable) {
                swipeEnabled = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_mutex) {
                mutexEnabled = a.getBoolean(attr, true);
            } else if (attr == R.styleable.SwipeMenuLayout_rightSide) {
                rightSide = a.getBoolean(attr, true);
            }
        }
        // The TypedArray must be recycled once read; it is not used after this.
        a.recycle();
    }

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance reads its slop, fling limit and flags
     * before use.
     */
    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    /**
     * Acts only when this instance is the recorded open menu; unlike closeMenu it jumps straight
     * to offset 0 and clears isOpen and the shared record at once, without animating.
     */
    public void resetOpened() {
        if (this == viewCache) {
            cancelAnimators();
            viewCache.scrollTo(0, 0);
            viewCache = null;
            isOpen = false;
            if (contentView != null) {
                contentView.setLongClickable(true);
            }
        }
    }

    /**
     * The tracker is obtained lazily on the first event of a gesture and released by
     * recycleVelocityTracker on up or cancel, so each gesture starts with an empty history.
     */
    public final void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public final void cancelAnimators() {
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
    }

    /**
     * Children get margin-aware params because onMeasure and remeasureMatchParentChildren cast
     * each child's params to MarginLayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Second pass for children whose height is match_parent when this layout's height was not
     * exact: each is remeasured at exactly the height just computed, with its width pinned to its
     * first measured width. lp.width is swapped only for the call and then restored, so the
     * child's declared params stay unchanged.
     */
    public final void remeasureMatchParentChildren(int count, int widthMeasureSpec) {
        int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                int oldWidth = lp.width;
                lp.width = child.getMeasuredWidth();
                measureChildWithMargins(child, widthMeasureSpec, 0, heightSpec, 0);
                lp.width = oldWidth;
            }
        }
    }

    /**
     * 分发触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While a ReadyState listener reports not ready, the event is refused and the shared
        // touching flag is cleared, so no instance stays locked out by a gesture that never
        // reached its up.
        if (stateListener != null && !stateListener.isReady()) {
            touching = false;
            return false;
        }
        if (swipeEnabled) {
            trackVelocity(event);
            // Held in a local because recycleVelocityTracker later clears the field within the
            // same call.
            VelocityTracker verTracker = velocityTracker;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Per-gesture flags are reset even when the down is refused below.
                    hasMoved = false;
                    clickable = true;
                    blockSwipe = false;
                    // Another instance already holds a gesture through the shared static flag, so
                    // this down is refused.
                    if (touching) {
                        return false;
                    }
                    touching = true;
                    lastPoint.set(event.getRawX(), event.getRawY());
                    downPoint.set(event.getRawX(), event.getRawY());
                    // When some menu is open, the parent is stopped from intercepting this
                    // gesture; when the open menu belongs to another row it starts closing, and
                    // under mutex this row's gesture will not swipe.
                    if (viewCache != null) {
                        if (viewCache != this) {
                            viewCache.closeMenu();
                            blockSwipe = mutexEnabled;
                        }
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    pointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (blockSwipe) {
                        break;
                    }
                    // Positive when the finger moves left, so scrollBy reveals a right-side menu;
                    // e.g. last x 200, now 180, gives dx 20 and the offset grows by 20.
                    float dx = lastPoint.x - event.getRawX();
                    // Once this step or the current offset passes 10 px, the parent can no longer
                    // intercept, so a scrolling list cannot take over a sideways drag.
                    if (Math.abs(dx) > 10 || Math.abs(getScrollX()) > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (Math.abs(dx) > touchSlop) {
                        clickable = false;
                    }
                    scrollBy((int) dx, 0);
                    // Clamps the offset to [0, menuWidth] for a right-side menu or [-menuWidth, 0]
                    // for a left one; e.g. with menuWidth 300, offset 290 plus dx 20 gives 310,
                    // clamped to 300.
                    if (rightSide) {
                        if (getScrollX() < 0) {
                            scrollTo(0, 0);
                        }
                        if (getScrollX() > menuWidth) {
                            scrollTo(menuWidth, 0);
                        }
                    } else {
                        if (getScrollX() < -menuWidth) {
                            scrollTo(-menuWidth, 0);
                        }
                        if (getScrollX() > 0) {
                            scrollTo(0, 0);
                        }
                    }
                    lastPoint.set(event.getRawX(), event.getRawY());
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up so the row always settles open or closed instead of
                // stopping mid-way.
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                        hasMoved = true;
                    }
                    if (!blockSwipe) {
                        // Velocity in pixels per second, capped at maxFlingVelocity.
                        verTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float xVelocity = verTracker.getXVelocity(pointerId);
                        // A fling faster than 1000 px/s decides by direction: leftward opens a
                        // right-side menu and closes a left-side one, rightward does the opposite.
                        if (Math.abs(xVelocity) > 1000) {
                            if (xVelocity < -1000) {
                                if (rightSide) {
                                    openMenu();
                                } else {
                                    closeMenu();
                                }
                            } else {
                                if (rightSide) {
                                    closeMenu();
                                } else {
                                    openMenu();
                                }
                            }
                        } else {
                            // A slow release decides by position; e.g. with menuWidth 300 and
                            // threshold 120, releasing at offset 150 opens and at 100 closes.
                            if (Math.abs(getScrollX()) > menuThreshold) {
                                openMenu();
                            } else {
                                closeMenu();
                            }
                        }
                    }
                    recycleVelocityTracker();
                    // Releasing the shared flag lets any instance accept the next down.
                    touching = false;
                    break;
            }
        }
        // Events still reach the children through normal dispatch, which is also where
        // onInterceptTouchEvent is consulted.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clears the shared open record at once, while isOpen becomes false only when the animation
     * ends; cancelling a running animator also fires its end listener, so isOpen follows whichever
     * animation ended last.
     */
    public void closeMenu() {
        viewCache = null;

        if (contentView != null) {
            contentView.setLongClickable(true);
        }
        cancelAnimators();
        // Animates the offset from wherever the drag left it back to 0 over 200 ms, with a
        // decelerating curve unless a close interpolator was set.
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        closeAnimator.setInterpolator(closeInterpolator != null ? closeInterpolator : new DecelerateInterpolator());
        closeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpen = false;
            }
        });
        closeAnimator.setDuration(200).start();
    }

    /**
     * Records this row as the open menu before animating, so a down on another row during the
     * animation already closes it; long-click on the content is off while open.
     */
    public void openMenu() {
        viewCache = this;

        if (contentView != null) {
            contentView.setLongClickable(false);
        }
        cancelAnimators();
        // The target is menuWidth for a right-side menu and -menuWidth for a left one, matching
        // the drag clamps.
        openAnimator = ValueAnimator.ofInt(getScrollX(), rightSide ? menuWidth : -menuWidth);
        openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        openAnimator.setInterpolator(openInterpolator != null ? openInterpolator : new DecelerateInterpolator());
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isOpen = true;
            }
        });
        openAnimator.setDuration(200).start();
    }

    @Override
    public void onDetachedFromWindow() {
        // A detached open row is closed so the static record does not keep pointing at it.
        if (this == viewCache) {
            viewCache.closeMenu();
            viewCache = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (stateListener != null && !stateListener.isReady()) {
            return super.onInterceptTouchEvent(event);
        }
        if (swipeEnabled) {
            switch (event.getAction()) {
                // Once the finger has travelled more than touchSlop horizontally since the down,
                // the gesture is taken from the children so they do not treat it as a tap.
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getRawX() - downPoint.x) > touchSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // With a right-side menu open past touchSlop, the menu is drawn from x = width
                    // - offset; e.g. width 1000 and offset 300 put it at 700, so an up at x < 700
                    // lands on the content and is consumed, closing the menu if the gesture was a
                    // tap.
                    if (rightSide) {
                        if (getScrollX() > touchSlop) {
                            if (event.getX() < getWidth() - getScrollX()) {
                                if (clickable) {
                                    closeMenu();
                                }
                                return true;
                            }
                        }
                    } else {
                        // For a left-side menu the menu covers [0, -offset); e.g. offset -300
                        // means an up at x > 300 lands on the content.
                        if (-getScrollX() > touchSlop) {
                            if (event.getX() > -getScrollX()) {
                                if (clickable) {
                                    closeMenu();
                                }
                                return true;
                            }
                        }
                    }
                    // A drag release is consumed so the child under the finger does not register a
                    // click.
                    if (hasMoved) {
                        return true;
                    }
                    break;
            }
            // Every event of a gesture that closed another row's menu is consumed, so that touch
            // neither clicks nor swipes.
            if (blockSwipe) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int left = 0 + getPaddingLeft();
        int right = 0 + getPaddingLeft();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (i == 0) {
                    child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop()
                            + child.getMeasuredHeight());
                    left += child.getMeasuredWidth();
                } else {
                    if (rightSide) {
                        child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop()
                                + child.getMeasuredHeight());
                        left += child.getMeasuredWidth();
                    } else {
                        child.layout(right - child.getMeasuredWidth(), getPaddingTop(), right, getPaddingTop()
                                + child.getMeasuredHeight());
                        right -= child.getMeasuredWidth();
                    }
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setClickable(true);
        menuWidth = 0;
        maxChildHeight = 0;

        int count = getChildCount();

        // Only when the height is not exact do match_parent children need the second pass, since
        // their first measure had no definite height to fill.
        boolean measureMatchParentChildren =
                MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;

        int widthSize = 0;
        boolean matchParentChildren = false;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child, and this layout above, is made clickable on each measure.
            child.setClickable(true);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
                if (measureMatchParentChildren) {
                    if (lp.height == LayoutParams.MATCH_PARENT) {
                        matchParentChildren = true;
                    }
                }
                if (i > 0) {
                    menuWidth += child.getMeasuredWidth();
                } else {
                    contentView = child;
                    widthSize = child.getMeasuredWidth();
                }
            }
        }
        setMeasuredDimension(widthSize + getPaddingLeft() + getPaddingRight(), maxChildHeight + getPaddingTop()
                + getPaddingBottom());
        // Integer arithmetic; e.g. menuWidth 300 gives 120 and menuWidth 5 gives 2.
        menuThreshold = menuWidth * 4 / 10;
        if (matchParentChildren) {
            remeasureMatchParentChildren(count, widthMeasureSpec);
        }
    }

    @Override
    public boolean performLongClick() {
        // Long-click is suppressed while the row is scrolled more than touchSlop from closed.
        if (Math.abs(getScrollX()) > touchSlop) {
            return false;
        }
        return super.performLongClick();
    }

    /**
     * 设置是否可滑动
     */
    public void setOpenInterpolator(android.view.animation.Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setCloseInterpolator(android.view.animation.Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }

    /**
     * Checked at the start of dispatch and intercept; null means swiping is always allowed.
     */
    public ReadyState stateListener;

    public void setSwipeMenuStateListener(ReadyState listener) {
        this.stateListener = listener;
    }
}
