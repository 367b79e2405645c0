package com.mobile.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lib.sdk.struct.SDBDeviceInfo;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import api.ApiFactory;
import app.common.FishEyeFrameCache;
import app.common.PermissionChecker;
import app.storage.StorageManager;
import app.sdk.SdkInitializer;
import ib.ScreenUtils;

/**
 * The application: keeps the open activities, the app's folders, and app-wide flags.
 *
 * Folders, under the app's external files folder (its internal one when there is none):
 * cache, images, album (pictures and device files per device), download, thumbnail, log,
 * upgrade, receive, temp; snapshots and recordings per device in StorageManager's picture and
 * video folders.
 */
public class MyApplication extends Application {

    /** Stands for the server's host in URLs that come without one (see getDomain). */
    public static final String DOMAIN_TAG = "{domain}";

    public static MyApplication instance;

    public static String appRootPath;
    public static String appStoragePath;
    public static String cacheDir;
    public static String cachePath;
    public static String fileCacheDir;
    public static String imageDir;
    public static String imagePath;
    public static String logDir;
    public static String photoPath;
    public static String picturePath;
    public static String receiveFileDir;
    public static String tempPath;
    public static String thumbnailDir;
    public static String thumbnailPath;
    public static String updateFilePath;
    public static String upgradeFilePath;

    private static String albumPath;
    private static String downloadPath;

    private final List<Activity> activities = new ArrayList<>();
    private Activity topActivity;
    private int startedCount;
    private final AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver();

    private boolean networkChecked;
    private boolean hasNewMessage;
    private boolean mainDestroyed;
    private boolean reconnect;
    private boolean sdkInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initPaths(this);
        // the fish-eye frames the live view learnt, kept for this app version
        FishEyeFrameCache.getInstance().init(new File(appRootPath, "fisheye_frames.json").getPath(), ScreenUtils.getVersionName(this));
        // Once the privacy policy was agreed, the SDK starts with the app; before that the
        // welcome or login screen starts it when the user agrees.
        if (PermissionChecker.isPrivacyAgreed(this)) {
            initSdk();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedCount++ == 0) {
                    lifecycleObserver.onAppForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0 && --startedCount == 0) {
                    lifecycleObserver.onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activities) {
                    activities.remove(activity);
                }
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    // ---- start-up ------------------------------------------------------------------------------

    /** Starts the camera SDK and its network part; once per process. */
    public synchronized void initSdk() {
        if (sdkInitialized) {
            return;
        }
        SdkInitializer.getInstance().initNetSdk();
        sdkInitialized = true;
    }

    /** What may only start once the user agreed to the privacy policy. */
    public void initAfterAgree() {
        initSdk();
    }

    /**
     * A third-party sign-in came back without the permission it asked for. Nothing waits on it
     * here: the SDK was started in initAfterAgree.
     */
    public void onPermissionResult() {
    }

    // ---- folders -------------------------------------------------------------------------------

    private static void initPaths(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        appRootPath = root.getAbsolutePath();
        appStoragePath = appRootPath;
        cachePath = dir(appRootPath, "cache");
        cacheDir = cachePath;
        imagePath = dir(appRootPath, "images");
        imageDir = imagePath;
        albumPath = dir(appRootPath, "album");
        // Snapshots and recordings go to the picture and video folders the About page shows.
        StorageManager.instance = new StorageManager(context);
        getPhotoPath();
        picturePath = dir(albumPath, "picture");
        getVideoPath();
        downloadPath = dir(appRootPath, "download");
        thumbnailDir = dir(appRootPath, "thumbnail");
        thumbnailPath = thumbnailDir;
        logDir = dir(appRootPath, "log");
        receiveFileDir = dir(appRootPath, "receive");
        // A file shared to the app is copied here, where the receive page lists it.
        fileCacheDir = receiveFileDir;
        tempPath = dir(appRootPath, "temp");
        String upgrade = dir(appRootPath, "upgrade");
        upgradeFilePath = upgrade + File.separator + "upgrade.bin";
        updateFilePath = upgradeFilePath;
    }

    /** The folder base/name, made if missing. */
    private static String dir(String base, String name) {
        File file = new File(base, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static String deviceDir(String base, String devId) {
        return dir(base, devId == null ? "unknown" : devId);
    }

    public static String getFilePath(String name) {
        String path = appRootPath + File.separator;
        return name == null || name.isEmpty() ? path : path + name;
    }

    public static String getCachePath() {
        return cachePath;
    }

    public static String getAlbumPath() {
        return albumPath;
    }

    /** StorageManager's picture folder (its snapshot folder, or the one picked on the About page). */
    public static String getPhotoPath() {
        return photoPath = dir(StorageManager.getInstance(instance).getImgSavePath(instance), "");
    }

    /** StorageManager's video folder (its video record folder, or the one picked on the About page). */
    public static String getVideoPath() {
        return dir(StorageManager.getInstance(instance).getVideoSavePath(instance), "");
    }

    public static String getPicturePath(Context context) {
        return picturePath;
    }

    public static String getDevAlbumPath(String devId) {
        return deviceDir(albumPath, devId);
    }

    public static String getDeviceAlbumPath(String devId) {
        return getDevAlbumPath(devId);
    }

    public static String getDevicePhotoPath(String devId) {
        return deviceDir(getPhotoPath(), devId);
    }

    public static String getDevicePicturePath(String devId) {
        return deviceDir(picturePath, devId);
    }

    public static String getDeviceVideoPath(String devId) {
        return deviceDir(getVideoPath(), devId);
    }

    /** The device's folder for what alarm messages bring (pictures and clips). */
    public static String getDevicePath(String devId) {
        return deviceDir(dir(appRootPath, "alarm"), devId);
    }

    public static String getAlarmPicDir(String devId) {
        return getDevicePath(devId);
    }

    public static String getDownloadDir(String devId) {
        return deviceDir(downloadPath, devId);
    }

    public static String getDownloadPath(String devId) {
        return getDownloadDir(devId);
    }

    /** The folder of this device's recordings (the player names each file in it). */
    public static String getRecordPath(String devId) {
        return getDeviceVideoPath(devId);
    }

    /** The folder of this device's snapshots (the player names each file in it). */
    public static String getSnapshotPath(String devId) {
        return getDevicePhotoPath(devId);
    }

    public static String getCapturePath(String devId) {
        return getSnapshotPath(devId);
    }

    // ---- devices and servers -------------------------------------------------------------------

    public static SDBDeviceInfo getDevice(String devId) {
        return DataCenter.getInstance().getDevice(getRealDevId(devId));
    }

    /** The serial number the SDK knows a device by, without the blanks a list may carry. */
    public static String getRealDevId(String devId) {
        return devId == null ? null : devId.trim();
    }

    /** host[:port] of the cloud server (ApiFactory's setting). */
    public static String getDefaultDomain() {
        URI uri = URI.create(ApiFactory.getBaseUrl());
        return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
    }

    /** Every device is served by the one cloud server. */
    public static String getDomain(String devId) {
        return getDefaultDomain();
    }

    // ---- activities ----------------------------------------------------------------------------

    public void addActivity(Activity activity) {
        synchronized (activities) {
            if (activity != null && !activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /** Takes the activities of this class name off the list, without finishing them. */
    public void removeActivity(String simpleName) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                if (activities.get(i).getClass().getSimpleName().equals(simpleName)) {
                    activities.remove(i);
                }
            }
        }
    }

    public boolean isActivityExist(Class<?> cls) {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (activity.getClass() == cls && !activity.isFinishing()) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Activity> snapshot() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    /** Finishes the activities whose simple class names are listed. */
    public void finishActivities(List<String> simpleNames) {
        for (Activity activity : snapshot()) {
            if (simpleNames != null && simpleNames.contains(activity.getClass().getSimpleName())) {
                activity.finish();
            }
        }
    }

    /** Finishes every activity but those of this simple class name. */
    public void finishAllExcept(String simpleName) {
        for (Activity activity : snapshot()) {
            if (!activity.getClass().getSimpleName().equals(simpleName)) {
                activity.finish();
            }
        }
    }

    public void finishAllActivitiesExcept(String simpleName) {
        finishAllExcept(simpleName);
    }

    public void finishOtherActivities(String simpleName) {
        finishAllExcept(simpleName);
    }

    public void finishActivitiesExcept(String simpleName) {
        finishAllExcept(simpleName);
    }

    /** Finishes the activities opened after the newest one of this simple class name. */
    public void backToActivity(String simpleName) {
        List<Activity> list = snapshot();
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity activity = list.get(i);
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return;
            }
            activity.finish();
        }
    }

    /** Finishes every activity. */
    public void exitApp() {
        for (Activity activity : snapshot()) {
            activity.finish();
        }
    }

    public void setTopActivity(Activity activity) {
        topActivity = activity;
    }

    public boolean isInForeground() {
        return startedCount > 0;
    }

    // ---- flags ---------------------------------------------------------------------------------

    public boolean isNetworkChecked() {
        return networkChecked;
    }

    public void setNetworkChecked(boolean networkChecked) {
        this.networkChecked = networkChecked;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public void setMainDestroyed(boolean mainDestroyed) {
        this.mainDestroyed = mainDestroyed;
    }

    /** A log-out waits for the push to stop; the stop ends it. */
    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public boolean isReconnect() {
        return reconnect;
    }

}
