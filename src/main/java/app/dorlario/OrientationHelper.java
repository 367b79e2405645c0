package app.dorlario;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;

import com.mobile.main.MyApplication;

/**
 * Portrait, landscape or sensor-driven orientation of the live-view pages, and the phone's own
 * auto-rotate switch.
 */
public class OrientationHelper {

    private static OrientationHelper instance;

    public OrientationHelper() {
    }

    public OrientationHelper(Activity activity) {
    }

    public static synchronized OrientationHelper getInstance() {
        if (instance == null) {
            instance = new OrientationHelper();
        }
        return instance;
    }

    /** The phone's auto-rotate switch: 1 on, 0 off. */
    public static int getAccelerometerRotation() {
        try {
            return Settings.System.getInt(MyApplication.getInstance().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getAutoRotate() {
        return getAccelerometerRotation();
    }

    public static int isAutoRotateOn() {
        return getAccelerometerRotation();
    }

    public static int getAutoRotateState() {
        return getAccelerometerRotation();
    }

    private static void set(Activity activity, int orientation) {
        if (activity != null && !activity.isFinishing()) {
            activity.setRequestedOrientation(orientation);
        }
    }

    private static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // ------------------------------------------------------------ fixed orientations

    public void setPortrait(Activity activity, boolean lock) {
        set(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void toPortrait(Activity activity, boolean lock) {
        setPortrait(activity, lock);
    }

    public void exitFullScreen(Activity activity, boolean lock) {
        setPortrait(activity, lock);
    }

    public void setLandscape(Activity activity, boolean lock) {
        set(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void toLandscape(Activity activity, boolean lock) {
        setLandscape(activity, lock);
    }

    /** Landscape for full screen ({@code fullScreen} true), else portrait. */
    public void update(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            setLandscape(activity, true);
        } else {
            setPortrait(activity, true);
        }
    }

    /**
     * Once the live windows are laid out: with follow set and the phone's auto-rotate switch on,
     * the page turns with the phone; otherwise it keeps its orientation (full screen is the
     * user's choice, through switchScreen).
     */
    public void updateOrientation(Activity activity, boolean follow) {
        if (follow && getAccelerometerRotation() == 1) {
            set(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** Turns the page: landscape to portrait, portrait to landscape. */
    public void switchScreen(Activity activity, boolean lock) {
        if (activity != null) {
            update(activity, !isLandscape(activity));
        }
    }

    public void changeOrientation(Activity activity, boolean lock) {
        switchScreen(activity, lock);
    }

    public void switchOrientation(Activity activity, boolean lock) {
        switchScreen(activity, lock);
    }

    /** Keeps the page in the orientation it has now. */
    public void lockOrientation(Activity activity, boolean lock) {
        if (activity != null) {
            set(activity, lock ? (isLandscape(activity) ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void setLocked(Activity activity, boolean lock) {
        lockOrientation(activity, lock);
    }

    // ------------------------------------------------------------ following the sensor

    /** The page turns with the phone. */
    public void enableAutoRotate(Activity activity) {
        set(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public void setAutoOrientation(Activity activity) {
        enableAutoRotate(activity);
    }

    public void unlockOrientation(Activity activity) {
        enableAutoRotate(activity);
    }

    public void enableSensor(Activity activity) {
        enableAutoRotate(activity);
    }

    /** The page stops turning with the phone and stays upright. */
    public void disableAutoRotate(Activity activity, boolean portrait) {
        set(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void disableSensor(Activity activity, boolean portrait) {
        disableAutoRotate(activity, portrait);
    }

    public void setAutoRotate(Activity activity, boolean on) {
        if (on) {
            enableAutoRotate(activity);
        } else {
            disableAutoRotate(activity, true);
        }
    }

    /** Gives the page back its default orientation handling. */
    public void release(Activity activity) {
        set(activity, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
