/*
 * Handles touches on a container view. A pinch scales its first child (or the container itself
 * when it has none) between 1x and MAX_SCALE. A one-finger move pans the child while zoomed,
 * clamped so that the scaled picture still covers the view. The constructor installs the touch
 * listener, so scaleEnabled and dragEnabled decide at touch time what happens. Zoom changes are
 * passed to ScaleGestureCallback and GestureListener.
 */
package scale;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import gesture.GestureListener;
import gesture.ScaleGestureCallback;
import render.BaseRender;
import render.RenderController;

/**
 * An extra video view of a device (the alarm view, the extra lens of a multi-lens camera) that the
 * user can pinch to zoom (1x to {@link #MAX_SCALE}x) and drag while zoomed. It zooms and moves the
 * view inside its container and tells the page's gesture listeners; reset() shows the whole
 * picture again. Frames and their lens data reach the frame listeners from the renderer.
 */
public class VideoScaleController {

    public static final float MAX_SCALE = 4.0f;

    private final ViewGroup container;
    private String devId;
    private int playType;
    private int streamType;
    private boolean scaleEnabled;
    private boolean dragEnabled;
    private boolean switchEnabled;
    private boolean playing;
    /**
     * Current zoom, kept within 1 to MAX_SCALE by setScale.
     */
    private float scale = 1.0f;
    /**
     * Last pointer position; each move pans by the difference from it.
     */
    private float lastX;
    private float lastY;
    private BaseRender.FrameCallback frameCallback;
    private RenderController.OnFrameInfoListener frameInfoListener;
    private ScaleGestureCallback gestureCallback;
    private GestureListener gestureListener;
    private final ScaleGestureDetector scaleDetector;

    public VideoScaleController(ViewGroup container) {
        this.container = container;
        this.scaleDetector = new ScaleGestureDetector(container.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (!scaleEnabled) {
                            return false;
                        }
                        // The pinch factor multiplies the current zoom: 2.0 times a factor of 1.5
                        // asks for 3.0.
                        setScale(scale * detector.getScaleFactor());
                        return true;
                    }
                });
        // Every touch on the container goes through onTouch, whether or not gestures are enabled.
        container.setOnTouchListener(this::onTouch);
    }

    public VideoScaleController setDevId(String devId) {
        this.devId = devId;
        return this;
    }


    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setOnFrameListener(BaseRender.FrameCallback callback) {
        this.frameCallback = callback;
    }

    public void setOnFrameInfoListener(RenderController.OnFrameInfoListener listener) {
        this.frameInfoListener = listener;
    }

    public void setGestureCallback(ScaleGestureCallback callback) {
        this.gestureCallback = callback;
    }

    public void setOnGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setScaleEnable(boolean enabled) {
        setScaleEnabled(enabled);
    }

    public void setDragEnable(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Whether a tap switches the view with the main window. */
    public void setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
    }

    /** Shows the view and starts its video. */
    public void startPlay() {
        playing = true;
        show();
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    /** Shows the whole picture again (1x, centred). */
    public void reset() {
        // Resets only the view; neither gestureCallback nor gestureListener is called.
        scale = 1.0f;
        View target = target();
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);
        target.setTranslationX(0);
        target.setTranslationY(0);
    }

    private View target() {
        // The first child is the view that moves; with no child, the container itself is scaled.
        return container.getChildCount() > 0 ? container.getChildAt(0) : container;
    }

    private void setScale(float value) {
        float old = scale;
        // Clamped to the allowed range: 5.2 becomes 4.0 and 0.8 becomes 1.0.
        scale = Math.max(1.0f, Math.min(MAX_SCALE, value));
        View target = target();
        target.setScaleX(scale);
        target.setScaleY(scale);
        // Back at 1x the pan is cleared, because the clamp in drag allows no offset at 1x.
        if (scale == 1.0f) {
            target.setTranslationX(0);
            target.setTranslationY(0);
        }
        // Skipped when the clamp left the value unchanged; onStateChanged gets whether the zoom
        // was at 1x before and whether it is now.
        if (gestureCallback != null && old != scale) {
            gestureCallback.onScaleChanged(scale, 0);
            gestureCallback.onStateChanged(old == 1.0f, scale == 1.0f);
        }
        // Unlike gestureCallback, the listener hears every scale step, even one clamped to the
        // same value.
        if (gestureListener != null) {
            gestureListener.onScale(scale, scale);
        }
    }

    private boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, so pinches are tracked alongside the handling
        // below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (gestureListener != null) {
                    gestureListener.onTouch(event.getX(), event.getY(), v, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning needs drag enabled, a zoom above 1x and a single finger, so a pinch does
                // not also pan.
                if (dragEnabled && scale > 1.0f && event.getPointerCount() == 1) {
                    drag(event.getX() - lastX, event.getY() - lastY, v, event);
                }
                // Updated on every move, including ignored ones, so the next drag starts from the
                // current finger position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the remaining finger becomes the reference so the
                // picture does not jump: index 1 is used if finger 0 lifted, otherwise index 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // The event is consumed only when a gesture is enabled; otherwise the touch is left for
        // other handlers.
        return scaleEnabled || dragEnabled;
    }

    /** Moves the zoomed picture, never past its edges; the listener hears when an edge is reached. */
    private void drag(float dx, float dy, View v, MotionEvent event) {
        View target = target();
        // The scaled view overhangs each side by width*(scale-1)/2, so a 400 px view at 2x can
        // move up to 200 px either way.
        float maxX = target.getWidth() * (scale - 1) / 2;
        float maxY = target.getHeight() * (scale - 1) / 2;
        float x = target.getTranslationX() + dx;
        float y = target.getTranslationY() + dy;
        // The edge flags use the unclamped position, so both reaching an edge and pushing past it
        // report the edge.
        boolean edgeX = Math.abs(x) >= maxX;
        boolean edgeY = Math.abs(y) >= maxY;
        target.setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        target.setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
        if (gestureCallback != null) {
            gestureCallback.onDrag(0, scale, v, event);
        }
        if (gestureListener != null && (edgeX || edgeY)) {
            gestureListener.onEdge(edgeX, edgeY);
        }
    }
}
