// Stand-in for the maker's media library view com.video.opengl.GLSurfaceView20: the plain video
// surface a player adds and sizes; it renders no video here. Touches pass through unless it is
// made untouchable.
package com.video.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {

    private boolean touchable = true;

    public GLSurfaceView20(Context context) {
        super(context);
    }

    public GLSurfaceView20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchable && super.onTouchEvent(event);
    }
}
