package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import gg.ChannelChangeListener;
import ui.video.BasePlayer;

/**
 * The video windows of the live view in a grid (1, 4, 9 or 16 cells), one player per cell. One
 * window is selected; a double tap (when allowed) shows the selected window alone and back;
 * swiping sideways in the single window (when allowed) asks for the next or previous group.
 * What happens to the windows goes to the OnWindowSelectListener.
 */
public class MultiWinLayout extends ViewGroup {

    /**
     * Told what happens to the windows. Each event goes to the first name below and passes on
     * to the other names it has, so a listener overrides the one it uses. A swipe in the single
     * window to the next (1) or previous (-1) group comes as onChannelChanged(direction).
     */
    public interface OnWindowSelectListener extends ChannelChangeListener {

        default void onWindowSelected(int id, boolean isPlaying) {
            onSelectedWindow(id, isPlaying);
        }

        default void onSelectedWindow(int id, boolean isPlaying) {
            onWndSelected(id);
        }

        default void onWndSelected(int id) {
        }

        default boolean onWindowClick(int id, View view) {
            return onSingleTap(id, view);
        }

        default boolean onSingleTap(int id, View view) {
            return onSingleTapUp(id, view);
        }

        default boolean onSingleTapUp(int id, View view) {
            return false;
        }

        /**
         * The selected window went to full size (single) or back to the grid. A false to full size
         * refuses it: the grid stays.
         */
        default boolean onWindowSwitch(int id, boolean single) {
            return onSelectedWnd(id, single);
        }

        default boolean onSelectedWnd(int id, boolean isDoubleClick) {
            onWndChanged(id, isDoubleClick);
            return true;
        }

        default void onWndChanged(int id, boolean single) {
        }

        default void onDoubleTapWindow(int id) {
            onWindowDoubleClick(id, true);
        }

        default void onWindowDoubleClick(int id, boolean enable) {
        }

        default boolean onDoubleTap(View view, MotionEvent event, boolean inWindow) {
            return onTouchFishEye(view, event, inWindow);
        }

        default boolean onTouchFishEye(View view, MotionEvent event, boolean inWindow) {
            return false;
        }

        default boolean onWindowLongClick(int id, View view) {
            return onLongClick(id, view);
        }

        default boolean onLongClick(int id, View view) {
            onLongPress(id);
            return false;
        }

        default void onLongPress(int id) {
        }

        default boolean onWindowTouch(View view, MotionEvent event, boolean local) {
            return onTouchAction(view, event, local);
        }

        default boolean onTouchAction(View view, MotionEvent event, boolean local) {
            return onWndTouch(view, event, local);
        }

        default boolean onWndTouch(View view, MotionEvent event, boolean local) {
            return false;
        }

        default void onWindowMotion(View view, MotionEvent event) {
            onSurfaceTouch(view, event);
        }

        default void onSurfaceTouch(View view, MotionEvent event) {
            onTouchView(view, event);
        }

        default void onTouchView(View view, MotionEvent event) {
            onViewTouch(view, event);
        }

        default void onViewTouch(View view, MotionEvent event) {
            onWindowTouch(view, event);
        }

        default void onWindowTouch(View view, MotionEvent event) {
        }

        default void onTouchWnd(int id, boolean touching) {
        }

        default boolean onWindowScale(int id, float scaleX, float scaleY) {
            return onScale(id, scaleX, scaleY);
        }

        default boolean onScale(int id, float scaleX, float scaleY) {
            return false;
        }

        default boolean onWindowScroll(int id, float distanceX, float distanceY) {
            return false;
        }

        default boolean onWindowMove(int id, float x, float y) {
            return false;
        }

        /**
         * Another window is shown (true, back to the grid) or hidden (false, the selected one
         * went to full size). The answer is not used.
         */
        default boolean onShowWindow(int id, boolean show) {
            return onSeekAllowed(id, show);
        }

        default boolean onSeekAllowed(int id, boolean show) {
            return false;
        }

        default void onPageChanged(BasePlayer player, int direction, int count) {
        }

        /** The group of windows now shown (after a swipe in the single window). */
        default void onPageChanged(int page) {
        }
    }

    public interface OnMultiWinListener extends OnWindowSelectListener {
        @Override
        default void onWindowTouch(View view, MotionEvent event) {
            onTouch(view, event);
        }

        default void onTouch(View view, MotionEvent event) {
        }
    }

    public interface OnMultiWndListener extends OnWindowSelectListener {
    }

    public interface OnWindowChangeListener extends OnWindowSelectListener {
    }

    public interface OnWindowListener extends OnWindowSelectListener {
    }

    public interface WindowSelectListener extends OnWindowSelectListener {
    }

    /** Asked for the next (1) or previous (-1) group of channels after a swipe in the single window. */
    public interface OnLoadNextGroupListener {
        void onLoadNextGroup(int direction);
    }

    private final List<FrameLayout> cells = new ArrayList<>();
    private final List<BasePlayer> players = new ArrayList<>();
    private OnWindowSelectListener listener;
    private OnLoadNextGroupListener loadNextGroupListener;
    private int viewCount = 1;
    private int selectedId;
    /** Swipes made in the single window: +1 each to the next group, -1 to the previous. */
    private int page;
    private boolean single;
    private boolean supportDoubleClick = true;
    private boolean supportPtz;
    private boolean supportSingleWndFling;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scales;
    /** Frames the cells of a grid: grey, the selected one blue and thicker. */
    private final Paint frame = new Paint();

    public MultiWinLayout(Context context) {
        this(context, null);
    }

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int id = cellAt(e.getX(), e.getY());
                if (id >= 0) {
                    setSelected(id);
                    if (listener != null) {
                        listener.onWindowClick(id, cells.get(id));
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int id = cellAt(e.getX(), e.getY());
                if (listener != null && listener.onDoubleTap(MultiWinLayout.this, e, id >= 0)) {
                    return true;
                }
                if (id < 0 || !supportDoubleClick) {
                    return false;
                }
                setSelected(id);
                switchSingle(!single);
                if (listener != null) {
                    listener.onDoubleTapWindow(id);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int id = cellAt(e.getX(), e.getY());
                if (id >= 0 && listener != null) {
                    listener.onWindowLongClick(id, cells.get(id));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return listener != null && listener.onWindowScroll(selectedId, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!single || !supportSingleWndFling || supportPtz || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < getWidth() / 4f || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                int direction = dx < 0 ? 1 : -1;
                if (loadNextGroupListener != null) {
                    loadNextGroupListener.onLoadNextGroup(direction);
                }
                page += direction;
                if (listener != null) {
                    listener.onChannelChanged(direction);
                    listener.onPageChanged(selectedPlayer(), direction, viewCount);
                    listener.onPageChanged(page);
                }
                return true;
            }
        });
        scales = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return listener != null && listener.onWindowScale(selectedId, detector.getScaleFactor(), detector.getScaleFactor());
            }
        });
        setViewCount(1);
    }

    // ---- windows ----

    /** How many cells the grid has (1, 4, 9, 16 …); players beyond that are not shown. */
    public void setViewCount(int count) {
        viewCount = Math.max(1, count);
        while (cells.size() < viewCount) {
            FrameLayout cell = new FrameLayout(getContext());
            cells.add(cell);
            addView(cell);
            if (cells.size() <= players.size()) {
                attach(players.get(cells.size() - 1), cell);
            }
        }
        if (selectedId >= viewCount) {
            selectedId = 0;
        }
        single = viewCount == 1;
        requestLayout();
    }

    private void attach(BasePlayer player, FrameLayout cell) {
        if (player == null || player.getVideoWnd() == null) {
            return;
        }
        View view = player.getVideoWnd();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        cell.removeAllViews();
        player.attachTo(cell);
    }

    /** Puts the players into the cells, the first into cell 0; the grid keeps its view count. */
    public void setWindows(BasePlayer... windows) {
        players.clear();
        if (windows != null) {
            for (BasePlayer player : windows) {
                players.add(player);
            }
        }
        while (cells.size() < players.size()) {
            FrameLayout cell = new FrameLayout(getContext());
            cells.add(cell);
            addView(cell);
        }
        for (int i = 0; i < players.size() && i < cells.size(); i++) {
            attach(players.get(i), cells.get(i));
        }
        for (int i = players.size(); i < cells.size(); i++) {
            cells.get(i).removeAllViews();
        }
        requestLayout();
    }

    public void bindPlayers(BasePlayer... windows) {
        setWindows(windows);
    }

    public void bindPlayer(BasePlayer player) {
        setWindows(player);
    }

    /** Puts the player into the next cell. */
    public void addWindow(BasePlayer player) {
        players.add(player);
        if (players.size() > cells.size()) {
            setViewCount(players.size());
        }
        attach(player, cells.get(players.size() - 1));
        requestLayout();
    }

    /** The cell of window i (its player's view is inside), or null. */
    public View getWindowView(int i) {
        return i >= 0 && i < cells.size() ? cells.get(i) : null;
    }

    private BasePlayer selectedPlayer() {
        return selectedId < players.size() ? players.get(selectedId) : null;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelected(int id) {
        if (id < 0 || id >= viewCount) {
            return;
        }
        selectedId = id;
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setSelected(i == id);
        }
        invalidate();
        if (single) {
            requestLayout();
        }
        if (listener != null) {
            BasePlayer player = selectedPlayer();
            listener.onWindowSelected(id, player != null && player.getPlayState() == 0);
        }
    }

    private void switchSingle(boolean toSingle) {
        if (viewCount <= 1 || single == toSingle) {
            return;
        }
        single = toSingle;
        requestLayout();
        if (listener != null) {
            for (int i = 0; i < viewCount; i++) {
                if (i != selectedId) {
                    listener.onShowWindow(i, !single);
                }
            }
            if (!listener.onWindowSwitch(selectedId, single) && single) {
                single = false;
                requestLayout();
                for (int i = 0; i < viewCount; i++) {
                    if (i != selectedId) {
                        listener.onShowWindow(i, true);
                    }
                }
            }
        }
    }

    // ---- state ----

    /** Only the selected window is shown (a one-cell grid counts). */
    public boolean isSingleWindow() {
        return single;
    }

    public boolean isSingleWnd() {
        return single;
    }

    public boolean isSingleMode() {
        return single;
    }

    public boolean isFullWndMode() {
        return single;
    }

    public boolean isMaximized() {
        return single;
    }

    public boolean isSelectedMaximized() {
        return single && viewCount > 1;
    }

    /** The selected window fills the layout (a one-cell grid counts): its zoom, PIP and split controls apply. */
    public boolean isExpanded() {
        return single;
    }

    public boolean isFullScreen() {
        return single;
    }

    public boolean isMultiWndMode() {
        return !single;
    }

    /** A window shown alone plays the main stream; small grid cells play the sub stream. */
    public boolean isMainStreamEnabled() {
        return single;
    }

    public void setSupportDoubleClick(boolean support) {
        supportDoubleClick = support;
    }

    /** While the window steers PTZ, swipes move the camera instead of changing the group. */
    public void setSupportPTZ(boolean support) {
        supportPtz = support;
    }

    public void setIsSupportSingleWndFling(boolean support) {
        supportSingleWndFling = support;
    }

    public void setOnMultiWndListener(OnWindowSelectListener listener) {
        this.listener = listener;
    }

    public void setOnLoadNextGroupListener(OnLoadNextGroupListener listener) {
        loadNextGroupListener = listener;
    }

    // ---- layout and touch ----

    private int columns() {
        return (int) Math.ceil(Math.sqrt(viewCount));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            h = w * 9 / 16;
        }
        setMeasuredDimension(w, h);
        int innerW = w - getPaddingLeft() - getPaddingRight();
        int innerH = h - getPaddingTop() - getPaddingBottom();
        int cols = single ? 1 : columns();
        for (int i = 0; i < cells.size(); i++) {
            FrameLayout cell = cells.get(i);
            boolean shown = i < viewCount && (!single || i == selectedId);
            cell.setVisibility(shown ? VISIBLE : GONE);
            if (shown) {
                cell.measure(MeasureSpec.makeMeasureSpec(Math.max(0, innerW / cols), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, innerH / cols), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = single ? 1 : columns();
        int cellW = (r - l - getPaddingLeft() - getPaddingRight()) / cols;
        int cellH = (b - t - getPaddingTop() - getPaddingBottom()) / cols;
        int place = 0;
        for (int i = 0; i < cells.size(); i++) {
            FrameLayout cell = cells.get(i);
            if (cell.getVisibility() != VISIBLE) {
                continue;
            }
            int x = getPaddingLeft() + (place % cols) * cellW;
            int y = getPaddingTop() + (place / cols) * cellH;
            cell.layout(x, y, x + cellW, y + cellH);
            place++;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (single || viewCount <= 1) {
            return;
        }
        frame.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < cells.size(); i++) {
            FrameLayout cell = cells.get(i);
            if (cell.getVisibility() == VISIBLE && i != selectedId) {
                drawFrame(canvas, cell, 0xFF808080, 2);
            }
        }
        if (selectedId < cells.size() && cells.get(selectedId).getVisibility() == VISIBLE) {
            drawFrame(canvas, cells.get(selectedId), 0xFF1E88E5, 6);
        }
    }

    private void drawFrame(Canvas canvas, View cell, int color, float width) {
        frame.setColor(color);
        frame.setStrokeWidth(width);
        canvas.drawRect(cell.getLeft() + width / 2, cell.getTop() + width / 2,
                cell.getRight() - width / 2, cell.getBottom() - width / 2, frame);
    }

    private int cellAt(float x, float y) {
        for (int i = 0; i < cells.size(); i++) {
            FrameLayout cell = cells.get(i);
            if (cell.getVisibility() == VISIBLE && x >= cell.getLeft() && x < cell.getRight()
                    && y >= cell.getTop() && y < cell.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A touch on another view (e.g. an overlay over the windows) handled as a touch on this
     * layout: its coordinates are moved from the view to this layout and scaled by scaleX and
     * scaleY.
     */
    public boolean forwardTouch(float scaleX, float scaleY, View from, MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        try {
            float dx = 0;
            float dy = 0;
            if (from != null && from != this) {
                int[] a = new int[2];
                int[] b = new int[2];
                from.getLocationOnScreen(a);
                getLocationOnScreen(b);
                dx = a[0] - b[0];
                dy = a[1] - b[1];
            }
            copy.setLocation((event.getX() + dx) * scaleX, (event.getY() + dy) * scaleY);
            return onTouchEvent(copy);
        } finally {
            copy.recycle();
        }
    }

    public boolean dispatchScaleTouch(float scaleX, float scaleY, View from, MotionEvent event) {
        return forwardTouch(scaleX, scaleY, from, event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            if (listener.onWindowTouch(this, event, cellAt(event.getX(), event.getY()) >= 0)) {
                return true;
            }
            listener.onWindowMotion(this, event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                listener.onTouchWnd(selectedId, true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onTouchWnd(selectedId, false);
            } else if (action == MotionEvent.ACTION_MOVE) {
                listener.onWindowMove(selectedId, event.getX(), event.getY());
            }
        }
        scales.onTouchEvent(event);
        return gestures.onTouchEvent(event) || true;
    }
}
