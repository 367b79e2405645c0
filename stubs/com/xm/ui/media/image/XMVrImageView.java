// Stand-in for the maker's media library view com.xm.ui.media.image.XMVrImageView: shows a
// (fish-eye/VR) picture file or a drawable resource flat, can be dragged when gestures are on, and
// reports its gestures.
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

        default boolean onDoubleTapEvent(View view, MotionEvent event) {
            return false;
        }

        default boolean onDown(View view, MotionEvent event) {
            return false;
        }

        default boolean onSingleTapUp(View view, MotionEvent event) {
            return false;
        }

        default void onLongPress(View view, MotionEvent event) {
        }

        default boolean onScroll(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(View view, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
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
                if (listener != null) {
                    listener.onDown(XMVrImageView.this, e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(XMVrImageView.this, e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return listener != null && listener.onDoubleTapEvent(XMVrImageView.this, e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(XMVrImageView.this, e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return listener != null && listener.onFling(XMVrImageView.this, e1, e2, vx, vy);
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
                if (listener != null && listener.onScroll(XMVrImageView.this, e1, e2, dx, dy)) {
                    return true;
                }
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

    /** Shows this drawable resource (drawn into the view's size); 0 clears it. */
    public void setResource(int resId) {
        bitmap = null;
        if (resId != 0) {
            android.graphics.drawable.Drawable d = getContext().getResources().getDrawable(resId, null);
            if (d != null) {
                int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(1, getWidth());
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(1, getHeight());
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                d.setBounds(0, 0, w, h);
                d.draw(new Canvas(bitmap));
            }
        }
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
