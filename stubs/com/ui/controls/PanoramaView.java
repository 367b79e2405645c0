// Stand-in for the maker's UI library control com.ui.controls.PanoramaView: shows a panorama (one
// picture, or several pictures stitched side by side) that the user drags sideways or taps a spot of;
// it reports the horizontal position in steps and hands out the stitched bitmap. Bitmap helpers are static.
package com.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PanoramaView extends View {

    /** Told when the dragged position settles and when a panorama bitmap is ready. */
    public interface OnPanoramaListener {
        void onPanoramaMoved(int left);

        void onPanoramaBitmap(Bitmap image);
    }

    /**
     * Told as the pictures of the image paths are loaded (start, percent done, finish) and when
     * the stitched panorama has been made from them.
     */
    public interface OnPanoramaViewListener {
        void onPanoramaCreated(Bitmap bitmap);

        /** Stitching the pictures begins. */
        void onLoadStart();

        /** Percent of the pictures read so far. */
        void onLoadProgress(int progress);

        /** Stitching ended (with or without a panorama). */
        void onLoadFinish();
    }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private String filePath;
    private List<String> imagePaths;
    private boolean positiveStitching = true;
    private boolean showTouchFlag;
    private boolean initialized;
    private int mode;
    /** Positions run from 0 to STEPS across the panorama. */
    public static final int STEPS = 360;
    private int steps = STEPS;
    private int position;
    private float offsetX;
    private float lastX;
    private float downX;
    private OnPanoramaListener panoramaListener;
    private OnPanoramaViewListener viewListener;

    public PanoramaView(Context context) {
        this(context, null);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- static bitmap helpers ----

    /** Decodes a picture file down-sampled to about the given size; null when it can't be read. */
    public static Bitmap decodeBitmap(Context context, String path, int width, int height) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** An empty bitmap the size of the view, to copy the view's picture into. */
    public static Bitmap createViewBitmap(View view) {
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    // ---- listeners ----

    public void setOnPanormaViewListener(OnPanoramaViewListener listener) {
        viewListener = listener;
    }

    public void setOnPanormaViewListener(OnPanoramaListener listener) {
        panoramaListener = listener;
    }

    // ---- content ----

    /** Prepares the view for a panorama of the given number of pages at the given size. */
    public void init(int pages, int width, int height) {
        initView(pages, width, height);
    }

    public void initView(int pages, int width, int height) {
        initialized = true;
        offsetX = 0;
        invalidate();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean hasPanorama() {
        return bitmap != null;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setShowTouchFlag(boolean show) {
        showTouchFlag = show;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
        if (panoramaListener != null && bitmap != null) {
            panoramaListener.onPanoramaBitmap(bitmap);
        }
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    public void setImagePath(String path) {
        loadImage(path);
    }

    public void loadImage(String path) {
        filePath = path;
        setBitmap(decodeBitmap(getContext(), path, 0, 0));
    }

    public void loadPanorama(String path) {
        loadImage(path);
    }

    /** Stitches the pictures side by side (in reverse when stitching is not positive). */
    public void setImagePath(ArrayList<String> paths) {
        imagePaths = paths;
        stitch();
    }

    public void setPositiveStitching(boolean positive) {
        positiveStitching = positive;
        if (imagePaths != null) {
            stitch();
        }
    }

    /** Same as setPositiveStitching, under the name some callers use. */
    public void setPositiveSitching(boolean positive) {
        setPositiveStitching(positive);
    }

    private void stitch() {
        List<Bitmap> parts = new ArrayList<>();
        int width = 0, height = 0;
        if (viewListener != null) {
            viewListener.onLoadStart();
        }
        int read = 0;
        for (String p : imagePaths) {
            Bitmap b = decodeBitmap(getContext(), p, 0, 0);
            if (b != null) {
                parts.add(b);
                width += b.getWidth();
                height = Math.max(height, b.getHeight());
            }
            read++;
            if (viewListener != null) {
                viewListener.onLoadProgress(read * 100 / imagePaths.size());
            }
        }
        if (parts.isEmpty()) {
            if (viewListener != null) {
                viewListener.onLoadFinish();
            }
            return;
        }
        if (!positiveStitching) {
            java.util.Collections.reverse(parts);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        int x = 0;
        for (Bitmap b : parts) {
            c.drawBitmap(b, x, 0, null);
            x += b.getWidth();
        }
        setBitmap(out);
        if (viewListener != null) {
            viewListener.onPanoramaCreated(out);
            viewListener.onLoadFinish();
        }
    }

    public void refresh() {
        if (filePath != null) {
            loadImage(filePath);
        } else {
            invalidate();
        }
    }

    public void resetView() {
        resetView(0);
    }

    public void resetView(int position) {
        setPosition(position);
    }

    /** Moves the view to the given step (0 … 360 across the panorama). */
    public void setPosition(int position) {
        this.position = Math.max(0, Math.min(steps, position));
        if (bitmap != null && getWidth() > 0) {
            float scaledW = bitmap.getWidth() * (getHeight() / (float) bitmap.getHeight());
            offsetX = -(scaledW - getWidth()) * this.position / steps;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float scaledW = bitmap.getWidth() * (getHeight() / (float) bitmap.getHeight());
        float range = Math.max(0, scaledW - getWidth());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetX = Math.max(-range, Math.min(0, offsetX + event.getX() - lastX));
                lastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // a tap: the spot of the panorama under the finger
                    position = Math.max(0, Math.min(steps, Math.round((event.getX() - offsetX) / scaledW * steps)));
                } else {
                    position = range == 0 ? 0 : Math.round(-offsetX / range * steps);
                }
                if (panoramaListener != null) {
                    panoramaListener.onPanoramaMoved(position);
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (bitmap == null) {
            return;
        }
        float scale = getHeight() / (float) bitmap.getHeight();
        int w = (int) (bitmap.getWidth() * scale);
        canvas.drawBitmap(bitmap, null, new Rect((int) offsetX, 0, (int) offsetX + w, getHeight()), paint);
        if (showTouchFlag) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12 * getResources().getDisplayMetrics().density, p);
        }
    }
}
