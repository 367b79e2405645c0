// Stand-in for the maker's media library view com.xm.ui.media.image.XMVrImageView: shows a
// (fish-eye/VR) picture file flat, can be dragged when gestures are on, and reports taps.
package com.xm.ui.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class XMVrImageView extends View {

    public interface OnViewSimpleGestureListener {
        boolean onSingleTapConfirmed(View view, MotionEvent event);

        default boolean onDoubleTap(View view, MotionEvent event) {
            return false;
        }
    }

    private Bitmap bitmap;
    private boolean gestureOperate = true;
    private boolean paused;
    private float offsetX, offsetY;
    private OnViewSimpleGestureListener listener;
    private final GestureDetector detector;

    public XMVrImageView(Context context) {
        this(context, null);
    }

    public XMVrImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTapConfirmed(XMVrImageView.this, e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap(XMVrImageView.this, e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!gestureOperate) {
                    return false;
                }
                offsetX -= dx;
                offsetY -= dy;
                invalidate();
                return true;
            }
        });
    }

    /** Shows the picture in this file; null clears it. */
    public void setImagePath(String path) {
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    /** Shows this drawable resource flat, in place of a picture file. */
    public void setResource(int resId) {
        android.graphics.drawable.Drawable drawable = getContext().getDrawable(resId);
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(picture));
        bitmap = picture;
        offsetX = 0;
        offsetY = 0;
        invalidate();
    }

    public void setHasGestureOperate(boolean enable) {
        gestureOperate = enable;
    }

    public void setOnViewSimpleGestureListener(OnViewSimpleGestureListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        resume();
    }

    public void onPause() {
        pause();
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    public void pause() {
        paused = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (bitmap == null || paused) {
            return;
        }
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2 + offsetX,
                (getHeight() - bitmap.getHeight() * scale) / 2 + offsetY);
        canvas.drawBitmap(bitmap, m, null);
    }
}
