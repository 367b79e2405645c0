// Stand-in for the maker's media library view com.xmgl.vrsoft.VRSoftGLView: the software VR /
// fish-eye surface; it renders no video here. It keeps its shape type, camera mount and lens
// parameters, takes YUV frames without drawing them, and tells its listener when the shape
// changes (a double tap steps to the next shape when enabled).
package com.xmgl.vrsoft;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class VRSoftGLView extends SurfaceView implements SensorEventListener {

    public interface VRShapeChangeListener {
        void onShapeChanged(int mode, int state);
    }

    private int type;
    private int cameraMount;
    private int twoLensesDrawMode;
    private int[] params = new int[5];
    private int frameWidth;
    private int frameHeight;
    private boolean doubleClickEnable;
    private VRShapeChangeListener listener;
    private final GestureDetector detector;

    public VRSoftGLView(Context context) {
        this(context, null);
    }

    public VRSoftGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleClickEnable) {
                    return false;
                }
                setType((type + 1) % 4);
                return true;
            }
        });
    }

    public int getType() {
        return type;
    }

    /** Sets the shape type and tells the listener (mode 0, state = the new type). */
    public void setType(int type) {
        boolean changed = this.type != type;
        this.type = type;
        if (changed && listener != null) {
            listener.onShapeChanged(0, type);
        }
    }

    public int getCameraMount() {
        return cameraMount;
    }

    public void setCameraMount(int mount) {
        cameraMount = mount;
    }

    public void setTwoLensesDrawMode(int mode) {
        twoLensesDrawMode = mode;
    }

    /** Lens centre x/y, radius and frame width/height of the fish-eye picture. */
    public void setParams(int centerX, int centerY, int radius, int width, int height) {
        params = new int[]{centerX, centerY, radius, width, height};
    }

    /** Takes a YUV frame; the stand-in keeps only its size. */
    public void setNewYUV(byte[] data, int length, int type) {
        frameWidth = params[3];
        frameHeight = params[4];
    }

    public void setDoubleClickEnable(boolean enable) {
        doubleClickEnable = enable;
    }

    public void setOnVRShapeChangeListener(VRShapeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
