package gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags and pinches on a zoomable video view.
 */
public interface ScaleGestureCallback {
    void onDrag(float tiltAngle, float lenEnlargeRatio, View v, MotionEvent e);

    void onStateChanged(boolean first, boolean second);

    void onScaleChanged(float lensEnlargeRatio, float tiltAngle);
}
