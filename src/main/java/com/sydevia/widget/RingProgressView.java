package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A record button with a ring around it that fills while recording runs: one full turn per
 * minute, with the seconds (the "cut times") written in the middle when asked. Each second the
 * update listener is told, so the screen can hand the seconds on to the player.
 */
public class RingProgressView extends ImageView {

    public interface OnUpdateViewListener {
        void onUpdateView();
    }

    private static final int SECONDS_PER_TURN = 60;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnUpdateViewListener updateListener;
    private boolean showCountText = true;
    private boolean running;
    private boolean ringShown;
    private int cutTimes;
    private int[] imgResources;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            cutTimes++;
            invalidate();
            if (updateListener != null) {
                updateListener.onUpdateView();
            }
            postDelayed(this, 1000);
        }
    };

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(11 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnUpdateViewListener(OnUpdateViewListener listener) {
        updateListener = listener;
    }

    public void setShowCountText(boolean show) {
        showCountText = show;
        invalidate();
    }

    /** The button's pictures: [0] while idle, [1] while recording. */
    public void setImgResource(int[] resources) {
        imgResources = resources;
        applyImage();
    }

    private void applyImage() {
        if (imgResources != null && imgResources.length > 0) {
            setImageResource(running && imgResources.length > 1 ? imgResources[1] : imgResources[0]);
        }
        setSelected(running);
    }

    /** Seconds recorded since startProgress. */
    public int getCutTimes() {
        return cutTimes;
    }

    public void startProgress() {
        removeCallbacks(tick);
        cutTimes = 0;
        running = true;
        ringShown = true;
        applyImage();
        invalidate();
        postDelayed(tick, 1000);
    }

    /** Stops counting; the ring keeps showing how far it got. */
    public void stopProgress() {
        running = false;
        removeCallbacks(tick);
        applyImage();
        invalidate();
    }

    /** Stops counting and clears the ring. */
    public void stop() {
        stopProgress();
        resetProgress();
    }

    public void resetProgress() {
        cutTimes = 0;
        ringShown = false;
        invalidate();
    }

    public void reset() {
        resetProgress();
    }

    /** Stops and takes the ring away; the button stays. */
    public void hide() {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ringShown) {
            return;
        }
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = 360f * (cutTimes % SECONDS_PER_TURN) / SECONDS_PER_TURN;
        if (cutTimes > 0 && sweep == 0) {
            sweep = 360f;
        }
        canvas.drawArc(oval, -90, sweep, false, ringPaint);
        if (showCountText) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(cutTimes + "s", getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
