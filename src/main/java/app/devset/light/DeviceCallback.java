package app.devset.light;

import android.content.Context;

/**
 * A play window's device callbacks: where its failures and progress are told.
 */
public class DeviceCallback {

    private final Context context;
    private final String devId;
    private ErrorCallback errorCallback;
    private ProgressCallback progressCallback;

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
}
