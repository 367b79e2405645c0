package app.devset.light;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A play window's device callbacks: where its failures and progress are told.
 */
public class DeviceCallback {

    private final Context context;
    private final String devId;
    private ErrorCallback errorCallback;
    private ProgressCallback progressCallback;
    private ViewGroup container;
    private boolean active;

    public DeviceCallback(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public ErrorCallback getErrorCallback() {
        return errorCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Where the window's device-control panel shows: the container is kept; a panel, when one is
     * given, replaces what the container held.
     */
    public void attachView(ViewGroup container, View panel) {
        this.container = container;
        if (container != null && panel != null) {
            container.removeAllViews();
            container.addView(panel);
        }
    }

    public ViewGroup getContainer() {
        return container;
    }

    /** The panel is open for this window; while it isn't, its failures and progress aren't told. */
    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
