package gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on a lens view: a touch at a point, reaching an edge while dragging, and a pinch.
 */
public interface GestureListener {
    void onTouch(float x, float y, View view, MotionEvent event);

    void onEdge(boolean horizontal, boolean vertical);

    void onScale(float scaleX, float scaleY);
}
