package preview;

import android.content.Context;

import android.graphics.Bitmap;

import com.ui.controls.PanoramaView;

import java.util.HashSet;
import java.util.Set;

import tg.DeviceEventListener;

/**
 * The base-station live view's panorama preview: which devices it is prepared for, and whether
 * the page is in the foreground.
 */
public class PreviewController implements PanoramaView.OnPanoramaListener {

    private final Context context;
    private final DeviceEventListener view;
    private final Set<String> devices = new HashSet<>();
    private boolean paused;
    private boolean destroyed;

    /** Where the user left the panorama strip, and the panorama picture the view last made. */
    private int panoramaPosition;
    private Bitmap panoramaBitmap;

    public PreviewController(Context context, DeviceEventListener view) {
        this.context = context;
        this.view = view;
    }

    public void prepare(String devId) {
        if (!destroyed && devId != null) {
            devices.add(devId);
        }
    }

    /** The device's panorama is no longer shown. */
    public void release(String devId) {
        devices.remove(devId);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /** The page is gone: nothing is prepared any more. */
    public void destroy() {
        destroyed = true;
        devices.clear();
    }

    /** The panorama strip was dragged and settled at this offset. */
    @Override
    public void onPanoramaMoved(int left) {
        panoramaPosition = left;
    }

    /** The panorama view made its picture. */
    @Override
    public void onPanoramaBitmap(Bitmap image) {
        panoramaBitmap = image;
    }

    public int getPanoramaPosition() {
        return panoramaPosition;
    }

    public Bitmap getPanoramaBitmap() {
        return panoramaBitmap;
    }
}
