// Stand-in for the maker's media library view com.vatics.dewarp.GL2JNIView: the hardware fish-eye
// (dewarp) surface; it renders no video here. It turns the view angle by dragging, and by the
// gyroscope while it listens to it (always-scroll off).
package com.vatics.dewarp;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GL2JNIView extends SurfaceView implements SensorEventListener {

    private boolean alwaysScroll = true;
    private float yaw;
    private float pitch;

    public GL2JNIView(Context context) {
        super(context);
    }

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlwaysScroll(boolean alwaysScroll) {
        this.alwaysScroll = alwaysScroll;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (alwaysScroll || event.values.length < 2) {
            return;
        }
        pitch += event.values[0];
        yaw += event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
