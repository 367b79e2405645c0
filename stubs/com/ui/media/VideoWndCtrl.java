// Stand-in for the maker's media library view com.ui.media.VideoWndCtrl: the frame holding a
// player's video windows (PlayVideoWnd). It keeps each window's state, channel, surface kind, zoom
// and VR settings as the player sets them, and passes gestures on. No video is decoded or drawn.
package com.ui.media;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.ui.controls.ButtonCheck;
import com.xmgl.vrsoft.VRSoftGLView;

public class VideoWndCtrl extends FrameLayout {

    /** Gesture callbacks on a window; every one is optional. */
    public interface SimpleGestureListener {
        default boolean onSingleTapConfirmed(View view, MotionEvent event) {
            return false;
        }

        default boolean onSingleTap(View view, MotionEvent event) {
            return false;
        }

        default boolean onSingleTapUp(View view, MotionEvent event) {
            return false;
        }

        default boolean onDoubleTap(View view, MotionEvent event) {
            return false;
        }

        default boolean onDown(View view, MotionEvent event) {
            return false;
        }

        default boolean onDoubleTapEvent(View view, MotionEvent event) {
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

    /**
     * The fuller gesture callbacks: every touch on the surface, the first touch down, a two-finger
     * drag (scale) and the end of a fling.
     */
    public interface OnGestureListener extends SimpleGestureListener {
        default void onSurfaceTouch(View view, MotionEvent event) {
        }

        default boolean onDown(View view, MotionEvent event) {
            return false;
        }

        default boolean onScale(View view, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        default boolean onFling(View view, MotionEvent event) {
            return false;
        }
    }

    private final PlayVideoWnd[] windows;
    private final Object owner;
    private int selected;
    private int mode;
    private int drawMode;
    private int twoLensesDrawMode;
    private int twoLensesScreen;
    private int vrSoftShapeType;
    private int scaleLevel;
    private boolean fakeThreeScreen;
    private boolean needShowVideoScale;
    private boolean stopZoom;
    private float videoScale = 1f;
    private float maxScale = 4f;
    private float offsetX;
    private float offsetY;
    private int lensX;
    private int lensY;
    private double[] logicCoords;
    private final double[] zoomArea = new double[4];
    private final int[] cameraMount;
    private final boolean[] focused;
    private final boolean[] doorBellWallMode;
    private final int[] shape;
    private final Object[] zoomListeners;
    private final GestureDetector[] gestureDetectors;
    private SimpleGestureListener simpleGestureListener;
    private VRSoftGLView.VRShapeChangeListener[] shapeListeners;
    private View.OnTouchListener vrSoftTouchListener;

    /**
     * @param count    number of windows
     * @param listener told about taps on a window's controls
     * @param owner    the player that owns the windows
     */
    public VideoWndCtrl(Context context, int count, PlayVideoWnd.OnWndEventListener listener, Object owner) {
        super(context);
        this.owner = owner;
        windows = new PlayVideoWnd[Math.max(1, count)];
        cameraMount = new int[windows.length];
        focused = new boolean[windows.length];
        doorBellWallMode = new boolean[windows.length];
        shape = new int[windows.length];
        zoomListeners = new Object[windows.length];
        gestureDetectors = new GestureDetector[windows.length];
        shapeListeners = new VRSoftGLView.VRShapeChangeListener[windows.length];
        for (int i = 0; i < windows.length; i++) {
            windows[i] = new PlayVideoWnd(context, listener);
            addView(windows[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private PlayVideoWnd wnd(int index) {
        return windows[index < 0 || index >= windows.length ? selected : index];
    }

    private int idx(int index) {
        return index < 0 || index >= windows.length ? selected : index;
    }

    // ---- windows and their views ----

    public PlayVideoWnd getControls(int index) {
        return wnd(index);
    }

    public SurfaceView getSurface(int index) {
        return wnd(index).getSurface();
    }

    public SurfaceView getSurfaceView(int index) {
        return getSurface(index);
    }

    public View getView(int index) {
        return getSurface(index);
    }

    public View getPlayView(int index) {
        return wnd(index);
    }

    public View getChildView(int index) {
        return wnd(index);
    }

    /** Puts a fresh surface in the window, of the kind its shape asks for. */
    public void createView(int index) {
        PlayVideoWnd w = wnd(index);
        int kind = w.getSurfaceKind();
        w.createSurface(-1);
        w.createSurface(kind);
    }

    public ButtonCheck getCheckButton(int index) {
        return wnd(index).getStateButton();
    }

    public FrameLayout getLeftExtraLayout() {
        return wnd(selected).getLeftExtraLayout();
    }

    public void setSelect(int index) {
        selected = idx(index);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void bind(int index, Object channel) {
        wnd(index).setChannelInfo(channel);
    }

    public Object getChannelInfo(int index) {
        return wnd(index).getChannelInfo();
    }

    public void setChnName(int index, String name) {
        wnd(index).setChnName(name);
    }

    public void setChnTime(int index, Object time) {
        wnd(index).setChnTime(time);
    }

    /** Sets the render target of a window (-1: the selected one). */
    public void setPlayTarget(int index, Object target) {
        wnd(index).setPlayTarget(target);
    }

    public void clear(int index) {
        wnd(index).resetView();
    }

    /** Takes the surface out of a window (-1: the selected one); createView puts a fresh one back. */
    public void removeSurface(int index) {
        PlayVideoWnd w = wnd(index);
        SurfaceView surface = w.getSurface();
        if (surface != null && surface.getParent() == w) {
            w.removeView(surface);
        }
    }

    /** Takes every window's surface out and clears the windows, as when their player is released. */
    public void release() {
        for (int i = 0; i < windows.length; i++) {
            removeSurface(i);
        }
        reset();
    }

    public void reset() {
        for (int i = 0; i < windows.length; i++) {
            windows[i].resetView();
            windows[i].setState(4);
            windows[i].setChannelInfo(null);
        }
        resetZoom(-1);
    }

    // ---- state ----

    public void setState(int index, int state) {
        wnd(index).setState(state);
    }

    public int getState(int index) {
        return wnd(index).getState();
    }

    /** 0 while playing; otherwise the window's state. */
    public int getPlayStatus(int index) {
        return wnd(index).getState();
    }

    public int getWindowState(int index) {
        return wnd(index).getState();
    }

    public int getVisibleState(int index) {
        return wnd(index).getVisibility();
    }

    /** Nothing here works in the background, so a window is never busy. */
    public boolean isBusy() {
        return false;
    }

    public boolean isDrawing() {
        return drawMode != 0;
    }

    public boolean isFocused(int index) {
        return focused[idx(index)];
    }

    /** Shows or hides the stream of a window as its focus changes. */
    public void showStream(int index, int shapeType) {
        focused[idx(index)] = true;
        wnd(index).getSurface().setVisibility(VISIBLE);
    }

    public void setRecording(int index, boolean recording) {
        wnd(index).setRecording(recording);
    }

    public void setRecordingTime(int index, int seconds) {
        wnd(index).setRecordingTime(seconds);
    }

    public void setIndicator(int index, boolean visible, int type, int value) {
        wnd(index).setIndicator(visible, type, value);
    }

    public void setWiFiSignalIco(int index, int resId) {
        wnd(index).setWiFiSignalIco(resId);
    }

    public int getWifiSignalResId() {
        return wnd(selected).getWifiSignalResId();
    }

    public int getBatteryPercent() {
        return wnd(selected).getBatteryPercent();
    }

    public void setDoorBellWallMode(int index, boolean wallMode) {
        doorBellWallMode[idx(index)] = wallMode;
    }

    // ---- shape (fish-eye / VR) ----

    /** Shape 0 is a flat picture; other shapes use the VR surface. */
    public void setShape(int index, int shapeType) {
        int i = idx(index);
        shape[i] = shapeType;
        windows[i].createSurface(shapeType == 0 ? PlayVideoWnd.SURFACE_NORMAL : PlayVideoWnd.SURFACE_VR);
        if (windows[i].getSurface() instanceof VRSoftGLView) {
            VRSoftGLView vr = (VRSoftGLView) windows[i].getSurface();
            vr.setType(shapeType);
            vr.setCameraMount(cameraMount[i]);
            vr.setTwoLensesDrawMode(twoLensesDrawMode);
            vr.setOnVRShapeChangeListener(shapeListeners[i]);
            if (vrSoftTouchListener != null) {
                vr.setOnTouchListener(vrSoftTouchListener);
            }
        }
    }

    public void setCameraMount(int index, int mount) {
        cameraMount[idx(index)] = mount;
        if (wnd(index).getSurface() instanceof VRSoftGLView) {
            ((VRSoftGLView) wnd(index).getSurface()).setCameraMount(mount);
        }
    }

    public void setVRSoftShapeType(int type) {
        vrSoftShapeType = type;
        if (wnd(selected).getSurface() instanceof VRSoftGLView) {
            ((VRSoftGLView) wnd(selected).getSurface()).setType(type);
        }
    }

    public int getVRSoftShapeType() {
        return vrSoftShapeType;
    }

    public void setOnVRShapeChangeListener(int index, VRSoftGLView.VRShapeChangeListener listener) {
        shapeListeners[idx(index)] = listener;
        if (wnd(index).getSurface() instanceof VRSoftGLView) {
            ((VRSoftGLView) wnd(index).getSurface()).setOnVRShapeChangeListener(listener);
        }
    }

    public void setVRSoftTouchListener(View.OnTouchListener listener) {
        vrSoftTouchListener = listener;
        for (PlayVideoWnd w : windows) {
            if (w.getSurface() instanceof VRSoftGLView) {
                w.getSurface().setOnTouchListener(listener);
            }
        }
    }

    /** Double tap to change the VR shape; the listener argument may be null. */
    public void setVRDoubleClickEnable(int index, boolean enable, Object listener) {
        if (wnd(index).getSurface() instanceof VRSoftGLView) {
            ((VRSoftGLView) wnd(index).getSurface()).setDoubleClickEnable(enable);
        }
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public void setTwoLensesDrawMode(int mode) {
        twoLensesDrawMode = mode;
        for (PlayVideoWnd w : windows) {
            if (w.getSurface() instanceof VRSoftGLView) {
                ((VRSoftGLView) w.getSurface()).setTwoLensesDrawMode(mode);
            }
        }
    }

    public void setTwoLensesScreen(int screen) {
        twoLensesScreen = screen;
    }

    public int getTwoLensesScreen() {
        return twoLensesScreen;
    }

    public void setIsFakeThreeScreen(boolean fake) {
        fakeThreeScreen = fake;
    }

    public void setLensPosition(int x, int y) {
        lensX = x;
        lensY = y;
    }

    public void setPipPosition(int index, int leftX, int leftY, int rightX, int rightY) {
        setLensPosition(leftX, leftY);
    }

    public void setLogicCoords(double[] coords) {
        logicCoords = coords;
    }

    // ---- zoom ----

    private void applyScale() {
        SurfaceView s = wnd(selected).getSurface();
        s.setScaleX(videoScale);
        s.setScaleY(videoScale);
        s.setTranslationX(offsetX);
        s.setTranslationY(offsetY);
    }

    public void setVideoScale(float scale) {
        if (stopZoom) {
            return;
        }
        videoScale = Math.max(1f, Math.min(maxScale, scale));
        applyScale();
    }

    public void setScale(float scale) {
        setVideoScale(scale);
    }

    public void setZoomValue(float value) {
        setVideoScale(value);
    }

    public float getCurVideoScale() {
        return videoScale;
    }

    public void setMaxScale(float max) {
        maxScale = Math.max(1f, max);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void setScaleLevel(int level) {
        scaleLevel = level;
    }

    public void setStopZoom(boolean stop) {
        stopZoom = stop;
    }

    public void setNeedShowVideoScale(boolean show) {
        needShowVideoScale = show;
    }

    public void setOffsetX(float x) {
        offsetX = x;
        applyScale();
    }

    public void setOffsetY(float y) {
        offsetY = y;
        applyScale();
    }

    /** The horizontal offset of the picture as a fraction of the window width. */
    public float getRelativeXOffset() {
        int w = Math.max(1, getWidth());
        return offsetX / w;
    }

    /** Zooms to the box of the given size at (paddingX, paddingY). */
    public void setZoomRect(float scale, int paddingX, int paddingY, int boxSize) {
        setVideoScale(scale);
        offsetX = -paddingX * (videoScale - 1f);
        offsetY = -paddingY * (videoScale - 1f);
        applyScale();
    }

    /** Zooms to the area given in fractions (0 … 1) of the window. */
    public void setZoomArea(double left, double top, double right, double bottom) {
        zoomArea[0] = left;
        zoomArea[1] = top;
        zoomArea[2] = right;
        zoomArea[3] = bottom;
        double w = Math.max(0.01, right - left);
        double h = Math.max(0.01, bottom - top);
        setVideoScale((float) Math.min(1 / w, 1 / h));
        offsetX = (float) (-left * getWidth() * videoScale);
        offsetY = (float) (-top * getHeight() * videoScale);
        applyScale();
    }

    public void setLogicZoom(double left, double top, double right, double bottom) {
        setZoomArea(left, top, right, bottom);
    }

    /** Zooms one step in around the point (fractions of the window); returns the new scale. */
    public float zoomAt(double x, double y) {
        float next = videoScale >= maxScale ? 1f : Math.min(maxScale, videoScale * 2f);
        videoScale = next;
        offsetX = (float) (-(x * getWidth()) * (next - 1f));
        offsetY = (float) (-(y * getHeight()) * (next - 1f));
        applyScale();
        return videoScale;
    }

    public void resetZoom(int index) {
        videoScale = 1f;
        offsetX = 0;
        offsetY = 0;
        applyScale();
    }

    public void resetZoomView(int index) {
        resetZoom(index);
    }

    public void setOnZoomListener(int index, Object listener) {
        zoomListeners[idx(index)] = listener;
    }

    // ---- gestures ----

    public void setOnGestureListener(int index, GestureDetector.OnGestureListener listener) {
        gestureDetectors[idx(index)] = listener == null ? null : new GestureDetector(getContext(), listener);
    }

    public void setOnViewSimpleGestureListener(SimpleGestureListener listener) {
        simpleGestureListener = listener;
        GestureDetector detector = listener == null ? null : new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        if (simpleGestureListener instanceof OnGestureListener) {
                            ((OnGestureListener) simpleGestureListener).onDown(wnd(selected), e);
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        View v = wnd(selected);
                        return simpleGestureListener.onSingleTapConfirmed(v, e) | simpleGestureListener.onSingleTap(v, e);
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return simpleGestureListener.onSingleTapUp(wnd(selected), e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return simpleGestureListener.onDoubleTap(wnd(selected), e);
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        return simpleGestureListener.onDoubleTapEvent(wnd(selected), e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        simpleGestureListener.onLongPress(wnd(selected), e);
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (e2.getPointerCount() > 1 && simpleGestureListener instanceof OnGestureListener) {
                            return ((OnGestureListener) simpleGestureListener).onScale(wnd(selected), e1, e2, dx, dy);
                        }
                        return simpleGestureListener.onScroll(wnd(selected), e1, e2, dx, dy);
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        boolean handled = simpleGestureListener.onFling(wnd(selected), e1, e2, vx, vy);
                        if (simpleGestureListener instanceof OnGestureListener) {
                            handled |= ((OnGestureListener) simpleGestureListener).onFling(wnd(selected), e2);
                        }
                        return handled;
                    }
                });
        simpleDetector = detector;
    }

    private GestureDetector simpleDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        GestureDetector g = gestureDetectors[selected];
        if (g != null) {
            handled = g.onTouchEvent(event);
        }
        if (simpleGestureListener instanceof OnGestureListener) {
            ((OnGestureListener) simpleGestureListener).onSurfaceTouch(wnd(selected), event);
        }
        if (simpleDetector != null) {
            handled |= simpleDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event) || handled;
    }
}
