// Stand-in for the maker's UI library widget com.xm.ui.widget.drawgeometry.view.DrawGeometry: a
// transparent surface over the video on which the user draws an alert line or area by tapping
// points; steps can be revoked and restored, and the listener hears when that becomes possible.
package com.xm.ui.widget.drawgeometry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class DrawGeometry extends SurfaceView {

    public interface OnRevokeStateListener {
        void onRevokeState(boolean canRevoke, boolean canRestore);
    }

    /** Geometry types: 0 a line, 1 an area. */
    public static final int TYPE_LINE = 0;
    public static final int TYPE_AREA = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointF> points = new ArrayList<>();
    private final List<PointF> revoked = new ArrayList<>();
    private int geometryType = TYPE_AREA;
    private int direction;
    private int lensType;
    private OnRevokeStateListener listener;

    public DrawGeometry(Context context) {
        this(context, null);
    }

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setWillNotDraw(false);
    }

    public void setOnRevokeStateListener(OnRevokeStateListener listener) {
        this.listener = listener;
    }

    public int getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(int type) {
        geometryType = type;
        points.clear();
        revoked.clear();
        changed();
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    public void setLensType(int lensType) {
        this.lensType = lensType;
        invalidate();
    }

    /** The drawn points, in view pixels. */
    public List<PointF> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<PointF> newPoints) {
        points.clear();
        points.addAll(newPoints);
        revoked.clear();
        changed();
    }

    /** Takes back the last drawn point. */
    public void revoke() {
        if (!points.isEmpty()) {
            revoked.add(points.remove(points.size() - 1));
            changed();
        }
    }

    /** Puts back the last point taken back. */
    public void restore() {
        if (!revoked.isEmpty()) {
            points.add(revoked.remove(revoked.size() - 1));
            changed();
        }
    }

    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onRevokeState(!points.isEmpty(), !revoked.isEmpty());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int max = geometryType == TYPE_LINE ? 2 : 8;
            if (points.size() < max) {
                points.add(new PointF(event.getX(), event.getY()));
                revoked.clear();
                changed();
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        paint.setColor(Color.rgb(0xFF, 0xC1, 0x07));
        paint.setStrokeWidth(2 * d);
        for (int i = 0; i < points.size(); i++) {
            PointF p = points.get(i);
            canvas.drawCircle(p.x, p.y, 4 * d, paint);
            if (i > 0) {
                PointF q = points.get(i - 1);
                canvas.drawLine(q.x, q.y, p.x, p.y, paint);
            }
        }
        if (geometryType == TYPE_AREA && points.size() > 2) {
            PointF a = points.get(0);
            PointF b = points.get(points.size() - 1);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
    }
}
